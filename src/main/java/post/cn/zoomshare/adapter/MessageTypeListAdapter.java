/*
 * Binds each SMS package item to its price, text and quantity views through the generic
 * BaseAdapter's convert callback.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class MessageTypeListAdapter extends BaseAdapter<SmsListBean.DataBean.ListBean> {

    public MessageTypeListAdapter(Context mContext, List<SmsListBean.DataBean.ListBean> mDatas, int layoutID) {
        super(mContext, mDatas, layoutID);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, SmsListBean.DataBean.ListBean data, int position) {
        // The concatenations turn each value into a string; a null field is shown as the text
        // "null".
        holder.setText(R.id.tv_money,"¥"+data.getMoney());
        holder.setText(R.id.tv_message,""+data.getActiveWriting());
        holder.setText(R.id.tv_num,""+data.getQuantity());
    }

}
