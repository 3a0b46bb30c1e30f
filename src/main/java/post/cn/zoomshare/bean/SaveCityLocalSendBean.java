package post.cn.zoomshare.bean;

/**
 * Mutable holder that adds seven string fields to CityLocalSendInfoBean. Each field has a plain
 * getter and setter with no checks, and starts as null until a caller sets it.
 */
public class SaveCityLocalSendBean extends CityLocalSendInfoBean {
    /**
     * Fields declared here add to those inherited from CityLocalSendInfoBean; one with the same
     * name as a parent field would hide it, not replace it.
     */
    private String userId;
    /**
     * Freight, weight and the three type values are kept as text, so nothing here checks them.
     * Callers that do arithmetic must parse them and handle null or malformed strings.
     */
    private String actualFreight;
    private String cargoFreight;
    private String cargoWeight;
    private String clearingType;
    private String deliveryType;
    private String tookType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActualFreight() {
        return actualFreight;
    }

    public void setActualFreight(String actualFreight) {
        this.actualFreight = actualFreight;
    }

    public String getCargoFreight() {
        return cargoFreight;
    }

    public void setCargoFreight(String cargoFreight) {
        this.cargoFreight = cargoFreight;
    }

    public String getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(String cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public String getClearingType() {
        return clearingType;
    }

    public void setClearingType(String clearingType) {
        this.clearingType = clearingType;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getTookType() {
        return tookType;
    }

    public void setTookType(String tookType) {
        this.tookType = tookType;
    }
}
