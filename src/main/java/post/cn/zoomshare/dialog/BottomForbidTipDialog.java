/*
 * Shows a full-width, bottom-anchored tip sheet that only closes: its confirm text and its close
 * area both dismiss it, and a touch outside cancels it too. initView looks up the views before
 * initData wires their clicks, and that order must be kept.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class BottomForbidTipDialog extends Dialog {
    private LinearLayout ll_close;
    private Context mContext;

    private TextView tv_sure;
    private OnDialogClickListener listener;

    public BottomForbidTipDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_forbid_tip, null);
        setContentView(contentView);
        // The parent-less inflated view has params only after setContentView, so this must follow
        // it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // A touch outside the sheet closes it as well as the two tap targets.
        this.setCanceledOnTouchOutside(true);

        initView(contentView);
        initData();
    }

    /**
     * Must run before initData, which sets listeners on both views and would fail on a null
     * reference.
     */
    private void initView(View view) {
        ll_close = view.findViewById(R.id.ll_close);
        tv_sure = view.findViewById(R.id.tv_sure);
    }

    private void initData() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener.
     */
    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        void sure();
    }
}
