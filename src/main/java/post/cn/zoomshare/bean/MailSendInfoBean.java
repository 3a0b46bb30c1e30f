/*
 * Holds the values of one outgoing shipment being prepared: IDs, goods type, weight, cost and
 * price strings, recipient name, phone and address parts, express and waybill details, pricing
 * template results and three weight and price figures. Several fields start with defaults instead
 * of null, so a new instance already has an empty goods type and remark, a position of -1, a false
 * change flag and a send type of "0". Every method except toString reads or writes one field, and
 * toString prints only the ID, goods, weight, cost, price, remark and position values.
 */
package post.cn.zoomshare.bean;

import java.util.List;

public class MailSendInfoBean {

    private String upExpressId;
    private String recipientsId;
    /**
     * Starts as an empty string, not null, so reading it before setGoodsType never yields null;
     * remark below does the same.
     */
    private String goodsType = "";
    /**
     * Weight, estimated cost, actual price and cost price are strings with no default, so each is
     * null until set, and nothing here converts or checks them.
     */
    private String weight;
    private String estimatedCost;
    private String actualPrice;
    private String costPrice;
    private String remark = "";
    /**
     * Starts at -1, a value no list index can take, until setPosition stores one.
     */
    private int position = -1;

    /**
     * Defaults to false; ischange and getIschange both return this field, and setIschange is its
     * only setter.
     */
    private boolean ischange = false;

    /**
     * Recipient name, phone, province, city, county, address and area ID are stored one by one; no
     * method joins them into a full address.
     */
    private String recipientsName;
    private String recipientsPhone;
    private String recipientsProvince;
    private String recipientsCity;
    private String recipientsCounty;

    private String recipientsAddress;
    private String recipientsAreaid;

    /**
     * Defaults to the string "0" rather than null; setSendType can replace it with any string,
     * including null.
     */
    private String sendType = "0";

    /**
     * viewType, packageNum and generatedType are ints that read 0 when never set.
     */
    private int viewType;

    private String expressName;
    private int packageNum;
    private int generatedType;
    private String waybillNo;

    /**
     * Stored and returned as the same list reference, so a caller that changes the list also
     * changes what this object holds.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    /**
     * These three doubles default to 0.0 and are independent of the string weight and cost fields;
     * no method here combines them into a price.
     */
    private double firstHeavyWeight;
    private double firstHeavyPrice;
    private double continuedHeavyPrice;
    private String biztypeName;
    private String biztypeId;

    public List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> getTemplateResult() {
        return templateResult;
    }

    public void setTemplateResult(List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult) {
        this.templateResult = templateResult;
    }

    public double getFirstHeavyWeight() {
        return firstHeavyWeight;
    }

    public void setFirstHeavyWeight(double firstHeavyWeight) {
        this.firstHeavyWeight = firstHeavyWeight;
    }

    public double getFirstHeavyPrice() {
        return firstHeavyPrice;
    }

    public void setFirstHeavyPrice(double firstHeavyPrice) {
        this.firstHeavyPrice = firstHeavyPrice;
    }

    public double getContinuedHeavyPrice() {
        return continuedHeavyPrice;
    }

    public void setContinuedHeavyPrice(double continuedHeavyPrice) {
        this.continuedHeavyPrice = continuedHeavyPrice;
    }

    public String getBiztypeName() {
        return biztypeName;
    }

    public void setBiztypeName(String biztypeName) {
        this.biztypeName = biztypeName;
    }

    public String getBiztypeId() {
        return biztypeId;
    }

    public void setBiztypeId(String biztypeId) {
        this.biztypeId = biztypeId;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public int getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(int packageNum) {
        this.packageNum = packageNum;
    }

    public int getGeneratedType() {
        return generatedType;
    }

    public void setGeneratedType(int generatedType) {
        this.generatedType = generatedType;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public boolean ischange() {
        return ischange;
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

    public boolean getIschange() {
        return ischange;
    }

    public void setIschange(boolean ischange) {
        this.ischange = ischange;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUpExpressId() {
        return upExpressId;
    }

    public void setUpExpressId(String upExpressId) {
        this.upExpressId = upExpressId;
    }


    public String getRecipientsId() {
        return recipientsId;
    }

    public void setRecipientsId(String recipientsId) {
        this.recipientsId = recipientsId;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getEstimatedCost() {
        return estimatedCost;
    }

    public void setEstimatedCost(String estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Covers only the first nine declared fields; for a new instance it yields upExpressId='null',
     * goodsType='', remark='' and position=-1, and recipient, express, waybill, template and
     * send-type values never appear in it.
     */
    @Override
    public String toString() {
        return "MailSendInfoBean{" +
                "upExpressId='" + upExpressId + '\'' +
                ", recipientsId='" + recipientsId + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", weight='" + weight + '\'' +
                ", estimatedCost='" + estimatedCost + '\'' +
                ", actualPrice='" + actualPrice + '\'' +
                ", costPrice='" + costPrice + '\'' +
                ", remark='" + remark + '\'' +
                ", position=" + position +
                '}';
    }

}
