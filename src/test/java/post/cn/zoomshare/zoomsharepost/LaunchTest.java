package post.cn.zoomshare.zoomsharepost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import post.cn.zoomshare.dialog.APPUpdateDialog;
import post.cn.zoomshare.dialog.ServiceAgreementDialog;
import post.cn.zoomshare.util.SpUtils;
import standin.AppTest;
import standin.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C1: splash, first-run service agreement, version check and routing; C2: the first-run guide. */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunAgreesChecksVersionAndTheGuideLeadsToLoginOnlyOnce() {
        host.launch(MainActivity.class, null);
        assertTrue(host.dialog() instanceof ServiceAgreementDialog);
        host.click(R.id.submit);
        host.waitForScreen(NewhandActivity.class, 5000);
        assertTrue(server.calls.contains("/api/version/upgrade"));
        host.click(R.id.tv_start);
        host.waitForScreen(LoginActivity.class, 3000);
        assertFalse(SpUtils.getBooolean(RuntimeEnvironment.getApplication(), "if_zoomshare", true));
        host = new Host(false);
        host.launch(MainActivity.class, null);
        host.waitForScreen(LoginActivity.class, 5000);
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        host.launch(MainActivity.class, null);
        host.click(R.id.cancel);
        assertNull(host.top());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpdateDialog() {
        server.state.settings.addProperty("latestVersion", "9.9.9");
        host.launch(MainActivity.class, null);
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> host.dialog() instanceof APPUpdateDialog, 5000));
        assertTrue(host.screenText().contains("V 9.9.9"));
        assertTrue(host.top() instanceof MainActivity);
    }
}
