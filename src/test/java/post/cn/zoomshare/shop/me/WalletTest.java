/*
 * Drives the wallet screens of the shop app from the Me tab and checks each outcome on screen and
 * in the server's tables. Most tests start from openWithdraw, which gives user 2001 a PIN and a
 * balance of 200.00 before opening the withdraw screen, so each expected balance is 200.00 minus
 * the amount withdrawn. Money changes are read from the user's profile record and from the
 * walletBills rows that bills() returns. WeChat never runs here: its authorisation and payment
 * answers are handed directly to the app's WeChat entry screens.
 */
package post.cn.zoomshare.shop.me;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import standin.StandInServer;

import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXEntryActivity;
import post.cn.zoomshare.zoomsharepost.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet: balance, bills, top-up by WeChat Pay, withdrawal to a bank card or WeChat with the PIN. */
public class WalletTest extends MeTestBase {

    /**
     * Sets the PIN and the balance before openMe, so the wallet shows 200.00 when it is first
     * drawn. The last wait checks that the withdraw screen offers the same 200.00 as its
     * withdrawable amount.
     */
    private void openWithdraw() {
        verifiedWithPin("123456");
        profile().addProperty("walletBalance", "200.00");
        openMe();
        host.click(R.id.rl_wallet);
        host.waitForScreen(MyWalletActivity.class, 3000);
        waitText("200.00");
        host.click(R.id.ll_withdraw);
        host.waitForScreen(WithdrawActivity.class, 3000);
        waitText("当前可提现 200.00 元");
    }

    /**
     * Reads the bill rows of user 2001, whose profile these tests change. An empty list means no
     * withdrawal was booked.
     */
    private List<JsonObject> bills() {
        return server.state.where("walletBills", "userId", "2001");
    }

    /**
     * Adds a card through the account list and withdraws 50 of 200. The profile and the home
     * screen must then both show 150.00, and the bill list must show the withdrawal with the
     * card's last four digits.
     */
    @Test
    public void addsABankCardAndWithdrawsToItWithThePin() {
        openWithdraw();
        host.click(R.id.ll_withdraw);
        host.waitForScreen(WithdrawAccountActivity.class, 3000);
        host.click(R.id.ll_bank);
        host.waitForScreen(AddAccountActivity.class, 3000);
        host.type(R.id.et_bank_card, "6222021234567890123");
        // The bank name appears without the user picking one, which shows the screen recognised
        // the typed card number.
        waitText("中国工商银行");
        host.click(R.id.ll_select);
        host.click(R.id.tv_next);
        host.waitForScreen(WithdrawActivity.class, 3000);
        waitText("张三\n卡号后四位：0123");
        host.type(R.id.et_money, "50");
        host.click(R.id.tv_submit);
        waitText("¥ 1.00");
        // The correct PIN, the one set in openWithdraw, goes into the code field of the dialog
        // that submit opened, and this completes the withdrawal.
        code(R.id.phoneCodeEditView, "123456");
        host.waitForScreen(PayMessageSuccessActivity.class, 3000);
        waitText("提现成功");
        assertEquals("150.00", profile().get("walletBalance").getAsString());
        assertEquals("6222021234567890123", recordValue("bankAccounts", "userId", "2001", "bankCardNo"));
        host.click(R.id.tv_back);
        host.waitForScreen(MyNewShopActivity.class, 3000);
        waitText("150.00");
        host.click(R.id.rl_wallet);
        host.click(R.id.ll_right_btn);
        host.waitForScreen(BalanceDetailActivity.class, 3000);
        waitText("余额提现\n(0123) 中国工商银行");
        assertTrue(host.screenText().contains("50.00元"));
    }

