/*
 * Shows the details of one customer passed in as JSON through the intent, and lets the user call
 * them, open the edit screen, and bind or unbind them. onCreate reads the extras, builds the
 * views, wires the listeners, fills the fields through resetData and sets the customer-type label.
 * clientId, clientPhone and isBind are set by resetData and read by the binding and call actions.
 * Unbinding goes through a confirm dialog to a POST, while binding opens a scan dialog. EventBus
 * ties it together: a QrcodeBean switches the screen to the bound state, and a ClientUserBean,
 * which the unbind success itself posts, closes the activity.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.bean.QrcodeBean;
import post.cn.zoomshare.dialog.ScanCodeBindDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 用户资料详情
 */
public class ClientInfoDetailsActivity extends BaseActivity{
    private TextView pattern,tv_customer_type,tv_liner, tv_phone,tv_binding, tv_area,tv_risk_client, tv_address,tv_notify_phone;
    private LinearLayout ll_phone,img_back,ll_address;
    private ImageView iv_qrcode;
    private TextView title;
    private Get2Api server;
    private Context mContext;
    /**
     * Raw JSON of the customer record, parsed here and passed on unchanged to the edit screen.
     */
    private String jsonData;
    private String clientId;
    /**
     * 1, 2 and 3 select the label in onCreate; 1 and 2 also show the address row. 0 is the default
     * when the extra is absent.
     */
    private int customerType;
    // 捆绑为 1，解绑为 0
    private String isBind;
    private String clientPhone;
    private String RegionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_client_info_detail);
        //设置沉浸式状态栏
        setStatusBarColor(this, getResources().getColor(R.color.white));
        Bundle bundle = getIntent().getExtras();
        jsonData = bundle.getString("jsonData");
        // customerType must be read before initUI, because initUI applies it through
        // updateUIByType.
        customerType = bundle.getInt("customerType",0);
        initUI();
        initDate();
        initEvent();
        // When no JSON was passed, the detail fields keep their layout text and clientId,
        // clientPhone and isBind stay null, so the binding button opens the scan dialog.
        if(!TextUtils.isEmpty(jsonData)){
            resetData(BaseApplication.mGson.fromJson(jsonData, ClientUserBean.DataBean.ClientUserListBean.class));
        }

        /**
         * 设置不同类型客户控件显示
         */
        if(customerType == 1){
            // Values other than 1, 2 or 3 leave the label as set in the layout.
            tv_customer_type.setText("上行寄件");
        }else if(customerType == 2){
            tv_customer_type.setText("上行收件");
        }else if(customerType == 3){
            tv_customer_type.setText("下行收件");
        }

    }

    /**
     * 初始化事件绑定
     */
    private void initEvent() {
        // Registration is paired with the unregister in onDestroy; it must happen before any bind
        // or unbind event can arrive.
        EventBus.getDefault().register(this);
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number comes from the displayed text, so it is whatever resetData put there.
                final String phone = tv_phone.getText().toString();
                if(!TextUtils.isEmpty(phone)){
                    MPermissionUtils.requestPermissionsResult(ClientInfoDetailsActivity.this, 1,
                            new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) 
                                            != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(ClientInfoDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });

                }else {
                    Toast.makeText(context,"没有联系人电话",Toast.LENGTH_SHORT).show();
                }
            }
        });
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the original record there is nothing to edit, so the tap is ignored.
                if(TextUtils.isEmpty(jsonData)){
                        return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("jsonData",jsonData);
                bundle.putInt("customerType",customerType);
                UiStartUtil.getInstance().startToActivity(getApplication(),ClientInfoUpdateActivity.class,bundle);
            }
        });
        tv_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "1" counts as bound; null, "0" or any other value takes
                // the bind path below.
                if ("1".equals(isBind)) {
                    new TowCommomDialog(context, "解绑后客户将不再接受任何信息？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The dialog is dismissed whether or not the user confirmed; only
                                // a confirm sends the unbind request.
                                unbindSubscribe();
                            }
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                // The scan dialog gets the customer's phone and id.
                ScanCodeBindDialog scanCodeBindDialog = new ScanCodeBindDialog(mContext);
                scanCodeBindDialog.setPhone(clientPhone);
                scanCodeBindDialog.setClientId(clientId);
                scanCodeBindDialog.show();
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        tv_customer_type = (TextView) findViewById(R.id.tv_customer_type);
        tv_liner = (TextView) findViewById(R.id.tv_liner);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        tv_risk_client = (TextView) findViewById(R.id.tv_risk_client);
        tv_notify_phone = (TextView) findViewById(R.id.tv_notify_phone);
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        // The address row is shown or hidden here, before any data is filled in.
        updateUIByType(customerType);
    }

    /**
     * Types 1 and 2 show the address row. Every other value, including 0 and 3, hides it.
     */
    private void updateUIByType(int customerType) {
        switch (customerType) {
            case 1:
            case 2:
                ll_address.setVisibility(View.VISIBLE);
                break;
            default:
                ll_address.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("修改");
        pattern.setTextColor(Color.parseColor("#E02020"));
    }

    /**
     * Copies the record into the views and caches clientId, clientPhone and isBind for the click
     * handlers.
     */
    public void resetData(ClientUserBean.DataBean.ClientUserListBean bean){
        clientId = bean.getClientId();
        tv_liner.setText(bean.getClientName());
        clientPhone = bean.getClientPhone();
        tv_phone.setText(bean.getClientPhone());
        String clientProvince = bean.getClientProvince();
        String clientCity = bean.getClientCity();
        String clientCounty = bean.getClientCounty();
        // The three parts are joined with no separator.
        tv_area.setText(clientProvince+clientCity+clientCounty);
        String clientAddress = bean.getClientAddress();
        tv_address.setText(clientAddress);

        int phoneNotice = bean.getPhoneNotice();
        // Only a phoneNotice of 1 shows "是"; any other number shows "否".
        tv_notify_phone.setText(phoneNotice == 1?"是":"否");
        // 捆绑为 1，解绑为 0
        isBind = bean.getIsBind();
        // The bound state shows a red "解绑" and hides the QR icon; the unbound state shows a blue
        // "点击绑定" and shows the icon. The unbind reply and onQrcodeEvent repeat this same toggle.
        if ("1".equals(isBind)) {
            tv_binding.setText("解绑");
            tv_binding.setTextColor(Color.parseColor("#E02020"));
            iv_qrcode.setVisibility(View.GONE);
        } else {
            tv_binding.setText("点击绑定");
            tv_binding.setTextColor(Color.parseColor("#0091FF"));
            iv_qrcode.setVisibility(View.VISIBLE);
        }
        String isRisk = bean.getIsRisk();

        // As with isBind, only the string "1" marks a risk customer.
        if("1".equals(isRisk)){
            tv_risk_client.setText("是");
        }else {
            tv_risk_client.setText("否");
        }
    }

    //解除绑定
    public void unbindSubscribe() {
        // The dialog is dismissed in the success callback only when result is non-null, and in
        // onError.
        showLoadingDialog("");
        Map<String, String> param = new HashMap<>();
        param.put("userId", SpUtils.getString(getApplication(), "userId", null));
        // The saved userId, which is null if none is saved, and the cached clientId are sent as
        // the unbind parameters.
        param.put("clientId", clientId + "");
        VolleyRequest.requestPost(this.getApplication(), IPAPI.UNBINDSUBSCRIBE, "unbindsubscribe", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        // The code field is compared as a string, so a reply without "code" throws
                        // and shows "解绑失败".
                        if (code.equals("0")) {
                            Toast.makeText(getApplicationContext(), "解绑成功", Toast.LENGTH_SHORT).show();
                            // This object is delivered to every subscriber, including this
                            // activity's own onActionEvent, which finishes the screen.
                            EventBus.getDefault().post(new ClientUserBean());
                            // With isBind now "0" the else branch runs, resetting the button and
                            // QR icon to the unbound look.
                            isBind = "0";
                            if ("1".equals(isBind)) {
                                tv_binding.setText("解绑");
                                tv_binding.setTextColor(Color.parseColor("#E02020"));
                                iv_qrcode.setVisibility(View.GONE);
                            } else {
                                tv_binding.setText("点击绑定");
                                tv_binding.setTextColor(Color.parseColor("#0091FF"));
                                iv_qrcode.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A non-zero code shows the server's message and leaves isBind
                            // unchanged.
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "解绑失败", Toast.LENGTH_SHORT).show();
                    }

                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Any ClientUserBean on the bus closes this screen, including the one posted after a
     * successful unbind here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ClientUserBean clientUserBean){
        finish();
    }

    /**
     * A QrcodeBean on the bus marks the customer as bound and switches the button to unbind,
     * without reloading the record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrcodeEvent(QrcodeBean qrcodeBean){
        isBind = "1";
        if ("1".equals(isBind)) {
            tv_binding.setText("解绑");
            tv_binding.setTextColor(Color.parseColor("#E02020"));
            iv_qrcode.setVisibility(View.GONE);
        } else {
            tv_binding.setText("点击绑定");
            tv_binding.setTextColor(Color.parseColor("#0091FF"));
            iv_qrcode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the bus so events after it is destroyed no longer reach it.
        EventBus.getDefault().unregister(this);
    }
}
