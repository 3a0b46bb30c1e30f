/*
 * Shows home search results, where each row is a HashMap of string-keyed values and getView picks
 * the row's layout. A remark of "1" gives a pickup-order row with contact, address, time, order id
 * and a status icon taken from note. Any other remark gives a parcel row, and its layout depends
 * on retentionTime: under 72 it uses the in-stock layout, and 72 or more uses the retention layout
 * with a dial button. The list passed to the constructor is stored as given, so each draw reads
 * whatever the list holds at that moment.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 首页搜索结果
 */
@SuppressWarnings("ALL")
public class HomeSeekAdapter1 extends android.widget.BaseAdapter {

    private Context context;
    /**
     * Each map must hold every key that getView reads for its row kind; a missing key returns
     * null, and calling toString on it throws.
     */
    private ArrayList<HashMap<String, Object>> list;



    public HomeSeekAdapter1(Context context, ArrayList<HashMap<String, Object>> list) {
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

    /**
     * Every call inflates a fresh view for the row's layout. convertView is not read, and the
     * holder set as the tag is only filled, never fetched back.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        View view;
        final HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);
        // The row kind depends on the exact remark string: "1" means a pickup order, and any other
        // value, including "0", falls through to the parcel branches.
        if (map.get("remark").toString().equals("1")) {
            holder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.mail_waiting_list_item, null);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.dh = (TextView) view.findViewById(R.id.dh);
            holder.zt = (ImageView) view.findViewById(R.id.zt);
            holder.dz = (TextView) view.findViewById(R.id.dz);
            holder.ddbh = (TextView) view.findViewById(R.id.ddbh);
            view.setTag(holder);
            holder.name.setText(map.get("linker").toString());//姓名
            holder.dh.setText(map.get("telphone").toString());//电话
            holder.dz.setText(map.get("address").toString());//地址
            holder.time.setText(map.get("peopletime").toString());//创建时间
            holder.ddbh.setText(map.get("id").toString());//订单编号
            // The status icon follows note: "1", "2", "3" and "0" each map to one drawable, and
            // any other value leaves the layout's default image.
            if(map.get("note").toString().equals("1")){
                holder.zt.setImageResource(R.drawable.mail_djf);
            }else if(map.get("note").toString().equals("2")){
                holder.zt.setImageResource(R.drawable.mail_djc);
            }else if(map.get("note").toString().equals("3")){
                holder.zt.setImageResource(R.drawable.mail_yqx);
            }else if(map.get("note").toString().equals("0")){
                holder.zt.setImageResource(R.drawable.mail_yjc);
            }
        } else {
            // retentionTime is parsed as an int, so a non-numeric value throws
            // NumberFormatException; for example, 71 picks the in-stock layout and 72 picks the
            // retention layout.
            if (Integer.parseInt(map.get("retentionTime").toString()) < 72) {
                holder = new CabinViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.lnventory_packages_list_item, null);
                holder.sjr = (TextView) view.findViewById(R.id.sjr);
                holder.ydh = (TextView) view.findViewById(R.id.ydh);
                holder.qhm = (TextView) view.findViewById(R.id.qhm);
                holder.xz = (ImageView) view.findViewById(R.id.xz);
                holder.zt=(ImageView)view.findViewById(R.id.zt);
                holder.ll_xz=(LinearLayout)view.findViewById(R.id.ll_xz);
                view.setTag(holder);
                holder.sjr.setText(map.get("linker").toString()+
                        "  " +map.get("telphone").toString());  //顾客姓名 电话
                holder.ydh.setText(map.get("numbers").toString());
                holder.qhm.setText(map.get("takecode").toString());
                // Only note "0" shows the knbg_wfs icon; every other note value shows knbg_yfs.
                if(map.get("note").toString().equals("0")){
                    holder.zt.setImageResource(R.drawable.knbg_wfs);
                }else{
                    holder.zt.setImageResource(R.drawable.knbg_yfs);
                }
            } else {
                holder = new CabinViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.retention_list_item, null);
                holder.sjr = (TextView) view.findViewById(R.id.sjr);
                holder.ydh = (TextView) view.findViewById(R.id.ydh);
                holder.qhm = (TextView) view.findViewById(R.id.qhm);
                holder.xz = (ImageView) view.findViewById(R.id.xz);
                holder.bddh=(ImageView)view.findViewById(R.id.bddh);
                holder.ll_xz=(LinearLayout)view.findViewById(R.id.ll_xz);
                view.setTag(holder);
                holder.sjr.setText(map.get("linker").toString()+
                        "  " +map.get("telphone").toString());  //顾客姓名 电话
                holder.ydh.setText(map.get("numbers").toString());
                holder.qhm.setText(map.get("takecode").toString());
                // The map is captured as final, so a click reads the phone number of the row this
                // view was built for.
                holder.bddh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty phone string only shows a toast. Otherwise the dialer opens
                        // with "tel:" followed by the stored number, and no call is placed until
                        // the user confirms.
                        if(map.get("telphone").toString().equals("")){//电话为空
                            Toast.makeText(context,"未获取到手机号码！",Toast.LENGTH_SHORT).show();
                        }else{
                            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ map.get("telphone").toString()));
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an
                            // Activity.
                            intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    }
                });
            }

        }

        return view;
    }


    /**
     * Holds the views of all three layouts; each branch fills only its own subset, and the rest
     * stay null.
     */
    class CabinViewHolder {
        ImageView bddh;//拨打电话
        LinearLayout ll_xz;//选中

        TextView name;//姓名
        TextView dh;//电话
        TextView dz;//地址
        TextView time;//待揽件时间
        ImageView zt;//状态
        TextView ddbh;//订单编号

        TextView sjr;//收件人
        TextView ydh;//运单号
        TextView qhm;//取货码
        ImageView xz;//选中

    }

}
