/*
 * Draws a logistics route as a vertical timeline in delivery_routing_item2 rows, one route bean
 * per row, using the holder type from LogisticsRoutingAdapter2. Each row shows time, state and
 * content. Only the first row scans its content for phone numbers; it colours the first one and
 * dials it on tap when the call permission is granted. The status icon and its size depend on the
 * state text and on whether the row is first, last or in between, and the last row hides its dot
 * area.
 */
package post.cn.zoomshare.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.List;

import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 物流JavaBean的适配器
 */
public class MailRoutingAdapter extends BaseAdapter {
    private Context context;
    private List<MailWaitingRouteBean.DataBean.LogisticsListBean> list;

    public MailRoutingAdapter(Context context, List<MailWaitingRouteBean.DataBean.LogisticsListBean> list) {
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
        LogisticsRoutingAdapter2.CabinViewHolder holder;
        if (convertView != null) {
            holder = (LogisticsRoutingAdapter2.CabinViewHolder) convertView.getTag();
        } else {
            holder = new LogisticsRoutingAdapter2.CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.delivery_routing_item2, null
            );
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.zt = (ImageView) convertView.findViewById(R.id.zt);
            holder.ll_dot = (LinearLayout) convertView.findViewById(R.id.ll_dot);
            convertView.setTag(holder);
        }
        MailWaitingRouteBean.DataBean.LogisticsListBean bean = list.get(position);
        holder.time.setText(bean.getShippingTime());//添加数据
        // A null state shows as empty text, so a recycled row does not keep the previous row's
        // state.
        if (bean.getState() != null) {
            holder.state.setText(bean.getState().toString());

        } else {
            holder.state.setText("");
        }
        final String content = bean.getContent();
        // The listener is cleared first because a recycled view that once showed row 0 would
        // otherwise still dial that old number from a later row.
        holder.content.setOnClickListener(null);
        if (position == 0) {
            // Only row 0 looks for numbers; all other rows show their content as plain text with
            // no tap action.
            if (StringUtils.getTelnum(content).size() > 0) {
                SpannableString spannableString = new SpannableString(content);
                //设置部分文字颜色
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#2369C9"));
                // The first detected number is the phone number, coloured where it occurs.
                final String telnum = StringUtils.getTelnum(content).get(0);
                int start = content.indexOf(telnum);
                spannableString.setSpan(foregroundColorSpan, start, start + telnum.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.content.setText(spannableString);
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Without CALL_PHONE granted the tap does nothing, and no permission
                            // request is made here.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // This takes the same number that was colored above.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + telnum));
                            // NEW_TASK lets startActivity work when the stored context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                holder.content.setText(bean.getContent());
            }
        } else {
            holder.content.setText(bean.getContent());
        }
        // The same params object is reused, so the icon is reset to 24dp on each bind before
        // middle rows shrink it to 9dp. Without this reset, a recycled middle row would keep the
        // small size.
        ViewGroup.LayoutParams params = holder.zt.getLayoutParams();
        params.height = ScreenUtils.dip2px(context, 24);
        params.width = ScreenUtils.dip2px(context, 24);
        holder.zt.setLayoutParams(params);
        // This is reset to visible because the last row makes it invisible and its view may be
        // reused.
        holder.ll_dot.setVisibility(View.VISIBLE);
        // The checks run in this order: a signed-for state wins on any row, then row 0, then a
        // returned state, then the last row, then middle rows. Example with three rows whose
        // states match none of the tested strings: row 0 gets the red 24dp icon, row 1 the 9dp
        // dot, and row 2 the grey 24dp icon with its dot area hidden.
        if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("已签收")) {
            holder.zt.setImageResource(R.drawable.ly_yqs);
            holder.state.setTextColor(Color.parseColor("#000000"));

        } else {
            if (position == 0) {
                holder.zt.setImageResource(R.drawable.icon_routing_red);
                holder.state.setTextColor(Color.parseColor("#000000"));
            } else if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("已退回")) {
                holder.zt.setImageResource(R.drawable.icon_routing_red);
                holder.state.setTextColor(Color.parseColor("#2369C9"));
            } else {
                // In a one-row list, position 0 is also the last row, but the row-0 branch runs
                // first, so its dot area stays visible.
                if (position == list.size() - 1) {
                    // A state of "0" picks the ly_wzt icon on both the last row and the middle
                    // rows.
                    if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("0")) {
                        holder.zt.setImageResource(R.drawable.ly_wzt);
                    } else {
                        holder.zt.setImageResource(R.drawable.icon_routing_gray);
                    }
                    holder.ll_dot.setVisibility(View.INVISIBLE);
                } else {
                    params.height = ScreenUtils.dip2px(context, 9);
                    params.width = ScreenUtils.dip2px(context, 9);
                    holder.zt.setLayoutParams(params);
                    if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("0")) {
                        holder.zt.setImageResource(R.drawable.ly_wzt);
                    } else {
                        holder.zt.setImageResource(R.drawable.icon_routing_dot);
                    }
                }
                holder.state.setTextColor(Color.parseColor("#6B6B6B"));
            }
        }
        return convertView;
    }

    static class CabinViewHolder {
        TextView time;
        TextView content;
        TextView state;
        ImageView zt;
        TextView zt_xia;
        LinearLayout ll_dot;
    }
}
