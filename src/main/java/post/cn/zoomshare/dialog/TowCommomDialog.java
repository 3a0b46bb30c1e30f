package post.cn.zoomshare.dialog;

import android.content.Context;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Confirm dialog: submit reports true and leaves closing to the listener; cancel reports false and
 * closes.
 */
public class TowCommomDialog extends BaseCommomDialog<TowCommomDialog> {
    public TowCommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    public TowCommomDialog(Context context, String content, OnCloseListener listener) {
        this(context, R.style.dialog, content, listener);
    }

    public interface OnCloseListener extends BaseCommomDialog.OnCloseListener {
    }
}
