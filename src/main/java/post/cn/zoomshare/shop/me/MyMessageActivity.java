/*
 * Shows an SMS balance and sells SMS packages, paid through WeChat, Alipay or the account balance.
 * On creation it loads the balance and package list, fetches a public key, and wires the top-up
 * button to a package picker followed by a payment-type dialog. WeChat hands prepay parameters to
 * WXPayEntryActivity; Alipay runs PayTask on a worker thread that posts back to mHandler; the
 * balance path checks a PIN, then sends a signed request. The fields id, orderId and
 * frontPublicKey carry state between these asynchronous steps. Successful payments refresh the
 * page, and most also open PayMessageSuccessActivity with request code 1, whose result code 1
 * closes this screen.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.FrontKeyBean;
import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.bean.WXPayBean;
import post.cn.zoomshare.dialog.BottomPasswordCodeDialog2;
import post.cn.zoomshare.dialog.BottomPayMessageDialog;
import post.cn.zoomshare.dialog.BottomPayTypeDialog;
import post.cn.zoomshare.dialog.BottomSendCodeDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.Sha256;
import post.cn.zoomshare.util.SignUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.PayResult;
import post.cn.zoomshare.zoomsharepost.wxapi.WXPayEntryActivity;
import post.cn.zoomshare.zoomsharepost.wxapi.WxPaytEvent;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can deliver results to onReq/onResp when
 * handleIntent is called in initWX and onNewIntent.
 */
