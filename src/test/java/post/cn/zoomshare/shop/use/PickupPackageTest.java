/*
 * Runs the queue pickup end to end: confirming with no parcel chosen is refused, then the first
 * group row is picked and submitted, and P5 must end out with queueState "0".
 */
package post.cn.zoomshare.shop.use;

import com.google.gson.JsonObject;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;

/** The customers waiting in the queue get their parcels with one-key out-stock. */
public class PickupPackageTest extends ShopTest {

    @Test
    public void theQueuedCustomersParcelsGoOutWithOneKey() {
        open(R.id.rl_pdqj, PickupPackageActivity.class);
        waitText("钱七");
        waitText("A-1-2");
        host.click(R.id.tv_sure);
        waitToast("请选择包裹");
        waitRow(R.id.expandListView, 0).performClick();
        host.click(R.id.tv_sure);
        host.click(R.id.submit);
        waitToast("出库成功");
        waitText("暂无排队取件");
        JsonObject p = record("parcels", "id", "P5");
        assertEquals("out", p.get("status").getAsString());
        assertEquals("0", p.get("queueState").getAsString());
    }
}
