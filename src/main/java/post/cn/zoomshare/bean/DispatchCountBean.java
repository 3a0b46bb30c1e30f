/*
 * Wraps one dispatch count in a data object beside a code and a message; code here is a String, so
 * compare it with equals, not ==.
 */
package post.cn.zoomshare.bean;

public class DispatchCountBean {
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
        private int dispatchCount;

        public int getDispatchCount() {
            return dispatchCount;
        }
    }
}
