/*
 * Moves itself by changing its translation as raw screen coordinates change, within its parent's
 * bounds, once the finger passes the system touch slop.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView the user can drag around inside its parent. isDrag() tells a click that ends a drag
 * from a plain tap.
 */
public class DragView extends ImageView {
    private float lastX, lastY, downX, downY;
    private boolean drag;
    private final int touchSlop;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isDrag() {
        return drag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX(), y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drag = false;
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // This measures the straight-line distance from the down point: 6 px across and 8
                // px down is 10 px, which starts a drag only if the slop is below 10.
                if (!drag && Math.hypot(x - downX, y - downY) > touchSlop) {
                    drag = true;
                }
                if (drag) {
                    View parent = (View) getParent();
                    float tx = getTranslationX() + x - lastX, ty = getTranslationY() + y - lastY;
                    if (parent != null) {
                        // The translation is limited to the range from -getLeft() to the parent's
                        // width minus getRight(), so the view's edges stay inside the parent; ty
                        // is limited the same way.
                        tx = Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), tx));
                        ty = Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), ty));
                    }
                    setTranslationX(tx);
                    setTranslationY(ty);
                }
                lastX = x;
                lastY = y;
                break;
        }
        // Returning true keeps the gesture coming here. The superclass still sees each event, so
        // clicks fire, and a click handler can check isDrag() to ignore the click that ends a
        // drag.
        super.onTouchEvent(event);
        return true;
    }
}
