/*
 * Mirrors the picker's current text in the public field selectStr. It is updated by the listener
 * set here for user picks and list changes, and read back after setItems and setSeletion, whose
 * picks do not notify.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * Single wheel of texts; selectStr is the text under the wheel.
 */
public class WheelView extends PickerItemView {
    public String selectStr;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                selectStr = s;
            }
        });
    }

    public void setItems(List<String> items) {
        setList(items);
        selectStr = getPitchOn();
    }

    public void setSeletion(int position) {
        // Out-of-range positions are ignored and leave selectStr as it was.
        if (position >= 0 && position < getList().size()) {
            setPitchOn(getList().get(position));
            selectStr = getPitchOn();
        }
    }
}
