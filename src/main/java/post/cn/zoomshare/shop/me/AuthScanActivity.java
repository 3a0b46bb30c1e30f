/*
 * Runs a camera scanner for one-dimensional barcodes: it beeps and vibrates on accepted codes and
 * can capture a photo that is shown rotated in a bottom panel. onCreate asks for missing
 * permissions, sets up the speech synthesizer and wires the views. onStart prepares the beep and
 * starts the camera, onStop stops it, and onDestroy frees the bitmaps, player and synthesizer.
 * Decoded text reaches handleDecode, which filters codes by length, by "http" and by repeats. The
 * ScanListener callbacks scanReturnBitmap and handlerBitmapTask handle the captured photo. The
 * isInputYdh flag is shared by these paths and decides whether a code beeps or a returned bitmap
 * is displayed.
 */
package post.cn.zoomshare.shop.me;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBitmapHandler;
import cn.bingoogolapple.qrcode.core.ScanListener;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @ClassName : AuthScanActivity
 * @Description :扫码授权页面
 */
public class AuthScanActivity extends BaseActivity implements QRCodeView.Delegate, ScanListener {

    /**
     * Mirrors the flashlight state set by the sgd view's click handler; it starts false, so the
     * first tap opens the light.
     */
    private boolean isSgd = false;

    private Context context;
    private ZBarView mZBarView;
    private LinearLayout img_back;
    private TextView title;
    private ImageView sgd;

    private RelativeLayout rl_bottom_info;
    private ImageView iv_take_phone;
    private RelativeLayout rl_take_phone;
    private Bitmap outStockBitmap;

    private TowCommomDialog towCommomDialog;
    private Get2Api server;
    private ScanBitmapHandler scanBitmapHandler;

    private static final int PHOTO_REQUEST_CAREMA = 1001;// 拍照
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    private Uri outImageUri;
    private File tempFile;
    private RelativeLayout rl_title_container;
    private Camera camera;

    private String outStockImg = "";

    /**
     * Starts true. While true, accepted codes only restart spotting without feedback, and the next
     * returned bitmap is displayed. scanReturnBitmap and onActivityResult clear it, after which
     * new codes beep and vibrate.
     */
    private boolean isInputYdh = true;

