/*
 * Holds a numeric code and a message, set only by the constructor; nothing here reads them back.
 */
package post.cn.zoomshare.bean;

public class UpdateMissSendEvent {
    private int code;
    private String message;

    public UpdateMissSendEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
