/*
 * Sets a profile photo from the gallery on the warehouse and driver "my" pages. openHeadSetting
 * logs in, opens the "my" page and taps the head to reach the head setting screen.
 * host.outsideAnswer answers the gallery intent with the Uri that picture registers with
 * Robolectric's content resolver, whose stream gives the PNG bytes. The warehouse test then reads
 * the saved URL on the account, decodes the uploaded bytes from the server, and checks that the
 * "my" page shows red. The driver test gives no answer and checks that no upload request was made.
 */
package post.cn.zoomshare.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import post.cn.zoomshare.driver.MyDriverActivity;
import post.cn.zoomshare.zoomsharepost.R;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set the profile photo from the gallery on the warehouse and driver "my" pages. */
public class HeadSettingTest extends AppTest {

    @Test
    public void warehouseSetsAPhotoThatTheMyPageShows() {
        Activity my = openHeadSetting(WAREHOUSE, MyActivity.class);
        // Only ACTION_PICK gets an answer, an intent whose data is the red picture's Uri; any
        // other intent gets null.
        host.outsideAnswer = i -> Intent.ACTION_PICK.equals(i.getAction()) ? new Intent().setData(picture(Color.RED)) : null;
        host.click(R.id.tx);
        host.click(R.id.choosePhoto);
        waitToast("上传成功");
        String url = recordValue("accounts", "mobile", WAREHOUSE, "facemaxUrl");
        assertTrue(url.startsWith(server.url() + "/static/uploads/"));
        // The stored file is looked up by the last path segment of the saved URL, which is the key
        // into the server's uploads.
        byte[] stored = server.state.uploads.get(url.substring(url.lastIndexOf('/') + 1));
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // A width of 64 matches the picture created, so the image went up at its full width.
        assertEquals(64, uploaded.getWidth());
        host.click(R.id.img_back);
        // The same "my" activity must be back on top, and the check waits because the new head
        // image appears asynchronously.
        assertTrue("the page shows the red photo", host.waitFor(() -> host.top() == my && showsRed(R.id.head), 5000));
    }

    @Test
    public void aCancelledGalleryOnTheDriversPageUploadsNothing() {
        openHeadSetting(DRIVER, MyDriverActivity.class);
        host.click(R.id.tx);
        host.click(R.id.choosePhoto);
        // The test sets no outsideAnswer, so it only checks that no upload request arrived within
        // the idle.
        host.idle(300);
        assertFalse(server.calls.contains("/api/protal/uploadImage"));
    }

    private Activity openHeadSetting(String mobile, Class<? extends Activity> myPage) {
        loginAs(mobile);
        host.click(R.id.btnTab_acc);
        Activity my = host.waitForScreen(myPage, 3000);
        // The idle lets the "my" page finish loading before the head is tapped.
        host.idle(300);
        host.click(R.id.head);
        host.waitForScreen(HeadSettingActivity.class, 3000);
        return my;
    }

    /** Whether the image view shows a red picture (the account had the default avatar before). */
    private boolean showsRed(int id) {
        Drawable d = ((ImageView) host.view(id)).getDrawable();
        // A drawable that is not a bitmap, or a bitmap one pixel wide, counts as not showing the
        // picture.
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap().getWidth() <= 1) return false;
        Bitmap shown = ((BitmapDrawable) d).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The centre pixel must be strongly red and hardly blue; pure red, with red 255 and blue
        // 0, passes.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    /** A picture in the gallery: a 64x48 image of one colour, which the gallery's content Uri gives. */
    private static Uri picture(int color) {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://gallery/" + Integer.toHexString(color));
        // The supplier builds a new stream on every open, so the picture can be read more than
        // once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }
}
