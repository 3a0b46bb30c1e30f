/*
 * Drives the change-password screen through the UI, once as a driver and once as a warehouse user,
 * and checks the result in the server's "accounts" table rather than on screen. Each test reaches
 * the screen through openChangePassword, which logs in, opens the account tab and waits for the
 * user-info call. change fills the old, new and confirm fields and submits. The SMS tests read the
 * code that the server recorded in smsCodes, then type either that code or one chosen to differ
 * from it.
 */
package post.cn.zoomshare.driver;

import org.junit.Test;

import post.cn.zoomshare.warehouse.MyActivity;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the password on the driver and warehouse pages: with the old one, or reset it by SMS code. */
public class DriverChangePasswordTest extends AppTest {

    @Test
    public void driverChangesPasswordWithTheOldOne() {
        // The driver enters through R.id.ll_password on MyDriverActivity and the warehouse user
        // through R.id.xgmm on MyActivity, which is why openChangePassword takes both the page and
        // the entry.
        openChangePassword(DRIVER, MyDriverActivity.class, R.id.ll_password);
        change("123456", "drive999", "drive999");
        // A successful change returns to LoginActivity, so waiting for that screen means the
        // server has handled the request before the stored password is read.
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("drive999", password(DRIVER));
    }

    @Test
    public void driverResetsPasswordBySmsCode() {
        openChangePassword(DRIVER, MyDriverActivity.class, R.id.ll_password);
        host.click(R.id.wjms);
        host.waitForScreen(DriverForgetThePasswordActivity.class, 3000);
        assertTrue(host.screenText().contains(DRIVER));
        host.click(R.id.hqyzm);
        // The code exists only once the server has handled the hqyzm request, so smsCodes is
        // polled rather than read at once.
        assertTrue(host.waitFor(() -> server.state.smsCodes.containsKey(DRIVER), 3000));
        host.type(R.id.yzm, server.state.smsCodes.get(DRIVER));
        host.type(R.id.xmm, "bysms321");
        host.type(R.id.qrxmm, "bysms321");
        host.click(R.id.qrxg);
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("bysms321", password(DRIVER));
    }

    @Test
    public void mismatchWrongOldPasswordAndWrongCodeAreRefused() {
        openChangePassword(WAREHOUSE, MyActivity.class, R.id.xgmm);
        // A confirmation that does not match is refused without a server round trip, so the toast
        // is read at once with no wait.
        change("123456", "store888", "store889");
        assertEquals("新密码和再次输入新密码不一致", host.toast());
        change("000000", "store888", "store888");
        // A wrong old password is only detected by the server, hence waitToast instead of reading
        // the toast directly.
        waitToast("原密码错误");
        host.click(R.id.wjms);
        host.waitForScreen(DriverForgetThePasswordActivity.class, 3000);
        host.click(R.id.hqyzm);
        assertTrue(host.waitFor(() -> server.state.smsCodes.containsKey(WAREHOUSE), 3000));
        // Picks a code that surely differs from the one issued: if the server sent 111111 the test
        // types 222222, otherwise 111111.
        host.type(R.id.yzm, server.state.smsCodes.get(WAREHOUSE).equals("111111") ? "222222" : "111111");
        host.type(R.id.xmm, "store888");
        host.type(R.id.qrxmm, "store888");
        host.click(R.id.qrxg);
        waitToast("验证码错误");
        // None of the three refused attempts may change the stored password, which keeps its
        // seeded value.
        assertEquals("123456", password(WAREHOUSE));
    }

    private void openChangePassword(String mobile, Class<? extends android.app.Activity> myPage, int entry) {
        loginAs(mobile);
        host.click(R.id.btnTab_acc);
        host.waitForScreen(myPage, 3000);
        // The entry is tapped only after getUserInfo has been called and the screen has idled
        // briefly, so the page has loaded the user's data first.
        assertTrue(host.waitFor(() -> server.calls.contains("/api/protal/getUserInfo"), 3000));
        host.idle(300);
        host.click(entry);
        host.waitForScreen(DriverChangePasswordActivity.class, 3000);
    }

    private void change(String old, String now, String again) {
        host.type(R.id.ymm, old);
        host.type(R.id.xmm, now);
        host.type(R.id.qrxmm, again);
        host.click(R.id.qrxg);
    }

    private String password(String mobile) {
        // Reads the password column of the accounts row whose mobile matches.
        return recordValue("accounts", "mobile", mobile, "password");
    }
}
