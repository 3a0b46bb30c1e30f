// Stand-in for the AMap navigation SDK route page host, which is not rebuilt: showing the route page
// keeps its parameters and reports to the callback (on the main looper) that the page was left.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AmapNaviPage {
    public static final int PAGE_ROUTE = 0;
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();
    private AmapNaviParams lastParams;

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onExitPage(PAGE_ROUTE));
    }

    /** The parameters of the last route page asked for (for tests). */
    public AmapNaviParams getLastParams() {
        return lastParams;
    }
}
