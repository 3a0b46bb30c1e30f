/*
 * Draws the scan overlay over the camera preview from CameraManager's framing rectangle, so the
 * box on screen matches the region cut from each frame for decoding.
 */
package post.cn.zoomshare.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Darkens the camera picture around the scan box and draws the box with a red scan line.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect box = CameraManager.get().getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0x60000000);
        // Four bands that do not overlap (above, left, right and below the box) shade everything
        // outside it in translucent black.
        canvas.drawRect(0, 0, width, box.top, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, width, box.bottom, paint);
        canvas.drawRect(0, box.bottom, width, height, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(box, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        int middle = box.centerY();
        canvas.drawRect(box.left + 2, middle - 1, box.right - 2, middle + 2, paint);
    }

    public void drawViewfinder() {
        // Schedules onDraw again.
        invalidate();
    }
}
