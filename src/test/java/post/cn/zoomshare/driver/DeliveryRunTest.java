/*
 * End-to-end tests of a driver's sortings run against the server's records. They cover loading
 * with a photo, dropping at station 3001 with sales confirmation and a signature, a parcel added
 * by the warehouse before the drop, one-key loading, a remark when far away, a server-side
 * signature refusal, refused location, the dropped-sortings view, and the route and calibration
 * screens. record() changes server data before a step, recordValue() reads the outcome, and
 * trackPoints() counts the GPS points gathered.
 */
package post.cn.zoomshare.driver;

import org.junit.Test;

import post.cn.zoomshare.dialog.TheBeforeBlackDialog;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The delivery run from the driver's home tab: load at the store, drop at the station with signature, GPS track. */
public class DeliveryRunTest extends DriverTestBase {

    /** From the home list into a sorting's details, to its photo dialog (load: tab 1, drop: tab 2). */
    void openPhotoDialog(int tab, int parcels, String tip) {
        waitText("FJ240002");
        if (tab == 2) host.click(R.id.psz);
        // The comparison is (tab == 1) == contains("FJ240002"): on the load tab both sortings
        // show, and on the drop tab FJ240002 must disappear while FJ240001 shows.
        assertTrue(host.waitFor(() -> host.screenText().contains("FJ240001") && tab == 1 == host.screenText().contains("FJ240002"), 3000));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(HomeOrderDetailsActivity.class, 3000);
        waitText("共" + parcels + "件");
        // Camera permission is granted and the button tapped again; the tip text then shows how
        // the distance check came out.
        allowCameraAndTapAgain(R.id.ljzc);
        waitText(tip);
    }

    /** 5001 already loaded, the station's returned parcel already taken: the driver is at station 3001. */
    void onTheWay() {
        // Sorting states seen in these tests: "1" waiting, "2" loaded, "3" dropped.
        record("driverSortings", "id", "5001").addProperty("state", "2");
        record("driverAbnormal", "id", "7001").addProperty("state", "1");
        at(POST_3001);
        loginAs(DRIVER);
    }

    @Test
    public void loadsAtTheStoreAndDropsAtTheStationWithASignatureWhileTheTrackRuns() throws Exception {
        loginAs(DRIVER);
        openPhotoDialog(1, 3, "距离仓库800米内，为正常接单");
        addPhoto();
        tap(R.id.tv_sure);
        host.waitForScreen(HomeDriverActivity.class, 3000);
        assertEquals("装车成功！", host.toast());
        assertEquals("2", recordValue("driverSortings", "id", "5001", "state"));
        // The track is expected to start after the load; up to eight seconds are allowed for the
        // first point.
        assertTrue(host.waitFor(() -> trackPoints() > 0, 8000));

        at(POST_3001);
        // The pause after moving gives the new position time to be picked up before the drop
        // dialog checks the distance.
        host.idle(2500);
        openPhotoDialog(2, 3, "距离驿站800米内，为正常投放");
        addPhoto();
        tap(R.id.tv_sure);
        // The drop goes through the pre-drop dialog listing JD5001, then the sales confirmation
        // with SF1001, then the signature screen.
        assertTrue(host.waitFor(() -> host.dialog() instanceof TheBeforeBlackDialog, 3000));
        assertTrue(host.screenText().contains("JD5001"));
        host.click(R.id.tv_submit);
        host.waitForScreen(ConfirmSalesOrdeActivity.class, 3000);
        waitText("SF1001");
        host.click(R.id.tv_sure);
        host.waitForScreen(ConfirmSignActivity.class, 3000);
        sign();
        host.click(R.id.tv_sure);
        // The prompt about three send-parcels to bring back is dismissed with cancel, and the run
        // still ends on home with the drop recorded.
        waitText("此驿站有3个寄件包裹需要带回仓库");
        host.click(R.id.cancel);
        host.waitForScreen(HomeDriverActivity.class, 3000);
        assertEquals("投放成功！", host.toast());
        assertEquals("3", recordValue("driverSortings", "id", "5001", "state"));
        assertFalse(recordValue("driverSortings", "id", "5001", "signImg").isEmpty());
        // The abnormal record stays at "1", so cancelling the take-back prompt leaves it
        // unchanged.
        assertEquals("1", recordValue("driverAbnormal", "id", "7001", "state"));
        host.idle(1500);
        // n is read after a 1.5 s pause; if the track were still running, the five seconds that
        // follow would add points.
        int n = trackPoints();
        host.idle(5000);
        assertEquals("the run is over: the track stops gathering", n, trackPoints());
    }

