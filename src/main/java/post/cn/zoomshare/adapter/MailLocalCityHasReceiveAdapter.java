/*
 * Binds a list of local-city mail entries to rows of mail_local_city_item, one entity per row,
 * reusing each row's views through a holder kept in the view tag. Each bind fills the waybill,
 * time, post and consigner fields. Two flags decide which estimated and actual weight and price
 * lines show, and a third value sets the selection icon. Taps on the check text and the edit area
 * go to the one listener set through setOnClickItemListener, as row positions. The copy button
 * copies the waybill number itself and shows a toast.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MailLocalCityHasReceiveAdapter extends BaseAdapter {

    /**
     * Held as an Activity, it is used to inflate rows and as the context for the clipboard copy
     * and the toasts.
     */
    private Activity context;
    /**
     * The caller's list reference is kept, not a copy, so the count and the rows follow changes to
     * it once the adapter is notified. It must not be null, since getCount reads its size.
     */
    private List<MailLocalCityBean.DataEntity.StoreSendListEntity> list;
    /**
     * Null until setOnClickItemListener is called, so check and edit taps before then are ignored.
     */
    private OnClickItemListener mListener;

    public MailLocalCityHasReceiveAdapter(Activity context,
                                          List<MailLocalCityBean.DataEntity.StoreSendListEntity> list) {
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

        // The position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CabinViewHolder holder;
        // A recycled row already carries its holder in its tag, so no view lookups run on reuse.
        // Every view below must be reset on each bind, or it keeps the values of the entity it
        // showed before.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            // With a null parent the inflater does not apply the root view's layout_ attributes
            // from the XML.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.mail_local_city_item, null
            );

            holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holder.tv_postNumber = (TextView) convertView.findViewById(R.id.tv_postNumber);
            holder.tv_postName = (TextView) convertView.findViewById(R.id.tv_postName);
            holder.tv_consignerName = (TextView) convertView.findViewById(R.id.tv_consignerName);
            holder.tv_consignerPhone = (TextView) convertView.findViewById(R.id.tv_consignerPhone);
            holder.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
            holder.ll_current_wight = (LinearLayout) convertView.findViewById(R.id.ll_current_wight);
            holder.tv_current_weight = (TextView) convertView.findViewById(R.id.tv_current_weight);
            holder.tv_current_price = (TextView) convertView.findViewById(R.id.tv_current_price);

            convertView.setTag(holder);
        }
        final MailLocalCityBean.DataEntity.StoreSendListEntity entity = list.get(position);
        holder.tv_order.setText(entity.getWaybillNo());
        holder.tv_create_time.setText(entity.getCreateTime());
        holder.tv_postNumber.setText(entity.getPostNumber());
        holder.tv_postName.setText(entity.getPostName());
        holder.tv_consignerName.setText(entity.getConsignerName());
        holder.tv_consignerPhone.setText(entity.getConsignerPhone());
        // A weight flag of 0 hides the actual row and shows only the estimated weight. Any other
        // value shows the row with the actual weight. Example: with weight flag 1 and freight flag
        // 0, the row stays visible with the actual weight and an empty price text.
        if (entity.getShowActualWeight() == 0) {
            holder.ll_current_wight.setVisibility(View.GONE);
            holder.tv_weight.setText("预估重量："+entity.getCargoWeight() + "KG");
        } else {
            holder.tv_weight.setText("预估重量："+entity.getCargoWeight() + "KG");
            holder.ll_current_wight.setVisibility(View.VISIBLE);
            holder.tv_current_weight.setText("实际重量："+entity.getActualWeight() + "KG");
        }
        // This runs after the weight check and sets the same ll_current_wight row, so a zero
        // freight flag hides that row only when the weight flag is zero as well.
        if (entity.getShowActualFreight() == 0) {
            if (entity.getShowActualWeight() == 0) {
                holder.ll_current_wight.setVisibility(View.GONE);
            }
            // Clearing the actual price keeps a recycled row from showing another entity's price
            // while the row stays visible for the actual weight.
            holder.tv_current_price.setText("");
            holder.tv_price.setText("预估价格："+entity.getCargoFreight() + "元");
        } else {
            holder.tv_price.setText("预估价格："+entity.getCargoFreight() + "元");
            holder.ll_current_wight.setVisibility(View.VISIBLE);
            holder.tv_current_price.setText("实际价格："+entity.getActualFreight() + "元");
        }
        // The selection icon is always made visible here, and only its image follows the entity's
        // select flag.
        holder.iv_select.setVisibility(View.VISIBLE);
        if (entity.isSelect()) {
            holder.iv_select.setImageResource(R.drawable.icon_tab_select);
        } else {
            holder.iv_select.setImageResource(R.drawable.icon_tab_unselect);
        }
        // The tag and the listener are both replaced on every bind, so the test in onClick
        // compares the position stored on the view with the position the listener captured.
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
        // The entity is captured at bind time, so a tap copies this row's waybill. A null waybill
        // does nothing, and the toast appears only when AppUtils.copy reports success.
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


    /**
     * Caches the row's child views, so findViewById runs only once per inflated row.
     */
    static class CabinViewHolder {
        TextView tv_order;
        TextView tv_create_time;
        TextView tv_postNumber;
        TextView tv_postName;
        TextView tv_consignerName;
        TextView tv_consignerPhone;
        TextView tv_copy;
        TextView tv_weight;
        TextView tv_price;
        ImageView iv_select;
        TextView tv_check;
        LinearLayout ll_edit;
        LinearLayout ll_current_wight;
        TextView tv_current_weight;
        TextView tv_current_price;
    }

    public void setOnClickItemListener(OnClickItemListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Both callbacks receive the adapter position, which the receiver maps back into the list it
     * passed in.
     */
    public interface OnClickItemListener {
        public void onClickItem(int position);

        public void onEditItem(int position);
    }
}
