/*
 * Binds complaint questions, showing the number, company name, creation time and a status label
 * whose text and colour follow the handling state.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.QuestionInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ComplaintAdapter extends BaseAdapter<QuestionInfoBean.DataBean.ListBeanX.ListBean> {
    public ComplaintAdapter(Context mContext, List<QuestionInfoBean.DataBean.ListBeanX.ListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, QuestionInfoBean.DataBean.ListBeanX.ListBean item, int position) {

        holder.setText(R.id.tv_name, item.getNumbers());
        int status = item.getHandleState();
        // States 0, 1 and 2 map to 未处理, 已处理 and 已完结, each with its own text colour. Any other
        // value sets neither, so a reused row keeps the previous label and colour.
        if (status == 0) {
            holder.setText(R.id.tv_status, "未处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F94144"));
        } else if (status == 1) {
            holder.setText(R.id.tv_status, "已处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#597EF7"));

        } else if (status == 2) {
            holder.setText(R.id.tv_status, "已完结");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FA8C16"));

        }
        holder.setText(R.id.tv_company, item.getPname());

        holder.setText(R.id.tv_time, item.getCreateTime());

    }
}
