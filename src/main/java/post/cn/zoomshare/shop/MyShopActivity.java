/*
 * Builds the shop owner's profile screen from the server and wires each menu row to its own
 * screen. initUI looks up the views and initDate attaches the listeners, so initUI must run first.
 * initDate then starts two requests, user info (updateyz) and SMS count (inquireSmsHomePage), and
 * onRestart repeats both when the user comes back. Every request takes the "userId" string from
 * SpUtils and posts it through the map that the service object from BaseApplication builds.
 * Logging out asks for confirmation, then calls the server, clears local login data, opens
 * LoginActivity and closes this screen.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.driver.DriverChangePasswordActivity;
import post.cn.zoomshare.driver.DriverFeedbackActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.EssentialInformationActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.CircleImageView;
import post.cn.zoomshare.warehouse.HeadSettingActivity;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.ShopAboutUsActivity;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;
import post.cn.zoomshare.zoomsharepost.wxapi.WXPayEntryActivity;

public class MyShopActivity extends BaseActivity {
    private LinearLayout jbxx, mmxg, bbxx, bzxx, yjfk,wddx,ewm;
    private CircleImageView head;
    private TextView name, phone, yxq_date, dxts, bbh, exit;
    /**
     * Set again from BaseApplication.gatService() before each request, so no request relies on an
     * earlier assignment.
     */
    private Get2Api server;
    private ImageView qjm_kg;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Stored so the dialog in the exit listener gets the activity as its Context; inside the
        // anonymous listener, "this" would be the listener object.
        context = this;
        setContentView(R.layout.activity_shop_my);
        initShopview(MyShopActivity.class);
        setStatusBarColor(this, Color.parseColor("#2369C9"));//设置状态栏颜色
        initUI();
        initDate();
    }

    /**
     * Every field assigned here gets a listener or text in initDate, so a view id missing from the
     * layout leaves a null field and initDate fails with a NullPointerException.
     */
    public void initUI() {
        exit = (TextView) findViewById(R.id.exit);
        head = (CircleImageView) findViewById(R.id.head);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        yxq_date = (TextView) findViewById(R.id.yxq_date);
        dxts = (TextView) findViewById(R.id.dxts);
        bbh = (TextView) findViewById(R.id.bbh);

        ewm=(LinearLayout)findViewById(R.id.ewm);//名片二维码

        wddx=(LinearLayout)findViewById(R.id.wddx);
        jbxx = (LinearLayout) findViewById(R.id.jbxx);
        mmxg = (LinearLayout) findViewById(R.id.mmxg);
        bbxx = (LinearLayout) findViewById(R.id.bbxx);
        bzxx = (LinearLayout) findViewById(R.id.bzxx);
        yjfk = (LinearLayout) findViewById(R.id.yjfk);
        qjm_kg = (ImageView) findViewById(R.id.qjm_kg);
    }


    public void initDate() {

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TowCommomDialog commomDialog = new TowCommomDialog(context, R.style.dialog, "确定退出登录？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Both branches dismiss the dialog, but only a confirm starts the logout.
                        // userLogout shows its loading dialog before this dialog is dismissed.
                        if (confirm) {
                            userLogout();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog.setTitle("提示").show();
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation goes through UiStartUtil with the application context. A null bundle
                // means no extras are passed.
                UiStartUtil.getInstance().startToActivity(getApplication(), HeadSettingActivity.class, null);
            }
        });

        ewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), ScanCodeBusinessCardActivity.class,null);
            }
        });

        wddx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), WXPayEntryActivity.class,null);
            }
        });

        jbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), EssentialInformationActivity.class, null);
            }
        });
        // The "qjm_kg" preference defaults to true when it was never stored. true shows
        // map_commute and false shows lineround_fill. On a fresh install the icon is map_commute,
        // the first tap stores false and shows lineround_fill, and the next tap switches both
        // back.
        if (SpUtils.getBooolean(getApplication(), "qjm_kg", true)) {
            qjm_kg.setImageResource(R.drawable.map_commute);
        } else {
            qjm_kg.setImageResource(R.drawable.lineround_fill);
        }
        qjm_kg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored value and the icon change together on each tap, so the icon always
                // matches what the next read of the preference returns.
                if (SpUtils.getBooolean(getApplication(), "qjm_kg", true)) {
                    SpUtils.setBooolean(getApplication(), "qjm_kg", false);
                    qjm_kg.setImageResource(R.drawable.lineround_fill);
                } else {
                    SpUtils.setBooolean(getApplication(), "qjm_kg", true);
                    qjm_kg.setImageResource(R.drawable.map_commute);
                }
            }
        });
        mmxg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverChangePasswordActivity.class, null);
            }
        });
        bbxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiStartUtil.getInstance().startToActivity(getApplication(), ShopAboutUsActivity.class, null);
            }
        });
        bzxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebViewActivity receives its page title and address under the keys "title" and
                // "url".
                Bundle bundle = new Bundle();
                bundle.putString("title", "帮助中心");
                bundle.putString("url", IPAPI.MDBZZX);
                UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
            }
        });
        yjfk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The feedback screen receives the "submitProt" value, which tells it which
                // section the feedback is filed under.
                bundle.putString("submitProt" ,"驿站APP");//提交板块
                UiStartUtil.getInstance().startToActivity(getApplication(), DriverFeedbackActivity.class,bundle);
            }
        });

        // Both requests run in parallel. Only inquireSmsHomePage shows a loading dialog, so the
        // dialog can close before the user info arrives.
        updateyz();
        inquireSmsHomePage();//短信数量
    }

    /**
     * Local login data is cleared only after the server answers with code "0". For any other code,
     * the server's message is shown and the user stays on this screen. If the response cannot be
     * parsed, the error is only logged and nothing else happens. On a network error a toast is
     * shown and local data is left untouched.
     */
    public void userLogout() {
        showLoadingDialog("正在请求");
        server = BaseApplication.gatService();
        Map<String, String> params = server.userlogout(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.USERLOGOUT, "userlogout", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // The code is compared as a string. A missing "code" or "message" key throws
                    // JSONException, which the catch below handles by returning early.
                    if (!"0".equals(object.getString("code"))) {
                        showToast(object.getString("message"));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Runs only on success. It sets "login_zoomshare" to true and removes tags and
                // alias before the token is emptied and the login screen opens.
                SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
                // 取消Tags
                DeleteTagAliasAction(true);
                // 取消Alias
                DeleteTagAliasAction(false);
                // 清空本地存储的token
                SpUtils.setString(getApplicationContext(), "auto_app_token", "");
                UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class, null);
                // Finishing after LoginActivity starts keeps Back from returning to this profile
                // screen.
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
     * Loads the profile from the server and fills the head image, name, phone, validity date and
     * version label. It also stores "facemaxUrl" and "mobile" in SpUtils. A null result is
     * ignored. A non-"0" code shows the server's message as a toast.
     */
    public void updateyz() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.getuserinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            // With caching turned off for both memory and network, each call
                            // downloads the head image again. This matters because onRestart calls
                            // this method again. The same drawable serves as placeholder and as
                            // error image.
                            Picasso.with(getApplication()).load(jsonObject.getString("facemaxUrl")).fit()
                                    .memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.navi_header_bg_l)
                                    .error(R.drawable.navi_header_bg_l).into(head);
                            SpUtils.setString(getApplication(), "facemaxUrl", jsonObject.getString("facemaxUrl"));
                            // Each getString throws JSONException when its key is missing, which
                            // skips every later line. For example, if "validTime" is absent, the
                            // name and phone are shown but the validity date, version label and
                            // stored mobile are not updated.
                            name.setText(jsonObject.getString("aboutName"));
                            phone.setText(jsonObject.getString("mobile"));
                            yxq_date.setText(jsonObject.getString("validTime"));
                            // The version comes from the installed app through AppUtils, not from
                            // the server response, with "V" in front.
                            bbh.setText("V" + AppUtils.getVersionName(getApplication()));
                            SpUtils.setString(getApplication(), "mobile", jsonObject.getString("mobile"));
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Fetches the SMS count for the dxts label. The loading dialog shown here is dismissed after
     * parsing, whatever the outcome: success, server error code, JSON error or null result. On a
     * network error it is dismissed in onError.
     */
    public void inquireSmsHomePage() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquiresmshomepage(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESMSHOMEPAGE, "inquiresmshomepage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            // The server's "value" is shown with "条" appended, so a value of "12"
                            // is displayed as "12条".
                            dxts.setText(jsonObject.getString("value") + "条");
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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
     * Refreshes the SMS count and profile whenever the activity comes back to the foreground after
     * being stopped, such as returning from one of the screens opened above.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        inquireSmsHomePage();//短信数量
        updateyz();
    }
}
