/*
 * Handles WeChat payment for the app. initWX registers with the SDK, passes the launching intent
 * to handleIntent, and, when a jsonData extra is present, turns it into a PayReq and sends it. The
 * activity closes right away only if sendReq returns false; otherwise it waits for the result.
 * onResp maps the payment errCode to a toast, posts WxPaytEvent on success and finishes, while any
 * other response type shows a toast and finishes.
 */
package post.cn.zoomshare.zoomsharepost.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.zoomsharepost.R;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private Boolean isWX = true;
    private IWXAPI api;
    private Get2Api server;
    private String orderId;
    private Context context;


    @Override
    protected void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_wx_pay);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Must be set before initWX runs, matching the order in onCreate.
        context = this;
        //注册
        initWX();

    }
    public void initWX() {

        // registerApp has to come before sendReq in the same method, or the payment request cannot
        // be sent.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        api.handleIntent(getIntent(),this);
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){

            String jsonData = bundle.getString("jsonData","");

            if (!TextUtils.isEmpty(jsonData)){
                // The JSON keys must match PayReq's field names for Gson to fill them. A successful
                // send does not finish the activity; it waits for onResp.
                PayReq  req  = BaseApplication.mGson.fromJson(jsonData, PayReq.class);
                // sendReq returns false when the request cannot be handed to WeChat, so only that
                // case shows the error toast here and closes the screen.
                if (!api.sendReq(req)) {
                    Toast.makeText(getApplication(), "微信支付异常。", Toast.LENGTH_LONG).show();
                    finish();
                }
            }}


    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Lets a relaunch of this same instance by WeChat deliver the payment result to onResp.
        api.handleIntent(intent, this);

    }


    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is success, -1 is an error and -2 is a cancel; any other code reaches only the
        // finish call that follows these branches.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {//0成功，-1异常，-2取消
                Toast.makeText(getApplication(), "支付成功", Toast.LENGTH_LONG).show();
                // Posted before finish so that listeners elsewhere can refresh their order state.
                EventBus.getDefault().post(new WxPaytEvent());
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                    String code = sendResp.code;
                    // 同意授权
                    showToast("授权成功"+code);

                }
                finish();
            }else if (resp.errCode == -1) {
                Toast.makeText(getApplication(), "微信支付异常。", Toast.LENGTH_LONG).show();
                Log.d("TAG",resp.toString()+" --- "+resp.errStr);
                finish();
            }else if (resp.errCode == -2) {
                Toast.makeText(getApplication(), "操作已经取消。", Toast.LENGTH_LONG).show();
                finish();
            }
            finish();
        }else {
            showToast("调用返回了");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
