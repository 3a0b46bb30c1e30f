/*
 * Collects a real name and an ID number, checks them locally, and posts them with the phone number
 * from the launching intent to the IDMATCH endpoint for identity matching. onCreate looks up the
 * views, reads the phone extra and attaches listeners. The two text watchers keep the submit
 * background in step with the fields, and tapping submit runs requestAuth. A reply with code "0"
 * posts an AuthEvent, opens the info screen and closes this one. Any other code opens the failure
 * screen for a result, and a result code of 1 from that screen closes this one too.
 */
package post.cn.zoomshare.shop.send.mail;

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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class MailAuthRealNameActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_submit;
    private EditText et_name;
    private EditText et_number;
    private String name;
    private String number;
    /**
     * Taken from the "phone" extra; it stays null when the intent has no extras, and is then sent
     * and forwarded as null.
     */
    private String phone;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_auth_real_name);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run first, because initDate and initEvent attach listeners to the views it
        // looks up and would hit null without it.
        initUI();
        initDate();
        initEvent();
    }
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        tv_submit = findViewById(R.id.tv_submit);
        et_name = findViewById(R.id.et_name);
        et_number = findViewById(R.id.et_number);
    }

    public void initDate() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("实名认证");
    }

    //对一些事件添加监听
    private void initEvent() {
        //输入姓名
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit to either field re-checks both fields, so the background always
                // reflects the current pair no matter which one changed.
                updateBtn();
            }
        });
        //输入身份证号
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same check as the name field, so clearing either field reverts the background.
                updateBtn();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestAuth();
            }
        });
    }

    //更新btn背景
    public void updateBtn() {
        // Only the background changes here; the button stays clickable with empty fields, so
        // requestAuth repeats the emptiness checks itself.
        if (!TextUtils.isEmpty(et_name.getText().toString()) && !TextUtils.isEmpty(et_number.getText().toString())) {
            tv_submit.setBackgroundResource(R.drawable.bg_round_red_4);
        } else {
            tv_submit.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
        }
    }

    //申请认证
    public void requestAuth() {
        name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
            return;
        }
        number = et_number.getText().toString();
        if (TextUtils.isEmpty(number)) {
            showToast("请输入身份证号");
            return;
        }
        // Only short values are rejected: 17 characters shows the length toast, while 18 or more
        // characters pass through unchanged.
        if(number.length()<18){
            showToast("身份证号长度不对");
            return;
        }
        // The dialog is dismissed in both onSuccess and onError, so every completed request closes
        // it.
        showLoadingDialog("正在加载....");
        server =BaseApplication.gatService();
        Map<String, String> map;
        // The request body is the map that idmatch builds from name, number and phone.
        map = server.idmatch(name, number,phone);
        VolleyRequest.requestPost(this.getApplication(), IPAPI.IDMATCH, "idmatch", map, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips all handling but still reaches the dismiss below, so the
                // dialog closes without any message.
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // A reply without "code" throws and falls to the catch, which shows a toast.
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), "认证成功", Toast.LENGTH_LONG).show();
                            // Posting AuthEvent(0) lets subscribers elsewhere learn of the
                            // successful authentication before this screen finishes.
                            EventBus.getDefault().post(new AuthEvent(0));
                            Intent intent = new Intent(MailAuthRealNameActivity.this, MailAuthInfoActivity.class);
                            intent.putExtra("phone", MailAuthRealNameActivity.this.phone);
                            // The info screen receives the same phone plus showCancel set to true.
                            intent.putExtra("showCancel", true);
                            startActivity(intent);
                            finish();
                        } else {
                            // A missing "message" also throws, so the failure screen does not
                            // appear.
                            String msg = object.getString("message");
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(MailAuthRealNameActivity.this, MailAuthFaillActivity.class);
                            // Request code 1 ties the failure screen's answer to the check in
                            // onActivityResult, and this screen stays open underneath it.
                            startActivityForResult(intent, 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("返回数据错误");
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1. Any other result from the failure
        // screen leaves this screen open for another attempt.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }
}
