/*
 * Runs a forgotten-password flow for a phone number passed in by the launching screen: the user
 * proves ownership with an SMS code, sets a new password, and is then logged out and sent to the
 * login screen. bimtyzm asks the server to send a code, checkUpdatePwdCode hides ll_layout1 and
 * shows ll_layout2 only when the server accepts the entered code, ChangePassword posts the new
 * password, and userLogout clears local login state once that succeeds. Each request goes through
 * Volley behind a loading dialog that its callbacks close, and the shared MyCountDownTimer locks
 * the resend link for 60 seconds.
 */
package post.cn.zoomshare.zoomsharepost;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class ForgetLoginPasswordActivity extends BaseActivity{

    private EditText et_new_password;
    private LinearLayout img_back,ll_layout1,ll_layout2;
    private TextView tv_title,tv_phone;
    private TextView hqyzm,tv_submit,tv_submit_yzm;
    private EditText yzm;
    private String yzmpassword;
    private Get2Api server;
    private String userName,xpassWord,qrpassWord;
    private String mobile ,type;
    /**
     * Shared by initDate, which starts it once on creation, and by a successful code request,
     * which starts it again; onDestroy cancels it.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activit_forget_password_login);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a bundle or it fails here.
        type =getIntent().getExtras().getString("type");
        setStatusBarColor(this,Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }

    public void initUI() {
        img_back =  findViewById(R.id.img_back);
        tv_title =  findViewById(R.id.title);
        tv_phone =  findViewById(R.id.tv_phone);
        ll_layout2 =  findViewById(R.id.ll_layout2);
        ll_layout1 =  findViewById(R.id.ll_layout1);
        et_new_password = findViewById(R.id.et_new_password);
        tv_submit = findViewById(R.id.tv_submit);
        tv_submit_yzm = findViewById(R.id.tv_submit_yzm);
        yzm = findViewById(R.id.yzm);
        hqyzm = findViewById(R.id.hqyzm);
        // The number comes only from the intent; this screen has no field for typing it, and every
        // request method checks it again before sending.
        mobile =getIntent().getStringExtra("phone");
        // Masks the middle four digits for display, only for an 11-character number: 12345678901
        // gives 123 + **** + 8901. Any other length leaves tv_phone with its layout text.
        if (!TextUtils.isEmpty(mobile)&&mobile.length()==11){
            tv_phone.setText(mobile.substring(0,3)+"****"+mobile.substring(7,mobile.length()));
        }
        yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The colour only signals whether the field has text; it does not enable or
                // disable the button, and the click handler does its own checks.
                if (!TextUtils.isEmpty(s.toString())) {
                    tv_submit_yzm.setBackgroundResource(R.drawable.bg_round_red_4);
                } else {
                    tv_submit_yzm.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
                }
            }
        });
        et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    tv_submit.setBackgroundResource(R.drawable.bg_round_red_4);
                } else {
                    tv_submit.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
                }
            }
        });
    }

    public void initDate(){
        // 60000 ms in 1000 ms steps gives 60 ticks; starting it here locks the resend link as soon
        // as the screen opens, before this screen has sent any request.
        myCountDownTimer=new MyCountDownTimer(60000, 1000);
        myCountDownTimer.start();
        img_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("忘记密码");
        tv_submit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ChangePassword();
            }
        });
        hqyzm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                bimtyzm();
            }
        });
        tv_submit_yzm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Codes shorter than 6 characters are stopped here before any request; longer ones
                // are passed to the server unchanged.
                if (TextUtils.isEmpty(yzm.getText().toString())){
                    showToast("请输入验证码");
                }else if (yzm.getText().toString().length()<6){
                    showToast("请正确输入验证码");
                }else{
                    checkUpdatePwdCode();
                }
            }
        });
    }

    /**
     * Posts the new password for the number after checking that the number is exactly 11
     * characters and the password is 6 to 15 characters inclusive; a 5- or 16-character password
     * stops at a toast with no request.
     */
    public void ChangePassword(){
        userName=mobile;
        if (userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }else if(userName.length() != 11){
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        xpassWord = et_new_password.getText().toString();
        if (xpassWord == null || xpassWord.equals("")) {
            Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }else if(xpassWord.length() <6 || xpassWord.length()>15){
            Toast.makeText(getApplicationContext(), "请输入6位以上密码", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("password", xpassWord);
        VolleyRequest.requestPost(getApplication(), IPAPI.POSTUPDATEPWDCODE,"postupdatepwdcode",
                params,  new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject ob = new JSONObject(result);
                                // The server signals acceptance with code equal to the string 0;
                                // getString also turns a numeric 0 into "0", and a missing code
                                // field throws into the catch below.
                                if (ob.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "新密码设置成功", Toast.LENGTH_LONG).show();
                                    dismissLoadingDialog();
                                    // A password change ends the session: userLogout sends the
                                    // logout request and, when it succeeds, moves to the login
                                    // screen.
                                    userLogout();
                                    return;
                                }  else {
                                    String message = ob.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached on a null result, on a parse failure and on a rejected code; the
                        // accepted code closes the dialog itself before userLogout() opens its own.
                        dismissLoadingDialog();
                    }
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server to text a verification code to the number; the request parameters come from
     * Get2Api.sendforgetpwdsms rather than being built here.
     */
    public void bimtyzm(){
        userName=mobile;
        if (userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }else if(userName.length() != 11){
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendforgetpwdsms(userName);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETPWDSMS,"sendforgetpwdsms",
                params,  new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject ob = new JSONObject(result);
                                if (ob.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "获取验证码成功", Toast.LENGTH_LONG).show();
                                    // Only an accepted request restarts the 60-second lock; a
                                    // rejected one leaves the link as it is, clickable if the
                                    // earlier countdown has finished.
                                    myCountDownTimer.start();
                                }  else {
                                    String message = ob.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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




    /**
     * Verifies the entered code with the server; the tv_submit_yzm handler has already rejected
     * codes shorter than 6 characters, so only the empty check is repeated here.
     */
    public void checkUpdatePwdCode(){
        userName=mobile;
        if (userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }else if(userName.length() != 11){
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        // The local String shadows the yzm EditText field, which is why the field is reached
        // through ForgetLoginPasswordActivity.this.
        String yzm=ForgetLoginPasswordActivity.this.yzm.getText().toString();
        if(TextUtils.isEmpty(yzm)){
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("code", yzm);
        VolleyRequest.requestPost(getApplication(), IPAPI.CHECKUPDATEPWDCODE,"checkUpdatePwdCode",
                params,  new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject ob = new JSONObject(result);
                                if (ob.getString("code").equals("0")) {
                                    // This visibility swap is the only step that moves the user on
                                    // to the new-password part; a rejected code keeps ll_layout1
                                    // showing along with the server's message.
                                    ll_layout2.setVisibility(View.VISIBLE);
                                    ll_layout1.setVisibility(View.GONE);
                                }  else {
                                    String message = ob.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    /**
     * Drives the resend link's label and clickability; CountDownTimer posts its callbacks on the
     * thread that constructed it, here the main thread in initDate, so it can touch the view
     * directly.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            hqyzm.setClickable(false);
            // Integer division floors the remaining time, so 59400 ms left shows as 59s 重新获取.
            hqyzm.setText(millisUntilFinished / 1000 + "s 重新获取");
            hqyzm.setTextColor(Color.parseColor("#979797"));
        }
        @Override
        public void onFinish() {
            // Re-enables the link once a full countdown runs out without being restarted.
            hqyzm.setText("重新获取");
            hqyzm.setClickable(true);
            hqyzm.setTextColor(Color.parseColor("#0091FF"));
        }
    }

    /**
     * Logs the user out on the server using the userId saved in shared preferences, then resets
     * local login state.
     */
    public void userLogout(){
        showLoadingDialog("正在请求");
        server = BaseApplication.gatService();
        // userId falls back to null when nothing is stored, and that null is passed to
        // Get2Api.userlogout as it is.
        String userId = SpUtils.getString(getApplication(), "userId", null);
        Map<String, String> params = server.userlogout(userId);
        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT,"userlogout",
                params,  new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The response body is not inspected: any successful response, whatever
                        // its code, clears local state and leaves for the login screen.
                        dismissLoadingDialog();
                        // These preference writes run before the login screen is started, so that
                        // screen sees the updated login flag and the overwritten token.
                        SpUtils.setBooolean(getApplicationContext(),"login_zoomshare",true);
                        DeleteTagAliasAction(true);
                        DeleteTagAliasAction(false);
                        SpUtils.setString(getApplicationContext(),"auto_app_token","");
                        SpUtils.setBooolean(context,"mail_tip_show",false);

                        UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class,null);
                        // Finishing removes this screen so Back from the login screen does not
                        // return into the reset flow.
                        finish();
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // A failed logout request leaves the user on this screen; the new password
                        // was already accepted, since userLogout runs only after that.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating hqyzm after the screen is destroyed; the
        // null check covers a destroy that happens before initDate created the timer.
        if(myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }
    }
}
