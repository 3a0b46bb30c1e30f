/*
 * Builds the shop owner's "me" screen: it shows profile, message and wallet figures fetched from
 * the server and routes each menu row to another screen or action. onCreate binds the views in
 * initUI, then initDate attaches this activity as the single click listener and fires the profile
 * and SMS requests. onResume refreshes the wallet balance and reply badge on every return to the
 * foreground, and onRestart also repeats the profile and SMS requests. Each request reads the
 * stored "userId" from SpUtils and writes its answer into the views from its Volley callback.
 * onClick dispatches on the clicked view's id, and logout clears stored session data before
 * opening LoginActivity and finishing.
 */
package post.cn.zoomshare.shop.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BalanceBean;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.BottomShareWXDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.CircleImageView;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.ShopAboutUsActivity;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;
import post.cn.zoomshare.zoomsharepost.wxapi.WXEntryActivity;

/**
 * Activity registered with addActivity in onCreate; every clickable row shares the same onClick
 * handler, so adding a row means binding it in initUI, registering it in initDate and adding a
 * case in onClick.
 */
public class MyNewShopActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_wallet;
    private RelativeLayout rl_sms;
    /**
     * Reassigned from BaseApplication.gatService() before each request that builds its parameter
     * map through it.
     */
    private Get2Api server;
    private TextView tv_sms_num;
    private TextView tv_time;
    private TextView tv_name;
    private CircleImageView head;
    private TextView tv_money;
    /**
     * Set to this in onCreate before any request or dialog uses it, so callbacks and dialogs hold
     * the activity rather than the application context.
     */
    private Context context;
    private RelativeLayout rl_logout;
    /**
     * Holds the single option shown in the logout bottom sheet; onClick compares the chosen text
     * against the same literal, so the two strings must stay identical.
     */
    private List<String> actionList = new ArrayList<>();
    private TextView tv_reply_tip;
    private RelativeLayout rl_send_code, rl_take_code;
    private RelativeLayout rl_share;
    private RelativeLayout rl_about_us;
    private RelativeLayout rl_feedback;
    private RelativeLayout rl_help;
    private RelativeLayout rl_update_password;
    private RelativeLayout rl_safe;
    private RelativeLayout rl_remind;
    private RelativeLayout rl_base_info;

    /**
     * Order matters here: initUI must find the views before initDate attaches listeners and starts
     * requests that write into them, otherwise the fields are still null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_shop_my_new);
        initShopview(MyNewShopActivity.class);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        initUI();
        initDate();
    }

    /**
     * Only looks up and casts views from activity_shop_my_new; the casts fail at runtime if a
     * layout id changes to a different widget type.
     */
    public void initUI() {
        rl_base_info = (RelativeLayout) findViewById(R.id.rl_base_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        head = (CircleImageView) findViewById(R.id.head);
        rl_wallet = (RelativeLayout) findViewById(R.id.rl_wallet);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_sms = (RelativeLayout) findViewById(R.id.rl_sms);
        tv_sms_num = (TextView) findViewById(R.id.tv_sms_num);
        rl_send_code = (RelativeLayout) findViewById(R.id.rl_send_code);
        rl_take_code = (RelativeLayout) findViewById(R.id.rl_take_code);
        rl_safe = (RelativeLayout) findViewById(R.id.rl_safe);

        rl_remind = (RelativeLayout) findViewById(R.id.rl_remind);
        rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        rl_update_password = (RelativeLayout) findViewById(R.id.rl_update_password);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);
        tv_reply_tip = (TextView) findViewById(R.id.tv_reply_tip);
      }

    /**
     * Runs once per creation: fills actionList, wires every row to onClick, then starts the
     * profile and SMS-count requests, which onRestart repeats on later returns.
     */
    public void initDate() {
        actionList.add("退出登录");
        rl_logout.setOnClickListener(this);
        rl_wallet.setOnClickListener(this);
        rl_sms.setOnClickListener(this);
        //基本信息
        rl_base_info.setOnClickListener(this);
        //修改密码
        rl_update_password.setOnClickListener(this);
        //关于我们
        rl_about_us.setOnClickListener(this);
        //帮助中心
        rl_help.setOnClickListener(this);
        //意见反馈
        rl_feedback.setOnClickListener(this);
        //发件
        rl_send_code.setOnClickListener(this);
        //取件
        rl_take_code.setOnClickListener(this);
        rl_safe.setOnClickListener(this);

        rl_remind.setOnClickListener(this);
        rl_share.setOnClickListener(this);


        // The profile and SMS requests are asynchronous; their results arrive later on the Volley
        // callback and may come back in either order.
        updateyz();
        inquireSmsHomePage();
    }

    /**
     * The balance and reply badge are refreshed on every resume, including the first one right
     * after onCreate, so they reflect changes made in the wallet or message screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postwalletbalance();
        getNewReplyCount();
    }

    //用户退出登录
    public void userLogout() {
        // Sends the logout request for the stored userId; local session data is cleared only after
        // the server answers with code "0", so a failed or unparsable reply leaves the user logged
        // in.
        showLoadingDialog("正在请求");
        server = BaseApplication.gatService();
        Map<String, String> map = server.userlogout(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT, "userlogout", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // A non-"0" code shows the server message and stops before any local state is
                    // touched.
                    if (!"0".equals(object.getString("code"))) {
                        showToast(object.getString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    // A malformed response also returns early, so nothing below runs unless the
                    // JSON parsed and the code was "0".
                    e.printStackTrace();
                    return;
                }
                // From here on the local session is torn down: stored flags and the token are
                // reset, and DeleteTagAliasAction is called once with true and once with false.
                SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                DeleteTagAliasAction(true);
                DeleteTagAliasAction(false);
                SpUtils.setString(getApplicationContext(), "auto_app_token", "");
                SpUtils.setBooolean(context, "mail_tip_show", false);

                // LoginActivity is started before this screen finishes, so the task is never left
                // without a visible activity.
                UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                // ShortcutManager exists only from API 25 (N_MR1), so dynamic shortcuts are
                // removed only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                }
                // Cached send data is blanked and the activity is finished last, after every
                // preference write above.
                clearSendData();
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the profile for the stored userId and fills the avatar, name and validity date, also
     * caching "facemaxUrl" and "mobile" in SpUtils for other screens.
     */
    public void updateyz() {
        server = BaseApplication.gatService();
        Map<String, String> map = server.getuserinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getString("code").equals("0")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // The same drawable serves as placeholder and error image, so a
                            // missing or failing avatar URL still shows the default head.
                            GlideUtils.loadImage(getApplication(), data.getString("facemaxUrl"), R.drawable.shop_mrtx, R.drawable.shop_mrtx, head);
                            SpUtils.setString(getApplication(), "facemaxUrl", data.getString("facemaxUrl"));
                            tv_name.setText(data.getString("aboutName"));
                            String va = data.getString("validTime");
                            // The date text is rebuilt only when validTime contains a dash; a
                            // value "A-B-C" becomes "有效期：A年B月C日". It assumes at least three
                            // dash-separated parts, and an empty value leaves tv_time untouched.
                            if (!TextUtils.isEmpty(va) && va.contains("-")) {
                                String[] split = va.split("-");
                                tv_time.setText("有效期：" + split[0] + "年" + split[1] + "月" + split[2] + "日");
                            }

                            SpUtils.setString(getApplication(), "mobile", data.getString("mobile"));
                        } else {
                            String message = jsonObj.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network failures only show a toast; the views keep whatever they showed before.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the SMS figure and writes data.value straight into tv_sms_num; it is called from
     * initDate and again from onRestart.
     */
    public void inquireSmsHomePage() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquiresmshomepage(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESMSHOMEPAGE, "inquiresmshomepage", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getString("code").equals("0")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            tv_sms_num.setText(data.getString("value") + "");
                        } else {
                            String message = jsonObj.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on success, on a non-"0" code and after a caught exception, so the
                // loading dialog started above is dismissed in every onSuccess path.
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
     * Shows tv_reply_tip only when data.replyCount is above zero, e.g. 3 makes it VISIBLE while 0
     * makes it GONE; it runs on every resume so the badge tracks replies read elsewhere.
     */
    public void getNewReplyCount() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquiresmshomepage(SpUtils.getString(getApplication(), "userId", null));
        // The parameter map is built with the same inquiresmshomepage helper as the SMS request,
        // carrying the stored userId, but it is posted to IPAPI.GETNEWREPLYCOUNT.
        VolleyRequest.requestPost(getApplication(), IPAPI.GETNEWREPLYCOUNT, "GETNEWREPLYCOUNT", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getString("code").equals("0")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            int replyCount = data.getInt("replyCount");
                            if (replyCount > 0) {
                                tv_reply_tip.setVisibility(View.VISIBLE);
                            } else {
                                tv_reply_tip.setVisibility(View.GONE);
                            }
                        } else {
                            String message = jsonObj.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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

    /**
     * Requests the wallet balance with an empty parameter map and parses the reply with Gson into
     * BalanceBean instead of reading JSONObject fields by hand.
     */
    public void postwalletbalance() {
        BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(context, IPAPI.POSTWALLETBALANCE, "postwalletbalance111", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BalanceBean balanceBean = BaseApplication.mGson.fromJson(result, BalanceBean.class);
                        // Unlike the other handlers, the code is compared as the number 0 because
                        // BalanceBean exposes it numerically.
                        if (balanceBean.getCode() == 0) {
                            BalanceBean.DataBean.PostWalletBean postWallet = balanceBean.getData().getPostWallet();
                            // getWalletBalance is placed in tv_money as returned; a missing data
                            // or postWallet object throws here and is caught below, leaving the
                            // previous amount shown.
                            tv_money.setText(postWallet.getWalletBalance());
                        } else {
                            String message = balanceBean.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This method does not call showLoadingDialog itself, yet it dismisses the loading
                // dialog on both success and error.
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
     * When the activity comes back from the stopped state, the SMS count and profile are reloaded;
     * onResume then runs after this and refreshes the balance and reply badge as well.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        inquireSmsHomePage();
        updateyz();
    }

    /**
     * Dispatches on the clicked view id; most rows just open an activity through UiStartUtil with
     * an optional Bundle, while logout, share and the two code rows first pass through a dialog or
     * a permission check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wallet:
                //我的钱包
                UiStartUtil.getInstance().startToActivity(getApplication(), MyWalletActivity.class, null);
                break;
            case R.id.rl_sms:
                // 我的短信
                UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                break;
            case R.id.rl_logout:
                // Logout is two-step: the bottom sheet lists actionList, and userLogout runs only
                // when the chosen text equals the same literal.
                new BottomFourAndThreeItemChooseDialog(context, actionList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String content) {
                        if ("退出登录".equals(content)) {
                            userLogout();
                        }
                    }
                }).show();
                break;
            case R.id.rl_base_info:
                //基本信息
                UiStartUtil.getInstance().startToActivity(getApplication(), EssentialInformationActivity.class, null);
                break;
            case R.id.rl_update_password:
                UiStartUtil.getInstance().startToActivity(getApplication(), ChangePasswordActivity.class, null);
                break;
            case R.id.rl_remind:
                //消息提醒
                UiStartUtil.getInstance().startToActivity(getApplication(), BaseSettingActivity.class, null);
                break;
            case R.id.rl_safe:
                UiStartUtil.getInstance().startToActivity(getApplication(), AccountSafeActivity.class, null);
                break;
            case R.id.rl_about_us:
                UiStartUtil.getInstance().startToActivity(getApplication(), ShopAboutUsActivity.class, null);
                break;
            case R.id.rl_help:
                // The help row reuses the generic WebViewActivity, passing its title and the
                // IPAPI.MDBZZX address through the "title" and "url" extras.
                Bundle bundleHelp = new Bundle();
                bundleHelp.putString("title",  "帮助中心");
                bundleHelp.putString("url", IPAPI.MDBZZX);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundleHelp);
                break;
            case R.id.rl_feedback:
                //意见反馈
                Bundle bundle = new Bundle();
                // FeedbackActivity receives its source label through the "submitProt" key.
                bundle.putString("submitProt", "驿站APP");
                UiStartUtil.getInstance().startToActivity(getApplication(), FeedbackActivity.class, bundle);
                break;
            case R.id.rl_share:
                // Both share choices open WXEntryActivity; they differ only in which boolean extra
                // is set to true, "isShareWXFriend" or "isShareWXFriendList".
                new BottomShareWXDialog(context, new BottomShareWXDialog.OnActionListener() {
                    @Override
                    public void onActionWX() {
                        Intent intent = new Intent(context, WXEntryActivity.class);
                        intent.putExtra("isShareWXFriend", true);
                        startActivity(intent);
                    }

                    @Override
                    public void onActionMessage() {
                        Intent intent = new Intent(context, WXEntryActivity.class);
                        intent.putExtra("isShareWXFriendList", true);
                        startActivity(intent);
                    }
                }).show();
                break;
            case R.id.rl_send_code:
                // Storage read and write permissions must be granted before SendQrCodeActivity
                // opens; on denial only a toast is shown and nothing is launched.
                MPermissionUtils.requestPermissionsResult(MyNewShopActivity.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Bundle sendCode = new Bundle();
                        sendCode.putString("type", "1");  //  1 发件  2 取件
                        UiStartUtil.getInstance().startToActivity(getApplication(), SendQrCodeActivity.class, sendCode);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(context, "应用缺少读写权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.rl_take_code:
                // Same permission flow and request code 1 as the send row; the only difference is
                // the "type" extra passed to SendQrCodeActivity.
                MPermissionUtils.requestPermissionsResult(MyNewShopActivity.this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        Bundle sendCode = new Bundle();
                        sendCode.putString("type", "2");  //  1 发件  2 取件
                        UiStartUtil.getInstance().startToActivity(getApplication(), SendQrCodeActivity.class, sendCode);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(context, "应用缺少读写权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Blanks six cached JSON strings in SpUtils; it is called only from the logout success path,
     * so these values do not carry over to the next login.
     */
    private void clearSendData() {
        SpUtils.setString(context, "jsonDataCity", "");
        SpUtils.setString(context, "jsonDataSingle", "");
        SpUtils.setString(context, "jsonData", "");
        SpUtils.setString(context, "jsonDataSingle_cold", "");
        SpUtils.setString(context, "jsonDataSingle_fresh", "");
        SpUtils.setString(context, "jsonDataSingle_big", "");

    }
}
