/*
 * Fills a ListView of profit records held as string-keyed maps. Each row shows the company name,
 * waybill number, pickup code, the profit with a "￥" prefix, and a rounded company logo, with
 * views reused through a holder in each row's tag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ProfitsForAdapter extends android.widget.BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> list;

    public ProfitsForAdapter(Context context,
                             ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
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
        CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.profits_for_item, null);
            holder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
            holder.ydh = (TextView) convertView.findViewById(R.id.ydh);
            holder.qhm = (TextView) convertView.findViewById(R.id.qhm);
            holder.lr = (TextView) convertView.findViewById(R.id.lr);
            holder.kd_image = (ImageView) convertView.findViewById(R.id.kd_image);
            convertView.setTag(holder);
        }
        // Every map needs non-null values under expressName, waybillNo, takecode, postProfit and
        // expressLogo; a missing key yields null, and the toString call on it throws.
        HashMap<String, Object> map = list.get(position);

        holder.kdgs.setText(map.get("expressName").toString());
        holder.ydh.setText(map.get("waybillNo").toString());
        holder.qhm.setText(map.get("takecode").toString());
        // Any value type works because toString is used, so a postProfit of 3.5 shows as "￥3.5".
        holder.lr.setText("￥"+map.get("postProfit").toString());
        // The logo address is used exactly as stored in the map, with no preference prefix.
        GlideUtils.loadImageRound(context, map.get("expressLogo").toString(), R.drawable.ic_launcher,2, holder.kd_image);
        return convertView;
    }

    class CabinViewHolder {
        ImageView kd_image;
        TextView kdgs;
        TextView ydh;
        TextView qhm;
        TextView lr;

    }
}
