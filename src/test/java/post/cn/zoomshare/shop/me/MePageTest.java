package post.cn.zoomshare.shop.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import post.cn.zoomshare.util.SpUtils;

import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's "me" page: profile, station info, phone number, QR codes, logout. */
public class MePageTest extends MeTestBase {

    @Test
    public void editsTheStationNameShownOnTheMePage() {
        openMe();
        // The page's summary of the seeded station: name, expiry, wallet balance and SMS count, in
        // screen-text order.
        assertTrue(host.screenText().contains("幸福里驿站\n有效期：2026年12月31日\n余额(元)\n0.00\n短信(条)\n100"));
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
        // A new name is written both to the profile and to the station record.
        assertEquals("幸福里二号驿站", recordValue("stations", "postId", "3001", "postName"));
        // The business hours are turned on the wheel: 营业开始 one hour on, 营业结束 one hour back.
        host.click(R.id.ll_yytime);
        turnWheel(R.id.piv_hour, 1);
        host.click(R.id.submit);
        // The saved time reaches the server asynchronously, so it is polled for up to 4 s.
        assertTrue(host.waitFor(() -> "09:00".equals(profile().get("startTime").getAsString()), 4000));
        host.click(R.id.ll_xytime);
        turnWheel(R.id.piv_hour, -1);
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> "20:00".equals(profile().get("endTime").getAsString()), 4000));
        waitText("营业开始\n09:00\n营业结束\n20:00");
        host.click(R.id.img_back);
        host.waitForScreen(MyNewShopActivity.class, 3000);
        waitText("幸福里二号驿站\n有效期");
    }

    /** A user's tap on a row of the picker wheel in the dialog, rows below (or above) the picked one. */
    private void turnWheel(int id, int rows) {
        View wheel = host.view(id);
        // Treats each row as a fifth of the wheel's height; for a 500 px wheel and rows = 1, y =
        // 250 + 100 = 350, the row below the centre.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, make a tap rather than a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // Runs the UI work the tap queued, so the picked value is set before the dialog is
        // submitted.
        host.pump();
    }

    @Test
    public void anEmptyNameIsNotSaved() {
        openMe();
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        host.click(R.id.ll_lxr);
        host.type(R.id.nr, "");
        // An empty entry is refused on the phone; the page stays and the contact name on the
        // server is unchanged.
        host.click(R.id.tv_submit);
        assertEquals("请输入内容", host.toast());
        assertTrue(host.top() instanceof UpadateEssentialInformationActivity);
        assertEquals("张店长", profile().get("userName").getAsString());
    }

    @Test
    public void aStationWithoutADistrictEditsItsWholeStreetAddress() {
        profile().addProperty("province", "广东省");
        profile().addProperty("city", "东莞市");
        // With an empty county the address editor starts from the full stored address.
        profile().addProperty("county", "");
        profile().addProperty("address", "广东省东莞市南城街道鸿福路1号");
        openMe();
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        waitText("广东省东莞市南城街道鸿福路1号");
        host.click(R.id.ll_address);
        host.waitForScreen(UpadateEssentiaAddressActivity.class, 3000);
        assertEquals("广东省东莞市南城街道鸿福路1号", text(R.id.nr));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host tells a picture from other bytes only in this mode
    public void aPickedFileThatIsNotAPictureIsNotUploadedAsTheAvatar() throws Exception {
        openMe();
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        waitText("张店长");
        host.click(R.id.rl_update_head);
        host.click(R.id.choosePhoto);
        // A file named like a picture whose bytes are plain text.
        File f = File.createTempFile("note", ".jpg");
        Files.write(f.toPath(), "not a picture".getBytes());
        // The last intent the app sent outside is the gallery request; answering it returns the
        // file as if the user had picked it.
        Intent ask = host.outside.get(host.outside.size() - 1);
        shadowOf(host.top()).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitToast("图片加载失败");
        // The decoding failure stops the flow before any upload call is made.
        assertFalse(server.calls.contains("/api/protal/uploadImage"));
    }

    @Test
    public void changesThePhoneNumberWithBothSmsCodesThenLogsOut() {
        openMe();
        host.click(R.id.rl_base_info);
        host.waitForScreen(EssentialInformationActivity.class, 3000);
        host.click(R.id.ll_phone);
        host.waitForScreen(ChangeYourPhoneNumberActivity.class, 3000);
        host.click(R.id.ghphone);
        // The first code goes to the current number; a wrong code is refused before the new-number
        // fields appear.
        waitToast("获取验证码成功");
        host.type(R.id.et_yzm, "000000");
        host.click(R.id.tv_submit);
        waitToast("验证码错误");
        host.type(R.id.et_yzm, server.state.smsCodes.get(SHOP));
        host.click(R.id.tv_submit);
        assertTrue(host.waitFor(() -> host.view(R.id.et_phone).isShown(), 3000));
        host.type(R.id.et_phone, "13800000003");
        host.click(R.id.tv_next);
        // A number already in use is refused; a free number then gets its own code, read from what
        // the server sent to it.
        waitToast("该手机号已注册");
        host.type(R.id.et_phone, "13900000009");
        host.click(R.id.tv_send_code_new);
        waitToast("获取验证码成功");
        host.type(R.id.et_yzm_new, server.state.smsCodes.get("13900000009"));
        host.click(R.id.tv_submit_new);
        // A successful change logs the user out, and the account record now holds the new mobile.
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("13900000009", recordValue("accounts", "userId", "2001", "mobile"));
        assertEquals("修改成功", host.toast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the host draws the scaled-down picture only in this mode
    public void showsTheStationsPickupQrCode() throws Exception {
        openMe();
        host.click(R.id.rl_take_code);
        host.waitForScreen(SendQrCodeActivity.class, 3000);
        waitText("幸福里驿站\n张店长(13800000001)\n扫一扫，预约取件");
        assertTrue(host.screenText().contains("取件二维码"));
        // The picture that the screen shows is the station's pick-up code.
        ImageView code = host.view(R.id.iv_code);
        assertTrue(host.waitFor(() -> code.getDrawable() instanceof BitmapDrawable, 5000));
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The drawn bitmap's pixels are binarised and decoded with ZXing, so the test checks the
        // encoded link, not just that a picture exists.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)));
        // The link is the server's h5 page for station 3001 with type=pick.
        assertEquals(server.url() + "/h5/index.html?postId=3001&type=pick", new QRCodeReader().decode(picture).getText());
    }

    @Test
    public void logsOutFromTheMePage() {
        openMe();
        host.click(R.id.rl_logout);
        // Confirms logout in the dialog.
        host.click(R.id.tv_item1);
        host.waitForScreen(LoginActivity.class, 3000);
        assertTrue(server.calls.contains("/api/protal/userLogout"));
        assertEquals("", recordValue("accounts", "mobile", SHOP, "appToken"));
        // The default "x" means an empty result comes from a stored empty token, not a missing
        // key.
        assertEquals("", SpUtils.getString(RuntimeEnvironment.getApplication(), "auto_app_token", "x"));
    }
}
