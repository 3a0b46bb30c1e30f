/*
 * Shows the profile of the logged-in user and wires each row to a screen, a dialog or an action.
 * updateck fetches name, phone, avatar and role, shows them, caches avatar URL, name and mobile in
 * SpUtils, and hides the attendance row for the role "仓管". It runs at the end of initDate and
 * again on every onRestart. Logout goes through a confirmation dialog to userLogout, which clears
 * local state and opens LoginActivity only when the server answers with code "0". The attendance
 * row opens its screen only after camera permission is granted.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.TwoDimensionDialog;
import post.cn.zoomshare.driver.DriverChangePasswordActivity;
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
import post.cn.zoomshare.zoomsharepost.AboutUsActivity;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;

public class MyActivity extends BaseActivity {
    private LinearLayout grxx, xgmm, bzxx, bbxx, rwmzs, ll_check_work;
    private CircleImageView head;
    private TextView name, tv_phone, tv_role, tv_unsubscribe;
    private LinearLayout exit;
    private RelativeLayout rl_base_info;
    /**
     * The activity itself, used to build dialogs, read preferences and start the post-unsubscribe
     * screen.
     */
    private Context context;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        addActivity(this);
        context = this;
        initbntview(MyActivity.class);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        initUI();
        initDate();
    }

    public void initUI() {
        exit = (LinearLayout) findViewById(R.id.ll_exit);
        head = (CircleImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.tv_name);
        grxx = (LinearLayout) findViewById(R.id.grxx);
        xgmm = (LinearLayout) findViewById(R.id.xgmm);
        bzxx = (LinearLayout) findViewById(R.id.bzxx);
        bbxx = (LinearLayout) findViewById(R.id.bbxx);
        rwmzs = (LinearLayout) findViewById(R.id.rwmzs);
        ll_check_work = (LinearLayout) findViewById(R.id.ll_check_work);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_base_info = (RelativeLayout) findViewById(R.id.rl_base_info);
        tv_role = (TextView) findViewById(R.id.tv_role);
        tv_unsubscribe = (TextView) findViewById(R.id.tv_unsubscribe);
    }

    /**
     * Attaches a click handler to each profile row and finishes by loading the user info.
     */
    public void initDate() {
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TowCommomDialog(context, R.style.dialog, "确定退出登录？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Both answers close the dialog; only confirming starts the logout request.
                        if (confirm) {
                            dialog.dismiss();
                            userLogout();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
            }
        });

//        设置头像点击事件
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(),HeadSettingActivity.class,null);
            }
        });

//        考勤打卡
        ll_check_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取权限
                MPermissionUtils.requestPermissionsResult(MyActivity.this, 1, new String[]{Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        UiStartUtil.getInstance().startToActivity(getApplication(), CheckWorkActivity.class, null);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(MyActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

//        注销账号
        tv_unsubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "isUnsubscribe_warehouse" preference defaults to false. When it is true, the
                // success screen is started with a plain Intent from this activity; otherwise the
                // unsubscribe screen opens through UiStartUtil.
                boolean isUnsubscribe = SpUtils.getBooolean(context, "isUnsubscribe_warehouse", false);
                if (isUnsubscribe) {
                    startActivity(new Intent(context, UnsubscribeSuccessActivity.class));
                } else {
                    UiStartUtil.getInstance().startToActivity(getApplication(), UnsubscribeActivity.class, null);
                }
            }
        });

//        修改密码
        xgmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change reuses the driver package's screen.
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverChangePasswordActivity.class, null);
            }
        });
//        常规帮助中心
        bzxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity receives its page title and the address from IPAPI.CGBZZX as
                // "title" and "url" extras.
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮助中心");
                bundle.putString("url", IPAPI.CGBZZX);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });
//        关于我们
        bbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiStartUtil.getInstance().startToActivity(getApplication(), AboutUsActivity.class, null);
            }
        });
//        二维码弹窗
        rwmzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TwoDimensionDialog(context, R.style.dialog, new TwoDimensionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Confirming shows a "saved" toast before closing; both answers dismiss
                        // the dialog.
                        if (confirm) {
                            Toast.makeText(getApplication(), "保存成功!", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });
        // First profile load; onRestart repeats it.
        updateck();
    }

    /**
     * 退出登录
     */
    public void userLogout() {
        server = BaseApplication.gatService();
        Map<String, String> map = server.userlogout(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT, "userlogout", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (!"0".equals(object.getString("code"))) {
                        showToast(object.getString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
//						如果退出登录成功,清空本地缓存数据
                MyActivity.this.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
                SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                // Called once with true and once with false, so both variants of the tag/alias
                // deletion run.
                DeleteTagAliasAction(true);
                DeleteTagAliasAction(false);
//						如果退出成功，清空appToken
                SpUtils.setString(getApplicationContext(), "auto_app_token", "");
                // Blanks the user name that updateck cached, so it does not survive into the next
                // login.
                SpUtils.setString(getApplicationContext(), "userName", "");
                // LoginActivity is started before finish() so this screen leaves the back stack as
                // the login screen appears.
                UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper
                        .getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void updateck() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getuserinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("code").equals("0")) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // R.drawable.mrtx is passed as the default image for the avatar view.
                            GlideUtils.loadImageNoRound(getApplication(), jsonObject.getString("facemaxUrl"), R.drawable.mrtx, head);
                            SpUtils.setString(getApplication(), "facemaxUrl", jsonObject.getString("facemaxUrl"));
                            name.setText(jsonObject.getString("userName"));
                            SpUtils.setString(getApplication(), "userName", jsonObject.getString("userName"));
                            SpUtils.setString(getApplication(), "mobile", jsonObject.getString("mobile"));
                            tv_phone.setText(jsonObject.getString("mobile"));
                            String roleName = jsonObject.getString("roleName");
                            // Only an exact match with "仓管" hides attendance; any other role
                            // string, including an empty one, shows it.
                            if ("仓管".equals(roleName)) {
                                ll_check_work.setVisibility(View.GONE);
                            } else {
                                ll_check_work.setVisibility(View.VISIBLE);
                            }
                            tv_role.setText(roleName);
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Also reached after a caught parse error, so the dialog never stays open on a
                // successful HTTP reply.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper
                        .getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onRestart() {
        // Reloads the profile each time the screen returns from a stopped state, so the header
        // shows the server's current data.
        super.onRestart();
        updateck();
    }
}
