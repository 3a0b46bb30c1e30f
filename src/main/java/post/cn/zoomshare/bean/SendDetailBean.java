/*
 * Read-only shape of a detailed send record: a top-level code and message, and data holding a list
 * of logistics steps, one storeSendDetalis record and a take time. Nothing has a setter, so values
 * come only from reflection. Every getter returns its field as is, so list getters hand back the
 * stored list and nested getters may return null. Readers start from getData(), then go to the
 * detail record or the logistics list, checking for null at each step.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class SendDetailBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        /**
         * Each entry is one step with content, shipping time and state text. The getter returns
         * the stored list itself, or null when absent, so check it before iterating.
         */
        private List<LogisticsListBean> logisticsList;
        /**
         * Holds the single detail record. A name-based mapper would match this exact field name,
         * so renaming it changes which key fills it.
         */
        private StoreSendDetalisBean storeSendDetalis;
        /**
         * Plain string; no date parsing or format check happens here.
         */
        private String takeTime;

        public List<LogisticsListBean> getLogisticsList() {
            return logisticsList;
        }

        public StoreSendDetalisBean getStoreSendDetalis() {
            return storeSendDetalis;
        }

        public String getTakeTime() {
            return takeTime;
        }

        /**
         * Static nested class of three free-text strings. No ordering is imposed here, so the list
         * order is whatever was stored.
         */
        public static class LogisticsListBean {
            private String content;
            private String shippingTime;
            private String state;

            public String getContent() {
                return content;
            }

            public String getShippingTime() {
                return shippingTime;
            }

            public String getState() {
                return state;
            }
        }

        /**
         * Most values are strings even where they hold money, weight or time, so callers parse
         * them. Only sendType and the showActualCosts, showActualWeight and useCoupon values are
         * ints, and each reads 0 when absent.
         */
        public static class StoreSendDetalisBean {
            private String sendStatus;
            /**
             * actualCosts and actualWeight sit beside the int fields showActualCosts and
             * showActualWeight, but nothing here links them. Any rule about whether to display a
             * value lives with the caller.
             */
            private String actualCosts;
            private String actualWeight;
            private String biztypeName;
            private String cancelReason;
            private String chauffeurName;
            private String chauffeurPhone;
            private String couponWay;
            private String createTime;
            private String expressLogo;
            private String expressName;
            private String futurePrices;
            private String godownStatus;
            private String goodsType;
            private String goodsWeight;
            /**
             * Identity and contact strings are returned exactly as stored; any masking has to be
             * done where they are shown.
             */
            private String idcard;
            private String postName;
            private String postNumber;
            private String postPhone;
            private String postUser;
            private String realName;
            private String remark;
            private String sendId;
            /**
             * Int, so a missing value reads as 0 and cannot be told apart from a real 0.
             */
            private int sendType;
            private String senderAddress;
            private String senderName;
            private String senderPhone;
            private int showActualCosts;
            private int showActualWeight;
            /**
             * Like the two show values, an int with no meaning fixed in this class, so it is only
             * meaningful through the caller's comparisons.
             */
            private int useCoupon;
            private String waybillNo;

            public String getSendStatus() {
                return sendStatus;
            }

            public String getActualCosts() {
                return actualCosts;
            }

            public String getActualWeight() {
                return actualWeight;
            }

            public String getBiztypeName() {
                return biztypeName;
            }

            public String getCancelReason() {
                return cancelReason;
            }

            public String getChauffeurName() {
                return chauffeurName;
            }

            public String getChauffeurPhone() {
                return chauffeurPhone;
            }

            public String getCouponWay() {
                return couponWay;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getExpressLogo() {
                return expressLogo;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getFuturePrices() {
                return futurePrices;
            }

            public String getGodownStatus() {
                return godownStatus;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public String getGoodsWeight() {
                return goodsWeight;
            }

            public String getIdcard() {
                return idcard;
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

            public String getRealName() {
                return realName;
            }

            public String getRemark() {
                return remark;
            }

            public String getSendId() {
                return sendId;
            }

            public int getSendType() {
                return sendType;
            }

            public String getSenderAddress() {
                return senderAddress;
            }

            public String getSenderName() {
                return senderName;
            }

            public String getSenderPhone() {
                return senderPhone;
            }

            public int getShowActualCosts() {
                return showActualCosts;
            }

            public int getShowActualWeight() {
                return showActualWeight;
            }

            public int getUseCoupon() {
                return useCoupon;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }
    }
}
