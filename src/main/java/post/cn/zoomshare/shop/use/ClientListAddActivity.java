/*
 * Collects a new customer's details and posts them to the server, finishing the screen on success.
 * onCreate calls initUI, initDate and initEvent in that order, because the later two use the views
 * that initUI looks up. The customerType field (1, 2 or 3) controls whether the area and address
 * rows are shown, which fields addClientUser validates, and which addclientuserforapp call builds
 * the request map. Two yes/no dialogs set the isRisk and phoneNotice strings, which are added to
 * the map for every type. The buttonClicklock flag blocks repeat submissions and is cleared on
 * each validation failure and in both network callbacks.
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.dialog.BottomCustomerTypeDialog;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/*添加客户*/
public class ClientListAddActivity extends BaseActivity {
    private EditText xm;
    private EditText phone;
    private TextView dq;
    private EditText dz;
    private TextView tv_risk_client;
    private TextView tv_notify_phone;
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    private TextView add;
    private Dialog dialog;
    private View inflate;
    /**
     * Request codes that onActivityResult compares against: 1 for the camera result and 2 for the
     * gallery result.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private Get2Api server;
    /**
     * Set only when the region dialog is confirmed, and otherwise left as empty strings; they are
     * sent only for customer types 1 and 2.
     */
    private String clientProvince = "";
    private String clientCity = "";
    private String clientCounty = "";
    /**
     * Region id returned by the region dialog, sent together with the province, city and county
     * names.
     */
    private String RegionId = "";
    private Boolean isZM = false;
    private Boolean isFM = isZM;
    private LinearLayout ll_customer_type;
    private TextView tv_customer_type;
    private LinearLayout ll_area;
    private LinearLayout ll_address;
    // 1:上行寄件、2:上行收件、3:下行收件
    private int customerType = 3;
    /**
     * Created on the first click and reused afterwards; its item listener is set again on every
     * click.
     */
    private BottomCustomerTypeDialog customerTypeDialog;
    private LinearLayout ll_risk;
    private LinearLayout ll_notify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initDate and initEvent, because both dereference the view fields
        // that it fills.
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_client_list_add);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();
        initEvent();
    }

    private void initEvent() {
        // Opens the customer type dialog so the user can choose one of the three types.
        ll_customer_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerTypeDialog == null) {
                    customerTypeDialog = new BottomCustomerTypeDialog(mContext);
                }
                customerTypeDialog.setOnItemTypeClickListener(new BottomCustomerTypeDialog.OnItemTypeClickListener() {
                    @Override
                    public void itemType(int type) {
                        // The rows are updated before the type is stored; only types 1, 2 and 3
                        // change the label and customerType, so any other value leaves both as
                        // they were. For example, type 2 shows the area and address rows, sets the
                        // text to 上行收件 and stores 2.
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
                        checkAddClientButtonStatus();
                    }
                });

                customerTypeDialog.show();
            }
        });

        // Each of the three text watchers does its work in afterTextChanged, so the add button is
        // refreshed once per edit.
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
        // 手机号输入框监听内容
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
        // 地址输入框监听内容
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

    /**
     * Looks up all the views and applies the starting visibility and background, before any
     * listener is attached.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        xm = (EditText) findViewById(R.id.xm);
        phone = (EditText) findViewById(R.id.phone);
        dq = (TextView) findViewById(R.id.dq);
        dz = (EditText) findViewById(R.id.dz);
        tv_risk_client = findViewById(R.id.tv_risk_client);
        tv_notify_phone = findViewById(R.id.tv_notify_phone);
        ll_risk = findViewById(R.id.ll_risk);
        ll_notify = findViewById(R.id.ll_notify);
        add = (TextView) findViewById(R.id.add);
        ll_customer_type = findViewById(R.id.ll_customer_type);
        ll_area = findViewById(R.id.ll_area);
        ll_address = findViewById(R.id.ll_address);
        tv_customer_type = findViewById(R.id.tv_customer_type);

        // 直接使用默认样式
        updateUIByType(0);
        add.setBackgroundResource(R.drawable.bg_round_orange_3);
    }

    /**
     * 根据客户类型切换UI
     *
     * @param type
     */
    private void updateUIByType(int type) {
//        1:上行寄件、2:上行收件、3:下行收件
        if (type == 1 || type == 2) {
            // Types 1 and 2 need a region and a street address, so both rows are shown.
            ll_area.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
        } else {
            // Every other value, including 0 and 3, uses GONE, so the hidden rows take up no
            // layout space.
            ll_area.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
        }


    }

    public void initDate() {
        if (getIntent() != null&&getIntent().getExtras()!=null) {
            Bundle bundle = getIntent().getExtras();
            int type = bundle.getInt("customerType", 3);
        }
        // The form starts as 下行收件 (type 3), which keeps the area and address rows hidden.
        tv_customer_type.setText("下行收件");
        customerType = 3;
        updateUIByType(customerType);

        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("新增客户");
        // One shared list of two options, 是 and 否, is handed to both yes/no dialogs.
        selectType.add("是");
        selectType.add("否");

        // 选择地区
        dq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String province, String city, String county, String id, String typeName, String twoTypeName) {
                        // On cancel the earlier region values are kept, but the button refresh
                        // below still runs.
                        if (confirm) {
                            // Replacing the placeholder text here is what lets the region check in
                            // addClientUser pass, since that check compares this label against
                            // 请选择地区信息; the black colour marks a chosen value.
                            dq.setText(province + city + county);
                            dq.setTextColor(Color.parseColor("#000000"));
                            clientProvince = province;
                            clientCity = city;
                            clientCounty = county;
                            RegionId = id;
                        }
                        checkAddClientButtonStatus();
                    }
                }).show();
            }
        });
        // 高风险客户
        ll_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomFourAndThreeItemChooseDialog(context, selectType, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String content) {
                        // 是 maps to "1" and any other choice maps to "0", so the request always
                        // carries one of these two strings.
                        if ("是".equals(content)) {
                            isRisk = "1";
                        } else {
                            isRisk = "0";
                        }
                        tv_risk_client.setText(content);
                    }
                }).show();
            }
        });
        // 电话通知
        ll_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomFourAndThreeItemChooseDialog(context, selectType, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String content) {
                        if ("是".equals(content)) {
                            phoneNotice = "1";
                        } else {
                            phoneNotice = "0";
                        }
                        tv_notify_phone.setText(content);
                    }
                }).show();
            }
        });

        this.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the click while a submission is in progress; addClientUser or its
                // callbacks must clear the flag, or the button stays inert.
                if (buttonClicklock) {
                    return;
                } else {
                    buttonClicklock = true;
                }
                addClientUser();
            }
        });
    }


    /**
     * True from an accepted click until validation fails or the server answers or errors.
     */
    private boolean buttonClicklock = false;
    private List<String> selectType = new ArrayList<>();
    /**
     * Defaults of "0" are sent if the user never opens the risk or notify dialogs.
     */
    private String isRisk = "0";
    private String phoneNotice = "0";

    //修改添加客户按钮状态
    private void checkAddClientButtonStatus() {
        // Always sets the same orange background, whatever the inputs hold.
        add.setBackgroundResource(R.drawable.bg_round_orange_3);
    }

    // 添加客户 我的客户
    public void addClientUser() {
        // Only spaces are removed before the empty check, so a name made only of spaces is
        // rejected.
        if (xm.getText().toString().replace(" ", "").equals("")) {
            buttonClicklock = false;
            showToast("请填写客户姓名");
            return;
        } else if (phone.getText().toString().equals("")) {
            buttonClicklock = false;
            showToast("请填写客户手机号");
            return;
        } else if (phone.getText().toString().length() < 11) {
            buttonClicklock = false;
            showToast("请输入11位联系电话");
            return;
        }
        //1:上行寄件、2:上行收件、3:下行收件
        if (customerType == 1 || customerType == 2) {
            // Area and address are required only for types 1 and 2, matching the rows that
            // updateUIByType shows for them.
            if (dq.getText().toString().equals("请选择地区信息")) {
                buttonClicklock = false;
                showToast("请选择地区信息");
                return;
            } else if (dz.getText().toString().equals("")) {
                buttonClicklock = false;
                showToast("请填写客户详细地址");
                return;
            }
        }

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map;
        // Types 1 and 2 use the longer call, which adds the address, RegionId, province, city,
        // county, two empty strings, "1" and the type. Type 3 passes only the user id, name,
        // phone, "1" and the type; for example type 3 ends with "1" and "3".
        if (customerType == 1 || customerType == 2) {
            // The user id comes from SpUtils under "userId", with null as the fallback when it is
            // absent.
            map = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null), xm.getText().toString(),
                    phone.getText().toString(),
                    dz.getText().toString(), RegionId, clientProvince, clientCity, clientCounty, "", "",
                    "1", customerType + "");
            // The two flags are put after the map is built, so both branches send the same isRisk
            // and phoneNotice keys.
            map.put("isRisk", isRisk);
            map.put("phoneNotice", phoneNotice);
        } else {
            map = server.addclientuserforapp(SpUtils.getString(getApplication(), "userId", null), xm.getText().toString(),
                    phone.getText().toString(),
                    "1", customerType + "");
            map.put("isRisk", isRisk);
            map.put("phoneNotice", phoneNotice);
        }

        // Posts the map to IPAPI.ADDCLIENTUSERFORAPP, tagged "addclientuserforapp"; the result
        // arrives in onSuccess or onError below.
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCLIENTUSERFORAPP, "addclientuserforapp", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String ghs) {
                // Cleared first, so the user can submit again whatever the response holds.
                buttonClicklock = false;
                if (ghs != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(ghs);
                        String code = jsonObject.getString("code");
                        // A code of "0" shows a success toast and closes the screen; any other
                        // code shows the server's message field.
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), "客户添加成功!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "客户添加失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs for a null body as well, and after finish, so the loading dialog is always
                // dismissed on this path.
                dismissLoadingDialog();

            }

            @Override
            public void onError(VolleyError error) {
                // Clears the lock and the loading dialog before showing VolleyErrorHelper's text,
                // so a retry is possible at once.
                buttonClicklock = false;
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result reaches the button refresh only with RESULT_OK, non-null data and a
        // non-null data URI; otherwise it returns or falls through.
        if (requestCode == PHOTO_REQUEST_GALLERY) {// 从相册中选择
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getData() == null) {
                        return;
                    }
                    checkAddClientButtonStatus();

                }
            }

        }
        // A camera result needs RESULT_OK, non-null data and an extras bundle; the "data" extra is
        // cast to Bitmap and then the button is refreshed.
        if (requestCode == PHOTO_REQUEST_CAREMA) {// 拍照
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    Bitmap bitmap = (Bitmap) bundle.get("data");

                    checkAddClientButtonStatus();
                }

            }
        }
    }
}
