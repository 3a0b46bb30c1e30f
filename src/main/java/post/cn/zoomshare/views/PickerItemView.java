/*
 * Draws a scrolling wheel of strings with the picked row centred, larger and opaque, and its
 * neighbours shrinking and fading with distance. State is the list, the picked index and its text
 * (pitchOn), plus a drag offset. onTouchEvent moves index row by row during a drag, and select()
 * commits the text on release. setList and setPitchOn reconcile the picked text with a new list,
 * and only select() with notify set calls the listener, and then only when the text changes.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of a picker: a vertical list of texts with the picked one in the middle. Dragging or
 * tapping a row picks it; the listener hears of a pick made by the user or forced by a new list.
 */
public class PickerItemView extends View {
    private static final int VISIBLE_ROWS = 5;
    private List<String> list = new ArrayList<>();
    /**
     * Position of the picked row; during a drag it moves ahead of pitchOn, which is updated only
     * on release.
     */
    private int index;
    private String pitchOn;
    private float normalSize = 40, selectedSize = 56;
    private int normalColor = Color.parseColor("#9c9c9c"), selectedColor = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnStringListener listener;
    /**
     * offset is the drag displacement of the wheel in pixels, kept within half a row either way;
     * downY and moved tell a tap from a drag.
     */
    private float downY, lastY, offset;
    private boolean moved;
    private final int touchSlop;

    public PickerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Keeps the picked text if the new list holds it, else the nearest index; a change of the
     * picked text is reported.
     */
    public void setList(List<String> list) {
        this.list = list == null ? new ArrayList<String>() : list;
        int i = this.list.indexOf(pitchOn);
        if (i < 0) {
            // Falls back to the old index clamped to the new size: old index 4 with a three-item
            // list gives 2, and an empty list yields 0, where select returns early.
            i = Math.max(0, Math.min(index, this.list.size() - 1));
        }
        // No report for the very first pick, when nothing was picked before.
        select(i, pitchOn != null);
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Picks the given text without telling the listener. Before a list is set it is kept and
     * looked up when the list comes.
     */
    public void setPitchOn(String s) {
        int i = list.indexOf(s);
        if (i >= 0) {
            index = i;
        }
        // A text missing from a non-empty list is ignored; with an empty list it is stored so a
        // later setList can find it.
        if (i >= 0 || list.isEmpty()) {
            pitchOn = s;
        }
        invalidate();
    }

    public String getPitchOn() {
        return pitchOn == null ? "" : pitchOn;
    }

    public void setOnPitchOnChangeListener(OnStringListener listener) {
        this.listener = listener;
    }

    /**
     * @param normal   text size of the other rows, in pixels
     * @param selected text size of the picked row, in pixels
     */
    public void setFontSize(int normal, int selected) {
        normalSize = normal;
        selectedSize = selected;
        // Layout is redone because the measured width and row height depend on the selected size.
        requestLayout();
        invalidate();
    }

    public void setFontColor(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        invalidate();
    }

    private void select(int i, boolean notify) {
        if (list.isEmpty()) {
            invalidate();
            return;
        }
        index = i;
        String old = pitchOn;
        pitchOn = list.get(i);
        invalidate();
        // A null old text never equals the new one, so with notify set a first pick counts as a
        // change.
        if (notify && listener != null && !pitchOn.equals(old)) {
            listener.onClick(pitchOn);
        }
    }

    private float rowHeight() {
        // Row pitch: with the default selected size 56 a row is 89.6 px, and the measured height
        // of five rows is 448 px.
        return selectedSize * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(selectedSize);
        float w = paint.measureText("0000");
        for (String s : list) {
            w = Math.max(w, paint.measureText(s));
        }
        setMeasuredDimension(resolveSize((int) w + getPaddingLeft() + getPaddingRight() + 16, widthMeasureSpec),
                resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Rows fitting in half the height, plus one so that a row slid in by the offset is still
        // drawn; 448 / 89.6 / 2 = 2.5 gives 3, drawing k from -3 to 3.
        int half = (int) (getHeight() / row / 2) + 1;
        for (int k = -half; k <= half; k++) {
            int i = index + k;
            if (i < 0 || i >= list.size()) {
                continue;
            }
            float y = cy + k * row + offset;
            // Fade factor from 1 at the centre to 0 at half + 1 rows away; one row off with no
            // offset gives 1 - 1/4 = 0.75, size 40 + 16 × 0.75 × 0.5 = 46 and alpha 211.
            float f = Math.max(0f, 1f - Math.abs(y - cy) / (row * (half + 1)));
            boolean picked = k == 0;
            paint.setTextSize(picked ? selectedSize : normalSize + (selectedSize - normalSize) * f * 0.5f);
            paint.setColor(picked ? selectedColor : normalColor);
            // Alpha is set after the colour because setColor also replaces the alpha.
            paint.setAlpha(picked ? 255 : (int) (80 + 175 * f));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs on y.
            canvas.drawText(list.get(i), cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (list.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float row = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                int i = index;
                // Each half row of drag steps one item and shifts offset back by a row; dragging
                // down moves to earlier items, and the loops stop at the first and last item.
                while (offset > row / 2 && i > 0) {
                    i--;
                    offset -= row;
                }
                while (offset < -row / 2 && i < list.size() - 1) {
                    i++;
                    offset += row;
                }
                index = i;
                // At either end the offset cannot grow past half a row, so the wheel cannot be
                // pulled beyond the list.
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                int target = index;
                if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap picks the row under the finger: y 400 in a 448 px view is (400 - 224)
                    // / 89.6 ≈ 1.96 rows down, rounded to index + 2 and then clamped.
                    target = index + Math.round((event.getY() - getHeight() / 2f) / row);
                    target = Math.max(0, Math.min(list.size() - 1, target));
                    performClick();
                }
                // Because pitchOn still holds the text from before the drag, a drag that ended on
                // another row is reported here once.
                select(target, true);
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
