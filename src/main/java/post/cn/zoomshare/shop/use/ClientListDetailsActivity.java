/*
 * Shows one client's record in a screen that starts read-only, loads the details from the server,
 * and lets the user switch into an edit mode and post changes back. onCreate reads the client id,
 * region id and customer type from the launching intent; initUI then binds views and hides the
 * area and address rows unless the type is 1 or 2, and initDate wires the listeners and starts the
 * detail request. One button toggles between view and edit through isXG, and leaving edit mode
 * validates the fields and sends the update. The province, city, county and region id fields are
 * filled by the load response or the region picker dialog and read by the save request. A bottom
 * sheet for choosing a gallery or camera photo is built separately in show().
 */
package post.cn.zoomshare.shop.use;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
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

/**
 * Screen state lives in the fields below, and the network callbacks write into the same views the
 * user edits.
 */
public class ClientListDetailsActivity extends BaseActivity {

    private EditText xm;
    private EditText phone;
    private TextView dq;
    private EditText dz;
    private TextView update;
    private TextView title;
    private Get2Api server;
    private String clientId;
    /**
     * True while the screen is in edit mode; the update button reads it to decide whether to enter
     * edit mode or validate and save.
     */
    private Boolean isXG=false;
    private LinearLayout img_back;
    private Boolean isSFZ=true;

    private Boolean isZM=false;
    private Boolean isFM=false;

    /**
     * Request codes passed to startActivityForResult so a returned result can be told apart as
     * camera (1) or gallery (2).
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private TextView dismmPhoto;
    private TextView choosePhoto;
    private TextView takePhoto;
    private View inflate;
    private Dialog dialog;
    /**
     * 最终返回给服务端的三级地址
     */
    private String clientProvince="",clientCity="",clientCounty="";
    private Context mContext;
    /**
     * Starts as the region id from the intent, is replaced when the user confirms a region in the
     * picker, and is sent with the save for types 1 and 2.
     */
    private String RegionId="";

    //上行/下行客户类型选择
    private BottomCustomerTypeDialog customerTypeDialog;
    private TextView tv_customer_type;
    private LinearLayout ll_customer_type, ll_area, ll_address;
    /**
     * Defaults to 0 when the intent has no value; 1 and 2 show the area and address fields and
     * submit them, and 3 or any other value submits only name and phone.
     */
    private int customerType;

    /**
     * The three intent extras must be read before initUI and initDate, because both branch on
     * customerType and the load request needs clientId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext=this;
        setContentView(R.layout.activity_client_list_details);
        setStatusBarColor(this,getResources().getColor(R.color.white));

        clientId = getIntent().getExtras().getString("clientId");
        RegionId=getIntent().getExtras().getString("clientAreaid");
        customerType = getIntent().getExtras().getInt("customerType", 0);
        initUI();
        initDate();
    }

    /**
     * Looks up every view before anything reads them, then applies the field visibility for the
     * current type.
     */
    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        xm = (EditText) findViewById(R.id.xm);
        phone = (EditText) findViewById(R.id.phone);
        dq = (TextView) findViewById(R.id.dq);
        dz = (EditText) findViewById(R.id.dz);
        update = (TextView) findViewById(R.id.update);
        ll_customer_type = findViewById(R.id.ll_customer_type);
        ll_area = findViewById(R.id.ll_area);
        ll_address = findViewById(R.id.ll_address);
        tv_customer_type = findViewById(R.id.tv_customer_type);
        
