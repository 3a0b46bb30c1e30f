/*
 * Holds a response envelope whose code is a String and whose data object carries four counts, each
 * kept as a String with a getter and setter.
 */
package post.cn.zoomshare.bean;

public class MailSendCountBean {

    private String functionID;
    private String message;
    /**
     * Held as a String, unlike the int code in MailLocalCityBean and MailSendBean, so compare it
     * with equals rather than ==.
     */
    private String code;
    private DataBean data;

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
     * Static nested class, so it can be created without a MailSendCountBean instance.
     */
    public static class DataBean {

        /**
         * Counts are stored as strings; turning them into numbers is left to the caller, and an
         * unset count is null.
         */
        private String cancelCount;
        private String godownCount;
        private String noGodownCount;
        private String todownCount;


        public String getNoGodownCount() {
            return noGodownCount;
        }

        public void setNoGodownCount(String noGodownCount) {
            this.noGodownCount = noGodownCount;
        }

        public String getTodownCount() {
            return todownCount;
        }

        public void setTodownCount(String todownCount) {
            this.todownCount = todownCount;
        }


        public String getCancelCount() {
            return cancelCount;
        }

        public void setCancelCount(String cancelCount) {
            this.cancelCount = cancelCount;
        }

        public String getGodownCount() {
            return godownCount;
        }

        public void setGodownCount(String godownCount) {
            this.godownCount = godownCount;
        }
    }
}
