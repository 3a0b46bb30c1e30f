/*
 * Drives the warehouse manager's "my" tab from start to finish in one test. It checks the profile
 * labels. It opens the help entry in a WebView on the server's help page. It tries the exit entry
 * once with cancel and once with confirm. After the confirmed exit, the account's appToken on the
 * server and the stored auto-login token must both be empty. A fresh host launched on MainActivity
 * must then land on the login screen.
 */
package post.cn.zoomshare.warehouse;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.MainActivity;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "my" page: the profile, the help centre and logging out. */
public class MyPageTest extends WarehouseTestBase {

    @Test
    public void theProfileShowsAndTheManagerOpensHelpAndLogsOut() {
        open(WAREHOUSE, R.id.btnTab_acc, MyActivity.class);
        waitText(R.id.tv_name, "李仓管");
        assertEquals("13800000002 仓管", text(R.id.tv_phone) + " " + text(R.id.tv_role));
        assertEquals(View.GONE, host.view(R.id.ll_check_work).getVisibility());
        host.click(R.id.bzxx);
        host.waitForScreen(WebViewActivity.class, 3000);
        assertEquals(server.url() + "/static/files/helpInfo.html", ((WebView) host.view(R.id.webView)).getUrl());
        assertTrue(host.screenText().contains("帮助中心"));
        // back() finishes the WebView screen directly, so the test waits for MyActivity to come to
        // the front again before clicking the exit row.
        back();
        host.waitForScreen(MyActivity.class, 3000);
        host.click(R.id.ll_exit);
        // Cancelling the exit dialog must leave MyActivity on top without logging out.
        host.click(R.id.cancel);
        assertTrue(host.top() instanceof MyActivity);
        host.click(R.id.ll_exit);
        host.click(R.id.submit);
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("", recordValue("accounts", "userId", "2002", "appToken"));
        assertEquals("", SpUtils.getString(RuntimeEnvironment.getApplication(), "auto_app_token", "x"));
        // The next start reads the cleared login: it opens the login screen.
        host = new Host(false);
        host.launch(MainActivity.class, null);
        host.waitForScreen(LoginActivity.class, 5000);
    }
}
