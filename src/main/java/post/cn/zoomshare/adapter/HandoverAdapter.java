/*
 * Binds handover list rows through BaseAdapter's convert hook, writing each entry's number,
 * ptaways value and launch time into three text views. No click handling or state lives here.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.HandoverListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class HandoverAdapter extends BaseAdapter<HandoverListBean.DataBean.ListBeanX.ListBean> {
    public HandoverAdapter(Context context, List<HandoverListBean.DataBean.ListBeanX.ListBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, HandoverListBean.DataBean.ListBeanX.ListBean bean, int position) {
        holder.setText(R.id.tv_name, bean.getNumber());
        holder.setText(R.id.tv_company, bean.getPtaways());
        holder.setText(R.id.tv_time, bean.getLaunchTime());
    }
}
