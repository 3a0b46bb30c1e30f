/*
 * A full-width sheet pinned to the bottom of the screen with two rows: the save row calls the
 * registered listener's savePic and then closes, and the cancel row only closes. The listener is
 * read when the tap happens, so it can be set any time before that.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Bottom sheet offering to save the picture; "保存图片" tells the listener and closes the sheet.
 */
public class BottomSavePicDialog extends Dialog {
    /**
     * Null until setOnItemClickListener is called; a save tap with no listener still closes the
     * sheet.
     */
    private OnItemClickListener listener;

    public BottomSavePicDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_save_pic);
        // The window settings come after setContentView, so the sheet spans the screen width and
        // takes the height of its content at the bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.savePic();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnItemClickListener {
        void savePic();
    }
}
