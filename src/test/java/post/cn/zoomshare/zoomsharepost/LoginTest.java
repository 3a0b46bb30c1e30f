/*
 * Logs each seeded role in by password and checks that its home opens and that userId, roleId and
 * the account's app token are stored in the app's preferences. The next start then reads them and
 * skips login. Also covered: SMS-code login with a code the server removes once used, the
 * remember-password box across starts, and the local and server error toasts. A failed attempt
 * must leave the seeded token untouched.
 */
package post.cn.zoomshare.zoomsharepost;

import android.app.Application;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import post.cn.zoomshare.driver.HomeDriverActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.warehouse.HomeWarehouseActivity;
import standin.AppTest;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in with password or SMS code, routed by role. */
public class LoginTest extends AppTest {
    /**
     * The application whose preferences SpUtils reads in the checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void passwordLoginLandsEachRoleOnItsHome() {
        // Insertion order is kept, so the warehouse keeper logs in last and its stored login is
        // what the final start reads.
        Map<String, Class<?>> homes = new LinkedHashMap<>();
        homes.put(SHOP, HomeShopActivity.class);
        homes.put(DRIVER, HomeDriverActivity.class);
        homes.put(WAREHOUSE, HomeWarehouseActivity.class);
        for (Map.Entry<String, Class<?>> e : homes.entrySet()) {
            // A new Host per role, so each login begins from an empty screen stack.
            host = new Host(false);
            assertTrue(e.getValue().isInstance(loginAs(e.getKey())));
            String userId = recordValue("accounts", "mobile", e.getKey(), "userId");
            assertEquals(userId, SpUtils.getString(app, "userId", ""));
            assertEquals(recordValue("accounts", "mobile", e.getKey(), "roleId"), SpUtils.getString(app, "roleId", ""));
            // The token is looked up by userId, reaching the same account record through another
            // field.
            assertEquals(recordValue("accounts", "userId", userId, "appToken"), SpUtils.getString(app, "auto_app_token", ""));
        }
        // The stored login is what the next start reads: it goes straight to the role's home.
        host = new Host(false);
        host.launch(MainActivity.class, null);
        host.waitForScreen(HomeWarehouseActivity.class, 5000);
    }

    @Test
    public void smsCodeLogin() {
        openLogin();
        // Switches the login screen to SMS-code mode.
        host.click(R.id.tv_code_logo);
        host.type(R.id.et_phone, DRIVER);
        host.click(R.id.tv_send_code);
        waitToast("获取验证码成功");
        host.type(R.id.et_code, server.state.smsCodes.get(DRIVER));
        // Ticks the agreement box, without which the login button is refused.
        host.click(R.id.ll_select);
        host.click(R.id.btn_login);
        host.waitForScreen(HomeDriverActivity.class, 5000);
        assertEquals("2003", SpUtils.getString(app, "userId", ""));
        // The server removes a code once it is used, so it cannot log in a second time.
        assertFalse("the code is used up", server.state.smsCodes.containsKey(DRIVER));
    }

    @Test
    public void aRememberedPasswordCanBeForgottenAgain() {
        openLogin();
        // Ticks the agreement, then the remember-password box.
        host.click(R.id.ll_select);
        host.click(R.id.ll_remember_password);
        host.type(R.id.account_number, SHOP);
        host.type(R.id.pwd_number, "123456");
        host.click(R.id.btn_login);
        host.waitForScreen(HomeShopActivity.class, 5000);
        host = new Host(false);
        openLogin();
        // The next start fills in the remembered password.
        assertEquals("123456", text(R.id.pwd_number));
        // Unticking the box is enough to drop the saved password for the following start; no
        // second login is needed.
        host.click(R.id.ll_remember_password);
        host = new Host(false);
        openLogin();
        assertEquals("", text(R.id.pwd_number));
    }

    @Test
    public void wrongInputShowsTheCodesMessages() {
        openLogin();
        host.type(R.id.account_number, SHOP);
        host.type(R.id.pwd_number, "654321");
        host.click(R.id.btn_login);
        // Refused on the phone because the agreement is not ticked, so the toast shows at once.
        assertEquals("请勾选协议信息", host.toast());
        host.click(R.id.ll_select);
        host.click(R.id.btn_login);
        // A server reply, hence waitToast, which needs a toast newer than the last one it found.
        waitToast("密码错误");
        host.type(R.id.pwd_number, "");
        host.click(R.id.btn_login);
        // An empty password fails the local length check.
        assertEquals("请输入6位以上密码", host.toast());
        host.type(R.id.account_number, "");
        host.click(R.id.btn_login);
        // Checked before the password, as the password field is still empty here.
        assertEquals("手机号码不能为空", host.toast());
        host.type(R.id.account_number, "13900000000");
        host.type(R.id.pwd_number, "123456");
        host.click(R.id.btn_login);
        waitToast("账号不存在");

        host.click(R.id.tv_code_logo);
        host.type(R.id.et_phone, "13900000000");
        host.click(R.id.tv_send_code);
        // For an unknown number the request is sent, but the server stores no code; the idle lets
        // its reply arrive before the check.
        assertTrue(host.waitFor(() -> server.calls.contains("/api/protal/sendLoginSMS"), 3000));
        host.idle(200);
        assertFalse(server.state.smsCodes.containsKey("13900000000"));
        host.type(R.id.et_phone, SHOP);
        host.click(R.id.tv_send_code);
        waitToast("获取验证码成功");
        // A code that cannot match the one just issued.
        host.type(R.id.et_code, "000000".equals(server.state.smsCodes.get(SHOP)) ? "111111" : "000000");
        host.click(R.id.btn_login);
        waitToast("验证码错误");
        assertTrue(host.top() instanceof LoginActivity);
        // The seeded token is unchanged, so no failed attempt logged anyone in.
        assertEquals("token-2001", recordValue("accounts", "mobile", SHOP, "appToken"));
    }
}
