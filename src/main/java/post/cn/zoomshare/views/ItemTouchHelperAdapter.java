package post.cn.zoomshare.views;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What SimpleItemTouchHelperCallback reports to an adapter while a row is dragged.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    void onItemSelect(RecyclerView.ViewHolder srcHolder);

    void onItemClear(RecyclerView.ViewHolder srcHolder);

    void onItemDissmiss(RecyclerView.ViewHolder viewHolder);
}
