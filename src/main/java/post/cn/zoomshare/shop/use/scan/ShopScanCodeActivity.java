/*
 * Scans a shelf barcode through the camera and hands it back to the calling screen. The camera
 * starts in onStart, set to one-dimensional barcodes over the whole preview, and stops in onStop.
 * Decoded text reaches handleDecode through the ZBarView delegate. The first non-empty code that
 * differs from hasHandleCode is returned with result code 1 under the extra "code", and the
 * activity finishes. Missing permissions are requested on create, and scanning starts again when
 * the camera permission is granted.
 */
package post.cn.zoomshare.shop.use.scan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.baidu.tts.client.SpeechSynthesizer;

import java.io.File;
import java.util.ArrayList;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 货架扫描
 */
public class ShopScanCodeActivity extends BaseActivity implements QRCodeView.Delegate, ScanListener {

    private static final float BEEP_VOLUME = 0.1F;
    private static final int PHOTO_REQUEST_CAREMA = 1001;
    private Context context;
    //调取手机照相机
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    private File tempFile;
    private ImageView sgd;// 闪光灯
    private Camera camera;
    private ZBarView mZBarView;
    private Uri outImageUri;
    private LinearLayout img_back;
    private TextView title;
    private RelativeLayout rl_title_container;
    private boolean isSgd = false;
    private Get2Api server;
    private String outStockImg = "";
    private Bitmap outStockBitmap;
    private MediaPlayer mediaPlayer;
    //语音播放
    protected SpeechSynthesizer mSpeechSynthesizer;
    private TowCommomDialog towCommomDialog;
    private boolean isInputYdh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initPermission runs before the views exist; its result arrives later in
        // onRequestPermissionsResult, which uses mZBarView after initUI has set it.
        super.onCreate(savedInstanceState);
        addActivity(this);//退出登录的集合
        context = this;
        setContentView(R.layout.activity_shop_scan_code);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main)); //设置执行沉浸
        initPermission();
        initUI();
        initDate();
    }

    public void initUI() {
        rl_title_container=findViewById(R.id.rl_title_container);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);

        sgd = findViewById(R.id.sgd);
        mZBarView = findViewById(R.id.zbarview);
        // Routes decoded strings to onScanQRCodeSuccess and from there to handleDecode.
        mZBarView.setDelegate(this);//二维码扫描

        //隐藏扫描边框
        mZBarView.hiddenScanRect();

        // On Lollipop and later the status bar becomes translucent, and the title bar is padded by
        // its height so the title is not drawn underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //把上面的状态栏干掉
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_container.setPadding(0, UIUtils.getInstance().getStatusBarHeight(ShopScanCodeActivity.this), 0, 0);
        }
    }

    public void initDate() {


        //退出
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("扫描货架");

        //解码需要
        scanBitmapHandler = new ScanBitmapHandler(this);

        //闪光灯
        sgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The torch state is tracked only in isSgd, so each tap toggles from the flag
                // rather than from the camera's real state.
                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });
    }

    private void initPermission() {
        // Only the entries not yet granted are requested, in one call with request code 123; when
        // every one is already granted, no request is made.
        String permissions[] = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};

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

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the base class teardown; camera is released only if it
        // was ever assigned.
        mZBarView.onDestroy();
        super.onDestroy();
        if (null != camera) {
            camera.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
        mZBarView.startCamera(); // 打开后置摄像头预览，但是并未开始识别
        // Decoding covers the whole preview, not only the scan box, and is limited to
        // one-dimensional barcodes.
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        //切换条形码
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);

        mZBarView.startSpot(); // 显示扫描框，并开始识别
    }


    @Override
    protected void onStop() {
        mZBarView.stopCamera(); //关闭摄像头预览，并且隐藏扫描框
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

    public void getViewfinderView() {
    }

    ScanBitmapHandler scanBitmapHandler;
    private boolean playBeep; //声音
    private boolean vibrate; //震动

    /**
     * An empty result shows a toast and resumes scanning. A result equal to the last accepted code
     * resumes scanning quietly. For example, reading "A1" twice before the screen closes returns
     * only once.
     */
    public void handleDecode(String result) {
        if (result.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();// 开始识别
        } else {
            if (hasHandleCode.equals(result)) {
                mZBarView.startSpot();// 开始识别
            } else {
                hasHandleCode = result;
                Intent intent = new Intent();
                intent.putExtra("code", hasHandleCode);
                setResult(1, intent);
                finish();
            }
        }
    }

    /**
     * The last code accepted; onActivityResult resets it to "" so the same code can be taken
     * again.
     */
    private String hasHandleCode = "";


    //获取摄像头照片
    @Override
    public void scanReturnBitmap() {
    }

    @Override
    public void handlerBitmapTask() {
        mZBarView.stopSpot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both arrays, and the camera starts only when CAMERA is among the
        // granted entries.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mZBarView.startCamera(); // 打开后置摄像头预览，但是并未开始识别
                mZBarView.startSpot(); // 显示扫描框，并开始识别
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isInputYdh = false;
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startSpot();// 开始识别
        hasHandleCode = "";
    }
}