    /**
     * Stays null when the offline resource check fails in initTTs; onDestroy guards against that.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_scan_auth);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        // Only permissions not yet granted are requested. A CAMERA grant restarts the camera in
        // onRequestPermissionsResult; the other results are ignored.
        initPermission();
        // Runs before initUI, so speech setup does not depend on any view.
        initTTs();//百度语音
        initUI();
        initDate();
    }

    public void initUI() {
        rl_title_container = findViewById(R.id.rl_title_container);
        img_back = findViewById(R.id.img_back);
        title = findViewById(androidx.loader.R.id.title);
        sgd = findViewById(R.id.sgd);
        rl_bottom_info = findViewById(R.id.rl_bottom_info);
        iv_take_phone = findViewById(R.id.iv_take_phone);
        rl_take_phone = findViewById(R.id.rl_take_phone);
        mZBarView = findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        mZBarView.hiddenScanRect();
        // From Lollipop on, the status bar is made translucent, so content would slide under it.
        // The title container gets top padding equal to the status-bar height to keep it below the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状态栏
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_container.setPadding(0, UIUtils.getInstance().getStatusBarHeight(AuthScanActivity.this), 0, 0);
        }
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("");

        // Built once and reused by every photo tap, which passes it to startTakePhone.
        scanBitmapHandler = new ScanBitmapHandler(this);

        sgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isSgd and then opens or closes the light to match, so the flag
                // and the light stay in step only through this handler.
                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });

        //手动拍照
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets isInputYdh so that the bitmap this tap produces is displayed. Spotting is
                // restarted and bitmap capture requested before startTakePhone, so the captured
                // frame is kept for recogBitmap.
                isInputYdh = true;
                mZBarView.startSpot();
                mZBarView.setInputYdh(true);
                mZBarView.setNeedTakeBitmap(true);
                mZBarView.startTakePhone(true, scanBitmapHandler);
            }
        });
    }

    private void initTTs() {
        // 1. 获取实例
        LoggerProxy.printable(true); // 日志打印在logcat中
        // In MIX mode both offline model files must be readable. If either is missing, the method
        // returns before getInstance, leaving mSpeechSynthesizer null.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix && !checkOfflineResources()) {
            return;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);

        // App ID (离线授权)
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        // apikey和secretkey (在线授权)
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        // A failed auth check returns after the instance is created and configured with keys but
        // before initTts, so the synthesizer is never initialised; onDestroy still stops and
        // releases it.
        if (isMix) {
            if (!checkAuth()) {
                return;
            }
            // 离线英文资源，提供离线英文合成功能
            String separatedEnglishFile = "/sdcard/baiduTTS/bd_etts_text.dat";
            // 离线中文资源（基础+音色1）
            String separatedChineseFile = "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, separatedEnglishFile);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, separatedChineseFile);
        }
        // Speaker, volume, speed and pitch are passed as numeric strings.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // Carries the same model paths into the InitConfig handed to AutoCheck; outside MIX mode
        // the map stays empty.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            // 离线英文资源，提供离线英文合成功能
            String separatedEnglishFile = "/sdcard/baiduTTS/bd_etts_text.dat";
            // 离线中文资源（基础+音色1）
            String separatedChineseFile = "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, separatedEnglishFile);
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, separatedChineseFile);
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // The Handler is created on the thread running onCreate, so messages arrive there. Only
        // what == 100 is handled: it reads the debug message while holding the AutoCheck
        // instance's lock.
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

        // 3. 初始化
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns the auth result's success flag. On failure the error detail is read but not kept.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    // 检查离线资源是否可读
    private boolean checkOfflineResources() {
        // Checks both files in order and returns false at the first one that cannot be read.
        String[] filenames = {TEXT_FILENAME, MODEL_FILENAME};
        for (String filename : filenames) {
            if (!new File(filename).canRead()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The same absolute paths that initTTs sets as the text and speech model files.
     */
    private static final String TEXT_FILENAME = "/sdcard/baiduTTS/bd_etts_text.dat";
    private static final String MODEL_FILENAME = "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";


    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {

        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Only permissions whose check is not PERMISSION_GRANTED are collected. The request uses
        // code 123, which onRequestPermissionsResult does not check.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                // 进入到这里代表没有权限.
                toApplyList.add(perm);
            }
        }
        // Sized to the list, so toArray fills this array instead of allocating another.
        String tmpList[] = new String[toApplyList.size()];

        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    @Override
    protected void onDestroy() {
        // Capture is turned off first. recogBitmap is recycled and nulled before the view's own
        // onDestroy, so no later callback finds a recycled bitmap through the null check.
        mZBarView.setIsStartTakePhone(false);
        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            mZBarView.recogBitmap.recycle();
            mZBarView.recogBitmap = null;
        }
        mZBarView.onDestroy();
        super.onDestroy();
        if (null != camera) {
            camera.release();
        }

        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }

        // The rotated copy made in scanReturnBitmap.
        if (null != outStockBitmap) {
            outStockBitmap.recycle();
            outStockBitmap = null;
        }

        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private MediaPlayer mediaPlayer;
    /**
     * Set in each onStart from the ringer mode, and read by initBeepSound and
     * playBeepSoundAndVibrate.
     */
    private boolean playBeep;

    /**
     * Used for both left and right channels, so the beep plays at one tenth of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;

    /**
     * Builds the player at most once, and only when playBeep is true. The raw beep is read through
     * an asset descriptor with its start offset and length, because the resource sits inside the
     * package file. On IOException the player is released and nulled, so later beeps are skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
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

    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * Sound and vibration are checked separately: a silent ringer still vibrates for 200 ms.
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
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinds to the start so the next start() plays the whole beep again.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public void getViewfinderView() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        playBeep = true;
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off. A
        // player built earlier is then kept but not started.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        // The camera restarts on every onStart. The whole preview is decoded, not only the scan
        // box, and decoding is limited to one-dimensional barcodes.
        mZBarView.startCamera();
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop, matching the start in onStart.
        mZBarView.stopCamera();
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
     * Last accepted code. The same code read twice in a row is ignored until onActivityResult
     * clears this.
     */
    private String hasHandleCode = "";

    /**
     * Examples: "" shows a toast; "1234567" (7 chars) and a 33-char code are dropped. An 8-char
     * code containing "http" is dropped without a toast. "12345678" read for the first time is
     * stored and, if isInputYdh is false, beeps. That beep branch is the only path that does not
     * call startSpot, so scanning stays stopped until a photo tap or onActivityResult restarts it.
     */
    public void handleDecode(String result) {
        if (result.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            if (result.length() >= 8 && result.length() <= 32) {
                if (result.contains("http")) {
                    mZBarView.startSpot();
                    return;
                }
                if (hasHandleCode.equals(result)) {
                    mZBarView.startSpot();
                } else {
                    hasHandleCode = result;
                    if (!isInputYdh) {
                        //成功
                        playBeepSoundAndVibrate();
                    } else {
                        mZBarView.startSpot();
                    }
                }
            } else {
                mZBarView.startSpot();
            }
        }
    }

    @Override
    public void scanReturnBitmap() {
        // The bottom panel opens for any returned bitmap while isInputYdh is true, even when no
        // usable bitmap follows.
        if (isInputYdh) {
            rl_bottom_info.setVisibility(View.VISIBLE);
        }

        // Rotates the captured frame by 90 degrees into outStockBitmap and shows it. isInputYdh is
        // then cleared, so only the first bitmap after a tap is displayed.
        if (isInputYdh && mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            outStockBitmap = ImageViewUtils.rotaingImageView(90, mZBarView.recogBitmap);
            iv_take_phone.setImageBitmap(outStockBitmap);
            isInputYdh = false;
        }
    }

    @Override
    public void handlerBitmapTask() {
        // Spotting stops when the listener reports the bitmap task.
        mZBarView.stopSpot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both arrays. Only a granted CAMERA result acts, restarting the
        // camera that onStart may have started without permission.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mZBarView.startCamera();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code. Later codes beep, capture stays on, spotting
        // resumes, and the last code is forgotten so it can be accepted again.
        isInputYdh = false;
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startSpot();
        hasHandleCode = "";
    }

}
