/*
 * Mutable client record of id, name, phone, area id, province, city, county and address, each a
 * String with a getter and setter. ClientUserBean's list rows and ClientUserInfoBean's data extend
 * it, so a field added here appears in both replies.
 */
package post.cn.zoomshare.bean;

/** A client's name, phone and address, as the client and address-book replies and requests carry them. */
public class ClientAddressBean {
    private String clientAddress;
    /**
     * clientAreaid is separate from the province, city and county names; setting one does not
     * update the others.
     */
    private String clientAreaid;
    private String clientCity;
    private String clientCounty;
    private String clientId;
    private String clientName;
    private String clientPhone;
    private String clientProvince;

    public String getClientAddress() {
        return clientAddress;
    }

    /**
     * Setters store values as given, with no trimming or null check, so empty or null input is
     * kept.
     */
    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getClientAreaid() {
        return clientAreaid;
    }

    public void setClientAreaid(String clientAreaid) {
        this.clientAreaid = clientAreaid;
    }

    public String getClientCity() {
        return clientCity;
    }

    public void setClientCity(String clientCity) {
        this.clientCity = clientCity;
    }

    public String getClientCounty() {
        return clientCounty;
    }

    public void setClientCounty(String clientCounty) {
        this.clientCounty = clientCounty;
    }

    public String getClientId() {
        return clientId;
    }

    /**
     * Nothing here checks clientId for duplicates or emptiness.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getClientProvince() {
        return clientProvince;
    }

    public void setClientProvince(String clientProvince) {
        this.clientProvince = clientProvince;
    }
}
