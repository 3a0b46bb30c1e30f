/*
 * Covers the in-stock parcel list and the screens it opens: SMS reminders, the parcel detail,
 * recipient edits, hand-out, rejection with a photo, the route view and abnormal return. Each test
 * acts through the screens and then reads the server's "parcels", "smsRecords" and "rejects" rows
 * to confirm the stored outcome. Rows are addressed by list position, and the seeded data puts P5
 * at row 0 and P4 at row 2.
 */
package post.cn.zoomshare.shop.use;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import post.cn.zoomshare.bean.InnerPackageListBean;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The in-stock parcels: list, reminder, detail, recipient edit, hand-out, rejection and abnormal return. */
public class InventoryPackagesTest extends ShopTest {

    @Test
    public void remindEditAndHandOutAParcelInStock() {
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        waitText("赵六  13900000004");
        // Ticks row 2, which is P4, and sends a reminder. The toast reports one sent and one
        // successful, and the SMS record for P4 is marked sent.
        clickRow(R.id.shop_list, 2, R.id.ll_xz);
        host.click(R.id.tv_notify);
        host.click(R.id.submit);
        waitToast("共发送1条成功发送1条");
        assertEquals("发送成功", recordValue("smsRecords", "ptawayId", "P4", "responsecode"));

        clickRow(R.id.shop_list, 2);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        waitText("A-1-1");
        // The edited recipient name shows on the detail and is stored as linker once the parcel is
        // handed out.
        host.click(R.id.tv_update_info);
        host.waitForScreen(InventoryPackageUpdateInfoActivity.class, 5000);
        host.type(R.id.et_name, "赵小六");
        host.click(R.id.tv_sure);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        waitText("赵小六");
        // Hand-out is confirmed in a dialog and returns to the list, after which P4 is stored as
        // out.
        host.click(R.id.pattern);
        host.click(R.id.submit);
        host.waitForScreen(InventoryPackagesActivity.class, 5000);
        JsonObject p = record("parcels", "id", "P4");
        assertEquals("out", p.get("status").getAsString());
        assertEquals("赵小六", p.get("linker").getAsString());
    }

    @Test
    public void theFilterFindsAParcelByItsWaybill() {
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        waitText("赵六");
        ListView list = host.view(R.id.shop_list);
        assertTrue(list.getCount() > 1);
        host.click(R.id.ll_query);
        host.type(R.id.et_order, "77600000006");
        host.click(R.id.tv_sure);
        // A waybill filter leaves a single row, so the name seen in the unfiltered list
        // disappears.
        assertTrue("only the parcel of that waybill is left", host.waitFor(() -> list.getCount() == 1 && !host.screenText().contains("赵六"), 5000));
        waitText("孙八  13900000006");
    }

    @Test
    public void aRejectionNeedsAPhotoAndThenLeavesTheStock() {
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        waitText("JT5000000005");
        host.click(R.id.tv_reject);
        host.waitForScreen(TakePhotoPackageRejectionActivity.class, 5000);
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        // Without a photo the screen uploads an empty image, which the server refuses.
        waitToast("缺少参数base64Str");
        // The refused upload leaves P5 in stock.
        assertEquals("in", recordValue("parcels", "id", "P5", "status"));
        host.click(R.id.rl_take_phone);
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        // With a photo taken, the rejection is stored with a non-empty image and P5 becomes
        // rejected.
        assertTrue(host.waitFor(() -> server.state.find("rejects", "ptawayId", "P5") != null, 5000));
        assertEquals("rejected", recordValue("parcels", "id", "P5", "status"));
        assertTrue(!recordValue("rejects", "ptawayId", "P5", "rejectImg").isEmpty());
    }

    @Test
    public void withoutSmsBalanceNoReminderGoesOutAndHandOutOffersATopUp() {
        // With an SMS balance of zero, the reminder reports zero successes. Hand-out still stores
        // P5 as out and then offers a top-up.
        record("storeSettings", "postId", "3001").addProperty("smsQuantity", 0);
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        clickRow(R.id.shop_list, 0, R.id.ll_xz);
        host.click(R.id.tv_notify);
        host.click(R.id.submit);
        waitToast("共发送1条成功发送0条");
        host.click(R.id.tv_out_warehouse);
        host.click(R.id.submit);
        waitText("短信余额不足，是否充值？");
        assertEquals("out", recordValue("parcels", "id", "P5", "status"));
    }

    @Test
    public void handingOutAParcelThatLeftTheStockMeanwhileShowsTheServersRefusal() {
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        clickRow(R.id.shop_list, 2);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        waitText("A-1-1");
        // The parcel leaves stock on the server after the detail opened, so hand-out gets the
        // not-in-stock refusal and the detail stays on top.
        record("parcels", "id", "P4").addProperty("status", "out");
        host.click(R.id.pattern);
        host.click(R.id.submit);
        waitToast("该包裹不在库内");
        assertTrue(host.top() instanceof InventoryPackagesDetailsActivity);
    }

    @Test
    public void theRouteScreenShowsTheParcelsRoute() {
        loginAs(SHOP);
        // The route screen needs the id, the company name and the waybill number as extras, and it
        // shows the route steps it loads.
        host.launch(InventoryPackagesRouteDetailsActivity.class, new Intent().putExtra("id", "P4").putExtra("pname", "韵达快递").putExtra("numbers", "43400000004"));
        waitText("快件已到达【幸福里驿站】");
    }

    @Test
    public void anAbnormalReturnAfterTheSecondPageListsEachParcelOnce() throws Exception {
        // Eight copies of P10 bring the in-stock total to 12. Pages hold 10 rows, so loading more
        // shows all 12.
        for (int i = 0; i < 8; i++) {
            JsonObject p = record("parcels", "id", "P10").deepCopy();
            p.addProperty("id", "P2" + i);
            p.addProperty("numbers", "SF120000002" + i);
            server.state.table("parcels").add(p);
        }
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        ListView list = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> list.getCount() == 10, 5000));
        ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoLoadMore(0);
        assertTrue(host.waitFor(() -> list.getCount() == 12, 5000));
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        // Reads the waybill from the adapter's first item, so the check works without knowing
        // which copy sorts first.
        waitText(((InnerPackageListBean.DataBean.ListBean) list.getAdapter().getItem(0)).getNumbers());
        returnWithAPhoto();
        host.click(R.id.tv_qrtj);
        host.click(R.id.submit);
        host.waitForScreen(InventoryPackagesActivity.class, 5000);
        // Waits for the list reload after the return, then collects the waybill numbers.
        assertTrue(host.waitFor(host::answered, 5000));
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) shown.add(((InnerPackageListBean.DataBean.ListBean) list.getAdapter().getItem(i)).getNumbers());
        assertEquals(10, list.getCount());
        // The list is back to a first page of 10 rows, and 10 distinct waybills prove that no
        // parcel is listed twice.
        assertEquals(10, shown.size());
    }
}
