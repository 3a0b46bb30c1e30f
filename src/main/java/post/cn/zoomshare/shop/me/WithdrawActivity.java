/*
 * Lets the user withdraw wallet balance to a WeChat account or a bank card. onCreate binds the
 * views, then fires separate requests for the signing key, the balance and the withdrawal
 * accounts, whose answers fill shared fields such as frontPublicKey, walletBalance, accountId,
 * selectType, hasPin and realName. Submitting checks these fields, gets a fee quote for non-WeChat
 * targets, opens a password dialog, verifies the PIN, and only then sends the signed withdrawal.
 * EventBus events re-run the account lookup, so registration in onCreate must be paired with
 * unregistration in onDestroy.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AccountBean;
import post.cn.zoomshare.bean.AddBankEvent;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.BalanceBean;
import post.cn.zoomshare.bean.BankCardFeeBean;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.FrontKeyBean;
import post.cn.zoomshare.bean.WithdrawAccountBean;
import post.cn.zoomshare.bean.WithdrawEvent;
import post.cn.zoomshare.dialog.BottomAccountInfoDialog;
import post.cn.zoomshare.dialog.BottomPasswordCodeDialog2;
import post.cn.zoomshare.dialog.BottomSendCodeDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.Sha256;
import post.cn.zoomshare.util.SignUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WxPaytEvent;

/**
 * 余额提现页面
 */
public class WithdrawActivity extends BaseActivity {
    private LinearLayout img_back; //返回按钮
    private TextView title, tv_right_title, tv_submit, tv_all_money, tv_all_money_tip, tv_name, tv_account;
    private LinearLayout ll_clear, ll_withdraw;
    private EditText et_money;

