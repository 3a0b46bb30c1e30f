/*
 * Write-only holder of four strings. It has setters but no getters, so outside the class the
 * values can only be read by reflection.
 */
package post.cn.zoomshare.bean;

public class ScanOutInBean {
    private String sendId;
    private String waybillNo;
    private String waybillType;
    private String weight;

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setWaybillNo(String waybillNo) {
        this.waybillNo = waybillNo;
    }

    public void setWaybillType(String waybillType) {
        this.waybillType = waybillType;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
