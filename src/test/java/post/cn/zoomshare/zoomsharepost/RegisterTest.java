/*
 * Registers a new post station for PHONE through RegisterActivity as a user fills it: texts, an
 * SMS code, opening hours from the time pickers, a location chosen on the map from a fixed AMap
 * location, and four gallery photos that host.outsideAnswer supplies. The server's "idCardText"
 * setting decides what the upload of the card's front reads. The first test checks the station and
 * account records the server writes, then logs the new keeper in by SMS. The second checks that an
 * already registered number gets no code and that an unreadable card, a name mismatch or a wrong
 * code keeps the user on the form with no record made.
 */
package post.cn.zoomshare.zoomsharepost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import post.cn.zoomshare.gps.MapForChoosing2;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInServer.obj;

/** Register a post station from the login screen; the new keeper then logs in with an SMS code. */
public class RegisterTest extends AppTest {
    /**
     * A number that no seeded account uses.
     */
    private static final String PHONE = "13800000099";

    @After
    public void clearLocation() {
        // The fixed location is static in AMapLocationClient, so it is cleared after every test
        // and does not reach the next one.
        AMapLocationClient.clearStubLocation();
    }

    @Test
    public void registerAStationThenLogInWithAnSmsCode() {
        // Sets what the front picture of the card is read as; the name matches the one typed in
        // the form.
        server.state.settings.add("idCardText", obj("IDCard", "310101199001011234", "name", "张三", "issue", "上海市公安局黄浦分局"));
        fillForm("张三");
        host.click(R.id.tv_submit);
        // The second tap confirms in the dialog that tv_submit opens.
        host.click(R.id.submit);
        host.waitForScreen(LoginActivity.class, 5000);
        assertEquals("注册审核中，请留意短信", host.toast());
        JsonObject station = record("stations", "mobile", PHONE);
        assertEquals("春风驿站", station.get("postName").getAsString());
        assertEquals("310101199001011234", station.get("idCard").getAsString());
        // The stored address is the map's address with a further region prefix in front.
        assertEquals("上海市上海市黄浦区南京东路100号", station.get("address").getAsString());
        // Accepting the start-time picker unchanged gave 08:00; the end picker gave 20:00.
        assertEquals("08:00", station.get("businessStartHours").getAsString());
        // The latitude comes from the fixed location set in fillForm.
        assertEquals("31.235", station.get("latitude").getAsString());
        JsonObject account = record("accounts", "mobile", PHONE);
        // The new account is tied to the station by its postId.
        assertEquals(station.get("postId").getAsString(), account.get("postId").getAsString());

        host.click(R.id.tv_code_logo);
        host.type(R.id.et_phone, PHONE);
        host.click(R.id.tv_send_code);
        // The code exists only once the server's reply is in, so this waits for it.
        assertTrue(host.waitFor(() -> server.state.smsCodes.containsKey(PHONE), 3000));
        host.type(R.id.et_code, server.state.smsCodes.get(PHONE));
        host.click(R.id.ll_select);
        host.click(R.id.btn_login);
        host.waitForScreen(HomeShopActivity.class, 5000);
    }

    @Test
    public void aRegisteredNumberGetsNoCodeAndAnUnreadIdCardAnotherNameOrAWrongCodeIsRefused() {
        openLogin();
        host.click(R.id.btn_regist);
        host.waitForScreen(RegisterActivity.class, 3000);
        host.type(R.id.et_phone, SHOP);
        host.click(R.id.tv_get_code);
        // An already registered number gets this toast and no code.
        waitToast("该手机号已注册");
        fillForm("张三");
        // Replaces the correct code fillForm typed with one that cannot match, so the last refusal
        // below is the code.
        host.type(R.id.et_code, server.state.smsCodes.get(PHONE).equals("123456") ? "654321" : "123456");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        // The "idCardText" setting is not set yet in this test, so the card's front reads as
        // unclear.
        assertEquals("身份证正面照不清晰，请重新上传", host.toast());
        // add replaces the earlier setting; the front picture is uploaded again so the app reads
        // it anew.
        server.state.settings.add("idCardText", obj("IDCard", "310101199001011234", "name", "李四"));
        upload(R.id.iv_realname1);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        // The name on the card differs from the name typed.
        assertEquals("姓名与身份证信息不一致", host.toast());
        server.state.settings.add("idCardText", obj("IDCard", "310101199001011234", "name", "张三"));
        upload(R.id.iv_realname1);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("验证码错误");
        assertTrue(host.top() instanceof RegisterActivity);
        // After three refusals the server has no station or account for the number.
        assertNull(server.state.find("stations", "mobile", PHONE));
        assertNull(server.state.find("accounts", "mobile", PHONE));
    }

    /** Fills the form by hand: texts, SMS code, hours, location on the map and the four pictures from the gallery. */
    private void fillForm(String name) {
        // Opens the form only when it is not already in front, so the refusal test can fill it
        // after its first check.
        if (!(host.top() instanceof RegisterActivity)) {
            openLogin();
            host.click(R.id.btn_regist);
            host.waitForScreen(RegisterActivity.class, 3000);
        }
        // Any pick intent gets the green picture; every other outside intent is cancelled.
        host.outsideAnswer = i -> Intent.ACTION_PICK.equals(i.getAction()) ? new Intent().setData(picture()) : null;
        host.type(R.id.et_post, "春风驿站");
        host.type(R.id.et_name, name);
        host.type(R.id.et_phone, PHONE);
        host.click(R.id.tv_get_code);
        assertTrue(host.waitFor(() -> server.state.smsCodes.containsKey(PHONE), 3000));
        host.type(R.id.et_code, server.state.smsCodes.get(PHONE));
        host.click(R.id.ll_start_time);
        // Accepts the picker's default time.
        host.click(R.id.submit);
        host.click(R.id.ll_end_time);
        host.click(R.id.submit);
        AMapLocationClient.setStubLocation(31.235, 121.485, "上海市黄浦区南京东路100号");
        // Each region element is one element longer than before?
        host.click(R.id.ll_address); // asks for location (the user allows); the map opens on the next tap
        // The first tap only asks for the location permission, so the form stays in front.
        assertTrue(host.top() instanceof RegisterActivity);
        host.click(R.id.ll_address);
        host.waitForScreen(MapForChoosing2.class, 3000);
        // Waits until the map screen shows the fixed location's address before confirming it.
        waitText("南京东路");
        host.click(R.id.tv_sure);
        host.waitForScreen(RegisterActivity.class, 3000);
        assertTrue(host.screenText().contains("08:00") && host.screenText().contains("20:00") && host.screenText().contains("上海市黄浦区"));
        for (int id : new int[]{R.id.iv_realname1, R.id.iv_realname2, R.id.ll_add_pic, R.id.ll_add_pic_head}) upload(id);
        // Filling the form did not use up the code.
        assertNotNull(server.state.smsCodes.get(PHONE));
    }

    /** Picks a photo from the gallery for the picture with that id, and waits for its upload. */
    private void upload(int id) {
        // An upload counts as done when the server's list of uploads has grown and the picker
        // dialog has closed.
        int before = server.state.uploads.size();
        host.click(id);
        host.click(R.id.choosePhoto);
        assertTrue(host.waitFor(() -> server.state.uploads.size() > before && host.dialog() == null, 5000));
    }

    /** A photo in the gallery, which the gallery's content Uri gives. */
    private static Uri picture() {
        // A 64 by 40 green PNG, registered under a content Uri so that reading that Uri returns
        // its bytes; each call registers it again.
        Bitmap b = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/photo");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }
}
