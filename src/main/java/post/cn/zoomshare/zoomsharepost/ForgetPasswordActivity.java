/*
 * Collects a phone number and asks the server to text a password-reset code to it. initUI binds
 * the views, then initDate and initEvent attach listeners that use those views. Typing recolours
 * the confirm button, and confirming runs bimtyzm, which posts the number. A reply code of "0"
 * opens ForgetLoginPasswordActivity with the number in the "phone" extra and closes this screen;
 * any other code shows the server's message, and the user stays here to try again.
 */
package post.cn.zoomshare.zoomsharepost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;

public class ForgetPasswordActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_sure;
    private Get2Api server;
    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_forget_password_2);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run first, because initDate and initEvent dereference the view fields it
        // fills; swapping the order would throw NullPointerException.
        initUI();
        initDate();
        initEvent();
    }


    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the screen and sends no request.
                finish();
            }
        });

        tv_title.setText("忘记密码");
    }

    private void initEvent() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including deletions, so the button colour always matches
                // the current length.
                updateBtn();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bimtyzm();
            }
        });

    }

    /**
     * Only the length is checked, not whether the characters are digits: "12345678901" gets the
     * blue background, while "1234" or an empty field gets the pale one. The button stays
     * clickable either way, so bimtyzm repeats the check.
     */
    public void updateBtn() {
        if (!TextUtils.isEmpty(et_phone.getText().toString()) && 11 == et_phone.getText().toString().length()) {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_26);
        } else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_30_e4efff);
        }
    }
    /**
     * Both failed checks show the same toast and return before the loading dialog appears, so no
     * dialog is left open on bad input.
     */
    public void bimtyzm() {
        final String phone = et_phone.getText().toString();
        if (phone == null || phone.equals("")) {
            Toast.makeText(getApplicationContext(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (phone.length() != 11) {
            Toast.makeText(getApplicationContext(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendforgetpwdsms(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDFORGETPWDSMS, "sendforgetpwdsms", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing, but the loading dialog is still dismissed below.
                if (result != null) {
                    try {
                        JSONObject logininfo = new JSONObject(result);
                        // getString throws if "code" is absent; the catch only logs it, and the
                        // dismiss after the try still runs.
                        if (logininfo.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "获取验证码成功", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(context, ForgetLoginPasswordActivity.class);
                            // The final local captured before the request is passed on, so the
                            // next screen gets the exact number that passed validation.
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            finish();
                        } else {
                            String data = logininfo.getString("message");
                            Toast.makeText(getApplication(), data, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // Dismisses first so the error toast is not hidden behind the dialog; the screen
                // stays open for another attempt.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
