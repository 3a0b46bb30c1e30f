/*
 * Shows scanned inventory items in a row layout chosen by the caller, filling in the express
 * company name, the express number and the take code. A delete icon on each row passes the row
 * position to the registered OnActionListener; with none registered, the tap does nothing.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.ScanStockInfoBean;
import post.cn.zoomshare.zoomsharepost.R;

public class TakeStockScanAdapter extends BaseAdapter<ScanStockInfoBean.DataBean.InventoryBean> {

    OnActionListener listener;
    public TakeStockScanAdapter(Context context, List<ScanStockInfoBean.DataBean.InventoryBean> list, int mLayoutId) {
        super(context, list, mLayoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ScanStockInfoBean.DataBean.InventoryBean infoBean, final int position) {
        holder.setText(R.id.tv_company,infoBean.getExpressName());
        holder.setText(R.id.tv_order,infoBean.getExpressNumber());
        holder.setText(R.id.tv_take_code,infoBean.getTakeCode());
        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows.
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.delete(position);
                }
            }
        });
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void delete(int position);
    }

}
