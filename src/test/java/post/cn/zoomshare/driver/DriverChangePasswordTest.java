package post.cn.zoomshare.driver;

import org.junit.Test;

import post.cn.zoomshare.warehouse.MyActivity;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C7 (driver and warehouse): change the password with the old one, or reset it by SMS code. */
public class DriverChangePasswordTest extends AppTest {

    @Test
    public void driverAndWarehouseChangePasswordWithTheOldOne() {
        openChangePassword(DRIVER, MyDriverActivity.class, R.id.ll_password);
        change("123456", "drive999", "drive999");
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("drive999", password(DRIVER));
        openChangePassword(WAREHOUSE, MyActivity.class, R.id.xgmm);
        change("123456", "store888", "store888");
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("store888", password(WAREHOUSE));
    }

    @Test
    public void driverResetsPasswordBySmsCode() {
        openChangePassword(DRIVER, MyDriverActivity.class, R.id.ll_password);
        host.click(R.id.wjms);
        host.waitForScreen(DriverForgetThePasswordActivity.class, 3000);
        assertTrue(host.screenText().contains(DRIVER));
        host.click(R.id.hqyzm);
        host.waitFor(() -> server.state.smsCodes.containsKey(DRIVER), 3000);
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
        change("123456", "store888", "store889");
        assertEquals("新密码和再次输入新密码不一致", host.toast());
        change("000000", "store888", "store888");
        host.waitFor(() -> "原密码错误".equals(host.toast()), 3000);
        assertEquals("原密码错误", host.toast());
        host.click(R.id.wjms);
        host.waitForScreen(DriverForgetThePasswordActivity.class, 3000);
        host.click(R.id.hqyzm);
        host.waitFor(() -> server.state.smsCodes.containsKey(WAREHOUSE), 3000);
        host.type(R.id.yzm, server.state.smsCodes.get(WAREHOUSE).equals("111111") ? "222222" : "111111");
        host.type(R.id.xmm, "store888");
        host.type(R.id.qrxmm, "store888");
        host.click(R.id.qrxg);
        host.waitFor(() -> "验证码错误".equals(host.toast()), 3000);
        assertEquals("验证码错误", host.toast());
        assertEquals("123456", password(WAREHOUSE));
    }

    private void openChangePassword(String mobile, Class<?> myPage, int entry) {
        loginAs(mobile);
        host.click(R.id.btnTab_acc);
        host.waitFor(() -> myPage.isInstance(host.top()), 3000);
        host.waitFor(() -> server.calls.contains("/api/protal/getUserInfo"), 3000);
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
        return server.state.find("accounts", "mobile", mobile).get("password").getAsString();
    }
}
