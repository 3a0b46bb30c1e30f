/*
 * Carries one count response: the functionID, message and code envelope around a DataBean holding
 * nine int counters. Each getter returns what its setter last stored. Any counter never set reads
 * 0, and data reads null until setData runs, so getData must be checked before reading a counter.
 */
package post.cn.zoomshare.bean;

public class HomePageCountBean {

    /**
     * functionID : string
     * message : string
     * code : 0
     * data : {"leakCount":0,"lessQuantity":0,"smsQuantity":0,"queueCount":0,"abnormal":0,"notcount":0,"staycount":0,"awaitcount":0,"postcount":0}
     */

    private String functionID;
    private String message;
    /**
     * Plain int, never checked or interpreted inside this class.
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
     * Static nested, so instances need no outer HomePageCountBean and hold no reference to one.
     */
    public static class DataBean {
        /**
         * leakCount : 0
         * lessQuantity : 0
         * smsQuantity : 0
         * queueCount : 0
         * abnormal : 0
         * notcount : 0
         * staycount : 0
         * awaitcount : 0
         * postcount : 0
         */

        private int leakCount;
        /**
         * The nine counters are independent; nothing here totals them, keeps one below another, or
         * rejects negative values.
         */
        private int lessQuantity;
        private int smsQuantity;
        private int queueCount;
        private int abnormal;
        private int notcount;
        private int staycount;
        private int awaitcount;
        private int postcount;

        public int getLeakCount() {
            return leakCount;
        }

        public void setLeakCount(int leakCount) {
            this.leakCount = leakCount;
        }

        public int getLessQuantity() {
            return lessQuantity;
        }

        public void setLessQuantity(int lessQuantity) {
            this.lessQuantity = lessQuantity;
        }

        public int getSmsQuantity() {
            return smsQuantity;
        }

        public void setSmsQuantity(int smsQuantity) {
            this.smsQuantity = smsQuantity;
        }

        public int getQueueCount() {
            return queueCount;
        }

        public void setQueueCount(int queueCount) {
            this.queueCount = queueCount;
        }

        public int getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(int abnormal) {
            this.abnormal = abnormal;
        }

        /**
         * Accessor names follow the all-lowercase keys notcount, staycount, awaitcount and
         * postcount, giving getNotcount rather than getNotCount.
         */
        public int getNotcount() {
            return notcount;
        }

        public void setNotcount(int notcount) {
            this.notcount = notcount;
        }

        public int getStaycount() {
            return staycount;
        }

        public void setStaycount(int staycount) {
            this.staycount = staycount;
        }

        public int getAwaitcount() {
            return awaitcount;
        }

        public void setAwaitcount(int awaitcount) {
            this.awaitcount = awaitcount;
        }

        public int getPostcount() {
            return postcount;
        }

        public void setPostcount(int postcount) {
            this.postcount = postcount;
        }
    }
}
