/*
 * Collects a customer's name, phone, region and detailed address, then saves it to the server as a
 * new or updated customer. The user can type the data, paste text for server-side address
 * recognition, or photograph text that is OCR'd and then recognised. The activity has two panels:
 * layout1 for the mail flow and layout2 for the same-city flow, chosen by the "localCityClienter"
 * extra. Region picks and recognition results go into shared fields (clientProvince, clientCity,
 * clientCounty, RegionId) that the submit requests read. After a successful save the activity
 * returns result code 1 with the customer data and finishes.
 */
package post.cn.zoomshare.shop;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ui.camera.CameraActivity;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ImageRecognitionBean;
import post.cn.zoomshare.bean.TextRecognitionBean;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.shop.send.mailCity.CityLogisicsAddActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Reads these launch extras: "type" ("0" for sender, otherwise receiver) and optionally
 * "localCityClienter". When an existing customer is being edited, it also reads "senderName" and
 * the related sender and client fields.
 */
public class MailTheNewCustomerActivity extends BaseActivity {
    private LinearLayout img_back, txsb;
    private TextView title, znsb, sb, ssq, qr, tv_info_tip, tv_image;
    private EditText et_dz;
    private EditText name, phone, dz;
    private LinearLayout qk;
    /**
     * "0" selects the sending-info labels and customer tag "1"; any other value selects the
     * receiving labels and tag "2".
     */
    private String type;
    private Context mContext;
    /**
     * Region id sent with mail-flow saves. It is filled from the launch extras, from the province
     * picker (province-level id only), or from the recognition result's province code.
     */
    private String RegionId = "";
    private Get2Api server;
    /**
     * Province, city and county names from the picker, the extras or recognition. An empty
     * clientProvince is what the button-status checks and the same-city submit treat as "no region
     * chosen".
     */
    private String clientProvince = "";
    private String clientCity = "";
    private String clientCounty = "";

    //本地同城信息展示
    private LinearLayout ll_city_qk, layout1, layout2;
    private TextView tv_title_info, tv_city_ssq, tv_city_client_sure;
    private EditText et_city_client_name, et_city_client_phone, et_city_client_address;
    //存储联系人传递过来的信息
    private String senderName = "";//客户名称
    private String senderPhone = "";//客户电话
    private String senderSSQ = "";//客户所属区域
    private String senderAddress = "";//客户详细地址
    private String clientId = "";//客户ID
    private String clientAreaid = "";//客户地区id
    private String clientTag = "";//1:发货  2:收货
    /**
     * 1 shows the same-city panel (layout2); any other value, including the default 0, shows the
     * mail panel (layout1).
     */
    private int localCityClienter = 0;

    /**
     * Request code that pairs the camera launch with its result in onActivityResult.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    /**
     * Set asynchronously by the OCR token callback. The photo button refuses to open the camera
     * until this is true, and it stays false after a failed request.
     */
    private boolean hasGotToken = false;

