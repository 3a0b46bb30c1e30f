/*
 * Backs a ListView of home search results and reuses row views through a CabinViewHolder kept in
 * the view tag. remark picks the row kind: "1" is a send order marked "寄", "2" a delivery marked
 * "同", and anything else a parcel marked "取". Within each kind, note or code picks the status text
 * and its colour. The pickup code is shown only for parcels past the "not yet in" state. Linker,
 * phone, company name and waybill number are set the same way for every kind.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.HomeSeekBean;
import post.cn.zoomshare.zoomsharepost.R;

public class HomeSeekAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<HomeSeekBean.DataEntity.ListEntity> list;

    public HomeSeekAdapter(Context context, List<HomeSeekBean.DataEntity.ListEntity> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (null != convertView) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            // The row is inflated without a parent; its seven text views are looked up once and
            // kept in the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_seek_home, null);
            holder.tv_status_tip = ((TextView) convertView.findViewById(R.id.tv_status_tip));
            holder.tv_person_name = ((TextView) convertView.findViewById(R.id.tv_person_name));
            holder.tv_express_name = ((TextView) convertView.findViewById(R.id.tv_express_name));
            holder.tv_person_phone = ((TextView) convertView.findViewById(R.id.tv_person_phone));
            holder.tv_order_num = ((TextView) convertView.findViewById(R.id.tv_order_num));
            holder.tv_takecode = ((TextView) convertView.findViewById(R.id.tv_takecode));
            holder.tv_order_status = ((TextView) convertView.findViewById(R.id.tv_order_status));
            convertView.setTag(holder);
        }
        // The pickup code is hidden first so a recycled row never keeps one. Only the parcel
        // branch shows it again.
        holder.tv_takecode.setVisibility(View.GONE);
        HomeSeekBean.DataEntity.ListEntity bean = list.get(position);
        String remark = bean.getRemark();
        String note = bean.getNote();
        //0包裹，1寄件，2代送
        if ("1".equals(remark)) {//1寄件
            holder.tv_status_tip.setText("寄");
            holder.tv_takecode.setVisibility(View.GONE);
            // note "0" and "5" both read as shipped in teal; "1" and "2" are pending payment or
            // pending send in purple; "3" and "4" both read as cancelled in gray. Any other note
            // sets no status text or colour here.
            if ("0".equals(note)) {
                holder.tv_order_status.setText("已寄出");
                holder.tv_order_status.setTextColor(Color.parseColor("#5AABB7"));
            } else if ("1".equals(note)) {
                holder.tv_order_status.setText("待支付");
                holder.tv_order_status.setTextColor(Color.parseColor("#5123C9"));
            } else if ("2".equals(note)) {
                holder.tv_order_status.setText("待寄出");
                holder.tv_order_status.setTextColor(Color.parseColor("#5123C9"));
            } else if ("3".equals(note)) {
                holder.tv_order_status.setText("已取消");
                holder.tv_order_status.setTextColor(Color.parseColor("#555555"));
            } else if ("4".equals(note)) {
                holder.tv_order_status.setText("已取消");
                holder.tv_order_status.setTextColor(Color.parseColor("#555555"));
            } else if ("5".equals(note)) {
                holder.tv_order_status.setText("已寄出");
                holder.tv_order_status.setTextColor(Color.parseColor("#5AABB7"));
            }
        } else if ("2".equals(remark)) {//2代送
            holder.tv_status_tip.setText("同");
            holder.tv_takecode.setVisibility(View.GONE);
            // note "0" is done, "1" awaits acceptance and "2" is accepted. Any other value,
            // including null, is shown as cancelled in gray.
            if ("0".equals(note)) {
                holder.tv_order_status.setText("已完成");
                holder.tv_order_status.setTextColor(Color.parseColor("#81B95F"));
            } else if ("1".equals(note)) {
                holder.tv_order_status.setText("待接单");
                holder.tv_order_status.setTextColor(Color.parseColor("#F85650"));
            } else if ("2".equals(note)) {
                holder.tv_order_status.setText("已接单");
                holder.tv_order_status.setTextColor(Color.parseColor("#2369C9"));
            } else {
                holder.tv_order_status.setText("已取消");
                holder.tv_order_status.setTextColor(Color.parseColor("#999999"));
            }
        } else {//0包裹
            holder.tv_status_tip.setText("取");
            // code "0" means not yet in storage: red status, no pickup code. "1" is waiting to go
            // out, with the code in blue. Any other value, including null, is treated as already
            // out, with status and code in black.
            String code = bean.getCode();
            if ("0".equals(code)) {//未入库
                holder.tv_order_status.setText("待入库");
                holder.tv_order_status.setTextColor(Color.parseColor("#F85650"));

            } else if ("1".equals(code)) {//已入库
                holder.tv_order_status.setText("待出库");
                holder.tv_order_status.setTextColor(Color.parseColor("#5094F8"));
                holder.tv_takecode.setTextColor(Color.parseColor("#5094F8"));
                holder.tv_takecode.setVisibility(View.VISIBLE);
                holder.tv_takecode.setText(bean.getTakecode());
            } else {//已出库
                holder.tv_order_status.setText("已出库");
                holder.tv_order_status.setTextColor(Color.parseColor("#000000"));

                holder.tv_takecode.setTextColor(Color.parseColor("#000000"));
                holder.tv_takecode.setVisibility(View.VISIBLE);
                holder.tv_takecode.setText(bean.getTakecode());
            }
        }

        // These fields are set for every row kind, after the kind-specific status.
        holder.tv_person_name.setText(bean.getLinker());
        holder.tv_person_phone.setText(bean.getTelphone());
        holder.tv_express_name.setText(bean.getPname());
        holder.tv_order_num.setText(bean.getNumbers());
        return convertView;
    }

    /**
     * Caches the row's text views so getView skips findViewById on recycled rows.
     */
    static class CabinViewHolder {
        TextView tv_status_tip;
        TextView tv_person_name;
        TextView tv_express_name;
        TextView tv_person_phone;
        TextView tv_order_num;
        TextView tv_takecode;
        TextView tv_order_status;
    }
}
