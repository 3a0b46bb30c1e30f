package post.cn.zoomshare.dialog;

import android.content.Context;

/**
 * Confirm dialog of the station screens: submit reports true and leaves closing to the listener;
 * cancel reports false and closes.
 */
public class TowShopCommomDialog extends BaseCommomDialog<TowShopCommomDialog> {
    public TowShopCommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId, content, listener);
    }

    public interface OnCloseListener extends BaseCommomDialog.OnCloseListener {
    }
}
