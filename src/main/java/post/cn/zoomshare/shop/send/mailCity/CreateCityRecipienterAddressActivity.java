/*
 * Collects a same-city recipient's name, phone, region and street address, then either saves it on
 * the server or hands it straight back to the screen that opened it. onCreate binds the views,
 * fills them from the launch extras and only afterwards attaches the listeners, so prefilled text
 * does not trigger the text watchers. Every edit reruns two helpers that recolour the confirm
 * button and the clear link, and marks the form as changed. Pressing confirm validates the fields
 * and then takes one of three paths: update an existing record, create one through a POST, or
 * return the entry locally with an empty clientId. Each confirm path ends with setResult(1,
 * intent) carrying the same set of extras and finishes the activity, and the server paths also
 * post a MailAddressEvent on EventBus.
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
 * One onClick handles the back button, clear link, default-address row, region row and confirm
 * button; the address-book link has its own listener.
 */
public class CreateCityRecipienterAddressActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_GENERAL_BASIC = 106;

    private LinearLayout img_back;
    private TextView title,tv_clear_current_info,tv_address_book;
    private Context mContext;
    private ImageView iv_default,iv_arrow;
    private TextView tv_sure;
    private EditText et_name,et_phone,et_detail_address;
    private TextView tv_address;
    private LinearLayout ll_address,ll_setting_default_address;

    /**
     * Starts true and is flipped by the default-address row; for a new entry, false means confirm
     * returns the data without any server call.
     */
    private boolean isSetDefault=true;
    /**
     * String copy of isSetDefault ("1" or "0"); the result intents work out their own isDefault
     * extra from isSetDefault rather than reading this field.
     */
    private String isDefault="1";
    private Get2Api server;
    private boolean hasGotToken=false;
    /**
     * clientId comes from the extras, and a non-empty value makes confirm update instead of
     * create; clientTag "2" is passed unchanged as the tag argument of both save and update.
     */
    private String clientId,clientTag="2";

    //上次已选择的地址
    private String clientProvince,clientCity,clientCounty,RegionId,cityId,countyId;

    //是否有编辑的数据
    private boolean isUpdateData = false;
    /**
     * False only in "newCreate" mode: the region row then ignores taps, and the clear link keeps
     * the region.
     */
    private boolean addreesClickable = true;

    private TowCommomDialog commitDialog;
    /**
     * Only decides whether the address-book link is shown.
     */
    private boolean isFromAddMail = false;

    /**
     * Read from the extras with default "0" and copied unchanged into every result intent built
     * here.
     */
    private String isRisk = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_create_city_recipienter_address);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext=this;
        // initView must run first because initData writes into the views; initEvent runs last so
        // the setText calls in initData do not fire the watchers.
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        img_back= (LinearLayout) findViewById(R.id.img_back);
        title= (TextView) findViewById(androidx.loader.R.id.title);
        et_name= (EditText) findViewById(R.id.et_name);
        et_phone= (EditText) findViewById(R.id.et_phone);
        ll_address= (LinearLayout) findViewById(R.id.ll_address);
        tv_address= (TextView) findViewById(R.id.tv_address);
        et_detail_address= (EditText) findViewById(R.id.et_detail_address);
        ll_setting_default_address= (LinearLayout) findViewById(R.id.ll_setting_default_address);
        iv_default= (ImageView) findViewById(R.id.iv_default);

        tv_clear_current_info= (TextView) findViewById(R.id.tv_clear_current_info);
        tv_address_book= (TextView) findViewById(R.id.tv_address_book);
        tv_sure= (TextView) findViewById(R.id.tv_sure);
        // Hidden by default; initData makes it visible only in "newCreate" mode.
        ll_setting_default_address.setVisibility(View.GONE);

        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
    }

    private void initData() {
        title.setText("收件人地址填写");
        tv_address_book.setVisibility(View.GONE);
        // With no extras all fields stay empty, clientId stays null, and confirm therefore follows
        // a create path.
        Bundle extras=this.getIntent().getExtras();
        if(extras!=null){
            clientId=extras.getString("clientId");
            isFromAddMail=extras.getBoolean("isFromAddMail",false);
            // The region names default to "", and the region label is filled only when a province
            // is present.
            clientProvince=extras.getString("clientProvince","");
            clientCity=extras.getString("clientCity","");
            clientCounty=extras.getString("clientCounty","");
            RegionId=extras.getString("clientAreaid","");
            et_name.setText(extras.getString("clientName",""));
            et_phone.setText(extras.getString("clientPhone",""));
            et_name.setText(extras.getString("clientName",""));
            if(!TextUtils.isEmpty(clientProvince)){
                    tv_address.setText(clientProvince+"  "+clientCity+"  "+clientCounty);
            }
            // When the stored address begins with or contains the joined region names, only the
            // part after them goes into the detail field. Example: address "广东省深圳市南山区科技路1号" with
            // region "广东省深圳市南山区" splits into "" and "科技路1号", so the field shows "科技路1号".
            if(!TextUtils.isEmpty(clientProvince+clientCity+clientCounty)
                    && extras.getString("clientAddress","").contains(clientProvince+clientCity+clientCounty)){
                try {
                    String clientAddress=extras.getString("clientAddress","");
                    String detail_address = clientProvince+clientCity+clientCounty;
                    // split treats the joined region as a regular expression; if the address is
                    // exactly the region, the result array is empty, indexing it throws, and the
                    // catch puts the whole address into the field.
                    String[] csColumns=clientAddress.split(detail_address);
                    et_detail_address.setText(csColumns[csColumns.length-1]);
                }catch (Exception e){
                    e.printStackTrace();
                    et_detail_address.setText(extras.getString("clientAddress",""));
                }
            }else {
                et_detail_address.setText(extras.getString("clientAddress",""));
            }

                // "newCreate" shows the default toggle and locks the region by hiding the arrow
                // and disabling the picker; any other value leaves the region editable.
                if("newCreate".equals(extras.getString("newCreate",""))){
                    ll_setting_default_address.setVisibility(View.VISIBLE);
                    addreesClickable = false;
                    iv_arrow.setVisibility(View.GONE);
                }else {
                    ll_setting_default_address.setVisibility(View.GONE);
                    iv_arrow.setVisibility(View.VISIBLE);
                }

            // The watchers are not attached yet, so the clear link is recoloured once by hand, and
            // the confirm button is given its active background directly.
            chekClearCurrentInfo();
            // Any launch with extras counts as edited, so confirm on an existing clientId always
            // sends the update.
            isUpdateData=true;
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);


            isRisk = extras.getString("isRisk","0");//是不是风险
        }
        if(isFromAddMail){
            tv_address_book.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_clear_current_info.setOnClickListener(this);
        ll_setting_default_address.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // All three text watchers do the same work after each change: recolour the button,
        // recolour the clear link, and mark the form as edited.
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
                isUpdateData=true;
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
                isUpdateData=true;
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
                isUpdateData=true;
            }
        });

        // Opens the address book with the current region and request code 3; onActivityResult
        // forwards what it picks.
        tv_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(),CityRecipientsAddressBooksActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("localCityClienter",1);
                bundle.putString("clientProvince",clientProvince);
                bundle.putString("clientCity",clientCity);
                bundle.putString("clientCounty",clientCounty);
                intent.putExtras(bundle);
                startActivityForResult(intent,3);
            }
        });
    }

    /**
     * Only changes the button's background, never its enabled state; confirm repeats its own
     * checks. The region test uses clientProvince, so a cleared region turns the button pale even
     * if the label still shows text.
     */
    private void checkClientButtonStatus(){
        if(!TextUtils.isEmpty(et_name.getText().toString())&&
                !TextUtils.isEmpty(et_phone.getText().toString())&&
                !TextUtils.isEmpty(clientProvince)&&
                !TextUtils.isEmpty(et_detail_address.getText().toString()) ){
                tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3);
        }else {
            tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
        }
    }

    /**
     * 判断是否需要清空信息按钮
     */
    public void chekClearCurrentInfo(){
        // Grey when name, phone, province and detail are all empty; red as soon as any one of them
        // has a value.
        if(TextUtils.isEmpty(et_name.getText().toString())&&
                TextUtils.isEmpty(et_phone.getText().toString())&&
                TextUtils.isEmpty(clientProvince)&&
                TextUtils.isEmpty(et_detail_address.getText().toString()) ){
            tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
        }else {
            tv_clear_current_info.setTextColor(Color.parseColor("#E02020"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_address:
                // In locked mode a tap on the region row does nothing.
                if (!addreesClickable) {
                    return;
                }
                // The dialog opens on the current selection. cityId and countyId are never read
                // from the extras, so they are null until a first confirm in this dialog.
                new TheBottomProvincesListDialog(mContext,R.style.dialog, new TheBottomProvincesListDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String checkedProvince, String checkedCity, String checkedCountry,String regionId,String pid,String cid) {
                        // A cancel leaves the region and every flag unchanged.
                        if(confirm){
                            tv_address.setText(checkedProvince+"  "+checkedCity+"  "+checkedCountry);
                            clientProvince = checkedProvince;
                            clientCity = checkedCity;
                            clientCounty = checkedCountry;
                            RegionId = regionId;
                            cityId = pid;
                            countyId = cid;
                            checkClientButtonStatus();
                            chekClearCurrentInfo();
                            isUpdateData=true;
                        }
                    }
                }).setData(clientProvince,clientCity,clientCounty,RegionId,cityId,countyId).show();
                break;
            case R.id.ll_setting_default_address:
                // Each tap flips the flag and the icon together, keeping isDefault, isSetDefault
                // and the icon in step.
                isSetDefault = !isSetDefault;
                if(isSetDefault){
                    isDefault="1";
                    iv_default.setImageResource(R.drawable.icon_item_select);
                }else {
                    isDefault="0";
                    iv_default.setImageResource(R.drawable.icon_small_unselect);
                }
                checkClientButtonStatus();
                chekClearCurrentInfo();
                isUpdateData=true;
                break;
            case R.id.tv_clear_current_info:
                // Each of these calls fires its watcher, so the button turns pale as the fields
                // empty.
                et_name.setText("");
                et_phone.setText("");
                et_detail_address.setText("");
                // When the region is locked ("newCreate"), the region is kept.
                if(addreesClickable) {
                    clientProvince = null;
                    clientCity = null;
                    clientCounty = null;
                    RegionId = null;
                    cityId = null;
                    countyId = null;
                    tv_address.setText("");
                }
                // Each setText("") above fires its watcher, which recolours this link and sets
                // isUpdateData. This line runs last, so the link ends grey even though a locked
                // clientProvince is still set.
                tv_clear_current_info.setTextColor(Color.parseColor("#979797"));
                break;
            case R.id.tv_sure:
                // The checks run in this order and stop at the first failure, each showing its own
                // toast.
                if(et_name.getText().toString().equals("")){
                    showToast("请输入姓名");
                    return;
                }
                if(et_phone.getText().toString().equals("")){
                    showToast("请输入电话");
                    return;
                }
                // Only a lower bound of 11 characters is checked, so "1380013800" (10 characters)
                // is rejected.
                if(et_phone.getText().toString().length()<11) {
                    showToast("请输入11位联系方式");
                    return;
                }
                // The region is checked through the label text, which initData, the picker and the
                // clear link keep in line with clientProvince.
                if(TextUtils.isEmpty(tv_address.getText().toString())) {
                    showToast("请选择地址");
                    return;
                }

                if(TextUtils.isEmpty(et_detail_address.getText().toString())){
                    showToast("请输详细地址");
                    return;
                }

                // A known clientId means editing a stored record; without one, isSetDefault
                // decides between saving on the server and returning the entry locally.
                if(!TextUtils.isEmpty(clientId)){
                    if(isUpdateData) {
                        updateLocalCityClientUser();
                    }
                }else {
                    // Passes false, so after a successful save the result is returned directly and
                    // setDefaultSender is not chained.
                    if(isSetDefault) {
                        isDefault = "1";
                        addLocalCityClientUser(false);
                    }else {
                        isDefault = "0";
                        // Local-only return: nothing is sent to the server, clientId is "", and
                        // because this branch runs only when isSetDefault is false, isDefault
                        // always comes out "0".
                        Intent intent=new Intent();
                        intent.putExtra("clientName",et_name.getText().toString());
                        intent.putExtra("clientPhone",et_phone.getText().toString());
                        intent.putExtra("clientAddress",et_detail_address.getText().toString());
                        intent.putExtra("clientAreaid",RegionId);
                        intent.putExtra("clientProvince",clientProvince);
                        intent.putExtra("clientCity",clientCity);
                        intent.putExtra("clientCounty",clientCounty);
                        intent.putExtra("clientId","");
                        if(isSetDefault){
                            intent.putExtra("isDefault","1");
                        }else {
                            intent.putExtra("isDefault","0");
                        }

                        intent.putExtra("isRisk",isRisk);
                        setResult(1,intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Posts the user id and clientId to the default-sender endpoint; on code "0" it broadcasts the
     * event and returns the entry with isDefault fixed at "1".
     */
    public void setDefaultSender(final String clientId){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The user id comes from SpUtils and is null if it has never been stored.
        Map<String, String> map = server.setDefaultSender(SpUtils.getString(getApplication(),"userId",null),clientId);
        VolleyRequest.requestPost(getApplication(),IPAPI.SETDEFAULTSENDER, "setdefaultsender", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returnCode = jsonObject.getString("code");
                        // Only a code of "0" counts as success; any other code shows the server's
                        // message and keeps the screen open.
                        if (returnCode.equals("0")) {
                            EventBus.getDefault().post(new MailAddressEvent(0,"添加成功"));
                            Intent intent=new Intent();
                            intent.putExtra("clientName",et_name.getText().toString());
                            intent.putExtra("clientPhone",et_phone.getText().toString());
                            // Unlike the other paths, clientAddress here is prefixed with the
                            // region names, for example "广东省深圳市南山区" + "科技路1号".
                            intent.putExtra("clientAddress",clientProvince+clientCity+clientCounty+et_detail_address.getText().toString());
                            intent.putExtra("clientAreaid",RegionId);
                            intent.putExtra("clientProvince",clientProvince);
                            intent.putExtra("clientCity",clientCity);
                            intent.putExtra("clientCounty",clientCounty);
                            intent.putExtra("clientId",clientId);
                            intent.putExtra("isDefault","1");
                            intent.putExtra("isRisk",isRisk);
                            setResult(1,intent);
                            finish();
                        }else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed is only logged: no toast, the screen
                        // stays, and the dialog is still dismissed below.
                        e.printStackTrace();
                    }
                }
                // Runs after success, after failure and after a null result, so the loading dialog
                // is always closed.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     同城用户地址保存-上传服务器
     */
    private void addLocalCityClientUser(final boolean setDefaultClient) {
        // Creates the recipient on the server. With setDefaultClient true, the new id is passed on
        // to setDefaultSender; otherwise the entry is returned right away.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Arguments go in the order user id, name, phone, province, city, county, detail, tag; the
        // region is sent as names, not ids.
        Map<String, String> map = server.saveLocalClient(SpUtils.getString(getApplication(),"userId",null),
                et_name.getText().toString(),
                et_phone.getText().toString(),
                clientProvince,
                clientCity,
                clientCounty,
                et_detail_address.getText().toString(),
                clientTag);
        VolleyRequest.requestPost(getApplication(),IPAPI.SAVELOCALCLIENT, "savelocalclient", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returnCode = jsonObject.getString("code");
                        if (returnCode.equals("0")) {
                            // The new record's id is read from data.clienterId; if it is missing,
                            // the catch below logs the error and the screen stays open.
                            JSONObject dataObject=jsonObject.getJSONObject("data");
                            // In the chained case the event and the result intent come from
                            // setDefaultSender, not from here.
                            if(setDefaultClient){
                                setDefaultSender(dataObject.getString("clienterId"));
                            }else {
                                EventBus.getDefault().post(new MailAddressEvent(0,"添加成功"));
                                Intent intent=new Intent();
                                intent.putExtra("clientName",et_name.getText().toString());
                                intent.putExtra("clientPhone",et_phone.getText().toString());
                                intent.putExtra("clientAddress",et_detail_address.getText().toString());
                                intent.putExtra("clientAreaid",RegionId);
                                intent.putExtra("clientProvince",clientProvince);
                                intent.putExtra("clientCity",clientCity);
                                intent.putExtra("clientCounty",clientCounty);
                                intent.putExtra("clientId",dataObject.getString("clienterId"));
                                // Reports the current toggle state, so the caller sees the default
                                // choice made on this screen.
                                if(isSetDefault){
                                    intent.putExtra("isDefault","1");
                                }else {
                                    intent.putExtra("isDefault","0");
                                }


                                intent.putExtra("isRisk",isRisk);
                                setResult(1,intent);
                                finish();
                            }
                        }else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the same fields as the create call plus clientId, so the server changes the existing
     * record instead of adding one.
     */
    private void updateLocalCityClientUser() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateLocalClient(SpUtils.getString(getApplication(),"userId",null),
                et_name.getText().toString(),
                et_phone.getText().toString(),
                clientProvince,
                clientCity,
                clientCounty,
                et_detail_address.getText().toString(),
                clientTag,
                clientId);
        VolleyRequest.requestPost(getApplication(),IPAPI.UPDATELOCALCLIENT, "updatelocalclient", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is dismissed before parsing, so it closes even if parsing
                // throws.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returnCode = jsonObject.getString("code");
                        if (returnCode.equals("0")) {
                            // A success toast is shown here, which the create path does not do,
                            // before the event and the result.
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
                            // Echoes the clientId from the extras, since an update keeps the
                            // record's id.
                            intent.putExtra("clientId", clientId);
                            if(isSetDefault){
                                intent.putExtra("isDefault","1");
                            }else {
                                intent.putExtra("isDefault","0");
                            }


                            intent.putExtra("isRisk",isRisk);
                            setResult(1, intent);
                            finish();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 3, the address book, is handled here; result code 1 is passed on to
        // the caller unchanged and this screen closes, so a picked contact skips this form.
        if (requestCode == 3) {
            if (resultCode == 1) {
                setResult(1, data);
                finish();
            }
        }
    }
}
