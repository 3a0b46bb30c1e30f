/*
 * Logs in as the shop account, waits for the mall tab, whose visibility follows the station's mall
 * switch, and opens it into WebViewActivity. The tests check the URL the WebView loaded, call the
 * JavaScript bridge registered under "android" as the page would, and confirm that the tab bar and
 * the back key lead off the mall. openMall is the common entry and returns the WebView for
 * inspection.
 */
package post.cn.zoomshare.shopping;

import android.webkit.WebView;

import org.junit.Test;

import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall tab: the stand-in server's mall page in a WebView with the JS bridge, in the tab bar. */
public class MallTabTest extends AppTest {

    private WebView openMall() {
        loginAs(SHOP);
        // The station's mall switch is on: the tab shows.
        assertTrue(host.waitFor(() -> host.view(R.id.btnTab_shopping).isShown(), 3000));
        host.click(R.id.btnTab_shopping);
        host.waitForScreen(WebViewActivity.class, 3000);
        return host.view(R.id.webView);
    }

    @Test
    public void opensTheMallPageInTheTabBar() {
        WebView web = openMall();
        assertEquals(IPAPI.IP_H5, web.getUrl());
        // Robolectric's WebView shadow keeps the interfaces added for JavaScript, so the test
        // fetches the bridge by its name and calls it directly.
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("android");
        assertTrue(bridge.getUserInfo().contains("\"shopName\":\"幸福里驿站\""));
        assertEquals("Android", bridge.getOperatingEnvironment());
        host.click(R.id.btnTab_acc);
        host.waitForScreen(MyNewShopActivity.class, 3000);
    }

    @Test
    public void backLeavesTheMallForTheTabThatOpenedIt() {
        openMall();
        // Back is sent to the top activity, and the mall closes to the home screen rather than
        // stepping back through web history.
        host.top().onBackPressed();
        host.waitForScreen(HomeShopActivity.class, 3000);
    }
}
