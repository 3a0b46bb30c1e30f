/*
 * Shows the logistics trail of a sent item as rows of delivery_routing_item, one per
 * LogisticsListBean in list order. Position 0 gets dark content text, blue time and state, and a
 * click handler that opens the dialer for 11-digit numbers found in its content. Every other row
 * is grey and has its click handler cleared. The take time and remark list are stored through
 * setters alongside the logistics list.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.RemarkInfoBean;
import post.cn.zoomshare.bean.SendDetailBean;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MailStockRoutingAdapter extends android.widget.BaseAdapter {

    /**
     * Stored by reference; index 0 is treated as the entry to highlight, so the order of this list
     * decides which entry is styled and made tappable.
     */
    private List<SendDetailBean.DataBean.LogisticsListBean> list;
    private Context context;
    private List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkInfoList;
    private String takeTime;

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setRemarkInfoList(List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkInfo) {
        this.remarkInfoList = remarkInfo;
    }

    public MailStockRoutingAdapter(Context context, List<SendDetailBean.DataBean.LogisticsListBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
            // A reused row keeps its holder in the tag, so only newly inflated rows go through the
            // findViewById lookups.
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.delivery_routing_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.zt_xia = (TextView) convertView.findViewById(R.id.zt_xia);
            holder.zt = (ImageView) convertView.findViewById(R.id.zt);

            convertView.setTag(holder);
        }

        SendDetailBean.DataBean.LogisticsListBean bean = list.get(position);

        holder.time.setText(bean.getShippingTime());

        //时间前的传递状态
        if (bean.getState() != null){
            holder.state.setText(bean.getState());
        }else {
            // An empty string replaces a null state so a recycled row does not keep the state text
            // of the item it showed before.
            holder.state.setText("");
        }

        // Final so the click listener below reads this row's content when it is tapped.
        final String content = bean.getContent();
        //判断是否是第一条数据，第一条数据和其他数据颜色区分
        if (position == 0) {
            // 点击内容时拨打其中的11位手机号
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkCellphone returns the numbers it finds in the content; each match that
                    // is exactly 11 characters long starts its own dial intent, so content with
                    // two such numbers launches the dialer twice in a row, and no match does
                    // nothing.
                    List list = StringUtils.checkCellphone(content);
                    if (list.size() > 0) {
                        for (int k = 0; k < list.size(); k++) {
                            String phone = list.get(k).toString();
                            if (phone.length() == 11) {
                                // ACTION_DIAL only opens the dialer with the number filled in; the
                                // user still has to place the call.
                                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(k).toString()));
                                // The context may not be an Activity, and starting an activity
                                // from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(it);
                            }
                        }
                    }

                }
            });
            holder.content.setText(content);
            holder.content.setTextColor(Color.parseColor("#000000"));
            //时间前的传递状态
            holder.state.setTextColor(Color.parseColor("#2B87FF"));
            holder.time.setTextColor(Color.parseColor("#2B87FF"));
        } else {
            // Clearing the listener matters because a row first used at position 0 can be recycled
            // for a later position and would otherwise keep the dial handler.
            holder.content.setOnClickListener(null);
            holder.content.setText(content);
            holder.content.setTextColor(Color.parseColor("#979797"));
            //时间前的传递状态
            holder.state.setTextColor(Color.parseColor("#979797"));
            holder.time.setTextColor(Color.parseColor("#979797"));
        }

        return convertView;
    }


    /**
     * Static, so holders do not keep a reference to the adapter.
     */
    static class CabinViewHolder {
        TextView time;//时间
        TextView state; //签收状态
        TextView content; //内容
        TextView zt_xia; //下方状态
        ImageView zt; //状态
    }

}
