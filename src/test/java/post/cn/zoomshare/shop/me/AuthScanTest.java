package post.cn.zoomshare.shop.me;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import post.cn.zoomshare.shop.HostOnlyTest;
import post.cn.zoomshare.zoomsharepost.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Scan to authorise (shop.me.AuthScanActivity), which only the host starts. */
public class AuthScanTest extends HostOnlyTest {

    @Test
    public void aPhotoOfTheParcelIsTakenAndShown() {
        // On vibrate the screen loads no beep sound (the host's media player can't open a raw resource).
        RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        loginAs(SHOP);
        start(AuthScanActivity.class);
        assertEquals(View.GONE, host.view(R.id.rl_bottom_info).getVisibility());
        host.click(R.id.rl_take_phone);
        host.idle(300);
        assertEquals(View.VISIBLE, host.view(R.id.rl_bottom_info).getVisibility());
        assertNotNull(((ImageView) host.view(R.id.iv_take_phone)).getDrawable());
        host.click(R.id.img_back);
        assertFalse(host.top() instanceof AuthScanActivity);
    }
}
