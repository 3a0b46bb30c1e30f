package post.cn.zoomshare.shop.use;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertTrue;

/** S8: the outbound records, a record's detail and its proof photo. */
public class OutboundListTest extends ShopTest {

    @Test
    public void anOutboundRecordShowsItsDetailAndProofPhoto() {
        open(R.id.rl_cklb, OutboundListActivity.class);
        waitText("SF7000000007");
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(OutboundListDetailsActivity.class, 5000);
        waitText("周九");
        waitText("快件已从【幸福里驿站】取出，已签收");
        host.click(R.id.pattern);
        host.waitForScreen(OutboundImageDetailsActivity.class, 5000);
        waitText(recordValue("parcels", "id", "P7", "postOutTime"));
    }

    @Test
    public void aParcelHandedOutWithoutAPhotoHasNoProof() {
        record("parcels", "id", "P7").addProperty("outStockImg", "");
        open(R.id.rl_cklb, OutboundListActivity.class);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(OutboundListDetailsActivity.class, 5000);
        waitText("周九");
        host.click(R.id.pattern);
        waitToast("暂无出库凭证");
        assertTrue(host.top() instanceof OutboundListDetailsActivity);
    }
}
