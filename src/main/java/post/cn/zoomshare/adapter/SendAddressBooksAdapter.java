/*
 * Fills address book rows through the project's generic adapter, which calls convert for each row
 * with a holder, the record and its position. Each row shows the name with the phone, the joined
 * address, a default marker and a risk label. Taps on the select, delete and edit areas go to one
 * ItemSelectListener by position, and are ignored while no listener is set.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.SendAddressBooksBean;
import post.cn.zoomshare.zoomsharepost.R;

public class SendAddressBooksAdapter extends BaseAdapter<SendAddressBooksBean.DataBean.ClientUserListBean> {
    public SendAddressBooksAdapter(Context context, List<SendAddressBooksBean.DataBean.ClientUserListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, final SendAddressBooksBean.DataBean.ClientUserListBean infoBean, final int position) {
        // Name and phone are separated by four spaces.
        holder.setText(R.id.tv_name, infoBean.getClientName() + "    " + infoBean.getClientPhone());
        // Province, city, county and street address are joined with no separator between them.
        holder.setText(R.id.tv_address, infoBean.getClientProvince() + infoBean.getClientCity() + infoBean.getClientCounty() + infoBean.getClientAddress());
        // Because equals is called on the literal, a null isDefault shows the unselected icon
        // instead of throwing.
        if ("1".equals(infoBean.getIsDefault())) {
            holder.setImageResource(R.id.iv_select,R.drawable.icon_item_select);
        } else {
            holder.setImageResource(R.id.iv_select,R.drawable.icon_item_unselect);
        }
        holder.getView(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is marked shown before the callback runs, and the listener receives the
                // bean's isShow value after that change.
                infoBean.setShow(true);
                if (null != mListener) {
                    mListener.itemSelect(position, infoBean.isShow());
                }
            }
        });
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.itemDelete(position);
                }
            }
        });
        holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.itemEdit(position);
                }
            }
        });
        // Only a risk value of exactly 1 shows the risk label; any other value hides it, which
        // also clears the label on reused rows.
        if(infoBean.getIsRisk()==1){
            holder.getView(R.id.tv_risk_client).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.tv_risk_client).setVisibility(View.GONE);
        }
    }

    public interface ItemSelectListener {
        void itemSelect(int position, boolean isShow);

        void itemDelete(int position);

        void itemEdit(int position);
    }

    public void setItemSelectListener(ItemSelectListener cartListener) {
        this.mListener = cartListener;
    }

    /**
     * Public and null until set; each of the three click handlers checks it before calling.
     */
    public ItemSelectListener mListener;

}
