/*
 * Collects a mail recipient's name, phone, province/city/county region and detail address, and
 * hands them back to the calling screen with setResult(1, …). The fields can be typed, filled from
 * a region picker dialog, parsed from pasted text by a server address-recognition request, read
 * from a photographed label (base64 image to an OCR request, whose text then goes through the same
 * recognition), or taken from an address-book screen. On confirm, a clientId from the extras leads
 * to an update request; with no clientId and isSetDefault true an add request runs and returns the
 * server's clientId; otherwise the entries are returned without a request.
 * clientProvince/clientCity/clientCounty/RegionId hold the chosen region for all of these paths,
 * and isUpdateData gates both the update request and the back-confirmation dialog.
 */
package post.cn.zoomshare.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import com.android.volley.VolleyError;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ui.camera.CameraActivity;
import com.google.gson.reflect.TypeToken;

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
import post.cn.zoomshare.shop.MailSendEntryActivity;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 功能 ： 收件人地址填写
 */
public class CreateRecipienterAddressActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView title;
    private TextView tv_clear_current_info;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_address;
    private TextView tv_address;
    private EditText et_detail_address;
    private EditText et_edit_address;
    private LinearLayout ll_setting_default_address;
    private ImageView iv_default;
    private TextView tv_region;
    private Context mContext;
    private LinearLayout ll_take_phone;
    private TextView tv_sure;
    /**
     * Starts true, matching the green_point image set in initView; toggled by the default row.
     * With no clientId, true sends confirm through addClientUser and false returns the entries
     * locally with an empty clientId.
     */
    private boolean isSetDefault = true;
    /**
     * Area id sent with add/update and returned to the caller; set from the "clientAreaid" extra,
     * the picker's areaId, the recognised provinceCode or the address-book entry.
     */
    private String RegionId;
    private TextView tv_message;
    private Get2Api server;
    private TowCommomDialog commitDialog;
    /**
     * Passed as the default flag to both the add and the update request; not reassigned anywhere
     * in this class.
     */
    private String isDefault = "0";
    /**
     * Set to true only by the OCR SDK token callback in initAccessTokenWithAkSk.
     */
    private boolean hasGotToken = false;
    private String clientProvince;
    private String clientId;
    private String clientCity;
    private String clientCounty;
    private String cityId;
    private String countyId;
    /**
     * Sent as the tag argument of addclientuserforapp only; the update request does not take it.
     */
    private String clientTag = "2";
    /**
     * True once the form differs from what was loaded: set on load when a clientId is present, and
     * by every watcher, picker, recognition or address-book fill afterwards.
     */
    private boolean isUpdateData = false;
    private TextView tv_clear_edit;
    private TextView tv_address_book;
    /**
     * Request codes that onActivityResult uses to tell the camera result apart from the
     * address-book result.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private static final int REQUEST_CODE_BOOKS = 107;
    /**
     * When 1, initData hides the default row and forces isSetDefault to true, so a confirm without
     * clientId goes to addClientUser.
     */
    private int type = 0;//0  可以设置默认  1 不能设置默认
    private RelativeLayout rl_region;
    private boolean isFromAddMail = false;//是否从添加邮寄进入
    private boolean isSingleMail = false;//是否是单邮寄


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData runs before initEvent, so the setText calls that prefill the form happen before
        // the TextWatchers exist and do not set isUpdateData or recompute button states
        // themselves.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_recipter_address);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initView();
        initData();
        initEvent();

    }

    /**
     * Asks the Baidu OCR SDK for an access token from the key pair; success only flips
     * hasGotToken, and an error is printed and its message logged on the UI thread.
     */
    private void initAccessTokenWithAkSk() {
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG",error.getMessage());
                    }
                });
            }
        }, getApplicationContext(),  "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }



    /**
     * Binds the views and sets their initial state; rl_region starts hidden and is shown later
     * only while the paste box holds text (see the et_edit_address watcher).
     */
    private void initView() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        ll_address = findViewById(R.id.ll_address);
        tv_address = findViewById(R.id.tv_address);
        et_detail_address = findViewById(R.id.et_detail_address);
        ll_setting_default_address = findViewById(R.id.ll_setting_default_address);
        iv_default = findViewById(R.id.iv_default);
        tv_clear_current_info = findViewById(R.id.tv_clear_current_info);
        et_edit_address = findViewById(R.id.et_edit_address);
        ll_take_phone = findViewById(R.id.ll_take_phone);
        tv_region = findViewById(R.id.tv_region);
        tv_clear_edit = findViewById(R.id.tv_clear_edit);
        rl_region = findViewById(R.id.rl_region);
        rl_region.setVisibility(View.GONE);
        tv_sure = findViewById(R.id.tv_sure);
        iv_default.setImageResource(R.drawable.green_point);
        tv_message = findViewById(R.id.tv_message);
        tv_message.setSelected(true);
        tv_address_book = findViewById(R.id.tv_address_book);
    }

    /**
     * Reads the launch extras into fields and views, then chooses visibility of the address-book
     * link and default row from those extras.
     */
    private void initData() {
        title.setText("收件人地址填写");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSingleMail = bundle.getBoolean("isSingleMail", false);
            isFromAddMail = bundle.getBoolean("isFromAddMail", false);
            type = bundle.getInt("type", 0);
            clientId = bundle.getString("clientId");
            clientProvince = bundle.getString("clientProvince", "");
            clientCity = bundle.getString("clientCity", "");
            clientCounty = bundle.getString("clientCounty", "");
            RegionId = bundle.getString("clientAreaid", "");
            // Missing string extras default to "", except clientId, which stays null and so keeps
            // the screen in add mode.
            et_name.setText(bundle.getString("clientName", ""));
            et_phone.setText(bundle.getString("clientPhone", ""));
            et_name.setText(bundle.getString("clientName", ""));
            // The region line is shown only when a province arrived, joined with two spaces, the
            // same format the picker uses.
            if (!TextUtils.isEmpty(clientProvince)) {
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }
            if (!TextUtils.isEmpty(bundle.getString("clientAddress", ""))) {
                // Strips the region prefix from the stored full address so only the detail part
                // lands in the detail field. Example: province 广东省, city 广州市, county 天河区 and
                // address 广东省广州市天河区中山路1号 split on 广东省广州市天河区 give ["", "中山路1号"], and the last
                // element 中山路1号 is used.
                if (!TextUtils.isEmpty(clientProvince + clientCity + clientCounty) && bundle.getString("clientAddress", "").contains(clientProvince + clientCity + clientCounty)) {
                    // split treats the region text as a regex, and an address equal to the region
                    // text yields an empty array so index length-1 is -1; both throw, and the
                    // catch falls back to showing the whole address.
                    try {
                        String[] clientAddressS = bundle.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                        et_detail_address.setText(clientAddressS[clientAddressS.length - 1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        et_detail_address.setText(bundle.getString("clientAddress", ""));
                    }
                } else {
                    et_detail_address.setText(bundle.getString("clientAddress", ""));
                }
            }
        }
        // These three visibility steps leave the address-book link visible only when isFromAddMail
        // is true; the isSingleMail check is overridden by the unconditional GONE that follows.
        if (!isSingleMail) {
            tv_address_book.setVisibility(View.GONE);
        }
        tv_address_book.setVisibility(View.GONE);
        // Edit mode: no default row, isSetDefault false, and the button and clear-text states are
        // computed here because the watchers are not yet attached; isUpdateData is set so confirm
        // will send an update.
        if (!TextUtils.isEmpty(clientId)) {
            ll_setting_default_address.setVisibility(View.GONE);
            isSetDefault = false;
            checkClientButtonStatus();
            chekClearCurrentInfo();
            isUpdateData = true;
        }
        // Runs after the clientId branch, so type 1 with a clientId ends with isSetDefault true,
        // though the clientId branch in onClick returns before isSetDefault is read.
        if (type == 1) {
            ll_setting_default_address.setVisibility(View.GONE);
            isSetDefault = true;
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

        // Each edit of name, phone or detail recomputes the confirm background and clear-text
        // colour and marks the form as changed.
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
                isUpdateData = true;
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
                isUpdateData = true;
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
                isUpdateData = true;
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
                // The recognise control in rl_region is shown only while the paste box has text,
                // so an empty box cannot be submitted for recognition.
                if (TextUtils.isEmpty(s.toString())) {
                    rl_region.setVisibility(View.GONE);
                } else {
                    rl_region.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 检查界面按钮状态
     */
    private void checkClientButtonStatus() {
        // Only changes the confirm button's background: the active drawable needs name, phone,
        // clientProvince and detail all non-empty. The button stays clickable either way; the real
        // checks run in onClick for tv_sure.
        if (!TextUtils.isEmpty(et_name.getText().toString()) && !TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(clientProvince) && !TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
        } else {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
        }
    }

    /**
     * 检查是否可以显示清除当前信息
     */
    public void chekClearCurrentInfo() {
        // Grey only when name, phone, clientProvince and detail are all empty; any one filled
        // turns the clear-text red.
        if (TextUtils.isEmpty(et_name.getText().toString()) && TextUtils.isEmpty(et_phone.getText().toString()) && TextUtils.isEmpty(clientProvince) && TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
        } else {
            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // In edit mode with changes, asks before leaving; otherwise finishes at once.
                // Since isUpdateData is set on load in edit mode, the question appears for every
                // back tap there.
                if (!TextUtils.isEmpty(clientId) && isUpdateData) {
                    // Guards against stacking a second dialog when back is tapped again while one
                    // is open.
                    if (commitDialog != null && commitDialog.isShowing()) {
                        return;
                    }
                    commitDialog = new TowCommomDialog(mContext, "返回不保存已编辑信息哦～", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean positiveOrNegative) {
                            // Only the positive answer closes the screen; a negative answer leaves
                            // the activity open.
                            if (positiveOrNegative) {
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    commitDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.tv_clear_current_info:
                // Region names and ids are nulled before the texts are cleared, so the watchers
                // fired by setText("") already compute the grey, inactive state; these setText
                // calls also set isUpdateData. The paste box is not cleared.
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
            case R.id.tv_address_book:
                // The result comes back in onActivityResult under REQUEST_CODE_BOOKS with result
                // code 1.
                Intent book = new Intent(mContext, RecipientsSingleAddressBooksActivity.class);
                startActivityForResult(book, REQUEST_CODE_BOOKS);
                break;
            case R.id.ll_setting_default_address:
                // Flips the flag and swaps the indicator image so the picture matches
                // isSetDefault.
                isSetDefault = !isSetDefault;
                if (isSetDefault) {
                    iv_default.setImageResource(R.drawable.green_point);
                } else {
                    iv_default.setImageResource(R.drawable.guide_board_bubble_day_left_top);
                }
                break;
            case R.id.ll_take_phone:
                // The camera screen writes its photo to FileUtil.getSaveFile; onActivityResult
                // reads back that same path, so both calls must keep pointing at one file.
                Intent albumIntent = new Intent(mContext, CameraActivity.class);
                albumIntent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                albumIntent.putExtra("contentType",
                        "general");
                startActivityForResult(albumIntent, REQUEST_CODE_GENERAL_BASIC);
                break;
            case R.id.tv_region:
                // Empty paste text is ignored here, matching the watcher that hides this control
                // when the box is empty.
                if (!TextUtils.isEmpty(et_edit_address.getText().toString())) {
                    textRecognition(et_edit_address.getText().toString());
                }
                break;
            case R.id.tv_clear_edit:
                et_edit_address.setText("");
                break;
            case R.id.ll_address:
                // Opens the picker at the current selection via setData; on a positive answer it
                // stores names and the three ids, then refreshes states because tv_address is not
                // a watched field.
                TheBottomProvincesListDialog theBottomProvincesListDialog = new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {

                    @Override
                    public void onClick(Dialog dialog, boolean positiveOrNegative, String name, String cityName, String counrtyName, String areaId, String cId, String cyId) {
                        if (positiveOrNegative) {
                            tv_address.setText(name + "  " + cityName + "  " + counrtyName);
                            clientProvince = name;
                            clientCity = cityName;
                            clientCounty = counrtyName;
                            RegionId = areaId;
                            cityId = cId;
                            countyId = cyId;
                            checkClientButtonStatus();
                            chekClearCurrentInfo();
                            isUpdateData = true;
                        }
                    }
                });
                theBottomProvincesListDialog
                        .setData(clientProvince, clientCity, clientCounty, RegionId, cityId, countyId)
                        .show();
                break;
            case R.id.tv_sure:
                // Checks run in order name, phone, phone length, region, detail; the first failure
                // shows its toast and returns without any request.
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                    return;
                }
                if (et_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                    return;
                }
                // Length bounds are inclusive: 6 characters are rejected, 11 pass, 17 pass, 18 are
                // rejected. Only the length is checked, not the characters.
                if (et_phone.getText().toString().length() < 7 || et_phone.getText().toString().length() > 17) {
                    showToast("手机号码限制为“7～17位”");
                    return;
                }
                // Checks the displayed region text, not clientProvince, so a region line filled by
                // text recognition passes even if the parsed province is empty.
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
                    showToast("请输详细地址");
                    return;
                }
                // Edit mode never adds; without changes confirm does nothing and the screen stays
                // open.
                if (!TextUtils.isEmpty(clientId)) {
                    if (isUpdateData) {
                        updateClientUser();
                    }
                    return;
                }
                // No clientId: save to the server when isSetDefault, else return the entries with
                // an empty clientId. The Intent's target class is not started; setResult only
                // delivers it as result data.
                if (TextUtils.isEmpty(clientId) && isSetDefault) {
                    addClientUser();
                } else {
                    Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                    intent.putExtra("clientName", et_name.getText().toString());
                    intent.putExtra("clientPhone", et_phone.getText().toString());
                    intent.putExtra("clientAddress", et_detail_address.getText().toString());
                    intent.putExtra("clientAreaid", RegionId);
                    intent.putExtra("clientProvince", clientProvince);
                    intent.putExtra("clientCity", clientCity);
                    intent.putExtra("clientCounty", clientCounty);
                    intent.putExtra("clientId", "");
                    setResult(1, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加收件人地址
     */
    public void addClientUser() {
        // Builds the request map from the stored userId (null if none saved), the form values,
        // region, "1", clientTag and isDefault, then posts it; the loading dialog is dismissed in
        // both callbacks.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.addclientuserforapp(SpUtils.getString(this.getApplication(), "userId", null),
                et_name.getText().toString(), et_phone.getText().toString(), et_detail_address.getText().toString(), RegionId, clientProvince, clientCity, clientCounty,
                "1", clientTag, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    try {
                        JSONObject jsonObjects = new JSONObject(result);
                        // getString turns a numeric code into text, so both 0 and "0" count as
                        // success.
                        if (jsonObjects.getString("code").equals("0")) {
                            //地址添加成功
                            EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                            JSONObject dataObjects = jsonObjects.getJSONObject("data");
                            Intent intent = new Intent();
                            intent.putExtra("clientName", et_name.getText().toString());
                            intent.putExtra("clientPhone", et_phone.getText().toString());
                            intent.putExtra("clientAddress", et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid", RegionId);
                            intent.putExtra("clientProvince", clientProvince);
                            intent.putExtra("clientCity", clientCity);
                            intent.putExtra("clientCounty", clientCounty);
                            intent.putExtra("clientId", dataObjects.getString("clientId"));
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = jsonObjects.getString("message");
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
     * 更新收件人地址
     */
    public void updateClientUser() {
        // Same flow as addClientUser but posts to the update endpoint with the existing clientId
        // and no tag, and returns that same clientId on success.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateclientuser(SpUtils.getString(this.getApplication(), "userId", null),
                clientId, et_name.getText().toString(), et_phone.getText().toString(), et_detail_address.getText().toString(), RegionId, clientProvince, clientCity,
                clientCounty, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    try {
                        JSONObject jsonObjects = new JSONObject(result);
                        if (jsonObjects.getString("code").equals("0")) {
                            //地址修改成功
                            EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));
                            Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                            intent.putExtra("clientName", et_name.getText().toString());
                            intent.putExtra("clientPhone", et_phone.getText().toString());
                            intent.putExtra("clientAddress", et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid", RegionId);
                            intent.putExtra("clientProvince", clientProvince);
                            intent.putExtra("clientCity", clientCity);
                            intent.putExtra("clientCounty", clientCounty);
                            intent.putExtra("clientId", clientId);
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = jsonObjects.getString("message");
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
     * 文件转化成字符串上传
     */
    public void ocrImage(String fileStr) {
        // Posts the base64 image string built in onActivityResult; on code 0 the recognised text
        // goes into the paste box, whose watcher reveals the recognise control, and is then passed
        // straight to textRecognition.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.ocrImage(fileStr);
        VolleyRequest.requestPost(getApplication(), IPAPI.OCR, "OCR", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    try {
                        ImageRecognitionBean imageRecognitionBean = BaseApplication.mGson.fromJson(result, ImageRecognitionBean.class);
                        if (imageRecognitionBean.getCode() == 0) {
                            String resultData = imageRecognitionBean.getData().getResultData();
                            et_edit_address.setText(resultData);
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
     * 文本识别
     */
    public void textRecognition(String address) {
        // Posts free address text for splitting; on code 0 with a result, fills name, phone,
        // region and detail, and sets RegionId from provinceCode. cityId and countyId keep their
        // earlier values.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.textRecognition(address);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDRESSRECOGNITION, "addressrecognition", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    try {
                        TextRecognitionBean textRecognitionBean = BaseApplication.mGson.fromJson(result, TextRecognitionBean.class);
                        if (textRecognitionBean.getCode() == 0) {
                            TextRecognitionBean.DataBean.ResultBean dataResultBean = textRecognitionBean.getData().getResult();
                            if (dataResultBean != null) {
                                et_name.setText(dataResultBean.getName());
                                et_phone.setText(dataResultBean.getPhone());
                                // Names are joined without spaces here, unlike the two-space
                                // format used by initData and the picker.
                                tv_address.setText(dataResultBean.getProvince() + dataResultBean.getCity() + dataResultBean.getCounty());
                                // clientProvince is set after the name and phone setText calls, so
                                // their watchers still see the old province; the detail setText
                                // below runs after it and leaves the button states matching the
                                // new region.
                                clientProvince = dataResultBean.getProvince();
                                clientCity = dataResultBean.getCity();
                                clientCounty = dataResultBean.getCounty();
                                et_detail_address.setText(dataResultBean.getDetail());
                                RegionId = dataResultBean.getProvinceCode();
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
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is re-read from the saved file and sent as a data URI: the prefix plus
        // the file's base64 text, for example data:image/jpg;base64,/9j/…; a read or encode
        // failure shows a conversion-error toast instead.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == RESULT_OK) {
            try {
                String number = "data:image/jpg;base64,";
                number += FileUtil.imageToBase64(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
                ocrImage(number);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        } else if (requestCode == REQUEST_CODE_BOOKS && resultCode == 1) {
            // Coming from the add-mail flow, the picked entry is returned to the caller at once
            // with its own recipientsId and this screen closes without showing the data.
            if (isFromAddMail) {
                String jsonData = data.getExtras().getString("jsonData");
                if (!TextUtils.isEmpty(jsonData)) {
                    List<MailRecipientsInfoBean> mailRecipients = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                    }.getType());
                    if (mailRecipients != null) {
                        clientProvince = mailRecipients.get(0).getRecipientsProvince();
                        clientCity = mailRecipients.get(0).getRecipientsCity();
                        clientCounty = mailRecipients.get(0).getRecipientsCounty();
                        String name = mailRecipients.get(0).getRecipientsName();
                        String phoneNum = mailRecipients.get(0).getRecipientsPhone();
                        String address = mailRecipients.get(0).getRecipientsAddress();
                        RegionId = mailRecipients.get(0).getRecipientsAreaid();
                        Intent intent = new Intent();
                        intent.putExtra("clientName", name);
                        intent.putExtra("clientPhone", phoneNum);
                        intent.putExtra("clientAddress", address);
                        intent.putExtra("clientAreaid", RegionId);
                        intent.putExtra("clientProvince", clientProvince);
                        intent.putExtra("clientCity", clientCity);
                        intent.putExtra("clientCounty", clientCounty);
                        intent.putExtra("clientId", mailRecipients.get(0).getRecipientsId());
                        setResult(1, intent);
                        finish();
                    }
                }
            } else {
                //选择通讯录人员
                String jsonData = data.getExtras().getString("jsonData");
                if (!TextUtils.isEmpty(jsonData)) {
                    List<MailRecipientsInfoBean> mailRecipients = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                    }.getType());
                    if (mailRecipients != null) {
                        // Otherwise the pick fills this form; the region is assigned before the
                        // setText calls, so the watchers they fire already see the new province.
                        clientProvince = mailRecipients.get(0).getRecipientsProvince();
                        clientCity = mailRecipients.get(0).getRecipientsCity();
                        clientCounty = mailRecipients.get(0).getRecipientsCounty();
                        String name = mailRecipients.get(0).getRecipientsName();
                        String phoneNum = mailRecipients.get(0).getRecipientsPhone();
                        String address = mailRecipients.get(0).getRecipientsAddress();
                        RegionId = mailRecipients.get(0).getRecipientsAreaid();
                        et_name.setText(name);
                        et_phone.setText(phoneNum);
                        tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
                        et_detail_address.setText(address);
                    }
                }
                // Runs even when jsonData was empty, and marks the form changed so a later confirm
                // in edit mode sends an update.
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