    private Get2Api server; //接口服务service
    private File file;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * Balance text from the last successful postwalletbalance call; the "all" button copies it
     * into the amount field, and it sets the input filter's maximum.
     */
    private String walletBalance;
    /**
     * hasPin and realName come from getAccountInfo; submit blocks a withdrawal when either equals
     * "0" and sends the user to set up account security.
     */
    private String hasPin;
    /**
     * Id sent as cashAccountId for the chosen account; an empty or null value means nothing is
     * selected and submit stops with a prompt to add an account.
     */
    private String accountId;
    private String realName;
    private List<WithdrawAccountBean.DataBean.AccountInfoBean> accountInfo;
    /**
     * Created each time the account row is tapped while an account is selected; the removal
     * callbacks call updateUI on it after clearing the current selection.
     */
    private BottomAccountInfoDialog bottomAccountInfoDialog;
    /**
     * Key filled only by getFrontKey's success callback and passed to SignUtils.sign by
     * cashingMoney, removeAccount and removeBank, so signing relies on that request having
     * returned.
     */
    private String frontPublicKey;
    /**
     * Single password dialog shared by the WeChat and bank paths; each path checks isShowing
     * before creating a new one, so repeated taps don't stack dialogs.
     */
    private BottomPasswordCodeDialog2 dialog;
    /**
     * Withdrawal target: 0 means none, 1 WeChat and 2 bank card. It decides whether a fee is
     * fetched and which endpoint cashingMoney posts to.
     */
    private int selectType = 0;
    private ImageView iv_withdraw_wx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity is handed to BaseActivity's addActivity before any view is set up.
        addActivity(this);
        setStatusBarColor(WithdrawActivity.this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_withdraw);
        initUI();
        initData();
        initEvent();
        // Registered after the views exist, because every subscriber below ends in getAccountInfo,
        // which writes to those views.
        EventBus.getDefault().register(this);
    }

    /**
     * Casts must match the widget types in activity_withdraw; a mismatch fails here with a
     * ClassCastException at startup.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);

        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_money = (EditText) findViewById(R.id.et_money);
        ll_withdraw = (LinearLayout) findViewById(R.id.ll_withdraw);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_all_money_tip = (TextView) findViewById(R.id.tv_all_money_tip);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        iv_withdraw_wx = (ImageView) findViewById(R.id.iv_withdraw_wx);
    }

    /**
     * The three requests below run independently, so their answers can arrive in any order and no
     * step may assume another has finished.
     */
    public void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("余额提现");

        getFrontKey();
        postwalletbalance();
        // The "isWX" preference records the channel of the last withdrawal and defaults to true.
        // For example, after a bank withdrawal cashingMoney stores false, so the next visit
        // preselects a bank card.
        getAccountInfo(SpUtils.getBooolean(context, "isWX", true));
    }

    private void initEvent() {
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WithdrawActivity.this, WithdrawRuleActivity.class));
            }
        });

        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_money.setText("");
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The clear button shows only while the field has text: typing "12.5" shows it, and
            // deleting the last character hides it.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    ll_clear.setVisibility(View.VISIBLE);
                } else {
                    ll_clear.setVisibility(View.GONE);
                }
            }
        });

        tv_all_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the balance has loaded. The copied value still passes through
                // the EditInputFilter set in postwalletbalance.
                if (!TextUtils.isEmpty(walletBalance)) {
                    et_money.setText(walletBalance);
                }
            }
        });

        // Checks run in order: an account must be selected, the amount must be non-empty, and PIN
        // and real-name setup must be done. Only then does the flow branch on selectType.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(accountId)) {
                    showToast("请添加提现账号");
                    return;
                }
                if (TextUtils.isEmpty(et_money.getText().toString())) {
                    showToast("请输入提现金额");
                    return;
                }

                // A null hasPin or realName, as before getAccountInfo has answered, does not equal
                // "0", so the flow goes on to the password step.
                if ("0".equals(hasPin) || "0".equals(realName)) {
                    new CommomDialog(WithdrawActivity.this, false, R.style.dialog, "为保障您的账户安全，请设置交易密码？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Only the confirm button leads to the account security screen; a
                            // cancel does nothing in this listener.
                            if (confirm) {
                                dialog.dismiss();
                                UiStartUtil.getInstance().startToActivity(getApplication(), AccountSafeActivity.class, null);
                            }
                        }
                    }).setTitle("操作提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).show();
                } else {
                    // WeChat withdrawals skip the fee request and pass a fixed "0.00" fee and
                    // "0.00%" rate to the dialog. Every other selectType goes through bankCardFee,
                    // which opens the same dialog with server-quoted values.
                    if (selectType == 1) {
                        if (dialog != null && dialog.isShowing()) {
                            return;
                        }
                        // The dialog shows the amount as typed and hands the entered password to
                        // validatePin. The withdrawal itself waits until the PIN has been
                        // verified.
                        dialog = new BottomPasswordCodeDialog2(context, et_money.getText().toString(), "0.00", "0.00%", new BottomPasswordCodeDialog2.OnPasswordListener() {
                            @Override
                            public void passwordCode(String password) {
                                validatePin(password);
                            }
                        });
                        dialog.show();
                    } else {
                        bankCardFee();
                    }
                }
            }
        });

        ll_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account selected, the row opens the add-account screen; otherwise it
                // opens a bottom sheet for picking, adding or removing accounts.
                if (TextUtils.isEmpty(accountId)) {
                    startActivity(new Intent(WithdrawActivity.this, WithdrawAccountActivity.class));
                } else {
                    bottomAccountInfoDialog = new BottomAccountInfoDialog(context, new BottomAccountInfoDialog.OnActionDeteleClickListener() {
                        @Override
                        public void onActionDetele(String accountID) {
                            removeAccount(accountID);
                        }

                        @Override
                        public void onActionDeteleBank(String accountID) {
                            removeBank(accountID);
                        }

                        // Selecting an account overwrites accountId and selectType together, so
                        // the next submit uses that account's endpoint. Bank cards get a "last
                        // four digits" label built from accountName as the dialog supplies it.
                        @Override
                        public void onActionSelect(boolean isWeChat, String accountID, String accountType, String accountName) {
                            if (isWeChat) {
                                accountId = accountID;
                                tv_name.setText(accountType);
                                tv_account.setText(accountName);
                                iv_withdraw_wx.setImageResource(R.drawable.icon_wx);
                                tv_account.setVisibility(View.VISIBLE);
                                selectType = 1;
                            } else {
                                accountId = accountID;
                                tv_name.setText(accountType);
                                tv_account.setText("卡号后四位：" + accountName);
                                iv_withdraw_wx.setImageResource(R.drawable.icon_bank_2);
                                tv_account.setVisibility(View.VISIBLE);
                                selectType = 2;
                            }
                            bottomAccountInfoDialog.dismiss();
                        }

                        @Override
                        public void onActionAdd() {
                            // Adding an account starts another screen; the new account reaches
                            // this page through the EventBus subscribers below, which reload the
                            // account info.
                            startActivity(new Intent(WithdrawActivity.this, WithdrawAccountActivity.class));
                        }
                    });
                    bottomAccountInfoDialog.show();
                }
            }
        });
    }

    /**
     * Sends the typed amount and gets back a rate and a service fee for a bank withdrawal. The
     * rate is shown with a fixed minimum note: a rate of "0.1" gives "0.1%(最低 ¥ 1.00)". The
     * password dialog opens only after this reply.
     */
    public void bankCardFee() {
        Map<String, String> mapNet = new HashMap<>();
        mapNet.put("cashingAmount", et_money.getText().toString());
        VolleyRequest.requestPost(context, IPAPI.BANKCARDFEE, "bankcardfee", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result does nothing, so the user gets no dialog and no message.
                        if (result != null) {
                            try {
                                BankCardFeeBean bankCardFeeBean = BaseApplication.mGson.fromJson(result, BankCardFeeBean.class);
                                if (bankCardFeeBean.getCode() == 0) {
                                    String rate = bankCardFeeBean.getData().getBankCashFeeRate() + "%(" + "最低 ¥ 1.00)";
                                    String money = bankCardFeeBean.getData().getServiceFee();
                                    // Guard sits after the network call, so if a dialog opened
                                    // while the request was in flight, the quoted fee is dropped.
                                    if (dialog != null && dialog.isShowing()) {
                                        return;
                                    }
                                    dialog = new BottomPasswordCodeDialog2(context, et_money.getText().toString(), money, rate, new BottomPasswordCodeDialog2.OnPasswordListener() {
                                        @Override
                                        public void passwordCode(String password) {
                                            validatePin(password);
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    // A non-zero code shows the server's message and opens no
                                    // dialog. A parse failure is caught and shown as a generic
                                    // data error.
                                    showToast(bankCardFeeBean.getMessage());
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
     * 获取frontKey
     */
    public void getFrontKey() {
        BaseApplication.gatService();
        Map<String, String> mapNet = new HashMap<>();
        // The request body is empty; the reply carries the public key that later signed requests
        // use.
        VolleyRequest.requestPost(context, IPAPI.GETFRONTKEY, "getFrontKey", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                FrontKeyBean frontKeyBean = BaseApplication.mGson.fromJson(result, FrontKeyBean.class);
                                if (frontKeyBean.getCode() == 0) {
                                    // On a failed reply frontPublicKey keeps its earlier value,
                                    // which is null if no earlier call succeeded.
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
     * The password is sent as its SHA-256 hash. On success, cashingMoney is called with the raw
     * password and hashes it again for its own "pin" field.
     */
    public void validatePin(final String password) {
        Map<String, String> mapNet = new HashMap<>();
        mapNet.put("pwd", Sha256.getSHA256(password));
        VolleyRequest.requestPost(context, IPAPI.VALIDATEPIN, "validatePin", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                BaseBean bs = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                if (bs.getCode() == 0) {
                                    cashingMoney(password);
                                } else {
                                    showToast(bs.getMessage());
                                    // A message containing the lock word closes the password
                                    // dialog and shows an explanation instead. Any other failure
                                    // leaves the dialog open and marks the password as wrong.
                                    if (bs.getMessage().contains("锁定")) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        new CommomDialog(WithdrawActivity.this, false, R.style.dialog, "密码输入错误过多账户已锁定，请点击忘记密码进行找回或10分钟后重试", new CommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                // When confirm is false, a send-code dialog opens
                                                // for password recovery. The explanation dialog
                                                // closes either way.
                                                if (!confirm) {
                                                    new BottomSendCodeDialog(mContext).show();
                                                }
                                                dialog.dismiss();
                                            }
                                        }).setTitle("操作提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("忘记密码").show();
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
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
     * 提现金额
     */
    public void cashingMoney(String psd) {
        // Each exit from here must call dismissLoadingDialog: the signing failure below, the end
        // of onSuccess and onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> mapNet = new HashMap<>();
        mapNet.put("cashAccountId", accountId);
        mapNet.put("pin", Sha256.getSHA256(psd));
        mapNet.put("cashingAmount", et_money.getText().toString());
        // signType and timestamp go into the map before signing, so they are part of the signed
        // content. "sign" is added afterwards and is not.
        mapNet.put("signType", "RSA2");
        mapNet.put("timestamp", System.currentTimeMillis() + "");
        try {
            String sign = SignUtils.sign(mapNet, frontPublicKey);
            mapNet.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("签名异常");
            dismissLoadingDialog();
            return;
        }

        final String url;
        // selectType 1 posts to CASHING and any other value to CASH2BANKCARD. The channel is saved
        // to "isWX" before the request is sent, so it is recorded even if the withdrawal then
        // fails.
        if (selectType == 1) {
            url = IPAPI.CASHING;
            SpUtils.setBooolean(context, "isWX", true);
        } else {
            url = IPAPI.CASH2BANKCARD;
            SpUtils.setBooolean(context, "isWX", false);
        }

        // The request and its callback use the application context instead of the activity
        // context.
        VolleyRequest.requestPost(getApplication(), url, "cashing", mapNet,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                // On success, the balance is refreshed, which also resets the
                                // amount cap. A WithdrawEvent tells other subscribers, and the
                                // result screen opens with request code 1; onActivityResult
                                // handles its result.
                                if (baseBean.getCode() == 0) {
                                    showToast("提现成功");
                                    postwalletbalance();
                                    EventBus.getDefault().post(new WithdrawEvent());
                                    Intent intent = new Intent(context, PayMessageSuccessActivity.class);
                                    intent.putExtra("type", 2);
                                    startActivityForResult(intent, 1);
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    // On failure the server message is shown through the
                                    // application context and the password dialog is closed, so a
                                    // retry starts from submit.
                                    String massage = baseBean.getMessage();
                                    Toast.makeText(getApplicationContext(), massage, Toast.LENGTH_SHORT).show();
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after every onSuccess outcome, including a null result and a
                        // swallowed parse error, so the loading dialog never stays open.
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
     * 获取账户余额
     */
    public void postwalletbalance() {
        // Also called after each successful withdrawal, so the balance tip and the amount cap
        // follow the new balance.
        showLoadingDialog("");
        BaseApplication.gatService();
        Map<String, String> mapNet = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.POSTWALLETBALANCE, "postwalletbalance", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                BalanceBean balanceBean = BaseApplication.mGson.fromJson(result, BalanceBean.class);
                                if (balanceBean.getCode() == 0) {
                                    BalanceBean.DataBean.PostWalletBean postWalletBalanceBean = balanceBean.getData().getPostWallet();
                                    walletBalance = postWalletBalanceBean.getWalletBalance();

                                    // Written before the empty check, so an empty balance still
                                    // produces the tip with no number in it.
                                    tv_all_money_tip.setText("当前可提现 " + walletBalance + " 元");

                                    // A balance of "88.50" caps input at 88.5. setFilters replaces
                                    // every filter on the field. A non-numeric balance makes
                                    // parseDouble throw; the outer catch swallows it and leaves
                                    // the previous filter in place.
                                    if (!TextUtils.isEmpty(walletBalance)) {
                                        EditInputFilter filter = new EditInputFilter();
                                        filter.setMaxValue(Double.parseDouble(walletBalance));
                                        et_money.setFilters(new InputFilter[]{filter});
                                    }

                                } else {
                                    String massage = balanceBean.getMessage();
                                    Toast.makeText(mContext, massage, Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * isWX picks which account list is preferred. Code 0 updates the fields, while any other code
     * or a parse failure leaves the current selection unchanged.
     */
    public void getAccountInfo(final boolean isWX) {
        Map<String, String> mapNet = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.GETACCOUNTINFO, "getAccountInfo", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                WithdrawAccountBean withdrawAccountBean = BaseApplication.mGson.fromJson(result, WithdrawAccountBean.class);
                                if (withdrawAccountBean.getCode() == 0) {
                                    // Stored on every successful reply, whichever branch below
                                    // runs, so submit's setup check always sees the latest values.
                                    hasPin = withdrawAccountBean.getData().getHasPin();
                                    realName = withdrawAccountBean.getData().getRealName();
                                    // The WeChat branch picks the first WeChat account. If there
                                    // is none, nothing changes, and this branch does not fall back
                                    // to a bank card.
                                    if (isWX) {
                                        if (withdrawAccountBean.getData().getAccountInfo() != null && withdrawAccountBean.getData().getAccountInfo().size() > 0) {
                                            accountInfo = withdrawAccountBean.getData().getAccountInfo();

                                            accountId = withdrawAccountBean.getData().getAccountInfo().get(0).getId();
                                            tv_name.setText(withdrawAccountBean.getData().getAccountInfo().get(0).getAccountType());
                                            tv_account.setText(withdrawAccountBean.getData().getAccountInfo().get(0).getAccountName());
                                            iv_withdraw_wx.setImageResource(R.drawable.icon_wx);
                                            tv_account.setVisibility(View.VISIBLE);
                                            selectType = 1;
                                        }
                                    } else {
                                        if (withdrawAccountBean.getData().getBankAccountList() != null && withdrawAccountBean.getData().getBankAccountList().size() > 0) {
                                            // "bankId" is a saved card id. When it matches a card
                                            // in the reply, that card is selected; otherwise the
                                            // fallback below picks the first card.
                                            String bankId = SpUtils.getString(context, "bankId", "");
                                            if (!TextUtils.isEmpty(bankId)) {
                                                for (int i = 0; i < withdrawAccountBean.getData().getBankAccountList().size(); i++) {
                                                    if (withdrawAccountBean.getData().getBankAccountList().get(i).getId().equals(bankId)) {
                                                        accountId = withdrawAccountBean.getData().getBankAccountList().get(i).getId();
                                                        tv_name.setText(withdrawAccountBean.getData().getBankAccountList().get(i).getCardUserName());
                                                        String cardNo = withdrawAccountBean.getData().getBankAccountList().get(i).getBankCardNo();
                                                        if (!TextUtils.isEmpty(cardNo)) {
                                                            // Keeps the last four characters: "12345678" becomes
                                                            // "5678". A number shorter than four characters
                                                            // makes substring throw, and the outer catch keeps
                                                            // whatever was set before it.
                                                            tv_account.setText("卡号后四位：" + cardNo.substring(cardNo.length() - 4, cardNo.length()));
                                                            // selectType becomes 2 only if the matched card has
                                                            // a number. Otherwise it keeps its earlier value,
                                                            // and the fallback runs only if that value is 1 or
                                                            // accountId is empty.
                                                            selectType = 2;
                                                        }
                                                    }
                                                }
                                            }
                                            // Falls back to the first card while accountId is still
                                            // empty or still a WeChat account. A bank card id kept
                                            // from an earlier load or selection skips this step.
                                            if (TextUtils.isEmpty(accountId) || selectType == 1) {
                                                accountId = withdrawAccountBean.getData().getBankAccountList().get(0).getId();
                                                tv_name.setText(withdrawAccountBean.getData().getBankAccountList().get(0).getCardUserName());

                                                String cardNo = withdrawAccountBean.getData().getBankAccountList().get(0).getBankCardNo();
                                                if (!TextUtils.isEmpty(cardNo)) {
                                                    tv_account.setText("卡号后四位：" + cardNo.substring(cardNo.length() - 4, cardNo.length()));
                                                }
                                                selectType = 2;
                                            }
                                            // Runs after either the saved-card match or the
                                            // fallback, so the bank icon and the account line show
                                            // whenever the bank list is non-empty.
                                            tv_account.setVisibility(View.VISIBLE);
                                            iv_withdraw_wx.setImageResource(R.drawable.icon_bank_2);
                                        } else if (withdrawAccountBean.getData().getAccountInfo() != null && withdrawAccountBean.getData().getAccountInfo().size() > 0) {
                                            // 没有银行卡时回退到微信账户
                                            accountInfo = withdrawAccountBean.getData().getAccountInfo();

                                            // Only reached when the bank list is null or empty.
                                            // The WeChat account then becomes the target even
                                            // though a bank card was preferred.
                                            accountId = withdrawAccountBean.getData().getAccountInfo().get(0).getId();
                                            tv_name.setText(withdrawAccountBean.getData().getAccountInfo().get(0).getAccountType());
                                            tv_account.setText(withdrawAccountBean.getData().getAccountInfo().get(0).getAccountName());
                                            iv_withdraw_wx.setImageResource(R.drawable.icon_wx);
                                            tv_account.setVisibility(View.VISIBLE);
                                            selectType = 1;
                                        }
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
     * The request is signed like cashingMoney, with cashAccountId, signType and timestamp. It is
     * called only from the bottom sheet's delete callback, so bottomAccountInfoDialog is already
     * set here.
     */
    public void removeAccount(final String accountID) {
        showLoadingDialog("正在加载....");
        Map<String, String> mapNet = new HashMap<>();
        mapNet.put("cashAccountId", accountID);
        mapNet.put("signType", "RSA2");
        mapNet.put("timestamp", System.currentTimeMillis() + "");
        try {
            String sign = SignUtils.sign(mapNet, frontPublicKey);
            mapNet.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("签名异常");
            dismissLoadingDialog();
            return;
        }
        VolleyRequest.requestPost(context, IPAPI.REMOVEACCOUNT, "removeaccount", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The try also wraps the null check, and dismissLoadingDialog sits after
                        // it, so the loading dialog closes on every success path.
                        try {
                            if (result != null) {
                                BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                // A non-zero code shows nothing here, whereas removeBank shows the
                                // server's message.
                                if (baseBean.getCode() == 0) {
                                    // The page resets only when the removed account is the
                                    // selected one. Removing any other account leaves the
                                    // selection alone and does not refresh the bottom sheet.
                                    if (accountID.equals(accountId)) {
                                        accountId = "";
                                        tv_name.setText("添加提现账户");
                                        tv_account.setText("");
                                        tv_account.setVisibility(View.GONE);
                                        iv_withdraw_wx.setImageResource(R.drawable.icon_bank_card);
                                        bottomAccountInfoDialog.updateUI();
                                        // Reset to 0 so a later selection or account reload has to
                                        // pick the withdrawal target again.
                                        selectType = 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Matches removeAccount except for the endpoint and the server message shown on a non-zero
     * code.
     */
    public void removeBank(final String accountID) {
        showLoadingDialog("正在加载....");
        Map<String, String> mapNet = new HashMap<>();
        mapNet.put("cashAccountId", accountID);
        mapNet.put("signType", "RSA2");
        mapNet.put("timestamp", System.currentTimeMillis() + "");
        try {
            String sign = SignUtils.sign(mapNet, frontPublicKey);
            mapNet.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("签名异常");
            dismissLoadingDialog();
            return;
        }
        VolleyRequest.requestPost(context, IPAPI.REMOVEPOSTCASHBANKACCOUNT, "removepostcashbankaccount", mapNet,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    // Only a removed card that was also the selected account
                                    // clears the selection and refreshes the bottom sheet.
                                    if (accountID.equals(accountId)) {
                                        accountId = "";
                                        tv_name.setText("添加提现账户");
                                        tv_account.setText("");
                                        tv_account.setVisibility(View.GONE);
                                        iv_withdraw_wx.setImageResource(R.drawable.icon_bank_card);
                                        bottomAccountInfoDialog.updateUI();
                                        selectType = 0;
                                    }
                                } else {
                                    showToast(baseBean.getMessage());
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
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Subscribe
    public void onWXPayEvent(WxPaytEvent wxPaytEvent) {
        // Only events with type 2 trigger a reload, and the reload prefers WeChat accounts.
        if (wxPaytEvent.getType() == 2) {
            getAccountInfo(true);
        }
    }

    @Subscribe
    public void onAccountBean(AccountBean accountBean) {
        // Any AccountBean event reloads with WeChat preferred, whatever the event holds.
        getAccountInfo(true);
    }

    @Subscribe
    public void onAddBankEvent(AddBankEvent addBankBean) {
        // A newly added bank card reloads with the bank list preferred, so the saved "bankId" card
        // or the first card becomes the target.
        getAccountInfo(false);
    }

    @Subscribe
    public void onAuthEvent(AuthEvent authEvent) {
        // Reloads using the channel saved by the last withdrawal, the same choice initData makes
        // on startup.
        getAccountInfo(SpUtils.getBooolean(context, "isWX", true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the success screen opened by cashingMoney. Result 1 is passed
        // up to this page's caller before finishing, result 2 just finishes, and any other result
        // keeps the page open.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        } else if (requestCode == 1 && resultCode == 2) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it EventBus would keep this destroyed
        // activity and still deliver events to it.
        EventBus.getDefault().unregister(this);
    }
}
