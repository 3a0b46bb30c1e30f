package post.cn.zoomshare.shop.use;

import org.junit.Test;

import post.cn.zoomshare.shop.HostOnlyTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;

/** The client detail (shop.use.ClientListDetailsActivity), which only the host starts, as the older client list did. */
public class ClientDetailsTest extends HostOnlyTest {

    @Test
    public void aClientIsShownAndRenamed() {
        loginAs(SHOP);
        start(ClientListDetailsActivity.class, "clientId", "C3001", "clientAreaid", "310101", "customerType", 3);
        shows(R.id.xm, "孙七");
        assertEquals("13900000005", text(R.id.phone));
        assertEquals("下行收件", text(R.id.tv_customer_type));
        host.click(R.id.update);
        host.type(R.id.xm, "孙小七");
        host.click(R.id.update);
        assumeServed("/api/send/updateClientUser");
        toasts("保存成功");
        assertEquals("孙小七", server.state.find("clients", "clientId", "C3001").get("clientName").getAsString());
    }

    @Test
    public void aSendersDetailShowsItsAddress() {
        loginAs(SHOP);
        start(ClientListDetailsActivity.class, "clientId", "C3001", "clientAreaid", "310101", "customerType", 1);
        shows(R.id.dz, "人民大道8号");
        assertEquals("上海市上海市黄浦区", text(R.id.dq));
    }

    @Test
    public void anUnknownClientIsReported() {
        loginAs(SHOP);
        start(ClientListDetailsActivity.class, "clientId", "C9999", "clientAreaid", "", "customerType", 3);
        toasts("客户不存在");
    }
}
