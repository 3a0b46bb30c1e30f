package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.widget.ImageView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** S14 customer directory: list, add, detail, edit. */
public class ClientListTest extends ShopSendTest {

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
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(ClientInfoDetailsActivity.class, 3000);
        waitText("13900001111");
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
    public void bindsACustomerOnceTheCustomerScansTheCode() {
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
        host.click(R.id.tv_binding);
        host.click(R.id.submit);
        waitToast("解绑成功");
        assertEquals("0", recordValue("clients", "clientId", "c3", "isBind"));
    }
}
