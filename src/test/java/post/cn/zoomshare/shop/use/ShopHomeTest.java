/*
 * Checks the station home against the seeded store: counters for checked-in, in-stock, retained
 * and queued parcels, the SMS top-up tip and the stock-take block on check-in. Settings for post
 * 3001 are changed before logging in, so the home screen reads them when it loads.
 */
package post.cn.zoomshare.shop.use;

import android.view.View;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The station home shows the store's counters and its tiles open their screens. */
public class ShopHomeTest extends ShopTest {

    @Test
    public void homeShowsCountersFromTheStoreAndTilesOpenScreens() {
        assertTrue(loginAs(SHOP) instanceof HomeShopActivity);
        // The counters are read only once tv_kl_num is visible, which the test takes as loading
        // done.
        assertTrue(host.waitFor(() -> host.view(R.id.tv_kl_num).getVisibility() == View.VISIBLE, 5000));
        assertEquals("2", text(R.id.tv_rk_num));
        assertEquals("4", text(R.id.tv_kl_num));
        assertEquals("1", text(R.id.tv_zlj_num));
        assertEquals("1", text(R.id.tv_pdqj_num));
        assertEquals(View.GONE, host.view(R.id.ll_message_tip).getVisibility());
        // Showing home leaves P6 "retained".
        assertEquals("retained", recordValue("parcels", "id", "P6", "status"));
        host.click(R.id.rl_klbg);
        host.waitForScreen(InventoryPackagesActivity.class, 5000);
    }

    @Test
    public void aLowSmsBalanceShowsTheTopUpTip() {
        // smsQuantity 50 shows the tip, with the count in its text.
        record("storeSettings", "postId", "3001").addProperty("smsQuantity", 50);
        loginAs(SHOP);
        assertTrue(host.waitFor(() -> host.view(R.id.ll_message_tip).getVisibility() == View.VISIBLE, 5000));
        assertEquals("短信剩余 50 条，为避免影响业务，请及时充值", text(R.id.tv_message_tip));
    }

    @Test
    public void aStockTakeInProgressPausesCheckIn() {
        // isInventory 1 makes the check-in tile toast a pause and stay on home.
        record("storeSettings", "postId", "3001").addProperty("isInventory", 1);
        loginAs(SHOP);
        host.click(R.id.rl_rksm);
        waitToast("正在盘点，暂停入库");
        assertTrue(host.top() instanceof HomeShopActivity);
    }
}
