/*
 * Checks the two full-screen picture viewers with real decoded bitmaps. Solid-colour images are
 * encoded and then served either through a registered content URI or as server uploads. The helper
 * showing then polls the viewer pager for a page whose centre pixel is close to the expected
 * colour. One test opens the bitmap viewer from the register form's picture picker and closes it
 * by tapping the picture. The other opens the origin viewer on the second of two URLs and checks
 * its starting page.
 */
package post.cn.zoomshare.lateralspreads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.RegisterActivity;
import standin.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen viewers show the pictures their callers pass (drawn for real: native graphics). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerTest extends AppTest {

    @Test
    public void theRegisterFormsLicencePreviewOpensInTheBitmapViewer() {
        Uri uri = Uri.parse("content://gallery/licence");
        byte[] png = png(Color.GREEN);
        // The supplier builds a new stream from the same bytes on each open, because a stream that
        // has been read once is used up.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        // Any activity started outside the app answers with an intent carrying this URI, so
        // choosing a photo returns the licence picture.
        host.outsideAnswer = i -> new Intent().setData(uri);
        openLogin();
        host.click(R.id.btn_regist);
        host.waitForScreen(RegisterActivity.class, 3000);
        host.click(R.id.ll_add_pic);
        host.click(R.id.choosePhoto);
        ViewGroup pictures = host.view(R.id.ll_container_pic);
        // The first thumbnail in the picture container is the one just chosen.
        pictures.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        host.waitForScreen(ShowBitmapPicActivity.class, 3000);
        // Tapping the shown picture closes the viewer, which the wait for RegisterActivity
        // confirms.
        showing(Color.GREEN).performClick();
        host.waitForScreen(RegisterActivity.class, 3000);
    }

    @Test
    public void theOriginViewerOpensOnThePictureItIsGiven() {
        server.state.uploads.put("a.jpg", png(Color.RED));
        server.state.uploads.put("b.jpg", png(Color.BLUE));
        String a = server.url() + "/static/uploads/a.jpg", b = server.url() + "/static/uploads/b.jpg";
        // b is passed as the current picture within the list [a, b], so the viewer should open at
        // index 1.
        ShowOriginPicActivity.navigateTo(loginAs(SHOP), b, new ArrayList<>(Arrays.asList(a, b)));
        host.waitForScreen(ShowOriginPicActivity.class, 3000);
        assertEquals(1, ((ViewPager) host.view(R.id.show_origin_pic_vp)).getCurrentItem());
        showing(Color.BLUE);
        host.click(R.id.img_back);
        assertTrue(host.waitFor(() -> !(host.top() instanceof ShowOriginPicActivity), 3000));
    }

    /** The page of the viewer that shows a picture of that colour, once it has loaded; fails when none does within 5 s. */
    private ImageView showing(int color) {
        // The one-element array lets the lambda hand its result out.
        ImageView[] found = new ImageView[1];
        assertTrue("no picture of that colour", host.waitFor(() -> {
            ViewGroup pager = host.view(R.id.show_origin_pic_vp);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View v = pager.getChildAt(i);
                Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
                // Bitmaps one pixel wide or narrower are skipped, so only a drawn picture is
                // sampled.
                if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() > 1) {
                    Bitmap bm = ((BitmapDrawable) d).getBitmap();
                    // The centre pixel is sampled; for the 60×40 images from png that is (30, 20).
                    int p = bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
                    // Each channel may differ by up to 39 because JPEG encoding shifts colours
                    // slightly. For example, a decoded red of 230 still matches 255, but 215 does
                    // not.
                    if (Math.abs(Color.red(p) - Color.red(color)) < 40 && Math.abs(Color.green(p) - Color.green(color)) < 40
                            && Math.abs(Color.blue(p) - Color.blue(color)) < 40) found[0] = (ImageView) v;
                }
            }
            // Any matching child ends the wait; if several match, the last one found is returned.
            return found[0] != null;
        }, 5000));
        return found[0];
    }

    private static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is encoded as JPEG at quality 90, which is lossy, hence the colour tolerance
        // in showing.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
