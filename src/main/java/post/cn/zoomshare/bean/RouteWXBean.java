/*
 * A flat, fully mutable record of a route message. It holds content, a number, a page URL, sender
 * and recipient cities, and two time strings. There is no code/message envelope, and every field
 * has a getter and setter.
 */
package post.cn.zoomshare.bean;

public class RouteWXBean {
    private String content;
    private String number;
    private String pageUrl;
    /**
     * recipients_city and sender_city keep their underscores, and their accessor names follow
     * them: getRecipients_city and getSender_city.
     */
    private String recipients_city;
    private String sender_city;
    /**
     * takeTime and time are separate strings, and setting one leaves the other unchanged.
     */
    private String takeTime;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getRecipients_city() {
        return recipients_city;
    }

    public void setRecipients_city(String recipients_city) {
        this.recipients_city = recipients_city;
    }

    public String getSender_city() {
        return sender_city;
    }

    public void setSender_city(String sender_city) {
        this.sender_city = sender_city;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
