/*
 * Holds a single-record response with a text functionID, an int code, a text message and a data
 * object that wraps one info record. The info record has six fields of the same names and types as
 * MissSendBean's list entries (expressLogo, pname, numbers, ptawayleakId, startTime and state). It
 * adds linker, telphone, handleTime, rejectReason and imgUrl. The two are still unrelated types,
 * so values move between them only by copying field by field.
 */
package post.cn.zoomshare.bean;

public class MissSendDetailBean {

    private String functionID;
    private int code;
    /**
     * Null until setData is called. getData().getInfo() then throws NullPointerException.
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
     * An inner class, so an instance needs an existing MissSendDetailBean, as in bean.new
     * DataEntity(). InfoEntity in turn needs a DataEntity, as in data.new InfoEntity().
     */
    public class DataEntity {

        /**
         * Null until setInfo is called, so reading any detail field needs this checked as well as
         * data.
         */
        private InfoEntity info;

        public void setInfo(InfoEntity info) {
            this.info = info;
        }

        public InfoEntity getInfo() {
            return info;
        }

        public class InfoEntity {

            private String linker;
            private String expressLogo;
            private String handleTime;
            /**
             * A plain string with no link to state. Setting a state value does not set or clear
             * it, and it stays null until setRejectReason is called.
             */
            private String rejectReason;
            private String pname;
            private String telphone;
            private String numbers;
            private String ptawayleakId;
            private String startTime;
            /**
             * An int defaulting to 0. A record whose setState never ran reports 0, the same as an
             * explicit 0.
             */
            private int state;
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setLinker(String linker) {
                this.linker = linker;
            }

            public void setExpressLogo(String expressLogo) {
                this.expressLogo = expressLogo;
            }

            public void setHandleTime(String handleTime) {
                this.handleTime = handleTime;
            }

            public void setRejectReason(String rejectReason) {
                this.rejectReason = rejectReason;
            }

            public void setPname(String pname) {
                this.pname = pname;
            }

            public void setTelphone(String telphone) {
                this.telphone = telphone;
            }

            public void setNumbers(String numbers) {
                this.numbers = numbers;
            }

            public void setPtawayleakId(String ptawayleakId) {
                this.ptawayleakId = ptawayleakId;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setState(int state) {
                this.state = state;
            }

            public String getLinker() {
                return linker;
            }

            public String getExpressLogo() {
                return expressLogo;
            }

            public String getHandleTime() {
                return handleTime;
            }

            public String getRejectReason() {
                return rejectReason;
            }

            public String getPname() {
                return pname;
            }

            public String getTelphone() {
                return telphone;
            }

            public String getNumbers() {
                return numbers;
            }

            public String getPtawayleakId() {
                return ptawayleakId;
            }

            public String getStartTime() {
                return startTime;
            }

            public int getState() {
                return state;
            }
        }
    }
}
