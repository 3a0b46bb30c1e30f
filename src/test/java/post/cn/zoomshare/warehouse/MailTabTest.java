/*
 * Tests the warehouse mail tab for send orders and same-city orders. Each test opens the tab
 * through openMailTab, reads its counters, and works through the pending, put-in, handed-out and
 * cancelled lists, checking the server's order fields after each put-in or hand-out. scanToWeigh
 * brings a waybill onto the weighing screen, where the typed weight sets the price from the
 * station's template. The last test checks that the weight field rejects a pasted value that would
 * contain a second decimal point.
 */
package post.cn.zoomshare.warehouse;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.time.LocalDate;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.dialog.ModifyFreightWeightDialog;
import post.cn.zoomshare.zoomsharepost.R;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mail tab: send and same-city orders in the warehouse, their lists and details. */
public class MailTabTest extends WarehouseTestBase {

    private ListView list() {
        return host.view(R.id.shop_list);
    }

    private void openMailTab() {
        open(WAREHOUSE, R.id.btnTab_mail, MailActivity.class);
    }

    /** Opens the 待入库 list of the tab shown, and scans that waybill onto the weighing screen. */
    private void scanToWeigh(Class<? extends Activity> list, String waybill) {
        host.click(R.id.mail_drk);
        host.waitForScreen(list, 3000);
        host.click(R.id.tv_scan);
        host.waitForScreen(ScanCodeWeightActivity.class, 3000);
        QRCodeView.queueCodes(waybill);
        waitText(R.id.tv_waybillNo, waybill);
    }

    @Test
    public void pendingSendOrdersArePutInAndTheRestAndTheCancelledShowTheirDetail() {
        openMailTab();
        // The tab shows 2 pending, 1 put in and 1 cancelled before any change.
        waitText(R.id.mail_drk_sl, "2");
        assertEquals("1", text(R.id.mail_yrk_sl));
        assertEquals("1", text(R.id.mail_yqx_sl));
        host.click(R.id.mail_drk);
        host.waitForScreen(MailStockPendingActivity.class, 3000);
        assertTrue(host.waitFor(() -> list().getCount() == 2, 5000));
        host.click(R.id.tv_sure);
        // Putting in with no row selected is refused with a toast.
        assertEquals("请选择邮件", host.toast());
        clickRow(R.id.shop_list, 0);
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("入库成功1件");
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
        // A put-in sets godownStatus to "2" and stamps putInTime with today's date.
        assertEquals("2", recordValue("whSends", "sendId", "S24050600002", "godownStatus"));
        assertTrue(recordValue("whSends", "sendId", "S24050600002", "putInTime").startsWith(LocalDate.now().toString()));
        clickRow(R.id.shop_list, 0, R.id.ckxq);
        host.waitForScreen(MailStockPendingDetailActivity.class, 3000);
        waitText(R.id.zt, "待入库");
        assertEquals("(A01)", "(" + text(R.id.yzbh) + ")");
        assertEquals("陈寄", text(R.id.name));
        assertTrue(host.screenText().contains("司机王师傅已揽收"));
        back();
        back();
        host.waitForScreen(MailActivity.class, 3000);
        // The put-in count rises from 1 to 2 after the one put in here.
        waitText(R.id.mail_yrk_sl, "2");
        // Put in unweighed, it goes out at its cargo weight and cost.
        host.click(R.id.mail_yrk);
        host.waitForScreen(MailStockPendingActivity.class, 3000);
        waitText("YT7000000002");
        // The rows have no fixed order, so the row whose texts contain the waybill is the one
        // picked.
        int row = Host.texts(waitRow(R.id.shop_list, 0)).contains("YT7000000002") ? 0 : 1;
        clickRow(R.id.shop_list, row);
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("出库成功1件");
        back();
        host.waitForScreen(MailActivity.class, 3000);
        host.click(R.id.mail_yck);
        host.waitForScreen(MailHaveOutboundActivity.class, 3000);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(MailStockPendingDetailActivity.class, 3000);
        // The handed-out detail shows the order's own cost and weight, as it was never weighed.
        waitText("运费：12元");
        waitText("重量：0.5KG");
        back();
        back();
        host.waitForScreen(MailActivity.class, 3000);
        host.click(R.id.mail_yqx);
        host.waitForScreen(MailHaveCancelActivity.class, 3000);
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(MailHaveCancelDetailActivity.class, 3000);
        waitText(R.id.zt, "已取消");
        assertEquals("寄件人取消", text(R.id.tv_cancel_result));
    }

