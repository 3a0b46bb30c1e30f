/*
 * Binds the store's send list to rows of mail_send_item, one entity per row, with row views cached
 * in a holder stored in the view tag. Each bind fills the waybill, express company, time, post and
 * sender fields. It shows an actual weight line only when that flag is 1, and it sets the
 * selection icon. Check and edit taps go to the listener set by setOnClickItemListener as
 * positions, while the copy button copies the waybill itself.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.MailSendBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MailSendAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and as the context for copying and toasts.
     */
    private Activity context;
    /**
     * The caller's list reference is kept, so notifyDataSetChanged reflects later edits to it. It
     * must not be null.
     */
    private List<MailSendBean.DataEntity.StoreSendListEntity> list;
    private OnClickItemListener mListener;

    public MailSendAdapter(Activity context,
                           List<MailSendBean.DataEntity.StoreSendListEntity> list

    ) {
        this.context = context;
        this.list = list;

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mail_send_item, null
            );

            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tv_postNumber = (TextView) convertView.findViewById(R.id.tv_postNumber);
            holder.tv_postName = (TextView) convertView.findViewById(R.id.tv_postName);
            holder.tv_consignerName = (TextView) convertView.findViewById(R.id.tv_consignerName);
            holder.tv_consignerPhone = (TextView) convertView.findViewById(R.id.tv_consignerPhone);
            holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.tv_actualWeight = (TextView) convertView.findViewById(R.id.tv_actualWeight);
            holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);

            convertView.setTag(holder);
        }
        final MailSendBean.DataEntity.StoreSendListEntity entity = list.get(position);
        holder.tv_order.setText(entity.getWaybillNo());
        // A null or empty waybill shows "---" and hides the copy button. Both branches set the
        // visibility because rows are recycled.
        if(TextUtils.isEmpty(entity.getWaybillNo())){
            holder.tv_order.setText("---");
            holder.tv_copy.setVisibility(View.GONE);
        }else{
            holder.tv_order.setText(entity.getWaybillNo());
            holder.tv_copy.setVisibility(View.VISIBLE);
        }
        holder.tv_company.setText(entity.getExpressName());
        holder.tv_create_time.setText(entity.getCreateTime());
        holder.tv_postNumber.setText(entity.getPostNumber());
        holder.tv_postName.setText(entity.getPostName());
        // The sender's name and phone go into the views named for the consigner.
        holder.tv_consignerName.setText(entity.getSenderName());
        holder.tv_consignerPhone.setText(entity.getSenderPhone());
        // Only a flag of exactly 1 shows the actual weight and labels the goods weight as
        // estimated. Any other value, such as 0 or 2, hides the actual line and uses the plain
        // weight label.
        if (entity.getShowActualWeight() == 1) {
            holder.tv_actualWeight.setVisibility(View.VISIBLE);
            holder.tv_actualWeight.setText("实际重量："+entity.getActualWeight() + "KG");
            holder.tv_weight.setText("预估重量："+entity.getGoodsWeight() + "KG");
        } else {
            holder.tv_actualWeight.setVisibility(View.GONE);
            holder.tv_weight.setText("重量："+entity.getGoodsWeight() + "KG");
        }
        // Only the image changes here; the icon's visibility is not touched in this method.
        if (entity.isSelect()) {
            holder.iv_select.setImageResource(R.drawable.icon_tab_select);
        } else {
            holder.iv_select.setImageResource(R.drawable.icon_tab_unselect);
        }
        // The tag and the listener are rewritten on each bind, so the tag test in onClick sees the
        // position this row was last bound to.
        holder.tv_check.setTag(position);
        holder.tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.tv_check.getTag() == position) {
                    if (mListener != null)
                        mListener.onClickItem(position);
                }
            }
        });
        // The edit area is made visible on every bind and reports its position the same way as the
        // check text.
        holder.ll_edit.setVisibility(View.VISIBLE);
        holder.ll_edit.setTag(position);
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.ll_edit.getTag() == position) {
                    if (mListener != null)
                        mListener.onEditItem(position);
                }
            }
        });
        // The listener captures this row's entity. A null waybill is skipped, and the toast shows
        // only when AppUtils.copy returns true.
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order = entity.getWaybillNo();
                if (order != null) {
                    boolean copied = AppUtils.copy(context, order);
                    if (copied) {
                        Toast.makeText(context, order + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return convertView;
    }


    static class CabinViewHolder {
        TextView tv_order;
        TextView tv_create_time;
        TextView tv_postNumber;
        TextView tv_postName;
        TextView tv_consignerName;
        TextView tv_consignerPhone;
        TextView tv_copy;
        TextView tv_weight;
        ImageView iv_select;
        TextView tv_check;
        LinearLayout ll_edit;
        TextView tv_actualWeight;
        TextView tv_company;
    }

    public void setOnClickItemListener(OnClickItemListener mListener) {
        this.mListener = mListener;
    }

    /**
     * The positions passed here index the list given to the constructor.
     */
    public interface OnClickItemListener {
        public void onClickItem(int position);

        public void onEditItem(int position);
    }
}
