/*
 * Resets a forgotten password for the phone number saved in shared preferences. As soon as the
 * screen opens it asks the server to send an SMS code. When the server accepts the typed code, the
 * code panel (ll_layout1) is hidden and the new-password panel (ll_layout2) is shown. Saving the
 * new password then triggers a logout that clears stored tokens and opens the login screen. Every
 * request follows the same steps: check the mobile number, show the loading dialog, post a map,
 * then read the JSON "code", where "0" means success and anything else shows "message" in a toast.
 */
package post.cn.zoomshare.shop.me;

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
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class ForgetThePasswordActivity extends BaseActivity {
    /**
     * Built in initUI and started only after an SMS code is sent, so the resend button stays
     * clickable if sending fails.
     */
    private MyCountDownTimer myCountDownTimer;//短信验证计时器

    private EditText et_new_password;//新密码
    private LinearLayout img_back;//返回键
    private Get2Api server;
    /**
     * Taken from the "type" extra; only the value "1" makes initUI load the saved mobile number.
     */
    private String type;

    /**
     * Set to mobile again at the start of each request method, so it always mirrors the stored
     * number.
     */
    private String userName;
    private String xpassWord;
    private String qrpassWord;

    private TextView tv_title;
    private TextView hqyzm;//获取验证码
    private TextView tv_phone;//电话

    private LinearLayout ll_layout2;
    private LinearLayout ll_layout1;

    private TextView tv_submit;
    private TextView tv_submit_yzm;//校验验证码

    private EditText yzm;
    private String yzmpassword;

    /**
     * Read from preferences only when type is "1". Otherwise it stays null, and every request
     * method stops at its empty-number toast.
     */
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activit_forget_password);
        // Must be read before initUI, which branches on type.
        type=getIntent().getExtras().getString("type");
        setStatusBarColor(ForgetThePasswordActivity.this, (Color.parseColor("#FFFFFF")));
        initUI();
        initDate();
    }

    public void initUI(){
        img_back= (LinearLayout) findViewById(R.id.img_back);
        tv_title= (TextView) findViewById(R.id.title);
        // Runs for 60 000 ms with one tick per 1000 ms, so the resend label counts down for about
        // a minute.
        myCountDownTimer=new MyCountDownTimer(60*1000,1000);
        tv_phone= (TextView) findViewById(R.id.tv_phone);

        ll_layout2= (LinearLayout) findViewById(R.id.ll_layout2);
        ll_layout1= (LinearLayout) findViewById(R.id.ll_layout1);

        et_new_password= (EditText) findViewById(R.id.et_new_password);
        tv_submit= (TextView) findViewById(R.id.tv_submit);
        tv_submit_yzm= (TextView) findViewById(R.id.tv_submit_yzm);

        yzm= (EditText) findViewById(R.id.yzm);
        hqyzm= (TextView) findViewById(R.id.hqyzm);

        // Any type other than "1" leaves mobile null and tv_phone showing its layout text.
        if(type.equals("1")){
            mobile=SpUtils.getString(getApplication(),"mobile",null);
            if(!TextUtils.isEmpty(mobile)){
                // 隐藏手机号中间四位
                if(mobile.length()==11){
                // Masks the middle four digits, e.g. "13812345678" becomes "138" + "****" +
                // "5678". A number that is not 11 characters long is not shown at all.
                tv_phone.setText(mobile.substring(0,3)+"****"+ mobile.substring(7, mobile.length()));}
            }
        }

        // Only changes the check button's colour (red when text is present, pink when empty); the
        // click handler still does its own validation.
        yzm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())){
                    tv_submit_yzm.setBackgroundResource(R.drawable.bg_round_red_4);
                }else{
                    tv_submit_yzm.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
                }
            }
        });

        // Same colour toggle for the save button, driven by the new-password field.
        et_new_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())){
                    tv_submit.setBackgroundResource(R.drawable.bg_round_red_4);
                }else{
                    tv_submit.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
                }
            }
        });
    }


    /**
     * Wires the back, save, resend and check buttons, and also sends the first SMS request without
     * waiting for a tap.
     */
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Clears the title text.
        tv_title.setText("");


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword();
            }
        });


        hqyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bimtyzm();
            }
        });
        // Requests a code right away, so the countdown usually starts as the screen opens.
        bimtyzm();
        tv_submit_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes shorter than 6 characters are rejected here. Longer ones are sent
                // unchanged, since checkUpdatePwdCode only tests for emptiness.
                if(TextUtils.isEmpty(yzm.getText().toString())){
                    showToast("请输入验证码");
                }else if(yzm.getText().toString().length()<6){
                    showToast("请正确输入验证码");
                }else{
                    checkUpdatePwdCode();
                }
            }
        });
    }


    //修改新密码
    public void ChangePassword(){
        // Posts only the mobile number and the new password; the SMS code is not part of this
        // request.
        userName=mobile;

        if(userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(),"手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if(userName.length()!=11) {
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }

        xpassWord=et_new_password.getText().toString();
        if(xpassWord == null || xpassWord.equals("")) {
            Toast.makeText(getApplicationContext(),"新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Accepts 6 to 15 characters inclusive, e.g. 5 is rejected and 15 passes. Length is
        // counted in Java chars.
        if(xpassWord.length()<6||xpassWord.length()>15) {
            Toast.makeText(getApplicationContext(),"新密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
            return;
        }

        // Closed on every path. The success branch closes it before userLogout opens its own
        // dialog; other outcomes reach the dismiss at the end of onSuccess.
        showLoadingDialog("正在加载....");
        server= BaseApplication.gatService();

        Map<String, String> map=new HashMap<>();
        map.put("mobile",userName);
        map.put("password",xpassWord);

        VolleyRequest.requestPost(getApplication(), IPAPI.POSTUPDATEPWDCODE,"postupdatepwdcode",map,new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject Jobj = new JSONObject(result);
                        // The early return skips the trailing dismiss, which has already run, and
                        // hands control to userLogout.
                        if(Jobj.getString("code").equals("0")){
                            Toast.makeText(getApplication(),"新密码设置成功",Toast.LENGTH_LONG).show();
                            dismissLoadingDialog();
                            userLogout();
                            return;
                        }else{
                            String message=Jobj.getString("message");
                            Toast.makeText(getApplication(),message,Toast.LENGTH_LONG).show();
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



    //短信验证
    public void bimtyzm(){
        // Reached both from initDate on open and from the resend button; the countdown is what
        // blocks repeated taps.
        userName = mobile;
        if(userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(),"手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if(userName.length()!=11)
        {
            Toast.makeText(getApplicationContext(),"手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server= BaseApplication.gatService();
        // Unlike the other two requests, this map is built by the Get2Api service rather than
        // filled inline.
        Map<String, String>  map=server.sendforgetpwdsms(userName);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETPWDSMS,"sendforgetpwdsms",map,new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject Jobj = new JSONObject(result);
                        if(Jobj.getString("code").equals("0"))
                        {
                            Toast.makeText(getApplication(),"获取验证码成功",Toast.LENGTH_LONG).show();
                            // Starting the timer only here ties the resend lock to a confirmed
                            // send.
                            myCountDownTimer.start();
                        }
                        else
                        {
                            String message=Jobj.getString("message");
                            Toast.makeText(getApplication(),message,Toast.LENGTH_SHORT).show();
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

    //校验短信验证码
    public void checkUpdatePwdCode(){
        // Repeats the number and empty-code checks because it can be reached only through the
        // check button, after the length test.
        userName=mobile;

        if(userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(),"手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if(userName.length()!=11)
        {
            Toast.makeText(getApplicationContext(),"手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;

        }

        String yzmcode=yzm.getText().toString();
        if(TextUtils.isEmpty(yzmcode))
        {
            Toast.makeText(getApplicationContext(),"请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server= BaseApplication.gatService();

        Map<String, String> map=new HashMap<>();
        map.put("mobile",userName);
        map.put("code",yzmcode);


        VolleyRequest.requestPost(getApplication(), IPAPI.CHECKUPDATEPWDCODE,"checkUpdatePwdCode",map,new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject Jobj = new JSONObject(result);
                        if(Jobj.getString("code").equals("0"))
                        {
                            // Switching panels is the only effect of a passed check. No flag is
                            // stored, so the new password is sent later without proof of this
                            // step.
                            ll_layout2.setVisibility(View.VISIBLE);
                            ll_layout1.setVisibility(View.GONE);
                        }
                        else
                        {
                            String message=Jobj.getString("message");
                            Toast.makeText(getApplication(),message,Toast.LENGTH_SHORT).show();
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
     * Sends the "userId" preference as the logout token. The success handler ignores the response
     * body, so any successful HTTP reply counts as a logout.
     */
    public void userLogout(){
        showLoadingDialog("正在请求");
        server= BaseApplication.gatService();
        String token= SpUtils.getString(getApplication(), "userId", null);
        Map<String, String> map=server.userlogout(token);
        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT,"userlogout",map,new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // Stores true under "login_zoomshare" before the local session data is cleared.
                SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);

                // 解绑别名
                ForgetThePasswordActivity.this.DeleteTagAliasAction(true);
                ForgetThePasswordActivity.this.DeleteTagAliasAction(false);

                // Empties the saved auto token so the login screen starts without it.
                SpUtils.setString(getApplicationContext(),"auto_app_token","");
                //重置邮箱提示
                SpUtils.setBooolean(context,"mail_tip_show",false);

                // Opens the login screen and finishes this one, so the reset flow is left off the
                // back stack.
                UiStartUtil.getInstance().startToActivity(getApplication(),LoginActivity.class,null);
                finish();

            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inner, non-static class so its callbacks can update the hqyzm view directly.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Disabling clicks on every tick keeps the resend button locked until onFinish enables
            // it again.
            hqyzm.setClickable(false);
            // Integer division drops the milliseconds, e.g. l = 45300 shows "45s 重新获取".
            hqyzm.setText(l / 1000 + "s" + " 重新获取");
            hqyzm.setTextColor(Color.parseColor("#979797"));
        }

        @Override
        public void onFinish() {
            hqyzm.setText("重新获取");
            hqyzm.setClickable(true);
            // Restores the blue colour to mark the button as usable again.
            hqyzm.setTextColor(Color.parseColor("#0091FF"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating views after the activity is gone. The null
        // check covers the case where initUI never ran.
        if (null != myCountDownTimer) {
            myCountDownTimer.cancel();
        }
    }



}
