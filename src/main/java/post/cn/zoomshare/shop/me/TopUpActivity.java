/*
 * Lets the user enter a top-up amount, pick a payment type in a bottom dialog and, for type 1, pay
 * through the WeChat SDK. On start it fetches a front public key from the server. The charge
 * request is signed with that key, and the server's pay info is copied into a PayReq that is
 * serialised to JSON and handed to WXPayEntryActivity. A WxPaytEvent received over EventBus opens
 * PayMessageSuccessActivity with request code 1, and that screen's result code decides whether
 * this one finishes. The IWXAPI instance created in initWX also routes incoming intents to onResp,
 * which shows a toast for each known pay error code.
 */
package post.cn.zoomshare.shop.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.FrontKeyBean;
import post.cn.zoomshare.bean.TopUpBean;
import post.cn.zoomshare.dialog.BottomPayTypeDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.SignUtils;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXPayEntryActivity;
import post.cn.zoomshare.zoomsharepost.wxapi.WxPaytEvent;

public class TopUpActivity extends BaseActivity implements IWXAPIEventHandler {

    private File file;
    private LinearLayout img_back;
    private TextView title;
    /**
     * Used both to create the IWXAPI instance and to register the app in initWX.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    private LinearLayout ll_clear;
    private EditText et_money;
    /**
     * Set only by a successful getFrontKey response and null until then; smsPaymentWX signs with
     * whatever value it holds when the user pays.
     */
    private String frontPublicKey;
    private TextView tv_submit;
    private Get2Api server;
    /**
     * Order number taken from the latest successful charge response.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this,Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_top_up);
        // Views are looked up first because initData and initEvent attach listeners to them;
        // initData also starts the key request and registers this activity on EventBus.
        initUI();
        initData();
        initWX();
        initEvent();
    }

    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        tv_submit = (TextView)findViewById(R.id.tv_submit);
        et_money = (EditText) findViewById(R.id.et_money);
        // setFilters replaces any filters already on the field, leaving this one with a maximum of
        // 999999.99.
        EditInputFilter et = new EditInputFilter();
        et.setMaxValue(999999.99);
        et_money.setFilters(new InputFilter[]{et});
    }
    public void initData(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopUpActivity.this.finish();
            }
        });
        title.setText("充值");
        getFrontKey();
        // Paired with the unregister call in onDestroy; without this registration onWXPayEvent is
        // never called.
        EventBus.getDefault().register(this);
    }

    private void initEvent() {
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

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field holds text, so tapping it
                // empties the field and hides the button again through this watcher.
                if (s.toString().length()>0){
                    ll_clear.setVisibility(View.VISIBLE);
                }else {
                    ll_clear.setVisibility(View.GONE);
                }
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_money.getText().toString())){
                    showToast("请输入充值金额");
                    return;
                }
                // Both checks give the same prompt; for example "0.00" parses to 0 and is
                // rejected, while "0.01" passes on to the dialog.
                if (Double.parseDouble(et_money.getText().toString()) == 0){
                    showToast("请输入充值金额");
                    return;
                }

                BottomPayTypeDialog bottomPayTypeDialog = new BottomPayTypeDialog(TopUpActivity.this, et_money.getText().toString(), new BottomPayTypeDialog.OnPayListener() {
                    @Override
                    public void payType(int type) {
                        // Only type 1 is handled in this callback; any other type chosen in the
                        // dialog does nothing here.
                        if (type == 1){
                            // 判断手机上微信版本是否支持支付功能
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                            if (isPaySupported) {
                                smsPaymentWX();
                            } else {
                                Toast.makeText(getApplication(), "请安装最新版本微信", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                bottomPayTypeDialog.setTopUp(true);
                bottomPayTypeDialog.show();

            }
        });
    }

    // IWXAPI 是第三方app和微信通信的openapi接口
    public void initWX() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        // Lets the SDK deliver any response carried by the launch intent to onReq or onResp of
        // this activity.
        api.handleIntent(getIntent(), this);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);

    }

    public void getFrontKey(){


        BaseApplication.gatService();

        // The key request carries an empty parameter map.
        final Map<String, String> map = new HashMap<String, String>();

        VolleyRequest.requestPost(context, IPAPI.GETFRONTKEY, "getFrontKey", map, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                // A null response is ignored without a message; a parse failure and a non-zero
                // code both show the same error toast.
                if (response != null) {
                    try {
                        FrontKeyBean frontKeyBean = BaseApplication.mGson.fromJson(response, FrontKeyBean.class);
                        // A non-zero code leaves frontPublicKey unchanged and shows a message.
                        if (frontKeyBean.getCode() == 0){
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
                // A network failure only shows a toast, so frontPublicKey keeps its previous
                // value.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void smsPaymentWX(){
        // The loading dialog is dismissed on every exit: the signing failure, the success callback
        // and the error callback.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        final Map<String, String> map = new HashMap<String, String>();
        // The amount is sent as the raw field text, for example "12.50", not converted to a
        // number.
        map.put("chargeAmount", et_money.getText().toString());
        map.put("signType", "RSA2");
        // Milliseconds since the epoch, sent as a decimal string.
        map.put("timestamp", System.currentTimeMillis() + "");

        try {
            // SignUtils.sign receives the map before the sign entry exists, and its result is then
            // stored in the same map, so the request carries the three parameters plus their
            // signature.
            map.put("sign", SignUtils.sign(map, frontPublicKey));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("签名异常");
            dismissLoadingDialog();
            return;
        }

        VolleyRequest.requestPost(getApplication(), IPAPI.CHARGE, "charge", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        TopUpBean topUpBean = BaseApplication.mGson.fromJson(response, TopUpBean.class);
                        // Only code 0 goes on to payment; any other code shows the server's
                        // message instead.
                        if (topUpBean.getCode() == 0){
                            Toast.makeText(getApplication(), "正在进行微信支付" , Toast.LENGTH_SHORT).show();
                            TopUpBean.DataBean.PayInfoBean payInfoBean = topUpBean.getData().getPayInfo();
                            PayReq request = new PayReq();
                            // Each PayReq field is copied one to one from the pay info; the
                            // request is not sent to the SDK here but serialised with Gson and
                            // passed as the jsonData extra for WXPayEntryActivity.
                            orderId = payInfoBean.getOrderNo();
                            request.appId = payInfoBean.getAppId();
                            request.partnerId = payInfoBean.getPartnerId();
                            request.prepayId= payInfoBean.getPrepayId();
                            request.nonceStr= payInfoBean.getNonceStr();
                            request.timeStamp=payInfoBean.getTimeStamp();
                            request.packageValue = payInfoBean.getPackageValue();
                            request.sign= payInfoBean.getSign();
                            Intent intent = new Intent(context, WXPayEntryActivity.class);
                            intent.putExtra("jsonData",BaseApplication.mGson.toJson(request));
                            startActivity(intent);
                        }else {
                            String message = topUpBean.getMessage();
                            Toast.makeText(getApplicationContext(), message , Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // A parse failure is only logged, and the loading dialog is still
                        // dismissed below.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Stops delivery of WxPaytEvent to this activity once it is destroyed.
         EventBus.getDefault().unregister(this);//反注册EventBus
    }

    /**
     * Each WxPaytEvent received while registered opens the success screen with type 1 under
     * request code 1, which onActivityResult checks.
     */
    @Subscribe
    public void onWXPayEvent(WxPaytEvent event){
        Intent intent = new Intent(context, PayMessageSuccessActivity.class);
        intent.putExtra("type",1);
        startActivityForResult(intent,1);

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent, and handleIntent passes any
        // SDK response in it to onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled: 0 shows success, -1 shows an error toast and logs
        // errStr, -2 reports a cancel, and any other code shows nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                showToast("支付成功");
            }else if(resp.errCode == -1){
                Toast.makeText(getApplication(), "微信支付异常。", Toast.LENGTH_LONG).show();
                Log.d("TAG", resp.toString() + " --- " + resp.errStr);
            }else if(resp.errCode == -2){
                Toast.makeText(getApplication(), "操作已经取消。", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, result 1 finishes this screen and passes result 1 to its caller,
        // result 2 finishes without setting a result, and any other result keeps this screen open.
        if (requestCode ==1){
            if (resultCode == 1){
                setResult(1);
                finish();
            }else if (resultCode ==2){
                finish();
            }
        }
    }
}
