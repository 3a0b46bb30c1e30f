/*
 * Holds a response envelope made of a function ID, an int code, a message and a data object
 * listing send records. Each record keeps sender details, a waybill number, post and express
 * names, two weights as strings, a send ID, a selection flag and two int flags. The data type and
 * the record type are non-static inner classes, tied to enclosing instances, and every method
 * reads or writes one field only.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MailSendBean {

    private String functionID;
    /**
     * Primitive int, so it reads 0 until setCode is called.
     */
    private int code;
    /**
     * Null until set, so check it before calling getStoreSendList on it.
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
     * Non-static inner class: creating one with new needs an outer MailSendBean instance.
     */
    public class DataEntity {
        /**
         * Stored and returned as the same reference, so changes a caller makes to the list are
         * seen by this object.
         */
        private List<StoreSendListEntity> storeSendList;

        public void setStoreSendList(List<StoreSendListEntity> storeSendList) {
            this.storeSendList = storeSendList;
        }

        public List<StoreSendListEntity> getStoreSendList() {
            return storeSendList;
        }

        /**
         * Also non-static, so each record needs a DataEntity instance to be created with new.
         */
        public class StoreSendListEntity {

            /**
             * Sender, waybill, post and express values are free-form strings; nothing here checks
             * their format.
             */
            private String senderPhone;
            private String senderName;
            private String senderAddress;
            private String createTime;
            private String waybillNo;
            private String postNumber;
            private String expressName;
            private String postName;

            /**
             * goodsWeight and actualWeight are separate strings; neither is derived from the other
             * here, and each is null until set.
             */
            private String goodsWeight;
            private String actualWeight;

            /**
             * Defaults to false and has accessors isSelect and setSelect rather than a get and set
             * pair.
             */
            private boolean isSelect;
            private String sendId;
            /**
             * Both int flags default to 0 until set and are not tied to the string weights.
             */
            private int showActualWeight;
            private int showActualFreight;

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

            public String getSendId() {
                return sendId;
            }

            public void setSendId(String sendId) {
                this.sendId = sendId;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public String getActualWeight() {
                return actualWeight;
            }

            public void setActualWeight(String actualWeight) {
                this.actualWeight = actualWeight;
            }

            public String getGoodsWeight() {
                return goodsWeight;
            }

            public void setGoodsWeight(String goodsWeight) {
                this.goodsWeight = goodsWeight;
            }


            public void setSenderPhone(String senderPhone) {
                this.senderPhone = senderPhone;
            }

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public void setSenderName(String senderName) {
                this.senderName = senderName;
            }

            public void setSenderAddress(String senderAddress) {
                this.senderAddress = senderAddress;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setWaybillNo(String waybillNo) {
                this.waybillNo = waybillNo;
            }

            public String getSenderPhone() {
                return senderPhone;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getSenderName() {
                return senderName;
            }

            public String getSenderAddress() {
                return senderAddress;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }
    }
}
