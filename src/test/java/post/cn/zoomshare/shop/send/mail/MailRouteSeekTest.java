/*
 * Exercises the waybill search screen. Each search picks a type from the menu (tv_item1 by name,
 * tv_item2 by phone digits, tv_item3 by route), types the value and runs it. Every kind of result
 * is opened to check that it leads to its own detail screen. Route queries are checked against the
 * texts shown in the logistics answer.
 */
package post.cn.zoomshare.shop.send.mail;

import org.junit.Test;

import post.cn.zoomshare.shop.HomeMailActivity;
import post.cn.zoomshare.shop.MissSendDetailActivity;
import post.cn.zoomshare.shop.ShopSendTest;
import post.cn.zoomshare.shop.use.InventoryPackagesDetailsActivity;
import post.cn.zoomshare.shop.use.RejectionMailListDetailsActivity;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertTrue;

/** Search a waybill or query its route, and open the matching detail screen. */
public class MailRouteSeekTest extends ShopSendTest {

    private void openSearch() {
        open(SHOP, R.id.btnTab_mail, HomeMailActivity.class);
        host.click(R.id.rl_search);
        host.waitForScreen(MailRouteSeekActivity.class, 3000);
    }

    /**
     * Several searches run within one test, and each one reopens the type menu before tapping its
     * item.
     */
    private void search(int typeItem, String value) {
        host.click(R.id.ll_search);
        host.click(typeItem);
        host.type(R.id.et_search, value);
        host.click(R.id.tv_seek);
    }

    @Test
    public void findsSendOrdersAndStationParcelsByPhoneAndRejectionsAndMissedSendsByNameAndOpensEach() {
        openSearch();
        search(R.id.tv_item2, "0002");
        waitText("ZT0000000901");
        // Row 1 of the phone search must be the send order whose waybill and sender are checked on
        // the detail screen.
        clickRow(R.id.recycleView, 1);
        host.waitForScreen(TabMailDetailActivity.class, 3000);
        waitText("ZT0000000901");
        assertTrue(host.screenText().contains("张三  13911110001"));
        host.click(R.id.img_back);
        search(R.id.tv_item2, "0004");
        waitText("43400000004");
        assertTrue(host.screenText().contains("已入库"));
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(InventoryPackagesDetailsActivity.class, 3000);
        waitText("43400000004");
        host.click(R.id.img_back);
        search(R.id.tv_item1, "吴十");
        waitText("拒收件");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(RejectionMailListDetailsActivity.class, 3000);
        waitText("YT8000000008");
        host.click(R.id.img_back);
        search(R.id.tv_item1, "孙八");
        waitText("ZT7001");
        clickRow(R.id.recycleView, 0);
        host.waitForScreen(MissSendDetailActivity.class, 3000);
        waitText("13966660006");
    }

    @Test
    public void queriesTheRouteOfASendOrderAndOfAStationParcelButFindsNoneForAnUnknownWaybill() {
        openSearch();
        search(R.id.tv_item3, "ZT0000000901");
        waitText("驿站已接单，运单号ZT0000000901");
        assertTrue(host.screenText().contains("驿站已下单，等待接单"));
        search(R.id.tv_item3, "43400000004");
        waitText("快件已到达【幸福里驿站】");
        // An unknown waybill still calls the logistics service, and the screen shows its empty
        // state.
        search(R.id.tv_item3, "ZT404");
        waitText("暂无数据");
        assertTrue(server.calls.contains("/api/logistics/inquireLogistics"));
    }

    /**
     * The space inside the typed waybill is dropped before the query, because the route shown
     * names the waybill without it.
     */
    @Test
    public void aWaybillTypedWithASpaceIsQueriedWithoutIt() {
        openSearch();
        search(R.id.tv_item3, "ZT 0000000901");
        waitText("驿站已接单，运单号ZT0000000901");
    }
}
