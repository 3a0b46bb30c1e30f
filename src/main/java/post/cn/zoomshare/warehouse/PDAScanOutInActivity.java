/*
 * Runs a PDA screen that collects waybill numbers for one batch stock-in or stock-out submission.
 * Codes come from three places: the scan engine as a broadcast to mResultReceiver, the camera
 * decoder delegate, or the manual-entry dialog. handleDecode drops repeats and checks the weighing
 * mode in type, then scanWaibillNo asks the server about the waybill, and accepted waybills are
 * put at the top of OrderData, which the list adapter shows. The weight comes from the typed
 * field, from a Bluetooth scale that ReadThread reads after connectBlue opens an RFCOMM socket, or
 * from a per-parcel dialog. The submit button sends every pending row through togetherGotoDown,
 * and afterwards only rows the server rejected stay in the list, marked with err "1".
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.android.volley.VolleyError;
import com.baidu.ocr.sdk.utils.LogUtil;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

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

public class PDAScanOutInActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private LinearLayout img_back;
    private TextView title, pattern;
    private EditText et_weight;
    private ListView list_fj;
    private TextView tx_fj;
    private Context context;
    private boolean isSdt = false;
    private String postId = "";
    private ScanlnManuallyDialog scanlnManuallyDialog;
    private Get2Api server;
    private Context mContext;
    private ScanOutInAdapter scanOutInAdapter;
    /**
     * Rows shown in the list, newest first, since every new row is inserted at index 0. Err "0"
     * marks a row waiting to be submitted. Err "1" marks a row the server rejected in the last
     * batch; togetherGotoDown skips these and the submit button counts them.
     */
    private List<ScanNumberBean> OrderData;
    /**
     * Scan engine handle. initDate switches its output to broadcast mode, and that is the mode
     * mResultReceiver listens for.
     */
    private ScanManager mScanMgr;
    // UI控件
    private ImageView iv_edit;
    private TextView tv_select_type;
    private LinearLayout ll_select_type;
    /**
     * Weighing mode. 1 takes the weight from the Bluetooth scale, 2 uses the one typed weight for
     * every parcel, and 3 asks for a weight per parcel in a dialog after the server lookup. It
     * starts at 1, so scanner and camera scans are refused until a scale is connected or another
     * mode is picked.
     */
    private int type = 1;
    private LinearLayout ll_weight_same, ll_weight_blu;
    /**
     * Current weight text shared by modes 1 and 2. The TextWatcher copies et_weight into it on
     * every edit, and ReadThread overwrites it with each scale reading while type is 1. It stays
     * empty until one of these writes it.
     */
    private String weight = "";
    // 下拉列表各选项
    private LinearLayout ll_weight_type1;// 扫码称重且重量每票不一致
    private TextView tv_weight_type1;
    private ImageView iv_weight_type1;
    private LinearLayout ll_weight_type2;// 扫码称重且重量每票一致
    private TextView tv_weight_type2;
    private ImageView iv_weight_type2;
    private LinearLayout ll_weight_type3;// 不称重
    private TextView tv_weight_type3;
    // 蓝牙相关
    public boolean bluetoothConnectFlag = false;//蓝牙状态
    private BluetoothAdapter myBluetoothAdapter = null;// 创建蓝牙对象
    private BluetoothChooseDialog bluetoothChooseDialog;
    /**
     * Service UUID given to createRfcommSocketToServiceRecord when the scale socket is opened.
     */
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    private TextView tv_weight_ble_cone;// 蓝牙连接显示
    public BluetoothAdapter adapter;
    private ReadThread readThread;// 蓝牙读取线程
    private Thread connnectThread;// 蓝牙连接线程
    /**
     * Static, so the device and the socket belong to the class, not to one activity instance.
     * onDestroy closes btSocket.
     */
    public static BluetoothDevice btDev;
    public static BluetoothSocket btSocket;
    /**
     * Socket stream shared by ReadThread, which loops while it is non-null, and onDestroy, which
     * closes it.
     */
    private InputStream inputStream;
    protected SpeechSynthesizer mSpeechSynthesizer;// 语音合成回应
    /**
     * Lets the duplicate-waybill toast show once. Nothing in this class sets it back to true, so
     * later duplicates are dropped without a message.
     */
    private boolean isTip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during a scanning session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        context = PDAScanOutInActivity.this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_pda_scan_out_in);
        mContext = this;
        // Permissions are requested before initTTs reads the offline model files. The request is
        // asynchronous, so initTTs runs before the user has answered.
        initPermission();
        initTTs();
        initUI();
        // Must follow initUI, because it sets listeners on the views found there.
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        pattern = findViewById(R.id.pattern);
        list_fj = findViewById(R.id.list_fj);
        iv_edit = findViewById(R.id.iv_edit);
        tx_fj = findViewById(R.id.tx_fj);
        tv_select_type = findViewById(R.id.tv_select_type);
        ll_weight_same = findViewById(R.id.ll_weight_same);
        et_weight = findViewById(R.id.et_weight);
        ll_weight_blu = findViewById(R.id.ll_weight_blu);
        tv_weight_ble_cone = findViewById(R.id.tv_weight_ble_cone);
        ll_select_type = findViewById(R.id.ll_select_type);
        ll_weight_type1 = findViewById(R.id.ll_weight_type1);
        tv_weight_type1 = findViewById(R.id.tv_weight_type1);
        iv_weight_type1 = findViewById(R.id.iv_weight_type1);
        ll_weight_type2 = findViewById(R.id.ll_weight_type2);
        tv_weight_type2 = findViewById(R.id.tv_weight_type2);
        iv_weight_type2 = findViewById(R.id.iv_weight_type2);
        ll_weight_type3 = findViewById(R.id.ll_weight_type3);
        tv_weight_type3 = findViewById(R.id.tv_weight_type3);
    }

    public void initDate() {
        img_back.setOnClickListener(this);
        title.setText("PDA扫码出入库");
        tv_weight_ble_cone.setOnClickListener(this);
        tv_select_type.setOnClickListener(this);
        ll_weight_type1.setOnClickListener(this);
        ll_weight_type2.setOnClickListener(this);
        ll_weight_type3.setOnClickListener(this);
        pattern.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        // Caps the typed weight at 9999.99. EditInputFilter decides which keystrokes pass.
        EditInputFilter inputFilter = new EditInputFilter();
        inputFilter.setMaxValue(9999.99);
        et_weight.setFilters(new InputFilter[]{inputFilter});
        et_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copied on every edit, so clearing the field empties weight and mode 2 scans are
                // then refused until a value is typed again.
                weight = editable.toString();
            }
        });
        tx_fj.setOnClickListener(this);
        OrderData = new ArrayList<ScanNumberBean>();
        scanOutInAdapter = new ScanOutInAdapter(getApplication(), OrderData);
        list_fj.setAdapter(scanOutInAdapter);
        scanOutInAdapter.setOnItemDeleteClickListener(new ScanOutInAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int p) {
                // Forgets the last handled code so the deleted waybill can be scanned again at
                // once. Without this, the repeat guard in handleDecode would ignore it.
                hasHandleCode = "";
                OrderData.remove(p);
                scanOutInAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditClick(int p) {
                // The callback keeps this bean, so confirming writes the new weight into that row
                // object and refreshes the list. Cancel only closes the dialog.
                final ScanNumberBean bean = OrderData.get(p);
                ScanOutInWeightDialog dialog = new ScanOutInWeightDialog(context, bean.getWeight(), true, new ScanOutInWeightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String s) {
                        if (confirm) {
                            bean.setWeight(s);
                            scanOutInAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        mScanMgr = ScanManager.getInstance();
        ScanSettings settings = mScanMgr.getScanSettings();
        // The output mode is set to broadcast only when the engine returns settings. Otherwise the
        // mode is left unchanged and a toast reports the failure.
        if (settings != null) {
            int ouputMode =  ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST;
            mScanMgr.setOutpuMode(ouputMode);
        } else {
            Toast.makeText(context, "获取识读头配置失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a server-confirmed waybill into a list row for modes 1 and 2 and stamps it with the
     * current shared weight. Rows are matched on the waybill number string. A number already
     * listed is skipped without a beep. Example: with weight "2.5" and list [A], B is added with
     * 2.5 at the top, giving [B, A]. Confirming A again leaves the list as it is.
     */
    public void SortingScanning(ScanBillNoBean.DataBean.SendBOBean bean) {
        ScanNumberBean scanNumberBean = new ScanNumberBean();
        scanNumberBean.setNumbers(bean.getWaybillNo());
        scanNumberBean.setPname("");
        scanNumberBean.setWaybillType(bean.getWaybillType());
        scanNumberBean.setSendId(bean.getSendId());
        scanNumberBean.setErr("0");
        // Reads weight when the server reply is handled, not when the code was scanned. A scale
        // reading that arrives during the request is the one stored.
        scanNumberBean.setWeight(weight);
        for (int i = 0; i < OrderData.size(); i++) {
            if (OrderData.get(i).getNumbers().equals(bean.getWaybillNo())) {
                if (isTip) {
                    isTip = false;
                    showToast("该运单号已在列表中");
                }
                return;
            }
        }
        playBeepSoundAndVibrate();
        OrderData.add(0, scanNumberBean);
        scanOutInAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for Back, so the default finish never runs. Only the dialog's
        // confirm path ends the activity when rows are pending. An empty list finishes at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (OrderData.size() == 0) {
                finish();
            } else {
                TowCommomDialog dialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            finish();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setTitle("提示").show();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sets up the SpeechSynthesizer that reads server messages aloud. In MIX mode, an unreadable
     * model file returns before the instance is fetched, so mSpeechSynthesizer stays null. A
     * failed auth returns after it is assigned but before initTts. Callers check only for null
     * before speak.
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // 检查2个离线资源是否可读
        if (isMix && !checkOfflineResources()) {
            return;
        }
        // 1. 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        // 2. 设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        // 3. 离线模式下做授权检测并设置离线资源
        if (isMix) {
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 设置发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 在线与离线合成的切换策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // The model paths are repeated here for AutoCheck, which gets its own InitConfig built
        // from the same appId, keys and mode.
        Map<String, String> speechParams = new HashMap<String, String>();
        if (isMix) {
            speechParams.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            speechParams.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, speechParams, null);
        // AutoCheck reports back as message 100, which carries the AutoCheck itself.
        // obtainDebugMessage is called while holding its lock, and its result is not used.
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
        // initTts runs last, after every parameter above has been set.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);

    }

    /**
     * 检测 appId ak sk 是否填写正确
     */
    private boolean checkAuth() {
        // Asks the SDK to authorise for the configured mode. On failure the error detail is read
        // but not shown, and false makes initTTs return before initTts.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    private boolean checkOfflineResources() {
        // Returns false on the first path that File.canRead rejects, which includes a missing
        // file. Both paths must pass.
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

    private void initPermission() {
        // Collects the permissions not yet granted and asks for all of them in one request with
        // code 123. When every one is already granted, no request is made. The answer reaches
        // onRequestPermissionsResult.
        String[] permissions = {
                android.Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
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
                // 进入到这里代表没有权限.

            }
        }
        // Sized to the number of missing permissions, so toArray fills this array instead of
        // allocating one.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases resources in order: beep player, speech synthesizer, Bluetooth threads, then
        // the stream and the socket.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        // interrupt does not end a read that is blocked on a socket stream. Closing inputStream
        // and btSocket below makes that read fail, and ReadThread's finally then clears
        // bluetoothConnectFlag.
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
        // IOException from either close is only logged, so cleanup goes on past a failed close.
        if (btSocket != null) {
            try {
                btSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Prepares the beep player once, only when playBeep is true and no player exists yet. An
     * IOException releases the player and leaves mediaPlayer null, which turns the beep off for
     * playBeepSoundAndVibrate.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The hardware volume keys then adjust the music stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                // Plays at a tenth of full volume on both channels.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Success feedback for a newly listed waybill. The sound needs playBeep and a prepared
     * mediaPlayer. The vibration lasts VIBRATE_DURATION, 200 ms, whenever onStart has set vibrate.
     */
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Vibrates with the same duration but plays no sound.
     */
    private void playLockSoundAndVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Camera decoder results take the same path as scanner broadcasts.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        handleDecode(result);
    }
    /**
     * Last code handleDecode accepted. Each new code is compared with it, and it is reset to ""
     * wherever the same code must be allowed again.
     */
    private String hasHandleCode = "";

    /**
     * Entry point for scanner and camera codes. An empty code only shows a toast. Otherwise the
     * mode decides whether the server lookup starts. Example: in mode 2 with weight "", scanning X
     * clears hasHandleCode and asks for a weight, so scanning X again after typing a weight is not
     * treated as a repeat.
     */
    public void handleDecode(String result) {
        if (result.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.d("Result", "Result:" + result);
            // Scanners repeat a code while the trigger is held, so a code equal to the last one
            // handled is ignored. Deleting a row, clearing the list or a scan refused below clears
            // the remembered code, so the same code can be scanned again.
            if (hasHandleCode.equals(result)) {
                return;
            }
            // Stored before the request starts, so the same code broadcast again while the request
            // runs is ignored. The exception and network-error paths in scanWaibillNo clear it
            // again.
            hasHandleCode = result;
            // Mode 3 needs no weight up front, because a dialog asks for one after the lookup.
            if (type == 3) {// 不称重
                scanWaibillNo(result);
            } else if (type == 2) {
                if (!TextUtils.isEmpty(weight)) {
                    scanWaibillNo(result);
                } else {
                    hasHandleCode = "";
                    showToast("请先输入重量");
                }
            } else if (type == 1) {
                if (bluetoothConnectFlag) {
                    scanWaibillNo(result);
                } else {
                    hasHandleCode = "";
                    showToast("请连接蓝牙");
                }
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both the startup request and the Bluetooth location request arrive here and are passed
        // to MPermissionUtils. The Bluetooth request's listener was registered through that class
        // at tv_weight_ble_cone.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same confirmation flow as Back in onKeyDown.
            case R.id.img_back:
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    TowCommomDialog dialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.setTitle("提示").show();
                }
                break;
            case R.id.tx_fj:
                if (OrderData.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断是否全见都已出入库成功或者是出入库异常件
                if (OrderData != null && OrderData.size() > 0) {
                    int zj = 0;
                    for (int si = 0; si < OrderData.size(); si++) {
                        if ("1".equals(OrderData.get(si).getErr())) {
                            zj++;
                        }
                    }
                    if (zj == OrderData.size()) {
                        showToast("包裹都已出入库或异常件，请勿重复提交");
                        return;
                    }
                }
                //一次性全部出入库
                TowCommomDialog dialog = new TowCommomDialog(context, R.style.dialog, "确认出入库吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            togetherGotoDown();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setTitle("提示").show();
                break;
            case R.id.iv_edit:
                // Stops a second dialog from opening when the icon is tapped twice.
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String content, String b) {
                        if (confirm) {
                            // Typed codes bypass handleDecode, so neither the repeat guard nor the
                            // weighing check applies. The lookup starts whatever the mode, and in
                            // mode 1 or 2 the row takes whatever weight holds, empty included.
                            scanWaibillNo(content);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
                break;
            case R.id.pattern:
                // Clears every row after confirmation but stays on the page. hasHandleCode is
                // reset so the last code can be scanned again.
                TowCommomDialog dialog1 = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            hasHandleCode = "";
                            OrderData.clear();
                            scanOutInAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog1.setTitle("提示").show();
                break;
            case R.id.tv_select_type:
                // Opens the mode picker. Each option below hides it again and calls updateUI.
                ll_select_type.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_weight_type1:
                // Switching mode does not touch rows already listed or the weight field.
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
            case R.id.tv_weight_ble_cone://蓝牙连接
                // Checks run in order: location permission, adapter present, Bluetooth enabled, no
                // picker already open. When Bluetooth is off, the enable request starts and the
                // method returns, so the user must tap again after enabling it.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); //获取蓝牙适配器
                                if (myBluetoothAdapter == null) {
                                    Toast.makeText(PDAScanOutInActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                if (!myBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivity(enableBtIntent);
                                    return;
                                }
                                if (bluetoothChooseDialog != null && bluetoothChooseDialog.isShowing()) {
                                    return;
                                }
                                // The picker hands back an address. An empty address is ignored,
                                // and connectBlue returns at once while a connection is already
                                // up.
                                bluetoothChooseDialog = new BluetoothChooseDialog(PDAScanOutInActivity.this, 1, new BluetoothChooseDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, String address, String name) {
                                        if (!TextUtils.isEmpty(address)) {
                                            connectBlue(address);
                                        }
                                    }
                                });
                                bluetoothChooseDialog.show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(PDAScanOutInActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Sends every row whose err is not "1" as one JSON list under sendList, with the stored
     * userId. On code "0" the list empties. On any other code the list is replaced by the server's
     * errorSendList, each entry marked err "1" with its cause and actual weight. Example: A, B and
     * C are sent and B fails, so the list becomes [B]; submitting again is refused because every
     * row is "1".
     */
    public void togetherGotoDown() {
        List<ScanOutInBean> ScanOutInBeans = new ArrayList<>();
        try {
            for (int s = 0; s < OrderData.size(); s++) {
                // 1是表示已处理
                if (!"1".equals(OrderData.get(s).getErr())) {
                    ScanOutInBean bean = new ScanOutInBean();
                    bean.setWeight(OrderData.get(s).getWeight());
                    bean.setWaybillNo(OrderData.get(s).getNumbers());
                    bean.setSendId(OrderData.get(s).getSendId());
                    bean.setWaybillType(OrderData.get(s).getWaybillType());
                    ScanOutInBeans.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", null));
        params.put("sendList", BaseApplication.mGson.toJson(ScanOutInBeans));
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.TOGETHERGOTODOWN, "togethergotodown", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            try {
                                ScanOutInResponBean bean = BaseApplication.mGson.fromJson(response, ScanOutInResponBean.class);
                                // A parse failure or a null field throws into the catch below,
                                // which only logs. The loading dialog is dismissed after the try
                                // in any case.
                                if (bean.getCode().equals("0")) {
                                    Toast.makeText(getApplication(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                                    OrderData.clear();
                                    scanOutInAdapter.notifyDataSetChanged();
                                } else {
                                    OrderData.clear();
                                    List<ScanNumberBean> array = new ArrayList<>();
                                    // When errorSendList is null, the list stays empty after the
                                    // clear above.
                                    if (bean.getData().getErrorSendList() != null){
                                        List<ScanOutInResponBean.DataBean.ErrorSendListBean> errorSendList = bean.getData().getErrorSendList();
                                        for (int h = 0; h < errorSendList.size(); h++) {
                                            ScanNumberBean orderBean = new ScanNumberBean();
                                            orderBean.setNumbers(errorSendList.get(h).getWaybillNo());
                                            orderBean.setCause(errorSendList.get(h).getErrorMessage());
                                            orderBean.setWeight(errorSendList.get(h).getActualWeight());
                                            orderBean.setErr("1");
                                            array.add(orderBean);
                                        }
                                        OrderData.addAll(array);
                                    }
                                    scanOutInAdapter.notifyDataSetChanged();
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                                // The server message is spoken on both success and failure, as
                                // long as the synthesizer exists.
                                if (mSpeechSynthesizer != null) {
                                    mSpeechSynthesizer.speak(bean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the list is kept as it was, so the same rows can be
                        // submitted again.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * PDA-扫码出入库扫描运单号
     *
     * @param code
     */
    public void scanWaibillNo(final String code) {
        // Looks the code up on the server. On code "0", modes 1 and 2 pass sendBO to
        // SortingScanning, and mode 3 opens a weight dialog filled with the server's actual weight
        // and adds the row on confirm. Any other code shows and speaks the server message, or a
        // fallback text when it is empty. hasHandleCode stays set then, so the same code is
        // ignored until a different code is scanned.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", null));
        params.put("waybillNo", code);
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.SCANWAIBILLNO, "scanwaibillno", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String response) {
                        if (response != null) {
                            try {
                                final ScanBillNoBean bean = BaseApplication.mGson.fromJson(response, ScanBillNoBean.class);
                                if (bean.getCode().equals("0")) {
                                    final ScanBillNoBean.DataBean.SendBOBean sendBO = bean.getData().getSendBO();
                                    // type is read when the reply arrives, so a mode switch during
                                    // the request decides which path runs.
                                    if (type == 1) {
                                        SortingScanning(sendBO);
                                    } else if (type == 2) {
                                        SortingScanning(sendBO);
                                    } else {
                                        ScanOutInWeightDialog dialog = new ScanOutInWeightDialog(context, sendBO.getActualWeight(), false, new ScanOutInWeightDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm, String weight) {
                                                if (confirm) {
                                                    ScanNumberBean scanNumberBean = new ScanNumberBean();
                                                    scanNumberBean.setNumbers(code);
                                                    scanNumberBean.setPname("");
                                                    scanNumberBean.setErr("0");
                                                    scanNumberBean.setWeight(weight);
                                                    scanNumberBean.setSendId(sendBO.getSendId());
                                                    scanNumberBean.setWaybillType(sendBO.getWaybillType());
                                                    // The duplicate check runs only after the weight is
                                                    // confirmed, so a waybill already listed still opens
                                                    // the dialog first. This row stores the scanned
                                                    // code, while SortingScanning stores the server's
                                                    // waybillNo, and duplicates are matched against
                                                    // whichever was stored.
                                                    for (int i = 0; i < OrderData.size(); i++) {
                                                        if (OrderData.get(i).getNumbers().equals(code)) {
                                                            if (isTip) {
                                                                isTip = false;
                                                                showToast("该运单号已在列表中");
                                                            }
                                                            dialog.dismiss();
                                                            return;
                                                        }
                                                    }
                                                    playBeepSoundAndVibrate();
                                                    OrderData.add(0, scanNumberBean);
                                                    scanOutInAdapter.notifyDataSetChanged();
                                                }
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();
                                    }
                                } else {
                                    String message = bean.getMessage();
                                    if(TextUtils.isEmpty(message)){
                                        Toast.makeText(getApplication(), "已出库或异常件", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                    }
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(bean.getMessage());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply that fails to parse frees the code for another try and
                                // shows the scan-failure toast.
                                hasHandleCode = "";
                                Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure also frees the code, so the same waybill can be
                        // scanned again at once.
                        hasHandleCode = "";
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void updateUI(int type) {
        // Highlights the chosen option in blue and shows the matching input: the Bluetooth connect
        // row for 1, the typed weight row for 2, and neither for any other value, which falls to
        // the last branch.
        if (type == 1) {
            tv_select_type.setText("称重，且每票重量不一致");
            tv_weight_type1.setTextColor(Color.parseColor("#0076FF"));
            tv_weight_type2.setTextColor(Color.parseColor("#333333"));
            tv_weight_type3.setTextColor(Color.parseColor("#333333"));
            iv_weight_type1.setVisibility(View.VISIBLE);
            iv_weight_type2.setVisibility(View.GONE);
            ll_weight_blu.setVisibility(View.VISIBLE);
            ll_weight_same.setVisibility(View.GONE);
        } else if (type == 2) {
            tv_select_type.setText("称重，且每票重量一致");
            tv_weight_type1.setTextColor(Color.parseColor("#333333"));
            tv_weight_type2.setTextColor(Color.parseColor("#0076FF"));
            tv_weight_type3.setTextColor(Color.parseColor("#333333"));
            iv_weight_type1.setVisibility(View.GONE);
            iv_weight_type2.setVisibility(View.VISIBLE);
            ll_weight_blu.setVisibility(View.GONE);
            ll_weight_same.setVisibility(View.VISIBLE);
        } else {
            tv_select_type.setText("不称重");
            tv_weight_type1.setTextColor(Color.parseColor("#333333"));
            tv_weight_type2.setTextColor(Color.parseColor("#333333"));
            tv_weight_type3.setTextColor(Color.parseColor("#0076FF"));
            iv_weight_type1.setVisibility(View.GONE);
            iv_weight_type2.setVisibility(View.GONE);
            ll_weight_blu.setVisibility(View.GONE);
            ll_weight_same.setVisibility(View.GONE);
        }
    }

    /**
     * 连接蓝牙
     *
     * @param mac
     */
    public void connectBlue(String mac) {
        // Opens the scale connection on a worker thread because BluetoothSocket.connect blocks. It
        // returns at once for an empty address or while already connected. On success it saves the
        // address under weight_device, relabels the connect view and starts ReadThread on the
        // socket. Any exception closes the socket and shows the failure toast. Both outcomes
        // dismiss the loading dialog.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (bluetoothConnectFlag) {
            return;
        }
        showLoadingDialog("连接中", true);
        connnectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UUID uuid = UUID.fromString(SPP_UUID);
                    //获取蓝牙管理类
                    adapter = BluetoothAdapter.getDefaultAdapter();
                    //获取要链接的blutooth设备
                    btDev = adapter.getRemoteDevice(mac);
                    //停止搜索，节省资源
                    adapter.cancelDiscovery();
                    // Cleared first, so if creating the socket throws, the catch below does not
                    // close a socket from an earlier connection.
                    btSocket = null;
                    btSocket = btDev.createRfcommSocketToServiceRecord(uuid);

                    Log.i("TAG", "运行到了btSocket.connect()之前......");
                    //尝试连接一次
                    btSocket.connect();

                    bluetoothConnectFlag = btSocket.isConnected();
                    // View updates, the toast and the start of ReadThread are all posted to the
                    // main thread.
                    PDAScanOutInActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bluetoothConnectFlag) {
                                Log.i("TAG", "连接成功......");
                                SpUtils.setString(mContext, "weight_device", mac);
                                tv_weight_ble_cone.setText("已连接蓝牙");
                                try {
                                    showToast("蓝牙已连接");
                                    dismissLoadingDialog();
                                    readThread = new ReadThread(btSocket);
                                    readThread.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                PDAScanOutInActivity.this.runOnUiThread(new Runnable() {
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
                    e.printStackTrace();
                    // Closes the half-opened socket before reporting the failure.
                    if (btSocket != null) {
                        try {
                            btSocket.close();
                        } catch (IOException closeEx) {
                            closeEx.printStackTrace();
                        }
                    }
                    PDAScanOutInActivity.this.runOnUiThread(new Runnable() {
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
     * Receives codes from the scan engine in broadcast output mode. The two byte extras are
     * decoded as GBK and joined, with a missing extra counted as empty. With neither extra present
     * the code is "", and handleDecode shows its failure toast.
     */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.action.SEND_SCAN_RESULT".equals(action)) {
                byte[] byte_one = intent.getByteArrayExtra("scan_result_one_bytes");
                byte[] byte_two = intent.getByteArrayExtra("scan_result_two_bytes");
                try {
                    String str_one = null;
                    String str_two = null;
                    if (byte_one != null) {
                        str_one = new String(byte_one, "GBK");
                    }
                    if (byte_two != null) {
                        str_two = new String(byte_two, "GBK");
                    }
                    // Example: one holds "AB12" and two is null, so code is "AB12".
                    String code = (str_one == null ? "" : str_one)
                            + (str_two == null ? "" : str_two);
                    // The code is normalised by StringUtils only when inputJudgeCode accepts it.
                    // Otherwise it goes through unchanged.
                    if (StringUtils.inputJudgeCode(code)) {
                        code = StringUtils.format(code);
                    }
                    handleDecode(code);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "扫码失败请重新扫码", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so broadcast scans are handled only
     * while the page is in front.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.android.action.SEND_SCAN_RESULT");
        registerReceiver(mResultReceiver, filter);
    }

    private void unRegisterReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The empty catch swallows it.
            unregisterReceiver(mResultReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The beep is on only in normal ringer mode; silent and vibrate modes leave playBeep
        // false. vibrate is always set true.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
    }

    /**
     * Beep player. initBeepSound creates it, beepListener rewinds it after each play, and
     * onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 蓝牙连接读取重量的线程
     */
    public class ReadThread extends Thread {

        /**
         * Stores the socket's stream in the activity's inputStream field. If getInputStream
         * throws, the field keeps its earlier value. A null value makes run end at once.
         */
        public ReadThread(BluetoothSocket btSocket) {
            try {
                inputStream = btSocket.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            int bytes;
            byte[] by = new byte[1024];
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            // synced stays false until the first "=" arrives. Example: reads of "0.5=" then
            // "01.2=" drop the first frame, which may have begun mid-reading, and hand "01.2=" to
            // parse.
            boolean synced = false;
            try {
                // Loops while inputStream is non-null. A read returning -1 ends the loop, and so
                // does any exception.
                while (inputStream != null) {
                    bytes = inputStream.read(by);
                    if (bytes != -1) {
                        // The bytes read are collected and each frame ending in "=" is parsed as
                        // one reading. 按"="分帧，首个不完整的帧丢弃
                        for (int i = 0; i < bytes; i++) {
                            frame.write(by[i]);
                            if (by[i] == '=') {
                                if (synced) {
                                    parse(frame.toByteArray());
                                }
                                synced = true;
                                frame.reset();
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs however the loop ended, so mode 1 scans are refused again until connectBlue
                // succeeds.
                bluetoothConnectFlag = false;
            }
        }

        /**
         * The scale's bytes arrive in reverse order, so each chunk is flipped before being read as
         * text. Only a chunk holding "=" is taken as a reading. For example, a reversed chunk
         * "=12.50" becomes "12.50" and then "12.5". A chunk with "-" is dropped, so negative
         * readings never reach the weight field. A chunk that BigDecimal cannot parse, such as one
         * with spaces, throws and is caught, and the previous weight stays.
         */
        private void parse(byte[] b) {
            Log.d("TAG", "TAG1 : " + new String(b));
            arrayReverse(b);
            Log.d("TAG", "TAG2 : " + new String(b));
            String str = new String(b);
            if (!TextUtils.isEmpty(str) && str.contains("=")) {
                try {
                    if (str.contains("-")) {
                        return;
                    }
                    str = str.replace("=", "");
                    // stripTrailingZeros drops zeros after the point, and toPlainString avoids
                    // exponent form. Example: "12.00" becomes "12", and "100" stays "100" rather
                    // than "1E+2".
                    String weightValue = new BigDecimal(str).stripTrailingZeros().toPlainString();
                    Log.d("TAG", "TAG3 : " + weightValue);
                    // The weight is updated only while connected and in mode 1. The field is
                    // written on the UI thread, which is the same thread SortingScanning reads it
                    // from.
                    if (bluetoothConnectFlag) {
                        PDAScanOutInActivity.this.runOnUiThread(new Runnable() {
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
                    PDAScanOutInActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

            }
        }

        /**
         * 反转字节数组
         *
         * @param arr
         */
        public void arrayReverse(byte[] arr) {
            // Swaps bytes from both ends toward the middle, in place, and the middle byte of an
            // odd length stays put. Example: {1,2,3} becomes {3,2,1} after length / 2 = 1 swap.
            for (int i = 0; i < arr.length / 2; i++) {
                byte temp = arr[i];
                arr[i] = arr[arr.length - 1 - i];
                arr[arr.length - 1 - i] = temp;
            }
        }
    }
}
