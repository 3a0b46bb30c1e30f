/*
 * Lists mail orders as rows of mail_waiting_list_item. getView fills sender, phone, address, time
 * and order number from each bean, maps sendStatus to a status image and shows the schedule marks
 * only when isSchedule is not "0". It reflects the xz selection flag and passes taps on the
 * selection area to the listener set with setOnItemAddListener. The type set by setType switches
 * modes: "3" hides the selection area and shows the status layout, and any other value, null
 * included, keeps selection visible.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.MailWaitSendBean;
import post.cn.zoomshare.zoomsharepost.R;

public class MailWaitingListAdapter extends android.widget.BaseAdapter {

    private List<MailWaitSendBean.DataBean.SendOrderListBean> list;
    private Context context;
    /**
     * Must be set before any row can be tapped, since the selection click calls it without
     * checking for null.
     */
    private onItemAddListener mOnItemaddListener;
    /**
     * Only the value "3" is tested; it is compared as "3".equals(type), so a null type simply
     * means selection mode.
     */
    private String type;


    public MailWaitingListAdapter(Context context, List<MailWaitSendBean.DataBean.SendOrderListBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        if (convertView != null) {
            // A recycled row carries its holder in the tag, so the lookups below run once per
            // inflated row.
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_waiting_list_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.dh = (TextView) convertView.findViewById(R.id.dh);
            holder.zt = (ImageView) convertView.findViewById(R.id.zt);
            holder.isSchedule = (ImageView) convertView.findViewById(R.id.isSchedule);
            holder.dz = (TextView) convertView.findViewById(R.id.dz);
            holder.ddbh = (TextView) convertView.findViewById(R.id.ddbh);
            holder.iv_mail_status = (ImageView) convertView.findViewById(R.id.iv_mail_status);
            holder.ll_xz = (LinearLayout) convertView.findViewById(R.id.ll_xz);
            holder.iv_xz = (ImageView) convertView.findViewById(R.id.iv_xz);
            holder.rl_mail_status = (RelativeLayout) convertView.findViewById(R.id.rl_mail_status);
            convertView.setTag(holder);
        }
        MailWaitSendBean.DataBean.SendOrderListBean bean = list.get(position);
        holder.name.setText(bean.getSenderId());
        holder.dh.setText(bean.getSenderPhone());
        holder.dz.setText(bean.getSenderAddress());
        holder.time.setText(bean.getCreateTime());
        holder.ddbh.setText(bean.getSendId());
        // "1" gives mail_djf, "2" mail_djc, "3" and "4" both mail_yqx, "5" mail_yjc; any other
        // value sets no image, so a recycled row keeps the image of its previous item.
        if (bean.getSendStatus().equals("1")) {
            holder.zt.setImageResource(R.drawable.mail_djf);
        } else if (bean.getSendStatus().equals("2")) {
            holder.zt.setImageResource(R.drawable.mail_djc);
        } else if (bean.getSendStatus().equals("3")) {
            holder.zt.setImageResource(R.drawable.mail_yqx);
        } else if (bean.getSendStatus().equals("4")) {
            holder.zt.setImageResource(R.drawable.mail_yqx);
        } else if (bean.getSendStatus().equals("5")) {
            holder.zt.setImageResource(R.drawable.mail_yjc);
        }
        // INVISIBLE keeps the schedule mark's space in the layout, while GONE removes the status
        // icon entirely.
        if (bean.getIsSchedule().equals("0")) {
            holder.isSchedule.setVisibility(View.INVISIBLE);
            holder.iv_mail_status.setVisibility(View.GONE);
        } else {
            // Within scheduled orders, statuses "3" and "4" get icon_mail_cancel and every other
            // status icon_mail_qujian.
            if(bean.getSendStatus().equals("3")||bean.getSendStatus().equals("4")) {
                holder.iv_mail_status.setImageResource(R.drawable.icon_mail_cancel);
            }else{
                holder.iv_mail_status.setImageResource(R.drawable.icon_mail_qujian);
            }

            holder.iv_mail_status.setVisibility(View.VISIBLE);
            holder.isSchedule.setVisibility(View.VISIBLE);
        }

        // An xz of "0" shows knbg_wx; any other value shows knbg_yx.
        if (bean.getXz().equals("0")) {
            holder.iv_xz.setImageResource(R.drawable.knbg_wx);
        } else {
            holder.iv_xz.setImageResource(R.drawable.knbg_yx);
        }
        holder.ll_xz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the row's position so the receiver can find the bean at that index in
                // the same list.
                mOnItemaddListener.onAddClick(v, position);
            }
        });

        // Runs after the schedule block, so in type "3" the schedule mark is hidden whatever
        // isSchedule holds, while iv_mail_status keeps the visibility chosen above.
        if("3".equals(type)){
            holder.ll_xz.setVisibility(View.GONE);
            holder.rl_mail_status.setVisibility(View.VISIBLE);
            holder.isSchedule.setVisibility(View.INVISIBLE);
        }else{
            holder.ll_xz.setVisibility(View.VISIBLE);
            holder.rl_mail_status.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Callback for taps on a row's selection area, given the tapped view and the row position.
     */
    public interface onItemAddListener {
        void onAddClick(View view, int position);
    }

    public void setOnItemAddListener(onItemAddListener mOnItemaddListener) {
        this.mOnItemaddListener = mOnItemaddListener;
    }


    static class CabinViewHolder {
        TextView time;// 登记时间
        TextView name; // 姓名
        TextView dh; // 电话
        TextView dz; // 地址
        TextView ddbh;//订单编号
        ImageView zt; //状态
        LinearLayout ll_xz; // 勾选
        ImageView isSchedule;//加急标识
        ImageView iv_xz; //勾选
        ImageView iv_mail_status; // 取件状态
        RelativeLayout rl_mail_status;


    }

}
