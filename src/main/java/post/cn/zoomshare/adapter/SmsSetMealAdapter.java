/*
 * Binds SMS package records to cells showing the money text in je and the quantity in ts. The
 * record whose isClick is "1" gets the highlighted backgrounds and white text, and every other
 * record gets white backgrounds and black text. An optional promotional caption appears when the
 * record carries active writing. The adapter only reads isClick, so moving the highlight means
 * changing the beans and refreshing.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class SmsSetMealAdapter extends android.widget.BaseAdapter {

    /**
     * Held by reference from the caller, so updates to the beans' isClick values take effect on
     * the next refresh.
     */
    private List<SmsListBean.DataBean.ListBean> list;
    private Context context;

    public SmsSetMealAdapter(Context context, List<SmsListBean.DataBean.ListBean> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so callers can change its fields directly.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CabinViewHolder holder;
        // Recycled cells reuse the holder in the tag; only new cells look up their views.
        if (convertView != null) {
            holder= (CabinViewHolder) convertView.getTag();
        } else {
            holder=new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sms_set_meal_list_item, null);
            holder.je=convertView.findViewById(R.id.je);
            holder.ts=convertView.findViewById(R.id.ts);
            holder.home_item=convertView.findViewById(R.id.home_item);
            holder.home_top=convertView.findViewById(R.id.home_top);
            holder.tv_tiao=convertView.findViewById(R.id.tv_tiao);
            holder.tv_active=convertView.findViewById(R.id.tv_active);
            holder.ll_active=convertView.findViewById(R.id.ll_active);
            convertView.setTag(holder);
        }
        SmsListBean.DataBean.ListBean dataBean = list.get(position);
        holder.je.setText(dataBean.getMoney());
        holder.ts.setText(dataBean.getQuantity());

        // getIsClick must be non-null. Both branches set the backgrounds and text colors, so a
        // reused cell never keeps the previous record's styling.
        if(dataBean.getIsClick().equals("1")){
            holder.home_item.setBackgroundResource(R.drawable.bg_line_blue_4);
            holder.home_top.setBackgroundResource(R.drawable.bg_line_blue_top_4);
            holder.ts.setTextColor(Color.parseColor("#ffffff"));
            holder.tv_tiao.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.home_item.setBackgroundResource(R.drawable.bg_round_white_4);
            holder.home_top.setBackgroundResource(R.drawable.bg_round_white_4);
            holder.ts.setTextColor(Color.parseColor("#000000"));
            holder.tv_tiao.setTextColor(Color.parseColor("#000000"));
        }


        String activeWriting = dataBean.getActiveWriting();
        // Null or empty text hides the caption with INVISIBLE rather than GONE, so the cell keeps
        // the same height with or without a caption.
        if(!TextUtils.isEmpty(activeWriting)){
            holder.tv_active.setText(activeWriting);
            holder.ll_active.setVisibility(View.VISIBLE);
        }else{
            holder.ll_active.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the cell's child views; home_top and home_item are restyled together to show the
     * selected state.
     */
    static class CabinViewHolder {
        TextView je;
        TextView ts;
        LinearLayout home_top;
        LinearLayout home_item;
        TextView tv_tiao;
        LinearLayout ll_active;
        TextView tv_active;
    }
}
