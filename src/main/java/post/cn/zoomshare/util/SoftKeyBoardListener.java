/*
 * Watches layout passes of an activity's decor view and compares the visible frame height with the
 * last height it settled on. A drop of more than 200 px is reported as the keyboard showing, and a
 * rise of more than 200 px as it hiding. The view and listener sit in static fields so that a
 * later setListener or removeGlobalOnLayoutListener can detach them.
 */
package post.cn.zoomshare.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 * One listener at a time; removeGlobalOnLayoutListener ends it.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;
    private static View rootView;
    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        removeGlobalOnLayoutListener();
        final View root = activity.getWindow().getDecorView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // This stays zero until the first layout pass, which only records the baseline.
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        };
        rootView = root;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static void removeGlobalOnLayoutListener() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
