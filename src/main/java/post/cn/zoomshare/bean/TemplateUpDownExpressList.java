/*
 * Read-only record of id, biztype id and name, and express name and logo, all strings with getters
 * only. Each stays null unless set by reflection.
 */
package post.cn.zoomshare.bean;

public class TemplateUpDownExpressList {
    private String biztypeId;
    private String biztypeName;
    private String expressLogo;
    private String expressName;
    private String id;

    public String getBiztypeId() {
        return biztypeId;
    }

    public String getBiztypeName() {
        return biztypeName;
    }

    public String getExpressLogo() {
        return expressLogo;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getId() {
        return id;
    }
}
