/*
 * Lets the user set a withdrawal PIN by entering it twice in a PhoneCodeEditView and then
 * submitting it, signed, to the UPDATECASHPIN endpoint. initDate wires the input, submit and back
 * handlers and starts getFrontKey. The key from getFrontKey's reply is what updateCashPin later
 * passes to SignUtils.sign. The first completed entry is stored and the field cleared, and the
 * second reveals the submit button. On success an AccountBean is posted on the default EventBus
 * and the screen closes.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AccountBean;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.FrontKeyBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.Sha256;
import post.cn.zoomshare.util.SignUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.PhoneCodeEditView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 设置交易密码
 */
public class AuthPasswordSetActivity extends BaseActivity {
    private Context context;
    private Get2Api server;
    private LinearLayout img_back;
    private TextView title, tv_submit, tv_tip;
    private File file;
    private PhoneCodeEditView phoneCodeEditView;
    /**
     * false while the first entry is awaited, true once it is stored; a mismatch on submit sets it
     * back to false.
     */
    private boolean repetitionPassword = false;
    /**
     * oldPs holds the first entry and newPs the confirming one; both are reset to empty on a
     * mismatch.
     */
    private String oldPs = "", newPs = "";
    /**
     * Null until getFrontKey gets a reply with code 0; updateCashPin signs with whatever value is
     * here at submit time.
     */
    private String frontPublicKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_auth_password_set);
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.title);
        tv_submit = (TextView) this.findViewById(R.id.tv_submit);
        tv_tip = (TextView) this.findViewById(R.id.tv_tip);
        phoneCodeEditView = (PhoneCodeEditView) this.findViewById(R.id.phoneCodeEditView);
        phoneCodeEditView.showSoft();
    }


    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthPasswordSetActivity.this.finish();
            }
        });
        phoneCodeEditView.setOnInputListener(new PhoneCodeEditView.OnInputListener() {
            @Override
            public void onSucess(String code) {
                if (!repetitionPassword) {
                    oldPs = code;
                    repetitionPassword = true;
                    // Clearing the field makes the confirming entry start from empty digits.
                    phoneCodeEditView.clearData();
                    tv_tip.setText("再次填写以确认");
                } else {
                    // Further completed entries in the second phase just overwrite newPs, and the
                    // submit button stays visible.
                    tv_submit.setVisibility(View.VISIBLE);
                    newPs = code;
                }
            }

            @Override
            public void onInput() {

            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty newPs means the confirming entry has not been completed yet.
                if (TextUtils.isEmpty(newPs)) {
                    showToast("请输入密码");
                    return;
                }
                // Example: 123456 then 123465 shows the mismatch toast, clears both values and the
                // field, and returns to the first-entry phase.
                if (!oldPs.equals(newPs)) {
                    showToast("两次密码不一致");
                    oldPs = "";
                    newPs = "";
                    repetitionPassword = false;
                    phoneCodeEditView.clearData();
                    tv_tip.setText("设置6位数交易密码");
                    return;
                }
                try {
                    // oldPs equals newPs at this point; the catch covers exceptions from hashing
                    // or signing, which updateCashPin declares.
                    updateCashPin(oldPs);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("出现异常");
                }

            }
        });
        // Requested once at setup, so the key is usually available before the user finishes both
        // entries.
        getFrontKey();
    }

    /**
     * 获取前置公钥
     */
    public void getFrontKey() {
        BaseApplication.gatService();
        HashMap<String, String> params = new HashMap<String, String>();
        // The key request carries no parameters.
        VolleyRequest.requestPost(context, IPAPI.GETFRONTKEY, "getFrontKey", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        FrontKeyBean frontKeyBean = BaseApplication.mGson.fromJson(result, FrontKeyBean.class);
                        // A nonzero code leaves the key unset and shows a message.
                        if (frontKeyBean.getCode() == 0) {
                            frontPublicKey = frontKeyBean.getData().getFrontPublicKey();
                        } else {
                            showToast("出现异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("出现异常");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 设置提现交易密码
     */
    public void updateCashPin(String pin) throws Exception {
        // The PIN travels only as its SHA-256 digest, next to the stored mobile number, the
        // signType and a millisecond timestamp.
        Map params = new HashMap<>();
        params.put("mobile", SpUtils.getString(context, "mobile", ""));
        params.put("pin", Sha256.getSHA256(pin));
        params.put("signType", "RSA2");
        params.put("timestamp", System.currentTimeMillis() + "");
        // The signature is computed over the four fields before "sign" is added, so the signature
        // itself is not part of the signed data.
        String sign = SignUtils.sign(params, frontPublicKey);
        params.put("sign", sign);
        VolleyRequest.requestPost(context, IPAPI.UPDATECASHPIN, "updatecashpin", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            showToast("设置成功");
                            // Posting an AccountBean tells EventBus subscribers that the account
                            // state changed before this screen finishes.
                            EventBus.getDefault().post(new AccountBean());
                            finish();
                        } else {
                            // A nonzero code shows the server message and keeps both entries, so
                            // the user can submit again.
                            showToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
