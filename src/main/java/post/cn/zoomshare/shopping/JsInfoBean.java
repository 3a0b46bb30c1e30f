/*
 * Holds the shop and contact details that JsInterface.getUserInfo reads from stored preferences
 * and turns into a JSON string for the web page through Gson. It is a plain mutable bean with a
 * getter and setter for each field and no validation. Each value is whatever string was stored, or
 * the default given where it is read.
 */
package post.cn.zoomshare.shopping;

/**
 * 新增商铺传输数据对象
 */

public class JsInfoBean {

    /**
     * 性别
     */
    private String sex;
    /**
     * Filled from the stored "aboutName" value, or an empty string when nothing is stored.
     */
    private String shopName;
    private String images;
    private String contactName;
    private String contactTel;
    /**
     * getUserInfo never sets otherTel, so it stays null in the object that gets serialized.
     */
    private String otherTel;
    private String partnerGps;
    private String patchState;
    private String patchCity;
    private String patchTown;
    /**
     * patchStreet and patchAddress are both filled from the same stored "post_address" value in
     * getUserInfo, so they carry identical text.
     */
    private String patchStreet;
    private String patchAddress;
    /**
     * Filled from the "post_userId" key, which is a different stored key from the "userId" that
     * getUserTokenData writes.
     */
    private String UUID;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getOtherTel() {
        return otherTel;
    }

    public void setOtherTel(String otherTel) {
        this.otherTel = otherTel;
    }

    public String getPartnerGps() {
        return partnerGps;
    }

    public void setPartnerGps(String partnerGps) {
        this.partnerGps = partnerGps;
    }

    public String getPatchState() {
        return patchState;
    }

    public void setPatchState(String patchState) {
        this.patchState = patchState;
    }

    public String getPatchCity() {
        return patchCity;
    }

    public void setPatchCity(String patchCity) {
        this.patchCity = patchCity;
    }

    public String getPatchTown() {
        return patchTown;
    }

    public void setPatchTown(String patchTown) {
        this.patchTown = patchTown;
    }

    public String getPatchStreet() {
        return patchStreet;
    }

    public void setPatchStreet(String patchStreet) {
        this.patchStreet = patchStreet;
    }

    public String getPatchAddress() {
        return patchAddress;
    }

    public void setPatchAddress(String patchAddress) {
        this.patchAddress = patchAddress;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
