/*
 * Lists one business type per row with its estimated starting price and highlights the selected
 * entry. The select flag chooses between two matching sets of outline and bottom backgrounds, text
 * colors and icon.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.ExpressEstimatedCostBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   费用列表
 */
public class ExpressCostAdapter extends BaseAdapter<ExpressEstimatedCostBean.DataBean.TemplateResultBean> {



    public ExpressCostAdapter(Context mContext, List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ExpressEstimatedCostBean.DataBean.TemplateResultBean itemBean, int itemPosition) {
        holder.setText(R.id.tv_name, itemBean.getBiztypeName());

        // The selected and plain branches touch the same six views and differ only in drawables
        // and colors, so the row's appearance follows isSelect alone.
        if (itemBean.isSelect()) {

            holder.setBackgroundResource(R.id.ll_bg_stroke, R.drawable.bg_gray_stroke_bfbfbf_3_select);
            holder.setBackgroundResource(R.id.ll_bg_bottom, R.drawable.bg_gray_bottom_bfbfbf_3_select);
            // The price string is built the same way in both branches: a cost of 12 yields "¥12起",
            // with the prefix and suffix wrapping whatever getEstimatedCost returns.
            holder.setText(R.id.tv_price, "¥" + itemBean.getEstimatedCost() + "起");
            holder.setTextColor(R.id.tv_price, Color.parseColor("#FFD666"));
            holder.setTextColor(R.id.tv_name, Color.parseColor("#E13C39"));
            holder.setImageResource(R.id.iv_yw, R.drawable.icon_mail_ywlx);
        } else {
            holder.setBackgroundResource(R.id.ll_bg_stroke, R.drawable.bg_gray_stroke_bfbfbf_3);
            holder.setBackgroundResource(R.id.ll_bg_bottom, R.drawable.bg_gray_bottom_bfbfbf_3);
            holder.setText(R.id.tv_price, "¥" + itemBean.getEstimatedCost() + "起");
            holder.setTextColor(R.id.tv_price, Color.parseColor("#FFFFFF"));
            holder.setTextColor(R.id.tv_name, Color.parseColor("#BFBFBF"));
            holder.setImageResource(R.id.iv_yw, R.drawable.icon_mail_ywlx_gray);

        }
    }




}
