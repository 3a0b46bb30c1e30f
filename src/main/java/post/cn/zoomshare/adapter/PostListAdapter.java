/*
 * Binds nearby stations into ListView rows, turns the distance string into a coarse label and
 * shows the tick for the selected station.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.PostListBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Stations near the sender: name, number, phone, address and distance (metres).
 */
public class PostListAdapter extends SimpleListAdapter<PostListBean.DataBean.PostsBean> {
    public PostListAdapter(Context context, List<PostListBean.DataBean.PostsBean> list) {
        super(context, list, R.layout.item_dialog_post_list);
    }

    @Override
    protected void bind(View view, PostListBean.DataBean.PostsBean item, int position) {
        setText(view, R.id.tv_name, item.getPostName());
        setText(view, R.id.tv_phone, item.getPostPhone());
        setText(view, R.id.tv_number, "(" + item.getPostNumber() + ")");
        setText(view, R.id.tv_address, item.getPostAddress());
        String distance = item.getDistance();
        String shown = "";
        if (distance != null && !distance.isEmpty()) {
            // Distances up to 100 m get the first label, up to 999 m the second, and anything
            // above is shown in kilometres: "1500" gives 1.5km; a null or empty distance shows
            // nothing.
            double meters = Double.parseDouble(distance);
            shown = meters <= 100 ? "100m 内" : meters <= 999 ? "999m 内" : (meters / 1000) + "km";
        }
        setText(view, R.id.tv_distance, shown);
        view.findViewById(R.id.iv_select).setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
    }
}
