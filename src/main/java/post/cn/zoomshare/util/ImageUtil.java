package post.cn.zoomshare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageUtil {

    /**
     * Writes text onto a copy of the photo, centred across its width, as a stamp (time, date,
     * address). textPercent is the text height in percent of the photo's shorter side, topPercent
     * the baseline in percent of its height.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int textPercent, int color, int topPercent) {
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap copy = bitmap.copy(config, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(Math.min(copy.getWidth(), copy.getHeight()) * textPercent / 100f);
        paint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        float x = (copy.getWidth() - paint.measureText(text)) / 2f;
        float y = copy.getHeight() * topPercent / 100f;
        new Canvas(copy).drawText(text, x, y, paint);
        return copy;
    }
}
