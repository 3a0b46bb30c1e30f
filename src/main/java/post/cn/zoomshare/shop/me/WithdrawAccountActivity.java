/*
 * Lets the user bind a withdrawal account, either through WeChat authorization or by adding a bank
 * account. On creation it fetches the current account info, which fills realName and accountId.
 * The WeChat row uses accountId to refuse a second binding. The bank row uses realName to choose
 * between a real-name prompt and the add-account screen. The WeChat flow has two steps: a SendAuth
 * request leaves the app, and the returned code comes back as a WxPaytEvent that triggers
 * authCashAccount. EventBus events also close the screen after a bank account is added and refresh
 * the account info after a real-name change.
 */
package post.cn.zoomshare.shop.me;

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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AddBankEvent;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.WithdrawAccountBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WxPaytEvent;

public class WithdrawAccountActivity extends BaseActivity {

    /**
     * Used both to create the WeChat API object and to register the app with it in initWX.
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_withdraw;
    private LinearLayout ll_bank;
    private Get2Api server;
    private IWXAPI api;
    private String walletBalance;
    private String orderId;
    private File file;
    /**
     * Id of the first bound account from getAccountInfo; it stays null until the server returns a
     * non-empty list, and a later empty list leaves the old value in place.
     */
    private String accountId;
    private String frontPrivateKey;
    /**
     * Starts empty rather than null, and only the server value "0" sends a bank-row tap to the
     * real-name prompt, so a tap before getAccountInfo answers goes straight to
     * AddAccountActivity.
     */
    private String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_withdraw_account);
        initUI();
        initData();
        initWX();
        initEvent();
        // Registration enables the three @Subscribe handlers below; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initEvent() {
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        // The request starts before any click listener exists, so realName and accountId keep
        // their initial values until the response arrives.
        getAccountInfo();
    }

    public void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound account blocks a new WeChat authorization; the user must delete it
                // first, as the toast says.
                if(!TextUtils.isEmpty(accountId)){
                    showToast("请删除已绑定微信账户，再尝试操作");
                    return;
                }
                if (api == null) {
                    return;
                }
                // The scope and the "post" state go to WeChat; the resulting code is not returned
                // here but arrives later as a WxPaytEvent of type 1, handled in onWXPayEvent.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "post";
                api.sendReq(req);
            }
        });
        ll_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("0".equals(realName)) {
                    // The confirm button opens AuthRealNameActivity; either button dismisses the
                    // dialog.
                    new TowCommomDialog(context, "为保障您的账户安全，请进行实名认证", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                Intent intent = new Intent(context, AuthRealNameActivity.class);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    }).show();
                }else {
                    //添加银行账户
                    Intent intent=new Intent(context, AddAccountActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    public void initWX() {
        // The third argument turns on the SDK's signature check.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * 提现微信授权,就是通过微信api的到一个授权的code
     */
    public void authCashAccount(String authCode) {
        // Sends the WeChat auth code to the server; dismissLoadingDialog runs after the try block,
        // so the dialog also closes on a null response or a parse failure.
        showLoadingDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("code", authCode);
        VolleyRequest.requestPost(context, IPAPI.AUTHCASHACCOUNT,
                "authcashaccount", map,
                new VolleyInterface(context, VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            try {
                                BaseBean bean = BaseApplication.mGson.fromJson(response, BaseBean.class);
                                if (bean.getCode() == 0) {
                                    showToast("授权成功");
                                    // Posts a type 2 event with an empty code; onWXPayEvent here
                                    // acts only on type 1, so this does not loop back into another
                                    // authorization.
                                    EventBus.getDefault().post(new WxPaytEvent(2,""));
                                    finish();
                                } else {
                                    showToast(bean.getMessage());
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
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /***
     * 获取提现账户信息
     */
    public void getAccountInfo() {
        // Sent with an empty parameter map and no loading dialog; a failure only shows a toast and
        // leaves realName and accountId unchanged.
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.GETACCOUNTINFO, "getAccountInfo", map,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                WithdrawAccountBean bean = BaseApplication.mGson.fromJson(result, WithdrawAccountBean.class);

                                if (bean.getCode() == 0) {
                                    realName = bean.getData().getRealName();
                                    if(bean.getData().getAccountInfo()!=null&&bean.getData().getAccountInfo().size()>0){
                                        // Only the first entry's id is kept; the WeChat row checks
                                        // only whether it is empty.
                                        accountId=bean.getData().getAccountInfo().get(0).getId();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Subscribe
    public void onWXPayEvent(WxPaytEvent wxPaytEvent) {
        // Other types, such as the type 2 posted by authCashAccount, are ignored.
        if (wxPaytEvent.getType() == 1) {
            authCashAccount(wxPaytEvent.getCode());
        }
    }
    @Subscribe
    public void onAddBankEvent(AddBankEvent addBankEvent) {
       // Closes this screen once an AddBankEvent is posted.
       finish();
    }

    /***
     * 实名认证状态变化后重新获取账户信息
     */
    @Subscribe
    public void onAuthEvent(AuthEvent authEvent) {
        // Refetching updates realName, so the bank row starts or stops prompting for verification;
        // MailAuthInfoActivity posts this event after cancelling verification.
        getAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
