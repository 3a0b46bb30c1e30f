/*
 * Lets the user replace their phone number in two steps: request an SMS code for the new number,
 * then submit the number together with that code. Both steps read the number field into userName,
 * validate it, build a parameter map through the service from the stored userId, and post it with
 * Volley while a loading dialog is shown. A reply whose "code" is "0" counts as success; any other
 * reply shows its "message". A 60-second countdown starts only after an SMS request succeeds.
 * While it runs, the resend button is disabled, and onDestroy cancels it.
 */
package post.cn.zoomshare.shop;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class ChangeMobilePhoneNumberActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    /**
     * The same instance is started by the SMS success callback, driven by onTick and onFinish, and
     * cancelled in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;
    private EditText phone, yzm;
    private TextView hqyzm, tj;  //重发获取，提交
    private Get2Api server;
    /**
     * Overwritten by both bimtyzm and modifyPhone; in modifyPhone it is sent as the new phone
     * number.
     */
    private String userName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_change_mobile_phone_number);
        initUI();
        initDate();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching the resend label once
        // the activity is being destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        // Runs 60000 ms with a tick every 1000 ms, so the resend label counts down about once a
        // second for a minute.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        phone = (EditText) findViewById(R.id.phone);
        yzm = (EditText) findViewById(R.id.yzm);
        hqyzm = (TextView) findViewById(R.id.hqyzm);
        tj = (TextView) findViewById(R.id.tj);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("更换手机号");

        hqyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bimtyzm();
            }
        });

        tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPhone();
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and sends nothing: empty
     * number, number length not 11, empty code, code length not 6. For example, a 10-digit number
     * stops at the length check even if the code is filled in.
     */
    public void modifyPhone() {
        userName = phone.getText().toString();
        if (userName != null && !userName.equals("")) {
            if (userName.length() != 11) {
                Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            } else {
                if (yzm.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "验证不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // yzm.length() is the length of the field's text, so a five-character code
                    // such as "12345" is rejected here.
                    if (yzm.length() != 6) {
                        Toast.makeText(getApplicationContext(), "验证码长度有误", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog is dismissed in onError and at the end of onSuccess, so every
                        // reply closes it.
                        showLoadingDialog("正在加载....");
                        server = BaseApplication.gatService();
                        // The userId comes from shared preferences and is null if it was never
                        // stored. The service decides the parameter key names.
                        Map<String, String> params = server.modifyphone(SpUtils.getString(getApplication(), "userId", null),
                                yzm.getText().toString(), userName);
                        VolleyRequest.requestPost(getApplication(), IPAPI.MODIFYPHONE, "modifyphone", params,
                                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (result != null) {
                                            try {
                                                JSONObject results = new JSONObject(result);
                                                // "code" is compared as a string. A missing "code"
                                                // or "message" key throws JSONException, which is
                                                // caught below and shown as a parse failure.
                                                if (results.getString("code").equals("0")) {
                                                    Toast.makeText(getApplication(), "修改成功", Toast.LENGTH_SHORT).show();
                                                    // On success the login_zoomshare flag is set to true
                                                    // and the user is sent to LoginActivity. This screen
                                                    // then finishes.
                                                    SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                                                    UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                                                    finish();
                                                } else {
                                                    String error = results.getString("message");
                                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(getApplication(), "数据解析失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // Runs even when result is null, so the dialog still
                                        // closes when no body is returned and no toast is shown.
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        dismissLoadingDialog();
                                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }

            }
        } else {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same empty and 11-digit checks as modifyPhone but needs no code. It asks the server
     * to send an SMS code to the number just typed.
     */
    public void bimtyzm() {
        userName = phone.getText().toString();
        if (userName != null && !userName.equals("")) {
            if (userName.length() != 11) {
                Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            } else {
                showLoadingDialog("正在加载....");
                server = BaseApplication.gatService();
                // The request carries the stored userId and the new number. The code is sent to
                // the new number rather than the account's current one.
                Map<String, String> params = server.sendexchangemobilesms(SpUtils.getString(getApplication(), "userId", null),
                        userName);
                VolleyRequest.requestPost(getApplication(), IPAPI.SENDEXCHANGEMOBILESMS, "sendexchangemobilesms", params,
                        new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                            @Override
                            public void onSuccess(String result) {
                                if (result != null) {
                                    try {
                                        JSONObject results = new JSONObject(result);
                                        if (results.getString("code").equals("0")) {
                                            Toast.makeText(getApplication(), "获取验证码成功", Toast.LENGTH_LONG).show();
                                            // The countdown starts only on a confirmed send, so a
                                            // rejected or failed request leaves the button usable
                                            // for another try.
                                            myCountDownTimer.start();
                                        } else {
                                            String error = results.getString("message");
                                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getApplication(), "数据解析失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                dismissLoadingDialog();
                                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                            }
                        });
            }

        } else {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }
    }


    //计时器
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Takes the total duration and the tick interval in milliseconds, passed straight to
         * CountDownTimer.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Clickability is turned off on every tick, not just the first, so the button stays
            // locked for the whole countdown.
            hqyzm.setClickable(false);
            // Integer division drops the fraction, e.g. 45300 ms remaining displays as 45.
            hqyzm.setText("重发(" + l / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability, so a new code can be requested once the full
            // minute has passed.
            hqyzm.setText("重新获取");
            hqyzm.setClickable(true);
        }
    }
}
