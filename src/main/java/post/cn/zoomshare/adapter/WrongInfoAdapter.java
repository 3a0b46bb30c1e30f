/*
 * Shows records with a number, a pname value, a state time and a colored status label. It works
 * through the convert hook of the project's generic BaseAdapter.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;

import java.util.List;

import post.cn.zoomshare.bean.MissSendBean2;
import post.cn.zoomshare.zoomsharepost.R;

public class WrongInfoAdapter extends BaseAdapter<MissSendBean2.ListEntity> {
    public WrongInfoAdapter(Context context, List<MissSendBean2.ListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, MissSendBean2.ListEntity model, int position) {

        holder.setText(R.id.tv_name, model.getNumbers());
        // States 0 to 3 each map to their own label and text color. Any other value sets neither,
        // so a recycled row keeps its previous status text and color.
        int state = model.getState();
        if (state == 0) {
            holder.setText(R.id.tv_status, "未处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#FF002B"));
        } else if (state == 1) {
            holder.setText(R.id.tv_status, "已处理");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#4895EF"));
        } else if (state == 2) {
            holder.setText(R.id.tv_status, "已退回");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F77F00"));
        } else if (state == 3) {
            holder.setText(R.id.tv_status, "已调拨");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#52B787"));
        }

        holder.setText(R.id.tv_company, model.getPname());

        holder.setText(R.id.tv_time, model.getStateTime());
    }
}
