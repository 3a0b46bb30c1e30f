/*
 * Lists the specification fee entries of a template, one tmp_info_item row per SpecsFeeListBean.
 * Each row shows the specification name and its online post income followed by "元". getView reuses
 * a recycled row through the CabinViewHolder stored in its tag, or inflates a new row and caches
 * its two TextViews there. getItemId returns the position, so ids follow positions rather than
 * items.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.TemplateInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class TmpInfoAdapter extends android.widget.BaseAdapter {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 数据源
     */
    private List<TemplateInfoBean.DataEntity.SpecsFeeListBean> list;

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param list    数据源
     */
    public TmpInfoAdapter(Context context, List<TemplateInfoBean.DataEntity.SpecsFeeListBean> list) {
        this.context = context;
        // The list is held by reference; the caller changes it and calls notifyDataSetChanged to
        // refresh, and a null list makes getCount throw.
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

        CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tmp_info_item, null);
            holder.tv_specsName = (TextView) convertView.findViewById(R.id.tv_specsName);
            holder.tv_postOnlineIncome = (TextView) convertView.findViewById(R.id.tv_postOnlineIncome);
            convertView.setTag(holder);
        }
        TemplateInfoBean.DataEntity.SpecsFeeListBean bean = list.get(position);

        holder.tv_specsName.setText(bean.getSpecsName());
        // Reads the online income; TmpInfoAdapter2 binds the same layout and view but fills this
        // field with the offline income.
        holder.tv_postOnlineIncome.setText(bean.getPostOnlineIncome() + "元");
        return convertView;
    }

    /**
     * 缓存
     */
    static class CabinViewHolder {
        TextView tv_specsName;
        TextView tv_postOnlineIncome;
    }
}
