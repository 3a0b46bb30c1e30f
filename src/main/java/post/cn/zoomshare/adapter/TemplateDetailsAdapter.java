/*
 * Fills each freight-template row from one UpFreightTemplateBean, with SimpleListAdapter calling
 * bind for each position to write three text views.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.TemplateDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * One section of a freight template: its provinces, first-weight price and continued price.
 */
public class TemplateDetailsAdapter extends SimpleListAdapter<TemplateDetailBean.DataBean.UpFreightTemplateBean> {
    public TemplateDetailsAdapter(Context context, List<TemplateDetailBean.DataBean.UpFreightTemplateBean> list) {
        // Passes the row layout that holds the tv_province, tv_first and tv_continued views bound
        // below.
        super(context, list, R.layout.item_template_details);
    }

    @Override
    protected void bind(View view, TemplateDetailBean.DataBean.UpFreightTemplateBean bean, int position) {
        setText(view, R.id.tv_province, bean.getProvince());
        // Joins the fields with no spaces, so weight 1, unit "kg" and price 12 give "首重1kg：12元".
        setText(view, R.id.tv_first, "首重" + bean.getFirstHeavyWeight() + bean.getWeightUnit() + "：" + bean.getFirstHeavyPrice() + "元");
        // Shows only the continued price, with no weight or unit.
        setText(view, R.id.tv_continued, "续重：" + bean.getContinuedHeavyPrice() + "元");
    }
}
