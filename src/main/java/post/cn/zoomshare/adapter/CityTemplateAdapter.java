/*
 * Shows each freight-template weight interval with a 1-based heading, the weight range with
 * include or exclude wording for each bound, the base freight, and the fee per added weight.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.TemplateFreightInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class CityTemplateAdapter extends BaseAdapter<TemplateFreightInfoBean> {


    public CityTemplateAdapter(Context context, List<TemplateFreightInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, TemplateFreightInfoBean infoBean, int position) {
        // Position 0 is headed "区间（1)".
        holder.setText(R.id.tv_head, "区间（" + (position + 1) + ")");
        // A contain flag of 0 means the bound is included and any other value means it is not. For
        // example, start 0 with flag 0 and end 5 with flag 1 gives "0(kg)包含～5(kg)不包含".
        holder.setText(R.id.tv_btw, infoBean.getStartKilogram() + "(kg)" + (infoBean.getIsStartContain() == 0 ? "包含" : "不包含") + "～" + infoBean.getEndKilogram() + "(kg)" + (infoBean.getIsEndContain() == 0 ? "包含" : "不包含"));
        holder.setText(R.id.tv_base_fee, infoBean.getBasedFreight() + "（元)");
        holder.setText(R.id.tv_fee, infoBean.getIncreaseWeight() + "（元)");
    }

}
