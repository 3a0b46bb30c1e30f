/*
 * Fills each row of a freight-template list with a title and a province text for
 * UpFreightTemplateBean items. It does this through the convert hook of the project's generic
 * BaseAdapter, which passes in the row holder, the item and its position.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.TemplateDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class TemplateProvinceAdapter extends BaseAdapter<TemplateDetailBean.DataBean.UpFreightTemplateBean> {
    public TemplateProvinceAdapter(Context context, List<TemplateDetailBean.DataBean.UpFreightTemplateBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, TemplateDetailBean.DataBean.UpFreightTemplateBean model, int position) {
        // A disabled entry gets a fixed title and no arrow. Any other entry is titled by its
        // position, but only positions 0 to 2 receive a title, so a row at position 3 or later
        // keeps whatever title its view already held.
        if (model.getIsTransport() == 1) {//1表示禁用
            holder.setText(R.id.tv_title, "禁用信息");
            holder.getView(R.id.iv_arrow).setVisibility(View.GONE);
        } else {
            if (position == 0) {
                holder.setText(R.id.tv_title, "支持省份（一）");
            } else if (position == 1) {
                holder.setText(R.id.tv_title, "支持省份（二）");
            } else if (position == 2) {
                holder.setText(R.id.tv_title, "支持省份（三）");
            }
            holder.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(model.getProvince())) {
            holder.setText(R.id.tv_province, "暂无省份");
        } else {
            holder.setText(R.id.tv_province, model.getProvince() + "");
        }

    }
}
