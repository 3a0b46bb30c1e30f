/*
 * Lists same-city mail orders, one StoreSendListEntity per row, and reuses mail_local_city_item2
 * views through a CabinViewHolder tag. Each bind fills the waybill, time, post and consigner
 * fields. It then uses the weight and freight flags to decide whether the shared ll_current_wight
 * area shows actual values next to the estimates. A tap on tv_check is passed to the listener set
 * with setOnClickItemListener, and the copy button puts the waybill number on the clipboard.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MailLocalCityAdapter extends android.widget.BaseAdapter {

    private String type = "0";
    private Activity context;
    private List<MailLocalCityBean.DataEntity.StoreSendListEntity> list;

    public MailLocalCityAdapter(Activity context, List<MailLocalCityBean.DataEntity.StoreSendListEntity> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holde;
        if (convertView != null) {
            holde = (CabinViewHolder) convertView.getTag();
        } else {
            holde = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_local_city_item2, null);
            holde.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holde.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holde.tv_postNumber = (TextView) convertView.findViewById(R.id.tv_postNumber);
            holde.tv_postName = (TextView) convertView.findViewById(R.id.tv_postName);
            holde.tv_consignerName = (TextView) convertView.findViewById(R.id.tv_consignerName);
            holde.tv_consignerPhone = (TextView) convertView.findViewById(R.id.tv_consignerPhone);
            holde.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            holde.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holde.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
            holde.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);

            holde.ll_current_wight = (LinearLayout) convertView.findViewById(R.id.ll_current_wight);
            holde.tv_current_weight = (TextView) convertView.findViewById(R.id.tv_current_weight);
            holde.tv_current_price = (TextView) convertView.findViewById(R.id.tv_current_price);
            convertView.setTag(holde);
        }
        final MailLocalCityBean.DataEntity.StoreSendListEntity dataEntity = list.get(position);

        // Both branches set the text and the copy button, so a reused view never keeps another
        // row's number or button state.
        if (TextUtils.isEmpty(dataEntity.getWaybillNo())) {
            holde.tv_order.setText("---");
            holde.tv_copy.setVisibility(View.GONE);
        } else {
            holde.tv_order.setText(dataEntity.getWaybillNo());
            holde.tv_copy.setVisibility(View.VISIBLE);
        }
        holde.tv_create_time.setText(dataEntity.getCreateTime());
        holde.tv_postNumber.setText(dataEntity.getPostNumber());
        holde.tv_postName.setText(dataEntity.getPostName());
        holde.tv_consignerName.setText(dataEntity.getConsignerName());
        holde.tv_consignerPhone.setText(dataEntity.getConsignerPhone());

        if (dataEntity.getShowActualWeight() == 1) {//是否显示实际重量0：不显示1：显示
            // Both branches write the estimate line the same way; the flag only decides whether
            // ll_current_wight opens with the actual weight.
            holde.tv_weight.setText("预估重量：" + dataEntity.getCargoWeight() + "KG");
            holde.ll_current_wight.setVisibility(View.VISIBLE);
            holde.tv_current_weight.setText("实际重量：" + dataEntity.getActualWeight() + "KG");
        } else {
            holde.ll_current_wight.setVisibility(View.GONE);
            holde.tv_weight.setText("预估重量：" + dataEntity.getCargoWeight() + "KG");
        }
        if (dataEntity.getShowActualFreight() == 1) {//是否显示实际运费 0：不显示 1：显示
            // ll_current_wight holds both the actual weight and the actual price, so it is visible
            // when either flag is 1.
            holde.tv_price.setText("预估价格：" + dataEntity.getCargoFreight() + "元");
            holde.ll_current_wight.setVisibility(View.VISIBLE);
            holde.tv_current_price.setText("实际价格：" + dataEntity.getActualFreight() + "元");
        } else {
            // The area is hidden only when the weight flag is also off. Weight flag 1 with freight
            // flag 0 keeps it open, showing the actual weight and an empty price; both flags at 0
            // hide it.
            if (dataEntity.getShowActualWeight() != 1) {
                holde.ll_current_wight.setVisibility(View.GONE);
            }
            holde.tv_current_price.setText("");
            holde.tv_price.setText("预估价格：" + dataEntity.getCargoFreight() + "元");
        }

        // The tag records the position this view was last bound to. A click compares it with the
        // position captured when this listener was created, and only a match reaches mListener.
        // The tag holds an autoboxed Integer, which the int cast unboxes.
        holde.tv_check.setTag(position);
        final CabinViewHolder finalHolder = holde;
        holde.tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int taggedPosition = (int) finalHolder.tv_check.getTag();
                if (taggedPosition == position) {
                    // Without a registered listener the tap is ignored.
                    if (mListener != null) {
                        mListener.onClickItem(position);
                    }
                }
            }
        });

        // The captured entity decides which waybill is copied. A null number skips the copy, and
        // the toast shows only when AppUtils.copy reports success.
        holde.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waybillNo = dataEntity.getWaybillNo();
                if (waybillNo != null) {
                    if (AppUtils.copy(context, waybillNo)) {
                        Toast.makeText(context, waybillNo + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Child views found once per inflated row and reused through the tag on every later bind.
     */
    static class CabinViewHolder {
        TextView tv_order;
        TextView tv_create_time;
        TextView tv_postNumber;
        TextView tv_postName;
        TextView tv_consignerName;
        TextView tv_consignerPhone;
        TextView tv_weight;
        TextView tv_price;
        TextView tv_check;
        TextView tv_copy;
        LinearLayout ll_current_wight;
        TextView tv_current_weight;
        TextView tv_current_price;
    }

    /**
     * Callback that receives the adapter position of the row whose tv_check was tapped.
     */
    public interface OnClickItemListener {
        void onClickItem(int position);
    }

    private OnClickItemListener mListener;

    public void setOnClickItemListener(OnClickItemListener mListener) {
        this.mListener = mListener;
    }
}