        updateUIByType(customerType);
    }

    /**
     * 只有客户类型为寄件或收件时，才显示地区和地址字段
     */
    private void updateUIByType(int customerType) {
        // Example: type 3 gives neither 1 nor 2, so both rows are GONE, and the save also skips
        // their validation and submission.
        if (customerType != 1 && customerType != 2) {
            // 非寄件或收件，隐藏地区和地址字段
            ll_area.setVisibility(View.GONE);
            ll_address.setVisibility(View.GONE);
        } else {
            ll_area.setVisibility(View.VISIBLE);
            ll_address.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the type label, makes all inputs read-only, wires the back, edit/save and region
     * listeners, and finally starts loading the record; a type outside 1 to 3 leaves the label
     * text unchanged.
     */
    public void initDate(){
        // 根据客户类型显示对应文案
        if (customerType == 1) {
            tv_customer_type.setText("上行寄件");
        } else if (customerType == 2) {
            tv_customer_type.setText("上行收件");
        } else if (customerType == 3) {
            tv_customer_type.setText("下行收件");
        }
        

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("客户详情");
        // Read-only is done by turning off focus on the EditTexts and disabling the region
        // TextView, so its picker cannot open until edit mode enables it.
        xm.setFocusable(false);
        xm.setFocusableInTouchMode(false);
        phone.setFocusable(false);
        phone.setFocusableInTouchMode(false);
        dq.setEnabled(false);
        dz.setFocusable(false);
        dz.setFocusableInTouchMode(false);
        dq.setTextColor(Color.parseColor("#000000"));

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a press validates, returns to view mode and saves; otherwise it
                // enables editing, so each press alternates the two states.
                if(isXG){
                    if(xm.getText().toString().equals("")){
                        Toast.makeText(getApplication(), "请填写客户姓名", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(phone.getText().toString().equals("")){
                        Toast.makeText(getApplication(), "请填写客户手机号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Accepts lengths 7 to 17 inclusive: an 11-digit number passes, while 6 or 18
                    // characters show the toast and stay in edit mode.
                    if (phone.getText().toString().length() < 7||phone.getText().toString().length()>17){
                        Toast.makeText(getApplication(), "请输入正确的联系方式必须大于6位小于17位", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 当客户类型是寄件或收件时，需要验证地区和地址字段
                    if (customerType == 1 || customerType == 2) {
                        // The region text still equals its placeholder prompt only when no region
                        // was loaded or picked.
                        if(dq.getText().toString().equals("请选择地区信息")){
                            Toast.makeText(getApplication(), "请选择地区信息", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(dz.getText().toString().equals("")){
                            Toast.makeText(getApplication(), "请填写客户详细地址", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The screen goes back to view mode before the request is sent, so it shows
                    // read-only even if the server later rejects the change.
                    title.setText("客户详情");
                    update.setText("修改");
                    isXG =false;
                    xm.setFocusable(false);
                    xm.setFocusableInTouchMode(false);
                    phone.setFocusable(false);
                    phone.setFocusableInTouchMode(false);
                    dq.setEnabled(false);
                    dz.setFocusable(false);
                    dz.setFocusableInTouchMode(false);

                    updateClientUser();
                }else{
                    title.setText("更改信息");
                    update.setText("保存");
                    isXG =true;
                    // Focus is requested on name, then phone, then address; the last call wins, so
                    // the cursor ends in the address field.
                    xm.setFocusableInTouchMode(true);
                    xm.setFocusable(true);
                    xm.requestFocus();
                    phone.setFocusableInTouchMode(true);
                    phone.setFocusable(true);
                    phone.requestFocus();
                    dq.setEnabled(true);
                    dz.setFocusableInTouchMode(true);
                    dz.setFocusable(true);
                    dz.requestFocus();
                }
            }
        });

        dq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a confirmed choice changes the label and the four stored region values;
                // cancelling keeps whatever was loaded or chosen earlier. Of the ids the dialog
                // returns, only regionId is kept.
                new TheBottomProvincesListDialog(mContext, R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String province, String city,
                                        String county, String regionId, String proId, String cityId) {
                        if (confirm){
                            dq.setText(province + city + county);
                            dq.setTextColor(Color.parseColor("#000000"));

                            clientProvince =province;
                            clientCity =city;
                            clientCounty=county;
                            RegionId=regionId;
                        }
                    }
                }).show();
            }
        });

        // Called last so the response fills views that are already bound and set read-only.
        getClientUserDetail();
    }

    /*修改单个客户信息*/
    public void updateClientUser(){
        // The service object builds the request parameter map; the user id comes from stored
        // preferences.
        server = BaseApplication.gatService();
        Map<String, String> map;
        // 根据customerType决定提交哪些字段
        if (customerType == 1 || customerType == 2) {
            // customerType为1或2时，同时提交地区和地址
            map = server.updateclientuser(
                    SpUtils.getString(getApplication(), "userId", null),
                    clientId,
                    xm.getText().toString(),
                    phone.getText().toString(),
                    dq.getText().toString() + dz.getText().toString(),
                    RegionId,
                    clientProvince,
                    clientCity,
                    clientCounty,
                    "",
                    "",
                    ""
            );
        } else {
            // customerType不为1或2时，只提交姓名和手机号
            map = server.updateclientuser(
                    SpUtils.getString(getApplication(), "userId", null),
                    clientId,
                    xm.getText().toString(),
                    phone.getText().toString()
            );
        }

        // The server answers with a JSON code: "0" means saved, any other code shows the server's
        // message, and a body that is not JSON is only logged.
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATECLIENTUSER, "updateclientuser", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if (code.equals("0")){
                            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                        }else {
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*获取客户信息详情*/
    public void getClientUserDetail(){
        // The loading dialog is dismissed on both the success and error paths, including when the
        // result is null or parsing throws.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getclientuserdetail(clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTUSERDETAIL, "getclientuserdetail", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if(result!=null){
                    try {
                        // Parsed with the shared Gson instance; any exception here is caught
                        // below, so the fields simply stay empty.
                        ClientDetailBean bean = BaseApplication.mGson.fromJson(result, ClientDetailBean.class);
                        if (bean.getCode()==0){

                            ClientDetailBean.DataBean dataBean = bean.getData();
                            xm.setText(dataBean.getClientName());
                            phone.setText(dataBean.getClientPhone());
                          clientProvince=dataBean.getClientProvince();
                          clientCity=dataBean.getClientCity();
                          clientCounty=dataBean.getClientCounty();
                         // The region label is built by joining the province, city and county
                         // names without separators.
                         dq.setText(clientProvince+clientCity+clientCounty);
                        String region=  clientProvince+clientCity+clientCounty;
                        String address=dataBean.getClientAddress();
                        // The stored address holds the region text followed by the detail address,
                        // and the save joins them again as dq plus dz. Example: region "ABC" and
                        // address "ABC 5 Road" leave " 5 Road" in the detail field; an address
                        // that does not start with the region is shown unchanged.
                        if (address != null && address.startsWith(region)) {
                            address = address.substring(region.length());
                        }
                        dz.setText(address);
                        }else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Photo results only reach the superclass handler; the request codes are not examined
        // here.
        super.onActivityResult(requestCode, resultCode, data);


    }


    /**
     * Builds a new bottom sheet on each call, with cancel, gallery and camera options; both picker
     * options dismiss the sheet right after starting their activity.
     */
    public void show() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
        dismmPhoto = (TextView) inflate.findViewById(R.id.dismmPhoto);

        // 点击取消时，隐藏弹框
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 打开系统相册
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image MIME type opens the gallery, and its result comes back
                // under request code 2.
                Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });

        // 打开相机拍照，隐藏弹框
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the system camera with no output location supplied; the result comes back
                // under request code 1.
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAREMA);
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);

        // 获取Window对象，这样的话才能设置对话框的大小
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(getApplication());
        lp.width = screenWidth; // 设置宽度
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

}
