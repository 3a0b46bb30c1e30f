/*
 * Subscribes the test itself to the default EventBus around each test and collects every
 * WxPaytEvent it receives. Sharing from the shop's account tab must post nothing. The test then
 * calls onResp on WXPayEntryActivity and WXEntryActivity directly with successful and failed
 * responses. It checks the toast, the event count and type, and that a paid response makes the
 * wallet load its balance again; a cancelled pay or a refused auth posts no event and finishes
 * both screens.
 */
package post.cn.zoomshare.zoomsharepost.wxapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.shop.me.MyNewShopActivity;
import post.cn.zoomshare.shop.me.MyWalletActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The WeChat entry screens. Sharing opens WXEntryActivity, which finds no WeChat and closes. The
 * callbacks (auth, pay) are delivered here as WeChat would, by the test; nothing in the app pays.
 */
public class WXEntryTest extends AppTest {
    /**
     * Events in the order they were posted; the pay event comes first and the auth event second.
     */
    private final List<WxPaytEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(WxPaytEvent e) {
        events.add(e);
    }

    @Before
    public void listen() {
        // Registers for each test, so events posted in one test never reach another.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        // Unregisters so the finished test instance stays subscribed no longer.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void shareThenAuthAndPayCallbacksPostTheirEvents() {
        open(SHOP, R.id.btnTab_acc, MyNewShopActivity.class);
        host.click(R.id.rl_share);
        host.click(R.id.ll_wx);
        host.waitForScreen(MyNewShopActivity.class, 3000);
        // Without WeChat on the phone, sharing returns to the account screen and posts nothing.
        assertTrue("nothing paid or sent without WeChat", events.isEmpty());

        host.click(R.id.rl_wallet);
        host.waitForScreen(MyWalletActivity.class, 3000);
        // Lets the wallet's first balance request finish before counting, so a later rise can only
        // come from the pay response.
        host.idle(300);
        long balanceLoads = balanceLoads();
        WXPayEntryActivity pay = host.launch(WXPayEntryActivity.class, null);
        PayResp paid = new PayResp();
        // 0 is the SDK's success code.
        paid.errCode = 0;
        pay.onResp(paid);
        assertEquals("支付成功", host.toast());
        host.pump();
        // The successful pay posted exactly one event.
        assertEquals(1, events.size());
        host.waitForScreen(MyWalletActivity.class, 3000);
        // Compared with the count taken before the pay response.
        assertTrue("the wallet reloads its balance", host.waitFor(() -> balanceLoads() > balanceLoads, 3000));

        WXEntryActivity auth = host.launch(WXEntryActivity.class, null);
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code-1";
        auth.onResp(granted);
        host.pump();
        assertEquals("授权成功", host.toast());
        // The second event is the auth one: type 1, carrying the code from the response.
        assertEquals(1, events.get(1).getType());
        assertEquals("wx-code-1", events.get(1).getCode());
    }

    @Test
    public void cancelledPayOrRefusedAuthPostsNothing() {
        loginAs(SHOP);
        WXPayEntryActivity pay = host.launch(WXPayEntryActivity.class, null);
        PayResp cancelled = new PayResp();
        // -2 is the SDK's user-cancel code.
        cancelled.errCode = -2;
        pay.onResp(cancelled);
        host.pump();
        assertEquals("操作已经取消。", host.toast());
        WXEntryActivity auth = host.launch(WXEntryActivity.class, null);
        // A response with no code set counts as a refused auth.
        auth.onResp(new SendAuth.Resp());
        host.pump();
        assertEquals("微信授权失败", host.toast());
        assertTrue(events.isEmpty());
        // Both screens close themselves after a failed response.
        assertTrue(pay.isFinishing() && auth.isFinishing());
    }

    private long balanceLoads() {
        // Holds the list's own lock while streaming it, so the count does not overlap a change
        // made under that lock.
        synchronized (server.calls) {
            return server.calls.stream().filter("/api/wallet/postWalletBalance"::equals).count();
        }
    }
}
