/*
 * Tests the send-order list opened from the mail tab: printing labels through a connected printer,
 * accepting orders with or without a photo, sharing and cancelling from the detail screen, and
 * editing a pending order. Row 0 is order SD900, still pending with no waybill, and row 1 is SD901
 * with waybill ZT0000000901. Each check reads these orders back from the sendOrders table and the
 * printer's record list.
 */
package post.cn.zoomshare.shop.send.mail;


import org.junit.Test;

import java.util.List;

import cpcl.PrinterHelper;
import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Send-order management: accept, photo, print, cancel, detail. */
public class TabMailTest extends ShopSendTest {

    private void openOrders() {
        open(SHOP, R.id.btnTab_mail, HomeMailActivity.class);
        host.click(R.id.rl_check_send);
        host.waitForScreen(TabMailActivity.class, 3000);
        waitText("ZT0000000901");
    }

    /**
     * Printing a pending order is refused before anything reaches the printer, so the record count
     * and printCount stay as they were. Once accepted, SD900 gets a waybill and status 2. Printing
     * both rows then raises each printCount to 1 and adds one label per order, in row order.
     */
    @Test
    public void printsOnlyAcceptedOrdersThenAcceptsPrintsAndOpensOne() {
        openOrders();
        connectPrinter("00:11:22:33:44:55", TabMailActivity.class);
        // Counts the earlier printer records, so only labels from this test are compared.
        int before = PrinterHelper.getRecords().size();
        clickRow(R.id.recycleView, 0, R.id.ll_select_item);
        host.click(R.id.tv_print);
        host.click(R.id.tv_item2);
        host.click(R.id.submit);
        waitToast("该订单未生成运单号，请先接单");
        assertEquals(before, PrinterHelper.getRecords().size());
        assertEquals("0", recordValue("sendOrders", "sendId", "SD900", "printCount"));
        clickRow(R.id.recycleView, 0, R.id.tv_receive_order);
        host.click(R.id.submit);
        waitToast("接单成功");
        String waybill = recordValue("sendOrders", "sendId", "SD900", "waybillNo");
        assertEquals("2", recordValue("sendOrders", "sendId", "SD900", "sendStatus"));
        waitText(waybill);
        clickRow(R.id.recycleView, 0, R.id.ll_select_item);
        clickRow(R.id.recycleView, 1, R.id.ll_select_item);
        host.click(R.id.tv_print);
        host.click(R.id.tv_item2);
        host.click(R.id.submit);
        // Printing is awaited through the stored counts, with up to 15 seconds allowed.
        assertTrue(host.waitFor(() -> recordValue("sendOrders", "sendId", "SD900", "printCount").equals("1")
                && recordValue("sendOrders", "sendId", "SD901", "printCount").equals("1"), 15000));
        List<String> printed = PrinterHelper.getRecords();
        // The second-to-last record is row 0's label, and the last record is row 1's.
        String label = printed.get(printed.size() - 2);
        assertTrue(label, label.startsWith("TEXT ") && label.contains("运单号:" + waybill) && label.contains("收:李四 13922220002"));
        assertTrue(printed.get(printed.size() - 1).contains("运单号:ZT0000000901"));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(TabMailDetailActivity.class, 3000);
        waitText(waybill);
        assertTrue(host.screenText().contains("浙江省杭州市西湖区文三路200号"));
    }

    @Test
    public void acceptingWithAPhotoWhenTheShopRequiresIt() {
        // A takeOrderImage of 0 makes the shop require a photo on accept, and the list then
        // refuses batch accept.
        record("storeSettings", "userId", "2001").addProperty("takeOrderImage", 0);
        openOrders();
        host.click(R.id.tv_sure);
        waitToast("批量接单不可使用");
        clickRow(R.id.recycleView, 0, R.id.tv_receive_order);
        host.click(R.id.takePhoto);
        host.waitForScreen(TakePhoneMailActivity.class, 3000);
        host.click(R.id.rl_take_phone);
        // The bottom panel appearing shows the photo was taken. sure brings it back to the list,
        // and submit confirms the accept.
        assertTrue(host.waitFor(() -> host.view(R.id.rl_bottom_info).isShown(), 3000));
        host.click(R.id.tv_sure);
        host.waitForScreen(TabMailActivity.class, 5000);
        host.click(R.id.submit);
        waitToast("接单成功");
        String image = recordValue("sendOrders", "sendId", "SD900", "takeOrderImage");
        // The stored image path must lie under /operation/ and must have its own row in
        // operationImages.
        assertTrue(image.startsWith("/operation/"));
        assertEquals("2", recordValue("sendOrders", "sendId", "SD900", "sendStatus"));
        record("operationImages", "fileUrl", image);
    }

    /**
     * Works from SD901's detail screen. It opens the route dialog, then shares by SMS, which books
     * one SMS bill of type 7 with the waybill and leaves 99 messages. Finally it cancels, which
     * sets status 3.
     */
    @Test
    public void showsTheRouteSharesItAndCancelsFromTheDetail() {
        openOrders();
        clickRow(R.id.recycleView, 1);
        host.waitForScreen(TabMailDetailActivity.class, 3000);
        waitText("ZT0000000901");
        host.click(R.id.ll_query_route);
        waitText("驿站已接单，运单号ZT0000000901");
        host.dialog().dismiss();
        host.click(R.id.ll_share);
        host.click(R.id.ll_message);
        host.click(R.id.tv_send_phone);
        host.click(R.id.submit);
        waitToast("分享成功");
        assertEquals("ZT0000000901", recordValue("smsBills", "billType", "7", "waybillNumber"));
        assertEquals(99, record("storeSettings", "userId", "2001").get("smsQuantity").getAsInt());
        host.click(R.id.pattern);
        host.click(R.id.submit);
        waitToast("订单取消成功！");
        waitText("已取消");
        assertEquals("3", recordValue("sendOrders", "sendId", "SD901", "sendStatus"));
    }

    /**
     * Changing SD900's weight to 3 and saving makes the server store the new weight and a fresh
     * quote of 12.0.
     */
    @Test
    public void editsAPendingOrderAndTheServerQuotesItAgain() {
        openOrders();
        clickRow(R.id.recycleView, 0, R.id.tv_update_info);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("保存");
        host.click(R.id.ll_package);
        host.waitForScreen(MailGoodsInfoActivity.class, 3000);
        host.type(R.id.et_number, "3");
        // The pause lets the quote for the new weight come back before sure.
        host.idle(1500);
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        host.click(R.id.ll_select);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        host.waitForScreen(TabMailActivity.class, 5000);
        assertEquals(3.0, record("sendOrders", "sendId", "SD900").get("goodsWeight").getAsDouble(), 0.001);
        assertEquals(12.0, record("sendOrders", "sendId", "SD900").get("futurePrices").getAsDouble(), 0.001);
    }
}
