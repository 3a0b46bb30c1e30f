/*
 * Renders one balance-history entry with its amount suffixed by the yuan sign, its time, a title
 * chosen by bill type and an account line. The generic BaseAdapter calls convert for each entry.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.BalanceDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class BalanceDetailAdapter extends BaseAdapter<BalanceDetailBean.DataBean.ListBeanX.ListBean> {

    public BalanceDetailAdapter(Context context, List<BalanceDetailBean.DataBean.ListBeanX.ListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, BalanceDetailBean.DataBean.ListBeanX.ListBean item, int position) {
        String billType = item.getBillType();
        // The amount is appended as-is, so a bill money of 12.5 shows "12.5元".
        holder.setText(R.id.tv_money, item.getBillMoney() + "元");

       holder.setText(R.id.tv_time,item.getBillTime());
        // A string constant is used as the receiver, so a null bill type matches no branch instead
        // of throwing. 0 is a balance top-up and 1 an SMS top-up. 2 is a withdrawal, which also
        // shows the account: account "1234" with type "X" gives "(1234) X". 3 is a station
        // commission carrying its waybill number.
        if ("0".equals(billType)) {
            holder.setText(R.id.tv_name, "余额充值");
            holder.setText(R.id.tv_type, item.getAccountType());
        } else if ("1".equals(billType)) {
            holder.setText(R.id.tv_name, "短信充值");
            holder.setText(R.id.tv_type, item.getAccountType());
        } else if ("2".equals(billType)) {
            holder.setText(R.id.tv_name, "余额提现");
            holder.setText(R.id.tv_type,"(" +item.getBillAccount() + ") " +item.getAccountType());
        } else if ("3".equals(billType)) {
            holder.setText(R.id.tv_name, "驿站佣金（运单号："+item.getWaybillNumber()+"）");
            holder.setText(R.id.tv_type, item.getAccountType());
        }


    }
}
