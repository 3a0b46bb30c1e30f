/*
 * Lists already-sent mail orders, one StoreSendListEntity per row, binding each into the
 * mail_send_item layout through the holder type declared in MailSendAdapter. Each bind fills the
 * waybill, company, time, post and sender fields and picks a weight wording from the weight flag.
 * It also hides the layout's selection and edit controls and wires a copy action for the waybill
 * number. The activity serves as the context for inflating rows, copying text and showing toasts.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.MailSendBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MailHaveOutboundAdapter extends android.widget.BaseAdapter {

    private Activity context;
    private List<MailSendBean.DataEntity.StoreSendListEntity> list;

    public MailHaveOutboundAdapter(Activity context, List<MailSendBean.DataEntity.StoreSendListEntity> list) {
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
        // The holder cached in the tag is MailSendAdapter's holder type, which matches the layout
        // and view ids inflated below.
        MailSendAdapter.CabinViewHolder holde;
        if (convertView != null) {
            holde = (MailSendAdapter.CabinViewHolder) convertView.getTag();
        } else {
            holde = new MailSendAdapter.CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_send_item, null);
            holde.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
            holde.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
            holde.tv_postNumber = (TextView) convertView.findViewById(R.id.tv_postNumber);
            holde.tv_postName = (TextView) convertView.findViewById(R.id.tv_postName);
            holde.tv_consignerName = (TextView) convertView.findViewById(R.id.tv_consignerName);
            holde.tv_consignerPhone = (TextView) convertView.findViewById(R.id.tv_consignerPhone);
            holde.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            holde.tv_check = (TextView) convertView.findViewById(R.id.tv_check);

            holde.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holde.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holde.tv_actualWeight = (TextView) convertView.findViewById(R.id.tv_actualWeight);

            holde.tv_copy = (TextView) convertView.findViewById(R.id.tv_copy);
            holde.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
            convertView.setTag(holde);
        }
        final MailSendBean.DataEntity.StoreSendListEntity dataEntity = list.get(position);

        holde.tv_order.setText(dataEntity.getWaybillNo());
        // An empty or null waybill number shows "---" and hides the copy button. Both branches set
        // both views, so a reused view does not keep the copy button from a row that had a number.
        if (TextUtils.isEmpty(dataEntity.getWaybillNo())) {
            holde.tv_order.setText("---");
            holde.tv_copy.setVisibility(View.GONE);
        } else {
            holde.tv_order.setText(dataEntity.getWaybillNo());
            holde.tv_copy.setVisibility(View.VISIBLE);
        }
        holde.tv_company.setText(dataEntity.getExpressName());
        holde.tv_create_time.setText(dataEntity.getCreateTime());
        holde.tv_postNumber.setText(dataEntity.getPostNumber());
        holde.tv_postName.setText(dataEntity.getPostName());
        holde.tv_consignerName.setText(dataEntity.getSenderName());
        holde.tv_consignerPhone.setText(dataEntity.getSenderPhone());

        // Example: with the flag at 1, goods weight "2" and actual weight "3", the row shows an
        // estimated line plus a separate actual line; when the two are equal, a single line shows
        // the actual weight. Any other flag value shows the goods weight alone. A flag of 1 needs
        // a non-null goods weight, because equals is called on it.
        if (dataEntity.getShowActualWeight() == 1) {
            if (!dataEntity.getGoodsWeight().equals(dataEntity.getActualWeight())) {
                holde.tv_actualWeight.setVisibility(View.VISIBLE);
                holde.tv_actualWeight.setText("实际重量：" + dataEntity.getActualWeight() + "KG");
                holde.tv_weight.setText("预估重量：" + dataEntity.getGoodsWeight() + "KG");
            } else {
                holde.tv_actualWeight.setVisibility(View.GONE);
                holde.tv_weight.setText("重量：" + dataEntity.getActualWeight() + "KG");
            }
        } else {
            holde.tv_actualWeight.setVisibility(View.GONE);
            holde.tv_weight.setText("重量：" + dataEntity.getGoodsWeight() + "KG");
        }


        // Always hidden: the shared layout contains selection and editing controls that this list
        // never offers.
        holde.iv_select.setVisibility(View.GONE);
        holde.ll_edit.setVisibility(View.GONE);
        //复制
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

    static class CabinViewHolder {
        TextView tv_company;
        TextView tv_order;
        TextView tv_create_time;
        TextView tv_postNumber;
        TextView tv_postName;
        TextView tv_consignerName;
        TextView tv_consignerPhone;
        TextView tv_weight;
        TextView tv_check;
        ImageView iv_select;
        LinearLayout ll_edit;
        TextView tv_actualWeight;
        TextView tv_copy;
    }
}
