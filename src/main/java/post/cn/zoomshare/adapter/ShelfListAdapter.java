/*
 * Shows shelf floors with their current stock and maximum package count, plus a selection icon for
 * each row. A tap on the select area is reported to an OnActionListener by position. A floor whose
 * stock equals its maximum gets the no-select icon and cannot be tapped. Other floors show the
 * selected or unselected icon according to the bean's select flag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.FloorInStockListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ShelfListAdapter extends BaseAdapter<FloorInStockListBean> {

    private OnActionListener listener;

    public ShelfListAdapter(Context context, List<FloorInStockListBean> list,
                            int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, FloorInStockListBean bean, final int position) {
        holder.setText(R.id.tv_shelf_num, bean.getSelfNum());
        holder.setText(R.id.tv_floor_num, bean.getFloorNum());
        holder.setText(R.id.tv_floorStock, bean.getFloorStock() + "");
        holder.setText(R.id.tv_max_num, bean.getMaxFloorPackages() + "");

        // For example, stock 30 with a maximum of 30 disables selection, while 29 of 30 keeps it
        // active.
        if (bean.getFloorStock() == bean.getMaxFloorPackages()) {
            holder.getView(R.id.ll_select).setClickable(false);
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_noselect);
        } else {
            holder.getView(R.id.ll_select).setClickable(true);
            if (bean.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select_red);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
        }


        // The position is stored in the tag and compared at click time, so the callback fires only
        // while the view still carries the position it was bound for.
        holder.getView(R.id.ll_select).setTag(position);
        holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position
                        == (int) holder.getView(R.id.ll_select).getTag()) {
                    if (listener != null) {
                        listener.onAction(position);
                    }
                }
            }
        });
        // setOnClickListener makes a view clickable again, so the full-floor rule is reapplied
        // after the listener is attached.
        holder.getView(R.id.ll_select).setClickable(bean.getFloorStock() != bean.getMaxFloorPackages());
    }
    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onAction(int position);
    }
}
