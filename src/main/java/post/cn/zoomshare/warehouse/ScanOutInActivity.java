/*
 * Runs the warehouse in/out scanning screen, where the camera reads one-dimensional barcodes
 * through ZBarView and each code goes through handleDecode, then scanWaibillNo, then into
 * OrderData. handleDecode drops a repeat of the last handled code (hasHandleCode) and checks the
 * weighing mode in type before scanWaibillNo sends the code to the server. A confirmed waybill
 * becomes a row at the top of OrderData, which scanOutInAdapter displays. The row's weight comes
 * from the shared weight field (typed in, or read from a Bluetooth scale by ReadThread) or, in
 * no-weigh mode, from a dialog. Submitting sends every row not marked err "1" in one request, and
 * the server's rejected waybills replace the list. Detection pauses with stopSpot while a request
 * is pending and restarts in the request callbacks.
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
import android.graphics.Color;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ScanOutInAdapter;
import post.cn.zoomshare.bean.ScanBillNoBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.bean.ScanOutInBean;
import post.cn.zoomshare.bean.ScanOutInResponBean;
import post.cn.zoomshare.dialog.BluetoothChooseDialog;
import post.cn.zoomshare.dialog.ScanOutInWeightDialog;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 扫码出入库页面
 */
public class ScanOutInActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    /**
     * Camera scanner view; this activity is its delegate, so decoded text arrives in
     * onScanQRCodeSuccess.
     */
    private ZBarView mZBarView;
    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    private ImageView sdt;//闪光灯
    /**
     * Tracks whether the flashlight is on so the sdt button can toggle it; onStop resets it to
     * false together with the icon.
     */
    private boolean isSdt = false;
    private ListView list_fj;
    private TextView tx_fj;

    private Get2Api server;

    private ScanOutInAdapter scanOutInAdapter;
    /**
     * Same list instance the adapter was built with, so changes show after notifyDataSetChanged.
     * The newest row is at index 0. Rows with err "1" are server rejections and are skipped on
     * submit.
     */
    private List<ScanNumberBean> OrderData;
    // 蜂鸣文件
    private MediaPlayer mediaPlayer;
    // 是否播放提示音和震动
    private boolean playBeep;
    /**
     * Set to true in onStart; when true, playBeepSoundAndVibrate vibrates for VIBRATE_DURATION.
     */
    private boolean vibrate;
    private Context context;
    /**
     * Milliseconds passed to Vibrator.vibrate for each accepted waybill.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Left and right channel volume passed to MediaPlayer.setVolume, on its 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private TextView tv_select_type;
    private LinearLayout ll_select_type;
    private LinearLayout ll_weight_type1;
    private TextView tv_weight_type1;
    private ImageView iv_weight_type1;
    private LinearLayout ll_weight_type2;
    private TextView tv_weight_type2;
    private ImageView iv_weight_type2;
    private LinearLayout ll_weight_type3;
    private TextView tv_weight_type3;
    private LinearLayout ll_weight_same;//相同重量
    private EditText et_weight;
    private LinearLayout ll_weight_blu;//蓝牙
    private TextView tv_weight_ble_cone;//蓝牙链接
    private String postId = "";
    /**
     * Checked in handleDecode and again in scanWaibillNo's success path. The default of 1 means
     * camera scans are refused until a Bluetooth scale is connected.
     */
    private int type = 1;//1.不同，2.相同，3.不称重
    /**
     * Current weight text. In mode 2 the et_weight watcher writes it; in mode 1 parse writes each
     * scale reading. SortingScanning copies its value at the moment the server answers, so a row
     * gets whatever reading was current then.
     */
    private String weight = "";
    /**
     * Written by the connect thread from btSocket.isConnected() and cleared in ReadThread's
     * finally block when the read loop ends. Mode 1 scans and a repeated connectBlue both depend
     * on it.
     */
    public boolean bluetoothConnectFlag = false; // 重量设备是否连接
    private BluetoothAdapter myBluetoothAdapter = null;
    /**
     * Kept so a second tap on the connect label does not stack another chooser while one is
     * showing.
     */
    private BluetoothChooseDialog bluetoothChooseDialog; // 重量蓝牙设备 选择
    //语音
    protected SpeechSynthesizer mSpeechSynthesizer;
    private ImageView iv_edit;
    /**
     * Kept so iv_edit does not open a second manual-entry dialog over a visible one.
     */
    private ScanlnManuallyDialog scanlnManuallyDialog;

    private  Context mContext;
    //蓝牙连接
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Static, so it is shared by every instance of this activity. connectBlue replaces it and
     * onDestroy closes it.
     */
    public static BluetoothSocket btSocket; // 连接socket
    public static BluetoothDevice btDev; // 连接的蓝牙
    public BluetoothAdapter adapter;
    /**
     * Started only after a successful connection; onDestroy interrupts it.
     */
    private ReadThread readThread; // 读取串口信息线程
    /**
     * Background thread that performs the blocking socket connect; onDestroy interrupts it.
     */
    private Thread connnectThread; // 连接线程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI looks up views, and initUI must run before initDate
        // attaches listeners to those views.
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        context = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_scan_out_in);//布局设置
        mContext = this;
        // The request is asynchronous; its answer comes back through onRequestPermissionsResult.
        initPermission();// 动态权限申请
        initTTs();
        initUI(); //初始化布局
        initDate();// 初始化数据
    }

    /**
     * 初始化布局
     */
    public void initUI() {
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);

        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        sdt = (ImageView) findViewById(R.id.sdt);
        list_fj = (ListView) findViewById(R.id.list_fj);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        tx_fj = (TextView) findViewById(R.id.tx_fj);
        tv_select_type = (TextView) findViewById(R.id.tv_select_type);
        ll_weight_same = (LinearLayout) findViewById(R.id.ll_weight_same);//相同重量
        et_weight = (EditText) findViewById(R.id.et_weight);
        ll_weight_blu = (LinearLayout) findViewById(R.id.ll_weight_blu);//蓝牙
        tv_weight_ble_cone = (TextView) findViewById(R.id.tv_weight_ble_cone);//蓝牙链接

        ll_select_type = (LinearLayout) findViewById(R.id.ll_select_type);
        ll_weight_type1 = (LinearLayout) findViewById(R.id.ll_weight_type1);
        tv_weight_type1 = (TextView) findViewById(R.id.tv_weight_type1);
        iv_weight_type1 = (ImageView) findViewById(R.id.iv_weight_type1);
        ll_weight_type2 = (LinearLayout) findViewById(R.id.ll_weight_type2);
        tv_weight_type2 = (TextView) findViewById(R.id.tv_weight_type2);
        iv_weight_type2 = (ImageView) findViewById(R.id.iv_weight_type2);
        ll_weight_type3 = (LinearLayout) findViewById(R.id.ll_weight_type3);
        tv_weight_type3 = (TextView) findViewById(R.id.tv_weight_type3);
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        img_back.setOnClickListener(this);
        title.setText("扫码出入库");
        tv_weight_ble_cone.setOnClickListener(this);
        tv_select_type.setOnClickListener(this);
        ll_weight_type1.setOnClickListener(this);
        ll_weight_type2.setOnClickListener(this);
        ll_weight_type3.setOnClickListener(this);
        pattern.setOnClickListener(this); //清除
        sdt.setOnClickListener(this);  //闪光灯
        iv_edit.setOnClickListener(this);

        // The typed weight goes through EditInputFilter, configured here with 9999.99 as its upper
        // bound.
        EditInputFilter weightFilter = new EditInputFilter();
        weightFilter.setMaxValue(9999.99);
        et_weight.setFilters(new InputFilter[]{weightFilter});
        // Keeps weight equal to the box's text after every edit. Clearing the box sets weight to
        // "", which makes mode 2 refuse scans.
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                weight = s.toString();
            }
        });

        tx_fj.setOnClickListener(this);

        // The list is created before the adapter so both share one reference for the life of the
        // screen.
        OrderData = new ArrayList<ScanNumberBean>();

        scanOutInAdapter = new ScanOutInAdapter(getApplication(), OrderData);
        list_fj.setAdapter(scanOutInAdapter);

        scanOutInAdapter.setOnItemDeleteClickListener(new ScanOutInAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View view, int i) {
                hasHandleCode = ""; // 扫描框再次扫描同样的单号可用
                // Removes the row by its adapter position; the refresh below makes the list match
                // again.
                OrderData.remove(i);
                scanOutInAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditClick(int position) {
                // The row object is captured here, so the dialog's confirmed weight is written
                // into that same row. Cancelling only dismisses the dialog.
                final ScanNumberBean bean = OrderData.get(position);
                Dialog scanOutInWeightDialog = new ScanOutInWeightDialog(context, bean.getWeight(), true, new ScanOutInWeightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String weights) {
                        // 确定 true  取消false
                        if (confirm) {
                            bean.setWeight(weights);
                            scanOutInAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
                scanOutInWeightDialog.show();
            }
        });
    }

    /**
     * 分拣扫描
     */
    public void SortingScanning(ScanBillNoBean.DataBean.SendBOBean sendBO) {
        // Builds a row from the server's waybill data and the current weight. err "0" marks the
        // row as one to submit.
        ScanNumberBean bean = new ScanNumberBean();
        bean.setNumbers(sendBO.getWaybillNo());
        bean.setPname("");
        bean.setWaybillType(sendBO.getWaybillType());
        bean.setSendId(sendBO.getSendId());
        bean.setErr("0");
        bean.setWeight(weight);

        // Linear search by waybill number. A duplicate is not added, but detection is still
        // restarted so scanning can go on.
        for (int i = 0; i < OrderData.size(); i++) {
            if (OrderData.get(i).getNumbers().equals(sendBO.getWaybillNo())) {
                // isTip is never set back to true in this code, so only the first duplicate in the
                // activity's life shows the toast.
                if (isTip) {
                    isTip = false;
                    showToast("该运单号已在列表中");
                }
                mZBarView.startSpot();
                return;
            }
        }
        // 声音提示
        playBeepSoundAndVibrate();
        // Inserted at index 0 so the latest scan shows at the top of the list.
        OrderData.add(0, bean);
        scanOutInAdapter.notifyDataSetChanged();
        mZBarView.startSpot();
    }

    // 仅执行一次Toast提示
    private boolean isTip = true;

    /**
     * Only passes the result to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here instead of by super. An empty list finishes at once;
        // otherwise the user must confirm, because leaving discards the unsubmitted rows. Other
        // keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    Dialog tow_dialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // 确定 true  取消false
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    tow_dialog.show();
                }
            }
            return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //语音合成
    private void initTTs() {
        // 设置初始化参数
        LoggerProxy.printable(true); // 日志打印在logcat中
        // Mix mode needs both offline model files. If either is unreadable the method returns
        // before getInstance, so mSpeechSynthesizer stays null and no speech is produced.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix && !checkOfflineResources()) {
            return;
        }
        //实例化对象
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);

        // 3.设置appId，appKey.secretKey
        int result = mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        result = mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        // 3.1 离线合成需要授权及离线资源
        if (isMix) {
            boolean checkAuth = checkAuth();
            if (!checkAuth) {
                return;
            }
            // 3.2使用离线时，需要添加 离线资源文件。
            String offlineResource = "/sdcard/baiduTTS/bd_etts_text.dat";
            result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, offlineResource);
            // 声学模型文件路径 (离线引擎使用), 请确认下面两个文件存在
            offlineResource = "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";

            result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, offlineResource);

        }

        // 4.发音人
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量、语速、音调
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // 设置Mix模式的合成策略
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 自动检查so文件及上面设置的参数
        Map<String, String> params = new HashMap<>();
        // 复制下上面的 mSpeechSynthesizer.setParam参数
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        // AutoCheck reports on the Handler; a message with what 100 carries the AutoCheck
        // instance, whose debug text is read while holding its lock.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                    }
                }
            }
        });

        // Called last, after every parameter above has been set.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns whether authorization for the configured mode succeeded. On failure the error detail
     * is read but nothing further is done with it.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            // 离线授权需要授权文件。
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when both model files can be read. The first missing or unreadable file
     * returns false at once.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    //动态权限申请
    private void initPermission() {
        // Only permissions not yet granted are requested, all in one call with request code 123.
        // Nothing is requested when everything is already granted.
        String permissions[] = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // The array is sized to the list so toArray fills it in place.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera, then the beep player and the synthesizer. The read loop checks no
        // interrupt flag; it ends when closing the stream or socket below makes read throw or
        // return -1, and its finally block then clears bluetoothConnectFlag.
        mZBarView.onDestroy();
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (readThread != null) {
            readThread.interrupt();
        }
        if (connnectThread != null) {
            connnectThread.interrupt();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Creates the player only when beeps are allowed and none exists yet, so onStart running again
     * reuses the prepared player.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys adjust the music stream, the stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has it, before prepare.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is released and set to null, so playBeepSoundAndVibrate
                // skips the sound but can still vibrate.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Sound plays only with a prepared player, since prepare must have succeeded; vibration
     * depends only on the vibrate flag.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Beeps are allowed only when the ringer mode is normal; silent or vibrate mode turns them
        // off each time the screen starts.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        // Configuration order: open the camera preview, limit decoding to the scan box, switch to
        // the barcode style, restrict to one-dimensional codes, then show the box and start
        // recognizing.
        mZBarView.startCamera(); // 打开摄像头开始预览，但是并未开始识别
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true); // 只识别扫描框区域
        mZBarView.changeToScanBarcodeStyle(); // 一维码
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null); // 只识一维码
        mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        isSdt = false;
        sdt.setImageResource(R.drawable.icon_light_on);
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        handleDecode(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    /**
     * Decides whether a decoded string becomes a server lookup. Empty text only restarts
     * detection. Otherwise detection restarts first, and an accepted code then stops it again
     * while the request is pending.
     */
    public void handleDecode(String rawResult) {
        if (rawResult.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            LogUtil.d("Result", "Result:" + rawResult);
            mZBarView.startSpot();
            String code = rawResult;
            // When StringUtils.inputJudgeCode accepts the raw text, the output of
            // StringUtils.format is used as the code instead.
            if (StringUtils.inputJudgeCode(rawResult)) {//扫描出来的结果为存在两个以上单号
                code = StringUtils.format(rawResult);
            }

            // 判断扫描框是否扫描同样的码，同样的不可再次扫描
            if (hasHandleCode.equals(code)) {
                return;
            } else {
                // hasHandleCode is set before the mode checks below. If a scan is refused for a
                // missing weight or Bluetooth, it is cleared again, so the same code is taken once
                // the weight is typed or the scale connected.
                hasHandleCode = code;
            }

            // Example: with type 2 and weight "", code X is refused and hasHandleCode reset to "".
            // After "1.5" is typed, the same X passes the repeat check and is sent. A type outside
            // 1 to 3 matches no case and leaves hasHandleCode set.
            switch (type) {
                case 3: // 不称重
                    scanWaibillNo(code);
                    // Stopped right after the request starts; the request callbacks restart
                    // detection.
                    mZBarView.stopSpot();
                    break;
                case 2: // 相同重量
                    if (TextUtils.isEmpty(weight)) {
                        hasHandleCode = "";
                        showToast("请先输入重量");
                        mZBarView.startSpot();
                        return;
                    }
                    scanWaibillNo(code);
                    mZBarView.stopSpot();
                    break;
                case 1: // 不同重量，需连接蓝牙称重设备
                    if (!bluetoothConnectFlag) {
                        hasHandleCode = "";
                        showToast("请连接蓝牙");
                        mZBarView.startSpot();
                        return;
                    }
                    scanWaibillNo(code);
                    mZBarView.stopSpot();
                    break;
            }
        }
    }

    /**
     * 记录某次操作的条形码内容，防止重复操作
     */
    private String hasHandleCode = "";

    @Override
    public void onClick(View view) {
        Dialog tow_dialog;
        // Handles every clickable view registered in initDate; tx_fj submits, pattern clears the
        // list, and the weight rows switch modes.
        switch (view.getId()) {
            case R.id.img_back:
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    tow_dialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // 确定 true  取消false
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    tow_dialog.show();
                }

                break;
            case R.id.pattern:  //清除扫描数据列表
                tow_dialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // 确定 true  取消false
                        if (confirm) {
                            // hasHandleCode is cleared with the list, so the last scanned code
                            // can be scanned again.
                            hasHandleCode = "";
                            // Clearing only drops the rows on the device; nothing is sent to the
                            // server.
                            OrderData.clear();
                            scanOutInAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示");
                tow_dialog.show();
                break;
            case R.id.sdt:
                // isSdt and the icon switch together with the flashlight so the next tap does the
                // opposite.
                if (isSdt) {
                    sdt.setImageResource(R.drawable.icon_light_on);
                    isSdt = false;
                    mZBarView.closeFlashlight();
                } else {
                    sdt.setImageResource(R.drawable.icon_flashlight_on);
                    isSdt = true;
                    mZBarView.openFlashlight();
                }
                break;
            case R.id.tx_fj://分拣
                // Submission needs at least one row not marked err "1". Example: three rows all
                // with err "1" are refused with a toast; with two of three marked, the dialog
                // opens and one row is sent.
                if (OrderData.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (OrderData != null && OrderData.size() > 0) {
                    int errCount = 0;
                    for (int i = 0; i < OrderData.size(); i++) {
                        if ("1".equals(OrderData.get(i).getErr())) {
                            errCount++;
                        }
                    }
                    if (errCount == OrderData.size()) {
                        showToast("包裹都已出入库或异常件，请勿重复提交");
                        return;
                    }
                }

                tow_dialog = new TowCommomDialog(context, R.style.dialog, "确认出入库吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // 确定 true  取消false
                        if (confirm) {
                            // Detection stops before the request; onSuccess and onError both
                            // restart it.
                            mZBarView.stopSpot();
                            togetherGotoDown();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示");
                tow_dialog.show();
                break;
            case R.id.tv_select_type:
                ll_select_type.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_weight_type1:
                // Each mode row stores its type, hides the dropdown, and lets updateUI redraw and
                // reset hasHandleCode.
                type = 1;
                ll_select_type.setVisibility(View.GONE);
                updateUI(type);
                break;
            case R.id.ll_weight_type2:
                type = 2;
                ll_select_type.setVisibility(View.GONE);
                updateUI(type);
                break;
            case R.id.ll_weight_type3:
                type = 3;
                ll_select_type.setVisibility(View.GONE);
                updateUI(type);
                break;
            case R.id.tv_weight_ble_cone: // 蓝牙重量设备连接
                // Location permission comes first. Without an adapter only a toast is shown. A
                // disabled adapter opens the system enable request, and the user must tap again
                // afterwards. An enabled adapter shows the device chooser, and a non-empty MAC
                // address goes to connectBlue.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (myBluetoothAdapter == null) {
                            Toast.makeText(ScanOutInActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (!myBluetoothAdapter.isEnabled()) {
                            Intent enableAdapterIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableAdapterIntent);
                        } else {
                            if (bluetoothChooseDialog != null && bluetoothChooseDialog.isShowing())
                                return;
                            bluetoothChooseDialog = new BluetoothChooseDialog(ScanOutInActivity.this, 1,
                                    new BluetoothChooseDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, String addressMac, String name) {
                                            if (!TextUtils.isEmpty(addressMac))
                                                connectBlue(addressMac);
                                        }
                                    });
                            bluetoothChooseDialog.show();
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(ScanOutInActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.iv_edit: //手动输入单号
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing())
                    return;
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String orderNo,String weight) {
                        // 确定 true  取消false
                        if (confirm) {
                            // A typed number goes straight to scanWaibillNo, skipping
                            // handleDecode's repeat and mode checks and leaving hasHandleCode
                            // unchanged.
                            scanWaibillNo(orderNo);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                // Applied before show so the dialog opens with that layout.
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
                break;
        }
    }

    /**
     * 批量出入库
     */
    public void togetherGotoDown() {
        // Only rows not marked err "1" are sent. Each is copied into a ScanOutInBean, and the list
        // travels as one JSON string in the sendList parameter alongside userId.
        List<ScanOutInBean> orderNoList = new ArrayList<>();
        try {
            for (int i = 0; i < OrderData.size(); i++) {
                if (!"1".equals(OrderData.get(i).getErr())) {
                    ScanOutInBean orderBean = new ScanOutInBean();
                    orderBean.setWeight(OrderData.get(i).getWeight());
                    orderBean.setWaybillNo(OrderData.get(i).getNumbers());
                    orderBean.setSendId(OrderData.get(i).getSendId());
                    orderBean.setWaybillType(OrderData.get(i).getWaybillType());
                    orderNoList.add(orderBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", null));
        params.put("sendList", BaseApplication.mGson.toJson(orderNoList));
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.TOGETHERGOTODOWN, "togethergotodown", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // Detection restarts as soon as any response arrives. A null result changes
                // nothing apart from closing the loading dialog.
                mZBarView.startSpot();
                if (result != null) {
                    try {
                        ScanOutInResponBean bean = BaseApplication.mGson.fromJson(result, ScanOutInResponBean.class);
                        // Code "0" means everything was accepted, so the list is emptied.
                        if (bean.getCode().equals("0")) {
                            Toast.makeText(getApplication(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                            OrderData.clear();
                            scanOutInAdapter.notifyDataSetChanged();
                        } else {
                            // Otherwise the list is replaced by the server's error rows only.
                            // Example: send A, B and C and get back errors for B; the list becomes
                            // just B, marked err "1" with its cause and actual weight. Rows
                            // already marked before submitting are dropped as well.
                            OrderData.clear();
                            List<ScanNumberBean> list = new ArrayList<>();
                            if (bean.getData().getErrorSendList() != null) {
                                List<ScanOutInResponBean.DataBean.ErrorSendListBean> errorSendListBeanList = bean.getData().getErrorSendList();
                                for (int i = 0; i < errorSendListBeanList.size(); i++) {
                                    ScanNumberBean errorRow = new ScanNumberBean();
                                    errorRow.setNumbers(errorSendListBeanList.get(i).getWaybillNo());
                                    errorRow.setCause(errorSendListBeanList.get(i).getErrorMessage());
                                    errorRow.setWeight(errorSendListBeanList.get(i).getActualWeight());
                                    errorRow.setErr("1");
                                    list.add(errorRow);
                                }
                                OrderData.addAll(list);
                            }
                            scanOutInAdapter.notifyDataSetChanged();
                            String message = bean.getMessage();
                            Toast.makeText(getApplication(),message, Toast.LENGTH_SHORT).show();
                        }
                        // The server message is spoken in both branches, when a synthesizer
                        // exists.
                        if (mSpeechSynthesizer != null)
                            mSpeechSynthesizer.speak(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached both after a normal parse and after a caught exception, so the loading
                // dialog always closes.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the list is left untouched so the same rows can be submitted
                // again.
                mZBarView.startSpot();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 运单单号扫描
     */
    public void scanWaibillNo(String waybillNo) {
        // Looks up one waybill and decides how it joins the list. Code "0" adds it by mode; any
        // other code shows and speaks the server message.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", null));
        params.put("waybillNo", waybillNo);

        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.SCANWAIBILLNO, "scanwaibillno", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // Detection restarts on every response; in mode 3 scanning runs again while the
                // weight dialog is open.
                mZBarView.startSpot();
                if (result != null) {
                    try {
                        ScanBillNoBean bean = BaseApplication.mGson.fromJson(result, ScanBillNoBean.class);
                        if (bean.getCode().equals("0")) {
                            // 获取到运单，后进行的操作
                            ScanBillNoBean.DataBean.SendBOBean sendBO = bean.getData().getSendBO();
                            // 称重模式直接加入列表，不称重模式弹出重量对话框
                            if (type == 1) {
                                 SortingScanning(sendBO);
                            } else if (type == 2) {
                                 SortingScanning(sendBO);
                            } else {
                                // Mode 3 asks for a weight, prefilled with the server's actual
                                // weight. Only a confirmed dialog adds a row, after the same
                                // duplicate check SortingScanning uses.
                                Dialog dialog1 = new ScanOutInWeightDialog(context, sendBO.getActualWeight(), false, new ScanOutInWeightDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm, String weight) {
                                        // 确定 true  取消false
                                        if (confirm) {
                                            ScanNumberBean bean = new ScanNumberBean();
                                            // This row stores the number as it was scanned or
                                            // typed, while SortingScanning uses the number the
                                            // server returned.
                                            bean.setNumbers(waybillNo);
                                            bean.setPname("");
                                            bean.setErr("0");
                                            bean.setWeight(weight);
                                            bean.setSendId(sendBO.getSendId());
                                            bean.setWaybillType(sendBO.getWaybillType());
                                            for (int i = 0; i < OrderData.size(); i++) {
                                                if (OrderData.get(i).getNumbers().equals(waybillNo)) {
                                                    if (isTip) {
                                                        isTip = false;
                                                        showToast("该运单号已在列表中");
                                                    }
                                                    mZBarView.startSpot();
                                                    dialog.dismiss();
                                                    return;
                                                }
                                            }
                                            // 声音提示
                                            playBeepSoundAndVibrate();
                                            OrderData.add(0, bean);
                                            scanOutInAdapter.notifyDataSetChanged();
                                            mZBarView.startSpot();
                                        }
                                        dialog.dismiss();//关闭对话框
                                    }
                                });
                                dialog1.show();// 显示对话框
                            }
                        } else {
                            // Here hasHandleCode stays set, so the same rejected barcode held in
                            // view is not sent again until another code or a reset clears it.
                            mZBarView.startSpot();
                            String message = bean.getMessage();
                            Toast.makeText(getApplication(),message, Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer != null)
                                mSpeechSynthesizer.speak(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // A response that cannot be parsed resets hasHandleCode so the same code
                        // can be tried again.
                        hasHandleCode = "";
                        mZBarView.startSpot();
                        e.printStackTrace();
                        Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure also resets hasHandleCode so the failed code can be scanned
                // again.
                hasHandleCode = "";
                mZBarView.startSpot();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Redraws the mode picker: the chosen row is coloured #0076FF with its check icon, the others
     * #333333. The Bluetooth panel shows only for mode 1 and the weight box only for mode 2.
     */
    public void updateUI(int type) {
        if (type == 1) {
            tv_select_type.setText("称重，且每票重量不一致");
            tv_weight_type1.setTextColor(Color.parseColor("#0076FF"));
            tv_weight_type2.setTextColor(Color.parseColor("#333333"));
            tv_weight_type3.setTextColor(Color.parseColor("#333333"));
            iv_weight_type1.setVisibility(View.VISIBLE);
            iv_weight_type2.setVisibility(View.GONE);
            ll_weight_blu.setVisibility(View.VISIBLE);
            ll_weight_same.setVisibility(View.GONE);
            mZBarView.startSpot();
        } else if (type == 2) {
            tv_select_type.setText("称重，且每票重量一致");
            tv_weight_type1.setTextColor(Color.parseColor("#333333"));
            tv_weight_type2.setTextColor(Color.parseColor("#0076FF"));
            tv_weight_type3.setTextColor(Color.parseColor("#333333"));
            iv_weight_type1.setVisibility(View.GONE);
            iv_weight_type2.setVisibility(View.VISIBLE);
            ll_weight_blu.setVisibility(View.GONE);
            ll_weight_same.setVisibility(View.VISIBLE);
            mZBarView.startSpot();
        } else {
            tv_select_type.setText("不称重");
            tv_weight_type1.setTextColor(Color.parseColor("#333333"));
            tv_weight_type2.setTextColor(Color.parseColor("#333333"));
            tv_weight_type3.setTextColor(Color.parseColor("#0076FF"));
            iv_weight_type1.setVisibility(View.GONE);
            iv_weight_type2.setVisibility(View.GONE);
            ll_weight_blu.setVisibility(View.GONE);
            ll_weight_same.setVisibility(View.GONE);
            mZBarView.startSpot();
        }
        // Reset on every mode change, so a code refused under the old mode, such as one refused in
        // mode 1 for lack of Bluetooth, can be scanned again at once under mode 3.
        hasHandleCode = "";
    }

    /**
     * Returns at once for an empty address or while a connection is flagged. The blocking connect
     * runs on its own thread, and UI work is posted back with runOnUiThread.
     */
    public void connectBlue(String address) {
        if (TextUtils.isEmpty(address)) return;
        if (bluetoothConnectFlag) return; // 已连接则不再连接
        showLoadingDialog("连接中", true);
        connnectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UUID uuid = UUID.fromString(SPP_UUID);
                        // 连接蓝牙
                        adapter = BluetoothAdapter.getDefaultAdapter();
                        btDev = adapter.getRemoteDevice(address);
                        // Discovery is stopped before connecting to the chosen device.
                        adapter.cancelDiscovery(); // 关闭要连接的设备的扫描模式
                        // 连接
                        btSocket = null;
                        btSocket = btDev.createRfcommSocketToServiceRecord(uuid);
                        Log.i("TAG", "运行到了btSocket.connect()之前......");
                        btSocket.connect();
                        // The flag comes from the socket itself right after connect returns;
                        // connect throws when it fails, and that is handled by the catch below.
                        bluetoothConnectFlag = btSocket.isConnected();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bluetoothConnectFlag) {
                                    Log.i("TAG", "连接成功......");
                                    // The connected address is saved under "weight_device" and the
                                    // label changes. The read thread starts only after the
                                    // connection is confirmed.
                                    SpUtils.setString(mContext, "weight_device", address);
                                    tv_weight_ble_cone.setText("已连接蓝牙");
                                    try {
                                        showToast("蓝牙已连接");
                                        dismissLoadingDialog();
                                        readThread = new ReadThread(btSocket);
                                        readThread.start();
                                        mZBarView.startSpot();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingDialog();
                                            showToast("蓝牙连接失败,设备未响应");
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure, such as an invalid address or a refused connect, closes the
                        // socket if one was made and reports failure on the UI thread; the flag is
                        // left unchanged.
                        e.printStackTrace();
                        if (btSocket != null) {
                            try {
                                btSocket.close();
                            } catch (IOException closeEx) {
                                closeEx.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                showToast("蓝牙连接失败,设备未响应");
                            }
                        });
                    }
                }
        });
        connnectThread.start();
    }

    /**
     * Written by ReadThread's constructor, read in the loop, and closed by onDestroy, so two
     * threads share it.
     */
    private InputStream inputStream;

    /**
     * Reads scale data from the connected socket on its own thread and turns each complete frame
     * into the weight value.
     */
    public class ReadThread extends Thread {
        /**
         * Runs on the calling thread and stores the socket's stream in the outer field. If
         * getInputStream throws, the field keeps its old value; when that is null, run skips the
         * loop and only clears the flag.
         */
        public ReadThread(BluetoothSocket Socket) {
            try {
                inputStream = Socket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void run() {
            int ch = 0;
            // Each read fills up to 1024 bytes; a frame can span several reads, which is why the
            // bytes collect in frame and not in the buffer.
            byte[] ch0 = new byte[1024];
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // Example: the stream "5=012.0=" arrives. "5=" closes while synced is false and is
            // discarded, since it may be a partial frame. "012.0=" is then parsed.
            boolean synced = false;
            try {
                while (inputStream != null) {
                    ch = inputStream.read(ch0);
                    if (ch != -1) { // -1 表示流已结束
                        // The bytes read are collected and each frame ending in "=" is parsed as
                        // one reading. 按"="分帧，首个不完整的帧丢弃
                        for (int i = 0; i < ch; i++) {
                            frame.write(ch0[i]);
                            if (ch0[i] == '=') {
                                if (synced) {
                                    parse(frame.toByteArray());
                                }
                                synced = true;
                                frame.reset();
                            }
                        }
                    } else
                        return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any end of the loop, whether end of stream, an exception or a null stream, marks
                // the scale as disconnected, so mode 1 scans are refused again.
                bluetoothConnectFlag = false;
            }
        }

        /**
         * Frames from the scale arrive reversed, so they are flipped before parsing. Example: the
         * bytes "012.0=" reverse to "=0.210", the "=" is dropped to give "0.210", and
         * stripTrailingZeros().toPlainString() turns that into "0.21". Each call gets one frame.
         */
        private void parse(byte[] ch1) {
            Log.d("TAG", "TAG1 : " + new String(ch1));
            arrayReverse(ch1);
            Log.d("TAG", "TAG2 : " + new String(ch1));
            // 例：=0.210 应该为0.210的倒序
            String string = new String(ch1);
            // After reversing, the "=" that closed the frame is the first character, so a frame
            // without one is ignored.
            if (TextUtils.isEmpty(string) || !string.contains("=")) return;
            try {
                // 含"-"的数据不处理
                if (string.contains("-")) return;
                string = string.replace("=", "");
                // Anything left that is not a plain number throws NumberFormatException, which the
                // catch below swallows, leaving weight unchanged.
                String result = new BigDecimal(string).stripTrailingZeros().toPlainString();
                Log.d("TAG", "TAG3 : " + result);
                // Applied only while connected and only in mode 1. The write is posted to the UI
                // thread, the same thread that reads weight when scans are handled.
                if (bluetoothConnectFlag) {
                    final String weightValue = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (type == 1) {
                                weight = weightValue;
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
         * Reverses the bytes in place by swapping pairs from both ends toward the middle. Example:
         * "12.0=" has length 5; indexes 0 and 4, then 1 and 3, are swapped, index 2 stays, and the
         * result is "=0.21".
         */
        public void arrayReverse(byte data[]) {
            int l = data.length;
            for (int i = 0; i < l / 2; i++) {
                byte temp;
                temp = data[i];
                data[i] = data[l - i - 1];
                data[l - i - 1] = temp;
            }
        }
    }
}
