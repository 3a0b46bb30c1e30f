package post.cn.zoomshare.warehouse;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.OutputStream;

import post.cn.zoomshare.util.SpUtils;
import standin.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Warehouse job tests: PDA mode per test. */
public abstract class WarehouseTestBase extends AppTest {
    protected static final String SORTER = "13800000004";

    @Before
    public void setUpDevice() throws Exception {
        SpUtils.setBooolean(RuntimeEnvironment.getApplication(), "PADMB", false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Takes the PDA setting away again. */
    @After
    public void noPda() {
        System.clearProperty("stub.pda");
    }

    protected void pda() {
        System.setProperty("stub.pda", "true");
    }

    /** Leaves the screen in front, as the back key does. */
    protected void back() {
        host.top().finish();
        host.pump();
    }

    /** Plays the camera app for the last capture intent: the screen goes to the back, a photo is saved where asked, the screen gets RESULT_OK. */
    protected void takePhoto(Activity a, int requestCode) throws Exception {
        Intent capture = host.outside.get(host.outside.size() - 1);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(a);
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(a).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        in.callActivityOnResume(a);
        host.pump();
    }
}
