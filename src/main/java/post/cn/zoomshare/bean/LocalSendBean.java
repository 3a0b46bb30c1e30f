/*
 * Models a list of local send orders: an envelope of functionID, message and code wraps a
 * DataEntity whose only field is a list of LocalSendListEntity rows. Each row stores sender and
 * receiver details, cargo type, weight, two freight amounts, several int status codes, timestamps,
 * from and to station names, numbers and ids, a print count, identity fields and a selection flag.
 * Data is reached only downward, through getData and then getLocalSendList, and either step can
 * yield null because nothing here creates a default object or list. Both nested types are
 * non-static inner classes, so each row is bound to a DataEntity and each DataEntity to a
 * LocalSendBean.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class LocalSendBean {

    /**
     * functionID : string
     * message : string
     * code : 0
     * data : {"localSendList":[{"sendId":"string","consignerId":"string","consignerName":"string","consignerPhone":"string","consignerAddress":"string","cargoType":"string","cargoWeight":0,"cargoRemark":"string","cargoFreight":0,"actualFreight":0,"sendStatus":0,"orderTime":"string","completionTime":"string","ceateId":"string","createTime":"string","updateId":"string","updateTime":"string","isDel":0,"waybillNo":"string","consigneeId":"string","consigneeName":"string","consigneePhone":"string","consigneeAddress":"string","postId":"string"}]}
     */

    private String functionID;
    private String message;
    /**
     * Plain int, never read or checked inside this class.
     */
    private int code;
    /**
     * Null until setData runs. getData returns this same reference with no copy, so a caller must
     * check it before calling getLocalSendList.
     */
    private DataEntity data;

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
     * Non-static inner class: every DataEntity holds an implicit reference to a LocalSendBean, so
     * plain Java code creates one as bean.new DataEntity() and cannot make one without an outer
     * instance.
     */
    public class DataEntity {
        /**
         * Held by reference: setLocalSendList stores the caller's list without copying, and
         * getLocalSendList returns that same list, so adding, removing or reordering rows through
         * it changes this object. The value is null rather than an empty list when never set, so a
         * loop over it needs a null check first.
         */
        private List<LocalSendListEntity> localSendList;

        public void setLocalSendList(List<LocalSendListEntity> localSendList) {
            this.localSendList = localSendList;
        }

        public List<LocalSendListEntity> getLocalSendList() {
            return localSendList;
        }

        /**
         * Also a non-static inner class, nested inside DataEntity. Building a row with new
         * therefore takes a DataEntity, which in turn takes a LocalSendBean: bean.new
         * DataEntity().new LocalSendListEntity().
         */
        public class LocalSendListEntity {
            /**
             * sendId : string
             * consignerId : string
             * consignerName : string
             * consignerPhone : string
             * consignerAddress : string
             * cargoType : string
             * cargoWeight : 0
             * cargoRemark : string
             * cargoFreight : 0
             * actualFreight : 0
             * sendStatus : 0
             * orderTime : string
             * completionTime : string
             * ceateId : string
             * createTime : string
             * updateId : string
             * updateTime : string
             * isDel : 0
             * waybillNo : string
             * consigneeId : string
             * consigneeName : string
             * consigneePhone : string
             * consigneeAddress : string
             * postId : string
             */


            private boolean isSelect = false;
            /**
             * Row identifier kept as text; nothing here checks that it is unique across the rows
             * of the list.
             */
            private String sendId;
            private String consignerId;
            private String consignerName;
            private String consignerPhone;
            private String consignerAddress;
            private String cargoType;
            /**
             * Weight and both freight amounts are doubles, so binary rounding applies: 0.1 + 0.2
             * sums to 0.30000000000000004. Nothing in this class rounds or formats them.
             */
            private double cargoWeight;
            private String cargoRemark;
            /**
             * cargoFreight and actualFreight are separate values that each hold 0.0 until set.
             * Nothing here derives one from the other or keeps them equal.
             */
            private double cargoFreight;
            private double actualFreight;
            /**
             * Status is a bare int; this class accepts any value and gives none of them a meaning.
             */
            private int sendStatus;
            /**
             * Order, completion, create and update times are strings; nothing parses or orders
             * them.
             */
            private String orderTime;
            private String completionTime;
            /**
             * The field name matches the ceateId key in the sample above letter for letter, next
             * to createTime.
             */
            private String ceateId;
            private String createTime;
            private String updateId;
            private String updateTime;
            private int isDel;
            /**
             * Kept as text, so leading zeros or letters in the number survive unchanged.
             */
            private String waybillNo;
            private String consigneeId;
            private String consigneeName;
            private String consigneePhone;
            private String consigneeAddress;
            private String postId;
            /**
             * Fields from here down are not among the sample keys above; like the others, they
             * read null or 0 until a setter fills them.
             */
            private String deliveryType;
            private String tookType;
            /**
             * Station fields come in from and to pairs: postName, postNumber and postId against
             * toPostName, toPostNumber and toPostId.
             */
            private String toPostName;
            private String postName;
            private String postNumber;
            private String toPostNumber;
            private String toPostId;
            /**
             * A second status int next to sendStatus; nothing here links the two or updates one
             * from the other.
             */
            private int postSendStatus;
            /**
             * Starts at 0 and changes only through setPrintCount; nothing here increments it.
             */
            private int printCount;
            private String realName;
            /**
             * Identity fields are stored as plain strings, with no format or length check.
             */
            private String idcard;
            /**
             * Another bare int code with no range check.
             */
            private int payStatus;

            public int getPayStatus() {
                return payStatus;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public int getPrintCount() {
                return printCount;
            }

            public void setPrintCount(int printCount) {
                this.printCount = printCount;
            }

            /**
             * isSelect is the only field with an initializer and is not among the sample keys. It
             * starts false and changes only through setSelect, following the boolean bean pattern
             * of isSelect and setSelect.
             */
            public boolean isSelect() {
                return isSelect;
            }

            /**
             * The parameter is named select, so the assignment needs no this prefix; it writes the
             * isSelect field.
             */
            public void setSelect(boolean select) {
                isSelect = select;
            }

            public int getPostSendStatus() {
                return postSendStatus;
            }

            public void setPostSendStatus(int postSendStatus) {
                this.postSendStatus = postSendStatus;
            }

            public String getDeliveryType() {
                return deliveryType;
            }

            public void setDeliveryType(String deliveryType) {
                this.deliveryType = deliveryType;
            }

            public String getTookType() {
                return tookType;
            }

            public void setTookType(String tookType) {
                this.tookType = tookType;
            }

            public String getToPostName() {
                return toPostName;
            }

            public void setToPostName(String toPostName) {
                this.toPostName = toPostName;
            }

            public String getPostName() {
                return postName;
            }

            public void setPostName(String postName) {
                this.postName = postName;
            }

            public String getPostNumber() {
                return postNumber;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public String getToPostNumber() {
                return toPostNumber;
            }

            public void setToPostNumber(String toPostNumber) {
                this.toPostNumber = toPostNumber;
            }

            public String getToPostId() {
                return toPostId;
            }

            public void setToPostId(String toPostId) {
                this.toPostId = toPostId;
            }

            /**
             * The setters for the sample keys follow. Each stores its argument as given, with no
             * null, empty or range check.
             */
            public void setConsignerId(String consignerId) {
                this.consignerId = consignerId;
            }

            public void setCargoType(String cargoType) {
                this.cargoType = cargoType;
            }

            public void setActualFreight(double actualFreight) {
                this.actualFreight = actualFreight;
            }

            public void setSendId(String sendId) {
                this.sendId = sendId;
            }

            public void setCeateId(String ceateId) {
                this.ceateId = ceateId;
            }

            public void setConsignerName(String consignerName) {
                this.consignerName = consignerName;
            }

            public void setCargoRemark(String cargoRemark) {
                this.cargoRemark = cargoRemark;
            }

            public void setConsignerPhone(String consignerPhone) {
                this.consignerPhone = consignerPhone;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setConsigneeName(String consigneeName) {
                this.consigneeName = consigneeName;
            }

            public void setCargoFreight(double cargoFreight) {
                this.cargoFreight = cargoFreight;
            }

            public void setConsignerAddress(String consignerAddress) {
                this.consignerAddress = consignerAddress;
            }

            public void setCompletionTime(String completionTime) {
                this.completionTime = completionTime;
            }

            public void setUpdateId(String updateId) {
                this.updateId = updateId;
            }

            public void setOrderTime(String orderTime) {
                this.orderTime = orderTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCargoWeight(double cargoWeight) {
                this.cargoWeight = cargoWeight;
            }

            public void setConsigneePhone(String consigneePhone) {
                this.consigneePhone = consigneePhone;
            }

            public void setSendStatus(int sendStatus) {
                this.sendStatus = sendStatus;
            }

            public void setConsigneeId(String consigneeId) {
                this.consigneeId = consigneeId;
            }

            public void setIsDel(int isDel) {
                this.isDel = isDel;
            }

            public void setConsigneeAddress(String consigneeAddress) {
                this.consigneeAddress = consigneeAddress;
            }

            public void setWaybillNo(String waybillNo) {
                this.waybillNo = waybillNo;
            }

            /**
             * Getters for the sample keys; each returns the stored value, or null or 0 when unset.
             */
            public String getConsignerId() {
                return consignerId;
            }

            public String getCargoType() {
                return cargoType;
            }

            public double getActualFreight() {
                return actualFreight;
            }

            public String getSendId() {
                return sendId;
            }

            public String getCeateId() {
                return ceateId;
            }

            public String getConsignerName() {
                return consignerName;
            }

            public String getCargoRemark() {
                return cargoRemark;
            }

            public String getConsignerPhone() {
                return consignerPhone;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getPostId() {
                return postId;
            }

            public String getConsigneeName() {
                return consigneeName;
            }

            public double getCargoFreight() {
                return cargoFreight;
            }

            public String getConsignerAddress() {
                return consignerAddress;
            }

            public String getCompletionTime() {
                return completionTime;
            }

            public String getUpdateId() {
                return updateId;
            }

            public String getOrderTime() {
                return orderTime;
            }

            public String getCreateTime() {
                return createTime;
            }

            public double getCargoWeight() {
                return cargoWeight;
            }

            public String getConsigneePhone() {
                return consigneePhone;
            }

            public int getSendStatus() {
                return sendStatus;
            }

            public String getConsigneeId() {
                return consigneeId;
            }

            public int getIsDel() {
                return isDel;
            }

            public String getConsigneeAddress() {
                return consigneeAddress;
            }

            public String getWaybillNo() {
                return waybillNo;
            }
        }
    }
}
