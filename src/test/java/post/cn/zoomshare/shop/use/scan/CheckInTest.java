/*
 * Covers checking parcels in: camera scan, typed waybill with a label photo, mis-sorted and
 * unknown waybills, a shelf rule set in the station settings, and quick recognition onto a chosen
 * shelf. Codes reach the scanner through QRCodeView.queueCodes, and each test matches the pickup
 * code on screen against the parcel's record in the server store. The seed fixes the numbers: the
 * next code on shelf A is A-1-3 and home starts at 4 in stock.
 */
package post.cn.zoomshare.shop.use.scan;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.shop.me.BaseSettingActivity;
import post.cn.zoomshare.shop.me.GoodsSettingActivity;
import post.cn.zoomshare.shop.me.GoodsSettingUpdateActivity;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.shop.use.AdditionalInfoListActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.shop.use.ShopTest;
import post.cn.zoomshare.shop.use.recognition.QuickRecogActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Checking parcels in by scan, by hand and by quick recognition. */
public class CheckInTest extends ShopTest {

    @Test
    public void aScannedParcelGetsAPickupCodeAndShowsInStock() {
        open(R.id.rl_rksm, ShopScanWarehousingActivity.class);
        QRCodeView.queueCodes("SF1000000001");
        waitText("SF1000000001");
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        // Confirm, then the submit in the dialog, checks SF1000000001 in; it gets the next code on
        // the shelf, A-1-3.
        waitText("A-1-3");
        JsonObject p = record("parcels", "numbers", "SF1000000001");
        assertEquals("in", p.get("status").getAsString());
        assertEquals("A-1-3", p.get("takecode").getAsString());
        // A picture URL is stored, so the scan saves a photo with the record.
        assertTrue(!p.get("pictureUrl").getAsString().isEmpty());
        // Cancel closes the dialog shown after check-in before going back home.
        host.click(R.id.cancel);
        host.click(R.id.img_back);
        host.waitForScreen(HomeShopActivity.class, 5000);
        // Worked: stock goes from 4 to 5 and tv_rk_num from the seeded 2 to 1 after this one
        // check-in.
        waitText(R.id.tv_kl_num, "5");
        assertEquals("1", text(R.id.tv_rk_num));
    }

    @Test
    public void aParcelInStockCannotBeCheckedInTwice() {
        open(R.id.rl_rksm, ShopScanWarehousingActivity.class);
        QRCodeView.queueCodes("43400000004");
        // 43400000004 is P4, already in stock; it is refused and keeps its code A-1-1.
        waitToast("该包裹已入库，请勿重复入库");
        assertEquals("A-1-1", recordValue("parcels", "id", "P4", "takecode"));
    }

