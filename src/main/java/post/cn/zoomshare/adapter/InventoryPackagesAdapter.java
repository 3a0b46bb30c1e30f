/*
 * Binds in-stock parcels from InnerPackageListBean beans to a recycled row. The row shows
 * recipient and phone, waybill number, take code, courier company, a picture, a selection mark and
 * several status tags. getView fills each row from the bean at its position and sets fresh click
 * handlers on every bind. The selection area forwards the view and position to the listener
 * registered through setOnItemaddClickListener, and the copy button puts the waybill number on the
 * clipboard. The mark comes from the bean's xz string, which the adapter itself never changes.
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

import post.cn.zoomshare.bean.InnerPackageListBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 在库包裹的adapter
 */
public class InventoryPackagesAdapter extends android.widget.BaseAdapter {

    private Context context;
    private List<InnerPackageListBean.DataBean.ListBean> list;
    /**
     * Null until setOnItemaddClickListener is called; taps on the selection area are ignored while
     * it is null.
     */
    private onItemaddListener mOnItemaddListener;


    public InventoryPackagesAdapter(Context context, List<InnerPackageListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        View v;
        // A recycled view already carries its holder as its tag; only a newly inflated view goes
        // through the findViewById lookups.
        if (convertView != null) {
            v = convertView;
            holder = (CabinViewHolder) v.getTag();
        } else {


            holder = new CabinViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.lnventory_packages_list_item, null);

            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            holder.tv_name_phone = (TextView) v.findViewById(R.id.tv_name_phone);
            holder.tv_company = (TextView) v.findViewById(R.id.tv_company);
            holder.tv_code = (TextView) v.findViewById(R.id.tv_code);
            holder.xz = (ImageView) v.findViewById(R.id.xz);
            holder.iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
            holder.ll_xz = (LinearLayout) v.findViewById(R.id.ll_xz);
            holder.tv_pay = (TextView) v.findViewById(R.id.tv_pay);
            holder.tv_copy = (TextView) v.findViewById(R.id.tv_copy);
            holder.tv_order = (TextView) v.findViewById(R.id.tv_order);

            holder.tv_send_type = (TextView) v.findViewById(R.id.tv_send_type);
            holder.tv_return = (TextView) v.findViewById(R.id.tv_return);
            // 如果存在手机通知则显示
            holder.tv_notify = v.findViewById(R.id.tv_notify);

            v.setTag(holder);

        }

        final InnerPackageListBean.DataBean.ListBean bean = list.get(position);

        holder.tv_name_phone.setText(bean.getLinker() + "  " + bean.getTelphone());
        holder.tv_order.setText(bean.getNumbers());

        holder.tv_code.setText(bean.getTakecode());


        holder.tv_company.setText(bean.getPname());


        // The picture address is the ftpPath preference followed by the bean's picture path;
        // R.drawable.ic_launcher is passed alongside it as the placeholder resource.
        GlideUtils.loadImage(context, SpUtils.getString(context, "ftpPath", "") + bean.getPictureUrl(),
                R.drawable.ic_launcher, holder.iv_pic);


        // getXz must be non-null. Exactly "0" shows the knbg_wx icon, and any other value shows
        // knbg_yx.
        if (bean.getXz().equals("0")) {
            holder.xz.setImageResource(R.drawable.knbg_wx);
        } else {
            holder.xz.setImageResource(R.drawable.knbg_yx);
        }


        // The handler is created on each bind with the current position, so a recycled view
        // reports its new row, not the row it was first built for.
        holder.ll_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemaddListener != null) {
                    mOnItemaddListener.onaddClick(v, position);
                }
            }
        });


        //售价是否显示与gone
        if (SpUtils.getBooolean(context, "onlinePayment", false)) {//线上支付
            // The pay tag shows only when the onlinePayment preference is true and isReward is
            // neither 0 nor 2; for example, isReward 1 with the preference on shows it. With the
            // preference off or absent, the tag is always hidden.
            if (bean.getIsReward() == 0 || bean.getIsReward() == 2) {
                holder.tv_pay.setVisibility(View.GONE);
            } else {
                holder.tv_pay.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_pay.setVisibility(View.GONE);
        }

        // Only deliverHome 1 shows the home-delivery tag; any other value hides it with GONE.
        if (bean.getDeliverHome() == 1) {
            holder.tv_send_type.setVisibility(View.VISIBLE);
        } else {
            holder.tv_send_type.setVisibility(View.GONE);
        }
        if (bean.getIsRejection() == 1) {
            holder.tv_return.setVisibility(View.VISIBLE);
        } else {
            holder.tv_return.setVisibility(View.GONE);
        }
        // The notify tag uses INVISIBLE rather than GONE, so it keeps its space in the row when
        // hidden.
        if (bean.getPhoneNotice() == 1) {
            holder.tv_notify.setVisibility(View.VISIBLE);
        } else {
            holder.tv_notify.setVisibility(View.INVISIBLE);
        }

        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty waybill number makes the copy button do nothing, with no toast.
                if (TextUtils.isEmpty(bean.getNumbers())) {
                    return;
                }
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将运单号放到系统剪贴板里。
                cm.setText(bean.getNumbers());
                Toast.makeText(context, "运单号:" + bean.getNumbers() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });


        return v;
    }

    public void setOnItemaddClickListener(onItemaddListener mOnItemaddListener) {
        this.mOnItemaddListener = mOnItemaddListener;
    }

    /**
     * Called with the tapped selection view and the adapter position of its row.
     */
    public interface onItemaddListener {
        void onaddClick(View view, int position);
    }

    static class CabinViewHolder {
        ImageView iv_pic;//快递公司图标
        TextView tv_name_phone;//姓名 电话
        TextView tv_company;  //派件公司
        TextView tv_code;  //取货码
        ImageView xz;//选中
        LinearLayout ll_xz;//选中
        TextView tv_order; //订单 运单号
        TextView tv_send_type; //是否送货上门
        TextView tv_return; //是否寄回
        TextView tv_notify; //是否收手机通知
        TextView tv_pay;
        TextView tv_copy;
    }
}
