/*
 * Tests real-name verification of a sender from the single send screen: verifying with a matching
 * ID, failing with a mismatched one, and cancelling an existing verification. Results are checked
 * on screen and in the realNames table, which is keyed by the sender's phone.
 */
package post.cn.zoomshare.shop.send.mail;

import org.junit.Test;

import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Sender real-name verification, from the send screen. */
public class MailAuthTest extends ShopSendTest {

    /** Opens the single send screen with the unverified sender 王二 from the address book. */
    private void unverifiedSender() {
        // The shop's default sender is already verified. Choosing row 1 of the sender book
        // switches to a sender with no verification, which the screen marks 未实名.
        open(SHOP, R.id.btnTab_mail, HomeMailActivity.class);
        host.click(R.id.rl_send);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("已实名");
        host.click(R.id.tv_send_book);
        host.waitForScreen(SendAddressBooksActivity.class, 3000);
        waitText("王二");
        clickRow(R.id.recycleView, 1);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("未实名");
    }

    /**
     * Opens the verification form from the send screen's auth row and submits the name and ID.
     * Callers wait for the outcome themselves.
     */
    private void verify(String name, String id) {
        host.click(R.id.ll_auth);
        host.waitForScreen(MailAuthRealNameActivity.class, 3000);
        host.type(R.id.et_name, name);
        host.type(R.id.et_number, id);
        host.click(R.id.tv_submit);
    }

    /**
     * On success the info screen masks the ID, keeping the first five and last two of its 18
     * characters, while the server keeps the full number. Back on the send screen, the sender now
     * reads as verified.
     */
    @Test
    public void verifiesTheSendersIdAndTheSendScreenTakesIt() {
        unverifiedSender();
        verify("王二", "310101199001011234");
        waitToast("认证成功");
        host.waitForScreen(MailAuthInfoActivity.class, 3000);
        waitText("31010***********34");
        assertEquals("310101199001011234", recordValue("realNames", "phone", "13944441111", "realIdcard"));
        host.click(R.id.img_back);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("已实名");
    }

    /**
     * Submitting with an unverified sender is blocked before any order is stored, so the table
     * keeps its two rows. An ID that differs only in its last digit is rejected, and nothing is
     * stored for that phone.
     */
    @Test
    public void anUnverifiedSenderCannotSubmitAndAWrongIdShowsTheFailureScreen() {
        unverifiedSender();
        host.click(R.id.ll_select);
        host.click(R.id.tv_recipients_book);
        waitText("李四");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        host.click(R.id.tv_submit);
        waitToast("请实名认证");
        assertEquals(2, server.state.table("sendOrders").size());
        verify("王二", "310101199001011235");
        waitToast("身份证号码与姓名不匹配");
        host.waitForScreen(MailAuthFaillActivity.class, 3000);
        host.click(R.id.tv_back);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        assertNull(server.state.find("realNames", "phone", "13944441111"));
    }

    /**
     * Cancelling the shop's own verification removes its record and returns to the entry form.
     */
    @Test
    public void cancelsAVerification() {
        loginAs(SHOP);
        host.click(R.id.btnTab_mail);
        host.click(R.id.rl_send);
        host.waitForScreen(SendSingleMailActivity.class, 3000);
        waitText("已实名");
        host.click(R.id.ll_auth);
        host.waitForScreen(MailAuthInfoActivity.class, 3000);
        waitText("张三");
        host.click(R.id.tv_cancel);
        host.click(R.id.submit);
        waitToast("取消认证成功");
        host.waitForScreen(MailAuthRealNameActivity.class, 3000);
        assertNull(server.state.find("realNames", "phone", "13911110001"));
    }
}
