/*
 * Response of a code, a message and data holding a single int start, which reads 0 when absent. No
 * setters exist.
 */
package post.cn.zoomshare.bean;

public class StartTrackBean {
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
        private int start;

        public int getStart() {
            return start;
        }
    }
}
