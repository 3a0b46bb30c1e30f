/*
 * Six read-only strings that their getters return unchanged; nothing in the class assigns them, so
 * each reads as null unless filled reflectively.
 */
package post.cn.zoomshare.bean;

/** The parcel fields that an exception and a rejection application both show. */
public class MailApplyInfoBean {
    private String cancelReason;
    private String createTime;
    private String expressName;
    private String linker;
    private String numbers;
    /**
     * Spelled telephone here, unlike the telphone field used by several other beans in this
     * package.
     */
    private String telephone;

    public String getCancelReason() {
        return cancelReason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpressName() {
        return expressName;
    }

    public String getLinker() {
        return linker;
    }

    public String getNumbers() {
        return numbers;
    }

    public String getTelephone() {
        return telephone;
    }
}
