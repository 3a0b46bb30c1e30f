/*
 * Binds one driver statistics order to a ListView row: station name, order number, package count
 * and creation time.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.DriverStatisticsDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * One order of the driver's statistics: station, order number, package count and time.
 */
public class DriverStatisticsDetailAdapter extends SimpleListAdapter<DriverStatisticsDetailBean.DataBean.ResultListBean> {
    public DriverStatisticsDetailAdapter(Context context, List<DriverStatisticsDetailBean.DataBean.ResultListBean> list) {
        super(context, list, R.layout.item_driver_statistics_detail);
    }

    @Override
    protected void bind(View view, DriverStatisticsDetailBean.DataBean.ResultListBean bean, int position) {
        setText(view, R.id.tv_name, bean.getPostName());
        setText(view, R.id.tv_number, bean.getNumber());
        // The count gets a unit suffix appended; the other fields are passed as they are and show
        // empty when null.
        setText(view, R.id.tv_count, bean.getCount() + "件");
        setText(view, R.id.tv_time, bean.getCreateTime());
    }
}
