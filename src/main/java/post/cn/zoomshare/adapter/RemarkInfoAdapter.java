/*
 * Binds each parcel remark row: the remark text after a fixed "remark content:" label, the time it
 * was made, and the user who made it.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.RemarkInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RemarkInfoAdapter extends BaseAdapter<RemarkInfoBean.DataBean.PtawayRemarkListBean> {
    public RemarkInfoAdapter(Context mContext, List<RemarkInfoBean.DataBean.PtawayRemarkListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, RemarkInfoBean.DataBean.PtawayRemarkListBean recordsBean, int position) {
        // The label and text are concatenated, so a null remark appears as the word "null".
        holder.setText(R.id.tv_content, "备注内容：" + recordsBean.getWaybillRemark());
        holder.setText(R.id.tv_time, recordsBean.getRemarkTime());
        holder.setText(R.id.tv_name, recordsBean.getRemarkUserName());
    }
}
