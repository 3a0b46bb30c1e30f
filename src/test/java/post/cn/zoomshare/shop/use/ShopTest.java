package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Base of the shop job tests (on a tall phone): the keeper has allowed the camera, phone, storage and microphone. */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ShopTest extends AppTest {
    @Before
    public void allowPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /** Logs in as the station keeper and taps a home tile; returns the screen it opens. */
    protected <T extends android.app.Activity> T open(int tile, Class<T> screen) {
        loginAs(SHOP);
        host.click(tile);
        return host.waitForScreen(screen, 5000);
    }

    /** The row of a list once the list shows it. */
    protected View row(int listId, int index) {
        AdapterView<?> list = host.view(listId);
        host.waitFor(() -> list.getChildCount() > index + list.getFirstVisiblePosition(), 5000);
        return list.getChildAt(index);
    }

    protected void tapRow(int listId, int index) {
        AdapterView<?> list = host.view(listId);
        list.performItemClick(row(listId, index), index, list.getItemIdAtPosition(index));
        host.pump();
    }

    protected String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Waits until the screen (or its dialog) shows the text. */
    protected void see(String text) {
        host.waitFor(() -> host.screenText().contains(text), 5000);
        if (!host.screenText().contains(text)) throw new AssertionError("no \"" + text + "\" on " + host.top() + ":\n" + host.screenText());
    }
}
