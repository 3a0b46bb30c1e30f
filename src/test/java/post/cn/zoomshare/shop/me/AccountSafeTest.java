package post.cn.zoomshare.shop.me;

import com.baidu.ui.camera.CameraActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import post.cn.zoomshare.util.Sha256;
import post.cn.zoomshare.zoomsharepost.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account security: real-name verification and the payment PIN. */
public class AccountSafeTest extends MeTestBase {

    /**
     * Runs after each test, so a photo queued but never taken cannot feed the next test's camera.
     */
    @After
    public void noPhotosLeft() {
        CameraActivity.clearPhotos();
    }

    /**
     * Every test starts here: the "me" tab, then the security row, waiting up to 3 s for the page.
     */
    private void openSafe() {
        openMe();
        host.click(R.id.rl_safe);
        host.waitForScreen(AccountSafeActivity.class, 3000);
    }

    /**
     * Null until the server stores a verification for user 2001, so tests poll it, because
     * submission reaches the server asynchronously.
     */
    private JsonObject realName() {
        return server.state.find("walletRealNames", "userId", "2001");
    }

    /** 实名认证: the user photographs both sides of the ID card. */
    private void photographTheCard() {
        host.click(R.id.ll_auth);
        host.waitForScreen(AuthRealNameActivity.class, 3000);
        // Queued photos are handed out in tap order, so the first goes to the front side and the
        // second to the back.
        CameraActivity.queuePhoto(new byte[]{1, 2, 3});
        CameraActivity.queuePhoto(new byte[]{4, 5, 6});
        host.click(R.id.iv_realname1);
        // Waiting for exactly one stored image lets the front upload finish before the back side
        // is tapped.
        assertTrue(host.waitFor(() -> server.state.table("images").size() == 1, 3000));
        host.click(R.id.iv_realname2);
    }

    @Test
    public void verifiesTheRealNameTypedByHandUnderTheCardPhotos() {
        openSafe();
        waitText("实名认证\n未认证");
        photographTheCard();
        // The server has no card text configured here, so the reader returns nothing and the form
        // asks for manual entry.
        waitText("未能识别证件信息，请手动填写");
        host.type(R.id.tv_name, "张三");
        host.type(R.id.tv_code, "110105194912310021");
        // The first number is refused with a mismatch toast and nothing is stored; the retry
        // differs only in its last character and is accepted.
        host.click(R.id.tv_submit);
        waitToast("身份证号码与姓名不匹配");
        assertNull(realName());
        host.type(R.id.tv_code, "11010519491231002X");
        host.click(R.id.tv_submit);
        assertTrue(host.waitFor(() -> realName() != null, 3000));
        assertEquals("张三", realName().get("idCardName").getAsString());
        // The stored front image is a path under the realName upload prefix, which shows the photo
        // was uploaded before the record was saved.
        assertTrue(realName().get("idCardFrontImg").getAsString().contains("/static/uploads/realName-"));
        // On success the form closes by itself; going back re-reads the status as verified.
        assertTrue(host.waitFor(() -> !(host.top() instanceof AuthRealNameActivity), 3000));
        host.top().onBackPressed();
        host.waitForScreen(AccountSafeActivity.class, 3000);
        waitText("实名认证\n已认证");
    }

    @Test
    public void theCardReaderFillsInTheNameAndNumberOnTheCard() {
        // This server setting makes the card reader return the number and name, so the form fills
        // itself and no typing is needed.
        server.state.settings.add("idCardText", StandInServer.obj("IDCard", "11010519491231002X", "name", "张三"));
        openSafe();
        photographTheCard();
        assertTrue(host.waitFor(() -> "11010519491231002X".equals(text(R.id.tv_code)), 3000));
        assertEquals("张三", text(R.id.tv_name));
        host.click(R.id.tv_submit);
        assertTrue(host.waitFor(() -> realName() != null, 3000));
        assertEquals("11010519491231002X", realName().get("idCardNo").getAsString());
    }

