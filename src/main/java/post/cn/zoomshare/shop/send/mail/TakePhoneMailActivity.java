/*
 * Captures a photo through a ZBar camera view, lets the user confirm or retake it, uploads it as a
 * base64 string and returns the resulting URL to the caller. onStart opens the camera in
 * one-dimension barcode style and turns on take-photo mode with scanBitmapHandler. The library
 * then calls scanReturnBitmap, which stores a rotated copy in outStockBitmap and swaps the camera
 * layout for the confirm panel. Confirming compresses and encodes that bitmap on a worker thread
 * and posts it with uploadimg. A successful reply sets result code 1 with the URL and the incoming
 * id. A Baidu speech synthesizer can also be set up by initTTs, and onDestroy releases it if it
 * exists.
 */
package post.cn.zoomshare.shop.send.mail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBitmapHandler;
import cn.bingoogolapple.qrcode.core.ScanListener;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Implements QRCodeView.Delegate for the scanner callbacks, which are left empty here, and
 * ScanListener, whose scanReturnBitmap delivers the captured frame.
 */
public class TakePhoneMailActivity extends BaseActivity implements QRCodeView.Delegate, ScanListener {

    private LinearLayout img_back;
    private TextView title;
    private LinearLayout img_back1;
    private TextView title1;
    private ImageView sgd;
    private ImageView iv_take_phone;
    private RelativeLayout rl_take_phone;
    private RelativeLayout rl_bottom_info;
    private RelativeLayout rl_top;
    private RelativeLayout title_color;
    private TextView tv_cancel;
    private TextView tv_sure;
    private Get2Api server;
    /**
     * Starts false, so the first tap on sgd opens the flashlight and the next tap closes it.
     */
    private boolean isSgd = false;//是否开启闪光灯
    private String numbers = "";
    private String pname = "";
    private String linker = "";
    private String telphone = "";

    private ZBarView mZBarView;//自定义扫码框
    private ScanBitmapHandler scanBitmapHandler;//自定义扫码后生成图片工具类
    /**
     * Holds the rotated photo from scanReturnBitmap. The confirm handler replaces it with its
     * compressed copy, and onDestroy recycles it.
     */
    private Bitmap outStockBitmap;

    /**
     * Set from the data.fileUrl field of a successful upload reply and sent back as the "url"
     * extra.
     */
    private String scanImg = "";

