/*
 * Drives the driver's "my" tab through the host and the server. The first test loads the help
 * page. It then confirms the logout, waits for the logout call and the cleared server_start flag,
 * and checks that neither the track point count nor the stored latitude changes after the position
 * moves. The second test presses the logout confirmation twice and expects exactly one logout
 * call.
 */
package post.cn.zoomshare.driver;

import android.webkit.WebView;

import org.junit.Test;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver's "my" page: the help page, and logging out, which first stops the vehicle track and the location client. */
public class MyDriverTest extends DriverTestBase {

    @Test
    public void helpOpensTheDriversHelpPageAndLogoutStopsTheTrack() {
        record("driverSortings", "id", "5001").addProperty("state", "2");
        loginAs(DRIVER);
        // These two waits show that track uploads and the location client are running, so the
        // unchanged values after logout mean they stopped rather than never started.
        assertTrue(host.waitFor(() -> trackPoints() > 0, 8000));
        // The saved gps_latitude must equal the first element of STORE as text, which is the
        // position in effect at login.
        assertTrue(host.waitFor(() -> String.valueOf(STORE[0]).equals(SpUtils.getString(host.top(), "gps_latitude", "")), 5000));
        host.click(R.id.btnTab_acc);
        host.waitForScreen(MyDriverActivity.class, 3000);
        host.click(R.id.ll_help);
        host.waitForScreen(WebViewActivity.class, 3000);
        // The expected URL is the server's base URL plus the driver help file path.
        assertEquals(server.url() + "/static/files/DriverHelpInfo.html", ((WebView) host.view(R.id.webView)).getUrl());
        assertTrue(host.screenText().contains("帮助中心"));
        host.click(R.id.img_back);

        host.click(R.id.ll_logout);
        assertTrue(host.screenText().contains("确定退出登录？"));
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> server.calls.contains("/api/protal/userLogout"), 3000));
        // The default is true, so a missing key also fails: the flag must have been written as
        // false.
        assertFalse(SpUtils.getBooolean(host.top(), "server_start", true));
        // Pending work settles for 1.5 s before the baseline is taken, so points already in flight
        // are not counted as new.
        host.idle(1500);
        int n = trackPoints();
        String lat = SpUtils.getString(host.top(), "gps_latitude", "");
        // Moving to POST_3001 would give a running client a new latitude and a running track new
        // points, and the 5 s idle gives either time to show.
        at(POST_3001);
        host.idle(5000);
        assertEquals(n, trackPoints());
        assertEquals("the home screen's location client is stopped", lat, SpUtils.getString(host.top(), "gps_latitude", ""));
    }

    @Test
    public void confirmingTheLogoutTwiceLogsOutOnce() {
        open(DRIVER, R.id.btnTab_acc, MyDriverActivity.class);
        host.click(R.id.ll_logout);
        // Both presses go back to back to the same submit view, so the second one reaches the
        // button before the screen changes.
        host.view(R.id.submit).performClick();
        host.view(R.id.submit).performClick();
        host.waitForScreen(LoginActivity.class, 5000);
        host.idle(1000);
        assertEquals(1, server.calls.stream().filter("/api/protal/userLogout"::equals).count());
    }
}
