/*
 * Shows same-city delivery orders in a ListView, reusing rows through a holder stored as each
 * row's tag. Every row shows the waybill number or a dash, a status with its own color, the create
 * time and both addresses. A copy icon copies the waybill. Only orders waiting for pickup show a
 * cancel button, which passes the order's sendId to the listener registered through
 * setOnCancelOrderListenter.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.LocalSendBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class CityLogisticsList2Adapter extends android.widget.BaseAdapter {

    private Context context;
    private List<LocalSendBean.DataEntity.LocalSendListEntity> list;

    public CityLogisticsList2Adapter(Context context, List<LocalSendBean.DataEntity.LocalSendListEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // final so the click listeners created below can use the holder.
        final CabinViewHolder holder;
        if (convertView!=null){
            holder= (CabinViewHolder) convertView.getTag();
        }else {
            holder=new CabinViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_city_logistics_list,null);
            holder.tv_order_num=convertView.findViewById(R.id.tv_order_num);
            holder.tv_order_status=convertView.findViewById(R.id.tv_order_status);
            holder.tv_create_time=convertView.findViewById(R.id.tv_create_time);
            holder.tv_send_address=convertView.findViewById(R.id.tv_send_address);
            holder.tv_received_address=convertView.findViewById(R.id.tv_received_address);
            holder.tv_cancel=convertView.findViewById(R.id.tv_cancel);
            holder.tv_post_name = convertView.findViewById(R.id.tv_post_name);
            holder.iv_waybill_copy = convertView.findViewById(R.id.iv_waybill_copy);
            holder.tv_post_role = convertView.findViewById(R.id.tv_post_role);
            convertView.setTag(holder);
        }
        final LocalSendBean.DataEntity.LocalSendListEntity bean=list.get(position);

        // Concatenation turns the numeric id into the string form expected by cancelOrder, for
        // example 42 becomes "42".
        final String sendId = ""+bean.getSendId();
        String waybillNo = bean.getWaybillNo();
        // With no waybill number the row shows "---" and hides the copy icon.
        if (TextUtils.isEmpty(waybillNo)){
            holder.tv_order_num.setText("---");
            holder.iv_waybill_copy.setVisibility(View.GONE);

        }else {
            holder.tv_order_num.setText(waybillNo);
            holder.iv_waybill_copy.setVisibility(View.VISIBLE);

        }
        // Status 1 is waiting for pickup and is the only state that keeps a cancel button. 0 is
        // signed, 2 is accepted, and 3 and 4 both show cancelled. Any other value changes neither
        // the status text nor the cancel button, so a reused row keeps what it last showed.
        int sendStatus = bean.getSendStatus();
        if(sendStatus==0){
            holder.tv_order_status.setText("已签收");
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text_status_finish));
            holder.tv_cancel.setVisibility(View.GONE);
            // Clearing the listener stops a reused row that used to be cancellable from keeping an
            // old handler.
            holder.tv_cancel.setOnClickListener(null);
        }else if(sendStatus==1){
            holder.tv_order_status.setText("待接单");
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text_stauts_wait));
            holder.tv_cancel.setVisibility(View.VISIBLE);
            //记录所属位置，点击时校验是否仍为该项
            holder.tv_cancel.setTag(position);
            holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is an Integer, and the cast unboxes it for comparison with the
                    // position captured at bind time.
                    if (((int)holder.tv_cancel.getTag()) == position) {
                        // Taps do nothing until a listener has been registered.
                        if(listenter!=null){
                            listenter.cancelOrder(sendId);
                        }
                    }
                }
            });
        }else if(sendStatus==2){
            holder.tv_order_status.setText("已接单");
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text_status_have_order));
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_cancel.setOnClickListener(null);
        }else if(sendStatus==4){
            holder.tv_order_status.setText("已取消");
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text_status_cancel));
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_cancel.setOnClickListener(null);
        }else if(sendStatus==3){
            holder.tv_order_status.setText("已取消");
            holder.tv_order_status.setTextColor(context.getResources().getColor(R.color.text_status_cancel));
            holder.tv_cancel.setVisibility(View.GONE);
            holder.tv_cancel.setOnClickListener(null);
        }

        holder.tv_create_time.setText(bean.getCreateTime());
        holder.tv_send_address.setText(bean.getConsignerAddress());
        holder.tv_received_address.setText(bean.getConsigneeAddress());
        // The copy listener is set even when the icon is hidden. The null check skips copying when
        // the waybill is null.
        holder.iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waybill = bean.getWaybillNo();
                if (waybill != null) {
                    if (AppUtils.copy(context, waybill)) {
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Receives cancel requests. It stays null until setOnCancelOrderListenter is called.
     */
    private OnCancelOrderListenter listenter;

    public void setOnCancelOrderListenter(OnCancelOrderListenter listenter){
        this.listenter=listenter;
    }

    /**
     * Called with the sendId of the row whose cancel button was tapped.
     */
    public interface OnCancelOrderListenter{
        void cancelOrder(String sendId);
    }

    /**
     * Caches the row's child views so each view lookup happens only when a row is first inflated.
     */
    static class CabinViewHolder{
        TextView tv_order_num;
        TextView tv_order_status;
        TextView tv_create_time;
        TextView tv_send_address;
        TextView tv_received_address;
        TextView tv_cancel;
        TextView tv_post_name;
        ImageView iv_waybill_copy;
        TextView tv_post_role;
    }
}
