/*
 * Mutable carrier for one send record, covering sender, recipient, waybill, goods type, weight and
 * price details plus the owning user id and ids of related records. Every field is a String with a
 * plain getter and setter, so callers build it field by field. No method checks, converts or
 * relates the values to one another.
 */
package post.cn.zoomshare.bean;

public class UpdateSendInfoBean {
    /**
     * Each field starts as null, and its getter returns null until the matching setter runs; no
     * setter trims, validates or rejects an empty or malformed argument.
     */
    private String userId;
    /**
     * actualPrice, costPrice and estimatedCost are text, so a caller that compares or adds them
     * must parse each one first, e.g. "12.50" and "3" become 12.5 and 3 before summing to 15.5.
     */
    private String actualPrice;
    private String costPrice;
    private String estimatedCost;
    private String generatedType;
    private String goodsType;
    /**
     * The recipient fields are set independently; nothing keeps recipientsId, name, phone and
     * address describing the same party, so a caller that changes one must update the others
     * itself.
     */
    private String recipientsAddress;
    private String recipientsId;
    private String recipientsName;
    private String recipientsPhone;
    private String remark;
    private String sendId;
    /**
     * The sender group matches the recipient group field for field, with the same lack of
     * cross-checks between id, name, phone and address.
     */
    private String senderAddress;
    private String senderId;
    private String senderName;
    private String senderPhone;
    private String upExpressId;
    /**
     * waybillNo and sendId are opaque strings here; any format rule for them lives with whoever
     * fills this object.
     */
    private String waybillNo;
    /**
     * weight is text with no unit or numeric range enforced; a caller doing arithmetic must parse
     * it, as with the prices.
     */
    private String weight;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getEstimatedCost() {
        return estimatedCost;
    }

    public void setEstimatedCost(String estimatedCost) {
        this.estimatedCost = estimatedCost;
    }

    public String getGeneratedType() {
        return generatedType;
    }

    public void setGeneratedType(String generatedType) {
        this.generatedType = generatedType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getRecipientsAddress() {
        return recipientsAddress;
    }

    public void setRecipientsAddress(String recipientsAddress) {
        this.recipientsAddress = recipientsAddress;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public String getUpExpressId() {
        return upExpressId;
    }

    public void setUpExpressId(String upExpressId) {
        this.upExpressId = upExpressId;
    }

    public String getWaybillNo() {
        return waybillNo;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
