/*
 * Drives the same-city delivery screens end to end against the test server, then checks both what
 * the screens show and the rows the server stored in "citySends". openNewOrder leads from the mail
 * tab to the order form with the sender already filled in and opens the recipient address book.
 * goods fills the goods screen and returns to the form, where the estimate appears. Later steps
 * read the stored order's sendId and use it to follow the same record through acceptance,
 * printing, sharing and cancelling. Each test clicks through screens in a fixed order, because
 * most actions only exist on the screen the previous step opened.
 */
package post.cn.zoomshare.shop.send.mailCity;


import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import cpcl.PrinterHelper;
import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Same-city delivery: create with the address books, goods and estimate; list; detail; print. */
public class CityLogisticsTest extends ShopSendTest {

    /**
     * Leaves the address book open, so callers pick a recipient row next. The sender line and the
     * verified mark show that the form loaded the shop's default sender before the recipient is
     * chosen.
     */
    private void openNewOrder() {
        open(SHOP, R.id.btnTab_mail, HomeMailActivity.class);
        host.click(R.id.rl_city_send);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        waitText("赵六   13944440004");
        waitText("已实名");
        host.click(R.id.tv_receiver_address_book);
        host.waitForScreen(CityRecipientsAddressBooksActivity.class, 3000);
        waitText("钱七");
    }

    /** Opens the goods screen from the order form and picks the goods type 文件. */
    private void openGoods() {
        host.click(R.id.ll_package);
        host.waitForScreen(GoodsInfoActivity.class, 3000);
        host.click(R.id.tv_file);
    }

    /**
     * Picks the document goods type, enters the weight and confirms. The form shows an estimate
     * only for weights the fee template covers: "7" gives ¥19.0 and "2" gives ¥12.0, while "40" is
     * refused.
     */
    private void goods(String weight) {
        openGoods();
        host.type(R.id.et_number, weight);
        host.click(R.id.tv_sure);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
    }

    @Test
    public void createsListsAndPrintsASameCityOrder() {
        openNewOrder();
        // Row 0 is a recipient inside the delivery range, and its full address must appear on the
        // form.
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        waitText("上海市上海市徐汇区和平路10号");
        goods("7");
        waitText("¥19.0");
        // Submitting opens a confirmation dialog, and the order is placed only after its submit
        // button is clicked.
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("下单成功");
        List<JsonObject> orders = server.state.table("citySends");
        // Takes the last row because the new order is appended to the end of the table.
        JsonObject o = orders.get(orders.size() - 1);
        assertEquals("钱七", o.get("consigneeName").getAsString());
        assertEquals(19.0, o.get("cargoFreight").getAsDouble(), 0.001);
        String id = o.get("sendId").getAsString();
        // Waits out the form's delayed work after a successful order; the reset test shows the
        // form is cleared once this delay has passed.
        host.idle(3500);
        host.click(R.id.img_back);
        host.waitForScreen(HomeMailActivity.class, 3000);
        host.click(R.id.rl_check_city_send);
        host.waitForScreen(CityLogisticsActivity.class, 3000);
        waitText("钱七");
        // Tapping the row's accept button and confirming gives the order a waybill number, read
        // back from the same record by its sendId.
        clickRow(R.id.recycleView, 0, R.id.tv_receive_order);
        host.click(R.id.submit);
        waitText("已接单");
        String waybill = recordValue("citySends", "sendId", id, "waybillNo");
        assertTrue(waybill.startsWith("TC"));
        // A printer must be connected before printing; the address only identifies the printer to
        // the connect helper.
        connectPrinter("00:11:22:33:44:66", CityLogisticsActivity.class);
        clickRow(R.id.recycleView, 0, R.id.ll_select_item);
        host.click(R.id.tv_print_order);
        host.click(R.id.submit);
        // Printing finishes in the background, so this polls for up to 8000 ms until the record's
        // print count becomes "1".
        assertTrue(host.waitFor(() -> recordValue("citySends", "sendId", id, "printCount").equals("1"), 8000));
        List<String> printed = PrinterHelper.getRecords();
        // The newest print record must carry the waybill number issued on acceptance.
        assertTrue(printed.get(printed.size() - 1).contains("运单号:" + waybill));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(CityLogisicsDetailsActivity.class, 3000);
        waitText(waybill);
    }

