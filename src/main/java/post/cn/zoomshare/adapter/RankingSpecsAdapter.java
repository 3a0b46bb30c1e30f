/*
 * Binds each specs income entry to a ranking row. The row shows the specs name, the income rate
 * with a percent sign, the income amount, and a progress bar that displays the rate out of 100.
 * The base adapter drives this binding through convert.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.widget.ProgressBar;

import java.util.List;

import post.cn.zoomshare.bean.SpecsIncomeBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RankingSpecsAdapter extends BaseAdapter<SpecsIncomeBean.DataBean.SpecsListBean> {
    private double sendSumIncome;

    public void setSendSumIncome(double sendSumIncome) {
        this.sendSumIncome = sendSumIncome;
    }

    public RankingSpecsAdapter(Context mContext, List<SpecsIncomeBean.DataBean.SpecsListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, SpecsIncomeBean.DataBean.SpecsListBean infoBean, int position) {
        holder.setText(R.id.tv_company, infoBean.getSpecsName());
        holder.setText(R.id.tv_num, infoBean.getIncomeRate() + "%");
        // After the amount is set, the bar's max is fixed at 100 and the rate string is parsed and
        // truncated to an int, so "37.8" fills 37 of 100. Non-numeric rate text makes parseDouble
        // throw.
        holder.setText(R.id.tv_money, infoBean.getSpecsIncome());
        ((ProgressBar) holder.getView(R.id.pb_debt_one)).setMax(100);
        ((ProgressBar) holder.getView(R.id.pb_debt_one)).setProgress((int) Double.parseDouble(infoBean.getIncomeRate()));
    }
}
