/*
 * Marker for a highlighted point of the income chart. The entry's x indexes two income lists, the
 * current period and the one before. Each line shows a label chosen by dateType, the bean's date
 * and its send income in yuan.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

import post.cn.zoomshare.bean.IncomeBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 折线图选中点的提示框：同时显示本期和上期同一位置的收益
 */
public class CustomMarkerView extends MarkerView {
    private final TextView tvCurrent;
    private final TextView tvBefore;
    private List<IncomeBean> dataList;
    private List<IncomeBean> oldDataList;
    /**
     * Selects the label pair: 0 is today and yesterday, 1 this month and last, 2 this year and
     * last; any other value falls back to 0.
     */
    private int dateType;//0日，1月，2年

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvCurrent = (TextView) findViewById(R.id.tv_marker_current);
        tvBefore = (TextView) findViewById(R.id.tv_marker_before);
    }

    public void setDataList(List<IncomeBean> dataList, List<IncomeBean> oldDataList) {
        this.dataList = dataList;
        this.oldDataList = oldDataList;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int i = (int) e.getX();
        String[][] labels = {{"今日", "昨日"}, {"本月", "上月"}, {"本年", "去年"}};
        String[] label = labels[dateType >= 0 && dateType < 3 ? dateType : 0];
        tvCurrent.setText(line(label[0], dataList, i));
        tvBefore.setText(line(label[1], oldDataList, i));
        super.refreshContent(e, highlight);
    }

    private static String line(String label, List<IncomeBean> list, int i) {
        // A missing list or an index past its end shows the label with "--", so the earlier period
        // may hold fewer points than the current one.
        if (list == null || i < 0 || i >= list.size()) {
            return label + "：--";
        }
        IncomeBean bean = list.get(i);
        return label + " " + bean.getGroupDate() + "：" + bean.getSendIncome() + "元";
    }
}
