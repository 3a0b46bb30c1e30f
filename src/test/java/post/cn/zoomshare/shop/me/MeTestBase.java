package post.cn.zoomshare.shop.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import post.cn.zoomshare.util.Sha256;
import standin.AppTest;
import standin.StandInServer;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertTrue;

/** The shop's "me" tab and its helpers for the tests of its pages. */
public abstract class MeTestBase extends AppTest {

    /** Logs in as the shop and opens the "me" tab. */
    protected MyNewShopActivity openMe() {
        MyNewShopActivity me = open(SHOP, R.id.btnTab_acc, MyNewShopActivity.class);
        host.idle(300);
        return me;
    }

    /** The station's record on the server. */
    protected JsonObject profile() {
        return record("shopProfiles", "userId", "2001");
    }

    /** Types the digits into a six-box code view (SMS code or PIN). */
    protected void code(int id, String digits) {
        assertTrue("no code view shown", host.waitFor(() -> {
            try {
                return host.view(id).isShown();
            } catch (AssertionError absent) {
                return false;
            }
        }, 3000));
        ViewGroup box = host.view(id);
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof EditText) ((EditText) v).setText(digits);
        }
        host.pump();
    }

    /** Gives the station real name and a payment PIN (SHA-256 of the digits), as set before. */
    protected void verifiedWithPin(String pin) {
        server.state.table("walletRealNames").add(StandInServer.obj("id", "401", "userId", "2001", "idCardName", "张三",
                "idCardNo", "11010519491231002X", "idCardFrontImg", "/f.jpg", "idCardEndImg", "/b.jpg"));
        profile().addProperty("pin", Sha256.getSHA256(pin));
    }
}
