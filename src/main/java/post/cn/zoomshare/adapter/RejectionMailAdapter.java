/*
 * Binds rejection applications: waybill number, a status label and color chosen from the apply
 * state, courier name and creation time.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.RejectionInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RejectionMailAdapter extends BaseAdapter<RejectionInfoBean> {
    public RejectionMailAdapter(Context mContext, List<RejectionInfoBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, RejectionInfoBean infoBean, int position) {
        holder.setText(R.id.tv_name, infoBean.getNumbers());
        // States 0 to 3 map to pending review, reviewed, rejected and cancelled, each with its own
        // text color. Any other value sets neither text nor color, so a reused row keeps what it
        // last showed.
        if (infoBean.getApplyState() == 0) {
            holder.setText(R.id.tv_status, "待审核");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F94144"));
        } else if (infoBean.getApplyState() == 1) {
            holder.setText(R.id.tv_status, "已审核");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#597EF7"));
        } else if (infoBean.getApplyState() == 2) {
            holder.setText(R.id.tv_status, "已拒收");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FA8C16"));
        } else if (infoBean.getApplyState() == 3) {
            holder.setText(R.id.tv_status, "已取消");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#8C8C8C"));
        }
        holder.setText(R.id.tv_company, infoBean.getExpressName());
        holder.setText(R.id.tv_time, infoBean.getCreateTime());
    }
}
