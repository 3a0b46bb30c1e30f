package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Date and time picker of PickerView3; the callers show only the wheels they name.
 */
public class PickerViewTwoTime extends PickerView3 {
    public PickerViewTwoTime(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
