/*
 * Binds logistics steps into the generic layout-id based adapter: convert fills each row's time,
 * content and state text, and shows a null state as empty text.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class LogisticsRoutingAdapter3 extends BaseAdapter<LogisticsInfoBean> {
    public LogisticsRoutingAdapter3(Context context, List<LogisticsInfoBean> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, LogisticsInfoBean item, int position) {
        holder.setText(R.id.tv_time, item.getShippingTime());
        holder.setText(R.id.content, item.getContent());
        if (item.getState() != null) {
            holder.setText(R.id.state, item.getState());
        } else {
            holder.setText(R.id.state, "");
        }
        // Colors are set on every row, not only the first, so a reused view that showed row 0 in
        // "#536DFE" and black returns to "#979797" for later rows.
        if (position == 0) {
            holder.setTextColor(R.id.state, Color.parseColor("#536DFE"));
            holder.setTextColor(R.id.content, Color.parseColor("#000000"));
            holder.setTextColor(R.id.tv_time, Color.parseColor("#536DFE"));
        } else {
            holder.setTextColor(R.id.state, Color.parseColor("#979797"));
            holder.setTextColor(R.id.content, Color.parseColor("#979797"));
            holder.setTextColor(R.id.tv_time, Color.parseColor("#979797"));
        }
    }


}
