/*
 * A text view that paints a rounded speech-bubble background with a downward triangle centred on
 * its bottom edge, then draws its text on top. Radius, arrow size and colour come from XML
 * attributes or from setters, and each setter redraws the view. Zero sizes count as unset and are
 * replaced on draw with 5dp, 20dp and 15dp. A zero colour falls back to opaque red.
 */
package post.cn.zoomshare.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class ArrowTextView extends TextView {
    private float radius;
    private float arrowWidth;
    private float arrowHeight;
    private int color;

    /**
     * Only the two constructors that take attributes call this, so the code-only constructor
     * leaves every field 0 and relies on the defaults in onDraw.
     */
    private void ini(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArrowTextView);
        // A missing dimension reads as 0, which onDraw treats as unset.
        radius = a.getDimension(R.styleable.ArrowTextView_radius, 0);
        arrowWidth = a.getDimension(R.styleable.ArrowTextView_arrowWidth, 0);
        arrowHeight = a.getDimension(R.styleable.ArrowTextView_arrowHeight, 0);
        color = a.getColor(R.styleable.ArrowTextView_bgColor, 0xFFFF0000);
    }

    public ArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini(context, attrs);
    }

    public ArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini(context, attrs);
    }

    public ArrowTextView(Context context) {
        super(context);
    }

    public void setArrowWidth(float width) {
        this.arrowWidth = width;
        invalidate();
    }

    public void setArrowHeight(float height) {
        this.arrowHeight = height;
        invalidate();
    }

    public void setRadius(float r) {
        this.radius = r;
        invalidate();
    }

    public void setBgColor(int c) {
        this.color = c;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color == 0 ? 0xFFFF0000 : color);
        paint.setAntiAlias(true);
        // The default is written back into the field, so it holds for later draws; a setter that
        // passes 0 gets the default again on the next draw.
        if (radius == 0)
            radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        if (arrowWidth == 0)
            arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        if (arrowHeight == 0)
            arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        // The body spans the full width and stops arrowHeight above the bottom; a 100px tall view
        // with a 15px arrow has a body from y 0 to 85.
        int center = getWidth() / 2;
        Float h;
        h = (getHeight() - arrowHeight);
        RectF m = new RectF(0, 0, getWidth(), h);
        canvas.drawRoundRect(m, radius, radius, paint);

        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The tip sits on the bottom edge and the base runs 1px into the body (h - 1), so no gap
        // shows between them. With center 50 and arrowWidth 20, the base spans x 40 to 60.
        path.moveTo(center, h + arrowHeight);
        path.lineTo(center - arrowWidth / 2, h - 1);
        path.lineTo(center + arrowWidth / 2, h - 1);
        path.lineTo(center, h + arrowHeight);
        path.close();
        canvas.drawPath(path, paint);
        // Text is drawn last so it lies over the background.
        super.onDraw(canvas);
    }
}
