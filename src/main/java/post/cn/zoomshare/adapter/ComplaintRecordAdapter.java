/*
 * Lists linked complaint questions with creation time, complaint type and a status badge whose
 * text, text colour and rounded background follow the handling state.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.ComplaintRecordBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ComplaintRecordAdapter extends BaseAdapter<ComplaintRecordBean.DataBean.LinkedQuestionListBean> {

    public ComplaintRecordAdapter(Context mContext, List<ComplaintRecordBean.DataBean.LinkedQuestionListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ComplaintRecordBean.DataBean.LinkedQuestionListBean item, int position) {
        holder.setText(R.id.tv_time, item.getCreateTime());
        int status = item.getHandleState();
        // Each known state sets text, colour and background together. States 0 and 2 share the
        // pink background but differ in text colour. Any other state leaves the badge exactly as
        // the reused row had it.
        if (status == 0) {
            holder.setText(R.id.tv_status, "未处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#EE0A24"));
            holder.setBackgroundResource(R.id.tv_status, R.drawable.bg_round_pink_3);
        } else if (status == 1) {
            holder.setText(R.id.tv_status, "已处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#0A9396"));
            holder.setBackgroundResource(R.id.tv_status, R.drawable.bg_round_blue_less_3);
        } else if (status == 2) {
            holder.setText(R.id.tv_status, "已完结");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FA6400"));
            holder.setBackgroundResource(R.id.tv_status, R.drawable.bg_round_pink_3);
        }
        holder.setText(R.id.tv_type, item.getComplainType());

    }
}
