/*
 * Centred variant of the password-code dialog that also shows an amount summary. The three amount
 * strings are copied into text views in onCreate, and serverMoney gets a "¥ " prefix. A completed
 * code is passed to the listener, but the dialog does not close. The caller decides what happens
 * next. After a rejected code it calls setPasswordErrorTip, which shows the tip and clears the
 * entry for another attempt. Closing after an accepted code is left to the caller, since only the
 * close icon and forget-password dismiss the dialog themselves.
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

public class BottomPasswordCodeDialog2 extends Dialog {
    private final Context mContext;
    private ImageView iv_close;
    private TextView tv_forget_password;
    private PasswordCodeEditView phoneCodeEditView;

    private TextView tv_password_tip;
    private TextView tv_server_money;
    private TextView tv_total_money;
    private TextView tv_fee;

    OnPasswordListener listener;
    /**
     * These amount strings are displayed as given, with no parsing or formatting.
     */
    private String totalMoney;
    private String serverMoney;
    private String fee;

    public BottomPasswordCodeDialog2(Context mContext, String totalMoney, String serverMoney, String fee,OnPasswordListener listener) {
        super(mContext, R.style.ActionSheetDialogStyle);
        this.mContext = mContext;
        this.totalMoney = totalMoney;
        this.serverMoney = serverMoney;
        this.listener = listener;
        this.fee=fee;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = LayoutInflater.from(mContext).inflate(R.layout.password_code_dialog2, null);
        setContentView(view);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_forget_password = (TextView) view.findViewById(R.id.tv_forget_password);
        phoneCodeEditView = (PasswordCodeEditView) view.findViewById(R.id.phoneCodeEditView);
        tv_server_money=(TextView)view.findViewById(R.id.tv_server_money);
        tv_total_money =(TextView)view.findViewById(R.id.tv_total_money);
        tv_fee=(TextView)view.findViewById(R.id.tv_fee);
        tv_password_tip=(TextView)view.findViewById(R.id.tv_password_tip);
        //设置属性
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        // The window is centred, unlike the bottom-anchored sheets, but it reuses the same
        // animation style.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        // A serverMoney of "12.50" shows as "¥ 12.50". Because of string concatenation, a null
        // value shows as "¥ null".
        tv_server_money.setText("¥ "+serverMoney);
        tv_total_money.setText(totalMoney);
        tv_fee.setText(fee);


        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        phoneCodeEditView.showSoft();
        phoneCodeEditView.setOnInputListener(new PasswordCodeEditView.OnInputListener() {
            @Override
            public void onSucess(String code) {
                // No dismiss here, so the dialog stays up and a wrong code can be reported through
                // setPasswordErrorTip.
                if (listener != null) {
                    listener.passwordCode(code);
                }
            }

            @Override
            public void onInput() {

            }
        });


    }


    /**
     * The view fields are assigned in onCreate, so calling this before the dialog is shown throws
     * a NullPointerException.
     */
    public void setPasswordErrorTip(){
        tv_password_tip.setVisibility(View.VISIBLE);
        // Clears the entered digits so the next attempt starts empty. Nothing in this class hides
        // the tip again once it is shown.
        phoneCodeEditView.clearData();
    }

    public void setOnPasswordListener(OnPasswordListener listener) {
        this.listener = listener;

    }

    public interface OnPasswordListener {
        void passwordCode(String passsword);
    }
}
