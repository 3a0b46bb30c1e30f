/*
 * Draws a shipment's routing entries as a vertical timeline, with one recycled row per
 * ZoomgoListBean showing time, state text, content, a status dot and a connecting line. Only the
 * row at position 0 gets extra handling: its content is coloured at the first number
 * StringUtils.getTelnum returns, and tapping it opens the dialer for each 11-character string
 * StringUtils.checkCellphone returns. The dot image and the state colour depend on the state
 * string and on whether the row is first. The line below the dot is hidden on the last row.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.LogisticsRoutingBean;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class LogisticsRoutingAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<LogisticsRoutingBean.DataBean.ZoomgoListBean> list;

    public LogisticsRoutingAdapter(Context context, List<LogisticsRoutingBean.DataBean.ZoomgoListBean> list) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        View v;
        // A recycled view already carries its holder as its tag, so lookups run only for a newly
        // inflated view.
        if (convertView != null) {
            v = convertView;
            holder = (CabinViewHolder) v.getTag();
        } else {
            holder = new CabinViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.delivery_routing_item, null);
            holder.time= (TextView) v.findViewById(R.id.time);
            holder.state= (TextView) v.findViewById(R.id.state);
            holder.content= (TextView) v.findViewById(R.id.content);
            holder.zt_xia=(TextView) v.findViewById(R.id.zt_xia);
            holder.zt=(ImageView)v.findViewById(R.id.zt);
            v.setTag(holder);
        }
        LogisticsRoutingBean.DataBean.ZoomgoListBean zoomgoListBean = list.get(position);
        holder.time.setText(zoomgoListBean.getShippingTime());
        // A null state is shown as empty text, so a recycled view does not keep the previous row's
        // state.
        if(zoomgoListBean.getState()!=null){
            holder.state.setText(zoomgoListBean.getState());
        }else{
            holder.state.setText("");
        }
        final String content = zoomgoListBean.getContent();
        // Only row 0 gets the listener and the colouring. Other rows clear the listener in the
        // else branch, so a view recycled from row 0 stops dialing.
        if (position == 0) {
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> cellphone = StringUtils.checkCellphone(content);
                    if (cellphone.size() > 0) {
                        for (int i = 0; i < cellphone.size(); i++) {
                            // Only strings of exactly 11 characters start the dialer, and each
                            // such string found starts its own dial intent.
                            if (cellphone.get(i).toString().length() == 11) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + cellphone.get(i).toString()));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is
                                // not an Activity.
                                intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                    //提取内容中的电话号码，长度为11位的跳转拨号
                }
            });
           // Colours the first detected number at the place where it occurs in the text.
           if(StringUtils.getTelnum(content).size()>0){
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#2369C9"));
                String telnum = String.valueOf(StringUtils.getTelnum(content).get(0));
                // indexOf finds where the number sits in the text; for example, at index 5 with 11
                // characters the span covers 5 up to 16. If the number is not found, start is -1
                // and the text is set with no colour.
                int start = content.indexOf(telnum);
                if (start >= 0) {
                    spannableString.setSpan(colorSpan, start, start + telnum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holder.content.setText(spannableString);
            }else{
                holder.content.setText(content);
            }
        } else {
            holder.content.setOnClickListener(null);
            holder.content.setText(content);
        }

        //根据快件状态设置状态图标和文字颜色
        if(!TextUtils.isEmpty(zoomgoListBean.getState())&&zoomgoListBean.getState().equals("已签收")){
            holder.zt.setImageResource(R.drawable.ly_yqs);
            holder.state.setTextColor(Color.parseColor("#000000"));
        }else if (position == 0) {
            holder.zt.setImageResource(R.drawable.ly_ydd_x);
            holder.state.setTextColor(Color.parseColor("#000000"));
        } else if(!TextUtils.isEmpty(zoomgoListBean.getState())&&zoomgoListBean.getState().equals("已退回")){
            holder.zt.setImageResource(R.drawable.ly_ydd_x);
            holder.state.setTextColor(Color.parseColor("#2369C9"));
        }else{
            if(!TextUtils.isEmpty(zoomgoListBean.getState())&&zoomgoListBean.getState().equals("0")){
                holder.zt.setImageResource(R.drawable.ly_wzt);
            }else{
                holder.zt.setImageResource(R.drawable.ly_ydd_l);
            }
            holder.state.setTextColor(Color.parseColor("#6B6B6B"));
        }
        //判断是否是最后一条数据，是显示透明
        if((list.size()-1)==position){
            holder.zt_xia.setVisibility(View.INVISIBLE);
        }else{
            holder.zt_xia.setVisibility(View.VISIBLE);
        }
      return v;
    }
    /**
     * Caches the timeline row's child views so a recycled view skips the lookups.
     */
    static class CabinViewHolder {
        TextView time;//时间
        TextView state;//状态
        TextView content;//内容
        TextView zt_xia;//状态线
        ImageView zt;//状态点
    }
}
