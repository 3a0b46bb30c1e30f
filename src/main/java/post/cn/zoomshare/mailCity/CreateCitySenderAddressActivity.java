/*
 * Lets the user enter or edit a sender's name, phone, region and street address, saves it with a
 * POST request, and returns the saved fields to the calling screen. Intent extras prefill the form
 * in initData. Text watchers and the region dialog keep the shared region fields, the submit
 * button background and the clear link's colour in step with the inputs. On submit, onClick
 * validates the form, then calls updateLocalCityClientUser when a clientId came in, or
 * addLocalCityClientUser otherwise; the add can chain into setDefaultSender. Each successful save
 * posts a MailAddressEvent on EventBus, sets result code 1 with the saved fields as extras and
 * finishes. A pick from the address book is forwarded with the same result code.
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

public class CreateCitySenderAddressActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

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
    private TowCommomDialog commitDialog;
    /**
     * Whether the new record should become the default sender. It starts true and only the
     * default-address row flips it. It decides the argument passed to addLocalCityClientUser and
     * the isDefault extra put in the result intents.
     */
    private boolean isSetDefault = true;
    private ImageView iv_arrow;
    private TextView tv_address_book;
    private TextView tv_sure;

    /**
     * Region names of the current selection. They are filled from extras or from the region
     * dialog, and the clear link sets them to null when the region is pickable. clientProvince
     * also serves as the "region chosen" flag in checkClientButtonStatus and chekClearCurrentInfo.
     */
    private String clientProvince;
    /**
     * Id of the record being edited. A non-empty value makes submit send an update instead of
     * creating a record; when the extra is absent it stays null.
     */
    private String clientId;
    private String clientCity;
    private String clientCounty;
    /**
     * Region id, taken from the clientAreaid extra or from the province id the dialog returns.
     * Only addClientUser and updateClientUser send it, and every result intent returns it as
     * clientAreaid.
     */
    private String RegionId;
    /**
     * Reassigned from BaseApplication.gatService() at the start of each request method, just
     * before that method builds its parameter map.
     */
    private Get2Api server;
    /**
     * City and county ids are set only by the region dialog and are passed back to it through
     * setData, so the dialog reopens on the last pick. They stay null while the region came from
     * extras.
     */
    private String countyId;
    private String cityId;

    private Context mContext;
    /**
     * String form of isSetDefault: "1" means yes and "0" means no. addClientUser and
     * updateClientUser send it; the local-client requests take no default flag.
     */
    private String isDefault = "1";

    private boolean hasGotToken = false;
    /**
     * Fixed tag "1", sent by addClientUser and by both local-client requests.
     */
    private String clientTag = "1";
    /**
     * Set true on any edit, on a region pick, on a default toggle, and at the end of initData when
     * extras exist. Submit sends the update request only while it is true.
     */
    private boolean isUpdateData = false;
    /**
     * False when the screen was opened with newCreate. The region row then ignores taps and the
     * clear link keeps the region.
     */
    private boolean addreesClickable = true;

    private boolean isFromAddMail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_city_sender_address);
        super.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;

        // Order matters here. initData fills the fields before initEvent attaches the text
        // watchers, so the prefilled text does not fire them; initData calls chekClearCurrentInfo
        // itself instead.
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up every view. The title is found through the support library's title id rather than
     * the app's own R.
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
        tv_address_book = (TextView) findViewById(R.id.tv_address_book);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);

        // Hidden by default; initData shows it only when the newCreate extra is present.
        ll_setting_default_address.setVisibility(View.GONE);
    }

    /**
     * Fills the form from intent extras. Without extras the form stays empty, isUpdateData stays
     * false and the address-book link stays hidden.
     */
    private void initData() {
        title.setText("寄件人地址填写");
        tv_address_book.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read without a default, so it is null when absent, which makes submit create a new
            // record.
            clientId = bundle.getString("clientId");
            isFromAddMail = bundle.getBoolean("isFromAddMail", false);
            clientProvince = bundle.getString("clientProvince", "");
            clientCity = bundle.getString("clientCity", "");
            clientCounty = bundle.getString("clientCounty", "");
            // The region id arrives under the key clientAreaid, the same key the result intents
            // use.
            RegionId = bundle.getString("clientAreaid", "");
            et_name.setText(bundle.getString("clientName", ""));
            et_phone.setText(bundle.getString("clientPhone", ""));
            et_name.setText(bundle.getString("clientName", ""));
            // Region text is shown only when a province came in. The names are joined with two
            // spaces, matching what the dialog's confirm handler writes.
            if (!TextUtils.isEmpty(clientProvince)) {
                tv_address.setText(clientProvince + "  " + clientCity + "  " + clientCounty);
            }

            //address的数据真实地址有可能和省市信息重复
            if (!TextUtils.isEmpty(clientProvince + clientCity + clientCounty)
                    && bundle.getString("clientAddress", "").contains(clientProvince + clientCity + clientCounty)) {
                // The empty check before this branch is needed because contains("") is true for
                // every string; without it an empty region would always take the split path.
                try {

                    // The region names are joined with no separator and used as a split regex, and
                    // the last piece becomes the street text. Example: province P, city C, county
                    // X and address "PCXRoad 1" split into ["", "Road 1"], so the field shows
                    // "Road 1".
                    String[] splitStr = bundle.getString("clientAddress", "").split(clientProvince + clientCity + clientCounty);
                    // If the address equals the joined names, split returns an empty array and
                    // index -1 throws. The catch then shows the whole address; a region name
                    // containing regex metacharacters falls back the same way.
                    et_detail_address.setText(splitStr[splitStr.length - 1]);

                } catch (Exception e) {
                    e.printStackTrace();
                    et_detail_address.setText(bundle.getString("clientAddress", ""));
                }
            } else {
                // An address that does not contain the joined region names is shown unchanged.
                et_detail_address.setText(bundle.getString("clientAddress", ""));
            }

            // newCreate locks the region. The arrow is hidden, taps on the region row are ignored,
            // and the default-address row and the address-book link appear. Any other value leaves
            // the region pickable and the default row hidden.
            String newCreate = bundle.getString("newCreate", "");
            if ("newCreate".equals(newCreate)) {
                ll_setting_default_address.setVisibility(View.VISIBLE);
                iv_arrow.setVisibility(View.GONE);
                addreesClickable = false;

                tv_address_book.setVisibility(View.VISIBLE);
            } else {
                ll_setting_default_address.setVisibility(View.GONE);
                iv_arrow.setVisibility(View.VISIBLE);
                addreesClickable = true;
            }

            // Called directly because the watchers are not attached yet.
            chekClearCurrentInfo();
            // Marks the prefilled record as changed, so submitting an edit without touching any
            // field still sends the update.
            isUpdateData = true;

            // Starts the submit button with the background checkClientButtonStatus uses when all
            // four inputs are filled, whatever was prefilled. The first edit recomputes it.
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);

        }
    }

    /**
     * Sends five views' clicks to onClick, attaches the same three-step watcher to each text
     * field, and gives the address-book link its own listener.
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
                // Each edit refreshes the submit background and the clear link colour, then marks
                // the form changed. Only afterTextChanged does work in these watchers.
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
                // Same three steps as the name watcher, so a phone edit also counts as a change
                // for the update request.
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
                // Same three steps again for the street field.
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData = true;
            }
        });

        tv_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the code onActivityResult checks before forwarding the chosen
                // entry.
                Intent intent = new Intent(getApplication(), CitySendAddressBooksActivity.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Changes only the submit button's background. It uses the first drawable when name, phone,
     * province and street are all non-empty, and the second otherwise. Example: name and phone
     * filled but no region picked gives the second drawable. The button stays clickable either
     * way; onClick does the real checks.
     */
    private void checkClientButtonStatus() {
        if (!TextUtils.isEmpty(et_name.getText().toString()) &&
                !TextUtils.isEmpty(et_phone.getText().toString()) &&
                !TextUtils.isEmpty(clientProvince) &&
                !TextUtils.isEmpty(et_detail_address.getText().toString())) {

            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou16);
        } else {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou17);
        }
    }

    /**
     * Colours the clear link red when at least one of name, phone, province or street is
     * non-empty, and grey only when all four are empty. It has no other effect.
     */
    public void chekClearCurrentInfo() {
        if (!TextUtils.isEmpty(et_name.getText().toString()) ||
                !TextUtils.isEmpty(et_phone.getText().toString()) ||
                !TextUtils.isEmpty(clientProvince) ||
                !TextUtils.isEmpty(et_detail_address.getText().toString())) {

            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));

            return;
        }

        tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
    }

    /**
     * Handles the five views registered in initEvent; the address-book link is handled by its own
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            // Checks run in this order and stop at the first failure with a toast, so only one
            // message shows per tap.
            case R.id.tv_sure:
                if (et_name.getText().toString().equals("")) {
                    showToast("请输入姓名");
                    break;
                }
                if (et_phone.getText().toString().equals("")) {
                    showToast("请输入电话");
                    break;
                }
                // Length bounds are inclusive: 7 and 17 characters pass, 6 and 18 fail. Only the
                // length is checked, not which characters were typed.
                if (et_phone.getText().toString().length() < 7 || et_phone.getText().toString().length() > 17) {
                    showToast("手机号码限制为“7～17位”");
                    break;
                }
                // Region presence is read from the label text, not clientProvince. The dialog sets
                // both together and the clear link clears both together.
                if (TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                    break;
                }
                if (TextUtils.isEmpty(et_detail_address.getText().toString())) {
                    showToast("请输详细地址");
                    break;
                }

                // A clientId from the extras means an edit; without one a new record is created,
                // and isSetDefault decides whether setDefaultSender follows. While isUpdateData is
                // false, an edit tap sends nothing.
                if (!TextUtils.isEmpty(clientId)) {
                    if (isUpdateData) {
                        updateLocalCityClientUser();
                    }
                } else {
                    if (isSetDefault) {
                        isDefault = "1";
                        addLocalCityClientUser(true);
                    } else {
                        isDefault = "0";
                        addLocalCityClientUser(false);
                    }
                }

                break;
            case R.id.ll_address:
                //选择地址
                if (addreesClickable) {
                    // The dialog opens on the current selection through setData. cityId and
                    // countyId may still be null when the region came from extras.
                    new TheBottomProvincesListDialog(mContext, R.style.dialog,
                            new TheBottomProvincesListDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String cityId, String countyId) {
                                    // A cancel leaves every field and the label unchanged.
                                    if (confirm) {
                                        tv_address.setText(shen + "  " + shi + "  " + qu);
                                        clientProvince = shen;
                                        clientCity = shi;
                                        clientCounty = qu;
                                        RegionId = shenRegionId;
                                        // The callback's cityId and countyId parameters shadow the
                                        // fields, so the outer instance is named explicitly. A
                                        // plain assignment would only write each parameter to
                                        // itself.
                                        CreateCitySenderAddressActivity.this.cityId = cityId;
                                        CreateCitySenderAddressActivity.this.countyId = countyId;

                                        checkClientButtonStatus();
                                        chekClearCurrentInfo();
                                        isUpdateData = true;

                                    }
                                }
                            })
                            .setData(clientProvince, clientCity, clientCounty, RegionId, cityId, countyId)
                            .show();
                }
                break;
            case R.id.ll_setting_default_address:
                //设置默认邮寄地址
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
                //清除当前信息
                et_name.setText("");
                et_phone.setText("");
                et_detail_address.setText("");
                // A locked region cannot be picked again, so it is kept. Otherwise the region
                // and its text are cleared.
                if (addreesClickable) {
                    clientProvince = null;
                    clientCity = null;
                    clientCounty = null;
                    RegionId = null;
                    cityId = null;
                    countyId = null;
                    tv_address.setText("");
                }

                // This runs after the setText calls above. Their watchers may have turned the link
                // red again. This last call leaves it grey.
                tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
                break;
        }
    }


    /**
     * 添加寄件人信息
     */
    public void addClientUser(final boolean setDefaultClient) {
        // Sends the add request with the region names and id, the fixed "1", clientTag and
        // isDefault. On code "0" it either chains to setDefaultSender with the new clientId, or
        // returns the street text alone as clientAddress, without the region prefix.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.addclientuserforapp(
                SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(),
                et_phone.getText().toString(),
                et_detail_address.getText().toString(),
                RegionId,
                clientProvince,
                clientCity,
                clientCounty,
                "1",
                clientTag,
                isDefault//是否设置默认  1 是   0 否
        );
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP,
                "addclientuserforapp", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A null body is skipped with no message; only the loading dialog is
                            // dismissed.
                            if (result != null) {
                                JSONObject results = new JSONObject(result);
                                String res = results.getString("code");
                                JSONObject jsonObject = results.getJSONObject("data");
                                if (res.equals("0")) {
                                    if (setDefaultClient) {
                                        setDefaultSender(jsonObject.getString("clientId"));
                                    } else {
                                        EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                                        Intent intent = new Intent();
                                        intent.putExtra("clientName", et_name .getText().toString());
                                        intent.putExtra("clientPhone", et_phone .getText().toString());
                                        intent.putExtra("clientAddress", et_detail_address .getText().toString());
                                        intent.putExtra("clientAreaid", RegionId);
                                        intent.putExtra("clientProvince", clientProvince);
                                        intent.putExtra("clientCity", clientCity);
                                        intent.putExtra("clientCounty", clientCounty);
                                        intent.putExtra("clientId", jsonObject.getString("clientId"));

                                        if (isSetDefault) {
                                            intent.putExtra("isDefault", "1");
                                        } else {
                                            intent.putExtra("isDefault", "0");
                                        }

                                        setResult(1, intent);
                                        finish();
                                    }
                                } else {
                                    // A non-zero code shows the server's message field and leaves
                                    // the screen open, so the user can edit and submit again.
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after the success path, the failure code path and a JSON error
                        // alike; network errors go to onError instead.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // VolleyErrorHelper turns the Volley error into the text shown in the
                        // toast.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 将当前寄件人设置为默认寄件人
     */
    public void setDefaultSender(final String clientId) {
        // Makes clientId the default sender for the userId stored in SpUtils, then returns the
        // form values to the caller.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.setDefaultSender(
                SpUtils.getString(getApplication(), "userId", null),
                clientId
        );
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER,
                "setdefaultsender", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null) {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                                    Intent intent = new Intent();
                                    intent.putExtra("clientName", et_name .getText().toString());
                                    intent.putExtra("clientPhone", et_phone .getText().toString());
                                    // Here clientAddress is the province, city and county joined
                                    // directly in front of the street, unlike the non-default add
                                    // paths, which return the street alone. initData's split
                                    // accepts either form.
                                    intent.putExtra("clientAddress", clientProvince + clientCity + clientCounty + et_detail_address .getText().toString());

                                    intent.putExtra("clientAreaid", RegionId);
                                    intent.putExtra("clientProvince", clientProvince);
                                    intent.putExtra("clientCity", clientCity);
                                    intent.putExtra("clientCounty", clientCounty);
                                    intent.putExtra("clientId", clientId);
                                    // Always "1", because this request runs only to make the
                                    // record the default.
                                    intent.putExtra("isDefault", "1");

                                    setResult(1, intent);
                                    finish();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * 修改寄件人到信息
     */
    public void updateClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        // The update sends the full address with the region prefix included, as well as the
        // separate region fields, the region id and isDefault. It returns the same prefixed
        // address as clientAddress.
        Map<String, String> params = server.updateclientuser(
                SpUtils.getString(getApplication(), "userId", null),
                clientId,
                et_name.getText().toString(),
                et_phone.getText().toString(),
                clientProvince + clientCity + clientCounty + et_detail_address.getText().toString(),
                RegionId,
                clientProvince,
                clientCity,
                clientCounty,
                isDefault//是否设置默认  1 是   0 否
        );

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER,
                "updateclientuser", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null) {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));
                                    Intent intent = new Intent();
                                    intent.putExtra("clientName", et_name.getText().toString());
                                    intent.putExtra("clientPhone", et_phone.getText().toString());
                                    intent.putExtra("clientAddress", clientProvince + clientCity + clientCounty + et_detail_address .getText().toString());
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
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * 添加寄件人信息
     */
    private void addLocalCityClientUser(final boolean setDefaultClient) {
        // Creates the record through the local-client endpoint, which takes the region names but
        // no region id or default flag. When setDefaultClient is true, the default is applied
        // afterwards by setDefaultSender.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.saveLocalClient(
                SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(),
                et_phone.getText().toString(),
                clientProvince,
                clientCity,
                clientCounty,
                et_detail_address.getText().toString(),
                clientTag
        );
        VolleyRequest.requestPost(getApplication(), IPAPI.SAVELOCALCLIENT,
                "savelocalclient", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (result != null) {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    JSONObject jsonObject = results.getJSONObject("data");
                                    if (setDefaultClient) {
                                        // The save response names its id "clienterId", not
                                        // "clientId" as the addclientuserforapp response does.
                                        // This dialog is closed before the chained request shows
                                        // its own, which setDefaultSender then closes.
                                        String newClientId = jsonObject.getString("clienterId");
                                        dismissLoadingDialog();
                                        setDefaultSender(newClientId);
                                        // The early return skips the dismiss at the end of this
                                        // callback, leaving the chained request's loading dialog
                                        // to setDefaultSender.
                                        return;
                                    } else {
                                        EventBus.getDefault().post(new MailAddressEvent(0, "添加成功"));
                                        Intent intent = new Intent();
                                        intent.putExtra("clientName", et_name .getText().toString());
                                        intent.putExtra("clientPhone", et_phone .getText().toString());
                                        intent.putExtra("clientAddress", et_detail_address .getText().toString());
                                        intent.putExtra("clientAreaid", RegionId);
                                        intent.putExtra("clientProvince", clientProvince);
                                        intent.putExtra("clientCity", clientCity);
                                        intent.putExtra("clientCounty", clientCounty);
                                        // The new id is read from clienterId here as well and
                                        // returned under the key clientId.
                                        intent.putExtra("clientId", jsonObject.getString("clienterId"));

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
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after success, a failure code, a null body or any exception,
                        // because the catch above takes every Exception rather than only
                        // JSONException.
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
     * 修改寄件人到信息
     */
    private void updateLocalCityClientUser() {
        // Updates the record named by clientId, sent as the last parameter, with the current form
        // values. Like the local add, it sends no region id and no default flag.
        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> params = server.updateLocalClient(
                SpUtils.getString(getApplication(), "userId", null),
                et_name.getText().toString(),
                et_phone.getText().toString(),
                clientProvince,
                clientCity,
                clientCounty,
                et_detail_address.getText().toString(),
                clientTag,
                clientId
        );

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATELOCALCLIENT,
                "updatelocalclient", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Unlike the other callbacks, the dialog is closed before parsing, so it
                        // closes even if parsing throws.
                        dismissLoadingDialog();

                        try {
                            if (result != null) {
                                JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    // Only this path shows a success toast in addition to posting
                                    // the event.
                                    showToast("修改成功");
                                    EventBus.getDefault().post(new MailAddressEvent(0, "修改成功"));
                                    Intent intent = new Intent();
                                    intent.putExtra("clientName", et_name.getText().toString());
                                    intent.putExtra("clientPhone", et_phone.getText().toString());
                                    intent.putExtra("clientAddress", et_detail_address .getText().toString());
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
                        } catch (JSONException e) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the address-book pick unchanged, with the same result code 1 the save paths
        // use, and finishes. Any other request or result code is ignored.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }
}
