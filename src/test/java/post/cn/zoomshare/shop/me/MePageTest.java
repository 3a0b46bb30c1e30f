package post.cn.zoomshare.shop.me;


import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S23: the shop's "me" page: profile, station info, phone number, QR codes, logout. */
public class MePageTest extends MeTestBase {

    @Test
    public void editsTheStationNameShownOnTheMePage() {
        openMe();
        assertTrue(host.screenText().contains("幸福里驿站\n有效期：2026年12月31日\n余额(元)\n200.00\n短信(条)\n100"));
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        waitText("张店长");
        host.click(R.id.ll_name);
        host.waitForScreen(UpadateEssentialInformationActivity.class, 3000);
        host.type(R.id.nr, "幸福里二号驿站");
        host.click(R.id.tv_submit);
        waitToast("修改成功");
        waitText("幸福里二号驿站");
        assertEquals("幸福里二号驿站", profile().get("aboutName").getAsString());
        assertEquals("幸福里二号驿站", server.state.find("stations", "postId", "3001").get("postName").getAsString());
        host.click(R.id.img_back);
        host.waitForScreen(MyNewShopActivity.class, 3000);
        waitText("幸福里二号驿站\n有效期");
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        openMe();
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        host.click(R.id.ll_lxr);
        host.type(R.id.nr, "");
        host.click(R.id.tv_submit);
        assertEquals("请输入内容", host.toast());
        assertTrue(host.top() instanceof UpadateEssentialInformationActivity);
        assertEquals("张店长", profile().get("userName").getAsString());
    }

    @Test
    public void changesThePhoneNumberWithBothSmsCodesThenLogsOut() {
        openMe();
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        host.click(R.id.ll_phone);
        host.waitForScreen(ChangeYourPhoneNumberActivity.class, 3000);
        host.click(R.id.ghphone);
        waitToast("获取验证码成功");
        host.type(R.id.et_yzm, "000000");
        host.click(R.id.tv_submit);
        waitToast("验证码错误");
        host.type(R.id.et_yzm, server.state.smsCodes.get(SHOP));
        host.click(R.id.tv_submit);
        host.waitFor(() -> host.view(R.id.et_phone).isShown(), 3000);
        host.type(R.id.et_phone, "13800000003");
        host.click(R.id.tv_next);
        waitToast("该手机号已注册");
        host.type(R.id.et_phone, "13900000009");
        host.click(R.id.tv_send_code_new);
        waitToast("获取验证码成功");
        host.type(R.id.et_yzm_new, server.state.smsCodes.get("13900000009"));
        host.click(R.id.tv_submit_new);
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("13900000009", server.state.find("accounts", "userId", "2001").get("mobile").getAsString());
        assertEquals("修改成功", host.toast());
    }

    @Test
    public void showsTheStationsPickupQrCode() {
        openMe();
        host.click(R.id.rl_take_code);
        host.waitForScreen(SendQrCodeActivity.class, 3000);
        waitText("幸福里驿站\n张店长(13800000001)\n扫一扫，预约取件");
        assertTrue(host.screenText().contains("取件二维码"));
    }

    @Test
    public void logsOutFromTheMePage() {
        openMe();
        host.click(R.id.rl_logout);
        host.click(R.id.tv_item1);
        host.waitForScreen(LoginActivity.class, 3000);
        assertTrue(server.calls.contains("/api/protal/userLogout"));
    }
}
