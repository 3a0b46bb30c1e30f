/*
 * Checks the driver's statistics, the delivery and pickup records, and the returned-package
 * screens against what the server computes from its seeded tables. Tests open a tab or the account
 * page and read view text. pickupOnDay adds a pickup dated a day away, so the counts show whether
 * that day falls inside the picked range. cancelDatePicker checks that cancelling a picker still
 * reloads the counts with the kept dates. whileAnswering replaces one endpoint's answer while its
 * block runs.
 */
package post.cn.zoomshare.driver;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Collections;

import post.cn.zoomshare.zoomsharepost.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Statistics, delivery and pickup records, returned and abnormal packages: what the server computes from the runs. */
public class DriverRecordsTest extends DriverTestBase {

    void myPage() {
        open(DRIVER, R.id.btnTab_acc, MyDriverActivity.class);
    }

    @Test
    public void statisticsCountTodaysDropsAndPickupsWithTheirDetail() {
        open(DRIVER, R.id.btnTab_forms, DriverStatisticsActivity.class);
        // The total is polled first; once it shows, the remaining counts are read without waiting.
        assertTrue(host.waitFor(() -> text(R.id.zjsl).equals("3"), 3000));
        assertEquals("2", text(R.id.pjsl));
        assertEquals("1", text(R.id.pjyzsl));
        assertEquals("1", text(R.id.qjsl));
        assertEquals("1", text(R.id.zjyzsl));
        host.click(R.id.ll_pjmx);
        host.waitForScreen(DriverStatisticsDetailsActivity.class, 3000);
        waitText("FJ230099");
        // The screen text joins the detail's title, station, sort number and count with line
        // breaks.
        assertTrue(host.screenText().contains("派件明细\n和平路驿站\nFJ230099\n2件"));
    }

    /** A pickup of the driver's, a day from today (negative: before it). */
    void pickupOnDay(int fromToday) {
        // Copies seeded pickup 9001 so the new one keeps its driver and station, changing only the
        // id and the day; the 00:30 time keeps it on that calendar day.
        JsonObject op = record("driverOperations", "operationId", "9001").deepCopy();
        op.addProperty("operationId", "9100");
        // For example, fromToday -1 gives yesterday's date followed by " 00:30:00".
        op.addProperty("createTime", LocalDate.now().plusDays(fromToday) + " 00:30:00");
        server.state.table("driverOperations").add(op);
    }

    /** The user opens a date picker of the statistics and cancels it; the counts are asked for again. */
    void cancelDatePicker(int id) {
        String path = "/api/pickup/queryChauffeurOrderCount";
        // A count of 1 shows that the first load has finished before the picker opens, so the
        // request that follows is the second call to the path.
        assertTrue(host.waitFor(() -> text(R.id.qjsl).equals("1"), 3000));
        host.click(id);
        host.click(R.id.cancel);
        // The count is taken while holding the list's lock because server.calls keeps growing as
        // requests come in. host.answered then waits until the reply has been handled.
        assertTrue(host.waitFor(() -> {
            synchronized (server.calls) {
                return Collections.frequency(server.calls, path) == 2;
            }
        }, 3000) && host.waitFor(host::answered, 3000));
    }

    @Test
    public void cancellingTheStartPickerKeepsTheEndDateThatItsLabelShows() {
        // The pickup is dated tomorrow. The end date stays today after the cancel, so tomorrow
        // falls outside the range and the count stays 1.
        pickupOnDay(1);
        open(DRIVER, R.id.btnTab_forms, DriverStatisticsActivity.class);
        cancelDatePicker(R.id.ks_time);
        assertEquals(LocalDate.now().toString(), text(R.id.xzjs_time));
        assertEquals("1", text(R.id.qjsl));
    }

