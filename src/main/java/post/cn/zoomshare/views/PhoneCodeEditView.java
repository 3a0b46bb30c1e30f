/*
 * Collects a fixed-length numeric code by drawing six bordered boxes and laying a hidden EditText
 * over them to take the actual input. That EditText's TextWatcher is the only path from typing to
 * display. After every change it rewrites all boxes through shown(), which subclasses can override
 * to mask digits, and then tells the listener. showSoft focuses the EditText and raises the
 * keyboard; clearData empties it, which runs the same watcher.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Six boxes for a numeric code, typed through one hidden EditText. The listener hears every change
 * (onInput) and gets the code once all six digits are in (onSucess).
 */
public class PhoneCodeEditView extends RelativeLayout {
    /**
     * Number of boxes and also the EditText's length limit, so the watcher never sees more than
     * this many digits.
     */
    private static final int COUNT = 6;
    private final TextView[] boxes = new TextView[COUNT];
    private final EditText editText;
    private OnInputListener onInputListener;

    public PhoneCodeEditView(Context context) {
        this(context, null);
    }

    public PhoneCodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pixel sizes below are dp times density; at density 3 a box is 132 px square and its
        // stroke 3 px.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < COUNT; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke((int) dp, Color.parseColor("#BBBBBB"));
            bg.setCornerRadius(4 * dp);
            box.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (44 * dp), (int) (44 * dp));
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        editText.setCursorVisible(false);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackground(null);
        LayoutParams ep = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Added after the box row so it lies on top in the RelativeLayout and receives the taps,
        // while transparent text, no cursor and no background leave only the boxes visible.
        addView(editText, ep);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < COUNT; i++) {
                    // Every box is rewritten, not just the changed one, so deletions blank
                    // trailing boxes; with "123", boxes 0 to 2 show 1, 2, 3 and boxes 3 to 5 are
                    // empty.
                    boxes[i].setText(i < s.length() ? shown(s.charAt(i)) : "");
                }
                if (onInputListener != null) {
                    // onSucess fires only at exactly six digits; any other length, including a
                    // deletion from six or the empty text set by clearData, calls onInput instead.
                    if (s.length() == COUNT) {
                        onInputListener.onSucess(s.toString());
                    } else {
                        onInputListener.onInput();
                    }
                }
            }
        });
    }

    /** Text a box shows for a typed digit. */
    protected String shown(char c) {
        return String.valueOf(c);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public void showSoft() {
        // Focus comes first because the input method service shows the keyboard for the focused
        // view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void clearData() {
        editText.setText("");
    }

    public interface OnInputListener {
        void onSucess(String code);

        void onInput();
    }
}
