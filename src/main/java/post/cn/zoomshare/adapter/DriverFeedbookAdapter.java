/*
 * Turns feedback beans into list rows that show the issue type, the description, the creation time
 * and a reply-state tip. The state string selects one of three combinations of text, colour and
 * background for the tip views.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.FeedbackListBean;
import post.cn.zoomshare.zoomsharepost.R;

//驿站端  反馈列表的适配器
public class DriverFeedbookAdapter extends BaseAdapter<FeedbackListBean.DataBean.FeedbacksBean> {

    public DriverFeedbookAdapter(Context context, List<FeedbackListBean.DataBean.FeedbacksBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, FeedbackListBean.DataBean.FeedbacksBean bean, int position) {

        // Null values are joined into the text as the word "null".
        holder.setText(R.id.tv_type, "反馈问题：" + bean.getFeedbackType());
        holder.setText(R.id.tv_content, "问题描述：" + bean.getSubmitContent());

        /**反馈状态（2@新回复 1@已回复 0@未回复）*/
        String state = bean.getFeedbackStatus();
        // Each branch sets the same three things: the tip text colour, the tip text and the tv_tip
        // background drawable. A state other than "2", "1" or "0", or null, sets none of them, so
        // those views keep whatever they showed before.
        if ("2".equals(state)) {
            holder.setTextColor(R.id.tv_new_tip, Color.parseColor("#6DD400"));
            holder.setText(R.id.tv_new_tip, "新回复 >");
            holder.setBackgroundResource(R.id.tv_tip, R.drawable.bg_round_feedbook2);
        } else if ("1".equals(state)) {
            holder.setTextColor(R.id.tv_new_tip, Color.parseColor("#268BFF"));
            holder.setText(R.id.tv_new_tip, "已回复 >");
            holder.setBackgroundResource(R.id.tv_tip, R.drawable.bg_round_feedbook1);
        } else if ("0".equals(state)) {
            holder.setTextColor(R.id.tv_new_tip, Color.parseColor("#666666"));
            holder.setText(R.id.tv_new_tip, "未回复 >");
            holder.setBackgroundResource(R.id.tv_tip, R.drawable.bg_round_feedbook3);
        }

        holder.setText(R.id.tv_time, "反馈时间: "+bean.getCreateTime());

    }
}
