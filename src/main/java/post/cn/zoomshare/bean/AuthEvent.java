/*
 * Event carrying one int code, set only by its constructor.
 */
package post.cn.zoomshare.bean;

public class AuthEvent {
    private int code;

    public AuthEvent(int code) {
        this.code = code;
    }
}
