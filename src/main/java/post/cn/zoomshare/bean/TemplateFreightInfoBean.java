/*
 * Holds one freight rule of a template as a flat mutable object: the rule and template ids, a
 * section parameter, a start and an end weight each with an int flag beside it, a base freight, an
 * increase weight and a deletion marker. All fields are read and written through pass-through
 * getters and setters. TemplateInfoBean.DataEntity keeps a list of these.
 */
package post.cn.zoomshare.bean;

public class TemplateFreightInfoBean {
    private String freightId;
    private String templateId;
    private String sectionParam;
    /**
     * Weights and freight amounts are strings, so comparing a weight with startKilogram or
     * endKilogram needs a parse of each bound.
     */
    private String startKilogram;
    /**
     * The two boundary flags are ints that read 0 when never set, while isDel is a String that
     * reads null, so an absent value looks different for the two kinds.
     */
    private int isStartContain;
    private String endKilogram;
    private int isEndContain;
    private String basedFreight;
    private String increaseWeight;
    private String isDel;

    public String getFreightId() {
        return freightId;
    }

    public void setFreightId(String freightId) {
        this.freightId = freightId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSectionParam() {
        return sectionParam;
    }

    public void setSectionParam(String sectionParam) {
        this.sectionParam = sectionParam;
    }

    public String getStartKilogram() {
        return startKilogram;
    }

    public void setStartKilogram(String startKilogram) {
        this.startKilogram = startKilogram;
    }

    public int getIsStartContain() {
        return isStartContain;
    }

    public void setIsStartContain(int isStartContain) {
        this.isStartContain = isStartContain;
    }

    public String getEndKilogram() {
        return endKilogram;
    }

    public void setEndKilogram(String endKilogram) {
        this.endKilogram = endKilogram;
    }

    public int getIsEndContain() {
        return isEndContain;
    }

    public void setIsEndContain(int isEndContain) {
        this.isEndContain = isEndContain;
    }

    public String getBasedFreight() {
        return basedFreight;
    }

    public void setBasedFreight(String basedFreight) {
        this.basedFreight = basedFreight;
    }

    public String getIncreaseWeight() {
        return increaseWeight;
    }

    public void setIncreaseWeight(String increaseWeight) {
        this.increaseWeight = increaseWeight;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }
}
