/*
 * Read-only shape of a work-summary response; unlike the other response beans here, code is a
 * String, so comparisons use a string such as "0".
 */
package post.cn.zoomshare.bean;

public class WorkInfoBean {
    private String code;
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        /**
         * sendCount, sortNumber and workTime are strings; counting or summing needs parsing first.
         */
        private String sendCount;
        private String sortNumber;
        private String workTime;

        public String getSendCount() {
            return sendCount;
        }

        public String getSortNumber() {
            return sortNumber;
        }

        public String getWorkTime() {
            return workTime;
        }
    }
}
