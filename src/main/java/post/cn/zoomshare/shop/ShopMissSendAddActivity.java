/*
 * Runs a form that collects one parcel record and posts it to the server. The record holds a
 * number in ydh, a company in kdgs, a phone in sjhm that is matched against the server's clients,
 * a contact in lxr and one uploaded photo. onCreate requests permissions, prepares the Baidu
 * synthesizer that speaks server messages, and creates the iFlytek recognizer and its dialog;
 * initDate then fills fields from the intent and binds every listener. Each request builds its
 * parameters through Get2Api and sends them with VolleyRequest.requestPost, and the callbacks
 * write back into shared fields such as EntryData, clientPhone and imageUrl. Voice results go to
 * the number or the phone depending on isydh, and phone lookups are driven by the length of sjhm's
 * text. Gallery or camera photos are rotated, compressed and base64 encoded on a worker thread
 * before upload, and a successful submit finishes with result 1.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MateClientListAdapter;
import post.cn.zoomshare.bean.GetPnameInfoBean;
import post.cn.zoomshare.bean.MatchingClientBean;
import post.cn.zoomshare.dialog.PhoneTipPopupWindowDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TheBottomExpressListDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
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
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.voice.JsonParser;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 补录界面
 */
public class ShopMissSendAddActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate before any listener is bound; dialogs, the popup and
     * startActivity calls in the listeners use it.
     */
    private Context context;
    /**
     * kdgs text doubles as the company value: ConfirmTheInventory rejects it when empty or equal
     * to the fixed prompt text, and it is written by the intent extra, the picker dialog and the
     * lookup by number.
     */
    private TextView title, kdgs, qrrk, tv_risk, tv_check_image;
    private LinearLayout img_back, ll_close;

    /**
     * sjhm drives client lookups through its TextWatcher, and lxr receives the matched client's
     * name; both are read as-is on submit.
     */
    private EditText sjhm, lxr;
    private TextView ydh;
    /**
     * iv_phone is made visible only for a matched client whose getIsRisk() is 1, and clicking it
     * dials clientPhone; it is INVISIBLE, not GONE, so the layout keeps its space.
     */
    private ImageView iv_phone, iv_company, phone_yy, ydh_yy;
    /**
     * Kept in a field so a new popup is created only when none is showing, and so the delayed
     * dismiss can find whichever popup the field holds at that moment.
     */
    private PhoneTipPopupWindowDialog phoneTipPopupWindowDialog;
    private ListView client_list;
    /** 语音结果是否填入运单号 */
    private Boolean isydh = true;
    /**
     * Backing list shared by the adapter, QueryThePhone and the list click handler; the adapter
     * sees changes only after notifyDataSetChanged, and the click handler indexes it by row
     * position.
     */
    private List<MatchingClientBean.ClientBean> EntryData;
    private MateClientListAdapter mateClientListAdapter;
    /**
     * Reassigned from BaseApplication.gatService() at the start of every request method, so no
     * request depends on an earlier one having set it.
     */
    private Get2Api server;
    private ScrollView sv_yd;
    /**
     * Shown when a lookup returns code 0 with an empty list, and hidden again when a later lookup
     * returns entries.
     */
    private TextView tv_message_tip;
    private RelativeLayout rl_title_container;

    // 语音听写对象
    private SpeechRecognizer mIat;

    // 听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Written by both result callbacks before printResult runs; on the number path printResult
     * ignores every segment until this is true, so the number is set once per session.
     */
    private boolean mIatLast = true;// 当前听写结果是否为最后一段

    // 引擎类型
    private String mEngineType = "cloud";

    /**
     * Re-read from preferences on every setParam call; it chooses printTransResult over
     * printResult and adds the translation hint to error 14002.
     */
    private boolean mTranslateEnable = false;
    /**
     * Passed to the recognizer as RESULT_TYPE; mRecognizerListener also branches on it, sending
     * "plain" results straight into sjhm.
     */
    private String resultType = "json";
    // 本地听写UI
    private RecognizerDialog mIatDialog;
    /**
     * Settings store read only by setParam; each key has a default there, so an empty store still
     * yields full settings.
     */
    private SharedPreferences mSharedPreferences;
    int ret = 0;
    /**
     * Its text switches to the update label as soon as a picked or captured image starts
     * processing, before the upload finishes.
     */
    private TextView tv_load_image;// 上传图片

    /**
     * Empty until uploadimg gets code 0 and stores data.imgUrl; ConfirmTheInventory refuses to
     * submit while empty, the viewer prefixes it with the ftpPath preference, and removeImg
     * empties it again.
     */
    private String imageUrl = "";
    private ShowPickDialog showPickDialog;
    /**
     * The two request codes tell onActivityResult which source an image came from; a result with
     * any other code, or not RESULT_OK, is ignored.
     */
    private final static int PHOTO_REQUEST_CAREMA = 1001;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 20002;// 本地图片
    /**
     * The camera writes into this one name at the external storage root, so every capture
     * overwrites the previous file.
     */
    private final static String PHOTO_FILE_NAME = "personal_photo.jpg";//缓存文件名
    /**
     * Set in pickPhone before the camera starts; if the field is null when the result arrives,
     * onActivityResult rebuilds the same path from PHOTO_FILE_NAME.
     */
    private File tempFile;
    private Uri outImageUri;
    /**
     * The last compressed image, written on the worker thread; onDestroy recycles it.
     */
    private Bitmap bitmap;//用来上传的图片

    /**
     * Holds the matched client's phone only while that client is flagged as a risk; every edit of
     * sjhm empties it, and the call icon does nothing while it is empty.
     */
    private String clientPhone = "";//接口返回的phone

    //判断是不是点击的listView
    private boolean clickListItem = false;

    //是否众享共配进来的
    private boolean isZXGP = false;

    /**
     * The order matters: initUI binds the views that initDate and its listeners use, and initTTs
     * runs before any callback can try to speak.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shop_miss_send_add);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        context = this;
        //初始化申请语音权限
        initPermission();
        //语音播报viewinit
        initTTs();
        //语音转文字语音
        initUI();
        //页面的初始化
        initDate();
        //点击事件
        initEvent();
    }

    /**
     * Empty; every click and text listener is bound in initDate.
     */
    private void initEvent() {
    }


    /**
     * Registers the app id with the iFlytek SDK before the recognizer and its dialog are created;
     * both report their start-up result to mInitListener.
     */
    public void initUI() {
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
                Activity.MODE_PRIVATE);

        // Every view that initDate and the listeners touch is bound here, so initDate must run
        // after this method.
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_company = (ImageView) findViewById(R.id.iv_company);
        ydh = (TextView) findViewById(R.id.ydh);
        kdgs = (TextView) findViewById(R.id.kdgs);
        sjhm = (EditText) findViewById(R.id.sjhm);
        lxr = (EditText) findViewById(R.id.lxr);
        tv_risk = (TextView) findViewById(R.id.tv_risk);
        qrrk = (TextView) findViewById(R.id.qrrk);
        phone_yy = (ImageView) findViewById(R.id.phone_yy);
        ydh_yy = (ImageView) findViewById(R.id.ydh_yy);
        client_list = (ListView) findViewById(R.id.client_list);
        sv_yd = (ScrollView) findViewById(R.id.sv_yd);
        tv_check_image = (TextView) findViewById(R.id.tv_check_image);
        tv_load_image = (TextView) findViewById(R.id.tv_load_image);
        tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        // From Lollipop on, the status bar is made translucent and the content draws beneath it,
        // so the title container is padded down by the status bar height to stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            /**
             * 标题栏留出状态栏高度
             */
            rl_title_container.setPadding(0, UIUtils
                    .getInstance().getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Prefills fields from the intent, builds the client list adapter, and binds all listeners; it
     * must follow initUI.
     */
    public void initDate() {
        /**
         * 页面跳转过来的值先给写一下
         */
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String company = bundle.getString("express");
            String numbers = bundle.getString("number");
            String linker = bundle.getString("linker", "");
            String telPhone = bundle.getString("telPhone", "");
            // The number is formatted only when it is non-empty, so a missing extra reaches
            // setText unchanged.
            if (!TextUtils.isEmpty(numbers)) {
                numbers = StringUtils.format(numbers);
            }
            ydh.setText(numbers);
            // The company label is turned black whenever real company text is written; the picker
            // and the lookup by number do the same.
            kdgs.setTextColor(Color.parseColor("#000000"));
            kdgs.setText(company);
            lxr.setText(linker);
            sjhm.setText(telPhone);
            // The sjhm watcher is attached further down, so the setText above starts no lookup;
            // this call runs one for a prefilled phone of any length.
            if (!TextUtils.isEmpty(telPhone)) {
                QueryThePhone(telPhone);
            }
            // Only this exact company name locks the company: isZXGP blocks the picker, and the
            // icon that signals it can be changed is hidden.
            if ("众享共配".equals(company)) {
                isZXGP = true;
                iv_company.setVisibility(View.GONE);
            } else {
                isZXGP = false;
            }
        }

        // The adapter keeps this same list, so QueryThePhone only clears, fills and notifies it
        // and never replaces it.
        EntryData = new ArrayList<MatchingClientBean.ClientBean>();
        mateClientListAdapter = new MateClientListAdapter(getApplication(), EntryData);
        client_list.setAdapter(mateClientListAdapter);

        // Both close controls finish without calling setResult, so the caller gets the default
        // cancel code rather than the 1 set after a successful submit.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("补录");
        //点击弹出语音识别dialog
        phone_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setParam();
                mIatResults.clear();
                //弹出dialog（回调方法内是语音结果）
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = false;
            }
        });
        // Same session setup as the phone icon, but isydh true sends the result to the number
        // path, which also looks up the company.
        ydh_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setParam();
                mIatResults.clear();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = true;
            }
        });

        // Runs the validation chain in ConfirmTheInventory and submits only if every check passes.
        qrrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确认入库
                ConfirmTheInventory();
            }
        });
        sjhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit hides the risk label and call icon and drops the call number first.
                // Exactly 4 characters looks up clients by
                // tail digits, and exactly 11 looks up the full number unless a list pick just
                // wrote that text. Other lengths only restore the hint. Calls to sjhm.setText
                // elsewhere (list pick, voice result, intent extras) also pass through here.
                tv_risk.setVisibility(View.GONE);
                iv_phone.setVisibility(View.INVISIBLE);
                clientPhone = "";
                // Typing a full number digit by digit passes through both trigger lengths: after
                // "1380" a tail lookup runs, and after the eleventh digit a full lookup runs, each
                // replacing the list.
                if (editable.length() == 4) {
                    QueryThePhone(editable.toString());
                } else if (editable.length() == 11 && !clickListItem) {
                    QueryThePhone(editable.toString());
                } else {
                    sjhm.setHint("请输入手机号或后四位");
                }
                // The flag only covers the text a list pick writes, so later edits look up again.
                clickListItem = false;
                // Clearing the phone also clears the contact name.
                if (TextUtils.isEmpty(editable.toString())) {
                    clickListItem = false;
                    lxr.setText("");
                }
            }
        });
        // Opens the company picker only when the company is not locked; a dismiss without confirm
        // leaves the current text.
        kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isZXGP) {
                    TheBottomExpressListDialog theBottomExpressListDialog = new TheBottomExpressListDialog(context, R.style.dialog, new TheBottomExpressListDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String expressTem) {
                            if (confirm) {
                                kdgs.setText(expressTem);
                                kdgs.setTextColor(Color.parseColor("#000000"));
                            }
                        }
                    });
                    theBottomExpressListDialog.show();
                }
            }
        });
        client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This must be set before sjhm.setText below, because that call runs
                // afterTextChanged at once. With the flag true, an 11-digit number from the list
                // does not start a second lookup. It is reset by that same text change.
                clickListItem = true;
                // The name is written before the phone, so the watcher's clear-on-empty branch
                // does not wipe it, because the phone text written is not empty.
                lxr.setText(EntryData.get(i).getClientName());
                sjhm.setText(EntryData.get(i).getClientPhone());
                // Puts the cursor after the last digit, and the scroll view returns to the top so
                // the filled fields are visible.
                sjhm.setSelection(EntryData.get(i).getClientPhone().length());
                sv_yd.fullScroll(ScrollView.FOCUS_UP);
                // This runs after sjhm.setText, whose watcher has just hidden the risk label and
                // emptied clientPhone; setting the risk state any earlier would be wiped at once.
                if (1 == EntryData.get(i).getIsRisk()) {
                    tv_risk.setVisibility(View.VISIBLE);
                    iv_phone.setVisibility(View.VISIBLE);
                    clientPhone = EntryData.get(i).getClientPhone();
                    sjhm.setHint("");
                    // A new popup is built only when none is showing, and it is shifted left and
                    // up from iv_phone by sizes UIUtils derives from 98 and 80.
                    if (null == phoneTipPopupWindowDialog || !phoneTipPopupWindowDialog.isShowing()) {

                        phoneTipPopupWindowDialog = new PhoneTipPopupWindowDialog(context);
                        int heightYDY = UIUtils.getInstance().getHeight(80);
                        int widthYDY = UIUtils.getInstance().getWidth(98);
                        phoneTipPopupWindowDialog.showAsDropDown(iv_phone, -widthYDY,
                                -heightYDY);
                        //两秒后隐藏
                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            public void run() {
                                if (phoneTipPopupWindowDialog != null
                                        && phoneTipPopupWindowDialog.isShowing())
                                    phoneTipPopupWindowDialog.dismiss();

                            }
                        }, 2000);
                    }
                } else {
                    tv_risk.setVisibility(View.GONE);
                    iv_phone.setVisibility(View.INVISIBLE);
                    sjhm.setHint("请输入手机号或后四位");

                }
            }
        });
        // Dials clientPhone straight away with ACTION_CALL; CALL_PHONE is checked at click time,
        // and without it only a toast is shown.
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(clientPhone)) {
                    Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + clientPhone));
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        context.startActivity(intent1);
                    }
                }
            }
        });
        /**
         * 上传图片的监听点击查看图片
         */
        tv_check_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    String ftpPath = SpUtils.getString(getApplication(), "ftpPath", "");
                    ArrayList<String> imagary = new ArrayList<>();
                    imagary.add(ftpPath + imageUrl);
                    ShowOriginPicActivity.navigateTo((Activity) context, ftpPath + imageUrl, imagary);
                }
            }
        });
        /**
         * 上传图片的监听
         */
        tv_load_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPickDialog == null || !showPickDialog.isShowing()) {
                    showPickDialog = new ShowPickDialog(ShopMissSendAddActivity.this);
                    showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                        @Override
                        public void choosePhone() {
                            // 本地相册
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            showPickDialog.dismiss();
                        }

                        @Override
                        public void pickPhone() {

                            // EXTRA_OUTPUT makes the camera write the full image into tempFile, so
                            // onActivityResult reads the file and never the result data.
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 判断存储卡是否可以用，可用进行存储
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                tempFile = new File(Environment.getExternalStorageDirectory(),
                                        PHOTO_FILE_NAME);
                                //      从文件中创建uri
                                outImageUri = ImageViewUtils.getUriForFile(ShopMissSendAddActivity.this, tempFile);

                                intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);

                                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                            } else {
                                Toast.makeText(ShopMissSendAddActivity.this, "未找到存储卡，无法存储照片！",
                                        Toast.LENGTH_SHORT).show();
                            }
                            showPickDialog.dismiss();
                        }
                    });
                    showPickDialog.show();
                }
            }
        });

    }

    /**
     * 上传服务器图片
     *
     * @param base64
     */
    public void uploadimg(String base64, String accountType) {
        server = BaseApplication.gatService();
        Map<String, String> params = server
                .uploadimg(base64, accountType);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG,
                "uploadimg", params, new VolleyInterface(
                        getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips parsing and every toast, but still reaches the
                        // dismiss below.
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("图片上传成功");
                                        }
                                    });
                                    imageUrl = results.getJSONObject("data").getString("imgUrl");
                                    tv_check_image.setVisibility(View.VISIBLE);
                                } else {
                                    final String error = results.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != mSpeechSynthesizer) {
                                                mSpeechSynthesizer.speak(error);
                                            }
                                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }

                    // A network failure dismisses the loading dialog and shows the Volley error
                    // text; imageUrl keeps its previous value.
                    @Override
                    public void onError(VolleyError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(getApplicationContext(),
                                        VolleyErrorHelper.getMessage(error, mContext),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });
    }

    /**
     * 删除服务器图片
     */
    public void removeImg(String imgUrl) {
        server = BaseApplication.gatService();
        Map<String, String> params = server
                .removeImg(imgUrl);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVEIMG,
                "removeImg", params, new VolleyInterface(
                        getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null) {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {

                                    imageUrl = "";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 按手机号（或后四位）匹配客户
     */
    public void QueryThePhone(String phone) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.matchingclient(phone, SpUtils
                .getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.MATCHINGCLIENT,
                "matchingclient", params, new VolleyInterface(
                        getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            EntryData.clear();
                            mateClientListAdapter.notifyDataSetChanged();
                            try {
                                MatchingClientBean bean = BaseApplication.mGson.fromJson(result,
                                        MatchingClientBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    List<MatchingClientBean.ClientBean> list = bean.getData().getList();
                                    if (list.size() > 0) {
                                        EntryData.addAll(list);
                                        // The risk state is applied without a pick only when the
                                        // phone is 11 characters and exactly one client matched; a
                                        // tail "1234" with three matches fills the list but leaves
                                        // the risk state untouched until a row is picked.
                                        if (sjhm.getText() != null && sjhm.getText().length() == 11 && EntryData.size() == 1) {

                                            if (1 == EntryData.get(0).getIsRisk()) {
                                                tv_risk.setVisibility(View.VISIBLE);
                                                iv_phone.setVisibility(View.VISIBLE);
                                                clientPhone = EntryData.get(0).getClientPhone();
                                                sjhm.setHint("");
                                            } else {
                                                iv_phone.setVisibility(View.INVISIBLE);
                                                tv_risk.setVisibility(View.GONE);
                                                sjhm.setHint("请输入手机号或后四位");
                                            }
                                        }
                                        mateClientListAdapter.notifyDataSetChanged();
                                        client_list.setVisibility(View.VISIBLE);
                                        tv_message_tip.setVisibility(View.GONE);
                                        // Sizes the list view for EntryData.size() rows so it can
                                        // sit inside the scroll view.
                                        UiStartUtil.getInstance().setListViewHeightBasedOnChildren(client_list, EntryData.size());
                                        ((InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                getWindow().getDecorView().getWindowToken(), 0);
                                    } else {
                                        // An empty match list shows only the tip; the list view
                                        // keeps its current visibility, now with no rows.
                                        tv_message_tip.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    final String error = bean.getMessage();
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 这个借口时通过单号请求到快递公司的
     */
    public void AcquireExpressCompany(String datas) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpnamebynumbers(SpUtils
                .getString(getApplication(), "userId", null), datas);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS,
                "getpnamebynumbers", params, new VolleyInterface(
                        getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                GetPnameInfoBean bean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                                int code = bean.getCode();
                                if (code == 0) {
                                    if (bean.getData().getValue() != null) {
                                        kdgs.setTextColor(Color.parseColor("#000000"));
                                        kdgs.setText(bean.getData().getValue().getPname());
                                    }
                                } else {
                                    final String error = bean.getMessage();
                                    if (null != mSpeechSynthesizer) {
                                        mSpeechSynthesizer.speak(error);
                                    }
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * 确认入库
     */
    public void ConfirmTheInventory() {
        if (ydh.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT)
                    .show();
        } else if (ydh.getText().toString().replace(" ", "").toString()
                .length() == 0) {
            Toast.makeText(getApplicationContext(), "运单号必填",
                    Toast.LENGTH_SHORT).show();
        } else if (UiStartUtil.getInstance().isChinese(ydh.getText().toString())) {
            Toast.makeText(getApplicationContext(), "运单号不能填写中文",
                    Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(kdgs.getText().toString())) {
            Toast.makeText(getApplicationContext(), "快递公司必填",
                    Toast.LENGTH_SHORT).show();

        } else if (kdgs.getText().toString().equals("请选择快递公司")) {
            Toast.makeText(getApplicationContext(), "快递公司必填",
                    Toast.LENGTH_SHORT).show();

        } else if (sjhm.getText().toString().length() < 7 ||
                sjhm.getText().toString().length() > 17) {
            Toast.makeText(getApplication(), "请输入正确的联系方式必须大于6位小于17位",
                    Toast.LENGTH_SHORT).show();

        } else if (lxr.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "联系人不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(imageUrl)) {
            showToast("请上传图片");
        } else {
            showLoadingDialog("正在加载....");
            server = BaseApplication.gatService();
            // Arguments go in this order: userId, number, company, contact, phone and image url,
            // all taken from the current field text.
            Map<String, String> params = server.fillIn(SpUtils
                            .getString(getApplication(), "userId", null),
                    ydh.getText().toString(), kdgs.getText().toString(),
                    lxr.getText().toString(),
                    sjhm.getText().toString(), imageUrl);
            VolleyRequest.requestPost(getApplication(), IPAPI.FILLIN,
                    "fillIn", params, new VolleyInterface(
                            getApplication(), VolleyInterface.mListener,
                            VolleyInterface.mErrorListener) {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                try {
                                    JSONObject results = new JSONObject(result);

                                    // On success the server message is spoken, result 1 is set for
                                    // the caller, and the activity finishes; the dismiss after the
                                    // try still runs.
                                    if (results.getString("code").equals("0")) {
                                        if (null != mSpeechSynthesizer) {
                                            mSpeechSynthesizer.speak(results.getString("message"));
                                        }
                                        Toast.makeText(getApplication(), "该包裹补录成功",
                                                Toast.LENGTH_SHORT).show();
                                        ShopMissSendAddActivity.this.setResult(1);
                                        ShopMissSendAddActivity.this.finish();
                                    } else {
                                        final String error = results.getString("message");
                                        if (null != mSpeechSynthesizer) {
                                            mSpeechSynthesizer.speak(error);
                                        }
                                        Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Runs for every reply, including a null one or a failed parse, so the
                            // loading dialog never stays up after a response.
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            dismissLoadingDialog();
                            Toast.makeText(getApplicationContext(),
                                    VolleyErrorHelper.getMessage(error, mContext),
                                    Toast.LENGTH_SHORT).show();
                        }

                    });
        }
    }


    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);

        // With translation on, the translate capability is added and the source and target
        // languages are set in the branches below.
        mTranslateEnable = mSharedPreferences.getBoolean(getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            mIat.setParameter(SpeechConstant.ASR_SCH, "1");
            mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
            mIat.setParameter(SpeechConstant.TRS_SRC, "its");
        }

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "en");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);

            if (mTranslateEnable) {
                mIat.setParameter(SpeechConstant.ORI_LANG, "cn");
                mIat.setParameter(SpeechConstant.TRANS_LANG, "en");
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
                "iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
                "iat_vadeos_preference", "300"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString(
                "iat_punc_preference", "1"));

        // 设置音频保存格式与路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment
                .getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Parses a segment's text and stores it under the segment's sn, then joins all stored
     * segments. If the JSON fails to parse, sn stays null, and a LinkedHashMap accepts that key.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        // The map keeps insertion order, so the pieces join in the order they arrived. Entries are
        // cleared when a voice button starts a session, so the joined text holds only the current
        // session.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The number path waits for the last segment, keeps only ASCII letters, digits and the
        // caret that the class also lists, then upper-cases. Spoken "sf 1234 5678 9" becomes
        // "SF123456789", 11 characters, so it is set and its company looked up; under 8 or over 32
        // characters, a failure phrase is spoken.
        if (isydh) {
            if (!mIatLast) {
                return;
            }
            String number = resultBuffer.toString().replaceAll("[^a-z^A-Z^0-9]", "").toUpperCase();
            if (!TextUtils.isEmpty(number) && number.length() >= 8 && number.length() <= 32) {
                ydh.setText(number);
                AcquireExpressCompany(number);
            } else {
                if (null != mSpeechSynthesizer) {
                    mSpeechSynthesizer.speak("入库失败");
                }
            }
        } else {
            // The phone path runs for every segment and keeps only digits; writing sjhm fires the
            // watcher, so a result such as "138 0013 8000." becomes "13800138000" and starts a
            // full lookup.
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(resultBuffer.toString());
            sjhm.setText(m.replaceAll("").trim());
            sjhm.setSelection(sjhm.getText().toString().length());
        }
    }

    /**
     * Extracts the translated and source text only to check that both exist, and shows a toast if
     * either is empty; it writes no field.
     */
    private void printTransResult(RecognizerResult results) {
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            Toast.makeText(getApplication(), "解析结果失败，请确认是否已开通翻译功能。",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 语音听写初始化监听
     */

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("kkk", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(getApplication(), "初始化失败，错误码：" + code,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Routes events from direct listening on mIat: json results take the same path as the dialog
     * listener, plain results go raw into sjhm, and each volume change shows a toast.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            Toast.makeText(getApplication(), "开始说话", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true),
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEndOfSpeech() {
            Toast.makeText(getApplication(), "结束说话", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("kkk", results.getResultString());
            // Stored before printResult runs, because the number path reads it to skip partial
            // segments.
            mIatLast = isLast;

            if (resultType.equals("json")) {
                if (mTranslateEnable) {
                    printTransResult(results);
                } else {
                    printResult(results);
                }

            } else if (resultType.equals("plain")) {
                sjhm.setText("" + results);
            }

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Toast.makeText(getApplication(), "当前正在说话，音量大小：" + volume,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Receives results from the dialog shown by either microphone icon; mIatLast is set first
     * because printResult depends on it.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            mIatLast = isLast;
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }
            ;

//---------------------------语音播报功能---------------------------------------------

    /**
     * 合成引擎
     */
    protected SpeechSynthesizer mSpeechSynthesizer;

    /**
     * 合成引擎初始化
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

        // 【1】设置APPID/AK/SK
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        if (isMix) {
            // 鉴权
            isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            // 加载离线资源
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        /**
         * 设置播报相关属性
         */
        // 设置发声的人声音
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 音调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // The same two model paths go into params, so InitConfig, which AutoCheck uses, sees the
        // files the engine was given.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 混合模式时附带离线资源路径
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey,
                VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // The Handler is created on the calling thread's looper; for a message with what 100, the
        // AutoCheck in obj is locked while obtainDebugMessage runs.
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

        // 初始化TTS引擎
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Returns authInfo.isSuccess(); on failure the detail message is read and discarded.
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
     * 检查两个离线资源文件是否可读
     *
     * @return
     */
    private boolean checkOfflineResources() {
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


    //----------------------进入页面先申请权限-----------------------------------------------

    private void initPermission() {
        String permissions[] = {Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                // 进入到这里代表没有权限.
                toApplyList.add(perm);
            }
        }
        // The array matches the list size, so toArray fills it in place.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * Empty, so a refusal has no effect here; features check their permission when used, as the
     * call icon does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Stops and releases the synthesizer and nulls the field, so later network callbacks skip
     * speaking; it also cancels and destroys the recognizer and recycles the last image.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * For a RESULT_OK gallery or camera result, a worker thread shows the loading dialog, reads
     * the rotation, builds a rotated, scaled and compressed bitmap, prefixes its base64 with the
     * jpg data-URI header and uploads it. The label changes at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //处理耗时操作
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("上传图片");
                                }
                            });
                            // The file path is needed only to read the rotation angle; the bitmap
                            // itself is decoded from the Uri.
                            @SuppressWarnings("static-access")
                            final String path = ImageViewUtils.getPath(ShopMissSendAddActivity.this, uri);

                            //判断是否旋转
                            int angle = ImageViewUtils.readPictureDegree(path);
                            //转换bitmap
                            try {
                                bitmap = ImageViewUtils.compressImage800(ImageViewUtils.returnRotateScaledPhoto(ShopMissSendAddActivity.this, uri, angle));
                                String base64Str = "";
                                // If decoding gives no bitmap, the base64 string stays empty, with
                                // no prefix, and that is still uploaded.
                                if (bitmap != null) {
                                    base64Str = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap);
                                }
                                uploadimg(base64Str, "ptawayleakImag");
                            } catch (IOException e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                    }
                                });
                            }
                        }
                    }).start();
                    tv_load_image.setText("更新图片");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // Rebuilds the capture path when the field is null, pointing to the same file name the
            // camera was given.
            if (tempFile == null) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            }
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The Uri for decoding and the file path for the angle both come from
                        // tempFile, so they describe the same capture.
                        Uri uri = ImageViewUtils.getUriForFile(ShopMissSendAddActivity.this, tempFile);
                        int angle = ImageViewUtils.readPictureDegree(tempFile.getPath());
                        //转换bitmap
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("上传图片");
                                }
                            });
                            bitmap = ImageViewUtils.compressImage800(ImageViewUtils.returnRotateScaledPhoto(ShopMissSendAddActivity.this, uri, angle));
                            String base64Str = "";
                            if (bitmap != null) {
                                base64Str = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap);
                            }
                            uploadimg(base64Str, "ptawayleakImag");
                        } catch (IOException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                            e.printStackTrace();
                        }
                    }
                }).start();
                tv_load_image.setText("更新图片");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
