/*
 * Binds the parcels of one handover into detail rows through convert, showing tracking numbers,
 * linker names and earnings, and marks returned items.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.HandoverDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class HandoverDetailAdapter extends BaseAdapter<HandoverDetailBean.DataBean.PostHandoverInfoBean.HandoverPtawayListBean> {

    public HandoverDetailAdapter(Context context, List<HandoverDetailBean.DataBean.PostHandoverInfoBean.HandoverPtawayListBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, HandoverDetailBean.DataBean.PostHandoverInfoBean.HandoverPtawayListBean bean, int position) {
        holder.setText(R.id.tv_order_num, bean.getNumbers());
        // A null or empty linker shows "-" so the name column never appears blank.
        if (TextUtils.isEmpty(bean.getLinker())) {
            holder.setText(R.id.tv_name, "-");
        } else {
            holder.setText(R.id.tv_name, bean.getLinker());
        }

        holder.setText(R.id.tv_money, bean.getEarnings());

        // Only the exact string "1" shows the return marker; null or any other value hides it. The
        // explicit GONE also resets a recycled row that showed the marker before.
        if ("1".equals(bean.getGoBack())) {
            holder.getView(R.id.tv_return).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_return).setVisibility(View.GONE);
        }
    }
}
