/*
 * Fills a missed-send information row with the waybill number, the courier name, the start time
 * and a colored status. The generic BaseAdapter calls convert for each item.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.MissSendBean;
import post.cn.zoomshare.zoomsharepost.R;

public class AdditionnalInfoAdapter extends BaseAdapter<MissSendBean.DataEntity.ListEntity> {

    public AdditionnalInfoAdapter(Context context, List<MissSendBean.DataEntity.ListEntity> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, MissSendBean.DataEntity.ListEntity item, int position) {

        holder.setText(R.id.tv_name, item.getNumbers());
        // State 0 is unprocessed (red), 1 is agreed (blue) and 2 is refused (orange). Any other
        // state sets no status text or color here.
        int state = item.getState();
        if (state == 0){
            holder.setText(R.id.tv_status, "未处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F3362F"));
        }else if(state == 1) {
            holder.setText(R.id.tv_status, "已同意");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#0091FF"));
        }else if(state == 2) {
            holder.setText(R.id.tv_status, "已拒绝");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F77F00"));
        }
        holder.setText(R.id.tv_company, item.getPname());
        holder.setText(R.id.tv_time, item.getStartTime());
    }
}
