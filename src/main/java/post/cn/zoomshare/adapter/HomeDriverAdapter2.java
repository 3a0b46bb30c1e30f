/*
 * RecyclerView adapter for driver sorting batches that supports drag reordering through
 * ItemTouchHelperAdapter. convert fills the batch columns, applies the code "3" stored-count rule,
 * and shows a pickup badge when toTakeNum is non-zero. The drag callbacks scale the dragged row,
 * swap entries in mDatas and notify the registered OnOrderItemClickListener. Tapping the badge
 * passes the batch's postId to the same listener.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import post.cn.zoomshare.bean.DriverSendPackageBean;
import post.cn.zoomshare.views.ItemTouchHelperAdapter;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @describe 司机端数据适配器2
 */
public class HomeDriverAdapter2 extends BaseAdapter<DriverSendPackageBean.DataBean.ListBean> implements ItemTouchHelperAdapter {
    /**
     * Only "3" turns on the stored-count prefix. The value must be non-null, because convert calls
     * equals on it.
     */
    private String code;
    private OnOrderItemClickListener listener;

    public HomeDriverAdapter2(Context context, List<DriverSendPackageBean.DataBean.ListBean> mDatas, int layoutId,String code) {
        super(context, mDatas, layoutId);
        this.code = code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, DriverSendPackageBean.DataBean.ListBean bean, int position) {
        holder.setText(R.id.yzbh, bean.getPostnumber());
        holder.setText(R.id.fjdh, bean.getNumber());
        holder.setText(R.id.fjtime, bean.getCreatetime());
        holder.setText(R.id.name, bean.getPostname());
        holder.setText(R.id.bgsl, bean.getPtaways());

        String notptaways = bean.getNotptaways();
        String ptaways = bean.getPtaways();

        //code为3时计算是否显示未入库件数
        if (code.equals("3")) {
            //未入库件数不为0且与包裹数相等时不显示
            if ("0".equals(notptaways) || !notptaways.equals(ptaways)) {
                // Reached when notptaways equals "0" or differs from ptaways; for example 3 and 8
                // give "3" then "/8". A null notptaways throws in the equals call.
                holder.getView(R.id.rksl).setVisibility(View.VISIBLE);
                holder.setText(R.id.rksl, bean.getNotptaways());
                holder.setText(R.id.bgsl, "/" + bean.getPtaways());
            } else {
                holder.getView(R.id.rksl).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.rksl).setVisibility(View.GONE);
        }

        int toTakeNum = bean.getToTakeNum(); //需要去取的包裹数量

        // A zero count hides the badge. Visibility is set both ways so recycled holders don't keep
        // a previous row's badge.
        if (toTakeNum == 0) {
            holder.getView(R.id.ll_send).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_send).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_send_count,toTakeNum+"");
        }

        // The listener is attached even when the badge is GONE, which receives no taps. The bean
        // captured at this bind makes the postId match the current row.
        holder.getView(R.id.ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.goSend(bean.getPostId());
                }
            }
        });
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Positions come from the holders' current adapter positions, so they reflect earlier
        // moves in the same drag.
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();


        //两个位置都在数据范围内时才交换
        if (fromPosition < mDatas.size() && toPosition < mDatas.size()) {

            //交换位置
            Collections.swap(mDatas, fromPosition, toPosition);
            //刷新适配器
            notifyItemMoved(fromPosition, toPosition);

            // The listener hears about the new order only when a swap actually happened.
            if (listener != null) {
                listener.updateDistrSort();
            }
        }
        // The scale is reset after every move call, so the enlargement from onItemSelect ends at
        // the first swap attempt.
        onItemClear(srcHolder);
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder srcHolder) {
        //选中的时候放大
        srcHolder.itemView.setScaleX(1.2f);
        srcHolder.itemView.setScaleY(1.2f);

    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder srcHolder) {
        //恢复大小
        srcHolder.itemView.setScaleX(1.0f);
        srcHolder.itemView.setScaleY(1.0f);
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks: updateDistrSort runs after each successful swap, and goSend receives the
     * postId from a badge tap.
     */
    public interface OnOrderItemClickListener {
        void updateDistrSort();

        void goSend(String postId);
    }

    /**
     * Swipe dismissal is accepted but does nothing, so this adapter removes no rows on swipe.
     */
    @Override
    public void onItemDissmiss(RecyclerView.ViewHolder viewHolder) {

    }
}
