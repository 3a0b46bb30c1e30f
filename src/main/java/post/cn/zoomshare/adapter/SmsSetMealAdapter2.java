/*
 * Binds SMS package records to cells in the second package layout, showing the money text in je,
 * the quantity in ts and an optional promotional caption. No selection styling is applied here, so
 * backgrounds and text colors come from the layout. Rows reuse a holder kept in the view tag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class SmsSetMealAdapter2  extends android.widget.BaseAdapter {

    /**
     * Held by reference from the caller; getCount and getView read it on each refresh.
     */
    private List<SmsListBean.DataBean.ListBean> list;
    private Context context;

    public SmsSetMealAdapter2(Context context, List<SmsListBean.DataBean.ListBean> list){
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
        // The position serves as the id, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CabinViewHolder holder;
        // A recycled cell already carries its holder, so the view lookups run only for newly
        // inflated cells.
        if (convertView != null) {
            holder= (CabinViewHolder) convertView.getTag();
        } else {
            holder=new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sms_set_meal_list_item2, null);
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

        dataBean.getIsClick();


        String activeWriting = dataBean.getActiveWriting();
        // Null or empty text hides the caption block with INVISIBLE, keeping its space so cells
        // line up. Otherwise the text is set and the block made visible again, which matters when
        // a cell is reused.
        if(!TextUtils.isEmpty(activeWriting)){
            holder.tv_active.setText(activeWriting);
            holder.ll_active.setVisibility(View.VISIBLE);
        }else{
            holder.ll_active.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Holds every view found at inflation, including views this adapter does not restyle.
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
