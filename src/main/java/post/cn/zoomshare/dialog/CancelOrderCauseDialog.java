/*
 * Dialog that asks for a cancellation reason in a text field and reports the result through
 * OnCloseListener. Cancel reports confirm false with an empty string and dismisses. Submit rejects
 * empty text with a toast; otherwise it reports confirm true with the text and leaves dismissing
 * to the listener. Only the constructor that takes a listener sets one, so with the others the
 * buttons still work but report nothing.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import post.cn.zoomshare.zoomsharepost.R;

public class CancelOrderCauseDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView cancel, submit;

    private OnCloseListener listener;
    private EditText et_discount;
    /**
     * Read only in initView, so setHintMessage must be called before the dialog is first shown to
     * change the hint.
     */
    private String hintMessage;


    public CancelOrderCauseDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CancelOrderCauseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public CancelOrderCauseDialog(Context context, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    protected CancelOrderCauseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_order_cause);
        // Touching outside does not close it; the cancel and submit buttons are the intended
        // exits.
        setCanceledOnTouchOutside(false);
        initView();
    }


    private void initView() {

        et_discount = findViewById(R.id.et_discount);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);

        if (!TextUtils.isEmpty(hintMessage)) {
            et_discount.setHint(hintMessage);
        }
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false, "");
                }
                dismiss();
                break;
            case R.id.submit:
                // The text is not trimmed, so whitespace alone counts as a reason.
                String content = et_discount.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入原因", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (listener != null) {
                    listener.onClick(this, true, content);
                }
                // Submit does not dismiss; the listener receives the dialog and has to close it
                // itself.
                break;
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String content);
    }
}
