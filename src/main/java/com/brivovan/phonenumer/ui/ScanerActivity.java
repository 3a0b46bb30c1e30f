/*
 * An abstract camera activity that scans in two steps: first a line number, then a phone number.
 * onCreate sets up the shared recognition engines, the layouts, a CameraPreview with its
 * ScanHandler, a wake lock and an accelerometer listener. onPause tears the preview and handler
 * down, and onResume rebuilds them. Recognition results come back through the RecogListener
 * callbacks. The isQrCodeOne flag decides whether a result is stored as the line number or
 * formatted as a phone number. Subclasses supply outTimeWarning and use the layout helpers to add
 * their own views.
 */
package com.brivovan.phonenumer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.R;
import com.brivovan.phonenumer.camera.CameraPreview;
import com.brivovan.phonenumer.camera.ViewfinderView;
import com.brivovan.phonenumer.general.CGlobal;
import com.brivovan.phonenumer.handler.RecogListener;
import com.brivovan.phonenumer.handler.ScanHandler;
import com.brivovan.phonenumer.utils.CameraSetting;
import com.brivovan.phonenumer.utils.SoundClips;
import com.brivovan.phonenumer.utils.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ScanerActivity extends Activity implements View.OnClickListener, RecogListener, SensorEventListener {
    protected ScanHandler m_scanHandler;

    protected RelativeLayout mHomeLayout;

    private RelativeLayout mScanLayout;

    protected LinearLayout mScanerBottomLayout;

    protected RelativeLayout mScanerHandleLayout;

    /** 根布局 */
    protected RelativeLayout mScanerRootLayout;

    protected ViewfinderView mQrCodeFinderView;

    protected CameraPreview mCameraPreview;

    /**
     * Set back to true by restartScan, recogedFailed and each handled phone result. It is exposed
     * through isAvailable, and onSensorChanged ignores motion while it is false.
     */
    protected boolean isbIsAvailable = true;

    /**
     * Two-step state: true means the next result is read for its line number, and false means the
     * next result is read as a phone number.
     */
    protected boolean isQrCodeOne = true;// true为第一个二维码，需要，false为手机号

    protected String lastRecgResultString = null;

    /**
     * Time of the last accelerometer sample that was processed. It starts at 0, so the first
     * sample passes the one-second throttle.
     */
    private long lastTime;

    protected long lastResultTime;

    protected long lastSuccessTime;

    /**
     * Previous accelerometer reading on each axis, compared with the next processed sample.
     * Because these start at 0, the first processed sample nearly always counts as movement.
     */
    private float lastX;

    private float lastY;

    private float lastZ;

    protected static final String TAG = "ScanTestActivity";

    protected Vibrator vibrator;

    protected PowerManager.WakeLock wakeLock;

    protected SensorManager sensorManager;

    protected Sensor accelerormeterSensor;

    protected SoundClips.Player mSoundPlayer;

    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera permission
     * reply.
     */
    private static final int PERMISSIONS_REQUEST_CAMERA = 0x320;

    /**
     * The order of steps matters: engines, then views, then the preview inserted at index 0 under
     * the other children of the preview layout, then the handler bound to that preview.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanner);

        // The engines live in static CGlobal slots and are created only when empty. onDestroy ends
        // and clears only myEngine, so the next onCreate rebuilds that one while myEngineOld
        // carries over.
        if (CGlobal.myEngine == null) { // 这是 主引擎
            CGlobal.myEngine = new RecogEngine();
            CGlobal.myEngine.initEngine();
        }

        if (CGlobal.myEngineOld == null) {
            CGlobal.myEngineOld = new com.recogEngine.RecogEngine();
            CGlobal.myEngineOld.initEngine();
        }

        // Tapping anywhere on the preview area triggers autofocus, the same as onClick.
        mHomeLayout = (RelativeLayout) findViewById(R.id.previewLayout);// 预览layout
        /**
         * 点击事件给CameraPreview
         */
        mHomeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCameraPreview != null)
                    mCameraPreview.autoCameraFocuse();

            }

        });

        mScanLayout = (RelativeLayout) findViewById(R.id.rl_scaner_layout);
        mScanerRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mScanerBottomLayout = (LinearLayout) findViewById(R.id.ll_scaner_bottom);
        mScanerHandleLayout = (RelativeLayout) findViewById(R.id.rl_handle_layout);
        mQrCodeFinderView = (ViewfinderView) findViewById(R.id.detect_scan);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while scanning. It is acquired here or in onResume and released
        // in onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLockActivity");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // Any exception while building the camera preview is treated as a missing camera
        // permission: a toast is shown and the activity finishes.
        try {
            // Create our Preview view and add it to the preview layout.
            mCameraPreview = new CameraPreview(this, 0, CameraPreview.LayoutMode.NoBlank);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mHomeLayout.addView(mCameraPreview, 0, params);

            if (null == m_scanHandler) {
                m_scanHandler = new ScanHandler(this, mCameraPreview);
            }
            // The first autofocus request is delayed by 1000 ms after the handler is created.
            m_scanHandler.sendEmptyMessageDelayed(R.id.auto_focus, 1000L);
            if (wakeLock != null) {
                wakeLock.acquire();
            }

            if (accelerormeterSensor != null) {
                sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "极速识别需授权摄像头权限", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * 获得扫描动画layout
     */
    public RelativeLayout getScanLayout() {
        return mScanLayout;
    }

    /**
     * true shows the scan animation and the bottom bar and hides the handle layout; false does the
     * reverse.
     */
    public void showScanerHandleLayout(boolean isIdCard) {
        mScanLayout.setVisibility(isIdCard ? View.VISIBLE : View.GONE);
        mScanerBottomLayout.setVisibility(isIdCard ? View.VISIBLE : View.GONE);
        mScanerHandleLayout.setVisibility(isIdCard ? View.GONE : View.VISIBLE);
    }

    /**
     * 向根容器加一个view
     */
    public void addView2Root(View view) {
        mScanerRootLayout.addView(view);
    }

    /**
     * The margin is given in dp and converted to pixels through Tools.dip2px. Both layouts receive
     * the same params object.
     */
    public void setTopMargin(int marginTop) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = Tools.dip2px(getApplicationContext(), marginTop);
        mScanLayout.setLayoutParams(params);
        mScanerHandleLayout.setLayoutParams(params);
    }

    /**
     * Does nothing when there is no preview or no opened camera, for example after onPause.
     */
    public void openFlash(boolean isOpen) {
        if (mCameraPreview == null || mCameraPreview.mCamera == null) {
            return;
        }
        if (isOpen) {
            CameraSetting.getInstance(this).openCameraFlash(mCameraPreview.mCamera);
        } else {
            CameraSetting.getInstance(this).closedCameraFlash(mCameraPreview.mCamera);
        }
    }

    /**
     * Same as setTopMargin, but the margin is taken directly in pixels.
     */
    public void setTopMarginPx(int marginTop) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = marginTop;
        mScanLayout.setLayoutParams(params);
        mScanerHandleLayout.setLayoutParams(params);
    }

    public void addView2BottomLayout(View v) {
        mScanerBottomLayout.addView(v);
    }

    public void addView2BottomLayout(View v, int index) {
        mScanerBottomLayout.addView(v, index);
    }

    public void addView2ScanerHandle(View v) {
        mScanerHandleLayout.addView(v);
    }

    /**
     * Returns null between onPause and the next onResume, because onPause drops the handler.
     */
    @Override
    public Handler getHandler() {
        return m_scanHandler;
    }

    /**
     * Rebuilds everything only when onPause has cleared the preview. On first launch, onCreate has
     * already built it, so the wake lock is not acquired twice and the listener is not registered
     * twice. Unlike onCreate, this path has no try/catch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCameraPreview == null) {

            mCameraPreview = new CameraPreview(this, 0, CameraPreview.LayoutMode.NoBlank);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mHomeLayout.addView(mCameraPreview, 0, params);

            if (null == m_scanHandler) {
                m_scanHandler = new ScanHandler(this, mCameraPreview);
            }
            m_scanHandler.sendEmptyMessageDelayed(R.id.auto_focus, 1000L);
            if (wakeLock != null) {
                wakeLock.acquire();
            }

            if (accelerormeterSensor != null) {
                sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The handler is quit and dropped before the preview is stopped and removed. The wake lock
        // and sensor are released only on this path, which matches where they were acquired.
        if (mCameraPreview != null) {
            mCameraPreview.cancelAutoFocus();
            if (null != m_scanHandler) {
                m_scanHandler.quitSynchronously();
                m_scanHandler = null;
            }
            mCameraPreview.stop();
            mHomeLayout.removeView(mCameraPreview);
            mCameraPreview = null;

            if (wakeLock != null) {
                wakeLock.release();
            }

            if (accelerormeterSensor != null) {
                sensorManager.unregisterListener(this, accelerormeterSensor);
            }

        }
    }

    /**
     * Releases the sound player and ends the main engine. myEngineOld is left running for later
     * activities.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mSoundPlayer) {
            mSoundPlayer.release();
            mSoundPlayer = null;
        }

        if (null != CGlobal.myEngine) {
            CGlobal.myEngine.endEngine();
            CGlobal.myEngine = null;
        }

    }

    /**
     * Must only be called while the preview exists, between onResume and onPause.
     */
    public void setAndshowPreviewSize() {
        mCameraPreview.getPreviewSize();
    }

    @Override
    public void returnRecogedData(final RecogResult g_RecogResult, Bitmap bitmap) {
        handlerRes(g_RecogResult, bitmap);

    }

    /**
     * Takes the result directly as a phone number whatever the current step is. It then resets to
     * the line-number step, as the second branch of handlerRes does.
     */
    @Override
    public void returnRecogedData_phone(final RecogResult g_RecogResult, Bitmap bitmap) {

        phoneNum = CGlobal.MakePhoneNumberTypeString(g_RecogResult.m_szNumber);

        // Vibrates for 200 ms only for a non-empty number that differs from the previous one, so
        // rescanning the same phone gives no repeated buzz.
        if (vibrator != null && !TextUtils.isEmpty(phoneNum) && !phoneNum.equals(lastRecgPhone)) {
            vibrator.vibrate(200);
        }
        lastRecgPhone = phoneNum;
        isQrCodeOne = true;
        isbIsAvailable = true;
        restartScan();
    }

    protected String lineNum = "";

    protected String phoneNum = "";

    protected String lastRecgPhone = "";

    /**
     * Set when a valid line number is accepted, marking the start of the phone-number step.
     */
    long scanPhoneTime = 0L;// 识别到第一个号码、开始扫描手机号的时间

    protected abstract void outTimeWarning();

    /**
     * The result is stored globally first, even when it is null or later rejected.
     */
    protected void handlerRes(final RecogResult g_RecogResult, Bitmap bitmap) {
        CGlobal.g_RecogResult = g_RecogResult;
        if (isQrCodeOne) {// 第一个二维码

            if (g_RecogResult == null)
                return;
            // A missing line number, or one shorter than 8 characters, is ignored without
            // restarting. For example, a 7-character "1234567" leaves the flow on step one, while
            // an 8-character value is accepted.
            if (g_RecogResult.m_lineNumber == null || g_RecogResult.m_lineNumber.length() < 8) {// 第一个数字不合法
                return;
            }
            lineNum = g_RecogResult.m_lineNumber;

            // Switches to the phone step and restarts the preview so that the next frame is read
            // as a phone number.
            isQrCodeOne = false;
            scanPhoneTime = System.currentTimeMillis();
            restartScan();
        } else {// 扫描手机号
            phoneNum = CGlobal.MakePhoneNumberTypeString(g_RecogResult.m_szNumber);

            if (vibrator != null && !TextUtils.isEmpty(phoneNum) && !phoneNum.equals(lastRecgPhone)) {
                vibrator.vibrate(200);
            }
            lastRecgPhone = phoneNum;
            isQrCodeOne = true;
            isbIsAvailable = true;
            restartScan();

        }
    }

    /**
     * Clears every captured value and returns to the line-number step, then restarts the preview.
     */
    public void initScan() {

        lineNum = "";

        phoneNum = "";

        lastRecgPhone = "";

        isbIsAvailable = true;

        isQrCodeOne = true;// true为第一个二维码，需要 false为手机号

        restartScan();

    }

    /**
     * Only re-enables scanning; it does not send a restart message to the handler.
     */
    @Override
    public void recogedFailed() {

        isbIsAvailable = true;
    }

    @Override
    public void onClick(View v) {
        if (mCameraPreview != null)
            mCameraPreview.autoCameraFocuse();

    }

    /**
     * Needs a live handler, so it may only run between onResume and onPause. Sends restart_preview
     * to the handler.
     */
    public void restartScan() {
        isbIsAvailable = true;
        m_scanHandler.sendEmptyMessage(R.id.restart_preview);// 再次二维码
    }

    /**
     * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then 9 more digits. For example,
     * "13912345678" matches, "12912345678" fails on the second digit, and the 10-digit
     * "1391234567" fails on length.
     */
    public boolean isMobileNum(CharSequence str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        String regex = "^((1[3-9][0-9]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * Returns true only once a success time has been recorded and more than 120000 ms have passed
     * since it. For example, 130000 ms after a success gives true, while a lastSuccessTime of 0
     * always gives false.
     */
    protected boolean isScanOutTime() {

        if (lastSuccessTime > 0) {// 防止第一次进入就提示

            if (System.currentTimeMillis() - lastSuccessTime > 2 * 60 * 1000) {
                return true;
            }
        }
        return false;

    }

    @Override
    public boolean isAvailable() {
        return isbIsAvailable;
    }

    @Override
    public void setIsAvailable(boolean isAvailable) {
        this.isbIsAvailable = isAvailable;
    }

    @Override
    public boolean isQrCodeOne() {
        return isQrCodeOne;
    }

    @Override
    public void setIsQrCodeOne(boolean isQrCodeOne) {
        this.isQrCodeOne = isQrCodeOne;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Processes at most one sample per second, and only while scanning is available. Each axis
     * whose change exceeds 0.2 calls restartScan, so one shake can restart up to three times.
     * Samples that are skipped leave both the timestamp and the baseline unchanged.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            long curTime = System.currentTimeMillis();

            // 每隔1秒检测一次
            if ((curTime - lastTime) > 1000 && isAvailable()) {

                lastTime = curTime; // 检测时间计数

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                float deltaX = Math.abs(lastX - x); // 计算x轴方向的加速度差值
                float deltaY = Math.abs(lastY - y); // 计算y轴方向的加速度差值
                float deltaZ = Math.abs(lastZ - z); // 计算z轴方向的加速度差值

                // 大于0.2时算变动，继续解析
                if (deltaX > 0.2) {

                    restartScan();
                }

                if (deltaY > 0.2) {

                    restartScan();
                }
                if (deltaZ > 0.2) {

                    restartScan();
                }

                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // A denied or cancelled request only shows a toast; the activity stays open.
            case PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "本功能需要相机权限", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
}
