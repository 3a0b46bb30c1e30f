/*
 * Edits one existing client record and sends the changes to the server. onCreate reads the record
 * as JSON and a customerType from the intent extras, binds the views, wires the pickers and the
 * submit button, then fills the form through resetData. The address section is shown only for
 * customerType 1 or 2, and only those types send address fields. The region picker and the two
 * yes/no pickers write into the shared fields, which updateClientUser later copies into the
 * request. On a success code it posts an empty ClientUserBean on EventBus, which
 * ClientListActivity takes as a signal to reload, and then closes.
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 修改信息
 */
public class ClientInfoUpdateActivity extends BaseActivity {
    private EditText et_liner;
    private EditText et_phone;
    private LinearLayout ll_phone;
    private LinearLayout ll_address;
    private TextView tv_area;
    private TextView et_address;
    private TextView tv_risk_client;
    private TextView tv_notify_phone;
    private LinearLayout ll_risk;
    private LinearLayout ll_area;
    private LinearLayout ll_notify;
    private TextView tv_submit;
    private Get2Api server;
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    /**
     * Only 1 and 2 count as address-bearing types. Any other value, including the default 0, hides
     * the address section and sends only name and phone.
     */
    private int customerType;
    private LinearLayout ll_update_address;
    private String clientId;
    /**
     * Province, city and county names come from the loaded record or from the region picker. They
     * are concatenated into tv_area and sent as separate request fields.
     */
    private String clientProvince = "";//地区信息
    private String clientCity = "";
    private String clientCounty = "";
    private String RegionId = "";
    /**
     * Holds the two choices shown by both yes/no pickers. It is filled in initData, so it must be
     * filled before a picker opens.
     */
    private List<String> selectType = new ArrayList<>();
    /**
     * Holds "1" or "0" after a pick; before any pick it holds the record's own value from
     * resetData. It is sent as "isRisk".
     */
    private String isRisk = "";
    /**
     * Holds "1" or "0", either from a pick or from the record's integer phoneNotice turned into
     * text. It is sent as "phoneNotice".
     */
    private String phoneNotice = "";
    /**
     * Area id sent with the update for types 1 and 2. Picking a region replaces it with the chosen
     * cityCode.
     */
    private String clientAreaid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_client_info_details_update);
        //修改状态栏颜色
        setStatusBarColor(this, getResources().getColor(R.color.white));

        // The intent must carry extras. jsonData is the client record serialized as JSON, and a
        // missing customerType defaults to 0.
        String jsonData = getIntent().getExtras().getString("jsonData");
        customerType = getIntent().getExtras().getInt("customerType", 0);
        // Order matters here. initUI binds the views that resetData writes into, and initData
        // fills selectType for the pickers. If jsonData is empty, no prefill happens and clientId
        // stays null.
        initUI();
        initData();
        initEvent();
        if (!TextUtils.isEmpty(jsonData)) {
            resetData(BaseApplication.mGson.fromJson(jsonData, ClientUserBean.DataBean.ClientUserListBean.class));
        }
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        et_liner = findViewById(R.id.et_liner);
        et_phone = findViewById(R.id.et_phone);
        ll_phone = findViewById(R.id.ll_phone);
        ll_address = findViewById(R.id.ll_address);
        tv_area = findViewById(R.id.tv_area);
        et_address = findViewById(R.id.et_address);
        tv_risk_client = findViewById(R.id.tv_risk_client);
        tv_notify_phone = findViewById(R.id.tv_notify_phone);
        ll_risk = findViewById(R.id.ll_risk);
        ll_area = findViewById(R.id.ll_area);
        ll_notify = findViewById(R.id.ll_notify);
        ll_update_address = findViewById(R.id.ll_update_address);
        tv_submit = findViewById(R.id.tv_submit);

        // customerType has already been read from the intent at this point, because onCreate reads
        // it before calling initUI.
        updateUIByType(customerType);

    }

    public void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("修改信息");

        // Both pickers map "是" to "1" and every other choice to "0".
        selectType.add("是");
        selectType.add("否");

    }

    private void initEvent() {

        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker returns names and three codes. Only cityCode is kept, and only when
                // the user confirms.
                new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String province, String city, String county,
                                        String cityCode, String areaCode, String villageCode) {

                        if (confirm) {
                            // Replacing the text also clears the placeholder that the submit check
                            // looks for. For example, "广东" + "深圳市" + "南山区" shows as one joined
                            // string.
                            tv_area.setText(province + city + county);
                            tv_area.setTextColor(Color.parseColor("#000000"));
                            clientProvince = province;
                            clientCity = city;
                            clientCounty = county;
                            // cityCode is stored both here and as clientAreaid. clientAreaid is
                            // the one that updateClientUser sends.
                            RegionId = cityCode;
                            clientAreaid = cityCode;
                        }
                    }
                }).show();
            }
        });

        ll_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomFourAndThreeItemChooseDialog(context, selectType, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String text) {
                        // An exact match on "是" is needed for "1"; anything else becomes "0".
                        if ("是".equals(text)) {
                            isRisk = "1";
                        } else {
                            isRisk = "0";
                        }
                        tv_risk_client.setText(text);
                    }
                }).show();
            }
        });

        ll_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomFourAndThreeItemChooseDialog(context, selectType, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String text) {
                        if ("是".equals(text)) {
                            phoneNotice = "1";
                        } else {
                            phoneNotice = "0";
                        }
                        tv_notify_phone.setText(text);
                    }
                }).show();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: the name must be non-empty, then the phone must be
                // non-empty, then the phone needs at least 11 characters. A 10-digit number is
                // rejected, but a 12-digit one passes. Address checks apply only to types 1 and 2.
                if (TextUtils.isEmpty(et_liner.getText().toString())) {
                    Toast.makeText(getApplication(), "请填写客户姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Toast.makeText(getApplication(), "请输入正确的联系方式", Toast.LENGTH_SHORT).show();
                } else if (et_phone.getText().toString().length() < 11) {
                    showToast("请输入11位联系电话");
                } else {
                    if (customerType == 1 || customerType == 2) {
                        // If tv_area still shows this exact placeholder, no region was loaded or
                        // picked.
                        if (tv_area.getText().toString().equals("请选择地区信息")) {
                            Toast.makeText(getApplication(), "请选择地区信息", Toast.LENGTH_SHORT).show();
                        } else if (et_address.getText().toString().equals("")) {
                            Toast.makeText(getApplication(), "请填写客户详细地址", Toast.LENGTH_SHORT).show();
                        } else {
                            // The update runs only when the user confirms. The dialog is dismissed
                            // either way.
                            new CommomDialog(context, "请确认是否更新已编辑信息？", new CommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        updateClientUser();
                                    }
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } else {
                        new CommomDialog(context, "请确认是否更新已编辑信息？", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    updateClientUser();
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });
    }


    /**
     * Shows or hides the address section using the same type rule that submit and updateClientUser
     * use.
     */
    private void updateUIByType(int customerType) {
        if (customerType == 1 || customerType == 2) {
            ll_update_address.setVisibility(View.VISIBLE);
        } else {
            ll_update_address.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the record into the form and into the shared fields that updateClientUser sends.
     * clientId comes only from here and identifies the record on the server.
     */
    public void resetData(ClientUserBean.DataBean.ClientUserListBean clientUserListBean) {
        this.clientId = clientUserListBean.getClientId();
        et_liner.setText(clientUserListBean.getClientName());
        et_phone.setText(clientUserListBean.getClientPhone());

        clientProvince = clientUserListBean.getClientProvince();
        clientCity = clientUserListBean.getClientCity();
        clientCounty = clientUserListBean.getClientCounty();

        tv_area.setText(clientProvince + clientCity + clientCounty);
        String clientAddress = clientUserListBean.getClientAddress();
        et_address.setText(clientAddress);
        // getPhoneNotice is an integer, so 1 becomes "1" and the label becomes "是". Any other
        // value is labelled "否".
        phoneNotice = "" + clientUserListBean.getPhoneNotice();
        tv_notify_phone.setText(clientUserListBean.getPhoneNotice()==1?"是":"否");
        clientAreaid = clientUserListBean.getClientAreaid();
        // isRisk arrives as a string. Only "1" is labelled "是", but the raw value is kept
        // unchanged for sending.
        if ("1".equals(clientUserListBean.getIsRisk())) {
            tv_risk_client.setText("是");
        } else {
            tv_risk_client.setText("否");
        }
        isRisk = clientUserListBean.getIsRisk();

    }


    /**
     * Builds the request map with one of two updateclientuser overloads. Types 1 and 2 send the
     * address, area id, region names and three empty strings. Other types send only the user id,
     * client id, name and phone. Both paths then add isRisk and phoneNotice. The user id is read
     * from SpUtils under "userId".
     */
    public void updateClientUser() {
        // The loading dialog is closed in onError, or in onSuccess when the result is not null.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> hashMap;
        if (customerType == 1 || customerType == 2) {
            hashMap = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null), clientId, et_liner.getText().toString(), et_phone.getText().toString()
                    , et_address.getText().toString(), clientAreaid
                    , clientProvince, clientCity, clientCounty
                    , "", "", "");
            hashMap.put("isRisk", isRisk);
            hashMap.put("phoneNotice", phoneNotice);
        } else {
            hashMap = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null), clientId, et_liner.getText().toString(), et_phone.getText().toString());
            hashMap.put("isRisk", isRisk);
            hashMap.put("phoneNotice", phoneNotice);
        }
        // Posts the map to IPAPI.UPDATECLIENTUSER under the tag "updateclientuser".
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", hashMap, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {


            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {

                        JSONObject object = new JSONObject(result);
                        // A "code" of "0" means success. The empty ClientUserBean is only a
                        // signal, and ClientListActivity.onActionEvent reloads its three lists
                        // when it receives it.
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ClientUserBean());
                            finish();
                        } else {
                            // On any other code, the server's "message" text is shown as is.
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A JSON parse failure is only printed, and the loading dialog is still
                        // closed below.
                        e.printStackTrace();
                    }
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the dialog is closed and a readable error message is shown.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
