/*
 * Exercises the feedback flow from the "me" page: choosing a type, writing text, adding a gallery
 * picture, submitting, then reading and answering a service reply. Assertions cover both the
 * screens and the server's feedbacks table. Pictures always come through pickPicture, which goes
 * through the same chooser a user taps. The reply test opens the seeded feedback 301. The
 * validation test expects exactly one feedback of user 2001 to exist already, so a refused
 * submission adds none.
 */
package post.cn.zoomshare.shop.me;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: submit with a type, text and picture; list, detail, replies. */
public class FeedbackTest extends MeTestBase {

    /** Adds a picture as a user does, from the gallery. */
    private void pickPicture(int width, int height) throws Exception {
        // The add tile opens a chooser; its gallery item leads to pickPhoto, which returns a
        // picture of the given size.
        host.click(R.id.ll_add_image);
        host.click(R.id.choosePhoto);
        pickPhoto(width, height);
    }

    private void openItem(int row) {
        // Opening a row of the list leads to that feedback's detail screen.
        clickRow(R.id.recycleView, row);
        host.waitForScreen(FeedbackDetailActivity.class, 3000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void submitsFeedbackAndSeesItInTheList() throws Exception {
        openMe();
        host.click(R.id.rl_feedback);
        host.waitForScreen(FeedbackActivity.class, 3000);
        host.click(R.id.ll_feedbook_type);
        host.waitForScreen(FeedbackTypeActivity.class, 3000);
        host.click(R.id.tv_pay);
        host.waitForScreen(FeedbackActivity.class, 3000);
        host.type(R.id.et_remark, "买了短信套餐但余额没变");
        // A 3000x4000 picture takes a while to upload; only then does the submit button turn red.
        pickPicture(3000, 4000);
        View submit = host.view(R.id.tv_qrtj);
        // Polls the button's background resource for up to 20 s, instead of a fixed delay, to
        // catch the end of the upload.
        assertTrue("提交 never turns red", host.waitFor(() -> shadowOf(submit.getBackground()).getCreatedFromResId() == R.drawable.bg_round_red_new_3, 20000));
        host.click(R.id.tv_qrtj);
        // Confirms the dialog that the submit button opens.
        host.click(R.id.submit);
        host.waitForScreen(FeedbackListActivity.class, 3000);
        waitText("反馈类型：短信充值失败\n反馈内容：买了短信套餐但余额没变");
        JsonObject f = server.state.table("feedbacks").get(0);
        assertEquals("短信充值失败", f.get("feedbackType").getAsString());
        assertTrue(f.get("imageOne").getAsString().contains("/static/uploads/feedback-"));
        openItem(0);
        waitText("反馈内容：买了短信套餐但余额没变");
    }

    @Test
    public void aTypeTextAndPictureAreNeeded() {
        openMe();
        host.click(R.id.rl_feedback);
        host.waitForScreen(FeedbackActivity.class, 3000);
        // Missing fields are refused in order (type, then text, then picture), each by a toast
        // read at once, so the checks happen on the phone.
        host.click(R.id.tv_qrtj);
        assertEquals("请选择反馈类型", host.toast());
        host.click(R.id.ll_feedbook_type);
        host.click(R.id.tv_other);
        host.waitForScreen(FeedbackActivity.class, 3000);
        host.click(R.id.tv_qrtj);
        assertEquals("请描述反馈问题", host.toast());
        host.type(R.id.et_remark, "建议增加夜间模式");
        host.click(R.id.tv_qrtj);
        assertEquals("请上传图片", host.toast());
        // Still only the feedback that was already there, so none of the refused tries reached the
        // server.
        assertEquals(1, server.state.where("feedbacks", "userId", "2001").size());
    }

    @Test
    public void readsTheServiceReplyAndAnswersIt() throws Exception {
        openMe();
        // The reply tip is visible on the "me" page because the seeded feedback has an unread
        // reply.
        assertTrue(host.view(R.id.tv_reply_tip).isShown());
        host.click(R.id.rl_feedback);
        host.click(R.id.tv_right);
        host.waitForScreen(FeedbackListActivity.class, 3000);
        waitText("新回复");
        openItem(0);
        waitText("客服回复：已修复，请更新后重试");
        ImageView picture = host.view(R.id.iv_image1);
        // The picture loads asynchronously; a BitmapDrawable appears once it has decoded, so the
        // test waits up to 5 s.
        assertTrue(host.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 5000));
        host.click(R.id.tv_submit);
        host.waitForScreen(FeedbackActivity.class, 3000);
        // Answering opens the feedback form already set to the original feedback's type.
        assertEquals("出库失败", text(R.id.tv_feedType));
        host.type(R.id.et_remark, "更新后已正常");
        pickPicture(64, 48);
        waitToast("图片上传成功");
        host.click(R.id.tv_qrtj);
        host.click(R.id.submit);
        host.waitForScreen(FeedbackDetailActivity.class, 3000);
        waitText("我的回复：更新后已正常");
        JsonObject f = record("feedbacks", "feedbackId", "301");
        // The answer is appended to the reply list, making two entries; the status goes back to 0
        // and the button row is hidden.
        assertEquals(2, f.getAsJsonArray("replyList").size());
        assertEquals("0", f.get("feedbackStatus").getAsString());
        assertFalse(host.view(R.id.ll_btn).isShown());
    }
}
