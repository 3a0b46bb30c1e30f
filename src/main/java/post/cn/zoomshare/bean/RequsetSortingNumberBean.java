/*
 * Holds three String values, ptawayId, numbers and specsName, each with a plain getter and setter
 * and no other behavior, and each null until set.
 */
package post.cn.zoomshare.bean;

public class RequsetSortingNumberBean {

    private String ptawayId;
    private String numbers;
    private String specsName;

    public String getPtawayId() {
        return ptawayId;
    }

    /**
     * The value is stored as given, and nothing here checks that it is non-empty.
     */
    public void setPtawayId(String ptawayId) {
        this.ptawayId = ptawayId;
    }

    public String getNumbers() {
        return numbers;
    }

    /**
     * numbers is a single String, so any list or count it carries stays unparsed here.
     */
    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public String getSpecsName() {
        return specsName;
    }

    public void setSpecsName(String specsName) {
        this.specsName = specsName;
    }
}
