/*
 * Event holding a code and message, both fixed at construction.
 */
package post.cn.zoomshare.bean;

public class AddBankEvent {
    private int code;
    private String message;

    public AddBankEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
