/*
 * Tests sending parcels from the shop's mail tab: single, fresh-goods, big-parcel and batch sends,
 * drafts kept when leaving, recipients and senders created from pasted text or a card photo, and
 * the refusals the screen or server gives. The helpers build a send in the order the screen needs.
 * First comes a recipient from the book, then a courier whose product list must appear, then the
 * goods screen, where the server quotes the typed weight. Stored orders are read from the
 * sendOrders table, which holds two rows before any send, so a count of 2 afterwards means nothing
 * was stored.
 */
package post.cn.zoomshare.shop.send.mail;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ui.camera.CameraActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Send an express parcel. */
public class SendMailTest extends ShopSendTest {

    private void openMailTab() {
        open(SHOP, R.id.btnTab_mail, HomeMailActivity.class);
    }

    /**
     * Opens the plain single-send tile. The fresh, big and batch tiles are opened by their own
     * helpers.
     */
    private void openSingle() {
        openTile(R.id.rl_send);
    }

    /** Opens that tile of the mail tab, which leads to the single-send screen. */
    private void openTile(int tile) {
        openMailTab();
        host.click(tile);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
    }

    /** Leaves the single-send screen with that answer to its save dialog, then opens that tile of the mail tab. */
    private void leaveAndOpen(int answer, int tile) {
        // In the save dialog, submit keeps the draft and tv_finish leaves without saving, as the
        // draft tests use them.
        host.click(R.id.img_back);
        host.click(answer);
        host.waitForScreen(HomeMailActivity.class, 3000);
        host.click(tile);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
    }

    /** Picks the recipient at that row of the address book, once the book shows the name. */
    private void pickRecipient(String name, int row) {
        host.click(R.id.tv_recipients_book);
        waitText(name);
        clickRow(R.id.recycleView, row);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
    }

    /**
     * Sends one 2.5 kg parcel quoted at 12.0. The stored order must carry the recipient, the
     * quote, the courier's name and the sender's ID number, and the order list must show its
     * creation time.
     */
    @Test
    public void sendsASingleParcelQuotedByTheServerThenSeesItInTheOrders() {
        openSingle();
        waitText("张三   13911110001");
        waitText("已实名");
        pickRecipient("李四", 0);
        waitText("浙江省杭州市西湖区文三路200号");
        chooseCourierAndGoods("2.5");
        waitText("¥12.0");
        host.click(R.id.ll_select);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitText("操作成功");
        JsonObject o = last();
        assertEquals("李四", o.get("recipientsName").getAsString());
        assertEquals(12.0, o.get("futurePrices").getAsDouble(), 0.001);
        assertEquals("中通快递", o.get("expressName").getAsString());
        assertEquals("110101199003077715", o.get("idcard").getAsString());
        host.idle(3500);
        host.click(R.id.img_back);
        host.waitForScreen(HomeMailActivity.class, 3000);
        host.click(R.id.rl_check_send);
        host.waitForScreen(TabMailActivity.class, 3000);
        // The creation time is read from the stored order, so the list must show the server's own
        // value.
        waitText(o.get("createTime").getAsString());
    }

    /**
     * Waits after typing so the quote for that weight can come back before confirm. The goods line
     * then starts with the first goods type's name.
     */
    private void chooseCourierAndGoods(String weight) {
        pickProduct("标准快递");
        openGoods(MailGoodsInfoActivity.class);
        host.type(R.id.et_number, weight);
        host.idle(1500);
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("生活用品,");
    }

    /**
     * Unlike chooseCourierAndGoods, this confirms straight after typing, and the goods line must
     * still read 2.5 KG.
     */
    @Test
    public void aWeightTypedJustBeforeConfirmIsTheOneReturned() {
        openSingle();
        pickRecipient("李四", 0);
        pickProduct("标准快递");
        openGoods(MailGoodsInfoActivity.class);
        host.type(R.id.et_number, "2.5");
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("生活用品,2.5KG");
    }

    /**
     * Saves the plain draft and then leaves a fresh-goods order without saving. Reopening the
     * plain send must still show the recipient saved in the draft.
     */
    @Test
    public void leavingAFreshOrderUnsavedKeepsThePlainDraft() {
        openSingle();
        pickRecipient("李四", 0);
        leaveAndOpen(R.id.submit, R.id.rl_send_fresh);
        pickRecipient("李四", 0);
        leaveAndOpen(R.id.tv_finish, R.id.rl_send);
        waitText("李四   13922220002");
    }

