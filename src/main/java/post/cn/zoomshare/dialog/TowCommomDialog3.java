package post.cn.zoomshare.dialog;

import android.content.Context;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Permission / location prompt: either button reports to the listener and closes the dialog.
 */
public class TowCommomDialog3 extends BaseCommomDialog<TowCommomDialog3> {
    public TowCommomDialog3(Context context, String content, OnCloseListener listener) {
        super(context, R.style.dialog, content, listener);
        dismissOnConfirm = true;
        setCancelable(false);
        setTitle("提示");
        setPositiveButton("去设置");
    }

    /** Asks the user to switch on the location service. */
    public TowCommomDialog3(Context context, OnCloseListener listener) {
        this(context, "未开启位置信息，是否前往设置开启？", listener);
    }

    public interface OnCloseListener extends BaseCommomDialog.OnCloseListener {
    }
}
