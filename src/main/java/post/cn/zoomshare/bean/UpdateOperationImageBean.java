/*
 * Read-only shape of an image-update response: a numeric code, a message, and a nested data object
 * holding one file URL.
 */
package post.cn.zoomshare.bean;

public class UpdateOperationImageBean {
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

    /**
     * getData returns null when the parsed response carried no data object, so callers check it
     * before calling getFileUrl.
     */
    public static class DataBean {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
