/*
 * Starts the client detail screen directly with its extras after logging in, then checks the
 * displayed fields, the rename flow and the client address that is saved. The extras clientId,
 * clientAreaid and customerType select the client, the region used to show its area, and the type
 * label.
 */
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
        // customerType 3 is shown as the downstream recipient label, and an empty area id is
        // allowed for it.
        start(ClientListDetailsActivity.class, "clientId", "c3", "clientAreaid", "", "customerType", 3);
        waitText(R.id.xm, "王五");
        assertEquals("13933330003", text(R.id.phone));
        assertEquals("下行收件", text(R.id.tv_customer_type));
        // The first click on update makes the fields editable, and the second click saves them.
        host.click(R.id.update);
        host.type(R.id.xm, "王小五");
        host.click(R.id.update);
        waitToast("保存成功");
        assertEquals("王小五", recordValue("clients", "clientId", "c3", "clientName"));
    }

    @Test
    public void aSendersDetailShowsItsAddressAndAnUnknownClientIsReported() {
        loginAs(SHOP);
        start(ClientListDetailsActivity.class, "clientId", "c1", "clientAreaid", "310000", "customerType", 1);
        waitText(R.id.dz, "南京东路100号");
        assertEquals("上海市上海市黄浦区", text(R.id.dq));
        // An id with no matching client makes the screen show the not-found toast.
        start(ClientListDetailsActivity.class, "clientId", "C9999", "clientAreaid", "", "customerType", 3);
        waitToast("客户不存在");
    }

    @Test
    public void aSendersSavedAddressKeepsItsRegionOnce() {
        loginAs(SHOP);
        start(ClientListDetailsActivity.class, "clientId", "c1", "clientAreaid", "310000", "customerType", 1);
        waitText(R.id.dz, "南京东路100号");
        host.click(R.id.update);
        host.click(R.id.update);
        waitToast("保存成功");
        // Saving stores the region text in front of the street, and saving again after reopening
        // must not add the region a second time.
        assertEquals("上海市上海市黄浦区南京东路100号", recordValue("clients", "clientId", "c1", "clientAddress"));
        start(ClientListDetailsActivity.class, "clientId", "c1", "clientAreaid", "310000", "customerType", 1);
        waitText(R.id.dz, "南京东路100号");
        host.click(R.id.update);
        host.click(R.id.update);
        waitToast("保存成功");
        assertEquals("上海市上海市黄浦区南京东路100号", recordValue("clients", "clientId", "c1", "clientAddress"));
    }
}
