/*
 * Shows one client's stored details and lets the user edit and save them. onCreate reads the
 * client id, region id and customer type from the launch extras, builds the views, then initDate
 * wires the listeners and loads the record from the server. One button toggles between a read-only
 * view and an edit mode; on save it validates the form, returns to read-only and posts the update.
 * The customer type decides whether the area and address rows are shown, validated and sent. The
 * region fields are shared: the loader fills them, the area picker replaces them and the update
 * request reads them.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import post.cn.zoomshare.bean.ClientDetailBean;
import post.cn.zoomshare.dialog.BottomCustomerTypeDialog;
import post.cn.zoomshare.dialog.TheBottomProvincesListDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ClientListDetailsActivity extends BaseActivity {
    private LinearLayout ll_customer_type, ll_area, ll_address;
    private TextView title, tv_customer_type, update, dq;
    private LinearLayout img_back;
    private BottomCustomerTypeDialog customerTypeDialog;
    private Get2Api server;
    /**
     * clientId keys both the detail and update requests; RegionId comes from the "clientAreaid"
     * extra (null if that extra is absent) and is later replaced by the picker's province-level
     * id.
     */
    private String clientId, RegionId = "";
    /**
     * Types 1 and 2 show and require area and address, type 3 only changes the label, and the
     * default 0 shows no label and hides both rows.
     */
    private int customerType;
    private Context mContext;
    private EditText xm, phone, dz;
    /**
     * isXG is true while the form is editable; each tap on the update button flips it.
     */
    private Boolean isXG = false, isSFZ = true;
    /**
     * Kept in step with the area text so the update sends the same parts that dq displays.
     */
    private String clientProvince = "", clientCity = "", clientCounty = "";
    private Boolean isZM = false, isFM = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_client_list_details);
        setStatusBarColor( this, getResources().getColor( R.color.blue_main ));
        // Requires the activity to be launched with extras, since getExtras() is dereferenced
        // directly.
        clientId = getIntent().getExtras().getString("clientId");
        RegionId = getIntent().getExtras().getString("clientAreaid");
        customerType = getIntent().getExtras().getInt("customerType", 0);
        // initUI must run before initDate, because initDate sets text and listeners on the views
        // that initUI looks up, and updateUIByType reads customerType, which is set just above.
        initUI();
        initDate();
        initEvent();
    }

    private void initEvent() {

    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        xm = (EditText) findViewById(R.id.xm);
        phone = (EditText) findViewById(R.id.phone);
        dq = (TextView) findViewById(R.id.dq);
        dz = (EditText) findViewById(R.id.dz);
        update = (TextView) findViewById(R.id.update);
        ll_customer_type = (LinearLayout) findViewById(R.id.ll_customer_type);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        tv_customer_type = (TextView) findViewById(R.id.tv_customer_type);
        updateUIByType(customerType);
    }


    /**
     * For example, type 3 hides both rows, so neither the area nor the address is checked or sent
     * for it.
     */
    private void updateUIByType(int customerType) {
        if (customerType == 1 || customerType == 2) {
            ll_area.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
        } else {
            ll_area.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
        }
    }

    public void initDate() {
        // Any type other than 1, 2 or 3 leaves the label with whatever text the layout gives it.
        if (customerType == 1) {
            tv_customer_type.setText("上行寄件");
        } else if (customerType == 2) {
            tv_customer_type.setText("上行收件");
        } else if (customerType == 3) {
            tv_customer_type.setText("下行收件");
        }
        img_back.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                ClientListDetailsActivity.this.finish();
            }
        });
        title.setText("客户详情");
        //禁用控件焦点
        xm.setFocusable(false);
        xm.setFocusableInTouchMode(false);
        phone.setFocusable(false);
        phone.setFocusableInTouchMode(false);
        dq.setEnabled(false);
        dz.setFocusable(false);
        dz.setFocusableInTouchMode(false);
        dq.setTextColor(Color.parseColor("#000000"));
        update.setOnClickListener(new View.OnClickListener() {//修改
            @Override
            public void onClick(View v) {
                // A tap while editing validates and saves; a tap while read-only switches to edit
                // mode.
                if (isXG) {
                    if (xm.getText().toString().equals("")) {
                        Toast.makeText(ClientListDetailsActivity.this.getApplication(), "请填写客户姓名", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (phone.getText().toString().equals("")) {
                        Toast.makeText(ClientListDetailsActivity.this.getApplication(), "请填写客户手机号", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (phone.getText().toString().length() < 7 || phone.getText().toString().length() > 17) {
                        Toast.makeText(ClientListDetailsActivity.this.getApplication(), "请输入正确的联系方式必须大于6位小于17位", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (customerType == 1 || customerType == 2) {
                        // The placeholder text still being shown means no region was ever picked.
                        if (dq.getText().toString().equals("请选择地区信息")) {
                            Toast.makeText(ClientListDetailsActivity.this.getApplication(), "请选择地区信息", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (dz.getText().toString().equals("")) {
                            Toast.makeText(ClientListDetailsActivity.this.getApplication(), "请填写客户详细地址", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The form goes back to read-only before the request is sent, so it stays
                    // read-only even if the save later fails.
                    title.setText("客户详情");
                    update.setText("修改");
                    isXG = false;
                    xm.setFocusable(false);
                    xm.setFocusableInTouchMode(false);
                    phone.setFocusable(false);
                    phone.setFocusableInTouchMode(false);
                    dq.setEnabled(false);
                    dz.setFocusable(false);
                    dz.setFocusableInTouchMode(false);
                    updateClientUser();
                } else {
                    // requestFocus is called on three fields in turn, so the last call leaves
                    // focus in the address field.
                    title.setText("更改信息");
                    update.setText("保存");
                    isXG = true;
                    //取消禁用焦点
                    xm.setFocusableInTouchMode(true);
                    xm.setFocusable(true);
                    xm.requestFocus();
                    phone.setFocusableInTouchMode(true);
                    phone.setFocusable(true);
                    phone.requestFocus();
                    // Enabling dq lets its click listener open the area picker.
                    dq.setEnabled(true);
                    dz.setFocusableInTouchMode(true);
                    dz.setFocusable(true);
                    dz.requestFocus();
                }
            }
        });
        dq.setOnClickListener(new View.OnClickListener() {//地区数据
            @Override
            public void onClick(View v) {
               // Only a confirmed choice changes anything; the picker's cityId and countyId are
               // ignored and RegionId takes the province id.
               new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String shen, String shi, String qu,String shenRegionId, String cityId,String countyId ) {
                        if (confirm) {
                            // The three names are joined with no separator, matching how the
                            // loader builds the same text.
                            dq.setText(shen+shi+qu);
                            dq.setTextColor(Color.parseColor("#000000"));
                            clientProvince = shen;
                            clientCity = shi;
                            clientCounty = qu;
                            RegionId = shenRegionId;
                        }
                    }
                }).show();

            }
        });
        // Loading starts only after all listeners are attached, so the fields are filled into an
        // already wired form.
        getClientUserDetail();
    }

    /**
     * 修改客户信息
     */
    public void updateClientUser() {
        // The service is fetched again on each call instead of being cached in onCreate.
        server = BaseApplication.gatService();
        Map<String, String> params;
        // Types 1 and 2 send the full form; the address is the area text followed by the detail
        // text, and both photo values and the argument before them are sent as empty strings.
        if (customerType == 1 || customerType == 2) {
            String idcardFrontPhoto = "";
            String idcardBackPhoto = "";
            // The acting user's id is read from preferences under "userId".
            params = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null),
                    clientId, xm.getText().toString(), phone.getText().toString(),
                    dq.getText().toString() + dz.getText().toString(), RegionId,
                    clientProvince, clientCity, clientCounty, "",
                    idcardFrontPhoto, idcardBackPhoto);
        } else {
            // Other types send only the name and phone.
            params = server.updateclientuser(SpUtils.getString(getApplication(), "userId", null),
                    clientId, xm.getText().toString(), phone.getText().toString());
        }
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result is ignored with no message shown.
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // Only a "code" of "0" counts as success; any other code shows the
                                // server's "message".
                                if (results.getString("code").equals("0")) {
                                    Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取客户详情数据
     */
    public void getClientUserDetail() {
        // The loading dialog is closed on both the success and error paths below.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getclientuserdetail(clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTUSERDETAIL, "getclientuserdetail",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                // The broad catch below also covers Gson parse failures and a null
                                // data object.
                                ClientDetailBean bean = BaseApplication.mGson.fromJson(result, ClientDetailBean.class);
                                int code = bean.getCode();
                                if (code == 0) {
                                    ClientDetailBean.DataBean data = bean.getData();
                                    xm.setText(data.getClientName());
                                    phone.setText(data.getClientPhone());
                                    clientProvince = data.getClientProvince();
                                    clientCity = data.getClientCity();
                                    clientCounty = data.getClientCounty();
                                    // Plain string concatenation shows the word "null" for any
                                    // missing part.
                                    dq.setText(clientProvince + clientCity + clientCounty);
                                    String region = clientProvince + clientCity + clientCounty;
                                    String address = data.getClientAddress();
                                    // Strips the region prefix that updateClientUser adds when
                                    // saving; for example, with region "PCD" and stored address
                                    // "PCD12", dz shows "12", so a later save sends "PCD12" again
                                    // rather than "PCDPCD12".
                                    if (address != null && address.startsWith(region)) {
                                        address = address.substring(region.length());
                                    }
                                    dz.setText(address);
                                } else {
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every success outcome, including a null result, an error code
                        // and a parse exception.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //***************************拍照****************************
    private static final int PHOTO_REQUEST_CAREMA = 1;//拍照
    /**
     * Request codes that tell apart camera and gallery results in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;//相册
    /**
     * These fields are reassigned on every call to show().
     */
    private Dialog dialog;
    private View inflate;
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView dismmPhoto;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results arrive here and are only passed to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void show() {
        // A new dialog and view are built on each call, so listeners always refer to the current
        // dialog.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
        dismmPhoto = (TextView) inflate.findViewById(R.id.dismmPhoto);
        //取消
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //打开系统相册
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK);
                intent.setType("image/*");
                // The sheet is dismissed after the picker is launched, so it is gone when the user
                // comes back.
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });
        //打开系统相机
        takePhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                startActivityForResult(getImageByCamera, PHOTO_REQUEST_CAREMA);
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Anchoring to the bottom and setting the width to the full screen width makes the dialog
        // appear as a full-width bottom sheet.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getApplication());
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

}