    @Test
    public void aTypedWaybillNeedsAPhotoOfTheLabel() {
        open(R.id.rl_rksm, ShopScanWarehousingActivity.class);
        // tv_right_title switches to typing the waybill.
        host.click(R.id.tv_right_title);
        host.type(R.id.et_number, "YT2000000002");
        host.click(R.id.submit);
        // A typed waybill first asks for a label photo; the confirm bar appears only after the
        // photo is taken.
        assertTrue(host.waitFor(() -> host.view(R.id.rl_take_phone).getVisibility() == View.VISIBLE, 5000));
        assertEquals("请拍摄面单照片", text(R.id.tv_center_tip));
        host.click(R.id.rl_take_phone);
        assertTrue(host.waitFor(() -> host.view(R.id.rl_bottom_info).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitText("A-1-3");
        assertEquals("in", recordValue("parcels", "id", "P2", "status"));
    }

    @Test
    public void aMisSortedParcelIsCheckedInAndReported() {
        open(R.id.rl_rksm, ShopScanWarehousingActivity.class);
        QRCodeView.queueCodes("75300000003");
        // 75300000003 is P3; the courier name appears once the scan is read.
        waitText("中通快递");
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitText("A-1-3");
        // After check-in P3 belongs to post 3001, and the second wrong-sort record for that post,
        // index 1, carries its number.
        assertEquals("3001", recordValue("parcels", "id", "P3", "postId"));
        assertEquals("75300000003", server.state.where("postAbnormals", "postId", "3001").get(1).get("numbers").getAsString());
    }

    @Test
    public void anUnknownWaybillIsRecordedWithAPhotoThroughTheSupplementaryEntry() throws Exception {
        open(R.id.rl_rksm, ShopScanWarehousingActivity.class);
        QRCodeView.queueCodes("SF9000000099");
        // An unknown waybill asks whether to add it by hand; submit opens the entry screen with
        // the courier already filled.
        waitText("该单号不存在是否进行补录？");
        host.click(R.id.submit);
        host.waitForScreen(ShopMissSendAddActivity.class, 5000);
        assertEquals("顺丰速运", text(R.id.kdgs));
        host.type(R.id.sjhm, "13911112222");
        host.type(R.id.lxr, "陈新");
        host.click(R.id.qrrk);
        // Confirm without an image is refused.
        waitToast("请上传图片");
        host.click(R.id.tv_load_image);
        host.click(R.id.choosePhoto);
        pickPhoto();
        // The test waits for the uploadImg call, then idles 500 before confirming.
        assertTrue(host.waitFor(() -> server.calls.contains("/api/ptawayleak/uploadImg"), 5000));
        host.idle(500);
        host.click(R.id.qrrk);
        host.waitForScreen(ShopScanWarehousingActivity.class, 5000);
        assertEquals("in", recordValue("parcels", "numbers", "SF9000000099", "status"));
        assertEquals("陈新", recordValue("ptawayleaks", "numbers", "SF9000000099", "linker"));
        // The record is the missed-send list's, counted on the home screen with the open one of the seed.
        host.click(R.id.img_back);
        host.waitForScreen(HomeShopActivity.class, 5000);
        assertTrue(host.waitFor(() -> "2".equals(text(R.id.tv_bl_num)), 5000));
        host.click(R.id.rl_bff);
        host.waitForScreen(AdditionalInfoListActivity.class, 5000);
        waitText("SF9000000099");
    }

    @Test
    public void theShelfRuleAndABarcodeOfTheStationSettingsGiveThePickupCode() {
        open(SHOP, R.id.btnTab_acc, MyNewShopActivity.class);
        host.click(R.id.rl_remind);
        host.waitForScreen(BaseSettingActivity.class, 5000);
        host.click(R.id.ll_goods_setting);
        host.waitForScreen(GoodsSettingActivity.class, 5000);
        waitText("货架号+序号");
        host.click(R.id.tv_update);
        host.waitForScreen(GoodsSettingUpdateActivity.class, 5000);
        host.click(R.id.rl_rule);
        host.click(R.id.tv_item4);
        RecyclerView shelves = host.view(R.id.recycleView);
        // Adapter position 2 is the shelf later read back as C; its holder must be laid out, so
        // the tall screen from ShopTest matters here.
        View c = shelves.findViewHolderForAdapterPosition(2).itemView;
        ((EditText) c.findViewById(R.id.et_floor)).setText("1");
        ((EditText) c.findViewById(R.id.et_floor_num)).setText("10");
        // Submit, then the submit in the confirm dialog, saves rule item 4, shown afterwards as
        // "货架号+日期+序号".
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        host.waitForScreen(GoodsSettingActivity.class, 5000);
        waitText("货架号+日期+序号");
        host.click(R.id.img_back);
        host.waitForScreen(BaseSettingActivity.class, 5000);
        host.click(R.id.img_back);
        host.waitForScreen(MyNewShopActivity.class, 5000);
        host.click(R.id.btnTab_module);
        host.waitForScreen(HomeShopActivity.class, 5000);
        host.click(R.id.rl_jsrk);
        host.waitForScreen(QuickRecogActivity.class, 5000);
        // The shelf's printed barcode, scanned: the code of its first floor under the rule shelf-floor-day-number.
        host.click(R.id.ll_scan);
        host.waitForScreen(ShopScanCodeActivity.class, 5000);
        QRCodeView.queueCodes("3001C01");
        host.waitForScreen(QuickRecogActivity.class, 5000);
        // The day is padded to two digits, e.g. the 5th gives "05", so the expected code would be
        // C-1-05-1.
        String day = String.format("%02d", LocalDate.now().getDayOfMonth());
        assertTrue(host.waitFor(() -> "C".equals(text(R.id.tv_shelf_num)) && day.equals(text(R.id.tv_date)), 5000));
        host.type(R.id.et_ydh, "SF1000000001");
        // Once the keyboard closes, the waybill is looked up and name and phone are filled from
        // P1.
        host.closeKeyboard();
        waitText(R.id.et_name, "张三");
        assertEquals("13900000001", text(R.id.et_phone));
        host.click(R.id.tv_sure);
        waitText("C-1-" + day + "-1");
        // The stored takecode of P1 equals the code shown.
        assertEquals("C-1-" + day + "-1", recordValue("parcels", "id", "P1", "takecode"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void quickRecognitionRecordsAnUnknownParcelWithAPhotoOnThePickedShelf() {
        open(R.id.rl_jsrk, QuickRecogActivity.class);
        waitText(R.id.tv_shelf_num, "A");
        host.type(R.id.et_ydh, "SF9000000099");
        host.closeKeyboard();
        waitText(R.id.tv_company, "顺丰速运");
        host.type(R.id.et_name, "陈新");
        host.type(R.id.et_phone, "13911112222");
        host.click(R.id.ll_take_code);
        // Row 3 of the shelf picker is confirmed, and the screen then shows shelf C.
        clickRow(R.id.recycleView, 3);
        host.click(R.id.tv_sure);
        waitText(R.id.tv_shelf_num, "C");
        host.click(R.id.tv_sure);
        waitText("该单号不存在是否进行补录？");
        host.click(R.id.submit);
        host.waitForScreen(TakePhotoPutWarehouseActivity.class, 5000);
        host.click(R.id.rl_take_phone);
        assertTrue(host.waitFor(() -> host.view(R.id.rl_bottom_info).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.tv_sure);
        // C-1-1 has no day part: shelf C, floor 1, first number.
        waitText("C-1-1");
        JsonObject p = record("parcels", "numbers", "SF9000000099");
        assertEquals("in", p.get("status").getAsString());
        // floorId F-C1 ties the parcel to the first floor of shelf C.
        assertEquals("F-C1", p.get("floorId").getAsString());
        // The image stored under the parcel's picture URL is marked ptawayleakImag, so the photo
        // was saved as a hand-entry image.
        assertEquals("ptawayleakImag", recordValue("images", "url", p.get("pictureUrl").getAsString(), "kind"));
        assertEquals("陈新", recordValue("ptawayleaks", "numbers", "SF9000000099", "linker"));
    }
}
