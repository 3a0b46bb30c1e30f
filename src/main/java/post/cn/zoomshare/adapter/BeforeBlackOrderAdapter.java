package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.BeforePutinBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Grid of the waybill numbers the driver must take back before putting a delivery in.
 */
public class BeforeBlackOrderAdapter extends BaseAdapter<BeforePutinBean.DataEntity.GoBackListEntity> {
    public BeforeBlackOrderAdapter(Context context, List<BeforePutinBean.DataEntity.GoBackListEntity> datas) {
        super(context, datas, R.layout.item_before_black_order);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, BeforePutinBean.DataEntity.GoBackListEntity item, int position) {
        holder.setText(R.id.tv_number, item.getNumbers());
    }
}
