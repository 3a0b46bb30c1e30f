/*
 * Displays a flat list that mixes group header rows with profit rows. splitData holds the header
 * maps; a row whose map is contained in splitData is drawn from list_items_tag with its createTime
 * and cannot be clicked. Every other row uses profits_for_item with express name, waybill number,
 * take code, profit and logo. Both isEnabled and getView rely on the same List.contains check,
 * which compares maps by their entries.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MyAdapter extends android.widget.BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> listData;
    /**
     * Header maps; since contains uses map equality, any row map with exactly the same entries as
     * a header is also treated as a header.
     */
    private List<Map<String,Object>> splitData;

    public MyAdapter(Context context, List<Map<String, Object>> listData , List<Map<String,Object>> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.listData = listData;
        this.splitData = list;

    }


    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public boolean isEnabled(int position) {
        // 分组标题行不可点击
        if(splitData.contains(listData.get(position))){
            return false;
        }else {
            return super.isEnabled(position);
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        Log.i("kkk",""+splitData.contains(listData.get(position)));
        // convertView is ignored and a fresh view is inflated on each call, so a header view is
        // never reused for a profit row or the other way round.
        if(splitData.contains(listData.get(position))){
                view  = mInflater.inflate(R.layout.list_items_tag,null);
                TextView itemTitle = (TextView) view.findViewById(R.id.itemTitle);
                // Header maps need a createTime, since toString is called on it directly.
                itemTitle.setText(listData.get(position).get("createTime").toString());
            }else {
                view  = mInflater.inflate(R.layout.profits_for_item,null);

                TextView kdgs = (TextView) view.findViewById(R.id.kdgs);
                TextView ydh = (TextView) view.findViewById(R.id.ydh);
                TextView qhm = (TextView) view.findViewById(R.id.qhm);
                TextView lr = (TextView) view.findViewById(R.id.lr);
                ImageView kd_image = (ImageView)view.findViewById(R.id.kd_image);

                kdgs.setText(listData.get(position).get("expressName").toString());
                ydh.setText(listData.get(position).get("waybillNo").toString());
                qhm.setText(listData.get(position).get("takecode").toString());
                // The profit is prefixed with the currency sign, so a postProfit of 3.5 is shown
                // as "￥3.5".
                lr.setText("￥"+listData.get(position).get("postProfit").toString());

                // The expressLogo value is passed as the full image address, with ic_launcher as
                // the placeholder and 2 as the rounding value.
                GlideUtils.loadImageRound(context, listData.get(position).get("expressLogo").toString(), R.drawable.ic_launcher,2, kd_image);
            }

        return view;
    }
}
