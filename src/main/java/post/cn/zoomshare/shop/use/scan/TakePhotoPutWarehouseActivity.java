/*
 * Lets a courier photograph a missorted parcel through the barcode camera view and then register
 * it into the warehouse. onStart runs the camera in take-photo mode. When the view delivers a
 * frame, scanReturnBitmap rotates it into outStockBitmap and swaps the top camera panel for a
 * bottom preview panel. Confirming compresses and Base64-encodes that bitmap on a worker thread
 * and hands it to uploadimg. The imgUrl that call returns is stored in scanImg, and only then does
 * ConfirmTheInventory send the entry request, so within this screen the entry always follows a
 * successful upload. Results appear as toasts and, when initTTs produced a speech synthesizer, are
 * also spoken aloud.
 */
package post.cn.zoomshare.shop.use.scan;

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

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.dialog.OneCommomDialog;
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
 * Screen for photographing a missorted parcel. The photo is uploaded first (as the intent's
 * imgType), then the returned image URL is sent with the parcel fields and the pickup code from
 * the intent to the warehouse-entry call.
 */
public class TakePhotoPutWarehouseActivity extends BaseActivity implements QRCodeView.Delegate, ScanListener{
    private LinearLayout img_back,img_back1;
    private TextView title,title1;
    private Get2Api server;
    private ImageView sgd,iv_take_phone;
    /**
     * Mirrors the flashlight state for the sgd toggle. It starts false because nothing here opens
     * the flashlight before the first click.
     */
    private boolean isSgd = false;
    private RelativeLayout rl_take_phone,rl_bottom_info,rl_top,title_color;
    private TextView tv_cancel,tv_sure;
    private ZBarView mZBarView;
    /**
     * Holds the rotated frame from scanReturnBitmap. The upload thread replaces it with its
     * compressed copy, and onDestroy recycles it.
     */
    private Bitmap outStockBitmap;
    /**
     * Created in initData and passed to startTakePhone both in onStart and on a retake, so it must
     * exist before onStart runs.
     */
    private ScanBitmapHandler scanBitmapHandler;
    /**
     * The parcel fields below come from the intent extras and are forwarded unchanged to the
     * warehouse-entry request.
     */
    private String numbers = "";
    private String pname = "";
    private String linker = "";
    private String telphone = "";
    /**
     * Stays empty until an upload response supplies imgUrl. ConfirmTheInventory sends whatever
     * value it holds.
     */
    private String scanImg = "";
    /**
     * Not an argument of ewmbeputinstorage, so ConfirmTheInventory adds it to the params map
     * separately.
     */
    private String takeCode = "";
    /**
     * Sent as the image type of the upload unless the intent overrides it.
     */
    private String imgType = "abnormal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first because initData and initEvent attach listeners to the views it
        // looks up. initData also creates scanBitmapHandler before onStart passes it to the camera
        // view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_put_warehouse);
        addActivity(this);
        initView();
        initData();
        initEvent();
        initTTs();
    }

    /**
     * Sets the titles and copies the intent extras into the fields used by both network calls.
     */
    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("错分件拍照");
        title1.setText("错分件拍照");
        scanBitmapHandler = new ScanBitmapHandler(this);
        Bundle extras = getIntent().getExtras();
        // Each extra defaults to "" (imgType to "abnormal"), so the fields never become null even
        // when a key is absent.
        if(extras != null){
            pname = extras.getString("company","");
            numbers = extras.getString("numbers","");
            linker = extras.getString("name","");
            telphone = extras.getString("phone","");
            takeCode = extras.getString("takeCode","");
            imgType = extras.getString("imgType","abnormal");
        }
    }

    /**
     * Binds every view. The ZBarView reports back through this activity as its delegate and does
     * not draw its scan rectangle.
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        img_back1 = findViewById(R.id.img_back1);
        title1 = findViewById(R.id.title1);
        sgd = findViewById(R.id.sgd);
        iv_take_phone = findViewById(R.id.iv_take_phone);
        rl_take_phone = findViewById(R.id.rl_take_phone);
        rl_bottom_info = findViewById(R.id.rl_bottom_info);
        rl_top = findViewById(R.id.rl_top);
        title_color = findViewById(R.id.title_color);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);
        mZBarView = findViewById(R.id.zbarview);
        mZBarView = findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        mZBarView.hiddenScanRect();
    }

    /**
     * Wires the two back buttons, the flashlight toggle, retake, cancel and confirm.
     */
    private void initEvent(){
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
                // Flips the flag and the flashlight together, so the next click reverses whatever
                // this one did.
                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retake turns take-bitmap mode back on, since scanReturnBitmap turned it off
                // after the last photo.
                mZBarView.startSpot();
                mZBarView.setInputYdh(true);
                mZBarView.setNeedTakeBitmap(true);
                mZBarView.startTakePhone(true, scanBitmapHandler);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the camera panel with a black status bar. Take-bitmap mode stays off,
                // so no new photo arrives until the take-photo area is clicked.
                rl_top.setVisibility(View.VISIBLE);
                rl_bottom_info.setVisibility(View.GONE);
                setStatusBarColor(TakePhotoPutWarehouseActivity.this, Color.parseColor("#ff000000"));
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is shown here on the UI thread. The compression and encoding below
                // run on a new thread, and uploadimg starts its request from that thread.
                showLoadingDialog("上传中");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String base64Str = "";
                        // With no photo taken, base64Str stays empty and the upload is still sent
                        // with empty image content.
                        if(outStockBitmap != null){
                            outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                            // The encoded bytes are prefixed with a data-URI header, giving the
                            // form "data:image/jpg;base64,<bytes>".
                            base64Str = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                        }
                        uploadimg(base64Str,imgType);
                    }
                }).start();
            }
        });
    }
    /**
     * Posts the encoded image and its type to IPAPI.UPLOADIMG. The success callback parses the
     * JSON, and only a code of "0" with a non-empty data.imgUrl leads on to ConfirmTheInventory.
     */
    public void uploadimg(String base64Str,String imgType) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.uploadimg(base64Str,imgType);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The upload dialog is dismissed before parsing, so ConfirmTheInventory can show
                // its own loading dialog.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // getString throws if "code" is missing, which sends the response to the
                        // catch block and its failure toast.
                        if (results.getString("code").equals("0")){
                            scanImg = results.getJSONObject("data").getString("imgUrl");
                            // A response such as {"code":"0","data":{"imgUrl":""}} ends with the
                            // upload-failed toast and no entry request.
                            if(!TextUtils.isEmpty(scanImg)){
                                ConfirmTheInventory();
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                    }
                                });
                            }
                        }else {
                            // For a non-zero code the server's message text is shown unchanged.
                            // Unlike the entry call, the screen stays open so the user can try
                            // again.
                            final String error = results.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A malformed response prints the trace. The dialog is already gone, so
                        // the user is told that the upload failed.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("图片上传失败");
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final VolleyError error) {
                // The network error is turned into readable text by VolleyErrorHelper, and the
                // loading dialog is closed.
                runOnUiThread(new Runnable() {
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
     * Sends the parcel fields, the uploaded image URL and the stored userId to
     * IPAPI.EWMBEPUTINSTORAGE. If no userId has been saved, the preference lookup returns null.
     */
    public void ConfirmTheInventory() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.ewmbeputinstorage(SpUtils.getString(getApplication(), "userId", null), numbers,pname,linker,telphone,scanImg);
        params.put("takeCode", takeCode);
        VolleyRequest.requestPost(getApplication(), IPAPI.EWMBEPUTINSTORAGE, "ewmbeputinstorage", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(final String result) {
               // All result handling runs on the UI thread because it shows toasts, opens a dialog
               // and finishes the activity.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (result != null) {
                           try {
                               JSONObject results = new JSONObject(result);
                               // On success the server message is both toasted and spoken, and
                               // then the screen closes by one of the paths below.
                               if (results.getString("code").equals("0")) {
                                   String message = results.getString("message");
                                   Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                   //语音播报
                                   if (mSpeechSynthesizer != null) {
                                       mSpeechSynthesizer.speak(message);
                                   }
                                   // The qjm_kg preference defaults to true. When it is true and
                                   // the response carries "data", the pickup-code dialog shows
                                   // before the screen closes.
                                   if(SpUtils.getBooolean(getApplication(),"qjm_kg",true)){
                                       // Without "data" the screen finishes without the dialog.
                                       if (results.optJSONObject("data") != null) {
                                           // The dialog shows data.value. Either button dismisses
                                           // it and finishes the activity, so the screen closes
                                           // only after the user acknowledges the code.
                                           new OneCommomDialog(TakePhotoPutWarehouseActivity.this, R.style.dialog,results.getJSONObject("data").getString("value"), new OneCommomDialog.OnCloseListener() {
                                               @Override
                                               public void onClick(Dialog dialog, boolean confirm) {
                                                   if (confirm) {
                                                       dialog.dismiss();
                                                   } else {
                                                       dialog.dismiss();
                                                   }
                                                   finish();
                                               }
                                           }).setTitle("取货码").show();
                                       } else {
                                           finish();
                                       }
                                   }else{
                                       finish();
                                   }
                               } else {
                                   // A non-zero code is also spoken and then closes the screen, so
                                   // any retry has to start this screen again.
                                   String error = results.getString("message");
                                   Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                   //语音播报
                                   if (mSpeechSynthesizer != null) {
                                       mSpeechSynthesizer.speak(error);
                                   }
                                   finish();
                               }
                           } catch (Exception e) {
                               // A parse failure leaves the screen open with no message, and the
                               // dismiss call below still runs.
                               e.printStackTrace();
                           }
                       }
                       // This runs on every path, including a null result and a parse failure, so
                       // the loading dialog never stays up after a response.
                       dismissLoadingDialog();
                   }
               });
            }
            @Override
            public void onError(final VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible. It restarts the camera, decodes
        // one-dimensional barcodes from the whole frame instead of only the scan box, and turns
        // take-bitmap mode back on.
        super.onStart();
        mZBarView.startCamera();
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        mZBarView.changeToScanBarcodeStyle();
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null);
        mZBarView.startSpot();
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startTakePhone(true, scanBitmapHandler);
    }

    @Override
    protected void onStop() {
        // The camera is stopped before the superclass call, so it is released whenever the screen
        // leaves view.
        mZBarView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Take-photo mode is stopped first so no new frame lands in recogBitmap while it is being
        // recycled. The view itself is destroyed after that.
        mZBarView.setIsStartTakePhone(false);
        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            mZBarView.recogBitmap.recycle();
            mZBarView.recogBitmap = null;
        }
        mZBarView.onDestroy();
        super.onDestroy();
        // The activity's own bitmap and the synthesizer are released after the superclass call.
        // Setting the synthesizer to null makes the guards in later callbacks skip speech.
        if (outStockBitmap != null) {
            outStockBitmap.recycle();
            outStockBitmap = null;
        }
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    /**
     * The decoded text is ignored. This screen only acts on the bitmaps delivered to
     * scanReturnBitmap.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void scanReturnBitmap() {
        // The recycled check stops a frame that onDestroy has already freed from being used. The
        // frame is rotated 90 degrees for the preview, and take-bitmap mode is turned off so later
        // frames cannot replace the photo before the user confirms or cancels.
        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            outStockBitmap = ImageViewUtils.rotaingImageView(90,mZBarView.recogBitmap);
            iv_take_phone.setImageBitmap(outStockBitmap);
            mZBarView.setNeedTakeBitmap(false);
            rl_top.setVisibility(View.GONE);
            rl_bottom_info.setVisibility(View.VISIBLE);
            setStatusBarColor(this, Color.parseColor("#ffffff"));
        }
    }


    @Override
    public void handlerBitmapTask() {

    }

    /**
     * Stays null if initTTs returns early and is set back to null in onDestroy. Every speak call
     * therefore checks it first.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;

    private void initTTs() {
        // Sets up speech output with parameters from VoiceParametersUtil. In MIX mode both offline
        // model files must be readable and authorization must pass, otherwise the method returns
        // before initTts.
        LoggerProxy.printable(true);
        // 库初始化
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // If an offline file is missing the method returns before getInstance, so the field stays
        // null and nothing is spoken.
        if (isMix) {
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }
        this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        this.mSpeechSynthesizer.setContext(this);
        this.mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        // 设置appId，appKey.secretKey
        this.mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey,
                VoiceParametersUtil.secretKey);
        if (isMix) {
            // On an authorization failure the method returns before any parameter is set and
            // before initTts is called.
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            this.mSpeechSynthesizer
                    .setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                            "/sdcard/baiduTTS/bd_etts_text.dat");
            this.mSpeechSynthesizer
                    .setParam(
                            SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                            "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // Speaker, volume, speed and pitch are passed as strings, as setParam expects.
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");

        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_DEFAULT);
        // Holds the offline model paths only in MIX mode and is handed to InitConfig together with
        // the keys and mode for AutoCheck.
        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            params.put(
                    SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(
                    SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId,
                VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey,
                VoiceParametersUtil.ttsMode, params, null);
        // appId, appKey, secretKey, ttsMode, offlineVoice, listener
        AutoCheck.getInstance(getApplicationContext()).check(initConfig,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Only a message whose what equals 100 is handled. Its obj is cast to
                        // AutoCheck, and the debug message is read while holding that object's
                        // lock.
                        if (msg.what == 100) {
                            AutoCheck autoCheck = (AutoCheck) msg.obj;
                            synchronized (autoCheck) {
                                autoCheck.obtainDebugMessage();
                            }
                        }
                    }

                });

        // initTts runs last, after every parameter above has been applied.
        this.mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);

    }
    /**
     * Reports only a boolean result. The error's detail message is fetched, but nothing is done
     * with it.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = this.mSpeechSynthesizer
                .auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }
    private boolean checkOfflineResources() {
        String[] filenames = {
                "/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat" };
        // Returns false at the first file that cannot be read, so both files have to be present
        // for MIX mode.
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
}
