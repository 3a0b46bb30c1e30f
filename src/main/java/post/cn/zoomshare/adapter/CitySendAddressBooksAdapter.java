/*
 * Renders address-book contacts. Each row shows name and phone, the address joined from province,
 * city, county and street, a risk tag, and grey text for entries whose canUse is not 0. A tip
 * header is shown above only the first entry whose canUse is 1, found by getFistTipPosition.
 * Delete and edit clicks are passed by position to the ItemSelectListener set through
 * setItemSelectListener.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.CitySendAddressBooksBean;
import post.cn.zoomshare.zoomsharepost.R;

public class CitySendAddressBooksAdapter extends BaseAdapter<CitySendAddressBooksBean.DataBean.LocalClienterListBean> {

    /**
     * Public and also set by setItemSelectListener. While it is null, delete and edit clicks are
     * ignored.
     */
    public ItemSelectListener mListener;

    public CitySendAddressBooksAdapter(Context context, List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(final Context context, BaseViewHolder holder, final CitySendAddressBooksBean.DataBean.LocalClienterListBean bean, final int position) {
        holder.setText(R.id.tv_name, bean.getClienterName() + "    " + bean.getClienterPhone());
        holder.setText(R.id.tv_address, bean.getClienterProvince() + bean.getClienterCity() + bean.getClienterCounty() + bean.getClienterAddress());
        // The whole list is rescanned for every bound row. For canUse values [0, 0, 1, 1] the
        // result is 2, so only row 2 shows the tip. When no entry has canUse 1 the result is -1
        // and no row matches.
        if (getFistTipPosition() == position) {
            holder.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_tip).setVisibility(View.GONE);
        }
        // canUse 0 gets dark name text and grey address text. Any other value greys both lines.
        if (bean.getCanUse() == 0) {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#000000"));
            holder.setTextColor(R.id.tv_address, Color.parseColor("#979797"));
        } else {
            holder.setTextColor(R.id.tv_name, Color.parseColor("#C7C7C7"));
            holder.setTextColor(R.id.tv_address, Color.parseColor("#C7C7C7"));
        }
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.itemDelete(position);
                }
            }
        });
        holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.itemEdit(position);
                }
            }
        });
        // The risk tag is hidden only when isRisk is 0. Any other value shows it.
        if (bean.getIsRisk() == 0) {
            holder.getView(R.id.tv_risk_client).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_risk_client).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A linear scan that returns the index of the first entry with canUse 1, or -1 when there is
     * none or the list is empty.
     */
    public int getFistTipPosition() {
        int position = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getCanUse() == 1) {
                position = i;
                break;
            }
        }
        return position;
    }

    /* 设置条目操作（删除、编辑、选择）的监听 */
    public void setItemSelectListener(ItemSelectListener listener) {
        this.mListener = listener;
    }

    public interface ItemSelectListener {
        void itemDelete(int position);

        void itemEdit(int position);

        void itemSelect(int position, boolean isSelect);
    }
}
