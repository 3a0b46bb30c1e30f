/*
 * Looks up a parcel's send order from a scanned or typed code, shows its details, and prints its
 * label on a Bluetooth printer through PrinterHelper. A code arrives either from the hardware
 * scanner broadcast caught by mResultReceiver or from the manual-entry dialog, and both paths go
 * to getDetaiInfo. On success, getDetaiInfo stores the server's sendId and waybillType and fills
 * the info panel. The print button needs a shown waybill, a non-empty sendId and
 * bluetoothConnectFlag before it calls getPrintAllData. That method fetches the print payload,
 * sends it to the printer on a worker thread, and returns to the UI thread to call
 * updatePrintCount and reset the panel. bluetoothConnectFlag is shared by connectBlue, the print
 * workers and their UI callbacks, and the scan receiver is registered only between onResume and
 * onPause.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.zxing.BarcodeFormat;
import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

import cpcl.PrinterHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.PrintBean;
import post.cn.zoomshare.bean.ScanSendIDBean;
import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.scan.InactivityTimer;
import post.cn.zoomshare.scan.ScanCodeWeightActivityHandler;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * PDA 扫码打印
 */
public class PDAScanCodePrintActivity extends BaseActivity {

    /**
     * Created in initTTs. It stays null when mixed mode finds its offline files unreadable, which
     * is why getDetaiInfo tests it before speaking a server message. onDestroy stops it, releases
     * it and sets it back to null.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    private LinearLayout img_back;
    private TextView title;
    private Context mContext;
    private ImageView pattern;

    private LinearLayout ll_info, ll_empty;
    private Get2Api server;
    private TextView tv_company, tv_waybillNo, tv_postNumber, tv_sure,tv_post_name;
    private TextView tv_check, tv_name, tv_phone;
    private ImageView iv_edit;
    /**
     * Send id confirmed by the server in getDetaiInfo, which can differ from the text that was
     * scanned. The print and detail buttons read it. A plain-text print resets it to "", so
     * another print needs a fresh lookup.
     */
    private String sendId;

    private String orderType = "1";
    /**
     * Set true only when connectBlue opens the port with result 0. A print call returning -1 sets
     * it false again. The print workers read it off the UI thread, and it gates the print button.
     */
    public boolean bluetoothConnectFlag = false;
    private BluetoothAdapter myBluetoothAdapter = null;
    /**
     * Each print worker tests this at the start of run and prints only while it is true.
     */
    private boolean isThreadFlag = true;
    /**
     * Latest print worker. Each print request replaces it with a new thread.
     */
    private Thread threadBitmap;
    private boolean isSdt = false;

    private Vector<BarcodeFormat> decodeFormats;
    private ScanCodeWeightActivityHandler handler;
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onStart: true only when the ringer mode is normal. It decides both whether the beep
     * player is built and whether it plays.
     */
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Left and right volume passed to the beep player, on a 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds used by playBeepSoundAndVibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Kept as a field so the edit icon can see whether a dialog is already open and skip opening a
     * second one.
     */
    private ScanlnManuallyDialog scanlnManuallyDialog;
    private String GetNumber, mailType;
    // 底层广播部分
    private ScanManager mScanMgr;
    private String characterSet;
    /**
     * Request code for the Bluetooth device picker. onActivityResult acts only on results carrying
     * this code.
     */
    private int REQUEST_BLUTE = 22;

    /**
     * Waybill type from the last successful lookup. "0" opens the pending-stock detail screen; any
     * other value, including null before any lookup, opens the local-city detail screen.
     */
    private String waybillType;


