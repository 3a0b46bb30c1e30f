/*
 * Collects a back-filled parcel record (ydh, kdgs, contact lxr, phone sjhm and an uploaded photo)
 * and posts it with a server-issued take code through ConfirmTheInventory. onCreate runs
 * initPermission, initTTs, initUI, initDate and initEvent in that order, so initDate's starting
 * values are set before any text watcher exists. Four or eleven characters in sjhm trigger
 * QueryThePhone, whose matches fill a client list the user can pick from. getTakeCode reruns after
 * a shelf pick or a scan and splits the code on dashes into views chosen by shelvesType.
 * Recognized speech goes to ydh or sjhm according to isydh, and server replies are spoken when the
 * synthesizer exists.
 */
package post.cn.zoomshare.shop.use.scan;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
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
import post.cn.zoomshare.bean.FloorInStockListBean;
import post.cn.zoomshare.bean.GetPnameInfoBean;
import post.cn.zoomshare.bean.MatchingClientBean;
import post.cn.zoomshare.bean.TakeCodeBean;
import post.cn.zoomshare.dialog.PhoneTipPopupWindowDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TheBottomExpressListDialog;
import post.cn.zoomshare.dialog.TheBottomShelfListDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.PasteEditText;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.voice.JsonParser;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 丢件补录
 */
public class ShopMissSendAddActivity extends BaseActivity {
    /**
     * Backed by EntryData through mateClientListAdapter; rows come from QueryThePhone responses,
     * and tapping one copies that client's name and phone into lxr and sjhm.
     */
    private ListView client_list;//客户列表
    private LinearLayout img_back, ll_close;//标题栏返回按钮,关闭按钮
    private TextView title, kdgs, tv_risk, tv_check_image, tv_load_image, tv_message_tip, tv_date, tv_number, tv_shelf_num, tv_floor_num,tv_new_client;
    private PasteEditText ydh;
    private EditText lxr;//联系人
    private EditText sjhm;//手机号码
    private ImageView iv_phone, iv_company;
    private TextView qrrk;//确认入库按钮
    private Context context;
    private Get2Api server;
    private List<MatchingClientBean.ClientBean> EntryData;//客户
    private MateClientListAdapter mateClientListAdapter;
    private PhoneTipPopupWindowDialog phoneTipPopupWindowDialog;//浮窗提醒
    private ImageView phone_yy;//手机号码语音
    private ImageView ydh_yy;//运单号语音
    /**
     * Routes the next recognition result: true sends cleaned letters and digits to ydh, false
     * sends digits to sjhm. Each voice button sets it just after showing the dialog, which is
     * early enough because results arrive later through callbacks.
     */
    private Boolean isydh = true;
    protected SpeechSynthesizer mSpeechSynthesizer;
    private SpeechRecognizer mIat;// 语音识别对象
    private RecognizerDialog mIatDialog;// 语音识别Dialog
    /**
     * Recognizer segments keyed by their sn value. As a LinkedHashMap it keeps insertion order, so
     * printResult can join the segments in the order they arrived; a repeated sn replaces its
     * earlier text instead of adding to it. Both voice buttons clear it before a new session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
    /**
     * Mirrors the isLast flag of the latest result; printResult holds back the ydh update until
     * this is true, so a partial utterance is not written.
     */
    private boolean mIatLast = true;// 当前听写结果是否为最后一段
    private SharedPreferences mSharedPreferences;
    private String mEngineType = "cloud";// 引擎类型
    private boolean mTranslateEnable = false;// 是否开启翻译
    private String resultType = "json";// 识别结果类型
    int ret = 0;

    private static final int PHOTO_REQUEST_CAREMA = 1001;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 20002;// 从相册中选择
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";//照片名称
    /**
     * Camera output file on external storage; set when the camera is launched, and recreated with
     * the same path in onActivityResult if it is null when the photo comes back.
     */
    private File tempFile;
    private Uri outImageUri;
    private ShowPickDialog showPickDialog;
    private Bitmap bitmap;
    private RelativeLayout rl_title_container;
    //获取取货码
    private String takeCode;
    //临时取货码
    private String temporaryTakeCode;
    //上传图片后返回的url
    private String imageUrl = "";
    //客户手机号
    private String clientPhone = "";
    private boolean clickListItem = false;
    private boolean isZXGP = false;//众享共配
    private ScrollView sv_yd;
    private LinearLayout ll_take_code,ll_scan,ll_date,ll_arrow;
    /**
     * Starts empty, so the first getTakeCode call sends an empty barCodeId; it is replaced by the
     * shelf dialog's choice or by a scan result, and each replacement triggers a fresh
     * getTakeCode.
     */
    private String currentBarCodeId = "";
    private View view_line;
    /**
     * Becomes true once ydh is clicked or focused; the keyboard-hide listener registered in
     * onResume updates tv_number only after this is set.
     */
    private boolean isYdhEditView = false;
    // 扫描二维码
    private static final int CODE_SCAN = 1111;
    /**
     * Stays true until getTakeCode reports otherwise; false blocks the shelf picker, hides the
     * number parts, and makes the submit button ask before the default take code is used.
     */
    private boolean shelvesEnough = true;//货架是否满
    private int shelvesType;//货架类型 0：无货架；1:类型一；2:类型二；3:类型三

