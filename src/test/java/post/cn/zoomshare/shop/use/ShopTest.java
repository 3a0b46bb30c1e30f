package post.cn.zoomshare.shop.use;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.AppTest;

import static org.robolectric.Shadows.shadowOf;

/** Base of the shop job tests, on a tall phone set to silent (the host has no sound for the scan beep). */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ShopTest extends AppTest {
    @Before
    public void silentPhone() {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /** Logs in as the station keeper and taps a home tile; returns the screen it opens. */
    protected <T extends android.app.Activity> T open(int tile, Class<T> screen) {
        loginAs(SHOP);
        host.click(tile);
        return host.waitForScreen(screen, 5000);
    }

    /** A tap on a row of a RecyclerView once it shows. */
    protected void tapItem(int recyclerId, int index) {
        waitRow(recyclerId, index).performClick();
        host.pump();
    }

    protected void tapRow(int listId, int index) {
        AdapterView<?> list = host.view(listId);
        list.performItemClick(waitRow(listId, index), index, list.getItemIdAtPosition(index));
        host.pump();
    }

    /** Stands in for the camera app that the screen asked for: a photo where it wants one, and RESULT_OK. */
    protected void takePhoto() throws IOException {
        Intent ask = asked(MediaStore.ACTION_IMAGE_CAPTURE);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(ask, null);
    }

    /** Stands in for the gallery app: the user picks a photo. */
    protected void pickPhoto() throws IOException {
        File f = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            photo().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(asked(Intent.ACTION_PICK), new Intent().setData(Uri.fromFile(f)));
    }

    private Intent asked(String action) {
        for (int i = host.outside.size() - 1; i >= 0; i--) if (action.equals(host.outside.get(i).getAction())) return host.outside.get(i);
        throw new AssertionError("nothing asked for " + action);
    }

    private void answer(Intent ask, Intent data) {
        shadowOf(host.top()).receiveResult(ask, Activity.RESULT_OK, data);
        host.idle(500);
    }

    private static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        return b;
    }
}
