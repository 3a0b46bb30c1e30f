/*
 * Drives stock-taking of one shelf. The helper opens the stock list, starts shelf row 1 and scans
 * two queued codes; the tests then submit, remove a scanned row, or try an empty shelf, a parcel
 * from elsewhere and giving up. isInventory in post 3001's storeSettings is 1 while a take runs
 * and 0 after submit or give-up.
 */
package post.cn.zoomshare.shop.use;

import org.junit.Test;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;

/** The stock-take of a shelf hands out what is missing from it. */
public class TakeStockTest extends ShopTest {

    /** Starts the stock-take of the second shelf and scans two of its parcels. */
    private void scanTwoParcelsOfTheShelf() {
        open(R.id.rl_check_stock, TakeStockListActivity.class);
        // Four parcels are in stock before any take.
        waitText(R.id.tv_allStock_num, "4");
        clickRow(R.id.order_list, 1, R.id.tv_shelvesStock);
        host.waitForScreen(TakeStockScanActivity.class, 5000);
        // Each code is queued for the scanner, and waiting for its result before queueing the next
        // keeps the scans in order.
        QRCodeView.queueCodes("43400000004");
        waitText("A-1-1");
        QRCodeView.queueCodes("JT5000000005");
        waitText("已扫描：2");
    }

    @Test
    public void theParcelsMissingFromAShelfGoOut() {
        scanTwoParcelsOfTheShelf();
        // Starting the take has set isInventory to 1.
        assertEquals(1, record("storeSettings", "postId", "3001").get("isInventory").getAsInt());
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        host.waitForScreen(TakeStockListActivity.class, 5000);
        // Worked: 4 in stock; P6 was on the shelf but not scanned, so it goes out, leaving 3,
        // while scanned P4 stays "in".
        waitText(R.id.tv_allStock_num, "3");
        assertEquals("out", recordValue("parcels", "id", "P6", "status"));
        assertEquals("in", recordValue("parcels", "id", "P4", "status"));
        assertEquals(0, record("storeSettings", "postId", "3001").get("isInventory").getAsInt());
    }

    @Test
    public void aScannedParcelTakenOffTheListIsNoLongerCounted() {
        scanTwoParcelsOfTheShelf();
        // The delete icon on the first scanned row brings the count from 2 down to 1.
        clickRow(R.id.recycleView, 0, R.id.iv_delete);
        waitText(R.id.tv_has_san_num, "已扫描：1");
    }

    @Test
    public void anEmptyShelfCannotBeTakenAParcelOffTheShelfIsRefusedAndGivingUpEndsTheStockTake() {
        open(R.id.rl_check_stock, TakeStockListActivity.class);
        waitText(R.id.tv_allStock_num, "4");
        // Row 3 is a shelf with no parcels; it only toasts and the list stays on top.
        clickRow(R.id.order_list, 3, R.id.tv_shelvesStock);
        assertEquals("暂无包裹，不可盘点", host.toast());
        assertEquals(TakeStockListActivity.class, host.top().getClass());
        clickRow(R.id.order_list, 1, R.id.tv_shelvesStock);
        host.waitForScreen(TakeStockScanActivity.class, 5000);
        // SF1100000010 is not on the shelf being counted, so the scan is refused.
        QRCodeView.queueCodes("SF1100000010");
        waitToast("该包裹不在本次盘点范围内");
        host.click(R.id.tv_cancel);
        host.click(R.id.submit);
        host.waitForScreen(TakeStockListActivity.class, 5000);
        assertEquals("放弃成功", host.toast());
        assertEquals(0, record("storeSettings", "postId", "3001").get("isInventory").getAsInt());
        // Giving up ends the take without handing anything out: P6 is still "retained".
        assertEquals("retained", recordValue("parcels", "id", "P6", "status"));
    }
}
