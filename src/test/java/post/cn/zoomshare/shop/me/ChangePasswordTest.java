/*
 * Tests the shop keeper's password changes through the server: with the old password, by SMS
 * reset, and the refusals of bad input. Each test opens the page through openChangePassword and
 * reads the stored password back from the accounts record of the shop's mobile.
 */
package post.cn.zoomshare.shop.me;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Changing the shop keeper's password with the old one, or reset it by SMS code, from the "my" page. */
public class ChangePasswordTest extends AppTest {

    @Test
    public void shopChangesPasswordWithTheOldOne() {
        openChangePassword();
        // 123456 is the shop's seeded password; a successful change sends the user back to login.
        host.type(R.id.ymm, "123456");
        host.type(R.id.xmm, "shop2024");
        host.click(R.id.qrxg);
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("修改密码成功", host.toast());
        assertEquals("shop2024", password());
    }

    @Test
    public void shopResetsPasswordBySmsCode() {
        openChangePassword();
        host.click(R.id.wjms);
        host.waitForScreen(ForgetThePasswordActivity.class, 3000);
        // Opening the forgot page sends a code, so the test waits for the server to record it
        // before typing it.
        assertTrue(host.waitFor(() -> server.state.smsCodes.containsKey(SHOP), 3000));
        assertTrue(host.screenText().contains("138****0001"));
        host.type(R.id.yzm, server.state.smsCodes.get(SHOP));
        host.click(R.id.tv_submit_yzm);
        // The new-password field is used only after the server has marked the code as checked.
        assertTrue(host.waitFor(() -> server.state.codeChecked.contains(SHOP), 3000));
        host.type(R.id.et_new_password, "bysms777");
        host.click(R.id.tv_submit);
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("bysms777", password());
        // A reset clears the stored app token, so the earlier login no longer holds.
        assertEquals("", recordValue("accounts", "mobile", SHOP, "appToken"));
    }

    @Test
    public void wrongOldPasswordOrBadLengthIsRefused() {
        openChangePassword();
        host.type(R.id.ymm, "999999");
        host.type(R.id.xmm, "shop2024");
        host.click(R.id.qrxg);
        // A wrong old password is refused by the server, so the toast is awaited.
        waitToast("原密码错误");
        host.type(R.id.ymm, "123456");
        host.type(R.id.xmm, "12345");
        host.click(R.id.qrxg);
        // A five-character new password is refused on the phone at once; the page stays and the
        // stored password is unchanged.
        assertEquals("请输入新密码密码长度有误,密码长度应为6-15位", host.toast());
        assertTrue(host.top() instanceof ChangePasswordActivity);
        assertEquals("123456", password());
    }

    private void openChangePassword() {
        open(SHOP, R.id.btnTab_acc, MyNewShopActivity.class);
        // The user info must arrive and the page must settle before the password row is tapped.
        assertTrue(host.waitFor(() -> server.calls.contains("/api/protal/getUserInfo"), 3000));
        host.idle(300);
        host.click(R.id.rl_update_password);
        host.waitForScreen(ChangePasswordActivity.class, 3000);
    }

    private String password() {
        return recordValue("accounts", "mobile", SHOP, "password");
    }
}