    /**
     * Order matters: initUI binds every view and reads the extras before the listener setup
     * touches those views, and the OCR token request runs last. getExtras() must be non-null and
     * carry "type", because both are dereferenced here and in initDate without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        this.mContext = this;
        type = getIntent().getExtras().getString("type");
        setContentView(R.layout.activity_mail_the_new_customer);
        setStatusBarColor(MailTheNewCustomerActivity.this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        initEvent();
        initLocalCityData();
        initLocalCityEvent();
        initAccessTokenWithAkSk();


    }

    /**
     * 以AK/SK方式初始化
     */
    private void initAccessTokenWithAkSk() {
        // The token arrives in a callback rather than as a return value, so nothing else in
        // onCreate waits for it.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // The failure is only logged on the UI thread and no retry is made, so the photo
                // button keeps showing its token-not-ready toast for the life of the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", error.getMessage());
                    }
                });
            }
        }, getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * Chooses which panel is visible and pre-fills it from the extras; a non-null "senderName"
     * extra marks an edit of an existing customer.
     */
    public void initUI() {
        if (getIntent().getExtras() != null)
            localCityClienter = getIntent().getExtras().getInt("localCityClienter", 0);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(post.cn.zoomshare.zoomsharepost.R.id.title);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        znsb = (TextView) findViewById(R.id.znsb);
        txsb = (LinearLayout) findViewById(R.id.txsb);
        et_dz = (EditText) findViewById(R.id.et_dz);
        sb = (TextView) findViewById(R.id.sb);
        ssq = (TextView) findViewById(R.id.ssq);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        dz = (EditText) findViewById(R.id.dz);
        qk = (LinearLayout) findViewById(R.id.qk);
        qr = (TextView) findViewById(R.id.qr);
        tv_info_tip = findViewById(R.id.tv_info_tip);
        tv_image = (TextView) findViewById(R.id.tv_image);

        //填写用户信息
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        ll_city_qk = (LinearLayout) findViewById(R.id.ll_city_qk);
        tv_title_info = findViewById(R.id.tv_title_info);
        et_city_client_name = findViewById(R.id.et_city_client_name);
        et_city_client_phone = findViewById(R.id.et_city_client_phone);
        et_city_client_address = findViewById(R.id.et_city_client_address);
        tv_city_client_sure = findViewById(R.id.tv_city_client_sure);
        tv_city_ssq = findViewById(R.id.tv_city_ssq);

        // In the same-city branch the region names are read even without "senderName", defaulting
        // to "", so the region label shows either the joined names or the placeholder.
        if (localCityClienter == 1) {
            //填写用户信息
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            // For a same-city edit the detailed address goes into both its own field and the
            // smart-recognition box et_dz.
            if (getIntent().getExtras().get("senderName") != null) {
                senderName = getIntent().getExtras().getString("senderName");
                senderPhone = getIntent().getExtras().getString("senderPhone");
                senderAddress = getIntent().getExtras().getString("senderAddress");
                clientId = getIntent().getExtras().getString("clientId");

                et_city_client_name.setText(senderName);
                et_city_client_phone.setText(senderPhone);
                et_city_client_address.setText(senderAddress);
                et_dz.setText(senderAddress);

            }
            clientProvince = getIntent().getExtras().getString("clientProvince", "");
            clientCity = getIntent().getExtras().getString("clientCity", "");
            clientCounty = getIntent().getExtras().getString("clientCounty", "");
            if (TextUtils.isEmpty(clientProvince)) {
                tv_city_ssq.setText("请选择");
            } else {
                tv_city_ssq.setText(clientProvince + clientCity + clientCounty);
            }

        } else {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);

            // The mail branch reads the region names, region label, address, clientId and RegionId
            // only when editing; otherwise the fields keep their "" defaults.
            if (getIntent().getExtras().get("senderName") != null) {
                senderName = getIntent().getExtras().getString("senderName");
                senderPhone = getIntent().getExtras().getString("senderPhone");
                clientProvince = getIntent().getExtras().getString("clientProvince");
                clientCity = getIntent().getExtras().getString("clientCity");
                clientCounty = getIntent().getExtras().getString("clientCounty");
                senderSSQ = getIntent().getExtras().getString("senderSSQ");
                senderAddress = getIntent().getExtras().getString("senderAddress");
                clientId = getIntent().getExtras().getString("clientId");
                RegionId = getIntent().getExtras().getString("clientAreaid");

                // Saves store the address as region label plus detail (ssq text concatenated with
                // dz), so splitting on senderSSQ recovers the detail. For example, senderSSQ "AB"
                // and senderAddress "ABroad 5" split into ["", "road 5"], and "road 5" is shown.
                // split treats senderSSQ as a regular expression. If the address does not contain
                // the label, the array has one element, index 1 throws, the exception is caught
                // and dz stays empty.
                if (!TextUtils.isEmpty(senderSSQ) && !TextUtils.isEmpty(senderAddress)) {
                    String[] split = null;
                    try {
                        split = senderAddress.split(senderSSQ);
                        dz.setText(split[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without a stored region label the whole address goes into the detail field
                    // unchanged.
                    dz.setText(senderAddress);
                }

                name.setText(senderName);
                phone.setText(senderPhone);
                ssq.setText(senderSSQ);
                // Black marks a chosen region; the clear button turns it back to the grey
                // placeholder colour.
                ssq.setTextColor(Color.parseColor("#000000"));

            }

        }


    }


    /**
     * 同城物流界面的数据初始化
     */
    private void initLocalCityData() {
        // The clear button empties the three text fields but leaves the chosen region and clientId
        // untouched.
        ll_city_qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_city_client_name.setText("");
                et_city_client_address.setText("");
                et_city_client_phone.setText("");
            }
        });
        tv_city_client_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: name, phone presence, phone
                // length 7 to 17 inclusive, region, then address. A 6- or 18-character phone is
                // rejected and 11 characters pass. The region rule is skipped when type is "1",
                // whose region cannot be changed on this screen.
                if (et_city_client_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                } else if (et_city_client_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                } else if (et_city_client_phone.getText().toString().length() < 7 || et_city_client_phone.getText().toString().length() > 17) {
                    showToast("请输入正确的联系方式必须大于6位小于17位");
                } else if (TextUtils.isEmpty(clientProvince) && !"1".equals(type)) {
                    showToast("请选择地址");
                } else if (et_city_client_address.getText().toString().equals("")) {
                    showToast("请输详细地址");
                } else {
                    // Update versus add depends on the launch extra "clientId" rather than the
                    // clientId field, so a customer passed in with a non-empty id is updated
                    // instead of added.
                    if (getIntent().getExtras() != null && !TextUtils.isEmpty(getIntent().getExtras().getString("clientId")))
                        updateLocalCityClientUser();
                    else {
                        addLocalCityClientUser(); //新增联系人
                    }
                }
            }
        });
    }

    /**
     * Each of the three same-city fields recomputes the submit button's look after every edit; the
     * region picker below does the same after a confirmed choice.
     */
    private void initLocalCityEvent() {
        et_city_client_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCityClientButtonStatus();
            }
        });
        et_city_client_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCityClientButtonStatus();
            }
        });
        et_city_client_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCityClientButtonStatus();
            }
        });
        tv_city_ssq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm the picker's names overwrite the shared region fields and RegionId
                // takes the province id. Cancelling leaves all of them as they were.
                TheBottomProvincesListDialog theBottomProvincesListDialog = new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String shiRegionId, String quRegionId) {
                        if (confirm) {
                            tv_city_ssq.setText(shen + shi + qu);
                            clientProvince = shen;
                            clientCity = shi;
                            clientCounty = qu;
                            tv_city_ssq.setTextColor(Color.parseColor("#000000"));
                            RegionId = shenRegionId;
                            checkCityClientButtonStatus();
                        }
                    }
                });
                theBottomProvincesListDialog.show();
            }
        });
        //收货信息不可修改省市区
        if ("1".equals(type)) {
            // Only click handling is disabled; region text set from the extras still shows.
            tv_city_ssq.setClickable(false);
        }
    }

    /**
     * Only swaps the button background between an enabled-looking and a disabled-looking drawable.
     * The button stays clickable, and the real validation happens in its click handler.
     */
    private void checkCityClientButtonStatus() {
        if (!TextUtils.isEmpty(et_city_client_name.getText().toString()) &&
                !TextUtils.isEmpty(et_city_client_phone.getText().toString()) &&
                !TextUtils.isEmpty(clientProvince) && !TextUtils.isEmpty(et_city_client_address.getText().toString())) {
            tv_city_client_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou15);
        } else {
            tv_city_client_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
        }
    }


    /**
     * Mail-panel counterpart of checkCityClientButtonStatus, reading name, phone, dz and
     * clientProvince.
     */
    private void checkClientButtonStatus() {
        if (!TextUtils.isEmpty(name.getText().toString()) &&
                !TextUtils.isEmpty(phone.getText().toString()) &&
                !TextUtils.isEmpty(clientProvince) && !TextUtils.isEmpty(dz.getText().toString())) {
            qr.setBackgroundResource(R.drawable.amap_navi_lbs_sou15);
        } else {
            qr.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
        }

    }

    /**
     * Hooks the mail panel's name, phone and address fields so each edit refreshes qr's
     * background.
     */
    private void initEvent() {
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClientButtonStatus();
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClientButtonStatus();
            }
        });
        dz.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClientButtonStatus();
            }
        });
    }

    /**
     * Sets the titles and clientTag from type, then wires the mail panel's buttons. tv_title_info
     * belongs to the same-city panel but is set here too, so both panels share the sender/receiver
     * wording.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (type.equals("0")) {
            title.setText("填写发货信息");
            clientTag = "1";
            tv_title_info.setText("发货信息");
            tv_info_tip.setText("发货信息");
        } else {
            title.setText("填写收货信息");
            clientTag = "2";
            tv_title_info.setText("收货信息");
            tv_info_tip.setText("收货信息");
        }

        // Resets the region label to the placeholder text that the submit check compares against,
        // and empties the region names so the button looks disabled. RegionId keeps its last
        // value.
        qk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name.setText("");
                phone.setText("");
                ssq.setText("请选择");
                ssq.setTextColor(Color.parseColor("#A7A7A7"));
                dz.setText("");
                clientProvince = "";
                clientCity = "";
                clientCounty = "";
            }
        });

        ssq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TheBottomProvincesListDialog theBottomProvincesListDialog = new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String shiRegionId, String quRegionId) {
                        if (confirm) {
                            ssq.setText(shen + shi + qu);
                            clientProvince = shen;
                            clientCity = shi;
                            clientCounty = qu;
                            ssq.setTextColor(Color.parseColor("#000000"));
                            RegionId = shenRegionId;
                            checkClientButtonStatus();
                        }
                    }
                });
                theBottomProvincesListDialog.show();
            }
        });
        /**
         * 拍照识别
         * **/
        tv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The camera opens only after the OCR token callback has succeeded.
                if (!hasGotToken) {
                    showToast("百度token还未成功获取");
                    return;
                }
                // The camera writes the photo to FileUtil.getSaveFile's path, and onActivityResult
                // reads that same path back, so both calls must resolve to the same file.
                Intent intent = new Intent(MailTheNewCustomerActivity.this, CameraActivity.class);
                //拍照后图片保存路径
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                //通用文字识别
                intent.putExtra("contentType", "general");
                startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
            }
        });
        //智能识别
        znsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the smart-recognition entry for the text-input panel; a successful
                // textRecognition swaps them back.
                znsb.setVisibility(View.GONE);
                txsb.setVisibility(View.VISIBLE);
            }
        });
        //提交识别
        sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//               获取文本框内容
                if (et_dz.getText().toString().length() == 0) {
                    // Empty text is rejected locally, so no request is sent for it.
                    Toast.makeText(getApplication(), "请填写内容！", Toast.LENGTH_SHORT).show();
                } else {
                    textRecognition(et_dz.getText().toString());//文本识别
                }
            }
        });
        //        确认提交
        qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the same-city check, except the region rule compares the label
                // text with the placeholder instead of testing clientProvince.
                if (name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                } else if (phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                } else if (phone.getText().toString().length() < 7 || phone.getText().toString().length() > 17) {
                    showToast("请输入正确的联系方式必须大于6位小于17位");
                } else if (ssq.getText().toString().equals("请选择")) {
                    showToast("请选择地址");
                } else if (dz.getText().toString().equals("")) {
                    showToast("请输详细地址");
                } else {
                    // Edit mode here is detected by the presence of "senderName", and
                    // updateClientUser then sends the clientId read from the extras in initUI.
                    if (getIntent().getExtras().get("senderName") != null)
                        updateClientUser();
                    else
                        addClientUser();
                }
            }
        });
    }

    /**
     * Posts a new customer whose address is the region label plus detail, which is the format the
     * edit path later splits apart. On code "0" it returns the entered values and the
     * server-issued clientId under result code 1.
     */
    public void addClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null),
                name.getText().toString(), phone.getText().toString(), ssq.getText().toString() + dz.getText().toString(), RegionId,
                clientProvince, clientCity, clientCounty, "", "", "1", clientTag);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips parsing but still reaches dismissLoadingDialog
                        // below. A JSONException is only printed, and the dialog is dismissed in
                        // that case as well.
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");

                                    Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                                    intent.putExtra("clientName", name.getText().toString());
                                    intent.putExtra("clientPhone", phone.getText().toString());
                                    intent.putExtra("clientAddress", ssq.getText().toString() + dz.getText().toString());
                                    intent.putExtra("clientAreaid", RegionId);
                                    intent.putExtra("clientProvince", clientProvince);
                                    intent.putExtra("clientCity", clientCity);
                                    intent.putExtra("clientCounty", clientCounty);
                                    // The new id comes from the response's data object, not from
                                    // local state.
                                    intent.putExtra("clientId", jsonObject.getString("clientId"));
                                    // The caller receives result code 1 with these extras;
                                    // finish() closes the activity right after the result is set.
                                    setResult(1, intent);
                                    finish();
                                } else {
                                    // A non-zero code shows the server's message and keeps the
                                    // form open for correction.
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Same flow as addClientUser but sends the existing clientId. It maps type "0" to "1" and
     * anything else to "2", the same mapping that produced clientTag.
     */
    public void updateClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null),
                clientId, name.getText().toString(), phone.getText().toString(), ssq.getText().toString() + dz.getText().toString(), RegionId,
                clientProvince, clientCity, clientCounty, type.equals("0") ? "1" : "2", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                                    intent.putExtra("clientName", name.getText().toString());
                                    intent.putExtra("clientPhone", phone.getText().toString());
                                    intent.putExtra("clientAddress", ssq.getText().toString() + dz.getText().toString());
                                    intent.putExtra("clientAreaid", RegionId);
                                    intent.putExtra("clientProvince", clientProvince);
                                    intent.putExtra("clientCity", clientCity);
                                    intent.putExtra("clientCounty", clientCounty);
                                    // The id is echoed back from the extras, since the update
                                    // response is not read for one.
                                    intent.putExtra("clientId", clientId);
                                    setResult(1, intent);
                                    finish();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Looks up a region id for a province name and stores it in RegionId. It changes only that
     * field and does not refresh any view.
     */
    public void getAreaid(String provinceName) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getareaid(provinceName);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETAREAID, "getareaid", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    // The id sits at data.region.regionId in the response.
                                    JSONObject jsonObject = results.getJSONObject("data").getJSONObject("region");
                                    RegionId = jsonObject.getString("regionId");
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * 添加同城物流联系人
     */
    private void addLocalCityClientUser() {
        // The same-city save sends province, city, county and detail as separate fields instead of
        // one concatenated address, and sends no RegionId.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.saveLocalClient(SpUtils.getString(getApplication(), "userId", null),
                et_city_client_name.getText().toString(), et_city_client_phone.getText().toString(), clientProvince,
                clientCity, clientCounty, et_city_client_address.getText().toString(), clientTag);
        VolleyRequest.requestPost(getApplication(), IPAPI.SAVELOCALCLIENT, "savelocalclient", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");

                                    Intent intent = new Intent(getApplication(), CityLogisicsAddActivity.class);
                                    intent.putExtra("clientName", et_city_client_name.getText().toString());
                                    intent.putExtra("clientPhone", et_city_client_phone.getText().toString());
                                    // Same-city results use "clienter…" keys for address and
                                    // region, and the new id is read from "clienterId" in the
                                    // response, unlike the mail flow's "client…" keys.
                                    intent.putExtra("clienterAddress", et_city_client_address.getText().toString());
                                    intent.putExtra("clienterProvince", clientProvince);
                                    intent.putExtra("clienterCity", clientCity);
                                    intent.putExtra("clienterCounty", clientCounty);
                                    intent.putExtra("clientId", jsonObject.getString("clienterId"));
                                    setResult(1, intent);
                                    finish();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * 修改客户的信息
     */
    private void updateLocalCityClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Sends the same fields as addLocalCityClientUser plus the clientId taken from the extras
        // in initUI.
        Map<String, String> params = server.updateLocalClient(SpUtils.getString(getApplication(), "userId", null),
                et_city_client_name.getText().toString(), et_city_client_phone.getText().toString(), clientProvince,
                clientCity, clientCounty, et_city_client_address.getText().toString(), clientTag, clientId);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATELOCALCLIENT, "updatelocalclient", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed first here, so every successful response closes
                        // it whatever its content.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    showToast("修改成功");
                                    Intent intent = new Intent(getApplication(), CityLogisicsAddActivity.class);
                                    intent.putExtra("clientName", et_city_client_name.getText().toString());
                                    intent.putExtra("clientPhone", et_city_client_phone.getText().toString());
                                    intent.putExtra("clienterAddress", et_city_client_address.getText().toString());
                                    intent.putExtra("clienterProvince", clientProvince);
                                    intent.putExtra("clienterCity", clientCity);
                                    intent.putExtra("clienterCounty", clientCounty);
                                    intent.putExtra("clientId", clientId);
                                    setResult(1, intent);
                                    finish();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends free text for address recognition. On code 0 with a result, it fills name, phone,
     * region, detail and RegionId (the province code), restores the region label colour and
     * collapses the text panel.
     */
    public void textRecognition(String text) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.textRecognition(text);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDRESSRECOGNITION, "addressrecognition", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // Parsing uses Gson inside a catch-all. A malformed body, or a
                                // missing data object dereferenced below, therefore shows the
                                // data-error toast instead of crashing.
                                TextRecognitionBean textRecognitionBean = BaseApplication.mGson.fromJson(result, TextRecognitionBean.class);
                                if (textRecognitionBean.getCode() == 0) {
                                    TextRecognitionBean.DataBean.ResultBean data = textRecognitionBean.getData().getResult();
                                    // A null result leaves the form untouched and shows no
                                    // message.
                                    if (data != null) {
                                        name.setText(data.getName());
                                        phone.setText(data.getPhone());
                                        // The label is the plain concatenation of the three names,
                                        // which matches what the picker produces, so the submit
                                        // check sees a chosen region.
                                        ssq.setText(data.getProvince() + data.getCity() + data.getCounty());
                                        clientProvince = data.getProvince();
                                        clientCity = data.getCity();
                                        clientCounty = data.getCounty();
                                        ssq.setTextColor(Color.parseColor("#000000"));
                                        dz.setText(data.getDetail());
                                        RegionId = data.getProvinceCode();
                                        znsb.setVisibility(View.VISIBLE);
                                        txsb.setVisibility(View.GONE);
                                    }
                                } else
                                    showToast(textRecognitionBean.getMessage());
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
     * Sends the photo as a data URI for OCR. On success the recognised text goes into et_dz and is
     * passed straight to textRecognition, so one photo can fill the whole form.
     */
    public void ocrImage(String baseImage) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.ocrImage(baseImage);
        VolleyRequest.requestPost(getApplication(), IPAPI.OCR, "OCR", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                ImageRecognitionBean imageRecognitionBean = BaseApplication.mGson.fromJson(result, ImageRecognitionBean.class);
                                if (imageRecognitionBean.getCode() == 0) {
                                    String resultData = imageRecognitionBean.getData().getResultData();
                                    // The text box is filled before recognition, so the user can
                                    // still edit and resubmit the OCR text if recognition fails.
                                    et_dz.setText(resultData);
                                    textRecognition(resultData);
                                } else
                                    showToast(imageRecognitionBean.getMessage());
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
    protected void onDestroy() {
        super.onDestroy();
        // Releases the OCR SDK instance whose token was requested in initAccessTokenWithAkSk.
        if (OCR.getInstance(this) != null)
            OCR.getInstance(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed capture for this request code is handled; a cancelled capture is
        // ignored.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == RESULT_OK) {
            try {
                // Reads the image from the same save path given to CameraActivity and prefixes it
                // with a JPEG data-URI header before upload. Any read or encode failure shows the
                // conversion-error toast and sends nothing.
                String base64 = "data:image/jpg;base64," + FileUtil.imageToBase64(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
                ocrImage(base64);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        }
    }

    /*** 得到电话号码 ***/
    public String getTelnum(String sParam) {
        // sParam must not be null; an empty string returns "" at once.
        if (sParam.length() <= 0) {
            return "";
        }
        Pattern pattern = Pattern.compile("1[3456789]\\d{9}$*");
        Matcher matcher = pattern.matcher(sParam);
        StringBuffer bf = new StringBuffer();
        // Each match is appended with a trailing comma and the last comma is removed afterwards.
        // Two matches give "first,second", and no match leaves the buffer empty, so "" is
        // returned.
        while (matcher.find()) {
            bf.append(matcher.group()).append(",");
        }
        int len = bf.length();
        if (len > 0) {
            bf.deleteCharAt(len - 1);
        }
        return bf.toString();
    }


}
