/*
 * Binds package earnings detail rows: courier name, earnings, waybill number, an out time cut to
 * its first space-separated part, and a thumbnail. A copy button puts the row's waybill number on
 * the clipboard. Each click handler captures its own row bean.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.SpecsIncomeDetailBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class RankingSpecsDetailAdapter extends BaseAdapter<SpecsIncomeDetailBean.DataBean.ListBeanX.ListBean> {
    public RankingSpecsDetailAdapter(Context mContext, List<SpecsIncomeDetailBean.DataBean.ListBeanX.ListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, SpecsIncomeDetailBean.DataBean.ListBeanX.ListBean beanX, int position) {
        holder.setText(R.id.tv_company, beanX.getExpressName());
        holder.setText(R.id.tv_money, beanX.getEarnings());
        holder.setText(R.id.tv_name, beanX.getExpressNumbers());
        // Only non-empty times are split, so "A B" shows just "A". An empty or null value goes to
        // setText unchanged.
        if (!TextUtils.isEmpty(beanX.getPostOutTime())) {
            if (beanX.getPostOutTime().contains(" ")) {
                holder.setText(R.id.tv_time, beanX.getPostOutTime().split(" ")[0]);
            } else {
                holder.setText(R.id.tv_time, beanX.getPostOutTime());
            }
        } else {
            holder.setText(R.id.tv_time, beanX.getPostOutTime());
        }
        holder.getView(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The waybill number is copied with ClipboardManager.setText, and a short toast
                // repeats the copied number.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(beanX.getExpressNumbers());
                Toast.makeText(mContext, "运单号:" + beanX.getExpressNumbers() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        // The image URL is the stored "ftpPath" preference (empty when unset) followed by the
        // picture path, with the launcher icon as the placeholder.
        GlideUtils.loadImage(mContext, SpUtils.getString(mContext, "ftpPath", "") + beanX.getPictureUrl(), R.drawable.ic_launcher, (ImageView) holder.getView(R.id.ic_pic));
    }
}
