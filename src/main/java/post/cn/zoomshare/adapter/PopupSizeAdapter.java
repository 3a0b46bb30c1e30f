/*
 * Lists size strings in a RecyclerView; the caller chooses the row layout, and convert expects it
 * to contain tv_size.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * One package size per row.
 */
public class PopupSizeAdapter extends BaseAdapter<String> {
    public PopupSizeAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_size, item);
    }
}
