/*
 * Adds a parcel handed out today and a send order taken today, logs in as the shop, and checks the
 * finance and report screens against the server's figures. These are the weekly and daily profit
 * totals, the chart's points for a week and for a quarter, the breakdown per courier, the freight
 * templates and the SMS top-up list. Screens are opened with start, without navigating there from
 * home.
 */
package post.cn.zoomshare.shop;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInServer.obj;

/** The finance screens, the report and the SMS top-up records, which only the host starts. */
@Config(qualifiers = "w360dp-h1400dp")
public class FinanceReportTest extends HostOnlyTest {
    /**
     * Built from the current date with a fixed clock time, so the records fall in today's, this
     * week's and this quarter's ranges whatever day the test runs.
     */
    private final String today = LocalDate.now() + " 10:00:00";

    /** Today a parcel was handed out (its courier's fee 0.50 earned) and a send order taken at 14.00 that costs 11.00. */
    @Before
    public void todaysParcels() {
        // With status out and both times today, this parcel counts as checked in today and as
        // handed out today.
        server.state.table("parcels").add(obj("id", "P90", "postId", "3001", "numbers", "75900000090", "pname", "中通快递", "linker", "陈九十",
                "telphone", "13900000090", "status", "out", "takecode", "2-1-005", "peopletime", LocalDate.now() + " 09:00:00", "postOutTime", today));
        // The copy keeps every other field of SD901 and leaves the original record untouched.
        JsonObject order = record("sendOrders", "sendId", "SD901").deepCopy();
        // Each pair overwrites one field; toJsonTree keeps the costs as JSON numbers, not strings.
        for (Object[] kv : new Object[][]{{"sendId", "SD950"}, {"waybillNo", "SF9000000002"}, {"expressId", "e2"}, {"expressName", "顺丰速运"},
                {"createTime", today}, {"actualCosts", 14}, {"costPrice", 11}}) order.add((String) kv[0], StandInServer.GSON.toJsonTree(kv[1]));
        server.state.table("sendOrders").add(order);
    }

    @Test
    public void financeTotalsTheWeekAndFindsAParcelsProfit() {
        loginAs(SHOP);
        FinanceShopActivity finance = start(FinanceShopActivity.class);
        // The week's parcels: the seed's 顺丰 one two days ago (1.00) and today's (0.50).
        waitText(R.id.sj_lr, "￥1.50");
        // ￥3.00 equals today's order's actualCosts 14 minus costPrice 11.
        assertEquals("￥3.00", text(R.id.jj_lr));
        LineChart chart = finance.findViewById(R.id.lineChart);
        List<Entry> week = ((LineDataSet) chart.getData().getDataSets().get(0)).getValues();
        // The week has one point per day, and the last one is today.
        assertEquals(7, week.size());
        // Today's point is the parcel's 0.50 plus the send order's 3.00, which is 3.5.
        assertEquals(3.5f, week.get(6).getY(), 0.001f);
        host.click(R.id.linesdetails);
        host.waitForScreen(ProfitsForDetailsActivity.class, 3000);
        waitText("75900000090");
        host.click(R.id.seek);
        host.waitForScreen(ProfitsForSeekDetailsActivity.class, 3000);
        host.type(R.id.nr, "2-1-005");
        // Searching by the parcel's takecode 2-1-005 finds the same waybill.
        waitText("75900000090");
    }

    @Test
    public void reportShowsTodaysFiguresAndProfitPerCourier() {
        // An abnormal record created today by user 2001, with an empty postId, which the anomaly
        // count below expects to find.
        server.state.table("postAbnormals").add(obj("id", "A9", "postId", "", "createId", "2001", "postarrTime", today, "state", 0));
        record("storeSettings", "postId", "3001").addProperty("retentionDays", 7);
        loginAs(SHOP);
        start(ReportFormActivity.class);
        host.click(R.id.ll_today);
        // The receive profit of 0.50 is today's handed-out parcel's fee.
        waitText(R.id.tv_receive_profit, "0.50");
        assertEquals("3.00", text(R.id.tv_send_profit));
        // Checked in today: the seed's P5 and P10, still in stock, and today's parcel, handed out.
        assertEquals("3", text(R.id.tv_down_income));
        assertEquals("2", text(R.id.tv_in_warehouse));
        assertEquals("1", text(R.id.tv_out_warehouse));
        host.click(R.id.ll_arrow);
        assertEquals("1", text(R.id.tv_anomaly_num));
        // The station keeps parcels 7 days: the one in stock for 5 is not retained.
        assertEquals("0", text(R.id.tv_retention_num));
        // The list below starts with today's date and the courier of today's parcel.
        waitText(LocalDate.now().toString());
        waitText("中通快递");
        // The tip switches the list to the send side, whose courier is today's order's.
        host.click(R.id.tv_send_profit_tip);
        waitText("顺丰速运");
    }

