/*
 * Lets the user create or edit one sender address, then returns it to the calling screen. initData
 * prefills the form from the intent extras. The user can then type the fields, pick a region in a
 * dialog, copy entries from an address book, or have text parsed by server-side recognition. That
 * text is typed, dictated, or read from a camera photo. All of these paths write the shared fields
 * clientProvince, clientCity, clientCounty, RegionId and the default flags, which the submit
 * branch sends through addClientUser, setDefaultSender or updateClientUser. A successful call
 * posts a MailAddressEvent, sets result code 1 with the saved values, and finishes.
 */
package post.cn.zoomshare.shop.send.mail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.ui.camera.CameraActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ImageRecognitionBean;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.bean.TextRecognitionBean;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.voice.JsonParser;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Every clickable view registers this activity as its listener, so all taps go through the single
 * onClick switch on the view id.
 */
public class CreateSenderAddressActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_address;
    private TextView tv_address;
    private EditText et_detail_address;
    private LinearLayout ll_setting_default_address;
    private ImageView iv_default;
    private TextView tv_clear_current_info;
    private Get2Api server;
    /**
     * Kept in step with the string isDefault ("1" when true, "0" when false) by initData and the
     * toggle branch of onClick; the result intents read this boolean while the requests send the
     * string.
     */
    private boolean isSetDefault = false;//是否设置默认发货地址
    private TowCommomDialog commitDialog;
    private String isDefault = "0";
    private boolean hasGotToken = true;//识别走服务器(ocrImage)，无需百度token
    /**
     * Passed as the client tag argument of the add request only; the update and set-default
     * requests do not send it.
     */
    private String clientTag = "1";//1寄件人
    /**
     * Read from the extras (default "0") and never changed here; it is only echoed back in every
     * result intent.
     */
    private String isRisk = "0";
    private EditText et_edit_address;
    private LinearLayout ll_take_phone;


    /**
     * These request codes let onActivityResult tell a camera capture apart from an address book
     * selection.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private static final int REQUEST_CODE_BOOKS = 107;
    /**
     * When true, the address book button is shown, and a book selection is passed straight back to
     * the caller instead of filling this form.
     */
    private boolean isFromAddMail = false;//是否从添加寄件页面进入
    private TextView tv_region;
    private RelativeLayout rl_region;
    private String clientCounty;//区县
    private String clientId;
    /**
     * Gates updateClientUser for an existing record. initData sets it to true whenever extras are
     * present, so such a record is submitted again even without edits. Each field edit, region
     * pick, default toggle or book fill also sets it.
     */
    private boolean isUpdateData = false;//是否修改了内容重新确定提交
    private TextView tv_clear_edit;
    private TextView tv_sure;
    /**
     * Holds a province id: the provinceId from the region dialog or the province code from text
     * recognition. Book filling resets it to empty and the clear link sets it to null.
     */
    private String RegionId;
    private String clientCity;
    private TextView tv_message;
    private TextView tv_address_book;
    private String clientProvince;
    /**
     * cityId and countyId are only fed back to the region dialog to preselect the current choice;
     * no request sends them.
     */
    private String cityId;
    private String countyId;
    private LinearLayout ll_voice;
    //语音识别
    // 语音识别对象
    private SpeechRecognizer mIat;
    // 语音识别UI
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Speech settings store read by setParam for language, endpoints, punctuation and the
     * translate switch.
     */
    private SharedPreferences mSharedPreferences;
    // 本地语音合成
    protected SpeechSynthesizer mSpeechSynthesizer;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    // 是否启用在线翻译功能
    private boolean mTranslateEnable = false;
    /**
     * JsonParser parses the result string as JSON, and the sn field is read from it.
     */
    private String resultType = "json";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_sender_address);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initView();
        initVoice();
        initData();
        initEvent();
    }

    private void initVoice() {
        // The utility must be created with the app id from resources before the recognizer and
        // dialog are built. Both report their start-up status to mInitListener.
        SpeechUtility.createUtility(CreateSenderAddressActivity.this, SpeechConstant.APPID + "=" + getString(R.string.app_id));
        mIat = SpeechRecognizer.createRecognizer(CreateSenderAddressActivity.this, mInitListener);
        mIatDialog = new RecognizerDialog(CreateSenderAddressActivity.this, mInitListener);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", Activity.MODE_PRIVATE);
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        ll_setting_default_address = (LinearLayout) findViewById(R.id.ll_setting_default_address);
        iv_default = (ImageView) findViewById(R.id.iv_default);
        tv_clear_current_info = (TextView) findViewById(R.id.tv_clear_current_info);
        et_edit_address = (EditText) findViewById(R.id.et_edit_address);
        ll_take_phone = (LinearLayout) findViewById(R.id.ll_take_phone);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_clear_edit = (TextView) findViewById(R.id.tv_clear_edit);
        rl_region = (RelativeLayout) findViewById(R.id.rl_region);
        // The recognize row stays hidden until et_edit_address holds text; its watcher in
        // initEvent toggles it.
        rl_region.setVisibility(View.GONE);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setSelected(true);
        tv_address_book = (TextView) findViewById(R.id.tv_address_book);
        // Hidden by default; initData shows it only when the screen was opened from the add-mail
        // flow.
        tv_address_book.setVisibility(View.GONE);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
    }

    private void initData() {
        // Without extras the form starts blank, isDefault stays "0" and isUpdateData stays false.
        title.setText("寄件人地址填写");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromAddMail = bundle.getBoolean("isFromAddMail", false);
            clientId = bundle.getString("clientId");
            clientProvince = bundle.getString("clientProvince", "");
            clientCity = bundle.getString("clientCity", "");
            clientCounty = bundle.getString("clientCounty", "");
            RegionId = bundle.getString("clientAreaid", "");
            et_name.setText(bundle.getString("clientName", ""));
            et_phone.setText(bundle.getString("clientPhone", ""));
            et_name.setText(bundle.getString("clientName", ""));
            // The region label is only set when a province was supplied; city and county are shown
            // even if empty, separated by two spaces.
            if (!TextUtils.isEmpty(clientProvince)) {
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }
            // The full address may start with province, city and county joined together, so that
            // prefix is cut off. With province "P", city "C", county "D" and address "PCD 5 Main
            // St", split gives ["", " 5 Main St"] and the last piece is shown. An address equal to
            // "PCD" splits to an empty array, the index -1 throws, and the catch falls back to the
            // full address.
            if (!TextUtils.isEmpty(clientProvince + clientCity + clientCounty) && bundle.getString("clientAddress", "").contains(clientProvince + clientCity + clientCounty)) {
                try {
                    String[] clientInfo = bundle.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                    et_detail_address.setText(clientInfo[clientInfo.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    et_detail_address.setText(bundle.getString("clientAddress", ""));
                }
            } else {
                et_detail_address.setText(bundle.getString("clientAddress", ""));
            }
            // The default flag is only changed when the extra is present and non-empty; any value
            // other than "1" counts as not default.
            if (!TextUtils.isEmpty(bundle.getString("isDefault", ""))) {
                if (bundle.getString("isDefault", "").equals("1")) {
                    isSetDefault = true;
                    isDefault = "1";
                } else {
                    isSetDefault = false;
                    isDefault = "0";
                }
                if (isSetDefault) {
                    iv_default.setImageResource(R.drawable.icon_small_select);
                } else {
                    iv_default.setImageResource(R.drawable.icon_small_unselect);
                }
            }
            // Shown whenever extras were passed, even for a new address.
            ll_setting_default_address.setVisibility(View.VISIBLE);
            chekClearCurrentInfo();
            isUpdateData = true;
            // Applies the complete-form style directly, because no watcher is attached yet to run
            // checkClientButtonStatus.
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
            isRisk = bundle.getString("isRisk", "0");
        }

        if (isFromAddMail) {
            tv_address_book.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_clear_current_info.setOnClickListener(this);
        tv_clear_edit.setOnClickListener(this);
        ll_setting_default_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_take_phone.setOnClickListener(this);
        tv_region.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_address_book.setOnClickListener(this);
        ll_voice.setOnClickListener(this);
        // The watchers on name, phone and detail address all do the same three things: restyle the
        // submit button, recolour the clear link, and mark the form as changed.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
            }
        });
        et_detail_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
            }
        });
        et_edit_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only shows or hides the recognize row; text in this box is recognition input,
                // not form data, so the changed flag is left alone.
                if (TextUtils.isEmpty(editable)) {
                    rl_region.setVisibility(View.GONE);
                } else {
                    rl_region.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 检测按钮状态
     */
    private void checkClientButtonStatus() {
        // Only swaps the background to a pale or full style; the button stays clickable and
        // onClick does the real validation. The region is judged by clientProvince, not by the
        // tv_address label.
        if (TextUtils.isEmpty(et_name.getText().toString())
                || TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(clientProvince)
                || TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
        } else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
        }
    }

    /**
     * 清除当前信息按钮的状态控制
     */
    public void chekClearCurrentInfo() {
        // The clear link turns grey only when all four values are empty; any single non-empty
        // value turns it red.
        if (TextUtils.isEmpty(et_name.getText().toString())
                && TextUtils.isEmpty(et_phone.getText().toString())
                && TextUtils.isEmpty(clientProvince)
                && TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
        } else {
            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case handles one view id; cases that fail validation return early instead of
        // breaking.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_address:
                // setData preselects the current region. Only a confirmed choice writes the names
                // and ids and refreshes the button and clear-link state; a cancel leaves
                // everything unchanged.
                new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String province, String city, String corporation, String provinceId, String cityId, String countyId) {
                        if (confirm) {
                            tv_address.setText(province + "  " + city + "  " + corporation);
                            clientProvince = province;
                            clientCity = city;
                            clientCounty = corporation;
                            // The province id becomes RegionId, and the outer cityId and countyId
                            // fields are set through the qualified this because the callback
                            // parameters shadow them.
                            RegionId = provinceId;
                            CreateSenderAddressActivity.this.cityId = cityId;
                            CreateSenderAddressActivity.this.countyId = countyId;
                            checkClientButtonStatus();
                            chekClearCurrentInfo();
                            isUpdateData = true;
                        }
                    }
                }).setData(clientProvince, clientCity, clientCounty, RegionId, cityId, countyId).show();
                break;
            case R.id.ll_setting_default_address:
                // Flips both the boolean and the string flag together and swaps the check icon to
                // match.
                isSetDefault = !isSetDefault;
                if (isSetDefault) {
                    isDefault = "1";
                    iv_default.setImageResource(R.drawable.icon_small_select);
                } else {
                    isDefault = "0";
                    iv_default.setImageResource(R.drawable.icon_small_unselect);
                }
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
                break;
            case R.id.ll_take_phone://拍照
                // hasGotToken starts true, so this branch opens the camera.
                if (!hasGotToken) {
                    showToast("百度token还未成功获取");
                    return;
                }
                Intent intent = new Intent(mContext, CameraActivity.class);

                // The camera writes the photo to this path, and onActivityResult reads the same
                // FileUtil path back.
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
                break;
            case R.id.ll_voice:
                // 显示听写对话框
                setParam();
                // Clearing the map stops segments from an earlier dictation being joined into the
                // new text.
                mIatResults.clear();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_address_book://地址簿
                Intent i = new Intent(mContext, SendAddressBooksActivity.class);
                startActivityForResult(i, REQUEST_CODE_BOOKS);
                break;
            // The visible fields and the chosen region are cleared.
            case R.id.tv_clear_current_info:
                // clientId and the default flags are kept, so clearing and then refilling an
                // existing record still updates that record. The setText calls on the three edit
                // texts trigger their watchers, which mark the form as changed.
                clientProvince = null;
                clientCity = null;
                clientCounty = null;
                RegionId = null;
                cityId = null;
                countyId = null;
                et_name.setText("");
                et_phone.setText("");
                et_detail_address.setText("");
                tv_address.setText("");
                tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
                break;
            case R.id.tv_clear_edit:
                et_edit_address.setText("");
                break;
            case R.id.tv_region:
                // Recognition runs only for non-empty text; an empty box does nothing.
                if (!TextUtils.isEmpty(et_edit_address.getText().toString())) {
                    textRecognition(et_edit_address.getText().toString());
                }
                break;
            case R.id.tv_sure:
                // Checks run in order and stop at the first failure. The phone check only rejects
                // fewer than 11 characters: "1380013800" (10) is refused, while any 11 or more
                // pass.
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                    return;
                }
                if (et_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                    return;
                }
                if (et_phone.getText().toString().length() < 11) {
                    showToast("请输入11位联系电话");
                    return;
                }
                // This checks the visible label rather than clientProvince; the dialog, the book
                // and recognition all set the label.
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
                    showToast("请输详细地址");
                    return;
                }
                // An existing record is updated only when isUpdateData is true; otherwise the tap
                // does nothing. A new record is added, and a default address needs a second
                // set-default call after the add.
                if (!TextUtils.isEmpty(clientId)) {
                    if (isUpdateData) {
                        updateClientUser();
                    }
                } else {
                    if (isSetDefault) {
                        isDefault = "1";
                        addClientUser(true);
                    } else {
                        isDefault = "0";
                        addClientUser(false);
                    }
                }
                break;
        }
    }

    /**
     * 添加发件人信息
     */
    public void addClientUser(final boolean isMustSettingDefault) {
        // Sends the user id stored in SpUtils under "userId", the form values and the region, plus
        // the literal "1", clientTag and isDefault. The response's "code" must be "0" for success.
        // Otherwise the server "message" is shown, and a JSONException is only printed.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(), et_phone.getText().toString(),
                et_detail_address.getText().toString(), RegionId, clientProvince, clientCity, clientCounty,
                "1", clientTag, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");

                        if (code.equals("0")) {
                            JSONObject data = object.getJSONObject("data");
                            if (isMustSettingDefault) {
                                // Storing the new id in the field lets setDefaultSender, and any
                                // later submit on this screen, target the created record.
                                clientId = data.getString("clientId");
                                setDefaultSender(clientId);
                            } else {
                                // Without a default, the activity returns at once: the event is
                                // posted, then result code 1 carries the saved values and the new
                                // clientId, so the caller needs no reload.
                                EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                                Intent intent = new Intent();
                                intent.putExtra("clientName", et_name.getText().toString());
                                intent.putExtra("clientPhone", et_phone.getText().toString());
                                intent.putExtra("clientAddress", et_detail_address.getText().toString());
                                intent.putExtra("clientAreaid", RegionId);
                                intent.putExtra("clientProvince", clientProvince);
                                intent.putExtra("clientCity", clientCity);
                                intent.putExtra("clientCounty", clientCounty);
                                intent.putExtra("clientId", data.getString("clientId"));
                                if (isSetDefault) {
                                    intent.putExtra("isDefault", "1");
                                } else {
                                    intent.putExtra("isDefault", "0");
                                }
                                intent.putExtra("isRisk", isRisk);
                                // The custom result code 1 is what callers check; this activity
                                // also expects 1 from the address book.
                                setResult(1, intent);
                                finish();
                            }
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every success-callback path, including server errors and parse
                // failures; the error callback dismisses separately.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置默认发货人
     */
    public void setDefaultSender(final String clientId) {
        // The clientId parameter shadows the field. The result always reports isDefault "1"
        // because this call only runs for an address that must become the default.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.setDefaultSender(SpUtils.getString(getApplication(), "userId", null),
                clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER, "setdefaultsender", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if (code.equals("0")) {
                            EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                            Intent intent = new Intent();
                            intent.putExtra("clientName", et_name.getText().toString());
                            intent.putExtra("clientPhone", et_phone.getText().toString());
                            intent.putExtra("clientAddress", et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid", RegionId);
                            intent.putExtra("clientProvince", clientProvince);
                            intent.putExtra("clientCity", clientCity);
                            intent.putExtra("clientCounty", clientCounty);
                            intent.putExtra("clientId", clientId);
                            intent.putExtra("isDefault", "1");
                            intent.putExtra("isRisk", isRisk);
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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

    /**
     * 更新发件人信息
     */
    public void updateClientUser() {
        // Sends clientId and the isDefault string. On code "0" it posts a "modified" event and
        // returns the edited values with result code 1, deriving isDefault from isSetDefault.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null),
                clientId, et_name.getText().toString(), et_phone.getText().toString(),
                et_detail_address.getText().toString(), RegionId, clientProvince, clientCity, clientCounty, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if (code.equals("0")) {
                            EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));
                            Intent intent = new Intent();
                            intent.putExtra("clientName", et_name.getText().toString());
                            intent.putExtra("clientPhone", et_phone.getText().toString());
                            intent.putExtra("clientAddress", et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid", RegionId);
                            intent.putExtra("clientProvince", clientProvince);
                            intent.putExtra("clientCity", clientCity);
                            intent.putExtra("clientCounty", clientCounty);
                            intent.putExtra("clientId", clientId);
                            if (isSetDefault) {
                                intent.putExtra("isDefault", "1");
                            } else {
                                intent.putExtra("isDefault", "0");
                            }
                            intent.putExtra("isRisk", isRisk);
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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

    /**
     * 图片识别文字
     */
    public void ocrImage(final String imageBase64) {
        // The argument is the data URI built in onActivityResult.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.ocrImage(imageBase64);
        VolleyRequest.requestPost(getApplication(), IPAPI.OCR, "OCR", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ImageRecognitionBean imageRecognitionBean = BaseApplication.mGson.fromJson(result, ImageRecognitionBean.class);
                        // On success the recognized text goes into the recognize box, which shows
                        // its row through the watcher. That text is then sent straight to
                        // textRecognition, giving a photo-to-form chain of two requests.
                        if (imageRecognitionBean.getCode() == 0) {
                            String word = imageRecognitionBean.getData().getResultData();
                            et_edit_address.setText(word);
                            textRecognition(et_edit_address.getText().toString());
                        } else {
                            showToast(imageRecognitionBean.getMessage());
                        }
                    } catch (Exception e) {
                        showToast("返回数据错误");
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

    /**
     * 文字识别
     */
    public void textRecognition(final String textStr) {
        // Posts free text to the address recognition endpoint and, on code 0 with a non-null
        // result, fills the form; a null result changes nothing.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.textRecognition(textStr);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDRESSRECOGNITION, "addressrecognition", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        TextRecognitionBean textRecognitionBean = BaseApplication.mGson.fromJson(result, TextRecognitionBean.class);
                        if (textRecognitionBean.getCode() == 0) {
                            TextRecognitionBean.DataBean.ResultBean resultBean = textRecognitionBean.getData().getResult();
                            if (resultBean != null) {
                                // Each setText on an edit text fires its watcher. The detail
                                // address is set after clientProvince is assigned, so the last
                                // watcher run sees the new province when restyling the button.
                                et_name.setText(resultBean.getName());//姓名
                                et_phone.setText(resultBean.getPhone());//电话
                                // Unlike the dialog, this label joins province, city and county
                                // with no separators. cityId and countyId are not updated, so the
                                // dialog may still preselect an earlier choice.
                                tv_address.setText(resultBean.getProvince() + resultBean.getCity() + resultBean.getCounty());//省市县
                                clientProvince = resultBean.getProvince();//省
                                clientCity = resultBean.getCity();//市
                                clientCounty = resultBean.getCounty();//区县
                                et_detail_address.setText(resultBean.getDetail());//详细地址
                                RegionId = resultBean.getProvinceCode();//省编码
                            }
                        } else {
                            showToast(textRecognitionBean.getMessage());
                        }
                    } catch (Exception e) {
                        showToast("返回数据错误");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a camera RESULT_OK or an address book result code 1 is handled; anything else,
        // including a cancelled camera, is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GENERAL_BASIC
                && resultCode == Activity.RESULT_OK) {
            try {
                // The photo is read from the same path given to the camera and sent as a base64
                // JPEG data URI. Any failure reading or encoding it shows a conversion error
                // instead.
                String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                String toEncode = FileUtil.imageToBase64(filePath);
                ocrImage("data:image/jpg;base64," + toEncode);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        } else if (requestCode == REQUEST_CODE_BOOKS
                && resultCode == 1) {
            // From the add-mail flow the book selection is passed through unchanged with code 1
            // and this screen closes, so the caller receives it directly.
            if (isFromAddMail) {
                setResult(1, data);
                finish();
            } else {
                String name = data.getSerializableExtra("clientName").toString();
                et_name.setText(name);
                String phone = data.getSerializableExtra("clientPhone").toString();
                et_phone.setText(phone);
                String clientAddress = data.getSerializableExtra("clientAddress").toString();
                String province = data.getSerializableExtra("clientProvince").toString();
                String city = data.getSerializableExtra("clientCity").toString();
                String county = data.getSerializableExtra("clientCounty").toString();
                tv_address.setText(province + "  " + city + "  " + county);
                et_detail_address.setText(clientAddress);
                clientProvince = province;
                clientCity = city;
                clientCounty = county;
                // No region id is read from the book result, so RegionId is reset to empty rather
                // than kept from an earlier pick.
                RegionId = "";
                // These are called explicitly because setting tv_address and the region fields
                // triggers no watcher.
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
            }
        }
    }

    /**
     * 初始化监听。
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
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Called once per result segment. The isLast flag is not used, so each segment updates
            // the text box at once.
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
            // Only with translation on and this specific error code is the extra translation hint
            // appended; every other error shows the plain description alone.
            if (mTranslateEnable && error.getErrorCode() == 14002) {
                Toast.makeText(getApplication(), error.getPlainDescription(true) + "\n请确认是否已开通翻译功能", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplication(), error.getPlainDescription(true), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 听写结果回调。
     *
     * @param results 听写结果
     */
    private void printResult(RecognizerResult results) {
        // The segment text and its sn key come from the same result string. If that JSON fails to
        // parse, sn stays null, which LinkedHashMap accepts as a key.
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

        // The whole text is rebuilt from every stored segment in arrival order. For example, sn
        // "1" = "abc" and sn "2" = "def" give "abcdef". Recognition of this text only runs when
        // the user taps tv_region.
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        et_edit_address.setText(resultBuffer.toString());
    }

    /**
     * 解析翻译结果，解析失败时提示
     *
     * @param results 返回结果
     */
    private void printTransResult(RecognizerResult results) {
        // Extracts both the translated and the source text only to check them: a toast appears
        // when either is empty, and nothing is written to the form.
        String trans = JsonParser.parseTransResult(results.getResultString(), "dst");
        String oris = JsonParser.parseTransResult(results.getResultString(), "src");

        if (TextUtils.isEmpty(trans) || TextUtils.isEmpty(oris)) {
            Toast.makeText(getApplication(), "解析结果失败，请确认是否已开通翻译功能。", Toast.LENGTH_SHORT).show();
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

        // Clearing PARAMS first drops settings from a previous session before engine, format and
        // translation options are applied again.
        mTranslateEnable = mSharedPreferences.getBoolean(getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            mIat.setParameter(SpeechConstant.ASR_SCH, "1");
            mIat.setParameter(SpeechConstant.ADD_CAP, "translate");
            mIat.setParameter(SpeechConstant.TRS_SRC, "its");
        }

        // Any language value other than "en_us", including the "mandarin" default, selects Chinese
        // and is passed on as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            // 设置语言区域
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
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径和格式
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is saved as a WAV file under the external storage root.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    private void initPermission() {
        // Collects the permissions that are not yet granted and requests them together with
        // request code 123; when all are granted, no request is made.
        String permissions[] = {Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
        };
        ArrayList<String> toApplyList = new ArrayList<String>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                //进入到这里代表没有权限.
            }
        }
        // The array is sized to the list so toArray fills it in place.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first, then the recognizer is cancelled before being destroyed,
        // and super.onDestroy runs last.
        if (mIatDialog != null) {
            mIatDialog.dismiss();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        super.onDestroy();
    }

    /**
     * The empty body means permission results are not acted on, and super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
