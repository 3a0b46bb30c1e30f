/*
 * Exercises the customer directory: the list with its pager tabs, adding with a duplicate-phone
 * check, the detail and edit screens, region search and binding by QR code. The screens read and
 * write the "clients" table on the test server, and each test checks the stored fields after the
 * UI reports success. Several steps reach into fragments, pagers and refresh layouts directly
 * where a plain click cannot drive them.
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Customer directory: list, add, detail, edit. */
public class ClientListTest extends ShopSendTest {

    /**
     * Opening from the tile waits until a known customer is listed, so the first page has loaded.
     */
    private void openList() {
        open(SHOP, R.id.rl_khlb, ClientListActivity.class);
        waitText("王五");
    }

    @Test
    public void addsACustomerWithANewPhoneAndEditsIt() {
        openList();
        host.click(R.id.add);
        host.waitForScreen(ClientListAddActivity.class, 3000);
        host.type(R.id.xm, "王五五");
        host.type(R.id.phone, "13933330003");
        // A phone that already belongs to a customer is refused, and no record with the new name
        // is created.
        host.click(R.id.add);
        waitToast("该客户已存在");
        assertNull(server.state.find("clients", "clientName", "王五五"));
        host.type(R.id.xm, "吴十");
        host.type(R.id.phone, "13900001111");
        host.click(R.id.add);
        waitToast("客户添加成功!");
        host.waitForScreen(ClientListActivity.class, 3000);
        record("clients", "clientPhone", "13900001111");
        ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoRefresh(0);
        waitText("吴十");
        // Row 0 is expected to be the customer just added.
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ClientInfoDetailsActivity.class, 3000);
        waitText("13900001111");
        // The edit screen applies a change only after its submit button and then the confirmation
        // are clicked.
        host.click(R.id.pattern);
        host.waitForScreen(ClientInfoUpdateActivity.class, 3000);
        host.type(R.id.et_liner, "吴十一");
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("修改成功");
        host.waitForScreen(ClientListActivity.class, 3000);
        waitText("吴十一");
        assertEquals("吴十一", recordValue("clients", "clientPhone", "13900001111", "clientName"));
    }

    @Test
    public void theRegionOfANewCustomerIsFoundBySearch() {
        openList();
        host.click(R.id.add);
        host.waitForScreen(ClientListAddActivity.class, 3000);
        // Choosing the upstream sender type makes the region field selectable. Searching a
        // district shows its province, city and district, and picking the row fills them in as one
        // text.
        host.click(R.id.ll_customer_type);
        host.click(R.id.tv_up_sent_dialog);
        host.click(R.id.dq);
        host.click(R.id.rl_search);
        host.type(R.id.et_search, "西湖");
        waitText("浙江省\n杭州市\n西湖区");
        clickRow(R.id.recycleView, 0);
        waitText("浙江省杭州市西湖区");
    }

    @Test
    public void aCustomersNewRegionIsSavedWithItsProvinceCode() {
        openList();
        host.click(R.id.tv_up_sent);
        // Finds the fragment of the tab just selected among the attached fragments; if several
        // match, the last one is kept.
        ClientListFragment3 page = null;
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments())
            if (f instanceof ClientListFragment3) page = (ClientListFragment3) f;
        RecyclerView list = page.getView().findViewById(R.id.recycleView);
        assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() > 0 && host.screenText().contains("张三"), 5000));
        // Measuring and laying out the list makes it create view holders, without which the holder
        // for position 0 would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        host.waitForScreen(ClientInfoDetailsActivity.class, 3000);
        waitText("张三");
        host.click(R.id.pattern);
        host.waitForScreen(ClientInfoUpdateActivity.class, 3000);
        host.click(R.id.ll_area);
        host.click(R.id.rl_search);
        host.type(R.id.et_search, "西湖");
        waitText("浙江省\n杭州市\n西湖区");
        clickRow(R.id.recycleView, 0);
        host.click(R.id.tv_submit);
        host.click(R.id.submit);
        waitToast("修改成功");
        // Saving a region found by search stores both the province name and the province's area
        // code.
        assertEquals("浙江省", recordValue("clients", "clientId", "c1", "clientProvince"));
        assertEquals("330000", recordValue("clients", "clientId", "c1", "clientAreaid"));
    }

    @Test
    public void theFirstTabTakesThePagerBackAfterASwipe() {
        openList();
        ViewPager pager = host.view(R.id.viewPager);
        // the user swipes to the second page
        pager.setCurrentItem(1, true);
        // Runs pending work so that the animated page change finishes before the tab is clicked.
        host.pump();
        host.click(R.id.tv_down_addressee);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void bindsACustomerOnceTheCustomerScansTheCode() {
        // With isBind "0" the detail shows the bind action. The dialog must load its QR image
        // before the record is flipped.
        record("clients", "clientId", "c3").addProperty("isBind", "0");
        openList();
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ClientInfoDetailsActivity.class, 3000);
        waitText("点击绑定");
        host.click(R.id.tv_binding);
        Dialog bind = host.dialog();
        ImageView code = bind.findViewById(R.id.iv_qrcode);
        assertTrue(host.waitFor(() -> code.getDrawable() != null, 3000));
        // The customer scans the code in WeChat, which binds the customer; the dialog sees it and closes.
        record("clients", "clientId", "c3").addProperty("isBind", "1");
        waitText("解绑");
        assertFalse(bind.isShowing());
    }

    @Test
    public void unbindsABoundCustomer() {
        openList();
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ClientInfoDetailsActivity.class, 3000);
        // For a bound customer the same button unbinds after confirmation and stores isBind "0".
        host.click(R.id.tv_binding);
        host.click(R.id.submit);
        waitToast("解绑成功");
        assertEquals("0", recordValue("clients", "clientId", "c3", "isBind"));
    }
}
