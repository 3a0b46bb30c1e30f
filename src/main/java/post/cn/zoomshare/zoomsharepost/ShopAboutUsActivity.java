/*
 * Static About screen showing the app version beside a back button. Its two links open the service
 * agreement and the privacy policy in WebViewActivity, each passing a title and a URL through
 * openPage.
 */
package post.cn.zoomshare.zoomsharepost;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.UiStartUtil;

/**
 * The station keeper's About page: app version, service agreement and privacy policy.
 */
public class ShopAboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shop_aboutus);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        LinearLayout img_back = findViewById(R.id.img_back);
        TextView title = findViewById(R.id.title);
        TextView versionText = findViewById(R.id.bb);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("关于我们");
        // No space is inserted, so a version name of 2.1 shows as "Version2.1".
        versionText.setText("Version" + AppUtils.getVersionName(this));
        findViewById(R.id.uer_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("服务协议", IPAPI.PROTOCOL);
            }
        });
        findViewById(R.id.ys_xy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("隐私政策", IPAPI.PRIVARCYINFO);
            }
        });
    }

    /**
     * Puts title and url under the same keys WebViewActivity reads from its extras; the start uses
     * the application context rather than this activity.
     */
    private void openPage(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
    }
}
