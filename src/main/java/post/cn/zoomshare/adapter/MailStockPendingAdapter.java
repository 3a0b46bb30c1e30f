/*
 * Binds a list of string-keyed maps to rows of the mail_stock_pending_item layout, one row per
 * map, in list order. getView reuses a recycled row through the holder kept in its tag and fills
 * six text fields from fixed map keys. It picks a check image from the "xz" value and wires the
 * detail area to open MailStockPendingDetailActivity with that row's "sendId". The list is stored,
 * not copied, so later changes made through the same reference appear on the next getView.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.warehouse.MailStockPendingDetailActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class MailStockPendingAdapter extends android.widget.BaseAdapter {

    /**
     * Every map must hold createTime, expressName, waybillNo, senderName, senderPhone,
     * senderAddress, xz and sendId, because getView and the click handler call toString on each
     * value and a missing key gives null.
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Serves both as the inflater source for rows and as the component that starts the detail
     * screen on a click.
     */
    private Activity context;

    public MailStockPendingAdapter(Activity context, ArrayList<HashMap<String, Object>> list) {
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
        // The id is just the position, so the id of a given map changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (convertView != null) {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // below run only once per inflated row.
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_stock_pending_item, null);
            holder.tk_time = (TextView) convertView.findViewById(R.id.tk_time);
            holder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
            holder.ydh = (TextView) convertView.findViewById(R.id.ydh);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.dz = (TextView) convertView.findViewById(R.id.dz);
            holder.ckxq = (LinearLayout) convertView.findViewById(R.id.ckxq);
            holder.xz = (ImageView) convertView.findViewById(R.id.xz);
            convertView.setTag(holder);
        }
        // Final so the click listener created below captures this row's map and not whichever map
        // the recycled view showed before.
        final HashMap<String, Object> item = list.get(position);
        holder.tk_time.setText(item.get("createTime").toString());
        holder.kdgs.setText(item.get("expressName").toString());
        holder.ydh.setText(item.get("waybillNo").toString());
        holder.name.setText(item.get("senderName").toString());
        holder.phone.setText(item.get("senderPhone").toString());
        holder.dz.setText(item.get("senderAddress").toString());


        // An "xz" of "0" shows yrk_wxz, and any other value, for example "1", shows yrk_xz; the
        // image is set on every bind, so a recycled row never keeps the previous item's state.
        if (item.get("xz").toString().equals("0")) {
            holder.xz.setImageResource(R.drawable.yrk_wxz);
        } else {
            holder.xz.setImageResource(R.drawable.yrk_xz);
        }

        // A new listener replaces the old one on each bind, so a reused row opens the detail for
        // its current item.
        holder.ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sendId", item.get("sendId").toString());
                Intent intent = new Intent(context, MailStockPendingDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Holds the row's child views so they are looked up only when the row is first inflated.
     */
    class CabinViewHolder {

        TextView tk_time;// 登记时间
        TextView kdgs; // 快递公司
        TextView name; // 姓名
        TextView phone; // 手机号
        TextView dz; // 地址
        TextView ydh;//运单号
        LinearLayout ckxq; // 查看详情
        ImageView xz; // 勾选


    }

}
