/*
 * Mutable holder of a send order's cargo remark and type, the consignee's and consigner's name,
 * phone, province, city, county and address, and a target post id. Every field is a String with a
 * plain getter and setter except toPostId, which can be set but not read back through this class.
 * CityLogisicsDetailBean's SendBOBean extends it, so these fields also arrive inside that reply.
 */
package post.cn.zoomshare.bean;

/** The sender, receiver, cargo and target post of a local-city send order. */
public class CityLocalSendInfoBean {
    /**
     * Cargo fields are free text; the setters enforce no format or allowed set of values.
     */
    private String cargoRemark;
    private String cargoType;
    /**
     * The consignee fields describe the receiving side and the consigner fields below the sending
     * side.
     */
    private String consigneeAddress;
    private String consigneeCity;
    private String consigneeCounty;
    private String consigneeName;
    private String consigneePhone;
    private String consigneeProvince;
    private String consignerAddress;
    private String consignerCity;
    private String consignerCounty;
    private String consignerName;
    private String consignerPhone;
    private String consignerProvince;
    /**
     * Write-only here: no getter exists, so code that needs the value later must keep its own
     * copy.
     */
    private String toPostId;

    public String getCargoRemark() {
        return cargoRemark;
    }

    /**
     * Setters store the value as given, including null or empty strings, with no trimming.
     */
    public void setCargoRemark(String cargoRemark) {
        this.cargoRemark = cargoRemark;
    }

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public void setConsigneeAddress(String consigneeAddress) {
        this.consigneeAddress = consigneeAddress;
    }

    public String getConsigneeCity() {
        return consigneeCity;
    }

    public void setConsigneeCity(String consigneeCity) {
        this.consigneeCity = consigneeCity;
    }

    public String getConsigneeCounty() {
        return consigneeCounty;
    }

    public void setConsigneeCounty(String consigneeCounty) {
        this.consigneeCounty = consigneeCounty;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getConsigneeProvince() {
        return consigneeProvince;
    }

    public void setConsigneeProvince(String consigneeProvince) {
        this.consigneeProvince = consigneeProvince;
    }

    /**
     * Consigner fields mirror the consignee fields above field for field, so a new address part
     * needs a matching pair.
     */
    public String getConsignerAddress() {
        return consignerAddress;
    }

    public void setConsignerAddress(String consignerAddress) {
        this.consignerAddress = consignerAddress;
    }

    public String getConsignerCity() {
        return consignerCity;
    }

    public void setConsignerCity(String consignerCity) {
        this.consignerCity = consignerCity;
    }

    public String getConsignerCounty() {
        return consignerCounty;
    }

    public void setConsignerCounty(String consignerCounty) {
        this.consignerCounty = consignerCounty;
    }

    public String getConsignerName() {
        return consignerName;
    }

    public void setConsignerName(String consignerName) {
        this.consignerName = consignerName;
    }

    public String getConsignerPhone() {
        return consignerPhone;
    }

    public void setConsignerPhone(String consignerPhone) {
        this.consignerPhone = consignerPhone;
    }

    public String getConsignerProvince() {
        return consignerProvince;
    }

    public void setConsignerProvince(String consignerProvince) {
        this.consignerProvince = consignerProvince;
    }

    /**
     * Sole way to set the target post; nothing in this class reads the value afterward.
     */
    public void setToPostId(String toPostId) {
        this.toPostId = toPostId;
    }
}
