/*
 * Binds the notification records of a parcel: channel, send time and response code, with a divider
 * under every row except the last.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.InnerPackageDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RetentionRecodeAdapter extends BaseAdapter<InnerPackageDetailBean.DataBean.ListBean> {
    public RetentionRecodeAdapter(Context mContext, List<InnerPackageDetailBean.DataBean.ListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, InnerPackageDetailBean.DataBean.ListBean postOutStreamBean, int position) {
        // A msgType of 1 is labelled as a WeChat notice, and every other value as SMS.
        if (postOutStreamBean.getMsgType() == 1) {
            holder.setText(R.id.msgType, "微信通知");
        } else {
            holder.setText(R.id.msgType, "短信通知");
        }
        holder.setText(R.id.time, postOutStreamBean.getSendtime() );
        holder.setText(R.id.is_succeed, postOutStreamBean.getResponsecode());
        // mDatas is the base adapter's list. With 3 records, only position 2 hides the divider.
        if (position == mDatas.size() - 1) {
            holder.getView(R.id.view_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }
    }
}
