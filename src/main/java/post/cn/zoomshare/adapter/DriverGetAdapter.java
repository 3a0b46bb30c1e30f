/*
 * Binds pickup-list beans to rows that show the station number, the station name and a put-in
 * versus pickup count. Taps on the info view are forwarded by position to an
 * OnItemInfoClickListener. The first half of the count turns red when the two numbers differ.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.DriverGetListBean;
import post.cn.zoomshare.zoomsharepost.R;

//驿站端 （揽件列表） 适配器
public class DriverGetAdapter extends BaseAdapter<DriverGetListBean.DataBean.InfoBean> {
    private OnItemInfoClickListener listener;


    public DriverGetAdapter(Context context, List<DriverGetListBean.DataBean.InfoBean> list, final int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, DriverGetListBean.DataBean.InfoBean bean, final int position) {

        holder.setText(R.id.tv_post_num, "驿站编号：" + bean.getPostNumber()); //站点编号
        holder.setText(R.id.tv_post_name, bean.getPostName());

        // For putInCount 3 and pickUpCount 5 this builds "3/5个".
        String count = bean.getPutInCount() + "/" + bean.getPickUpCount() + "个";

        //putInCount/pickUpCount，两者不等时前半段标红
        if (bean.getPutInCount() != null && bean.getPutInCount().equals(bean.getPickUpCount())) {

            holder.setText(R.id.tv_num, count);
        } else {

            SpannableStringBuilder builder = new SpannableStringBuilder(count);
            ForegroundColorSpan Span1 = new ForegroundColorSpan(Color.parseColor("#FF0000"));//准备开始变色啦
            // The span runs from 0 up to the last "/". In "3/5个", lastIndexOf gives 1, so only "3"
            // turns red; with a null putInCount the red part is "null".
            builder.setSpan(Span1, 0, count.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_num, builder);
        }


        holder.getView(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps made before a listener is registered are ignored. The position passed on is
                // the one given to convert for this bind.
                if (listener != null)
                    listener.itemClick(position);
            }
        });

    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {
        void itemClick(int position);
    }
}
