/*
 * Reply carrying only an int code and a message.
 */
package post.cn.zoomshare.bean;

public class ClockInBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
