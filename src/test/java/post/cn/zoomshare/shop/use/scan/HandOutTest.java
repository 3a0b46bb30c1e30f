package post.cn.zoomshare.shop.use.scan;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.shop.use.ShopTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S3: handing parcels out by scan or pickup code, with the photo proof and the supplementary check-in. */
public class HandOutTest extends ShopTest {

    @Test
    public void aScannedParcelLeavesTheStockWithItsPhoto() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        QRCodeView.queueCodes("43400000004");
        waitText("韵达快递");
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("出库成功");
        JsonObject p = server.state.find("parcels", "id", "P4");
        assertEquals("out", p.get("status").getAsString());
        assertTrue(!p.get("outStockImg").getAsString().isEmpty());
        assertEquals(99, server.state.find("storeSettings", "postId", "3001").get("smsQuantity").getAsInt());
    }

    @Test
    public void aTypedPickupCodeHandsItsParcelOutAfterAPhoto() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        host.click(R.id.tv_right_title);
        host.type(R.id.et_number, "B-1-1");
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> host.view(R.id.rl_take_phone).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.rl_take_phone);
        assertTrue(host.waitFor(() -> host.view(R.id.rl_bottom_info).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("出库成功");
        assertEquals("out", server.state.find("parcels", "id", "P10").get("status").getAsString());
    }

    @Test
    public void aParcelAlreadyHandedOutIsRefused() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        QRCodeView.queueCodes("SF7000000007");
        waitToast("该包裹已出库");
    }

    @Test
    public void aParcelNotYetCheckedInIsCheckedInFirst() {
        open(R.id.rl_cksm, ShopScanDeliveryActivity.class);
        QRCodeView.queueCodes("SF1000000001");
        waitText("该包裹未入库，是否进行补入库？");
        host.click(R.id.submit);
        host.waitForScreen(ShopSupplementPackageActivity.class, 5000);
        assertEquals("张三", text(R.id.lxr));
        host.click(R.id.qrrk);
        waitText("A-1-3");
        host.click(R.id.cancel);
        host.waitForScreen(ShopScanDeliveryActivity.class, 5000);
        assertEquals("in", server.state.find("parcels", "id", "P1").get("status").getAsString());
    }
}
