/*
 * Driver profile screen: onCreate inflates the layout, binds the views in initUI, then initDate
 * wires click handlers that open other screens and asks the server for the user's profile to fill
 * in the avatar, name and account. Logging out is a chain of calls. The dialog's confirm sets
 * logoutRunning and calls stopTerminal. stopTerminal fetches the track terminal, stops track
 * gathering and GPS, and calls userLogout from every success callback. userLogout posts the logout
 * and, on code "0", clears shortcuts and flags, opens the login screen and finishes. logoutRunning
 * blocks repeated confirms and is reset on each failure path, so the user can retry.
 */
package post.cn.zoomshare.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.track.AMapTrackClient;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.DriverTrackEvent;
import post.cn.zoomshare.bean.DriverUserInfoBean;
import post.cn.zoomshare.bean.TerminalInfoBean;
import post.cn.zoomshare.dialog.LogoutDialog;
import post.cn.zoomshare.driver.constant.TrackUtils;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.CircleImageView;
import post.cn.zoomshare.warehouse.HeadSettingActivity;
import post.cn.zoomshare.warehouse.UnsubscribeSuccessActivity;
import post.cn.zoomshare.zoomsharepost.AboutUsActivity;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;

public class MyDriverActivity extends BaseActivity {
    private Context context;
    private TextView driver_xm, driver_dh, driver_js, title_driver_xm;
    private LogoutDialog dialog;
    private static final String TAG = "NetWork";
    private TextView tv_driver_xm, tv_account;
    private RelativeLayout rl_line_route, rl_post_list;
    private LinearLayout ll_lxdh, ll_xgmm, ll_yjfk, ll_ycbg, ll_bbxx, ll_bzxx,
            ll_psjl, ll_yzlb, ll_send_path;
    private TextView exit;
    private AMapTrackClient aMapTrackClient;
    private LinearLayout ll_send, ll_return_package, ll_password, ll_help, ll_message, ll_version, ll_logout, ll_route;
    private CircleImageView head;
    private TextView tv_unsubscribe;
    private Get2Api server;
    private long trackId;
    private long terminalId;
    /**
     * Starting value only; stopTerminal overwrites it with the service id from the terminal
     * response whenever a terminal id is present.
     */
    private long SERVICE_ID = 404917;
    private GPSUtils gpsUtils;
    /**
     * True from the moment logout is confirmed until a request in the chain fails; while true,
     * further confirm taps are ignored.
     */
    private boolean logoutRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_driver_my2);
        initDriverview(MyDriverActivity.class);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        // initUI must run before initDate, because initDate attaches listeners to the views looked
        // up here and would hit null views otherwise.
        initUI();
        initDate();
    }

    public void initUI() {
        head = findViewById(R.id.head);
        tv_driver_xm = findViewById(R.id.tv_driver_xm);
        tv_account = findViewById(R.id.tv_account);
        rl_line_route = findViewById(R.id.rl_line_route);
        rl_post_list = findViewById(R.id.rl_post_list);
        ll_send = findViewById(R.id.ll_send);
        ll_return_package = findViewById(R.id.ll_return_package);
        ll_password = findViewById(R.id.ll_password);
        ll_help = findViewById(R.id.ll_help);
        ll_message = findViewById(R.id.ll_message);
        ll_version = findViewById(R.id.ll_version);
        ll_logout = findViewById(R.id.ll_logout);
        ll_send_path=findViewById(R.id.ll_send_path);
        tv_unsubscribe = findViewById(R.id.tv_unsubscribe);
        ll_route = findViewById(R.id.ll_route);
    }

    public void initDate() {
        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap from stacking another logout dialog on top of one already
                // showing.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new LogoutDialog(context, new LogoutDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The network chain is asynchronous, so a second confirm before it
                            // finishes would start a duplicate stopTerminal and userLogout.
                            if (logoutRunning) {
                                return;
                            }
                            // On confirm the dialog stays open; it is dismissed only after a
                            // successful logout, and it stays up on failure so the user can
                            // confirm again.
                            logoutRunning = true;
                            stopTerminal();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), HeadSettingActivity.class, null);
            }
        });
        ll_send_path.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverTrackActivity.class,null);
            }
        });
        rl_line_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), LineNavigationActivity.class, null);
            }
        });
        rl_post_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverPostListOfActivity.class, null);
            }
        });
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverDeliveryRecordActivity.class, null);
            }
        });
        ll_return_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverAbnormalPackageActivity.class, null);
            }
        });
        ll_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverChangePasswordActivity.class, null);
            }
        });
        ll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮助中心");
                bundle.putString("url", IPAPI.SJBZZX);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });
        ll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverFeedbackListActivity.class, null);
            }
        });
        ll_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), AboutUsActivity.class, null);
            }
        });
        tv_unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isUnsubscribe = SpUtils.getBooolean(context, "isUnsubscribe_driver", false);
                //判断是否已注销，已注销进入成功页面，未注销进入注销页面
                if (isUnsubscribe) {
                    // Launched directly from the activity context, unlike the other targets, which
                    // go through UiStartUtil with the application.
                    startActivity(new Intent(context, UnsubscribeSuccessActivity.class));
                } else {
                    UiStartUtil.getInstance().startToActivity(getApplication(), UnsubscribeActivity.class, null);
                }

            }
        });
        ll_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverRouterQueryActivity.class, null);
            }
        });
        // The profile request runs once, after all listeners are set, and its loading dialog
        // covers the screen until a response or error arrives.
        updatesj();
    }

    public void userLogout() {
        server = BaseApplication.gatService();
        // Reads the stored userId, falling back to null when none is saved, and lets the service
        // build the form parameters.
        Map<String, String> parmas = server.userlogout(SpUtils.getString(getApplication(), "userId", null));
        VolleyInterface vif = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String message) {
                String code = null;
                String msg = null;
                try {
                    // Any parse failure, or a missing "code" key, leaves code null, so the
                    // response is then handled as a failed logout.
                    JsonObject json = BaseApplication.mGson.fromJson(message, JsonObject.class);
                    code = json.get("code").getAsString();
                    if (json.has("message") && !json.get("message").isJsonNull()) {
                        msg = json.get("message").getAsString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For a response such as {"code":1,"message":"x"}, getAsString yields "1": the
                // loading dialog is dismissed, logoutRunning is reset and "x" is shown. A numeric
                // 0 becomes "0" and continues.
                if (!"0".equals(code)) {
                    dismissLoadingDialog();
                    logoutRunning = false;
                    if (!TextUtils.isEmpty(msg)) {
                        showToast(msg);
                    }
                    return;
                }
                // ShortcutManager comes from getSystemService(Class), which needs API 25 or
                // higher; all dynamic launcher shortcuts are removed on logout.
                ShortcutManager shortcutManager = MyDriverActivity.this.getSystemService(ShortcutManager.class);
                shortcutManager.removeAllDynamicShortcuts();
                SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                // Called once with true and once with false, so both variants are run before the
                // screen closes.
                DeleteTagAliasAction(true);
                DeleteTagAliasAction(false);
                // Cleared again here, because stopTerminal sets it only when the response carries
                // a terminal id.
                SpUtils.setBooolean(MyDriverActivity.this.context, "server_start", false);

                // Posted before the login screen opens, so EventBus subscribers receive the event
                // while this activity still exists.
                EventBus.getDefault().post(new DriverTrackEvent(2, "投放成功"));
                UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Finishing after the login screen starts removes this screen from the back stack.
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                logoutRunning = false;
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        };
        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT, "userlogout", parmas, vif);
    }

    /**
     * 获取用户信息接口
     */
    public void updatesj() {
        // Every path below dismisses this dialog: the success callback always reaches the final
        // dismiss, even after a caught exception, and onError dismisses it too.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> param = server.getuserinfo(SpUtils.getString(getApplication(), "userId", null));

        VolleyInterface volleyInterface = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        Gson gson = BaseApplication.mGson;
                        DriverUserInfoBean bean = gson.fromJson(result, DriverUserInfoBean.class);
                        int code = bean.getCode();
                        // Only code 0 fills the views. Any other code shows the server message as
                        // a toast and leaves the views unchanged.
                        if (code == 0) {
                            DriverUserInfoBean.DataBean data = bean.getData();
                            // The same default drawable serves as placeholder and error image, so
                            // a null or broken URL still shows an avatar.
                            GlideUtils.loadImage(MyDriverActivity.this, data.getFacemaxUrl(), R.drawable.driver_mrtx, R.drawable.driver_mrtx, head);
                            // The avatar URL and mobile number are cached in preferences, where
                            // they can be read without calling the server again.
                            SpUtils.setString(getApplication(), "facemaxUrl", data.getFacemaxUrl());
                            tv_driver_xm.setText(data.getUserName());
                            tv_account.setText("登录账号"+data.getMobile());
                            SpUtils.setString(getApplication(), "mobile", data.getMobile());
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A null data object or an unparsable body is caught here, so the loading
                        // dialog is still dismissed afterwards.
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
        };
        //请求
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", param, volleyInterface);
    }

    //退出停止轨迹管理服务
    public void stopTerminal() {
        // The terminal request sends no parameters of its own.
        Map<String, String> param = new HashMap<String, String>();
        VolleyInterface vif = new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = BaseApplication.mGson;
                    if (result != null) {
                        TerminalInfoBean bean = gson.fromJson(result, TerminalInfoBean.class);
                        // The code is compared as a string here, unlike the int code in updatesj.
                        if ("0".equals(bean.getCode())) {
                            TerminalInfoBean.DataBean data = bean.getData();
                            TerminalInfoBean.DataBean.TrackTerminalBean storage = data.getTrackTerminal();
                            // Tracking is stopped only when the response names a terminal. Without
                            // one, the chain goes straight on to userLogout.
                            if (storage != null && !TextUtils.isEmpty(storage.getTerminalId())) {
                                // A non-numeric terminal id or service id makes parseLong throw.
                                // The exception is caught below, so logout still proceeds, but the
                                // tracking and GPS steps after the throw are skipped.
                                terminalId = Long.parseLong(storage.getTerminalId());
                                SERVICE_ID = Long.parseLong(storage.getServiceId());
                                aMapTrackClient = TrackUtils.getInstance(context).getaMapTrackClient();
                                // The listener comes from the same TrackUtils instance as the
                                // client, so gathering is stopped with the shared listener for
                                // that client.
                                aMapTrackClient.stopGather(TrackUtils.getInstance(context).getOnTrackListener());
                                // A GPSUtils is created and stopped only while the field is still
                                // null, so a later pass through this path skips the GPS stop.
                                if (gpsUtils == null) {
                                    gpsUtils = new GPSUtils(MyDriverActivity.this);
                                    gpsUtils.stop();
                                    gpsUtils.disableBackgroundLocation();
                                }
                                SpUtils.setBooolean(context, "server_start", false);
                            }
                        } else {
                            showToast(bean.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after any success response, whether or not tracking was found or parsed, so
                // a missing terminal never blocks the logout.
                userLogout();
            }

            @Override
            public void onError(VolleyError error) {
                // A network error ends the chain here: userLogout is never called, and the reset
                // flag lets the user confirm again.
                logoutRunning = false;
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        };
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTERMINAL, "getTerminal", param, vif);
    }
}
