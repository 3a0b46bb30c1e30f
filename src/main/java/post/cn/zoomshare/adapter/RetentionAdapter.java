/*
 * Shows the list of retained parcels using android.widget.BaseAdapter rather than the project's
 * own BaseAdapter, so it handles view recycling itself. getView reuses a row through the
 * CabinViewHolder stored in the view tag. It then fills recipient, waybill, pickup code, courier,
 * photo and a selection icon, and sets badge visibility from the bean's flags and the
 * onlinePayment preference. Selection taps go to onItemaddListener with the row position, while
 * the copy button is handled locally.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.RetentionListBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class RetentionAdapter extends android.widget.BaseAdapter {
    /**
     * The list is held by reference, and getCount and getItem read it directly. After changing it,
     * callers must call notifyDataSetChanged.
     */
    private List<RetentionListBean.DataBean.ListBean> list;
    private Context context;

    public RetentionAdapter(Context context, List<RetentionListBean.DataBean.ListBean> list) {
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
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder = null;
        // A recycled view already carries its holder in its tag. Only a new view is inflated and
        // has its children looked up.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.retention_list_item, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.tv_name_phone = (TextView) convertView.findViewById(R.id.tv_name_phone);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
            holder.xz = (ImageView) convertView.findViewById(R.id.xz);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.ll_xz = (LinearLayout) convertView.findViewById(R.id.ll_xz);
            holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
            holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_reject = (TextView) convertView.findViewById(R.id.tv_reject);
            holder.tv_send = (TextView) convertView.findViewById(R.id.tv_send);
            holder.tv_notify = (TextView) convertView.findViewById(R.id.tv_notify);
            convertView.setTag(holder);
        }
        RetentionListBean.DataBean.ListBean bean = list.get(position);
        holder.tv_name_phone.setText(bean.getLinker() + "  " + bean.getTelphone());
        holder.tv_order.setText(bean.getNumbers());
        holder.tv_code.setText(bean.getTakecode());
        holder.tv_company.setText(bean.getPname());
        GlideUtils.loadImage(context, SpUtils.getString(context, "ftpPath", "") + bean.getPictureUrl(), R.drawable.ic_launcher, holder.iv_pic);
        // An xz of "0" picks knbg_wx and anything else picks knbg_yx. getXz must not return null,
        // since equals is called on it.
        if (bean.getXz().equals("0")) {
            holder.xz.setImageResource(R.drawable.knbg_wx);
        } else {
            holder.xz.setImageResource(R.drawable.knbg_yx);
        }
        holder.ll_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so it must be set before this area can be
                // tapped.
                mOnItemaddListener.onaddClick(v, position);
            }
        });
        // The pay badge appears only when the onlinePayment preference is on and the parcel's
        // isReward is 1. Otherwise it is INVISIBLE.
        if (SpUtils.getBooolean(context, "onlinePayment", false)) {
            if (bean.getIsReward() == 1) {
                holder.tv_pay.setVisibility(View.VISIBLE);
            } else {
                holder.tv_pay.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_pay.setVisibility(View.INVISIBLE);
        }
        // Rejection and home-delivery badges collapse with GONE, while the pay and phone-notice
        // badges stay INVISIBLE and keep their space.
        if (bean.getIsRejection() == 1) {
            holder.tv_reject.setVisibility(View.VISIBLE);
        } else {
            holder.tv_reject.setVisibility(View.GONE);
        }
        if (bean.getDeliverHome() == 1) {
            holder.tv_send.setVisibility(View.VISIBLE);
        } else {
            holder.tv_send.setVisibility(View.GONE);
        }
        if (bean.getPhoneNotice() == 1) {
            holder.tv_notify.setVisibility(View.VISIBLE);
        } else {
            holder.tv_notify.setVisibility(View.INVISIBLE);
        }
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or null waybill number is skipped, so nothing is copied and no toast
                // appears.
                if (TextUtils.isEmpty(bean.getNumbers())) {
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(bean.getNumbers());
                Toast.makeText(context, "运单号:" + bean.getNumbers() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    static class CabinViewHolder {
        ImageView iv_pic, xz;
        TextView tv_name_phone, tv_company, tv_code, tv_pay, tv_copy, tv_order, tv_reject, tv_send, tv_notify;
        LinearLayout ll_xz;
    }

    private onItemaddListener mOnItemaddListener;

    public void setOnItemaddClickListener(onItemaddListener onItemaddListener) {
        mOnItemaddListener = onItemaddListener;
    }

    public interface onItemaddListener {
        void onaddClick(View v, int position);
    }
}
