package post.cn.zoomshare.shop;

import android.app.Activity;
import android.content.Intent;

import standin.AppTest;


/** Base of the tests of screens that only the host starts: launching with extras. */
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
}
