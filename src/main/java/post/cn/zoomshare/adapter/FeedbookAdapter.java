/*
 * Shows one feedback entry per row: the type, the submitted content and the time as labelled text.
 * A marker is shown only for entries whose status is "2".
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.FeedbackListBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   意见反馈
 */
public class FeedbookAdapter extends BaseAdapter<FeedbackListBean.DataBean.FeedbacksBean> {

    public FeedbookAdapter(Context mContext, List<FeedbackListBean.DataBean.FeedbacksBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, FeedbackListBean.DataBean.FeedbacksBean itemBean, int itemPosition) {
        // A null type prints three dashes after the label instead of the word null.
        holder.setText(R.id.tv_type,itemBean.getFeedbackType() == null?"反馈类型：---":"反馈类型：" + itemBean.getFeedbackType());
        holder.setText(R.id.tv_content,"反馈内容：" + itemBean.getSubmitContent());
        // Calling equals on the literal means a null status simply hides the marker rather than
        // throwing.
        if ("2".equals(itemBean.getFeedbackStatus())){
            holder.getView(R.id.tv_new_tip).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.tv_new_tip).setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_time,itemBean.getCreateTime());


    }




}
