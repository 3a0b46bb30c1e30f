/*
 * Shows the real-name record stored for the account and lets the user cancel it. On start it
 * requests the record, keeps its id in realId and shows the name along with a masked ID number.
 * The cancel button does nothing until realId is set; after that it asks for confirmation in a
 * TowCommomDialog, then sends the cancel request with that id. A successful cancel posts
 * AuthEvent(0) on EventBus and closes the screen. Both requests show a loading dialog and dismiss
 * it in the success and error callbacks alike.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.AuthInfoBean;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class RealAuthInfoActivity extends BaseActivity {

    private LinearLayout img_back;

    private TextView tv_title;

    private Get2Api server;

    private TextView tv_cancel;
    /**
     * Id of the loaded real-name record. It stays null until getRealNamePhone receives a non-null
     * record, and the cancel handler needs it before doing anything.
     */
    private String realId;
    private TextView tv_name;
    private TextView tv_number;
    /**
     * Kept in a field so that a second tap while the dialog is showing does not open another one.
     */
    private TowCommomDialog commitDialog;
    private String name;
    private String number;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_auth_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        // initEvent runs after the record request has started, but the cancel handler waits for
        // realId, so a tap before the response arrives does nothing.
        initEvent();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_name = findViewById(R.id.tv_name);
        tv_number = findViewById(R.id.tv_number);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("实名认证");
        getRealNamePhone();
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(realId)) {
                    return;
                }
                if (commitDialog != null && commitDialog.isShowing()) return;
                commitDialog = new TowCommomDialog(RealAuthInfoActivity.this, "取消个人实名认证将影响寄件业务，请谨慎操作！",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Only a confirm starts the request. The dialog is dismissed right
                                // after the request is queued, not after its response arrives.
                                if (confirm) {
                                    {
                                        unbindRealNamePhone(realId);
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });
                commitDialog.show();
            }
        });


    }

    //解绑实名认证手机号
    public void unbindRealNamePhone(String id) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The service object builds the request parameters from the record id, so the id must come
        // from the earlier lookup.
        Map<String, String> params = server.unbind(id);
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCELREALNAME, "cancelrealname", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        RealNameInfoBean resultInfo = BaseApplication.mGson.fromJson(response, RealNameInfoBean.class);
                        // The code is compared here as the string "0", unlike the numeric checks
                        // in the wallet screens. A null code throws inside the try and is only
                        // logged.
                        if (resultInfo.getCode().equals("0")) {
                            showToast("取消认证成功");
                            // Posted before finish, so subscribers learn of the cancellation even
                            // though this screen closes at once.
                            EventBus.getDefault().post(new AuthEvent(0));
                            finish();

                        } else {
                            String message = resultInfo.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the try block in every success callback, including a null response or
                // a parse failure, so the loading dialog does not stay up.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //查询实名认证手机号
    public void getRealNamePhone() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        final HashMap<String, String> params = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAME, "getrealname", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        AuthInfoBean resultInfo = BaseApplication.mGson.fromJson(response, AuthInfoBean.class);
                        if (resultInfo.getCode().equals("0")) {
                            AuthInfoBean.DataBean data = resultInfo.getData();
                            AuthInfoBean.DataBean.WalletRealNameBean walletRealName = data.getWalletRealName();
                            // A null record leaves realId unset, which keeps the cancel button
                            // inactive, and the name and number views keep their layout text.
                            if (walletRealName != null) {
                                realId = walletRealName.getId();
                                tv_name.setText(walletRealName.getIdCardName());
                                if (!TextUtils.isEmpty(walletRealName.getIdCardNo())) {
                                    // Keeps the first 5 and last 2 characters with 11 asterisks
                                    // between them, so ABCDEFGHIJKLMNOPQR becomes
                                    // ABCDE***********QR. A number shorter than 5 characters makes
                                    // substring throw; the catch below only logs it, and tv_number
                                    // stays unchanged while realId and the name are already set.
                                    tv_number.setText(walletRealName.getIdCardNo().substring(0, 5) + "***********" + walletRealName.getIdCardNo().substring(walletRealName.getIdCardNo().length() - 2, walletRealName.getIdCardNo().length()));
                                }
                            }
                        } else {

                            String message = resultInfo.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs in every success callback, even after an exception, so the loading dialog
                // shown at the start of the request is closed.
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
