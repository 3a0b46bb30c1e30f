/*
 * Reply for a local-city send's detail: an int code, a message and data holding the express
 * logistics list, the sendBO order, a takeTime and the toPost. SendBOBean extends
 * CityLocalSendInfoBean, so its consignee, consigner and cargo fields come from that parent while
 * the subclass adds freight, weight, status, post and schedule fields. Setters on data, sendBO and
 * a few order fields let callers change the reply after it is built. Numeric fields default to 0
 * and object fields to null, so a 0 cannot be told apart from an unset value.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class CityLogisicsDetailBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole data part; later getData calls return the new object.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        /**
         * Reuses the logistics row type of SendDetailBean, so a change to that type changes this
         * reply too.
         */
        private List<SendDetailBean.DataBean.LogisticsListBean> expressLogistics;
        /**
         * Null until set, so getSendBO callers must check it before reading any order field.
         */
        private DataBean.SendBOBean sendBO;
        /**
         * Kept as a String, so any time arithmetic needs parsing first.
         */
        private String takeTime;
        /**
         * Holds post fields with the same names as those in SendBOBean; the two are separate
         * objects and nothing here keeps them in step.
         */
        private ToPostBean toPost;

        public List<SendDetailBean.DataBean.LogisticsListBean> getExpressLogistics() {
            return expressLogistics;
        }

        public DataBean.SendBOBean getSendBO() {
            return sendBO;
        }

        public void setSendBO(DataBean.SendBOBean sendBO) {
            this.sendBO = sendBO;
        }

        public String getTakeTime() {
            return takeTime;
        }

        public ToPostBean getToPost() {
            return toPost;
        }

        /**
         * Inherits setToPostId from its parent, while the target post is also described by
         * toPostName here and by the ToPostBean beside it.
         */
        public static class SendBOBean extends CityLocalSendInfoBean {
            /**
             * Money and weight are doubles, so sums can show binary rounding, for example 0.1 +
             * 0.2 gives 0.30000000000000004.
             */
            private double actualFreight;
            private double actualWeight;
            private String cancelReason;
            private double cargoFreight;
            private double cargoWeight;
            /**
             * Integer code whose values this class does not define; 0 is also its unset value.
             */
            private int clearingType;
            private String consigneeId;
            private String consignerId;
            private String couponWay;
            /**
             * Times and dates in this class are Strings, stored with no parsing.
             */
            private String createTime;
            private int deliveryType;
            private String expressLogo;
            private String expressName;
            private String idcard;
            private String postId;
            private String postLocation;
            private String postName;
            private String postNumber;
            private String postPhone;
            private int postSendStatus;
            private String postUser;
            private String realName;
            private String scheduleDate;
            private String scheduleDuration;
            private String sendId;
            /**
             * Ints rather than booleans, so values other than 0 and 1 are also possible.
             */
            private int showActualFreight;
            private int showActualWeight;
            /**
             * storeProfit is an int while the freight fields are doubles, so it cannot hold
             * fractional amounts.
             */
            private int storeProfit;
            private int storeSendStatus;
            private String takeOrderImage;
            private String toPostName;
            private String toSendName;
            private String toSendPhone;
            private int tookType;
            private String waybillNo;

            public double getActualFreight() {
                return actualFreight;
            }

            /**
             * Overwrites actualFreight alone; cargoFreight keeps its own value.
             */
            public void setActualFreight(double actualFreight) {
                this.actualFreight = actualFreight;
            }

            public double getActualWeight() {
                return actualWeight;
            }

            /**
             * Likewise changes only actualWeight, leaving cargoWeight as it was.
             */
            public void setActualWeight(double actualWeight) {
                this.actualWeight = actualWeight;
            }

            public String getCancelReason() {
                return cancelReason;
            }

            public double getCargoFreight() {
                return cargoFreight;
            }

            public double getCargoWeight() {
                return cargoWeight;
            }

            public int getClearingType() {
                return clearingType;
            }

            /**
             * clearingType and deliveryType have setters, so these codes can be changed on an
             * order already received.
             */
            public void setClearingType(int clearingType) {
                this.clearingType = clearingType;
            }

            public String getConsigneeId() {
                return consigneeId;
            }

            /**
             * Setting consigneeId or consignerId does not change the inherited name, phone or
             * address fields.
             */
            public void setConsigneeId(String consigneeId) {
                this.consigneeId = consigneeId;
            }

            public String getConsignerId() {
                return consignerId;
            }

            public void setConsignerId(String consignerId) {
                this.consignerId = consignerId;
            }

            public String getCouponWay() {
                return couponWay;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getDeliveryType() {
                return deliveryType;
            }

            public void setDeliveryType(int deliveryType) {
                this.deliveryType = deliveryType;
            }

            public String getExpressLogo() {
                return expressLogo;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getIdcard() {
                return idcard;
            }

            public String getPostId() {
                return postId;
            }

            public String getPostLocation() {
                return postLocation;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public int getPostSendStatus() {
                return postSendStatus;
            }

            public String getPostUser() {
                return postUser;
            }

            public String getRealName() {
                return realName;
            }

            public String getScheduleDate() {
                return scheduleDate;
            }

            public String getScheduleDuration() {
                return scheduleDuration;
            }

            public String getSendId() {
                return sendId;
            }

            public int getShowActualFreight() {
                return showActualFreight;
            }

            public int getShowActualWeight() {
                return showActualWeight;
            }

            public int getStoreProfit() {
                return storeProfit;
            }

            public int getStoreSendStatus() {
                return storeSendStatus;
            }

            public String getTakeOrderImage() {
                return takeOrderImage;
            }

            public String getToPostName() {
                return toPostName;
            }

            /**
             * Changes only the name; toPostId in the parent and the separate ToPostBean stay as
             * they were.
             */
            public void setToPostName(String toPostName) {
                this.toPostName = toPostName;
            }

            public String getToSendName() {
                return toSendName;
            }

            public String getToSendPhone() {
                return toSendPhone;
            }

            public int getTookType() {
                return tookType;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }

        /**
         * The destination post as its own object, with id, location, name, number, phone and user,
         * all read-only here.
         */
        public static class ToPostBean {
            private String postId;
            private String postLocation;
            private String postName;
            private String postNumber;
            private String postPhone;
            private String postUser;

            public String getPostId() {
                return postId;
            }

            public String getPostLocation() {
                return postLocation;
            }

            public String getPostName() {
                return postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getPostUser() {
                return postUser;
            }
        }
    }
}
