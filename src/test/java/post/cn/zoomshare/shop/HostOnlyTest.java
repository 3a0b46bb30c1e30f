package post.cn.zoomshare.shop;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.shadows.ShadowToast;

import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Base of the tests of screens that only the host starts: launching with extras, and list rows. */
public abstract class HostOnlyTest extends AppTest {

    /** Starts a screen as the host does, with the extras (key, value, ...) its older caller passed. */
    protected <T extends Activity> T start(Class<T> cls, Object... extras) {
        Intent i = new Intent();
        for (int k = 0; k < extras.length; k += 2) {
            if (extras[k + 1] instanceof Integer) i.putExtra((String) extras[k], (Integer) extras[k + 1]);
            else i.putExtra((String) extras[k], (String) extras[k + 1]);
        }
        return host.launch(cls, i);
    }

    protected void shows(String text) {
        assertTrue("screen shows " + text + ":\n" + host.screenText(), host.waitFor(() -> host.screenText().contains(text), 5000));
    }

    /** Waits until the view with that id shows the text. */
    protected void shows(int id, String text) {
        host.waitFor(() -> text.equals(text(id)), 5000);
        assertEquals(text, text(id));
    }

    /** Waits for a toast with that text. */
    protected void toasts(String text) {
        assertTrue("toast " + text, host.waitFor(() -> ShadowToast.showedToast(text), 5000));
    }

    /** A tap on a row of the list with that id. */
    protected void clickRow(int listId, int position) {
        ListView list = host.view(listId);
        list.performItemClick(null, position, position);
        host.pump();
    }
}