    @Test
    public void sameCityOrdersArePutInReweighedAndTheCancelledShowWhy() {
        openMailTab();
        host.click(R.id.tv_local_city);
        // Switching to same-city reloads the counters, so the test waits for both the pending and
        // cancelled values.
        assertTrue(host.waitFor(() -> "1".equals(text(R.id.mail_drk_sl)) && "1".equals(text(R.id.mail_yqx_sl)), 5000));
        assertEquals("1", text(R.id.mail_yrk_sl));
        assertEquals("0", text(R.id.mail_yck_sl));
        host.click(R.id.mail_yrk);
        host.waitForScreen(MailLocalCityHasReceiveActivity.class, 3000);
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
        clickRow(R.id.shop_list, 0, R.id.ll_edit);
        assertTrue(host.dialog() instanceof ModifyFreightWeightDialog);
        host.type(R.id.et_weight, "35");
        // 35 lies outside the same-city weight range, so a toast appears and submit stops taking
        // clicks.
        waitToast("超出同城配送重量范围");
        assertFalse(host.view(R.id.submit).isClickable());
        // The station's same-city template: 10 for the first section, 1 a kilo above its start.
        host.type(R.id.et_weight, "3");
        // At 3 the template prices the order at 13.0, and the edit saves that weight and freight
        // on the order.
        waitText(R.id.et_price, "13.0");
        host.click(R.id.submit);
        waitToast("修改成功");
        assertTrue(host.waitFor(host::answered, 5000));
        assertEquals("3.0", recordValue("whLocals", "sendId", "L24050600002", "actualWeight"));
        assertEquals("13.0", recordValue("whLocals", "sendId", "L24050600002", "actualFreight"));
        clickRow(R.id.shop_list, 0);
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("出库成功1件");
        // Handing the order out sets storeSendStatus to "3".
        assertEquals("3", recordValue("whLocals", "sendId", "L24050600002", "storeSendStatus"));
        back();
        host.waitForScreen(MailActivity.class, 3000);
        host.click(R.id.mail_yqx);
        host.waitForScreen(MailLocalCityActivity.class, 3000);
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
        clickRow(R.id.shop_list, 0, R.id.tv_check);
        host.waitForScreen(MailLocalCityDetalActivity.class, 3000);
        waitText(R.id.tv_order_status, "已取消");
        assertTrue(host.screenText().contains("收件人拒收"));
        back();
        back();
        host.waitForScreen(MailActivity.class, 3000);
        scanToWeigh(MailLocalCityHasReceiveActivity.class, "ZX8000000001");
        host.type(R.id.et_weight, "2.5");
        // Typing 2.5 and then 3 shows that the price follows the last weight entered.
        host.type(R.id.et_weight, "3");
        waitText(R.id.et_price, "13.0");
        host.click(R.id.tv_sure);
        waitToast("入库成功");
        assertEquals("13.0", recordValue("whLocals", "sendId", "L24050600001", "actualFreight"));
    }

    @Test
    public void theFirstWeightTypedAfterAScanIsPriced() {
        openMailTab();
        host.click(R.id.tv_local_city);
        assertTrue(host.waitFor(() -> "1".equals(text(R.id.mail_drk_sl)), 5000));
        scanToWeigh(MailLocalCityHasReceiveActivity.class, "ZX8000000001");
        // Before any weight is typed, the scanned order shows 10.0, the first section's price.
        assertEquals("10.0", text(R.id.et_price));
        host.type(R.id.et_weight, "3");
        waitText(R.id.et_price, "13.0");
    }

    @Test
    public void aSendOrderWithoutFreightIsPutInAtItsWeight() {
        // With futurePrices emptied, the price field stays blank and the put-in still goes
        // through.
        record("whSends", "sendId", "S24050600001").addProperty("futurePrices", "");
        openMailTab();
        scanToWeigh(MailStockPendingActivity.class, "ZT7000000001");
        assertEquals("", text(R.id.et_price));
        host.click(R.id.tv_sure);
        waitToast("入库成功");
        assertEquals("2", recordValue("whSends", "sendId", "S24050600001", "godownStatus"));
    }

    @Test
    public void theWeighingScreenPutsAPendingOrderInAtItsWeight() {
        openMailTab();
        host.click(R.id.mail_drk);
        host.waitForScreen(MailStockPendingActivity.class, 3000);
        host.click(R.id.tv_scan);
        host.waitForScreen(ScanCodeWeightActivity.class, 3000);
        QRCodeView.queueCodes("YD7000000003");
        // An order that is not pending is refused with a toast, and the screen stays ready for the
        // next scan.
        waitToast("该件不是待入库状态");
        QRCodeView.queueCodes("ZT7000000001");
        waitText(R.id.tv_waybillNo, "ZT7000000001");
        // The weight field starts with the order's weight, 1.0.
        assertEquals("1.0", text(R.id.et_weight));
        host.type(R.id.et_weight, "1.5");
        host.click(R.id.tv_sure);
        waitToast("入库成功");
        assertEquals("2", recordValue("whSends", "sendId", "S24050600001", "godownStatus"));
        assertEquals("1.5", recordValue("whSends", "sendId", "S24050600001", "actualWeight"));
        // The put-in saves the typed 1.5 as actualWeight along with a cost of 10.0.
        assertEquals("10.0", recordValue("whSends", "sendId", "S24050600001", "actualCosts"));
        back();
        host.waitForScreen(MailStockPendingActivity.class, 3000);
        // Back on the pending list, the order put in here is gone, leaving one row.
        assertTrue(host.waitFor(() -> list().getCount() == 1, 5000));
    }

    @Test
    public void aWeightPastedWithAPointAfterOneThatHasAPointIsRefused() {
        openMailTab();
        scanToWeigh(MailStockPendingActivity.class, "ZT7000000001");
        ((EditText) host.view(R.id.et_weight)).getText().append("2.5");
        // Appending "2.5" to "1.0" would give two decimal points, so the whole paste is rejected
        // and the text stays "1.0".
        assertEquals("1.0", text(R.id.et_weight));
    }
}
