/*
 * Minimal response with a string code and a message, both read-only.
 */
package post.cn.zoomshare.bean;

public class TerminalBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
