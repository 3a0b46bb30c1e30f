/*
 * Maps a failed Volley request's error to a short Chinese message for a toast, testing its class
 * in turn: timeout, network, server or auth failure, then parse.
 */
package post.cn.zoomshare.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

/**
 * A message for the user for each kind of failed request.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "网络请求超时，请稍后重试";
        } else if (error instanceof NetworkError) {
            return "网络连接失败，请检查网络设置";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return "服务器异常，请稍后重试";
        } else if (error instanceof ParseError) {
            return "数据解析错误";
        }
        // Any other error, and a null one, gets the generic network message.
        return "网络异常，请稍后重试";
    }
}