    @Test
    public void aQuarterShowsItsThreeMonths() {
        loginAs(SHOP);
        FinanceShopActivity finance = start(FinanceShopActivity.class);
        host.click(R.id.linescreen);
        // The quarter option's label is checked before it is chosen.
        assertEquals("第一季度", text(R.id.three));
        host.click(R.id.three);
        waitText(R.id.linesdate, "第一季度");
        LineChart chart = finance.findViewById(R.id.lineChart);
        // A quarter plots one point per month, so the chart has 3 entries.
        assertTrue(host.waitFor(() -> ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().size() == 3, 3000));
    }

    @Test
    public void theFreightTabListsTheStationsCouriersAndOpensATemplate() {
        loginAs(SHOP);
        start(FinanceShopActivity.class);
        host.click(R.id.yf_ll);
        waitText("顺丰速运");
        clickRow(R.id.freight_list, 0);
        host.waitForScreen(TemplateDetailsActivity.class, 3000);
        assertEquals("中通快递", text(R.id.tv_company_name));
        waitText(R.id.tv_nonsupport, "西藏自治区,新疆维吾尔自治区");
        // The template's mail list has 2 rows.
        assertEquals(2, ((android.widget.ListView) host.view(R.id.mail_list)).getCount());
    }

    @Test
    public void aWeekOfTheReportOpensOnlyDaysWithProfit() {
        loginAs(SHOP);
        start(ReportFormActivity.class);
        host.click(R.id.ll_day_7);
        ExpandableListView days = host.view(R.id.exListView);
        // The 7-day range gives one group per day.
        assertTrue(host.waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 7, 3000));
        // Row 2 has no profit, so it only raises a toast, while row 1 opens its couriers.
        clickRow(R.id.exListView, 2);
        waitToast("该时间暂无数据");
        clickRow(R.id.exListView, 1);
        waitText("中通快递");
    }

    @Test
    public void aReportWithNoDaysNoLongerShowsTheDaysBefore() {
        loginAs(SHOP);
        start(ReportFormActivity.class);
        host.click(R.id.ll_day_7);
        // The oldest day is seen first, so its absence later shows that the empty answer replaced
        // the list.
        waitText(LocalDate.now().minusDays(6).toString());
        // The server answers the send profit with success and no list of days.
        whileAnswering("/api/postApp/selectNextPartAll", r -> obj("list", null), () -> {
            host.click(R.id.tv_send_profit_tip);
            assertTrue(host.waitFor(host::answered, 3000));
            // The short idle lets the screen apply the answer before the check below.
            host.idle(300);
        });
        assertFalse(host.screenText().contains(LocalDate.now().minusDays(6).toString()));
    }

    @Test
    public void smsTopUpDetailListsTheStationsPurchasesNewestFirst() {
        // Of these four bills only two belong on screen: user 2001's purchases (type 1). Type 3 is
        // spending and user 2003 is another account.
        server.state.table("smsBills").add(bill("2001", "1", "2024-05-01 08:00:00", "1000"));
        server.state.table("smsBills").add(bill("2001", "1", today, "2000"));
        server.state.table("smsBills").add(bill("2001", "3", today, "5000"));
        server.state.table("smsBills").add(bill("2003", "1", today, "3000"));
        loginAs(SHOP);
        start(SMSTopUpDetailActivity.class);
        waitText("2000条");
        String screen = host.screenText();
        // If 1000条 were missing, indexOf would return -1 and this check would fail, so it also
        // proves the older bill is shown.
        assertTrue(screen.indexOf("2000条") < screen.indexOf("1000条"));
        assertFalse(screen.contains("3000条") || screen.contains("5000条"));
    }

    /** An SMS bill of the user: bought (type 1) or spent. */
    private static JsonObject bill(String user, String type, String time, String number) {
        // billNumber is the amount the screen shows with 条 appended; the other fields are the same
        // for every bill.
        return obj("userId", user, "billType", type, "billMoney", "100.00", "billTime", time, "accountType", "钱包", "billNumber", number,
                "billAccount", "钱包支付", "waybillNumber", "");
    }
}
