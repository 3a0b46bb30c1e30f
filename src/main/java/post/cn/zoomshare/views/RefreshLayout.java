/*
 * Adds load-more to a swipe-refresh container. It hooks itself as the scroll listener of its
 * ListView child and watches touch events to measure an upward pull. Either a scroll callback or a
 * finger lift runs loadIfAtBottom, which calls onLoad when the last row is visible and no load or
 * refresh is already running.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout around a ListView that also asks for the next page (OnLoadListener) when the
 * list is scrolled to its last row. setLoading(false) allows the next request.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView listView;
    private OnLoadListener onLoadListener;
    private boolean loading;
    private float downY, lastY;
    private final int touchSlop;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The child is looked for only until one is found; among several direct ListView children
        // the last one is kept.
        if (listView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    listView = (ListView) child;
                    listView.setOnScrollListener(this);
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        loadIfAtBottom();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded before the event reaches children so the pull distance is known whichever
            // view consumes the gesture.
            downY = lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            loadIfAtBottom();
        }
        return super.dispatchTouchEvent(event);
    }

    /** Asks for the next page when the user has pulled up with the last row in view. */
    private void loadIfAtBottom() {
        // Needs an upward pull of at least the touch slop (down at y 800 and last at 760 is 40 px)
        // and the last visible position equal to the adapter's last index.
        if (onLoadListener == null || loading || isRefreshing() || listView == null || listView.getAdapter() == null
                || downY - lastY < touchSlop || listView.getCount() == 0
                || listView.getLastVisiblePosition() != listView.getAdapter().getCount() - 1) {
            return;
        }
        // Resetting downY means further scroll callbacks in the same gesture need a new pull, and
        // loading blocks repeats until setLoading(false).
        downY = lastY;
        setLoading(true);
        onLoadListener.onLoad();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
