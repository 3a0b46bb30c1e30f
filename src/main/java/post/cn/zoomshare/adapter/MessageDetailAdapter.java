/*
 * Fills the rows of an SMS balance detail list through the project's generic BaseAdapter, which
 * hands each item to convert together with a view holder. The billType code chooses the name and
 * count text, and time and account are set for every row.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.bean.BalanceDetailBean;
import post.cn.zoomshare.zoomsharepost.R;

public class MessageDetailAdapter extends BaseAdapter<BalanceDetailBean.DataBean.ListBeanX.ListBean> {

    public MessageDetailAdapter(Context mContext, List<BalanceDetailBean.DataBean.ListBeanX.ListBean> mDatas, int layoutID) {
        super(mContext, mDatas, layoutID);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, BalanceDetailBean.DataBean.ListBeanX.ListBean data, int position) {
        String billType = data.getBillType();
        // The code is placed first in each equals call, so a null billType matches no branch
        // instead of throwing, and neither tv_name nor tv_money is set.
        if ("0".equals(billType)) {
            holder.setText(R.id.tv_name, "系统赠送");
            // Types "0" and "1" show the count with no sign, while types "2" to "7" each show a
            // fixed "-1条".
            holder.setText(R.id.tv_money, data.getBillNumber() + "条");
        } else if ("1".equals(billType)) {
            holder.setText(R.id.tv_name, "短信充值");
            // For example, a billNumber of 100 and a billMoney of 10 display as "100条 (10)".
            holder.setText(R.id.tv_money, data.getBillNumber() + "条" + " (" + data.getBillMoney() + ")");
        } else if ("2".equals(billType)) {
            // Types "2" to "6" put the waybill number inside the name, each with its own label.
            holder.setText(R.id.tv_name, "入库提醒（运单号：" + data.getWaybillNumber() + "）");
            holder.setText(R.id.tv_money, "-1条");
        } else if ("3".equals(billType)) {
            holder.setText(R.id.tv_name, "出库提醒（运单号：" + data.getWaybillNumber() + "）");
            holder.setText(R.id.tv_money, "-1条");
        } else if ("4".equals(billType)) {
            holder.setText(R.id.tv_name, "订单提醒（运单号：" + data.getWaybillNumber() + "）");
            holder.setText(R.id.tv_money, "-1条");
        } else if ("5".equals(billType)) {
            holder.setText(R.id.tv_name, "拒收出库（运单号：" + data.getWaybillNumber() + "）");
            holder.setText(R.id.tv_money, "-1条");
        } else if ("6".equals(billType)) {
            holder.setText(R.id.tv_name, "异常入库（运单号：" + data.getWaybillNumber() + "）");
            holder.setText(R.id.tv_money, "-1条");
        } else if ("7".equals(billType)) {
            holder.setText(R.id.tv_name, "短信分享");
            holder.setText(R.id.tv_money, "-1条");
        }
        holder.setText(R.id.tv_time, data.getBillTime());
        holder.setText(R.id.tv_type, data.getBillAccount());

    }

}
