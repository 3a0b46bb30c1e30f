/*
 * ItemTouchHelper callback for drag-only reordering: a long press starts a drag in any direction,
 * and moves, selection and release are forwarded to the ItemTouchHelperAdapter given at
 * construction.
 */
package post.cn.zoomshare.views;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag in all four directions; swipe flags are 0, and isItemViewSwipeEnabled also
            // returns false.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target) {
        // Returning true reports the move as accepted, so the adapter must reorder its data inside
        // onItemMove.
        mAdapter.onItemMove(viewHolder, target);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        /**
         * 选择状态改变
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // The idle state arrives on release, so the adapter is told only when a drag starts;
            // release goes through clearView.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            mAdapter.onItemSelect(viewHolder);
            }
        }

        /**
         * 手指松开
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView can run during a layout pass; the adapter hook is skipped then, so
            // onItemClear is not reached on every release.
            if (!recyclerView.isComputingLayout()) {
            mAdapter.onItemClear(viewHolder);
            }
        }

        /**
         * 是否可以滑动
         */
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        /**
         * 是否可以长按拖动
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }
    }
