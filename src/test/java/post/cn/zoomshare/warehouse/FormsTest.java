/*
 * Marks fixture records as worked today by overwriting their fields, then opens the reports tab
 * and reads its counters. From there it drills through the summary screens into the per-record
 * lists and back with back. The second test adds only a clock-in and checks that the counters stay
 * at zero while the work time counts the minutes since that clock-in. Both tests rely on every
 * timestamp falling on the current date.
 */
package post.cn.zoomshare.warehouse;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInServer.obj;

/** The reports: inbound, sorting and send summaries and their records, computed from the day's work. */
public class FormsTest extends WarehouseTestBase {

    private ListView list() {
        return host.view(R.id.shop_list);
    }

    /**
     * Taps the row at that position and waits for the screen it should open.
     */
    private void open(int position, Class<? extends android.app.Activity> screen) {
        clickRow(R.id.shop_list, position);
        host.waitForScreen(screen, 3000);
    }

    /**
     * Reads kv as key, value pairs, so ("status", "1", "people", "x") sets two properties; an odd
     * count fails on the missing value.
     */
    private void set(JsonObject o, String... kv) {
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
    }

    @Test
    public void theReportsCountTodaysWorkAndListItsRecords() {
        // A time of 10:00 today places every edited record inside today's report.
        String now = LocalDate.now() + " 10:00:00";
        set(record("whParcels", "id", "p1"), "status", "1", "peopletime", now, "people", "李仓管");
        set(record("whParcels", "id", "p2"), "status", "2", "peopletime", now, "people", "李仓管", "sortTime", now, "sorter", "李仓管");
        set(record("whSends", "sendId", "S24050600001"), "godownStatus", "2", "putInTime", now, "putInUser", "李仓管");
        open(WAREHOUSE, R.id.btnTab_forms, FormsActivity.class);
        // The inbound count is 2 because both parcels now carry today's peopletime; answered makes
        // sure every request has returned before the other counters are read.
        assertTrue(host.waitFor(() -> "2".equals(text(R.id.rksl)) && host.answered(), 5000));
        assertEquals("1 1 1 1", text(R.id.kdgs) + " " + text(R.id.fjsl) + " " + text(R.id.yz) + " " + text(R.id.jjsl));
        assertEquals("1 1", text(R.id.tv_sortNumber) + " " + text(R.id.tv_sendCount));
        host.click(R.id.rk_mx);
        host.waitForScreen(FormsDetailActivity.class, 3000);
        open(0, FormsDetailRecordActivity.class);
        // The first summary row lists both inbound parcels.
        assertTrue(host.waitFor(() -> list().getCount() == 2, 5000));
        assertEquals("中通快递 2", text(R.id.title1_vlue) + " " + text(R.id.title2_vlue));
        back();
        back();
        host.click(R.id.fj_mx);
        host.waitForScreen(FormsDetailActivity.class, 3000);
        waitText("和平路驿站");
        open(0, FormsDetailRecordActivity.class);
        // The sorting drill-down names the sort code of the parcel it holds.
        waitText(R.id.title1_vlue, "A02");
        assertTrue(host.screenText().contains("ZT1000000002"));
        back();
        back();
        host.click(R.id.jj_mx);
        host.waitForScreen(FormsDetailMailActivity.class, 3000);
        open(0, FormsDetailRecordMailActivity.class);
        waitText("ZT7000000001");
        assertEquals("中通快递", text(R.id.title1_vlue));
    }

    @Test
    public void aDayWithoutWorkCountsNothingButTheTimeSinceClockIn() {
        // Only today's clock-ins count, so shortly after midnight the clock-in is at 00:00.
        LocalDateTime now = LocalDateTime.now(), clockIn = now.minusMinutes(125);
        // If going back 125 minutes crosses midnight, the clock-in is moved to 00:00 today; for
        // example at 01:00 it becomes 00:00, which gives 60 minutes.
        if (clockIn.toLocalDate().isBefore(now.toLocalDate())) clockIn = now.toLocalDate().atStartOfDay();
        long minutes = Duration.between(clockIn, now).toMinutes();
        server.state.table("clocks").add(obj("userId", "2004", "clockType", "0", "clockPlace", "仓库", "clockImg", "/x.jpg", "clockTime", clockIn.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        open(SORTER, R.id.btnTab_forms, FormsActivity.class);
        // The work time is shown as hours and minutes, so 125 minutes reads "2小时5分".
        waitText(R.id.tv_workTime, minutes / 60 + "小时" + minutes % 60 + "分");
        assertEquals("0 0 0", text(R.id.rksl) + " " + text(R.id.fjsl) + " " + text(R.id.jjsl));
        host.click(R.id.rk_mx);
        host.waitForScreen(FormsDetailActivity.class, 3000);
        waitText("暂无数据");
        // With no records, the detail screen shows its no-data text and an empty list.
        assertEquals(0, list().getCount());
    }
}
