/*
 * Bottom sheet that requests an SMS verification code as soon as it is created, blocks resending
 * for 60 seconds, and checks the code the user types against the server. onCreate builds the
 * views, calls getPinSmsCode and starts MyCountDownTimer, then initEvent wires the resend, close
 * and code-complete handlers. A finished code goes to verifyPinSmsCode, which opens
 * AuthPasswordSetActivity and closes this dialog when the server accepts it, or shows tv_tip and
 * clears the input when it does not. The one timer instance is shared by onCreate, the resend
 * click and setOnDismissListener.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.AuthPasswordSetActivity;
import post.cn.zoomshare.shop.me.AuthPasswordUpdateActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.PhoneCodeEditView;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomSendCodeDialog extends Dialog {

    private ImageView iv_close;
    private final Context context;
    private TextView tv_send;
    private PhoneCodeEditView phoneCodeEditView;
    /**
     * Created in onCreate, so it is null until the dialog is first shown; the null checks before
     * start and cancel rely on that.
     */
    private MyCountDownTimer myCountDownTimer;
    private TextView tv_phone;
    /**
     * Error line: hidden after an accepted code and shown after a rejected one.
     */
    private TextView tv_tip;

    public BottomSendCodeDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null root, so the view gets layout params only once setContentView
        // attaches it; the width change below has to follow setContentView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.send_code_dialog, null);
        setContentView(contentView);

        iv_close = findViewById(R.id.iv_close);
        tv_send = contentView.findViewById(R.id.tv_send);
        phoneCodeEditView = contentView.findViewById(R.id.phoneCodeEditView);
        tv_phone = contentView.findViewById(R.id.tv_phone);
        tv_tip = contentView.findViewById(R.id.tv_tip);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Stretches the sheet to the full display width so it spans the bottom edge.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        // 60000 ms in 1000 ms steps: onTick runs about once a second until onFinish unlocks the
        // resend label.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        // The first code is requested on open, and the timer starts right after so resend stays
        // locked while that first request is pending.
        getPinSmsCode();
        myCountDownTimer.start();
        phoneCodeEditView.showSoft();

        String mobile = SpUtils.getString(context, "mobile", "");
        // Masks the saved number as characters 0 to 2, four asterisks, then everything from index
        // 7, so 12345678901 becomes 123****8901; the saved value needs at least 7 characters.
        tv_phone.setText("请输入 "+mobile.substring(0, 3) + "****" +mobile.substring(7,mobile.length())+"接收到的验证码");

        initEvent();
    }

    private void initEvent() {
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start() on a running CountDownTimer restarts it from the full 60 seconds, and
                // the next tick locks the label again.
                if(myCountDownTimer!=null){
                    myCountDownTimer.start();
                }
                getPinSmsCode();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        phoneCodeEditView.setOnInputListener(new PhoneCodeEditView.OnInputListener() {
            @Override
            public void onSucess(String code) {
                // Called once the code view reports a complete code; each completed entry sends a
                // new verification request.
                verifyPinSmsCode(code);
            }

            @Override
            public void onInput() {

            }
        });
    }

    /**
     * Sends an empty parameter map. Only a response whose code is 0 shows the sent toast; other
     * codes and parse errors pass silently, and a network failure shows the text from
     * VolleyErrorHelper.
     */
    public void getPinSmsCode() {
        Map<String, String> param = new HashMap<String, String>();
        VolleyRequest.requestPost(context, IPAPI.GETPINSMSCODE, "getpinsmscode", param, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void verifyPinSmsCode(String pincode) {
        // The service from BaseApplication builds the request map from the saved mobile number and
        // the entered code.
        Map<String, String> param = BaseApplication.gatService().verifyPinSmsCode(SpUtils.getString(context, "mobile", ""), pincode);

        VolleyRequest.requestPost(context, IPAPI.VERIFYPINSMSCODE, "verifyPinSmsCode", param, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // Accepted code: opens the password-setting screen, hides the tip and
                            // closes this dialog; when the host is AuthPasswordUpdateActivity it
                            // is finished too.
                            context.startActivity(new Intent(mContext, AuthPasswordSetActivity.class));
                            Toast.makeText(mContext, "验证成功", Toast.LENGTH_SHORT).show();
                            tv_tip.setVisibility(View.INVISIBLE);
                            BottomSendCodeDialog.this.dismiss();
                            if(context instanceof AuthPasswordUpdateActivity){
                                ((BaseActivity)context).finish();
                            }
                        } else {
                            Toast.makeText(mContext, "验证失败", Toast.LENGTH_SHORT).show();
                            tv_tip.setVisibility(View.VISIBLE);
                            // Clearing the field lets the user type a fresh code, which fires
                            // onSucess and a new request.
                            phoneCodeEditView.clearData();
                        }
                    }
                } catch (Exception e) {
                    // A null parsed bean or malformed JSON ends up here and is only printed,
                    // leaving the dialog unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                String message = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Besides registering the listener, this cancels the countdown so no further ticks update
        // tv_send.
        super.setOnDismissListener(listener);
        if(myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }
    }

    /**
     * Inner class so its callbacks can reach tv_send; it only drives the resend label's text,
     * colour and clickability.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the label unclickable and grey; integer division drops the
            // remainder, so 45300 ms left shows 45.
            tv_send.setClickable(false);
            tv_send.setTextColor(Color.parseColor("#979797"));
            tv_send.setText(millisUntilFinished / 1000 + "秒后可重新发送");
        }

        @Override
        public void onFinish() {
            // Restores the resend text, makes it clickable again and turns it blue.
            tv_send.setText("重新发送");
            tv_send.setClickable(true);
            tv_send.setTextColor(Color.parseColor("#1677FF"));
        }
    }
}
