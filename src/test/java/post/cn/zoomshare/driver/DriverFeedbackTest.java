/*
 * Exercises the driver's feedback flow from the account tab: the list, the form with a type, a
 * description and a photo, the detail page and the reply page. openList and openForm are the
 * shared entry steps. Results are checked in the server's "feedbacks" table and in its calls log.
 * Seeded feedback 6001 supplies the customer-service reply shown in the detail, and the paging
 * test copies it to make the list longer than one page.
 */
package post.cn.zoomshare.driver;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver's feedback: submit with a photo, the list, the detail with customer service's reply, and a reply. */
public class DriverFeedbackTest extends DriverTestBase {

    void openList() {
        open(DRIVER, R.id.btnTab_acc, MyDriverActivity.class);
        host.click(R.id.ll_message);
        host.waitForScreen(DriverFeedbackListActivity.class, 3000);
        // The list counts as loaded once the seeded row's reply marker text appears.
        waitText("新回复 >");
    }

    void openForm() {
        host.click(R.id.tv_submit);
        host.waitForScreen(DriverFeedbackActivity.class, 3000);
    }

    @Test
    public void submitsFeedbackWithAPhotoThenRepliesToIt() throws Exception {
        openList();
        openForm();
        host.click(R.id.ll_feedbook_type);
        // Confirming the type picker without changing it accepts its default, which the next line
        // expects to be "APP闪退".
        host.click(R.id.submit);
        assertTrue(host.screenText().contains("APP闪退"));
        host.type(R.id.nr, "扫码后页面卡住");
        host.click(R.id.ll_add_image);
        host.click(R.id.choosePhoto);
        pickPhoto();
        host.idle(1000);
        host.click(R.id.qrtj);
        host.click(R.id.submit);
        // Submitting returns to the list, which must show the new row's description; the 6000 ms
        // limit allows for the photo upload and the submit.
        assertTrue(host.waitFor(() -> host.top() instanceof DriverFeedbackListActivity && host.screenText().contains("问题描述：扫码后页面卡住"), 6000));
        // The first feedback of user 2003 is taken to be the one just submitted. f is the server's
        // own record, so the later waits on its replyList see the reply once the server stores it.
        JsonObject f = server.state.where("feedbacks", "userId", "2003").get(0);
        assertEquals("APP闪退", f.get("feedbackType").getAsString());
        assertTrue(f.get("imageOne").getAsString().startsWith(server.url() + "/static/uploads/feedback-"));

        clickRow(R.id.recycleView, 0);
        host.waitForScreen(DriverFeedbackDetailActivity.class, 3000);
        waitText("问题描述：扫码后页面卡住");
        host.click(R.id.tv_submit);
        host.waitForScreen(DriverFeedbackReplyActivity.class, 3000);
        host.type(R.id.nr, "重启后仍然卡住");
        host.click(R.id.qrtj);
        host.click(R.id.submit);
        // The reply is appended to the feedback's replyList, which held no entries before, so a
        // size of exactly 1 means this one reply arrived.
        assertTrue(host.waitFor(() -> f.getAsJsonArray("replyList").size() == 1, 3000));
        assertEquals("重启后仍然卡住", f.getAsJsonArray("replyList").get(0).getAsJsonObject().get("replyContent").getAsString());
        assertTrue(host.waitFor(() -> host.top() instanceof DriverFeedbackListActivity, 6000));
    }

    @Test
    public void theDetailShowsCustomerServicesReplyAndMarksItReadAndFeedbackNeedsATypeADescriptionAndAPhoto() {
        openList();
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(DriverFeedbackDetailActivity.class, 3000);
        waitText("客服回复：请重启打印机后重试");
        // Opening the detail marks the reply as read, which the server stores as feedbackStatus
        // "1".
        assertEquals("1", recordValue("feedbacks", "feedbackId", "6001", "feedbackStatus"));
        host.click(R.id.img_back);
        openForm();
        // Validation runs in order: type, then description, then photo. Each missing field gives
        // its own toast, and the final check confirms that no submit call ever reached the server.
        host.click(R.id.qrtj);
        assertEquals("请选择反馈问题", host.toast());
        host.click(R.id.ll_feedbook_type);
        host.click(R.id.submit);
        host.click(R.id.qrtj);
        assertEquals("请描述反馈问题", host.toast());
        host.type(R.id.nr, "打印机连不上");
        host.click(R.id.qrtj);
        assertEquals("请上传图片", host.toast());
        assertFalse(server.calls.contains("/api/feedback/submitAppFeedBack"));
    }

    @Test
    public void aFullPageOfTenLetsTheListLoadTheNextPage() {
        JsonObject first = record("feedbacks", "feedbackId", "6001");
        // Eleven copies with ids 6100 to 6110 plus the seeded row give twelve rows. Index 9, the
        // tenth row, shows on the first load, and index 11, the twelfth, shows only after more
        // rows are loaded.
        for (int i = 0; i < 11; i++) {
            JsonObject f = first.deepCopy();
            f.addProperty("feedbackId", String.valueOf(6100 + i));
            server.state.table("feedbacks").add(f);
        }
        openList();
        waitRow(R.id.recycleView, 9);
        ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoLoadMore(0);
        waitRow(R.id.recycleView, 11);
    }
}
