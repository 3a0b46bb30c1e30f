package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Date and time picker of PickerView3; the callers show only the wheels they name.
 */
public class PickerView2 extends PickerView3 {
    public PickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
