/*
 * Mutable date entry with a date, a dateStr and a select flag, each set through its own setter.
 */
package post.cn.zoomshare.bean;

public class CheckWorkDateBean {
    private String date;
    private String dateStr;
    /**
     * Starts false until setSelect changes it.
     */
    private boolean select;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
