/*
 * Runs the driver's forgotten-password screen: the user requests an SMS verification code for a
 * phone number, then submits that code with a new password typed twice. Tapping the code button
 * runs bimtyzm, which checks the phone field, posts an SMS request and, on a "0" result code,
 * starts a 60-second countdown that keeps the button unclickable. Tapping the confirm button runs
 * ChangePassword, which checks all four fields in turn and posts the reset. On success it sets the
 * stored "login_zoomshare" flag, opens LoginActivity and closes this screen. The launch intent
 * must carry a "type" extra, read in onCreate before initUI uses it.
 */
package post.cn.zoomshare.driver;

import android.graphics.Color;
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

public class DriverForgetThePasswordActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;

    private TextView qrxg;
    private String userName;
    private String xpassWord;
    private String qrpassWord;
    private EditText phone;
    private EditText yzm;
    private String yzmpassword;
    private EditText xmm;
    private EditText qrxmm;
    private TextView hqyzm;
    /**
     * Created once in initUI to span 60 s in 1 s steps, started again after each successful code
     * request, and cancelled in onDestroy so no tick touches the views of a closed screen.
     */
    private MyCountDownTimer myCountDownTimer;
    private Get2Api server;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_forget_password);
        // getExtras() is dereferenced directly, so the launching intent must supply extras
        // containing "type"; initUI compares this value with "1" right after.
        type = getIntent().getExtras().getString("type");
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);

        myCountDownTimer = new MyCountDownTimer(60000, 1000);

        qrxg = (TextView) findViewById(R.id.qrxg);
        phone = (EditText) findViewById(R.id.phone);
        yzm = (EditText) findViewById(R.id.yzm);
        xmm = (EditText) findViewById(R.id.xmm);
        qrxmm = (EditText) findViewById(R.id.qrxmm);
        hqyzm = (TextView) findViewById(R.id.hqyzm);

        // With type "1" the phone field is filled from the stored "mobile" value and made
        // unfocusable, so the reset can only target that number; any other type leaves the field
        // editable.
        if(type.equals("1"))
        {
            phone.setText(SpUtils.getString(getApplication(),"mobile",null));
            phone.setFocusable(false);
            phone.setFocusableInTouchMode(false);
        }


    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("忘记密码");
        qrxg.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * 修改密码
     */
    public void ChangePassword() {
        // Checks run in a fixed order (phone, code, new password, confirmation, match), and the
        // first failure shows a toast and returns before any network request is made.
        userName = phone.getText().toString();
        if (userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (userName.length() != 11) {
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        yzmpassword = yzm.getText().toString();
        if (yzmpassword == null || yzmpassword.equals("")) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (yzmpassword.length() != 6) {
            Toast.makeText(getApplicationContext(), "验证码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        xpassWord = xmm.getText().toString();
        if (xpassWord == null || xpassWord.equals("")) {
            Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (xpassWord.length() < 6 || xpassWord.length() > 15) {
            Toast.makeText(getApplicationContext(), "新密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
            return;
        }
        qrpassWord = qrxmm.getText().toString();
        if (qrpassWord == null || qrpassWord.equals("")) {
            Toast.makeText(getApplicationContext(), "再次输入密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (qrpassWord.length() < 6 || qrpassWord.length() > 15) {
            Toast.makeText(getApplicationContext(), "再次输入密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares the current text of both fields only after each has passed its own length
        // check, so a mismatch toast is shown only for two valid-length entries.
        if (!xmm.getText().toString().equals(qrxmm.getText().toString())) {
            Toast.makeText(getApplicationContext(), "新密码和再次输入新密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The confirmation value is sent as the new password; the check above guarantees that it
        // equals the first entry.
        Map<String, String> map = server.updatepwd(userName, qrpassWord, yzmpassword);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPWD, "updatepwd", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The result code is compared as the string "0"; any other code shows the
                        // server's "message" text and leaves the screen open for another try.
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "修改密码" + "成功", Toast.LENGTH_LONG).show();
                            SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                            UiStartUtil.getInstance().startToActivity(getApplication(),LoginActivity.class,null);
                            finish();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached whether the result was null, parsed or failed JSON parsing, so the
                // loading dialog closes on every success-callback outcome; a JSON error shows no
                // toast.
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
     * 获取验证码
     */
    public void bimtyzm() {
        userName = phone.getText().toString();
        if (userName == null || userName.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (userName.length() != 11) {
            Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.sendforgetpwdsms(userName);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETPWDSMS, "sendforgetpwdsms", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The countdown starts only on code "0", so a rejected request leaves the
                        // code button clickable for an immediate retry.
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "获取验证码" + "成功", Toast.LENGTH_LONG).show();
                            myCountDownTimer.start();
                        } else {
                            String message = object.getString("message");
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
     * Each tick disables the code button and shows the remaining seconds; onFinish restores the
     * "重新获取" label and makes the button clickable again.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            hqyzm.setClickable(false);
            // Integer division truncates: 42,700 ms remaining shows "42秒".
            hqyzm.setText((millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            hqyzm.setText("重新获取");
            hqyzm.setClickable(true);
        }
    }
}
