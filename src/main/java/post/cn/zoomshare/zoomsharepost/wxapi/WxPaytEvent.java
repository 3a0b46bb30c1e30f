package post.cn.zoomshare.zoomsharepost.wxapi;

/**
 * EventBus event from the WeChat callbacks. With no arguments: a payment succeeded. Type 1 carries
 * the authorisation code of a WeChat login (code); type 2 tells that a WeChat withdraw account was bound.
 */
public class WxPaytEvent {
    private int type;
    private String code;

    public WxPaytEvent() {
    }

    public WxPaytEvent(int type, String code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public String getCode() {
        return code;
    }
}
