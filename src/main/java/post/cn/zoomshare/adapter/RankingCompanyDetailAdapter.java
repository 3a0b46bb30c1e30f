/*
 * Lists the individual sends of one express company: the waybill number, income, the sender as
 * "name(phone)", the date part of the send time, and a button that copies the waybill number.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.zoomsharepost.R;

public class RankingCompanyDetailAdapter extends BaseAdapter<StatisticsSendDataBean.DataBean.ExpressDataBean.SendDataBeanX> {


    public RankingCompanyDetailAdapter(Context context, List<StatisticsSendDataBean.DataBean.ExpressDataBean.SendDataBeanX> dataList, int itemLayoutId) {
        super(context, dataList, itemLayoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, StatisticsSendDataBean.DataBean.ExpressDataBean.SendDataBeanX unit, int position) {

        holder.setText(R.id.tv_company, unit.getWaybillNo());
        holder.setText(R.id.tv_money, unit.getSendIncome());
        // String concatenation turns a null name or phone into the text "null".
        holder.setText(R.id.tv_name, unit.getSenderName() + "(" + unit.getSenderPhone() + ")");
        // Keeps only the text before the first space, so "d 10:20" gives "d"; a value with no
        // space, or an empty or null value, is set unchanged.
        if (!TextUtils.isEmpty(unit.getToSendDate())) {
            if (unit.getToSendDate().contains(" ")) {
                holder.setText(R.id.tv_time, unit.getToSendDate().split(" ")[0]);
            } else {
                holder.setText(R.id.tv_time, unit.getToSendDate());
            }
        } else {
            holder.setText(R.id.tv_time, unit.getToSendDate());
        }
        // A null waybill number replaces the text set above with "-" and hides the copy button.
        // Both branches set the visibility, so recycled rows show the right state.
        if (unit.getWaybillNo() != null) {
            holder.getView(R.id.tv_copy).setVisibility(View.VISIBLE);
        } else {
            holder.setText(R.id.tv_company, "-");
            holder.getView(R.id.tv_copy).setVisibility(View.GONE);
        }

        // Attached on each bind for this row's unit; the null check is repeated so that a tap
        // copies only a real number.
        holder.getView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unit.getWaybillNo() != null) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(unit.getWaybillNo());
                    Toast.makeText(mContext, "运单号:" + unit.getWaybillNo() + "复制成功!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
