/*
 * Starts older shop screens directly with their extras and checks them against the server's
 * tables. The screens cover answering and cancelling an abnormal parcel, the abnormal and
 * missed-send lists with date filters, search and paging, the old me page with its logout,
 * changing the phone number by SMS code, the message centre, the station search that returns its
 * choice, and the search screen for each type. search waits until the refresh spinner has stopped
 * before it counts rows.
 */
package post.cn.zoomshare.shop;

import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import post.cn.zoomshare.bean.AbnormalListBean;
import post.cn.zoomshare.bean.MissSendBean;
import post.cn.zoomshare.shop.use.InventoryPackagesDetailsActivity;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older shop screens that only the host starts: abnormal parcels, "me" page, lists and searches. */
public class OlderShopScreensTest extends HostOnlyTest {

    private JsonObject abnormal() {
        // Returns null once the record is gone, which the cancel test checks.
        return server.state.find("postAbnormals", "id", "A3001");
    }

    @Test
    public void anAbnormalParcelIsAnsweredOnlyWithACause() {
        loginAs(SHOP);
        // The extras are passed as key-value pairs: id, code and ptawayId.
        start(AbnormalPackageDetailsActivity.class, "id", "A3001", "code", "0", "ptawayId", "P3001");
        host.click(R.id.bc);
        // Saving without a cause is refused, and the record's state stays 0.
        waitToast("请选择异常原因");
        assertEquals("0", abnormal().get("state").getAsString());
        host.click(R.id.ll_zxyy);
        // The most recent popup is the cause picker that ll_zxyy just opened.
        PopupWindow causes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        causes.getContentView().findViewById(R.id.textView2).performClick();
        assertEquals("待入库运单号与实际不符", text(R.id.xzyy));
        host.click(R.id.yctp);
        host.click(R.id.takePhoto);
        // takePhoto sends an image-capture intent out of the app, which is the last one recorded.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside.get(host.outside.size() - 1).getAction());
        host.type(R.id.xxyy, "面单被撕毁");
        host.click(R.id.bc);
        waitToast("提交成功");
        assertEquals("1", abnormal().get("state").getAsString());
        assertEquals("待入库运单号与实际不符", abnormal().get("cause").getAsString());
        assertEquals("面单被撕毁", abnormal().get("detailsCause").getAsString());
        // The ycl_ll tab lists the parcel just answered.
        start(AbnormalPackageActivity.class);
        host.click(R.id.ycl_ll);
        waitText("ZT2000000001");
    }

