/*
 * Lets the user edit one saved contact (name, phone, region and street address) and send the
 * changes to the server. The contact arrives in the launching Intent's extras: initData fills the
 * form from them and strips the region prefix from the stored address. The text watchers, the
 * region dialog and the submit button all share the isUpdateInfo flag, which both enables
 * submission and picks the button background in updateBtn. On a successful reply, updateClientUser
 * posts an UpdateClientEvent on the default EventBus and closes the screen.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.UpdateClientEvent;
import post.cn.zoomshare.bean.UpdateClientUser;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 修改通讯录信息
 */

public class MailUpdateDirectoryInquiriesActivity extends BaseActivity {
    private TextView title;
    private Context mContext;
    private LinearLayout img_back;
    private Get2Api server;
    private EditText et_name;//姓名
    private EditText et_phone;//手机号
    private LinearLayout ll_city_select;//所在城市
    private TextView tv_city;//所在城市
    private EditText et_address;//详细地址

    private Button btn_sure;

    /**
     * Id of the contact being edited, read from the extras and sent back unchanged so the server
     * knows which record to update.
     */
    private String clientId;
    private String clientName;
    private String clientPhone;

    /**
     * Region fields start from the extras and are overwritten when the user confirms a new region
     * in the province dialog.
     */
    private String clientAreaid;
    private String clientProvince;
    private String clientCity;
    private String clientCounty;

    private String clientAddress;
    /**
     * Set by whichever input changed last, so clearing any one field turns it off until another
     * edit turns it back on; starts false, so an untouched form cannot be submitted.
     */
    private boolean isUpdateInfo = false;//更新按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_update_directory_inquiries);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initView must run first because initData writes into the views. initData must run before
        // initEvent, so filling the fields does not fire the watchers and isUpdateInfo stays
        // false.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        title = (TextView) findViewById(androidx.legacy.coreui.R.id.title);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_city_select = (LinearLayout) findViewById(R.id.ll_city_select);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_address = (EditText) findViewById(R.id.et_address);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    private void initData() {
        mContext = this;
        title.setText("修改");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            clientId = bundle.getString("clientId");
            clientName = bundle.getString("clientName");
            clientPhone = bundle.getString("clientPhone");

            clientAreaid = bundle.getString("clientAreaid");
            clientProvince = bundle.getString("clientProvince");
            clientCity = bundle.getString("clientCity");
            clientCounty = bundle.getString("clientCounty");

            clientAddress = bundle.getString("clientAddress");
            et_name.setText(clientName);
            et_phone.setText(clientPhone);
            // The region text is the plain concatenation of province, city and county, for example
            // "A"+"B"+"C" gives "ABC".
            String proviceAndCity = clientProvince+clientCity+clientCounty;
            // The stored address includes the region text, so it is removed here to leave only the
            // street part for editing. For example, "ABC Road 5" shows " Road 5". replace removes
            // every occurrence, not only a leading one.
            if(clientAddress!=null&&clientAddress.contains(proviceAndCity)){
                et_address.setText(clientAddress.replace(proviceAndCity, ""));
            }else {
                et_address.setText(clientAddress);
            }

            tv_city.setText(proviceAndCity);
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_city_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String cityId, String countyId) {
                        if (confirm) {
                            tv_city.setText(shen + shi + qu);
                            clientProvince = shen;
                            clientCity = shi;
                            clientCounty = qu;
                            clientAreaid = shenRegionId;
                            // Picking a region counts as an edit and enables submission.
                            isUpdateInfo = true;
                            updateBtn();
                        }
                    }
                }).show();
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field switches submission off even if the other fields were edited
                // before, because the flag reflects only the latest change.
                if (!TextUtils.isEmpty(s.toString())) {
                    isUpdateInfo = true;
                } else {
                    isUpdateInfo = false;
                }
                updateBtn();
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
                if (!TextUtils.isEmpty(s.toString())) {
                    isUpdateInfo = true;
                } else {
                    isUpdateInfo = false;
                }
                updateBtn();
            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    isUpdateInfo = true;
                } else {
                    isUpdateInfo = false;
                }
                updateBtn();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the flag is false the click does nothing and shows no message. When it is
                // true, all four inputs are checked in order and the first missing one stops the
                // request with a toast.
                if (isUpdateInfo) {
                    if (TextUtils.isEmpty(et_name.getText().toString())) {
                        showToast("请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(et_phone.getText().toString())) {
                        showToast("请输入电话");
                        return;
                    }
                    // The region is checked through the field rather than tv_city, since the
                    // dialog sets both together.
                    if (TextUtils.isEmpty(clientProvince)) {
                        showToast("请选择省市区");
                        return;
                    }
                    if (TextUtils.isEmpty(et_address.getText().toString())) {
                        showToast("请输入地址");
                        return;
                    }
                    updateClientUser();
                }
            }
        });
    }

    /**
     * Builds the request from the current form. The street text is joined back onto the displayed
     * region, undoing the split made in initData, so "ABC" plus " Road 5" is sent as "ABC Road 5".
     */
    public void updateClientUser() {
        UpdateClientUser updateClientUser = new UpdateClientUser();
        updateClientUser.setClientName(et_name.getText().toString());
        updateClientUser.setClientPhone(et_phone.getText().toString());
        updateClientUser.setClientAddress(tv_city.getText() + et_address.getText().toString());
        updateClientUser.setClientAreaid(clientAreaid);
        updateClientUser.setClientProvince(clientProvince);
        updateClientUser.setClientCity(clientCity);
        updateClientUser.setClientCounty(clientCounty);

        updateClientUser.setClientId(clientId);
        // The user id comes from shared preferences with null as the default when it is not
        // stored.
        updateClientUser.setUserId(SpUtils.getString(getApplication(), "userId", null));

        // The loading dialog is dismissed at the start of both onSuccess and onError, so it closes
        // whatever the outcome.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateClientUser(updateClientUser);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUPDATECLIENTUSER, "updateClientUser", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // A null body only closes the loading dialog; no message is shown and the screen
                // stays open.
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // A code of "0" is success. A missing "code" or "message" throws and is
                        // caught below, and then a failure toast is shown.
                        if (results.getString("code").equals("0")) {
                            // The event is posted before finish so subscribers can refresh their
                            // copy of the contact.
                            EventBus.getDefault().post(new UpdateClientEvent(0, "修改成功"));
                            Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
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

    public void updateBtn() {
        // Only the background changes here; the button stays clickable in both states, and the
        // click handler's flag check decides whether anything happens.
        if (isUpdateInfo) {
            btn_sure.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou15);
        } else {
            btn_sure.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou20);
        }
    }
}
