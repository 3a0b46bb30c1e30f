/*
 * Runs a fast parcel check-in screen on top of a camera scanner base class. Recognised, typed,
 * pasted or dictated waybill and phone numbers fill a form. Waybill changes go to
 * scanPostwarehouse, which classifies the parcel and chains a company lookup. Phone changes are
 * debounced through mHandler into queryThePhone, which fills the customer name. Submitting, by
 * button or in continuous mode by quickScanConfirm, routes to checkMissPackage, checkAdditional or
 * ConfirmTheInventory using flags from the last waybill lookup. getTakeCode refreshes the shelf
 * layout and pickup code at start, after each submit and after a shelf change.
 */
package post.cn.zoomshare.shop.use.recognition;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.ui.ScanerActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.FloorInStockListBean;
import post.cn.zoomshare.bean.GetPnameInfoBean;
import post.cn.zoomshare.bean.MatchingClientBean;
import post.cn.zoomshare.bean.ScanPostWareHouseBean;
import post.cn.zoomshare.bean.TakeCodeBean;
import post.cn.zoomshare.dialog.LoadingDialogWhole;
import post.cn.zoomshare.dialog.OneCommomDialog;
import post.cn.zoomshare.dialog.PhoneTipPopupWindowDialog;
import post.cn.zoomshare.dialog.TheBottomExpressListDialog;
import post.cn.zoomshare.dialog.TheBottomShelfListDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.use.scan.ShopScanCodeActivity;
import post.cn.zoomshare.shop.use.scan.TakePhotoPutWarehouseActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.PasteEditText;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.UIUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.voice.JsonParser;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 极速入库Ui版
 */
public class QuickRecogActivity extends ScanerActivity {

    private RelativeLayout title_color;
    private LinearLayout img_back, ll_take_code;
    private TextView title, tv_risk, tv_new_client, tv_shelf_num, tv_floor_num, tv_date, tv_number, tv_model;
    private LinearLayout ll_date;
    private ImageView iv_light, phone_yy, ydh_yy, iv_btn, iv_kdgs;
    private ImageView iv_phone;
    private PasteEditText et_ydh;
    private PasteEditText et_phone;
    private EditText et_name;
    private TextView tv_company;
    private TextView tv_sure;
    private Context context;
    private LinearLayout ll_scan, ll_arrow;
    private View view_line;

    private boolean openLight = false;
    /**
     * Waybill whose company lookup last succeeded; set in getExpressCompany and cleared after a
     * successful stock-in. The waybill watcher skips a query when the text equals it, so filling
     * the field with the same number does not send the request again.
     */
    private String currentLineNum = "";
    /**
     * Phone last queried or filled from a client match. The phone watcher does not schedule a
     * query when the text equals it, which stops queryThePhone from triggering itself when it
     * writes the matched number back into et_phone.
     */
    private String currentPhone = "";
    /**
     * Chooses the field that printResult fills from dictation: true for the waybill field (ydh_yy
     * button), false for the phone field (phone_yy button).
     */
    private Boolean isydh = true;
    private PhoneTipPopupWindowDialog phoneTipPopupWindowDialog;
    private Get2Api server;
    private TowCommomDialog messageTipDialog;
    /**
     * takeCode comes from each getTakeCode response. temporaryTakeCode is set from it when the
     * user accepts the full-shelves dialog. While it is non-empty the dialog is skipped, and each
     * finished submit clears it back to "".
     */
    private String temporaryTakeCode, takeCode;
    /**
     * Shelf layout type from the server. 0 hides the shelf picker and number views, 1 makes the
     * pickup code end with the last four waybill characters, and 2 and 3 show extra parts of the
     * split pickup code.
     */
    private int shelvesType;

    /**
     * Visibility bit cleared from the decor view's flags in setStatusBarColor when the colour is
     * white on devices below M.
     */
    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * printResult reads this to decide whether the waybill branch may use the joined text. It is
     * written in onResult before printResult runs.
     */
    private boolean mIatLast = true;// 当前听写结果是否为最后一段
    private static final int PERMISSIONS_REQUEST_CAMERA = 801;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 本地判断SharedPreferences
    private SharedPreferences mSharedPreferences;
    /**
     * Refreshed from preferences in every setParam call. onResult uses it to send results to
     * printTransResult instead of printResult.
     */
    private boolean mTranslateEnable = false;
    private String mEngineType = "cloud";
    private String resultType = "json"; // 当前只支持 json 格式

    /**
     * Request codes for startActivityForResult. onActivityResult reacts to either one only when
     * resultCode is 1, and both then refresh the pickup code.
     */
    private static final int CODE_SCAN = 1001;
    private static final int CODE_PUTWARE = 1002;

    /**
     * Continuous mode, toggled by iv_btn. When true, successful company and phone lookups call
     * quickScanConfirm to submit without a button press, and the pickup-code dialog after stock-in
     * is skipped.
     */
    private boolean isQuickScan = false;
    /**
     * True while the waybill field is tapped or focused. Typed text is then held back from the
     * server until the keyboard hides, instead of being queried on every change of eight or more
     * characters.
     */
    private boolean isYdhEditView = false;
    /**
     * Set from the last scanPostwarehouse response (code 3 and code 2 respectively) and reset at
     * the start of each response. Submission checks isMissPackage first, then isAdditional, and
     * otherwise stocks in directly.
     */
    private boolean isMissPackage = false;
    private boolean isAdditional = false;
    /**
     * Shelf id sent to getTakeCode. It starts empty and changes only through the shelf list dialog
     * or the shelf scan result in onActivityResult.
     */
    private String currentBarCodeId = "";
    /**
     * Copied from every getTakeCode response. When false, the shelf picker is disabled and submits
     * first ask to accept a default-rule pickup code.
     */
    private boolean shelvesEnough = true;


