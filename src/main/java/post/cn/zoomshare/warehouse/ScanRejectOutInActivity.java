/*
 * Runs a camera barcode scan screen for rejected parcels. Each decoded or typed waybill number is
 * posted to the rejectScan endpoint, and on a "0" reply the returned reject id is added with the
 * number as a new row at the top of OrderData. The tx_fj button then posts the reject ids of every
 * row whose err is not "1" as a JSON list to rejectInOutStock, and clears the list only on a "0"
 * reply. hasHandleCode drops repeated camera hits on the same code, and request callbacks restart
 * spotting with startSpot. Server messages are toasted and, when the speech client exists, spoken
 * aloud.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ScanErrorOutInAdapter;
import post.cn.zoomshare.bean.ScanBillNoBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.bean.ScanOutInResponBean;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as its own ZBar delegate and click listener, so decodes arrive in onScanQRCodeSuccess and
 * every view click is routed through onClick by view id.
 */
public class ScanRejectOutInActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {
    private ZBarView mZBarView;
    /**
     * Mirrors the torch state for the sdt toggle; onStop resets it to false and restores the off
     * icon, so the toggle and the icon start out matching on the next onStart.
     */
    private boolean isSdt = false;
    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    private ImageView iv_edit;
    private ImageView sdt;
    private String postId = "";
    private int type = 1;
    /**
     * Set in onStart to true only when the ringer is in normal mode; it gates both building the
     * beep player and starting it.
     */
    private boolean playBeep;
    /**
     * Rewinds the player after each beep so the next start plays from the beginning; one player is
     * reused for every scan rather than recreated.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Set true in onStart and not changed elsewhere in this class; it gates the vibration in
     * playBeepSoundAndVibrate independently of playBeep.
     */
    private boolean vibrate;
    /**
     * Applied to both the left and right channel of the beep player, on the 0.0 to 1.0 scale
     * MediaPlayer uses.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private MediaPlayer mediaPlayer;
    private ListView list_fj;
    private ScanErrorOutInAdapter scanOutInAdapter;
    /**
     * Rows shown in list_fj, newest first. Each holds the scanned number, the server's reject id
     * in sendId, and err, which SortingScanning sets to "0"; only rows whose err is not "1" are
     * submitted.
     */
    private List<ScanNumberBean> OrderData;
    private Context context;
    private Get2Api server;
    private String weight = "";
    /**
     * Allows the duplicate-row toast once; nothing in this class sets it back to true, so later
     * duplicates in the same activity instance are dropped without a message.
     */
    private boolean isTip = true;
    /**
     * Kept so a second tap on iv_edit while the manual-entry dialog is showing returns early
     * instead of opening another dialog.
     */
    private ScanlnManuallyDialog scanlnManuallyDialog;
    private TextView tx_fj;

