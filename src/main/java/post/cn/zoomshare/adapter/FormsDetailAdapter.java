/*
 * Shows a report total per row as name and count, using the same row layout as
 * FormsDetailMailAdapter.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.ExpressCountDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Inbound (per express company) or sorting (per station) totals of the warehouse report.
 */
public class FormsDetailAdapter extends SimpleListAdapter<ExpressCountDetailBean.DataBean.ValueBean> {
    public FormsDetailAdapter(Context context, List<ExpressCountDetailBean.DataBean.ValueBean> list) {
        super(context, list, R.layout.item_forms_detail);
    }

    @Override
    protected void bind(View view, ExpressCountDetailBean.DataBean.ValueBean bean, int position) {
        setText(view, R.id.tv_name, bean.getName());
        // Whatever type getCount returns is shown via String.valueOf; null shows empty.
        setText(view, R.id.tv_amount, bean.getCount());
    }
}
