/*
 * Pairs an int code with a message, both fixed in the constructor since no setter exists.
 */
package post.cn.zoomshare.bean;

public class DriverEvent {
    private int code;
    private String message;

    public DriverEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }
}
