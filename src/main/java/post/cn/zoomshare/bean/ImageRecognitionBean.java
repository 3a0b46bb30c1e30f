/*
 * Carries a status code, a message, and a data object whose single resultData string is returned
 * as-is, with no parsing inside these classes.
 */
package post.cn.zoomshare.bean;

public class ImageRecognitionBean {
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
        private String resultData;

        public String getResultData() {
            return resultData;
        }
    }
}
