/*
 * Covers the problem-parcel screens: cancelling a rejection, filing an abnormal return that needs
 * a photo and cancelling it from the exception list, removing the photo before submitting, and the
 * wrong-sort list with its query dialog. Each test checks the screens and then the server store,
 * so a change made on one screen is read back through another.
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;

import post.cn.zoomshare.views.WheelView;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;

/** The problem parcels: abnormal returns, rejections and wrong-sort reports, with their details. */
public class ProblemParcelsTest extends ShopTest {

    @Test
    public void cancellingARejectionPutsTheParcelBackInStock() {
        open(R.id.rl_jsxx, RejectionMailListActivity.class);
        waitText("YT8000000008");
        waitText("待审核");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(RejectionMailListDetailsActivity.class, 5000);
        waitText("吴十");
        host.click(R.id.pattern);
        host.click(R.id.submit);
        // An empty reason is refused at once, so the toast is read directly rather than waited
        // for.
        assertEquals("请输入原因", host.toast());
        host.type(R.id.et_discount, "客户改为签收");
        host.click(R.id.submit);
        waitToast("取消成功");
        // The one cancel writes both records: rejection R1 gets applyState 3 and parcel P8 is back
        // "in".
        assertEquals(3, record("rejects", "id", "R1").get("applyState").getAsInt());
        assertEquals("in", recordValue("parcels", "id", "P8", "status"));
        waitText("客户改为签收");
        // Once cancelled the rejection no longer shows its pattern button, and the list shows it
        // as cancelled.
        assertEquals(View.GONE, host.view(R.id.pattern).getVisibility());
        host.click(R.id.img_back);
        host.waitForScreen(RejectionMailListActivity.class, 5000);
        waitText("已取消");
    }

    @Test
    public void anAbnormalReturnNeedsAPhotoAndShowsAmongTheExceptions() throws Exception {
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        // Row 2 of the stock list is P4, waybill 43400000004, the parcel the status checks below
        // read.
        clickRow(R.id.shop_list, 2);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        waitText("43400000004");
        host.click(R.id.tv_return);
        host.waitForScreen(AbnormalReturnActivity.class, 5000);
        host.type(R.id.et_remark, "收件人地址不详");
        host.click(R.id.tv_qrtj);
        // A reason alone is not enough; the first confirm is refused until a photo is uploaded.
        assertEquals("请上传图片", host.toast());
        host.click(R.id.ll_add_image);
        host.click(R.id.choosePhoto);
        pickPhoto();
        waitToast("图片上传成功");
        host.click(R.id.tv_qrtj);
        // The submit in the confirm dialog sends the return, which sets P4 to "abnormal" and goes
        // back to the stock list.
        host.click(R.id.submit);
        host.waitForScreen(InventoryPackagesActivity.class, 5000);
        assertEquals("abnormal", recordValue("parcels", "id", "P4", "status"));
        host.click(R.id.img_back);
        host.waitForScreen(HomeShopActivity.class, 5000);
        host.click(R.id.rl_ycxx);
        host.waitForScreen(ExceptionMailInfoActivity.class, 5000);
        waitText("43400000004");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ExceptionMailListDetailsActivity.class, 5000);
        waitText("收件人地址不详");
        // Cancelling the exception with a reason puts P4 back "in", undoing the return.
        host.click(R.id.pattern);
        host.type(R.id.et_discount, "已联系上收件人");
        host.click(R.id.submit);
        waitToast("取消成功");
        assertEquals("in", recordValue("parcels", "id", "P4", "status"));
    }

    @Test
    public void aDeletedPhotoIsNotSubmittedWithTheReturn() throws Exception {
        open(R.id.rl_klbg, InventoryPackagesActivity.class);
        clickRow(R.id.shop_list, 2);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 5000);
        returnWithAPhoto();
        // Deleting the uploaded photo makes the next confirm fail again, and no confirm dialog is
        // left open.
        host.click(R.id.ll_del);
        host.click(R.id.tv_qrtj);
        assertEquals("请上传图片", host.toast());
        assertEquals(null, host.dialog());
    }

    @Test
    public void aWrongSortReportShowsItsSorter() {
        open(R.id.rl_cfbg, WrongInfoListActivity.class);
        waitText("SF1200000012");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(WrongInfoDetailsActivity.class, 5000);
        waitText("冯十二");
        waitText("李仓管");
        assertEquals(View.VISIBLE, host.view(R.id.tv_sorter).getVisibility());
    }

    @Test
    public void theWrongSortQueryShowsTheReturnedStateWhenOpenedAgain() {
        // W1's state is set to 2 before the list opens, so it shows as returned.
        record("postAbnormals", "id", "W1").addProperty("state", 2);
        open(R.id.rl_cfbg, WrongInfoListActivity.class);
        waitText("已退回");
        host.click(R.id.ll_query);
        Dialog query = host.dialog();
        host.click(R.id.ll_status);
        ((WheelView) host.view(R.id.wheelView)).setSeletion(4);
        host.click(R.id.submit);
        // tv_sure is pressed on the query dialog captured before the wheel was opened.
        query.findViewById(R.id.tv_sure).performClick();
        host.pump();
        waitText("SF1200000012");
        host.click(R.id.ll_query);
        // Reopening the query must keep the status picked on the wheel.
        waitText(R.id.tv_status, "已退回");
    }
}
