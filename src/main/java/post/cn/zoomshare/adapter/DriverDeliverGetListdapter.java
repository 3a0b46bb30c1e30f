/*
 * Binds a driver's delivery orders, showing express company, send time, waybill number with a copy
 * button, an optional send-type tag and a store status marker. Each view that depends on the item
 * is set on every bind, so reused rows don't keep the previous order's tag or marker.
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

public class DriverDeliverGetListdapter extends BaseAdapter<DriverRelevanceOrderInfoBean.DataBean.InfoBean> {


    public DriverDeliverGetListdapter(Context mContext, List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder,  DriverRelevanceOrderInfoBean.DataBean.InfoBean item, int position) {
        holder.setText(R.id.kdgs,item.getExpressName());
        holder.setText(androidx.loader.R.id.time,item.getToSendTime());
        // An empty or null waybill shows "---" and hides the copy button, so a copy can only be
        // started when there is a number.
        if (!TextUtils.isEmpty(item.getWaybillNo())) {
            holder.setText(R.id.kddh,item.getWaybillNo());
            holder.getView(R.id.tv_waybill_copy).setVisibility(View.VISIBLE);
        } else {
            holder.setText(R.id.kddh,"---");
            holder.getView(R.id.tv_waybill_copy).setVisibility(View.GONE);
        }

        // The listener reads the waybill at click time from the item bound here. The toast shows
        // only when AppUtils.copy returns true.
        holder.getView(R.id.tv_waybill_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waybillNumber=item.getWaybillNo();
                if (null != waybillNumber) { // 防止获取不到
                    if (AppUtils.copy(mContext, waybillNumber)) { // 复制到剪切板
                        Toast.makeText(mContext, "单号：" + waybillNumber + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The tag is reset to hidden first. Type "2" shows 异常件 and "3" shows 拒收件, and every other
        // type, null included, stays hidden.
        holder.getView(R.id.tv_type).setVisibility(View.GONE);
        String type = item.getSendType();
        if ("2".equals(type)) {
            holder.getView(R.id.tv_type).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_type,"异常件");
        } else if ("3".equals(type)) {
            holder.getView(R.id.tv_type).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_type,"拒收件");
        }

        // The status marker is visible only when storeStatus is 0.
        if (item.getStoreStatus()==0){
            holder.getView(R.id.tv_status).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_status).setVisibility(View.GONE);
        }



    }


    private OnItemInfoClickListener listener;

    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback with a single int, stored in listener through setOnItemInfoClickListener.
     */
    public interface OnItemInfoClickListener {
        void itemClick(int num);
    }

}
