/*
 * Bottom sheet with two share rows and a close row. The close row only dismisses. Each share row
 * calls the matching OnActionListener method when a listener was given, then dismisses. onCreate
 * inflates dialog_share_wx, stretches it to the display width and pins it to the bottom with the
 * action-sheet animation before initData wires the rows.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import post.cn.zoomshare.zoomsharepost.R;

public class BottomShareWXDialog extends Dialog {

    private final Context mContext;
    private OnActionListener listener;
    private LinearLayout ll_wx;
    private LinearLayout ll_message;
    private LinearLayout ll_close;

    public BottomShareWXDialog(Context context, OnActionListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null root, so its layout params exist only after setContentView; the
        // width change below depends on that order.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_wx, null);
        setContentView(contentView);

        ll_wx = findViewById(R.id.ll_wx);
        ll_message = findViewById(R.id.ll_message);
        ll_close = findViewById(R.id.ll_close);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        initData();
    }

    private void initData() {
        // The close row never reaches the listener, so the caller gets no callback for it.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomShareWXDialog.this.dismiss();
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionWX();
                }
                // The dialog dismisses after the callback whether or not a listener is set.
                BottomShareWXDialog.this.dismiss();
            }
        });
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionMessage();
                }
                BottomShareWXDialog.this.dismiss();
            }
        });
    }

    /**
     * Same two callbacks as BottomShareDialog.OnActionListener, but a separate type, so a listener
     * written for one dialog cannot be passed to the other.
     */
    public interface OnActionListener {
        void onActionWX();

        void onActionMessage();
    }
}
