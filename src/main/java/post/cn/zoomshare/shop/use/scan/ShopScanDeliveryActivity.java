/*
 * Runs the outbound-scan screen. A ZBarView camera preview decodes one-dimensional barcodes, and
 * each new code, or a number typed into a dialog, is checked with the server in verifyNumbers. A
 * clean result fills the confirm panel through acquireExpressCompany. Server codes 1, 3 and 4
 * instead open a prompt that leads to a supplement or make-up entry screen. Confirming copies the
 * picture shown in iv_take_phone, compresses it on a worker thread and sends it with uploadimg,
 * whose returned URL goes to SweepCodeOutbound to release the parcel. The fields isInputYdh and
 * hasHandleCode, with startSpot/stopSpot on the scanner, are shared by every callback and decide
 * whether the next decode is acted on, so each success, failure and cancel path resets them.
 */
package post.cn.zoomshare.shop.use.scan;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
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

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ExpressInfoBean;
import post.cn.zoomshare.bean.GetPnameInfoBean;
import post.cn.zoomshare.bean.ScanPostWareHouseBean;
import post.cn.zoomshare.dialog.ManualOutboundDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.views.CircleImageView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as the scanner's Delegate for decoded text and as its ScanListener for captured frames.
 * Both callbacks feed the same fields the network replies update, and all of that work runs on the
 * main thread.
 */
public class ShopScanDeliveryActivity extends BaseActivity implements QRCodeView.Delegate, ScanListener {
    private TextView title;
    private ImageView sgd;//闪光灯按钮
    private boolean isSgd = false;//闪光灯默认关闭
    private LinearLayout img_back;
    private TextView tv_right_title;
    /**
     * Reassigned from BaseApplication.gatService() before every request and used only to build the
     * POST parameter maps.
     */
    private Get2Api server;
    private TextView tv_company, tv_order_num;
    private ImageView iv_close;
    private LinearLayout ll_info;
    private RelativeLayout rl_bottom_info;
    private ImageView iv_take_phone;
    private CircleImageView iv_head;
    private TextView tv_company_sure;
    private TextView tv_order_num_sure;
    private TextView tv_sure, tv_pay, tv_cancel;
    /**
     * Set to this activity in onCreate and used for dialogs, preference reads and image loading
     * inside anonymous listeners.
     */
    private Context context;
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    private static final int PHOTO_REQUEST_CAREMA = 1001;
    private Uri outImageUri;
    private String outStockImg = "";
    /**
     * True while a typed number is being handled. While it is set, handleDecode records new
     * barcodes without checking them, and acquireExpressCompany asks for a waybill photo instead
     * of showing the confirm panel at once. The success, error and cancel paths in this class set
     * it back to false.
     */
    private boolean isInputYdh = false;

    //语音
    protected SpeechSynthesizer mSpeechSynthesizer;

