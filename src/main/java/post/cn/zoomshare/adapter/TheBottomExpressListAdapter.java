/*
 * Shows a list of express companies, each a HashMap holding "expressName" and "expressLogo", and
 * puts a tick on the one whose name matches the name set through setExpressName. getView reuses a
 * recycled row via the CabinViewHolder in its tag or inflates the_bottom_express_item. It then
 * sets the name, the selection tick and a rounded logo loaded by GlideUtils. The selected name is
 * read only during binding, so rows on screen reflect a new selection only after they are bound
 * again.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class TheBottomExpressListAdapter extends android.widget.BaseAdapter {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 数据源
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Name of the currently selected company; when it is null or empty, no row shows the tick.
     */
    private String expressName;

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param list    数据源
     */
    public TheBottomExpressListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Affects only rows bound after this call, so visible rows change once notifyDataSetChanged or
     * a rebind runs.
     */
    public void setExpressName(String expressName) {
        this.expressName = expressName;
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

        CabinViewHolder cabinViewHolder;
        if (convertView != null) {
            cabinViewHolder = (CabinViewHolder) convertView.getTag();
        } else {
            cabinViewHolder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.the_bottom_express_item, null);
            cabinViewHolder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
            cabinViewHolder.kdtp = (ImageView) convertView.findViewById(R.id.kdtp);
            cabinViewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(cabinViewHolder);
        }
        HashMap<String, Object> item = list.get(position);
        // Each map must hold non-null "expressName" and "expressLogo" values, because toString()
        // is called on them directly and a missing key throws NullPointerException.
        cabinViewHolder.kdgs.setText(item.get("expressName").toString());

        // Visibility is set in every branch so a recycled row never keeps the tick from the item
        // it showed before. The match is an exact, case-sensitive string comparison.
        if (!TextUtils.isEmpty(expressName)) {
            if (expressName.equals(item.get("expressName").toString())) {
                cabinViewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                cabinViewHolder.iv_select.setVisibility(View.GONE);
            }
        } else {
            cabinViewHolder.iv_select.setVisibility(View.GONE);
        }

        GlideUtils.loadImageRound(context, item.get("expressLogo").toString(), R.drawable.ic_launcher, 2, cabinViewHolder.kdtp);
        return convertView;
    }

    /**
     * 缓存
     */
    static class CabinViewHolder {
        ImageView kdtp, iv_select;
        TextView kdgs;
    }
}
