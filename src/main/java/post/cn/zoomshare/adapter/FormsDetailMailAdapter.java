/*
 * Shows one express company's sent count per row, sharing item_forms_detail with
 * FormsDetailAdapter, so both fill tv_name and tv_amount.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.SendExpressCountDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Sent-mail totals of the warehouse report, one express company per row.
 */
public class FormsDetailMailAdapter extends SimpleListAdapter<SendExpressCountDetailBean.DataBean.ResultBean> {
    public FormsDetailMailAdapter(Context context, List<SendExpressCountDetailBean.DataBean.ResultBean> list) {
        super(context, list, R.layout.item_forms_detail);
    }

    @Override
    protected void bind(View view, SendExpressCountDetailBean.DataBean.ResultBean bean, int position) {
        setText(view, R.id.tv_name, bean.getExpressName());
        // A null name or count shows as empty text; any other value is shown via String.valueOf.
        setText(view, R.id.tv_amount, bean.getCount());
    }
}
