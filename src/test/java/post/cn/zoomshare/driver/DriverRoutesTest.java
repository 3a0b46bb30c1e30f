/*
 * Tests the route features reached from the driver's account page. The station list and line
 * navigation are checked through the parameters last handed to AmapNaviPage. The waybill route
 * query is checked through its steps and toasts. The track map is fed with points added to
 * AMapTrackClient for the driver's terminal. text flattens a LatLng list into a string, so a drawn
 * polyline can be compared exactly with the expected path.
 */
package post.cn.zoomshare.driver;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.track.AMapTrackClient;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import post.cn.zoomshare.gps.MapForChoosing;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The route's stations, navigation and the waybill route query; the vehicle track map. */
public class DriverRoutesTest extends DriverTestBase {

    void myPage() {
        open(DRIVER, R.id.btnTab_acc, MyDriverActivity.class);
    }

    @Test
    public void theRoutesStationsNavigateAndTheLineNavigationGoesToTheStoreAndHome() {
        myPage();
        host.click(R.id.rl_post_list);
        host.waitForScreen(DriverPostListOfActivity.class, 3000);
        waitText("和平路驿站");
        // Tapping the address view yzdz of the second row starts navigation to that station, whose
        // destination is then read back from getLastParams.
        clickRow(R.id.sort_list, 1, R.id.yzdz);
        AmapNaviParams nav = AmapNaviPage.getInstance().getLastParams();
        assertEquals("上海市徐汇区和平路8号", nav.getEnd().getName());
        assertEquals(31.19, nav.getEnd().getCoordinate().latitude, 1e-6);
        host.click(R.id.img_back);

        host.click(R.id.rl_line_route);
        host.waitForScreen(LineNavigationActivity.class, 3000);
        assertEquals("上海市浦东新区仓库路1号", text(R.id.ckdz));
        host.click(R.id.ll_fhck);
        assertEquals("上海市浦东新区仓库路1号", AmapNaviPage.getInstance().getLastParams().getEnd().getName());
        assertEquals(31.22, AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate().latitude, 1e-6);
        host.click(R.id.ll_ljhj);
        // With no home address set, going home shows a failure toast instead of starting
        // navigation.
        assertEquals("导航失败请重新设置地址", host.toast());
        // The location set here is what the map chooser shows. Confirming it makes it the home
        // address used by the next navigation, which the final latitude check confirms.
        com.amap.api.location.AMapLocationClient.setStubLocation(31.25, 121.45, "上海市静安区共和新路88弄");
        host.click(R.id.szdz);
        host.waitForScreen(MapForChoosing.class, 3000);
        waitText("上海市静安区共和新路88弄");
        host.click(R.id.tv_sure);
        host.waitForScreen(LineNavigationActivity.class, 3000);
        assertTrue(host.screenText().contains("上海市静安区共和新路88弄"));
        host.click(R.id.ll_ljhj);
        assertEquals(31.25, AmapNaviPage.getInstance().getLastParams().getEnd().getCoordinate().latitude, 1e-6);
    }

    @Test
    public void theRouteQueryShowsAParcelsStepsAndRefusesChinese() {
        myPage();
        host.click(R.id.ll_route);
        host.waitForScreen(DriverRouterQueryActivity.class, 3000);
        host.type(R.id.et_search, "快递");
        host.click(R.id.tv_seek);
        // A number containing Chinese is refused with a toast before any query.
        assertEquals("运单号不能填写中文", host.toast());
        host.type(R.id.et_search, "SF0901");
        host.click(R.id.tv_seek);
        waitText("已投放至【和平路驿站】");
        assertTrue(host.screenText().contains("【浦东中心仓】已分拣，等待司机装车"));
        host.type(R.id.et_search, "XX0000");
        host.click(R.id.tv_seek);
        // An unknown number answers with a no-data toast.
        waitToast("暂无数据");
    }

    @Test
    public void theTrackMapDrawsTheTerminalsHistoryAsALine() {
        myPage();
        // The terminal row appears only once the app has registered the driver's terminal from the
        // account page, so the test waits for it before reading terminalId.
        assertTrue(host.waitFor(() -> server.state.find("driverTerminals", "userId", "2003") != null, 3000));
        long tid = record("driverTerminals", "userId", "2003").get("terminalId").getAsLong(), now = System.currentTimeMillis();
        List<LatLng> path = Arrays.asList(new LatLng(31.22, 121.50), new LatLng(31.226, 121.49), new LatLng(31.2304, 121.4737));
        // Point times: i=0 at now-180000 ms, i=1 at now-120000 and i=2 at now-60000, so the
        // history is in time order and ends a minute before now.
        for (int i = 0; i < path.size(); i++) AMapTrackClient.addStubPoint(tid, path.get(i).latitude, path.get(i).longitude, now - (3 - i) * 60000L);
        host.click(R.id.ll_send_path);
        DriverTrackActivity track = host.waitForScreen(DriverTrackActivity.class, 3000);
        com.amap.api.maps.AMap map = ((TextureMapView) track.findViewById(R.id.activity_track_search_map)).getMap();
        // Matching strings mean the same points, in the same order, with the same coordinates.
        assertTrue(host.waitFor(() -> map.getPolylines().stream().anyMatch(l -> text(l.getPoints()).equals(text(path))), 3000));
        // Station 3001's marker is titled with its id in brackets, followed by its name.
        assertTrue(map.getMapScreenMarkers().stream().map(Marker::getTitle).anyMatch("(3001)幸福里驿站"::equals));
    }

    /**
     * Each point becomes "lat,lng;", so (31.22, 121.5) gives "31.22,121.5;".
     */
    static String text(List<LatLng> points) {
        StringBuilder sb = new StringBuilder();
        for (LatLng p : points) sb.append(p.latitude).append(',').append(p.longitude).append(';');
        return sb.toString();
    }
}
