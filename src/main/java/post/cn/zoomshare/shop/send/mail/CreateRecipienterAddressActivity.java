/*
 * Lets a user enter or edit one recipient's name, phone and address, and hands the result back to
 * the calling screen through setResult with result code 1. onCreate requests permissions, binds
 * views, prepares the speech recognizer and fills the form from intent extras, and only then
 * attaches the text listeners, so prefilled values do not count as edits. The address can be
 * typed, picked from a province dialog, parsed from pasted text, read from a photo or dictated, or
 * copied from an address book screen. The photo path ends in the same text-recognition request as
 * pasted text, while dictation only fills the paste box. Confirming either saves a new or changed
 * client on the server or returns the data unsaved, depending on clientId and isSetDefault.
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
import com.google.gson.reflect.TypeToken;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ImageRecognitionBean;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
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
 * Description:创建收件人地址
 */
public class CreateRecipienterAddressActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Activity context used for dialogs and for turning Volley errors into messages.
     */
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
    private EditText et_edit_address;
    private LinearLayout ll_take_phone;
    /**
     * Tapping this label sends the pasted text in et_edit_address to the address-recognition
     * request; its row is only visible while that box has text.
     */
    private TextView tv_region;
    private TextView tv_clear_edit;
    private RelativeLayout rl_region;
    private TextView tv_sure;
    /**
     * Decides whether confirming a new recipient saves it on the server first (true) or only
     * returns it to the caller (false); it starts true, is toggled by the default row, forced true
     * when type is 1 and set false when editing an existing client.
     */
    private boolean isSetDefault=true;
    /**
     * Sent as the default flag in both the add and update requests; nothing in this class assigns
     * it another value.
     */
    private String isDefault="0";
    private Get2Api server;
    private boolean hasGotToken=false;
    private String clientTag="2";//客户标签 1:寄件人，2:收件人
    private TowCommomDialog commitDialog;
    /**
     * Becomes true on any user edit, address pick, recognition fill or clear, and is set up front
     * for an existing client; back and confirm consult it only when clientId is set.
     */
    private boolean isUpdateData=false;
    private int type=0;//0：正常 1:寄件人地址填写，需要设置默认并且不显示设置默认item

    /**
     * clientProvince, clientCity and clientCounty hold the chosen region separately from
     * tv_address; checkClientButtonStatus tests clientProvince, while the confirm check tests the
     * tv_address text.
     */
    private String clientProvince;
    private String clientCity;
    private String clientCounty;
    /**
     * Empty or null means a new recipient; a value means an existing server record to update, and
     * it also hides the default toggle.
     */
    private String clientId;
    /**
     * Region id sent to the server as the area id; the province dialog sets it from its region id,
     * while text recognition sets it from the province code.
     */
    private String RegionId;

    /**
     * cityId and countyId are only set by the province dialog and are passed back into it so it
     * can reopen with the previous choice.
     */
    private String cityId;
    private String countyId;

    private TextView tv_message;
    private LinearLayout ll_voice;

    /**
     * When true, the address book entry stays visible and a book pick is returned to the caller at
     * once instead of filling the form.
     */
    private boolean isFromAddMail=false;

    /**
     * Request code for the camera screen whose picture is sent to OCR in onActivityResult.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    /**
     *是否是邮件
     */
    private boolean isSingleMail = false;
    /**语音识别*/
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * Only stopped and released in onDestroy when it is not null; nothing in this class assigns
     * it.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    // 引擎类型
    private String mEngineType = SpeechConstant.TYPE_CLOUD;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 是否进行翻译
    private boolean mTranslateEnable = false;

    private String isRisk ="0";

    private TextView tv_address_book;
    /**
     * Request code for the address book screen; its reply is accepted only with result code 1, not
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_BOOKS = 107;
    /**
     * Dictation preferences (translation, language, endpoint timeouts, punctuation) are read from
     * this store in setParam, each with a default when unset.
     */
    private SharedPreferences mSharedPreferences;
    // 返回结果格式
    private String resultType = "json";

    /**
     * The init order matters: initData sets text on the edit boxes before initEvent adds the
     * watchers, so loading extras does not mark the form as changed; initVoice must run before any
     * tap on the voice row uses mIat or mIatDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_recipter_address);
        setStatusBarColor(CreateRecipienterAddressActivity.this, Color.parseColor("#FFFFFF"));
        mContext = CreateRecipienterAddressActivity.this;
        // Permission requests are fired without waiting; later taps on camera or voice may run
        // before the user answers.
        initPermission();
        initView();
        initVoice();
        initData();
        initEvent();
    }


    private void initVoice(){
        // The speech utility is created with the app id from resources before the recognizer and
        // its dialog, which both report readiness through mInitListener.
        SpeechUtility.createUtility(CreateRecipienterAddressActivity.this, SpeechConstant.APPID + "=" + getResources().getString(R.string.app_id));
        mIat = SpeechRecognizer.createRecognizer(CreateRecipienterAddressActivity.this, mInitListener);
        mIatDialog = new RecognizerDialog(CreateRecipienterAddressActivity.this, mInitListener);
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",MODE_PRIVATE);
    }
    private void initView(){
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
        // The recognize row stays hidden until the paste box gets text, as driven by the
        // et_edit_address watcher.
        rl_region.setVisibility(View.GONE);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        // The default toggle starts in the selected state to match isSetDefault starting true.
        iv_default.setImageResource(R.drawable.icon_small_select);
        tv_message = findViewById(R.id.tv_message);
        // Selecting the message view lets a single-line marquee scroll, if the layout configures
        // one.
        tv_message.setSelected(true);

        tv_address_book = (TextView) findViewById(R.id.tv_address_book);
        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
    }
    /**
     * Reads the optional extras of an existing recipient and the screen mode flags; with no extras
     * the form stays empty and the activity works as a new-recipient form.
     */
    private void initData(){
        title.setText("收件人地址填写");
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            isSingleMail = bundle.getBoolean("isSingleMail",false);
            isFromAddMail = bundle.getBoolean("isFromAddMail",false);
            type=bundle.getInt("type",0);
            clientId=bundle.getString("clientId");
            clientProvince=bundle.getString("clientProvince","");
            clientCity=bundle.getString("clientCity","");
            clientCounty=bundle.getString("clientCounty","");
            RegionId=bundle.getString("clientAreaid","");
            et_name.setText(bundle.getString("clientName","") );
            et_phone.setText(bundle.getString("clientPhone",""));
            et_name.setText(bundle.getString("clientName",""));
            // The region line is shown only when a province came in; city and county are joined
            // with two spaces each, the same format the province dialog uses.
            if(clientProvince!=null&&!clientProvince.equals("")){
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }
            // Strips a leading region prefix from the stored full address so the detail box shows
            // only the street part, e.g. address "ABCRoad 1" with province "A", city "B", county
            // "C" splits on "ABC" into ["", "Road 1"] and the last element "Road 1" is shown.
            if(!bundle.getString("clientAddress","").equals("")){
                if(!TextUtils.isEmpty(clientProvince+clientCity+clientCounty)&&bundle.getString("clientAddress","").contains(clientProvince+clientCity+clientCounty)){
                    try {
                        // split treats the joined region names as a regular expression; if they
                        // are not a valid pattern, or the address equals the prefix so split
                        // returns an empty array and index -1 throws, the catch shows the whole
                        // address instead.
                        String[] split = bundle.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                        et_detail_address.setText(split[split.length-1]);
                    }catch (Exception e){
                        e.printStackTrace();
                        et_detail_address.setText(bundle.getString("clientAddress", ""));
                    }
                }else {
                    et_detail_address.setText(bundle.getString("clientAddress", ""));
                }
            }
            isRisk = bundle.getString("isRisk" ,"0");
        }
        // Taken together, the following lines leave the address book entry visible only when
        // isFromAddMail is true, whatever isSingleMail is.
        if (!isSingleMail){
            tv_address_book.setVisibility(View.GONE);
        }
        tv_address_book.setVisibility(View.GONE);
        // For an existing client the default toggle is hidden and turned off, the button colours
        // are refreshed for the prefilled data, and the form counts as changed from the start.
        if(!TextUtils.isEmpty(clientId)){
            ll_setting_default_address.setVisibility(View.GONE);
            isSetDefault=false;
            checkClientButtonStatus();
            chekClearCurrentInfo();
            isUpdateData=true;
        }
        // Runs after the clientId branch, so type 1 forces isSetDefault back to true even for an
        // existing client and hides the toggle either way.
        if(type==1){
            ll_setting_default_address.setVisibility(View.GONE);
            isSetDefault=true;
        }
        if (isFromAddMail){
            tv_address_book.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent(){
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

        // The name, phone and detail watchers each refresh the confirm button, refresh the clear
        // label and mark the form changed, so every programmatic setText after this point,
        // including clearing and recognition fills, also counts as an edit.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData=true;
            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData=true;
            }
        });
        et_detail_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData=true;
            }
        });

        et_edit_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the recognize row only while the paste box holds text, e.g. clearing it
                // with tv_clear_edit hides the row again.
                if(TextUtils.isEmpty(s.toString())){
                    rl_region.setVisibility(View.GONE);
                }else {
                    rl_region.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Shows the active confirm background only when name, phone, detail and clientProvince are all
     * non-empty; it changes the look only and does not block taps, since onClick runs its own
     * checks.
     */
    private void checkClientButtonStatus(){
        if(!TextUtils.isEmpty(et_name.getText().toString())&&!TextUtils.isEmpty(et_phone.getText().toString())
                &&!TextUtils.isEmpty(clientProvince)&&!TextUtils.isEmpty(et_detail_address.getText().toString())
        ){
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
        }else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
        }

    }
    /**
     * Uses the highlight colour when any of name, phone, province or detail has content and the
     * grey one when all four are empty, e.g. only a phone typed still highlights the label.
     */
    public void chekClearCurrentInfo(){
        if(!TextUtils.isEmpty(et_name.getText().toString())||!TextUtils.isEmpty(et_phone.getText().toString())
                ||!TextUtils.isEmpty(clientProvince)||!TextUtils.isEmpty(et_detail_address.getText().toString())){
            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));
        }else {
            tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                // Only an edited existing client asks before leaving; a new recipient leaves at
                // once even with typed data, and a second tap while the dialog is open is ignored.
                if(!TextUtils.isEmpty(clientId)){
                    if(isUpdateData){
                        if(commitDialog!=null&&commitDialog.isShowing()){
                            return;
                        }
                        commitDialog=new TowCommomDialog(mContext, "返回不保存已编辑信息哦～", new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Cancelling the dialog is not handled here, so declining keeps
                                // the dialog's own dismiss behaviour and the user stays on the
                                // screen.
                                if (confirm) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }
                        });
                        commitDialog.show();
                    }else {
                        finish();
                    }
                }else {
                    finish();
                }
                break;
            case R.id.ll_address:
                TheBottomProvincesListDialog bottomAddressListDialog = new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean selectOne, String provinceName, String cityName, String areaName, String regionid, String cityCode, String areaCode) {
                        if (selectOne) {
                            tv_address.setText(provinceName+"  "+cityName+"  "+areaName);
                            clientProvince=provinceName;
                            clientCity=cityName;
                            clientCounty=areaName;
                            RegionId=regionid;
                            cityId=cityCode;
                            countyId=areaCode;
                            checkClientButtonStatus();
                            chekClearCurrentInfo();
                            isUpdateData=true;
                        }
                    }
                });
                // The dialog is seeded with the current selection, including cityId and countyId,
                // and its callback only applies a choice when selectOne is true.
                bottomAddressListDialog.setData(clientProvince,clientCity,clientCounty,RegionId,cityId,countyId).show();
                break;
            case R.id.ll_setting_default_address:
                // Flipping the toggle only changes isSetDefault and the icon; it does not count as
                // an edit.
                isSetDefault=!isSetDefault;
                if(isSetDefault){
                    iv_default.setImageResource(R.drawable.icon_small_select);
                }else {
                    iv_default.setImageResource(R.drawable.icon_small_unselect);
                }
                break;
            case R.id.ll_take_phone:
                // 通用文字识别参数设置
                Intent generalIntent = new Intent(mContext, CameraActivity.class);
                // The camera screen writes its picture to the file from FileUtil.getSaveFile, and
                // onActivityResult reads the same path back, so both must use the same save
                // location.
                generalIntent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                generalIntent.putExtra("contentType",
                        "general");
                startActivityForResult(generalIntent, REQUEST_CODE_GENERAL_BASIC);
                break;
            case R.id.ll_voice:
                // Clearing the results map first makes each dictation session start with empty
                // text, because printResult rebuilds the paste box from everything stored in the
                // map.
                mIatResults.clear();
                setParam();
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                Toast.makeText(getApplication(), "请开始说话…", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_clear_current_info:
                // Region fields are nulled before the text boxes are cleared, so the watchers
                // fired by those setText calls already see an empty province and set the grey
                // colour and inactive button.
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
                // Empty paste text sends no request.
                if(!TextUtils.isEmpty(et_edit_address.getText().toString())){
                    textRecognition(et_edit_address.getText().toString());
                }
                break;
            case R.id.tv_address_book:
                Intent booksIntent = new Intent(mContext, RecipientsSingleAddressBooksActivity.class);
                startActivityForResult(booksIntent, REQUEST_CODE_BOOKS);
                break;
            case R.id.tv_sure:
                // Checks run in this order and stop at the first failure: name, phone present,
                // phone at least 11 characters, region chosen, detail present; e.g. a 10-digit
                // phone is rejected, while 12 characters pass.
                if(et_name.getText().toString().equals("")){
                    showToast("请输入姓名");
                    return;
                }
                if(et_phone.getText().toString().equals("")){
                    showToast("请输入电话");
                    return;
                }
                if(et_phone.getText().toString().length()<11){
                    showToast("请输入11位联系电话");
                    return;
                }
                // The region check reads the visible tv_address text rather than clientProvince,
                // so a region shown by recognition passes even though its text has no separators.
                if(TextUtils.isEmpty(tv_address.getText().toString())){
                    showToast("请选择地址");
                    return;
                }
                if(TextUtils.isEmpty(et_detail_address.getText().toString())){
                    showToast("请输详细地址");
                    return;
                }
                // An existing client is sent only when isUpdateData is true; otherwise the tap
                // does nothing and the screen stays open.
                if(!TextUtils.isEmpty(clientId)){
                    if(isUpdateData){
                        updateClientUser();
                    }
                }else {
                    // New recipient: with isSetDefault true it is created on the server and the
                    // server id is returned; otherwise the form data is returned straight away
                    // with an empty clientId.
                    if(TextUtils.isEmpty(clientId)&&isSetDefault){
                        addClientUser();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("clientName",et_name.getText().toString());
                        intent.putExtra("clientPhone",et_phone.getText().toString());
                        intent.putExtra("clientAddress",et_detail_address.getText().toString());
                        intent.putExtra("clientAreaid",RegionId);
                        intent.putExtra("clientProvince",clientProvince);
                        intent.putExtra("clientCity",clientCity);
                        intent.putExtra("clientCounty",clientCounty);
                        intent.putExtra("clientId","");
                        // Result code 1 is what callers look for; the extras carry the same keys
                        // that initData reads, so the caller can pass them back in to edit.
                        setResult(1, intent);
                        finish();
                    }
                }
                break;
        }
    }
    /**
     * 添加常用联系人信息
     */
    public void addClientUser() {
        // Sends the form to the add endpoint with the stored user id, the area id, the separate
        // region names, a constant "1", clientTag and isDefault.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> paramets = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(), et_phone.getText().toString(), et_detail_address.getText().toString(),
                RegionId, clientProvince, clientCity, clientCounty,"1",
                clientTag, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", paramets, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Code "0" means success: an event tells other screens about the new
                        // address, and the returned data.clientId is put into the result; any
                        // other code shows the server's message and the screen stays open.
                        if (code.equals("0")) {
                            EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                            JSONObject data = jsonObject.getJSONObject("data");
                            Intent intent = new Intent();
                            intent.putExtra("clientName",et_name.getText().toString() );
                            intent.putExtra("clientPhone",et_phone.getText().toString());
                            intent.putExtra("clientAddress",et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid",RegionId);
                            intent.putExtra("clientProvince",clientProvince);
                            intent.putExtra("clientCity",clientCity);
                            intent.putExtra("clientCounty",clientCounty);
                            intent.putExtra("clientId",data.getString("clientId") );
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }
    /**
     * Works like addClientUser but targets the update endpoint with the existing clientId and no
     * tag or constant flag, and returns that same clientId on success.
     */
    public void updateClientUser(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> paramets = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null),
                clientId, et_name.getText().toString(), et_phone.getText().toString(), et_detail_address.getText().toString(),
                RegionId, clientProvince, clientCity, clientCounty, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", paramets, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));
                            Intent intent = new Intent();
                            intent.putExtra("clientName",et_name.getText().toString() );
                            intent.putExtra("clientPhone",et_phone.getText().toString());
                            intent.putExtra("clientAddress",et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid",RegionId);
                            intent.putExtra("clientProvince",clientProvince);
                            intent.putExtra("clientCity",clientCity);
                            intent.putExtra("clientCounty",clientCounty);
                            intent.putExtra("clientId",clientId);
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }
    /**
     * Posts a base64 data URI of the photo for OCR; on code 0 the text goes into the paste box,
     * which shows the recognize row through its watcher, and is then sent on to textRecognition.
     */
    public void ocrImage(String picData) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> paramets = server.ocrImage(picData);
        VolleyRequest.requestPost(getApplication(), IPAPI.OCR, "OCR", paramets, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ImageRecognitionBean imageRecognitionBean = BaseApplication.mGson.fromJson(result, ImageRecognitionBean.class);
                        if (imageRecognitionBean.getCode() == 0) {
                            String data = imageRecognitionBean.getData().getResultData();
                            et_edit_address.setText(data);
                            // Chaining here means one photo fills the whole form without a second
                            // tap, and textRecognition shows its own loading dialog before this
                            // callback dismisses one.
                            textRecognition(et_edit_address.getText().toString());
                        }else {
                            showToast(imageRecognitionBean.getMessage());
                        }
                    }catch (Exception e){
                        showToast("返回数据错误");
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }
    /**
     * Posts free text to the address-recognition endpoint and, on code 0 with a result, copies
     * name, phone, region and detail into the form; a null result leaves the form untouched
     * without a message.
     */
    public void textRecognition(String data){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> paramets = server.textRecognition(data);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDRESSRECOGNITION, "addressrecognition", paramets, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        TextRecognitionBean textRecognitionBean = BaseApplication.mGson.fromJson(result, TextRecognitionBean.class);
                        if (textRecognitionBean.getCode() == 0) {
                            TextRecognitionBean.DataBean.ResultBean resultBean = textRecognitionBean.getData().getResult();
                            if(resultBean!=null){
                                // The name and phone setText calls fire their watchers before
                                // clientProvince is updated, but the detail setText comes after
                                // the region fields, so its watcher sees the new province when it
                                // recolours the button.
                                et_name.setText(resultBean.getName());
                                et_phone.setText(resultBean.getPhone());
                                // The region is shown with no separators, unlike the two-space
                                // form used elsewhere, and cityId and countyId keep their previous
                                // values.
                                tv_address.setText(resultBean.getProvince() + resultBean.getCity() + resultBean.getCounty());
                                clientProvince=resultBean.getProvince();
                                clientCity=resultBean.getCity();
                                clientCounty=resultBean.getCounty();
                                et_detail_address.setText(resultBean.getDetail());
                                // The area id is taken from the province code here, so it is
                                // coarser than the region id the province dialog supplies.
                                RegionId=resultBean.getProvinceCode();
                            }
                        }else {
                            showToast(textRecognitionBean.getMessage());
                        }
                    }catch (Exception e){
                        showToast("返回数据错误");
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT)
                        .show();
            }

        });
    }
    /**
     * Permission replies are not acted on; each feature relies on the system to refuse access if a
     * permission was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo is accepted only with RESULT_OK and is read from the same save file the camera
        // was given; reading or encoding errors show a conversion message instead of calling OCR.
        if (requestCode==REQUEST_CODE_GENERAL_BASIC&&resultCode==Activity.RESULT_OK) {
            try {
                String imageData = "data:image/jpg;base64,"+FileUtil.imageToBase64(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
                ocrImage(imageData);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        }else if (requestCode==REQUEST_CODE_BOOKS&&resultCode==1){
            if (isFromAddMail){
                //是邮件地址
                String jsonData=data.getExtras().getString("jsonData");
                if (!TextUtils.isEmpty(jsonData)){
                    // The reply is a JSON list and only its first entry is used.
                    List<MailRecipientsInfoBean> lBeans = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {}.getType());
                    if (lBeans!=null){
                        clientProvince=lBeans.get(0).getRecipientsProvince();
                        clientCity=lBeans.get(0).getRecipientsCity();
                        clientCounty=lBeans.get(0).getRecipientsCounty();
                        String clientName = lBeans.get(0).getRecipientsName();
                        String clientPhone = lBeans.get(0).getRecipientsPhone();
                        String clientAddress= lBeans.get(0).getRecipientsAddress();
                        RegionId=lBeans.get(0).getRecipientsAreaid();
                        // In mail mode the chosen entry is returned to the caller at once with its
                        // own recipient id, without showing it in the form or saving it.
                        Intent intent = new Intent();
                        intent.putExtra("clientName",clientName);
                        intent.putExtra("clientPhone",clientPhone);
                        intent.putExtra("clientAddress",clientAddress);
                        intent.putExtra("clientAreaid",RegionId);
                        intent.putExtra("clientProvince",clientProvince);
                        intent.putExtra("clientCity",clientCity);
                        intent.putExtra("clientCounty",clientCounty);
                        intent.putExtra("clientId",lBeans.get(0).getRecipientsId());
                        setResult(1, intent);
                        finish();
                    }
                }


            }else {
                //不是邮件地址
                String jsonData=data.getExtras().getString("jsonData");
                if (!TextUtils.isEmpty(jsonData)){
                    List<MailRecipientsInfoBean> lBeans = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {}.getType());
                    if (lBeans!=null){
                        clientProvince=lBeans.get(0).getRecipientsProvince();
                        clientCity=lBeans.get(0).getRecipientsCity();
                        clientCounty=lBeans.get(0).getRecipientsCounty();
                        String clientName = lBeans.get(0).getRecipientsName();
                        String clientPhone = lBeans.get(0).getRecipientsPhone();
                        String clientAddress= lBeans.get(0).getRecipientsAddress();
                        RegionId=lBeans.get(0).getRecipientsAreaid();
                        // Outside mail mode the entry fills the form for review; the name, phone
                        // and detail setText calls fire the watchers, and the explicit refresh
                        // below covers the region change.
                        et_name.setText(clientName);
                        et_phone.setText(clientPhone);
                        tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
                        et_detail_address.setText(clientAddress);

                    }
                }
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData=true;

            }
        }
    }
    /**
     * 初始化引擎
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only logs the init code; a non-success code is also shown to the user, but later
            // voice taps are not blocked.
            Log.d("kkk", "SpeechRecognizer init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(CreateRecipienterAddressActivity.this.getApplication(),"初始化失败，错误码："+code, Toast.LENGTH_SHORT).show();

            }
        }
    };
    /**
     * 听写对话框回调接口
     */
    private RecognizerDialogListener mRecognizerDialogListener=new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // mTranslateEnable is refreshed by setParam before every session, so this choice
            // follows the preference current when the dialog was opened.
            if (mTranslateEnable) {
                printTransResult(recognizerResult);
            } else {
                printResult(recognizerResult);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // A specific error code while translation is on gets an extra hint to check the
            // translation service; every other error shows only the SDK description.
            if(mTranslateEnable && speechError.getErrorCode() == 14002) {
                Toast.makeText(CreateRecipienterAddressActivity.this.getApplication(),speechError.getPlainDescription(true)+"\n"+"请确认是否已开通翻译功能",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CreateRecipienterAddressActivity.this.getApplication(),speechError.getPlainDescription(true),Toast.LENGTH_SHORT).show();
            }

        }
    };
    /**
     * 显示转写结果
     */
    private void printResult(RecognizerResult results) {
        // Each partial result carries an "sn" number; storing by sn in the insertion-ordered map
        // lets a later result with the same sn replace earlier text while the order of the pieces
        // is kept.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the result is not valid JSON, sn stays null and the text is stored under a null
            // key, which the map accepts, so such results replace each other.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // The joined text replaces the paste box each time, which shows the recognize row;
        // recognition itself still needs a tap on tv_region.
        et_edit_address.setText(resultBuffer.toString());
    }
    /**
     * 显示翻译结果
     * @param results
     */
    private void printTransResult (RecognizerResult results) {
        // Only checks that both the translated and source text are present and warns otherwise;
        // the text itself is not put into any view.
        String trans  = JsonParser.parseTransResult(results.getResultString(),"dst");
        String oral = JsonParser.parseTransResult(results.getResultString(),"src");
        if( TextUtils.isEmpty(trans)||TextUtils.isEmpty(oral) ) {
            Toast.makeText(this.getApplication(), "解析结果失败，请确认是否已开通翻译功能。", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 参数设置
     */
    public void setParam(){
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);

        mTranslateEnable = mSharedPreferences.getBoolean(getString(R.string.pref_key_translate), false);
        if (mTranslateEnable) {
            mIat.setParameter( SpeechConstant.ASR_SCH, "1" );
            mIat.setParameter( SpeechConstant.ADD_CAP, "translate" );
            mIat.setParameter( SpeechConstant.TRS_SRC, "its" );
        }

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Any language preference other than "en_us" is treated as Chinese, and the preference
        // value itself is used as the accent, e.g. the default "mandarin".
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
            mIat.setParameter(SpeechConstant.ACCENT, null);
            if (mTranslateEnable) {
                mIat.setParameter( SpeechConstant.ORI_LANG, "en" );
                mIat.setParameter( SpeechConstant.TRANS_LANG, "cn" );
            }
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
            if (mTranslateEnable) {
                mIat.setParameter( SpeechConstant.ORI_LANG, "cn" );
                mIat.setParameter( SpeechConstant.TRANS_LANG, "en" );
            }
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
        // Audio of each session is saved as a wav file under the external storage root, which
        // needs the storage write permission asked for in initPermission.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }
    /**
     * Collects only the permissions not yet granted and asks for all of them in one system request
     * with code 123; when all are granted no request is made.
     */
    private void initPermission() {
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
        for (String perm :permissions){
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)){
                toApplyList.add(perm);
            }
        }
        // The array passed to toArray has exactly the list's size, so the list is copied into it
        // rather than into a new array.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()){
            ActivityCompat.requestPermissions(this,toApplyList.toArray(tmpList),123);
        }
    }
    @Override
    protected void onDestroy() {
        // The recognizer is cancelled before it is destroyed so a running session stops first; the
        // synthesizer is released and cleared only if it was set.
        super.onDestroy();
        if (null != mSpeechSynthesizer) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
        }
    }
}
