/*
 * Carries a response with an int code, a message, a function ID and a DataEntity holding one
 * SendBOEntity. That entity has the express name, three weight and freight pairs, the post number,
 * send ID, waybill number and an int sendStatus. The nested classes are non-static inner classes,
 * so each needs its enclosing instance to be built directly. Every accessor only reads or writes
 * its own field.
 */
package post.cn.zoomshare.bean;

public class ScanWeightBean {

    private String functionID;

    public void setFunctionID(String functionID) {
        this.functionID = functionID;
    }

    /**
     * Setters are grouped first and getters after, and each one maps to exactly one field.
     */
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

    /**
     * code is an int, so it reads 0 when no setter has run.
     */
    private int code;

    public String getMessage() {
        return message;
    }

    private DataEntity data;
    private String message;


    /**
     * Because DataEntity is inner, building it with new needs a ScanWeightBean instance, as in
     * bean.new DataEntity().
     */
    public class DataEntity {
        private SendBOEntity sendBO;

        public void setSendBO(SendBOEntity sendBO) {
            this.sendBO = sendBO;
        }

        public SendBOEntity getSendBO() {
            return sendBO;
        }

        /**
         * SendBOEntity is inner to DataEntity, so building it needs a DataEntity instance, as in
         * data.new SendBOEntity().
         */
        public class SendBOEntity {
            private String expressName;

            /**
             * Returns the stored display weight as is, and does not derive it from actualWeight.
             */
            public String getShowActualWeight() {
                return showActualWeight;
            }

            public void setShowActualWeight(String showActualWeight) {
                this.showActualWeight = showActualWeight;
            }

            public String getShowActualFreight() {
                return showActualFreight;
            }

            public void setShowActualFreight(String showActualFreight) {
                this.showActualFreight = showActualFreight;
            }

            public String getCargoFreight() {
                return cargoFreight;
            }

            public void setCargoFreight(String cargoFreight) {
                this.cargoFreight = cargoFreight;
            }

            public String getCargoWeight() {
                return cargoWeight;
            }

            public void setCargoWeight(String cargoWeight) {
                this.cargoWeight = cargoWeight;
            }

            /**
             * actual*, showActual* and cargo* weight and freight are six independent Strings, and
             * nothing in this class computes one from another. For example, setting actualWeight
             * to "1.5" leaves showActualWeight unchanged at null.
             */
            private String actualWeight;
            private String actualFreight;

            private String showActualWeight;
            private String showActualFreight;

            /**
             * The cargo values are Strings too, so any arithmetic on them needs parsing by the
             * caller.
             */
            private String cargoFreight;
            private String cargoWeight;

            public void setExpressName(String expressName) {
                this.expressName = expressName;
            }

            public void setActualWeight(String actualWeight) {
                this.actualWeight = actualWeight;
            }

            public void setActualFreight(String actualFreight) {
                this.actualFreight = actualFreight;
            }

            public void setSendId(String sendId) {
                this.sendId = sendId;
            }

            /**
             * sendStatus is stored as an int without any range check, so any int value is
             * accepted.
             */
            public void setSendStatus(int sendStatus) {
                this.sendStatus = sendStatus;
            }

            public void setPostNumber(String postNumber) {
                this.postNumber = postNumber;
            }

            public void setWaybillNo(String waybillNo) {
                this.waybillNo = waybillNo;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getActualWeight() {
                return actualWeight;
            }

            public String getActualFreight() {
                return actualFreight;
            }

            public String getSendId() {
                return sendId;
            }

            public int getSendStatus() {
                return sendStatus;
            }

            /**
             * postNumber is declared between methods, which has no effect on how it is accessed.
             */
            private String postNumber;

            public String getPostNumber() {
                return postNumber;
            }

            public String getWaybillNo() {
                return waybillNo;
            }

            private String sendId;
            /**
             * sendStatus defaults to 0, which cannot be told apart from an explicit status of 0.
             */
            private int sendStatus;
            private String waybillNo;
        }
    }
}
