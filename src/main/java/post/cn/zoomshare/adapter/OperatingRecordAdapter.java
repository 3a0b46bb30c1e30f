/*
 * Fills a ListView with notification send records, where each row shows the send time, the
 * response text and the channel. Rows reuse their views through a holder stored in the view's tag,
 * so every field is written again on each call.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.InnerPackageDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class OperatingRecordAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<InnerPackageDetailBean.DataBean.ListBean> list;

    public OperatingRecordAdapter(Context context,List<InnerPackageDetailBean.DataBean.ListBean> list) {
        this.context=context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.oprating_record_item, null);
            holder.time = convertView.findViewById(R.id.time);
            holder.is_succeed = convertView.findViewById(R.id.is_succeed);
            holder.msgType = convertView.findViewById(R.id.msgType);
            convertView.setTag(holder);
        }
        // Both branches of each check below set a value, so a recycled row never keeps the text or
        // color of the record it showed before.
        InnerPackageDetailBean.DataBean.ListBean listBean = list.get(position);
        holder.time.setText(listBean.getSendtime());
        holder.is_succeed.setText(listBean.getResponsecode());

        // Only the exact text "成功" gets the first color; any other response text gets the second.
        if (listBean.getResponsecode().equals("成功")){
            holder.is_succeed.setTextColor(Color.parseColor("#2369C9"));
        }else {
            holder.is_succeed.setTextColor(Color.parseColor("#F85650"));

        }
        // A message type of 1 is labelled as a WeChat notice; every other value, 0 included, is
        // labelled as an SMS notice.
        if (listBean.getMsgType() == 1){
            holder.msgType.setText("微信通知");
        }else {
            holder.msgType.setText("短信通知");
        }
        return convertView;
    }

    static class CabinViewHolder {
        TextView time;  //时间
        TextView is_succeed;  //状态
        TextView msgType;  //类型

    }
}
