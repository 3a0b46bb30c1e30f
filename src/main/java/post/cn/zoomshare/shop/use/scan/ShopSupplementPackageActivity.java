/*
 * Collects a parcel's waybill number, express company, contact name and phone, and posts them to
 * the EWMBEPUTINSTORAGE endpoint for storage entry. The fields can arrive prefilled from the
 * launching intent, be typed, be taken from matched-client rows, or be dictated through the speech
 * recognizer dialog. printResult routes dictated text into the waybill or phone field according to
 * isydh. A dictated waybill goes to scanPostwarehouse, which by response code either fetches the
 * company through AcquireExpressCompany or, through queryCompanyAndMissSendAdd, offers to open
 * ShopMissSendAddActivity. Typing four or eleven phone digits runs QueryThePhone, which refills
 * the EntryData list shared with the adapter and flags risky clients, while updateBtn recolors the
 * submit button from the current field contents.
 */
package post.cn.zoomshare.shop.use.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import post.cn.zoomshare.dialog.OneCommomDialog;
import post.cn.zoomshare.dialog.TheBottomExpressListDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.voice.JsonParser;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 补入库
 */
public class ShopSupplementPackageActivity extends BaseActivity {
    private ListView client_list;
    private MateClientListAdapter mateClientListAdapter;
    /**
     * ydh holds the waybill number and is written by the extras, by dictation and by
     * scanPostwarehouse replies; qrrk is the submit button whose background updateBtn switches.
     */
    private TextView                      ydh, qrrk;
    private TextView                      kdgs, tv_risk, tv_message_tip;
    private EditText                      sjhm;
    private EditText                      lxr;
    /**
     * Fetched again from BaseApplication before each request and used only to build that request's
     * parameter map.
     */
    private Get2Api server;
    private ImageView                     iv_phone, phone_yy, ydh_yy, iv_company;
    private LinearLayout                  img_back, ll_close;
    private TextView                      title;
    private Context                       context;

    private RelativeLayout rl_title_container;
    private ScrollView     sv_yd;//滚动布局
    /**
     * The adapter holds this list by reference. QueryThePhone clears and refills it in place and
     * then notifies the adapter, and the row click reads entries by position from it, so the list
     * must not be swapped for a new one after initDate creates it.
     */
    private List<MatchingClientBean.ClientBean> EntryData;
    private String GetNumber;
    /**
     * Chooses where printResult writes dictated text: true sends it to the waybill field and
     * starts a scan, false sends digits to the phone field. Each mic icon sets it when tapped, so
     * the last icon used wins.
     */
    private Boolean isydh = true;//true-是运单号

    private TowCommomDialog messageTipDialog;
    private TheBottomExpressListDialog theBottomExpressListDialog;

    // 语音识别相关变量
    protected SpeechSynthesizer mSpeechSynthesizer;
    private RecognizerDialog mIatDialog;
    private SharedPreferences mSharedPreferences;
    /**
     * Dictation segments keyed by their sn value. Insertion order is kept, so joining the values
     * rebuilds the spoken text in arrival order, and a repeated sn overwrites its earlier segment
     * in place. setParam clears it before each new dictation.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Written by the dialog listener before printResult runs; only the waybill branch of
     * printResult reads it.
     */
    private boolean mIatLast = true;// 当前听写结果是否为最后一段
    private SpeechRecognizer mIat;                                // 语音识别对象
    private String mEngineType = "cloud";                         // 引擎类型
    private boolean mTranslateEnable = false;                     // 是否开始翻译
    private String resultType = "json";                           // 结果内容数据格式

    /**
     * Number dialed by the call icon. It is set from a tapped list row or from a single risky
     * match on an 11-digit lookup, and it keeps its value when the phone field is later edited.
     */
    private String clientPhone = "";
    /**
     * Set by a row tap and reset only when the phone field becomes empty. While it is true,
     * reaching 11 digits does not start a lookup, which stops the tap's own setText from querying
     * the same number again; four-digit input still queries.
     */
    private boolean clickListItem = false;//是否点击了list列表条目
    /**
     * Last company confirmed in the bottom dialog, passed back to the dialog to preselect it.
     * Companies filled from the extras or by a lookup do not change it.
     */
    private String selectExpressName = "";

