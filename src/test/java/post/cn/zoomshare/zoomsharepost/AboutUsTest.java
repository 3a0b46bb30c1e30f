package post.cn.zoomshare.zoomsharepost;

import android.webkit.WebView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import post.cn.zoomshare.driver.MyDriverActivity;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.warehouse.MyActivity;
import post.cn.zoomshare.warehouse.OpenImageActivity;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C6 and X6: About, the agreement, the privacy policy and the help centres in WebViewActivity. */
public class AboutUsTest extends AppTest {

    @Test
    public void aboutAgreementPrivacyAndHelpOpenTheStandInPages() throws Exception {
        loginAs(WAREHOUSE);
        host.click(R.id.btnTab_acc);
        host.waitForScreen(MyActivity.class, 3000);
        host.click(R.id.bbxx);
        host.waitForScreen(AboutUsActivity.class, 3000);
        assertTrue(host.screenText().contains("Version1.0.0"));
        host.click(R.id.xz);
        host.waitForScreen(OpenImageActivity.class, 3000);
        assertEquals(R.drawable.xzym, shadowOf(((android.widget.ImageView) host.view(R.id.tx)).getDrawable()).getCreatedFromResId());
        host.click(R.id.fh);
        host.waitForScreen(AboutUsActivity.class, 3000);
        host.click(R.id.uer_xy);
        assertPage("服务协议", "protocol.html", "用户服务协议");
        host.click(R.id.ys_xy);
        assertPage("隐私政策", "privarcyInfo.html", "隐私政策");
        host.click(R.id.img_back);
        host.waitForScreen(MyActivity.class, 3000);
        host.click(R.id.bzxx);
        assertPage("帮助中心", "helpInfo.html", "仓管帮助中心");
    }

    @Test
    public void shopAndDriverOpenTheirOwnHelpCentresAndLoginOpensTheAgreement() throws Exception {
        openLogin();
        host.click(R.id.uer_xy);
        assertPage("服务协议", "protocol.html", "用户服务协议");
        loginAs(SHOP);
        host.click(R.id.btnTab_acc);
        host.waitForScreen(MyNewShopActivity.class, 3000);
        host.click(R.id.rl_help);
        assertPage("帮助中心", "PostHelpInfo.html", "驿站帮助中心");
        host.click(R.id.rl_about_us);
        host.waitForScreen(ShopAboutUsActivity.class, 3000);
        host.click(R.id.ys_xy);
        assertPage("隐私政策", "privarcyInfo.html", "隐私政策");
        loginAs(DRIVER);
        host.click(R.id.btnTab_acc);
        host.waitForScreen(MyDriverActivity.class, 3000);
        host.click(R.id.ll_help);
        assertPage("帮助中心", "DriverHelpInfo.html", "司机帮助中心");
    }

    /** The screen shows the page's title and loads the stand-in's page, which the server serves. */
    private void assertPage(String title, String file, String content) throws Exception {
        host.waitForScreen(WebViewActivity.class, 3000);
        String url = server.url() + "/static/files/" + file;
        assertEquals(url, ((WebView) host.view(R.id.webView)).getUrl());
        assertTrue(host.screenText().contains(title));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(content));
        }
        host.click(R.id.img_back);
    }
}
