/*
 * Scans one-dimensional barcodes with the camera, checks each result, looks the waybill number up
 * on the server and opens the stored-item detail screen for the first match. onCreate sets up
 * speech synthesis and the views, and onStart prepares the beep and starts the camera and
 * recognition. The decoder reports results through onScanQRCodeSuccess to handleDecode, which
 * beeps and filters bad input. Accepted results go to selectByNumberMatching and then to
 * getDetail. Recognition is stopped while a request is pending and restarted on each failure path,
 * so one lookup runs at a time. Spoken feedback is skipped whenever the synthesizer failed to
 * initialise.
 */
package post.cn.zoomshare.warehouse;

import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.NumberMatchingBean;
import post.cn.zoomshare.bean.NumbersBean;
import post.cn.zoomshare.bean.RoutingDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 首页运单扫描
 */
public class HomePageScanActivity extends BaseActivity implements QRCodeView.Delegate {

    /** 控件 */
    private ZBarView mZBarView;
    private LinearLayout img_back;
    private TextView title;
    private Get2Api server;
    /** 参数 */
    private ImageView sdt;
    /**
     * Tracks the torch so the icon can toggle between states. onStop resets it because stopping
     * the camera turns the torch off.
     */
    private boolean isSdt = false;
    /**
     * Stays null when initTTs returns early, so every speak call checks it first.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Recomputed in each onStart from the ringer mode, and read by both initBeepSound and
     * playBeepSoundAndVibrate.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    private MediaPlayer mediaPlayer;

    /**
     * Rewinds after each play, so the next start() plays the beep from the beginning again.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this scanning screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        addActivity(this);
        setContentView(R.layout.activity_home_page_scan);
        initTTs();
        initUI();
        initDate();
    }

    /**
     * 初始化控件
     */
    public void initUI() {
        mZBarView = findViewById(R.id.zbarview);
        // Registers this activity as the decoder's delegate, so results arrive in
        // onScanQRCodeSuccess.
        mZBarView.setDelegate(this);
        /** 头部 */
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        sdt = findViewById(R.id.sdt);
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        // 回退键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageScanActivity.this.finish();
            }
        });
        title.setText("扫一扫");

        sdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSdt) {
                    sdt.setImageResource(R.drawable.rk_sdt_g);
                    isSdt = false;
                    mZBarView.closeFlashlight();
                } else {
                    sdt.setImageResource(R.drawable.rk_sdt_k);
                    isSdt = true;
                    mZBarView.openFlashlight();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The scanner is torn down first. The synthesizer is stopped before it is released, and
        // both fields are nulled so later null checks skip them.
        mZBarView.onDestroy();
        super.onDestroy();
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


    private void initBeepSound() {
        // onStart runs every time the screen becomes visible, so this guard creates the player
        // only once and only when beeping is allowed.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // A raw resource lives inside the app package, so the descriptor's offset and
                // length are needed to read just the beep. The descriptor can be closed once the
                // data source is set.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is released and nulled, so later scans vibrate but make no
                // sound.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private boolean checkOfflineResources() {
        // Both model files must be readable. The loop returns false at the first one that is not.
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

    private boolean checkAuth() {
        // Authorises for the configured mode. On failure the error detail is fetched but not used,
        // and false is returned.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    private void initTTs() {
        LoggerProxy.printable(true);
        // In MIX mode the offline files and the authorization must both pass, or the method
        // returns early. A failed file check leaves mSpeechSynthesizer null. A failed auth sets
        // it back to null, and initTts is not called.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix && !checkOfflineResources()) {
            return;
        }
        // Credentials are set on the shared instance before checkAuth, because auth runs against
        // this configured object.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                mSpeechSynthesizer = null;
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // Voice settings are passed as string values, and they apply in every mode, not only in
        // MIX.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // Bundles the same credentials and mode with the model-file map, which is empty outside
        // MIX, for AutoCheck to verify.
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only messages whose what is 100 are handled. Their obj is cast to AutoCheck and
                // read while holding that object's lock.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }

        });
        // Called last, after every parameter has been set on the synthesizer.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off.
        // Vibration is still enabled just below.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        mZBarView.startCamera();
        // Only the scan box area is decoded. Because the type is ONE_DIMENSION, QR codes are never
        // reported.
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null); // 只识别一维条形码
        mZBarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        // 关闭摄像头预览，并且隐藏扫描框
        mZBarView.stopCamera();
        // The torch goes off with the camera, so the flag and icon are reset to match. Tapping sdt
        // after returning then opens the torch again.
        isSdt = false;
        sdt.setImageResource(R.drawable.rk_sdt_g);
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

    public void handleDecode(String result) {
        playBeepSoundAndVibrate(); //震动开启
        if (result.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot(); // 开始识别
        } else {
            System.out.println("Result:" + result);
            /***成功*/
            if (result.length() < 8 || result.length() > 32) {
                if (mSpeechSynthesizer != null) {
                    mSpeechSynthesizer.speak("运单号错误");
                }
                mZBarView.startSpot(); // 开始识别
                return;
            }
            if (result.contains("http")) {
                if (mSpeechSynthesizer != null) {
                    mSpeechSynthesizer.speak("请扫描运单号条形码");
                }
                mZBarView.startSpot(); // 开始识别
                return;
            }
            //精确匹配运单号信息
            selectByNumberMatching(result);
        }
    }

    /**
     * 精准匹配运单号是否存在
     */
    public void selectByNumberMatching(String result) {
        // Continues only on code 0 with a non-empty list. Code 0 with a null or empty list shows a
        // toast and restarts spotting. A null body ends after closing the loading dialog, with no
        // toast and no restart of spotting. Other codes, parse errors and network errors restart
        // spotting.
        showLoadingDialog("正在加载....");
        // Stopped before the request so no second barcode can start another lookup while this one
        // is pending.
        mZBarView.stopSpot();
        server = BaseApplication.gatService();
        Map<String, String> userUpdate = server.selectByNumberMatching(SpUtils.getString(getApplication(), "userId", null), result);
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTBYNUMBERMATCHING, "selectByNumberMatching", userUpdate, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String s) {
                dismissLoadingDialog();
                if (s != null) {
                    try {
                        final NumberMatchingBean bean = BaseApplication.mGson.fromJson(s, NumberMatchingBean.class);
                        // The code is compared as a number here, but getDetail compares its code
                        // as a string.
                        if (bean.getCode() == 0) {
                            List<NumbersBean> list = bean.getData().getList();
                            if (list != null && list.size() > 0) {
                                // Only the first match's id is used. getDetail opens its own
                                // loading dialog and keeps recognition stopped.
                                String id = list.get(0).getId();
                                getDetail(id, result);
                            } else {
                                showToast("未查询到运单信息");
                                mZBarView.startSpot(); // 开始识别
                            }
                        } else {
                            showToast(bean.getMessage());
                            mZBarView.startSpot(); // 开始识别
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据解析错误");
                        mZBarView.startSpot(); // 开始识别
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                mZBarView.startSpot(); // 开始识别
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 已入库运单详情
     */
    public void getDetail(final String id, final String result) {
        showLoadingDialog("正在加载....");
        mZBarView.stopSpot();
        server = BaseApplication.gatService();
        // Sends the matched id, the scanned number and the stored user id.
        Map<String, String> userUpdate = server.selecybyidptaways(id, result, SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETWAREHOUSELOGISTICS, "getwarehouselogistics", userUpdate, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String s) {
                dismissLoadingDialog();
                if (s != null) {
                    try {
                        RoutingDetailBean bean = BaseApplication.mGson.fromJson(s, RoutingDetailBean.class);
                        // Concatenating with "" makes the comparison a string one, whatever type
                        // getCode returns.
                        if (("" + bean.getCode()).equals("0")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", id);
                            bundle.putString("numbers", bean.getData().getNumbers());
                            // Recognition is not restarted here. Coming back to this screen runs
                            // onStart, which calls startSpotAndShowRect again.
                            UiStartUtil.getInstance().startToActivity(getApplication(), HasBeenPutInStorageDetailActivity.class, bundle);
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                            mZBarView.startSpot(); // 开始识别
                        }
                    } catch (Exception e) {
                        // A parse failure restarts recognition without showing any toast.
                        mZBarView.startSpot(); // 开始识别
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                mZBarView.startSpot(); // 开始识别
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
