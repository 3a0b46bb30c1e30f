/*
 * Binds per-waybill send records: express name, income, waybill number, and the date part of the
 * send time. The copy button puts the waybill number on the system clipboard and shows a toast.
 * The express logo is loaded through GlideUtils from the stored "ftpPath" prefix joined to the
 * logo path, with ic_launcher as the fallback image.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ClassifiedListDetailAdapter extends BaseAdapter<StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean> {
    public ClassifiedListDetailAdapter(Context context, List<StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, final StatisticsSendDataBean.DataBean.TypeDataBean.SendDataBean beanX, int position) {
        holder.setText(R.id.tv_company, beanX.getExpressName());
        holder.setText(R.id.tv_money, (beanX.getSendIncome()));
        holder.setText(R.id.tv_name, beanX.getWaybillNo());
        // Only the text before the first space is kept. For example, "d t" shows "d". A value with
        // no space, and an empty or null value, is passed through unchanged.
        if (!TextUtils.isEmpty(beanX.getToSendDate())) {
            if (beanX.getToSendDate().contains(" ")) {
                holder.setText(R.id.tv_time, beanX.getToSendDate().split(" ")[0]);
            } else {
                holder.setText(R.id.tv_time, beanX.getToSendDate());
            }
        } else {
            holder.setText(R.id.tv_time, beanX.getToSendDate());
        }
        holder.getView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the waybill from the bean captured at bind time, so it copies
                // that row's number.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                //将文本内容放到系统剪贴板里。
                cmb.setText(beanX.getWaybillNo());
                Toast.makeText(mContext, "运单号:" + beanX.getWaybillNo() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        // The URL is built by plain concatenation of the stored prefix and the logo path, with no
        // separator added between them.
        GlideUtils.loadImage(mContext, SpUtils.getString(mContext, "ftpPath", "") + beanX.getExpressLogo(), R.drawable.ic_launcher, (ImageView) holder.getView(R.id.ic_pic));
    }

}
