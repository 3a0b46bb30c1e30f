/*
 * Extends ShopSendTest and opens screens with an explicit SHOP login. Covers the freight
 * templates, meaning the receiving fee, local delivery and one courier's template province by
 * province, and the customer-service centre's call and navigation actions. The call is read from
 * host.outside and the navigation from the AMap navi page's last params.
 */
package post.cn.zoomshare.shop.use;

import android.content.Intent;

import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;

import org.junit.Test;

import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Freight templates, customer-service centre. */
public class ShopInfoTest extends ShopSendTest {

    @Test
    public void s15ShowsTheReceivingAndLocalDeliveryFeesAndTheFeesOfACourierPerProvince() {
        open(SHOP, R.id.rl_yfxx, FreightTemplateActivity.class);
        host.click(R.id.rl_addressee);
        waitText("1.8元");
        assertTrue(host.screenText().contains("大小件模式"));
        host.click(R.id.rl_city_send);
        waitText("40%");
        assertTrue(host.screenText().contains("15（元)"));
        host.click(R.id.rl_send);
        waitText("顺丰速运");
        clickRow(R.id.freight_list, 0);
        host.waitForScreen(TemplateDetailsNewActivity.class, 3000);
        waitText("上海市,浙江省,江苏省");
        assertTrue(host.screenText().contains("禁用信息"));
        waitText("西藏自治区");
        // Row 2 of the province list is a disabled province; tapping it opens nothing, so the
        // template screen stays on top.
        clickRow(R.id.recycleView, 2);
        assertTrue("a disabled province opens no fees", host.top() instanceof TemplateDetailsNewActivity);
        // Row 0 opens the shipping details, which show the fees 8 and 2 yuan.
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ShippingDetailsActivity.class, 3000);
        assertTrue(host.screenText().contains("8（元）"));
        assertTrue(host.screenText().contains("2（元）"));
    }

    @Test
    public void s17CallsTheServiceAndNavigatesToTheStation() {
        open(SHOP, R.id.ll_help, CallServerCenterActivity.class);
        // Waits for the aboutMe call so the phone and address are in place, then idles 300 before
        // tapping.
        assertTrue(host.waitFor(() -> server.calls.contains("/api/public/aboutMe"), 3000));
        host.idle(300);
        host.click(R.id.ll_call);
        // The last intent in host.outside is the one the call tap started.
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getData().toString());
        host.click(R.id.ll_address);
        AmapNaviParams nav = AmapNaviPage.getInstance().getLastParams();
        assertEquals("上海市黄浦区人民大道100号", nav.getEnd().getName());
        // Coordinates are doubles, so they are compared within 1e-6.
        assertEquals(31.2304, nav.getEnd().getCoordinate().latitude, 1e-6);
        assertEquals(121.4737, nav.getEnd().getCoordinate().longitude, 1e-6);
    }
}
