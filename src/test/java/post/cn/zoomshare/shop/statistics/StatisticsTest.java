package post.cn.zoomshare.shop.statistics;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import post.cn.zoomshare.shop.me.MeTestBase;
import post.cn.zoomshare.zoomsharepost.R;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S22: income statistics from the parcels handed out and the send orders, with rankings and charts. */
public class StatisticsTest extends MeTestBase {
    private final LocalDate today = LocalDate.now();

    private void parcel(LocalDate day, String time, String express, String number, String earnings) {
        server.state.table("parcels").add(StandInServer.obj("id", number, "postId", "3001", "numbers", number, "pname", express,
                "postOutTime", day + " " + time, "earnings", earnings, "pictureUrl", ""));
    }

    private void sendOrder(String time, String express, String type, String income) {
        server.state.table("sendOrders").add(StandInServer.obj("sendId", server.state.newId(), "postId", "3001", "waybillNo", "SF" + time.replace(":", ""),
                "senderName", "李四", "senderPhone", "13911112222", "toSendDate", today + " " + time, "sendIncome", income, "sendType", type, "expressName", express));
    }

    private void openStatistics() {
        loginAs(SHOP);
        host.click(R.id.btnTab_forms);
        host.waitForScreen(HomeStatisticsActivity.class, 3000);
    }

    private List<Entry> line(int chart, int set) {
        LineChart c = host.view(chart);
        return ((LineDataSet) c.getData().getDataSets().get(set)).getValues();
    }

    @Test
    public void showsTodaysIncomeRankingAndChartsThenTheRankingDetail() {
        parcel(today, "09:15:00", "中通快递", "ZT001", "1.50");
        parcel(today, "14:30:00", "韵达快递", "YD002", "2.00");
        parcel(today, "14:50:00", "中通快递", "ZT003", "1.00");
        parcel(today.minusDays(1), "10:00:00", "圆通快递", "YT004", "3.00");
        sendOrder("10:00:00", "顺丰速运", "0", "8.00");
        sendOrder("11:00:00", "中通快递", "1", "5.50");
        openStatistics();
        waitText("派件收入\n4.50元");
        assertTrue(host.screenText().contains("中通快递\n2.50元\n韵达快递\n2.00元"));
        assertEquals(24, line(R.id.lineChart, 0).size());
        assertEquals(3.0f, line(R.id.lineChart, 0).get(14).getY(), 0.001);
        assertEquals(3.0f, line(R.id.lineChart, 1).get(10).getY(), 0.001);
        host.click(R.id.ll_send);
        waitText("寄件收入\n13.50元");
        assertTrue(host.screenText().contains("顺丰速运\n8.00元\n中通快递\n5.50元"));
        PieChart pie = host.view(R.id.pieChart_send);
        assertEquals(2, pie.getData().getDataSets().get(0).getValues().size());
        host.click(R.id.ll_received);
        host.click(R.id.tv_check_layout1_ranking);
        host.waitForScreen(RankListActivity.class, 3000);
        waitText("共3单\n4.50元\n中通快递\n2.50\n55.56%");
        RecyclerView rows = host.view(R.id.recycleView);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.waitForScreen(RankDetailActivity.class, 3000);
        waitText("ZT001");
        assertTrue(host.screenText().contains("ZT003"));
        assertFalse(host.screenText().contains("YD002"));
    }

    @Test
    public void thePreviousDayShowsItsOwnIncome() {
        parcel(today, "09:15:00", "中通快递", "ZT001", "1.50");
        parcel(today.minusDays(1), "10:00:00", "圆通快递", "YT004", "3.00");
        openStatistics();
        waitText("派件收入\n1.50元");
        host.click(R.id.ll_date_left);
        waitText(today.minusDays(1).toString().replace('-', '/'));
        waitText("派件收入\n3.00元");
        assertTrue(host.screenText().contains("圆通快递\n3.00元"));
    }

    @Test
    public void theMonthViewAddsUpTheDaysOfTheMonth() {
        parcel(today, "09:15:00", "中通快递", "ZT001", "1.50");
        parcel(today.withDayOfMonth(1), "08:00:00", "中通快递", "ZT005", "2.50");
        parcel(today.minusMonths(1), "10:00:00", "圆通快递", "YT004", "3.00");
        openStatistics();
        host.click(R.id.tv_month);
        waitText("本月");
        waitText("派件收入\n4.00元");
        assertEquals(today.lengthOfMonth(), line(R.id.lineChart, 0).size());
        assertEquals(3.0f, line(R.id.lineChart, 1).get(today.minusMonths(1).getDayOfMonth() - 1).getY(), 0.001);
    }

    @Test
    public void aDayWithoutIncomeShowsNoRanking() {
        openStatistics();
        waitText("派件收入\n0.00元");
        assertTrue(host.view(R.id.tv_received_ranking_no).isShown());
        assertEquals(24, line(R.id.lineChart, 0).size());
    }
}
