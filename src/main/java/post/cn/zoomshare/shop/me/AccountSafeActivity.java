/*
 * Shows the account security screen. It fetches the account status from the server, shows whether
 * a payment password is set and whether real-name verification is done, and sends each tap to a
 * different screen based on that status. onCreate finds the views, attaches the click handlers and
 * makes the first getAccountInfo request. isRealName and isSetPassword start false and change only
 * when a response comes back with code 0, so taps made before that response act as if neither is
 * set. While the activity is alive, AuthEvent and AccountBean events posted on EventBus re-run the
 * fetch so both labels refresh.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AccountBean;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.dialog.BottomSendCodeDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.UnsubscribeSuccessActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 账户安全
 */
public class AccountSafeActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private File file;
    private Get2Api server;
    private Context context;
    /**
     * Starts false and is set only by a successful getAccountInfo response. It chooses which
     * screen the verification row opens, and it gates the password row.
     */
    private boolean isRealName = false;
    /**
     * True only when the server reports a PIN. It chooses between the code-sending dialog that
     * sets a new password and the screen that changes an existing one.
     */
    private boolean isSetPassword = false;
    private LinearLayout ll_auth;
    private TextView tv_auth;
    private LinearLayout ll_exchange;
    private TextView tv_exchange;
    private LinearLayout ll_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_account_safe);
        context = this;
        initUI();
        // Must run after initUI because it attaches listeners to the views found there. It also
        // sends the first account-info request.
        initDate();
        // Subscribes onAuthEvent and onAccountEvent. The matching unregister in onDestroy keeps
        // EventBus from holding this activity after it is destroyed.
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        tv_auth = (TextView) findViewById(R.id.tv_auth);
        ll_exchange = (LinearLayout) findViewById(R.id.ll_exchange);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unverified users go to the verification form, and verified users go to the
                // screen showing their existing verification details.
                if (!isRealName) {
                    Intent intent = new Intent(context, AuthRealNameActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, RealAuthInfoActivity.class);
                    startActivity(intent);
                }
            }
        });
        ll_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password changes require real-name verification first. The dialog opens the
                // verification form only on confirm and is dismissed either way.
                if (!isRealName) {
                    TowCommomDialog dialog = new TowCommomDialog(context, "为保障您的账户安全，请进行实名认证", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent(context, AuthRealNameActivity.class);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // Verified but without a password: the bottom dialog starts the send-code
                    // flow; otherwise the user goes straight to the update screen.
                    if (!isSetPassword) {
                        BottomSendCodeDialog dialog = new BottomSendCodeDialog(AccountSafeActivity.this);
                        dialog.show();
                    } else {
                        Intent intent = new Intent(context, AuthPasswordUpdateActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        //注销账户
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A locally stored flag, defaulting to false, decides whether to show the
                // already-unsubscribed result or begin the unsubscribe flow.
                if (SpUtils.getBooolean(context, "isUnsubscribe", false)) {
                    Intent intent = new Intent(context, UnsubscribeSuccessActivity.class);
                    startActivity(intent);
                } else {
                    UiStartUtil.getInstance().startToActivity(getApplication(), UnsubscribeActivity.class, null);
                }
            }
        });
        getAccountInfo();
    }

    public void getAccountInfo() {
        BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        // The request carries an empty parameter map. The account is identified by whatever
        // VolleyRequest attaches itself.
        VolleyRequest.requestPost(context, IPAPI.GETACCOUNTINFO, "getaccountinfo", map, new VolleyInterface(context,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        AccountBean baseBean = BaseApplication.mGson.fromJson(result, AccountBean.class);
                        // A non-zero code or a parse exception leaves both flags and both labels
                        // at their previous values.
                        if (baseBean.getCode() == 0) {
                            //代表设置密码
                            if ("1".equals(baseBean.getData().getHasPin())) {
                                isSetPassword = true;
                                tv_exchange.setText("已设置");
                            } else {
                                isSetPassword = false;
                                tv_exchange.setText("未开启");
                            }
                            if ("1".equals(baseBean.getData().getRealName())) {
                                isRealName = true;
                                tv_auth.setText("已认证");
                            } else {
                                isRealName = false;
                                tv_auth.setText("未认证");
                            }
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


    /**
     * Re-fetches so the verification label and isRealName reflect a verification completed on
     * another screen.
     */
    @Subscribe
    public void onAuthEvent(AuthEvent authEvent) {
        getAccountInfo();
    }

    @Subscribe
    public void onAccountEvent(AccountBean accountBean) {
        getAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, pairing with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
