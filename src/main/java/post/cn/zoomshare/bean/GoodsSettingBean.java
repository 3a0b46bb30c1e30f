/*
 * Unlike the reply wrappers beside it, this is a flat, mutable holder: each of its four fields has
 * a plain getter and setter, with no validation.
 */
package post.cn.zoomshare.bean;

public class GoodsSettingBean {
    private String date;
    /**
     * Both int fields start at 0, and the setters accept any int, negatives included.
     */
    private int maxFloor;
    private int maxFloorPackages;
    private String selfNum;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getMaxFloor() {
        return maxFloor;
    }

    public void setMaxFloor(int maxFloor) {
        this.maxFloor = maxFloor;
    }

    public int getMaxFloorPackages() {
        return maxFloorPackages;
    }

    public void setMaxFloorPackages(int maxFloorPackages) {
        this.maxFloorPackages = maxFloorPackages;
    }

    public String getSelfNum() {
        return selfNum;
    }

    public void setSelfNum(String selfNum) {
        this.selfNum = selfNum;
    }
}
