/*
 * Tests buying SMS packages from the "me" page. The wallet path needs a PIN, and the tests check
 * the station's SMS count, the wallet balance and the bill it leaves. Alipay and WeChat leave the
 * order unpaid and change neither the count nor the balance. pickPackage sets a 200.00 balance,
 * opens the SMS page and leaves the pay-type dialog showing for each test.
 */
package post.cn.zoomshare.shop.me;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Buying SMS packages: wallet with the PIN; WeChat and Alipay stay unpaid; the SMS bills. */
public class SmsPackageTest extends MeTestBase {

    /** The station's one SMS balance, which check-in and hand-out spend. */
    private int sms() {
        // The count is read from the station's store settings, not from the profile.
        return record("storeSettings", "postId", "3001").get("smsQuantity").getAsInt();
    }

    /** Opens the SMS page with 200.00 in the wallet and picks a package; the pay-type dialog is then showing. */
    private void pickPackage(int row) {
        // Set before the page opens, so the dialog shows this balance.
        profile().addProperty("walletBalance", "200.00");
        openMe();
        host.click(R.id.rl_sms);
        host.waitForScreen(MyMessageActivity.class, 3000);
        waitText("短信余额(条)\n100");
        host.click(R.id.ll_top_up);
        clickRow(R.id.list_view, row);
        waitText("钱包（余额：");
    }

    @Test
    public void buysAPackageFromTheWalletWithThePin() {
        verifiedWithPin("123456");
        // Row 1 costs 45.00 and adds 500 messages: 100 + 500 = 600, and 200.00 − 45.00 = 155.00.
        pickPackage(1);
        assertTrue(host.screenText().contains("45.00元"));
        host.click(R.id.zf);
        code(R.id.phoneCodeEditView, "123456");
        host.waitForScreen(PayMessageSuccessActivity.class, 3000);
        waitText("短信余额：600条");
        assertEquals(600, sms());
        assertEquals("155.00", profile().get("walletBalance").getAsString());
        host.click(R.id.tv_back);
        host.waitForScreen(MyNewShopActivity.class, 3000);
        host.click(R.id.rl_sms);
        host.click(R.id.ll_right_btn);
        host.waitForScreen(MessageDetailActivity.class, 3000);
        // The SMS bill records the wallet top-up with its size and price.
        waitText("短信充值\n钱包支付");
        assertTrue(host.screenText().contains("500条 (45.00)"));
    }

    @Test
    public void alipayAndWeChatLeaveThePackageUnpaid() {
        pickPackage(0);
        host.click(R.id.ll_zfb);
        host.click(R.id.zf);
        // Alipay reports a cancelled payment, and the server's pay order stays unpaid.
        waitToast("用户取消支付");
        assertEquals("unpaid", server.state.table("payOrders").get(0).get("status").getAsString());
        host.click(R.id.ll_top_up);
        clickRow(R.id.list_view, 0);
        host.click(R.id.ll_wx);
        host.click(R.id.zf);
        // WeChat fails on the phone because the app is missing, so nothing is paid.
        assertEquals("请安装最新版本微信", host.toast());
        assertEquals(100, sms());
        assertEquals("200.00", profile().get("walletBalance").getAsString());
    }

    @Test
    public void aBalanceTooLowBuysNothing() {
        verifiedWithPin("123456");
        pickPackage(2);
        // Lowered after the dialog is shown, so the server sees 30.00 at payment time, less than
        // row 2's price.
        profile().addProperty("walletBalance", "30.00");
        host.click(R.id.zf);
        code(R.id.phoneCodeEditView, "123456");
        waitToast("余额不足");
        assertEquals(100, sms());
        assertEquals("30.00", profile().get("walletBalance").getAsString());
        // A refused payment leaves no bill.
        assertTrue(server.state.table("smsBills").isEmpty());
    }

    @Test
    public void payingFromTheWalletAsksForAPinFirst() {
        // No PIN was set, so the wallet asks for one; the dialog leads to the security page and
        // nothing is bought.
        pickPackage(0);
        host.click(R.id.zf);
        waitText("保障您的账户安全，请设置交易密码");
        host.click(R.id.submit);
        host.waitForScreen(AccountSafeActivity.class, 3000);
        assertEquals(100, sms());
    }
}
