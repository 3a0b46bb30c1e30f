/*
 * Renders client rows. The binding state chooses between a bind button, which opens a
 * ScanCodeBindDialog filled with the client's phone and id, and a public tag. Risk and
 * phone-notice tags appear from their flags, followed by name, phone and the joined address.
 * Whether the address block shows depends on type, which setType must change before rows bind.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.dialog.ScanCodeBindDialog;
import post.cn.zoomshare.zoomsharepost.R;

public class ClientInfoAdapter extends BaseAdapter<ClientUserBean.DataBean.ClientUserListBean> {
    /*3:不显示地址  1:显示为寄件地址*/
    private int type = 3;

    public ClientInfoAdapter(Context context, List<ClientUserBean.DataBean.ClientUserListBean> list, int mLayoutId) {
        super(context, list, mLayoutId);
    }

    /**
     * 3 hides the address block and any other value shows it. Only 1 also changes the tip text, so
     * set this before the list is bound or refreshed.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(final Context mContext, BaseViewHolder holder, final ClientUserBean.DataBean.ClientUserListBean bean, final int position) {
        // isBind "0" shows the bind button and hides the public tag. Any other value shows only
        // the public tag.
        if (bean.getIsBind().equals("0")) {
            holder.getView(R.id.tv_public).setVisibility(View.GONE);
            holder.getView(R.id.tv_isBind).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_isBind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on every click from the row's context, holding the
                    // phone and client id captured when the row was bound.
                    ScanCodeBindDialog dialog = new ScanCodeBindDialog(mContext);
                    dialog.setPhone(bean.getClientPhone());
                    dialog.setClientId(bean.getClientId());
                    dialog.show();
                }
            });
        } else {
            holder.getView(R.id.tv_isBind).setVisibility(View.GONE);
            holder.getView(R.id.tv_public).setVisibility(View.VISIBLE);
        }
        // isRisk is compared as the string "1", so null or any other value hides the risk tag.
        if ("1".equals(bean.getIsRisk())) {
            holder.getView(R.id.tv_risk_client).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_risk_client).setVisibility(View.GONE);
        }

        // The phone-notice tag shows only for phoneNotice 1.
        if (bean.getPhoneNotice() == 1) {
            holder.getView(R.id.tv_notify_phone).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_notify_phone).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_name, bean.getClientName());
        holder.setText(R.id.tv_phone, bean.getClientPhone());
        holder.setText(R.id.tv_address, bean.getClientProvince() + bean.getClientCity() + bean.getClientCounty() + bean.getClientAddress());
        // The address text is always set even when its block is hidden, so switching type and
        // redrawing needs no other data.
        if (type == 3) {
            holder.getView(R.id.ll_address).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_address).setVisibility(View.VISIBLE);
            if (type == 1) {
                holder.setText(R.id.tv_address_tip, "寄件地址");
            }
        }
    }
}
