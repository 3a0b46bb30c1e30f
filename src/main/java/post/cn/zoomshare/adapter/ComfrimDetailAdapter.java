/*
 * Shows plain strings, one per cell, writing each into tv_name; ComfirmSignAdpater uses it for the
 * numbers grid inside each row.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

public class ComfrimDetailAdapter extends BaseAdapter<String> {

    public ComfrimDetailAdapter(Context mContext, List<String> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, String item, int position) {
        holder.setText(R.id.tv_name, item);
    }
}
