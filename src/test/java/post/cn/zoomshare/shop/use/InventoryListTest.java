/*
 * Checks the inbound records screen, whose two fragment pages list parcels awaiting check-in (page
 * 0) and checked in (page 1). The recipient filter, loading more and the record detail with its
 * route history are covered too. list returns the ListView of a page, so the counts are read
 * straight from each page's adapter.
 */
package post.cn.zoomshare.shop.use;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbound records, awaiting and checked in, and a record's detail. */
public class InventoryListTest extends ShopTest {

    @Test
    public void theRecordsListAwaitingAndCheckedInParcelsAndShowTheirHistory() {
        InventoryListActivity screen = open(R.id.rl_rklb, InventoryListActivity.class);
        // The seeded data has 7 checked-in records and 2 awaiting ones; the test waits until the
        // checked-in page has loaded.
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 7, 5000));
        assertEquals(2, list(screen, 0).getCount());
        // Switching to the checked-in tab and back must leave the awaiting page usable for clicks.
        host.click(R.id.yrk_ll);
        host.click(R.id.drk_ll);
        ListView awaiting = list(screen, 0);
        // Clicks the first awaiting row as the ListView would. The detail then shows its waybill
        // and a route step.
        awaiting.performItemClick(awaiting.getChildAt(0), 0, 0);
        host.waitForScreen(InventoryListDetailsActivity.class, 5000);
        waitText("SF1000000001");
        waitText("快件已分拣，发往【幸福里驿站】");
    }

    @Test
    public void theFilterNarrowsTheRecordsByRecipient() {
        InventoryListActivity screen = open(R.id.rl_rklb, InventoryListActivity.class);
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 7, 5000));
        host.click(R.id.ll_query);
        host.type(R.id.et_contacts, "孙八");
        host.click(R.id.tv_sure);
        // The filter applies to both pages: one checked-in record matches the recipient and none
        // of the awaiting ones do.
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 1 && host.answered(), 5000));
        assertEquals(0, list(screen, 0).getCount());
    }

    @Test
    public void theFilterAfterLoadingMoreShowsOnlyTheMatchingRecords() {
        // Twenty copies of P10 with new ids and waybills push the checked-in list past one page.
        for (int i = 0; i < 20; i++) {
            JsonObject p = record("parcels", "id", "P10").deepCopy();
            p.addProperty("id", "P3" + i);
            p.addProperty("numbers", "SF13000000" + (10 + i));
            server.state.table("parcels").add(p);
        }
        InventoryListActivity screen = open(R.id.rl_rklb, InventoryListActivity.class);
        host.click(R.id.yrk_ll);
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 20, 5000));
        ((SmartRefreshLayout) screen.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.swipe_container)).autoLoadMore(0);
        // The first page shows 20 rows. Loading more adds the remaining 7 for 27, and filtering
        // afterwards must still leave only the single match.
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 27, 5000));
        host.click(R.id.ll_query);
        host.type(R.id.et_contacts, "孙八");
        host.click(R.id.tv_sure);
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 1 && host.answered(), 5000));
    }

    /**
     * Pages are taken by their index in the fragment manager: 0 is awaiting and 1 is checked in.
     */
    private static ListView list(InventoryListActivity screen, int page) {
        return screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.shop_list);
    }
}
