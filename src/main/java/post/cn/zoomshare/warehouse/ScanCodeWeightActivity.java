/*
 * Screen for scanning a waybill barcode, loading that item from the server, and confirming its
 * stock-in or stock-out with a weight, or changing the weight. The ZBarView result goes through
 * handleDecode(String) to scanCodeInWeight, which fills the info panel and sets sendId; the
 * confirm and update buttons then post sendId and the weight to the endpoint that matches mailType
 * and orderType. The weight can be typed, or read from a Bluetooth scale: connectBlue opens an
 * RFCOMM socket and ReadThread turns the byte stream into numbers written into et_weight on the UI
 * thread. For collected items (mailType "1") each weight change is debounced for one second
 * through mHandler message 1002 before getSendEstimatedPrice refills et_price. sendId,
 * hasHandleCode and isChangePrice are the state these paths share, and every successful submit
 * clears sendId, so the buttons refuse to act again until the next scan.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailReceiveEvent;
import post.cn.zoomshare.bean.ScanWeightBean;
import post.cn.zoomshare.dialog.BluetoothChooseDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.scan.CameraManager;
import post.cn.zoomshare.scan.InactivityTimer;
import post.cn.zoomshare.scan.ScanCodeWeightActivityHandler;
import post.cn.zoomshare.scan.ViewfinderView;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 在入库页面，扫单号，称重量
 */
public class ScanCodeWeightActivity extends BaseActivity implements QRCodeView.Delegate {
    private LinearLayout img_back;
    private TextView title;
    private ImageView pattern;

    /**
     * Barcode camera view. onStart configures it for one-dimensional codes and onStop stops it,
     * and decoded text arrives through onScanQRCodeSuccess.
     */
    private ZBarView mZBarView;
    /**
     * ll_info is made visible by a successful scan and hidden again after a successful submit or
     * when the scan response cannot be parsed.
     */
    private LinearLayout ll_info,ll_company;
    private TextView tv_company,tv_waybillNo,tv_postNumber;
    private EditText et_weight,et_price;//重量 , 价格
    /**
     * tv_sure's clickable state doubles as an in-flight marker: it is set false just before a
     * confirm request and set true again in that request's callbacks, and getSendEstimatedPrice
     * reads it.
     */
    private TextView tv_sure,tv_update;
    private LinearLayout ll_price;

    //退件还是揽件  0退件 ，1揽件
    private String mailType;
    //orderType=1入库，其他为出库
    private String orderType = "1";
    /**
     * Reassigned from BaseApplication.gatService() before every request and used only to build
     * that request's parameter map.
     */
    private Get2Api server;
    /**
     * Values from the last scan, taken from either the actual or the cargo fields depending on the
     * response's Show flags. actualWeight is compared as a string with the typed weight to decide
     * whether a new weight is sent.
     */
    private String actualFreight,actualWeight;
    /**
     * Server id of the scanned item. It is null before the first scan and "" after a successful
     * submit, and both buttons treat either value as "nothing scanned".
     */
    private String sendId;
    private Context mContext;
    private String GetNumber;

