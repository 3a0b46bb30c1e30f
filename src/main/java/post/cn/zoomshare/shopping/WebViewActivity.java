package post.cn.zoomshare.shopping;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 商城: the shop's mall tab. The mall H5 page (IPAPI.IP_H5) runs in a WebView with JsInterface as
 * its "android" bridge; the shop tab bar stays below it. The extra "class" names the tab that
 * opened it, which back returns to once the page has no history left.
 */
public class WebViewActivity extends BaseActivity implements INaviInfoCallback {
    private WebView webView;
    private JsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shopping_webview);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initShopview(WebViewActivity.class);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        jsInterface = new JsInterface(this);
        webView.addJavascriptInterface(jsInterface, "android");
        webView.loadUrl(IPAPI.IP_H5);
    }

    /**
     * Called by the page (JsInterface.clearCache): drops the WebView's cache, history and stored
     * data, then loads the mall page again.
     */
    public void clearWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.clearCache(true);
                webView.clearHistory();
                jsInterface.clearWebViewCache();
                webView.loadUrl(IPAPI.IP_H5);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Class<?> from = (Class<?>) getIntent().getSerializableExtra("class");
        if (from != null) {
            startActivity(new Intent(getApplicationContext(), from));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    // Navigation page callbacks (the page is opened by JsInterface.startNav); nothing to do here.
    public void onInitNaviFailure() {}
    public void onGetNavigationText(String s) {}
    public void onLocationChange(AMapNaviLocation location) {}
    public void onArriveDestination(boolean b) {}
    public void onStartNavi(int i) {}
    public void onCalculateRouteSuccess(int[] ints) {}
    public void onCalculateRouteFailure(int i) {}
    public void onStopSpeaking() {}
    public void onReCalculateRoute(int i) {}
    public void onExitPage(int i) {}
    public void onStrategyChanged(int i) {}
    public void onArrivedWayPoint(int i) {}
    public void onMapTypeChanged(int i) {}
    public void onNaviDirectionChanged(int i) {}
    public void onDayAndNightModeChanged(int i) {}
    public void onBroadcastModeChanged(int i) {}
    public void onScaleAutoChanged(boolean b) {}
    public View getCustomNaviBottomView() { return null; }
    public View getCustomNaviView() { return null; }
    public View getCustomMiddleView() { return null; }
}
