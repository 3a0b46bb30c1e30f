/*
 * Screen for adding a client: it collects a name, a phone number and a client type, plus a region
 * and street address for types 1 and 2, then posts them to the addclientuserforapp endpoint.
 * onCreate finds the views in initUI, sets the default type 3 and the click handlers in initDate,
 * and attaches the type picker and text watchers in initEvent. Each input change runs
 * checkAddClientButtonStatus, which only swaps the submit button's background. Submitting goes
 * through addClientUser, which validates the input, builds a parameter map from the shared fields
 * and sends a Volley POST, with buttonClicklock blocking repeat taps until the request ends.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.dialog.BottomCustomerTypeDialog;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 客户新增
 */

public class ClientListAddActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private EditText xm;
    private EditText phone;
    private TextView dq;
    private EditText dz;
    private TextView add;
    private Get2Api server;

    private Dialog dialog;
    private View inflate;
    private Context mContext;
    /**
     * Province, city and county names from the region dialog. They stay "" until the user confirms
     * a choice, and only types 1 and 2 send them.
     */
    private String clientProvince = "";
    private String clientCity = "";
    private String clientCounty = "";
    /**
     * Holds only the province-level region id from the dialog. The city and county ids it also
     * returns are not kept.
     */
    private String RegionId = "";

    // 客户类型选择
    private LinearLayout ll_customer_type;
    /**
     * Created on the first tap and reused after that. Its item listener is set again on each tap.
     */
    private BottomCustomerTypeDialog customerTypeDialog;
    private LinearLayout ll_area;
    private LinearLayout ll_address;
    private TextView tv_customer_type;

    /**
     * initUI must run before initDate and initEvent, because both attach listeners to views that
     * initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(ClientListAddActivity.this);
        mContext = ClientListAddActivity.this;
        setContentView(R.layout.activity_client_list_add);
        setStatusBarColor(ClientListAddActivity.this, getResources().getColor(R.color.blue_main));
        this.initUI();
        this.initDate();
        this.initEvent();
    }

    private void initEvent() {
        // 客户类型选择
        ll_customer_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerTypeDialog == null) {
                    customerTypeDialog = new BottomCustomerTypeDialog(mContext);
                }
                customerTypeDialog.setOnItemTypeClickListener(new BottomCustomerTypeDialog.OnItemTypeClickListener() {
                    @Override
                    public void itemType(int type) {
                        // Types 1 and 2 show the area and address rows. Any other value hides
                        // them, so the label and customerType below must stay in step with the
                        // same number.
                        updateUIByType(type);
                        if (type == 1) {
                            tv_customer_type.setText("上行寄件");
                            customerType = 1;
                        } else if (type == 2) {
                            tv_customer_type.setText("上行收件");
                            customerType = 2;
                        } else if (type == 3) {
                            tv_customer_type.setText("下行收件");
                            customerType = 3;
                        }
                        // Re-checked after the type changes, because the required fields differ:
                        // type 3 needs only name and phone.
                        checkAddClientButtonStatus();
                    }
                });
                customerTypeDialog.show();
            }
        });

        // The name, phone and address watchers below each re-run the button check after every
        // edit, so the background follows what is currently typed.
        xm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkAddClientButtonStatus();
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
                checkAddClientButtonStatus();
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
                checkAddClientButtonStatus();
            }
        });
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        xm = (EditText) findViewById(R.id.xm);
        phone = (EditText) findViewById(R.id.phone);
        dq = (TextView) findViewById(R.id.dq);
        dz = (EditText) findViewById(R.id.dz);
        add = (TextView) findViewById(R.id.add);
        // 客户类型选择
        ll_customer_type = (LinearLayout) findViewById(R.id.ll_customer_type);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_customer_type = (TextView) findViewById(R.id.tv_customer_type);
        // Passing 0 hides the area and address rows until initDate sets the real starting type.
        updateUIByType(0);

        // This is the same background the button check uses when a required field is blank, so the
        // button starts in that look.
        add.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
    }

    /**
     * Visibility only. Hidden rows keep whatever text they had, and addClientUser decides by
     * customerType, not by visibility, whether to check or send them.
     */
    private void updateUIByType(int type) {
        if (type == 1 || type == 2) {
            ll_area.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
        } else {
            ll_area.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
        }
    }

    /**
     * Set when submit is tapped and cleared on every early return in addClientUser and in both
     * network callbacks. If any path skipped the reset, the submit button would stop responding.
     */
    private boolean buttonClicklock = false;//点击锁，防止重复提交

    public void initDate() {
        // 客户类型选择
        if(getIntent()!=null){
            if(getIntent().getExtras()!=null){
               int customerType = getIntent().getExtras().getInt("customerType", 3);

            }
        }
        // The screen always starts as type 3 (下行收件) with the area and address rows hidden,
        // whatever extras the intent carries.
        tv_customer_type.setText("下行收件");
        customerType = 3;
        updateUIByType(3);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("添加客户");

        dq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    //选择省市区
                    TheBottomProvincesListDialog dialog = new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu, String shenRegionId, String cityId, String countyId) {
                            // Cancelling leaves the previous region text and fields unchanged. The
                            // button check still runs either way.
                            if (confirm) {
                                // The label is the three names joined with no separator. This same
                                // text is later sent as the start of the combined address.
                                dq.setText(shen + shi + qu);
                                dq.setTextColor(Color.parseColor("#000000"));
                                clientProvince = shen;
                                clientCity = shi;
                                clientCounty = qu;
                                RegionId = shenRegionId;
                            }
                            checkAddClientButtonStatus();
                        }
                    });
                    dialog.show();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping again while a request is pending does nothing. The lock is taken before
                // validation, and validation releases it on failure.
                if (!buttonClicklock) {
                    buttonClicklock = true;
                    addClientUser();
                }
            }
        });
    }

    /**
     * 校验“提交”按钮状态（上行，下行同理）
     */
    private Boolean isZM = false;
    /**
     * Types 1 and 2 need both of these flags to be true, on top of the four filled fields, before
     * the button takes the ready background.
     */
    private Boolean isFM = false;

    /**
     * Only chooses a background drawable. It never enables or disables the button, so
     * addClientUser repeats its own checks.
     */
    private void checkAddClientButtonStatus() {
        // 上行寄件和上行收件
        if (customerType == 1 || customerType == 2) {
            // TextUtils.isEmpty treats a name made only of spaces as filled, but addClientUser
            // strips spaces and rejects such a name.
            if (!TextUtils.isEmpty(xm.getText().toString()) &&
                    !TextUtils.isEmpty(phone.getText().toString()) &&
                    !TextUtils.isEmpty(dq.getText().toString()) &&
                    !TextUtils.isEmpty(dz.getText().toString()) && isZM
                    && isFM
                    ) {
                add.setBackgroundResource(R.drawable.amap_navi_lbs_sou15);
            } else {
                add.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
            }
        } else {
            // 下行
            if (!TextUtils.isEmpty(xm.getText().toString()) &&
                    !TextUtils.isEmpty(phone.getText().toString())
                    ) {
                add.setBackgroundResource(R.drawable.amap_navi_lbs_sou15);
            } else {
                add.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
            }
        }

    }

    /**
     * 客户类型： 1为上行寄件，2为上行收件，3为下行收件。
     * 均通过 addclientuserforapp 提交
     */
    private int customerType = 3;

    /**
     * Checks run in order (name, phone, phone length, then region and address for types 1 and 2),
     * and the first failure shows its toast and stops. The submit path only continues once all of
     * them pass.
     */
    public void addClientUser() {

        //校验数据合法性
        if (xm.getText().toString().replace(" ", "").equals("")) {
            buttonClicklock = false;
            showToast("请填写客户姓名");
            return;
        }

        if (phone.getText().toString().equals("")) {
            buttonClicklock = false;
            showToast("请填写客户手机号");
            return;
        }
        // Accepted lengths are 7 to 17 characters inclusive. For example, "123456" (6) is rejected
        // and "13800000000" (11) passes. Only the length is checked, not the characters.
        if (phone.getText().toString().length() < 7 || phone.getText().toString().length() > 17) {
            buttonClicklock = false;
            showToast("请输入正确的联系方式必须大于6位小于17位");
            return;
        }

        // 上行客户需填写地址信息
        if (customerType == 1 || customerType == 2) {
            // Only the exact prompt text is rejected. Any other label text, such as a confirmed
            // region, passes.
            if (dq.getText().toString().equals("请选择地区信息")) {
                buttonClicklock = false;
                showToast("请选择地区信息");
                return;
            }

            if (dz.getText().toString().equals("")) {
                buttonClicklock = false;
                showToast("请填写客户详细地址");
                return;
            }
        }


        showLoadingDialog("正在加载....");
        // The user id comes from SpUtils with a null default, so it is sent as null when nothing
        // is stored.
        server = BaseApplication.gatService();
        Map<String, String> params;
        // Types 1 and 2 use the long overload with the joined address. For example, a region label
        // "广东省深圳市南山区" plus a street "科技路1号" is sent as "广东省深圳市南山区科技路1号". Type 3 uses the short
        // overload, which has no address fields.
        if (customerType == 1 || customerType == 2) {
            params = server.addclientuserforapp(
                    SpUtils.getString(ClientListAddActivity.this.getApplication(), "userId", null),
                    xm.getText().toString(),
                    phone.getText().toString(),
                    //将省市区和详细地址合并为一个
                    dq.getText().toString() + dz.getText().toString(),
                    RegionId,
                    clientProvince,
                    clientCity,
                    clientCounty,
                    "",
                    "",
                    "1",
                    customerType + ""
            );
        } else {
            params = server.addclientuserforapp(
                    SpUtils.getString(ClientListAddActivity.this.getApplication(), "userId", null),
                    xm.getText().toString(),
                    phone.getText().toString(),
                    "1",
                    customerType + ""
            );
        }

        // The response is handled on the callback. The loading dialog shown above is dismissed in
        // both onSuccess and onError.
        VolleyRequest.requestPost(ClientListAddActivity.this.getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", params, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Released first, so any failure path below, including a JSON parse error, lets
                // the user tap submit again.
                buttonClicklock = false;
                // A null result skips all toasts. The lock is released and the dialog is
                // dismissed, and the screen stays open.
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String code = results.getString("code");
                        // Code "0" means success. Any other code shows the server's "message". If
                        // "message" is absent, getString throws and the catch below logs and
                        // shows a generic failure toast.
                        if (code.equals("0")) {
                            Toast.makeText(ClientListAddActivity.this.getApplication(), "客户添加成功!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "客户添加失败", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissLoadingDialog();
            }


            @Override
            public void onError(VolleyError error) {
                // The message comes from VolleyErrorHelper, built from the error and mContext. The
                // screen stays open so the user can resubmit.
                buttonClicklock = false;
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Request codes checked in onActivityResult. Nothing in this class starts an activity with
     * them.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                // A gallery result with no Uri returns before the button check.
                if (uri == null) {
                    return;
                }
                checkAddClientButtonStatus();
            }
        }

        if (requestCode == PHOTO_REQUEST_CAREMA) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Reads the "data" extra as a Bitmap and then re-runs the button check. Only a
                    // RESULT_OK result that carries a non-null data intent and extras reaches this
                    // line.
                    Bitmap bitmap = (Bitmap) extras.get("data");
                    checkAddClientButtonStatus();
                }
            }
        }
    }
}
