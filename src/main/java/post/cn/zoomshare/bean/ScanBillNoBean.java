/*
 * Carries a response with a String code, a message, a function ID and a DataBean. The DataBean
 * holds rejectId, unusualId and a SendBOBean with a waybill number, send ID, actual weight,
 * waybill type and error message. Callers reach the send details through getData().getSendBO(),
 * checking each step for null.
 */
package post.cn.zoomshare.bean;

public class ScanBillNoBean {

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
     * Unlike the int codes in similar beans, this code is a String, so it must be compared with
     * equals and may be null.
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

    /**
     * DataBean and SendBOBean are static nested classes, so they can be created with new and
     * without any outer instance.
     */
    public static class DataBean {
        private String rejectId;
        private SendBOBean sendBO;
        private String unusualId;

        public String getRejectId() {
            return rejectId;
        }

        public void setRejectId(String rejectId) {
            this.rejectId = rejectId;
        }

        public String getUnusualId() {
            return unusualId;
        }

        public void setUnusualId(String unusualId) {
            this.unusualId = unusualId;
        }

        /**
         * Returns the stored SendBOBean reference, which is null until setSendBO is called.
         */
        public SendBOBean getSendBO() {
            return sendBO;
        }

        public void setSendBO(SendBOBean sendBO) {
            this.sendBO = sendBO;
        }

        public static class SendBOBean {
            /**
             * errorMessage sits beside the waybill fields on the same object, so one SendBOBean
             * can carry both a waybill and an error text.
             */
            private String errorMessage;
            private String sendId;
            private String waybillNo;
            /**
             * actualWeight is a String, so the caller must parse it and cope with null or
             * non-numeric text.
             */
            private String actualWeight;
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

            public String getWaybillType() {
                return waybillType;
            }

            public void setWaybillType(String waybillType) {
                this.waybillType = waybillType;
            }
        }
    }
}
