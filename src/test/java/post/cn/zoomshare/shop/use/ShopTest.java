package post.cn.zoomshare.shop.use;

import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import post.cn.zoomshare.zoomsharepost.R;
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

    /** On a parcel's detail screen: opens its abnormal return, gives the reason and uploads a photo. */
    protected void returnWithAPhoto() throws IOException {
        host.click(R.id.tv_return);
        host.waitForScreen(AbnormalReturnActivity.class, 5000);
        host.type(R.id.et_remark, "收件人地址不详");
        host.click(R.id.ll_add_image);
        host.click(R.id.choosePhoto);
        pickPhoto();
        waitToast("图片上传成功");
    }
}
