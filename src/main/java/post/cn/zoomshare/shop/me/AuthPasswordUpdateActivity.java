/*
 * Checks the user's current withdrawal PIN before allowing a new one to be set. When the
 * PhoneCodeEditView reports a completed entry, validatePin posts its SHA-256 digest to
 * VALIDATEPIN. A zero code opens AuthPasswordSetActivity and closes this screen. Any other code
 * shows the server message and clears the entry for another try. The forget-password link opens a
 * BottomSendCodeDialog instead, and the back button simply finishes.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.dialog.BottomSendCodeDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.Sha256;
import post.cn.zoomshare.views.PhoneCodeEditView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 修改交易密码
 */
public class AuthPasswordUpdateActivity extends BaseActivity {
    private Context context;
    private Get2Api server;
    private LinearLayout img_back;
    private TextView title, tv_submit, tv_forget_password;
    private TextView tv_error;
    private PhoneCodeEditView phoneCodeEditView;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_auth_password_update);
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.title);
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        tv_error = (TextView) this.findViewById(R.id.tv_error);
        phoneCodeEditView = (PhoneCodeEditView) this.findViewById(R.id.phoneCodeEditView);
        tv_forget_password = (TextView) this.findViewById(R.id.tv_forget_password);
        // The keyboard is raised at once so the user can type the current PIN without tapping the
        // field.
        phoneCodeEditView.showSoft();
    }


    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthPasswordUpdateActivity.this.finish();
            }
        });
        phoneCodeEditView.setOnInputListener(new PhoneCodeEditView.OnInputListener() {
            @Override
            public void onSucess(String code) {
                // There is no submit button; each completed entry sends a request at once.
                validatePin(code);
            }

            @Override
            public void onInput() {

            }
        });

        tv_forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built with this activity as its context and is shown over this
                // screen.
                new BottomSendCodeDialog(AuthPasswordUpdateActivity.this).show();
            }
        });
    }

    /**
     * 验证提现密码
     */
    public void validatePin(String pin) {
        Map<String, String> params = new HashMap<>();
        // The PIN is sent only as its SHA-256 digest under "pwd", the same hashing
        // AuthPasswordSetActivity applies to the PIN it sets.
        params.put("pwd", Sha256.getSHA256(pin));
        VolleyRequest.requestPost(context, IPAPI.VALIDATEPIN, "validatePin", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // The server message is shown on success too, before moving on.
                            showToast(baseBean.getMessage());
                            startActivity(new Intent(AuthPasswordUpdateActivity.this, AuthPasswordSetActivity.class));
                            // Finishing here means backing out of the set screen does not return
                            // to this check.
                            finish();
                        } else {
                            showToast(baseBean.getMessage());
                            // Clearing the field on a rejected PIN lets the user retype it from
                            // empty.
                            phoneCodeEditView.clearData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error only a toast appears; the entered digits stay in the field.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
