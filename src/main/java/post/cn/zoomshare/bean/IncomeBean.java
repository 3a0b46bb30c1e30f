/*
 * Pairs a date label with an income amount and orders entries by amount alone, so sorting a list
 * puts the lowest income first.
 */
package post.cn.zoomshare.bean;

import com.google.gson.annotations.SerializedName;

public class IncomeBean implements Comparable<IncomeBean> {

    /**
     * Gson fills groupDate from either the groupDate or the dateValue key, and writes it back as
     * groupDate.
     */
    @SerializedName(value = "groupDate", alternate = "dateValue")
    private String groupDate;    //时间
    @SerializedName(value = "sendIncome", alternate = "dateIncome")
    private double sendIncome;//收益

    public String getGroupDate() {
        return groupDate;
    }

    public void setGroupDate(String groupDate) {
        this.groupDate = groupDate;
    }

    public double getSendIncome() {
        return sendIncome;
    }

    public void setSendIncome(double sendIncome) {
        this.sendIncome = sendIncome;
    }

    /**
     * The only declared constructor takes both values, so new IncomeBean() does not compile.
     */
    public IncomeBean(String groupDate, double sendIncome) {
        this.groupDate = groupDate;
        this.sendIncome = sendIncome;
    }

    /**
     * Ties compare as 0 whatever the dates; for example, 12.5 against 30.0 gives a negative
     * result.
     */
    @Override
    public int compareTo(IncomeBean o) {
        return Double.compare(this.sendIncome, o.sendIncome);
    }
}