    @Test
    public void setsThePinAfterTheSmsCode() {
        // A verification exists but no PIN, so the PIN row starts the SMS path instead of asking
        // for the old PIN.
        server.state.table("walletRealNames").add(StandInServer.obj("id", "401", "userId", "2001", "idCardName", "张三", "idCardNo", "11010519491231002X"));
        openSafe();
        waitText("交易密码\n未开启");
        host.click(R.id.ll_exchange);
        waitToast("发送成功");
        // A wrong code gives a failure toast; the right code is read from what the server recorded
        // as sent to the shop.
        code(R.id.phoneCodeEditView, "000000");
        waitToast("验证失败");
        code(R.id.phoneCodeEditView, server.state.smsCodes.get(SHOP));
        host.waitForScreen(AuthPasswordSetActivity.class, 3000);
        // Gives the set-PIN screen half a second to settle before the first entry.
        host.idle(500);
        code(R.id.phoneCodeEditView, "246810");
        waitText("再次填写以确认");
        code(R.id.phoneCodeEditView, "246810");
        host.click(R.id.tv_submit);
        host.waitForScreen(AccountSafeActivity.class, 3000);
        waitText("交易密码\n已设置");
        // The server keeps the SHA-256 of the digits, never the digits themselves.
        assertEquals(Sha256.getSHA256("246810"), profile().get("pin").getAsString());
    }

    @Test
    public void changesThePinWithTheOldOne() {
        verifiedWithPin("123456");
        openSafe();
        waitText("交易密码\n已设置");
        host.click(R.id.ll_exchange);
        host.waitForScreen(AuthPasswordUpdateActivity.class, 3000);
        code(R.id.phoneCodeEditView, "654321");
        // One wrong old PIN leaves four more tries, as the toast reports.
        waitToast("交易密码错误，还可输入4次");
        code(R.id.phoneCodeEditView, "123456");
        host.waitForScreen(AuthPasswordSetActivity.class, 3000);
        host.idle(500);
        code(R.id.phoneCodeEditView, "111111");
        code(R.id.phoneCodeEditView, "222222");
        host.click(R.id.tv_submit);
        // The mismatch toast is read without waiting, so the check happens on the phone, before
        // any server call.
        assertEquals("两次密码不一致", host.toast());
        code(R.id.phoneCodeEditView, "111111");
        code(R.id.phoneCodeEditView, "111111");
        host.click(R.id.tv_submit);
        waitToast("设置成功");
        assertEquals(Sha256.getSHA256("111111"), profile().get("pin").getAsString());
    }

    @Test
    public void thePinNeedsTheRealNameFirstWhichNeedsPhotosOfTheCard() {
        openSafe();
        host.click(R.id.ll_exchange);
        // With no verification, the PIN row asks for real-name verification first.
        waitText("为保障您的账户安全，请进行实名认证");
        host.click(R.id.submit);
        host.waitForScreen(AuthRealNameActivity.class, 3000);
        // No photo is queued, so this tap leaves the slot empty and submission is refused even
        // with valid fields.
        host.click(R.id.iv_realname1);
        host.type(R.id.tv_name, "张三");
        host.type(R.id.tv_code, "11010519491231002X");
        host.click(R.id.tv_submit);
        assertEquals("请拍照", host.toast());
        assertNull(realName());
    }

    @Test
    public void cancelsTheRealName() {
        verifiedWithPin("123456");
        openSafe();
        waitText("实名认证\n已认证");
        host.click(R.id.ll_auth);
        host.waitForScreen(RealAuthInfoActivity.class, 3000);
        // The card number is shown masked, with only its first five and last two characters
        // visible.
        waitText("张三\n身份证号\n11010***********2X");
        host.click(R.id.tv_cancel);
        // The cancel button asks for confirmation; this tap confirms it.
        host.click(R.id.submit);
        host.waitForScreen(AccountSafeActivity.class, 3000);
        waitText("实名认证\n未认证");
        assertNull(realName());
    }
}
