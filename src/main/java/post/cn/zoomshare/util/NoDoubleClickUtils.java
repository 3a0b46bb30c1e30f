/*
 * Rate-limits clicks by comparing each call's time with the previous call, using one static
 * timestamp shared by every caller.
 */
package post.cn.zoomshare.util;

/**
 * describe：防止按钮重复点击
 */
public class NoDoubleClickUtils {
    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int SPACE_TIME = 500;
    private static long lastClickTime = 0;

    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick;
        if (currentTime - lastClickTime <= SPACE_TIME) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
        }
        // Stored even for a rejected click: calls at 0, 300, 700 and 1300 ms return false, true,
        // true, false.
        lastClickTime = currentTime;
        return isDoubleClick;
    }
}
