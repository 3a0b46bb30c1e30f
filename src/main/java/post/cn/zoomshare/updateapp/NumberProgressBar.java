/*
 * Horizontal percentage bar: setProgress clamps the value and asks for a redraw, onMeasure asks
 * for a 20 dp tall strip, and onDraw splits the width into a blue reached line, the percentage
 * text and a grey remaining line.
 */
package post.cn.zoomshare.updateapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0..100) with the percentage written at the end of the filled part.
 */
public class NumberProgressBar extends View {
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 shows as 100 and -5 shows as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (20 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = paint.measureText(text);
        float cy = getHeight() / 2f, gap = 4 * dp;
        // The text and its two gaps are taken out of the width first. For example, with dp 1,
        // width 300, text 30 and progress 50: (300-30-8)*50/100 = 131. The text then starts at
        // 135, and the grey line runs from 169 to 300.
        float reached = (getWidth() - textWidth - 2 * gap) * progress / 100f;
        paint.setStrokeWidth(2 * dp);
        paint.setColor(Color.parseColor("#3388FF"));
        // At 0 percent reached is 0, so no blue line is drawn and the text starts at the gap.
        if (reached > 0) {
            canvas.drawLine(0, cy, reached, cy, paint);
        }
        // Subtracting the mean of descent and ascent centres the text vertically on cy.
        canvas.drawText(text, reached + gap, cy - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawLine(reached + textWidth + 2 * gap, cy, getWidth(), cy, paint);
    }
}