public class MyMessageActivity extends BaseActivity implements IWXAPIEventHandler {
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_top_up;
    private LinearLayout ll_right_btn;
    private Context context;
    /**
     * Packages from the latest home-page reply. It is cleared on every non-null reply before
     * parsing, and the top-up click does nothing while it is empty.
     */
    private List<SmsListBean.DataBean.ListBean> EntryData = new ArrayList<>();
    private List<SmsListBean.DataBean.ListBean> mListData = new ArrayList<>();
    private Get2Api server;
    /**
     * Set from the server reply in smsPaymentWX or smsPaymentZFB and sent back by
     * smspaymentwxorderid and smsPaymentZFBOrderId, so those must run after an order was created.
     */
    private String orderId = "";
    private String tuMoney = "";
    private String smsQuantity = "";
    /**
     * Package id sent with every payment request. inquireSmsHomePage resets it to the first
     * package, and picking a package in the dialog overwrites it.
     */
    private String id = "";
    /**
     * Chooses WeChat (true) or Alipay (false) in pay().
     */
    private Boolean isWX = true;
    /**
     * Kept so that a repeated code 2 reply in cashingQB does not open a second lock dialog over
     * one that is already showing.
     */
    private TowCommomDialog commitDialog;
    private IWXAPI api;
    /**
     * PIN dialog kept in a field so the validatePin callback can dismiss it or mark the PIN as
     * wrong.
     */
    private BottomPasswordCodeDialog2 dialog;
    private TextView tv_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_my_message);
        context = this;
        // initUI must run before initDate, which attaches listeners to the views initUI looks up.
        // initWX creates api, which the payment-type callback and onNewIntent dereference.
        initUI();
        initWX();
        initDate();
        // Fills EntryData and sets the default id; until this reply arrives the top-up button does
        // nothing.
        inquireSmsHomePage();
        // Runs in parallel with the page load. cashingQB signs with the key this stores, and
        // frontPublicKey stays null until the reply succeeds.
        getFrontKey();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent; handleIntent lets the
        // WeChat SDK parse it and call onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * EventBus subscriber, active only between the register call in initUI and unregister in
     * onDestroy. It refreshes the balance and opens the success screen with request code 1.
     */
    @Subscribe
    public void onWXPayEvent(WxPaytEvent event) {
        inquireSmsHomePage();
        startActivityForResult(new Intent(context, PayMessageSuccessActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every launch of PayMessageSuccessActivity here uses request code 1. Only result code 1
        // closes this screen; any other result leaves it open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. Code 0 refreshes the balance without opening the success
        // screen, -1 shows a payment-error toast and logs the response, and -2 shows a cancelled
        // toast. Any other code or type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                inquireSmsHomePage();
                return;
            } else if (resp.errCode == -1) {
                Toast.makeText(getApplication(), "微信支付异常。", Toast.LENGTH_LONG).show();
                Log.d("TAG", resp.toString() + " --- " + resp.errStr);
                return;
            } else if (resp.errCode == -2) {
                Toast.makeText(getApplication(), "操作已经取消。", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Receives the Alipay result from the payment thread. The no-argument Handler binds to the
     * looper of the thread constructing the activity, so handleMessage runs on the main thread and
     * may touch views and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the map returned by payV2; the cast is unchecked, and msg.what is not
            // inspected.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResult();     // 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();

            // Only status "9000" takes the success path (refresh and success screen); every other
            // status shows the memo text from the result.
            if (TextUtils.equals(resultStatus, "9000")) {
                inquireSmsHomePage();
                startActivityForResult(new Intent(context, PayMessageSuccessActivity.class), 1);
            } else {
                Toast.makeText(getApplication(), payResult.getMemo(), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Looks up the views and registers with EventBus. This runs once per onCreate, matching the
     * single unregister in onDestroy, because EventBus throws if the same subscriber registers
     * twice.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_top_up = (LinearLayout) findViewById(R.id.ll_top_up);

        ll_right_btn = (LinearLayout) findViewById(R.id.ll_right_btn);
        tv_count = (TextView) findViewById(R.id.tv_count);

        EventBus.getDefault().register(this);
    }

    /**
     * Sets the title and click listeners; the views must already have been found by initUI.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("余额");

        ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyMessageActivity.this, MessageDetailActivity.class));
            }
        });


        ll_top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against tapping before inquireSmsHomePage has filled the package list, or
                // after a reply that had no packages.
                if (EntryData == null || EntryData.size() == 0) {
                    return;
                }
                // This local dialog hides the field of the same name; the PIN dialog field is not
                // touched here.
                BottomPayMessageDialog dialog = new BottomPayMessageDialog(MyMessageActivity.this, EntryData);
                dialog.setOnMessageClick(new BottomPayMessageDialog.OnMessageClick() {
                    @Override
                    public void messageItem(SmsListBean.DataBean.ListBean listBean) {
                        // id is set as soon as a package is picked, before the payment type, so
                        // whichever payment method runs sends this package.
                        id = listBean.getId();
                        BottomPayTypeDialog bototmPayTypeDialog = new BottomPayTypeDialog(MyMessageActivity.this, listBean.getMoney(), new BottomPayTypeDialog.OnPayListener() {
                            @Override
                            public void payType(int type) {
                                // Type 1 is WeChat and needs an installed WeChat whose API level
                                // supports payment. Type 2 is Alipay, and type 3 is the balance,
                                // whose PIN dialog shows the package price. Any other type does
                                // nothing.
                                if (type == 1) {
                                    if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                                        smsPaymentWX();
                                    } else {
                                        Toast.makeText(getApplication(), "请安装最新版本微信", Toast.LENGTH_LONG).show();
                                    }
                                } else if (type == 2) {
                                    smsPaymentZFB();
                                } else if (type == 3) {
                                    smsPaymentQB(listBean.getMoney());
                                }
                            }
                        });
                        bototmPayTypeDialog.show();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Builds the WeChat API object with APP_ID, registers it, and passes the launch intent so that
     * a WeChat callback arriving in it reaches onResp.
     */
    public void initWX() {
        //支付
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(), this);
        api.registerApp(APP_ID);
    }

    /**
     * 付款
     */
    public void pay() {
        if (isWX) {
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                smsPaymentWX();
            } else {
                Toast.makeText(getApplication(), "请安装最新版本微信", Toast.LENGTH_LONG).show();
            }
        } else {
            smsPaymentZFB();
        }
    }

    /**
     * 设置密码 购买短信
     */
    public void smsPaymentQB(String money) {
        // The two fixed strings are passed to the dialog beside the amount. Each entered PIN goes
        // to validatePin, which decides whether the dialog closes.
        dialog = new BottomPasswordCodeDialog2(context, money, "0.00", "0.00%", new BottomPasswordCodeDialog2.OnPasswordListener() {
            @Override
            public void passwordCode(String pwd) {
                validatePin(pwd);
            }
        });
        dialog.show();
    }

    /**
     * Written only by a successful getFrontKey reply; null before that.
     */
    private String frontPublicKey;

    public void getFrontKey() {
        // The returned service is not kept; the key request posts an empty map.
        BaseApplication.gatService();
        final HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.GETFRONTKEY, "getFrontKey", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        FrontKeyBean bean = BaseApplication.mGson.fromJson(result, FrontKeyBean.class);
                        int code = bean.getCode();
                        // Code 0 stores the key. Other codes and parse failures show a toast, and
                        // a null result is silently ignored.
                        if (code == 0) {
                            frontPublicKey = bean.getData().getFrontPublicKey();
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
     * Checks the PIN by sending its SHA-256 hash. On code 0 it closes the PIN dialog and passes
     * the raw PIN to cashingQB, which hashes it again for its own request.
     */
    public void validatePin(final String pwd) {
        Map<String, String> map = new HashMap<>();
        map.put("pwd", Sha256.getSHA256(pwd));
        VolleyRequest.requestPost(context, IPAPI.VALIDATEPIN, "validatePin", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean bean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // The raw pwd is forwarded, not the hash, because cashingQB applies
                            // Sha256 itself.
                            cashingQB(pwd);
                        } else {
                            showToast(bean.getMessage());
                            // The lock case is recognised by text in the server message. A null
                            // message throws here, is caught below, and shows the data-error toast
                            // instead.
                            if (bean.getMessage().contains("锁定")) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                new CommomDialog(MyMessageActivity.this, false, R.style.dialog, "密码输入错误过多账户已锁定，请点击忘记密码进行找回或10分钟后重试", new CommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        // The branch for confirm false opens the verification-code
                                        // dialog; the negative button is labelled as forgot
                                        // password. Both branches then dismiss the lock dialog.
                                        if (!confirm) {
                                            BottomSendCodeDialog sendCodeDialog = new BottomSendCodeDialog(mContext);
                                            sendCodeDialog.show();
                                        }
                                        dialog.dismiss();
                                    }
                                }).setTitle("操作提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("忘记密码").show();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    // Any other rejection keeps the PIN dialog open and shows its
                                    // error tip so the user can retry.
                                    dialog.setPasswordErrorTip();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据异常");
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
     * Pays for package id from the balance. The map holds the hashed PIN, the package id, the sign
     * type and a millisecond timestamp, and is signed with frontPublicKey.
     */
    public void cashingQB(String pwd) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("pin", Sha256.getSHA256(pwd));
        map.put("templateId", id);
        map.put("signType", "RSA2");
        map.put("timestamp", System.currentTimeMillis() + "");
        try {
            // The map is signed before "sign" is added, so the signature covers only the four
            // other entries.
            String signStr = SignUtils.sign(map, frontPublicKey);
            map.put("sign", signStr);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("签名异常");
            dismissLoadingDialog();
            return;
        }
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSPAY, "smspay", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean bean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        int code = bean.getCode();
                        // Code 0 is success, 2 is account locked, and anything else shows the
                        // server message. The early return under code 2 hides the loading dialog
                        // first, because it skips the dismiss at the end.
                        if (code == 0) {
                            showToast("充值成功");
                            inquireSmsHomePage();
                            startActivityForResult(new Intent(context, PayMessageSuccessActivity.class), 1);
                        } else if (code == 2) {
                            if ((commitDialog != null) && (commitDialog.isShowing())) {
                                dismissLoadingDialog();
                                return;
                            }
                            commitDialog = new TowCommomDialog(mContext, "密码输入错误过多账户已锁定，请点击忘记密码进行找回或10分钟后重试", new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // Confirm dismisses the lock dialog; the other button opens
                                    // the code dialog and leaves the lock dialog showing.
                                    if (confirm) {
                                        dialog.dismiss();
                                    } else {
                                        BottomSendCodeDialog sendCodeDialog = new BottomSendCodeDialog(context);
                                        sendCodeDialog.show();
                                    }
                                }
                            });
                            commitDialog.setNegativeButton("忘记密码");
                            commitDialog.setPositiveButton("确认");
                            commitDialog.show();
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the user sees no message, but the
                        // loading dialog is still dismissed below.
                        e.printStackTrace();
                    }
                }
                // Runs for every non-null outcome and also for a null result, so the loading
                // dialog never stays up after a reply.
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
     * 购买短信 微信
     */
    public void smsPaymentWX() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.smspaymentwx(SpUtils.getString(getApplication(), "userId", null), id);
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSPAYMENTWX, "smspaymentwx", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        WXPayBean bean = BaseApplication.mGson.fromJson(result, WXPayBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            Toast.makeText(getApplication(), "正在进行微信支付", Toast.LENGTH_SHORT).show();
                            WXPayBean.DataBean.AndroidBean payParams = bean.getData().getAndroid();
                            PayReq request = new PayReq();
                            // orderId is stored for the later order-confirmation call before the
                            // payment starts.
                            orderId = payParams.getOrderId();
                            request.appId = payParams.getAppid();
                            request.partnerId = payParams.getPartnerid();
                            request.prepayId = payParams.getPrepayid();
                            request.nonceStr = payParams.getNoncestr();
                            request.timeStamp = payParams.getTimestamp();
                            // The JSON field mapped to getPackageX fills the request's
                            // packageValue.
                            request.packageValue = payParams.getPackageX();
                            request.sign = payParams.getSign();

                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                            // The request is sent to WXPayEntryActivity as JSON in the "jsonData"
                            // extra, not sent to WeChat from here.
                            intent.putExtra("jsonData", BaseApplication.mGson.toJson(request));
                            startActivity(intent);

                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Dismissed after every non-null outcome and for a null result; parse errors are
                // only logged.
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
     * 短信 微信 充值成功 回调
     *
     * @param channel
     * @param xmlSource
     */
    public void smspaymentwxorderid(String channel, final String xmlSource) {
        server = BaseApplication.gatService();
        Map<String, String> map = server.smspaymentwxorderid(SpUtils.getString(getApplication(), "userId", null), orderId, channel, xmlSource);
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSPAYMENTWXORDERID, "smspaymentwxorderid", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // JSONObject.getString turns a numeric code into text, so both 0 and "0"
                        // match. A missing "code" or "message" key throws and is only logged.
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "支付成功！", Toast.LENGTH_SHORT).show();
                            inquireSmsHomePage();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 购买短信 支付宝
     */
    public void smsPaymentZFB() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.smspaymentzfb(SpUtils.getString(getApplication(), "userId", null), id);
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSPAYMENTZFB, "smspaymentzfb", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "正在进行支付宝支付", Toast.LENGTH_SHORT).show();

                            // Declared final so the payment Runnable can capture it.
                            final JSONObject jsonObject = object.getJSONObject("data");
                            orderId = jsonObject.getString("orderId");

                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and sends its result to mHandler on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PayTask alipay = new PayTask(MyMessageActivity.this);
                                        Map<String, String> result = alipay.payV2(jsonObject.getString("value"), true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs right after the payment thread starts, not when payment ends; the outcome
                // arrives later through mHandler.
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
     * 短信 支付宝 充值成功 回调
     *
     * @param code
     * @param signCode
     */
    public void smsPaymentZFBOrderId(String code, String signCode) {
        server = BaseApplication.gatService();
        Map<String, String> map = server.smspaymentzfborderid(SpUtils.getString(getApplication(), "userId", null), orderId, code, signCode);
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSPAYMENTZFBORDERID, "smspaymentzfborderid", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "支付成功！", Toast.LENGTH_SHORT).show();
                            inquireSmsHomePage();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询首页
     */
    public void inquireSmsHomePage() {
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquiresmshomepage(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESMSHOMEPAGE, "inquiresmshomepage", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Cleared before parsing, so a malformed reply or a non-zero code leaves the
                    // list empty and the top-up button does nothing.
                    EntryData.clear();
                    try {
                        SmsListBean bean = BaseApplication.mGson.fromJson(result, SmsListBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            SmsListBean.DataBean data = bean.getData();
                            // The balance text comes straight from the data's value field.
                            tv_count.setText(data.getValue());
                            List<SmsListBean.DataBean.ListBean> list = data.getList();
                            if (list != null && list.size() > 0) {
                                EntryData.addAll(list);

                                // The first package becomes the default. With three packages,
                                // EntryData holds all three, the first is flagged "1", and
                                // tuMoney, smsQuantity and id take its money, quantity and id
                                // until the user picks another.
                                EntryData.get(0).setIsClick("1");
                                tuMoney = EntryData.get(0).getMoney();
                                smsQuantity = EntryData.get(0).getQuantity();
                                id = EntryData.get(0).getId();
                            }
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
