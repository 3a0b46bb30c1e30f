/*
 * Carries a response whose DataEntity wraps one SendOrderEntity, which describes a send order
 * through sender, recipient, post, express, schedule, goods and waybill fields. The outer class
 * adds an int code, a message and a function ID. To reach the order, a reader chains
 * getData().getSendOrder(), and both links are null until their setters run. No method does more
 * than read or write a single field, so every rule about valid values lies with the code that
 * fills or reads this bean.
 */
package post.cn.zoomshare.bean;

public class ResetSendOrderBean {

    private DataEntity data;
    private String message;
    private String functionID;
    /**
     * Because code is an int, an unset code is 0 rather than null.
     */
    private int code;

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFunctionID() {
        return functionID;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * DataEntity is a non-static inner class, so creating it with new requires an enclosing
     * ResetSendOrderBean instance, as in bean.new DataEntity().
     */
    public class DataEntity {
        private SendOrderEntity sendOrder;

        public void setSendOrder(SendOrderEntity sendOrder) {
            this.sendOrder = sendOrder;
        }

        public SendOrderEntity getSendOrder() {
            return sendOrder;
        }

        /**
         * SendOrderEntity is in turn inner to DataEntity and needs a DataEntity instance to be
         * built directly. Its Strings default to null and its numeric fields to zero.
         */
        public class SendOrderEntity {
            /**
             * Sender and recipient details are flat parallel fields grouped by prefix: phone, area
             * id, province, city, county, address, name and id each appear once for sender* and
             * once for recipients*. Nothing here ties a city to its province or checks that they
             * agree.
             */
            private String senderPhone;
            private String recipientsAreaid;
            private String senderCounty;
            private String recipientsCounty;
            private String remark;
            /**
             * The post* fields (number, name, phone, id) sit alongside the order as plain Strings.
             * Nothing links them to the sender or recipient fields.
             */
            private String postNumber;
            private String recipientsProvince;
            private String senderId;
            private String senderName;
            private String recipientsCity;
            private String postName;
            /**
             * scheduleDate and scheduleDuration are Strings with no date or duration parsing, so
             * their format is whatever the setter received.
             */
            private String scheduleDate;
            private String scheduleDuration;
            /**
             * The business hours are two independent Strings, and nothing here checks that the
             * start comes before the end.
             */
            private String businessStartHours;
            private String businessEndHours;
            private String postPhone;
            private String senderProvince;
            private String postId;
            private String recipientsId;
            private String senderCity;
            private String recipientsAddress;
            /**
             * goodsType is free text here and is not limited to any fixed set of values.
             */
            private String goodsType;
            private String senderAreaid;
            private String senderAddress;
            private String expressName;
            private String recipientsPhone;
            /**
             * expressId and upExpressId are separate Strings, and no relation between them is
             * enforced in this class.
             */
            private String expressId;
            private String upExpressId;
            private String recipientsName;
            /**
             * isSchedule is a String rather than a boolean, so callers must compare its text with
             * equals. It is null when it was never set.
             */
            private String isSchedule;
            /**
             * futurePrices and goodsWeight are doubles that default to 0.0 and carry no unit here.
             * Binary floating point means values such as 0.1 + 0.2 sum to 0.30000000000000004, so
             * rounding for display is up to the caller.
             */
            private double futurePrices;
            private double goodsWeight;
            /**
             * generatedType is an int that defaults to 0, so an unset type and an explicit 0 look
             * the same.
             */
            private int generatedType;
            /**
             * waybillNo and sendId are both Strings that stay null until they are set. Nothing
             * here checks their format or uniqueness.
             */
            private String waybillNo;
            private String sendId;

            public String getSendId() {
                return sendId;
            }

            public void setSendId(String sendId) {
                this.sendId = sendId;
            }

            public String getWaybillNo() {
                return waybillNo;
            }

            public void setWaybillNo(String waybillNo) {
                this.waybillNo = waybillNo;
            }

            public int getGeneratedType() {
                return generatedType;
            }

            public void setGeneratedType(int generatedType) {
                this.generatedType = generatedType;
            }

            public double getGoodsWeight() {
                return goodsWeight;
            }

            /**
             * The weight is stored as given, so a negative or NaN value is accepted without
             * complaint.
             */
            public void setGoodsWeight(double goodsWeight) {
                this.goodsWeight = goodsWeight;
            }

            public double getFuturePrices() {
                return futurePrices;
            }

            public void setFuturePrices(double futurePrices) {
                this.futurePrices = futurePrices;
            }

            public String getIsSchedule() {
                return isSchedule;
            }

            public void setIsSchedule(String isSchedule) {
                this.isSchedule = isSchedule;
            }

            /**
             * Each setter from here on stores its argument unchanged, with no trimming, validation
             * or null check. An empty string and null are both kept as they are.
             */
            public void setSenderPhone(String senderPhone) {
                this.senderPhone = senderPhone;
            }

            public void setRecipientsAreaid(String recipientsAreaid) {
                this.recipientsAreaid = recipientsAreaid;
            }

            public void setSenderCounty(String senderCounty) {
                this.senderCounty = senderCounty;
            }

            public void setRecipientsCounty(String recipientsCounty) {
                this.recipientsCounty = recipientsCounty;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public void setRecipientsProvince(String recipientsProvince) {
                this.recipientsProvince = recipientsProvince;
            }

            public void setSenderId(String senderId) {
                this.senderId = senderId;
            }

            public void setSenderName(String senderName) {
                this.senderName = senderName;
            }

            public void setRecipientsCity(String recipientsCity) {
                this.recipientsCity = recipientsCity;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public void setScheduleDate(String scheduleDate) {
                this.scheduleDate = scheduleDate;
            }

            public void setScheduleDuration(String scheduleDuration) {
                this.scheduleDuration = scheduleDuration;
            }

            public void setBusinessStartHours(String businessStartHours) {
                this.businessStartHours = businessStartHours;
            }

            public void setBusinessEndHours(String businessEndHours) {
                this.businessEndHours = businessEndHours;
            }

            public void setPostPhone(String postPhone) {
                this.postPhone = postPhone;
            }

            public void setSenderProvince(String senderProvince) {
                this.senderProvince = senderProvince;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setRecipientsId(String recipientsId) {
                this.recipientsId = recipientsId;
            }

            public void setSenderCity(String senderCity) {
                this.senderCity = senderCity;
            }

            public void setRecipientsAddress(String recipientsAddress) {
                this.recipientsAddress = recipientsAddress;
            }

            public void setGoodsType(String goodsType) {
                this.goodsType = goodsType;
            }

            public void setSenderAreaid(String senderAreaid) {
                this.senderAreaid = senderAreaid;
            }

            public void setSenderAddress(String senderAddress) {
                this.senderAddress = senderAddress;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public void setRecipientsPhone(String recipientsPhone) {
                this.recipientsPhone = recipientsPhone;
            }

            public void setExpressId(String expressId) {
                this.expressId = expressId;
            }

            public void setUpExpressId(String upExpressId) {
                this.upExpressId = upExpressId;
            }

            public void setRecipientsName(String recipientsName) {
                this.recipientsName = recipientsName;
            }

            /**
             * Each getter from here on returns the stored reference directly, which is null for
             * any field whose setter was never called.
             */
            public String getSenderPhone() {
                return senderPhone;
            }

            public String getRecipientsAreaid() {
                return recipientsAreaid;
            }

            public String getSenderCounty() {
                return senderCounty;
            }

            public String getRecipientsCounty() {
                return recipientsCounty;
            }

            public String getRemark() {
                return remark;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getRecipientsProvince() {
                return recipientsProvince;
            }

            public String getSenderId() {
                return senderId;
            }

            public String getSenderName() {
                return senderName;
            }

            public String getRecipientsCity() {
                return recipientsCity;
            }

            public String getPostName() {
                return postName;
            }

            public String getScheduleDate() {
                return scheduleDate;
            }

            public String getScheduleDuration() {
                return scheduleDuration;
            }

            public String getBusinessStartHours() {
                return businessStartHours;
            }

            public String getBusinessEndHours() {
                return businessEndHours;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getSenderProvince() {
                return senderProvince;
            }

            public String getPostId() {
                return postId;
            }

            public String getRecipientsId() {
                return recipientsId;
            }

            public String getSenderCity() {
                return senderCity;
            }

            public String getRecipientsAddress() {
                return recipientsAddress;
            }

            public String getGoodsType() {
                return goodsType;
            }

            public String getSenderAreaid() {
                return senderAreaid;
            }

            public String getSenderAddress() {
                return senderAddress;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getRecipientsPhone() {
                return recipientsPhone;
            }

            public String getExpressId() {
                return expressId;
            }

            public String getUpExpressId() {
                return upExpressId;
            }

            public String getRecipientsName() {
                return recipientsName;
            }
        }
    }
}