    @Test
    public void aParcelTheWarehouseSortsRidesWithTheDriverIsDroppedOnlyWhenSignedAndAwaitsCheckInAtTheStation() throws Exception {
        // The warehouse side picks the first of two stations, scans one code and submits it, and
        // the server must attach that parcel to sorting 5001.
        open(WAREHOUSE, R.id.home_rkfj, post.cn.zoomshare.warehouse.WarehouseSortingActivity.class);
        host.click(R.id.et_kdgs);
        host.waitForScreen(post.cn.zoomshare.contacts.ContactsPostActivity.class, 3000);
        android.widget.ListView stations = host.view(R.id.list_contacts);
        assertTrue(host.waitFor(() -> stations.getCount() == 2, 3000));
        clickRow(R.id.list_contacts, 0);
        host.waitForScreen(post.cn.zoomshare.warehouse.WarehouseSortingActivity.class, 3000);
        // queueCodes feeds the camera scanner one code, which must become the single list row.
        cn.bingoogolapple.qrcode.core.QRCodeView.queueCodes("ZT1000000001");
        assertTrue(host.waitFor(() -> ((android.widget.ListView) host.view(R.id.list_fj)).getAdapter().getCount() == 1, 3000));
        host.click(R.id.tx_fj);
        host.click(R.id.submit);
        waitToast("分拣成功1件");
        assertEquals("5001", recordValue("driverParcels", "numbers", "ZT1000000001", "sortingId"));

        host.close();
        // A new host replaces the warehouse session so the driver logs in separately against the
        // same server data.
        host = new standin.Host(false);
        onTheWay();
        // The drop now counts 4 parcels instead of 3 because of the parcel scanned above.
        openPhotoDialog(2, 4, "为正常投放");
        addPhoto();
        tap(R.id.tv_sure);
        host.waitForScreen(ConfirmSalesOrdeActivity.class, 3000);
        host.click(R.id.tv_sure);
        host.waitForScreen(ConfirmSignActivity.class, 3000);
        // Calls are cleared so the check below sees only what the unsigned tap sent.
        server.calls.clear();
        host.click(R.id.tv_sure);
        assertEquals("请进行签字确认", host.toast());
        assertTrue("nothing is sent unsigned", server.calls.isEmpty());
        sign();
        host.click(R.id.tv_sure);
        assertTrue(host.waitFor(() -> "3".equals(recordValue("driverSortings", "id", "5001", "state")), 3000));
        // All four parcels of the dropped sorting, the added one included, end waiting for
        // check-in at station 3001.
        for (String n : new String[]{"ZT1000000001", "SF1001", "ZT2001", "SF1002"}) {
            assertEquals("await", recordValue("parcels", "numbers", n, "status"));
            assertEquals("3001", recordValue("parcels", "numbers", n, "postId"));
        }
        assertEquals("张三", recordValue("parcels", "numbers", "ZT1000000001", "linker"));
    }

    @Test
    public void oneKeyLoadTakesEveryWaitingSortingAndAnEmptyTabLoadsNothing() throws Exception {
        loginAs(DRIVER);
        waitText("共2个驿站");
        // The home tab lists two stations, and tv_sure loads both waiting sortings behind a single
        // photo.
        allowCameraAndTapAgain(R.id.tv_sure);
        waitText("为正常接单");
        addPhoto();
        tap(R.id.tv_sure);
        waitText("共0个驿站");
        assertEquals("2", recordValue("driverSortings", "id", "5001", "state"));
        assertEquals("2", recordValue("driverSortings", "id", "5002", "state"));
        server.calls.clear();
        // With no sortings waiting, the same button must open no dialog and send no request.
        host.click(R.id.tv_sure);
        host.idle(500);
        assertTrue(host.dialog() == null && server.calls.isEmpty());
    }

