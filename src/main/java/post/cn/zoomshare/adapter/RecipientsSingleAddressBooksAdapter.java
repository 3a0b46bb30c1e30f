/*
 * Shows the client address book used when choosing recipients. Its rows have the same layout and
 * callbacks as the multi-recipient address list: a select toggle, edit, delete, a linked tag and a
 * risk badge. A tap flips only that bean's show flag and never touches other rows, so any
 * single-choice rule has to come from outside this class. Edit and delete are only forwarded by
 * position.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.SendAddressBooksBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RecipientsSingleAddressBooksAdapter extends BaseAdapter<SendAddressBooksBean.DataBean.ClientUserListBean> {
    public RecipientsSingleAddressBooksAdapter(Context mContext, List<SendAddressBooksBean.DataBean.ClientUserListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, SendAddressBooksBean.DataBean.ClientUserListBean infoBean, final int position) {
        // Name and phone are joined by four spaces. The address concatenates province, city,
        // county and street with no separator.
        holder.setText(R.id.tv_name, infoBean.getClientName() + "    " + infoBean.getClientPhone());
        holder.setText(R.id.tv_address, infoBean.getClientProvince() + infoBean.getClientCity() + infoBean.getClientCounty() + infoBean.getClientAddress());
        if (infoBean.isShow()) {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_select);
        } else {
            holder.setImageResource(R.id.iv_select, R.drawable.icon_item_unselect);
        }
        // Only the exact string "1" shows the linked tag; null or any other value hides it.
        // INVISIBLE keeps the tag's space in the layout.
        if ("1".equals(infoBean.getIsRelevance())) {
            holder.getView(R.id.tv_isRelevance).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_isRelevance).setVisibility(View.INVISIBLE);
        }
        holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag changes first so the notifyItemChanged rebind shows the new icon. The
                // listener then gets the new state.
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
        // A risk value of 0 hides the badge, and any other value shows it.
        if (infoBean.getIsRisk() == 0) {
            holder.getView(R.id.tv_risk_client).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_risk_client).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null until set, and checked on every tap.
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
