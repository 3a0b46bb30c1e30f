/*
 * Lets callers listen with a PickerView-typed callback: a null listener is passed through, any
 * other is wrapped so it receives this PickerView instead of the PickerView3 type.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Date and time picker of PickerView3 whose listener receives a PickerView.
 */
public class PickerView extends PickerView3 {
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPickerViewChangeListener(final OnPickerViewListener listener) {
        super.setOnPickerViewChangeListener(listener == null ? null : new PickerView3.OnPickerViewListener() {
            @Override
            public void onChange(PickerView3 view) {
                listener.onChange(PickerView.this);
            }
        });
    }

    public interface OnPickerViewListener {
        void onChange(PickerView view);
    }
}