    //震动和播放提示音
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Passed to both channels of the beep player in initBeepSound. MediaPlayer volume runs from
     * 0.0 to 1.0, so 0.1f plays the beep at a tenth of the stream level.
     */
    private static final float BEEP_VOLUME = 0.1f;
    /**
     * Recomputed in each onStart. It is false when the ringer mode is not normal, which mutes the
     * beep even if a player already exists.
     */
    private boolean playBeep;
    /**
     * Set true in onStart and not cleared anywhere in this class, so every accepted scan vibrates.
     */
    private boolean vibrate;
    /**
     * Rewinds the player when the beep ends, so the same prepared MediaPlayer can be started again
     * on the next scan without preparing it again.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Built at most once by initBeepSound and released in onDestroy. It stays null when the ringer
     * was not normal at start or when preparing the sound failed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Owns the camera preview, barcode recognition, the torch and frame capture. Every flow in
     * this class ends by calling startSpot or stopSpot on it.
     */
    private ZBarView mZBarView;
    /**
     * Rotated frame shown in iv_take_phone as the waybill photo. On cancel and after each outbound
     * reply, the view is emptied before the bitmap is recycled so the view never draws a recycled
     * bitmap. onDestroy recycles it as well.
     */
    private Bitmap outStockBitmap;
    private RelativeLayout rl_take_phone;
    private TextView tv_center_tip;
    /**
     * Kept so the supplement and make-up prompts do not pile up: a reply builds a new prompt only
     * when the previous one is no longer showing.
     */
    private TowCommomDialog towCommomDialog;
    private RelativeLayout rl_title_container;
    /**
     * Created in initDate and passed to every startTakePhone call, so captured frames come back
     * through scanReturnBitmap and handlerBitmapTask.
     */
    private ScanBitmapHandler scanBitmapHandler;
    private File tempFile;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_shop_scan_delivery);
        setStatusBarColor(ShopScanDeliveryActivity.this, getResources().getColor(R.color.blue_main));
        // initDate must run after initUI because it attaches listeners to the views that initUI
        // looks up. The camera and recognition are started in onStart, not here.
        initPermission();
        initTTs();
        initUI();
        initDate();
    }

    /**
     * Looks up each view and binds this activity as the scanner's delegate. The photo button
     * starts hidden and only appears for a typed number that the server accepted.
     */
    public void initUI() {
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        sgd = (ImageView) findViewById(R.id.sgd);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_info = (LinearLayout) findViewById(R.id.ll_info);
        rl_bottom_info = (RelativeLayout) findViewById(R.id.rl_bottom_info);
        iv_take_phone = (ImageView) findViewById(R.id.iv_take_phone);
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_company_sure = (TextView) findViewById(R.id.tv_company_sure);
        tv_order_num_sure = (TextView) findViewById(R.id.tv_order_num_sure);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        rl_take_phone = (RelativeLayout) findViewById(R.id.rl_take_phone);
        tv_center_tip = (TextView) findViewById(R.id.tv_center_tip);
        tv_pay = (TextView) findViewById(R.id.tv_pay);

        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        mZBarView.setDelegate(this);
        // Hides the scan frame. onStart then lets decoding use the whole preview rather than only
        // the frame area.
        mZBarView.hiddenScanRect();

        // Kept hidden until acquireExpressCompany handles a typed number. Every reset path hides
        // it again.
        rl_take_phone.setVisibility(View.GONE);

        // From Lollipop on, the status bar is made translucent, so the title container is padded
        // down by the status-bar height to keep the title from sitting under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_container.setPadding(0, UIUtils.getInstance().getStatusBarHeight(ShopScanDeliveryActivity.this), 0, 0);
        }
    }


    public void getViewfinderView() {

    }

    /**
     * Wires each button on the screen. The flows these buttons start end in one of the network
     * callbacks below, which restart recognition.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("出库扫描");

        scanBitmapHandler = new ScanBitmapHandler(this);

        sgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSgd is the only record of the torch state in this class and flips on each tap.
                // Opening and closing go through the scanner, which owns the camera.
                if (isSgd) {
                    isSgd = false;
                    mZBarView.closeFlashlight();
                } else {
                    isSgd = true;
                    mZBarView.openFlashlight();
                }
            }
        });


        // Close drops the current number. It clears both labels, hides the panels, restores the
        // aim prompt and turns manual mode off.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_order_num.setText("");
                tv_company.setText("");
                mZBarView.startSpot();
                isInputYdh = false;
                rl_take_phone.setVisibility(View.GONE);
                rl_bottom_info.setVisibility(View.GONE);
                tv_center_tip.setText("请先将相机对准面单条码");
                // Emptying hasHandleCode lets the same barcode be scanned again at once instead of
                // being ignored as a repeat.
                hasHandleCode = "";
                ll_info.setVisibility(View.GONE);
            }
        });

        // Manual entry. isInputYdh is set before the dialog opens, so handleDecode ignores
        // barcodes while the user types.
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the typed number goes through verifyNumbers exactly like a scan. On
                // cancel, manual mode is cleared and scanning resumes.
                isInputYdh = true;
                new ManualOutboundDialog(context, R.style.dialog, new ManualOutboundDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String number) {
                        if (confirm) {
                            verifyNumbers(number);
                            dialog.dismiss();
                        } else {
                            isInputYdh = false;
                            mZBarView.startSpot();
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });


        // Photo button for a typed number. It restarts recognition, marks the scanner as in manual
        // mode and asks it to capture a frame, which is delivered to scanReturnBitmap.
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZBarView.startSpot();
                mZBarView.setInputYdh(true);
                mZBarView.setNeedTakeBitmap(true);
                mZBarView.startTakePhone(true, scanBitmapHandler);
            }
        });


        // Cancel on the confirm panel throws away the photo, re-arms frame capture and
        // recognition, and returns the screen to the aim prompt.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view is emptied before recycle so it never keeps a reference to a
                // recycled bitmap.
                if (outStockBitmap != null) {
                    iv_take_phone.setImageDrawable(null);
                    outStockBitmap.recycle();
                    outStockBitmap = null;
                }
                mZBarView.setIsStartTakePhone(true);
                mZBarView.setNeedTakeBitmap(true);
                mZBarView.startSpot();
                isInputYdh = false;
                rl_take_phone.setVisibility(View.GONE);
                rl_bottom_info.setVisibility(View.GONE);
                tv_center_tip.setText("请先将相机对准面单条码");
                // Cleared so the parcel just cancelled can be scanned again straight away.
                hasHandleCode = "";
                ll_info.setVisibility(View.GONE);
            }
        });

        // Confirm asks a second time before the parcel leaves. Only the positive answer starts the
        // upload chain.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TowShopCommomDialog(context, R.style.dialog, "确认该包裹出库？", new TowShopCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // tv_sure stays disabled until uploadimg or SweepCodeOutbound turns it
                            // back on, which blocks a second tap from starting a parallel upload.
                            tv_sure.setClickable(false);
                            showLoadingDialog("上传中");
                            // Recognition is paused so no new barcode can change the confirm
                            // panel. uploadimg later reads the number from that panel.
                            mZBarView.stopSpot();
                            FileUtil.write2Log("包裹出库 开始上传中");
                            // The drawing cache is copied with createBitmap before it is turned
                            // off, because disabling the cache destroys it. If the view has
                            // nothing cached, bitmap stays null.
                            iv_take_phone.setDrawingCacheEnabled(true);
                            Bitmap cache = iv_take_phone.getDrawingCache();
                            final Bitmap bitmap = cache != null ? Bitmap.createBitmap(cache) : null;
                            iv_take_phone.setDrawingCacheEnabled(false);
                            // Compression and base64 encoding run on a new worker thread, and
                            // uploadimg is called from that thread. For that reason, uploadimg's
                            // callbacks send UI work through runOnUiThread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String img = "";
                                    if (bitmap != null) {
                                        Bitmap compressedBitmap = ImageViewUtils.compressImage800(bitmap);
                                        String base64 = ScreenUtils.Bitmapisconvertedtoabytestream(compressedBitmap);
                                        // The result is a data URI: the prefix
                                        // data:image/jpg;base64, followed by the encoded bytes.
                                        // With no picture, img stays empty and the upload request
                                        // is still sent.
                                        img = "data:image/jpg;base64," + base64;
                                    }
                                    uploadimg(img, "outStockImg");
                                }
                            }).start();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("操作").show();
            }
        });
    }

    /**
     * Asks the server whether the number may be sent out, and lets the reply code choose the next
     * step. Code 0 looks up the courier for the confirm panel. Code 1 offers a supplement
     * put-away. Codes 3 and 4 offer a make-up entry with different wording. Any other code is
     * refused with the server's message. The loading dialog opened here is closed by the follow-up
     * request or, for other codes and errors, in this method.
     */
    public void verifyNumbers(final String number) {
        showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        // The user id is read from preferences with null as its default. postOutStockScan builds
        // the POST body from the user id and the number as given, without trimming.
        Map<String, String> map = server.postOutStockScan(SpUtils.getString(getApplication(), "userId", null), number);
        VolleyRequest.requestPost(getApplication(), IPAPI.POSTOUTSTOCKSCAN, "postOutStockScan", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                ScanPostWareHouseBean bean = BaseApplication.mGson.fromJson(result, ScanPostWareHouseBean.class);
                                int code = bean.getCode();
                                // Code 0 passes the same untrimmed number on.
                                // acquireExpressCompany trims and validates it before its own
                                // request.
                                if (code == 0) {
                                    acquireExpressCompany(number);
                                } else if (code == 1) {
                                    isInputYdh = false;
                                    rl_take_phone.setVisibility(View.GONE);
                                    rl_bottom_info.setVisibility(View.GONE);

                                    String linker = "";
                                    String telPhone = "";
                                    ScanPostWareHouseBean.DataBean dataBean = bean.getData();
                                    if (dataBean != null) {
                                        ScanPostWareHouseBean.DataBean.PtawaySortingBean ptawaySorting = dataBean.getPtawaySorting();
                                        if (ptawaySorting != null) {
                                            linker = ptawaySorting.getLinker();
                                            telPhone = ptawaySorting.getTelphone();
                                        }
                                    }
                                    mZBarView.stopSpot();
                                    mZBarView.setNeedTakeBitmap(false);
                                    // Cleared so that when the prompt is closed and scanning
                                    // resumes, the same barcode counts as new again.
                                    hasHandleCode = "";
                                    acquireExpressCompanyForSupplement(number, linker, telPhone);
                                    if (mSpeechSynthesizer != null) {
                                        // stop cuts off any announcement still playing, so this
                                        // prompt is heard at once.
                                        mSpeechSynthesizer.stop();
                                        mSpeechSynthesizer.speak("该包裹未入库，是否进行补入库");
                                    }
                                } else if (code == 3) {
                                    isInputYdh = false;
                                    rl_take_phone.setVisibility(View.GONE);
                                    rl_bottom_info.setVisibility(View.GONE);
                                    String linker = "";
                                    String telPhone = "";
                                    ScanPostWareHouseBean.DataBean dataBean = bean.getData();
                                    if (dataBean != null) {
                                        ScanPostWareHouseBean.DataBean.PtawaySortingBean ptawaySorting = dataBean.getPtawaySorting();
                                        if (ptawaySorting != null) {
                                            linker = ptawaySorting.getLinker();
                                            telPhone = ptawaySorting.getTelphone();
                                        }
                                    }
                                    mZBarView.stopSpot();
                                    mZBarView.setNeedTakeBitmap(false);
                                    hasHandleCode = "";
                                    String msg = "该单号不存在是否进行补录？";
                                    acquireExpressCompanyForMissSend(number,msg);
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.stop();
                                        mSpeechSynthesizer.speak("该单号不存在是否进行补录");
                                    }
                                } else if (code == 4) {
                                    isInputYdh = false;
                                    rl_take_phone.setVisibility(View.GONE);
                                    rl_bottom_info.setVisibility(View.GONE);
                                    String linker = "";
                                    String telPhone = "";
                                    ScanPostWareHouseBean.DataBean dataBean = bean.getData();
                                    if (dataBean != null) {
                                        ScanPostWareHouseBean.DataBean.PtawaySortingBean ptawaySorting = dataBean.getPtawaySorting();
                                        if (ptawaySorting != null) {
                                            linker = ptawaySorting.getLinker();
                                            telPhone = ptawaySorting.getTelphone();
                                        }
                                    }
                                    mZBarView.stopSpot();
                                    hasHandleCode = "";
                                    mZBarView.setNeedTakeBitmap(false);
                                    String msg = "该包裹未分拣，是否进行补录？";
                                    acquireExpressCompanyForMissSend(number,msg);
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.stop();
                                        mSpeechSynthesizer.speak("该包裹未分拣，是否进行补录");
                                    }
                                } else {
                                    dismissLoadingDialog();
                                    isInputYdh = false;
                                    rl_take_phone.setVisibility(View.GONE);
                                    rl_bottom_info.setVisibility(View.GONE);
                                    iv_take_phone.setImageResource(android.R.color.transparent); //设置透明色
                                    iv_take_phone.setImageDrawable(null);
                                    mZBarView.setNeedTakeBitmap(true);
                                    mZBarView.startSpot();
                                    String msg = bean.getMessage();
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.stop();
                                        mSpeechSynthesizer.speak(msg);
                                    }
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
                                isInputYdh = false;
                                mZBarView.startSpot();
                                e.printStackTrace();
                            }
                        }
                    }

                    // A network failure also leaves hasHandleCode set. The user must scan a
                    // different code or reset the screen before the same number is checked again.
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        mZBarView.startSpot();
                        isInputYdh = false;
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Checks the number, then fetches its courier name, logo and reward flag, and fills both the
     * header line and the confirm panel. isInputYdh decides what comes next. A scanned number
     * shows the confirm panel at once, since its photo is captured automatically. A typed number
     * first shows the photo button and the prompt to photograph the waybill.
     */
    public void acquireExpressCompany(final String numbers) {
        if (TextUtils.isEmpty(numbers)) {
            showToast("运单号不能为空");
            mZBarView.startSpot();
            isInputYdh = false;
            return;
        }
        // Rejects a number made only of blanks. For example, "  \t\n" becomes empty after tabs,
        // carriage returns, line feeds and spaces are removed.
        if ((numbers.replaceAll("\r|\n|\t", "").replace(" ", "")).toString().length() == 0) {
            Toast.makeText(ShopScanDeliveryActivity.this, "运单号必填", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
            isInputYdh = false;
            return;
        }
        // Numbers that UiStartUtil reports as Chinese are refused, and scanning resumes.
        if (UiStartUtil.getInstance().isChinese(numbers)) {
            mZBarView.startSpot();
            isInputYdh = false;
            Toast.makeText(ShopScanDeliveryActivity.this, "运单号不能填写中文", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only spaces are removed for the request and the labels. For example, "AB 1234 5678" is
        // sent and shown as "AB12345678".
        final String finalNumbers = numbers.replace(" ", "");

        server = BaseApplication.gatService();
        Map<String, String> map = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), finalNumbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSINFOBYNUMBERS, "getexpressinfobynumbers", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                ExpressInfoBean bean = BaseApplication.mGson.fromJson(result, ExpressInfoBean.class);
                                if (bean.getCode() == 0) {
                                    // Frame capture is re-armed, so a photo of the waybill can be
                                    // taken for this number.
                                    mZBarView.setNeedTakeBitmap(true);
                                    tv_order_num.setText(finalNumbers);
                                    ExpressInfoBean.DataBean dataBean = bean.getData();
                                    // Neither getData nor getExpress is checked for null. A reply
                                    // without these blocks throws and goes to the catch below,
                                    // which restarts scanning.
                                    ExpressInfoBean.DataBean.ExpressBean expressBean = dataBean.getExpress();
                                    tv_company.setTextColor(Color.parseColor("#000000"));
                                    // The header shows the courier name followed by a full-width
                                    // colon, with the number on the line next to it.
                                    tv_company.setText(expressBean.getExpressName() + "：");
                                    ll_info.setVisibility(View.GONE);
                                    tv_company_sure.setText(expressBean.getExpressName());
                                    tv_order_num_sure.setText(finalNumbers);
                                    // The pay button shows only when the onlinePayment preference
                                    // is on and the courier's isReward is non-zero. For example,
                                    // preference on with isReward 1 shows it, and preference off
                                    // hides it whatever isReward is.
                                    if (SpUtils.getBooolean(context, "onlinePayment", false) == true) {
                                        if (expressBean.getIsReward() == 0) {
                                            tv_pay.setVisibility(View.GONE);
                                        } else {
                                            tv_pay.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        tv_pay.setVisibility(View.GONE);
                                    }
                                    // The logo address is the stored ftpPath prefix joined to the
                                    // courier's logo path. If the result is empty, it is replaced
                                    // with "http" before loading, and ic_launcher is passed as the
                                    // placeholder.
                                    String ftpPath = SpUtils.getString(getApplication(), "ftpPath", "");
                                    String imgUrl = ftpPath + expressBean.getExpressLogo();
                                    if (TextUtils.isEmpty(imgUrl)) {
                                        imgUrl = "http";
                                    }
                                    GlideUtils.loadImageRound(context, imgUrl, R.drawable.ic_launcher, 2, iv_head);

                                    // A scanned number shows the confirm panel now. A typed number
                                    // shows the photo button and the photo prompt, and keeps
                                    // recognition running so the capture can happen.
                                    if (isInputYdh == false) {
                                        rl_bottom_info.setVisibility(View.VISIBLE);
                                    } else {
                                        mZBarView.setNeedTakeBitmap(true);
                                        rl_take_phone.setVisibility(View.VISIBLE);
                                        tv_center_tip.setText("请拍摄面单照片");
                                        mZBarView.startSpot();
                                    }

                                } else {
                                    // A non-zero code clears manual mode and turns frame capture
                                    // off before the message is shown. hasHandleCode still holds
                                    // the number, so scanning the same barcode again is ignored.
                                    isInputYdh = false;
                                    mZBarView.startSpot();
                                    String msg = bean.getMessage();
                                    mZBarView.setNeedTakeBitmap(false);
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                mZBarView.setNeedTakeBitmap(true);
                                isInputYdh = false;
                                mZBarView.startSpot();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error re-arms capture and recognition before the dialog is
                        // closed and the error text is shown.
                        mZBarView.setNeedTakeBitmap(true);
                        isInputYdh = false;
                        mZBarView.startSpot();
                        dismissLoadingDialog();
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    /**
     * 根据运单号查询快递公司，提示补入库
     */
    public void acquireExpressCompanyForSupplement(final String numbers, final String linker, final String telPhone) {
        // Uses the same three input checks as acquireExpressCompany, but these exits only reset
        // isInputYdh. Recognition stays stopped because verifyNumbers called stopSpot before
        // coming here.
        if (TextUtils.isEmpty(numbers)) {
            isInputYdh = false;
            showToast("运单号不能为空");
            return;
        }
        if ((numbers.replaceAll("\r|\n|\t", "").replace(" ", "")).toString().length() == 0) {
            isInputYdh = false;
            Toast.makeText(ShopScanDeliveryActivity.this, "运单号必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UiStartUtil.getInstance().isChinese(numbers)) {
            isInputYdh = false;
            Toast.makeText(ShopScanDeliveryActivity.this, "运单号不能填写中文", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number with spaces removed is sent to the lookup and passed on to the supplement
        // screen.
        final String finalNumbers = numbers.replace(" ", "");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), finalNumbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                GetPnameInfoBean bean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                                int code = bean.getCode();
                                String express = ""; //快递公司
                                String linker = "";
                                String telPhone = "";
                                // Only a code 0 reply that contains data and value supplies the
                                // courier and contact. Otherwise the prompt still opens and the
                                // supplement screen receives the number with empty extras.
                                if (code == 0 && bean.getData() != null && bean.getData().getValue() != null) {
                                    express = bean.getData().getValue().getPname();
                                    // Contact name and phone are copied only when non-empty, so
                                    // these two extras are never null. The courier name is copied
                                    // as returned.
                                    if (!TextUtils.isEmpty(bean.getData().getValue().getLinker())) {
                                        linker = bean.getData().getValue().getLinker();
                                    }
                                    if (!TextUtils.isEmpty(bean.getData().getValue().getTelphone())) {
                                        telPhone = bean.getData().getValue().getTelphone();
                                    }
                                }

                                // If an earlier prompt is still showing, this reply is dropped and
                                // no second prompt opens. Scanning stays stopped until the open
                                // prompt is answered.
                                if (towCommomDialog != null && towCommomDialog.isShowing()) {
                                    return;
                                }
                                final String finalExpress = express;
                                final String finalLinker = linker;
                                final String finalTelPhone = telPhone;
                                // Each reply builds a new dialog and stores it in towCommomDialog,
                                // so the showing check above always looks at the latest prompt.
                                towCommomDialog = new TowCommomDialog(ShopScanDeliveryActivity.this, R.style.dialog, "该包裹未入库，是否进行补入库？",
                                        new TowCommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                // Confirm opens ShopSupplementPackageActivity with
                                                // request code 1, and onActivityResult resets the
                                                // scanning state whatever the result. Closing the
                                                // prompt re-arms capture and recognition here
                                                // instead.
                                                if (confirm) {
                                                    Intent intent = new Intent(ShopScanDeliveryActivity.this, ShopSupplementPackageActivity.class);
                                                    intent.putExtra("number", finalNumbers);
                                                    intent.putExtra("express", finalExpress);
                                                    intent.putExtra("linker", finalLinker);
                                                    intent.putExtra("telPhone", finalTelPhone);
                                                    startActivityForResult(intent, 1);
                                                    dialog.dismiss();

                                                } else {
                                                    mZBarView.setNeedTakeBitmap(true);
                                                    isInputYdh = false;
                                                    mZBarView.startSpot();
                                                }
                                            }
                                        }).setTitle("操作").setPositiveButton("确认").setPositiveButtonColor("#2481FF")
                                        .setNegativeButton("关闭");
                                towCommomDialog.show();

                            } catch (Exception e) {
                                mZBarView.setNeedTakeBitmap(true);
                                isInputYdh = false;
                                mZBarView.startSpot();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        isInputYdh = false;
                        mZBarView.setNeedTakeBitmap(true);
                        mZBarView.startSpot();
                        dismissLoadingDialog();
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    /**
     * 单号不存在或者未分拣时提示补录
     */
    public void acquireExpressCompanyForMissSend(final String numbers, String msg) {
        // Follows the same flow as acquireExpressCompanyForSupplement, but shows the caller's msg
        // and opens ShopMissSendAddActivity. This lets codes 3 and 4 share it with their own
        // wording.
        if (TextUtils.isEmpty(numbers)) {
            isInputYdh = false;
            showToast("运单号不能为空");
            return;
        }
        if ((numbers.replaceAll("\r|\n|\t", "").replace(" ", "")).toString().length() == 0) {
            isInputYdh = false;
            Toast.makeText(ShopScanDeliveryActivity.this, "运单号必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UiStartUtil.getInstance().isChinese(numbers)) {
            isInputYdh = false;
            Toast.makeText(ShopScanDeliveryActivity.this, "运单号不能填写中文", Toast.LENGTH_SHORT).show();
            return;
        }
        // The number with spaces removed is used for the lookup and passed to the make-up entry
        // screen as the number extra.
        final String finalNumbers = numbers.replace(" ", "");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), finalNumbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                GetPnameInfoBean bean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                                int code = bean.getCode();
                                String express = ""; //快递公司
                                String linker = "";
                                String telPhone = "";
                                if (code == 0 && bean.getData() != null && bean.getData().getValue() != null) {
                                    express = bean.getData().getValue().getPname();
                                    if (!TextUtils.isEmpty(bean.getData().getValue().getLinker())) {
                                        linker = bean.getData().getValue().getLinker();
                                    }
                                    if (!TextUtils.isEmpty(bean.getData().getValue().getTelphone())) {
                                        telPhone = bean.getData().getValue().getTelphone();
                                    }
                                }

                                if (towCommomDialog != null && towCommomDialog.isShowing()) {
                                    return;
                                }
                                final String finalExpress = express;
                                final String finalLinker = linker;
                                final String finalTelPhone = telPhone;
                                // The prompt text comes from the caller. For example, code 4
                                // passes the not-sorted question and code 3 the not-found
                                // question.
                                towCommomDialog = new TowCommomDialog(ShopScanDeliveryActivity.this, R.style.dialog, msg,
                                        new TowCommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                // Confirm passes number, courier, contact and phone
                                                // to the make-up screen with request code 1.
                                                // onActivityResult then re-arms scanning when that
                                                // screen closes.
                                                if (confirm) {
                                                    Intent intent = new Intent(ShopScanDeliveryActivity.this, ShopMissSendAddActivity.class);
                                                    intent.putExtra("number", finalNumbers);
                                                    intent.putExtra("express", finalExpress);
                                                    intent.putExtra("linker", finalLinker);
                                                    intent.putExtra("telPhone", finalTelPhone);
                                                    startActivityForResult(intent, 1);
                                                    dialog.dismiss();

                                                } else {
                                                    mZBarView.setNeedTakeBitmap(true);
                                                    isInputYdh = false;
                                                    mZBarView.startSpot();
                                                }
                                            }
                                        }).setTitle("操作").setPositiveButton("确认").setPositiveButtonColor("#2481FF")
                                        .setNegativeButton("关闭");
                                towCommomDialog.show();

                            } catch (Exception e) {
                                mZBarView.setNeedTakeBitmap(true);
                                isInputYdh = false;
                                mZBarView.startSpot();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        isInputYdh = false;
                        mZBarView.setNeedTakeBitmap(true);
                        mZBarView.startSpot();
                        dismissLoadingDialog();
                        showToast(VolleyErrorHelper.getMessage(error, mContext));
                    }
                });
    }

    /**
     * 上传照片
     */
    public void uploadimg(String imgaeBase64, final String type) {
        // Posts the base64 image tagged with type. If the reply code is "0" and the returned
        // imgUrl is non-empty, that URL and the number on the confirm panel go to
        // SweepCodeOutbound. This method is called from a worker thread, so each step that touches
        // views goes through runOnUiThread.
        server = BaseApplication.gatService();
        Map<String, String> map = server.uploadimg(imgaeBase64, type);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The code is read as a string and compared with "0". A reply
                                // without a code field throws JSONException and is handled by the
                                // catch.
                                if (jsonObject.getString("code").equals("0")) {
                                    // Kept in a final local so the runnable can use it. The field
                                    // of the same name is not changed here.
                                    final String outStockImg = jsonObject.getJSONObject("data").getString("imgUrl");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!TextUtils.isEmpty(outStockImg)) {
                                                // The number is read back from the confirm panel
                                                // label. tv_sure's handler stopped recognition so
                                                // that this label could not change during the
                                                // upload.
                                                String yundanhao = tv_order_num_sure.getText().toString();
                                                FileUtil.write2Log("图片上传完成 " + outStockImg);
                                                FileUtil.write2Log(yundanhao + " 开始包裹出库");
                                                SweepCodeOutbound(yundanhao, outStockImg);
                                            } else {
                                                // An empty URL counts as a failed upload. Scanning
                                                // resumes and the loading dialog closes without any
                                                // outbound request.
                                                mZBarView.startSpot();
                                                showToast("图片上传失败");
                                                dismissLoadingDialog();
                                            }
                                        }
                                    });
                                } else {
                                    // A non-zero code shows the server's message in a toast and
                                    // closes the loading dialog on the UI thread.
                                    mZBarView.startSpot();
                                    isInputYdh = false;
                                    final String error = jsonObject.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingDialog();
                                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // A reply that cannot be parsed only closes the loading dialog.
                                // The trailing runnable below still resets the rest.
                                mZBarView.startSpot();
                                isInputYdh = false;
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                    }
                                });
                            }
                        }
                        // This runs for every reply, including a null one, after the branches
                        // above. So tv_sure becomes clickable again as soon as the outbound
                        // request has been sent, not when that request is answered.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mZBarView.startSpot();
                                tv_sure.setClickable(true);
                                isInputYdh = false;
                            }
                        });
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error, everything is reset on the UI thread and the error
                        // text is shown. No outbound request is made.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mZBarView.startSpot();
                                dismissLoadingDialog();
                                tv_sure.setClickable(true);
                                isInputYdh = false;
                                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }


    /**
     * 扫码出库
     */
    public void SweepCodeOutbound(final String expressNumber, String stockImg) {
        // Sends the number and the uploaded image URL to release the parcel. On code "0" it shows
        // the server's message and speaks it if the message_out preference allows (default true).
        // It then discards the photo and returns the screen to the aim prompt with frame capture
        // re-armed. On any other code it speaks and shows the error and resets the screen, but
        // does not re-arm capture.
        server = BaseApplication.gatService();
        Map<String, String> map = server.ewmcomewarehouse(SpUtils.getString(getApplication(), "userId", null), expressNumber, stockImg);
        VolleyRequest.requestPost(getApplication(), IPAPI.EWMCOMEWAREHOUSE, "ewmcomewarehouse", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The code is read as a string, and a missing message field throws
                                // before any branch runs. Either failure only reaches the catch.
                                String code = jsonObject.getString("code");
                                final String msg = jsonObject.getString("message");
                                // A reply without "status" is treated as status 0.
                                final int status = jsonObject.optInt("status");
                                // All view work in both branches is sent to the UI thread, like
                                // the rest of the upload chain.
                                if (code.equals("0")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast(msg);

                                            // The success message is spoken only when the
                                            // message_out preference is on. It defaults to true
                                            // when the preference was never stored.
                                            if (SpUtils.getBooolean(ShopScanDeliveryActivity.this.getApplication(), "message_out", true)) {
                                                if (mSpeechSynthesizer != null) {
                                                    mSpeechSynthesizer.speak(msg);
                                                }
                                            }
                                            // The view is emptied before the photo is recycled, so
                                            // the next scan starts with an empty image.
                                            if (outStockBitmap != null) {
                                                iv_take_phone.setImageDrawable(null);
                                                outStockBitmap.recycle();
                                                outStockBitmap = null;
                                            }
                                            FileUtil.write2Log(expressNumber + " 包裹已成功出库");

                                            // After a successful release, scanning restarts in
                                            // normal mode with frame capture armed, ready for the
                                            // next parcel.
                                            mZBarView.startSpot();
                                            isInputYdh = false;
                                            mZBarView.setInputYdh(false);
                                            mZBarView.setNeedTakeBitmap(true);
                                            mZBarView.startTakePhone(true, scanBitmapHandler);
                                            rl_take_phone.setVisibility(View.GONE);
                                            rl_bottom_info.setVisibility(View.GONE);
                                            tv_center_tip.setText("请先将相机对准面单条码");
                                            hasHandleCode = "";
                                            ll_info.setVisibility(View.GONE);
                                            outStockImg = "";


                                            // Status 201, with the message_kg preference on
                                            // (default true), offers to open MyMessageActivity for
                                            // a top-up. The screen has already been reset above,
                                            // so closing this dialog leaves the scanner ready.
                                            if (status == 201 && SpUtils.getBooolean(ShopScanDeliveryActivity.this.getApplication(), "message_kg", true)) {
                                                new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, boolean confirm) {
                                                        if (confirm) {
                                                            UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                                            dialog.dismiss();
                                                        } else {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                }).setTitle("操作提示").show();
                                            }
                                        }
                                    });
                                } else {
                                    // A refusal speaks and shows the server's message, then resets
                                    // the screen the same way as a success.
                                    final String error = jsonObject.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mSpeechSynthesizer != null) {
                                                mSpeechSynthesizer.speak(error);
                                            }
                                            showToast(error);

                                            if (outStockBitmap != null) {
                                                iv_take_phone.setImageDrawable(null);
                                                outStockBitmap.recycle();
                                                outStockBitmap = null;
                                            }

                                            // Unlike the success branch, capture is not re-armed
                                            // here. Recognition still restarts, and hasHandleCode
                                            // is cleared.
                                            mZBarView.startSpot();
                                            isInputYdh = false;
                                            mZBarView.setInputYdh(false);
                                            rl_take_phone.setVisibility(View.GONE);
                                            rl_bottom_info.setVisibility(View.GONE);
                                            tv_center_tip.setText("请先将相机对准面单条码");
                                            hasHandleCode = "";
                                            ll_info.setVisibility(View.GONE);
                                            outStockImg = "";
                                            FileUtil.write2Log(expressNumber + " 包裹出库失败");
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // A parse failure is only printed and written to the file log. The
                                // panels keep their contents, but the runnable below still
                                // restarts scanning and re-enables tv_sure.
                                e.printStackTrace();
                                FileUtil.write2Log(expressNumber + " 包裹出库异常 " + e.getMessage().toString());
                            }
                        }

                        // Runs after every reply, including a null one. It closes the upload
                        // dialog opened in tv_sure's handler and turns the button back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isInputYdh = false;
                                mZBarView.startSpot();
                                tv_sure.setClickable(true);
                                dismissLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error closes the dialog, shows the error text and writes it to
                        // the file log with the number. The panels stay as they were.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isInputYdh = false;
                                mZBarView.startSpot();
                                tv_sure.setClickable(true);
                                dismissLoadingDialog();
                                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                                FileUtil.write2Log(expressNumber + " 包裹出库 " + VolleyErrorHelper.getMessage(error, mContext));
                            }
                        });
                    }
                });
    }

    //语音播报
    private void initTTs() {
        // 打印日志，若不想看到日志，删掉此句
        LoggerProxy.printable(true);

        // Mixed mode needs two offline model files. If either cannot be read, this method returns
        // before the synthesizer is created, so mSpeechSynthesizer stays null and the screen gives
        // no spoken feedback.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            // 检查2个离线资源是否可读
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }

        // 1.获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // The synthesizer is bound to this activity, and onDestroy stops and releases it.
        mSpeechSynthesizer.setContext(this);

        // 2.设置appId，appKey.secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);

        // App id, key and secret all come from VoiceParametersUtil, so switching accounts means
        // changing them only there.
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        // Authorisation is checked only in mixed mode. A failed check returns after the instance
        // exists but before initTts runs, so mSpeechSynthesizer is non-null without the final init
        // call.
        if (isMix) {
            // 授权检测接口
            boolean isAuthInfoSuccess = checkAuth();
            if (!isAuthInfoSuccess) {
                return;
            }
            // 3. 离线资源文件
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            // These are the same two model files that checkOfflineResources tested, so they are
            // known to be readable at this point.
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 4. 以下setParam 参数选填。
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // Volume, speed and pitch are passed as strings on the engine's own scales: volume 9,
        // speed 5 and pitch 5. Speaker 0 picks the engine's first voice.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // The default mixed mode is used, as the note below describes. Other modes change when
        // online synthesis is preferred.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer
                .MIX_MODE_DEFAULT);

