/*
 * Collects a real name and ID number, sends them with the phone from the intent to the
 * identity-match endpoint, and routes by the reply. Text watchers repaint the submit button as the
 * fields fill, and requestAuth re-validates on each tap. Code "0" posts an AuthEvent and opens the
 * info screen with its cancel option shown. Any other code shows the message and opens the failure
 * screen for request code 1, whose result 1 makes onActivityResult close this form too.
 */
package post.cn.zoomshare.mail;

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
    private String name,number;
    private EditText et_name;
    private EditText et_number;
    private String phone;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_auth_real_name);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        initEvent();
    }

    public void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        tv_title=(TextView)findViewById(R.id.title);
        tv_submit=(TextView)findViewById(R.id.tv_submit);
        et_name=(EditText)findViewById(R.id.et_name);
        et_number=(EditText)findViewById(R.id.et_number);
    }
    public void initDate(){
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Without this extra, phone stays null and is passed to idmatch that way.
            phone=bundle.getString("phone");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("实名认证");
    }
    private void initEvent() {
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //更改按钮的状态
                updateBtn();
            }
        });
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //更改按钮的状态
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


    /**
     * Only the background changes; the button stays clickable with empty fields, which is why
     * requestAuth repeats the checks.
     */
    public void updateBtn() {
        String code_one = et_name.getText().toString();
        String code_two = et_number.getText().toString();
        // One empty field selects the first drawable; both filled selects the second.
        if (TextUtils.isEmpty(code_one) || TextUtils.isEmpty(code_two)) {
            tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_navigation_setting_hl);
        } else {
            tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_pass_custtexture_no);
        }

    }

    public void requestAuth(){
        name=et_name.getText().toString();
        if(TextUtils.isEmpty(name)){
            showToast("请输入真实姓名");
            return;
        }
        number=et_number.getText().toString();
        if(TextUtils.isEmpty(number)){
            showToast("请输入身份证号");
            return;
        }
        // Only a minimum length is enforced: 17 characters are rejected and 18 or more pass,
        // leaving the content itself to the server's check.
        if(number.length()<18){
            showToast("身份证号长度不对");
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.idmatch(name,number,phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.IDMATCH, "idmatch", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // The reply is parsed as raw JSON rather than a bean. A missing
                                // code key, or a missing message key on failure, throws
                                // JSONException and shows a data-error toast.
                                JSONObject results=new JSONObject(result);
                                String code=results.getString("code");
                                if(code.equals("0")){
                                    Toast.makeText(getApplication(), "认证成功", Toast.LENGTH_LONG).show();
                                    EventBus.getDefault().post(new AuthEvent(0));
                                    // No idcard extra is passed, so the info screen fetches the
                                    // record by phone, and showCancel true makes its cancel option
                                    // visible.
                                    Intent intent=new Intent(MailAuthRealNameActivity.this,MailAuthInfoActivity.class);
                                    intent.putExtra("phone",phone);
                                    intent.putExtra("showCancel",true);
                                    startActivity(intent);
                                    // Finishing removes the form from the back stack once
                                    // verification succeeds.
                                    finish();
                                }else{
                                    String error=results.getString("message");
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_LONG).show();
                                    Intent intent=new Intent(MailAuthRealNameActivity.this,MailAuthFaillActivity.class);
                                    // The form stays open beneath the failure screen, so the user
                                    // can correct the entries if they leave through its image back
                                    // button.
                                    startActivityForResult(intent,1);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast("返回数据错误");
                            }

                        }
                        // Runs for every non-null body, even after finish() or after the failure
                        // screen has been launched.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1 comes from the failure screen's text button (tv_back). Its image back button
        // sets no result, so this form remains.
        if(requestCode==1 && resultCode==1){
            finish();
        }
    }
}
