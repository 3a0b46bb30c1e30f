/*
 * Tests the warehouse home screen. It checks which panel the staff record's storage pattern
 * selects and which tiles show, and that a task tile first asks the server whether the sorter has
 * clocked in. On a device marked as a PDA (pda), it checks the one-time guide and that the tiles
 * open the PDA screens. It also checks that an account missing from the warehouse staff table is
 * refused.
 */
package post.cn.zoomshare.warehouse;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The warehouse home, its tiles by storage pattern and device, the PDA guide and the clock-in gate. */
public class HomeWarehouseTest extends WarehouseTestBase {

    @Test
    public void homeShowsTheModeTilesAndOpensATaskAfterTheClockInCheck() {
        // loginAs returns the screen the login lands on, which for this account must be the
        // warehouse home.
        assertTrue(loginAs(WAREHOUSE) instanceof HomeWarehouseActivity);
        assertEquals(View.VISIBLE, host.view(R.id.home_jrms).getVisibility());
        // Without a storage pattern set, the jrms panel shows and zcms stays hidden.
        assertEquals(View.GONE, host.view(R.id.home_zcms).getVisibility());
        assertTrue(host.screenText().contains("扫码入库"));
        host.click(R.id.home_smrk);
        host.waitForScreen(ScanIncomingActivity.class, 5000);
        // Opening the task goes through the clock-in check call before the screen appears.
        assertTrue(server.calls.contains("/api/sorting/sorterClockInOrNot"));
    }

    @Test
    public void theStoragePatternPicksThePanel() {
        // Setting storagePattern to "1" on this user's staff record swaps the two panels.
        record("warehouseStaff", "userId", "2002").addProperty("storagePattern", "1");
        loginAs(WAREHOUSE);
        assertTrue(host.waitFor(() -> host.view(R.id.home_zcms).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, host.view(R.id.home_jrms).getVisibility());
    }

    @Test
    public void aSorterWhoHasNotClockedInIsSentToClockIn() {
        // A sorter without today's clock-in who taps a task is sent to the clock-in screen with a
        // toast.
        open(SORTER, R.id.home_yrk, CheckWorkActivity.class);
        assertEquals("您今日还未上班打卡，请先打卡", host.toast());
        assertEquals(View.GONE, host.view(R.id.pattern).getVisibility());
    }

    @Test
    public void onAPdaTheGuideShowsOnceAndTheTilesOpenThePdaScreens() {
        pda();
        // A stored PADMB of true makes the home show the guide overlay.
        SpUtils.setBooolean(RuntimeEnvironment.getApplication(), "PADMB", true);
        loginAs(WAREHOUSE);
        assertEquals(View.VISIBLE, host.view(R.id.iv_mb).getVisibility());
        assertEquals("PDA扫码入库", text(R.id.home_smrk_name));
        host.click(R.id.iv_mb);
        assertEquals(View.GONE, host.view(R.id.iv_mb).getVisibility());
        // Reading with a default of true proves that false was really stored after the guide was
        // tapped.
        assertFalse(SpUtils.getBooolean(RuntimeEnvironment.getApplication(), "PADMB", true));
        host.click(R.id.home_smrk);
        host.waitForScreen(PDAScanIncomingActivity.class, 5000);
    }

    @Test
    public void accountsOutsideTheWarehouseAreRefused() {
        // With the staff table empty, no account counts as warehouse staff.
        server.state.table("warehouseStaff").clear();
        loginAs(WAREHOUSE);
        host.click(R.id.home_yrk);
        waitToast("非仓库人员，无权操作");
        // The refusal keeps the warehouse home on top.
        assertTrue(host.top() instanceof HomeWarehouseActivity);
    }
}
