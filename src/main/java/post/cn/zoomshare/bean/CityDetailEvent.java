/*
 * Event with a code and message; the no-argument constructor leaves them 0 and null.
 */
package post.cn.zoomshare.bean;

public class CityDetailEvent {
    private int code;
    private String message;

    public CityDetailEvent() {
    }

    public CityDetailEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
