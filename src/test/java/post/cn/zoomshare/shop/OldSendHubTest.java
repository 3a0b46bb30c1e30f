/*
 * Covers the older send-order hub and the screens it leads to, reading the server's sendOrders
 * records to check each edit. It checks the weight stepper, the counts and lists of taken and
 * waiting orders, reweighing and repricing a waiting order until its status changes, ordering a
 * cancelled order again and unsetting the default sender. orderTheCancelledOrderAgain leaves the
 * entry screen open, which placeTheOrder and the address book steps then use.
 */
package post.cn.zoomshare.shop;

import com.google.gson.JsonObject;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older send-order hub (shop.MailShopActivity), which only the host starts. */
public class OldSendHubTest extends HostOnlyTest {

    private JsonObject order(String id) {
        // The record is looked up again on every call, so each check reads the server's current
        // value.
        return record("sendOrders", "sendId", id);
    }

    @Test
    public void minusKeepsAWeightOfOneOrLessTypedAfterPlusPresses() {
        loginAs(SHOP);
        start(MailSendEntryActivity.class);
        host.click(R.id.ll_package);
        host.click(R.id.rl_add);
        host.click(R.id.rl_add);
        assertEquals("2.0", text(R.id.et_number));
        host.type(R.id.et_number, "0.5");
        // A typed 0.5 is at or below one, so minus leaves it as it is.
        host.click(R.id.rl_decrease);
        assertEquals("0.5", text(R.id.et_number));
    }

    @Test
    public void hubCountsAndListsTheTakenAndWaitingOrdersAndReweighsOneUntilItIsTaken() {
        loginAs(SHOP);
        start(MailShopActivity.class);
        // The counts start at 1 each: SD900 is waiting and SD901 has been taken.
        waitText(R.id.djd_sl, "1");
        assertEquals("1", text(R.id.yjd_sl));
        host.click(R.id.yjd);
        host.waitForScreen(MailHasReceivingListActivity.class, 3000);
        waitText("SD901");
        assertFalse(host.screenText().contains("SD900"));
        host.click(R.id.img_back);
        host.click(R.id.djd);
        host.waitForScreen(MailWaitingListActivity.class, 3000);
        waitText("SD900");
        assertFalse(host.screenText().contains("SD901"));
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(MailWaitingListDetailsActivity.class, 3000);
        waitText("提交成功，等待接单");
        host.click(R.id.xgzl);
        host.type(R.id.et_nr, "3");
        host.click(R.id.submit);
        waitToast("修改物品重量成功！");
        // Reweighing to 3 kg gives a first kilo of 8 plus 2 × 2 for the other two kilos, which
        // makes ¥12.00.
        assertEquals("¥12.00", text(R.id.yf));
        assertEquals(12.0, order("SD900").get("futurePrices").getAsDouble(), 0.001);
        assertEquals(3.0, order("SD900").get("goodsWeight").getAsDouble(), 0.001);
        // xgjg sets the price directly, so 20 replaces the computed 12.
        host.click(R.id.xgjg);
        host.type(R.id.et_nr, "20");
        host.click(R.id.submit);
        waitText(R.id.yf, "¥20.00");
        assertEquals(20.0, order("SD900").get("futurePrices").getAsDouble(), 0.001);
        // Once the order's status is 2, a further weight edit is refused and the stored weight
        // stays 3.
        order("SD900").addProperty("sendStatus", "2");
        host.click(R.id.xgzl);
        host.type(R.id.et_nr, "4");
        host.click(R.id.submit);
        waitToast("订单已接单或已取消，不能修改");
        assertEquals(3.0, order("SD900").get("goodsWeight").getAsDouble(), 0.001);
    }

