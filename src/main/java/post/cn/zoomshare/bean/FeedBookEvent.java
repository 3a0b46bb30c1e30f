/*
 * Pairs a code and a message, both fixed in the constructor; callers read the message.
 */
package post.cn.zoomshare.bean;

public class FeedBookEvent {
    private int code;
    private String message;

    public FeedBookEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
