/*
 * Holds a code, a message and a data object with a face image URL, a mobile number and a user
 * name, all strings that read null when absent.
 */
package post.cn.zoomshare.bean;

public class DriverUserInfoBean {
    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {
        private String facemaxUrl;
        private String mobile;
        private String userName;

        public String getFacemaxUrl() {
            return facemaxUrl;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserName() {
            return userName;
        }
    }
}
