package post.cn.zoomshare.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.SpUtils;

/**
 * Form-encoded POSTs to the app's server on the application's request queue. Replies are read as
 * UTF-8 and go to the VolleyInterface; a request is sent once (no retry), so an action is never
 * done twice. Each carries the session's token (header token, saved at login as
 * auto_app_token): the server knows the user by it in the calls that send no userId.
 */
public class VolleyRequest {
    private static final int TIMEOUT_MS = 20 * 1000;
    private static final int TIMEOUT_5_MINUTES_MS = 5 * 60 * 1000;

    public static void requestPost(Context context, String url, String tag, Map<String, String> params, VolleyInterface vif) {
        post(url, tag, params, vif, TIMEOUT_MS);
    }

    /** For the slow batch endpoints: waits up to five minutes for the reply. */
    public static void requestPost5Minute(Context context, String url, String tag, Map<String, String> params, VolleyInterface vif) {
        post(url, tag, params, vif, TIMEOUT_5_MINUTES_MS);
    }

    private static void post(String url, String tag, final Map<String, String> params, VolleyInterface vif, int timeoutMs) {
        StringRequest request = new StringRequest(Request.Method.POST, url, vif.loadingListener(), vif.errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // A value the caller does not have (e.g. no userId before login) is left out, not sent as "null".
                Map<String, String> sent = params == null ? null : new java.util.HashMap<>(params);
                if (sent != null) sent.values().removeIf(java.util.Objects::isNull);
                return sent;
            }

            @Override
            public Map<String, String> getHeaders() {
                // The stored login token names the account for the endpoints whose params carry no userId.
                String token = SpUtils.getString(BaseApplication.getBaseApplicationContext(), "auto_app_token", "");
                return token == null || token.isEmpty() ? Collections.<String, String>emptyMap() : Collections.singletonMap("token", token);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        BaseApplication.getHttpQueue().add(request);
    }
}
