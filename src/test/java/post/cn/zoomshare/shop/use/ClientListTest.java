package post.cn.zoomshare.shop.use;


import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** S14 customer directory: list, add, detail, edit. */
public class ClientListTest extends ShopSendTest {

    private void openList() {
        loginAs(SHOP);
        host.click(R.id.rl_khlb);
        host.waitForScreen(ClientListActivity.class, 3000);
        waitText("王五");
    }

    private void add(String name, String phone) {
        host.click(R.id.add);
        host.waitForScreen(ClientListAddActivity.class, 3000);
        host.type(R.id.xm, name);
        host.type(R.id.phone, phone);
        host.click(R.id.add);
    }

    @Test
    public void addsAndEditsACustomer() {
        openList();
        add("吴十", "13900001111");
        waitToast("客户添加成功!");
        host.waitForScreen(ClientListActivity.class, 3000);
        assertNotNull(rec("clients", "clientPhone", "13900001111"));
        ((SmartRefreshLayout) host.view(R.id.swipe_container)).autoRefresh(0);
        waitText("吴十");
        row(R.id.recycleView, 0);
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
        assertEquals("吴十一", val("clients", "clientPhone", "13900001111", "clientName"));
    }

    @Test
    public void aSecondCustomerWithTheSamePhoneIsRefused() {
        openList();
        add("王五五", "13933330003");
        waitToast("该客户已存在");
        assertNull(rec("clients", "clientName", "王五五"));
    }

    @Test
    public void unbindsABoundCustomer() {
        openList();
        row(R.id.recycleView, 0);
        host.waitForScreen(ClientInfoDetailsActivity.class, 3000);
        host.click(R.id.tv_binding);
        host.click(R.id.submit);
        waitToast("解绑成功");
        assertEquals("0", val("clients", "clientId", "c3", "isBind"));
    }
}
