/*
 * Shows a full-width bottom sheet offering three customer types and reports the chosen one as an
 * integer code to the listener set through setOnItemTypeClickListener. Each option sends its code
 * only when a listener is set, then dismisses the sheet; cancel just dismisses it. The listener is
 * read at click time, so it can be set before or after the dialog is shown.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class BottomCustomerTypeDialog extends Dialog {
    private final Context mContext;
    /**
     * Assigned or replaced at any time; when it is null, a choice just closes the dialog.
     */
    OnItemTypeClickListener mListener;
    private TextView tv_sure;
    private TextView tv_cancel;
    private TextView tv_down_addressee_dialog;
    private TextView tv_up_sent_dialog;
    private TextView tv_up_addressee_dialog;

    public void setOnItemTypeClickListener(OnItemTypeClickListener mListener){
        this.mListener = mListener;
    }
    public BottomCustomerTypeDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.choose_customer_type_dialog, (ViewGroup)null);
        this.setContentView(contentView);
        // The view was inflated with no parent, so it has layout params only once setContentView
        // attaches it; reading them earlier would give null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full display width in pixels, e.g. 1080 on a 1080-pixel-wide
        // screen.
        layoutParams.width = this.mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        // Anchors the window to the bottom edge, where the action-sheet animation style plays.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        tv_sure = contentView.findViewById(R.id.tv_sure);
        tv_cancel = contentView.findViewById(R.id.tv_cancel);
        tv_down_addressee_dialog = contentView.findViewById(R.id.tv_down_addressee_dialog);
        tv_up_sent_dialog = contentView.findViewById(R.id.tv_up_sent_dialog);
        tv_up_addressee_dialog = contentView.findViewById(R.id.tv_up_addressee_dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_down_addressee_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //收件人
                if (mListener != null) {
                    // This option sends code 3; the two options below send 1 and 2, so the
                    // listener must handle all three values.
                    mListener.itemType(3);
                }
                dismiss();
            }
        });
        tv_up_sent_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发件人
                if (mListener != null) {
                    mListener.itemType(1);
                }
                dismiss();
            }
        });
        tv_up_addressee_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Code 2 is sent for this option.
                    mListener.itemType(2);
                }
                dismiss();
            }
        });
    }

    public interface OnItemTypeClickListener {
        void itemType(int type);
    }
}
