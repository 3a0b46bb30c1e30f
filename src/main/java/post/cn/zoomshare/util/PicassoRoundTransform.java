/*
 * Draws the source through a clamped bitmap shader into a same-size rounded rectangle on a new
 * ARGB bitmap, which leaves the corners transparent. It then recycles the source, as a
 * Transformation that returns a new bitmap must.
 */
package post.cn.zoomshare.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the picture's corners (6 dp).
 */
public class PicassoRoundTransform implements Transformation {
    /**
     * The radius in pixels is 6 dp times the system density, so 18 px at density 3.
     */
    private final float radius = 6 * Resources.getSystem().getDisplayMetrics().density;

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "round" + radius;
    }
}
