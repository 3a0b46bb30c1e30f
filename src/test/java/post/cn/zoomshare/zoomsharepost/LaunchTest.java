/*
 * Checks what MainActivity does on start. On a first run it shows the service agreement; accepting
 * calls the version endpoint, opens the guide, and the guide's button clears the "if_zoomshare"
 * flag so the next start goes straight to login. Declining closes every screen before any request
 * is made. With a newer version in the server settings, the update dialog downloads the package,
 * the app asks for its install and exits, and the test compares the file on disk with the server's
 * file.
 */
package post.cn.zoomshare.zoomsharepost;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import post.cn.zoomshare.dialog.APPUpdateDialog;
import post.cn.zoomshare.dialog.ServiceAgreementDialog;
import post.cn.zoomshare.util.SpUtils;
import standin.AppTest;
import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Splash, first-run service agreement, version check, app update and routing; the first-run guide. */
public class LaunchTest extends AppTest {

    @Test
    public void firstRunAgreesChecksVersionAndTheGuideLeadsToLoginOnlyOnce() {
        host.launch(MainActivity.class, null);
        // The agreement appears because the server reset and fresh app data leave no accepted
        // flag.
        assertTrue(host.dialog() instanceof ServiceAgreementDialog);
        host.click(R.id.submit);
        host.waitForScreen(NewhandActivity.class, 5000);
        assertTrue(server.calls.contains("/api/version/upgrade"));
        host.click(R.id.tv_start);
        host.waitForScreen(LoginActivity.class, 3000);
        assertFalse(SpUtils.getBooolean(RuntimeEnvironment.getApplication(), "if_zoomshare", true));
        // A new Host plays the next start over the same preferences, which now skip the agreement
        // and the guide.
        host = new Host(false);
        host.launch(MainActivity.class, null);
        host.waitForScreen(LoginActivity.class, 5000);
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        host.launch(MainActivity.class, null);
        host.click(R.id.cancel);
        // No screen in front means every activity finished.
        assertNull(host.top());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void aNewerVersionIsDownloadedFromTheUpdateDialogAndItsInstallAskedFor() throws Exception {
        server.state.settings.addProperty("latestVersion", "9.9.9");
        host.launch(MainActivity.class, null);
        host.click(R.id.submit);
        assertTrue(host.waitFor(() -> host.dialog() instanceof APPUpdateDialog, 5000));
        assertTrue(host.screenText().contains("V 9.9.9"));
        assertTrue(host.top() instanceof MainActivity);
        // Once the package is whole the app asks for its install and ends its process, which the test keeps alive.
        SecurityManager system = System.getSecurityManager();
        // Lets every permission through and throws only on exit, so System.exit becomes a
        // SecurityException that assertThrows can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows("the install is not asked for", SecurityException.class, () -> {
                host.click(R.id.submit);
                // This condition never holds, so the lambda ends either by the exit exception or,
                // after 10 s, normally, which fails the assertion with its message.
                host.waitFor(() -> false, 10000);
            });
        } finally {
            // Restoring in finally keeps later tests on the previous manager even when the
            // assertion fails.
            System.setSecurityManager(system);
        }
        // Moves intents asked for before the exit into host.outside.
        host.pump();
        Intent install = host.outside.get(host.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is found again by the Uri's last segment inside the app's external
        // files folder.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), install.getData().getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/static/files/app.apk")), Files.readAllBytes(apk.toPath()));
    }
}
