/*
 * A fully mutable point with a title, a description, two string flags and a coordinate pair. Every
 * field has a getter and setter.
 */
package post.cn.zoomshare.bean;

public class PointBean {
    /**
     * isDispatch and isPickUp are strings, not booleans. Callers must compare their text, and
     * either may be null.
     */
    private String isDispatch;
    private String isPickUp;
    private String title;
    private String des;
    /**
     * lat and lng are doubles that start at 0.0. An unset point therefore reads as coordinates 0,0
     * rather than as missing.
     */
    private double lat;
    private double lng;

    public String getIsDispatch() {
        return isDispatch;
    }

    public void setIsDispatch(String isDispatch) {
        this.isDispatch = isDispatch;
    }

    public String getIsPickUp() {
        return isPickUp;
    }

    public void setIsPickUp(String isPickUp) {
        this.isPickUp = isPickUp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
