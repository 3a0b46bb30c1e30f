/*
 * Binds mail send orders to list rows by overriding convert of the project's BaseAdapter and
 * filling a BaseViewHolder. The send status decides the status label and color, which action
 * buttons appear, and whether the row can be selected. The schedule flag, send type, waybill
 * number, ID card, print count and pay status each set one badge or field. Clicks on select,
 * cancel, update and receive go to a single OnItemActionListener with the row position, while
 * tapping the waybill copies it to the clipboard and shows a toast. Select state lives on each
 * bean, so a toggle followed by notifyDataSetChanged keeps it across redraws.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.MailWaitSendBean;
import post.cn.zoomshare.zoomsharepost.R;

public class TabMailAdapter extends BaseAdapter<MailWaitSendBean.DataBean.SendOrderListBean> {

    /**
     * Optional; every callback is skipped while it is null.
     */
    private OnItemActionListener listener;

    /**
     * mLayoutId is passed to the base class as the row layout, and list is the data the rows are
     * drawn from.
     */
    public TabMailAdapter(Context context, List<MailWaitSendBean.DataBean.SendOrderListBean> list, int mLayoutId) {
        super(context, list, mLayoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, MailWaitSendBean.DataBean.SendOrderListBean infoBean, final int position) {
        holder.setText(R.id.tv_time, infoBean.getCreateTime());
        holder.setText(R.id.tv_send_name, infoBean.getSenderId());
        holder.setText(R.id.tv_send_phone, infoBean.getSenderPhone());
        // Status 1 shows the full action bar: cancel, update info and receive order, with their
        // two dividers.
        if ("1".equals(infoBean.getSendStatus())) {
            holder.setText(R.id.tv_status, "待接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#E02020"));
            holder.getView(R.id.ll_action).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_cancel_order).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_line1).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_line2).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_update_info).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_receive_order).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()){
                holder.setImageResource(R.id.iv_select,R.drawable.icon_item_select);
            }else {
                holder.setImageResource(R.id.iv_select,R.drawable.icon_item_unselect);
            }
            // The bean's flag is flipped before selectOrder runs, so the listener sees the new
            // state. notifyDataSetChanged redraws the check icon.
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null){
                        listener.selectOrder(position);
                    }
                }
            });
        }else if ("2".equals(infoBean.getSendStatus())){
            holder.setText(R.id.tv_status, "已接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#8AB565"));
            holder.getView(R.id.ll_action).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_cancel_order).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_line1).setVisibility(View.GONE);
            holder.getView(R.id.view_line2).setVisibility(View.GONE);
            holder.getView(R.id.tv_update_info).setVisibility(View.GONE);
            holder.getView(R.id.tv_receive_order).setVisibility(View.GONE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()){
                holder.setImageResource(R.id.iv_select,R.drawable.icon_item_select);
            }else {
                holder.setImageResource(R.id.iv_select,R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null){
                        listener.selectOrder(position);
                    }
                }
            });
        }else if ("3".equals(infoBean.getSendStatus())){
            holder.setText(R.id.tv_status, "已取消");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#6D7278"));
            holder.getView(R.id.ll_select_item).setClickable(false);
            holder.setImageResource(R.id.iv_select,R.drawable.icon_item_noselect);
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
        } else if ("5".equals(infoBean.getSendStatus())) {
            holder.setText(R.id.tv_status, "已寄出");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#44D7B6"));
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()){
                holder.setImageResource(R.id.iv_select,R.drawable.icon_item_select);
            }else {
                holder.setImageResource(R.id.iv_select,R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null){
                        listener.selectOrder(position);
                    }
                }
            });
        }
        // Only an isSchedule of exactly "1" marks pickup at the door; any other value, null
        // included, gives the station send badge.
        if ("1".equals(infoBean.getIsSchedule())) {
            holder.setText(R.id.tv_isSchedule, "上门取件");
            holder.setTextColor(R.id.tv_isSchedule, Color.parseColor("#F85650"));
            holder.setBackgroundResource(R.id.tv_isSchedule, R.drawable.bg_round_stroke_1_f85650);
        } else {
            holder.setText(R.id.tv_isSchedule, "驿站寄件");
            holder.setBackgroundResource(R.id.tv_isSchedule, R.drawable.bg_round_stroke_1_007aff);
            holder.setTextColor(R.id.tv_isSchedule, Color.parseColor("#1677FF"));
        }

        holder.setText(R.id.tv_received_name, infoBean.getRecipientsId());
        holder.setText(R.id.tv_received_phone, "" + infoBean.getRecipientsCity());

        // With no waybill number, the tv_waybill view is hidden and tv_order shows a dash.
        if (TextUtils.isEmpty(infoBean.getWaybillNo())) {
            holder.getView(R.id.tv_waybill).setVisibility(View.GONE);
            holder.setText(R.id.tv_order, "-");
        } else {
            holder.getView(R.id.tv_waybill).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_order, infoBean.getWaybillNo());
        }
        //生鲜寄(1)，冷链寄(2)，寄大件(3) 0:常规寄
        if ("1".equals(infoBean.getSendType())) {
            holder.setText(R.id.tv_sendType, "生鲜寄");
            holder.setTextColor(R.id.tv_sendType, Color.parseColor("#0091FF"));
            holder.setBackgroundResource(R.id.tv_sendType, R.drawable.bg_round_blue_new_3_e4efff);
        } else if ("2".equals(infoBean.getSendType())) {
            holder.setText(R.id.tv_sendType, "冷链寄");
            holder.setTextColor(R.id.tv_sendType, Color.parseColor("#EE0A24"));
            holder.setBackgroundResource(R.id.tv_sendType, R.drawable.bg_round_pink_new_3_e4efff);
        } else if ("3".equals(infoBean.getSendType())) {
            holder.setText(R.id.tv_sendType, "寄大件");
            holder.setTextColor(R.id.tv_sendType, Color.parseColor("#0091FF"));
            holder.setBackgroundResource(R.id.tv_sendType, R.drawable.bg_round_blue_new_3_e4efff);
        } else {
            holder.setText(R.id.tv_sendType, "常规寄");
            holder.setTextColor(R.id.tv_sendType, Color.parseColor("#FA6400"));
            holder.setBackgroundResource(R.id.tv_sendType, R.drawable.bg_round_pink_new_3_e4efff);
        }
        // A non-empty ID card shows the first auth icon; an empty or null one shows the second.
        if (!TextUtils.isEmpty(infoBean.getIdcard())) {
            holder.setImageResource(R.id.iv_auth, R.drawable.icon_auth_list_1);
        } else {
            holder.setImageResource(R.id.iv_auth, R.drawable.icon_auth_list_2);
        }
        holder.getView(R.id.tv_waybill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time; an empty or null number copies nothing and shows no
                // toast.
                if (TextUtils.isEmpty(infoBean.getWaybillNo())) {
                    return;
                }
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The android.content.ClipboardManager setText call puts the waybill number on the
                // clipboard as plain text before the confirmation toast.
                cm.setText(infoBean.getWaybillNo());
                Toast.makeText(mContext, "运单号:" + infoBean.getWaybillNo() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });

        // Cancel, update and receive only forward the row position; the listener's owner looks up
        // the item and carries out the action.
        holder.getView(R.id.tv_cancel_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.cancelOrder(position);
                }
            }
        });

        holder.getView(R.id.tv_update_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.updateOrder(position);
                }
            }
        });

        holder.getView(R.id.tv_receive_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.receiveOrder(position);
                }
            }
        });
        // Counts above zero show the printed marker, and zero or less hide it; pay status controls
        // the paid marker the same way.
        if (infoBean.getPrintCount() > 0){
            holder.getView(R.id.tv_print_count).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_print_count).setVisibility(View.GONE);
        }
        if (infoBean.getPayStatus() > 0){
            holder.getView(R.id.tv_has_pay).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_has_pay).setVisibility(View.GONE);
        }
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions, each given the adapter position of the clicked row.
     */
    public interface OnItemActionListener {
        void cancelOrder(int position);

        void updateOrder(int position);

        void receiveOrder(int position);

        void selectOrder(int position);
    }
}
