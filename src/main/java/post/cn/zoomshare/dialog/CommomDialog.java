package post.cn.zoomshare.dialog;

import android.content.Context;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Message dialog: either button reports to the listener (true for submit) and closes the dialog.
 */
public class CommomDialog extends BaseCommomDialog<CommomDialog> {
    public CommomDialog(Context context, boolean cancelable, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
        dismissOnConfirm = true;
        setCancelable(cancelable);
    }

    public CommomDialog(Context context, String content, OnCloseListener listener) {
        this(context, true, R.style.dialog, content, listener);
    }

    public interface OnCloseListener extends BaseCommomDialog.OnCloseListener {
    }
}
