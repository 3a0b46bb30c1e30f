/*
 * Lists express companies by name for a picker, showing the check mark only on items whose select
 * flag is set. Both branches set visibility, so a reused row never shows a stale mark, and the
 * selection is read from the items on every bind.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class DialogExpressListdapter extends BaseAdapter<ExpressListBean.DataBean.FreightTemplateListBean> {

    public DialogExpressListdapter(Context mContext, List<ExpressListBean.DataBean.FreightTemplateListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ExpressListBean.DataBean.FreightTemplateListBean item, int position) {
        holder.setText(R.id.tv_name,item.getExpressName());

        if (item.isSelect()) {
            holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_select).setVisibility(View.GONE);
        }
    }
}
