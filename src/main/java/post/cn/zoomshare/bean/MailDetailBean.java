/*
 * Models a reply describing one send order: data wraps a single order object with 44 fields, four
 * of them ints. Sender and recipient details come as two matching groups of eight, each with id,
 * name, phone, province, province code, city, county and address. Costs, prices, deductions and
 * weights are strings, while a few flags and type markers are ints. Getters return their fields
 * unchanged, so every value is null or 0 unless filled.
 */
package post.cn.zoomshare.bean;

public class MailDetailBean {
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
        private SendOrderBean sendOrder;

        public SendOrderBean getSendOrder() {
            return sendOrder;
        }

        public static class SendOrderBean {
            /**
             * actualCosts and actualWeight are strings, while showActualCosts and showActualWeight
             * are ints. These are separate fields, and nothing here ties a show value to whether
             * its partner is filled.
             */
            private String actualCosts;
            private String actualWeight;
            private String biztypeId;
            private String biztypeName;
            private String cancelReason;
            /**
             * costPrice, futurePrices and deductionMoney are also strings, so any arithmetic on
             * them needs parsing first. That parsing fails on null or non-numeric text, and it can
             * lose precision if done in floating point.
             */
            private String costPrice;
            private String couponWay;
            private String createTime;
            private String deductionMoney;
            private String expressName;
            private String futurePrices;
            /**
             * An int, so a missing value reads as 0, the same as an explicit 0; the same holds for
             * isSchedule, showActualCosts and showActualWeight.
             */
            private int generatedType;
            private String goodsType;
            private String goodsWeight;
            /**
             * Sits beside realName rather than in either the sender group or the recipient group.
             */
            private String idcard;
            /**
             * Stored as an int while scheduleDate and scheduleDuration are strings; the class
             * keeps no link between them, so a set flag does not mean the strings are filled.
             */
            private int isSchedule;
            private String realName;
            /**
             * First field of the recipient group; its eight fields mirror the sender group one for
             * one, differing only in the recipients or sender prefix.
             */
            private String recipientsAddress;
            private String recipientsCity;
            private String recipientsCounty;
            private String recipientsId;
            private String recipientsName;
            private String recipientsPhone;
            private String recipientsProvince;
            /**
             * The province code is held as text next to the province name, and the class does not
             * check that the two agree.
             */
            private String recipientsProvinceCode;
            private String remark;
            private String scheduleDate;
            private String scheduleDuration;
            private String sendId;
            private String sendStatus;
            private String sendType;
            /**
             * Start of the sender group, which mirrors the recipient fields above.
             */
            private String senderAddress;
            private String senderCity;
            private String senderCounty;
            private String senderId;
            private String senderName;
            private String senderPhone;
            private String senderProvince;
            private String senderProvinceCode;
            private int showActualCosts;
            private int showActualWeight;
            private String takeOrderImage;
            private String upExpressId;
            /**
             * Like sendId and upExpressId, this is a string, so any leading zeros or letters are
             * kept exactly as received.
             */
            private String waybillNo;

            public String getActualCosts() {
                return actualCosts;
            }

            public String getActualWeight() {
                return actualWeight;
            }

            public String getBiztypeId() {
                return biztypeId;
            }

            public String getBiztypeName() {
                return biztypeName;
            }

            public String getCancelReason() {
                return cancelReason;
            }

            public String getCostPrice() {
                return costPrice;
            }

            public String getCouponWay() {
                return couponWay;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getDeductionMoney() {
                return deductionMoney;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getFuturePrices() {
                return futurePrices;
            }

            public int getGeneratedType() {
                return generatedType;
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

            public int getIsSchedule() {
                return isSchedule;
            }

            public String getRealName() {
                return realName;
            }

            public String getRecipientsAddress() {
                return recipientsAddress;
            }

            public String getRecipientsCity() {
                return recipientsCity;
            }

            public String getRecipientsCounty() {
                return recipientsCounty;
            }

            public String getRecipientsId() {
                return recipientsId;
            }

            public String getRecipientsName() {
                return recipientsName;
            }

            public String getRecipientsPhone() {
                return recipientsPhone;
            }

            public String getRecipientsProvince() {
                return recipientsProvince;
            }

            public String getRecipientsProvinceCode() {
                return recipientsProvinceCode;
            }

            public String getRemark() {
                return remark;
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

            public String getSendStatus() {
                return sendStatus;
            }

            public String getSendType() {
                return sendType;
            }

            public String getSenderAddress() {
                return senderAddress;
            }

            public String getSenderCity() {
                return senderCity;
            }

            public String getSenderCounty() {
                return senderCounty;
            }

            public String getSenderId() {
                return senderId;
            }

            public String getSenderName() {
                return senderName;
            }

            public String getSenderPhone() {
                return senderPhone;
            }

            public String getSenderProvince() {
                return senderProvince;
            }

            public String getSenderProvinceCode() {
                return senderProvinceCode;
            }

            public int getShowActualCosts() {
                return showActualCosts;
            }

            public int getShowActualWeight() {
                return showActualWeight;
            }

            public String getTakeOrderImage() {
                return takeOrderImage;
            }

            public String getUpExpressId() {
                return upExpressId;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }
    }
}
