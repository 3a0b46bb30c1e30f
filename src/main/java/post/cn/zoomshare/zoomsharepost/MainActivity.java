/*
 * Splash screen that checks the app version and sends the user to the right screen. If the stored
 * "if_zoomshare" flag is unset or true, a service agreement dialog comes first. Confirming starts
 * JPush and the Sophix patch query 500 ms later, then calls updateui. Cancelling closes every
 * registered activity. Otherwise updateui runs after 1000 ms. updateui posts the version name:
 * code "0" routes by stored flags and role, another code opens the update dialog, and any failure
 * shows a retry dialog that calls updateui again or finishes.
 */
package post.cn.zoomshare.zoomsharepost;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.taobao.sophix.SophixManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.ServiceAgreementDialog;
import post.cn.zoomshare.driver.HomeDriverActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.use.HomeShopActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.warehouse.HomeWarehouseActivity;

public class MainActivity extends BaseActivity {
    /**
     * Reassigned from BaseApplication on every updateui call.
     */
    private Get2Api server;
    private Context context;
    private LinearLayout sd;
    public static final int SDK_PERMISSION_REQUEST = 127;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        addActivity(this);
        // Kept as a field so the network callbacks can pass this activity to updateshowDialog.
        context = this;
        initUI();
        // The default of true means a fresh install with nothing stored takes the agreement path;
        // nothing in this file sets the flag to false.
        if (SpUtils.getBooolean(getApplicationContext(), "if_zoomshare", true)) {
            ServiceAgreementDialog dialog = new ServiceAgreementDialog(this, new ServiceAgreementDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    // Push setup and the patch query run only on this consent path. The dialog is
                    // dismissed at once, and the Runnable fires 500 ms later on the thread that
                    // created the Handler.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            JPushInterface.setLbsEnable(MainActivity.this, false); //关闭LBS服务
                            JPushInterface.setDebugMode(false);
                            JPushInterface.init(MainActivity.this);
                            SophixManager.getInstance().queryAndLoadNewPatch();
                            updateui();
                        }
                    }, 500);

                    dialog.dismiss();
                }

                @Override
                public void cancel() {
                    // Closing all activities exits the app without ever contacting the server.
                    finishAllActivity();
                }
            });
            dialog.show();
        } else {
            // Returning users get the splash for 1000 ms before the version check starts.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    updateui();
                }
            }, 1000);
        }
    }

    private void initUI() {
        sd = (LinearLayout) findViewById(R.id.sd);
    }

    public void initDate() {
        sd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateui();
            }
        });
    }

    /**
     * Sends the version name from AppUtils plus the literal platform "android". Every path ends in
     * navigation, an update dialog or the retry dialog, except a null result.
     */
    public void updateui() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.android(AppUtils.getVersionName(this), "android");
        VolleyRequest.requestPost(getApplication(), IPAPI.ANDROID, "android", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result does nothing, so the splash stays with no dialog and no
                // navigation.
                if (result != null) {
                    try {
                        JSONObject logininfo = new JSONObject(result);
                        if (logininfo.getString("code").equals("0")) {
                            // The order matters: "if_zoomshare" is tested before
                            // "login_zoomshare", so while the first flag is unset or true the user
                            // sees NewhandActivity, and "qjm_kg" is stored as true.
                            if (SpUtils.getBooolean(getApplicationContext(), "if_zoomshare", true)) {
                                UiStartUtil.getInstance().startToActivity(getApplicationContext(), NewhandActivity.class, null);
                                SpUtils.setBooolean(getApplication(), "qjm_kg", true);
                                finish();
                            } else if (SpUtils.getBooolean(getApplicationContext(), "login_zoomshare", true)) {
                                UiStartUtil.getInstance().startToActivity(getApplicationContext(), LoginActivity.class, null);
                                finish();
                            } else {
                                // roleId defaults to "". For example, a stored "1000000003" opens
                                // HomeDriverActivity, while any value other than the two compared
                                // strings, including "", opens HomeWarehouseActivity.
                                String roleId = SpUtils.getString(getApplication(), "roleId", "");
                                if (roleId.equals("1000000001")) {
                                    UiStartUtil.getInstance().startToActivity(getApplication(), HomeShopActivity.class, null);
                                } else if (roleId.equals("1000000003")) {
                                    UiStartUtil.getInstance().startToActivity(getApplication(), HomeDriverActivity.class, null);
                                } else {
                                    UiStartUtil.getInstance().startToActivity(getApplication(), HomeWarehouseActivity.class, null);
                                }
                                finish();
                            }
                        } else {
                            // If "data" or any of its three fields is missing, the exception lands
                            // in the catch, which shows the retry prompt.
                            JSONObject jsonObject = logininfo.getJSONObject("data");
                            String data = jsonObject.getString("message");
                            String url = jsonObject.getString("packAddr");
                            String version = jsonObject.getString("versionNo");
                            // The version string from the server gets a "V " prefix before it is
                            // shown.
                            updateshowDialog(data, url, "V " + version, context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTipDialog("网络请求失败,是否重新请求");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                // Only the retry dialog is posted through runOnUiThread; the toast above is shown
                // directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTipDialog("网络请求失败,是否重新请求");
                    }
                });
            }
        });
    }


    public void permission() {
        // 当系统为>=6.0时，请求权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Log.d("permission","读取权限1");
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CALL_PHONE);
        }
        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
        }
        Log.d("permission","读取权限2"+permissions.size());
    }

    /**
     * The isFinishing guard stops a dialog from being attached to an activity that is closing,
     * which Android rejects with a window error. Confirm calls updateui again, and a failure there
     * brings back this dialog, so the loop continues until success or decline. Decline finishes
     * only this activity.
     */
    protected void showTipDialog(final String msg) {
        if (!MainActivity.this.isFinishing()) {
            CommomDialog dialog = new CommomDialog(this, false, R.style.dialog, msg,
                    new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                updateui();
                            } else {
                                finish();
                            }
                        }
                    });
            dialog.show();
        }
    }
}
