/*
 * Tests lookups of stored parcels in the warehouse. A scanned waybill opens the detail screen with
 * its route, remarks dialog and complaints. Search matches an order by phone number, and the
 * put-in list filters by part of a waybill before opening a row's detail. The sort check finds a
 * problem parcel, forces it into stock, and clears its problem. The tests also check that the
 * route list opens collapsed and grows on tap, and that the scan page's light resets when that
 * page comes back. listed counts the rows of shop_list on whichever screen is on top.
 */
package post.cn.zoomshare.warehouse;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import post.cn.zoomshare.dialog.RemarkInfoDialog;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stored-parcel lookup: scan or search a waybill, the put-in list and detail, the sort check. */
public class LookupTest extends WarehouseTestBase {

    private int listed() {
        return ((ListView) host.view(R.id.shop_list)).getCount();
    }

    @Test
    public void aScannedWaybillOpensItsRouteRemarksAndComplaints() {
        open(WAREHOUSE, R.id.scan, HomePageScanActivity.class);
        QRCodeView.queueCodes("ZZ0000000001");
        // An unknown waybill gives only a toast, and the next queued code is then read on the same
        // scan page.
        waitToast("仓库中无此运单");
        QRCodeView.queueCodes("YT2000000004");
        host.waitForScreen(HasBeenPutInStorageDetailActivity.class, 3000);
        waitText(R.id.tv_ydh, "YT2000000004");
        assertEquals("圆通速递", text(R.id.tv_company));
        assertEquals("2024-05-06 09:00:00", text(R.id.tv_take_time));
        assertTrue(host.screenText().contains("快件已到达仓库，入库员李仓管"));
        // The remark link appears only once the parcel's remarks have loaded.
        assertTrue(host.waitFor(() -> host.view(R.id.tv_remark).getVisibility() == View.VISIBLE, 5000));
        host.click(R.id.tv_remark);
        assertTrue(host.dialog() instanceof RemarkInfoDialog);
        assertTrue(host.screenText().contains("外箱有水渍"));
        host.dialog().dismiss();
        host.click(R.id.rl_complain);
        // The complaint list is filled asynchronously; the short idle lets its rows bind before
        // the screen text is read.
        assertTrue(host.waitFor(() -> ((RecyclerView) host.view(R.id.recycleView)).getAdapter().getItemCount() == 1, 5000));
        host.idle(100);
        assertTrue(host.screenText().contains("催件") && host.screenText().contains("已联系收件人"));
    }

    @Test
    public void searchFindsOrdersAndThePutInListOpensTheDetail() {
        open(WAREHOUSE, R.id.ll_search, HomePageSeekActivity.class);
        host.click(R.id.tv_search);
        // An empty search is refused with a toast asking for a waybill, phone number or pickup
        // code.
        assertEquals("请输入运单号/手机号/取件码", host.toast());
        host.type(R.id.et_search, "13700000001");
        host.click(R.id.tv_search);
        // The phone number matches one send order, listed with its waiting-to-send status.
        assertTrue(host.waitFor(() -> listed() == 1, 5000));
        assertTrue(host.screenText().contains("ZT7000000001") && host.screenText().contains("待寄出"));
        back();
        host.waitForScreen(HomeWarehouseActivity.class, 3000);
        host.click(R.id.home_yrk);
        host.waitForScreen(HasBeenPutInStorageActivity.class, 3000);
        assertTrue(host.waitFor(() -> listed() == 3, 5000));
        host.type(R.id.et_search, "YD300");
        host.click(R.id.tv_search);
        // "YD300" matches part of a waybill and narrows the three put-in rows to two.
        assertTrue(host.waitFor(() -> listed() == 2, 5000));
        // The tap goes to the ckxq view inside the row, which opens the detail.
        clickRow(R.id.shop_list, 0, R.id.ckxq);
        host.waitForScreen(HasBeenPutInStorageDetailActivity.class, 3000);
        waitText(R.id.tv_ydh, "YD3000000005");
    }

    @Test
    public void theSortCheckForcesAProblemParcelIn() {
        open(WAREHOUSE, R.id.home_cftj, AddWrongOrderActivity.class);
        host.type(R.id.et_number, "YT2000000004");
        host.click(R.id.tv_query);
        // A waybill with nothing to check returns no rows, so the empty layout shows.
        assertTrue(host.waitFor(() -> host.view(R.id.layout_empty).getVisibility() == View.VISIBLE, 5000));
        host.type(R.id.et_number, "YT2000000003");
        host.click(R.id.tv_query);
        RecyclerView list = host.view(R.id.recycleView);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        host.click(R.id.tv_sure);
        // Submitting with no row selected is refused, and the idle lets the list bind before a row
        // is tapped.
        assertEquals("请选择运单", host.toast());
        host.idle(100);
        clickRow(R.id.recycleView, 0, R.id.ll_waybill);
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("强制入库1件");
        // Forcing the parcel in sets its status to "1" and empties its problem field, and the
        // parcel then leaves the check list.
        assertEquals("1", recordValue("whParcels", "numbers", "YT2000000003", "status"));
        assertEquals("", recordValue("whParcels", "numbers", "YT2000000003", "problem"));
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 0, 5000));
    }

    @Test
    public void theRouteOpensCollapsedAndTheFirstTapExpandsIt() {
        JsonObject step = new JsonObject();
        step.addProperty("content", "快件已分拣");
        step.addProperty("shippingTime", "2024-05-06 10:00:00");
        step.addProperty("state", "已分拣");
        // Appending a second logistics step to the parcel's record gives the route two rows.
        record("whParcels", "numbers", "YT2000000004").getAsJsonArray("logistics").add(step);
        open(WAREHOUSE, R.id.scan, HomePageScanActivity.class);
        QRCodeView.queueCodes("YT2000000004");
        host.waitForScreen(HasBeenPutInStorageDetailActivity.class, 3000);
        ListView route = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> route.getCount() == 2, 5000));
        // The height in the layout params is read while collapsed so that it can be compared after
        // the tap.
        int collapsed = route.getLayoutParams().height;
        assertEquals("点击展开详细物流信息", text(R.id.zk));
        host.click(R.id.zk);
        assertEquals("点击收起详细物流信息", text(R.id.zk));
        assertTrue(route.getLayoutParams().height > collapsed);
    }

    @Test
    public void theLightShowsOffWhenTheScanPageComesBack() {
        open(WAREHOUSE, R.id.scan, HomePageScanActivity.class);
        host.click(R.id.sdt);
        // Tapping the light switches its image to the on drawable.
        assertEquals(R.drawable.rk_sdt_k, shadowOf(((ImageView) host.view(R.id.sdt)).getDrawable()).getCreatedFromResId());
        QRCodeView.queueCodes("YT2000000004");
        host.waitForScreen(HasBeenPutInStorageDetailActivity.class, 3000);
        back();
        host.waitForScreen(HomePageScanActivity.class, 3000);
        // When the scan page returns from the detail, the light shows off again.
        assertEquals(R.drawable.rk_sdt_g, shadowOf(((ImageView) host.view(R.id.sdt)).getDrawable()).getCreatedFromResId());
    }
}
