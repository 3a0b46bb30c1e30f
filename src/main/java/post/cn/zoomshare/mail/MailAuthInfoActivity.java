/*
 * Displays a verified real name with a masked ID number and lets the user cancel the verification.
 * Intent extras supply the phone, whether the cancel button is visible, and optionally the name
 * and ID. When no ID is given, getRealNamePhone looks the record up by phone and stores realId.
 * Cancelling depends on that realId: a confirm dialog calls unbindRealNamePhone, which on success
 * posts an AuthEvent, reopens the verification form with the same phone and closes this screen.
 */
package post.cn.zoomshare.mail;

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

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class MailAuthInfoActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_number;
    private String name,number;
    private String phone;
    private Get2Api server;
    private String realId;
    private String realName,idcard;
    private TowCommomDialog commitDialog;
    private TextView tv_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_auth_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        initEvent();
    }
    public void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        tv_title=(TextView)findViewById(R.id.title);
        tv_cancel=(TextView)findViewById(R.id.tv_cancel);
        tv_name=(TextView)findViewById(R.id.tv_name);
        tv_number=(TextView)findViewById(R.id.tv_number);
    }
    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title.setText("实名认证");

        // Without extras, phone, realName and idcard all stay null; a null idcard counts as empty,
        // so the lookup below runs with phone still null.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            phone=bundle.getString("phone","");
            // Defaults to hidden; the identity form in this package passes true after a successful
            // check.
            boolean showCancel=bundle.getBoolean("showCancel",false);
            if(showCancel){
                tv_cancel.setVisibility(View.VISIBLE);
            }else{
                tv_cancel.setVisibility(View.GONE);
            }

            realName=bundle.getString("realName","");
            idcard=bundle.getString("idcard","");
        }
        // An ID passed in skips the network lookup, and in that case realId is never assigned, so
        // the cancel handler ignores taps.
        if(TextUtils.isEmpty(idcard)){
            getRealNamePhone(phone);
        }else{
            tv_name.setText(realName);
            if(!TextUtils.isEmpty(idcard)){
                // Masking keeps the first five and last two characters around eleven stars. For an
                // 18-character ID with characters c0..c17, the result is c0-c4, eleven stars, then
                // c16-c17, which is again 18 characters. The ID needs at least five characters for
                // this to work.
                tv_number.setText(idcard.substring(0,5) + "***********" + idcard.substring((idcard.length()-2), idcard.length()));
            }

        }
    }
    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until getRealNamePhone has returned a record with a non-empty
                // realId.
                if(!TextUtils.isEmpty(realId)){
                    // Checking for an open dialog stops repeated taps from stacking several
                    // confirm dialogs.
                    if(commitDialog == null || !commitDialog.isShowing()){
                        commitDialog=new TowCommomDialog(MailAuthInfoActivity.this, "取消个人实名认证将影响寄件业务，请谨慎操作！",new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Only a confirm starts the unbind request, and the dialog is
                                // dismissed as soon as the request is queued, before its response
                                // arrives.
                                if (confirm) {
                                    unbindRealNamePhone(realId);
                                    dialog.dismiss();
                                }
                            }
                        });
                        commitDialog.show();
                    }
                }
            }
        });
    }

    public void getRealNamePhone(String phone){
        // The loading dialog is closed in both callbacks, whether or not the body parses.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealname", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                                // Code "0" means success, and any other code shows the server's
                                // message as a toast. A null code, data or realName object throws
                                // here or just below, and the catch absorbs it.
                                if (bean.getCode().equals("0")) {
                                    RealNameInfoBean.DataBean realNameInfo = bean.getData();
                                    RealNameInfoBean.DataBean.RealNameBean realName = realNameInfo.getRealName();
                                    // Stored before the emptiness check, so an empty id from the
                                    // server also leaves the cancel handler inert.
                                    realId = realName.getRealId();
                                    if(!TextUtils.isEmpty(realName.getRealId())){
                                        tv_name.setText(realName.getRealName());
                                        if(!TextUtils.isEmpty(realName.getRealIdcard())){
                                            tv_number.setText(realName.getRealIdcard().substring(0,5) + "***********" + realName.getRealIdcard().substring((realName.getRealIdcard().length()-2), realName.getRealIdcard().length()));
                                        }
                                    }

                                } else {
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after success, a server error code, a caught exception or a null
                        // body, so the loading dialog is closed on every response.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
    public void unbindRealNamePhone(String realId){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.unbind(realId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UNBIND, "unbind", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                                // Reuses the lookup's response bean, but only the code and message
                                // are read here.
                                if (bean.getCode().equals("0")) {
                                    showToast("取消认证成功");
                                    // The same AuthEvent(0) is posted after a successful check in
                                    // the identity form, so subscribers get one signal for both
                                    // changes.
                                    EventBus.getDefault().post(new AuthEvent(0));
                                    // The form is started with the phone so a new check can be
                                    // submitted for the same number. This screen then finishes, so
                                    // back does not return to the cancelled record.
                                    Intent intent=new Intent(context,MailAuthRealNameActivity.class);
                                    intent.putExtra("phone",phone);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
