/*
 * Renders the reply thread of a driver's feedback entry. Rows are split into the user's own
 * replies and customer-service replies by comparing each reply's creator id with the stored
 * userId. Own replies show the content, a labelled reply time and up to four thumbnails built from
 * the stored ftpPath plus each image path; a tap opens ShowOriginPicActivity on that one picture.
 * Service replies show only text and time. Unused thumbnail slots are hidden by visibility rather
 * than cleared.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.bean.FeedbackDetailBean;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *     反馈详情（司机）
 */
public class FeedbackDriverDetailAdapter extends BaseAdapter<FeedbackDetailBean.DataBean.ReplyListBean>{

    private String feedbackType;

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public FeedbackDriverDetailAdapter(Context mContext, List<FeedbackDetailBean.DataBean.ReplyListBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, FeedbackDetailBean.DataBean.ReplyListBean itemBean, int itemPosition) {

        // A reply counts as the user's own only when getCreateId equals this stored id, so a null
        // creator id lands in the service-reply branch.
        String userId = SpUtils.getString(mContext, "userId","");
        if (userId.equals(itemBean.getCreateId())){
            holder.getView(R.id.ll_layout_system_reply).setVisibility(View.GONE);
            holder.getView(R.id.ll_layout_reply).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_content,"我的回复：" + itemBean.getReplyContent());
            holder.setText(R.id.tv_reply_time,"回复时间：" + itemBean.getCreateTime() + "");

            String ftpPath = SpUtils.getString(mContext, "ftpPath", "");
            List<String> image_list = itemBean.getReplyImages();
            // A null image list hides the whole thumbnail strip. An empty list keeps the strip
            // visible, but the loop below hides all four slots.
            if (image_list != null){
                holder.getView(R.id.horizontalScrollView).setVisibility(View.VISIBLE);
                int[] imageIds = {R.id.iv_image1, R.id.iv_image2, R.id.iv_image3, R.id.iv_image4};
                // Slot j is shown only when the list has more than j entries. With two images,
                // iv_image1 and iv_image2 are visible and the other two are gone.
                for (int j = 0; j < imageIds.length; j++){
                    holder.getView(imageIds[j]).setVisibility(j < image_list.size() ? View.VISIBLE : View.GONE);
                }
                // Only the first four images get a slot; later indices match no branch and are
                // ignored.
                for (int i=0;i<image_list.size();i++){
                    String url = image_list.get(i);
                    if (i == 0){
                        GlideUtils.loadImage(mContext, ftpPath + url,(ImageView) holder.getView(R.id.iv_image1));
                        // Each listener captures its own url. mContext is cast to BaseActivity on
                        // tap, so the adapter needs that kind of activity as its context.
                        holder.getView(R.id.iv_image1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The picture viewer receives a list containing only the tapped
                                // image.
                                ArrayList<String> list = new ArrayList<>();
                                list.add(ftpPath + url);
                                ShowOriginPicActivity.navigateTo((BaseActivity)mContext, ftpPath + url, list);
                            }
                        });
                    }else if (i == 1){

                        GlideUtils.loadImage(mContext, ftpPath + url,(ImageView) holder.getView(R.id.iv_image2));
                        holder.getView(R.id.iv_image2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(ftpPath + url);
                                ShowOriginPicActivity.navigateTo((BaseActivity)mContext, ftpPath + url, list);
                            }
                        });
                    }else if (i == 2){

                        GlideUtils.loadImage(mContext, ftpPath + url,(ImageView) holder.getView(R.id.iv_image3));
                        holder.getView(R.id.iv_image3).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(ftpPath + url);
                                ShowOriginPicActivity.navigateTo((BaseActivity)mContext, ftpPath + url, list);
                            }
                        });
                    }else if (i == 3){

                        GlideUtils.loadImage(mContext, ftpPath + url,(ImageView) holder.getView(R.id.iv_image4));
                        holder.getView(R.id.iv_image4).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ArrayList<String> list = new ArrayList<>();
                                list.add(ftpPath + url);
                                ShowOriginPicActivity.navigateTo((BaseActivity)mContext, ftpPath + url, list);
                            }
                        });
                    }
                }
            }else{
                holder.getView(R.id.horizontalScrollView).setVisibility(View.GONE);
            }
        }else {
            // Service replies hide the own-reply block, so no thumbnail handling is needed on this
            // path.
            holder.getView(R.id.ll_layout_system_reply).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_layout_reply).setVisibility(View.GONE);
            holder.setText(R.id.tv_system_content,"客服回复：" + itemBean.getReplyContent());
            holder.setText(R.id.tv_system_time,"回复时间：" + itemBean.getCreateTime() + "");
        }

    }




}
