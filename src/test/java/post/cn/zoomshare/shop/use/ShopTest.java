package post.cn.zoomshare.shop.use;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppTest;

/** Base of the shop job tests, on a tall phone set to silent (the host has no sound for the scan beep). */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ShopTest extends AppTest {
    @Before
    public void silentPhone() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Logs in as the station keeper and taps a home tile; returns the screen it opens. */
    protected <T extends android.app.Activity> T open(int tile, Class<T> screen) {
        return open(SHOP, tile, screen);
    }
}
