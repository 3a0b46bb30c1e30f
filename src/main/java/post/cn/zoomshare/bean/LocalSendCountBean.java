/*
 * Holds a count response: the functionID, message and code envelope around a DataBean of four int
 * counters. Values pass through getters and setters unchanged. Counters read 0 and data reads null
 * until set, so getData needs a null check before use.
 */
package post.cn.zoomshare.bean;

public class LocalSendCountBean {

    /**
     * functionID : string
     * message : string
     * code : 0
     * data : {"todownCount":0,"noGodownCount":0,"godownCount":0,"cancelCount":0}
     */

    private String functionID;
    private String message;
    /**
     * Plain int, never read or checked in this class.
     */
    private int code;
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

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it needs no outer LocalSendCountBean instance and holds no reference to
     * one.
     */
    public static class DataBean {
        /**
         * todownCount : 0
         * noGodownCount : 0
         * godownCount : 0
         * cancelCount : 0
         */

        private int todownCount;
        /**
         * The four counters are independent ints; nothing totals them, checks them against each
         * other, or rejects negatives.
         */
        private int noGodownCount;
        private int godownCount;
        private int cancelCount;

        public int getNoGodownCount() {
            return noGodownCount;
        }

        public void setNoGodownCount(int noGodownCount) {
            this.noGodownCount = noGodownCount;
        }

        public int getTodownCount() {
            return todownCount;
        }

        public void setTodownCount(int todownCount) {
            this.todownCount = todownCount;
        }

        public int getGodownCount() {
            return godownCount;
        }

        public void setGodownCount(int godownCount) {
            this.godownCount = godownCount;
        }

        public int getCancelCount() {
            return cancelCount;
        }

        public void setCancelCount(int cancelCount) {
            this.cancelCount = cancelCount;
        }
    }
}