    /**
     * A saved draft with a courier is reopened, given a recipient again and saved a second time.
     * Its courier must survive that second save.
     */
    @Test
    public void aDraftSavedAgainKeepsItsCompany() {
        openSingle();
        pickRecipient("李四", 0);
        pickCourier();
        waitText("标准快递");
        leaveAndOpen(R.id.submit, R.id.rl_send);
        pickRecipient("李四", 0);
        leaveAndOpen(R.id.submit, R.id.rl_send);
        waitText(R.id.tv_company, "中通快递");
    }

    /** Opens the fresh-goods screen for 李四 with the first courier (whose fresh template is gone unless quoted), and picks the first goods type. */
    private void openFreshGoods(boolean quoted) {
        openTile(R.id.rl_send_fresh);
        pickRecipient("李四", 0);
        pickProduct("顺丰标快");
        // Template t5 is removed after the product is picked but before the goods screen opens, so
        // the fresh parcel gets no quote.
        if (!quoted) server.state.table("freightTemplates").remove(server.state.find("freightTemplates", "templeteId", "t5"));
        openGoods(MailFreshGoodsInfoActivity.class);
    }

    /**
     * Typing 12. and then deleting the first two characters would leave a bare point. The field
     * turns it into 0., and confirming a weight of 0 is refused.
     */
    @Test
    public void deletingTheDigitsBeforeTheFreshWeightsPointLeavesANought() {
        openFreshGoods(true);
        host.type(R.id.et_number, "12.");
        ((EditText) host.view(R.id.et_number)).getText().delete(0, 2);
        // pump lets the field's change handling run before the text is read.
        host.pump();
        assertEquals("0.", text(R.id.et_number));
        host.click(R.id.tv_sure);
        waitToast("重量不能为0");
    }

    @Test
    public void aFreshWeightTypedJustBeforeConfirmIsTheOneReturned() {
        openFreshGoods(true);
        host.type(R.id.et_number, "2.5");
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("海鲜水产,2.5KG");
    }

    /**
     * With no quote, the fresh weight keeps its starting 1.0 kg.
     */
    @Test
    public void aFreshParcelThatGotNoQuoteKeepsItsWeight() {
        openFreshGoods(false);
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("海鲜水产,1.0KG");
    }

    /** Opens the big-parcel screen for 李四 with the first courier, which has a big-parcel template (from 20 kg) unless not quoted, and picks the first goods type. */
    private void openBigGoods(boolean quoted) {
        // Copies template t1 as big-parcel template t9, with sendType 3 and a first weight of 20.
        // The deepCopy leaves t1 itself unchanged.
        JsonObject t = server.state.find("freightTemplates", "templeteId", "t1").deepCopy();
        t.addProperty("templeteId", "t9");
        t.addProperty("sendType", "3");
        t.addProperty("firstHeavyWeight", 20);
        server.state.table("freightTemplates").add(t);
        openTile(R.id.rl_send_big);
        pickRecipient("李四", 0);
        pickProduct("标准快递");
        // Removing t9 after the product pick leaves the big-goods screen without a quote, so the
        // weight stays at the template's 20.
        if (!quoted) server.state.table("freightTemplates").remove(t);
        openGoods(MailBigGoodsInfoActivity.class);
    }

    @Test
    public void aBigWeightTypedJustBeforeConfirmIsTheOneReturned() {
        openBigGoods(true);
        host.type(R.id.et_number, "25");
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("家具家电,25.0KG");
    }

    @Test
    public void aBigParcelThatGotNoQuoteKeepsItsWeight() {
        openBigGoods(false);
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("家具家电,20.0KG");
    }

    /** Picks the first courier of the company dialog. */
    private void pickCourier() {
        // The courier is row 0 of the company dialog, and sure closes the dialog with it selected.
        host.click(R.id.ll_company);
        clickRow(R.id.recycleView, 0);
        host.click(R.id.tv_sure);
    }

    /** Picks the first courier, then, once the screen lists that product, the first product. */
    private void pickProduct(String product) {
        // Seeing the product name shows the product list has loaded, and row 0 of that list is
        // then picked.
        pickCourier();
        waitText(product);
        clickRow(R.id.recycleView, 0);
    }

    /** Opens the goods screen from the send screen and picks the first goods type. */
    private void openGoods(Class<? extends Activity> screen) {
        // The same tv_daily_use id picks the first goods type on each goods screen, and that
        // type's name starts the goods line that comes back.
        host.click(R.id.ll_package);
        host.waitForScreen(screen, 3000);
        host.click(R.id.tv_daily_use);
    }

    private JsonObject last() {
        // The newest order is the last row of the table.
        List<JsonObject> orders = server.state.table("sendOrders");
        return orders.get(orders.size() - 1);
    }

