/*
 * Lists send statistics by send type. sendType "0" to "3" picks the label and icon, the proportion
 * is shown with a percent sign, and a progress bar compares the type's income with the total. The
 * total comes from setSendSumIncome, which should be called before rows bind; otherwise the bar's
 * maximum stays 0.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import java.util.List;

import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ClassifiedListAdapter extends BaseAdapter<StatisticsSendDataBean.DataBean.TypeDataBean> {
    /**
     * The total income used as every row's progress maximum. It defaults to 0.0 until it is set.
     */
    private double sendSumIncome;

    public void setSendSumIncome(double sendSumIncome) {
        this.sendSumIncome = sendSumIncome;
    }

    public ClassifiedListAdapter(Context context, List<StatisticsSendDataBean.DataBean.TypeDataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, StatisticsSendDataBean.DataBean.TypeDataBean bean, int position) {
        // A sendType outside "0" to "3" leaves the label and icon as the reused view last had
        // them.
        if ("0".equals(bean.getSendType())) {
            holder.setText(R.id.tv_company, "常规寄");
            holder.setImageResource(R.id.iv_pic, R.drawable.icon_class_1);
        } else if ("1".equals(bean.getSendType())) {
            holder.setText(R.id.tv_company, "生鲜寄");
            holder.setImageResource(R.id.iv_pic, R.drawable.icon_class_4);
        } else if ("2".equals(bean.getSendType())) {
            holder.setText(R.id.tv_company, "冷链寄");
            holder.setImageResource(R.id.iv_pic, R.drawable.icon_class_3);
        } else if ("3".equals(bean.getSendType())) {
            holder.setText(R.id.tv_company, "同城寄");
            holder.setImageResource(R.id.iv_pic, R.drawable.icon_class_2);
        }
        holder.setText(R.id.tv_num, bean.getProportion() + "%");
        ((ProgressBar) holder.getView(R.id.pb_debt_one)).setMax((int) sendSumIncome);
        ((ProgressBar) holder.getView(R.id.pb_debt_one)).setProgress((int) bean.getSendIncome());
        holder.setText(R.id.tv_money, bean.getSendIncome() + "");
    }
}
