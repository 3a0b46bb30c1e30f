/*
 * Collects a recipient's name, phone, region and street address for local-city mail, then either
 * saves it to the server or hands it straight back to the launching screen. onCreate runs
 * initView, initData and initEvent in that order, so values prefilled from the Intent are written
 * before any text watcher exists. The watchers, the region picker and the default toggle all
 * update the same fields, then call checkClientButtonStatus and chekClearCurrentInfo to restyle
 * the submit button and the clear label. On submit, a non-empty clientId leads to
 * updateLocalCityClientUser, while a new entry leads to addLocalCityClientUser or a direct return;
 * every save path returns the same set of extras under result code 1 and finishes.
 */
package post.cn.zoomshare.mailCity;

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
 * Serves as both a create form and an edit form: a clientId extra switches submit to an update,
 * and a "newCreate" extra shows the default toggle and locks the region picker.
 */
public class CreateCityRecipienterAddressActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView title;
    private EditText et_name, et_phone, et_detail_address;
    private LinearLayout ll_address;
    private LinearLayout ll_setting_default_address;
    /*
       设置默认添加客户地址
     */
    private ImageView iv_default;
    private TextView tv_clear_current_info, tv_address_book;
    private TextView tv_sure;
    private Context mContext;
    private Get2Api server;
    /**
     * Starts true, so a new entry is saved to the server unless the user turns it off; the toggle
     * row is only visible for "newCreate" launches.
     */
    private boolean isSetDefault = true;
    /**
     * Mirrors isSetDefault as "1" or "0"; the result extras read isSetDefault directly rather than
     * this string.
     */
    private String isDefault = "1";
    private TextView tv_address;
    private String clientProvince, clientCity, clientCounty;
    private boolean hasGotToken = false;
    /**
     * Filled only by the region picker and passed back into it through setData, so the picker
     * reopens on the previous choice.
     */
    private String countyId, cityId;
    /**
     * The province-level id from the picker or the "clientAreaid" extra; it is returned to the
     * caller as "clientAreaid".
     */
    private String RegionId;
    /**
     * Non-empty means an existing entry is being edited, which routes submit to
     * updateLocalCityClientUser.
     */
    private String clientId;
    /**
     * Sent unchanged with both the save and the update requests.
     */
    private String clientTag = "2";
    /**
     * Set by any edit and by a prefilled launch; the update request is sent only while this is
     * true.
     */
    private boolean isUpdateData = false;
    /**
     * False for "newCreate" launches, which blocks the region picker and keeps the region when the
     * form is cleared.
     */
    private boolean addreesClickable = true;
    private ImageView iv_arrow;
    private TowCommomDialog commitDialog;
    /**
     * Read from the extras; when true the address-book link is shown.
     */
    private boolean isFromAddMail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_city_recipienter_address);
        setStatusBarColor(CreateCityRecipienterAddressActivity.this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initData must run before initEvent: its setText calls then fire no watchers, which is
        // why initData refreshes the styles and isUpdateData itself.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_clear_current_info.setOnClickListener(this);
        ll_setting_default_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Each of the three watchers does the same work: it restyles the submit button and clear
        // label from the current fields and marks the data as changed, so an edit can be submitted
        // as an update.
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
        tv_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current region is forwarded to the address book. The result comes back with
                // request code 3 and is handled in onActivityResult.
                Intent intent = new Intent(getApplication(), CityRecipientsAddressBooksActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("localCityClienter", 1);
                bundle.putString("clientProvince", clientProvince);
                bundle.putString("clientCity", clientCity);
                bundle.putString("clientCounty", clientCounty);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Only restyles tv_sure and never disables it, so onClick still runs its own validation. The
     * region test uses clientProvince, not the label text; the sou17 drawable is used if any of
     * the four values is empty, and sou16 otherwise.
     */
    private void checkClientButtonStatus() {
        if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_phone.getText().toString()) || TextUtils.isEmpty(clientProvince) || TextUtils
                .isEmpty(et_detail_address.getText().toString())) {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
        } else {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
        }
    }

    /**
     * Grey only when all four values are empty, red once any one has content. For example, with
     * just a phone number typed the label turns red.
     */
    public void chekClearCurrentInfo() {
        if (TextUtils.isEmpty(et_name.getText().toString()) && TextUtils.isEmpty(et_phone.getText().toString()) && TextUtils.isEmpty(clientProvince) && TextUtils
                .isEmpty(et_detail_address.getText().toString())) {
            tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
        } else {
            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));
        }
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
        // The default-address row starts hidden and is shown only when initData finds the
        // "newCreate" extra.
        ll_setting_default_address.setVisibility(View.GONE);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    private void initData() {
        title.setText("收件人地址填写");
        // Hidden by default and shown again at the end of initData only when isFromAddMail is
        // true.
        tv_address_book.setVisibility(View.GONE);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the whole prefill block is skipped. The form stays empty, isUpdateData
        // stays false and tv_sure keeps its layout background.
        if (bundle != null) {
            clientId = bundle.getString("clientId");
            isFromAddMail = bundle.getBoolean("isFromAddMail", false);
            clientProvince = bundle.getString("clientProvince", "");
            clientCity = bundle.getString("clientCity", "");
            clientCounty = bundle.getString("clientCounty", "");
            RegionId = bundle.getString("clientAreaid", "");
            et_name.setText(bundle.getString("clientName", ""));
            et_phone.setText(bundle.getString("clientPhone", ""));
            et_name.setText(bundle.getString("clientName", ""));
            // The region label is filled only when a province was passed, and the three names are
            // joined by two spaces.
            if (!TextUtils.isEmpty(clientProvince)) {
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }
            // Strips a leading region from the stored address. For example, with region
            // "PCityCounty" and address "PCityCounty12 Road", split gives ["", "12 Road"] and the
            // last piece "12 Road" becomes the detail text.
            if (!TextUtils.isEmpty(clientProvince + clientCity + clientCounty)
                    && bundle.getString("clientAddress", "").contains(clientProvince + clientCity + clientCounty)) {
                try {
                    // split treats the region text as a regular expression. If the address is
                    // exactly the region, the array is empty and indexing it throws, so the catch
                    // below falls back to the whole address.
                    String[] strings = bundle.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                    et_detail_address.setText(strings[strings.length - 1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    et_detail_address.setText(bundle.getString("clientAddress", ""));
                }
            } else {
                et_detail_address.setText(bundle.getString("clientAddress", ""));
            }
            String newCreate = bundle.getString("newCreate", "");
            /*
               新建时显示"设为默认"选项，且不能点击地址选择
             */
            if ("newCreate".equals(newCreate)) {
                ll_setting_default_address.setVisibility(View.VISIBLE);
                addreesClickable = false;
                iv_arrow.setVisibility(View.GONE);
            } else {
                ll_setting_default_address.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
            }
            // The styles are refreshed by hand because no watcher is attached yet. tv_sure gets
            // the sou16 background even if some fields are empty, and isUpdateData is set so a
            // prefilled edit can be resubmitted unchanged.
            chekClearCurrentInfo();
            isUpdateData = true;
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
        }
        if (isFromAddMail) {
            tv_address_book.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Checks run in order, and the first failure shows a toast and stops. Only when every
            // check passes does the entry get saved or returned.
            case R.id.tv_sure:
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                } else if (et_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                } else if (et_phone.getText().toString().length() < 7 || et_phone.getText().toString().length() > 17) {
                    showToast("手机号码限制为“7～17位”");
                } else if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                } else if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
                    showToast("请输详细地址");
                } else {
                    // Editing an existing entry: if nothing was marked as changed, the tap does
                    // nothing and the screen stays open.
                    if (!TextUtils.isEmpty(clientId)) {
                        if (isUpdateData) {
                            updateLocalCityClientUser();
                        }
                    } else {
                        // A new default entry is saved on the server. Passing false means the
                        // response is returned directly, without the setDefaultSender request.
                        if (isSetDefault) {
                            isDefault = "1";
                            addLocalCityClientUser(false);
                        } else {
                            // A non-default new entry is returned without any server call. The
                            // empty clientId marks it as unsaved, and since this branch needs
                            // isSetDefault to be false, "isDefault" comes out "0".
                            isDefault = "0";
                            Intent intent = new Intent();
                            intent.putExtra("clientName", et_name.getText().toString());
                            intent.putExtra("clientPhone", et_phone.getText().toString());
                            intent.putExtra("clientAddress", et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid", RegionId);
                            intent.putExtra("clientProvince", clientProvince);
                            intent.putExtra("clientCity", clientCity);
                            intent.putExtra("clientCounty", clientCounty);
                            intent.putExtra("clientId", "");
                            if (isSetDefault) {
                                intent.putExtra("isDefault", "1");
                            } else {
                                intent.putExtra("isDefault", "0");
                            }
                            setResult(1, intent);
                            finish();
                        }
                    }
                }
                break;
            case R.id.ll_address:
                if (addreesClickable) {
                    // setData preselects the current region and ids. Cancelling (confirm false)
                    // leaves every field as it was.
                    new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String cityIds, String countyIds) {
                            if (confirm == true) {
                                tv_address.setText(shen + "  " + shi + "  " + qu);
                                clientProvince = shen;
                                clientCity = shi;
                                clientCounty = qu;
                                // The picker's province-level id becomes RegionId, while the city
                                // and county ids are kept only to reseed the picker.
                                RegionId = shenRegionId;
                                cityId = cityIds;
                                countyId = countyIds;
                                checkClientButtonStatus();
                                chekClearCurrentInfo();
                                isUpdateData = true;
                            }
                        }
                    }).setData(clientProvince, clientCity, clientCounty, RegionId, cityId, countyId).show();
                }
                break;
            case R.id.ll_setting_default_address:
                /*
                    修改默认状态的同时，然后修改数据状态
                 */
                isSetDefault = !isSetDefault;
                if (isSetDefault) {
                    isDefault = "1";
                    iv_default.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                } else {
                    isDefault = "0";
                    iv_default.setImageResource(R.drawable.guide_board_bubble_day_left_top);
                }
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
                break;
            case R.id.tv_clear_current_info:
                et_name.setText("");
                et_phone.setText("");
                et_detail_address.setText("");
                // The region is cleared only when the picker can reopen, since otherwise it
                // could not be chosen again.
                if (addreesClickable) {
                    clientProvince = null;
                    clientCity = null;
                    clientCounty = null;
                    RegionId = null;
                    cityId = null;
                    countyId = null;
                    tv_address.setText("");
                }
                // The setText calls above fire the watchers, which may recolour this label. The
                // grey must be applied after them to stick.
                tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
                break;
        }
    }

    /**
     * Posts the stored userId and the given clientId. On code "0" it broadcasts a MailAddressEvent
     * and returns the entry with "isDefault" "1". On any other code it toasts the server message
     * and stays open. A JSON parse error is only logged, and the loading dialog is then dismissed.
     */
    public void setDefaultSender(final String clientId) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.setDefaultSender(SpUtils.getString(getApplication(), "userId", null), clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER, "setdefaultsender", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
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
                            // Unlike the other return paths, this one sends the full address:
                            // province, city and county names joined directly to the detail text.
                            intent.putExtra("clientAddress", clientProvince + clientCity + clientCounty + et_detail_address.getText().toString());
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
     * Saves a new entry from the current fields. On code "0" the new id comes from
     * data.clienterId. With setDefaultClient true, that id is passed on to setDefaultSender, which
     * then shows its own loading dialog and returns the result.
     */
    private void addLocalCityClientUser(final boolean setDefaultClient) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.saveLocalClient(SpUtils.getString(getApplication(), "userId", null), et_name.getText().toString(), et_phone
                .getText().toString(), clientProvince, clientCity, clientCounty, et_detail_address.getText().toString(), clientTag);
        VolleyRequest.requestPost(getApplication(), IPAPI.SAVELOCALCLIENT, "savelocalclient", params, new VolleyInterface(getApplication(), VolleyInterface
                .mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // Any code other than "0" shows the server's message and leaves the form
                        // open for another attempt.
                        if (results.getString("code").equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            if (setDefaultClient) {
                                setDefaultSender(jsonObject.getString("clienterId"));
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
                                intent.putExtra("clientId", jsonObject.getString("clienterId"));
                                // On this path isSetDefault is true, because that is the only
                                // branch in onClick that calls this method, so "isDefault" is "1".
                                if (isSetDefault) {
                                    intent.putExtra("isDefault", "1");
                                } else {
                                    intent.putExtra("isDefault", "0");
                                }
                                setResult(1, intent);
                                finish();
                            }
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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

    /**
     * Sends the edited fields together with clientId. Unlike the add request, it dismisses the
     * loading dialog before parsing, so every outcome clears the dialog. On success it toasts,
     * broadcasts and returns the same extras with the existing clientId.
     */
    private void updateLocalCityClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateLocalClient(SpUtils.getString(getApplication(), "userId", null), et_name.getText().toString(), et_phone
                .getText().toString(), clientProvince, clientCity, clientCounty, et_detail_address.getText().toString(), clientTag, clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATELOCALCLIENT, "updatelocalclient", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                try {
                    // A null response is ignored: the dialog is already closed and the form stays
                    // open.
                    if (result != null) {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            showToast("修改成功");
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
                            setResult(1, intent);
                            finish();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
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
     * An entry picked in the address book (request 3, result 1) is forwarded unchanged as this
     * screen's own result, so it reaches the caller without going through this form. Any other
     * result leaves the form open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 3 && resultCode == 1) {
            setResult(1, intent);
            finish();
        }
    }

}