    @Test
    public void anAbnormalParcelSearchStaysWithinTheChosenDates() {
        // A copy of W1 dated today, which makes three rows before filtering.
        JsonObject todays = server.state.find("postAbnormals", "id", "W1").deepCopy();
        todays.addProperty("id", "W2");
        todays.addProperty("numbers", "SF1200000013");
        todays.addProperty("stateTime", LocalDate.now() + " 10:00:00");
        server.state.table("postAbnormals").add(todays);
        loginAs(SHOP);
        start(AbnormalPackageActivity.class);
        ListView list = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 3, 3000));
        host.click(R.id.date);
        // Accepting the date dialog as it opens leaves only the copy dated today.
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1, 3000));
        host.click(R.id.seek);
        host.type(R.id.seek_nr, "SF");
        // The idle gives the typed search time to start, and the wait then covers its answer,
        // which must still give one row within the dates.
        host.idle(1000);
        assertTrue(host.waitFor(host::answered, 3000));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("SF1200000013", ((AbnormalListBean.DataBean.ListBean) list.getAdapter().getItem(0)).getNumbers());
    }

    @Test
    public void anAbnormalParcelPageThatFailedToLoadIsAskedForAgain() {
        JsonObject w1 = server.state.find("postAbnormals", "id", "W1");
        // Twelve copies bring the list to 14 rows, of which the first page shows 10.
        for (int i = 0; i < 12; i++) {
            JsonObject a = w1.deepCopy();
            a.addProperty("id", "W1-" + i);
            a.addProperty("numbers", "SF12000001" + (10 + i));
            server.state.table("postAbnormals").add(a);
        }
        loginAs(SHOP);
        start(AbnormalPackageActivity.class);
        ListView list = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 10, 3000));
        // The helper makes the next-page request fail once and then succeed, so the remaining 4
        // rows must arrive after the retry.
        loadMoreFailingOnceThenAgain("/api/abnormal/selectPostAll");
        assertTrue("rows " + list.getAdapter().getCount(), host.waitFor(() -> list.getAdapter().getCount() == 14, 5000));
    }

    @Test
    public void anAbnormalReportIsCancelled() {
        loginAs(SHOP);
        start(AbnormalPackageDetailsActivity.class, "id", "A3001", "code", "0", "ptawayId", "P3001");
        waitText("ZT2000000001");
        host.click(R.id.pattern);
        host.click(R.id.submit);
        waitToast("取消成功");
        // Cancelling removes the record from the server.
        assertNull(abnormal());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theOldMePageShowsTheStationItsCardAndLogsOut() {
        loginAs(SHOP);
        start(MyShopActivity.class);
        // The phone field shows the SHOP login.
        waitText(R.id.phone, SHOP);
        assertEquals("幸福里驿站", text(R.id.name));
        host.click(R.id.ewm);
        host.waitForScreen(ScanCodeBusinessCardActivity.class, 3000);
        waitText(R.id.name, "幸福里驿站");
        host.click(R.id.img_back);
        host.click(R.id.exit);
        host.click(R.id.submit);
        host.waitForScreen(LoginActivity.class, 3000);
    }

    @Test
    public void thePhoneNumberIsChangedWithAnSmsCodeThatAShortNumberDoesNotGet() {
        loginAs(SHOP);
        start(ChangeMobilePhoneNumberActivity.class);
        host.type(R.id.phone, "1380000");
        host.click(R.id.hqyzm);
        // A 7-digit number is refused before any code is requested, so the server holds no code
        // for it.
        waitToast("手机号码长度有误");
        assertNull(server.state.smsCodes.get("1380000"));
        host.type(R.id.phone, "13800000099");
        host.click(R.id.hqyzm);
        waitToast("获取验证码成功");
        // The code typed is the one the server issued for the new number.
        host.type(R.id.yzm, server.state.smsCodes.get("13800000099"));
        host.click(R.id.tj);
        // After the change the app returns to the login screen, and the account's mobile is the
        // new number.
        host.waitForScreen(LoginActivity.class, 3000);
        assertEquals("13800000099", recordValue("accounts", "userId", "2001", "mobile"));
    }

    @Test
    public void theMessageCentreListsItsMessages() {
        loginAs(SHOP);
        start(MessageCenterActivity.class);
        assertEquals("消息中心", text(R.id.title));
        // The count is read at once, without a wait.
        assertEquals(7, ((ListView) host.view(R.id.message)).getAdapter().getCount());
        waitText("桂东仓库");
        host.click(R.id.img_back);
        assertFalse(host.top() instanceof MessageCenterActivity);
    }

    @Test
    public void aStationIsFoundAndHandedBackToTheCaller() {
        loginAs(SHOP);
        // The extras give the sender's address and region the station list is based on.
        PostListActivity stations = start(PostListActivity.class, "senderAddress", "上海市黄浦区人民大道1号", "regionInfo", "上海市,上海市,黄浦区");
        waitText("和平路驿站");
        host.click(R.id.pattern);
        host.waitForScreen(PostListSeekActivity.class, 3000);
        host.type(R.id.et_search, "和平");
        ListView found = host.view(R.id.post_list);
        assertTrue(host.waitFor(() -> found.getAdapter().getCount() == 1, 5000));
        clickRow(R.id.post_list, 0);
        // Choosing in the search screen finishes the list screen with result code 1 and the chosen
        // station's id.
        assertTrue(stations.isFinishing());
        assertEquals(1, shadowOf(stations).getResultCode());
        assertEquals("3002", shadowOf(stations).getResultIntent().getStringExtra("toPostId"));
    }

    /** Types into the search screen of that type and waits until the search has ended with n rows. */
    private void search(String type, String typed, int n) {
        start(SeekActivity.class, "type", type);
        host.type(R.id.nr, typed);
        RefreshLayout spinner = host.view(R.id.swipe_container);
        // The wait below needs the spinner stopped, the adapter set and the count equal to n
        // together, so a count read during a refresh is not taken.
        assertFalse(spinner.isRefreshing());
        ListView rows = host.view(R.id.order_list);
        assertTrue(host.waitFor(() -> !spinner.isRefreshing() && rows.getAdapter() != null && rows.getCount() == n, 5000));
    }

    @Test
    public void theSearchScreenListsWhatIsTypedAndOpensARow() {
        loginAs(SHOP);
        // Type 3 matches two rows for the typed text.
        search("3", "王", 2);
        assertTrue(host.screenText().contains("13933330003"));
        assertTrue(host.screenText().contains("13944441111"));
        host.click(R.id.qx);
        assertFalse(host.top() instanceof SeekActivity);

        search("2", "孙八", 1);
        assertTrue(host.screenText().contains("77600000006"));
        search("1", "SF11", 1);
        assertTrue(host.screenText().contains("SF1100000010"));
        clickRow(R.id.order_list, 0);
        // The row opens the parcel details with the parcel's id P10 as the id extra.
        assertEquals("P10", host.waitForScreen(InventoryPackagesDetailsActivity.class, 3000).getIntent().getStringExtra("id"));
    }

    @Test
    public void missedSendsAreListedByStateAndSearchedByWaybill() {
        // Both records get state 1, so the ll_agree tab lists both of them.
        for (String id : new String[]{"k1", "k2"}) record("ptawayleaks", "ptawayleakId", id).addProperty("state", 1);
        loginAs(SHOP);
        start(MissedSendManageActivity.class);
        host.click(R.id.ll_agree);
        ListView list = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 2, 3000));
        host.click(R.id.seek);
        host.type(R.id.seek_nr, "ZT");
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1, 3000));
        // Of the two rows, only ZT7001 matches the typed ZT.
        assertEquals("ZT7001", ((MissSendBean.DataEntity.ListEntity) list.getAdapter().getItem(0)).getNumbers());
        host.click(R.id.cancel);
        // Cancelling the search brings back the title_handle bar.
        assertEquals(View.VISIBLE, host.view(R.id.title_handle).getVisibility());
    }

    @Test
    public void aWaybillSearchStaysWithinTheChosenDates() {
        // A copy of k1 with a new id and number, dated today.
        JsonObject todays = record("ptawayleaks", "ptawayleakId", "k1").deepCopy();
        todays.addProperty("ptawayleakId", "k3");
        todays.addProperty("numbers", "ZT7003");
        todays.addProperty("startTime", LocalDate.now() + " 10:00:00");
        server.state.table("ptawayleaks").add(todays);
        loginAs(SHOP);
        start(MissedSendManageActivity.class);
        ListView list = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 2, 3000));
        host.click(R.id.date);
        host.click(R.id.submit);
        // Accepting the date dialog as it opens leaves one row, the copy dated today.
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 1, 3000));
        host.click(R.id.seek);
        host.type(R.id.seek_nr, "ZT");
        host.idle(1000);
        // The search answer must keep the list within the chosen dates, so only ZT7003 remains.
        assertTrue(host.waitFor(host::answered, 3000));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ZT7003", ((MissSendBean.DataEntity.ListEntity) list.getAdapter().getItem(0)).getNumbers());
    }
}
