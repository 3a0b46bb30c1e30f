/*
 * Carries a numeric code and a message, both fixed once by the constructor.
 */
package post.cn.zoomshare.bean;

public class MailReceiveEvent {
    private int code;
    private String message;

    public MailReceiveEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
