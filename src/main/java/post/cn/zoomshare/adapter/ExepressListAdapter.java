/*
 * Shows one courier choice per row and marks the selected one. The name goes into tv_name, and the
 * item's select flag switches that same view between a red text-and-outline style and a gray one.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   快递列表
 */
public class ExepressListAdapter extends BaseAdapter<ExpressListBean.DataBean.FreightTemplateListBean> {



    public ExepressListAdapter(Context mContext, List<ExpressListBean.DataBean.FreightTemplateListBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ExpressListBean.DataBean.FreightTemplateListBean itemBean, int itemPosition) {
        holder.setText(R.id.tv_name, itemBean.getExpressName());

        // Both branches set the color and the background, so toggling isSelect and rebinding fully
        // switches the look either way.
        if (itemBean.isSelect()) {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#F5222D"));
            holder.setBackgroundResource(R.id.tv_name, R.drawable.bg_round_stroke_30_red);
        } else {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#545454"));
            holder.setBackgroundResource(R.id.tv_name, R.drawable.bg_round_stroke_30_gray);
        }
    }




}
