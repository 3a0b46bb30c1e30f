package post.cn.zoomshare.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PhoneCodeEditView for a six-digit PIN: the boxes show dots instead of the digits.
 */
public class PasswordCodeEditView extends PhoneCodeEditView {
    public PasswordCodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String shown(char c) {
        return "●";
    }

    public interface OnInputListener extends PhoneCodeEditView.OnInputListener {
    }
}
