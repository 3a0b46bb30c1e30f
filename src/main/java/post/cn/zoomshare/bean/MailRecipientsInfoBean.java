/*
 * Holds one recipient's address, contact and risk data together with the packages sent to that
 * recipient, on top of whatever ClientAddressBean holds. Every field has a getter and setter, so
 * callers fill or change it freely. Nothing here checks or links one field against another.
 */
package post.cn.zoomshare.bean;

import java.util.ArrayList;
import java.util.List;

public class MailRecipientsInfoBean extends ClientAddressBean {
    private String biztypeId;
    private String expressName;
    /**
     * isRisk and isRisk_send are separate int flags. Nothing here ties one to the other or limits
     * their range.
     */
    private int isRisk;
    private int isRisk_send;
    /**
     * Starts as an empty ArrayList, so getPackageInfo returns a non-null list until setPackageInfo
     * replaces it.
     */
    private List<MailSendInfoBean> packageInfo = new ArrayList<>();
    /**
     * The full address and its province, city, county and area id parts are kept as separate
     * strings. Setting one does not update or check the others.
     */
    private String recipientsAddress;
    private String recipientsAreaid;
    private String recipientsCity;
    private String recipientsCounty;
    private String recipientsId;
    private String recipientsName;
    private String recipientsPhone;
    private String recipientsProvince;
    private String upExpressId;

    public String getBiztypeId() {
        return biztypeId;
    }

    public void setBiztypeId(String biztypeId) {
        this.biztypeId = biztypeId;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public int getIsRisk() {
        return isRisk;
    }

    public void setIsRisk(int isRisk) {
        this.isRisk = isRisk;
    }

    public int getIsRisk_send() {
        return isRisk_send;
    }

    public void setIsRisk_send(int isRisk_send) {
        this.isRisk_send = isRisk_send;
    }

    public List<MailSendInfoBean> getPackageInfo() {
        return packageInfo;
    }

    /**
     * Stores the caller's list itself, not a copy. Later changes to that list show through
     * getPackageInfo, and passing null makes the getter return null.
     */
    public void setPackageInfo(List<MailSendInfoBean> packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getRecipientsAddress() {
        return recipientsAddress;
    }

    public void setRecipientsAddress(String recipientsAddress) {
        this.recipientsAddress = recipientsAddress;
    }

    public String getRecipientsAreaid() {
        return recipientsAreaid;
    }

    public void setRecipientsAreaid(String recipientsAreaid) {
        this.recipientsAreaid = recipientsAreaid;
    }

    public String getRecipientsCity() {
        return recipientsCity;
    }

    public void setRecipientsCity(String recipientsCity) {
        this.recipientsCity = recipientsCity;
    }

    public String getRecipientsCounty() {
        return recipientsCounty;
    }

    public void setRecipientsCounty(String recipientsCounty) {
        this.recipientsCounty = recipientsCounty;
    }

    public String getRecipientsId() {
        return recipientsId;
    }

    public void setRecipientsId(String recipientsId) {
        this.recipientsId = recipientsId;
    }

    public String getRecipientsName() {
        return recipientsName;
    }

    public void setRecipientsName(String recipientsName) {
        this.recipientsName = recipientsName;
    }

    public String getRecipientsPhone() {
        return recipientsPhone;
    }

    public void setRecipientsPhone(String recipientsPhone) {
        this.recipientsPhone = recipientsPhone;
    }

    public String getRecipientsProvince() {
        return recipientsProvince;
    }

    public void setRecipientsProvince(String recipientsProvince) {
        this.recipientsProvince = recipientsProvince;
    }

    public String getUpExpressId() {
        return upExpressId;
    }

    public void setUpExpressId(String upExpressId) {
        this.upExpressId = upExpressId;
    }
}
