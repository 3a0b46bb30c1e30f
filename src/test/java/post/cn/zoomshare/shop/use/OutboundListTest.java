/*
 * Drives the station's outbound-record screens in four tests: opening a record's detail and proof
 * photo, saving that photo, a parcel whose photo field is blank, and a second page whose first
 * request fails. Each test enters through a home tile with ShopTest's open() and then checks
 * screen text, toasts or the server store's parcels table.
 */
package post.cn.zoomshare.shop.use;

import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertTrue;

/** The outbound records, a record's detail and its proof photo. */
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
        // The expected time is read from P7's stored postOutTime rather than written out, so the
        // check follows whatever the seed holds.
        waitText(recordValue("parcels", "id", "P7", "postOutTime"));
    }

    @Test
    public void theProofPhotoIsSavedToTheGallery() {
        open(R.id.rl_cklb, OutboundListActivity.class);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(OutboundListDetailsActivity.class, 5000);
        waitText("周九");
        host.click(R.id.pattern);
        host.waitForScreen(OutboundImageDetailsActivity.class, 5000);
        // The same pattern id is tapped again, now on the photo screen, and that tap is what
        // brings the save toast.
        host.click(R.id.pattern);
        waitToast("保存到相册");
    }

    @Test
    public void aParcelHandedOutWithoutAPhotoHasNoProof() {
        // Blanking P7's outStockImg in the server store before the list opens leaves the detail
        // with no proof, so the tap only toasts and the detail screen stays on top.
        record("parcels", "id", "P7").addProperty("outStockImg", "");
        open(R.id.rl_cklb, OutboundListActivity.class);
        clickRow(R.id.shop_list, 0);
        host.waitForScreen(OutboundListDetailsActivity.class, 5000);
        waitText("周九");
        host.click(R.id.pattern);
        waitToast("暂无出库凭证");
        assertTrue(host.top() instanceof OutboundListDetailsActivity);
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        JsonObject p7 = record("parcels", "id", "P7");
        // Twelve copies of P7 get ids P7-0 to P7-11 and waybills SF7100000010 to SF7100000021 (10
        // + i), so with P7 the list expects 13 rows: 10 on the first page and 3 more after loading
        // again.
        for (int i = 0; i < 12; i++) {
            JsonObject p = p7.deepCopy();
            p.addProperty("id", "P7-" + i);
            p.addProperty("numbers", "SF71000000" + (10 + i));
            server.state.table("parcels").add(p);
        }
        open(R.id.rl_cklb, OutboundListActivity.class);
        ListView list = host.view(R.id.shop_list);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 10, 5000));
        // The helper gets the path of the list's request so it can fail the next page once before
        // it is asked for again.
        loadMoreFailingOnceThenAgain("/api/postApp/inquireNotStorage");
        assertTrue("rows " + list.getAdapter().getCount(), host.waitFor(() -> list.getAdapter().getCount() == 13, 5000));
    }
}
