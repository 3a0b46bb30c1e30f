/*
 * Holds a response envelope made of a function ID, an int status code, a message and a data object
 * whose one field is a list of send records. Each record carries consigner, consignee, origin-post
 * and destination-post details, cargo and freight values, several times, and status and display
 * flags, all as plain fields with getters and setters. The data type and the record type are
 * non-static inner classes, so each instance is tied to an enclosing instance of the class that
 * contains it. No method does more than read or write one field, so nothing here checks, converts
 * or derives any value.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MailLocalCityBean {

    /**
     * Stored and returned unchanged; no method here checks or builds it from other fields.
     */
    private String functionID;
    /**
     * Kept as a primitive int, so an instance whose setCode was never called reports 0 rather than
     * null; MailSendCountBean keeps its code as a String, so code handling both kinds must convert
     * one side.
     */
    private int code;
    /**
     * Null until setData is called, so reading getData().getStoreSendList() needs a null check at
     * each step.
     */
    private DataEntity data;
    private String message;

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
     * Declared without static, so creating one with new needs an existing MailLocalCityBean,
     * written as outer.new DataEntity().
     */
    public class DataEntity {
        /**
         * Null until set; the list is stored and returned as the same reference, so a caller that
         * adds or removes records through getStoreSendList changes what this object holds.
         */
        private List<StoreSendListEntity> storeSendList;

        public void setStoreSendList(List<StoreSendListEntity> storeSendList) {
            this.storeSendList = storeSendList;
        }

        public List<StoreSendListEntity> getStoreSendList() {
            return storeSendList;
        }

        /**
         * Also a non-static inner class, so constructing one with new takes a DataEntity instance,
         * which in turn needs an outer MailLocalCityBean.
         */
        public class StoreSendListEntity {

            /**
             * Consigner and consignee names, phones, addresses and IDs are free-form strings; no
             * method here checks their format or fills one from another.
             */
            private String consignerAddress;
            /**
             * Create, completion, update and order times are held as strings, so any parsing,
             * comparison or sorting by time is left to the code that reads them.
             */
            private String createTime;
            private String completionTime;
            /**
             * Its getter and setter use the same spelling, getCeateId and setCeateId, so renaming
             * the field also means renaming both accessors and every call to them.
             */
            private String ceateId;
            private String sendId;
            private String cargoRemark;
            /**
             * Primitive int, so it reads 0 until setSendStatus is called; no method here limits it
             * to a set of values.
             */
            private int sendStatus;
            private String postName;
            private String consigneePhone;
            /**
             * Cargo weight, profit, freight and actual weight are strings rather than numbers, so
             * arithmetic on them needs a parse by the caller, and an unset value comes back as
             * null instead of 0.
             */
            private String cargoWeight;
            private String profit;
            private String updateId;
            /**
             * Primitive int that defaults to 0 when never set.
             */
            private int isDel;
            private String updateTime;
            private String cargoType;
            private String cargoFreight;
            private String orderTime;
            private String consignerId;
            private String consigneeId;
            private String consigneeAddress;
            private String waybillNo;
            private String postId;
            private String consignerName;
            private String postPhone;
            private String consigneeName;
            private String actualWeight;
            /**
             * Defaults to false; its accessors are isSelect and setSelect rather than a getX and
             * setX pair like the other fields.
             */
            private boolean isSelect;
            /**
             * Both ints default to 0 until set, and they are kept apart from the string
             * actualWeight and actualFreight values; nothing here links a flag to its string.
             */
            private int showActualWeight;
            private int showActualFreight;
            private String actualFreight;
            /**
             * Clearing, delivery and took types are strings with no default, so each is null until
             * its setter runs.
             */
            private String clearingType;
            private String deliveryType;
            private String tookType;
            private String consignerPhone;

            /**
             * The toPost fields form a second set of post details alongside postName, postNumber,
             * postAddress, postUser and postPhone; each set is written and read on its own, with
             * no method copying or comparing them.
             */
            private String toPostName;
            private String toPostNumber;
            private String toPostUser;
            private String toPostPhone;
            private String toPostAddress;
            private String postNumber;
            private String postAddress;
            private String postUser;


            public String getToPostName() {
                return toPostName;
            }

            public void setToPostName(String toPostName) {
                this.toPostName = toPostName;
            }

            public String getToPostNumber() {
                return toPostNumber;
            }

            public void setToPostNumber(String toPostNumber) {
                this.toPostNumber = toPostNumber;
            }

            public String getToPostUser() {
                return toPostUser;
            }

            public void setToPostUser(String toPostUser) {
                this.toPostUser = toPostUser;
            }

            public String getToPostPhone() {
                return toPostPhone;
            }

            public void setToPostPhone(String toPostPhone) {
                this.toPostPhone = toPostPhone;
            }

            public String getToPostAddress() {
                return toPostAddress;
            }

            public void setToPostAddress(String toPostAddress) {
                this.toPostAddress = toPostAddress;
            }

            public String getTookType() {
                return tookType;
            }

            public void setTookType(String tookType) {
                this.tookType = tookType;
            }

            public String getDeliveryType() {
                return deliveryType;
            }

            public void setDeliveryType(String deliveryType) {
                this.deliveryType = deliveryType;
            }

            public String getClearingType() {
                return clearingType;
            }

            public void setClearingType(String clearingType) {
                this.clearingType = clearingType;
            }

            public int getShowActualWeight() {
                return showActualWeight;
            }

            public void setShowActualWeight(int showActualWeight) {
                this.showActualWeight = showActualWeight;
            }

            public int getShowActualFreight() {
                return showActualFreight;
            }

            public void setShowActualFreight(int showActualFreight) {
                this.showActualFreight = showActualFreight;
            }

            public String getActualWeight() {
                return actualWeight;
            }

            public void setActualWeight(String actualWeight) {
                this.actualWeight = actualWeight;
            }

            public boolean isSelect() {
                return isSelect;
            }

            /**
             * The parameter is named select rather than isSelect, so the assignment needs no this
             * prefix to reach the field.
             */
            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setConsignerAddress(String consignerAddress) {
                this.consignerAddress = consignerAddress;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCompletionTime(String completionTime) {
                this.completionTime = completionTime;
            }

            public void setCeateId(String ceateId) {
                this.ceateId = ceateId;
            }

            public void setSendId(String sendId) {
                this.sendId = sendId;
            }

            public void setCargoRemark(String cargoRemark) {
                this.cargoRemark = cargoRemark;
            }

            public void setPostAddress(String postAddress) {
                this.postAddress = postAddress;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public void setPostUser(String postUser) {
                this.postUser = postUser;
            }

            public void setSendStatus(int sendStatus) {
                this.sendStatus = sendStatus;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public void setConsigneePhone(String consigneePhone) {
                this.consigneePhone = consigneePhone;
            }

            public void setCargoWeight(String cargoWeight) {
                this.cargoWeight = cargoWeight;
            }

            public void setProfit(String profit) {
                this.profit = profit;
            }

            public void setUpdateId(String updateId) {
                this.updateId = updateId;
            }

            public void setIsDel(int isDel) {
                this.isDel = isDel;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setCargoType(String cargoType) {
                this.cargoType = cargoType;
            }

            public void setCargoFreight(String cargoFreight) {
                this.cargoFreight = cargoFreight;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public void setConsignerId(String consignerId) {
                this.consignerId = consignerId;
            }

            public void setConsigneeId(String consigneeId) {
                this.consigneeId = consigneeId;
            }

            public void setConsigneeAddress(String consigneeAddress) {
                this.consigneeAddress = consigneeAddress;
            }

            public void setWaybillNo(String waybillNo) {
                this.waybillNo = waybillNo;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setConsignerName(String consignerName) {
                this.consignerName = consignerName;
            }

            public void setPostPhone(String postPhone) {
                this.postPhone = postPhone;
            }

            public void setConsigneeName(String consigneeName) {
                this.consigneeName = consigneeName;
            }

            public String getConsignerAddress() {
                return consignerAddress;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCompletionTime() {
                return completionTime;
            }

            public String getCeateId() {
                return ceateId;
            }

            public String getSendId() {
                return sendId;
            }

            public String getCargoRemark() {
                return cargoRemark;
            }

            public String getPostAddress() {
                return postAddress;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public String getPostUser() {
                return postUser;
            }

            public int getSendStatus() {
                return sendStatus;
            }

            public String getPostName() {
                return postName;
            }

            public String getConsigneePhone() {
                return consigneePhone;
            }

            public String getCargoWeight() {
                return cargoWeight;
            }

            public String getProfit() {
                return profit;
            }

            public String getUpdateId() {
                return updateId;
            }

            public int getIsDel() {
                return isDel;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getCargoType() {
                return cargoType;
            }

            public String getCargoFreight() {
                return cargoFreight;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public String getConsignerId() {
                return consignerId;
            }

            public String getConsigneeId() {
                return consigneeId;
            }

            public String getConsigneeAddress() {
                return consigneeAddress;
            }

            public String getWaybillNo() {
                return waybillNo;
            }

            public String getPostId() {
                return postId;
            }

            public String getConsignerName() {
                return consignerName;
            }

            public String getPostPhone() {
                return postPhone;
            }

            public String getConsigneeName() {
                return consigneeName;
            }

            /**
             * Stored apart from cargoFreight; setting one leaves the other unchanged.
             */
            public String getActualFreight() {
                return actualFreight;
            }

            public void setActualFreight(String actualFreight) {
                this.actualFreight = actualFreight;
            }

            public String getConsignerPhone() {
                return consignerPhone;
            }

            public void setConsignerPhone(String consignerPhone) {
                this.consignerPhone = consignerPhone;
            }
        }
    }
}
