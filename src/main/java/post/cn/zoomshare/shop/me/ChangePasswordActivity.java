/*
 * Lets the stored user replace their password by entering the old and new ones, and links to the
 * forgotten-password screen. initUI binds the views and initDate sets the click handlers.
 * initEvent adds text watchers that recolour the confirm button whenever either field changes.
 * Tapping confirm runs ChangePassword, which checks both inputs locally and then posts the user id
 * with both passwords. On a success code it sets a stored login flag, opens the login screen and
 * closes itself.
 */
package post.cn.zoomshare.shop.me;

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

public class ChangePasswordActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title,qrxg,wjms;
    private EditText ymm,xmm;
    /**
     * Set by ChangePassword from the two input fields just before the request map is built.
     */
    private String xmpassword;
    private String passWord;
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_changepassword);
        setStatusBarColor(ChangePasswordActivity.this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        initEvent();
    }

    public void initUI(){
        img_back= (LinearLayout)findViewById(R.id.img_back);
        tv_title= (TextView)findViewById(R.id.title);
        qrxg= (TextView)findViewById(R.id.qrxg);
        ymm= (EditText) findViewById(R.id.ymm);
        xmm= (EditText)findViewById(R.id.xmm);
        wjms=(TextView)findViewById(R.id.wjms);
    }

    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("修改密码");
        qrxg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePassword();
            }
        });
        wjms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Passes a type of "1" in the bundle to the forgotten-password screen.
                bundle.putString("type","1");
                UiStartUtil.getInstance().startToActivity(getApplication(), ForgetThePasswordActivity.class,bundle);

            }
        });
    }
    private void initEvent() {
        ymm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();
            }
        });
        xmm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();
            }
        });
    }
    /**
     * Only swaps the confirm button's background: red once both fields hold text, pink otherwise.
     * The button stays clickable either way, so ChangePassword repeats the empty checks itself.
     */
    public void updateBtn(){

        if (!TextUtils.isEmpty(xmm.getText().toString())&&!TextUtils.isEmpty(ymm.getText().toString())){
            qrxg.setBackgroundResource(R.drawable.bg_round_red_4);
        }else {
            qrxg.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
        }
    }
    //修改密码
    public void  ChangePassword(){
        passWord = ymm.getText().toString();
        if(passWord == null || passWord.equals("")){
            Toast.makeText(getApplicationContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Lengths 6 to 15 inclusive pass. A 5-character old password is rejected here, while 6 or
        // 15 characters continue to the new-password checks.
        if (passWord.length() < 6|| passWord.length() > 15) {
            Toast.makeText(getApplicationContext(), "请输入旧密码密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
            return;
        }

        // The new password is read only after the old one passes, and it gets the same empty and
        // 6-15 length rules.
        xmpassword = xmm.getText().toString();
        if(xmpassword == null || xmpassword.equals("")){
            Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (xmpassword.length() < 6 || xmpassword.length() > 15) {
            Toast.makeText(getApplicationContext(), "请输入新密码密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
            return;
        }

                 // The loading dialog is shown before the request and dismissed in both callbacks,
                 // so any new return path in them must keep a dismissLoadingDialog call.
                 showLoadingDialog("正在加载....");
                  server = BaseApplication.gatService();
                // The user id comes from shared preferences with a null default; if it was never
                // stored, null goes into the request map.
                Map<String,String> map= server.oldpwdupdatenewpwd(SpUtils.getString(getApplication(),"userId",null),passWord,xmpassword);
        // Posts the map to the password-change endpoint under the tag "oldpwdupdatenewpwd"; the
        // response arrives in one of the two overridden callbacks.
        VolleyRequest.requestPost(getApplication(), IPAPI.OLDPWDUPDATENEWPWD, "oldpwdupdatenewpwd", map, new VolleyInterface(getApplication(),VolleyInterface.mListener,VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // A code of "0" means success: the login_zoomshare flag is set to true,
                        // the login screen is started and this screen finishes.
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "修改密码成功", Toast.LENGTH_LONG).show();
                            SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                            UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                            finish();
                        } else {
                            // Any other code shows the server's message text as a long toast and
                            // leaves the typed fields for another attempt.
                            String message=object.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or HTTP failure the dialog closes first, then VolleyErrorHelper
                // turns the error into the toast text.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }

        });
        }




}
