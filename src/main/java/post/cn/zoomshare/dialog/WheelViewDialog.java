/*
 * Shows a list of strings on a wheel in a dialog anchored to the bottom of the screen at full
 * width. A preselection may be set before or after the dialog is first shown. If it is set before,
 * it waits in selectItem and is applied once onCreate has built the wheel. Submit closes the
 * dialog and then reports the wheel's current text to the listener, while cancel only closes it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import post.cn.zoomshare.views.WheelView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Bottom sheet with one wheel of texts; submit hands the text under the wheel to the listener and
 * closes.
 */
public class WheelViewDialog extends Dialog {
    private final List<String> items;
    /**
     * Remembered so that a selection made before onCreate can be applied there; it stays null
     * until setSelectItem is called.
     */
    private String selectItem;
    private WheelView wheelView;
    private OnWheelViewClickListener listener;

    public WheelViewDialog(Context context, List<String> items) {
        super(context, R.style.ActionSheetDialogStyle);
        this.items = items;
    }

    public void setOnWheelViewClickListener(OnWheelViewClickListener listener) {
        this.listener = listener;
    }

    /** Puts the wheel on the given text, when the list holds it. */
    public void setSelectItem(String item) {
        selectItem = item;
        // Before onCreate, wheelView is null and only the field is set. A text that is not in the
        // list leaves the wheel where it is, and for duplicates indexOf picks the first position.
        if (wheelView != null && items.contains(item)) {
            wheelView.setSeletion(items.indexOf(item));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        wheelView = findViewById(R.id.wheelView);
        wheelView.setItems(items);
        setSelectItem(selectItem);
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.wheelViewSelect(wheelView.selectStr);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnWheelViewClickListener {
        void wheelViewSelect(String str);
    }
}
