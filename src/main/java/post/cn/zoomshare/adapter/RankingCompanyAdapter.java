/*
 * Lists express companies in a ranking. Each row shows the company logo, name, its share as a
 * percentage, its send income, and a progress bar of that income against the total set through
 * setSendSumIncome.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;

import java.util.List;

import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 排行榜默认
 *
 */
public class RankingCompanyAdapter extends BaseAdapter<StatisticsSendDataBean.DataBean.ExpressDataBean> {

    public RankingCompanyAdapter(Context context, List<StatisticsSendDataBean.DataBean.ExpressDataBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
    }
    /**
     * Used as the progress bar maximum; it stays 0.0 until setSendSumIncome is called before rows
     * are bound.
     */
    private double sendSumIncome;

    public void setSendSumIncome(double sendSumIncome){
        this.sendSumIncome = sendSumIncome;
    }
    @Override
    protected void convert(Context context, BaseViewHolder holder, StatisticsSendDataBean.DataBean.ExpressDataBean unit, int position) {
        // The logo comes from the first send record, prefixed with the "ftpPath" preference. With
        // no records, the default image is shown.
        if (unit.getSendData() != null && unit.getSendData().size() > 0) {
            GlideUtils.loadImage(context, SpUtils.getString(context, "ftpPath", "") + unit.getSendData().get(0).getExpressLogo(), R.drawable.ic_launcher, (ImageView) holder.getView(R.id.iv_pic));
        } else {
            // Clears any pending Glide load on the view before setting the default icon, so an
            // earlier request for a recycled row cannot replace it.
            Glide.with(context).clear((ImageView) holder.getView(R.id.iv_pic));
            ((ImageView) holder.getView(R.id.iv_pic)).setImageResource(R.drawable.ic_launcher);
        }
        holder.setText(R.id.tv_company,unit.getExpressName());
        holder.setText(R.id.tv_num,unit.getProportion()+"%");
        // The income is shown as text, then parsed for the bar, and both bar values are cut to
        // int: a total of 250.9 and an income of "40.7" give max 250 and progress 40. Income text
        // that is not a number throws when parsed.
        holder.setText(R.id.tv_money,unit.getSendIncome());
        
        ((ProgressBar)holder.getView(R.id.pb_debt_one)).setMax((int)sendSumIncome);
        ((ProgressBar)holder.getView(R.id.pb_debt_one)).setProgress((int)Double.parseDouble(unit.getSendIncome()));

    }
}
