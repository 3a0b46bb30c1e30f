/*
 * Holds an id and a url with getters only; outside the class, only reflection can set them.
 */
package post.cn.zoomshare.bean;

public class SendMailTakePhoneEvent {
    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
