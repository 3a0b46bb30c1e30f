/*
 * On the context-menu paste action, reads the first clipboard item as text and passes it to the
 * callback, then lets EditText paste as usual.
 */
package post.cn.zoomshare.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that tells its callback what is being pasted, just before the paste goes in.
 */
public class PasteEditText extends EditText {
    private OnPasteCallback onPasteCallback;

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        this.onPasteCallback = onPasteCallback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Only the paste item with a callback set is intercepted; other menu items go straight to
        // the superclass.
        if (id == android.R.id.paste && onPasteCallback != null) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm == null ? null : cm.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText also turns a URI or intent item into text; a null result is passed
                // on as the empty string.
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                onPasteCallback.onPaste(text == null ? "" : text.toString());
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public interface OnPasteCallback {
        void onPaste(String text);
    }
}