    @Test
    public void farFromTheStoreTheLoadNeedsARemark() throws Exception {
        // Logging in while at the station puts the driver far from the warehouse, so the load is
        // flagged abnormal and needs a remark.
        at(POST_3001);
        loginAs(DRIVER);
        openPhotoDialog(1, 3, "距离仓库800米外，为异常接单");
        addPhoto();
        tap(R.id.tv_sure);
        assertEquals("请填写备注", host.toast());
        // The refused attempt leaves the sorting waiting at "1".
        assertEquals("1", recordValue("driverSortings", "id", "5001", "state"));
        ((android.widget.EditText) find(R.id.et_remark)).setText("仓库门口堵车，在路口装车");
        tap(R.id.tv_sure);
        host.waitForScreen(HomeDriverActivity.class, 3000);
        assertEquals("仓库门口堵车，在路口装车", recordValue("driverSortings", "id", "5001", "loadRemarks"));
    }

    @Test
    public void theServerRefusesADropWithoutTheSignatureTheStationAsksFor() throws Exception {
        record("driverPaths", "postId", "3001").addProperty("driverSignature", 1);
        onTheWay();
        openPhotoDialog(2, 3, "为正常投放");
        // The flag changes between opening the dialog and confirming, so the server's check
        // decides, and its refusal must leave the sorting loaded at "2".
        record("driverPaths", "postId", "3001").addProperty("driverSignature", 0);
        addPhoto();
        tap(R.id.tv_sure);
        waitToast("该驿站需签字确认");
        assertEquals("2", recordValue("driverSortings", "id", "5001", "state"));
    }

    @Test
    public void aDriverWhoRefusesLocationIsToldTheRunNeedsIt() {
        // With location refused, the run shows the notice and never requests the service info.
        host.allowPermissions = false;
        loginAs(DRIVER);
        assertTrue(host.waitFor(() -> host.screenText().contains("您未授权位置，暂无法使用该功能"), 3000));
        assertFalse(server.calls.contains("/api/driverTrack/getServiceInfo"));
    }

    @Test
    public void droppedSortingsShowWhatTheStationHasCheckedIn() {
        loginAs(DRIVER);
        waitText("FJ240002");
        // ytf switches to dropped sortings, where FJ230099 is the one opened.
        host.click(R.id.ytf);
        waitText("FJ230099");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(HomeOrderThrowInDetailsActivity.class, 3000);
        // One of its two parcels is checked in; the not-in-storage filter then hides SF0901 and
        // keeps ZT0902.
        assertTrue(host.waitFor(() -> host.screenText().contains("共2件  已入库1件") && host.screenText().contains("SF0901"), 3000));
        host.click(R.id.tv_no_storage);
        assertTrue(host.waitFor(() -> host.screenText().contains("ZT0902") && !host.screenText().contains("SF0901"), 3000));
        host.click(R.id.dzdh);
        assertEquals(31.19, com.amap.api.navi.AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate().latitude, 1e-6);
        clickRow(R.id.order_list, 0);
        host.waitForScreen(TheWaybillDetailsActivity.class, 3000);
        waitText("这个包裹还没有入库哦");
    }

    @Test
    public void theRouteButtonShowsTheStationsOfTheRunAndTheStationCanBeCalibrated() {
        onTheWay();
        waitText("FJ240002");
        host.click(R.id.psz);
        waitText("FJ240001");
        host.click(R.id.lxgh);
        host.waitForScreen(post.cn.zoomshare.zoomsharepost.WebViewActivity.class, 3000);
        // The route URL carries longitude,latitude pairs joined by "&"; the second pair matches
        // the station latitude that the navigation check below expects.
        assertTrue(((android.webkit.WebView) host.view(R.id.webView)).getUrl().endsWith("/static/files/Waypoint.html?gps=121.5000,31.2200&121.4737,31.2304"));
        host.click(R.id.img_back);
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(HomeOrderDetailsActivity.class, 3000);
        host.click(R.id.dzdh);
        assertEquals(31.2304, com.amap.api.navi.AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate().latitude, 1e-6);
        host.click(R.id.tv_right_title);
        host.waitForScreen(StoresDetailsActivity.class, 3000);
        waitText("未校准");
        // The located position feeds the map picker, and the address confirmed there is what the
        // station record stores as its standard address.
        com.amap.api.location.AMapLocationClient.setStubLocation(31.2306, 121.4739, "上海市黄浦区人民大道100号");
        host.click(R.id.tv_submit);
        host.waitForScreen(post.cn.zoomshare.gps.MapForChoosing2.class, 3000);
        waitText("人民大道100号");
        host.click(R.id.tv_sure);
        waitText("已校准，等待审核");
        assertEquals("上海市上海市黄浦区人民大道100号", recordValue("driverPostStandards", "postId", "3001", "standardAddress"));
    }
}
