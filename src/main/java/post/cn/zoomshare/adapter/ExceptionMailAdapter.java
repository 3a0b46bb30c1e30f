/*
 * Binds one exception-parcel record into a list row. The number, courier name and creation time go
 * straight into text views, and the integer post state is turned into a status label and a color.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.ExceptionInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 异常件
 */
public class ExceptionMailAdapter extends BaseAdapter<ExceptionInfoBean> {



    /**
     * Nothing is added to the base adapter here; the list and layout id pass straight through.
     */
    public ExceptionMailAdapter(Context mContext, List<ExceptionInfoBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ExceptionInfoBean itemBean, int itemPosition) {
        holder.setText(R.id.tv_name, itemBean.getNumbers());

        // States 0 to 4 each map to a fixed label and hex color. Any other value sets neither, so
        // tv_status keeps whatever text and color it already had.
        int postState = itemBean.getPostState();
        if (postState == 0) {
            holder.setText(R.id.tv_status, "未接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F94144"));
        } else if (postState == 1) {
            holder.setText(R.id.tv_status, "已接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#597EF7"));
        } else if (postState == 2) {
            holder.setText(R.id.tv_status, "已入库");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FA8C16"));
        } else if (postState == 3) {
            holder.setText(R.id.tv_status, "已出库");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#52C41A"));
        } else if (postState == 4) {
            holder.setText(R.id.tv_status, "已取消");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#8C8C8C"));
        }

        holder.setText(R.id.tv_company, itemBean.getExpressName());
        holder.setText(R.id.tv_time, itemBean.getCreateTime());
    }


}
