package post.cn.zoomshare.bean;

/**
 * Setters store values exactly as given. Nothing here keeps floorStock within maxFloorPackages or
 * rejects negative counts.
 */
public class FloorInStockListBean {
    private String floorId;
    /**
     * A primitive int, so an unset count reads as 0.
     */
    private int floorStock;
    private String floorNum;
    private int maxFloorPackages;
    private String barCodeId;
    private String selfNum;
    /**
     * Defaults to false. The JavaBeans property name is "select".
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getFloorStock() {
        return floorStock;
    }

    public void setFloorStock(int floorStock) {
        this.floorStock = floorStock;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public int getMaxFloorPackages() {
        return maxFloorPackages;
    }

    public void setMaxFloorPackages(int maxFloorPackages) {
        this.maxFloorPackages = maxFloorPackages;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getBarCodeId() {
        return barCodeId;
    }

    public void setBarCodeId(String barCodeId) {
        this.barCodeId = barCodeId;
    }

    public String getSelfNum() {
        return selfNum;
    }

    public void setSelfNum(String selfNum) {
        this.selfNum = selfNum;
    }
}