    /**
     * Runs three refusals in a row and then checks that none of them moved money: the balance
     * stays 60.00 and no bill exists.
     */
    @Test
    public void aWithdrawalOverTheBalanceOrWithAWrongPinTakesNothingAndFiveWrongPinsLockIt() {
        openWithdraw();
        // Adds a WeChat account straight to the server. Back and ll_withdraw then reopen the
        // withdraw screen so that it loads this account.
        server.state.table("cashAccounts").add(standin.StandInServer.obj("id", "501", "userId", "2001", "accountType", "微信", "accountName", "微信用户"));
        host.click(R.id.img_back);
        host.click(R.id.ll_withdraw);
        host.waitForScreen(WithdrawActivity.class, 3000);
        waitText("微信用户");
        host.type(R.id.et_money, "80");
        // The server's balance is cut to 60.00 after the amount is typed, so the 80 request is
        // refused as over the balance.
        profile().addProperty("walletBalance", "60.00");
        host.click(R.id.tv_submit);
        code(R.id.phoneCodeEditView, "123456");
        waitToast("余额不足");
        host.click(R.id.tv_submit);
        code(R.id.phoneCodeEditView, "111111");
        // One wrong PIN leaves four tries. The loop below uses those four, five wrong PINs in all,
        // and that locks the account.
        waitToast("交易密码错误，还可输入4次");
        assertTrue(host.view(R.id.tv_password_tip).isShown());
        // idle(300) lets each wrong entry be answered before the next one is typed.
        for (int i = 0; i < 4; i++) {
            code(R.id.phoneCodeEditView, "111111");
            host.idle(300);
        }
        waitText("密码输入错误过多账户已锁定");
        // After the lock notice is closed, even the correct PIN is refused while the lock lasts.
        host.click(R.id.submit);
        host.click(R.id.tv_submit);
        code(R.id.phoneCodeEditView, "123456");
        waitToast("密码输入错误过多账户已锁定，请10分钟后重试");
        assertEquals("60.00", profile().get("walletBalance").getAsString());
        assertTrue(bills().isEmpty());
    }

    /**
     * When the authorisation code arrives, the app binds a WeChat account and returns to the
     * withdraw screen. 200 minus 30 leaves 170.00, and the bill carries the bound account's name
     * as shown on screen.
     */
    @Test
    public void bindsWeChatWhenWeChatAuthorisesAndWithdrawsToIt() {
        openWithdraw();
        host.click(R.id.ll_withdraw);
        host.waitForScreen(WithdrawAccountActivity.class, 3000);
        host.click(R.id.ll_withdraw);
        // No WeChat account is bound before the authorisation answer below, so the binding can
        // only come from that answer.
        assertTrue(server.state.table("cashAccounts").isEmpty());
        // WeChat is not installed: the test answers as WeChat would after the user agrees.
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wxcode7788";
        host.launch(WXEntryActivity.class, null).onResp(auth);
        host.waitForScreen(WithdrawActivity.class, 3000);
        waitText("微信\n微信用户7788");
        host.type(R.id.et_money, "30");
        host.click(R.id.tv_submit);
        code(R.id.phoneCodeEditView, "123456");
        host.waitForScreen(PayMessageSuccessActivity.class, 3000);
        assertEquals("170.00", profile().get("walletBalance").getAsString());
        assertEquals("微信用户7788", bills().get(0).get("billAccount").getAsString());
    }

    /**
     * A card number the screen cannot match raises a toast asking for a bank. Picking row 2 of the
     * bank list stores that bank's name on the new account, and next is refused until the
     * authorisation box is ticked.
     */
    @Test
    public void anUnknownCardTakesTheBankPickedFromTheList() {
        openWithdraw();
        host.click(R.id.ll_withdraw);
        host.click(R.id.ll_bank);
        host.waitForScreen(AddAccountActivity.class, 3000);
        host.type(R.id.et_bank_card, "6000001234567890");
        waitToast("未能识别该卡，请选择银行");
        host.click(R.id.ll_bank);
        host.waitForScreen(AddBankActivity.class, 3000);
        waitText("招商银行");
        // Row 2 must be the bank asserted below, so reordering the bank list breaks this test.
        clickRow(R.id.recycleView, 2);
        host.waitForScreen(AddAccountActivity.class, 3000);
        host.click(R.id.tv_next);
        assertEquals("请勾选个人信息授权书", host.toast());
        host.click(R.id.ll_select);
        host.click(R.id.tv_next);
        host.waitForScreen(WithdrawActivity.class, 3000);
        assertEquals("招商银行", recordValue("bankAccounts", "userId", "2001", "bankName"));
    }

