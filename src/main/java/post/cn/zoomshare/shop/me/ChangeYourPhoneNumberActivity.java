/*
 * Guides an account through replacing its phone number in four panels, shown one at a time: the
 * masked current number, a code check for that number, entry of the new number, and a code check
 * for the new number. Each panel's buttons call one of four request methods, and their Volley
 * success callbacks switch panels or move on. The mobile field is shared: it starts as the stored
 * number and is overwritten with the new one before the second code is sent, so the first code
 * must be checked before that happens. One countdown timer locks both send-code buttons for sixty
 * seconds after each successful send. A successful change ends with a logout and a return to the
 * login screen.
 */
package post.cn.zoomshare.shop.me;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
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

/**
 * 更改手机号
 */

public class ChangeYourPhoneNumberActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    /**
     * Number that bimtyzm sends a code to and that checkUpdatePwdCode verifies against; initDate
     * reads it from preferences, and tv_next or tv_send_code_new replace it with the typed new
     * number once that passes the 11-character check.
     */
    private String mobile;

    private TextView phone, ghphone;
    /**
     * First of four panels; the click handlers in initDate hide one panel and show the next,
     * moving from ll_layout1 through ll_layout4.
     */
    private LinearLayout ll_layout1;

    private LinearLayout ll_layout2;
    private TextView tv_phone, tv_send_code, tv_error, tv_submit;
    private EditText et_yzm;

    private LinearLayout ll_layout3;
    private EditText et_phone;
    private TextView tv_next;

    private LinearLayout ll_layout4;//新的手机号
    private TextView tv_phone_new, tv_send_code_new, tv_error_new, tv_submit_new;
    private EditText et_yzm_new;

    /**
     * Shared by both send-code buttons; it is created once in initDate and cancelled in onDestroy.
     */
    private MyCountDownTimer myCountDownTimer;

    /**
     * Reassigned from BaseApplication.gatService() before every request rather than once at
     * startup.
     */
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_change_your_phone_number);
        initUI();
        // Order matters: initDate dereferences view fields that initUI fills, so running it first
        // would throw a NullPointerException.
        initDate();
    }

    public void initUI(){
        img_back=findViewById(R.id.img_back);
        title=findViewById(R.id.title);

        phone=findViewById(R.id.phone);
        ghphone=findViewById(R.id.ghphone);
        ll_layout1=findViewById(R.id.ll_layout1);

        ll_layout2=findViewById(R.id.ll_layout2);
        tv_phone=findViewById(R.id.tv_phone);
        et_yzm=findViewById(R.id.et_yzm);
        tv_send_code=findViewById(R.id.tv_send_code);
        tv_error=findViewById(R.id.tv_error);
        tv_submit=findViewById(R.id.tv_submit);

        ll_layout3=findViewById(R.id.ll_layout3);
        et_phone=findViewById(R.id.et_phone);
        tv_next=findViewById(R.id.tv_next);

        ll_layout4=findViewById(R.id.ll_layout4);
        tv_phone_new=findViewById(R.id.tv_phone_new);
        et_yzm_new=findViewById(R.id.et_yzm_new);
        tv_send_code_new=findViewById(R.id.tv_send_code_new);
        tv_error_new=findViewById(R.id.tv_error_new);
        tv_submit_new=findViewById(R.id.tv_submit_new);
    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeYourPhoneNumberActivity.this.finish();
            }
        });
        title.setText("修改账号");
        // 60000 ms in total with a 1000 ms tick, so the send buttons stay locked for one minute
        // after each successful send.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        // Null when the key was never saved; that value fails the check below and is passed to
        // setText as is.
        mobile = SpUtils.getString(getApplication(), "mobile", null);
        // Masking keeps the first three and last two digits, e.g. 13812345678 gives "+86
        // 138******78"; any other length is shown unmasked.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            phone.setText("+86 " + mobile.substring(0, 3) + "******" + mobile.substring(9, mobile.length()));
        } else {
            phone.setText(mobile);
        }

        ghphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to step two and immediately sends the first code to the stored number.
                ll_layout2.setVisibility(View.VISIBLE);
                ll_layout1.setVisibility(View.GONE);
                bimtyzm();
            }
        });
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous server error before asking again.
                tv_error.setText("");
                bimtyzm();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code stops here with a toast; checkUpdatePwdCode also rejects an empty
                // code, so the request is never sent without one.
                if (TextUtils.isEmpty(et_yzm.getText().toString())) {
                    showToast("请输入短信验证码");
                    return;
                }
                checkUpdatePwdCode();
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input returns silently, without a toast, unlike input of the wrong length.
                String phoneStr = et_phone.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    return;
                }
                if (phoneStr.length() != 11) {
                    showToast("请输入正确手机号");
                    return;
                }
                // From here on mobile holds the new number, so checkUpdatePwdCode would verify
                // against it and not the old one.
                mobile = phoneStr;
                bimtyzm();
                // The panel switches as soon as the request is queued, without waiting for the SMS
                // reply; any failure arrives as a toast over the new panel.
                ll_layout3.setVisibility(View.GONE);
                ll_layout4.setVisibility(View.VISIBLE);
            }
        });
        tv_send_code_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats tv_next's validation and reassignment so that a resend goes to the
                // number typed in step three.
                String phoneStr = et_phone.getText().toString();
                if (TextUtils.isEmpty(phoneStr)) {
                    return;
                }
                if (phoneStr.length() != 11) {
                    showToast("请输入正确手机号");
                    return;
                }
                mobile = phoneStr;
                bimtyzm();
            }
        });
        tv_submit_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All validation for the final step happens inside modifyPhone.
                modifyPhone();
            }
        });
    }

    /**
     * 发送验证码
     */

    public void bimtyzm() {
        // From the first panel only a missing stored number reaches this branch; the tv_next paths
        // have already checked the length.
        if (mobile == null || mobile.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is dismissed in both callbacks; onSuccess dismisses it after parsing, and
        // also when result is null.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // userId comes from preferences and is null when absent; the service builds the parameter
        // map from it and the target number.
        Map<String, String> params = server.sendexchangemobilesms(SpUtils.getString(getApplication(), "userId", null),mobile);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDEXCHANGEMOBILESMS,
                "sendexchangemobilesms", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                JSONObject jobj = new JSONObject(result);
                                // Success is the string "0" in "code". A missing "code" or
                                // "message" key throws JSONException, which is logged and
                                // reported with a toast.
                                if (jobj.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "获取验证码成功", Toast.LENGTH_LONG)
                                            .show();

                                    // The timer starts only on a confirmed send, so a rejected
                                    // request leaves the buttons clickable for an immediate retry.
                                    myCountDownTimer.start();

                                } else {
                                    String msg = jobj.getString("message");
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                    // The failure text is also shown inline in the step-two error
                                    // line.
                                    tv_error.setText(msg);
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
                        // Network and HTTP failures land here; VolleyErrorHelper turns the error
                        // into a message, and the timer is not started.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * 校验验证码
     */

    public void checkUpdatePwdCode() {
        if (mobile == null || mobile.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike bimtyzm, this also requires exactly 11 characters, so a stored number of any
        // other length can be sent a code but is stopped at this check.
        if (mobile.length() != 11) {
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = et_yzm.getText().toString();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }


        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        // Built directly here, not through the service object, and carries only mobile and code,
        // with no userId.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);

        VolleyRequest.requestPost(getApplication(), IPAPI.CHECKUPDATEPWDCODE,
                "checkUpdatePwdCode", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                JSONObject jobj = new JSONObject(result);
                                // On success step three is revealed; on any other code the user
                                // stays on step two.
                                if (jobj.getString("code").equals("0")) {
                                    ll_layout3.setVisibility(View.VISIBLE);
                                    ll_layout2.setVisibility(View.GONE);
                                } else {
                                    String msg = jobj.getString("message");
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                // A parse failure is only logged, with no toast, and the screen
                                // stays on step two.
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * 更改手机号
     */

    public void modifyPhone() {
        // Validation reads et_phone, not the mobile field, so the number submitted is the one
        // typed in step three.
        String phoneStr = et_phone.getText().toString();
        if (phoneStr == null || phoneStr.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneStr.length() != 11) {
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_yzm_new.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "验证不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // length() counts the characters in the field, and the code must be exactly six long, e.g.
        // "12345" is rejected here.
        if (et_yzm_new.length() != 6) {
            Toast.makeText(getApplicationContext(), "验证码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Arguments go in the order userId, code, then the new phone number.
        Map<String, String> params = server.modifyphone(SpUtils.getString(getApplication(), "userId", null), et_yzm_new.getText().toString(), phoneStr);
        VolleyRequest.requestPost(getApplication(), IPAPI.MODIFYPHONE,
                "modifyphone", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {

                        if (result != null) {
                            try {
                                JSONObject jobj = new JSONObject(result);
                                if (jobj.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "修改成功", Toast.LENGTH_SHORT)
                                            .show();
                                    // Logout follows only a confirmed change; a failure leaves the
                                    // user on step four with the message shown in tv_error_new.
                                    userLogout();
                                } else {
                                    String msg = jobj.getString("message");
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT)
                                            .show();
                                    tv_error_new.setText(msg);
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
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * 手机号修改成功后，自动登出，重新登录
     */

    public void userLogout() {
        // Called only from modifyPhone's success path, after the server has accepted the new
        // number.
        showLoadingDialog("正在请求");

        server = BaseApplication.gatService();


        Map<String, String> params = server.userlogout(SpUtils.getString(getApplication(),"userId",null));

        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT,
                "userlogout", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {

                        // Any response counts as success; the body is not parsed.
                        dismissLoadingDialog();

                        // Local state is reset before navigating: login_zoomshare is set to true,
                        // DeleteTagAliasAction runs once with true and once with false, the saved
                        // token is emptied and mail_tip_show is cleared.
                        SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                        DeleteTagAliasAction(true);
                        DeleteTagAliasAction(false);
                        SpUtils.setString(getApplicationContext(), "auto_app_token", "");
                        SpUtils.setBooolean(context, "mail_tip_show", false);
                        // The login screen starts with no extras, then finish removes this screen
                        // so Back does not return to it.
                        UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                        finish();


                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On failure the number has already changed on the server, but the local
                        // session is kept and this screen stays open.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A CountDownTimer keeps firing until cancelled, so this stops ticks from updating views
        // of a destroyed activity.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    /**
     * Updates both send buttons together, so whichever step is visible shows the same lock state.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_send_code.setClickable(false);
            // Integer division truncates, e.g. 42800 ms left shows 重新发送(42); the button cannot be
            // clicked while this runs.
            tv_send_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            tv_send_code.setTextColor(Color.parseColor("#979797"));

            tv_send_code_new.setClickable(false);
            tv_send_code_new.setText("重新发送(" + millisUntilFinished / 1000 + ")");
            tv_send_code_new.setTextColor(Color.parseColor("#979797"));
        }

        @Override
        public void onFinish() {
            // Both buttons are unlocked together and get back their active colour, ready for
            // another send.
            tv_send_code.setText("重新发送");
            tv_send_code.setClickable(true);
            tv_send_code.setTextColor(Color.parseColor("#0091FF"));

            tv_send_code_new.setText("重新发送");
            tv_send_code_new.setClickable(true);
            tv_send_code_new.setTextColor(Color.parseColor("#0091FF"));
        }
    }
}
