package post.cn.zoomshare.shop;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.StandInServer.obj;

/** The finance screens, the report and the SMS top-up records, which only the host starts. */
@Config(qualifiers = "w360dp-h1400dp")
public class FinanceReportTest extends HostOnlyTest {
    private final String today = LocalDate.now() + " 10:00:00";

    @Before
    public void todaysParcels() {
        server.state.table("earnings").add(obj("postId", "3001", "expressName", "中通快递", "pictureUrl", "", "createTime", today,
                "outTime", "", "expressNumbers", "ZT9000000001", "earnings", "1.50", "takeCode", "2-1-005"));
        server.state.table("sendCosts").add(obj("postId", "3001", "expressName", "圆通速递", "expressLogo", "", "createTime", today,
                "waybillNo", "YT9000000002", "sendPrice", "14.00", "postProfit", "3.00"));
    }

    @Test
    public void financeTotalsTheWeekAndFindsAParcelsProfit() {
        loginAs(SHOP);
        FinanceShopActivity finance = start(FinanceShopActivity.class);
        shows(R.id.sj_lr, "￥1.50");
        assertEquals("￥3.00", text(R.id.jj_lr));
        LineChart chart = finance.findViewById(R.id.lineChart);
        List<Entry> week = ((LineDataSet) chart.getData().getDataSets().get(0)).getValues();
        assertEquals(7, week.size());
        assertEquals(4.5f, week.get(6).getY(), 0.001f);
        host.click(R.id.linesdetails);
        host.waitForScreen(ProfitsForDetailsActivity.class, 3000);
        shows("ZT9000000001");
        host.click(R.id.seek);
        host.waitForScreen(ProfitsForSeekDetailsActivity.class, 3000);
        host.type(R.id.nr, "2-1-005");
        shows("ZT9000000001");
    }

    @Test
    public void reportShowsTodaysFiguresAndProfitPerCourier() {
        server.state.table("postAbnormals").add(obj("id", "A9", "postId", "", "createId", "2001", "postarrTime", today, "state", 0));
        loginAs(SHOP);
        start(ReportFormActivity.class);
        host.click(R.id.ll_today);
        shows(R.id.tv_receive_profit, "1.50");
        assertEquals("3.00", text(R.id.tv_send_profit));
        assertEquals("1", text(R.id.tv_down_income));
        assertEquals("1", text(R.id.tv_in_warehouse));
        assertEquals("0", text(R.id.tv_out_warehouse));
        host.click(R.id.ll_arrow);
        assertEquals("1", text(R.id.tv_anomaly_num));
        shows(LocalDate.now().toString());
        shows("中通快递");
        host.click(R.id.tv_send_profit_tip);
        shows("圆通速递");
    }

    @Test
    public void aQuarterShowsItsThreeMonths() {
        loginAs(SHOP);
        FinanceShopActivity finance = start(FinanceShopActivity.class);
        host.click(R.id.linescreen);
        assertEquals("第一季度", text(R.id.three));
        host.click(R.id.three);
        shows(R.id.linesdate, "第一季度");
        LineChart chart = finance.findViewById(R.id.lineChart);
        host.waitFor(() -> ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().size() == 3, 3000);
        assertEquals(3, ((LineDataSet) chart.getData().getDataSets().get(0)).getValues().size());
    }

    @Test
    public void theFreightTabListsTheStationsCouriersAndOpensATemplate() {
        // the courier carries the id of its express template
        server.state.find("stationExpresses", "expressName", "中通快递").addProperty("id", "u1");
        loginAs(SHOP);
        start(FinanceShopActivity.class);
        host.click(R.id.yf_ll);
        shows("圆通速递");
        clickRow(R.id.freight_list, 0);
        host.waitForScreen(TemplateDetailsActivity.class, 3000);
        assertEquals("中通快递", text(R.id.tv_company_name));
        shows(R.id.tv_nonsupport, "西藏自治区,新疆维吾尔自治区");
        assertEquals(2, ((android.widget.ListView) host.view(R.id.mail_list)).getCount());
    }

    @Test
    public void aWeekOfTheReportOpensOnlyDaysWithProfit() {
        loginAs(SHOP);
        start(ReportFormActivity.class);
        host.click(R.id.ll_day_7);
        ExpandableListView days = host.view(R.id.exListView);
        host.waitFor(() -> days.getExpandableListAdapter().getGroupCount() == 7, 3000);
        days.performItemClick(null, 2, 2);
        toasts("该时间暂无数据");
        days.performItemClick(null, 1, 1);
        shows("中通快递");
    }

    @Test
    public void smsTopUpDetailListsTheStationsPurchasesNewestFirst() {
        server.state.table("smsTopUps").add(obj("postId", "3001", "createTime", today, "way", "钱包支付", "smsQuantity", "2000", "tuMoney", "100.00"));
        server.state.table("smsTopUps").add(obj("postId", "3002", "createTime", today, "way", "钱包支付", "smsQuantity", "3000", "tuMoney", "150.00"));
        loginAs(SHOP);
        start(SMSTopUpDetailActivity.class);
        shows("2000条");
        String screen = host.screenText();
        assertTrue(screen.indexOf("2000条") < screen.indexOf("1000条"));
        assertFalse(screen.contains("3000条"));
    }
}
