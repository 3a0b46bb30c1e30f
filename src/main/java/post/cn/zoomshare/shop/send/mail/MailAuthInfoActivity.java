/*
 * Shows the real-name verification held for a phone number and lets the user cancel it. The caller
 * passes phone, showCancel, realName and idcard as extras. When idcard is present those values are
 * shown directly; otherwise getRealNamePhone loads them from the server and also fills realId.
 * Cancelling needs that realId: after a confirm dialog, unbindRealNamePhone sends it to the
 * server. On success it posts an AuthEvent, opens MailAuthRealNameActivity for the same phone and
 * closes this screen.
 */
package post.cn.zoomshare.shop.send.mail;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 邮局实名认证页面
 */
public class MailAuthInfoActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_name;
    private TextView tv_number;
    private Get2Api server;
    private String phone;
    private String name;
    private String number;
    /**
     * Display name from the extras; the server path uses a local variable of the same name and
     * writes straight to tv_name instead.
     */
    private String realName;
    private String idcard;
    /**
     * Server id of the verification record; only getRealNamePhone sets it, so until that call
     * succeeds the cancel button does nothing.
     */
    private String realId;
    /**
     * Kept so that a second tap while the dialog is open does not stack another dialog.
     */
    private TowCommomDialog commitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_auth_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        initEvent();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_number = (TextView) findViewById(R.id.tv_number);
    }


    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("实名认证");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, phone and idcard stay null, so the server lookup below runs with a null
        // phone.
        if (extras != null) {
            phone = extras.getString("phone", "");
            boolean showCancel = extras.getBoolean("showCancel", false);
            if (showCancel) {
                tv_cancel.setVisibility(View.VISIBLE);
            } else {
                tv_cancel.setVisibility(View.GONE);
            }
            realName = extras.getString("realName", "");
            idcard = extras.getString("idcard", "");
        }
        // An empty or null idcard means none was passed in, so the record is fetched by phone
        // instead.
        if (TextUtils.isEmpty(idcard)) {
            getRealNamePhone(phone);
        } else {
            tv_name.setText(realName);
            if (!TextUtils.isEmpty(idcard)) {
                // Keeps the first five and last two characters with eleven asterisks between; for
                // an 18-character number, characters 0 to 4 and 16 to 17 remain, and the mask
                // length is fixed whatever the input length.
                tv_number.setText(idcard.substring(0, 5) + "***********" + idcard.substring(idcard.length() - 2, idcard.length()));
            }
        }
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(realId)) {
                    return;
                }
                if (commitDialog != null && commitDialog.isShowing()) {
                    return;
                }
                commitDialog = new TowCommomDialog(MailAuthInfoActivity.this, "取消个人实名认证将影响寄件业务，请谨慎操作！", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Only a confirm starts the unbind and dismisses the dialog from here.
                        if (confirm) {
                            // The server receives realId, not the display name.
                            unbindRealNamePhone(realId);
                            dialog.dismiss();
                        }
                    }
                });
                commitDialog.show();
            }
        });
    }


    /**
     * 获取手机号的实名认证信息
     */
    public void getRealNamePhone(String phone) {
        showLoadingDialog("正在加载....");
        // The request map comes from the service object, so the parameter names are defined there.
        server = BaseApplication.gatService();
        Map<String, String> map = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealname", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        // The code is compared as the string "0" here, unlike the numeric check in
                        // WithdrawAccountActivity.
                        if (bean.getCode().equals("0")) {
                            RealNameInfoBean.DataBean.RealNameBean realName = bean.getData().getRealName();
                            // realId is stored even when empty, which leaves the cancel button
                            // inert; the name and number are shown only for a non-empty id.
                            realId = realName.getRealId();
                            if (!TextUtils.isEmpty(realName.getRealId())) {
                                tv_name.setText(realName.getRealName());
                                if (!TextUtils.isEmpty(realName.getRealIdcard())) {
                                    // Same masking as in initDate, applied to the server's ID
                                    // number.
                                    tv_number.setText(realName.getRealIdcard().substring(0, 5) + "***********" +
                                            realName.getRealIdcard().substring(realName.getRealIdcard().length() - 2, realName.getRealIdcard().length()));
                                }
                            }
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the try block, so the loading dialog also closes on a null response
                // or a parse failure.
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
     * 取消实名认证
     */
    public void unbindRealNamePhone(String realName) {
        // The parameter carries the realId from the cancel dialog, whatever its name says.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.unbind(realName);
        VolleyRequest.requestPost(getApplication(), IPAPI.UNBIND, "unbind", map, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        if (bean.getCode().equals("0")) {
                            showToast("取消认证成功");
                            // Subscribers such as WithdrawAccountActivity refetch their account
                            // info on this event, which is posted before this screen is replaced.
                            EventBus.getDefault().post(new AuthEvent(0));
                            // Sends the user back into the verification flow for the same phone,
                            // then finishes so that back navigation skips this screen.
                            Intent intent = new Intent(context, MailAuthRealNameActivity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            finish();
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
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
}
