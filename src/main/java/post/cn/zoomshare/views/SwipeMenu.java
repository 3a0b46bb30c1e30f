/*
 * Lays its children in one horizontal line and scrolls the whole group sideways to uncover the
 * children after the first. Interception and onTouchEvent share downX, lastX and swiping to tell a
 * horizontal swipe from a tap or vertical scroll. While swiping, the scroll follows the finger
 * within 0..menuWidth; on release a Scroller animates it fully open or closed, driven frame by
 * frame by computeScroll. closeMenus snaps it shut at once.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child fills the width and whose other children (the menu buttons) sit to
 * its right, shown by swiping the row to the left.
 */
public class SwipeMenu extends ViewGroup {
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Total width of the visible children after the first, set in onLayout; it is the largest
     * scroll offset.
     */
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean swiping;

    public SwipeMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first child gets exactly the row width and the others their natural width; all
            // measure their height unconstrained.
            int w = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(w, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (i == 0) {
                height = child.getMeasuredHeight();
            }
        }
        // An exact height from the parent wins over the first child's height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Second pass so every menu child is stretched to the row height at its own width.
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children sit edge to edge from x 0, so the menu lies past the right edge: content
            // 1080 wide with buttons 200 and 160 places them at 1080 to 1280 and 1280 to 1440, and
            // menuWidth is 360.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
            if (i > 0) {
                menuWidth += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Taken over only once the move exceeds the slop and is more horizontal than
                // vertical; until then children get the touches, so their clicks still work.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // lastX is reset here so the first scroll step in onTouchEvent does not jump
                    // by the slop distance.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Claims the gesture when no child consumed the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    // Moving the finger left raises scrollX, opening the menu; the value is
                    // clamped to 0..menuWidth.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Snaps to whichever end is nearer: with menuWidth 360 a scroll of 190 opens
                    // fully and 180 closes.
                    smoothTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                } else if (getScrollX() != 0) {
                    // A tap on the row while it is open closes it without animation.
                    closeMenus();
                }
                swiping = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(int x) {
        // A 200 ms animation; invalidate starts the computeScroll loop.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    public void closeMenus() {
        // A running animation is stopped first, or computeScroll would keep moving the row.
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }
}
