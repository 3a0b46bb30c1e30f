/*
 * Renders a shipment's tracking steps as list rows, one ZoomgoListBean per row, through the
 * standard ListView adapter contract. getView inflates delivery_routing_item2 only when no view is
 * offered for reuse, and keeps the child views in a CabinViewHolder stored as the view's tag.
 * Because views are reused, each bind must reset every property that another row may have changed.
 * Row 0 is treated as the latest step: its content can be tapped to dial numbers and may get a
 * colored number span. Every row's status icon and size follow a fixed precedence of state value
 * and row position.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.LogisticsRoutingBean.DataBean.ZoomgoListBean;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class LogisticsRoutingAdapter2 extends android.widget.BaseAdapter {

    /**
     * Holds the caller's list without copying it, so getCount and getView read that list as it
     * stands whenever the ListView asks; item ids are simply positions.
     */
    private Context context;
    private List<ZoomgoListBean> list;

    public LogisticsRoutingAdapter2(Context context, List<ZoomgoListBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holde;
        if (convertView != null) {
            holde = (CabinViewHolder) convertView.getTag();
        } else {
            holde = new CabinViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.delivery_routing_item2, null);
            holde.time = (TextView) convertView.findViewById(R.id.time);
            holde.state = (TextView) convertView.findViewById(R.id.state);
            holde.content = (TextView) convertView.findViewById(R.id.content);
            holde.zt = (ImageView) convertView.findViewById(R.id.zt);
            holde.ll_dot = (LinearLayout) convertView.findViewById(R.id.ll_dot);
            convertView.setTag(holde);
        }
        final ZoomgoListBean dataEntity = list.get(position);
        holde.time.setText(dataEntity.getShippingTime());
        if (dataEntity.getState() != null) {
            holde.state.setText(dataEntity.getState());
        } else {
            holde.state.setText("");
        }
        final String content = dataEntity.getContent();
        if (position == 0) {
            // Only row 0 gets a click handler. The handler captures this bind's content, so a
            // reused view rebound to row 0 dials the numbers of the current first step.
            holde.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checkCellphone returns candidate numbers. Each one that is non-null and
                    // exactly 11 characters long starts its own ACTION_CALL intent, so content
                    // holding two such numbers launches two calls one after another. ACTION_CALL
                    // needs the CALL_PHONE permission at runtime.
                    List<String> numberListAll = StringUtils.checkCellphone(content);
                    if (numberListAll.size() > 0) {
                        for (int i = 0; i < numberListAll.size(); i++) {
                            if ((numberListAll.get(i) != null) && (numberListAll.get(i).toString().length() == 11)) {
                                Intent intentPhone = new Intent();
                                intentPhone.setAction(Intent.ACTION_CALL);
                                intentPhone.setData(Uri.parse("tel:" + numberListAll.get(i).toString()));
                                context.startActivity(intentPhone);
                            }
                        }
                    }
                }
            });
            // Highlights only when getTelnum finds at least one number. The span then covers the
            // last occurrence of the last detected number in content, if it is present there.
            List<String> numberList = StringUtils.getTelnum(content);
            if (numberList.size() > 0) {
                SpannableString spannableString = new SpannableString(content);
                ForegroundColorSpan colorBule = new ForegroundColorSpan(Color.parseColor("#2369C9"));
                // highlight the detected phone number where it occurs in content
                String number = numberList.get(numberList.size() - 1);
                int start = number == null ? -1 : content.lastIndexOf(number);
                if (start >= 0) {
                    spannableString.setSpan(colorBule, start, start + number.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                holde.content.setText(spannableString);
            } else {
                holde.content.setText(content);
            }
        } else {
            // The listener must be cleared because this view may have shown row 0 before it was
            // reused; otherwise a tap on a later row would still dial the earlier content.
            holde.content.setOnClickListener(null);
            holde.content.setText(content);
        }
        // The icon is reset to 24dp on every bind because the middle-row branch shrinks these same
        // LayoutParams to 9dp. Without the reset, a reused middle-row view would keep the small
        // icon at the top or bottom of the list.
        ViewGroup.LayoutParams params = holde.zt.getLayoutParams();
        params.height = ScreenUtils.dip2px(context, 24);
        params.width = ScreenUtils.dip2px(context, 24);
        holde.zt.setLayoutParams(params);
        // Made visible before the branches, since only the last-row case hides the dot strip and a
        // reused view may arrive with it hidden.
        holde.ll_dot.setVisibility(View.VISIBLE);
        // Precedence: state "已签收" wins on any row, even row 0; next, row 0 gets icon_routing_red;
        // next, "已退回" on any other row also gets icon_routing_red, with text color "#2369C9"; all
        // remaining rows fall to the position checks below. TextUtils.isEmpty also treats a null
        // state as not matching.
        if (!TextUtils.isEmpty(dataEntity.getState()) && dataEntity.getState().equals("已签收")) {
            holde.zt.setImageResource(R.drawable.ly_yqs);
            holde.state.setTextColor(Color.parseColor("#000000"));
        } else if (position == 0) {
            holde.zt.setImageResource(R.drawable.icon_routing_red);
            holde.state.setTextColor(Color.parseColor("#000000"));
        } else if (!TextUtils.isEmpty(dataEntity.getState()) && dataEntity.getState().equals("已退回")) {
            holde.zt.setImageResource(R.drawable.icon_routing_red);
            holde.state.setTextColor(Color.parseColor("#2369C9"));
        } else {
            // Example with three rows that match none of the earlier cases: row 2 keeps the 24dp
            // icon and hides ll_dot, while row 1 shrinks to 9dp. In both rows a state of "0"
            // selects ly_wzt instead of the gray or dot image. A one-row list never reaches here,
            // because row 0 is handled earlier.
            if (position == list.size() - 1) {
                if (!TextUtils.isEmpty(dataEntity.getState()) && dataEntity.getState().equals("0")) {
                    holde.zt.setImageResource(R.drawable.ly_wzt);
                } else {
                    holde.zt.setImageResource(R.drawable.icon_routing_gray);
                }
                holde.ll_dot.setVisibility(View.INVISIBLE);
            } else {
                params.height = ScreenUtils.dip2px(context, 9);
                params.width = ScreenUtils.dip2px(context, 9);
                holde.zt.setLayoutParams(params);
                if (!TextUtils.isEmpty(dataEntity.getState()) && dataEntity.getState().equals("0")) {
                    holde.zt.setImageResource(R.drawable.ly_wzt);
                } else {
                    holde.zt.setImageResource(R.drawable.icon_routing_dot);
                }
            }
            holde.state.setTextColor(Color.parseColor("#6B6B6B"));
        }

        return convertView;
    }

    /**
     * Caches the child-view lookups for one inflated row; it is attached as that view's tag and
     * reused on every later bind.
     */
    static class CabinViewHolder {
        TextView time;
        TextView state;
        TextView content;
        ImageView zt;
        TextView zt_xia;
        LinearLayout ll_dot;
    }
}
