/*
 * Pairs an int code with a message, both fixed when the object is constructed.
 */
package post.cn.zoomshare.bean;

public class MailAddressEvent {
    private int code;
    private String message;

    public MailAddressEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
