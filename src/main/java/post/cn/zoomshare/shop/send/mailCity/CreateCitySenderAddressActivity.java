/*
 * Same-city sender address form: an activity that prefills name, phone, region and detail address
 * from its launch extras, recolors the confirm and clear controls as the user edits, validates on
 * confirm and saves through the backend. A non-empty client id in the extras makes confirm update
 * that record. Without one, confirm creates a record and, when the default toggle is on, chains a
 * second request that marks it as the default sender. Each successful save posts a
 * MailAddressEvent, returns the entered values with result code 1 and finishes. An address picked
 * from the address book is forwarded the same way. The region fields are shared by the picker
 * dialog callback, the clear action, the validation and every request.
 */
package post.cn.zoomshare.shop.send.mailCity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @Description 同城寄件人地址 新增界面
 *              分两种 from 第一次填写地址和 已有地址编辑修改
 */
public class CreateCitySenderAddressActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView tv_address_book;
    private TextView title;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_address;
    private TextView tv_address;
    private EditText et_detail_address;
    private LinearLayout ll_setting_default_address;
    private ImageView iv_default;
    private ImageView iv_arrow;
    private TextView tv_clear_current_info;
    private TextView tv_sure;

    /**
     * The activity itself, kept for building the region dialog and for turning Volley errors into
     * messages.
     */
    private Context mContext;
    /**
     * Fetched again from BaseApplication before each request and used only to build that request's
     * parameter map.
     */
    private Get2Api server;

    private boolean isSetDefault = true; // true表示 设为首选
    /**
     * String form of isSetDefault ("1" or "0") that goes into requests. The toggle sets it, and
     * confirm sets it again just before adding.
     */
    private String isDefault = "1";

    private boolean hasGotToken = false;
    /**
     * Chooses the save path on confirm: non-empty means update this record, empty or null means
     * create a new one.
     */
    private String clientId;
    /**
     * Region names come from the extras or the picker dialog. A non-empty clientProvince counts as
     * "region chosen" in the button and clear-color checks. Clearing sets all three to null.
     */
    private String clientProvince;
    private String clientCity;
    private String clientCounty;
    /**
     * Area id read from the "clientAreaid" extra or set by the dialog. It is echoed back in every
     * result intent and sent only by the general add and update requests.
     */
    private String RegionId;

    /**
     * Fixed tag that is passed unchanged to the add and update requests.
     */
    private String clientTag = "1";
    private boolean isUpdateData = false; // 标识数据是否需要提交修改

    /**
     * False locks the region: the picker will not open and clearing keeps the region. Only the
     * "newCreate" launch mode sets it false.
     */
    private boolean addreesClickable = true;

    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    private boolean isFromAddMail = false;

    private TowCommomDialog commitDialog;

    /**
     * Copied from the extras (default "0") and echoed back unchanged in every result intent, so
     * the caller gets back what it passed in.
     */
    private String isRisk = "0";

    /**
     * Filled by the region dialog and cleared with the region. Here they are used only to preset
     * the dialog when it is opened again.
     */
    private String cityId, countyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_city_sender_address);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initData has to run before initEvent. Its prefilling setText calls then happen before
        // the text watchers are attached, so they do not trigger the watcher side effects.
        initView();
        initData();
        initEvent();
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
        tv_address_book = (TextView) findViewById(R.id.tv_address_book);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // Hidden by default. initData makes the default-sender toggle visible only for "newCreate"
        // launches.
        ll_setting_default_address.setVisibility(View.GONE);

    }

    /**
     * Prefills the form from the launch extras. With no extras the form stays empty, the region
     * picker stays enabled, and the default row and address-book link stay hidden.
     */
    private void initData() {
        title.setText("寄件人地址填写");
        // The address-book link is shown again only in "newCreate" mode further down.
        tv_address_book.setVisibility(View.GONE);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            clientId = bundle.getString("clientId");
            isFromAddMail = bundle.getBoolean("isFromAddMail", false);
            // The "" defaults leave missing region keys empty rather than null, so the
            // concatenations below never contain the text "null" for absent keys.
            clientProvince = bundle.getString("clientProvince", "");
            clientCity = bundle.getString("clientCity", "");
            clientCounty = bundle.getString("clientCounty", "");

            RegionId = bundle.getString("clientAreaid", "");

            et_name.setText(bundle.getString("clientName", ""));
            et_phone.setText(bundle.getString("clientPhone", ""));
            et_name.setText(bundle.getString("clientName", ""));


            // The region is shown with two spaces between the parts, and only when a province was
            // passed. The confirm validation later checks this text.
            if (!TextUtils.isEmpty(clientProvince)) {
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }

            // Splitting off the region prefix is tried only when the stored address contains the
            // exact province+city+county text. Otherwise the whole stored address goes into the
            // detail field.
            if (!TextUtils.isEmpty(clientProvince + clientCity + clientCounty)
                    && bundle.getString("clientAddress", "").contains(clientProvince + clientCity + clientCounty)) {
                try {
                    // split treats the joined region as a regular expression, and the last piece
                    // is taken. Example: "广东省深圳市南山区科技园1号" split by "广东省深圳市南山区" gives ["",
                    // "科技园1号"], so the field shows "科技园1号". This also undoes the region prefix
                    // that setDefaultSender and updateClientUser add to the returned address.
                    String[] detailAddsText = bundle.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                    et_detail_address.setText(detailAddsText[detailAddsText.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    et_detail_address.setText(bundle.getString("clientAddress", ""));
                }
            } else {
                et_detail_address.setText(bundle.getString("clientAddress", ""));
            }

            // "newCreate" mode: the region passed in is fixed (arrow hidden, picker locked), while
            // the default toggle and address book are offered. Any other launch allows editing the
            // region and hides the toggle.
            if ("newCreate".equals(bundle.getString("newCreate", ""))) {
                ll_setting_default_address.setVisibility(View.VISIBLE);
                iv_arrow.setVisibility(View.GONE);
                addreesClickable = false; // 新建时地址不可重新选择
                tv_address_book.setVisibility(View.VISIBLE);
            } else {
                ll_setting_default_address.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
                addreesClickable = true;
            }

            // Called directly because the watchers that normally refresh the clear color are not
            // attached yet.
            chekClearCurrentInfo();
            // With extras present, the record counts as changed and the confirm button is shown in
            // its active style, whether or not every field is filled.
            isUpdateData = true;
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);

            isRisk = bundle.getString("isRisk", "0");
        }
    }

    /**
     * Wires the click handlers and three identical text watchers. Any edit to name, phone or
     * detail refreshes both indicator styles and marks the data as changed.
     */
    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_clear_current_info.setOnClickListener(this);
        ll_setting_default_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // These run after every change, including the programmatic setText("") calls made
                // by the clear action.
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

        /** 寄件地址本 */
        tv_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launched with request code 1. onActivityResult forwards a result from this
                // screen only for that code.
                Intent intent = new Intent(getApplication(), CitySendAddressBooksActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 根据输入内容更新确定按钮的样式
     */
    private void checkClientButtonStatus() {
        // Changes only the button background. It blocks nothing, because the real checks happen in
        // the tv_sure branch of onClick. The pale style is used while any of name, phone, province
        // or detail is empty.
        if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(clientProvince) || TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
        } else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
        }
    }

    /**
     * 根据输入内容更新清除按钮的颜色
     */
    public void chekClearCurrentInfo() {
        // Gray only when all four are empty, so a chosen region alone keeps the clear text red.
        // This is the opposite combination from checkClientButtonStatus, which needs all four
        // filled.
        if (TextUtils.isEmpty(et_name.getText().toString()) && TextUtils.isEmpty(et_phone.getText().toString())
                && TextUtils.isEmpty(clientProvince) && TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
        } else {
            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.ll_address:
                // A locked region ("newCreate" mode) ignores taps on the address row.
                if (!addreesClickable) {
                    return;
                }
                // The dialog opens preset with the current region and ids. Only a confirmed
                // selection overwrites the six region values and refreshes the indicators, so
                // cancelling leaves everything as it was.
                new TheBottomProvincesListDialog(mContext, R.style.dialog,
                        new TheBottomProvincesListDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, String Provinces, String City, String
                                    County, String RegionId, String cityId, String countyId) {
                                if (confirm) {
                                    tv_address.setText(Provinces + "  " + City + "  " + County);
                                    clientProvince = Provinces;
                                    clientCity = City;
                                    clientCounty = County;
                                    // Qualified with the outer instance because the callback
                                    // parameters RegionId, cityId and countyId hide the fields of
                                    // the same names.
                                    CreateCitySenderAddressActivity.this.RegionId = RegionId;

                                    CreateCitySenderAddressActivity.this.cityId = cityId;
                                    CreateCitySenderAddressActivity.this.countyId = countyId;
                                    checkClientButtonStatus();
                                    chekClearCurrentInfo();
                                    isUpdateData = true;
                                }
                            }
                        }).setData(clientProvince, clientCity, clientCounty, RegionId, cityId, countyId).show();

                break;

            case R.id.ll_setting_default_address:
                // Each tap flips the preference and its icon. The string form and the indicators
                // are refreshed in the same step.
                isSetDefault = (!isSetDefault);
                if (isSetDefault) {
                    isDefault = "1";
                    iv_default.setImageResource(R.drawable.icon_item_select);
                } else {
                    isDefault = "0";
                    iv_default.setImageResource(R.drawable.icon_small_unselect);
                }
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
                break;

            case R.id.tv_clear_current_info:
                // Each setText fires that field's watcher, which marks the data changed and
                // recolors both controls before the region is handled below.
                et_name.setText("");
                et_phone.setText("");
                et_detail_address.setText("");
                // The region and its text are cleared unless the region is locked.
                if (addreesClickable) {
                    clientProvince = null;
                    clientCity = null;
                    clientCounty = null;
                    RegionId = null;
                    cityId = null;
                    countyId = null;
                    tv_address.setText("");
                }

                // Must stay after the setText calls. The watchers may have just turned this red.
                tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
                break;

            case R.id.tv_sure:
                // Checks run in order and stop at the first failure with a toast: name, phone,
                // phone length, region, detail.
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                    return;
                }
                if (et_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                    return;
                }
                // Only inputs shorter than 11 characters are rejected here, so longer input
                // reaches the request.
                if (et_phone.getText().toString().length() < 11) {
                    showToast("请输入11位联系方式");
                    return;
                }
                // The region is checked through its displayed text, which is filled only by
                // initData (when a province was passed) or by a confirmed dialog choice.
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
                    showToast("请输详细地址");
                    return;
                }
                // An existing record goes to the same-city update request. initData sets
                // isUpdateData to true whenever extras exist, and clientId comes only from those
                // extras.
                if (!TextUtils.isEmpty(clientId)) {
                    if (isUpdateData) {
                        updateLocalCityClientUser();
                    }
                } else {
                    // When the default row is hidden the toggle cannot be tapped, so isSetDefault
                    // keeps its initial true and a new record is followed by the default-sender
                    // request.
                    if (isSetDefault) {
                        isDefault = "1";
                        addLocalCityClientUser(true);
                    } else {
                        isDefault = "0";
                        addLocalCityClientUser(false);
                    }
                }
                break;
        }
    }

    /**
     * 添加客户的联系信息--客户的信息
     */
    public void addClientUser(final boolean setDefaultClient) {
        // General (not same-city) add. It sends the area id and isDefault with the contact fields.
        // On code "0" it either chains setDefaultSender with the returned clientId or returns the
        // entered values and finishes. On another code it toasts the server message.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The user id comes from SpUtils with a null default.
        Map<String, String> map = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(), et_phone.getText().toString(), et_detail_address.getText().toString(),
                RegionId, clientProvince, clientCity, clientCounty, "1", clientTag, isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String json) {
                        if (json != null) {
                            try {
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                JSONObject data = object.getJSONObject("data");
                                if (code.equals("0")) {
                                    // The default is set by a second request that needs the id of
                                    // the record just created.
                                    if (setDefaultClient) {
                                        setDefaultSender(data.getString("clientId"));
                                    } else {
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
                                        // isSetDefault is false on this branch at the time of the
                                        // request, because setDefaultClient was passed as
                                        // isSetDefault.
                                        if (isSetDefault) {
                                            intent.putExtra("isDefault", "1");
                                        } else {
                                            intent.putExtra("isDefault", "0");
                                        }
                                        intent.putExtra("isRisk", isRisk);
                                        // Result code 1 is the code checked by onActivityResult in
                                        // this class, and callers read the result by the same
                                        // convention.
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
                        // Runs after every onSuccess path, including a null body and a JSON parse
                        // failure.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 设为默认寄件人
     *
     * @param clienterId
     */
    public void setDefaultSender(final String clienterId) {
        // Marks an existing record as the default sender. Both add methods call it once they have
        // the new id. On success it posts the event and returns the entered values with isDefault
        // fixed to "1".
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.setDefaultSender(SpUtils.getString(getApplication(), "userId", null),
                clienterId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER, "setdefaultsender", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String json) {
                        if (json != null) {
                            try {
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));

                                    Intent intent = new Intent();
                                    intent.putExtra("clientName", et_name.getText().toString());
                                    intent.putExtra("clientPhone", et_phone.getText().toString());
                                    // The returned address has the region prefixed, for example
                                    // "广东省"+"深圳市"+"南山区"+"科技园1号". The add paths return the detail
                                    // alone.
                                    intent.putExtra("clientAddress", clientProvince + clientCity + clientCounty
                                            + et_detail_address.getText().toString());
                                    intent.putExtra("clientAreaid", RegionId);
                                    intent.putExtra("clientProvince", clientProvince);
                                    intent.putExtra("clientCity", clientCity);
                                    intent.putExtra("clientCounty", clientCounty);
                                    intent.putExtra("clientId", clienterId);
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
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 修改客户的联系信息--客户的信息
     */
    public void updateClientUser() {
        // General update that sends the region-prefixed full address as the address field together
        // with the separate region parts, the area id and isDefault.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null), clientId,
                et_name.getText().toString(), et_phone.getText().toString(),
                clientProvince + clientCity + clientCounty + et_detail_address.getText().toString(), RegionId,
                clientProvince, clientCity, clientCounty, isDefault);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String json) {
                        if (json != null) {
                            try {
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    // The EventBus post goes out before the result intent is
                                    // built, so any subscriber sees the change even though this
                                    // screen finishes right after.
                                    EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));

                                    Intent intent = new Intent();
                                    intent.putExtra("clientName", et_name.getText().toString());
                                    intent.putExtra("clientPhone", et_phone.getText().toString());
                                    intent.putExtra("clientAddress", clientProvince + clientCity + clientCounty
                                            + et_detail_address.getText().toString());
                                    intent.putExtra("clientAreaid", RegionId);
                                    intent.putExtra("clientProvince", clientProvince);
                                    intent.putExtra("clientCity", clientCity);
                                    intent.putExtra("clientCounty", clientCounty);
                                    intent.putExtra("clientId", clientId);

                                    // The flag reflects the toggle's current state. When the
                                    // default row was hidden it keeps its initial true.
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
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 新增同城发件人
     *
     * @param setDefaultClient
     */
    private void addLocalCityClientUser(final boolean setDefaultClient) {
        // Same-city add that sends the region names and detail separately, without the area id or
        // isDefault. On code "0" the new id is read from "data.clienterId". Then either the
        // default request is chained or the result is returned and the screen finishes.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The parameter order is user id, name, phone, province, city, county, detail, tag, as
        // saveLocalClient takes them.
        Map<String, String> map = server.saveLocalClient(SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(), et_phone.getText().toString(), clientProvince,
                clientCity, clientCounty,
                et_detail_address.getText().toString(), clientTag);
        VolleyRequest.requestPost(getApplication(), IPAPI.SAVELOCALCLIENT, "savelocalclient", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String json) {
                        if (json != null) {
                            try {
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    JSONObject data = object.getJSONObject("data");
                                    if (setDefaultClient) {
                                        // This dialog is closed before the chained request shows
                                        // its own, which setDefaultSender then closes.
                                        String newClientId = data.getString("clienterId");
                                        dismissLoadingDialog();
                                        setDefaultSender(newClientId);
                                        return;
                                    } else {
                                        // Non-default path: the returned address is the detail
                                        // text alone, the same as addClientUser returns.
                                        EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                                        Intent intent = new Intent();
                                        intent.putExtra("clientName", et_name.getText().toString());
                                        intent.putExtra("clientPhone", et_phone.getText().toString());
                                        intent.putExtra("clientAddress", et_detail_address.getText().toString());
                                        intent.putExtra("clientAreaid", RegionId);
                                        intent.putExtra("clientProvince", clientProvince);
                                        intent.putExtra("clientCity", clientCity);
                                        intent.putExtra("clientCounty", clientCounty);
                                        // The new record's id is returned under the key "clientId"
                                        // even though the server sent it as "clienterId".
                                        intent.putExtra("clientId", data.getString("clienterId"));
                                        if (isSetDefault) {
                                            intent.putExtra("isDefault", "1");
                                        } else {
                                            intent.putExtra("isDefault", "0");
                                        }
                                        intent.putExtra("isRisk", isRisk);
                                        setResult(1, intent);
                                        finish();
                                    }
                                } else {
                                    String message = object.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for success without chaining, server error code and parse failure.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * 同城 修改 地址
     */
    private void updateLocalCityClientUser() {
        // Same-city update for the record in clientId. It sends the region names, detail and tag,
        // and does not send the area id or isDefault. On success it toasts, posts the event,
        // returns the values and finishes.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateLocalClient(SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(), et_phone.getText().toString(), clientProvince,
                clientCity, clientCounty, et_detail_address.getText().toString(), clientTag, clientId);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATELOCALCLIENT, "updatelocalclient", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String json) {
                        // The loading dialog is closed first, so it also closes when the body is
                        // null or the JSON fails to parse.
                        dismissLoadingDialog();
                        if (json != null) {
                            try {
                                JSONObject object = new JSONObject(json);
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    // Only this save path shows its own success toast before
                                    // returning.
                                    showToast("修改成功");
                                    EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));
                                    Intent intent = new Intent();
                                    intent.putExtra("clientName", et_name.getText().toString());
                                    intent.putExtra("clientPhone", et_phone.getText().toString());
                                    // The detail text alone is returned, unlike updateClientUser,
                                    // which prefixes the region.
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
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast
                                .LENGTH_SHORT).show();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the address-book launch. A picked entry (result code 1) is passed
        // straight through as this screen's result, so the caller receives it as if it had been
        // entered here.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }
}
