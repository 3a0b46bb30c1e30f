/*
 * Renders a strip of check-in dates. The selected date is marked by an indicator view and blue
 * text. The generic BaseAdapter calls convert for each date bean.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.CheckWorkDateBean;
import post.cn.zoomshare.zoomsharepost.R;

public class CheckWorkDatetdapter extends BaseAdapter<CheckWorkDateBean> {

    private OnItemInfoClickListener listener;

    public CheckWorkDatetdapter(Context context, List<CheckWorkDateBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, CheckWorkDateBean item, int position) {
        // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected cells
        // keep the same height.
        if (item.isSelect()) {
            holder.getView(R.id.view_today).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tv_today, Color.parseColor("#0096FF"));

        } else {
            holder.getView(R.id.view_today).setVisibility(View.INVISIBLE);
            holder.setTextColor(R.id.tv_today, Color.parseColor("#333333"));
        }
        holder.setText(R.id.tv_today, item.getDateStr());
    }


    /**
     * Stores the callback in the listener field.
     */
    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {

        void itemClick(int index);
    }
}
