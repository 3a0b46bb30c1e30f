/*
 * Renders a single-choice list of express company names for a popup. The row whose position equals
 * currentPosition shows its mark icon and a highlight color, while every other row hides the icon
 * and uses the plain color.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.DriverMailDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class PopupSelectCompanyAdapter extends BaseAdapter<DriverMailDetailBean.DataBean.ExpressListBean> {

    /**
     * Index of the marked row; 0 marks the first row until it is changed.
     */
    private int currentPosition=0;

    /**
     * Only stores the index; rows change when they are next bound.
     */
    public void setCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;
    }
    public PopupSelectCompanyAdapter(Context context, List<DriverMailDetailBean.DataBean.ExpressListBean> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, DriverMailDetailBean.DataBean.ExpressListBean unit, int position) {
        holder.setText(R.id.tv_data,unit.getExpressName());
        if (currentPosition==position){
            holder.getView(R.id.iv_data).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tv_data, Color.parseColor("#3CA4F5"));
        }else{
            holder.getView(R.id.iv_data).setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_data, Color.parseColor("#000000"));
        }
    }
}
