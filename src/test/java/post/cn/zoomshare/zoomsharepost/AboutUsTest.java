/*
 * Checks that each info entry opens WebViewActivity on the right server page under the right
 * title. The entries are the about screen's agreement and privacy from the warehouse tab, the
 * login screen's agreement, and the shop's help and privacy. assertPage waits for the WebView,
 * compares its URL with the server's /static/files/ path, and presses img_back. Each call
 * therefore returns to the screen that opened the page.
 */
package post.cn.zoomshare.zoomsharepost;

import android.webkit.WebView;

import org.junit.Test;

import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.warehouse.MyActivity;
import post.cn.zoomshare.warehouse.OpenImageActivity;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, the agreement, the privacy policy and the shop's help centre in WebViewActivity (the driver's and the warehouse's help: MyDriverTest, MyPageTest). */
public class AboutUsTest extends AppTest {

    @Test
    public void aboutAgreementAndPrivacyOpenTheStandInPages() {
        open(WAREHOUSE, R.id.btnTab_acc, MyActivity.class);
        host.click(R.id.bbxx);
        host.waitForScreen(AboutUsActivity.class, 3000);
        assertTrue(host.screenText().contains("Version1.0.0"));
        host.click(R.id.xz);
        host.waitForScreen(OpenImageActivity.class, 3000);
        // The image is matched by the drawable resource it was created from.
        assertEquals(R.drawable.xzym, shadowOf(((android.widget.ImageView) host.view(R.id.tx)).getDrawable()).getCreatedFromResId());
        host.click(R.id.fh);
        host.waitForScreen(AboutUsActivity.class, 3000);
        host.click(R.id.uer_xy);
        assertPage("服务协议", "protocol.html");
        host.click(R.id.ys_xy);
        // assertPage has pressed back, so the privacy entry is clicked on AboutUsActivity again.
        assertPage("隐私政策", "privarcyInfo.html");
    }

    @Test
    public void theShopOpensItsOwnHelpCentreAndLoginOpensTheAgreement() {
        openLogin();
        host.click(R.id.uer_xy);
        assertPage("服务协议", "protocol.html");
        open(SHOP, R.id.btnTab_acc, MyNewShopActivity.class);
        host.click(R.id.rl_help);
        assertPage("帮助中心", "PostHelpInfo.html");
        host.click(R.id.rl_about_us);
        host.waitForScreen(ShopAboutUsActivity.class, 3000);
        host.click(R.id.ys_xy);
        assertPage("隐私政策", "privarcyInfo.html");
    }

    /** The screen shows the page's title and loads the stand-in's page. */
    private void assertPage(String title, String file) {
        host.waitForScreen(WebViewActivity.class, 3000);
        assertEquals(server.url() + "/static/files/" + file, ((WebView) host.view(R.id.webView)).getUrl());
        assertTrue(host.screenText().contains(title));
        host.click(R.id.img_back);
    }
}
