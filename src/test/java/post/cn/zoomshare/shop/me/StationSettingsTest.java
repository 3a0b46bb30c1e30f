/*
 * Tests the station settings reached from the "me" page: the shelf numbering rule with each
 * shelf's floors and parcels per floor, the shelf barcodes derived from them, and the reminder
 * switches. Rule changes are checked in the station's store settings and its shelves table, where
 * each shelf floor is a row. openShelfRule leads to the rule editor, and shelf fills in one
 * shelf's row of its list.
 */
package post.cn.zoomshare.shop.me;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Station settings: the shelf numbering rule, shelf barcodes, reminder switches. */
public class StationSettingsTest extends MeTestBase {

    /**
     * Path to the rule editor: settings, goods settings, showing the current rule, then its edit
     * button.
     */
    private void openShelfRule() {
        openMe();
        host.click(R.id.rl_remind);
        host.waitForScreen(BaseSettingActivity.class, 3000);
        host.click(R.id.ll_goods_setting);
        host.waitForScreen(GoodsSettingActivity.class, 3000);
        waitText("货架号+序号");
        host.click(R.id.tv_update);
        host.waitForScreen(GoodsSettingUpdateActivity.class, 3000);
    }

    /** Types the floors and parcels per floor into a shelf's row of the rule list. */
    private void shelf(int row, String floors, String perFloor) {
        RecyclerView list = host.view(R.id.recycleView);
        // Only a row that is laid out has a view holder, so the row must be on screen.
        View v = list.findViewHolderForAdapterPosition(row).itemView;
        ((EditText) v.findViewById(R.id.et_floor)).setText(floors);
        ((EditText) v.findViewById(R.id.et_floor_num)).setText(perFloor);
    }

    private JsonObject settings() {
        return record("storeSettings", "postId", "3001");
    }

    @Test
    public void changesTheShelfRuleAndShowsTheShelfBarcodes() {
        openShelfRule();
        host.click(R.id.rl_rule);
        // The fourth choice is the rule with a date between shelf and number.
        host.click(R.id.tv_item4);
        assertEquals("货架号+日期+序号", text(R.id.tv_rule));
        // Rows 0 and 2 are shelves A and C; B is left blank.
        shelf(0, "2", "30");
        shelf(2, "4", "20");
        host.click(R.id.tv_submit);
        // Confirms the save in the dialog.
        host.click(R.id.submit);
        waitToast("修改成功");
        host.waitForScreen(GoodsSettingActivity.class, 3000);
        waitText("货架号+日期+序号");
        // Check-in's rule and shelf floors: A 2 x 30 and C 4 x 20 (the new rule's list starts empty).
        assertEquals(3, settings().get("shelvesType").getAsInt());
        List<JsonObject> floors = server.state.where("shelves", "postId", "3001");
        // A's 2 floors plus C's 4 floors make 6 floor rows; index 1 is A's second floor with 30
        // parcels.
        assertEquals(6, floors.size());
        assertEquals(30, floors.get(1).get("maxFloorPackages").getAsInt());
        // Index 5 is C's fourth floor; its barcode is the post id, the shelf letter and the
        // two-digit floor.
        assertEquals("3001C04", floors.get(5).get("barCodeId").getAsString());
        host.click(R.id.tv_right);
        host.waitForScreen(GoodsCodeActivity.class, 3000);
        // The barcode page lists A's floors 1 and 2, and no third-floor label appears in its text.
        waitText("货架号：A\n货架层：1");
        assertTrue(host.screenText().contains("货架号：A\n货架层：2"));
        assertFalse(host.screenText().contains("货架层：3"));
    }

    @Test
    public void aShelfNeedsBothFloorsAndParcelsPerFloorAndARuleWithShelvesNeedsOneShelf() {
        openShelfRule();
        shelf(1, "3", "0");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        // A shelf with 3 floors but 0 parcels per floor is refused, and B's first floor keeps its
        // old limit of 1.
        waitToast("货架B的层数和每层件数都须大于0");
        assertEquals(1, record("shelves", "floorId", "F-B1").get("maxFloorPackages").getAsInt());
        host.click(R.id.rl_rule);
        // The second choice is a rule that uses shelves but has no shelf filled in.
        host.click(R.id.tv_item2);
        host.click(R.id.tv_submit);
        // Refused on the phone at once; the rule stays type 2.
        assertEquals("货架信息不可为0", host.toast());
        assertEquals(2, settings().get("shelvesType").getAsInt());
    }

    @Test
    public void clearingAShelfsFloorsAndParcelsPerFloorTakesTheShelfOut() {
        openShelfRule();
        shelf(1, "", "");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("修改成功");
        // A 2 x 20 and C 1 x 10 stay; B, whose two fields were emptied, is gone.
        List<JsonObject> floors = server.state.where("shelves", "postId", "3001");
        assertEquals(3, floors.size());
        // With B's row gone, the third remaining floor row is C's.
        assertEquals("C", floors.get(2).get("selfNum").getAsString());
    }

    @Test
    public void theReminderSwitchesAreKeptOnThePhone() {
        openMe();
        host.click(R.id.rl_remind);
        // The same id opens the settings page and then, on it, the reminder page.
        host.click(R.id.rl_remind);
        host.waitForScreen(RemindSettingActivity.class, 3000);
        host.click(R.id.iv_in);
        // Two taps turn "out" off and back on, while one tap turns "in" off.
        host.click(R.id.iv_out);
        host.click(R.id.iv_out);
        // Defaults opposite to the expected values make the asserts pass only on values actually
        // stored on the phone.
        assertFalse(SpUtils.getBooolean(RuntimeEnvironment.getApplication(), "message_in", true));
        assertTrue(SpUtils.getBooolean(RuntimeEnvironment.getApplication(), "message_out", false));
    }
}
