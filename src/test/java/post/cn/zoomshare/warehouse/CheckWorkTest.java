/*
 * Tests the sorter's clock-in screen, reached from the "my" tab once the role has loaded. photo
 * takes a picture and waits until the server has stored it in the images table, and tv_sure then
 * submits the clock-in. The location comes from AMapLocationClient's stub location, which a test
 * sets and noLocation clears after every test, so the tests cannot leak a fix into one another.
 * Other tests add clock rows straight into the server state to check the daily counter, the
 * disabled button and the gate on warehouse tasks.
 */
package post.cn.zoomshare.warehouse;

import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import java.time.LocalDate;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInServer.obj;

/** Attendance clock-in with a photo and the location, and the clock-in records. */
public class CheckWorkTest extends WarehouseTestBase {
    private static final String PLACE = "上海市浦东新区仓库路1号东门";

    /**
     * Each test that sets a location gets it cleared here, so a test that sets none runs without a
     * fix.
     */
    @After
    public void noLocation() {
        AMapLocationClient.clearStubLocation();
    }

    private CheckWorkActivity openClockIn() {
        open(SORTER, R.id.btnTab_acc, MyActivity.class);
        // Both the check-work row and the role label must be ready before the click, or the tap
        // can land before the page has loaded.
        assertTrue(host.waitFor(() -> host.view(R.id.ll_check_work).getVisibility() == View.VISIBLE && "分拣员".equals(text(R.id.tv_role)), 5000));
        host.click(R.id.ll_check_work);
        CheckWorkActivity a = host.waitForScreen(CheckWorkActivity.class, 3000);
        // The counter text appears only once the day's clock records have loaded, so the returned
        // activity is ready to use.
        assertTrue(host.waitFor(() -> text(R.id.tv_check_work_count).startsWith("今日打卡"), 5000));
        return a;
    }

    private void photo(CheckWorkActivity a) throws Exception {
        host.click(R.id.rl_take_phone);
        takePhoto(a, 1);
        // Exactly one stored image shows that the photo was uploaded; the idle then lets the
        // screen show the preview before the test confirms.
        assertTrue(host.waitFor(() -> server.state.table("images").size() == 1, 5000));
        host.idle(200);
    }

    @Test
    public void sorterClocksInWithPhotoAndLocationAndSeesTheRecord() throws Exception {
        AMapLocationClient.setStubLocation(31.22, 121.5, PLACE);
        CheckWorkActivity a = openClockIn();
        assertEquals("上班打卡", text(R.id.tv_status));
        photo(a);
        host.click(R.id.tv_sure);
        waitToast("上班打卡成功");
        JsonObject clock = record("clocks", "clockPlace", PLACE);
        // The clock time is saved as text that begins with today's ISO date (yyyy-MM-dd).
        assertTrue(clock.get("clockTime").getAsString().startsWith(LocalDate.now().toString()));
        assertTrue(clock.get("clockImg").getAsString().contains("/static/uploads/"));
        // After the morning clock-in the button switches to the clock-out label.
        waitText(R.id.tv_status, "下班打卡");
        // One of the day's two clock-ins is done and no automatic ones have happened.
        assertEquals("今日打卡1/2  自动打卡0次", text(R.id.tv_check_work_count));
        host.click(R.id.pattern);
        host.waitForScreen(CheckWorkListActivity.class, 3000);
        waitText("打卡地址：" + PLACE);
        assertTrue(host.screenText().contains("上班打卡"));
    }

    @Test
    public void withoutALocationTheClockInAsksForGps() throws Exception {
        CheckWorkActivity a = openClockIn();
        photo(a);
        host.click(R.id.tv_sure);
        // With no stub location set, the confirm is refused with the GPS toast.
        assertEquals("请开启GPS定位", host.toast());
        // The refused clock-in saves nothing, so that user's clock rows stay at two.
        assertTrue(server.state.where("clocks", "userId", "2004").size() == 2);
    }

    @Test
    public void afterBothClockInsOfTheDayTheButtonIsOff() {
        // Adds a clock-in (type 0) and a clock-out (type 1) for today; the hour is 8 plus the
        // type, giving 08:00:00 and 09:00:00.
        for (String type : new String[]{"0", "1"}) {
            server.state.table("clocks").add(obj("userId", "2004", "clockType", type, "clockPlace", PLACE, "clockImg", "/x.jpg",
                    "clockTime", LocalDate.now() + " 0" + (8 + Integer.parseInt(type)) + ":00:00"));
        }
        openClockIn();
        assertEquals("今日打卡2/2  自动打卡0次", text(R.id.tv_check_work_count));
        // With both of the day's clock-ins done, the confirm button no longer takes clicks.
        assertFalse(host.view(R.id.tv_sure).isClickable());
    }

    @Test
    public void onceClockedInTheTasksOpen() {
        server.state.table("clocks").add(obj("userId", "2004", "clockType", "0", "clockPlace", PLACE, "clockImg", "/x.jpg", "clockTime", LocalDate.now() + " 08:00:00"));
        // Because a clock-in exists for today, the put-in tile opens its own screen instead of
        // sending the sorter to clock in; open asserts which screen arrives.
        open(SORTER, R.id.home_yrk, HasBeenPutInStorageActivity.class);
    }
}