    @Test
    public void outOfRangeRecipientsAndWeightsAreRefusedAndAnAcceptedOrderIsSharedAndCancelled() {
        openNewOrder();
        // Recipients outside the range are listed under this heading, and row 1 is one of them, so
        // tapping it must not leave the address book.
        waitText("以下地址不在配送范围");
        clickRow(R.id.recycleView, 1);
        assertTrue(host.top() instanceof CityRecipientsAddressBooksActivity);
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        // A weight of 40 is out of range, so no estimate is set, and the submit that follows is
        // refused with the missing fee template toast. The empty table proves nothing was stored.
        goods("40");
        waitToast("超出同城配送重量范围");
        host.click(R.id.tv_submit);
        waitToast("未配置费用模板");
        assertTrue(server.state.table("citySends").isEmpty());
        goods("2");
        waitText("¥12.0");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("下单成功");
        // The failed attempts stored nothing, so this order is the table's only row.
        String id = server.state.table("citySends").get(0).get("sendId").getAsString();
        host.idle(3500);
        host.click(R.id.img_back);
        host.click(R.id.rl_check_city_send);
        host.waitForScreen(CityLogisticsActivity.class, 3000);
        waitText("钱七");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(CityLogisicsDetailsActivity.class, 3000);
        waitText("待接单");
        // Accepting from the detail screen reveals the share button, which is why the test waits
        // for it to be shown.
        host.click(R.id.ll_sumit_order);
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> host.view(R.id.ll_share).isShown(), 5000));
        host.click(R.id.ll_share);
        host.click(R.id.ll_message);
        host.click(R.id.tv_receive_phone);
        host.click(R.id.submit);
        waitToast("分享成功");
        // Sharing by SMS to the recipient phone stores a bill under that phone with bill type "7".
        assertEquals("7", recordValue("smsBills", "billAccount", recordValue("citySends", "sendId", id, "consigneePhone"), "billType"));
        // Confirming the cancel returns to the list, where the order is shown as cancelled and
        // stored with postSendStatus "5".
        host.click(R.id.pattern);
        host.click(R.id.submit);
        host.waitForScreen(CityLogisticsActivity.class, 3000);
        waitText("已取消");
        assertEquals("5", recordValue("citySends", "sendId", id, "postSendStatus"));
    }

    @Test
    public void theFormResetAfterAnOrderAsksForANewReceiverBeforeAPost() {
        openNewOrder();
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        goods("7");
        waitText("¥19.0");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("下单成功");
        host.idle(3500);
        // Once the delay has passed, the form shows the empty recipient section again, so posting
        // without choosing a new recipient is refused and the form stays on top.
        waitText("收件人信息");
        host.click(R.id.ll_post);
        waitToast("填写收件人信息");
        assertTrue(host.top() instanceof CityLogisicsAddActivity);
    }

    @Test
    public void sameCityIsClosedWhenTheShopHasNotOpenedIt() {
        // A localSwitch of 1 in the shop's settings closes same-city delivery. The tile then reads
        // not open, and tapping it opens nothing.
        record("storeSettings", "userId", "2001").addProperty("localSwitch", 1);
        open(SHOP, R.id.btnTab_mail, HomeMailActivity.class);
        waitText("暂未开放");
        host.click(R.id.rl_city_send);
        host.idle(500);
        assertTrue(host.top() instanceof HomeMailActivity);
    }

    @Test
    public void aRemarkClearedInTheGoodsIsNotSentWithTheOrder() {
        openNewOrder();
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        // The remark is typed first and then cleared on a second visit to the goods screen. The
        // stored order must hold an empty remark rather than the earlier text.
        openGoods();
        host.type(R.id.et_number, "7");
        host.type(R.id.et_remark, "易碎");
        host.click(R.id.tv_sure);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        host.click(R.id.ll_package);
        host.waitForScreen(GoodsInfoActivity.class, 3000);
        host.type(R.id.et_remark, "");
        host.click(R.id.tv_sure);
        host.waitForScreen(CityLogisicsAddActivity.class, 3000);
        waitText("¥19.0");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("下单成功");
        List<JsonObject> orders = server.state.table("citySends");
        assertEquals("", orders.get(orders.size() - 1).get("cargoRemark").getAsString());
    }
}
