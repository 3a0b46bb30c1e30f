/*
 * Binds search results into rows, grouping consecutive entries of the same person under one
 * header. The "name  phone" header shows only on the first row in the list with that linker and
 * phone. The status text comes from dataType first (refused or exception items) and otherwise from
 * postAudit (not in, in, or out of storage).
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.HomeSearchBean;
import post.cn.zoomshare.zoomsharepost.R;

public class HomeSearchListdapter extends BaseAdapter<HomeSearchBean.DataBean.ListBean> {

    private OnItemInfoClickListener listener;

    public HomeSearchListdapter(Context context, List<HomeSearchBean.DataBean.ListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, HomeSearchBean.DataBean.ListBean bean, final int position) {
        holder.setText(R.id.tv_name_phone, bean.getLinker() + "  " + bean.getTelphone());
        // Each bind scans from the start. With rows A, A, B, positions 0 and 2 show the header and
        // position 1 hides it. A person whose rows are not adjacent gets a header only at the
        // first one.
        if (position == getFirstPosition(bean))
            holder.getView(R.id.tv_name_phone).setVisibility(View.VISIBLE);
        else
            holder.getView(R.id.tv_name_phone).setVisibility(View.GONE);
        holder.setText(R.id.tv_waybillNo, bean.getNumbers());
        holder.setText(R.id.tv_address, bean.getAddress());
        String dataType = bean.getDataType();//0揽件，1派件，2揽投,3拒收件，4异常件
        String postAudit = bean.getPostAudit();
        // dataType "3" or "4" wins over postAudit, so a refused item reads as refused whatever its
        // audit value is.
        if ("3".equals(dataType)) {
            holder.setText(R.id.tv_status, "拒收件");
        } else if ("4".equals(dataType)) {
            holder.setText(R.id.tv_status, "异常件");
        } else if ("0".equals(postAudit)) {
            holder.setText(R.id.tv_status, "未入库");
        } else if ("1".equals(postAudit)) {
            holder.setText(R.id.tv_status, "已入库");
        } else if ("2".equals(postAudit)) {
            holder.setText(R.id.tv_status, "已出库");
        }

    }

    /**
     * Returns the index of the first row whose linker and telphone both equal the bean's, or -1 if
     * no row matches. The bean's linker and telphone must be non-null because equals is called on
     * them.
     */
    public int getFirstPosition(HomeSearchBean.DataBean.ListBean bean) {
        for (int i = 0; i < mDatas.size(); i++) {
            HomeSearchBean.DataBean.ListBean row = mDatas.get(i);
            if (bean.getLinker().equals(row.getLinker()) && bean.getTelphone().equals(row.getTelphone())) {
                return i;
            }
        }
        return -1;
    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {
        void itemClick(int position);
    }
}