    /** The batch screen: the recipient 李四 from the book, the first courier and daily goods for a parcel, a kilo more. */
    private void batchGoods() {
        // In the batch flow, the book selects a recipient by ticking ll_select in a row and
        // confirming, and each parcel row has its own goods controls. clickRow with a child id
        // therefore targets a control inside row 0.
        openMailTab();
        host.click(R.id.rl_send_batch);
        host.waitForScreen(SendMailActivity.class, 3000);
        waitText("已实名");
        host.click(R.id.ll_recipients_book);
        host.waitForScreen(RecipientsAddressBooksActivity.class, 3000);
        waitText("李四");
        clickRow(R.id.recycleView, 0, R.id.ll_select);
        host.click(R.id.tv_sure);
        host.waitForScreen(SendMailActivity.class, 3000);
        clickRow(R.id.recycleView, 0, R.id.ll_package);
        host.waitForScreen(SendMaiInfolActivity.class, 3000);
        pickProduct("标准快递");
        host.click(R.id.ll_package);
        host.waitForScreen(PackageInfoActivity.class, 3000);
        clickRow(R.id.recycleView, 0, R.id.tv_daily_use);
        clickRow(R.id.recycleView, 0, R.id.rl_add);
    }

    /**
     * Adds a second parcel for the same recipient. Two parcels totalling 2.0 kg grow the table
     * from 2 to 4 rows, and the last stored order is priced at 8.0.
     */
    @Test
    public void sendsABatchWithTwoParcelsForARecipient() {
        batchGoods();
        clickRow(R.id.recycleView, 0, R.id.rl_add_package);
        // The pause lets the new parcel row be drawn and priced before sure.
        host.idle(1000);
        host.click(R.id.tv_sure);
        host.waitForScreen(SendMaiInfolActivity.class, 3000);
        host.click(R.id.tv_submit);
        host.waitForScreen(SendMailActivity.class, 3000);
        waitText("包裹数量2，2.0KG");
        host.click(R.id.ll_select);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> server.state.table("sendOrders").size() == 4, 3000));
        assertEquals("李四", last().get("recipientsName").getAsString());
        assertEquals(8.0, last().get("futurePrices").getAsDouble(), 0.001);
    }

    /**
     * A price typed as 0 is refused, and the parcel screen stays on top.
     */
    @Test
    public void aZeroPriceKeepsTheParcelsOpen() {
        batchGoods();
        host.idle(1000);
        host.type(R.id.et_money, "0");
        host.click(R.id.tv_sure);
        waitToast("价格不能为零");
        assertTrue(host.top() instanceof PackageInfoActivity);
    }

    /**
     * Row 0 has now been raised twice (once in batchGoods) and row 1 once. Both raises tapped in
     * quick succession must be priced, giving 10.0 and 8.0.
     */
    @Test
    public void raisingTheWeightOfTwoParcelsQuicklyPricesBoth() {
        batchGoods();
        host.click(R.id.tv_add);
        clickRow(R.id.recycleView, 1, R.id.tv_daily_use);
        host.idle(1000);
        clickRow(R.id.recycleView, 0, R.id.rl_add);
        clickRow(R.id.recycleView, 1, R.id.rl_add);
        host.idle(1500);
        assertEquals("10.0", ((TextView) waitRow(R.id.recycleView, 0).findViewById(R.id.et_money)).getText().toString());
        assertEquals("8.0", ((TextView) waitRow(R.id.recycleView, 1).findViewById(R.id.et_money)).getText().toString());
    }

    /** Pastes a recipient's text into a new address, lets the screen fill the fields and confirms. */
    private void addRecipientFromText(String text) {
        // Tapping tv_region parses the pasted text, and the name field filling in shows the parse
        // is done.
        openSingle();
        host.click(R.id.ll_add_recipients);
        host.waitForScreen(CreateRecipienterAddressActivity.class, 3000);
        host.type(R.id.et_edit_address, text);
        host.click(R.id.tv_region);
        waitText(R.id.et_name, "王小二");
        host.click(R.id.tv_sure);
    }

    /**
     * The pasted line is split into name, ID, phone, region and street. The region sets the area
     * id, and only the street part is stored as the address.
     */
    @Test
    public void aRecipientCreatedFromPastedTextIsSavedAndUsed() {
        addRecipientFromText("王小二 330106198506061238 13700001234 浙江省杭州市西湖区文二路99号");
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("王小二   13700001234");
        JsonObject c = record("clients", "clientPhone", "13700001234");
        assertEquals("2", c.get("clientTag").getAsString());
        assertEquals("330000", c.get("clientAreaid").getAsString());
        assertEquals("文二路99号", c.get("clientAddress").getAsString());
    }

    @Test
    public void aRecipientIsReadFromAPhotoOfTheCard() {
        // idCardText in the server settings is the text that card recognition returns for the
        // queued photo. queuePhoto supplies the image that the camera screen hands back.
        server.state.settings.add("idCardText", StandInServer.obj("name", "王小二", "address", "浙江省杭州市西湖区文二路99号", "IDCard", "330106198506061238"));
        openSingle();
        host.click(R.id.ll_add_recipients);
        host.waitForScreen(CreateRecipienterAddressActivity.class, 3000);
        CameraActivity.queuePhoto(new byte[]{1, 2, 3});
        host.click(R.id.ll_take_phone);
        assertTrue(host.waitFor(() -> "王小二".equals(text(R.id.et_name)), 5000));
        // The region part of the card address fills tv_address, leaving the street for
        // clientAddress.
        assertEquals("浙江省杭州市西湖区", text(R.id.tv_address));
        host.type(R.id.et_phone, "13700001234");
        host.click(R.id.tv_sure);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        assertEquals("文二路99号", recordValue("clients", "clientPhone", "13700001234", "clientAddress"));
    }

    @Test
    public void aSenderIsReadFromAPhotoOfTheCard() {
        // For a sender, the card text also carries a phone number, which fills the phone field.
        server.state.settings.add("idCardText", StandInServer.obj("name", "赵六", "phone", "13700005678", "address", "上海市上海市黄浦区南京东路8号"));
        openSingle();
        host.click(R.id.tv_send_book);
        host.waitForScreen(SendAddressBooksActivity.class, 3000);
        host.click(R.id.tv_add);
        host.waitForScreen(CreateSenderAddressActivity.class, 3000);
        CameraActivity.queuePhoto(new byte[]{1, 2, 3});
        host.click(R.id.ll_take_phone);
        assertTrue(host.waitFor(() -> "赵六".equals(text(R.id.et_name)), 5000));
        assertEquals("13700005678", text(R.id.et_phone));
    }

    /**
     * An address with no street after the region is refused, and no client is created.
     */
    @Test
    public void aRecipientWithoutDetailAddressIsNotTaken() {
        addRecipientFromText("王小二 13700001234 浙江省杭州市西湖区");
        waitToast("请输详细地址");
        assertNull(server.state.find("clients", "clientPhone", "13700001234"));
    }

    /**
     * Row 1 of the book is a recipient in a region the first courier does not serve. Picking that
     * courier raises the toast instead of a quote.
     */
    @Test
    public void anUndeliverableProvinceGetsNoQuote() {
        openSingle();
        pickRecipient("扎西", 1);
        pickCourier();
        waitToast("该快递暂不支持寄往西藏自治区");
    }

    /**
     * A hand-typed waybill that a stored order already uses is refused by the server, and the
     * order count stays 2.
     */
    @Test
    public void aManualWaybillThatIsTakenIsRefused() {
        openSingle();
        waitText("已实名");
        pickRecipient("李四", 0);
        chooseCourierAndGoods("1");
        host.click(R.id.tv_hand);
        host.type(R.id.et_waybill_number, "ZT0000000901");
        host.click(R.id.ll_select);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("运单号已存在");
        assertEquals(2, server.state.table("sendOrders").size());
    }

    /**
     * Adding a sender whose phone already exists is refused, and the table keeps exactly one
     * client with that phone.
     */
    @Test
    public void aSenderAddedTwiceShowsTheServersRefusal() {
        openSingle();
        host.click(R.id.tv_send_book);
        host.waitForScreen(SendAddressBooksActivity.class, 3000);
        waitText("张三");
        host.click(R.id.tv_add);
        host.waitForScreen(CreateSenderAddressActivity.class, 3000);
        host.type(R.id.et_edit_address, "张三 13911110001 上海市上海市黄浦区南京东路100号");
        host.click(R.id.tv_region);
        waitText(R.id.et_name, "张三");
        host.click(R.id.tv_sure);
        waitToast("该客户已存在");
        assertEquals(1, server.state.where("clients", "clientPhone", "13911110001").size());
    }

    /**
     * With no cold-chain template, the tile shows a not-open toast and the mail tab stays on top.
     */
    @Test
    public void coldChainIsClosedWithoutItsTemplate() {
        openMailTab();
        host.click(R.id.rl_cold);
        waitToast("暂未开放");
        assertTrue(host.top() instanceof HomeMailActivity);
    }
}
