/*
 * Fills dialog rows from relevance-order beans. convert writes the express company name and the
 * waybill number, and wires a copy-to-clipboard control. Rows without a waybill number show "-"
 * and hide the copy control, so it can't be tapped.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.DriverRelevanceOrderInfoBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverDialogDeliverListdapter extends BaseAdapter<DriverRelevanceOrderInfoBean.DataBean.InfoBean>{
    private  OnItemInfoClickListener listener;
    public DriverDialogDeliverListdapter(Context context, List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(final Context mContext, BaseViewHolder holder, final DriverRelevanceOrderInfoBean.DataBean.InfoBean bean, int position) {

        holder.setText(R.id.kdgs,bean.getExpressName());
        //运单号的显示
        if (!TextUtils.isEmpty(bean.getWaybillNo())) {
            holder.setText(R.id.kddh, bean.getWaybillNo()); //快递单号
            holder.getView(R.id.tv_waybill_copy).setVisibility(View.VISIBLE);

        } else {
            holder.setText(R.id.kddh, "-"); //快递单号
            // INVISIBLE rather than GONE keeps the control's space, so rows with and without a
            // number keep the same layout.
            holder.getView(R.id.tv_waybill_copy).setVisibility(View.INVISIBLE);

        }
        holder.getView(R.id.tv_waybill_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null number does nothing. A non-null number is copied, and the toast shows
                // only when AppUtils.copy reports success.
                String number = bean.getWaybillNo();
                if (number != null) {
                    if (AppUtils.copy(mContext,number)){
                        Toast.makeText(mContext, "单号："+number+"复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


    }
    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener{
        void itemClick(int position);
    }
}
