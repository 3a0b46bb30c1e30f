/*
 * Loads one URL from the launching intent into a WebView with JavaScript and DOM storage enabled,
 * keeping link navigation inside the view. Back steps through the page history before leaving, and
 * the WebView is destroyed along with the activity.
 */
package post.cn.zoomshare.zoomsharepost;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;

/**
 * Shows the page given by the extras "title" and "url" (agreement, privacy policy, help centres,
 * waypoint map).
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_webview);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        LinearLayout img_back = findViewById(R.id.img_back);
        TextView title = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Without extras, the title keeps its layout text and an empty URL is loaded.
        String url = "";
        if (extras != null) {
            title.setText(extras.getString("title", ""));
            url = extras.getString("url", "");
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history: agreement, then a linked page, then back returns
        // to the agreement. The activity closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