//        .MIX_MODE_HIGH_SPEED_NETWORK ， 2G 3G 4G wifi网络下优先进行在线合成
//        、离线合成;网络不佳的时候用离线合成试试
//             .MIX_MODE_HIGH_SPEED_SYNTHESIZE, 2G 3G 4G wifi网络下优先进行在线合成
//             .MIX_MODE_DEFAULT ，默认 ，wifi网络情况下先在线，其它网络情况先离线
        Map<String, String> param = new HashMap<>();
        // This map repeats the model file paths for InitConfig, which in this method is used only
        // for the self-check below.
        if (isMix) {
            param.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            param.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // InitConfig is built from the same credentials and mode as the synthesizer, so the check
        // tests the settings actually in use.
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey
                ,
                VoiceParametersUtil.ttsMode, param, null);

        // 配置自检，结果通过Handler回调
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 100 carries the finished AutoCheck object. Its debug text is fetched
                // while holding that object's lock, and the text is not used further here.
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }

        });

        // initTts is called last, after every parameter has been set on the instance.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns whether the engine authorised the configured mode. On failure, the detailed message
     * is read but not kept.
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

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        // Collects the permissions in this list that are not yet granted and asks for all of them
        // in one request. Nothing is requested when everything is already granted.
        String[] permissions = {
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission
                .MODIFY_AUDIO_SETTINGS, Manifest.permission
                .WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CAMERA, Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission
                .READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // Holds only the permissions still missing. For example, if CAMERA and storage are
        // granted, only the rest are requested.
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            // Each permission is checked separately, so one granted permission never skips the
            // others.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // Sized exactly to the list, so toArray fills and returns this same array.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // Request code 123 is not checked; onRequestPermissionsResult below restarts the
            // camera once CAMERA is granted.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    private boolean checkOfflineResources() {
        // These are the same two paths that initTTs passes to the engine in mixed mode.
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            // Returns false at the first file that cannot be read. For example, a missing text
            // model fails even when the speech model is present.
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Walks both arrays together and stops at the shorter one. A cancelled request with empty
        // arrays does nothing.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mZBarView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
                mZBarView.startSpot(); // 开始识别
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Frame capture is turned off, and the scanner's last frame is recycled, before the
        // scanner itself is destroyed.
        mZBarView.setIsStartTakePhone(false);
        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            mZBarView.recogBitmap.recycle();
            mZBarView.recogBitmap = null;
        }
        mZBarView.onDestroy();
        super.onDestroy();

        // 关闭摄像头
        if (camera != null) {
            // Released only if set. The preview itself is started and stopped through mZBarView.
            camera.release();
        }

        // 释放语音
        if (mSpeechSynthesizer != null) {
            // stop comes before release, so a sentence still being spoken is cut off before the
            // engine is freed.
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }

        //释放出库的bitmap
        if (outStockBitmap != null) {
            // outStockBitmap is recycled here without emptying iv_take_phone first, because the
            // activity is being destroyed.
            outStockBitmap.recycle();
            outStockBitmap = null;
        }

        // Frees the beep player. It is rebuilt only if the activity is created again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * 初始化声音
     */
    private void initBeepSound() {
        // Builds the beep player once per activity. onStart calls this on every start, but the
        // null check skips rebuilding, and a silent ringer at first start skips it entirely.
        if (playBeep && mediaPlayer == null) {
            // The volume on STREAM_SYSTEM is not adequate.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            // STREAM_MUSIC is set on both the activity and the player, so the volume keys and the
            // beep use the same stream.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource descriptor is closed right after setDataSource. If an IOException
            // occurs, the partly built player is released and set to null so that
            // playBeepSoundAndVibrate skips the beep.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare runs synchronously on the main thread. It is done once here, so later
                // starts do not prepare again.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 这里有两个功能，一播放提示音，二震动提示
     */
    private void playBeepSoundAndVibrate() {
        // 震动和提示音互不干涉
        if (playBeep && mediaPlayer != null) {
            // Starts the beep, which beepListener rewinds when it ends so the next accepted scan
            // can play it again.
            mediaPlayer.start();
        }
        // Vibrates for VIBRATE_DURATION, which is 200 ms.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // playBeep is recomputed on every start. If the ringer was switched to silent or vibrate
        // while the screen was away, the beep is muted even though the player still exists.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Any mode other than normal counts as silent. For example, vibrate-only mode mutes the
        // beep but keeps vibration.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Called after playBeep is set, because initBeepSound builds nothing when playBeep is
        // false.
        initBeepSound();
        vibrate = true;

        // The camera and recognition restart on every start because onStop stops the camera.
        mZBarView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        // Decoding covers the whole preview, not only the scan box, with the scanner in barcode
        // style.
        mZBarView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
        mZBarView.changeToScanBarcodeStyle();
        // Only one-dimensional codes are decoded. A QR code on the waybill is never reported to
        // handleDecode.
        mZBarView.setType(BarcodeType.ONE_DIMENSION, null); // 只识别一维条码 关闭二维码识别
        mZBarView.startSpot(); // 开始识别
        // Frame capture is armed with scanBitmapHandler, so scanned parcels get a waybill photo
        // through scanReturnBitmap.
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startTakePhone(true, scanBitmapHandler);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Every decode goes through handleDecode, which decides whether it becomes a server check.
        handleDecode(result);
    }

    /**
     * The last code accepted by handleDecode. A repeat of it is ignored until close, cancel, an
     * outbound reply, a returning activity or codes 1, 3 and 4 empty it.
     */
    private String hasHandleCode = "";

    /**
     * Filters a decoded string before any request is made. Each string that is rejected still
     * calls startSpot, so recognition keeps running.
     */
    public void handleDecode(String code) {
        // An empty result shows a scan-failed toast and keeps recognition running.
        if (code.equals("")) {
            Toast.makeText(getApplication(), "扫描失败!", Toast.LENGTH_SHORT).show();
            mZBarView.startSpot();
        } else {
            // Codes that StringUtils.inputJudgeCode flags are rewritten by StringUtils.format
            // before the checks below.
            if (StringUtils.inputJudgeCode(code)) {
                code = StringUtils.format(code);
            }

            // Length is checked after formatting. For example, a 7-character or 33-character code
            // is skipped without a message, while lengths 8 and 32 both pass.
            if (code.length() < 8 || code.length() > 32) {
                mZBarView.startSpot();
                return;
            }
            // Decoded text containing http is dropped. The test is case-sensitive, so HTTP in
            // capitals passes.
            if (code.contains("http")) {
                mZBarView.startSpot();
                return;
            }

            // A repeat of the last accepted code only restarts recognition and sends nothing.
            if (hasHandleCode.equals(code)) {
                mZBarView.startSpot();
            } else {
                // The code is recorded before the request. A second frame of the same barcode,
                // arriving while verifyNumbers still waits, is therefore treated as a repeat.
                hasHandleCode = code;
                // While a typed number is being handled, a new code is recorded but not checked,
                // so it will count as a repeat later.
                if (isInputYdh == false) {
                    playBeepSoundAndVibrate();
                    verifyNumbers(code);
                } else {
                    mZBarView.startSpot();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs when the supplement or make-up screen returns, for any request code and result. It
        // re-arms capture and recognition with manual mode off.
        isInputYdh = false;
        mZBarView.setNeedTakeBitmap(true);
        mZBarView.startSpot();
        // Cleared so the parcel that was just supplemented can be scanned again at once.
        hasHandleCode = "";
    }


    /**
     * 当手机拍照保存后
     */
    @Override
    public void scanReturnBitmap() {
        // For a typed number, the confirm panel appears only once its photo has arrived. Scanned
        // numbers already showed the panel in acquireExpressCompany.
        if (isInputYdh == true) {
            rl_bottom_info.setVisibility(View.VISIBLE);
        }

        // The frame is used only when it exists and has not been recycled.
        if (mZBarView.recogBitmap != null && !mZBarView.recogBitmap.isRecycled()) {
            // The captured frame is rotated by 90 degrees before display and becomes the photo
            // that confirm copies and uploads.
            outStockBitmap = ImageViewUtils.rotaingImageView(90, mZBarView.recogBitmap);

            iv_take_phone.setImageBitmap(outStockBitmap);
        }
    }

    /**
     * 处理扫描图片出来的Bitmap
     */
    @Override
    public void handlerBitmapTask() {
        // Recognition is paused while the captured frame is handled. One of the flows above calls
        // startSpot later to resume it.
        mZBarView.stopSpot(); //停止识别
    }
}
