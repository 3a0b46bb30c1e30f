/*
 * Binds each address entry to a row that shows its province, city and county in three text views.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.QueryProvinceListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class QueryProvinceAdapter extends BaseAdapter<QueryProvinceListBean.DataBean.ListBean> {

    public QueryProvinceAdapter(Context context, List<QueryProvinceListBean.DataBean.ListBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
    }

    /**
     * All three fields are written on every call, so a reused row keeps no old text.
     */
    @Override
    protected void convert(Context context, BaseViewHolder holder, QueryProvinceListBean.DataBean.ListBean unit, int position) {
        holder.setText(R.id.tv_p, unit.getProvince());
        holder.setText(R.id.tv_c, unit.getCity());
        holder.setText(R.id.tv_a, unit.getCounty());
    }
}
