/*
 * Lists posts for a picker, showing name, phone, the post number in parentheses, address, a
 * distance band and a select mark. A tip appears only on the first row. Every view that depends on
 * the item is set on each bind, except the distance, which is left untouched when the item has
 * none.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.PostListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class DialogPostListdapter extends BaseAdapter<PostListBean.DataBean.PostsBean> {

    public DialogPostListdapter(Context mContext, List<PostListBean.DataBean.PostsBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, PostListBean.DataBean.PostsBean item, int position) {
        holder.setText(R.id.tv_name, item.getPostName());

        holder.setText(R.id.tv_phone, item.getPostPhone());
        holder.setText(R.id.tv_number, "(" + item.getPostNumber() + ")");
        if (!TextUtils.isEmpty(item.getDistance())) {
            String distance = item.getDistance();
            // The distance string must parse as a number. Values up to 100 show "100m 内" and
            // values up to 999 show "999m 内". Larger values are divided by 1000 and shown in km,
            // e.g. "80" gives "100m 内", "500" gives "999m 内" and "1500" gives "1.5km".
            if (Double.parseDouble(distance ) <= 100) {
                holder.setText(R.id.tv_distance,"100m 内");
            } else if (Double.parseDouble(distance) <= 999) {
                holder.setText(R.id.tv_distance,"999m 内");
            } else {
                holder.setText(R.id.tv_distance, (Double.parseDouble(distance) / 1000) + "km");
            }
        }
        holder.setText(R.id.tv_address, item.getPostAddress());

        if (item.isSelect()) {
            holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_select).setVisibility(View.GONE);
        }

        // The tip is tied to position 0, not to any item, so it follows whichever post is listed
        // first.
        if (position == 0) {
            holder.getView(R.id.tv_tip).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.tv_tip).setVisibility(View.GONE);
        }

    }
}
