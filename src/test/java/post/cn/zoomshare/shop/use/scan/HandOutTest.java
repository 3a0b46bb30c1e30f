/*
 * Exercises the shop's hand-out screen through its UI, opened each time from the home tile by
 * open. The tests feed a waybill to the scanner with QRCodeView.queueCodes, or type a pickup code,
 * then confirm and submit. Afterwards they read the server's records: the parcel status, the photo
 * path, the SMS balance and the SMS bills. One test follows the balance through the account tab to
 * the SMS page and its bill list. Two others cover the refusal of a parcel already out and the
 * supplementary check-in offered for a parcel never checked in.
 */
package post.cn.zoomshare.shop.use.scan;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.shop.me.MessageDetailActivity;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.shop.use.ShopTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Handing parcels out by scan or pickup code, with the photo proof and the supplementary check-in. */
public class HandOutTest extends ShopTest {

    @Test
    public void aScannedParcelLeavesTheStockWithItsPhoto() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        // The queued code is delivered as the scanner's next read, so the test needs no camera.
        QRCodeView.queueCodes("43400000004");
        waitText("韵达快递");
        host.click(R.id.tv_sure);
        // tv_sure accepts the scanned parcel and submit sends the hand-out; the toast appears only
        // after the server answers.
        host.click(R.id.submit);
        waitToast("出库成功");
        JsonObject p = record("parcels", "id", "P4");
        assertEquals("out", p.get("status").getAsString());
        // The hand-out stores the out-stock photo path on the parcel, so that path must not be
        // empty.
        assertTrue(!p.get("outStockImg").getAsString().isEmpty());
        // The SMS to the recipient is spent from the one balance that the SMS page shows, and listed among its bills.
        assertEquals(99, record("storeSettings", "postId", "3001").get("smsQuantity").getAsInt());
        assertEquals("3", recordValue("smsBills", "waybillNumber", "43400000004", "billType"));
        host.click(R.id.img_back);
        host.waitForScreen(HomeShopActivity.class, 5000);
        host.click(R.id.btnTab_acc);
        host.waitForScreen(MyNewShopActivity.class, 5000);
        host.click(R.id.rl_sms);
        host.waitForScreen(MyMessageActivity.class, 5000);
        // The label and the balance sit on separate lines of one text, so the expected text holds
        // both joined by a newline.
        waitText("短信余额(条)\n99");
        host.click(R.id.ll_right_btn);
        host.waitForScreen(MessageDetailActivity.class, 5000);
        waitText("出库提醒（运单号：43400000004）\n13900000004");
    }

    @Test
    public void aTypedPickupCodeHandsItsParcelOutAfterAPhoto() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        // The title button switches the screen to typed entry, whose et_number field takes the
        // pickup code.
        host.click(R.id.tv_right_title);
        host.type(R.id.et_number, "B-1-1");
        host.click(R.id.submit);
        // A typed code does not submit straight away; the photo row appears only once the code has
        // been accepted, and it must be tapped before the bottom info shows.
        assertTrue(host.waitFor(() -> host.view(R.id.rl_take_phone).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.rl_take_phone);
        assertTrue(host.waitFor(() -> host.view(R.id.rl_bottom_info).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("出库成功");
        assertEquals("out", recordValue("parcels", "id", "P10", "status"));
    }

    @Test
    public void aParcelAlreadyHandedOutIsRefused() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        QRCodeView.queueCodes("SF7000000007");
        // The refusal comes as a toast only, and the test asserts nothing else.
        waitToast("该包裹已出库");
    }

    @Test
    public void aParcelNotYetCheckedInIsCheckedInFirst() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        QRCodeView.queueCodes("SF1000000001");
        // A parcel that is not yet in stock raises a prompt offering a supplementary check-in, and
        // submit accepts it.
        waitText("该包裹未入库，是否进行补入库？");
        host.click(R.id.submit);
        host.waitForScreen(ShopSupplementPackageActivity.class, 5000);
        // The supplement form arrives already filled with the recipient taken from the parcel
        // record.
        assertEquals("张三", text(R.id.lxr));
        host.click(R.id.qrrk);
        // Confirming the check-in shows the shelf code it assigned.
        waitText("A-1-3");
        host.click(R.id.cancel);
        host.waitForScreen(ShopScanDeliveryActivity.class, 5000);
        // Cancelling returns to the hand-out screen with the parcel checked in but not handed out,
        // so its status is "in", not "out".
        assertEquals("in", recordValue("parcels", "id", "P1", "status"));
    }
}