    /**
     * Sets up speech synthesis, views, dictation and listeners in that order. initEvent must
     * follow initView because it attaches listeners to the views found there. initData must run
     * before any voice button click, because setParam uses the recognizer it creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs before initView, which on Lollipop and above sets FLAG_TRANSLUCENT_STATUS again
        // after this call clears it. The final window is therefore translucent, with the title
        // padded by the status-bar height.
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        initPermission();
        initTTs();
        initView();
        initData();
        initEvent();
    }


    private void initData() {
        // 初始化识别对象
        SpeechUtility.createUtility(QuickRecogActivity.this, "appid=" + getString(R.string.app_id));
        mIat = SpeechRecognizer.createRecognizer(QuickRecogActivity.this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
    }

    /**
     * Inflates the title into the root and the torch toggle and form into the bottom area, through
     * base-class helpers. Views fetched with the activity's findViewById are searched in the whole
     * window, so they may belong to the base layout or to any added layout.
     */
    private void initView() {
        LayoutInflater layoutInflater = getLayoutInflater();
        RelativeLayout layout_title = (RelativeLayout) layoutInflater.inflate(R.layout.layout_quick_recog_title, null, false);
        addView2Root(layout_title);
        title_color = layout_title.findViewById(R.id.title_color);
        img_back = layout_title.findViewById(R.id.img_back);
        title = layout_title.findViewById(R.id.title);

        layoutInflater = getLayoutInflater();
        LinearLayout layout_light = (LinearLayout) layoutInflater.inflate(R.layout.layout_quick_recog_light, null, false);
        iv_light = layout_light.findViewById(R.id.iv_light);
        addView2BottomLayout(layout_light);

        layoutInflater = getLayoutInflater();
        LinearLayout layout_btm = (LinearLayout) layoutInflater.inflate(R.layout.layout_quick_recog_bottom, null, false);
        addView2BottomLayout(layout_btm);

        et_ydh = layout_btm.findViewById(R.id.et_ydh);
        et_phone = layout_btm.findViewById(R.id.et_phone);
        view_line = layout_btm.findViewById(R.id.view_line);
        et_name = layout_btm.findViewById(R.id.et_name);
        tv_company = layout_btm.findViewById(R.id.tv_company);
        iv_phone = layout_btm.findViewById(R.id.iv_phone);
        tv_risk = layout_btm.findViewById(R.id.tv_risk);
        tv_new_client = layout_btm.findViewById(R.id.tv_new_client);
        phone_yy = layout_btm.findViewById(R.id.phone_yy);
        ydh_yy = layout_btm.findViewById(R.id.ydh_yy);
        tv_sure = layout_btm.findViewById(R.id.tv_sure);
        ll_take_code = findViewById(R.id.ll_take_code);
        tv_shelf_num = findViewById(R.id.tv_shelf_num);
        tv_floor_num = findViewById(R.id.tv_floor_num);
        ll_date = findViewById(R.id.ll_date);
        tv_date = findViewById(R.id.tv_date);
        tv_number = findViewById(R.id.tv_number);
        ll_scan = findViewById(R.id.ll_scan);
        ll_arrow = findViewById(R.id.ll_arrow);
        tv_model = layout_btm.findViewById(R.id.tv_model);
        iv_btn = layout_btm.findViewById(R.id.iv_btn);
        iv_btn.setImageResource(R.drawable.icon_quick_scan);
        iv_kdgs = layout_btm.findViewById(R.id.iv_kdgs);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Moves focus to the title so that no input field starts focused. The same three calls are
        // used later to take focus from the waybill field, which also clears isYdhEditView through
        // its focus listener.
        title.setText("极速入库");
        title.setFocusable(true);
        title.setFocusableInTouchMode(true);
        title.requestFocus();

        // With a translucent status bar the title would sit under it, so the title is padded at
        // the top by the status-bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            title_color.setPadding(0, UIUtils.getInstance().getStatusBarHeight(this), 0, 0);
        }
        // First pickup-code request, with currentBarCodeId still empty, so the server chooses the
        // shelf.
        getTakeCode();
    }

    /**
     * Wires the three input paths. The keyboard listener submits typed waybills, the text watchers
     * react to programmatic fills and debounce phone lookups, and the click and focus listeners
     * keep isYdhEditView in step with which field is being edited.
     */
    private void initEvent() {
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // A typed waybill is sent once the keyboard closes, as long as it is non-empty,
                // whatever its length. Focus then returns to the title, so later programmatic
                // fills of the field are queried by its watcher again.
                if (isYdhEditView) {
                    String lineNum = et_ydh.getText().toString();
                    if (!TextUtils.isEmpty(lineNum)) {
                        scanPostwarehouse(lineNum);
                    }
                    isYdhEditView = false;
                    title.setFocusable(true);
                    title.setFocusableInTouchMode(true);
                    title.requestFocus();
                }
                // The risk popup from queryThePhone is anchored near the phone icon, so it is
                // closed together with the keyboard.
                if (phoneTipPopupWindowDialog != null && phoneTipPopupWindowDialog.isShowing()) {
                    phoneTipPopupWindowDialog.dismiss();
                }
            }
        });
        // The activity itself is the click listener, so these ids are handled in onClick below
        // after the base class's own handling.
        ll_scan.setOnClickListener(this);
        ll_take_code.setOnClickListener(this);
        iv_btn.setOnClickListener(this);
        phone_yy.setOnClickListener(this);
        ydh_yy.setOnClickListener(this);
        iv_light.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // mHandler is set to null in onDestroy, so a text change arriving after
                // destruction schedules nothing.
                if (mHandler == null) {
                    return;
                }
                // Only lengths 4 and 11 schedule a lookup, one second later, and each new
                // qualifying change replaces the pending one. For example, typing four digits and
                // then a fifth within a second cancels the four-digit query, and the eleventh
                // digit schedules a new one.
                if (editable.length() == 4 || editable.length() == 11) {
                    if (!editable.toString().equals(currentPhone)) {
                        if (mHandler.hasMessages(10001)) {
                            mHandler.removeMessages(10001);
                        }
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(10001, editable.toString()), 1000);
                    }
                } else {
                    if (mHandler.hasMessages(10001)) {
                        mHandler.removeMessages(10001);
                    }
                }
            }
        });

        // Tapping the phone field marks the waybill as not being edited, so a keyboard hide from
        // the phone field does not send the waybill.
        et_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isYdhEditView = false;
            }
        });
        et_ydh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isYdhEditView = true;
            }
        });
        et_ydh.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isYdhEditView = true;
                } else {
                    isYdhEditView = false;
                }
            }
        });
        // The paste callback builds the lookup value as the current text followed by the pasted
        // text and queries at once, without waiting for the keyboard to hide.
        et_ydh.setOnPasteCallback(new PasteEditText.OnPasteCallback() {
            @Override
            public void onPaste(String text) {
                String lineNum = et_ydh.getText().toString() + text;
                if (!TextUtils.isEmpty(lineNum)) {
                    scanPostwarehouse(lineNum);
                }
            }
        });
        et_ydh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fills by the recognizer, dictation or server are queried at once when the text
                // has eight or more characters and differs from the last looked-up number. While
                // the user is editing, the keyboard-hide handler sends the query instead.
                if (editable.length() >= 8) {
                    if (!editable.toString().equals(currentLineNum)) {
                        // 手动输入时由收起键盘触发查询
                        if (!isYdhEditView) {
                            scanPostwarehouse(editable.toString());
                        }
                    }
                }
                // Every change, including clearing the field, recolours the submit button.
                updateUI();
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateUI();
            }
        });


        iv_phone.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first, and then this switch handles the screen's
        // controls.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_scan:
                // Opens a shelf scanner; the scanned shelf id returns through onActivityResult
                // under CODE_SCAN.
                Intent intent = new Intent(context, ShopScanCodeActivity.class);
                startActivityForResult(intent, CODE_SCAN);
                break;
            case R.id.iv_btn:
                // Flips between continuous and normal mode and updates the icon and mode label to
                // match.
                isQuickScan = !isQuickScan;
                if (isQuickScan) {
                    iv_btn.setImageResource(R.drawable.icon_quick_scan_lx);
                    tv_model.setText("连续");
                } else {
                    iv_btn.setImageResource(R.drawable.icon_quick_scan);
                    tv_model.setText("普通");
                }
                break;
            case R.id.ll_take_code:
                // The shelf list opens only when a shelf layout exists (shelvesType non-zero) and
                // shelves have room. Picking a shelf sets the labels and currentBarCodeId, and for
                // every type except 1 it fetches a new pickup code for that shelf.
                if (shelvesType != 0) {
                    if (shelvesEnough) {
                        new TheBottomShelfListDialog(context, R.style.dialog, currentBarCodeId, new TheBottomShelfListDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, FloorInStockListBean floorInStockListBean) {
                                if (confirm) {
                                    tv_shelf_num.setText(floorInStockListBean.getSelfNum());
                                    tv_floor_num.setText(floorInStockListBean.getFloorNum());
                                    currentBarCodeId = floorInStockListBean.getBarCodeId();
                                    dialog.dismiss();
                                    if (shelvesType != 1) {
                                        getTakeCode();
                                    }
                                }
                            }
                        }).show();
                    }
                }
                break;
            case R.id.iv_light:
                // The state flips before openFlash is called. Any exception from the torch call is
                // printed and the flag keeps its new value.
                openLight = !openLight;
                try {
                    if (openLight) {
                        openFlash(true);
                    } else {
                        openFlash(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_phone: {
                final String phone = et_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // CALL_PHONE is requested through the helper. ACTION_CALL dials without user
                    // confirmation, which is why the grant is checked again right before the call
                    // is started.
                    MPermissionUtils.requestPermissionsResult(this, 1,
                            new String[]{Manifest.permission.CALL_PHONE
                            }, new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context,
                                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(QuickRecogActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.ydh_yy:
                // setParam reapplies the dictation settings, and earlier segments are cleared so
                // the new result is not appended to the last utterance. isydh then tells
                // printResult to fill the waybill field.
                setParam();
                mIatResults.clear();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = true;
                break;
            case R.id.phone_yy:
                setParam();
                mIatResults.clear();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                isydh = false;
                break;
            case R.id.tv_company: {
                // The company dialog is modal, so the waybill is treated as no longer being
                // edited.
                isYdhEditView = false;
                new TheBottomExpressListDialog(context, R.style.dialog, new TheBottomExpressListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String expressName) {
                        if (confirm) {
                            tv_company.setText(expressName);
                        }
                        // The button colour is updated even when the dialog is cancelled.
                        updateUI();
                    }
                }).show();
            }
            break;
            case R.id.tv_sure: {
                // The same checks as ConfirmTheInventory, but only the waybill, phone and name
                // checks show a message. A failing company or phone-length check returns silently,
                // and the dialogs later repeat the checks with messages.
                if (TextUtils.isEmpty(et_ydh.getText().toString())) {
                    showToast("运单号必填");
                    return;
                }
                if (et_ydh.getText().toString().replace(" ", "").toString().length() == 0) {
                    return;
                }
                if (UiStartUtil.getInstance().isChinese(et_ydh.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(tv_company.getText().toString())) {
                    return;
                }
                if (tv_company.getText().toString().equals("请选择快递公司")) {
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    showToast("请输入手机号码");
                    return;
                }
                // Accepted lengths are 7 through 17 inclusive. For example, "1234567" passes and
                // "123456" is rejected.
                if (et_phone.getText().toString().length() < 7 || et_phone.getText().toString().length() > 17) {
                    return;
                }
                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    showToast("请输入姓名");
                    return;
                }
                // Moves focus to the title so that a keyboard hide during submission does not
                // resend the waybill.
                isYdhEditView = false;
                title.setFocusable(true);
                title.setFocusableInTouchMode(true);
                title.requestFocus();
                // With full shelves and no accepted default code, the dialog asks first.
                // Confirming copies takeCode into temporaryTakeCode and then routes; if takeCode
                // is empty, confirming only closes the dialog. A successful stock-in clears
                // temporaryTakeCode, so the next parcel is asked again.
                if (!shelvesEnough) {
                    //货架用完了
                    if (TextUtils.isEmpty(temporaryTakeCode)) {
                        new TowCommomDialog(context, R.style.dialog, "货架已满，按照默认规则生成取货码", new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    if (!TextUtils.isEmpty(takeCode)) {
                                        temporaryTakeCode = takeCode;
                                        if (isMissPackage) {
                                            checkMissPackage();
                                        } else if (isAdditional) {
                                            checkAdditional();
                                        } else {
                                            ConfirmTheInventory();
                                        }
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        if (isMissPackage) {
                            checkMissPackage();
                        } else if (isAdditional) {
                            checkAdditional();
                        } else {
                            ConfirmTheInventory();
                        }
                    }
                } else {
                    // Missorted parcels take priority over missing-record parcels; other parcels
                    // are stocked in directly.
                    if (isMissPackage) {
                        checkMissPackage();
                    } else if (isAdditional) {
                        checkAdditional();
                    } else {
                        ConfirmTheInventory();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Requests the pickup code for currentBarCodeId and splits it on "-" to fill the shelf views.
     * For a code of the form A-2-X-Y, strings has four parts: A is the shelf, 2 the floor, and for
     * type 3 X is the date and Y the number. Response errors are shown as a toast.
     */
    public void getTakeCode() {
        Map<String, String> param = new HashMap<>();
        param.put("barCodeId", currentBarCodeId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTAKECODE, "gettakecode", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        TakeCodeBean takeCodeBean = BaseApplication.mGson.fromJson(result, TakeCodeBean.class);
                        if (takeCodeBean.getCode() == 0) {
                            shelvesType = takeCodeBean.getData().getShelvesType();
                            takeCode = takeCodeBean.getData().getTakeCode();
                            if (!TextUtils.isEmpty(takeCode)) {
                                // strings[1] needs at least one dash. A code without one throws,
                                // and the exception is caught and printed below, leaving the views
                                // as they were.
                                String[] strings = takeCode.split("-");
                                tv_shelf_num.setText(strings[0]);
                                tv_floor_num.setText(strings[1]);
                                if (shelvesType == 3) {
                                    if (strings.length > 3) {
                                        ll_date.setVisibility(View.VISIBLE);
                                        tv_date.setText(strings[2]);
                                        tv_number.setText(strings[3]);
                                        view_line.setVisibility(View.VISIBLE);
                                    }
                                    // indexOf equal to lastIndexOf means the code has at most one
                                    // dash, so there is no extra part to show and the divider and
                                    // date row are hidden.
                                    if (takeCode.indexOf("-") == takeCode.lastIndexOf("-")) {
                                        view_line.setVisibility(View.GONE);
                                        ll_date.setVisibility(View.GONE);
                                    }
                                } else if (shelvesType == 2) {
                                    if (strings.length > 2) {
                                        tv_number.setText(strings[2]);
                                    }
                                    if (takeCode.indexOf("-") == takeCode.lastIndexOf("-")) {
                                        view_line.setVisibility(View.GONE);
                                    }
                                } else if (shelvesType == 1) {
                                    if (takeCode.indexOf("-") == takeCode.lastIndexOf("-")) {
                                        view_line.setVisibility(View.GONE);
                                    }
                                } else if (shelvesType == 0) {
                                    view_line.setVisibility(View.GONE);
                                    ll_scan.setVisibility(View.GONE);
                                    tv_number.setVisibility(View.GONE);
                                    ll_arrow.setVisibility(View.GONE);
                                }
                            }
                            // Runs whether or not takeCode was empty. When shelves are full it
                            // overrides the layout chosen above and blanks the shelf and floor
                            // labels.
                            shelvesEnough = takeCodeBean.getData().isShelvesEnough();
                            if (!takeCodeBean.getData().isShelvesEnough()) {
                                view_line.setVisibility(View.GONE);
                                ll_scan.setVisibility(View.GONE);
                                tv_number.setVisibility(View.GONE);
                                ll_arrow.setVisibility(View.INVISIBLE);
                                ll_date.setVisibility(View.GONE);
                                tv_shelf_num.setText("");
                                tv_floor_num.setText("");
                                showToast("货架容量不足");
                            }
                        } else {
                            String message = takeCodeBean.getMessage();
                            showToast(message);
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
     * Continuous-mode submit, called after each successful company or phone lookup. All checks are
     * silent, because the call comes from a callback and one of the two lookups may still be
     * pending. The later of the two lookups to finish submits once every field is filled. Routing
     * then matches the tv_sure branch.
     */
    public void quickScanConfirm() {
        if (TextUtils.isEmpty(et_ydh.getText().toString())) {
            return;
        }
        if (et_ydh.getText().toString().replace(" ", "").toString().length() == 0) {
            return;
        }
        if (UiStartUtil.getInstance().isChinese(et_ydh.getText().toString())) {
            return;
        }
        if (TextUtils.isEmpty(tv_company.getText().toString())) {
            return;
        }
        if (tv_company.getText().toString().equals("请选择快递公司")) {
            return;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            return;
        }
        if (et_phone.getText().toString().length() < 7 || et_phone.getText().toString().length() > 17) {
            return;
        }
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            return;
        }
        if (!shelvesEnough) {
            if (TextUtils.isEmpty(temporaryTakeCode)) {
                new TowCommomDialog(context, R.style.dialog, "货架已满，按照默认规则生成取货码", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            if (!TextUtils.isEmpty(takeCode)) {
                                temporaryTakeCode = takeCode;
                                if (isMissPackage) {
                                    checkMissPackage();
                                } else if (isAdditional) {
                                    checkAdditional();
                                } else {
                                    ConfirmTheInventory();
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
            } else {
                if (isMissPackage) {
                    checkMissPackage();
                } else if (isAdditional) {
                    checkAdditional();
                } else {
                    ConfirmTheInventory();
                }
            }
        } else {
            if (isMissPackage) {
                checkMissPackage();
            } else if (isAdditional) {
                checkAdditional();
            } else {
                ConfirmTheInventory();
            }
        }
    }

    /**
     * Offers a photo check-in for a missorted parcel. Confirming passes the form and pickup code
     * to the photo screen and clears the form. The other button stocks the parcel in directly
     * through ConfirmTheInventory.
     */
    public void checkMissPackage() {
        (messageTipDialog = new TowCommomDialog(context, R.style.dialog, "该包裹为错分拣，是否拍照入库？", new TowCommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    String company = tv_company.getText().toString();
                    String numbers = et_ydh.getText().toString();
                    String name = et_name.getText().toString();
                    String phone = et_phone.getText().toString();
                    Intent intent = new Intent(context, TakePhotoPutWarehouseActivity.class);
                    intent.putExtra("company", company);
                    intent.putExtra("numbers", numbers);
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    if (TextUtils.isEmpty(takeCode)) {
                        intent.putExtra("takeCode", "");
                    } else {
                        // Type 1 with free shelves appends the four waybill characters shown in
                        // tv_number directly to takeCode. For example, takeCode "A-1" and a
                        // waybill ending in 5678 give "A-15678". Otherwise takeCode is sent
                        // unchanged.
                        if (shelvesType == 1 && shelvesEnough) {
                            intent.putExtra("takeCode", takeCode + tv_number.getText().toString());
                        } else {
                            intent.putExtra("takeCode", takeCode);
                        }
                    }
                    startActivity(intent);
                    dialog.dismiss();
                    // Clearing the fields runs their watchers. The empty phone cancels any pending
                    // lookup, and updateUI turns the button back to its incomplete colour.
                    tv_company.setText("");
                    et_ydh.setText("");
                    et_name.setText("");
                    et_phone.setText("");
                    tv_risk.setVisibility(View.GONE);
                    iv_phone.setVisibility(View.INVISIBLE);
                    tv_new_client.setVisibility(View.GONE);
                    temporaryTakeCode = "";
                } else {
                    ConfirmTheInventory();
                }
            }
        })).setPositiveButton("拍照入库");
        messageTipDialog.setNegativeButton("直接入库");
        messageTipDialog.setTitle("操作");
        messageTipDialog.setPositiveButtonColor("#3388FF");
        messageTipDialog.show();
    }

    /**
     * Offers a photo back-entry for a waybill the server does not know, with imgType marking the
     * photo kind. Declining discards the parcel: it clears the form, resets currentPhone and
     * re-enables the company picker, and nothing is submitted.
     */
    public void checkAdditional() {
        (messageTipDialog = new TowCommomDialog(context, R.style.dialog, "该单号不存在是否进行补录？", new TowCommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    String company = tv_company.getText().toString();
                    String numbers = et_ydh.getText().toString();
                    String name = et_name.getText().toString();
                    String phone = et_phone.getText().toString();
                    Intent intent = new Intent(context, TakePhotoPutWarehouseActivity.class);
                    intent.putExtra("company", company);
                    intent.putExtra("numbers", numbers);
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("imgType", "ptawayleakImag");
                    if (TextUtils.isEmpty(takeCode)) {
                        intent.putExtra("takeCode", "");
                    } else {
                        if (shelvesType == 1 && shelvesEnough) {
                            intent.putExtra("takeCode", takeCode + tv_number.getText().toString());
                        } else {
                            intent.putExtra("takeCode", takeCode);
                        }
                    }
                    startActivity(intent);
                    dialog.dismiss();
                    tv_company.setText("");
                    et_ydh.setText("");
                    et_name.setText("");
                    et_phone.setText("");
                    tv_risk.setVisibility(View.GONE);
                    tv_new_client.setVisibility(View.GONE);
                    iv_phone.setVisibility(View.INVISIBLE);
                    temporaryTakeCode = "";
                } else {
                    tv_company.setText("");
                    et_ydh.setText("");
                    et_phone.setText("");
                    et_name.setText("");
                    currentPhone = "";
                    iv_kdgs.setVisibility(View.VISIBLE);
                    tv_company.setClickable(true);
                    tv_risk.setVisibility(View.GONE);
                    iv_phone.setVisibility(View.INVISIBLE);
                    temporaryTakeCode = "";
                }
            }
        })).setPositiveButton("补录拍照");
        messageTipDialog.setNegativeButton("取消");
        messageTipDialog.setTitle("操作提示");
        messageTipDialog.setPositiveButtonColor("#2369C9");
        messageTipDialog.show();
    }

    /**
     * The final submit. It repeats every check with a message (an empty phone fails the length
     * check), shows a blocking loading dialog, and posts the form with the user id from
     * preferences and the pickup code.
     */
    public void ConfirmTheInventory() {
        if (et_ydh.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_ydh.getText().toString().replace(" ", "").toString().length() == 0) {
            Toast.makeText(getApplicationContext(), "运单号必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (UiStartUtil.getInstance().isChinese(et_ydh.getText().toString())) {
            Toast.makeText(getApplicationContext(), "运单号不能填写中文", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(tv_company.getText().toString())) {
            Toast.makeText(getApplicationContext(), "快递公司必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (tv_company.getText().toString().equals("请选择快递公司")) {
            Toast.makeText(getApplicationContext(), "快递公司必填", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_phone.getText().toString().length() < 7 || et_phone.getText().toString().length() > 17) {
            Toast.makeText(getApplication(), "请输入正确的联系方式必须大于6位小于17位", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_name.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "联系人不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> param = server.ewmbeputinstorage(SpUtils.getString(getApplication(), "userId", null),
                et_ydh.getText().toString(),
                tv_company.getText().toString(), et_name.getText().toString(), et_phone.getText().toString(), "");
        // The same pickup-code rule as the photo path: type 1 with free shelves appends the
        // waybill's last four characters.
        if (shelvesType == 1 && shelvesEnough) {
            param.put("takeCode", takeCode + tv_number.getText().toString());
        } else {
            param.put("takeCode", takeCode);
        }
        VolleyRequest.requestPost(getApplication(), IPAPI.EWMBEPUTINSTORAGE, "ewmbeputinstorage", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        // The response code is compared as a string, so both a JSON number 0 and
                        // the string "0" count as success.
                        boolean code = jsonObject.getString("code").equals("0");
                        if (code) {
                            Toast.makeText(getApplication(), "入库成功", Toast.LENGTH_SHORT).show();
                            // The pickup-code dialog appears only in normal mode, when preference
                            // qjm_kg (default true) is on and the response carries a data object.
                            // Continuous mode skips it so the next scan is not blocked.
                            if (!isQuickScan) {
                                if (SpUtils.getBooolean(getApplication(), "qjm_kg", true)) {
                                    if (jsonObject.optJSONObject("data") != null) {
                                        new OneCommomDialog(context, R.style.dialog, jsonObject.getJSONObject("data").getString("value"), new OneCommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                if (confirm) {
                                                    dialog.dismiss();
                                                } else {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).setTitle("取货码").show();
                                    }
                                }
                            }
                            // Spoken feedback is controlled by two preferences, both on by
                            // default: message_in speaks the server message and message_company
                            // speaks the company name. They are queued in that order.
                            if (SpUtils.getBooolean(getApplication(), "message_in", true)) {
                                if (mSpeechSynthesizer != null) {
                                    mSpeechSynthesizer.speak(jsonObject.getString("message"));
                                }
                            }
                            if (SpUtils.getBooolean(getApplication(), "message_company", true)) {
                                if (mSpeechSynthesizer != null) {
                                    mSpeechSynthesizer.speak(tv_company.getText().toString());
                                }
                            }
                            // Clearing the fields and remembered numbers lets the next parcel,
                            // even with the same waybill or phone, be looked up again. Refreshing
                            // takeCode prepares the pickup code for that parcel.
                            et_ydh.setText("");
                            tv_company.setText("");
                            et_phone.setText("");
                            et_name.setText("");
                            currentPhone = "";
                            currentLineNum = "";
                            tv_risk.setVisibility(View.GONE);
                            iv_phone.setVisibility(View.INVISIBLE);
                            tv_new_client.setVisibility(View.GONE);
                            iv_kdgs.setVisibility(View.VISIBLE);
                            tv_company.setClickable(true);
                            temporaryTakeCode = "";
                            if (shelvesType == 1) {
                                tv_number.setText("");
                            }
                            getTakeCode();
                        } else {
                            String message = jsonObject.getString("message");
                            if (SpUtils.getBooolean(getApplication(), "message_in", true)) {
                                if (mSpeechSynthesizer != null) {
                                    mSpeechSynthesizer.speak(jsonObject.getString("message"));
                                }
                            }
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                            // On a rejected stock-in the form stays filled, but the pickup code is
                            // still refreshed.
                            getTakeCode();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try block, so the loading dialog closes after success,
                // rejection or a parse exception. onError closes it too.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // The company picker is unlocked after a network error so the user can correct the
                // company before trying again.
                iv_kdgs.setVisibility(View.VISIBLE);
                tv_company.setClickable(true);
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Recognition callback from the scanner base class, which fills lineNum and phoneNum before
     * this runs. A waybill number that StringUtils.inputJudgeCode accepts is first normalised with
     * StringUtils.format. When both values are present, both fields are filled. Otherwise
     * handlerPhoneCount counts partial results, and on the third one the fields are filled with
     * whatever was found. The counter is then reset. A field is only rewritten when its value
     * differs, so its text watcher does not fire again for the same number.
     */
    @Override
    protected void handlerRes(RecogResult res, Bitmap bitmap) {
        super.handlerRes(res, bitmap);
        if (!TextUtils.isEmpty(lineNum)) {
            if (StringUtils.inputJudgeCode(lineNum)) {
                lineNum = StringUtils.format(lineNum);
            }

        }
        if (!TextUtils.isEmpty(lineNum) && !TextUtils.isEmpty(phoneNum)) {
            if (!et_ydh.getText().toString().equals(lineNum)) {
                et_ydh.setText(lineNum);
            }
            if (!et_phone.getText().toString().equals(phoneNum)) {
                et_phone.setText("" + phoneNum);
            }
        } else if (++handlerPhoneCount > 2) {
            // 多次只识别到部分内容时也填入
            if (!et_ydh.getText().toString().equals(lineNum)) {
                et_ydh.setText(lineNum);
            }
            if (!et_phone.getText().toString().equals(phoneNum)) {
                et_phone.setText("" + phoneNum);
            }
            handlerPhoneCount = 0;
        }
    }

    /**
     * Counts recognition passes that produced only part of the result. handlerRes resets it on the
     * third, and a failed phone match in queryThePhone also resets it.
     */
    private int handlerPhoneCount = 0;
    private String handlerPhone = "";

    /**
     * Looks up a waybill, with spaces removed. Code 0 fills the contact, code 2 marks a missing
     * record, code 3 marks a missorted parcel, and code 12 announces a message but continues. Any
     * other code clears the waybill field and announces the message. All continuing branches chain
     * a company lookup that may auto-submit in continuous mode.
     */
    public void scanPostwarehouse(String number) {
        final String numbers = number.replace(" ", "");
        server = BaseApplication.gatService();
        Map<String, String> param = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTWAREHOUSE, "scanpostwarehouse", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The flags are reset before each response is read, so a previous parcel's state
                // cannot route the current one.
                isMissPackage = false;
                isAdditional = false;
                if (result != null) {
                    try {
                        ScanPostWareHouseBean info = BaseApplication.mGson.fromJson(result, ScanPostWareHouseBean.class);
                        info.getCode();
                        if (info.getCode() == 0) {
                            ScanPostWareHouseBean.DataBean data = info.getData();
                            if (data != null) {
                                ScanPostWareHouseBean.DataBean.PtawaySortingBean ptawaySorting = data.getPtawaySorting();
                                if (ptawaySorting != null) {
                                    String linker = ptawaySorting.getLinker();
                                    String telphone = ptawaySorting.getTelphone();
                                    if (!TextUtils.isEmpty(linker)) {
                                        et_name.setText(linker);
                                    }
                                    if (!TextUtils.isEmpty(telphone)) {
                                        et_phone.setText(telphone);
                                    }
                                    String pname = ptawaySorting.getPname();
                                    // When the sorting record names the company in this literal,
                                    // the picker arrow is hidden and the company cannot be
                                    // changed; any other name unlocks it.
                                    if ("众享共配".equals(pname)) {
                                        iv_kdgs.setVisibility(View.GONE);
                                        tv_company.setClickable(false);
                                    } else {
                                        iv_kdgs.setVisibility(View.VISIBLE);
                                        tv_company.setClickable(true);
                                    }
                                }
                            }
                            // The company lookup sets currentLineNum and, in continuous mode, may
                            // submit the form.
                            getExpressCompany(numbers);
                            if (shelvesType == 1) {
                                // Shows the last four characters, for example "5678" for
                                // "SF12345678". A number shorter than four characters throws, and
                                // the exception is caught and printed below.
                                tv_number.setText(numbers.substring(numbers.length() - 4, numbers.length()));
                            }
                        } else if (info.getCode() == 2) {
                            // 单号不存在，需补录
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.stop();
                                mSpeechSynthesizer.speak("该单号不存在是否进行补录");
                            }
                            ScanPostWareHouseBean.DataBean data = info.getData();
                            if (data != null) {
                                ScanPostWareHouseBean.DataBean.PtawaySortingBean ptawaySorting = data.getPtawaySorting();
                                if (ptawaySorting != null) {
                                    String linker = ptawaySorting.getLinker();
                                    String telphone = ptawaySorting.getTelphone();
                                    // Unlike codes 0 and 12, the name and phone are written even
                                    // when empty, which clears values left from an earlier parcel.
                                    et_name.setText(linker);
                                    et_phone.setText(telphone);
                                    String pname = ptawaySorting.getPname();
                                    if ("众享共配".equals(pname)) {
                                        iv_kdgs.setVisibility(View.GONE);
                                        tv_company.setClickable(false);
                                    } else {
                                        iv_kdgs.setVisibility(View.VISIBLE);
                                        tv_company.setClickable(true);
                                    }
                                }
                            }
                            isAdditional = true;
                            // This lookup does not set currentLineNum or recolour the button. In
                            // continuous mode its quickScanConfirm reaches checkAdditional,
                            // because isAdditional is already set.
                            queryCompanyAndMissSendAdd(numbers);
                            if (shelvesType == 1) {
                                tv_number.setText(numbers.substring(numbers.length() - 4, numbers.length()));
                            }
                        } else if (info.getCode() == 3) {
                            // A missorted parcel keeps the current name and phone; only the flag
                            // and company are updated.
                            isMissPackage = true;
                            getExpressCompany(numbers);
                            if (shelvesType == 1) {
                                tv_number.setText(numbers.substring(numbers.length() - 4, numbers.length()));
                            }
                        } else if (info.getCode() == 12) {
                            String message = info.getMessage();
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.stop();
                                mSpeechSynthesizer.speak(message);
                            }
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                            ScanPostWareHouseBean.DataBean data = info.getData();
                            if (data != null) {
                                ScanPostWareHouseBean.DataBean.PtawaySortingBean ptawaySorting = data.getPtawaySorting();
                                if (ptawaySorting != null) {
                                    String linker = ptawaySorting.getLinker();
                                    String telphone = ptawaySorting.getTelphone();
                                    if (!TextUtils.isEmpty(linker)) {
                                        et_name.setText(linker);
                                    }
                                    if (!TextUtils.isEmpty(telphone)) {
                                        et_phone.setText(telphone);
                                    }
                                    String pname = ptawaySorting.getPname();
                                    if ("众享共配".equals(pname)) {
                                        iv_kdgs.setVisibility(View.GONE);
                                        tv_company.setClickable(false);
                                    } else {
                                        iv_kdgs.setVisibility(View.VISIBLE);
                                        tv_company.setClickable(true);
                                    }
                                }
                            }
                            getExpressCompany(numbers);
                            if (shelvesType == 1) {
                                tv_number.setText(numbers.substring(numbers.length() - 4, numbers.length()));
                            }
                        } else {
                            // An unrecognised code empties the waybill field. Its watcher then
                            // recolours the submit button.
                            et_ydh.setText("");
                            String message = info.getMessage();
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.stop();
                                mSpeechSynthesizer.speak(message);
                            }
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                isMissPackage = false;
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Validates the number, fetches its express company, and records the number as looked up. In
     * continuous mode it then attempts a submit. A failure is both shown and spoken.
     */
    public void getExpressCompany(String number) {
        if (TextUtils.isEmpty(number)) {
            showToast("运单号不能为空");
            return;
        }
        // 去掉换行、制表符和空格后判断是否为空
        if (number.replaceAll("\r|\n|\t", "").replace(" ", "").toString().length() == 0) {
            showToast("运单号必填");
            return;
        }
        if (UiStartUtil.getInstance().isChinese(number)) {
            showToast("运单号不能填写中文");
            return;
        }
        final String numbers = number.replace(" ", "");
        server = BaseApplication.gatService();
        Map<String, String> param = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        GetPnameInfoBean info = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                        int code = info.getCode();
                        // The picker is unlocked first, so a response without a company value
                        // leaves it editable. The lock rule below applies only when a name is
                        // returned.
                        iv_kdgs.setVisibility(View.VISIBLE);
                        tv_company.setClickable(true);
                        if (code == 0) {
                            if (info.getData().getValue() != null) {
                                tv_company.setText(info.getData().getValue().getPname());
                                String pname = info.getData().getValue().getPname();
                                if ("众享共配".equals(pname)) {
                                    iv_kdgs.setVisibility(View.GONE);
                                    tv_company.setClickable(false);
                                } else {
                                    iv_kdgs.setVisibility(View.VISIBLE);
                                    tv_company.setClickable(true);
                                }
                            }
                            // Setting currentLineNum stops the waybill watcher from querying the
                            // same number again after this fill.
                            currentLineNum = numbers;
                            if (isQuickScan) {
                                quickScanConfirm();
                            }
                            updateUI();

                        } else {
                            String message = info.getMessage();
                            showToast(message);
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        iv_kdgs.setVisibility(View.VISIBLE);
                        tv_company.setClickable(true);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                iv_kdgs.setVisibility(View.VISIBLE);
                tv_company.setClickable(true);
                showToast(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }

    /**
     * Calls the same company endpoint as getExpressCompany, for the missing-record path. It does
     * not update currentLineNum or the button colour, and a failure is shown but not spoken.
     */
    public void queryCompanyAndMissSendAdd(String number) {
        if (TextUtils.isEmpty(number)) {
            showToast("运单号不能为空");
            return;
        }
        // 去掉换行、制表符和空格后判断是否为空
        if (number.replaceAll("\r|\n|\t", "").replace(" ", "").toString().length() == 0) {
            showToast("运单号必填");
            return;
        }
        if (UiStartUtil.getInstance().isChinese(number)) {
            showToast("运单号不能填写中文");
            return;
        }
        final String numbers = number.replace(" ", "");
        server = BaseApplication.gatService();
        Map<String, String> param = server.getpnamebynumbers(SpUtils.getString(getApplication(), "userId", null), numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPNAMEBYNUMBERS, "getpnamebynumbers", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        GetPnameInfoBean info = BaseApplication.mGson.fromJson(result, GetPnameInfoBean.class);
                        iv_kdgs.setVisibility(View.VISIBLE);
                        tv_company.setClickable(true);
                        if (info.getCode() == 0) {
                            GetPnameInfoBean.DataBean.ValueBean value = info.getData().getValue();
                            if (info.getData().getValue() != null) {
                                tv_company.setText(info.getData().getValue().getPname());
                                String pname = value.getPname();
                                if ("众享共配".equals(pname)) {
                                    iv_kdgs.setVisibility(View.GONE);
                                    tv_company.setClickable(false);
                                } else {
                                    iv_kdgs.setVisibility(View.VISIBLE);
                                    tv_company.setClickable(true);
                                }
                            }
                            if (isQuickScan) {
                                quickScanConfirm();
                            }
                        } else {
                            String message = info.getMessage();
                            showToast(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        iv_kdgs.setVisibility(View.VISIBLE);
                        tv_company.setClickable(true);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                iv_kdgs.setVisibility(View.VISIBLE);
                tv_company.setClickable(true);
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Matches a 4- or 11-character phone entry against known clients and takes the first match.
     * The match fills the name and phone and sets the risk or new-client labels. On no match it
     * resets the recognizer's phone state so the number can be tried again.
     */
    public void queryThePhone(final String inputTextValue) {
        server = BaseApplication.gatService();
        Map<String, String> param = server.matchingclient(inputTextValue, SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.MATCHINGCLIENT, "matchingclient", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        MatchingClientBean info = BaseApplication.mGson.fromJson(result, MatchingClientBean.class);
                        if (info.getCode() == 0) {
                            List<MatchingClientBean.ClientBean> users = info.getData().getList();
                            if (users != null && users.size() > 0) {
                                String companyName = users.get(0).getClientName();
                                String companyPhone = users.get(0).getClientPhone();
                                int isRisk = users.get(0).getIsRisk();
                                et_name.setText(companyName);
                                // currentPhone is set before et_phone is written, so the phone
                                // watcher ignores this fill instead of scheduling another lookup.
                                currentPhone = companyPhone;
                                et_phone.setText(companyPhone);
                                int isNewUser = users.get(0).getIsNewUser();
                                if (isRisk == 1) {
                                    tv_risk.setVisibility(View.VISIBLE);
                                    iv_phone.setVisibility(View.VISIBLE);
                                    tv_new_client.setVisibility(View.GONE);
                                    // If the risk popup from an earlier match is still showing,
                                    // the method returns here, before the continuous-mode submit
                                    // below.
                                    if (phoneTipPopupWindowDialog != null && phoneTipPopupWindowDialog.isShowing()) {
                                        return;
                                    }
                                    phoneTipPopupWindowDialog = new PhoneTipPopupWindowDialog(context);
                                    // The popup size comes from UIUtils scaling. Negative offsets
                                    // shift the drop-down left by the scaled width and up by the
                                    // scaled height from under the call icon.
                                    int height = UIUtils.getInstance().getHeight(80);
                                    int width = UIUtils.getInstance().getWidth(98);
                                    phoneTipPopupWindowDialog.showAsDropDown(iv_phone, -width, -height);
                                    // Closes the popup and keyboard after two seconds through
                                    // mHandler, the same handler that carries the phone debounce
                                    // message.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (phoneTipPopupWindowDialog != null && phoneTipPopupWindowDialog.isShowing()) {
                                                phoneTipPopupWindowDialog.dismiss();
                                            }
                                            hideSoftInputWindow();
                                        }
                                    }, 2000);
                                } else {
                                    if (isNewUser == 1) {
                                        tv_new_client.setVisibility(View.VISIBLE);
                                        iv_phone.setVisibility(View.INVISIBLE);
                                        tv_risk.setVisibility(View.GONE);
                                        hideSoftInputWindow();
                                    } else {
                                        tv_risk.setVisibility(View.GONE);
                                        tv_new_client.setVisibility(View.GONE);
                                        iv_phone.setVisibility(View.INVISIBLE);
                                        hideSoftInputWindow();
                                    }
                                }
                                // A continuous-mode submit is attempted only when a client
                                // matched. It still needs the company lookup to have finished.
                                if (isQuickScan) {
                                    quickScanConfirm();
                                }
                            }
                        } else {
                            String message = info.getMessage();
                            showToast(message);
                            // phoneNum belongs to the scanner base class. Clearing it and the
                            // counter makes handlerRes wait for fresh recognition instead of
                            // refilling the unmatched number.
                            phoneNum = "";
                            handlerPhoneCount = 0;
                            currentPhone = "";
                            // An unmatched full 11-character number is labelled a new client; an
                            // unmatched 4-character entry shows no label.
                            if (inputTextValue.length() == 11) {
                                tv_new_client.setVisibility(View.VISIBLE);
                                iv_phone.setVisibility(View.INVISIBLE);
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
            public void onError(VolleyError error) {
                showToast(VolleyErrorHelper.getMessage(error, mContext));
            }
        });
    }


    /**
     * resultCode 1 means the child screen finished with a result. For a shelf scan, the returned
     * code becomes the current shelf id before the pickup code is fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SCAN) {
            if (resultCode == 1) {
                String shelfId = data.getStringExtra("code");
                currentBarCodeId = shelfId;
                getTakeCode();
            }
        } else if (requestCode == CODE_PUTWARE) {
            if (resultCode == 1) {
                getTakeCode();
            }
        }
    }

    /**
     * Shows the given bitmap in iv_test_bitmap, or hides the view; the bitmap is set only when
     * showing.
     */
    private void showTestBitmap(boolean show, Bitmap bitmap) {
        findViewById(R.id.iv_test_bitmap).setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            ((ImageView) findViewById(R.id.iv_test_bitmap)).setImageBitmap(bitmap);
        }
    }

    /**
     * Only changes the submit button background: pink when any field is empty or the company text
     * equals the placeholder literal, red when all are filled. Submission runs its own checks.
     */
    private void updateUI() {
        if (TextUtils.isEmpty(et_ydh.getText().toString())
                || TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(et_name.getText().toString())
                || TextUtils.isEmpty(tv_company.getText().toString())
                || tv_company.getText().toString().equals("快递公司")) {
            tv_sure.setBackgroundResource(R.drawable.button_round_pink);
        } else {
            tv_sure.setBackgroundResource(R.drawable.button_round_red);
        }
    }

    //语音合成
    protected SpeechSynthesizer mSpeechSynthesizer;

    /**
     * In MIX mode both offline model files must be readable; otherwise it returns before creating
     * a synthesizer, and every speak call is guarded by a null check. If offline authorisation
     * fails, it returns with the instance assigned but without initTts.
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // 检查2个离线资源是否可读
        if (isMix && !checkOfflineResources()) {
            return;
        }
        // 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        // 设置appId，apiKey,secretKey
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        if (isMix) {
            // 检查离线授权文件是否有效
            if (!checkAuth()) {
                return;
            }
            // 文本模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            // 声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // The Mix-mode synthesis strategy is set to the library default.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
                SpeechSynthesizer.MIX_MODE_DEFAULT);  // Mix模式的合成策略
        // These params feed only the AutoCheck configuration; the synthesizer itself got the same
        // paths above.
        Map<String, String> params = new HashMap<>();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params, null);
        // AutoCheck reports through message 100 with itself as obj. The debug message is read
        // under its lock, and its value is not used here.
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
        // initTts runs last, after app id, keys and every parameter have been set on the instance.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * Asks the synthesizer for authorisation in the configured mode and returns false when it
     * fails. The error detail is read but not kept.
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
     * Returns false at the first path that cannot be read, so both model files must be readable
     * for MIX mode to go ahead.
     */
    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat", "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Rebuilds the recognizer settings before each dictation, reading preferences each time so
     * that changed settings apply on the next use. The "params" reset clears settings left from
     * the previous session.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);

        this.mTranslateEnable = mSharedPreferences.getBoolean(this.getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            mIat.setParameter("asr_sch", "1");
            mIat.setParameter("addcap", "translate");
            mIat.setParameter("trssrc", "its");
        }

        // Any stored value other than "en_us" is treated as a Chinese accent, with "mandarin" as
        // the default. The translation direction flips with the language.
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

        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // Each dictation's audio is written to msc/iat.wav under external storage and replaces the
        // previous recording.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    /**
     * Shared by the recognizer and its dialog; an error code is shown only when initialisation
     * does not return ErrorCode.SUCCESS.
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
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Each partial result is stored by sn, and the whole text is rebuilt from all stored
        // segments. A waybill is only taken from the last one.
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
            // With translation on, error 14002 gets an extra line asking whether translation is
            // enabled; other errors show only the library's description.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * Stores the segment under its sn and rebuilds the full text from all stored segments in
     * arrival order. If the JSON cannot be read, sn stays null, which LinkedHashMap accepts as a
     * key. Waybill dictation waits for the last segment; phone dictation rewrites the field on
     * every segment.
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
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        if (isydh) {
            if (!mIatLast) {
                return;
            }
            // Keeps only characters in the class a-z, A-Z, 0-9 and ^, then upper-cases. For
            // example, "sf 1234 5678" becomes "SF12345678" (10 characters), which is inside the
            // accepted 8 to 32 range.
            String number = resultBuffer.toString().replaceAll("[^a-z^A-Z^0-9]", "").toUpperCase();
            if (!TextUtils.isEmpty(number)) {
                if (number.length() >= 8 && number.length() <= 32) {
                    et_ydh.setText(number);
                    et_ydh.setSelection(number.length());
                    // setText already makes the watcher query a new number while not editing. The
                    // query is needed here only when the watcher will skip: the field is being
                    // edited, or the number equals the last looked-up one.
                    if (isYdhEditView || number.equals(currentLineNum)) {
                        scanPostwarehouse(number);
                    }
                }
            }
        } else {
            // Strips every non-digit, so "138 0013 8000" becomes "13800138000". The phone watcher
            // then schedules a lookup one second later if the result has 4 or 11 digits.
            String phone = Pattern.compile("[^0-9]").matcher(resultBuffer.toString()).replaceAll("").trim();
            et_phone.setText(phone);
            et_phone.setSelection(et_phone.getText().toString().length());
        }
    }

    /**
     * Extracts the translated and source text and only warns when either is empty; no field is
     * filled from a translation result.
     */
    private void printTransResult(RecognizerResult results) {
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            Toast.makeText(getApplication(), "解析结果失败，请确认是否已开通翻译功能。", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Collects the listed permissions that are not yet granted and requests them together under
     * request code 123. Nothing is requested when all are granted.
     */
    private void initPermission() {
        String permissions[] = {
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CALL_PHONE
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.

            }
        }
        // The array is sized to the list so toArray fills it instead of allocating a new one.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * Results go straight to the base class; this screen does not act on them itself.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Only above Lollipop. A white colour sets the colour with dark icons on M and above,
     * replacing all other visibility flags, while older versions only clear the tint bit and keep
     * the colour. Any other colour is applied, with icons chosen by luminance.
     */
    public void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (color == getResources().getColor(R.color.white)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.setStatusBarColor(color);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    // 涉及 黑色文字
                    int option = window.getDecorView().getSystemUiVisibility() & ~SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
                    window.getDecorView().setSystemUiVisibility(option);
                }
            } else {
                window.setStatusBarColor(color);
                // Dark icons only on a light colour; a dark one such as blue_main gets light icons.
                int flags = window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(ColorUtils.calculateLuminance(color) > 0.5 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
            }
            // The content's first child is kept out of the status-bar inset, and insets are
            // applied again so the change takes effect.
            ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, false);
                ViewCompat.requestApplyInsets(mChildView);
            }
        }
    }

    /**
     * Holds the last toast. Each showToast cancels and discards it and builds a new one, so a
     * quick second message replaces the first instead of queuing behind it.
     */
    private Toast mToast;

    public void showToast(String mString) {
        cancelToast();
        if (mToast == null) {
            mToast = Toast.makeText(this, mString, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    protected LoadingDialogWhole loadingDialogWhole;

    /**
     * Builds a new dialog only when none is showing, so overlapping requests share one dialog. The
     * key listener consumes every key, including back, so the user cannot close it while a submit
     * runs.
     */
    protected void showLoadingDialog(String message) {
        if (this.loadingDialogWhole == null || !this.loadingDialogWhole.isShowing()) {
            this.loadingDialogWhole = new LoadingDialogWhole(this, R.style.CustomDialog, message);
            this.loadingDialogWhole.setCancelable(false);
            this.loadingDialogWhole.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            this.loadingDialogWhole.setCanceledOnTouchOutside(false);
            this.loadingDialogWhole.show();
        }
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    protected void dismissLoadingDialog() {
        if (this.loadingDialogWhole != null) {
            this.loadingDialogWhole.dismiss();
        }
    }

    /**
     * Left empty, so this screen does nothing on the base class's timeout callback.
     */
    @Override
    protected void outTimeWarning() {

    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep the activity
     * strongly reachable. Messages handled after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<QuickRecogActivity> mActivityReference;

        MyHandler(QuickRecogActivity activity) {
            mActivityReference = new WeakReference<QuickRecogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final QuickRecogActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Hides the keyboard for the whole window using the decor view's token, whichever field has
     * focus.
     */
    public void hideSoftInputWindow() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Handles the debounced phone message: it records the number as current before querying, so a
     * fill of the same text by the query is ignored by the watcher.
     */
    private void handleMessage(Message msg) {
        if (msg.what == 10001) {
            String phone = (String) msg.obj;
            currentPhone = phone;
            queryThePhone(phone);
            updateUI();
        }
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper, the
     * main thread.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Releases the recognizer, dialogs and synthesizer and cancels the pending phone lookup.
     * Setting mHandler to null makes the phone watcher stop scheduling messages after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        if (mIatDialog != null) {
            mIatDialog.dismiss();
        }
        dismissLoadingDialog();
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (mHandler.hasMessages(10001)) {
            mHandler.removeMessages(10001);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
    }
}
