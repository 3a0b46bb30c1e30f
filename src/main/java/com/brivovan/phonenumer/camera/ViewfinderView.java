/*
 * Draws a camera scanning overlay. Each draw reads the preview rectangle from
 * CGlobal.g_rectPreview, paints a horizontal gradient bar across its vertical centre, and writes a
 * prompt text below. It also writes the canvas size, a crop offset and cameraLensRect back into
 * CGlobal, and these are refreshed only when onDraw runs with a non-null preview rectangle.
 * setScanText and drawViewfinder only change state and call invalidate to schedule a redraw.
 */
package com.brivovan.phonenumer.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brivovan.phonenumer.general.CGlobal;
import com.brivovan.phonenumer.utils.Tools;

/**
 * 自定义扫描框
 */
public final class ViewfinderView extends View {

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 500L;
    private static final int OPAQUE = 0xFF;

    private static final int CORNER_WIDTH = 6;

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int frameColor;
    private final int laserColor;

    Rect frameRec;
    private  float delta;
    private long stTime;

    public int m_top = 0;
    public int m_height = 0;


    private String scanText = "请将扫描线对准手机号码，并放入识别范围";
    private int ScreenRate;
    private Context context;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ScreenRate = Tools.dip2px(context, 20);
        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();

        frameColor = Color.parseColor("#ffffff");
        laserColor =  Color.parseColor("#ffffff");
        scannerAlpha = 0;


        delta = 1.0f;
        // Overwrites the 1.0 set above with a density-based padding factor: density 3.0 gives 2.0.
        // createRect uses it.
        delta =  getResources().getDisplayMetrics().density / 1.5f;
        stTime = System.currentTimeMillis();
    }

    @Override
    public void onDraw(Canvas canvas) {

        Rect frameT = CGlobal.g_rectPreview;
        // Until the preview rectangle is set, nothing is drawn and none of the CGlobal values
        // below are updated.
        if (frameT == null) {
            Log.i("SamTam", "CGlobal.g_rectPreview null ");
            return;
        }

        frameRec = frameT;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // An 8dp margin in pixels; widthT is the right bound used for the bar and for centring the
        // text.
        int x = Tools.dip2px(this.context, 8.0f);

        int widthT = width - x;

        paint.setColor(0);

        CGlobal.viewfinderViewheight = height;
        CGlobal.viewfinderViewWidth = width;
        Log.d("TAG", "onDraw width" + width + " height" + height);
        if (resultBitmap != null) {
            paint.setAlpha(OPAQUE);
        }

        /**
         * 画扫描框中的中间那线
         */
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
        // The index wraps modulo the eight entries and is advanced again further down, so it steps
        // by two per draw (0, 2, 4, 6).
        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;


        width -= CORNER_WIDTH;
        int porLine = 3;
        // Derived from the canvas width, not the frame: a width of 1080 becomes 1074, then (859 +
        // 3) / 2 + 3 = 434.
        int offset = ((int) (width / 1.25) + porLine) / 2 + porLine;
        CGlobal.setCropMiddleHight(offset);

        paint.setColor(Color.parseColor("#B0C6D6"));
        int sz = 4;
        int[] colorsBG = new int[sz];
        colorsBG[0] = Color.parseColor("#B0C6D6");
        colorsBG[1] = Color.parseColor("#0083FF");
        colorsBG[2] = Color.parseColor("#006FFF");
        colorsBG[3] = Color.parseColor("#BDC7D4");

        float[] colorsPos = {0.0f, 0.3f, 0.8f, 1.0f};

        // The gradient runs across the view's measured width and clamps its end colours beyond it.
        LinearGradient linearGradientBG = new LinearGradient(
                0, 0,
                this.getMeasuredWidth(), 0,
                colorsBG, colorsPos,
                Shader.TileMode.CLAMP);
        paint.setShader(linearGradientBG);
        int sX = height / 2;

        // The bar sits on the frame's vertical centre and is 4px tall: top 200 and height 300 give
        // rows 348 to 352.
        int rectCentre = frameT.height() / 2;
        rectCentre += frameT.top;
        int h = 2;
        int wlf = x + 20;
        x = widthT - 20;

        canvas.drawRect(wlf, rectCentre - h, x, rectCentre + h, paint);

        // This band is 3px around offset, not around the drawn bar at rectCentre.
        CGlobal.cameraLensRect.left = wlf;
        CGlobal.cameraLensRect.top = offset - 1;
        CGlobal.cameraLensRect.right = x;
        CGlobal.cameraLensRect.bottom = offset + 2;



        paint.setColor(Color.parseColor("#ffffff"));

        paint.setTextSize(Tools.dip2px(getContext(), 13));

        scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTextHeight = fontMetrics.bottom - fontMetrics.top;
        // Centres the text's height on offset, then moves the baseline 40px lower.
        float textBaseLineY = offset + (fontTextHeight / 2 - fontMetrics.bottom);
        textBaseLineY += 40;

        float measureTextWidth = paint.measureText(scanText);
        // Centres the text between 0 and widthT; widthT / 2 is integer division.
        float textX = widthT / 2 - measureTextWidth / 2;
        canvas.drawText(scanText, textX, textBaseLineY, paint);

    }

    private Rect createRect(int x1, int y1, int x2, int y2) {
        // Normalises the corner order and pads each side by 2 * delta truncated, e.g. 4px when
        // delta is 2.0.
        int d = (int) (2 * delta);
        Rect rect = new Rect();
        rect.left = Math.min(x1, x2) - d;
        rect.right = Math.max(x1, x2) + d;
        rect.top = Math.min(y1, y2) - d;
        rect.bottom = Math.max(y1, y2) + d;
        return rect;

    }

    //绘制文本
    private void drawText(Canvas canvas, Rect rect) {

        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(Tools.dip2px(getContext(), 15));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontTextHeight = fontMetrics.bottom - fontMetrics.top;
        // Places the baseline below the rect's bottom edge plus 40px, with the text fixed 40px
        // from the left.
        float textBaseLineY = rect.bottom + fontTextHeight / 2 - fontMetrics.bottom;
        textBaseLineY += 40;

        canvas.drawText(scanText, 40, textBaseLineY, paint);

    }


    public void setScanText(String txt) {
        scanText = txt;
        // The new text appears only on the next onDraw, which invalidate schedules.
        invalidate();
    }


    public void drawViewfinder() {
        // onDraw sets full alpha only while resultBitmap is non-null.
        resultBitmap = null;
        invalidate();
    }


    private int scannerAlpha;
    /**
     * Alpha ramps up from 0 to 255 and back down, eight entries.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
}