    /** The cancelled order SD900 is opened from the waiting list and ordered again; ends on the entry screen with its recipient. */
    private void orderTheCancelledOrderAgain() {
        // Status 3 is set before login, so the hub's lists already show SD900 as cancelled.
        order("SD900").addProperty("sendStatus", "3");
        loginAs(SHOP);
        start(MailShopActivity.class);
        host.click(R.id.djd);
        host.waitForScreen(MailWaitingListActivity.class, 3000);
        // tv_cancel switches the waiting list to the cancelled orders.
        host.click(R.id.tv_cancel);
        waitText("SD900");
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(MailWaitingListDetailsActivity.class, 3000);
        waitText("很抱歉，该订单已取消");
        host.click(R.id.tv_again_order);
        host.waitForScreen(MailSendEntryActivity.class, 3000);
        // The recipient line puts three spaces between the name and the phone number.
        waitText("李四   13922220002");
    }

    /** Places the order on the entry screen, agreeing to the service agreement that it asks for first. */
    private void placeTheOrder() {
        // The first xd only leads to the agreement screen; after ty returns to the entry screen,
        // the second xd places the order.
        host.click(R.id.xd);
        host.waitForScreen(MailExpressServiceAgreementActivity.class, 3000);
        host.click(R.id.ty);
        host.waitForScreen(MailSendEntryActivity.class, 3000);
        host.click(R.id.xd);
        waitToast("下单成功");
    }

    @Test
    public void aCancelledOrderIsOrderedAgainWithItsAddresses() {
        orderTheCancelledOrderAgain();
        waitText("张三   13911110001");
        // A heavier parcel is quoted again by the server (first kilo 8, each more 2), and placed: the sender's stored real name is enough.
        host.click(R.id.ll_package);
        host.type(R.id.et_number, "3");
        host.click(R.id.tv_sure);
        // The server quotes 3 kg at 8 + 2 × 2 = 12.0.
        waitText(R.id.et_fee, "12.0");
        placeTheOrder();
        host.waitForScreen(MailWaitingListActivity.class, 3000);
        // Two orders already exist, so the new one is the third, at index 2.
        assertEquals(3, server.state.table("sendOrders").size());
        JsonObject again = server.state.table("sendOrders").get(2);
        assertEquals("1", again.get("sendStatus").getAsString());
        assertEquals("李四", again.get("recipientsName").getAsString());
        assertEquals("张三", again.get("realName").getAsString());
        assertEquals(12.0, again.get("actualCosts").getAsDouble(), 0.001);
    }

    @Test
    public void theDefaultSenderIsUnsetInTheAddressBook() {
        loginAs(SHOP);
        start(MailShopActivity.class);
        host.click(R.id.jjlr);
        host.waitForScreen(MailSendEntryActivity.class, 3000);
        host.click(R.id.jj_dzb);
        host.waitForScreen(MailDirectoryInquiriesActivity.class, 3000);
        waitText("张三");
        host.click(R.id.gl);
        // Row 0 is tapped on its own gl view while the list is in the mode the first gl tap turned
        // on.
        clickRow(R.id.shop_list, 0, R.id.gl);
        host.click(R.id.gl);
        // The server's c1 client record must end with isDefault "0".
        assertTrue(host.waitFor(() -> "0".equals(recordValue("clients", "clientId", "c1", "isDefault")), 3000));
    }

    @Test
    public void aCopiedPackageKeepsItsOwnPriceWhenTheSenderIsChosenAgain() {
        orderTheCancelledOrderAgain();
        host.click(R.id.ll_copy);
        // Choosing the sender again reprices both packages.
        host.click(R.id.jj_dzb);
        host.waitForScreen(MailDirectoryInquiriesActivity.class, 3000);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(MailSendEntryActivity.class, 3000);
        // The idle gives the repricing answers time to arrive before the order is placed.
        host.idle(1500);
        placeTheOrder();
        // Each of the two packages becomes its own order, so two more make 4.
        assertEquals(4, server.state.table("sendOrders").size());
        for (JsonObject placed : server.state.table("sendOrders").subList(2, 4))
            assertEquals(placed.get("futurePrices").getAsDouble(), placed.get("actualCosts").getAsDouble(), 0.001);
    }
}
