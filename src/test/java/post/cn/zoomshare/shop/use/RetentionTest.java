/*
 * Exercises the retained-parcel screens: a pickup reminder for one selected row, handing the
 * parcel out from its detail, and sharing the pickup by SMS. Results are checked on P6 and on its
 * row in smsRecords, found by ptawayId.
 */
package post.cn.zoomshare.shop.use;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;

/** The retained parcels: list, reminder, detail and its actions. */
public class RetentionTest extends ShopTest {

    @Test
    public void remindAndHandOutARetainedParcel() {
        open(R.id.rl_zlj, RetentionActivity.class);
        waitText("孙八  13900000006");
        // Tapping the row's ll_xz child selects it for the reminder instead of opening the detail.
        clickRow(R.id.shop_list, 0, R.id.ll_xz);
        host.click(R.id.tv_notify);
        host.click(R.id.submit);
        // One reminder is sent for the one selected row.
        waitToast("共发送1条成功发送1条");
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(RetentionDetailsActivity.class, 5000);
        waitText("5天");
        host.click(R.id.pattern);
        host.click(R.id.submit);
        host.waitForScreen(RetentionActivity.class, 5000);
        assertEquals("out", recordValue("parcels", "id", "P6", "status"));
        assertEquals("发送成功", recordValue("smsRecords", "ptawayId", "P6", "responsecode"));
    }

    @Test
    public void theDetailSharesThePickupBySmsToAValidNumber() {
        open(R.id.rl_zlj, RetentionActivity.class);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(RetentionDetailsActivity.class, 5000);
        waitText("A-2-1");
        host.click(R.id.ll_share);
        host.click(R.id.ll_message);
        // A number containing a letter is refused with a toast; the valid one is then stored as
        // the telphone of P6's SMS record.
        host.type(R.id.et_discount, "1390000000x");
        host.click(R.id.submit);
        waitToast("请输入正确的手机号码");
        host.click(R.id.ll_share);
        host.click(R.id.ll_message);
        host.type(R.id.et_discount, "13911112222");
        host.click(R.id.submit);
        waitToast("分享成功");
        assertEquals("13911112222", recordValue("smsRecords", "ptawayId", "P6", "telphone"));
    }
}