    /**
     * Set in initDate from the company name in the extras. When it is true the company cannot be
     * changed by hand: the kdgs click does nothing and the selector icon is hidden.
     */
    private boolean isZXGP = false;//是否是众享共配

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shop_supplement_package);
        context = this;
        // Permission requests are asynchronous, so the speech engines below are created before the
        // user answers; the call icon checks CALL_PHONE again when it is tapped.
        initPermission();
        // Runs before the views are bound and touches only the synthesizer. Every later speak call
        // is preceded by a null check, so a synthesizer that was never created is simply skipped.
        initTTs();
        // initDate fills the fields before initEvent and its own sjhm watcher are attached.
        // Prefilled values therefore start no client lookup; updateBtn runs once for them.
        initUI();
        initDate();
        initEvent();
        updateBtn();

    }

    /**
     * Hooks updateBtn to the waybill, contact and phone fields so the button color follows typing,
     * dictation and list taps. The phone field then carries two watchers, and the lookup watcher
     * added in initDate runs first.
     */
    private void initEvent() {
        ydh.addTextChangedListener(new TextWatcher() {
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
            public void afterTextChanged(Editable s) {
                updateBtn();
            }
        });
    }

    public void initUI() {
        // 初始化识别对象
        SpeechUtility.createUtility(ShopSupplementPackageActivity.this, "appid=" + getString(R.string.app_id));
        // SpeechUtility is created with the app id just before this line, and the recognizer and
        // dialog are built after it. Both report their readiness to mInitListener.
        mIat = SpeechRecognizer.createRecognizer(ShopSupplementPackageActivity.this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // Holds the language, endpoint timeout, punctuation and translation settings that setParam
        // reads. Each read has a default there, so an empty preference file still yields a
        // complete setup.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
                Activity.MODE_PRIVATE);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        ydh = (TextView) findViewById(R.id.ydh);
        kdgs = (TextView) findViewById(R.id.kdgs);
        sjhm = (EditText) findViewById(R.id.sjhm);
        lxr = (EditText) findViewById(R.id.lxr);
        tv_risk = (TextView) findViewById(R.id.tv_risk);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        qrrk = (TextView) findViewById(R.id.qrrk);
        phone_yy = (ImageView) findViewById(R.id.phone_yy);
        ydh_yy = (ImageView) findViewById(R.id.ydh_yy);
        iv_company = (ImageView) findViewById(R.id.iv_company);
        tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
        client_list = (ListView) findViewById(R.id.client_list);
        sv_yd = (ScrollView) findViewById(R.id.sv_yd);
        // 设置沉浸式状态栏效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the window draws under a translucent status bar, and the title
            // container is padded by the status bar height so the title stays below it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            rl_title_container.setPadding(0, UIUtils.getInstance().getStatusBarHeight(this), 0, 0);
        }
    }

    public void initDate() {
        // Each extra defaults to an empty string, so a partial bundle leaves the missing fields
        // blank. Without any extras isZXGP stays false and the company can be chosen.
        if (this.getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String number = bundle.getString("number", "");
            String company = bundle.getString("express", "");
            String linker = bundle.getString("linker", "");
            String telPhone = bundle.getString("telPhone", "");
            ydh.setText(number);
            // The company text is set to black here and wherever a company is filled in: after a
            // lookup and after a confirmed dialog choice.
            kdgs.setTextColor(Color.parseColor("#000000"));
            kdgs.setText(company);
            lxr.setText(linker);
            sjhm.setText(telPhone);

            // A match on this one company name locks the field. isZXGP makes the kdgs click do
            // nothing, and the selector icon is removed from the layout.
            if ("众享共配".equals(company)) {
                isZXGP = true;
                iv_company.setVisibility(View.GONE);
            } else {
                isZXGP = false;
            }
        }

        // The adapter keeps this list, so later lookups fill it in place instead of creating a new
        // adapter.
        EntryData = new ArrayList<>();
        mateClientListAdapter = new MateClientListAdapter(getApplication(), EntryData);
        client_list.setAdapter(mateClientListAdapter);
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
        title.setText("补入库");

        // Both mic icons run the same steps and differ only in isydh. setParam runs first and
        // empties the stored segments, so a new dictation does not join text left over from the
        // previous one.
        phone_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParam();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                // Recognition results arrive through later callbacks on this thread, so the flag
                // is in place before printResult reads it.
                isydh = false;
            }
        });
        ydh_yy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setParam();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = true;
            }
        });

        // The click always attempts to submit. The background set by updateBtn is only a visual
        // cue, and ConfirmTheInventory performs its own checks.
        qrrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Any edit hides the risk banner and call icon; only a lookup result or a list tap
                // shows them again.
                tv_risk.setVisibility(View.GONE);
                iv_phone.setVisibility(View.GONE);
                // Example: typing the fourth digit, as in 8000, queries by those last four digits.
                // A full 11-digit number queries by the whole number unless a row tap just placed
                // it there. Five to ten digits, or twelve or more, start no request and only reset
                // the hint.
                if (editable.length() == 4) {
                    QueryThePhone(editable.toString());
                } else if (editable.length() == 11 && !clickListItem) {
                    QueryThePhone(editable.toString());
                } else {
                    sjhm.setHint("请输入手机号或后四位");
                }

                // Emptying the field also clears the contact name and re-enables 11-digit lookups
                // for the next number.
                if (TextUtils.isEmpty(editable.toString())) {
                    clickListItem = false;
                    lxr.setText("");
                }
                updateBtn();
            }
        });
        kdgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while a dialog is already showing; otherwise a fresh dialog is
                // built on each tap.
                if (!isZXGP) {
                    if (theBottomExpressListDialog == null || !theBottomExpressListDialog.isShowing()) {
                        theBottomExpressListDialog = new TheBottomExpressListDialog(context, R.style.dialog, new TheBottomExpressListDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, String expressName) {
                                if (confirm) {
                                    kdgs.setText(expressName);
                                    kdgs.setTextColor(Color.parseColor("#000000"));
                                    selectExpressName = expressName;
                                }
                                // Runs for confirm and cancel alike; cancel leaves the company
                                // text unchanged.
                                updateBtn();

                            }
                        });
                        theBottomExpressListDialog.setExpressName(selectExpressName);
                        theBottomExpressListDialog.show();
                    }
                }
            }
        });
        client_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Set before the setText below so the phone watcher sees it and skips the 11-digit
                // lookup for the number being filled in.
                clickListItem = true;
                clientPhone = EntryData.get(position).getClientPhone();
                lxr.setText(EntryData.get(position).getClientName());
                // This setText fires the phone watcher, which hides the risk views, so the
                // visibility branch below must stay after it to have any effect. If the row's
                // phone is empty, the watcher also clears the contact name that was just set
                // above.
                sjhm.setText(clientPhone);
                // Places the cursor after the filled number and expects the row to carry a
                // non-null phone.
                sjhm.setSelection(EntryData.get(position).getClientPhone().length());
                // Scrolls the form back to its top after a row is chosen.
                sv_yd.fullScroll(ScrollView.FOCUS_UP);
                // getIsRisk equal to 1 marks a flagged client: the banner and call icon show and
                // the hint is cleared. Any other value hides them and restores the hint.
                if (1 == EntryData.get(position).getIsRisk()) {
                    tv_risk.setVisibility(View.VISIBLE);
                    iv_phone.setVisibility(View.VISIBLE);
                    sjhm.setHint("");
                } else {
                    tv_risk.setVisibility(View.GONE);
                    iv_phone.setVisibility(View.GONE);
                    sjhm.setHint("请输入手机号或后四位");

                }
            }
        });

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when clientPhone is set. If CALL_PHONE is not granted, it shows a
                // toast instead of asking again.
                if (!TextUtils.isEmpty(clientPhone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + clientPhone));
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 根据手机号查询客户信息
     *
     * @param number
     */
    public void QueryThePhone(String number) {
        server = BaseApplication.gatService();
        // Sends the digits with the stored user id to the client-matching endpoint. The digits are
        // either the last four of a phone or a full number, as chosen by the phone watcher.
        Map<String, String> params = server.matchingclient(number, SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.MATCHINGCLIENT, "matchingclient", params, new VolleyInterface(getApplication(), VolleyInterface.mListener
                , VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Old rows are cleared and the adapter notified before parsing, so a parse
                    // failure or an empty reply leaves no stale entries on screen.
                    EntryData.clear();
                    mateClientListAdapter.notifyDataSetChanged();
                    try {
                        MatchingClientBean bean = BaseApplication.mGson.fromJson(result, MatchingClientBean.class);
                        int res = bean.getCode();
                        // Code 0 means the reply carries a list. Any other code shows the server
                        // message and leaves the list empty.
                        if (res == 0) {
                            MatchingClientBean.DataBean data = bean.getData();
                            List<MatchingClientBean.ClientBean> list = data.getList();
                            // An empty list shows the no-match tip. The list view keeps its
                            // earlier visibility but no longer has any rows.
                            if (list.size() > 0) {
                                EntryData.addAll(list);
                                // Risk state is judged here only for a full 11-digit entry with
                                // exactly one match. For example, 12345678901 returning one
                                // flagged client shows the banner and makes that client callable.
                                // Four-digit searches skip this block, so the risk views stay
                                // hidden after the watcher hid them.
                                if (sjhm.getText() != null && sjhm.getText().length() == 11 && EntryData.size() == 1) {
                                    if (1 == EntryData.get(0).getIsRisk()) {
                                        tv_risk.setVisibility(View.VISIBLE);
                                        iv_phone.setVisibility(View.VISIBLE);
                                        clientPhone = EntryData.get(0).getClientPhone();
                                        sjhm.setHint("");
                                    } else {
                                        tv_risk.setVisibility(View.GONE);
                                        iv_phone.setVisibility(View.GONE);
                                        sjhm.setHint("请输入手机号或后四位");

                                    }
                                }
                                mateClientListAdapter.notifyDataSetChanged();
                                client_list.setVisibility(View.VISIBLE);
                                tv_message_tip.setVisibility(View.GONE);
                                UiStartUtil.getInstance().setListViewHeightBasedOnChildren(client_list, EntryData.size());
                                // Closes the soft keyboard once matches are on screen.
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                //点击弹出软键盘后的影藏软键盘
                                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                            } else {
                                tv_message_tip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 根据运单号和条形码入库
     *
     * @param numbers
     */
    public void scanPostwarehouse(String numbers) {
        // Spaces are removed before the request, and every reply branch writes this cleaned number
        // back into the waybill field.
        final String finalNumbers = numbers.replace(" ", "");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), finalNumbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTWAREHOUSE, "scanpostwarehouse", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                final JSONObject results = new JSONObject(result);
                                String res = results.getString("code");
                                // The response code chooses the next step. Code 0 fetches the
                                // company for a known waybill, code 2 leads to the
                                // supplementary-entry prompt, and any other code shows the server
                                // message. For example, code 2 for AB12345678 ends in the dialog
                                // built by queryCompanyAndMissSendAdd.
                                if (res.equals("0")) {
                                    ydh.setText(finalNumbers);
                                    AcquireExpressCompany(finalNumbers);
                                } else if (res.equals("2")) {
                                    ydh.setText(finalNumbers);
                                    queryCompanyAndMissSendAdd(finalNumbers);
                                } else {
                                    ydh.setText(finalNumbers);
                                    final String error = results.getString("message");
                                    showToast(error);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 根据运单号数据库获取快递公司
     *
     * @param numbers
     */
    public void AcquireExpressCompany(String numbers) {
        // Three checks run in turn: null or empty input, then input that is empty once line
        // breaks, tabs and spaces are removed (a lone space and newline fail here), then any
        // Chinese text as judged by UiStartUtil.
        if (TextUtils.isEmpty(numbers)) {
            showToast("运单号不能为空");
        } else {
            String newString = numbers.replaceAll("\r|\n|\t", "").replace(" ", "");
            if (newString.toString().length() == 0) {
                Toast.makeText(ShopSupplementPackageActivity.this, "运单号必填", Toast.LENGTH_SHORT).show();
            } else {
                if (UiStartUtil.getInstance().isChinese(numbers)) {
                    Toast.makeText(ShopSupplementPackageActivity.this, "运单号不能填写中文", Toast.LENGTH_SHORT).show();
                } else {
                    final String finalNumbers = numbers.replace(" ", "");
                    server = BaseApplication.gatService();
                    // Posts the user id and the space-free number to the company lookup.
                    Map<String, String> params = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), finalNumbers);
                    VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", params, new VolleyInterface(getApplication(), VolleyInterface.mListener
                            , VolleyInterface.mErrorListener) {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                try {
                                    GetPnameInfoBean bean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                                    int code = bean.getCode();
                                    // A code 0 reply without a value leaves the company field
                                    // unchanged. A filled value is shown and updateBtn is called
                                    // directly, because kdgs has no text watcher to do it.
                                    if (code == 0) {
                                        if (bean.getData().getValue() != null) {
                                            kdgs.setTextColor(Color.parseColor("#000000"));
                                            kdgs.setText(bean.getData().getValue().getPname());
                                            updateBtn();
                                        }
                                    } else {
                                        // For other codes the server message is spoken when the
                                        // synthesizer exists and is always shown as a toast.
                                        String error = bean.getMessage();
                                        if (mSpeechSynthesizer != null) {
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
                            Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 根据运单号数据库获取快递公司，并提示进行补录
     *
     * @param numbers
     */
    public void queryCompanyAndMissSendAdd(String numbers) {
        // Performs the same input checks and company request as AcquireExpressCompany. Every reply
        // that parses ends in the supplementary-entry prompt, unless a prompt is already open.
        if (TextUtils.isEmpty(numbers)) {
            showToast("运单号不能为空");
        } else {
            String newString = numbers.replaceAll("\r|\n|\t", "").replace(" ", "");
            if (newString.toString().length() == 0) {
                Toast.makeText(ShopSupplementPackageActivity.this, "运单号必填", Toast.LENGTH_SHORT).show();
            } else {
                if (UiStartUtil.getInstance().isChinese(numbers)) {
                    Toast.makeText(ShopSupplementPackageActivity.this, "运单号不能填写中文", Toast.LENGTH_SHORT).show();
                } else {
                    final String finalNumbers = numbers.replace(" ", "");
                    server = BaseApplication.gatService();
                    Map<String, String> params = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), finalNumbers);
                    VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", params, new VolleyInterface(getApplication(), VolleyInterface.mListener
                            , VolleyInterface.mErrorListener) {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                try {
                                    GetPnameInfoBean bean = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                                    int code = bean.getCode();
                                    if (code == 0) {
                                        // This value stays empty when the lookup finds no company,
                                        // so the next screen is then opened without one.
                                        String company = "";
                                        kdgs.setTextColor(Color.parseColor("#000000"));
                                        if (bean.getData().getValue() == null) {
                                            //查询不到数据
                                        } else {
                                            company = bean.getData().getValue().getPname();
                                            kdgs.setText(bean.getData().getValue().getPname());
                                        }
                                        // Only one prompt is shown at a time. A reply that arrives
                                        // while a prompt is open can still set the company text,
                                        // but it opens no second dialog.
                                        if (messageTipDialog == null || !messageTipDialog.isShowing()) {
                                            final String finalCompany = company;
                                            messageTipDialog = new TowCommomDialog(context, R.style.dialog, "该单号不存在是否进行补录？", new TowCommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    // Confirm opens ShopMissSendAddActivity with the
                                                    // company and the cleaned number. Declining clears
                                                    // the company and the waybill, and the waybill
                                                    // watcher then recolors the button.
                                                    if (confirm) {
                                                        Intent intent = new Intent(context, ShopMissSendAddActivity.class);
                                                        intent.putExtra("express", finalCompany);
                                                        intent.putExtra("number", finalNumbers);
                                                        context.startActivity(intent);
                                                        dialog.dismiss();
                                                    } else {
                                                        kdgs.setText("");
                                                        ydh.setText("");
                                                    }
                                                }
                                            });
                                            messageTipDialog.setPositiveButton("确认");
                                            messageTipDialog.setNegativeButton("关闭");
                                            messageTipDialog.setTitle("操作");
                                            messageTipDialog.setPositiveButtonColor("#2369C9");
                                            messageTipDialog.show();
                                        }
                                    } else {
                                        // A non-zero code leads to the same prompt, and an empty
                                        // company is passed on.
                                        if (messageTipDialog == null || !messageTipDialog.isShowing()) {
                                            messageTipDialog = new TowCommomDialog(context, R.style.dialog, "该单号不存在是否进行补录？", new TowCommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    if (confirm) {
                                                        Intent intent = new Intent(context, ShopMissSendAddActivity.class);
                                                        intent.putExtra("express", "");
                                                        intent.putExtra("number", finalNumbers);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                    } else {
                                                        kdgs.setText("");
                                                        ydh.setText("");
                                                    }
                                                }
                                            });
                                            messageTipDialog.setPositiveButton("确认");
                                            messageTipDialog.setNegativeButton("关闭");
                                            messageTipDialog.setTitle("操作");
                                            messageTipDialog.setPositiveButtonColor("#2369C9");
                                            messageTipDialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 确认入库
     */
    public void ConfirmTheInventory() {
        // Checks stop at the first failure with a toast, in this order: waybill present, not only
        // spaces, no Chinese; company present and not the placeholder; phone length within range;
        // contact present.
        if (ydh.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT).show();
        } else if (ydh.getText().toString().replace(" ", "").toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT).show();
        } else if (UiStartUtil.getInstance().isChinese(ydh.getText().toString())) {
            Toast.makeText(getApplicationContext(), "运单号不能填写中文", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(kdgs.getText().toString())) {
            Toast.makeText(getApplicationContext(), "快递公司必填", Toast.LENGTH_SHORT).show();
        } else if (kdgs.getText().toString().equals("请选择快递公司")) {
            Toast.makeText(getApplicationContext(), "快递公司必填", Toast.LENGTH_SHORT).show();
        } else if (sjhm.getText().toString().length() >= 7 && sjhm.getText().toString().length() <= 17) {
            if (lxr.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "联系人不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The loading dialog is closed in both callbacks. On success the close sits after
                // the try block, so a parse error still removes it.
                showLoadingDialog("正在加载....");
                server = BaseApplication.gatService();
                // Sends the field texts exactly as displayed, without trimming, followed by an
                // empty final argument.
                Map<String, String> params = server.ewmbeputinstorage(SpUtils.getString(getApplication(), "userId", null)
                        , ydh.getText().toString(), kdgs.getText().toString(), lxr.getText().toString(), sjhm.getText().toString(), "");

                VolleyRequest.requestPost(getApplication(), IPAPI.EWMBEPUTINSTORAGE, "ewmbeputinstorage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener
                        , VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                String res = results.getString("code");
                                if (res.equals("0")) {
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(results.getString("message"));
                                    }
                                    Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();
                                    // The pickup-code dialog appears only when the qjm_kg setting
                                    // is on, which is the default. With it off, the screen stays
                                    // open after a successful entry and only the spoken message
                                    // and toast report the result.
                                    if (SpUtils.getBooolean(getApplication(), "qjm_kg", true)) {
                                        // If the data key is missing, getJSONObject throws, and
                                        // the catch below logs it after the success toast has
                                        // already shown.
                                        if (results.getJSONObject("data") != null) {
                                            new OneCommomDialog(context, R.style.dialog, results.getJSONObject("data").getString("value"), new OneCommomDialog.OnCloseListener() {
                                                @Override
                                                public void onClick(Dialog dialog, boolean confirm) {
                                                    // Both buttons end the same way: result code 1 goes
                                                    // back to the caller and the screen closes.
                                                    if (confirm) {
                                                        dialog.dismiss();
                                                        setResult(1);
                                                        finish();
                                                    } else {
                                                        dialog.dismiss();
                                                        setResult(1);
                                                        finish();
                                                    }
                                                }
                                            }).setTitle("取货码").show();
                                        }
                                    }

                                } else {
                                    // Failure messages are spoken when the synthesizer exists and
                                    // are always shown as a toast; the loading dialog is still
                                    // closed below.
                                    String error = results.getString("message");
                                    if (mSpeechSynthesizer != null) {
                                        mSpeechSynthesizer.speak(error);
                                    }
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            // 输入号码不正确
            Toast.makeText(getApplication(), "请输入正确的联系方式必须大于6位小于17位", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 参数设置
     */
    public void setParam() {
        // Clearing the stored segments here keeps each dictation separate, because printResult
        // joins everything held in mIatResults.
        mIatResults.clear();
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);

        // Translation stays off unless the saved preference enables it. When it is on, results go
        // to printTransResult, which only checks the reply and writes nothing into the fields.
        mTranslateEnable = mSharedPreferences.getBoolean(this.getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            mIat.setParameter(SpeechConstant.ASR_SCH, "1");
            mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
            mIat.setParameter(SpeechConstant.TRS_SRC, "its");
        }

        // The language preference defaults to mandarin. Any value other than en_us is sent as the
        // accent, with Chinese set as the language.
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
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "300"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径和格式
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Shared by the recognizer and the dialog. A non-success code is only logged and shown in a
     * toast, and the mic icons still open the dialog afterwards.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("kkk", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(getApplication(), "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Toasts each speech stage and routes results the way the dialog listener does. It leaves
     * mIatLast unchanged and, for plain results, writes the result object straight into the phone
     * field.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            Toast.makeText(getApplication(), "当前正在说话，音量大小：" + volume, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onBeginOfSpeech() {
            Toast.makeText(getApplication(), "开始说话", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onEndOfSpeech() {
            Toast.makeText(getApplication(), "结束说话", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d("kkk", results.getResultString());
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
        public void onError(SpeechError speechError) {
            // Only this code, and only while translating, adds the hint about enabling
            // translation; every other error shows just its description.
            if (mTranslateEnable && speechError.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), speechError.getPlainDescription(true)
                        + "\n请确认是否已开通翻译功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Every partial result is handled, and printResult rebuilds the whole text from all stored
     * segments each time. A waybill is only taken from the last one.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            mIatLast = isLast;
            if (mTranslateEnable) {
                printTransResult(results);
            } else {
                printResult(results);
            }
        }

        public void onError(SpeechError error) {
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Parses this segment's text and stores it under its sn, then rebuilds the whole utterance
     * from every stored segment before deciding where it goes.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the reply is not valid JSON, sn stays null and the segment is stored under a null
            // key, which a later unparsable segment replaces.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();

        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        if (isydh) {
            if (!mIatLast) {
                return;
            }

            // Keeps letters and digits and uppercases them. For example, segments "ab 12" and
            // "345-678." join to "ab 12345-678." and become AB12345678, ten characters, inside the
            // accepted range of 8 to 32.
            String number = resultBuffer.toString().replaceAll("[^a-z^A-Z^0-9]", "").toUpperCase();
            // An empty, too short or too long result is announced by voice only, and the waybill
            // field is left unchanged.
            if (TextUtils.isEmpty(number) || number.length() < 8 || number.length() > 32) {
                if (mSpeechSynthesizer != null) {
                    mSpeechSynthesizer.speak("入库失败");
                }
            } else {
                // The field is filled before the request, and scanPostwarehouse writes the
                // space-free form again when its reply arrives.
                ydh.setText(number);
                scanPostwarehouse(number);
            }
        } else {

            // Phone dictation keeps digits only, so "1234 5678 901." becomes 12345678901. It runs
            // on every partial result, so the field shows the digits heard so far, and each
            // setText fires the phone watcher, which looks up at four or eleven digits.
            String regex = "[^0-9]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(resultBuffer.toString());
            sjhm.setText(m.replaceAll("").trim());
            sjhm.setSelection(sjhm.getText().toString().length());
        }

    }

    /**
     * Extracts the translated and the source text only to detect a failed parse; neither value is
     * written into a field.
     */
    private void printTransResult(RecognizerResult results) {
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            Toast.makeText(getApplication(), "解析结果失败，请确认是否已开通翻译功能。", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * In MIX mode the synthesizer is created only when both offline model files are readable.
     * Otherwise mSpeechSynthesizer stays null and every guarded speak call is skipped.
     */
    private void initTTs() {
        LoggerProxy.printable(true);
        final boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            boolean isSuccess = checkOfflineResources();
            if (!isSuccess) {
                return;
            }
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // If authorization fails here, mSpeechSynthesizer is already assigned, but the
            // parameter setup and initTts below are not reached.
            boolean isSuccess = checkAuth();
            if (!isSuccess) {
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // The same model paths go into the map that AutoCheck receives through InitConfig, so the
        // check sees the settings used above.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);

        // AutoCheck runs a setup check with these settings and reports to this Handler. A Handler
        // built without a looper uses the current thread's looper, here the main thread.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                    }
                }
            }

        });
        // Starts the engine in the configured mode after every parameter has been set.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * 检查语音合成授权
     */
    private boolean checkAuth() {
        // Returns true when the synthesizer authorizes for the configured mode and false
        // otherwise.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            String errorMsg = authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            return true;
        }
    }

    // 检查离线资源文件 只适用于离线和混合
    private boolean checkOfflineResources() {
        // Both paths must be readable; the first one that is not makes the check return false.
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
        };

        for (String path : filenames) {
            File file = new File(path);
            if (!file.canRead()) {
                return false;
            }
        }
        return true;
    }

    private void initPermission() {
        String permissions[] = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE
        };


        ArrayList<String> toApplyList = new ArrayList<String>();

        // Only permissions not yet granted are collected, and they are requested in one batch with
        // request code 123. Nothing is requested when all are already granted.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * The user's answer is not acted on here; the call icon checks CALL_PHONE itself when tapped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void updateBtn() {
        // Uses the kdgs text, so a company filled from the extras, by a lookup or in the dialog
        // counts.
        if (TextUtils.isEmpty(lxr.getText().toString()) || TextUtils.isEmpty(kdgs.getText().toString()) || kdgs.getText().toString().equals("请选择快递公司") || TextUtils.isEmpty(sjhm.getText().toString()) || TextUtils.isEmpty(ydh.getText().toString())) {
            // Any empty field, or the company placeholder, selects the _black drawable; otherwise
            // the _white one is used. Only the look changes, and the click submits either way.
            qrrk.setBackgroundResource(R.drawable.amap_navi_route_icon_input_exchange_btn_black);
        } else {
            qrrk.setBackgroundResource(R.drawable.amap_navi_route_icon_input_exchange_btn_white);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The synthesizer is stopped, released and set to null, so the null checks before speak
        // skip it from then on.
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (null != mIat) {
            // Cancels any dictation in progress before the recognizer is destroyed.
            mIat.cancel();
            mIat.destroy();
        }
    }

}
