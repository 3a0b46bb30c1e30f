/*
 * Logs in as each role and taps its four tabs in order. Each tap must reach the expected screen
 * and finish the previous one, and tapping the last tab again must leave the same screen on top.
 */
package post.cn.zoomshare.Activity;

import android.app.Activity;

import org.junit.Test;

import post.cn.zoomshare.driver.DriverStatisticsActivity;
import post.cn.zoomshare.driver.HomeDriverActivity;
import post.cn.zoomshare.driver.HomeDriverMailActivity;
import post.cn.zoomshare.driver.MyDriverActivity;
import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.shop.statistics.HomeStatisticsActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.warehouse.FormsActivity;
import post.cn.zoomshare.warehouse.HomeWarehouseActivity;
import post.cn.zoomshare.warehouse.MailActivity;
import post.cn.zoomshare.warehouse.MyActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each role's tab bar switches between its home screens (logging out: MePageTest, MyPageTest). */
public class TabBarTest extends AppTest {
    /**
     * The order here pairs index by index with the screens passed to switchTabs, so the fourth
     * class must be the screen that btnTab_module opens.
     */
    private static final int[] TABS = {R.id.btnTab_mail, R.id.btnTab_forms, R.id.btnTab_acc, R.id.btnTab_module};

    @Test
    public void eachRolesTabBarSwitchesBetweenItsScreens() {
        switchTabs(SHOP, HomeMailActivity.class, HomeStatisticsActivity.class, MyNewShopActivity.class, HomeShopActivity.class);
        switchTabs(DRIVER, HomeDriverMailActivity.class, DriverStatisticsActivity.class, MyDriverActivity.class, HomeDriverActivity.class);
        switchTabs(WAREHOUSE, MailActivity.class, FormsActivity.class, MyActivity.class, HomeWarehouseActivity.class);
    }

    @SafeVarargs
    private final void switchTabs(String mobile, Class<? extends Activity>... screens) {
        Activity screen = loginAs(mobile);
        for (int i = 0; i < TABS.length; i++) {
            // from keeps the screen that was on top before the tap, so each step checks that this
            // exact instance is finishing or destroyed.
            Activity from = screen;
            host.click(TABS[i]);
            screen = host.waitForScreen(screens[i], 3000);
            assertTrue("the tab replaces the screen", from.isFinishing() || from.isDestroyed());
        }
        // btnTab_module is the last entry of TABS, so after the loop it is already the current
        // tab, and the same instance must still be on top.
        host.click(R.id.btnTab_module);
        assertEquals("tapping the current tab does nothing", screen, host.top());
    }
}
