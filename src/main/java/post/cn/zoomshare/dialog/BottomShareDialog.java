/*
 * Bottom sheet offering two share choices. Tapping either row calls the matching OnActionListener
 * method and then dismisses the sheet; with a null listener a tap only dismisses it. onCreate
 * stretches the content to the display width and anchors it to the bottom with the action-sheet
 * animation.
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

public class BottomShareDialog extends Dialog {

    private final Context mContext;
    private OnActionListener listener;
    private LinearLayout ll_wx;
    private LinearLayout ll_message;

    public BottomShareDialog(Context context, OnActionListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null root, so the width can only be changed after setContentView has
        // given the view layout params.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        setContentView(contentView);

        ll_wx = findViewById(R.id.ll_wx);
        ll_message = findViewById(R.id.ll_message);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        initData();
    }

    private void initData() {
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For both rows the callback runs first and the dismiss follows.
                if (listener != null) {
                    listener.onActionWX();
                }
                BottomShareDialog.this.dismiss();
            }
        });
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onActionMessage();
                }
                BottomShareDialog.this.dismiss();
            }
        });
    }

    /**
     * Supplied by the caller to do the actual sharing; the sheet only reports which row was
     * tapped.
     */
    public interface OnActionListener {
        void onActionWX();

        void onActionMessage();
    }
}
