/*
 * Lets a courier photograph a rejected parcel and files the rejection with the server. The scanner
 * view runs from onStart with frame capture on, and scanReturnBitmap keeps the captured frame in
 * outStockBitmap and swaps the camera panel for a review panel. The confirm button compresses and
 * base64-encodes that photo on a worker thread and passes it to uploadimg. On success, uploadimg
 * chains into ConfirmTheInventory, which posts the returned image URL together with the ids from
 * the launching intent. The result is shown as a toast and spoken through the TTS engine that
 * initTTs prepares.
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AbnomalReturnEvent;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as the scanner delegate and as the ScanListener, so the scanner's frame-capture callbacks
 * arrive in scanReturnBitmap.
 */
public class TakePhotoPackageRejectionActivity extends BaseActivity implements QRCodeView.Delegate,ScanListener {

    private LinearLayout img_back;
    private TextView title;

    /**
     * Mirrors the flashlight state so each tap on the flashlight icon flips between open and
     * close; it starts false because onStart never turns the light on.
     */
    private boolean isSgd = false;

    private LinearLayout img_back1;
    private TextView title1;
    private ImageView sgd;
    private ImageView iv_take_phone;
    /**
     * Holds the latest captured frame, already rotated; it is replaced by compressImage800 before
     * upload and recycled in onDestroy.
     */
    private Bitmap outStockBitmap;
    /**
     * Stays null when MIX mode lacks its offline files, so every speak call checks it for null
     * first.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;

    private RelativeLayout rl_take_phone,rl_bottom_info,rl_top,title_color;
    private Get2Api server;
    /**
     * The parcel number and the ptawayId default to empty strings, so a launch without extras
     * still sends both keys, blank, to ADDREJECT.
     */
    private String numbers = "";
    private String ptawayId = "";
    private String linker = "";
    private String telphone = "";
    /**
     * Filled only by a successful upload reply and sent as rejectImg; ConfirmTheInventory is
     * reached only when it is non-empty.
     */
    private String scanImg = "";
    private TextView tv_cancel,tv_sure;
    private ZBarView mZBarView;
    /**
     * Built in initData with this activity, so it must exist before onStart hands it to
     * startTakePhone.
     */
    private ScanBitmapHandler scanBitmapHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_put_warehouse);
        addActivity(this);
        // Views are looked up first because initData and initEvent attach listeners to them; a
        // null view here would crash the later steps.
        initView();
        initData();
        initEvent();
        initTTs();
    }
    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("拒收拍照");
        title1.setText("拒收拍照");

        // Created here rather than in onStart, and onStart runs after onCreate, so the handler is
        // ready when capture begins.
        scanBitmapHandler = new ScanBitmapHandler(this);
        // The intent extras are optional; missing keys fall back to empty strings rather than
        // null.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            ptawayId = extras.getString("ptawayId","");
            numbers = extras.getString("numbers","");
            linker = extras.getString("name","");
            telphone = extras.getString("phone","");
        }

    }

    private void initView() {
        img_back = (LinearLayout)findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        img_back1 = (LinearLayout)findViewById(R.id.img_back1);
        title1 = (TextView) findViewById(R.id.title1);
        sgd = (ImageView) findViewById(R.id.sgd);
        iv_take_phone = (ImageView)findViewById(R.id.iv_take_phone);
        rl_take_phone = (RelativeLayout)findViewById(R.id.rl_take_phone);
        rl_bottom_info = (RelativeLayout)findViewById(R.id.rl_bottom_info);
        rl_top = (RelativeLayout)findViewById(R.id.rl_top);
        title_color = (RelativeLayout)findViewById(R.id.title_color);
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        mZBarView = findViewById(R.id.zbarview);
        mZBarView = findViewById(R.id.zbarview);
        // Results route back to this activity, and the scan rectangle is hidden because the view
        // is used as a camera for photos, not for aiming at a code.
        mZBarView.setDelegate(this);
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
        // Toggles the flashlight from the isSgd flag, so the flag and the real light stay in step
        // only while nothing else switches the light.
        sgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });
        // Re-arms capture after a cancel, because scanReturnBitmap turned off setNeedTakeBitmap
        // once a frame was kept.
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZBarView.startSpot();
                mZBarView.setInputYdh(true);
                mZBarView.setNeedTakeBitmap(true);
                mZBarView.startTakePhone(true,scanBitmapHandler);
            }
        });

        // Returns to the camera panel and restores the black status bar; the kept bitmap stays
        // until a new capture overwrites it.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_top.setVisibility(View.VISIBLE);
                rl_bottom_info.setVisibility(View.GONE);
                setStatusBarColor(TakePhotoPackageRejectionActivity.this, Color.parseColor("#ff000000"));
            }
        });
        // Nothing is sent until the user confirms in the dialog; cancelling just closes it.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TowShopCommomDialog(context, R.style.dialog, "提交成功后请移至“拒收信息”进行查看",
                        new TowShopCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm){
                                    showLoadingDialog("上传中");
                                    // Compression and base64 encoding run off the main thread so a
                                    // large bitmap does not block the UI while the loading dialog
                                    // shows.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String filePath = "";
                                            if (outStockBitmap != null) {
                                                outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                                                // Produces a data URI: the prefix plus the base64
                                                // JPEG text. With no captured frame, filePath stays
                                                // empty and an empty string is uploaded.
                                                filePath = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                                            }
                                            uploadimg(filePath,"abnormal");
                                        }
                                    }).start();
                                    dialog.dismiss();
                                }else {
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("操作提示").show();

            }
        });


    }

    /**
     * Sends the image with its type through Get2Api's parameter builder, then parses the JSON
     * reply. A code of "0" with a non-empty data.imgUrl continues to ConfirmTheInventory. Any
     * other code, an empty URL or a parse failure shows a toast and closes the loading dialog.
     */
    public void uploadimg( String imageData, String type) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.uploadimg(imageData,type);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The upload dialog closes here; ConfirmTheInventory opens its own, so exactly one
                // stays visible while the request is pending.
                dismissLoadingDialog();
                if (result != null){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Success is a string compare on "0"; a numeric code field is still read
                        // as its string form by getString.
                        if(code.equals("0")){
                            JSONObject object = jsonObject.getJSONObject("data");
                            scanImg = object.getString("imgUrl");
                            if (!TextUtils.isEmpty(scanImg)){
                                ConfirmTheInventory();
                            }else {
                                TakePhotoPackageRejectionActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                        dismissLoadingDialog();
                                    }
                                });
                            }

                        }else {
                            // The server's own message is shown on failure, so the toast text
                            // depends on the reply.
                            final String msg = jsonObject.getString("message");
                            TakePhotoPackageRejectionActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                    dismissLoadingDialog();
                                }
                            });
                        }
                    }catch (Exception e){
                        // A malformed reply lands here and is reported as a failed upload.
                        e.printStackTrace();
                        TakePhotoPackageRejectionActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("图片上传失败");
                                dismissLoadingDialog();
                            }
                        });
                    }
                }

            }
            @Override
            public void onError(VolleyError error) {
                TakePhotoPackageRejectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }


    /**
     * Posts ptawayId, numbers and the uploaded image URL to ADDREJECT. Both a "0" reply and any
     * other code show and speak the server message and then finish the activity. Only the "0"
     * reply also posts AbnomalReturnEvent.
     */
    public void ConfirmTheInventory() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ptawayId", ptawayId);
        params.put("numbers", numbers);
        params.put("rejectImg", scanImg);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDREJECT, "addreject", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The whole reply is handled on the UI thread because it shows toasts, speaks and
                // may finish the activity.
                TakePhotoPackageRejectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(message);
                                    }
                                    // Subscribers elsewhere learn that a rejection was added; the
                                    // event carries no data, so they must refresh on their own.
                                    EventBus.getDefault().post(new AbnomalReturnEvent());
                                    finish();
                                } else {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(message);
                                    }
                                    // A rejected submission also closes the screen, so the user
                                    // has to reopen it to try again.
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplication(), "提交失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every parse path, including the exception path that leaves
                        // the activity open.
                        dismissLoadingDialog();
                    }
                });
            }
            @Override
            public void onError(VolleyError error) {
                TakePhotoPackageRejectionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });

    }


    /**
     * Restarts the camera on every return to the foreground and re-arms capture, because onStop
     * stopped the camera.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera();
        // decode the whole preview, not only the scan box
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        mZBarView.changeToScanBarcodeStyle();
        // Restricts decoding to one-dimensional barcodes; onScanQRCodeSuccess ignores results, so
        // this only shapes the scanner's work.
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
        mZBarView.startSpot();
        mZBarView.setNeedTakeBitmap(true);
        // captured frames come back through scanReturnBitmap()
        mZBarView.startTakePhone(true,scanBitmapHandler);
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }

    /**
     * Capture is switched off before the scanner's bitmap is recycled, and the field is nulled so
     * later checks see null rather than a recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        mZBarView.setIsStartTakePhone(false);

        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            mZBarView.recogBitmap.recycle();
            mZBarView.recogBitmap = null;
        }
        mZBarView.onDestroy();
        super.onDestroy();
        // Recycled after super.onDestroy; by then the ImageView that showed it belongs to a
        // destroyed activity.
        if (outStockBitmap != null){
            outStockBitmap.recycle();
            outStockBitmap = null;
        }

        // Stops any speech in progress, then releases the shared synthesizer instance and drops
        // the reference.
        if (this.mSpeechSynthesizer != null) {
            this.mSpeechSynthesizer.stop();
            this.mSpeechSynthesizer.release();
            this.mSpeechSynthesizer = null;
        }

    }

    @Override
    public void onScanQRCodeSuccess(String result) {

    }

    /**
     * Runs when the scanner hands back a captured frame. The recycled check protects against
     * frames that arrive during teardown.
     */
    @Override
    public void scanReturnBitmap() {
        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()){
            // The preview frame is rotated by 90 degrees before it is shown and stored, so the
            // uploaded photo has the same orientation as the preview.
            Bitmap rotatedBitmap = ImageViewUtils.rotaingImageView(90, mZBarView.recogBitmap);
            this.outStockBitmap =rotatedBitmap;
            iv_take_phone.setImageBitmap(rotatedBitmap);
            // Capture stops after one frame so later callbacks cannot replace the photo under
            // review.
            mZBarView.setNeedTakeBitmap(false);
            rl_top.setVisibility(View.GONE);
            rl_bottom_info.setVisibility(View.VISIBLE);
            // The review panel uses a white status bar; tv_cancel sets it back to black.
            setStatusBarColor(TakePhotoPackageRejectionActivity.this, Color.parseColor("#ffffff"));
        }

    }

    @Override
    public void handlerBitmapTask() {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    // Sets up Baidu TTS; in MIX mode the offline model files must be readable and auth must pass.
    private void initTTs() {
        LoggerProxy.printable(true);
        final TtsMode ttsMode = VoiceParametersUtil.ttsMode;
        // In MIX mode, missing or unreadable offline model files abort setup before getInstance,
        // leaving mSpeechSynthesizer null.
        if (ttsMode.equals(TtsMode.MIX) && !checkOfflineResources()) {
            return;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        // A failed auth returns here after the synthesizer has been assigned, so initTts is never
        // called for it.
        if (ttsMode.equals(TtsMode.MIX)) {
            if (!checkAuth()) {
                return;
            }
            // The same two file paths are checked by checkOfflineResources and repeated in the
            // AutoCheck params below; all three must change together.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // The speaker, volume, speed and pitch values are passed as strings, as setParam expects.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        Map<String, String> params = new HashMap<>();

        if (ttsMode.equals(TtsMode.MIX)) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // The AutoCheck config mirrors the synthesizer settings so the check reports on the same
        // mode and files.
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // The handler only reacts to the one message code it tests and locks the AutoCheck object
        // while reading its debug message.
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
        // Initialisation comes last, after every parameter has been set, in the mode read from
        // VoiceParametersUtil.
        mSpeechSynthesizer.initTts(ttsMode);
    }

    /**
     * Asks the synthesizer for auth in the configured mode and returns its success flag; it needs
     * mSpeechSynthesizer to be non-null.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = this.mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    /**
     * Returns true only if both model files can be read; the first unreadable file returns false
     * at once.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (int i = 0; i < filenames.length; i++) {
            String filename = filenames[i];
            File f = new File(filename);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

}
