/*
 * Binds delivery-list beans to row views through convert, which the shared BaseAdapter base class
 * drives for each item. Each call sets the courier name, the time and the waybill number, and
 * shows a copy control only when a number exists. It also switches two tag views on or off from
 * the send type and the audit flag. Both tags are forced to GONE before their checks, so a row
 * shows only the tags its own bean asks for.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.DriverDeliveryListBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

//驿站端 （投件信息列表） 适配器
public class DriverDeliverListdapter extends BaseAdapter<DriverDeliveryListBean.DataBean.ListBean> {
    private OnItemInfoClickListener listener;

    public DriverDeliverListdapter(Context context, List<DriverDeliveryListBean.DataBean.ListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, final DriverDeliveryListBean.DataBean.ListBean bean, int position) {


        holder.setText(R.id.kdgs, bean.getPname());
        holder.setText(R.id.time, bean.getLaunchTime()); //投件时间
        //运单号的显示
        if (!TextUtils.isEmpty(bean.getNumbers())) {
            holder.setText(R.id.kddh, bean.getNumbers()); //快递单号

            holder.getView(R.id.tv_waybill_copy).setVisibility(View.VISIBLE);

        } else {
            holder.setText(R.id.kddh, "---"); //快递单号

            holder.getView(R.id.tv_waybill_copy).setVisibility(View.GONE);

        }
        holder.getView(R.id.tv_waybill_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read at click time from the bean captured for this row, and the
                // boolean result of AppUtils.copy decides whether the toast appears.
                String number = bean.getNumbers();
                if (number != null) {
                    if (AppUtils.copy(mContext, number)) {
                        Toast.makeText(mContext, "单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        holder.getView(R.id.tv_type).setVisibility(View.GONE);

        //驿站投件状态（3：异常件 4：拒收件）
        String sendType = bean.getSendType();
        // Only "3" and "4" reveal the tag. Any other send type, null included, leaves it hidden by
        // the reset above, since "3".equals(null) is false.
        if ("3".equals(sendType)) {
            holder.getView(R.id.tv_type).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_type, "异常件");
        } else if ("4".equals(sendType)) {
            holder.getView(R.id.tv_type).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_type, "拒收件");
        }

        holder.getView(R.id.tv_status).setVisibility(View.GONE);

        //驿站审核状态为0时才显示审核状态标记
        if (bean.getPostAudit() == 0) {

            holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);

        } else {
            holder.getView(R.id.tv_status).setVisibility(View.GONE);
        }
    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {
        void itemClick(int position);
    }
}