    /**
     * Setup runs in a fixed order: permissions are requested, the speech synthesizer is built,
     * views are looked up, filled from the intent, and only then wired with listeners. Swapping
     * initDate and initEvent would let the starting setText calls fire the text watchers, and an
     * 11-digit telPhone would then be looked up twice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shop_miss_send_add);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        context = this;
        initPermission();
        initTTs();
        initUI();
        initDate();
        initEvent();
    }

    /**
     * createUtility registers the app id before the recognizer and its dialog are built; both use
     * mInitListener, which reports a failed start with its error code.
     */
    public void initUI() {
        //应用的APP ID
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));

        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // Settings file read by setParam for translation, language, end-point timeouts and
        // punctuation; setParam falls back to its own defaults for any key missing from it.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);

        img_back = (LinearLayout) findViewById(R.id.img_back);//标题栏返回按钮
        title = (TextView) findViewById(R.id.title);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);//联系客户
        iv_company = (ImageView) findViewById(R.id.iv_company);//选择快递公司按钮
        ydh = (PasteEditText) findViewById(R.id.ydh);//运单号
        kdgs = (TextView) findViewById(R.id.kdgs);//快递公司
        sjhm = (EditText) findViewById(R.id.sjhm);//手机号码
        lxr = (EditText) findViewById(R.id.lxr);//联系人
        tv_risk = (TextView) findViewById(R.id.tv_risk);//是否为高风险客户提示
        qrrk = (TextView) findViewById(R.id.qrrk);//确认入库按钮
        phone_yy = (ImageView) findViewById(R.id.phone_yy);//手机号码语音识别
        ydh_yy = (ImageView) findViewById(R.id.ydh_yy);//运单号语音识别
        view_line = findViewById(R.id.view_line);
        client_list = (ListView) findViewById(R.id.client_list);//客户列表
        sv_yd = (ScrollView) findViewById(R.id.sv_yd);//运单相关提示信息父布局
        tv_check_image = (TextView) findViewById(R.id.tv_check_image);//查看图片
        tv_load_image = (TextView) findViewById(R.id.tv_load_image);//上传图片
        tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);//消息提示
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        ll_take_code = (LinearLayout) findViewById(R.id.ll_take_code);
        tv_shelf_num = (TextView) findViewById(R.id.tv_shelf_num);
        tv_floor_num = (TextView) findViewById(R.id.tv_floor_num);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_number = (TextView) findViewById(R.id.tv_number);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        ll_arrow = (LinearLayout) findViewById(R.id.ll_arrow);
        tv_new_client = (TextView) findViewById(R.id.tv_new_client);

        // On Lollipop and later the status bar is made translucent, so the layout extends under
        // it; padding the title container by the status-bar height keeps the title below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_container.setPadding(0, UIUtils.getInstance().getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Fills the form from optional intent extras (express, number, linker, telPhone), then builds
     * the client list and asks for the first take code. With no extras the fields keep their
     * layout values and only the list and take code are set up.
     */
    public void initDate() {
        title.setText("补录");
        if(getIntent() != null && getIntent().getExtras() != null){
            Bundle extras = getIntent().getExtras();
            String express = extras.getString("express");
            String number = extras.getString("number");
            String linker = extras.getString("linker","");
            String telPhone = extras.getString("telPhone","");

            // Shows the last four characters of the formatted number in tv_number; for example a
            // formatted number of 1234567890 shows 7890. An empty or missing number skips this and
            // leaves tv_number untouched.
            if(!TextUtils.isEmpty(number)){
                number = StringUtils.format(number);
                tv_number.setText(number.substring(number.length()-4,number.length()));
            }

            // These setText calls run before initEvent attaches the text watchers, so they neither
            // repaint the submit button nor start a phone lookup on their own.
            ydh.setText(number);
            kdgs.setTextColor(Color.parseColor("#000000"));
            kdgs.setText(express);
            lxr.setText(linker);
            sjhm.setText(telPhone);
            // Because the sjhm watcher is not attached yet, a passed-in phone is looked up here
            // explicitly; an empty one leaves the client list empty.
            if(!TextUtils.isEmpty(telPhone)){
                QueryThePhone(telPhone);
            }
            // One specific express name locks the company: isZXGP makes the kdgs click handler
            // return early and the picker icon is hidden, so the preset company cannot be changed
            // on this screen.
            if("众享共配".equals(express)){
                isZXGP = true;
                iv_company.setVisibility(View.GONE);
            }else{
                isZXGP = false;
            }
        }

        // EntryData is the adapter's list and is changed in place by QueryThePhone, which calls
        // notifyDataSetChanged after each change; the same list object is kept for the whole
        // screen.
        EntryData = new ArrayList<MatchingClientBean.ClientBean>();
        mateClientListAdapter = new MateClientListAdapter(this.getApplication(), EntryData);
        client_list.setAdapter(mateClientListAdapter);
        client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row copies its name and phone into lxr and sjhm. Setting sjhm fires
                // its watcher first, which hides the risk views and clears clientPhone (and
                // re-queries if the phone has 11 characters), so the visibility set below wins
                // over that reset while clientPhone stays empty.
                clickListItem = true;
                lxr.setText(EntryData.get(position).getClientName());
                sjhm.setText(EntryData.get(position).getClientPhone());
                sjhm.setSelection(EntryData.get(position).getClientPhone().length());
                // Scrolls the form back to its top after a pick from the list further down.
                sv_yd.fullScroll(ScrollView.FOCUS_UP);
                // An isRisk of 1 shows the risk label and call icon and pops a tip next to the
                // icon; any other value hides them and restores the phone hint.
                if (1 == EntryData.get(position).getIsRisk()) {
                    tv_risk.setVisibility(View.VISIBLE);
                    iv_phone.setVisibility(View.VISIBLE);
                    tv_new_client.setVisibility(View.GONE);
                    sjhm.setHint("");
                    //打开浮窗提醒
                    if (phoneTipPopupWindowDialog != null && phoneTipPopupWindowDialog.isShowing()) {
                        return;
                    }
                    phoneTipPopupWindowDialog = new PhoneTipPopupWindowDialog(context);
                    // Negative offsets from UIUtils' scaled sizes move the popup left of and above
                    // iv_phone instead of directly below it.
                    int height = UIUtils.getInstance().getHeight(80);
                    int width = UIUtils.getInstance().getWidth(98);
                    phoneTipPopupWindowDialog.showAsDropDown(iv_phone, -width, -height);
                    // Closes the tip after 2000 ms on the main handler; the null and isShowing
                    // check skips the dismiss if the tip is already gone by then.
                    BaseApplication.mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != phoneTipPopupWindowDialog && phoneTipPopupWindowDialog.isShowing()) {
                                phoneTipPopupWindowDialog.dismiss();
                            }
                        }
                    }, 2000);
                }else{
                    tv_risk.setVisibility(View.GONE);
                    iv_phone.setVisibility(View.INVISIBLE);
                    sjhm.setHint("请输入手机号或后四位");
                }
                updateBtn();
            }
        });
        // First take-code request; currentBarCodeId is still empty here, so the server receives an
        // empty barCodeId.
        getTakeCode();
    }

    /**
     * Attaches every input and button listener. It runs after initDate, so only later edits by the
     * user, by voice or by a picked client reach the text watchers.
     */
    private void initEvent() {
        // Clicking or focusing ydh marks it as edited; the keyboard-hide listener set in onResume
        // acts on ydh only once this flag is set.
        ydh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               isYdhEditView = true;
            }
        });

        ydh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    isYdhEditView = true;
                }
            }
        });

        // For shelf type 1, a paste takes the current ydh text followed by the pasted text and
        // shows the last four characters of that combination in tv_number, e.g. current 12345 plus
        // pasted 678 gives 5678. Combinations under four characters or other shelf types leave
        // tv_number alone.
        ydh.setOnPasteCallback(new PasteEditText.OnPasteCallback() {
            @Override
            public void onPaste(String text) {
                String s = ydh.getText().toString();
                s += text;
                if(!TextUtils.isEmpty(s) && s.length() >= 4 && shelvesType == 1){
                    tv_number.setText(s.substring(s.length()-4,s.length()));
                }
            }
        });

        ydh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like the lxr watcher, this only repaints the submit button; the actual checks
                // happen when the button is clicked.
                updateBtn();
            }
        });
        lxr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();
            }
        });
        sjhm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Any phone edit first resets the lookup state: risk and new-client labels hide,
                // the call icon goes invisible and clientPhone is emptied, so a call cannot go to
                // a number from an earlier match. A later QueryThePhone response may set them
                // again.
                tv_risk.setVisibility(View.GONE);
                tv_new_client.setVisibility(View.GONE);
                iv_phone.setVisibility(View.INVISIBLE);
                clientPhone = "";
                updateBtn();
                // Lookups fire only at exactly 4 characters (the last four) or 11 characters (a
                // full number). Typing 13800001111 digit by digit fires at 1380 and again at
                // 13800001111; lengths in between only restore the hint.
                if(s.length() == 4){
                    QueryThePhone(s.toString());
                }else if (s.length() == 11) {
                    QueryThePhone(s.toString());
                } else {
                    sjhm.setHint("请输入手机号或后四位");
                }

                // Clearing the phone also clears the contact name and the picked-client flag, so a
                // name taken from the list does not stay behind without its phone.
                if (TextUtils.isEmpty(s.toString())) {
                    clickListItem = false;
                    lxr.setText("");
                }
            }
        });

        ll_close.setOnClickListener(new View.OnClickListener() {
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
        // 语音识别-输入手机号码
        phone_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears earlier segments, applies the current settings and opens the dialog;
                // isydh false routes the result to sjhm.
                mIatResults.clear();
                setParam();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = false;
            }
        });
        // 语音识别-输入运单号
        ydh_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same session start as the phone button, but isydh true routes the result through
                // the ydh branch of printResult, which also looks up the express company.
                mIatResults.clear();
                setParam();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = true;
            }
        });
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials clientPhone directly with ACTION_CALL. clientPhone is only filled when
                // QueryThePhone matches a single risky client for an 11-character phone, so the
                // tap does nothing otherwise, and it stops with a toast if CALL_PHONE has not been
                // granted.
                if (TextUtils.isEmpty(clientPhone)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + clientPhone));
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    showToast("请开启拨打电话权限");
                    return;
                }
                context.startActivity(intent);
            }
        });
        tv_check_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(imageUrl)) {
                    return;
                }
                // imageUrl holds the path returned by uploadimg; the viewer gets it prefixed with
                // the ftpPath value saved in SpUtils, both as the shown image and as a one-item
                // list.
                String ftpPath = SpUtils.getString(getApplication(), "ftpPath", "");
                ArrayList<String> listUrl = new ArrayList<>();
                listUrl.add(ftpPath + imageUrl);
                ShowOriginPicActivity.navigateTo((Activity) context, ftpPath + imageUrl, listUrl);
            }
        });
        tv_load_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the picker is open is ignored, so only one dialog and one
                // listener exist at a time.
                if (showPickDialog != null && showPickDialog.isShowing()) {
                    return;
                }
                showPickDialog = new ShowPickDialog(ShopMissSendAddActivity.this);
                showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                    @Override
                    public void choosePhone() {
                        // The gallery pick comes back through onActivityResult with
                        // PHOTO_REQUEST_GALLERY and the chosen image's uri in the intent data.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        showPickDialog.dismiss();
                    }

                    @Override
                    public void pickPhone() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its output to tempFile through a uri from
                        // ImageViewUtils; without mounted external storage no camera starts and
                        // only a toast is shown. The dialog closes either way.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                            //从文件中创建uri
                            outImageUri = ImageViewUtils.getUriForFile(ShopMissSendAddActivity.this, tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                        } else {
                            Toast.makeText(ShopMissSendAddActivity.this,
                                    "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }
                        showPickDialog.dismiss();
                    }
                });
                showPickDialog.show();
            }
        });

        // Opens the shelf picker only when shelvesType is not 0 and shelvesEnough is true. A
        // confirmed pick shows its shelf and floor, remembers its barCodeId and reruns getTakeCode
        // for that shelf.
        ll_take_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shelvesType == 0 || !shelvesEnough){
                    return;
                }
                new TheBottomShelfListDialog(context, R.style.dialog, currentBarCodeId,new TheBottomShelfListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm ,FloorInStockListBean floorInStockListBean) {
                        if (confirm) {
                            tv_shelf_num.setText(floorInStockListBean.getSelfNum());
                            tv_floor_num.setText(floorInStockListBean.getFloorNum());
                            currentBarCodeId = floorInStockListBean.getBarCodeId();
                            dialog.dismiss();
                            getTakeCode();
                        }
                    }
                }).show();
            }
        });

        ll_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ShopScanCodeActivity; its result is handled in onActivityResult under
                // CODE_SCAN and becomes the new barCodeId for getTakeCode.
                Intent intent = new Intent(context,ShopScanCodeActivity.class);
                startActivityForResult(intent, CODE_SCAN);
            }
        });

        // 确认入库按钮
        qrrk.setOnClickListener(new View.OnClickListener() {
            // Checks run one by one and stop at the first failure with a toast: ydh present, not
            // only spaces, no Chinese; kdgs set; sjhm 7 to 17 characters; lxr present; a photo
            // uploaded. A 4-digit phone used only for lookup therefore fails until a full number
            // is picked from the list or typed.
            @Override
            public void onClick(View v) {
                // 运单号非空认证
                if (ydh.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT).show();
                } else {
                    // 去除中间空格
                    String trim = ydh.getText().toString().replace(" ", "");
                    String rTrim = trim.toString();
                    // Removing spaces catches a ydh made only of spaces: three spaces pass the
                    // first check but become empty here.
                    if (rTrim.length() == 0) {
                        Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT).show();
                    } else {
                        // 禁止输入中文
                        if (UiStartUtil.getInstance().isChinese(ydh.getText().toString()))
                            Toast.makeText(getApplicationContext(), "运单号不能填写中文", Toast.LENGTH_SHORT).show();
                        else {
                            // 所属快递公司必须选择 非空验证
                            if (TextUtils.isEmpty(kdgs.getText().toString()))
                                Toast.makeText(getApplicationContext(), "快递公司必填", Toast.LENGTH_SHORT).show();
                            else {
                                // If kdgs still shows the placeholder text it is non-empty, so it
                                // passes updateBtn and the previous check and is rejected here by
                                // exact text. The phone check that follows accepts lengths 7
                                // through 17 only; 11 digits pass, a 4-digit lookup key does not.
                                if (kdgs.getText().toString().equals("请选择快递公司"))
                                    Toast.makeText(getApplicationContext(), "快递公司必填", Toast.LENGTH_SHORT).show();
                                else {
                                    // 手机长度位数验证 && 手机非空认证
                                    if (sjhm.getText().toString().length() < 7 || sjhm.getText().toString().length() > 17)
                                        Toast.makeText(getApplication(), "请输入正确的联系方式必须大于6位小于17位", Toast.LENGTH_SHORT).show();
                                    else {
                                        if (lxr.getText().toString().equals(""))
                                            Toast.makeText(getApplicationContext(), "联系人不能为空", Toast.LENGTH_SHORT).show();
                                        else {
                                            // 验证图片是否上传
                                            if (TextUtils.isEmpty(imageUrl)) {
                                                showToast("请上传图片");
                                            } else {
                                                // With shelves full and no default code accepted
                                                // yet, the user must first agree to the default take
                                                // code. On confirm, a non-empty takeCode is copied
                                                // into temporaryTakeCode and submitted; cancelling,
                                                // or an empty takeCode, just closes the dialog.
                                                if(!shelvesEnough && TextUtils.isEmpty(temporaryTakeCode)){
                                                    new TowCommomDialog(context, R.style.dialog, "货架已满，按照默认规则生成取货码", new TowCommomDialog.OnCloseListener() {
                                                        @Override
                                                        public void onClick(Dialog dialog, boolean confirm) {
                                                            if(confirm && !TextUtils.isEmpty(takeCode)){
                                                                temporaryTakeCode = takeCode;
                                                                ConfirmTheInventory();
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                                }else{
                                                    // Shelves available, or the default code already
                                                    // accepted: submit directly.
                                                    ConfirmTheInventory();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The company stays fixed when it came in as the locked preset; otherwise a
                // confirmed pick sets kdgs in black and repaints the submit button.
                if(isZXGP){
                    return;
                }
                new TheBottomExpressListDialog(ShopMissSendAddActivity.this, R.style.dialog, new TheBottomExpressListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String value) {
                        if (confirm) {
                            kdgs.setText(value);
                            kdgs.setTextColor(Color.parseColor("#000000"));
                            updateBtn();
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Asks the server for a take code for currentBarCodeId and lays it out. The response sets
     * shelvesType, takeCode and shelvesEnough, which the shelf picker, the paste and keyboard
     * handlers and ConfirmTheInventory read afterwards.
     */
    public void getTakeCode(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("barCodeId",currentBarCodeId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTAKECODE, "gettakecode", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                TakeCodeBean takeCodeBean = BaseApplication.mGson.fromJson(result, TakeCodeBean.class);
                                if (takeCodeBean.getCode() == 0) {
                                    shelvesType = takeCodeBean.getData().getShelvesType();
                                    takeCode = takeCodeBean.getData().getTakeCode();
                                    if(!TextUtils.isEmpty(takeCode)){
                                        // split[0] and split[1] go to the shelf and floor views
                                        // for every type; the date row is hidden first and only
                                        // type 3 may show it again.
                                        String[] split = takeCode.split("-");
                                        tv_shelf_num.setText(split[0]);
                                        tv_floor_num.setText(split[1]);
                                        ll_date.setVisibility(View.GONE);
                                        // Type 3 with four or more parts, e.g. A-3-X-12, shows X
                                        // as the date and 12 as the number. A code with a single
                                        // dash, e.g. A-3, hides the divider and date row again.
                                        if(shelvesType == 3){
                                            if(split.length > 3){
                                                ll_date.setVisibility(View.VISIBLE);
                                                tv_date.setText(split[2]);
                                                tv_number.setText(split[3]);
                                                view_line.setVisibility(View.VISIBLE);
                                            }
                                            // indexOf equal to lastIndexOf means the code holds at
                                            // most one dash, i.e. only shelf and floor came back.
                                            if(takeCode.indexOf("-") == takeCode.lastIndexOf("-")){
                                                view_line.setVisibility(View.GONE);
                                                ll_date.setVisibility(View.GONE);
                                            }
                                        }else if(shelvesType == 2){
                                            if(split.length > 2){
                                                tv_number.setText(split[2]);
                                            }
                                            if(takeCode.indexOf("-") == takeCode.lastIndexOf("-")){
                                                view_line.setVisibility(View.GONE);
                                            }
                                        }else if(shelvesType == 1){
                                            // For type 1 the number view is not filled from the
                                            // code; the paste and keyboard handlers fill it from
                                            // the last four of ydh, and ConfirmTheInventory
                                            // appends it. The divider is shown, then hidden again
                                            // for a single-dash code.
                                            view_line.setVisibility(View.VISIBLE);
                                            if(takeCode.indexOf("-") == takeCode.lastIndexOf("-")){
                                                view_line.setVisibility(View.GONE);
                                            }
                                        }else if(shelvesType == 0){
                                            // Type 0 hides the scan entry, number and divider and
                                            // blanks the arrow, which matches the shelf-row click
                                            // guard that ignores this type.
                                            view_line.setVisibility(View.GONE);
                                            ll_scan.setVisibility(View.GONE);
                                            tv_number.setVisibility(View.GONE);
                                            ll_arrow.setVisibility(View.INVISIBLE);
                                        }
                                    }


                                    // Read after the layout above, so a full-shelf answer
                                    // overrides it: number parts are hidden, shelf and floor texts
                                    // cleared, and a toast shown. takeCode itself is kept for the
                                    // default-code dialog on submit.
                                    shelvesEnough = takeCodeBean.getData().isShelvesEnough();
                                    if(!shelvesEnough){
                                        view_line.setVisibility(View.GONE);
                                        ll_scan.setVisibility(View.GONE);
                                        tv_number.setVisibility(View.GONE);
                                        ll_arrow.setVisibility(View.INVISIBLE);
                                        tv_floor_num.setText("");
                                        tv_shelf_num.setText("");
                                        showToast("货架容量不足");
                                    }
                                }else{
                                    // A non-zero code only shows the server message; the earlier
                                    // take-code state is left as it was.
                                    String message = takeCodeBean.getMessage();
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError result) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(result, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts a base64 image with a type tag and keeps the returned path in imageUrl for the submit
     * check and the viewer. It is called from the worker threads in onActivityResult, and its
     * toasts and dialog calls go through runOnUiThread.
     */
    public void uploadimg(String base64Image, String type) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.uploadimg(base64Image, type);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showToast("图片上传成功");
                                        }
                                    });

                                    // On code "0" the returned data.imgUrl becomes imageUrl and
                                    // the view button appears; otherwise the server message is
                                    // spoken when the synthesizer exists and shown as a toast.
                                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                    imageUrl = jsonObject_data.getString("imgUrl");
                                    tv_check_image.setVisibility(View.VISIBLE);
                                } else {
                                    final String error = jsonObject.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 语音播放接口
                                            if (mSpeechSynthesizer != null) {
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
                        // The loading dialog opened in onActivityResult is closed after every
                        // success callback, including a null body or unparsable JSON; onError
                        // closes it too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onError(final VolleyError result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(result, mContext), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Asks the server to delete an uploaded image and empties imageUrl when it answers code "0",
     * so the submit check again requires a photo.
     */
    public void removeImg(String url) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.removeImg(url);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVEIMG, "removeImg", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null) {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0")) {
                                    imageUrl = "";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(final VolleyError result) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(result, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Looks up clients by a full phone or its last four for the stored userId. The result replaces
     * EntryData; which labels show depends on the number of matches and whether sjhm holds a full
     * 11-character number.
     */
    public void QueryThePhone(final String phone) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.matchingclient(phone, SpUtils.getString(this.getApplication(), "userId", null));
        VolleyRequest.requestPost(this.getApplication(), IPAPI.MATCHINGCLIENT, "matchingclient", params,
                new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            // 清空数据
                            EntryData.clear();
                            // The list is emptied as soon as any non-null response arrives, before
                            // parsing, so a failed or empty lookup leaves no rows from an earlier
                            // query.
                            mateClientListAdapter.notifyDataSetChanged();
                            try {
                                MatchingClientBean matchingClientBean = BaseApplication.mGson.fromJson(result, MatchingClientBean.class);
                                if (matchingClientBean.getCode() == 0) {
                                    List<MatchingClientBean.ClientBean> data = matchingClientBean.getData().getList();

                                    if (data.size() > 0) {
                                        EntryData.addAll(data);
                                        if (sjhm.getText() != null) {
                                            // Only an 11-character phone with exactly one match
                                            // sets the labels: a risky client shows the warning
                                            // and call icon and fills clientPhone, a new user
                                            // shows the new-client label and hides the keyboard,
                                            // others hide all three. A 4-digit key or several
                                            // matches leave the labels as the watcher reset them.
                                            if (sjhm.getText().length() == 11 && EntryData.size() == 1) {
                                                if (1 == EntryData.get(0).getIsRisk()) {
                                                    tv_risk.setVisibility(View.VISIBLE);
                                                    tv_new_client.setVisibility(View.GONE);
                                                    iv_phone.setVisibility(View.VISIBLE);
                                                    clientPhone = EntryData.get(0).getClientPhone();
                                                    sjhm.setHint("");
                                                }else if(1 == EntryData.get(0).getIsNewUser()){
                                                    tv_new_client.setVisibility(View.VISIBLE);
                                                    tv_risk.setVisibility(View.GONE);
                                                    iv_phone.setVisibility(View.INVISIBLE);
                                                    hideSoftInputWindow();//隐藏输入框
                                                }else {
                                                    tv_risk.setVisibility(View.GONE);
                                                    tv_new_client.setVisibility(View.GONE);
                                                    iv_phone.setVisibility(View.GONE);
                                                    sjhm.setHint("请输入手机号或后四位");
                                                }
                                            }
                                        }
                                        mateClientListAdapter.notifyDataSetChanged();
                                        client_list.setVisibility(View.VISIBLE);
                                        tv_message_tip.setVisibility(View.GONE);
                                        // UiStartUtil sizes the list for EntryData.size() rows,
                                        // then the keyboard is hidden so the rows can be seen.
                                        UiStartUtil.getInstance().setListViewHeightBasedOnChildren(client_list, EntryData.size());
                                        //隐藏键盘
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                                    } else {
                                        // An empty match list shows the message tip instead of
                                        // rows.
                                        tv_message_tip.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    String message = matchingClientBean.getMessage();
                                    Toast.makeText(ShopMissSendAddActivity.this.getApplication(), message, Toast.LENGTH_SHORT).show();
                                    // A non-zero code for a full 11-character phone is shown as a
                                    // new client: the new-client label appears and the risk label
                                    // hides. Shorter keys only hide the new-client label.
                                    if (phone.length() == 11) {
                                        tv_new_client.setVisibility(View.VISIBLE);
                                        tv_risk.setVisibility(View.GONE);
                                    } else {
                                        tv_new_client.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError result) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(result, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Resolves the express company for a recognized ydh value and writes its name into kdgs; a
     * null value in the response leaves kdgs as it was. Server error messages are spoken and
     * toasted.
     */
    public void AcquireExpressCompany(String numbers) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpnamebynumbers(SpUtils.getString(this.getApplication(), "userId", null), numbers);
        VolleyRequest.requestPost(this.getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", params,
                new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                GetPnameInfoBean getPnameInfoBean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                                if (getPnameInfoBean.getCode() == 0) {
                                    if (getPnameInfoBean.getData().getValue() != null) {
                                        kdgs.setTextColor(Color.parseColor("#000000"));
                                        kdgs.setText(getPnameInfoBean.getData().getValue().getPname());//快递公司名称
                                    }
                                } else {
                                    String message = getPnameInfoBean.getMessage();
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(message);
                                    }
                                    Toast.makeText(ShopMissSendAddActivity.this.getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError result) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(result, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Shows the loading dialog and posts the form with the current take code; the dialog is closed
     * in both callbacks.
     */
    public void ConfirmTheInventory() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.fillIn(SpUtils.getString(this.getApplication(), "userId", null), ydh.getText().toString(),
                kdgs.getText().toString(), lxr.getText().toString(), sjhm.getText().toString(), imageUrl);
        // Type 1 with free shelves appends the number shown in tv_number to the server code, e.g.
        // A-3 plus 5678 sends A-35678; every other case, including the default code accepted on
        // full shelves, sends takeCode unchanged.
        if(shelvesType == 1 && shelvesEnough){
            params.put("takeCode",takeCode + tv_number.getText().toString());
        }else{
            params.put("takeCode",takeCode);
        }
        VolleyRequest.requestPost(this.getApplication(), IPAPI.FILLIN, "fillIn", params,
                new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("code").equals("0")) {
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(jsonObject.getString("message"));
                                    }
                                    Toast.makeText(ShopMissSendAddActivity.this.getApplication(), "该包裹补录成功", Toast.LENGTH_SHORT).show();
                                    // Result code 1 is set only here, on a successful submit; the
                                    // back and close buttons finish without a result.
                                    setResult(1);
                                    finish();
                                } else {
                                    final String message = jsonObject.getString("message");
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(message);
                                    }
                                    Toast.makeText(ShopMissSendAddActivity.this.getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                                // Reset after any parsed response, success or not; a network error
                                // skips it, so a retry after onError does not show the full-shelf
                                // dialog again.
                                temporaryTakeCode = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError result) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(result, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only changes the button colour: red when lxr, kdgs, sjhm and ydh are all non-empty, pink
     * otherwise. The button stays clickable in both states and its click handler does the real
     * checks.
     */
    public void updateBtn() {
        if (!TextUtils.isEmpty(lxr.getText().toString()) && !TextUtils.isEmpty(kdgs.getText().toString())
                && !TextUtils.isEmpty(sjhm.getText().toString()) && !TextUtils.isEmpty(ydh.getText().toString())) {
            qrrk.setBackgroundResource(R.drawable.button_round_red);
        } else {
            qrrk.setBackgroundResource(R.drawable.button_round_pink);
        }
    }

    /**
     * Registers the keyboard listener on every resume; onDestroy removes it through
     * SoftKeyBoardListener.removeGlobalOnLayoutListener.
     */
    @Override
    protected void onResume() {
        super.onResume();

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                if(isYdhEditView){
                    String s = ydh.getText().toString();
                    // When the keyboard hides after ydh was edited, shelf type 1 copies the last
                    // four of a ydh value of 8 to 32 characters into tv_number, e.g. AB1234567890
                    // gives 7890; shorter or longer text changes nothing.
                    if(!TextUtils.isEmpty(s) && s.length() >= 8 && s.length() <= 32 && shelvesType == 1){
                        tv_number.setText(s.substring(s.length()-4,s.length()));
                    }
                }
            }
        });
    }

    //----------------------------------------------语音转手机号码和快递单号-start------------------------
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // Shared by the recognizer and its dialog; every init code is logged, and any code other
        // than ErrorCode.SUCCESS is also shown as a toast.
        @Override
        public void onInit(int code) {
            Log.d("kkk", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(getApplication(), "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);

        // Parameters are reset first so options from an earlier session do not carry over.
        // Translation is read fresh on every call, and mTranslateEnable also decides later whether
        // results go to printTransResult.
        mTranslateEnable = mSharedPreferences.getBoolean(getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        // Any stored language other than en_us is treated as Chinese with that value as the
        // accent; the default mandarin gives zh_cn with accent mandarin.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            mIat.setParameter("accent", null);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "en");
                mIat.setParameter("translang", "cn");
            }
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);

            if (mTranslateEnable) {
                mIat.setParameter("orilang", "cn");
                mIat.setParameter("translang", "en");
            }
        }
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "300"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("audio_format", "wav");
        // Each session saves its audio as a wav file at the same fixed path under external
        // storage.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Results from the dialog opened by the voice buttons. Each call records isLast and hands
        // the segment to printTransResult when translation is on, otherwise to printResult.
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
        public void onError(SpeechError error) {
            // Error code 14002 while translation is on gets an extra hint to check that
            // translation is enabled; every other error shows only the plain description.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        // Listener for direct recognizer sessions: it toasts at start, at end and on every volume
        // change, and routes json results the same way as the dialog listener; with a plain result
        // type the raw result text would go straight into sjhm.
        @Override
        public void onBeginOfSpeech() {
            Toast.makeText(getApplication(), "开始说话", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEndOfSpeech() {
            Toast.makeText(getApplication(), "结束说话", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("kkk", results.getResultString());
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
        public void onVolumeChanged(int i, byte[] bytes) {
            Toast.makeText(getApplication(), "当前正在说话，音量大小：" + i, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }
    };

    /**
     * Adds the segment to mIatResults under its sn, rebuilds the whole text from all stored
     * segments, then writes it to ydh or sjhm.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // optString gives an empty key when sn is absent, so segments without sn overwrite one
            // another; if the JSON cannot be parsed, sn stays null and the segment is stored under
            // a null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        // The ydh branch ignores segments until the last one, so only the full joined utterance is
        // checked and written.
        if (isydh) {//语音转化为运单号
            if (!mIatLast) {
                return;
            }
            // Characters not listed in the class are dropped and the rest upper-cased, e.g. ab
            // 12-34567 becomes AB1234567 (9 characters, accepted). Only 8 to 32 characters are
            // written to ydh and used for the company lookup; anything else is announced as a
            // failure when speech output exists.
            String newStr = resultBuffer.toString().replaceAll("[^a-z^A-Z^0-9]", "");
            newStr = newStr.toUpperCase();
            if (!TextUtils.isEmpty(newStr) && newStr.length() >= 8 && newStr.length() <= 32) {
                ydh.setText(newStr);
                AcquireExpressCompany(newStr);//获取快递公司名称
            } else {
                if (mSpeechSynthesizer != null) {
                    String message = "入库失败";
                    mSpeechSynthesizer.speak(message);
                }
            }
        } else {//语音转化为手机号码,提取正则数字
            // The phone branch runs on every segment, not only the last, keeping digits only, e.g.
            // 138 0000 1111 becomes 13800001111; writing it to sjhm fires the watcher, which looks
            // the client up at 4 or 11 digits.
            Pattern pReg = Pattern.compile("[^0-9]");
            Matcher mReg = pReg.matcher(resultBuffer.toString());
            sjhm.setText(mReg.replaceAll("").trim());
            sjhm.setSelection(sjhm.getText().toString().length());
        }
    }

    /**
     * Parses the translated and the source text of a result and only toasts when either is empty;
     * neither value is written into a field.
     */
    private void printTransResult(RecognizerResult results) {
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            Toast.makeText(getApplication(), "解析结果失败，请确认是否已开通翻译功能。", Toast.LENGTH_SHORT).show();
        }
    }

    //----------------------------------------------语音转手机号码和快递单号-end------------------------

    //----------------------------------------------语音播报文字-start----------------------------------

    /**
     * 初始化引擎，需要的参数均在InitConfig类里
     */
    private void initTTs() {
        // 初始化tts
        LoggerProxy.printable(true); // 日志打印在logcat中
        // Builds the synthesizer used by every speak call. In MIX mode both offline files must be
        // readable and authorisation must pass, otherwise the method returns early; when the file
        // check fails mSpeechSynthesizer stays null, which is why each speak call checks it.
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
        // Authorisation is checked only in MIX mode, after app id and keys are set; on failure
        // initTts is not reached.
        if (isMix) {
            // 授权检测
            isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            // 离线资源文件
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 参数设置
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);


        // 合成参数
        Map<String, String> params = new HashMap<String, String>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // InitConfig bundles the same credentials and mode plus, in MIX mode, the offline file
        // paths; AutoCheck checks that config and, on a message whose what is 100,
        // obtainDebugMessage is called while holding the AutoCheck object's lock.
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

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
        // initTts comes last, after the parameters and the check are in place.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * 鉴权
     *
     * @return
     */
    private boolean checkAuth() {
        // Returns whether the synthesizer is authorised for the configured mode.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查离线资源
     *
     * @return
     */
    private boolean checkOfflineResources() {
        // Returns false at the first listed file that cannot be read and true if both can; a
        // missing file also counts as unreadable.
        String[] filenames = {
                "/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat",
        };

        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
    //----------------------------------------------语音播报文字-end----------------------------------

    //--------------------------------------------动态权限start-----------------------------------------
    private void initPermission() {
        // Requests, in one system prompt, every listed permission not yet granted, with request
        // code 123; when all are granted nothing is shown. The request does not block, so onCreate
        // continues setup without waiting for the answer.
        String permissions[] = {
                Manifest.permission.INTERNET,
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
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // The array is sized to the number of missing permissions so toArray fills it directly.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    /**
     * Results are ignored; the screen proceeds the same way whether or not permissions were
     * granted, and only the CALL_PHONE test before dialling checks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    //--------------------------------------------动态权限end-----------------------------------------

    @Override
    protected void onDestroy() {
        // Stops and releases the synthesizer and nulls it so later callbacks skip speaking,
        // recycles the last uploaded bitmap, removes the keyboard listener, and cancels and
        // destroys the recognizer before closing its dialog.
        super.onDestroy();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        SoftKeyBoardListener.removeGlobalOnLayoutListener();
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        if (mIatDialog != null) {
            mIatDialog.dismiss();
        }
    }



    /**
     * Handles three results: gallery and camera photos are compressed and uploaded on a worker
     * thread, and a scan with result code 1 sets the shelf barcode and reloads the take code. Any
     * other combination, including a cancelled pick, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK){
            if (intent != null) {
                // The uri is turned into a path for readPictureDegree, while the bitmap itself is
                // built from the uri together with that degree.
                final Uri uri = intent.getData();
                try {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("上传图片");
                                }
                            });
                            String filePath = ImageViewUtils.getPath(ShopMissSendAddActivity.this,uri);
                            int degree = ImageViewUtils.readPictureDegree(filePath);
                            try {
                                // The rotated and scaled photo is compressed and encoded as base64
                                // behind a data:image/jpg prefix; a null bitmap uploads an empty
                                // string instead. The bitmap field is kept so onDestroy can
                                // recycle it.
                                bitmap = ImageViewUtils.compressImage800(ImageViewUtils.returnRotateScaledPhoto(ShopMissSendAddActivity.this, uri, degree));
                                String base64Image;
                                if (bitmap != null) {
                                    base64Image = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap);
                                } else {
                                    base64Image = "";
                                }
                                 uploadimg(base64Image,"ptawayleakImag");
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
                    });
                    thread.start();
                    // The button text changes as soon as the worker starts, before the upload has
                    // finished or succeeded.
                    tv_load_image.setText("更新图片");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // tempFile is an ordinary field, so if it is null here, for example after the activity
            // was recreated while the camera was open, it is rebuilt with the same path the camera
            // wrote to.
            if (tempFile == null) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
            }
            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = ImageViewUtils.getUriForFile(ShopMissSendAddActivity.this, tempFile);
                        // Rotation is read from the file path and the bitmap from a uri for the
                        // same file; the IOException branch only closes the loading dialog.
                        int degree = ImageViewUtils.readPictureDegree(tempFile.getPath());
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("上传图片");
                                }
                            });
                            bitmap = ImageViewUtils.compressImage800(ImageViewUtils.returnRotateScaledPhoto(ShopMissSendAddActivity.this, uri, degree));
                            String base64Image;
                            if (bitmap != null) {
                                base64Image = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap);
                            } else {
                                base64Image = "";
                            }
                            uploadimg(base64Image, "ptawayleakImag");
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
                });
                thread.start();
                // 更新图片上传按钮文字
                tv_load_image.setText("更新图片");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == CODE_SCAN && resultCode == 1){
            //扫码结果
            currentBarCodeId = intent.getStringExtra("code");
            // The scanner reports success with result code 1 rather than RESULT_OK; its code extra
            // becomes currentBarCodeId and a new take code is requested for it.
            getTakeCode();
        }
    }
}
