/*
 * Mutable record of seven strings: userId, imgUrl, linker, numbers, pname, ptawayleakId and
 * telphone. Each has a plain getter and setter with no checks, and every field is null until set.
 */
package post.cn.zoomshare.bean;

public class UpdateLeakBean {
    private String userId;
    private String imgUrl;
    private String linker;
    private String numbers;
    private String pname;
    /**
     * Nothing in this class requires ptawayleakId to be set before the object is used, so a caller
     * must fill it to name a target.
     */
    private String ptawayleakId;
    /**
     * Free text; no phone format is checked.
     */
    private String telphone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinker() {
        return linker;
    }

    public void setLinker(String linker) {
        this.linker = linker;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPtawayleakId() {
        return ptawayleakId;
    }

    public void setPtawayleakId(String ptawayleakId) {
        this.ptawayleakId = ptawayleakId;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }
}
