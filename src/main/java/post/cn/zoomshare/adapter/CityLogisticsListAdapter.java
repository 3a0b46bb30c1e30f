/*
 * Binds each local-send order into a list row. The row shows a status label and colour, a
 * selection icon, sender and receiver details, a waybill copy button, and tags that depend on
 * whether the order's postId equals the "userId" read through SpUtils. BaseAdapter calls convert
 * once per row. Select, cancel and receive clicks go to an OnItemActionListener by row position.
 * Selection is stored on the bean itself, so after a toggle the whole list is redrawn from the
 * data.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.LocalSendBean;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class CityLogisticsListAdapter extends BaseAdapter<LocalSendBean.DataEntity.LocalSendListEntity> {

    /**
     * Null until setOnItemActionListener is called. Every click handler checks it, so rows still
     * render and toggle selection without it, but cancel and receive clicks then do nothing.
     */
    private OnItemActionListener listener;

    public CityLogisticsListAdapter(Context context, List<LocalSendBean.DataEntity.LocalSendListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, LocalSendBean.DataEntity.LocalSendListEntity infoBean, int position) {
        holder.setText(R.id.tv_time, infoBean.getCreateTime());
        holder.setText(R.id.tv_send_name, infoBean.getConsignerName());
        holder.setText(R.id.tv_send_phone, infoBean.getConsignerPhone());
        //订单状态 0待接单 1已接单 2运输中 3已投放 4已签收 5已取消
        int postSendStatus = infoBean.getPostSendStatus();
        // Status 0 shows both the action bar and the receive-order button, and the row can be
        // selected. Each branch sets visibility and clickability explicitly, because a reused row
        // view keeps whatever the previous item set.
        if (postSendStatus == 0) {
            holder.setText(R.id.tv_status, "待接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#E02020"));
            holder.getView(R.id.ll_action).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_receive_order).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            // The icon comes from the bean's select flag, not from the view. A selection therefore
            // follows the data item when views are recycled.
            if (infoBean.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped on the bean first. notifyDataSetChanged then re-runs
                    // convert so the icon matches the new flag. The listener is told the position
                    // last, so it can read the already-updated flag.
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.selectOrder(position);
                    }
                }
            });
        } else if (postSendStatus == 1) {
            holder.setText(R.id.tv_status, "已接单");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#7DB75A"));
            holder.getView(R.id.tv_receive_order).setVisibility(View.GONE);
            // The action bar appears only when the order's postId equals the userId kept through
            // SpUtils. The receive button was hidden just above, so only the other actions in that
            // bar remain.
            if (SpUtils.getString(mContext, "userId", "").equals(infoBean.getPostId())) {
                holder.getView(R.id.ll_action).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_action).setVisibility(View.GONE);
            }
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.selectOrder(position);
                    }
                }
            });
        } else if (postSendStatus == 2) {
            holder.setText(R.id.tv_status, "运输中");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#13C2C2"));
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.selectOrder(position);
                    }
                }
            });
        } else if (postSendStatus == 3) {
            holder.setText(R.id.tv_status, "已投放");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#40A9FF"));
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.selectOrder(position);
                    }
                }
            });
        } else if (postSendStatus == 4) {
            holder.setText(R.id.tv_status, "已签收");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#F5A623"));
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
            holder.getView(R.id.ll_select_item).setClickable(true);
            if (infoBean.isSelect()) {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
            } else {
                holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
            }
            holder.getView(R.id.ll_select_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoBean.setSelect(!infoBean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.selectOrder(position);
                    }
                }
            });
        } else if (postSendStatus == 5) {
            holder.setText(R.id.tv_status, "已取消");
            holder.setTextColor(R.id.tv_status, Color.parseColor("#6D7278"));
            holder.getView(R.id.ll_action).setVisibility(View.GONE);
            holder.getView(R.id.ll_select_item).setClickable(false);
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_noselect);
        }
        holder.setText(R.id.tv_received_name, infoBean.getConsigneeName());
        holder.setText(R.id.tv_received_phone, infoBean.getConsigneePhone() + "");
        // With no waybill number the copy button is hidden and "-" stands in the order field.
        // Otherwise the number is shown and the button is made visible again for a reused row.
        if (TextUtils.isEmpty(infoBean.getWaybillNo())) {
            holder.getView(R.id.tv_waybill_copy).setVisibility(View.GONE);
            holder.setText(R.id.tv_order, "-");
        } else {
            holder.getView(R.id.tv_waybill_copy).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_order, infoBean.getWaybillNo() + "");
        }
        //复制按钮点击事件
        holder.getView(R.id.tv_waybill_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emptiness check is repeated at click time, so an empty waybill never reaches
                // the clipboard or the toast.
                if (TextUtils.isEmpty(infoBean.getWaybillNo())) {
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                //将获取内容放入剪贴板
                cmb.setText(infoBean.getWaybillNo());
                Toast.makeText(mContext, "运单号:" + infoBean.getWaybillNo() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        // The same userId-to-postId match chooses the row's side. A match shows the send tip with
        // a pink send-type tag; any other order shows the receive tip with a blue tag.
        if (SpUtils.getString(mContext, "userId", "").equals(infoBean.getPostId())) {
            holder.getView(R.id.tv_received_tip).setVisibility(View.GONE);
            holder.getView(R.id.tv_send_tip).setVisibility(View.VISIBLE);
            /*寄件方式*/
            holder.setText(R.id.tv_send_type, "驿站寄件");
            holder.setTextColor(R.id.tv_send_type, Color.parseColor("#EE0A24"));
            holder.setBackgroundResource(R.id.tv_send_type, R.drawable.bg_round_pink_1);
            // tookType is compared as the string "2", which gets the red-bordered label. Every
            // other value, including null, gets the blue-bordered label.
            if ("2".equals(infoBean.getTookType())) {
                holder.setText(R.id.tv_isSchedule, "上门取件");
                holder.setTextColor(R.id.tv_isSchedule, Color.parseColor("#F85650"));
                holder.setBackgroundResource(R.id.tv_isSchedule, R.drawable.bg_round_stroke_1_f85650);
            } else {
                holder.setText(R.id.tv_isSchedule, "驿站寄件");
                holder.setBackgroundResource(R.id.tv_isSchedule, R.drawable.bg_round_stroke_1_007aff);
                holder.setTextColor(R.id.tv_isSchedule, Color.parseColor("#007AFF"));
            }
        } else {
            holder.getView(R.id.tv_received_tip).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_send_tip).setVisibility(View.GONE);
            /*寄件方式*/
            holder.setText(R.id.tv_send_type, "驿站收件");
            holder.setTextColor(R.id.tv_send_type, Color.parseColor("#0091FF"));
            holder.setBackgroundResource(R.id.tv_send_type, R.drawable.bg_round_blue_2);
            // This is the same "2" test as on the matching side, but with the labels used for the
            // other side.
            if ("2".equals(infoBean.getTookType())) {
                holder.setText(R.id.tv_isSchedule, "送货上门");
                holder.setTextColor(R.id.tv_isSchedule, Color.parseColor("#F85650"));
                holder.setBackgroundResource(R.id.tv_isSchedule, R.drawable.bg_round_stroke_1_f85650);
            } else {
                holder.setText(R.id.tv_isSchedule, "驿站自提");
                holder.setBackgroundResource(R.id.tv_isSchedule, R.drawable.bg_round_stroke_1_007aff);
                holder.setTextColor(R.id.tv_isSchedule, Color.parseColor("#007AFF"));
            }
        }

        // Cancel and receive pass only the position, so the listener has to look up the order in
        // its own copy of the list.
        holder.getView(R.id.tv_cancel_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancelOrder(position);
                }
            }
        });
        holder.getView(R.id.tv_receive_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.receiveOrder(position);
                }
            }
        });
        // The print-count view is shown for any count above zero, for example 1 shows it and 0
        // hides it. Its text is not set here.
        if (infoBean.getPrintCount() > 0) {
            holder.getView(R.id.tv_print_count).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_print_count).setVisibility(View.GONE);
        }
        /*实名认证*/
        if (!TextUtils.isEmpty(infoBean.getIdcard())) {
            holder.setImageResource(R.id.iv_auth, R.drawable.icon_auth_list_1);
        } else {
            holder.setImageResource(R.id.iv_auth, R.drawable.icon_auth_list_2);
        }
        // The paid tag appears only when payStatus is exactly 1. Every other value hides it.
        if (infoBean.getPayStatus() == 1) {
            holder.getView(R.id.tv_has_pay).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_has_pay).setVisibility(View.GONE);
        }
    }

    /* 设置条目操作（接单、取消、选择）的监听 */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the adapter position at the time the row was bound.
     */
    public  interface OnItemActionListener {
        void receiveOrder(int position);

        void cancelOrder(int position);

        void selectOrder(int position);
    }
}