    /**
     * The order of steps matters: initUI must bind the views before initData and initEvent use
     * them. initTTs runs before any lookup can try to speak an error.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_pda_scan_code_print);
        mContext = this;
        initUI();
        initTTs();
        initData();
        initEvent();
        initPermission();

    }

    //初始化控件
    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        pattern.setImageResource(R.drawable.icon_title_blu);

        ll_info= (LinearLayout) findViewById(R.id.ll_info);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_waybillNo = (TextView) findViewById(R.id.tv_waybillNo);
        tv_postNumber = (TextView) findViewById(R.id.tv_postNumber);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        tv_check = (TextView) findViewById(R.id.tv_check);
        ll_empty = (LinearLayout) findViewById(R.id.ll_tip);
        tv_post_name=(TextView)findViewById(R.id.tv_post_name);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
    }

    //初始化数据
    private void initData() {
        title.setText("订单打印");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 底层广播获取信息
        mScanMgr = ScanManager.getInstance();
        // With no scan manager, onResume never registers the scan receiver, so only the
        // manual-entry dialog can supply a code.
        if (mScanMgr != null) {
            ScanSettings scanSettings = mScanMgr.getScanSettings();
            if (scanSettings != null) {
                // Broadcast output mode makes decoded codes arrive as the SEND_SCAN_RESULT intent
                // handled by mResultReceiver.
                int mode = ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST;
                mScanMgr.setOutpuMode(mode);
            } else {
                Toast.makeText(this, "获取识读头配置失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //初始化事件
    private void initEvent() {
        // Location permission is requested before the Bluetooth steps run. If the adapter is
        // disabled, the system enable request is started without a result, so the user must tap
        // again to reach the printer picker.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(PDAScanCodePrintActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(PDAScanCodePrintActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (!myBluetoothAdapter.isEnabled()) {
                                    //打开蓝牙
                                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(intent);
                                } else {
                                    Intent openBluetooth = new Intent(mContext, BluetoothSelectActivity.class);
                                    // The chosen device comes back in onActivityResult, which
                                    // matches REQUEST_BLUTE and then calls connectBlue.
                                    startActivityForResult(openBluetooth, REQUEST_BLUTE);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(PDAScanCodePrintActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        // 手动输入订单号
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once while a dialog is still showing, so repeated taps cannot stack
                // dialogs.
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String text,String managerName) {
                        if (confirm) {
                            // The typed text is sent to the server as the sendId; the managerName
                            // argument is ignored here.
                            getDetaiInfo(text);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                scanlnManuallyDialog.setMessageTip("请输入订单号");
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
            }
        });


        //打印标签
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks are needed. After a plain-text print, tv_waybillNo still shows the
                // old number but sendId is "". The second check then blocks a reprint until the
                // code is scanned again.
                if (TextUtils.isEmpty(tv_waybillNo.getText().toString())) {
                    showToast("请扫描寄件包裹上的条码");
                    return;
                }
                if (TextUtils.isEmpty(sendId)){
                    showToast("请扫描寄件包裹上的条码");
                    return;
                }
                // The flag is set only by a successful connectBlue. Without it the request would
                // go out with no open printer port.
                if (!bluetoothConnectFlag) {
                    showToast("未连接打印机");
                    return;
                }
                  // Position 0 makes the loading dialog read "正在打印1/1".
                  getPrintAllData(sendId, 0);
            }
        });


        //查询详情
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(tv_waybillNo.getText().toString())) {
                    // Re-enables the print button before warning that no waybill has been scanned.
                    tv_sure.setClickable(true);
                    showToast("请扫描寄件包裹上的条码");
                    return;
                }

                // The string "0" chooses the pending-stock detail screen; anything else chooses
                // the local-city detail screen. Both receive the same sendId extra.
                if("0".equals(waybillType)){
                    Intent intent = new Intent(context, MailStockPendingDetailActivity.class);
                    intent.putExtra("sendId", sendId);
                    startActivity(intent);

                }else {
                    Intent intent = new Intent(context, MailLocalCityDetalActivity.class);
                    intent.putExtra("sendId", sendId);
                    startActivity(intent);
                }


            }
        });

    }


    //查询详细信息
    public void getDetaiInfo(final String sendId) {
        // Posts the stored userId and the given code to SCANSENDID. A response with code 0 fills
        // the info panel. Any other code speaks the message if speech is ready, shows it and
        // switches to the empty panel. A parse failure shows a rescan prompt, and a null result
        // only closes the loading dialog.
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        //请求参数
        Map<String, String> map = new HashMap<>();
        map.put("userId",SpUtils.getString(getApplication(),"userId",""));
        map.put("sendId", sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANSENDID, "scansendid", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        ScanSendIDBean loginBean = BaseApplication.mGson.fromJson(result, ScanSendIDBean.class);
                        if (loginBean.getCode() == 0) {
                            ScanSendIDBean.DataBean.SendBOBean sendBOBean = loginBean.getData().getSendBO();
                            // The field must be qualified because the parameter shadows it. The
                            // server's id, not the raw scan text, is what printing and detail
                            // screens use.
                            PDAScanCodePrintActivity.this.sendId = sendBOBean.getSendId();
                            tv_waybillNo.setText(sendBOBean.getSendId());
                            tv_company.setText(sendBOBean.getExpressName());
                            tv_post_name.setText(sendBOBean.getPostName());
                            tv_postNumber.setText(sendBOBean.getPostNumber());
                            tv_name.setText(sendBOBean.getSenderName());
                            tv_phone.setText(sendBOBean.getSenderPhone());
                            // Saved so the detail button can choose the matching detail screen.
                            waybillType=sendBOBean.getWaybillType();
                            ll_info.setVisibility(View.VISIBLE);
                            ll_empty.setVisibility(View.GONE);
                        } else {
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(loginBean.getMessage());
                            }
                            showToast(loginBean.getMessage());
                            ll_info.setVisibility(View.GONE);
                            ll_empty.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                        showToast("扫码失败请重新扫码");
                        ll_info.setVisibility(View.GONE);
                        ll_empty.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // Network failure only shows a toast; the panels keep whatever they showed before.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 获取打印数据并发送到打印机
     * @param sendId 寄件单号
     * @param position 当前打印序号
     */
    public void getPrintAllData(String sendId, final int position) {
        showLoadingDialog("正在打印" + (position + 1) + "/" + 1, " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        //请求参数
        Map<String, String> paramsMap = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", paramsMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        final PrintBean getPrintBean  = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        // The print response's code is compared as the string "0", whereas the
                        // scan lookup compares an int.
                        if (getPrintBean .getCode().equals("0")) {
                            // Waybill type "1" carries printData as printer command text sent as
                            // is. Every other type carries base64 image data that is decoded to a
                            // bitmap.
                            if ("1".equals(getPrintBean.getData().getWaybillType())) {
                                // Printer writes run on a worker thread so the Bluetooth transfer,
                                // and the 2.5 s sleep on the text path, do not block the UI
                                // thread.
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isThreadFlag) {
                                            final String printText = getPrintBean.getData().getPrintData();

                                            try {
                                                if (bluetoothConnectFlag) {
                                                    // 热敏打印
                                                    final  int finalCode  = PrinterHelper.printText(printText);
                                                    // Keeps the loading dialog up for 2.5 s after the
                                                    // text is sent, before the UI callback runs.
                                                    Thread.sleep(2500);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A positive result reports the print to the server.
                                                            // -1 clears the connection flag, so the next tap
                                                            // reports the printer as not connected. Every other
                                                            // result just resets the panel.
                                                            if (finalCode > 0) {
                                                                updatePrintCount(PDAScanCodePrintActivity.this.sendId);
                                                            } else if (finalCode == -1) {
                                                                bluetoothConnectFlag = false;
                                                            }
                                                            ll_info.setVisibility(View.GONE);
                                                            ll_empty.setVisibility(View.VISIBLE);
                                                            dismissLoadingDialog();
                                                            // Cleared last, after updatePrintCount has already
                                                            // read the id, so the count update still gets the
                                                            // printed order.
                                                            PDAScanCodePrintActivity.this.sendId="";

                                                        }
                                                    });
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        showToast("打印设备异常");
                                                    }
                                                });

                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                threadBitmap.start();
                            } else {
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isThreadFlag) {
                                            final Bitmap bitmap = base64ToBitmap(getPrintBean.getData().getPrintData());

                                            if (bitmap != null) {
                                                try {
                                                    if (bluetoothConnectFlag) {
                                                        // 热敏打印
                                                        PrinterHelper.printAreaSize("0", "576", "200", bitmap.getHeight() + "", "1");
                                                        // Order: set the area, draw the bitmap, then Form
                                                        // and Print. The result code checked on the UI
                                                        // thread is the one from the bitmap call.
                                                        final int finalCode = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);
                                                        PrinterHelper.Form();
                                                        PrinterHelper.Print();
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Codes -1, -2 and -3 each get their own message,
                                                                // and -1 also clears the connection flag. Unlike the
                                                                // text path, sendId is kept, so the same order can
                                                                // be printed again.
                                                                if (finalCode > 0) {
                                                                    // 更新打印次数
                                                                    updatePrintCount(PDAScanCodePrintActivity.this.sendId);
                                                                } else if (finalCode == -1) {
                                                                    showToast("发送失败");
                                                                    bluetoothConnectFlag = false;

                                                                } else if (finalCode == -2) {
                                                                    showToast("bitmap为空");
                                                                } else if (finalCode == -3) {
                                                                    showToast("图片数据超过打印机缓冲区");
                                                                }
                                                                ll_info.setVisibility(View.GONE);
                                                                ll_empty.setVisibility(View.VISIBLE);
                                                                dismissLoadingDialog();
                                                            }
                                                        });


                                                    } else {
                                                        dismissLoadingDialog();
                                                    }
                                                } catch (Exception e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showToast(" 图片生成失败");
                                                            dismissLoadingDialog();
                                                        }
                                                    });

                                                    e.printStackTrace();
                                                } finally {
                                                    // Runs on success and on exception, so the decoded
                                                    // bitmap is recycled once it has been sent.
                                                    bitmap.recycle();
                                                }
                                            } else {
                                                // A null bitmap from the base64 decode skips the
                                                // printer entirely.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast(" 图片生成失败");
                                                        dismissLoadingDialog();
                                                    }
                                                });

                                            }
                                        }

                                    }
                                });
                                threadBitmap.start();
                            }
                        } else {
                            // A non-zero response code closes the dialog and shows the server's
                            // message.
                            dismissLoadingDialog();
                            String tip= getPrintBean.getMessage();
                            Toast.makeText(PDAScanCodePrintActivity.this.getApplication(),tip,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A response that fails to parse only closes the dialog, with no message
                        // to the user.
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 更新打印次数
     * @param sendId 寄件单号
     */
    public void updatePrintCount(String sendId) {
        // Posts the same userId and sendId map to UPDATEPRINTCOUNT. Both callbacks are empty, so a
        // failed update is neither retried nor shown.
        server = BaseApplication.gatService();
        //请求参数
        Map<String, String> paramsMap = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPRINTCOUNT, "updatePrintCount", paramsMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }






//   Base64 数据解码为图片
    public Bitmap base64ToBitmap(String base64Data) {
        // May return null; getPrintAllData checks for null before printing.
        return ImageUtils.base64ToBitmap(base64Data);
    }

    private void initTTs() {
        LoggerProxy.printable(true);
        // Only mixed mode depends on the two local model files. Without them the method returns
        // early, leaving mSpeechSynthesizer null.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // 如果是在线合成模式，将不会检测离线资源
        // 检查2个离线资源是否可读
        if (isMix && !checkOfflineResources()) {
            return;
        }

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        // In mixed mode a failed offline auth returns before any parameters are set and before
        // initTts is called.
        if (isMix) {
            // 检查离线授权
            if (!checkAuth()) {
                return;
            }
            // These paths must match the ones checkOfflineResources tests and the ones placed in
            // the InitConfig params below.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 设置合成发音人id
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // This map is empty outside mixed mode and is handed to InitConfig for the AutoCheck run.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        // AutoCheck checks the same configuration. When the handler gets its message, it reads the
        // debug text under the AutoCheck instance's lock, and the text is not used further.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }
        });
        // Initialization comes last, after the speaker, volume, speed, pitch and mix mode
        // parameters are set.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * @return 离线授权是否通过
     */
    private boolean checkAuth() {
        // Authenticates for the configured mode. A false result makes initTTs stop before
        // initialization.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        // Only permissions not yet granted are requested, in one call with request code 123. The
        // answers go to onRequestPermissionsResult.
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
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // Sized to the list so toArray fills this array. An empty list sends no request.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }


    /**
     * 回调函数
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a chosen device with result code 1 and the "address" and "name"
        // extras. An empty address does not try to connect.
        if (requestCode == REQUEST_BLUTE) {
            if (resultCode == 1) {
                String address = data.getExtras().getString("address");
                String name = data.getExtras().getString("name");
                if (!TextUtils.isEmpty(address)) {
                    connectBlue(address, name);
                }
            }
        }


    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop comes before release, and the field is set to null so later null checks skip
        // speaking.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * 验证离线资源是否存在
     *
     * @return 离线资源是否都可读
     */
    private boolean checkOfflineResources() {
        // Both files must be readable; the first unreadable path returns false.
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat", "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 播放提示音
     */
    private void initBeepSound() {
        // Builds the player once, and only while playBeep is true. Calling it again on every
        // onStart does not create a second player.
        if (playBeep && mediaPlayer == null) {
            // 在音乐流上播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The completion listener rewinds the player so the next start plays the beep from the
            // beginning.
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor is closed once setDataSource has been called with its file,
                // offset and length.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On an I/O failure the player is dropped, so playBeepSoundAndVibrate plays no
                // sound but can still vibrate.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding to 0 lets the same prepared player be started again without a new prepare.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 播放提示音
     */
    private void playBeepSoundAndVibrate() {
        // Sound needs both a normal ringer and a player that prepared successfully. Vibration
        // depends only on vibrate.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }


    /*******************************************************************************
     *                          底层扫描相关方法
     *******************************************************************************/
    @Override
    protected void onStart() {
        // Re-read on every start, so a ringer change made while the screen was away takes effect.
        // vibrate is always set true here.
        super.onStart();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        // Listens only for the scanner's result action; onReceive checks the action again.
        IntentFilter mFilter = new IntentFilter(
                "com.android.action.SEND_SCAN_RESULT");
        registerReceiver(mResultReceiver, mFilter);
    }

    /**
     * 取消注册广播
     */
    private void unRegisterReceiver() {
        // Android throws when a receiver is not registered; swallowing it lets onPause call this
        // without tracking registration.
        try {
            unregisterReceiver(mResultReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so scan broadcasts are handled only while this screen is in the
        // foreground.
        if (mScanMgr != null) {
            unRegisterReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScanMgr != null) {
            registerReceiver();
        }
    }

    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two byte extras are decoded as GBK, a missing part becomes "", and the parts are
            // joined. For example, one = "AB12" and two = null gives "AB12". When both are null,
            // "" is still sent to getDetaiInfo.
            if ("com.android.action.SEND_SCAN_RESULT".equals(intent.getAction())) {
                byte[] result_bytes_one = intent.getByteArrayExtra("scan_result_one_bytes");
                byte[] result_bytes_two = intent.getByteArrayExtra("scan_result_two_bytes");
                try {
                    String result = null;
                    String result_two = null;
                    if (result_bytes_one != null) {
                        result = new String(result_bytes_one, "GBK");
                    }
                    if (result_bytes_two != null) {
                        result_two = new String(result_bytes_two, "GBK");
                    }
                    if (result == null) {
                        result = "";
                    }
                    if (result_two == null) {
                        result_two = "";
                    }
                    getDetaiInfo(result + result_two);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unsupported charset or other failure in decoding only shows a rescan
                    // toast.
                    Toast.makeText(context, "扫码失败请重新扫码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so MPermissionUtils can invoke the granted or denied listener set up for the
        // Bluetooth icon.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 连接蓝牙打印机
     *
     * @param address 蓝牙地址
     * @param bdName  蓝牙设备名
     */
    public void connectBlue(String address, final String bdName) {
        // An empty address returns before the loading dialog is shown.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        showLoadingDialog("连接中", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any open port is closed first, so choosing another printer replaces the old
                    // connection.
                    PrinterHelper.portClose();
                    // A return of 0 means connected; any other value is shown as a failure. The
                    // flag and dialog are changed on the UI thread.
                    final int iRet = PrinterHelper.portOpenBT(address);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (iRet == 0) {
                                Log.i("TAG", "连接成功......");
                                bluetoothConnectFlag = true;
                                showToast("蓝牙已连接：" + bdName);
                                // Dismissal is wrapped so a failure while closing the dialog is
                                // only logged.
                                try {
                                    dismissLoadingDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.i("TAG", iRet + "连接失败......");
                                dismissLoadingDialog();
                                showToast("连接失败，请重启打印机");
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while opening the port gets the same restart-printer message as
                    // a non-zero return.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast("连接失败，请重启打印机");
                        }
                    });

                }
            }
        }).start();
    }
}
