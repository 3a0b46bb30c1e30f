/*
 * Seeds delivered parcels and send orders on the test server, then checks the totals, company
 * rankings and charts on the income statistics screen. Parcel income counts handed-out parcels by
 * their hand-out time, at a fee per courier company. Send income is the charged amount minus the
 * cost price, taken from orders that are not filtered out by status. Every date is computed from
 * the today field, so the expected values do not depend on the day the tests run.
 */
package post.cn.zoomshare.shop.statistics;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import post.cn.zoomshare.shop.me.MeTestBase;
import post.cn.zoomshare.zoomsharepost.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Income statistics from the parcels handed out (the courier's fee each) and the send orders taken, with rankings and charts. */
public class StatisticsTest extends MeTestBase {
    /**
     * Captured once per test instance, so every seeded row and expected label uses the same date
     * even if the run crosses midnight.
     */
    private final LocalDate today = LocalDate.now();

    /**
     * Adds a parcel for post 3001 that has already been handed out. Its postOutTime of day plus
     * time decides which day, hour and month it counts toward.
     */
    private void parcel(LocalDate day, String time, String express, String number) {
        server.state.table("parcels").add(StandInServer.obj("id", number, "postId", "3001", "numbers", number, "pname", express,
                "status", "out", "postOutTime", day + " " + time, "pictureUrl", ""));
    }

    /**
     * The waybill number comes from the time with its colons removed, so "10:00:00" gives
     * "SF100000". Each order's income is charged minus cost; for example 20 and 12 give 8.00.
     */
    private JsonObject sendOrder(String time, String express, String type, double charged, double cost) {
        JsonObject o = StandInServer.obj("sendId", server.state.newId(), "userId", "2001", "postId", "3001", "waybillNo", "SF" + time.replace(":", ""),
                "senderName", "李四", "senderPhone", "13911112222", "sendStatus", "2", "createTime", today + " " + time, "sendType", type,
                "expressName", express, "actualCosts", charged, "costPrice", cost);
        server.state.table("sendOrders").add(o);
        return o;
    }

    private void openStatistics() {
        open(SHOP, R.id.btnTab_forms, HomeStatisticsActivity.class);
    }

    /**
     * Returns the points of one data set of a line chart. Set 0 holds the shown period, and set 1
     * holds the period before it, as the yesterday and last-month checks below show.
     */
    private List<Entry> line(int chart, int set) {
        LineChart c = host.view(chart);
        return ((LineDataSet) c.getData().getDataSets().get(set)).getValues();
    }

    @Test
    public void showsTodaysIncomeRankingAndChartsThenTheRankingDetail() {
        parcel(today, "09:15:00", "中通快递", "ZT001");
        parcel(today, "14:30:00", "韵达快递", "YD002");
        parcel(today, "14:50:00", "中通快递", "ZT003");
        parcel(today.minusDays(1), "10:00:00", "圆通速递", "YT004");
        sendOrder("10:00:00", "顺丰速运", "0", 20, 12);
        sendOrder("11:00:00", "中通快递", "1", 12.5, 7);
        // Status "3" keeps this order out of the total: 8.00 plus 5.50 gives 13.50 without its
        // 4.00.
        sendOrder("12:00:00", "中通快递", "0", 9, 5).addProperty("sendStatus", "3");
        openStatistics();
        // The three parcels from today count as two at 0.50 plus one at 0.40, which gives 1.40;
        // yesterday's parcel is excluded.
        waitText("派件收入\n1.40元");
        assertTrue(host.screenText().contains("中通快递\n1.00元\n韵达快递\n0.40元"));
        assertEquals(24, line(R.id.lineChart, 0).size());
        // There is one point per hour. Hour 14 holds 0.9 from the two parcels at 14:30 and 14:50,
        // and set 1 holds yesterday's 0.40 at hour 10.
        assertEquals(0.9f, line(R.id.lineChart, 0).get(14).getY(), 0.001);
        assertEquals(0.4f, line(R.id.lineChart, 1).get(10).getY(), 0.001);
        host.click(R.id.ll_send);
        waitText("寄件收入\n13.50元");
        assertTrue(host.screenText().contains("顺丰速运\n8.00元\n中通快递\n5.50元"));
        PieChart pie = host.view(R.id.pieChart_send);
        assertEquals(2, pie.getData().getDataSets().get(0).getValues().size());
        host.click(R.id.ll_received);
        host.click(R.id.tv_check_layout1_ranking);
        host.waitForScreen(RankListActivity.class, 3000);
        // The top company's 1.00 out of the 1.40 total gives 1.00 / 1.40 = 71.43%.
        waitText("共3单\n1.40元\n中通快递\n1.00\n71.43%");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(RankDetailActivity.class, 3000);
        // The ranking detail lists only the chosen company's parcels, so the other company's
        // parcel is absent.
        waitText("ZT001");
        assertTrue(host.screenText().contains("ZT003"));
        assertFalse(host.screenText().contains("YD002"));
    }

    @Test
    public void thePreviousDayShowsItsOwnIncome() {
        parcel(today, "09:15:00", "中通快递", "ZT001");
        parcel(today.minusDays(1), "10:00:00", "圆通速递", "YT004");
        openStatistics();
        waitText("派件收入\n0.50元");
        // Stepping back one day shows the date with slashes, and only that day's parcel is
        // counted.
        host.click(R.id.ll_date_left);
        waitText(today.minusDays(1).toString().replace('-', '/'));
        waitText("派件收入\n0.40元");
        assertTrue(host.screenText().contains("圆通速递\n0.40元"));
    }

    @Test
    public void theMonthViewAddsUpTheDaysOfTheMonth() {
        parcel(today, "09:15:00", "中通快递", "ZT001");
        parcel(today.withDayOfMonth(1), "08:00:00", "中通快递", "ZT005");
        parcel(today.minusMonths(1), "10:00:00", "圆通速递", "YT004");
        openStatistics();
        host.click(R.id.tv_month);
        waitText("本月");
        // with the seed parcel P7 (顺丰, 1.00), handed out two days ago
        waitText("派件收入\n" + (today.minusDays(2).getMonth() == today.getMonth() ? "2.00" : "1.00") + "元");
        // The month view has one point per day of the current month. Set 1 places last month's
        // parcel at its day of the month minus one.
        assertEquals(today.lengthOfMonth(), line(R.id.lineChart, 0).size());
        assertEquals(0.4f, line(R.id.lineChart, 1).get(today.minusMonths(1).getDayOfMonth() - 1).getY(), 0.001);
    }

    @Test
    public void aDayWithoutSendOrdersOpensNoCompanySummaryOfAnotherDay() {
        sendOrder("10:00:00", "顺丰速运", "0", 20, 12);
        openStatistics();
        host.click(R.id.ll_send);
        waitText("顺丰速运\n8.00元");
        host.click(R.id.ll_date_left);
        // The day before has no send orders, so the empty ranking view shows and the company list
        // refuses to open with "no data".
        assertTrue(host.waitFor(() -> host.view(R.id.tv_send_ranking_no).isShown(), 5000));
        host.click(R.id.tv_check_list_send);
        waitToast("暂无数据");
        assertTrue(host.top() instanceof HomeStatisticsActivity);
    }

    @Test
    public void aDayWithoutIncomeShowsNoRanking() {
        openStatistics();
        // Without parcels from today the income is 0.00 and the ranking is empty, but the chart
        // still has its 24 hourly points.
        waitText("派件收入\n0.00元");
        assertTrue(host.view(R.id.tv_received_ranking_no).isShown());
        assertEquals(24, line(R.id.lineChart, 0).size());
    }
}
