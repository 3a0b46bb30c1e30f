/*
 * Binds each tracking record to a row showing its time, state and content, reusing rows through a
 * holder kept in the view tag. The record at position 0 is drawn as the latest entry in a blue
 * accent color, and its content becomes tappable. A tap pulls phone numbers out of that text and
 * opens the dialer. Every other row is grayed out and has that listener removed. The context and
 * list are fixed at construction.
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

import post.cn.zoomshare.bean.RoutingDetailBean;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

//物流轨迹adapter
public class RoutingDetailAdapter  extends android.widget.BaseAdapter {

    /**
     * Kept by reference from the caller, so changes the caller makes to it show up once the
     * adapter is refreshed. getCount, getItem and getView all read it directly.
     */
    private List<RoutingDetailBean.DataBean.ListBean> list;
    /**
     * Used both to inflate rows and to start the dial screen.
     */
    private Context context;

    public RoutingDetailAdapter(Context context, List<RoutingDetailBean.DataBean.ListBean> list){
        this.context=context;
        this.list=list;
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
        // The position doubles as the id, so ids follow row order and shift when records are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CabinViewHolder holder;
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only once per inflated row.
        if (convertView != null) {
            holder= (CabinViewHolder) convertView.getTag();
        } else {
            holder=new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_routing_detail, null);
            holder.time=convertView.findViewById(R.id.time);
            holder.state=convertView.findViewById(R.id.state);
            holder.content=convertView.findViewById(R.id.content);
            holder.zt_xia=convertView.findViewById(R.id.zt_xia);
            holder.zt=convertView.findViewById(R.id.zt);
            convertView.setTag(holder);
        }
        RoutingDetailBean.DataBean.ListBean listBean = list.get(position);
        holder.time.setText(listBean.getShippingTime());
        // A null state becomes an empty string, so a recycled row never keeps the state text of an
        // earlier record.
        if (listBean.getState()!=null){
            holder.state.setText(listBean.getState());
        }else{
            holder.state.setText("");
        }

        final String content = listBean.getContent();
        if(position==0){
            // 点击最新一条轨迹时拨打其中的11位手机号
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each match exactly 11 characters long opens its own dial screen, so text
                    // holding two such numbers starts two activities. Matches of any other length
                    // are skipped, and an empty result does nothing.
                    List<String> list = StringUtils.checkCellphone(content);
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).toString().length() == 11) {
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse("tel:" + list.get(i).toString()));
                                // Starting an activity from a context that is not an Activity
                                // requires this flag.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                        return;
                    }
                }
            });
            holder.content.setText(content);
            holder.content.setTextColor(Color.parseColor("#000000"));
            holder.state.setTextColor(Color.parseColor("#2B87FF"));
            holder.time.setTextColor(Color.parseColor("#2B87FF"));
        }else{
            // Rows are recycled, so a row that once showed position 0 would keep its dial listener
            // without this reset.
            holder.content.setOnClickListener(null);
            holder.content.setClickable(false);
            holder.content.setText(content);
            holder.content.setTextColor(Color.parseColor("#979797"));
            holder.state.setTextColor(Color.parseColor("#979797"));
            holder.time.setTextColor(Color.parseColor("#979797"));
        }

        return convertView;
    }
    /**
     * Caches the row's child views; zt_xia and zt are looked up but not written during binding.
     */
    static class CabinViewHolder {
        TextView time;
        TextView state;
        TextView content;
        TextView zt_xia;
        ImageView zt;
    }

}
