/*
 * Checks the active network. The result is false with no connectivity service, no active network
 * or no connection; otherwise it is true for Wi-Fi, and for other types only when includeMobile is
 * set.
 */
package post.cn.zoomshare.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfo {

    /** True when a network is connected; with includeMobile false only Wi-Fi counts. */
    public static boolean isNetAvailable(Context context, boolean includeMobile) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        return includeMobile || info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