    /**
     * Ticks the authorisation box first and then types a recognised card. The button counts as
     * ready when its background is bg_round_blue_4.
     */
    @Test
    public void theNextButtonLooksReadyOnceTheCardIsRecognised() {
        openWithdraw();
        host.click(R.id.ll_withdraw);
        host.waitForScreen(WithdrawAccountActivity.class, 3000);
        host.click(R.id.ll_bank);
        host.waitForScreen(AddAccountActivity.class, 3000);
        host.click(R.id.ll_select);
        host.type(R.id.et_bank_card, "6222021234567890123");
        waitText("中国工商银行");
        View next = host.view(R.id.tv_next);
        assertEquals(R.drawable.bg_round_blue_4, shadowOf(next.getBackground()).getCreatedFromResId());
    }

    /**
     * Stores 25 bills with amounts 0.00 to 24.00. After one failed second-page request, the retry
     * must bring the list to exactly 25, so the page that failed has to be requested again.
     */
    @Test
    public void aFailedLoadMoreOfTheBillsLoadsTheSamePageOnTheNextTry() {
        for (int i = 0; i < 25; i++)
            server.state.table("walletBills").add(StandInServer.obj("userId", "2001", "billType", "1", "billMoney", i + ".00", "billTime", StandInServer.now(),
                    "accountType", "钱包", "billNumber", "", "billAccount", "", "waybillNumber", ""));
        openMe();
        host.click(R.id.rl_wallet);
        host.waitForScreen(MyWalletActivity.class, 3000);
        host.click(R.id.ll_right_btn);
        host.waitForScreen(BalanceDetailActivity.class, 3000);
        // Waits until row index 19 exists, so the first page is drawn before paging starts.
        waitRow(R.id.recycleView, 19);
        // The server answers the next page with an error once.
        String path = "/api/wallet/postBill";
        // While the inner block runs, the bill path throws a failure. Waiting for its second call
        // (the first page plus the failed one) makes sure the failed request has happened before
        // normal answers return.
        whileAnswering(path, r -> {
            throw new StandInServer.Fail("系统繁忙");
        }, () -> {
            ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoLoadMore(0);
            assertTrue(host.waitFor(() -> {
                synchronized (server.calls) {
                    return Collections.frequency(server.calls, path) == 2;
                }
            }, 5000));
            host.idle(500);
        });
        ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoLoadMore(0);
        RecyclerView list = host.view(R.id.recycleView);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 25, 5000));
    }

    /**
     * Without WeChat the pay tap only shows a toast and creates no pay order. A paid callback
     * delivered afterwards still opens the success screen, and that screen reads the unchanged
     * 0.00 balance.
     */
    @Test
    public void aTopUpStaysUnpaidWithoutWeChat() {
        openMe();
        host.click(R.id.rl_wallet);
        host.waitForScreen(MyWalletActivity.class, 3000);
        host.click(R.id.ll_top_up);
        host.waitForScreen(TopUpActivity.class, 3000);
        host.type(R.id.et_money, "100");
        host.click(R.id.tv_submit);
        host.click(R.id.zf);
        assertEquals("请安装最新版本微信", host.toast());
        assertTrue(server.state.table("payOrders").isEmpty());
        // Only WeChat could report a payment; the test delivers its "paid" callback: the app shows
        // the balance, which the server did not change, as it was never paid.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        host.launch(WXPayEntryActivity.class, null).onResp(paid);
        host.waitForScreen(PayMessageSuccessActivity.class, 3000);
        waitText("账户余额0.00元");
        assertEquals("0.00", profile().get("walletBalance").getAsString());
    }
}
