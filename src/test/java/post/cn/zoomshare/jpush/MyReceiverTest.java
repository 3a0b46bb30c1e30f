/*
 * Sends JPush broadcasts, addressed to the app's own package, and checks which screen ends up on
 * top. An opened notification with code 2 takes a shop user to the inbound list. The same code for
 * a driver, or code 17 once the token is blank, leaves the home screen in place. A received
 * notification with code 0 calls the version endpoint and opens the update screen.
 */
package post.cn.zoomshare.jpush;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import post.cn.zoomshare.shop.use.InventoryListActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.UpdateActivty;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The push receiver registered in the manifest opens the screen that a notification's code names. */
public class MyReceiverTest extends AppTest {

    @Test
    public void openingAStockNotificationShowsTheShopsInboundList() {
        loginAs(SHOP);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"code\":\"2\"}");
        host.waitForScreen(InventoryListActivity.class, 3000);
    }

    @Test
    public void aNotificationForAnotherRoleOrWithoutLoginOpensNothing() {
        // The home activity is kept so later checks can compare identity, not just class.
        Activity home = loginAs(DRIVER);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"code\":\"2\"}");
        host.idle(300);
        assertEquals(home, host.top());
        // A blank auto_app_token is how this test makes the user count as logged out.
        SpUtils.setString(RuntimeEnvironment.getApplication(), "auto_app_token", "");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"code\":\"17\"}");
        host.idle(300);
        assertEquals(home, host.top());
    }

    @Test
    public void aReceivedUpdateNotificationChecksTheVersion() {
        Activity home = loginAs(WAREHOUSE);
        // The server's latest version is set to 9.9.9 so the update screen has that number to
        // show.
        server.state.settings.addProperty("latestVersion", "9.9.9");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"code\":\"0\"}");
        host.waitForScreen(UpdateActivty.class, 3000);
        assertTrue(host.screenText().contains("V 9.9.9"));
        assertTrue(server.calls.contains("/api/version/upgrade"));
        assertTrue(home != host.top());
    }

    private void push(String action, String extra) {
        // setPackage keeps the broadcast within the app, so its manifest receiver gets it, and the
        // JSON rides in EXTRA_EXTRA.
        Intent i = new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        // pump runs the queued work, so the receiver has acted before the test checks the screen.
        host.pump();
    }
}
