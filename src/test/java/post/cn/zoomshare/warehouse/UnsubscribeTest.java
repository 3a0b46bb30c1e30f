/*
 * Walks the cancellation flow of the shop, driver and warehouse roles in turn, logging in each
 * time and opening that role's "my" tab. cancel() copies the server's call list, confirms, and
 * requires three things: the success screen, the role's own boolean flag in SpUtils, and an
 * unchanged call list. After returning to the starting page, the same entry must lead straight to
 * the success screen.
 */
package post.cn.zoomshare.warehouse;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.driver.MyDriverActivity;
import post.cn.zoomshare.shop.me.AccountSafeActivity;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account cancellation of each role, which the code keeps as a local flag (no server call). */
public class UnsubscribeTest extends AppTest {

    @Test
    public void eachRoleCancelsItsAccountOnceAndThenSeesTheResult() {
        openMyPage(SHOP, MyNewShopActivity.class);
        host.click(R.id.rl_safe);
        host.waitForScreen(AccountSafeActivity.class, 3000);
        // The shop's cancel entry sits under the account safety screen, unlike the driver's and
        // the warehouse's.
        cancel(R.id.ll_account, post.cn.zoomshare.shop.me.UnsubscribeActivity.class, "isUnsubscribe");
        openMyPage(DRIVER, MyDriverActivity.class);
        cancel(R.id.tv_unsubscribe, post.cn.zoomshare.driver.UnsubscribeActivity.class, "isUnsubscribe_driver");
        openMyPage(WAREHOUSE, MyActivity.class);
        cancel(R.id.tv_unsubscribe, UnsubscribeActivity.class, "isUnsubscribe_warehouse");
    }

    private void cancel(int entry, Class<? extends Activity> screen, String flag) {
        Activity from = host.top();
        host.click(entry);
        host.waitForScreen(screen, 3000);
        // The idle lets the screen's own opening requests finish before the call list is copied,
        // so only calls made by the confirm would show up as a difference.
        host.idle(200);
        List<String> calls = new ArrayList<>(server.calls);
        host.click(R.id.tv_sure);
        host.waitForScreen(UnsubscribeSuccessActivity.class, 3000);
        assertTrue(SpUtils.getBooolean(RuntimeEnvironment.getApplication(), flag, false));
        assertEquals("no server call", calls, server.calls);
        host.click(R.id.tv_sure);
        // Confirming on the success screen must return to the page the entry was clicked from.
        assertTrue(host.waitFor(() -> host.top() == from, 3000));
        host.click(entry);
        host.waitForScreen(UnsubscribeSuccessActivity.class, 3000);
    }

    private void openMyPage(String mobile, Class<? extends Activity> myPage) {
        loginAs(mobile);
        host.click(R.id.btnTab_acc);
        host.waitForScreen(myPage, 3000);
        host.idle(300);
    }
}
