/*
 * Carries a response with a String code, a message, a function ID and a DataBean whose only
 * content is a list of ErrorSendListBean entries. Each entry has an error message, send ID,
 * waybill number, actual weight and waybill type. Callers read the list with
 * getData().getErrorSendList() and must null-check both steps.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class ScanOutInResponBean {

    private String functionID;

    public String getFunctionID() {
        return functionID;
    }

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;
    /**
     * code is a String here, so it is compared by equals and is null when never set.
     */
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The list is null until setErrorSendList is called, and an empty list simply means no
         * entries.
         */
        private List<ErrorSendListBean> errorSendList;

        /**
         * Returns the stored list itself, so adding to or removing from it changes this bean's
         * contents.
         */
        public List<ErrorSendListBean> getErrorSendList() {
            return errorSendList;
        }

        public void setErrorSendList(List<ErrorSendListBean> errorSendList) {
            this.errorSendList = errorSendList;
        }

        /**
         * ErrorSendListBean is static, so entries can be created without a DataBean instance.
         */
        public static class ErrorSendListBean {
            private String errorMessage;
            private String sendId;
            private String waybillNo;
            private String actualWeight;

            public String getWaybillType() {
                return waybillType;
            }

            public void setWaybillType(String waybillType) {
                this.waybillType = waybillType;
            }

            /**
             * Declared after its accessors, which works the same because field order does not
             * matter in Java.
             */
            private String waybillType;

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

            /**
             * actualWeight comes back as the raw String, so any numeric use is up to the caller.
             */
            public String getActualWeight() {
                return actualWeight;
            }

            public void setActualWeight(String actualWeight) {
                this.actualWeight = actualWeight;
            }

            public String getErrorMessage() {
                return errorMessage;
            }

            public void setErrorMessage(String errorMessage) {
                this.errorMessage = errorMessage;
            }
        }
    }
}
