/*
 * Lists the recipients of a mail order. Each row has a one-based number, contact and address, and
 * a package summary totalled from its package entries. Edit, delete and package-area taps are
 * forwarded by position to OnItemSelectListener, and the adapter changes no data itself.
 * setIsUpdateType takes effect only when rows are bound.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.math.BigDecimal;
import java.util.List;

import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class RecipientsBooksAdapter extends BaseAdapter<MailRecipientsInfoBean> {
    public RecipientsBooksAdapter(Context mContext, List<MailRecipientsInfoBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    /**
     * When true, the delete action is hidden on every row, though its click handler is still
     * attached.
     */
    private boolean isUpdateType = false;

    public void setIsUpdateType(boolean isUpdateType) {
        this.isUpdateType = isUpdateType;
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, final MailRecipientsInfoBean infoBean, final int position) {
        // The displayed number is one-based, so position 0 shows "1".
        holder.setText(R.id.tv_tip_num, (position + 1) + "");
        holder.setText(R.id.tv_name, infoBean.getRecipientsName() + "   " + infoBean.getRecipientsPhone());
        holder.setText(R.id.tv_address, infoBean.getRecipientsProvince() + infoBean.getRecipientsCity() + infoBean.getRecipientsCounty() + infoBean.getRecipientsAddress());
        // A tap on the package area reports only the row position.
        holder.getView(R.id.ll_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemSelect(position);
                }
            }
        });
        // Weight and actual price are each multiplied by the package count through MathUtils at
        // scale 3, then summed as exact decimals. Both must be numeric strings or parsing throws. For
        // example, an entry of 2 packages at weight "1.5" and price "10" adds 3.0 KG and ¥20.0.
        // Company and business type come from the first entry only.
        if (infoBean.getPackageInfo() != null && infoBean.getPackageInfo().size() > 0) {
            // The count is a plain int sum across entries, so entries of 2 and 3 packages show 5.
            int numberSum = 0;
            BigDecimal weightSum = BigDecimal.ZERO;
            BigDecimal priceSum = BigDecimal.ZERO;
            for (int i = 0; i < infoBean.getPackageInfo().size(); i++) {
                MailSendInfoBean packageBean = infoBean.getPackageInfo().get(i);
                numberSum = numberSum + packageBean.getPackageNum();
                weightSum = weightSum.add(MathUtils.multiply(packageBean.getPackageNum(), Double.parseDouble(packageBean.getWeight()), 3).stripTrailingZeros());
                priceSum = priceSum.add(MathUtils.multiply(packageBean.getPackageNum(), Double.parseDouble(packageBean.getActualPrice()), 3).stripTrailingZeros());
            }
            holder.setText(R.id.tv_tip_price, "¥" + priceSum.doubleValue() + " " + infoBean.getPackageInfo().get(0).getExpressName() + "(" + infoBean.getPackageInfo().get(0).getBiztypeName() + ")");
            holder.setText(R.id.tv_package_info, "包裹数量" + numberSum + "，" + weightSum.doubleValue() + "KG");
        } else {
            holder.setText(R.id.tv_package_info, "");
            holder.setText(R.id.tv_tip_price, "¥--");
        }
        holder.getView(R.id.ll_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemEdit(position);
                }
            }
        });
        // Update mode uses GONE, which removes the delete action from the layout entirely.
        if (isUpdateType) {
            holder.getView(R.id.ll_delete).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
        }
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.itemDelete(position);
                }
            }
        });
        // Here only a risk value of exactly 1 shows the badge, while the address book adapters
        // show it for any non-zero value.
        if (infoBean.getIsRisk() == 1) {
            holder.getView(R.id.tv_risk_client).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_risk_client).setVisibility(View.GONE);
        }
    }

    /**
     * Null until set. Every callback checks it first, so taps do nothing without a listener.
     */
    public OnItemSelectListener mListener;

    public void setItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * All three callbacks pass the position given to convert when the row was bound.
     */
    public interface OnItemSelectListener {
        void itemSelect(int position);

        void itemEdit(int position);

        void itemDelete(int position);
    }
}
