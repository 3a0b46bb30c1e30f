package standin;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.MainActivity;
import post.cn.zoomshare.zoomsharepost.NewhandActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * The program's start under Robolectric, its host (see the README): starts the stand-in server,
 * launches MainActivity as a first-run user would (agrees to the service agreement, goes through
 * the newcomer guide), and prints each screen that it reaches. With -Daccount=<mobile> of
 * stubs/server/data.json it then logs in with that account and shows the role's home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    static {
        StandInServer.get();
    }

    @Test
    public void start() {
        StandInServer server = StandInServer.get();
        System.out.println("[host] stand-in server at " + server.url());
        Host host = new Host(true);
        host.launch(MainActivity.class, null);
        host.waitFor(() -> host.dialog() != null, 3000);
        System.out.println("[host] the user taps 同意 (agree)");
        host.click(R.id.submit);
        host.waitFor(() -> !(host.top() instanceof MainActivity), 5000);
        if (host.top() instanceof NewhandActivity) {
            System.out.println("[host] the user goes through the newcomer guide");
            NewhandActivity guide = (NewhandActivity) host.top();
            host.click(R.id.tv_start);
            host.waitFor(() -> host.top() != guide, 3000);
        }
        String account = System.getProperty("account", "");
        if (account.isEmpty() || !(host.top() instanceof LoginActivity)) return;
        JsonObject a = server.state.find("accounts", "mobile", account);
        if (a == null) {
            System.out.println("[host] no account " + account + " in stubs/server/data.json");
            return;
        }
        System.out.println("[host] the user logs in as " + account);
        host.click(R.id.ll_select);
        host.type(R.id.account_number, account);
        host.type(R.id.pwd_number, a.get("password").getAsString());
        host.click(R.id.btn_login);
        Activity login = host.top();
        host.waitFor(() -> host.top() != login, 5000);
        host.idle(1500);
    }
}
