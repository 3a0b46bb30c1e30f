/*
 * Lists clock-in records with their type, time and place. A per-row button opens the record's
 * photo in a dialog. The photo URL is the saved "ftpPath" prefix joined to the record's image
 * path. If the record has no image, a toast is shown instead.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.ClockListBean;
import post.cn.zoomshare.dialog.ShowPictureDialog;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class CheckWorkListdapter extends BaseAdapter<ClockListBean.DataBean.ListBean> {

    private OnItemInfoClickListener listener;

    public CheckWorkListdapter(Context context, List<ClockListBean.DataBean.ListBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, ClockListBean.DataBean.ListBean item, int position) {
        // Clock type "0" is start-of-work and "1" is end-of-work. Other values set no status text.
        if ("0".equals(item.getClockType())) {
            holder.setText(R.id.tv_status, "上班打卡");
        } else if ("1".equals(item.getClockType())) {
            holder.setText(R.id.tv_status, "下班打卡");
        }
        holder.setText(R.id.tv_time, item.getClockTime());
        holder.setText(R.id.tv_address, "打卡地址：" + item.getClockPlace());
        // The prefix is read when the button is tapped, not at bind time.
        holder.getView(R.id.tv_check_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ftpPath = SpUtils.getString(mContext, "ftpPath", "");
                // TextUtils.isEmpty treats both null and "" as missing, so neither case opens the
                // dialog.
                if (!TextUtils.isEmpty(item.getClockImg())) {
                    new ShowPictureDialog(mContext, ftpPath + item.getClockImg()).show();

                } else {
                    Toast.makeText(mContext,"暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {

        void itemClick(int index);
    }
}