    @Test
    public void cancellingTheEndPickerKeepsTheStartDateThatItsLabelShows() {
        // The pickup is dated yesterday. The start date stays today after the cancel, so yesterday
        // falls outside the range.
        pickupOnDay(-1);
        open(DRIVER, R.id.btnTab_forms, DriverStatisticsActivity.class);
        cancelDatePicker(R.id.js_time);
        assertEquals(LocalDate.now().toString(), text(R.id.xzks_time));
        assertEquals("1", text(R.id.qjsl));
    }

    @Test
    public void aPickupSearchThatTheServerAnswersWithNoListEmptiesTheShownList() {
        myPage();
        host.click(R.id.ll_send);
        host.waitForScreen(DriverDeliveryRecordActivity.class, 3000);
        host.click(R.id.tv_get);
        waitText("驿站编号：3002");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(DriverDeliveryListActivity.class, 3000);
        waitText("SF6005");
        // While searching, the pickup list endpoint answers an empty object with no list, and the
        // rows already shown must still disappear.
        whileAnswering("/api/pickup/pickupPostSendList", r -> StandInServer.obj(), () -> {
            host.type(R.id.et_search, "SF7");
            assertTrue(host.waitFor(() -> !host.screenText().contains("SF6005"), 3000));
        });
    }

    @Test
    public void deliveryRecordsListTheDropsAndTheirParcelsAndPickupsPerStationWithTheirPhotos() {
        myPage();
        host.click(R.id.ll_send);
        host.waitForScreen(DriverDeliveryRecordActivity.class, 3000);
        waitText("分拣单号：FJ230099");
        assertTrue(host.screenText().contains("1/2个"));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(DriverDeliveryListActivity.class, 3000);
        waitText("ZT0902");
        assertTrue(host.screenText().contains("SF0901"));
        host.click(R.id.img_back);
        host.click(R.id.tv_get);
        waitText("驿站编号：3002");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(DriverDeliveryListActivity.class, 3000);
        assertTrue(host.waitFor(() -> host.screenText().contains("取件记录") && host.screenText().contains("SF6005"), 3000));
        host.click(R.id.img_back);
        // A third id makes clickRow tap that child view of the row, here tv_info, instead of the
        // row itself.
        clickRow(R.id.recycleView, 0, R.id.tv_info);
        host.waitForScreen(DriverPutInfoGetActivity.class, 3000);
        waitText(java.time.LocalDate.now() + " 00:30:00");
        clickRow(R.id.recycleView_receive, 0, R.id.tv_relevance);
        // The relevance action opens a dialog that lists the linked parcel.
        assertTrue(host.waitFor(() -> host.dialog() != null && host.screenText().contains("SF6005"), 3000));
    }

    @Test
    public void returnedPackagesListWhatWaitsAtTheStationsAndWhatWasTakenBack() {
        myPage();
        host.click(R.id.ll_return_package);
        host.waitForScreen(DriverAbnormalPackageActivity.class, 3000);
        waitText("JD5001");
        // The default tab lists only packages still waiting at stations, so JD5002 shows only
        // after switching to the ycl tab.
        assertFalse(host.screenText().contains("JD5002"));
        clickRow(R.id.sort_list, 0);
        host.waitForScreen(TheAbnormalDetailsActivity.class, 3000);
        assertTrue(host.waitFor(() -> host.screenText().contains("幸福里驿站") && host.screenText().contains("浦东中心仓"), 3000));
        host.click(R.id.img_back);
        host.click(R.id.ycl);
        assertTrue(host.waitFor(() -> host.screenText().contains("JD5002") && !host.screenText().contains("JD5001"), 3000));
        // The return time is today's date with the seeded time of day.
        assertTrue(host.screenText().contains("退回时间：" + java.time.LocalDate.now() + " 00:15:00"));
        host.type(R.id.seek_nr, "JD9");
        // The search "JD9" matches neither shown number, so the list filters down to nothing.
        assertTrue(host.waitFor(() -> !host.screenText().contains("JD5002"), 3000));
    }
}
