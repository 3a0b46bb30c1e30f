/*
 * Collects a password code in a bottom sheet and passes the finished code to an
 * OnPasswordListener. onCreate builds the full-width window, asks for the soft keyboard on the
 * code view and wires three exits. The close icon dismisses the dialog. The forget-password text
 * opens a BottomSendCodeDialog and dismisses this one. A completed code goes to the listener, and
 * the dialog then closes.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import post.cn.zoomshare.views.PasswordCodeEditView;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomPasswordCodeDialog extends Dialog {
    private final Context mContext;
    private ImageView iv_close;
    private TextView tv_forget_password;
    private PasswordCodeEditView phoneCodeEditView;
    /**
     * May be null; a completed code is then ignored and the dialog stays open.
     */
    OnPasswordListener listener;


    public BottomPasswordCodeDialog(Context mContext, OnPasswordListener listener) {
        super(mContext, R.style.ActionSheetDialogStyle);
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = LayoutInflater.from(mContext).inflate(R.layout.password_code_dialog, null);
        setContentView(view);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_forget_password = (TextView) view.findViewById(R.id.tv_forget_password);
        phoneCodeEditView = (PasswordCodeEditView) view.findViewById(R.id.phoneCodeEditView);
        //设置属性
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replacement dialog uses the same context and is shown before this one is
                // dismissed.
                BottomSendCodeDialog bottomDialog = new BottomSendCodeDialog(mContext);
                bottomDialog.show();
                dismiss();
            }
        });

        //取消
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Requests the keyboard during onCreate, so typing can start as soon as the sheet appears.
        phoneCodeEditView.showSoft();
        phoneCodeEditView.setOnInputListener(new PasswordCodeEditView.OnInputListener() {
            @Override
            public void onSucess(String code) {
                // The dialog dismisses only after a listener has received the code; with no
                // listener the entered code stays on screen.
                if (listener != null) {
                    listener.passwordCode(code);
                    dismiss();
                }
            }

            @Override
            public void onInput() {

            }
        });


    }

    /**
     * The callback reads this field when the code completes, so a listener set after showing the
     * dialog still takes effect.
     */
    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;

    }

    public interface OnPasswordListener {
        void passwordCode(String passsword);
    }
}
