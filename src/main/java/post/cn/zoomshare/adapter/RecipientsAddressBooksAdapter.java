/*
 * Shows an address book of recipients with a select toggle, edit and delete actions, a linked tag
 * and a risk badge on each row. Selection state lives on each bean's show flag, which the adapter
 * flips itself. Edit and delete are only forwarded by position to the ItemSelectListener. Several
 * rows can be selected at once, because a toggle never clears other rows.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.SendAddressBooksBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RecipientsAddressBooksAdapter extends BaseAdapter<SendAddressBooksBean.DataBean.ClientUserListBean> {
    public RecipientsAddressBooksAdapter(Context mContext, List<SendAddressBooksBean.DataBean.ClientUserListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, SendAddressBooksBean.DataBean.ClientUserListBean infoBean, final int position) {
        // Name and phone are joined by four spaces. The address below concatenates province, city,
        // county and street with no separator.
        holder.setText(R.id.tv_name, infoBean.getClientName() + "    " + infoBean.getClientPhone());
        holder.setText(R.id.tv_address, infoBean.getClientProvince() + infoBean.getClientCity() + infoBean.getClientCounty() + infoBean.getClientAddress());
        if (infoBean.isShow()) {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
        }
        // Only an isRelevance of exactly "1" shows the tag. INVISIBLE rather than GONE keeps the
        // row's layout the same whether or not the tag shows.
        if ("1".equals(infoBean.getIsRelevance())) {
            holder.getView(R.id.tv_isRelevance).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_isRelevance).setVisibility(View.INVISIBLE);
        }
        holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before notifyItemChanged so the rebind draws the new icon.
                // The listener then receives the updated value.
                infoBean.setShow(!infoBean.isShow());
                notifyItemChanged(position);
                if (mListener != null) {
                    mListener.itemSelect(position, infoBean.isShow());
                }
            }
        });
        holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemEdit(position);
                }
            }
        });
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemDelete(position);
                }
            }
        });
        // Any non-zero risk value shows the badge.
        if (infoBean.getIsRisk() == 0) {
            holder.getView(R.id.tv_risk_client).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_risk_client).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until set. Each click handler checks it, so without a listener a tap only changes
     * selection.
     */
    public ItemSelectListener mListener;

    public void setItemSelectListener(ItemSelectListener listener) {
        mListener = listener;
    }

    public interface ItemSelectListener {
        void itemSelect(int position, boolean isChecked);

        void itemEdit(int position);

        void itemDelete(int position);
    }
}