    protected SpeechSynthesizer mSpeechSynthesizer;  //语音合成客户端

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        addActivity(this);
        context = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_scan_reject_out_in);
        // requestPermissions is asynchronous, so initTTs runs right after the request is posted,
        // without waiting for the user's answer.
        initPermission();
        initTTs();
        // initUI must run before initDate, because initDate attaches listeners and the adapter to
        // the views that initUI looks up.
        initUI();
        initDate();
    }

    /**
     * 初始化控件
     */
    public void initUI() {
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        sdt = (ImageView) findViewById(R.id.sdt);
        list_fj = (ListView) findViewById(R.id.list_fj);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        tx_fj = (TextView) findViewById(R.id.tx_fj);
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        img_back.setOnClickListener(this);
        title.setText("拒收出入库");
        pattern.setOnClickListener(this);
        sdt.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        tx_fj.setOnClickListener(this);
        OrderData = new ArrayList<>();
        scanOutInAdapter = new ScanErrorOutInAdapter(getApplication(), OrderData);
        list_fj.setAdapter(scanOutInAdapter);
        scanOutInAdapter.setOnItemDeleteClickListener(new ScanErrorOutInAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(View v, int i) {
                // Clearing hasHandleCode lets the label of the removed row be scanned again at
                // once; otherwise handleDecode would drop it as a repeat of the last code.
                hasHandleCode = "";
                OrderData.remove(i);
                scanOutInAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 扫描运单号时判断列表中是否存在本地的运单号
     **/
    public void SortingScanning(String postCode,String number) {
        // postCode is the rejectId from the rejectScan reply and is stored as sendId, which
        // togetherGotoDown later submits; number is the waybill number used for the duplicate
        // check.
        ScanNumberBean scanNumberBean = new ScanNumberBean();
        scanNumberBean.setNumbers(number);
        scanNumberBean.setPname("");
        scanNumberBean.setSendId(postCode);
        scanNumberBean.setErr("0");
        // Duplicates are matched on the waybill number only, by exact string equality; a match
        // restarts spotting and returns with no beep and no new row.
        for (int i = 0; i < OrderData.size(); i++) {
            if (OrderData.get(i).getNumbers().equals(number)) {
                if (isTip) {
                    isTip = false;
                    showToast("该运单号已在列表中");
                }
                mZBarView.startSpot();
                return;
            }
        }

        playBeepSoundAndVibrate();
        // Inserted at index 0 so the newest accepted scan appears at the top of the list.
        OrderData.add(0, scanNumberBean);
        scanOutInAdapter.notifyDataSetChanged();
        mZBarView.startSpot();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 物理返回键监听 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with rows present asks for confirmation instead of leaving, because finishing the
        // activity discards the unsubmitted list.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").show();
                }
                // super.onKeyDown is not reached for the back key, so the default back action does
                // not run here; leaving happens only through the finish calls above.
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 语音合成
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中

        // In MIX mode both offline model files must be readable and auth must succeed. If the file
        // check fails, mSpeechSynthesizer stays null and the speak calls elsewhere are skipped by
        // their null checks; if auth fails, the field is set but initTts is never reached.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        boolean isSuccess;
        if (isMix) {
            // 检查2个离线资源是否可读
            isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }

        // 获取语音合成对象实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();

        // 设置context
        mSpeechSynthesizer.setContext(this);

        // 设置appId，appKey.secretKey
        int result = mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);

        result = mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);


        // 设置语音合成文本模型文件
        if (isMix) {
            isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            // 文本模型文件路径 (离线引擎使用)
            result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");

            // 声学模型文件路径 (离线引擎使用)
            result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 发音人（在线引擎）
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");

        // 设置合成的音调
        result = mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);


        // params carries the two model paths for AutoCheck only in MIX mode; in any other mode it
        // is passed empty.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // The Handler is created on the main thread in onCreate, so handleMessage runs there; a
        // message whose what is 100 carries the AutoCheck instance in obj, and its debug text is
        // read while holding that object's lock.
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

        // 初始化
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * 合成的鉴权
     */
    private boolean checkAuth() {
        // Asks the SDK to authorize the configured mode; a false return makes initTTs stop before
        // it sets the offline model paths or calls initTts.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 合成的离线资源
     */
    private boolean checkOfflineResources() {
        // Both files must be readable; the first unreadable path returns false, and File.canRead
        // is also false for a file that does not exist.
        String[] filenames = { "/sdcard/baiduTTS/bd_etts_text.dat", "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat", };
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests in one batch only the permissions not already granted; when all of them are
     * granted, no request is made at all.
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
                // 进入到这里代表没有权限.
                toApplyList.add(perm);
            }
        }
        // tmpList is sized to the count of missing permissions so toArray fills it in place
        // instead of allocating a new array.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    /**
     * Grants and denials are not acted on; the screen carries on with whatever the user decided.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * 退出时释放语音资源
     */
    @Override
    protected void onDestroy() {
        // The camera view is released first; then the speech client is stopped and released and
        // the beep player freed, with both fields set to null after release.
        mZBarView.onDestroy();
        super.onDestroy();
        // 释放语音资源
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
     * Builds the player at most once: skipped when beeps are off or a player already exists, so
     * repeated onStart calls reuse the same one.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // 提示音在音乐流上播放
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource lives inside the APK, so it is handed over as a descriptor plus
            // start offset and length; the descriptor is closed once the data source holds it.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // The sound and vibration checks are separate; with the ringer silent, playBeep is false
        // but the 200 ms vibration still runs.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen: the ringer mode is read again, the beep player is
        // built if needed, and the camera restarts.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        mZBarView.startCamera();
        // Decoding is restricted to the scan box and to one-dimensional barcode types, and
        // spotting starts with the scan rectangle shown.
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Pairs with startCamera in onStart, so the camera is held only while the screen is
        // visible.
        mZBarView.stopCamera();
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
    public void onScanQRCodeOpenCameraError() {

    }

    /**
     * Last code sent to rejectScan from the camera. A row delete, or a rejectScan request that
     * fails or whose reply cannot be read, resets it to empty, so the same label can then be
     * scanned again. Clearing the list through pattern or a submit leaves it set.
     */
    private String hasHandleCode = "";
    /**
     * An empty result toasts and resumes scanning. Otherwise the code is normalized by
     * StringUtils.format when inputJudgeCode accepts it, and a code equal to hasHandleCode is
     * dropped. A new code is recorded, sent to rejectScan, and spotting is stopped until a request
     * callback calls startSpot. For example, scanning A, A, B sends A once and B once; after B, A
     * is accepted again because hasHandleCode now holds B.
     */
    public void handleDecode(String resultStr) {
        if (resultStr.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            LogUtil.d("Result", "Result:" + resultStr);
            mZBarView.startSpot();
            if (StringUtils.inputJudgeCode(resultStr)) {
                resultStr = StringUtils.format(resultStr);
            }
            // The comparison uses the normalized string, so two raw scans that normalize to the
            // same value count as one repeat.
            if (hasHandleCode.equals(resultStr)) {
                return;
            }
            hasHandleCode = resultStr;
            scanWaibillNo(resultStr);
            // stopSpot runs after the request is queued but before its callback, since Volley
            // delivers results later on the main thread.
            mZBarView.stopSpot();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (OrderData.size() == 0) {
                    finish();
                } else {
                    new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                finish();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").show();
                }
                break;
            // Confirming here clears every row and hasHandleCode but keeps the activity open, so
            // any label can be scanned again.
            case R.id.pattern:
                new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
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
                }).setTitle("提示").show();
                break;
            case R.id.iv_edit:
                if (scanlnManuallyDialog != null && scanlnManuallyDialog.isShowing()) {
                    return;
                }
                scanlnManuallyDialog = new ScanlnManuallyDialog(context, R.style.dialog, new ScanlnManuallyDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String waybillNo, String weight) {
                        if (confirm) {
                            // Typed numbers go straight to rejectScan without touching
                            // hasHandleCode and without stopSpot, so the same number can be sent
                            // repeatedly; SortingScanning still refuses a duplicate row.
                            scanWaibillNo(waybillNo);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                scanlnManuallyDialog.setLayoutSizeHidden();
                scanlnManuallyDialog.show();
                break;
            case R.id.sdt:
                // The icon is swapped together with the torch, so isSdt, the icon and the light
                // stay in step.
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
            case R.id.tx_fj:
                if (OrderData.size() == 0) {
                    Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
                } else {
                    if (OrderData != null && OrderData.size() > 0) {
                        // Rows with err "1" are counted because togetherGotoDown leaves them out
                        // of the submission.
                        int errCount = 0;
                        for (int i = 0; i < OrderData.size(); i++) {
                            if ("1".equals(OrderData.get(i).getErr())) {
                                errCount++;
                            }
                        }

                        // If every row has err "1", nothing would be sent, so the submit is
                        // refused. For example, 3 rows all with err "1" give errCount == 3.
                        if (errCount == OrderData.size()) {
                            showToast("包裹都已出入库或异常件，请勿重复提交");
                            return;
                        }
                    }

                    new TowCommomDialog(context, R.style.dialog, "确认出入库吗？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Spotting stops while the submit request runs; both of its
                                // callbacks restart it.
                                mZBarView.stopSpot();
                                togetherGotoDown();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").show();
                }
                break;
        }
    }

    /** 扫描运单号提交 **/
    public void togetherGotoDown() {
        // Collects the sendId of each row whose err is not "1". With rows A("0"), B("1"), C("0"),
        // the body carries rejectIds as the JSON list of A's and C's ids, in list order, newest
        // first.
        final List<String> list = new ArrayList<>();
        try {
            for (int j = 0; j < OrderData.size(); j++) {
                if (!"1".equals(OrderData.get(j).getErr()))
                    list.add(OrderData.get(j).getSendId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<String, String>();
        // null is the default, so a userId that was never stored is put into the request map as
        // null.
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        map.put("rejectIds", BaseApplication.mGson.toJson(list));
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.REJECTINOUTSTOCK, "rejectInOutStock", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // startSpot runs before parsing so scanning resumes even if the reply cannot be
                // read.
                mZBarView.startSpot();
                if (result != null) {
                    try {
                        ScanOutInResponBean baseBean = BaseApplication.mGson.fromJson(result, ScanOutInResponBean.class);
                        if (baseBean.getCode().equals("0")) {
                            Toast.makeText(getApplication(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            // The list is cleared only on a "0" code, so rows that the server
                            // refused stay for another try.
                            OrderData.clear();
                            scanOutInAdapter.notifyDataSetChanged();
                        } else{
                            Toast.makeText(getApplication(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The server message is spoken for success and failure codes alike, after
                        // the toast.
                        if (mSpeechSynthesizer != null) {
                            mSpeechSynthesizer.speak(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                mZBarView.startSpot();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 拒收扫描接口
     **/
    public void scanWaibillNo(final String numbers) {
        // Sends one number to rejectScan; on code "0" the reply's rejectId and the number become a
        // new row through SortingScanning.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        map.put("numbers", numbers);
        VolleyRequest.requestPost5Minute(getApplication(), IPAPI.REJECTSCAN, "rejectScan", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                mZBarView.startSpot();
                if (result != null) {
                    try {
                        ScanBillNoBean baseBean = BaseApplication.mGson.fromJson(result, ScanBillNoBean.class);
                        // A code other than "0" leaves hasHandleCode set, so rescanning the same
                        // refused label is ignored until another code is scanned, a row is deleted
                        // or the list is cleared through pattern.
                        if (baseBean.getCode().equals("0")) {
                            String id = baseBean.getData().getRejectId();
                            SortingScanning(id, numbers);
                        } else {
                            mZBarView.startSpot();
                            Toast.makeText(getApplication(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(baseBean.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // A reply that fails to parse, including one whose data is missing, clears
                        // hasHandleCode so the same label can be retried at once.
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
                // Network failures also clear hasHandleCode, allowing an immediate retry of the
                // same label, and restart spotting before the error toast.
                hasHandleCode = "";
                mZBarView.startSpot();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
