/*
 * Covers missed-send records, complaints and handovers on the station account, each screen opened
 * through ShopSendTest's open(SHOP, ...). The s11 and s12 status-filter tests share one private
 * helper: it picks a wheel row, confirms the query, then reopens it and confirms it unchanged,
 * checking each time that the filtered waybill stays hidden. The other tests type a waybill into
 * the query, check the narrowed list and follow a row into its detail.
 */
package post.cn.zoomshare.shop.use;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;

import post.cn.zoomshare.shop.MissSendUpdateActivity;
import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.views.WheelView;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Missed-send records, complaints, handovers. */
public class ShopRecordsTest extends ShopSendTest {

    @Test
    public void s11EditsAnOpenMissedSendRecordButNotARejectedOne() {
        open(SHOP, R.id.rl_bff, AdditionalInfoListActivity.class);
        waitText("YD7002");
        // Row 1 is the rejected record; its detail shows no pattern button, so it offers no edit.
        clickRow(R.id.recycleView, 1);
        waitText("单号与图片不符");
        assertFalse(host.view(R.id.pattern).isShown());
        host.click(R.id.img_back);
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(AdditionalInfoDetailsActivity.class, 3000);
        waitText("孙八");
        host.click(R.id.pattern);
        host.waitForScreen(MissSendUpdateActivity.class, 3000);
        host.type(R.id.et_name, "孙八八");
        // "12345" fails the phone check, and the stored telphone stays 13966660006 because nothing
        // is written on failed input.
        host.type(R.id.et_phone, "12345");
        host.click(R.id.btn_save);
        waitToast("联系电话格式不正确");
        assertEquals("13966660006", recordValue("ptawayleaks", "ptawayleakId", "k1", "telphone"));
        // The valid number saves the name typed earlier with it, so linker becomes 孙八八.
        host.type(R.id.et_phone, "13966660099");
        host.click(R.id.btn_save);
        waitToast("成功");
        host.waitForScreen(AdditionalInfoDetailsActivity.class, 3000);
        waitText("13966660099");
        assertEquals("孙八八", recordValue("ptawayleaks", "ptawayleakId", "k1", "linker"));
    }

    @Test
    public void s11KeepsTheStatusFilterWhenTheQueryIsConfirmedAgain() {
        // For missed sends, wheel row 1 is "未处理": ZT7001 is kept and YD7002 filtered out.
        keepsTheStatusFilterWhenTheQueryIsConfirmedAgain(R.id.rl_bff, AdditionalInfoListActivity.class, 1, "未处理", "ZT7001", "YD7002");
    }

    @Test
    public void s12FiltersComplaintsByWaybillAndOpensOneAndItsRecord() {
        open(SHOP, R.id.rl_complaint, ComplaintlListActivity.class);
        waitText("YD8002");
        host.click(R.id.ll_query);
        host.type(R.id.et_order, "ZT8001");
        host.click(R.id.tv_sure);
        // Typing ZT8001 into the query must drop YD8002 and keep ZT8001 before a row is opened.
        assertTrue(host.waitFor(() -> !host.screenText().contains("YD8002") && host.screenText().contains("ZT8001"), 3000));
        clickRow(R.id.recycleView, 1);
        host.waitForScreen(ComplaintDetailsActivity.class, 3000);
        waitText("赔付20元");
        assertTrue(host.screenText().contains("已联系收件人核实"));
        host.click(R.id.pattern);
        host.waitForScreen(ComplaintRecordActivity.class, 3000);
        waitText("未通知取件");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ComplaintDetailsActivity.class, 3000);
        waitText("没有收到短信");
        // Opening the complaint from its record list must have called getPostQuestionTimes on the
        // server.
        assertTrue(server.calls.contains("/api/postQuestion/getPostQuestionTimes"));
    }

    @Test
    public void s12KeepsTheStatusFilterWhenTheQueryIsConfirmedAgain() {
        // For complaints, wheel row 2 is "已处理": ZT8001 is kept and YD8002 filtered out.
        keepsTheStatusFilterWhenTheQueryIsConfirmedAgain(R.id.rl_complaint, ComplaintlListActivity.class, 2, "已处理", "ZT8001", "YD8002");
    }

    /** Picks a status on the query's wheel, then opens the query again and confirms it unchanged. */
    private void keepsTheStatusFilterWhenTheQueryIsConfirmedAgain(int entry, Class<? extends Activity> screen, int wheelRow, String status, String kept, String filtered) {
        open(SHOP, entry, screen);
        waitText(filtered);
        host.click(R.id.ll_query);
        // The query dialog is held because ll_status opens the wheel over it, and tv_sure is later
        // pressed on this captured dialog.
        Dialog query = host.dialog();
        host.click(R.id.ll_status);
        ((WheelView) host.view(R.id.wheelView)).setSeletion(wheelRow);
        host.click(R.id.submit);
        query.findViewById(R.id.tv_sure).performClick();
        host.pump();
        // After the first confirm the filtered waybill must be gone and the kept one shown.
        assertTrue(host.waitFor(() -> !host.screenText().contains(filtered) && host.screenText().contains(kept), 3000));
        host.click(R.id.ll_query);
        // The reopened query must still show the status picked on the wheel.
        waitText(R.id.tv_status, status);
        host.click(R.id.tv_sure);
        // The rows are checked only after host::answered, so they are read from the list as it
        // stands after the second confirm.
        assertTrue(host.waitFor(host::answered, 3000));
        waitText(kept);
        assertFalse(host.screenText().contains(filtered));
    }

    @Test
    public void s13FiltersHandoversByCarriedWaybillAndShowsOneWithItsParcels() {
        open(SHOP, R.id.rl_hand_over, HandoverListActivity.class);
        waitText("JJ202405050002");
        host.click(R.id.ll_query);
        // YD9003 is a waybill carried inside a handover, so the filter keeps handover
        // JJ202405050002 and drops JJ202405060001.
        host.type(R.id.et_order, "YD9003");
        host.click(R.id.tv_sure);
        assertTrue(host.waitFor(() -> !host.screenText().contains("JJ202405060001") && host.screenText().contains("JJ202405050002"), 3000));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(HandoverDetailsActivity.class, 3000);
        waitText("YD9003");
        assertTrue(host.screenText().contains("刘师傅"));
        // The handover detail lists its one parcel.
        assertTrue(host.screenText().contains("1件"));
    }
}
