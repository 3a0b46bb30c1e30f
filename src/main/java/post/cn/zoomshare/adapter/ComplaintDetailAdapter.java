/*
 * Lists a complaint's handling history, one row per result record. Each row shows the record time,
 * the handler and the result text, copied straight from the item without formatting.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.ComplaintDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ComplaintDetailAdapter extends BaseAdapter<ComplaintDetailBean.DataBean.ComplainResultListBean> {

    public ComplaintDetailAdapter(Context mContext, List<ComplaintDetailBean.DataBean.ComplainResultListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ComplaintDetailBean.DataBean.ComplainResultListBean item, int position) {

        holder.setText(R.id.tv_time, item.getRecordTime());
        holder.setText(R.id.tv_name, item.getHandleUser());
        holder.setText(R.id.tv_remark, item.getHandleResult());

    }
}
