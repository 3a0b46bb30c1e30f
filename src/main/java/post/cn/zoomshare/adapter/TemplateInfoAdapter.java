/*
 * Binds a list of TemplateUpDownExpressList items to rows of the finance_freight_item layout.
 * getView reuses a recycled row when one is passed in and reads its cached child views from the
 * tag; otherwise it inflates a new row and stores a CabinViewHolder on it. Each row shows the
 * express name and the business type name, or a dash when that is empty. It also shows a logo that
 * GlideUtils loads from a base path kept in SpUtils under "ftpPath", joined with the item's logo
 * file name.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.TemplateUpDownExpressList;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class TemplateInfoAdapter extends android.widget.BaseAdapter {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 数据源
     */
    private List<TemplateUpDownExpressList> list;

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param list    数据源
     */
    public TemplateInfoAdapter(Context context, List<TemplateUpDownExpressList> list) {
        this.context = context;
        // The list is held by reference, so the caller's later changes appear after
        // notifyDataSetChanged, and a null list makes getCount throw.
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

        CabinViewHolder cabinViewHolder;
        if (convertView != null) {
            cabinViewHolder = (CabinViewHolder) convertView.getTag();
        } else {
            cabinViewHolder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.finance_freight_item, null);
            cabinViewHolder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
            cabinViewHolder.kdtp = (ImageView) convertView.findViewById(R.id.kdtp);
            cabinViewHolder.tv_bizTypeName = (TextView) convertView.findViewById(R.id.tv_bizTypeName);
            convertView.setTag(cabinViewHolder);
        }
        TemplateUpDownExpressList item = list.get(position);
        cabinViewHolder.kdgs.setText(item.getExpressName());
        // The stored base path and the logo name are joined by plain concatenation with no
        // separator inserted, so a base of "" and a logo of "a.png" give the path "a.png".
        String ftpPath = SpUtils.getString(context, "ftpPath", "");
        String fileName = item.getExpressLogo();
        ftpPath += fileName;
        // The path is replaced by "http" only when both parts are empty, so GlideUtils is never
        // handed an empty string.
        if (TextUtils.isEmpty(ftpPath)) {
            ftpPath = "http";
        }

        GlideUtils.loadImage(context, ftpPath, R.drawable.ic_launcher, cabinViewHolder.kdtp);

        // Both branches set the text, because a recycled row would otherwise keep the previous
        // item's business type.
        if (TextUtils.isEmpty(item.getBiztypeName())) {
            cabinViewHolder.tv_bizTypeName.setText("-");
        } else {
            cabinViewHolder.tv_bizTypeName.setText(item.getBiztypeName());
        }
        return convertView;
    }

    /**
     * 缓存
     */
    static class CabinViewHolder {
        ImageView kdtp;
        TextView kdgs;
        TextView tv_bizTypeName;
    }
}