    /**
     * Read from the launching intent's "id" extra and returned unchanged with the result. It stays
     * null when the intent has no extras.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_phone_mail);
        addActivity(this);

        initView();

        initData();

        initEvent();
    }

    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("接单拍照");
        title1.setText("接单拍照");

        // Must be created here because onCreate runs before onStart, which passes this handler to
        // startTakePhone.
        scanBitmapHandler=new ScanBitmapHandler(this);//自定义扫码生成图片工具类

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Defaults to an empty string when the bundle exists but has no "id" key.
            id = bundle.getString("id", "");
        }

    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        img_back1 = (LinearLayout) findViewById(R.id.img_back1);
        title1 = (TextView) findViewById(R.id.title1);

        sgd = (ImageView) findViewById(R.id.sgd);
        iv_take_phone = (ImageView) findViewById(R.id.iv_take_phone);
        rl_take_phone = (RelativeLayout) findViewById(R.id.rl_take_phone);
        rl_bottom_info = (RelativeLayout) findViewById(R.id.rl_bottom_info);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        title_color = (RelativeLayout) findViewById(R.id.title_color);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);

        mZBarView.setDelegate(this);

        // Hides the scan frame, since the view is used as a camera for photos rather than as a
        // framed scanner.
        mZBarView.hiddenScanRect();
    }

    private void initEvent() {
        img_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and the flashlight together, so the flag always matches the last
                // command sent to the camera.
                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });

        //扫码拍照
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake: restarts spotting and re-enables bitmap capture, which scanReturnBitmap
                // switched off after the previous shot.
                mZBarView.startSpot();// 开始拍照
                mZBarView.setInputYdh(true);
                mZBarView.setNeedTakeBitmap(true);
                mZBarView.startTakePhone(true,scanBitmapHandler);
            }
        });

        //拍照取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the camera layout with a black status bar. Capture stays off until
                // rl_take_phone is tapped again.
                rl_top.setVisibility(View.VISIBLE);
                rl_bottom_info.setVisibility(View.GONE);
                setStatusBarColor(TakePhoneMailActivity.this, Color.parseColor("#ff000000"));
            }
        });

        //拍照确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is dismissed by the upload's success or error callback, not
                // here.
                showLoadingDialog("上传中");
                // Compression and base64 encoding run off the UI thread, and uploadimg is also
                // called from this worker thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String base64Str = "";
                        if (outStockBitmap != null) {
                            // Replaces the stored bitmap with its compressed version, so a second
                            // confirm works on the already compressed image.
                            outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                            // Prefixes the encoded bytes with "data:image/jpg;base64," to form a
                            // data URI. If no photo was captured, an empty string is uploaded.
                            base64Str = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                        }
                        uploadimg(base64Str);
                    }
                }).start();
            }
        });

    }

    /**
     * Builds the request parameters from the image string and the stored "userId" (empty if
     * unset), then posts them to UPDATEOPERATIONIMAGE. Code "0" with a non-empty fileUrl finishes
     * the activity with the result. Code "0" with an empty URL shows a failure toast. Any other
     * code shows the server's message. UI changes go through runOnUiThread because this method is
     * entered from a worker thread.
     */
    public void uploadimg(String base64str) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateOperationImage(base64str, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateOperationImage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the dialog also closes when the result is null or
                // fails to parse. Such failures are only printed and show no toast.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // The code is compared as a string, so a reply code of "0" succeeds, while
                        // a missing "code" key throws and lands in the catch.
                        if (results.getString("code").equals("0")) {
                            scanImg = results.getJSONObject("data").getString("fileUrl");
                            if (!TextUtils.isEmpty(scanImg)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("url", scanImg);
                                    intent.putExtra("id", id);
                                    // Result code 1 together with the "url" and "id" extras is
                                    // what the caller receives. Other exits, such as back, carry
                                    // no result.
                                    setResult(1, intent);
                                    finish();
                                }
                            });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                    }
                                });
                            }
                        } else {
                            final String error = results.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the Volley error into a readable message, shows it, and closes the
                        // loading dialog that was opened on confirm.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, so coming back from the background reopens
        // the camera and turns capture on again.
        mZBarView.startCamera();
        // Passing false makes the library decode the whole preview, matching the hidden scan frame
        // set in initView.
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        mZBarView.changeToScanBarcodeStyle();
        // Limits decoding to one-dimension barcodes. The null argument passes no extra hint map.
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);

        mZBarView.startSpot();
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startTakePhone(true,scanBitmapHandler);
    }

    @Override
    protected void onStop() {
        // Stopping the camera here pairs with startCamera in onStart, so the camera is not held
        // while the activity is hidden.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Turns take-photo mode off before the library's bitmap is recycled, then nulls the
        // reference so no later callback uses a recycled bitmap.
        mZBarView.setIsStartTakePhone(false);
        if (mZBarView.recogBitmap != null && mZBarView.recogBitmap.isRecycled() == false) {
            mZBarView.recogBitmap.recycle();
            mZBarView.recogBitmap = null;
        }
        mZBarView.onDestroy();
        super.onDestroy();

        if (outStockBitmap != null) {
            outStockBitmap.recycle();
            outStockBitmap = null;
        }

        // Non-null only if initTTs got as far as getInstance. Stop and release come before the
        // field is cleared.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }


    @Override
    public void onScanQRCodeSuccess(String result) {

    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    //扫码拍照返回的bitmap
    @Override
    public void scanReturnBitmap() {
        // Runs only while the library holds a live bitmap. It rotates the bitmap 90 degrees, shows
        // it, and turns off further capture so the preview stays fixed. It also switches to the
        // confirm panel with a white status bar.
        if (mZBarView.recogBitmap != null && mZBarView.recogBitmap.isRecycled() == false) {
            outStockBitmap = ImageViewUtils.rotaingImageView(90, mZBarView.recogBitmap);
            iv_take_phone.setImageBitmap(outStockBitmap);
            mZBarView.setNeedTakeBitmap(false);
            rl_top.setVisibility(View.GONE);
            rl_bottom_info.setVisibility(View.VISIBLE);
            setStatusBarColor(TakePhoneMailActivity.this, Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void handlerBitmapTask() {

    }

    //下面这段代码是有关语音工具类方法
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * In MIX mode, returns before creating the synthesizer if either offline file is unreadable.
     * It also returns after getInstance, without calling initTts, if offline authorization fails.
     * Otherwise it sets speaker 0, volume 9, speed 5 and pitch 5, runs the config check, and calls
     * initTts last.
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        boolean isSuccess;
        if (isMix) {
            // 检查2个离线资源是否可读
            isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }

        // 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);

        // 设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // 离线授权校验
            isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }

            // 设置离线资源文件
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 设置合成参数
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 初始化
        Map<String, String> params = new HashMap<>();
        if (isMix) { // 离在线融合模式需要文本和声音模型两个文件
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // 检测配置信息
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
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    // 校验离线授权
    private boolean checkAuth() {
        // Returns the authorization outcome. On failure the error's detail message is read but not
        // shown or logged.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();

            return false;
        } else {
            return true;
        }
    }

    private boolean checkOfflineResources() {
        // Returns true only when every listed path is readable. The first unreadable file returns
        // false without checking the rest.
        String[] filenames = {
                "/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
        };
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
}
