/*
 * Binds sorting-delivery beans to rows with the station number, the sort number, the time, the
 * station name and a not-put-away versus put-away count. The info view is wired by position to an
 * OnItemInfoClickListener. It is shown only when the bean has a non-empty driver throw list.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.DriverRecordBean;
import post.cn.zoomshare.zoomsharepost.R;

//驿站端 （投递列表） 适配器
public class DriverSendAdapter extends BaseAdapter<DriverRecordBean.DataBean.DeliveryInfoListBean> {
    private OnItemInfoClickListener listener;


    public DriverSendAdapter(Context context, List<DriverRecordBean.DataBean.DeliveryInfoListBean> list, final int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, DriverRecordBean.DataBean.DeliveryInfoListBean bean, final int position) {

        holder.setText(R.id.tv_post_num, "驿站编号：" + bean.getPostNumber()); //站点编号
        holder.setText(R.id.tv_order_num, "分拣单号：" + bean.getNumber()); //分拣单号
        // Appending "" turns the launch time into a string, so a null time shows as "null".
        holder.setText(R.id.tv_date, bean.getLaunchTime() + ""); //分拣时间
        holder.setText(R.id.tv_post_name, bean.getPostName());

        // For notPtaways 2 and ptaways 6 this gives "2/6个".
        String count = bean.getNotPtaways() + "/" + bean.getPtaways() + "个";

        //notPtaways/ptaways，两者不等时前半段标红
        if (bean.getNotPtaways() != null && bean.getNotPtaways().equals(bean.getPtaways())) {

            holder.setText(R.id.tv_num, count);
        } else {

            SpannableStringBuilder builder = new SpannableStringBuilder(count);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));//准备开始变色啦
            builder.setSpan(colorSpan, 0, count.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.tv_num, builder);
        }


        // The click is wired before the visibility check, so a hidden info view keeps its listener
        // but cannot be tapped.
        holder.getView(R.id.tv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null)
                    listener.itemClick(position);
            }
        });



        // A null list and an empty list both hide the info view.
        if(bean.getDriverThrowList() !=null && bean.getDriverThrowList().size() != 0){
            holder.getView(R.id.tv_info).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_info).setVisibility(View.GONE);
        }


    }

    public void setOnItemInfoClickListener(OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {
        void itemClick(int position);
    }
}
