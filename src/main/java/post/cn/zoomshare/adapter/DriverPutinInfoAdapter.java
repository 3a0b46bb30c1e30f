/*
 * Shows the operation history of a waybill: each row gets its time, its remark, up to three photos
 * and a relevance action. Each image path is the stored "ftpPath" preference followed by the image
 * name. The images are loaded with GlideUtils and open full size in ShowOriginPicActivity when
 * tapped. Slots are revealed from left to right, so a later image also makes the earlier slots
 * visible. Taps on the relevance view go by position to an OnItemInfoClickListener.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.bean.DriverPutInfoBean;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

//驿站端 （查询运单详情信息） 适配器
public class DriverPutinInfoAdapter extends BaseAdapter<DriverPutInfoBean.DataBean.OperationBean> {
    private OnItemInfoClickListener listener;

    public DriverPutinInfoAdapter(Context context, List<DriverPutInfoBean.DataBean.OperationBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    protected void convert(final Context mContext, BaseViewHolder holder, final DriverPutInfoBean.DataBean.OperationBean bean, final int position) {

        holder.setText(R.id.tv_date, bean.getCreateTime());
        //备注
        holder.setText(R.id.tv_remark, bean.getRemark());

        // The prefix defaults to empty, so if the preference is missing the path is just the image
        // name from the bean.
        String ftpPath = SpUtils.getString(mContext, "ftpPath", "");

        // All three slots are hidden first, then reopened below only for non-null images.
        // Slots 1 and 2 are also cleared, since they may be shown without an image of their own.
        holder.getView(R.id.iv_image1).setVisibility(View.GONE);
        ((ImageView) holder.getView(R.id.iv_image1)).setImageDrawable(null);
        holder.getView(R.id.iv_image1).setOnClickListener(null);
        holder.getView(R.id.iv_image2).setVisibility(View.GONE);
        ((ImageView) holder.getView(R.id.iv_image2)).setImageDrawable(null);
        holder.getView(R.id.iv_image2).setOnClickListener(null);
        holder.getView(R.id.iv_image3).setVisibility(View.GONE);
        //第1张图片
        if (bean.getImageOne() != null) {
            holder.getView(R.id.iv_image1).setVisibility(View.VISIBLE);

            // The path is final so that the click listener below keeps this row's value after
            // convert returns.
            final String path = ftpPath + bean.getImageOne();

            //使用Glide加载图片
            GlideUtils.loadImage(mContext, path, R.drawable.ic_launcher, (ImageView) holder.getView(R.id.iv_image1));

            //点击图片，放大图片
            holder.getView(R.id.iv_image1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 跳转新的Activity
                    ArrayList<String> list = new ArrayList<>();
                    // The viewer receives the tapped path both as the image to show and as a list
                    // with one item.
                    list.add(0, path);
                    // The path is ftpPath plus a non-null name, so it is empty only when both are
                    // empty strings; in that case the toast shows instead of the viewer.
                    if (!TextUtils.isEmpty(path)) {
                        // mContext is cast to Activity, so the adapter must be given an Activity
                        // context.
                        ShowOriginPicActivity.navigateTo((Activity) mContext, path, list);
                    } else {
                        Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
        //第2张图片
        if (bean.getImageTwo() != null) {
            final String path = ftpPath + bean.getImageTwo();
            holder.getView(R.id.iv_image2).setVisibility(View.VISIBLE);
            // Slot 1 is shown even when imageOne is null. For example, with imageOne null and
            // imageTwo "b.jpg", slot 1 is visible but blank, with no click action because of the
            // clearing above. Slot 2 then shows ftpPath + "b.jpg".
            holder.getView(R.id.iv_image1).setVisibility(View.VISIBLE);
            //使用Glide加载图片
            GlideUtils.loadImage(mContext, path, R.drawable.ic_launcher, (ImageView) holder.getView(R.id.iv_image2));

            //点击图片，放大图片
            holder.getView(R.id.iv_image2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 跳转新的Activity
                    ArrayList<String> list = new ArrayList<>();
                    list.add(0, path);
                    if (!TextUtils.isEmpty(path)) {
                        ShowOriginPicActivity.navigateTo((Activity) mContext, path, list);
                    } else {
                        Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
        //第3张图片
        if (bean.getImageThree() != null) {
            final String path = ftpPath + bean.getImageThree();
            holder.getView(R.id.iv_image3).setVisibility(View.VISIBLE);
            // A third image makes all three slots visible, whatever the first two hold.
            holder.getView(R.id.iv_image2).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_image1).setVisibility(View.VISIBLE);

            //使用Glide加载图片
            GlideUtils.loadImage(mContext, path, R.drawable.ic_launcher, (ImageView) holder.getView(R.id.iv_image3));

            //点击图片，放大图片
            holder.getView(R.id.iv_image3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 跳转新的Activity
                    ArrayList<String> list = new ArrayList<>();
                    list.add(0, path);
                    if (!TextUtils.isEmpty(path)) {
                        ShowOriginPicActivity.navigateTo((Activity) mContext, path, list);
                    } else {
                        Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }


        holder.getView(R.id.tv_relevance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row position from this bind is passed on, and taps are ignored until a
                // listener is set.
                if (listener != null)
                    listener.itemClick(position);
            }
        });

    }

    public void setOnItemInfoClickListener(DriverPutinInfoAdapter.OnItemInfoClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemInfoClickListener {
        void itemClick(int position);
    }
}