    /**
     * Views are looked up in initUI before initData and initEvent attach listeners to them, and
     * the TTS engine is set up before any scan result can ask it to speak.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_scan_code_weight);
        // getExtras() must not be null here. A missing mailType stays null and falls into the
        // non-return branches everywhere, because every test is written as "0".equals(mailType) or
        // "1".equals(mailType).
        mailType = getIntent().getExtras().getString("mailType");//退件mailType=0；揽件mailType=1
        orderType = getIntent().getExtras().getString("orderType", "1");
        mContext = this;
        initUI();

        // 初始化百度文字转语音
        initTTs();

        initData();
        initEvent();
        initPermission();

        // The address is saved by connectBlue after a successful connection, so the last scale
        // used is reconnected automatically when the screen opens.
        String weightDevice = SpUtils.getString(this, "weight_device", "");
        if (!TextUtils.isEmpty(weightDevice)) {
            connectBlue(weightDevice);
        }

    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        pattern.setImageResource(R.drawable.icon_title_blu);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);

        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_waybillNo = (TextView) findViewById(R.id.tv_waybillNo);
        tv_postNumber = (TextView) findViewById(R.id.tv_postNumber);
        et_weight = (EditText) findViewById(R.id.et_weight);
        et_price = (EditText) findViewById(R.id.et_price);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_update = (TextView) findViewById(R.id.tv_update);

        //过滤器，限定最大为500
        EditInputFilter filter = new EditInputFilter();
        // When the filter reports an out-of-range weight, the listener shows a toast and writes
        // the limit back. Because max is a double, typing 600 leaves "500.0" in the field.
        filter.setMaxValue(500);
        filter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double max) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + max, Toast.LENGTH_SHORT).show();
                et_weight.setText("" + max);
            }
        });
        et_weight.setFilters(new InputFilter[]{filter});

        // The price filter has no overflow listener, so any reaction to a value above 999999.99
        // comes from EditInputFilter alone.
        EditInputFilter priceFilter = new EditInputFilter();
        priceFilter.setMaxValue(999999.99);
        et_price.setFilters(new InputFilter[]{priceFilter});

        // Both mail types hide the price row, and only orderType changes the buttons. "1" shows
        // 确认入库 with no update button, and any other value shows 确认出库 and makes the weight-change
        // button visible.
        if ("0".equals(mailType)) {//退件没有价格，只有称重
            ll_price.setVisibility(View.GONE);
            if ("1".equals(orderType)) {
                tv_sure.setText("确认入库");
                tv_update.setVisibility(View.GONE);
            } else {
                tv_sure.setText("确认出库");
                tv_update.setVisibility(View.VISIBLE);
            }
        } else {
            ll_price.setVisibility(View.GONE);
            if ("1".equals(orderType)) {
                tv_sure.setText("确认入库");
                tv_update.setVisibility(View.GONE);
            } else {
                tv_sure.setText("确认出库");
                tv_update.setVisibility(View.VISIBLE);
            }
        }

        title.requestFocus();
        title.setFocusableInTouchMode(true);// 可触摸
    }

    private void initData() {
        title.setText("扫码称重");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The Bluetooth button checks three things in turn. Without an adapter it shows a toast.
        // If Bluetooth is off it asks the system to turn it on and stops, so the user must tap
        // again afterwards. If the chooser dialog is already open, a second tap does nothing.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (myBluetoothAdapter == null) {
                    Toast.makeText(ScanCodeWeightActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!myBluetoothAdapter.isEnabled()) {
                    Intent intent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(intent);
                    return;
                }
                if (bluetoothChooseDialog != null) {
                    if (bluetoothChooseDialog.isShowing()) {
                        return;
                    }
                }
                bluetoothChooseDialog = new BluetoothChooseDialog(ScanCodeWeightActivity.this, 1, new BluetoothChooseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, String mac, String contact) {
                        if (!TextUtils.isEmpty(mac)) {
                            connectBlue(mac);
                        }
                    }
                });
                bluetoothChooseDialog.show();
            }
        });

        //确认 入库、出库
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty sendId means nothing has been scanned yet, or the scanned item was
                // already submitted and cleared.
                if (TextUtils.isEmpty(sendId)) {
                    tv_sure.setClickable(true);
                    showToast("请扫码称重");
                    return;
                }
                String wStr = et_weight.getText().toString();
                if (TextUtils.isEmpty(wStr)) {
                    tv_sure.setClickable(true);
                    showToast("请填写重量");
                    return;
                }
                // ll_price is hidden for both mail types, so et_price is filled only by the scan
                // result or the estimated-price request. A non-return item whose freight came back
                // empty cannot be confirmed.
                if (!"0".equals(mailType) && TextUtils.isEmpty(et_price.getText().toString())) {
                    tv_sure.setClickable(true);
                    showToast("请填写价格");
                    return;
                }
                if (TextUtils.isEmpty(sendId)) {
                    tv_sure.setClickable(true);
                    return;
                }
                //入库
                if ("0".equals(mailType)) {//0是退件
                    tv_sure.setClickable(false);
                    if (orderType.equals("1")) {//入库
                        GodownAndTodown(sendId, "2", wStr);
                    } else {//出库
                        GodownAndTodown(sendId, "3", wStr);
                    }
                } else {//市内件
                    // City items send a weight only when it differs from the scanned one, and an
                    // empty weight tells the server it is unchanged. With a scanned weight of
                    // "1.5", a field of "1.5" sends "" and "2" sends "2". The check compares
                    // strings, so "1.50" still counts as changed.
                    tv_sure.setClickable(false);
                    if (!wStr.equals(actualWeight)) {//重量不一致
                        if (orderType.equals("1")) {
                            GodownAndTodownCity(sendId, "2", wStr);
                        } else {//出库
                            GodownAndTodownCity(sendId, "3", wStr);
                        }
                    } else {
                        if (orderType.equals("1")) {//重量一致
                            GodownAndTodownCity(sendId, "2", "");
                        } else {//出库
                            GodownAndTodownCity(sendId, "3", "");
                        }
                    }
                }
            }
        });

        //修改重量
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same checks as the confirm button. A return item is sent only
                // when its weight text differs from the scanned one, and otherwise a toast says
                // nothing changed. A collected item always goes to updateSendInfo with the weight,
                // the price and an empty status, so success shows 修改成功.
                if (TextUtils.isEmpty(sendId)) {
                    tv_sure.setClickable(true);
                    showToast("请扫码称重");
                    return;
                }
                String wStr = et_weight.getText().toString();
                if (TextUtils.isEmpty(wStr)) {
                    tv_sure.setClickable(true);
                    showToast("请填写重量");
                    return;
                }
                String priceStr = et_price.getText().toString();
                if (!"0".equals(mailType) && TextUtils.isEmpty(priceStr)) {
                    tv_sure.setClickable(true);
                    showToast("请填写价格");
                    return;
                }

                //退件
                if ("0".equals(mailType)) {
                    tv_update.setClickable(true);
                    if (!wStr.equals(actualWeight)) {//重量更改了
                        updateSendWeight(sendId, wStr);
                    } else {
                        tv_update.setClickable(true);
                        showToast("重量未有修改");
                    }
                } else {
                    updateSendInfo(sendId, wStr, priceStr, "");
                }
            }
        });
    }

    private void initEvent() {
        //点击时清空输入
        et_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_weight.setText("");
                et_weight.requestFocus();
            }
        });
        et_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price.setText("");
                et_price.requestFocus();
            }
        });

        //当重量栏改变时，延时去网络请求获取实时运费
        //isChangePrice=false时忽略一次变化（扫码回填重量时）
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On a skipped change the flag is reset to true, so only the single change right
                // after scanCodeInWeight clears it is ignored.
                if (!isChangePrice) {
                    isChangePrice = true;
                    return;
                }
                // Each change cancels the pending 1002 message, so only the last change within one
                // second makes a request. Typing "1", "1." and "1.5" quickly sends a single
                // request with "1.5" one second after the last key. Scale readings also arrive
                // through setText, so they are debounced the same way.
                if ("1".equals(mailType)) {//揽件可以修改重量，改变重量重新获取价格
                    keyWord = editable.toString();
                    if (mHandler.hasMessages(1002)) {
                        mHandler.removeMessages(1002);
                    }
                    // An emptied field cancels the pending request and schedules no new one.
                    if (TextUtils.isEmpty(keyWord)) {
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(1002, 1000);
                }
            }
        });
    }

    /**
     * Last weight text seen by the watcher. handleMessage sends it with message 1002, so the
     * request uses the value as it was when the timer was set.
     */
    private String keyWord;//用于监听重量键盘输入变化的监控字段
    /**
     * Defaults to false and is cleared again just before each programmatic fill in
     * scanCodeInWeight. It tells the weight watcher to let one change through without a price
     * request.
     */
    private boolean isChangePrice;
    /**
     * 扫码称重
     *
     * @param wayBillNo  运单号
     */
    public void scanCodeInWeight(String wayBillNo) {
        showLoadingDialog("正在加载");

        server = BaseApplication.gatService();
        Map<String, String> m = server.scanCodeInWeight(SpUtils.getString(getApplication(), "userId", null), wayBillNo,orderType);
        String url = "";
        if ("0".equals(mailType)) {
            url = IPAPI.SCANCODEINWEIGHT_SEND;
        } else {
            url = IPAPI.SCANCODEINWEIGHT;
        }
        VolleyRequest.requestPost(getApplication(), url, "scanCodeInWeight", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            //volley框架请求网络成功的回调
            public void onSuccess(String result) {
                mZBarView.startSpot();
                dismissLoadingDialog();
                // A response with a non-zero code shows the server message and keeps
                // hasHandleCode, so scanning the same barcode again is ignored until a different
                // code is scanned or a submit resets it.
                if (result != null) {
                    try {
                        ScanWeightBean jsonBean = BaseApplication.mGson.fromJson(result, ScanWeightBean.class);
                        if (jsonBean.getCode() == 0) {
                            ll_info.setVisibility(View.VISIBLE);
                            ScanWeightBean.DataEntity.SendBOEntity sendBOEntity = jsonBean.getData().getSendBO();
                            tv_company.setText(sendBOEntity.getExpressName());
                            tv_postNumber.setText(sendBOEntity.getPostNumber());
                            tv_waybillNo.setText(sendBOEntity.getWaybillNo());
                            tv_company.requestFocus();
                            tv_company.setFocusableInTouchMode(true);// 可触摸
                            //获取价格及重量
                            if ("1".equals(sendBOEntity.getShowActualFreight())) {
                                actualFreight = sendBOEntity.getActualFreight();
                            } else {
                                actualFreight = sendBOEntity.getCargoFreight();
                            }
                            if ("1".equals(sendBOEntity.getShowActualWeight())) {
                                actualWeight = sendBOEntity.getActualWeight();
                            } else {
                                actualWeight = sendBOEntity.getCargoWeight();
                            }

                            // The flag is cleared before setText, which runs the weight
                            // TextWatcher synchronously, so the watcher skips this fill and sets
                            // the flag back to true. Because the field starts false, the first
                            // weight change on this screen is skipped as well.
                            isChangePrice = false;
                            et_weight.setText(actualWeight);
                            et_price.setText(actualFreight);

                            sendId = sendBOEntity.getSendId();

                        } else {
                            showToast("" + jsonBean.getMessage());
                        }
                    } catch (Exception e) {
                        showToast("数据异常");
                        ll_info.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                // After a network failure the remembered code is cleared, so the same barcode can
                // be scanned again straight away.
                hasHandleCode = "";
                mZBarView.startSpot();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 修改件信息（重量、金额）
     *
     * @param sendId       运单id
     * @param actualWeight 实际重量
     * @param cargoFreight 支付金额
     * @param sendStatus   目标状态 0入库
     */
    public void updateSendInfo(String sendId, String actualWeight, String cargoFreight, final String sendStatus) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> m = server.updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, actualWeight, cargoFreight, sendStatus);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFO, "updateSendInfo", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            //volley框架请求网络成功的回调
            public void onSuccess(String result) {
                tv_update.setClickable(true);
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if ("0".equals(obj.getString("code"))) {
                            if ("0".equals(sendStatus)) {
                                showToast("入库成功");
                            } else {
                                showToast("修改成功");
                            }
                            ll_info.setVisibility(View.INVISIBLE);
                            tv_company.setText("");
                            tv_postNumber.setText("");
                            tv_waybillNo.setText("");
                            tv_company.requestFocus();
                            tv_company.setFocusableInTouchMode(true);// 可触摸
                            // Clearing sendId makes later taps on either button stop at the scan
                            // prompt until another scan succeeds.
                            ScanCodeWeightActivity.this.sendId = "";
                            hasHandleCode = "";
                            EventBus.getDefault().post(new MailReceiveEvent(0,"入库成功"));//刷新上一个页面
                        } else {
                            dismissLoadingDialog();
                            showToast(obj.getString("message"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                tv_sure.setClickable(true);
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 修改退件重量
     * @param actualWeight
     */
    public void updateSendWeight(String sendId,String actualWeight) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> m = server.updateSendWeight(sendId, actualWeight);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDWEIGHT, "actualWeight", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            //volley框架请求网络成功的回调
            public void onSuccess(String result) {
                tv_sure.setClickable(true);
                tv_update.setClickable(true);
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if ("0".equals(obj.getString("code"))) {
                            ll_info.setVisibility(View.INVISIBLE);
                            tv_company.setText("");
                            tv_postNumber.setText("");
                            tv_waybillNo.setText("");
                            tv_company.requestFocus();
                            tv_company.setFocusableInTouchMode(true);// 可触摸
                            ScanCodeWeightActivity.this.sendId = "";
                            showToast("修改成功");
                            dismissLoadingDialog();
                        } else {
                            dismissLoadingDialog();
                            showToast(obj.getString("message"));
                            tv_sure.setClickable(true);
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                        tv_sure.setClickable(true);
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                tv_sure.setClickable(true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 批量入库
     * @param sendId
     */
    public void batchGodown(String sendId) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> m = server.batchGodown(SpUtils.getString(getApplication(), "userId", null),sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.BATCHGODOWN, "batchGodown", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            //volley框架请求网络成功的回调
            public void onSuccess(String result) {
                dismissLoadingDialog();
                tv_sure.setClickable(true);
                if (result != null){
                    try {
                        JSONObject obj = new JSONObject(result);
                        if ("0".equals(obj.getString("code"))){

                            showToast("入库成功");
                            ll_info.setVisibility(View.INVISIBLE);
                            tv_company.setText("");
                            tv_postNumber.setText("");
                            tv_waybillNo.setText("");
                            tv_company.requestFocus();
                            tv_company.setFocusableInTouchMode(true);// 可触摸
                            ScanCodeWeightActivity.this.sendId = "";
                            EventBus.getDefault().post(new MailReceiveEvent(0,"入库成功"));//刷新上一个页面
                        }else {
                            showToast(obj.getString("message"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                tv_sure.setClickable(true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 退件的入库、出库、重量改动
     * @param sendId
     * @param godownStatus 2入库，3出库
     * @param actualWeight 实际重量
     */
    public void GodownAndTodown(String sendId, final String godownStatus, String actualWeight) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> m = server.scanGoTodown(SpUtils.getString(getApplication(), "userId", ""), godownStatus, actualWeight, sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANGOTODOWN, "scangotodown", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                tv_sure.setClickable(true);
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0")) {
                            if ("2".equals(godownStatus)) {
                                Toast.makeText(getApplication(), "入库成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplication(), "出库成功", Toast.LENGTH_SHORT).show();
                            }
                            ll_info.setVisibility(View.INVISIBLE);
                            tv_company.setText("");
                            tv_postNumber.setText("");
                            tv_waybillNo.setText("");
                            tv_company.requestFocus();
                            tv_company.setFocusableInTouchMode(true);// 可触摸
                            ScanCodeWeightActivity.this.sendId = "";
                            hasHandleCode = "";
                            EventBus.getDefault().post(new MailReceiveEvent(0,"成功"));//刷新上一个页面
                        } else {
                            String message = obj.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                tv_sure.setClickable(true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 市内件入库、出库、更换重量
     * actualWeight:重量未改动时传空
     */
    public void GodownAndTodownCity(String sendId, final String godownStatus, String actualWeight) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> m = server.scanGoTodown_city(SpUtils.getString(getApplication(), "userId", ""), godownStatus, actualWeight, sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANGOTODOWN_CITY, "scangotodown_city", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                tv_sure.setClickable(true);
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getString("code").equals("0")) {
                            if ("2".equals(godownStatus)) {
                                Toast.makeText(getApplication(), "入库成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplication(), "出库成功", Toast.LENGTH_SHORT).show();
                            }
                            ll_info.setVisibility(View.INVISIBLE);
                            tv_company.setText("");
                            tv_postNumber.setText("");
                            tv_waybillNo.setText("");
                            tv_company.requestFocus();
                            tv_company.setFocusableInTouchMode(true);// 可触摸
                            ScanCodeWeightActivity.this.sendId = "";
                            hasHandleCode = "";
                            EventBus.getDefault().post(new MailReceiveEvent(0,"成功"));//刷新上一个页面
                        } else {
                            String message = obj.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                tv_sure.setClickable(true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 市内件实时获取重量运费接口
     * @param relation_id 运单id
     * @param weight 重量
     */
    public void getSendEstimatedPrice(String relation_id,String weight){
        if(TextUtils.isEmpty(relation_id))return;
        server = BaseApplication.gatService();
        Map<String, String> m = server.getSendEstimatedPrice(SpUtils.getString(getApplication(), "userId", null),relation_id,weight);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDESTIMATEDPRICE, "getSendEstimatedPrice", m, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            //volley框架请求网络成功的回调
            public void onSuccess(String result) {
                if (tv_sure.isClickable()) {
                    dismissLoadingDialog();
                    tv_sure.setClickable(true);
                }
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if ("0".equals(obj.getString("code"))) {
                            JSONObject jsonObject = obj.getJSONObject("data");
                            // et_price has no text watcher, so filling it here does not start
                            // another request.
                            et_price.setText(jsonObject.getString("estimatedPrice"));
                        }else {
                            showToast(obj.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            @Override
            public void onError(VolleyError error) {
                if (tv_sure.isClickable()) {
                    dismissLoadingDialog();
                    tv_sure.setClickable(true);
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化百度转语音的配置
     */
    protected SpeechSynthesizer mSpeechSynthesizer; // 百度语音合成类
    /**
     * In MIX mode both offline model files must be readable, and otherwise it returns before
     * creating the synthesizer, leaving mSpeechSynthesizer null. If authorisation fails later, the
     * field stays assigned but initTts is never called.
     */
    private void initTTs() {
        // 设置debug log
        LoggerProxy.printable(true); // 日志打印在logcat中
        // The mode comes from VoiceParametersUtil, and only MIX needs the offline files, the auth
        // check and the model paths.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix && !checkOfflineResources()) { // 检查离线资源
            // 离线资源文件不存在直接返回
            return;
        }
        // 初始化
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(ScanCodeWeightActivity.this);
        // 设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // 授权检测，失败直接返回
            if (!checkAuth()) {
                return;
            }
            // 设置语音合成的模型，使用离线合成功能时需要设置
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置Mix模式的合成策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // The model paths go into the parameter map only in MIX mode. The map is handed to
        // InitConfig so AutoCheck checks the same settings the synthesizer was given.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 生成InitConfig
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // 检查初始化参数
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 carries the AutoCheck instance. Its debug text is read while holding
                // that instance's lock.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }
        });
        // Called last, after the app id, keys, voice and mix parameters have all been set on the
        // synthesizer.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns false when the SDK reports that authorisation failed for the configured mode, and
     * true otherwise.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        }

        return true;
    }

    /**
     * Both model files must pass canRead(). The first one that fails makes the method return
     * false.
     */
    private boolean checkOfflineResources() {
        String[] filePaths = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (int i = 0; i < filePaths.length; i++) {
            String filePath = filePaths[i];
            File file = new File(filePath);
            if (!file.canRead()) {
                return false;
            }
        }
        return true;
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    // 扫码 初始化音效   震动  相机
    private InactivityTimer inactivityTimer;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ScanCodeWeightActivityHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    /**
     * Vibration lasts 200 milliseconds, and the beep plays at a tenth of full volume on both
     * channels.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;
    private boolean vibrate;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onDestroy() {
        // The camera view is destroyed before super.onDestroy, and the synthesizer and beep player
        // are released afterwards.
        mZBarView.onDestroy();
        super.onDestroy();

        if (mSpeechSynthesizer != null){
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Removing the pending 1002 message stops a debounced price request from firing after the
        // screen is closed.
        if (mHandler.hasMessages(1002)){
            mHandler.removeMessages(1002);
        }

        // BluetoothSocket.close aborts a blocking read on another thread. Closing the stream and
        // the socket therefore ends ReadThread's loop, and the thread clears bluetoothConnectFlag
        // on its way out.
        if (inputStream != null){
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (btSocket != null){
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only the CameraManager path creates handler, so the camera driver is closed only when
        // that path was used.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
            CameraManager.get().closeDriver();
        }
    }

    /**
     * 扫码成功之后的处理
     *
     * @param rawResult
     * @param barcode
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        if (resultString.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
        } else {
            System.out.println("Result:" + resultString);
            //在这里判断 Result是否是正确的

            if (resultString.length() < 8 || resultString.length() > 32) {
                Toast.makeText(getApplication(), "扫描失败、单号错误", Toast.LENGTH_SHORT).show();
                mSpeechSynthesizer.speak("扫描失败、单号错误");
            } else {
                if (resultString.contains("http")){
                    mSpeechSynthesizer.speak("请扫描运单号条形码");
                    return;
                }
                scanCodeInWeight(resultString);
                //把加载了的界面，重新打开一次
                Intent activity = new Intent(getApplication(), ScanCodeWeightActivity.class);
                startActivity(activity);// 重置
            }
        }
    }

    /**
     * Set by the ReadThread constructor and closed in onDestroy, so the reader and the teardown
     * share the same stream.
     */
    private InputStream inputStream;
    /**
     * Used only by the Bluetooth button's checks. connectBlue looks up its own adapter.
     */
    private BluetoothAdapter myBluetoothAdapter = null;


    /**
     * Restarts the camera once CAMERA is granted; the other results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked. The loop stops at the shorter of the two arrays, and
        // the camera is restarted because startCamera in onStart may have run before the
        // permission was granted.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mZBarView.startCamera();
                mZBarView.startSpotAndShowRect();
            }
        }
    }

    /**
     * 启动条形码扫描
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the driver fails to open, the method returns without creating a handler, so decoding
        // on this path never starts.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The decode handler is created only once and reused while the camera stays open.
        if (handler == null) {
            handler = new ScanCodeWeightActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * The player is built only while playBeep is true and none exists yet. If the beep resource
     * cannot be loaded, the player is released and set to null, and later beeps are skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beep and vibration are independent. The beep needs both the ringer check from onStart and a
     * prepared player, and vibration runs whenever vibrate is set, which onStart always does.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the beep once it finishes, so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Last barcode accepted by handleDecode(String). It is reset to "" after a lookup fails on the
     * network and after successful submits in updateSendInfo, GodownAndTodown and
     * GodownAndTodownCity.
     */
    private String hasHandleCode = "";

    @Override
    protected void onStart() {
        super.onStart();

        // The beep is turned off when the ringer is silent or on vibrate. A later onStart with a
        // normal ringer creates the player then.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

        // Decoding is limited to the scan box and to one-dimensional barcodes before spotting
        // starts. onStop stops the camera, so this runs again every time the screen comes back.
        mZBarView.startCamera();
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
        mZBarView.startSpotAndShowRect();

    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }
    /**
     * Rejected text restarts spotting at once. Lengths outside 8 to 32, text containing "http",
     * and a repeat of hasHandleCode are all rejected. Scanning "AB12345678" twice in a row runs
     * only one lookup. An accepted code beeps first and then relies on scanCodeInWeight's
     * callbacks to restart spotting.
     */
    public void handleDecode(String resultString) {
        if (resultString.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            System.out.println("Result:" + resultString);
            //在这里判断 Result是否是正确的

            if (resultString.length() < 8 || resultString.length() > 32) {
                showToast("扫描失败、单号错误");
                mZBarView.startSpot();
            } else {
                if (resultString.contains("http")){
                    showToast("请扫描运单号条形码");
                    mZBarView.startSpot();
                    return;
                }

                // 同一单号不重复处理
                if (hasHandleCode.equals(resultString)){
                    mZBarView.startSpot();
                    return;
                }else {
                    hasHandleCode = resultString;
                }

                playBeepSoundAndVibrate();
                scanCodeInWeight(resultString);
            }
        }
    }

    /**
     * ZBarView delivers each decoded string here, and every string goes through the same checks in
     * handleDecode(String).
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        handleDecode(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    private BluetoothChooseDialog bluetoothChooseDialog;

    /**
     * 连接蓝牙
     * @param address
     */
    public void connectBlue(String address) {
        if (TextUtils.isEmpty(address)) return;
        // While a connected socket is being read, this flag stays true, so later calls return
        // here; ReadThread clears it when it ends.
        if (bluetoothConnectFlag) {
            return;
        }
        showLoadingDialog("连接中", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UUID uuid = UUID.fromString(SPP_UUID);
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    btDev = adapter.getRemoteDevice(address);
                    adapter.cancelDiscovery();
                    // Cleared before the new socket is created so that, if creation throws, the
                    // catch block finds null instead of closing an earlier socket.
                    btSocket = null;
                    btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
                    Log.i("TAG", "运行到了btSocket.connect()之前......");
                    btSocket.connect();
                    bluetoothConnectFlag = btSocket.isConnected();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bluetoothConnectFlag) {
                                Log.i("TAG", "连接成功......");
                                SpUtils.setString(mContext, "weight_device", address);
                                try {
                                    dismissLoadingDialog();
                                    ReadThread readThread = new ReadThread(btSocket);
                                    readThread.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("TAG", "蓝牙未连接，请点击蓝牙图标进行连接");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (btSocket != null) {
                        try {
                            btSocket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast("蓝牙连接失败，设备未响应");
                        }
                    });
                }
            }
        }).start();
    }

    //连接状态
    public boolean bluetoothConnectFlag = false;
    /**
     * btDev and btSocket are static, so every instance of this activity shares them, and onDestroy
     * closes whichever socket was opened last.
     */
    public static BluetoothDevice btDev = null;
    public static BluetoothSocket btSocket = null;

    // 串口服务（SPP）的UUID
    public final static String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    public BluetoothAdapter adapter;

    /**
     * Reads the scale's stream on its own thread until the stream ends or a read fails. The
     * constructor stores the socket's input stream in the activity's inputStream field, which
     * onDestroy closes.
     */
    public class ReadThread extends Thread {

        public ReadThread(BluetoothSocket socket) {
            try {
                inputStream = socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // Stays false until the first "=". For the incoming bytes "10=05.210=", the "10=" is
            // only used to line up and is dropped, and "05.210=" is parsed as the first reading.
            boolean synced = false;
            try {
                while (inputStream != null && ((bytes = inputStream.read(buffer)) != -1)) {
                    // The bytes read are collected and each frame ending in "=" is parsed as one
                    // reading. 按"="分帧，首个不完整的帧丢弃
                    for (int i = 0; i < bytes; i++){
                        frame.write(buffer[i]);
                        if (buffer[i] == '='){
                            if (synced){
                                parse(frame.toByteArray());
                            }
                            synced = true;
                            frame.reset();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // After this line parse stops posting readings, and connectBlue no longer returns
            // early.
            bluetoothConnectFlag = false;
        }

        /**
         * Each frame reaching this method ends with "=", because run calls it only on that byte.
         * After reversal the "=" comes first, so the contains check passes and the replace removes
         * it. A frame with "-" is skipped, and text that BigDecimal cannot parse is dropped inside
         * the catch.
         */
        private void parse(byte[] buffer2) {
            Log.d("TAG","TAG1 : "+new String(buffer2));

            //直接反转
            arrayReverse(buffer2);
            Log.d("TAG","TAG2 : "+new String(buffer2));
            String resultWeight = new String(buffer2);
            if (TextUtils.isEmpty(resultWeight))return;
            if (!resultWeight.contains("="))return;
            try {
                if (resultWeight.contains("-"))return;
                final String res = resultWeight.replace("=","");
                // The scale sends its bytes in reverse order. For example, a frame of "05.210="
                // becomes "=012.50" after arrayReverse and "012.50" once "=" is stripped, and
                // then BigDecimal turns it into "12.5".
                final String weight = new BigDecimal(res).stripTrailingZeros().toPlainString();
                Log.d("TAG","TAG3 : "+weight);
                if (bluetoothConnectFlag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is written only when the value changes. A scale repeating
                            // "12.5" does not restart the one-second price timer on every frame.
                            if (!weight.equals(et_weight.getText().toString())){
                                et_weight.setText(weight);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }


        /**
         * Swaps bytes from both ends towards the middle, looping length/2 times. For three bytes
         * a, b and c it runs once, giving c, b, a, and the middle byte stays where it is.
         */
        public void arrayReverse(byte[] buffer) {// 原地反转
            byte temp = 0;
            for (int i = 0; i < buffer.length/2; i++) {
                temp = buffer[i];
                buffer[i] = buffer[buffer.length - i - 1];
                buffer[buffer.length - i - 1] = temp;
            }
        }
    }

    /**
     * Holds the activity only through a weak reference, so a delayed 1002 message does not keep a
     * closed screen alive. If the activity has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        //使用弱引用避免Handler泄露
        WeakReference<ScanCodeWeightActivity> mWeakReference;

        MyHandler(ScanCodeWeightActivity activity) {
            mWeakReference = new WeakReference<ScanCodeWeightActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScanCodeWeightActivity activity = mWeakReference.get();
            if (activity != null) {
                //执行业务逻辑
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Created by a field initializer, so it already exists when onCreate attaches the weight
     * watcher that posts to it.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Message 1002 requests a price for the current sendId with the last watched weight, and any
     * other message is ignored. MyHandler does not use the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002://查询动态价格
                getSendEstimatedPrice(sendId,keyWord);
                break;
        }
        return false;
    }

}
