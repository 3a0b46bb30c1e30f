/*
 * Pairs an int code with a message set once in the constructor; callers read the code through
 * getCode.
 */
package post.cn.zoomshare.bean;

public class DriverTrackEvent {
    private int code;
    private String message;

    public DriverTrackEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
