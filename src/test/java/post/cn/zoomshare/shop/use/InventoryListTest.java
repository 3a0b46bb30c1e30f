package post.cn.zoomshare.shop.use;

import android.widget.ListView;

import org.junit.Test;

import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S7: the inbound records, awaiting and checked in, and a record's detail. */
public class InventoryListTest extends ShopTest {

    @Test
    public void theRecordsListAwaitingAndCheckedInParcelsAndShowTheirHistory() {
        InventoryListActivity screen = open(R.id.rl_rklb, InventoryListActivity.class);
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 7, 5000));
        assertEquals(2, list(screen, 0).getCount());
        host.click(R.id.yrk_ll);
        host.click(R.id.drk_ll);
        ListView awaiting = list(screen, 0);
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
        assertTrue(host.waitFor(() -> list(screen, 1).getCount() == 1 && host.answered(), 5000));
        assertEquals(0, list(screen, 0).getCount());
    }

    private static ListView list(InventoryListActivity screen, int page) {
        return screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.shop_list);
    }
}
