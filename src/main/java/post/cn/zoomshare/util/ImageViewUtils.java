package post.cn.zoomshare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Picture helpers of the scan and label screens; the photo helpers are those of ImageUtils.
 */
public class ImageViewUtils extends ImageUtils {
    private static final int PRINT_WIDTH = 576;

    /** The picture re-encoded as JPEG at falling quality until it takes at most 800 KB. */
    public static Bitmap compressImage800(Bitmap image) {
        return compress(image, 800);
    }

    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        return rotate(bitmap, angle);
    }

    /** A picture of a view as it is shown. */
    public static Bitmap createViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A picture of a view that is not on screen, laid out at the label printer's width (576 dots). */
    public static Bitmap getBitmap(Context context, View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(PRINT_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** A Code 128 barcode of the contents, width x height pixels; null when it cannot be made. */
    public static Bitmap creatBarcode(String contents, int width, int height) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
