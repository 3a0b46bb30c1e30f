/*
 * Drives the forgot-password flow as a user would. The number typed on ForgetPasswordActivity
 * leads to ForgetLoginPasswordActivity, where the SMS code the test server recorded opens the
 * new-password section. The first test checks the server's account record and then a fresh login
 * with the new password. The second checks that a short number, an unknown number and a wrong code
 * each stop the flow and leave the seeded password unchanged.
 */
package post.cn.zoomshare.zoomsharepost;

import android.view.View;

import org.junit.Test;

import post.cn.zoomshare.shop.use.HomeShopActivity;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password from the login screen: SMS code, new password, log in with it. */
public class ForgetPasswordTest extends AppTest {

    @Test
    public void resetByCodeThenLogInWithTheNewPassword() {
        openForgetPassword();
        host.type(R.id.et_phone, SHOP);
        host.click(R.id.tv_sure);
        host.waitForScreen(ForgetLoginPasswordActivity.class, 3000);
        // The next screen shows the number masked, so only its first three and last four digits
        // appear.
        assertTrue(host.screenText().contains("138****0001"));
        // No SMS arrives, so the code is read from the server's record of the codes it sent.
        host.type(R.id.yzm, server.state.smsCodes.get(SHOP));
        host.click(R.id.tv_submit_yzm);
        // The new-password section only becomes visible once the server accepts the code.
        assertTrue(host.waitFor(() -> host.view(R.id.ll_layout2).getVisibility() == View.VISIBLE, 3000));
        host.type(R.id.et_new_password, "newpass88");
        host.click(R.id.tv_submit);
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("newpass88", recordValue("accounts", "mobile", SHOP, "password"));
        host.click(R.id.ll_select);
        host.type(R.id.account_number, SHOP);
        host.type(R.id.pwd_number, "newpass88");
        host.click(R.id.btn_login);
        host.waitForScreen(HomeShopActivity.class, 5000);
    }

    @Test
    public void wrongCodeOrNumberIsRefused() {
        openForgetPassword();
        // Ten digits are refused before any request is made, so the toast is already there; the
        // server's refusals below need waitToast.
        host.type(R.id.et_phone, "1380000000");
        host.click(R.id.tv_sure);
        assertEquals("请输入11位手机号码", host.toast());
        host.type(R.id.et_phone, "13900000000");
        host.click(R.id.tv_sure);
        waitToast("账号不存在");
        assertTrue(host.top() instanceof ForgetPasswordActivity);
        host.type(R.id.et_phone, SHOP);
        host.click(R.id.tv_sure);
        host.waitForScreen(ForgetLoginPasswordActivity.class, 3000);
        String code = server.state.smsCodes.get(SHOP);
        // Picks a code that cannot equal the issued one, whichever of the two it is.
        host.type(R.id.yzm, code.equals("123456") ? "654321" : "123456");
        host.click(R.id.tv_submit_yzm);
        waitToast("验证码错误");
        assertEquals(View.GONE, host.view(R.id.ll_layout2).getVisibility());
        // The password is still the seeded one, so the refused flow wrote nothing.
        assertEquals("123456", recordValue("accounts", "mobile", SHOP, "password"));
    }

    private void openForgetPassword() {
        openLogin();
        host.click(R.id.password);
        host.waitForScreen(ForgetPasswordActivity.class, 3000);
    }
}
