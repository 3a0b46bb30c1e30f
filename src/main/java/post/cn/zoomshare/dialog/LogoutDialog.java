package post.cn.zoomshare.dialog;

import android.content.Context;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Asks whether to log out: submit reports true and leaves closing to the listener; cancel reports
 * false and closes.
 */
public class LogoutDialog extends BaseCommomDialog<LogoutDialog> {
    public LogoutDialog(Context context, OnCloseListener listener) {
        super(context, R.style.dialog, "确定退出登录？", listener);
        setTitle("提示");
    }

    public interface OnCloseListener extends BaseCommomDialog.OnCloseListener {
    }
}
