package post.cn.zoomshare.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales sizes taken from the 1080 x 1920 design to the screen.
 */
public class UIUtils {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;
    private static UIUtils instance;
    private final DisplayMetrics metrics;

    private UIUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static UIUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UIUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** The instance made by getInstance(Context), which the application calls at start. */
    public static UIUtils getInstance() {
        return instance;
    }

    public int getWidth(int designWidth) {
        return Math.round(designWidth * metrics.widthPixels / DESIGN_WIDTH);
    }

    public int getHeight(int designHeight) {
        return Math.round(designHeight * metrics.heightPixels / DESIGN_HEIGHT);
    }

    /** A design length in dp, as pixels of this screen. */
    public int dpToPx(int dp) {
        return Math.round(dp * metrics.density);
    }

    public int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
