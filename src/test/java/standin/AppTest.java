package standin;

import android.app.Activity;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.MainActivity;
import post.cn.zoomshare.zoomsharepost.R;

/** Base of the job tests: the stand-in server (reset per test) and the host that runs the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        StandInServer.get();
    }

    protected static final String SHOP = "13800000001", DRIVER = "13800000003", WAREHOUSE = "13800000002";
    protected StandInServer server;
    protected Host host;

    @Before
    public void startHost() {
        server = StandInServer.get();
        server.reset();
        host = new Host(false);
    }

    /** A returning, logged-out user (agreement accepted) opens the app; it shows the login screen. */
    protected void openLogin() {
        SpUtils.setBooolean(RuntimeEnvironment.getApplication(), "if_zoomshare", false);
        SpUtils.setBooolean(RuntimeEnvironment.getApplication(), "login_zoomshare", true);
        host.launch(MainActivity.class, null);
        host.waitForScreen(LoginActivity.class, 5000);
    }

    @After
    public void closeApp() {
        host.close();
    }

    /** A returning user (agreement accepted) opens the app and logs in on the login screen; returns the home screen. */
    protected Activity loginAs(String mobile) {
        openLogin();
        host.click(R.id.ll_select);
        host.type(R.id.account_number, mobile);
        host.type(R.id.pwd_number, server.state.find("accounts", "mobile", mobile).get("password").getAsString());
        host.click(R.id.btn_login);
        host.waitFor(() -> !(host.top() instanceof LoginActivity), 5000);
        host.idle(500);
        return host.top();
    }

    /** The text that the view with that id shows. */
    protected String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
