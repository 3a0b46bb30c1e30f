/*
 * Collects a sender's name, phone, province/city/county and detail address, plus a default flag,
 * either for a new address book entry or to edit one whose values arrive as intent extras. Every
 * edit to the main fields runs checkClientButtonStatus and chekClearCurrentInfo, which recolour
 * the confirm and clear controls, and sets isUpdateData. Text pasted into the edit box, or a photo
 * first turned into text by the OCR endpoint, goes to the address-recognition endpoint, and the
 * parsed fields fill the form. Confirming validates the fields, then either updates the existing
 * client, or adds a new one and chains a set-default request when the entry is marked default.
 * Each success posts a MailAddressEvent, returns the fields with result code 1 and finishes.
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
import post.cn.zoomshare.zoomsharepost.R;

public class CreateSenderAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that let onActivityResult tell a camera capture apart from an address book
     * pick.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private static final int REQUEST_CODE_BOOKS = 107;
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
    /**
     * isSetDefault drives the icon, and isDefault is the "1"/"0" string sent to the server; the
     * toggle, initData and the confirm path keep the two in step.
     */
    private boolean isSetDefault = false;
    private String isDefault = "0";
    private TextView tv_clear_current_info;
    private EditText et_edit_address;
    private LinearLayout ll_take_phone;
    private TextView tv_region;
    private TextView tv_clear_edit;
    private RelativeLayout rl_region;
    private TextView tv_sure;
    private TextView tv_message;

    private Get2Api server;
    private TowCommomDialog commitDialog;

    /**
     * Set only by the asynchronous token callback; the camera button refuses to open until it is
     * true.
     */
    private boolean hasGotToken = false;
    /**
     * Sent unchanged as the tag parameter of the add request.
     */
    private String clientTag = "1";
    /**
     * Read from the extras; it shows the address book link and makes a picked book entry be handed
     * straight back to the caller.
     */
    private boolean isFromAddMail = false;
    /**
     * Set by every field change, including programmatic setText calls; an existing client is only
     * updated when this is true.
     */
    private boolean isUpdateData = false;
    private TextView tv_address_book;

    /**
     * A non-empty clientId means an existing entry is being edited. The add path also fills it
     * with the new id before it chains the set-default request.
     */
    private String clientId;
    /**
     * Region names come from the extras, the region dialog, text recognition or a book pick, and
     * the clear button resets them to null. Only clientProvince is checked to decide whether a
     * region is chosen.
     */
    private String clientProvince;
    private String clientCity;
    private String clientCounty;
    /**
     * RegionId is the province-level code sent to the server. cityId and countyId are set only by
     * the dialog and are fed back to it so it can preselect them.
     */
    private String RegionId;
    private String cityId;
    private String countyId;


    /**
     * initView has to run before initData, which writes into the views. The watchers are attached
     * afterwards, so the setText calls in initData do not fire them. That is why initData
     * refreshes the clear colour and sets isUpdateData itself.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_sender_address);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        mContext = this;
        initView();
        initData();
        initEvent();
        initAccessTokenWithAkSk();
    }


    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // Token fetch is asynchronous and only sets hasGotToken on success; on error it just logs
        // the message, and the camera button keeps refusing.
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
                        Log.e("TAG", error.getMessage());
                    }
                });
            }
        }, getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");
    }

    /**
     * The region row and the address book link start hidden; the edit box watcher and initData
     * reveal them.
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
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
        rl_region.setVisibility(View.GONE);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setSelected(true);
        tv_address_book = (TextView) findViewById(R.id.tv_address_book);
        tv_address_book.setVisibility(View.GONE);
    }

    /**
     * Any extras at all put the screen in edit mode: the default row shows, isUpdateData is set,
     * and the confirm button gets its active background.
     */
    private void initData() {
        title.setText("寄件人地址填写");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isFromAddMail = extras.getBoolean("isFromAddMail", false);
            clientId = extras.getString("clientId");
            clientProvince = extras.getString("clientProvince", "");
            clientCity = extras.getString("clientCity", "");
            clientCounty = extras.getString("clientCounty", "");
            RegionId = extras.getString("clientAreaid", "");
            et_name.setText(extras.getString("clientName", ""));
            et_phone.setText(extras.getString("clientPhone", ""));
            et_name.setText(extras.getString("clientName", ""));
            if (!TextUtils.isEmpty(clientProvince)) {
                // The region label joins the three names with two spaces, the same format the
                // region dialog and a book pick use.
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }
            // The detail field drops the region prefix from the stored full address. Example:
            // province "A", city "B", county "C" and address "ABC12 Road" split on "ABC" to ["",
            // "12 Road"], so "12 Road" is shown. split reads the joined names as a regular
            // expression. An address equal to the prefix splits to an empty array, the index
            // throws, and the catch shows the whole address.
            if (!TextUtils.isEmpty(clientProvince + clientCity + clientCounty) && extras.getString("clientAddress", "").contains(clientProvince + clientCity + clientCounty)) {
                try {
                    String[] clientAddresses = extras.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                    et_detail_address.setText(clientAddresses[clientAddresses.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    et_detail_address.setText(extras.getString("clientAddress", ""));
                }
            } else {
                et_detail_address.setText(extras.getString("clientAddress", ""));
            }
            // The default flag changes only when the extra is non-empty: "1" means default and any
            // other value means not. If the extra is absent, the initial false/"0" stays.
            if (!TextUtils.isEmpty(extras.getString("isDefault", ""))) {
                if (extras.getString("isDefault", "").equals("1")) {
                    isSetDefault = true;
                    isDefault = "1";
                } else {
                    isSetDefault = false;
                    isDefault = "0";
                }
                if (isSetDefault) {
                    iv_default.setImageResource(R.drawable.green_point);
                } else {
                    iv_default.setImageResource(R.drawable.guide_board_bubble_day_left_top);
                }
            }
            ll_setting_default_address.setVisibility(View.VISIBLE);
            chekClearCurrentInfo();
            isUpdateData = true;
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
        }
        // The address book link is offered only when the screen was opened from the add-mail flow.
        if (isFromAddMail) {
            tv_address_book.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All listeners route to onClick. The three main field watchers share the same
     * refresh-and-mark-dirty steps.
     */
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
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The name, phone and detail watchers repeat the same three steps. Because they also
            // fire on programmatic setText, recognition results and the clear button mark the form
            // as changed too.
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

            // The recognise row appears only while the paste box holds text, so an empty box can't
            // be sent for recognition from there.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    rl_region.setVisibility(View.GONE);
                } else {
                    rl_region.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * This only changes how the confirm button looks; onClick validates on its own. The region
     * test uses clientProvince, while onClick tests the region label text.
     */
    private void checkClientButtonStatus() {
        if (TextUtils.isEmpty(et_name.getText().toString())
                || TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(clientProvince)
                || TextUtils.isEmpty(et_detail_address.getText().toString())) {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
        } else {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
        }
    }

    /**
     * The clear control is grey only when name, phone, region and detail are all empty; if any one
     * is filled it turns red.
     */
    public void chekClearCurrentInfo() {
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
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_sure:
                // Validation stops at the first failing check and shows a toast. The phone length
                // must be 7 to 17 characters inclusive, so 6 characters are rejected and 11 pass.
                // The region check reads tv_address, which is empty after a clear.
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                } else if (et_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                } else if ((et_phone.getText().toString().length() < 7) || (et_phone.getText().toString().length() > 17)) {
                    showToast("手机号码限制为“7～17位”");
                } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                } else if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
                    showToast("请输详细地址");
                } else {
                    // With a clientId the entry is updated, but only if something changed;
                    // otherwise the tap does nothing. Without one, the default flag picks whether
                    // the add request chains setDefaultSender.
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
                }

                break;
            case R.id.ll_address:
                // setData preselects the current names and ids in the dialog. Only a confirm
                // stores the new names and the three ids and refreshes the controls, so a cancel
                // changes nothing.
                new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String cityId,
                                        String countyId) {
                        if (confirm) {
                            tv_address.setText(shen + "  " + shi + "  " + qu);
                            clientProvince = shen;
                            clientCity = shi;
                            clientCounty = qu;
                            RegionId = shenRegionId;
                            CreateSenderAddressActivity.this.cityId = cityId;
                            CreateSenderAddressActivity.this.countyId = countyId;
                            checkClientButtonStatus();
                            chekClearCurrentInfo();
                            isUpdateData = true;
                        }
                    }
                }).setData(clientProvince, clientCity, clientCounty, RegionId, cityId, countyId).show();
                break;
            case R.id.tv_address_book:
                // The pick comes back through onActivityResult under REQUEST_CODE_BOOKS with
                // result code 1.
                Intent intent = new Intent(mContext, SendAddressBooksActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BOOKS);
                break;
            case R.id.ll_setting_default_address:
                // Flips the flag, keeps the isDefault string and the icon in step, and counts as a
                // change so an update is allowed.
                isSetDefault = !isSetDefault ? true : false;
                if (isSetDefault) {
                    isDefault = "1";
                    iv_default.setImageResource(R.drawable.green_point);
                } else {
                    isDefault = "0";
                    iv_default.setImageResource(R.drawable.guide_board_bubble_day_left_top);
                }
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
                break;
            // Clears the visible fields and the chosen region.
            case R.id.tv_clear_current_info:
                // Null counts as empty for TextUtils.isEmpty, so both state checks see no region
                // after this.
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
                // The setText calls above fire the watchers, which recolour this text. This line
                // runs after them to leave it grey.
                tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
                break;
            case R.id.ll_take_phone:
                // The return ends onClick before the camera is launched.
                if (!hasGotToken) {
                    showToast("百度token还未成功获取");
                    return;
                }
                // The camera writes its picture to the FileUtil save file. onActivityResult reads
                // the same path back, so the two calls have to keep resolving to the same file.
                Intent intent2 = new Intent(mContext, CameraActivity.class);
                intent2.putExtra("outputFilePath",
                        FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                intent2.putExtra("contentType", "general");
                startActivityForResult(intent2, REQUEST_CODE_GENERAL_BASIC);

                break;
            case R.id.tv_region:
                // Recognition runs only when the paste box has text; an empty box is ignored
                // silently.
                if (!TextUtils.isEmpty(et_edit_address.getText().toString())) {
                    textRecognition(et_edit_address.getText().toString());
                }
                break;
            case R.id.tv_clear_edit:
                et_edit_address.setText("");
                break;
        }
    }

    /**
     * Posts the form with the stored userId, the constant "1", clientTag and isDefault. When
     * setDefaultClient is true, a successful add hands over to setDefaultSender with the new id,
     * and that call returns the result and finishes. Otherwise this call does.
     */
    public void addClientUser(final boolean setDefaultClient) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null), et_name.getText().toString(),
                et_phone.getText().toString(), et_detail_address.getText().toString(),
                RegionId,
                clientProvince,
                clientCity,
                clientCounty,
                "1",
                clientTag,
                isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result only dismisses the loading dialog. A non-"0" code toasts the
                // server message. A JSONException is printed, and the screen stays open with its
                // fields intact.
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String res = results.getString("code");
                        if (res.equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            // The returned id is stored in the field before the chained call, so
                            // clientId is no longer empty if that call fails and the user confirms
                            // again.
                            if (setDefaultClient) {
                                clientId = jsonObject.getString("clientId");
                                setDefaultSender(clientId);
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
                                intent.putExtra("clientId", jsonObject.getString("clientId"));
                                // The returned default flag comes from isSetDefault, which is
                                // false on this branch unless it changed while the request was in
                                // flight.
                                if (isSetDefault) {
                                    intent.putExtra("isDefault", "1");
                                } else {
                                    intent.putExtra("isDefault", "0");
                                }
                                // Result code 1 is the same literal this screen checks when the
                                // address book returns; callers read the fields from these extras.
                                setResult(1, intent);
                                finish();
                            }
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
     * The parameter shadows the clientId field, and it is the parameter that goes into both the
     * request and the result. The returned isDefault is always "1", because this call runs only
     * for entries marked default.
     */
    public void setDefaultSender(String clientId) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The request identifies the entry only by user id and client id; every other field was
        // already saved by the add.
        Map<String, String> params = server.setDefaultSender(SpUtils.getString(getApplication(), "userId", null), clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER, "setdefaultsender", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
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
     * Sends the edited fields together with the existing clientId and the current isDefault
     * string. On code "0" it posts the changed event and returns the same extras the add path
     * uses, so callers can treat both alike.
     */
    public void updateClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateclientuser(
                SpUtils.getString(getApplication(), "userId", null),
                clientId,
                et_name.getText().toString(),
                et_phone.getText().toString(),
                et_detail_address.getText().toString(),
                RegionId,
                clientProvince,
                clientCity,
                clientCounty,
                isDefault);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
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
                            // As in the add path, the returned flag follows isSetDefault rather
                            // than the isDefault string.
                            if (isSetDefault) {
                                intent.putExtra("isDefault", "1");
                            } else {
                                intent.putExtra("isDefault", "0");
                            }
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
     * baseImage is the data-URI string built in onActivityResult. On code 0 the recognised text
     * goes into the paste box, whose watcher reveals the recognise row, and the text is then
     * passed straight to textRecognition without a second tap.
     */
    public void ocrImage(String baseImage) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.ocrImage(baseImage);
        VolleyRequest.requestPost(getApplication(), IPAPI.OCR, "OCR", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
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
     * The server splits free text into name, phone, region names, detail and a province code, and
     * they are copied into the form. cityId and countyId are left as they were. When the result
     * object is null, nothing changes and no toast is shown.
     */
    public void textRecognition(String text) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.textRecognition(text);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDRESSRECOGNITION, "addressrecognition", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        TextRecognitionBean textRecognitionBean = BaseApplication.mGson.fromJson(result, TextRecognitionBean.class);
                        if (textRecognitionBean.getCode() == 0) {
                            TextRecognitionBean.DataBean.ResultBean data = textRecognitionBean.getData().getResult();
                            if (data != null) {
                                // Each setText fires its watcher. The name and phone watchers
                                // still see the old clientProvince, but the detail setText comes
                                // after the region fields are assigned, so the last refresh
                                // reflects the new region.
                                et_name.setText(data.getName());
                                et_phone.setText(data.getPhone());
                                // Unlike the dialog and book paths, the label here joins the names
                                // without separators.
                                tv_address.setText(data.getProvince() + data.getCity() + data.getCounty());
                                clientProvince = data.getProvince();
                                clientCity = data.getCity();
                                clientCounty = data.getCounty();
                                et_detail_address.setText(data.getDetail());
                                RegionId = data.getProvinceCode();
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


    /**
     * A successful camera capture is read back from the save file and base64-encoded behind a
     * data:image/jpg prefix, then sent for OCR. Any failure in reading or encoding shows a toast
     * and sends nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == RESULT_OK) {
            try {
                String base64 = "data:image/jpg;base64," + FileUtil.imageToBase64(FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath());
                ocrImage(base64);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        } else if (requestCode == REQUEST_CODE_BOOKS && resultCode == 1) {
            // In the add-mail flow the picked entry is forwarded unchanged to the caller and this
            // screen closes without editing anything.
            if (isFromAddMail) {
                setResult(1, data);
                finish();
            } else {
                // Each of these six extras must be present, because toString on a missing one
                // throws and the form would not be filled.
                String receiverName = data.getSerializableExtra("clientName").toString();
                et_name.setText(receiverName);
                String receiverPhone = data.getSerializableExtra("clientPhone").toString();
                et_phone.setText(receiverPhone);
                String receiverAddress = data.getSerializableExtra("clientAddress").toString();
                String receiverProvince = data.getSerializableExtra("clientProvince").toString();
                String receiverCity = data.getSerializableExtra("clientCity").toString();
                String receiverCounty = data.getSerializableExtra("clientCounty").toString();
                tv_address.setText(receiverProvince + "  " + receiverCity + "  " + receiverCounty);
                et_detail_address.setText(receiverAddress);
                clientProvince = receiverProvince;
                clientCity = receiverCity;
                clientCounty = receiverCounty;
                // The pick's area id is not read here, so RegionId is cleared rather than left
                // pointing at the previous region. cityId and countyId keep their old values.
                RegionId = "";
                checkClientButtonStatus();
                chekClearCurrentInfo();
                // These manual refreshes repeat what the watchers already did, but they run after
                // the region fields are assigned, so the final state includes the new region.
                isUpdateData = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
