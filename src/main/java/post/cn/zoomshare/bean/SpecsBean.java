/*
 * Holds a single specsName String with a getter and setter, and the value is null until it is set.
 */
package post.cn.zoomshare.bean;

public class SpecsBean {

    private String specsName;

    public String getSpecsName() {
        return specsName;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }
}
