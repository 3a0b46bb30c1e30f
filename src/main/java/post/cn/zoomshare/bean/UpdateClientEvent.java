/*
 * Carries an int code and a message fixed at construction, with no getters.
 */
package post.cn.zoomshare.bean;

public class UpdateClientEvent {
    private int code;
    private String message;

    public UpdateClientEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
