/*
 * Collects one express-mail order (a sender, one recipient, one package, a courier and a waybill
 * mode) and posts it to the server. Without a `sendId` it posts a new order; with a `sendId` and a
 * known sender it posts an update to an existing one. `onCreate` restores state from intent
 * extras, including a draft list passed as JSON, then starts network calls for the default sender,
 * the sender's real-name record and the courier list. Screens started for result feed sender,
 * recipient and package data back through `onActivityResult`, and most of those changes re-query
 * the estimated cost. `checkSubmitButtonStatus` re-derives whether the form is complete, and
 * leaving with unsaved edits can write the draft to preferences under "jsonDataSingle".
 */
package post.cn.zoomshare.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.ClientUserInfoBean;
import post.cn.zoomshare.bean.EstimatedCostBean;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.bean.SendMailActivonEvent;
import post.cn.zoomshare.dialog.AlertFinishDialog;
import post.cn.zoomshare.dialog.BottomCompanyListDialog;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.BottomSubmitProftDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.TowCommomDialog2;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * The whole draft lives in plain fields: sender fields, recipient fields, the package in
 * `mSendInfoList`, the courier in `upExpressId` and `companyName`, and the waybill mode in
 * `isAuto`. The class implements `OnClickListener` because `initEvent` registers this same
 * instance on every clickable view, and `onClick` tells them apart by view id.
 */
public class SendSingleMailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title, tv_send_address, tv_recipients_book;
    private TextView tv_risk_client_received;
    private TextView tv_received_name;
    private TextView tv_received_address;
    private LinearLayout ll_add_recipients, ll_select, ll_auth, ll_company, ll_package, ll_send_type;
    private EditText et_waybill_number;
    private TextView tv_total_price, tv_submit, tv_auto, tv_hand;
    private LinearLayout ll_waybillNo;
    private Context mContext;
    private TextView tv_auth;
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    private BottomSubmitProftDialog proftDialog;
    private ImageView iv_select;
    private Get2Api server;
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    /**
     * Request codes given to `startActivityForResult` and matched again in `onActivityResult`.
     * Every result branch also requires `resultCode == 1`, except `REQUEST_ADD_GOODS`, which
     * requires `RESULT_OK`.
     */
    private final int REQUEST_SEND_MAIL_ADDRESS = 1;//寄件人地址簿
    private final int REQUEST_RECIPIENTS_MAIL_ADDRESS = 2;//收件人地址簿
    private final int REQUEST_EDIT_PACKAGEINFO = 3;//编辑物品信息
    private final int REQUEST_ADD_SENDER = 4;//新增寄件人
    private final int REQUEST_ADD_RECIPIENTER = 5;//新增收件人
    private final int REQUEST_UPDATE_RECIPIENTER = 6;//编辑收件人
    private static final int REQUEST_ADD_GOODS = 7;//添加货品
    /**
     * Starts as "" so the add-recipient screen gets an empty `clientId` until a recipient comes
     * back from the address book or the create screen.
     */
    private String recipientsId = "";
    private String recipientsName;
    private String recipientsPhone;
    private String recipientsProvince;
    private String recipientsCity;
    private String recipientsCounty;
    private String recipientsAddress;
    private String recipientsAreaid;
    /**
     * Draft list from the intent's "jsonData" extra. Only element 0 is read at startup, and the
     * back-press save replaces the contents with exactly one entry before serializing it.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
    private int selectPosition;
    private String senderName;
    private String senderPhone;
    private String senderAreaid;
    private String senderProvince;
    private String senderCity;
    private String senderCounty;
    private String senderAddress;
    private String senderId;
    private String senderProvinceCode;
    /**
     * Both lists are filled by `queryExpresslist` and handed as they are to
     * `BottomCompanyListDialog`. The entry whose `upExpressId` matches the restored courier is
     * flagged selected.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    /**
     * Index into `recipientList` that the `REQUEST_UPDATE_RECIPIENTER` result edits. It starts at
     * 0, the first draft entry.
     */
    private int editAddressItemPosition = 0;
    /**
     * Holds at most one package. Each path that fills it (restoring in `initData`, the
     * `REQUEST_ADD_GOODS` result) clears it first and then adds a single bean. Submit and update
     * read index 0, and the submit click refuses an empty list before either runs.
     */
    private List<MailSendInfoBean> mSendInfoList = new ArrayList<MailSendInfoBean>();
    private TextView tv_send_book;
    private LinearLayout ll_add_sender;
    /**
     * Mirrors the "isFirstTipRead" preference for the agreement checkbox icon. The submit click
     * tests the preference itself, not this field.
     */
    private boolean isSelectProfit = false;
    private String sendId;
    private TextView tv_risk_client;
    /**
     * Set only in `initData`, when a sender id is known and `sendId` is non-empty. The confirm
     * dialog uses it to choose `updateOrder` over `submitOrder`.
     */
    private boolean isUpdateType = false;
    private TextView tv_company, tv_package_info, tv_send_type, tv_send_name;
    private String isDefault = "0";
    /**
     * True means the waybill number is generated (`generatedType` 0) and the number row is hidden.
     * False means manual entry (`generatedType` 1), where `et_waybill_number` must be non-empty
     * before submitting.
     */
    private boolean isAuto = true;
    /**
     * "" means no courier is chosen yet. The package screen, the completeness check and the price
     * query all depend on it, and a successful submit resets it to "".
     */
    private String upExpressId = "";
    private String companyName = "";
    /**
     * Labels offered by the send-type chooser. The list is rebuilt when a draft is restored, when
     * the courier list loads without a restored courier, and when a courier is picked.
     */
    private List<String> sendTypeList = new ArrayList<>();
    /**
     * Only "0" or "1" is kept. Any other value from a restored bean is turned into "0" in
     * `initData`.
     */
    private String sendType = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `initView` must run before `initData`, because `initData` writes into the views it looks
        // up. `initEvent` attaches listeners to those same views. Registration with EventBus is
        // paired with the unregister in `onDestroy` and enables `onAuthEvent`.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_single_mail);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initView();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    /**
     * Looks up every view used later, including `tv_profit`, whose field is declared near the end
     * of the class. Nothing else assigns these fields, so any method touching a view relies on
     * this having run.
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        tv_send_book = (TextView) findViewById(R.id.tv_send_book);
        ll_add_sender = (LinearLayout) findViewById(R.id.ll_add_sender);
        tv_risk_client = (TextView) findViewById(R.id.tv_risk_client);
        tv_risk_client_received = (TextView) findViewById(R.id.tv_risk_client_received);
        tv_received_name = (TextView) findViewById(R.id.tv_received_name);
        tv_received_address = (TextView) findViewById(R.id.tv_received_address);
        tv_recipients_book = (TextView) findViewById(R.id.tv_recipients_book);
        ll_add_recipients = (LinearLayout) findViewById(R.id.ll_add_recipients);
        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        tv_auth = (TextView) findViewById(R.id.tv_auth);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_profit = (TextView) findViewById(R.id.tv_profit);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_auto = (TextView) findViewById(R.id.tv_auto);
        tv_hand = (TextView) findViewById(R.id.tv_hand);
        ll_waybillNo = (LinearLayout) findViewById(R.id.ll_waybillNo);
        et_waybill_number = (EditText) findViewById(R.id.et_waybill_number);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        ll_package = (LinearLayout) findViewById(R.id.ll_package);
        tv_package_info = (TextView) findViewById(R.id.tv_package_info);
        ll_send_type = (LinearLayout) findViewById(R.id.ll_send_type);
        tv_send_type = (TextView) findViewById(R.id.tv_send_type);
        // The same "realNameSwitch" preference (default false) is read again by the submit click
        // and by `checkSubmitButtonStatus`. The auth row's visibility and the submit-time
        // real-name checks therefore follow one flag.
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if (realNameSwitch) {
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            ll_auth.setVisibility(View.GONE);
        }

    }


    /**
     * Restores sender, recipient and package from the intent, decides between new-order and update
     * mode, and starts the courier-list query. Sender fields come from the "client*" extras, but a
     * draft entry with a non-empty `clientId` overrides them. Recipient and package come only from
     * the draft.
     */
    private void initData() {
        title.setText("寄快递");
        Bundle extras = getIntent().getExtras();
        // With no extras at all, nothing is restored and `senderId` stays null, so the
        // default-sender lookup below runs.
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            if (jsonData != null) {
                // The anonymous `TypeToken` subclass carries the generic
                // `List<MailRecipientsInfoBean>` type to Gson, which a plain class literal cannot
                // express.
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                //解析数据
                if (list != null) {
                    recipientList.addAll(list);
                }
            }
            // Each missing key defaults to "", so the later `TextUtils.isEmpty(senderId)` test
            // treats "no clientId extra" the same as an empty one.
            senderId = extras.getString("clientId", "");
            senderName = extras.getString("clientName", "");
            senderPhone = extras.getString("clientPhone", "");
            senderAreaid = extras.getString("clientAreaid", "");
            senderProvince = extras.getString("clientProvince", "");
            senderCity = extras.getString("clientCity", "");
            senderCounty = extras.getString("clientCounty", "");
            senderAddress = extras.getString("clientAddress", "");
            senderProvinceCode = extras.getString("clientAreaid", "");
            sendId = extras.getString("sendId", "");
            //离开重新进入保存的数据
            if (recipientList != null && recipientList.size() > 0) {
                MailRecipientsInfoBean recipientsInfoBean = recipientList.get(0);
                if (!TextUtils.isEmpty(recipientsInfoBean.getClientId())) {
                    senderId = recipientsInfoBean.getClientId();
                    senderName = recipientsInfoBean.getClientName();
                    senderPhone = recipientsInfoBean.getClientPhone();
                    senderAreaid = recipientsInfoBean.getClientAreaid();
                    senderProvince = recipientsInfoBean.getClientProvince();
                    senderCity = recipientsInfoBean.getClientCity();
                    senderCounty = recipientsInfoBean.getClientCounty();
                    senderAddress = recipientsInfoBean.getClientAddress();
                    senderProvinceCode = recipientsInfoBean.getClientProvince();
                }

                // Recipient fields are copied without checks. A field absent from the draft JSON
                // stays null and appears as the text "null" in the labels through string
                // concatenation.
                recipientsName = recipientsInfoBean.getRecipientsName();
                recipientsPhone = recipientsInfoBean.getRecipientsPhone();
                recipientsProvince = recipientsInfoBean.getRecipientsProvince();
                recipientsCity = recipientsInfoBean.getRecipientsCity();
                recipientsCounty = recipientsInfoBean.getRecipientsCounty();
                recipientsAddress = recipientsInfoBean.getRecipientsAddress();
                recipientsAreaid = recipientsInfoBean.getRecipientsAreaid();

                tv_received_name.setText(recipientsName + "   " + recipientsPhone);
                tv_received_name.setTextColor(Color.parseColor("#000000"));
                tv_received_address.setText(recipientsProvince + recipientsCity + recipientsCounty + recipientsAddress);
                tv_received_address.setVisibility(View.VISIBLE);
                tv_received_address.setTextColor(Color.parseColor("#545454"));

                // Only the first package of the draft entry is restored. Its courier id, name,
                // weight/type label, waybill mode and send type are pushed into both the fields
                // and the views.
                List<MailSendInfoBean> packageInfo = recipientsInfoBean.getPackageInfo();
                if (packageInfo != null && packageInfo.size() > 0) {
                    MailSendInfoBean bean = packageInfo.get(0);
                    upExpressId = bean.getUpExpressId();
                    tv_company.setText(bean.getExpressName());
                    companyName = bean.getExpressName();
                    // The label is weight, then "KG/", then goods type. For example, weight "2.5"
                    // and goods type "T" give "2.5KG/T".
                    String packAgeInfo = bean.getWeight() + "KG/" + bean.getGoodsType();
                    tv_package_info.setText(packAgeInfo);
                    // `generatedType` 0 selects generated waybills. Any other value selects manual
                    // entry, and a stored waybill number is put back into the input.
                    if (bean.getGeneratedType() == 0) {
                        isAuto = true;//自动生成
                        tv_auto.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam_black);
                        tv_auto.setTextColor(Color.parseColor("#E02020"));
                        tv_hand.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam);
                        tv_hand.setTextColor(Color.parseColor("#424242"));
                        ll_waybillNo.setVisibility(View.GONE);
                    } else {
                        isAuto = false;//手动输入
                        tv_auto.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam);
                        tv_auto.setTextColor(Color.parseColor("#424242"));
                        tv_hand.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam_black);
                        tv_hand.setTextColor(Color.parseColor("#E02020"));
                        ll_waybillNo.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(bean.getWaybillNo())) {
                            et_waybill_number.setText(bean.getWaybillNo());
                        }
                    }
                    // For a restored package, the fresh option is offered only when the saved
                    // `sendType` is "1"; the courier's `openFresh` flag is not consulted here.
                    // Otherwise `sendType` is forced to "0" with only the regular option.
                    sendType = bean.getSendType();
                    if ("1".equals(sendType)) {
                        sendTypeList.clear();
                        tv_send_type.setText("生鲜寄");
                        sendTypeList.add("常规寄");
                        sendTypeList.add("生鲜寄");
                    } else {
                        sendTypeList.clear();
                        sendType = "0";
                        tv_send_type.setText("常规寄");
                        sendTypeList.add("常规寄");
                    }
                    // The bean added here is the same object held in the draft entry's package
                    // list. Later setters on `mSendInfoList.get(0)` therefore also change that
                    // draft entry.
                    mSendInfoList.clear();
                    mSendInfoList.add(bean);
                }
            }

            // Shows the sender whether it came from extras or from the draft. If both were empty
            // the labels stay blank, apart from the separating spaces.
            tv_send_name.setText(senderName + "   " + senderPhone);
            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
            getRealNamePhone(senderPhone);
            // Sums `actualPrice` over every package of every draft entry. The price label
            // therefore reflects the restored draft before any new estimate arrives.
            calculatePackageTotalPrice();
        }
        // An empty sender id triggers the server lookup for the default sender. Update mode is
        // entered only when a sender is already known and `sendId` is present; it relabels the
        // submit button and sets `isUpdateType`.
        if (TextUtils.isEmpty(senderId)) {
            getDefaultUserInfo();//获取用户个人信息
        } else if (!TextUtils.isEmpty(sendId)) {
            //update
            tv_submit.setText("保存");
            isUpdateType = true;
        }
        // Runs on every start. The courier dialog reads `expressList` and `hotExpressList`, so
        // they are empty until this response arrives.
        queryExpresslist();
        // Runs before the real-name response, so in auto mode with the switch on the button starts
        // in the incomplete style. `getRealNamePhone` calls this again once `idcard` is known.
        checkSubmitButtonStatus();
        // The checkbox icon starts from the stored agreement flag, so an agreement given once
        // persists across screens until it is unticked.
        boolean isRead = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);
        if (!isRead) {
            isSelectProfit = false;
            iv_select.setImageResource(R.drawable.default_navi_new_location_big);
        } else {
            isSelectProfit = true;
            iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
        }

        // Normalises `sendType` again for the case where no package was restored. `sendType` then
        // still holds its initial "0" and the label shows the regular option.
        if ("1".equals(sendType)) {
            tv_send_type.setText("生鲜寄");
        } else {
            sendType = "0";
            tv_send_type.setText("常规寄");
        }
    }

    /**
     * Every listener is this activity. Adding a clickable view needs both a registration here and
     * a case in `onClick`'s switch.
     */
    private void initEvent() {
        img_back.setOnClickListener(this);
        tv_send_book.setOnClickListener(this);
        tv_recipients_book.setOnClickListener(this);
        ll_add_recipients.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_add_sender.setOnClickListener(this);
        tv_profit.setOnClickListener(this);
        ll_select.setOnClickListener(this);
        ll_auth.setOnClickListener(this);
        tv_auto.setOnClickListener(this);
        tv_hand.setOnClickListener(this);
        ll_package.setOnClickListener(this);
        ll_company.setOnClickListener(this);
        ll_send_type.setOnClickListener(this);
    }

    /**
     * Fetches the account's default sender. On code 0 it fills all sender fields and chains into
     * `getRealNamePhone`; on any other code it falls back to `getPostInfo`. The loading dialog
     * shown at the start is dismissed after either outcome, and also when parsing throws, because
     * the dismiss sits outside the try.
     */
    public void getDefaultUserInfo() {
        ((BaseActivity) mContext).showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The parameter map is built from the stored "userId" preference, which is null when
        // nothing has been stored.
        Map<String, String> postRequest = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETDEFAULTCLIENTUSERDETAIL, "getdefaultclientuserdetail", postRequest, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ClientUserInfoBean clientUserInfoBean = BaseApplication.mGson.fromJson(result, ClientUserInfoBean.class);
                        int code = clientUserInfoBean.getCode();
                        if (code == 0) {
                            ClientUserInfoBean.DataBean data = clientUserInfoBean.getData();
                            senderName = data.getClientName();
                            senderPhone = data.getClientPhone();
                            senderAreaid = data.getProvinceCode();
                            senderProvince = data.getClientProvince();
                            senderCity = data.getClientCity();
                            senderCounty = data.getClientCounty();
                            senderAddress = data.getClientAddress();
                            senderProvinceCode = data.getProvinceCode();
                            senderId = data.getClientId();
                            tv_send_name.setText(senderName + "   " + senderPhone);
                            // If the stored address already contains the province text, it is
                            // shown alone to avoid repeating the province. Otherwise province,
                            // city, county and address are concatenated.
                            if (!TextUtils.isEmpty(senderAddress) && senderAddress.contains(senderProvince)) {
                                tv_send_address.setText("" + senderAddress);
                            } else {
                                tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            }
                            // `isRisk` 0 hides the risk badge. Any other value shows it.
                            if (data.getIsRisk() == 0) {
                                tv_risk_client.setVisibility(View.GONE);
                            } else {
                                tv_risk_client.setVisibility(View.VISIBLE);
                            }
                            //查询并判断是否实名制用户
                            getRealNamePhone(senderPhone);
                        } else {
                            // A non-zero code is not shown to the user here. The fallback request
                            // fills the sender from a second endpoint instead.
                            getPostInfo();
                        }

                    } catch (Exception e) {
                        // Any parse or null-field failure lands here. Sender fields assigned
                        // before the failure keep their new values, and the loading dialog is
                        // still dismissed afterwards.
                        e.printStackTrace();
                    }
                }
                ((BaseActivity) mContext).dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fallback sender source read with org.json instead of Gson. It uses different key names
     * ("userName", "mobile", "province" and so on) but fills the same sender fields and also
     * chains into `getRealNamePhone`. Unlike the default-sender path, it leaves the risk badge
     * untouched.
     */
    public void getPostInfo() {
        ((BaseActivity) mContext).showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> postRequest = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTINFO, "getpostinfo", postRequest, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // `getString` throws `JSONException` when a key is missing. That aborts
                        // the remaining assignments and is caught below, so a response lacking
                        // "clientId" leaves `senderId` unchanged while earlier fields are already
                        // overwritten.
                        String code = results.getString("code");
                        if (code.equals("0")) {
                            JSONObject jsonObject = results.getJSONObject("data");
                            senderName = jsonObject.getString("userName");
                            senderPhone = jsonObject.getString("mobile");
                            senderAreaid = jsonObject.getString("provinceCode");
                            senderProvince = jsonObject.getString("province");
                            senderCity = jsonObject.getString("city");
                            senderCounty = jsonObject.getString("county");
                            senderAddress = jsonObject.getString("address");
                            senderProvinceCode = jsonObject.getString("provinceCode");
                            senderId = jsonObject.getString("clientId");
                            tv_send_name.setText(senderName + "   " + senderPhone);
                            if (!TextUtils.isEmpty(senderAddress) && senderAddress.contains(senderProvince)) {
                                tv_send_address.setText("" + senderAddress);
                            } else {
                                tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            }
                            //查询并判断是否实名制用户
                            getRealNamePhone(senderPhone);
                        } else {
                            // A non-zero code shows the server's "message" text as a toast.
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((BaseActivity) mContext).dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 通过手机号查询并判断是否实名制用户
     */
    private RealNameInfoBean.DataBean realNameInfo;
    /**
     * `realNameInfo` is non-null only after a code 0 real-name response; a non-zero code sets it
     * back to null. The auth row and the submit click test it. `idcard` and `realName` are sent
     * with `submitOrder`, and `idcard` being empty blocks submitting when the real-name switch is
     * on.
     */
    private String idcard;
    private String realName;

    /**
     * Looks up the real-name record for a phone number and updates the auth label and the
     * `idcard`/`realName` fields. It is called whenever the sender may have changed: after the
     * default-sender lookups, after sender results, from `initData` and from `onAuthEvent`. It
     * dismisses a loading dialog without showing one itself.
     */
    public void getRealNamePhone(String phoneNumber) {
        server = BaseApplication.gatService();

        Map<String, String> keys = server.getRealNamePhone(phoneNumber);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealnamephone22", keys, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean realNameInfoBean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        String code = realNameInfoBean.getCode();
                        // Code 0 stores the record and then decides verified or not from its
                        // nested real-name object. Either way `checkSubmitButtonStatus` is re-run
                        // so the button reflects the new `idcard`.
                        if (code.equals("0")) {
                            realNameInfo = realNameInfoBean.getData();
                            RealNameInfoBean.DataBean.RealNameBean realNameBean = realNameInfo.getRealName();
                            // A sender counts as verified only when the record has a non-empty
                            // realId. Otherwise idcard and realName are cleared, so the submit
                            // checks that need them fail.
                            if (realNameBean != null && !TextUtils.isEmpty(realNameBean.getRealId())) {
                                tv_auth.setText("已实名");
                                tv_auth.setTextColor(Color.parseColor("#979797"));
                                idcard = realNameBean.getRealIdcard();
                                realName = realNameBean.getRealName();
                            } else {
                                tv_auth.setText("未实名");
                                tv_auth.setTextColor(Color.parseColor("#E02020"));
                                idcard = "";
                                realName = "";
                            }
                            checkSubmitButtonStatus();
                        } else {
                            String error = realNameInfoBean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                            // On an error code all real-name state is cleared. The auth row then
                            // opens the authentication screen, and submit stops at its real-name
                            // check when the switch is on.
                            realNameInfo = null;
                            idcard = "";
                            realName = "";
                            checkSubmitButtonStatus();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((BaseActivity) mContext).dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询快递公司列表
     */
    public void queryExpresslist() {
        // Loads the courier list and the hot list for the stored user. It marks the restored
        // courier as selected in both lists, or, when no courier was restored, seeds the send-type
        // options from the first courier.
        server = BaseApplication.gatService();
        Map<String, String> keys = server.queryexpresslist(SpUtils.getString(mContext, "userId", ""));
        VolleyRequest.requestPost(mContext, IPAPI.QUERYEXPRESSLIST, "queryexpresslist", keys, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        ExpressListBean expressListBean = BaseApplication.mGson.fromJson(result, ExpressListBean.class);
                        if (expressListBean.getCode().equals("0")) {
                            List<ExpressListBean.DataBean.FreightTemplateListBean> list = expressListBean.getData().getFreightTemplateList();
                            // A null or empty list from the server leaves the previous
                            // `expressList` and `sendTypeList` as they were.
                            if (list != null && list.size() > 0) {
                                expressList.clear();
                                expressList.addAll(list);
                                // With a restored courier, only the first entry whose id matches
                                // is flagged and the loop stops. `sendTypeList` keeps what
                                // `initData` built from the saved `sendType`.
                                if (!TextUtils.isEmpty(upExpressId)) {
                                    for (int j = 0; j < expressList.size(); j++) {
                                        ExpressListBean.DataBean.FreightTemplateListBean freightTemplateListBean = expressList.get(j);
                                        if (freightTemplateListBean.getUpExpressId().equals(upExpressId)) {
                                            expressList.get(j).setSelect(true);
                                            break;
                                        }
                                    }
                                } else {
                                    // Without a restored courier, the options follow the first
                                    // courier's `openFresh`. A value of 0 lists both regular and
                                    // fresh; any other value lists regular only.
                                    sendTypeList.clear();
                                    if (expressList.get(0).getOpenFresh() == 0) {//是否有生鲜
                                        sendTypeList.add("常规寄");
                                        sendTypeList.add("生鲜寄");
                                    } else {
                                        sendTypeList.add("常规寄");
                                    }
                                }
                            }
                            // A null hot list keeps the previous one. An empty list clears it.
                            List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpress = expressListBean.getData().getHotExpress();
                            if (hotExpress != null) {
                                hotExpressList.clear();
                                hotExpressList.addAll(hotExpress);
                                if (!TextUtils.isEmpty(upExpressId)) {
                                    for (int j = 0; j < hotExpressList.size(); j++) {
                                        ExpressListBean.DataBean.FreightTemplateListBean freightTemplateListBean = hotExpressList.get(j);
                                        if (freightTemplateListBean.getUpExpressId().equals(upExpressId)) {
                                            hotExpressList.get(j).setSelect(true);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            String error = expressListBean.getMessage();
                            Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the recipient, courier, send type and waybill mode into the single package bean and
     * posts it as a new order. It relies on `mSendInfoList` holding at least one bean, which the
     * submit click checks before opening the confirm dialog. The waybill number is written only in
     * manual mode.
     */
    public void submitOrder() {
        MailSendInfoBean bean = mSendInfoList.get(0);
        bean.setRecipientsName(recipientsName);
        bean.setRecipientsPhone(recipientsPhone);
        bean.setRecipientsProvince(recipientsProvince);
        bean.setRecipientsAreaid(recipientsAreaid);
        bean.setRecipientsCity(recipientsCity);
        bean.setRecipientsCounty(recipientsCounty);
        bean.setRecipientsAddress(recipientsAddress);
        bean.setUpExpressId(upExpressId);
        bean.setSendType(sendType);
        if (isAuto) {
            bean.setGeneratedType(0);
        } else {
            bean.setGeneratedType(1);
            bean.setWaybillNo(et_waybill_number.getText().toString());
        }

        ((BaseActivity) mContext).showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The stored "userId" fills both of the first two parameters. The package list is
        // serialized with Gson as a JSON array holding the one bean.
        Map<String, String> postRequest = server.sendPlaceOrderByPost(SpUtils.getString(getApplication(), "userId", null), SpUtils.getString(getApplication(), "userId", null)
                , senderName, senderPhone, senderAddress, senderAreaid, senderProvince, senderCity, senderCounty, "3", BaseApplication.mGson.toJson(mSendInfoList));
        // The real-name values come from the latest `getRealNamePhone` response and are "" when
        // the sender is not verified.
        postRequest.put("idcard", idcard);
        postRequest.put("realName", realName);
        VolleyRequest.requestPost(getApplication(), IPAPI.PLACESENDORDERBYPOST, "placesendorderbypost", postRequest, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String code = results.getString("code");
                        // On code 0 a finish dialog is shown and a timer fires once after 3
                        // seconds to dismiss it and clear the form for the next order. The sender
                        // is kept. The recipient and address labels, package, courier id and price
                        // label are reset, while the recipient fields themselves keep their
                        // values.
                        if (code.equals("0")) {
                            AlertFinishDialog alertFinishDialog = new AlertFinishDialog(SendSingleMailActivity.this);

                            alertFinishDialog.setSuccessTip2("操作成功后将自动返回新建界面");
                            alertFinishDialog.show();

                            // `Timer` runs its task on a background thread, so the view resets are
                            // posted through `runOnUiThread`. `t.cancel()` ends the timer thread
                            // after its single run.
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    //dismiss就可以
                                    alertFinishDialog.dismiss();
                                    t.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSendInfoList.clear();
                                            et_waybill_number.setText("");
                                            tv_received_name.setText("");
                                            tv_received_address.setVisibility(View.GONE);
                                            tv_company.setText("");
                                            tv_package_info.setText("");
                                            upExpressId = "";
                                            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");
                                        }
                                    });
                                }
                            }, 3 * 1000);
                            // Other EventBus subscribers are told an order was sent. The saved
                            // draft preference is emptied, and `hasUpdate` is reset so pressing
                            // back no longer offers to save.
                            EventBus.getDefault().post(new SendMailActivonEvent());
                            SpUtils.setString(mContext, "jsonDataSingle", "");
                            hasUpdate = false;
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((BaseActivity) mContext).dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Posts changes to the order identified by `sendId` and closes the screen on success. Unlike
     * `submitOrder`, it sends no real-name parameters and passes the single bean rather than a
     * JSON list.
     */
    public void updateOrder() {
        MailSendInfoBean bean = mSendInfoList.get(0);
        bean.setRecipientsName(recipientsName);
        bean.setRecipientsPhone(recipientsPhone);
        bean.setRecipientsProvince(recipientsProvince);
        bean.setRecipientsAreaid(recipientsAreaid);
        bean.setRecipientsCity(recipientsCity);
        bean.setRecipientsCounty(recipientsCounty);
        // The recipient address stored on the bean is the full concatenation of province, city,
        // county and address. The sender address is sent in the same concatenated form below.
        bean.setRecipientsAddress(recipientsProvince + recipientsCity + recipientsCounty + recipientsAddress);
        bean.setUpExpressId(upExpressId);
        bean.setSendType(sendType);
        if (isAuto) {
            bean.setGeneratedType(0);
        } else {
            bean.setGeneratedType(1);
            bean.setWaybillNo(et_waybill_number.getText().toString());
        }
        ((BaseActivity) mContext).showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The parameters include `sendId`, `senderId` and the first package bean, which the
        // setters above have just filled.
        Map<String, String> postRequest = server.updateOrderByPost(SpUtils.getString(getApplication(), "userId", null), sendId, senderId, senderName,
                senderPhone, senderProvince + senderCity + senderCounty + senderAddress, mSendInfoList.get(0));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFOBYPOST, "updatesendinfobypost", postRequest, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        String code = results.getString("code");
                        // Success posts the same sent event as a new order and finishes
                        // immediately, with no finish dialog or timer.
                        if (code.equals("0")) {
                            EventBus.getDefault().post(new SendMailActivonEvent());
                            finish();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((BaseActivity) mContext).dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dispatches each click by view id. Launches of child screens disable their trigger until
     * `onActivityResult` re-enables it, and the dialog-opening cases return early while their
     * dialog is still showing, so a double tap does not open a second copy.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // Back asks whether to save only when something changed and this is a new order
                // (empty `sendId`). In update mode, or with no changes, the screen closes
                // directly.
                if (hasUpdate) {
                    if (TextUtils.isEmpty(sendId)) {//排除修改数据
                        if (commitDialog2 != null && commitDialog2.isShowing()) {
                            return;
                        }
                        commitDialog2 = new TowCommomDialog2(mContext, "请确认是否需要保存已编辑的寄件信息？", new TowCommomDialog2.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Confirming builds one draft entry holding the recipient, the
                                // package list and the sender, serializes it and stores it under
                                // "jsonDataSingle". Declining stores "" instead. Both branches
                                // close the screen.
                                if (confirm) {
                                    //保存数据
                                    MailRecipientsInfoBean mailRecipientsInfoBean = new MailRecipientsInfoBean();
                                    mailRecipientsInfoBean.setRecipientsName(recipientsName);
                                    mailRecipientsInfoBean.setRecipientsPhone(recipientsPhone);
                                    mailRecipientsInfoBean.setRecipientsProvince(recipientsProvince);
                                    mailRecipientsInfoBean.setRecipientsAreaid(recipientsAreaid);
                                    mailRecipientsInfoBean.setRecipientsCity(recipientsCity);
                                    mailRecipientsInfoBean.setRecipientsCounty(recipientsCounty);
                                    mailRecipientsInfoBean.setRecipientsAddress(recipientsAddress);
                                    // The entry holds `mSendInfoList` itself, so the courier id
                                    // and name written into its first bean just below still end up
                                    // in the JSON serialized afterwards.
                                    mailRecipientsInfoBean.setPackageInfo(mSendInfoList);
                                    if (mSendInfoList.size() > 0) {
                                        mSendInfoList.get(0).setUpExpressId(upExpressId);
                                        mSendInfoList.get(0).setExpressName(companyName);
                                    }
                                    mailRecipientsInfoBean.setClientId(senderId);
                                    mailRecipientsInfoBean.setClientName(senderName);
                                    mailRecipientsInfoBean.setClientPhone(senderPhone);
                                    mailRecipientsInfoBean.setClientAreaid(senderAreaid);
                                    mailRecipientsInfoBean.setClientProvince(senderProvince);
                                    mailRecipientsInfoBean.setClientCity(senderCity);
                                    mailRecipientsInfoBean.setClientCounty(senderCounty);
                                    mailRecipientsInfoBean.setClientAddress(senderAddress);
                                    recipientList.clear();
                                    recipientList.add(mailRecipientsInfoBean);

                                    String jsonData = BaseApplication.mGson.toJson(recipientList);
                                    SpUtils.setString(mContext, "jsonDataSingle", jsonData);
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    SpUtils.setString(mContext, "jsonDataSingle", "");//清除数据
                                    dialog.dismiss();
                                    finish();
                                }

                            }
                        });
                        commitDialog2.show();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_send_book://寄件人地址簿
                // Disabling the trigger blocks a second launch from a quick double tap.
                // `onActivityResult` re-enables all four launch triggers whatever the result is.
                tv_send_book.setClickable(false);
                Intent intent2 = new Intent(mContext, SendAddressBooksActivity.class);
                startActivityForResult(intent2, REQUEST_SEND_MAIL_ADDRESS);
                break;
            case R.id.tv_recipients_book://收件人地址簿
                tv_recipients_book.setClickable(false);
                Intent intent3 = new Intent(mContext, RecipientsSingleAddressBooksActivity.class);
                // The address book receives the current draft list and the sender id as extras.
                intent3.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                intent3.putExtra("senderId", senderId);
                startActivityForResult(intent3, REQUEST_RECIPIENTS_MAIL_ADDRESS);
                break;
            case R.id.ll_add_recipients:
                ll_add_recipients.setClickable(false);
                // The create screen is pre-filled with the current recipient values, so it can act
                // as an edit of the chosen recipient.
                Intent intent501 = new Intent(mContext, CreateRecipienterAddressActivity.class);
                intent501.putExtra("isFromAddMail", true);
                intent501.putExtra("isSingleMail", true);
                intent501.putExtra("clientName", recipientsName);
                intent501.putExtra("clientPhone", recipientsPhone);
                intent501.putExtra("clientAddress", recipientsAddress);
                intent501.putExtra("clientAreaid", recipientsAreaid);
                intent501.putExtra("clientProvince", recipientsProvince);
                intent501.putExtra("clientCity", recipientsCity);
                intent501.putExtra("clientCounty", recipientsCounty);
                // `clientId` is written twice. The later `putExtra` in the branch below replaces
                // this value.
                intent501.putExtra("clientId", "");
                if (!TextUtils.isEmpty(recipientsId)) {
                    intent501.putExtra("clientId", recipientsId);
                } else {
                    intent501.putExtra("clientId", "");
                }
                startActivityForResult(intent501, REQUEST_ADD_RECIPIENTER);
                break;
            case R.id.ll_auth://实名制
                // With a stored real-name record, the details screen opens with a cancel option;
                // otherwise the authentication screen opens. Both use `startActivity` without a
                // request code, so any change comes back only through `onAuthEvent`.
                if (realNameInfo != null && realNameInfo.getRealName() != null) {
                    //直接跳转到详情界面
                    Intent intent = new Intent(mContext, MailAuthInfoActivity.class);
                    intent.putExtra("phone", senderPhone);
                    intent.putExtra("showCancel", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MailAuthRealNameActivity.class);
                    intent.putExtra("phone", senderPhone);
                    startActivity(intent);
                }
                break;
            case R.id.ll_package://添加删除物品
                // The goods screen needs a recipient and a courier first, because it is given
                // `recipientsAreaid` and `upExpressId` as the "province" and "upExpressId" extras.
                // It also receives the current package as JSON and the send type.
                if (TextUtils.isEmpty(recipientsProvince)) {
                    showToast("请选择收件人");
                    return;
                }
                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("请选择快递公司");
                    return;
                }
                Intent intent = new Intent(mContext, MailGoodsInfoActivity.class);
                if (mSendInfoList != null && mSendInfoList.size() > 0) {
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(mSendInfoList.get(0)));
                }
                intent.putExtra("upExpressId", upExpressId);
                intent.putExtra("province", recipientsAreaid);
                intent.putExtra("sendType", sendType);
                startActivityForResult(intent, REQUEST_ADD_GOODS);
                break;
            case R.id.ll_send_type:
                // The chooser lists `sendTypeList`. Choosing the regular label sets "0" and any
                // other label sets "1", and a present package is then re-priced with the new type.
                if (bottomFourAndThreeItemChooseDialog != null && bottomFourAndThreeItemChooseDialog.isShowing()) {
                    return;
                }
                bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(mContext, sendTypeList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String name) {
                        if ("常规寄".equals(name)) {
                            sendType = "0";
                        } else {
                            sendType = "1";
                        }
                        tv_send_type.setText(name);
                        // The package is wrapped in a fresh one-element list. The wrapper holds
                        // the same bean, so the estimate that `getEstimatedCost` writes lands in
                        // `mSendInfoList`.
                        if (mSendInfoList.size() > 0) {
                            MailSendInfoBean bean = mSendInfoList.get(0);
                            List<MailSendInfoBean> packageInfo = new ArrayList<>();
                            packageInfo.add(bean);
                            getEstimatedCost(packageInfo);
                        }
                    }
                });
                bottomFourAndThreeItemChooseDialog.show();
                break;
            case R.id.ll_add_sender:
                ll_add_sender.setClickable(false);
                Intent intent5 = new Intent(mContext, CreateSenderAddressActivity.class);
                intent5.putExtra("clientName", senderName);
                intent5.putExtra("clientPhone", senderPhone);
                intent5.putExtra("clientAddress", senderAddress);
                intent5.putExtra("clientAreaid", senderAreaid);
                intent5.putExtra("clientProvince", senderProvince);
                intent5.putExtra("clientCity", senderCity);
                intent5.putExtra("clientCounty", senderCounty);
                if (!TextUtils.isEmpty(senderId)) {
                    intent5.putExtra("clientId", senderId);
                } else {
                    intent5.putExtra("clientId", "");
                }
                intent5.putExtra("isDefault", "1");
                intent5.putExtra("isFromAddMail", true);
                intent5.putExtra("isSingleMail", true);
                startActivityForResult(intent5, REQUEST_ADD_SENDER);
                break;
            case R.id.ll_select:
                // Toggling the checkbox writes "isFirstTipRead", which is what the submit click
                // actually checks.
                isSelectProfit = !isSelectProfit;
                if (isSelectProfit) {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                    iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                } else {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", false);
                    iv_select.setImageResource(R.drawable.default_navi_new_location_big);
                }
                break;
            // Confirming this dialog sets only the field and the checkbox icon. The stored
            // "isFirstTipRead" flag that submit checks is written by the checkbox toggle or by the
            // dialog that opens from the submit button.
            case R.id.tv_profit:
                if (proftDialog != null && proftDialog.isShowing()) {
                    return;
                }
                proftDialog = new BottomSubmitProftDialog(mContext);
                proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                    @Override
                    public void sure() {
                        isSelectProfit = true;
                        iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                    }
                });
                proftDialog.show();
                break;
            case R.id.tv_submit://提交
                // Submit runs its checks in this order: stored agreement (opens the agreement
                // dialog and stops), manual waybill number, recipient, real-name record and
                // `idcard` when the switch is on, general completeness, agreement again, a package
                // present, and no confirm dialog already open. Only then is confirmation asked.
                if (!SpUtils.getBooolean(getApplication(), "isFirstTipRead", false)) {
                    if (proftDialog != null && proftDialog.isShowing()) {
                        return;
                    }
                    proftDialog = new BottomSubmitProftDialog(mContext);
                    proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                        @Override
                        public void sure() {
                            isSelectProfit = true;
                            iv_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                            SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                        }
                    });
                    proftDialog.show();
                    return;
                }
                // In manual mode an empty waybill number stops here, before the recipient check.
                if (!isAuto && TextUtils.isEmpty(et_waybill_number.getText().toString())) {
                    showToast("请输入快递单号");
                    return;
                }
                if(TextUtils.isEmpty(recipientsProvince)){
                    showToast("请选择收件人");
                    return;
                }
                // With the switch on, a missing record and a record without `idcard` give
                // different toasts. The second case comes from a response whose real-name object
                // had no `realId`.
                boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                if (realNameSwitch) {
                    if (realNameInfo == null || realNameInfo.getRealName() == null) {
                        showToast("请优先实名认证");
                        return;
                    }
                    if(TextUtils.isEmpty(idcard)){
                        showToast("请实名认证");
                        return;
                    }
                }
                // Besides returning the verdict, this call repaints the button to match it.
                boolean check = checkSubmitButtonStatus();
                if (!check) {
                    showToast("请完善寄件信息");
                    return;
                }
                // This repeats the first agreement check. Reaching it means the stored flag was
                // already true, so it only matters if the flag changes in between.
                if (!SpUtils.getBooolean(getApplication(), "isFirstTipRead", false)) {
                    showToast("请阅读并同意快递服务协议");
                    return;
                }
                // Guards `submitOrder` and `updateOrder`, which read index 0 of `mSendInfoList`
                // without their own check.
                if (mSendInfoList.size() == 0) {
                    showToast("请填写物品信息");
                    return;
                }
                if (commitDialog != null && commitDialog.isShowing()) {
                    return;
                }
                commitDialog = new TowCommomDialog(mContext, "您确定要提交信息吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The flag set in `initData` picks the update request over the create
                            // request. The dialog is dismissed here only on confirm.
                            if (isUpdateType) {
                                updateOrder();
                            } else {
                                submitOrder();
                            }
                            dialog.dismiss();
                        }

                    }
                });
                commitDialog.show();
                break;
            case R.id.tv_auto:
                // Switching to generated waybills hides the number row and restyles both toggles.
                // The submit button is not repainted until the next call to
                // `checkSubmitButtonStatus`.
                isAuto = true;
                tv_auto.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam_black);
                tv_auto.setTextColor(Color.parseColor("#E02020"));
                tv_hand.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam);
                tv_hand.setTextColor(Color.parseColor("#424242"));
                ll_waybillNo.setVisibility(View.GONE);
                break;
            case R.id.tv_hand:
                // Switching to manual entry shows the number row. The previously typed number
                // stays in the input.
                isAuto = false;
                tv_auto.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam);
                tv_auto.setTextColor(Color.parseColor("#424242"));
                tv_hand.setBackgroundResource(R.drawable.amap_navi_preference_avoid_jam_black);
                tv_hand.setTextColor(Color.parseColor("#E02020"));
                ll_waybillNo.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_company:
                // Picking a courier stores its id and name, rebuilds the send-type options from
                // that courier's `openFresh`, resets the send type to regular and re-prices any
                // package. If no courier id in `expressList` matches, the options list stays
                // empty.
                BottomCompanyListDialog companyListDialog = new BottomCompanyListDialog(mContext, expressList, hotExpressList);
                companyListDialog.setOnItemClickListener(new BottomCompanyListDialog.OnDialogSureClickListener() {
                    @Override
                    public void onSure(String toPostId, String postName) {
                        upExpressId = toPostId;
                        tv_company.setText(postName);
                        companyName = postName;
                        // For example, a picked courier whose `openFresh` is 0 gets both labels,
                        // while `openFresh` 1 gets only the regular label.
                        sendTypeList.clear();
                        for (int i = 0; i < expressList.size(); i++) {
                            if (expressList.get(i).getUpExpressId().equals(upExpressId)) {
                                if (expressList.get(i).getOpenFresh() == 0) {
                                    sendTypeList.add("常规寄");
                                    sendTypeList.add("生鲜寄");
                                } else {
                                    sendTypeList.add("常规寄");
                                }
                                break;
                            }
                        }
                        // The send type is reset because the previous courier's fresh option may
                        // not exist for the new one.
                        tv_send_type.setText("常规寄");
                        sendType = "0";
                        if (mSendInfoList.size() > 0) {
                            MailSendInfoBean bean = mSendInfoList.get(0);
                            List<MailSendInfoBean> packageInfo = new ArrayList<>();
                            packageInfo.add(bean);
                            getEstimatedCost(packageInfo);
                        }
                        // Marks the draft dirty so back offers to save it.
                        hasUpdate = true;
                    }
                });
                companyListDialog.show();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four launch triggers are re-enabled before any branch runs, including when the child
        // screen was cancelled.
        tv_send_book.setClickable(true);
        tv_recipients_book.setClickable(true);
        ll_add_recipients.setClickable(true);
        ll_add_sender.setClickable(true);
        // A sender chosen from the address book replaces every sender field. Each key is read with
        // `getSerializableExtra(...).toString()`, so the child screen must return all of them: a
        // missing key throws here.
        if (requestCode == REQUEST_SEND_MAIL_ADDRESS && resultCode == 1) {
            tv_send_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
            senderName = data.getSerializableExtra("clientName").toString();
            senderPhone = data.getSerializableExtra("clientPhone").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderProvince = data.getSerializableExtra("clientProvince").toString();
            senderCity = data.getSerializableExtra("clientCity").toString();
            senderCounty = data.getSerializableExtra("clientCounty").toString();
            senderAddress = data.getSerializableExtra("clientAddress").toString();
            senderId = data.getSerializableExtra("clientId").toString();
            // `isDefault` is read only from this result. The add-sender result does not set it.
            isDefault = data.getSerializableExtra("isDefault").toString();
            String isRisk = data.getSerializableExtra("isRisk").toString();
            if ("1".equals(isRisk)) {
                tv_risk_client.setVisibility(View.VISIBLE);
            } else {
                tv_risk_client.setVisibility(View.GONE);
            }

            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
            // The completeness check runs before the real-name lookup started at the end of this
            // branch. The button is repainted again when that lookup answers.
            checkSubmitButtonStatus();
            hasUpdate = true;
            // Any present package is re-priced with the current courier, recipient area and send
            // type.
            if (mSendInfoList.size() > 0) {
                MailSendInfoBean bean = mSendInfoList.get(0);
                List<MailSendInfoBean> packageInfo = new ArrayList<>();
                packageInfo.add(bean);
                getEstimatedCost(packageInfo);
            }
            // The new sender's phone drives a fresh real-name lookup, replacing `idcard` and
            // `realName`.
            getRealNamePhone(senderPhone);
        } else if (requestCode == REQUEST_RECIPIENTS_MAIL_ADDRESS && resultCode == 1) {
            // The address book returns the chosen recipient as a JSON list, and element 0 is read
            // without a size check. An empty string leaves the recipient unchanged but still
            // re-runs the completeness check.
            String jsonData = data.getExtras().getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (list != null) {
                    // All recipient fields, including `recipientsId`, come from the first list
                    // element.
                    recipientsName = list.get(0).getRecipientsName();
                    recipientsPhone = list.get(0).getRecipientsPhone();
                    recipientsProvince = list.get(0).getRecipientsProvince();
                    recipientsCity = list.get(0).getRecipientsCity();
                    recipientsCounty = list.get(0).getRecipientsCounty();
                    recipientsAddress = list.get(0).getRecipientsAddress();
                    recipientsAreaid = list.get(0).getRecipientsAreaid();
                    recipientsId = list.get(0).getRecipientsId();
                    // `isRisk` 1 shows the recipient risk badge. Any other value hides it.
                    int isRisk = list.get(0).getIsRisk();
                    if (isRisk == 1) {
                        tv_risk_client_received.setVisibility(View.VISIBLE);
                    } else {
                        tv_risk_client_received.setVisibility(View.GONE);
                    }
                }
                tv_received_name.setText(recipientsName + "   " + recipientsPhone);
                tv_received_name.setTextColor(Color.parseColor("#000000"));
                tv_received_address.setText(recipientsProvince + recipientsCity + recipientsCounty + recipientsAddress);
                tv_received_address.setVisibility(View.VISIBLE);
                tv_received_address.setTextColor(Color.parseColor("#545454"));
                // After a recipient change the draft counts as edited and the package is
                // re-priced, since the estimate sends `recipientsAreaid`.
                hasUpdate = true;
                if (mSendInfoList.size() > 0) {
                    MailSendInfoBean bean = mSendInfoList.get(0);
                    List<MailSendInfoBean> packageInfo = new ArrayList<>();
                    packageInfo.add(bean);
                    getEstimatedCost(packageInfo);
                }
            }
            checkSubmitButtonStatus();
        } else if (requestCode == REQUEST_EDIT_PACKAGEINFO && resultCode == 1) {
            // A returned package list is stamped with the recipient data of the draft entry at
            // `selectPosition` and replaces that entry's packages. The total is then recomputed
            // locally with `calculatePackageTotalPrice` rather than by a server estimate.
            String jsonData = data.getExtras().getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                List<MailSendInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                if (list != null) {
                    // `recipientList` must hold an entry at `selectPosition`, and that entry's
                    // package list must be non-null, because it is cleared and refilled below.
                    MailRecipientsInfoBean bean = recipientList.get(selectPosition);
                    for (int i = 0; i < list.size(); i++) {
                        MailSendInfoBean packageInfoBean = list.get(i);
                        packageInfoBean.setRecipientsId(bean.getRecipientsId());
                        packageInfoBean.setRecipientsName(bean.getRecipientsName());
                        packageInfoBean.setRecipientsPhone(bean.getRecipientsPhone());
                        packageInfoBean.setRecipientsProvince(bean.getRecipientsProvince());
                        packageInfoBean.setRecipientsCity(bean.getRecipientsCity());
                        packageInfoBean.setRecipientsCounty(bean.getRecipientsCounty());
                        packageInfoBean.setRecipientsAddress(bean.getRecipientsAddress());
                        packageInfoBean.setRecipientsAreaid(bean.getRecipientsAreaid());
                        packageInfoBean.setRecipientsId(bean.getRecipientsId());
                    }
                    // Clearing and refilling keeps the same list object inside the draft entry.
                    bean.getPackageInfo().clear();
                    bean.getPackageInfo().addAll(list);
                    // The total comes from each package's `actualPrice` as returned by the edit
                    // screen.
                    calculatePackageTotalPrice();
                    hasUpdate = true;
                }
            }
            checkSubmitButtonStatus();

        } else if (requestCode == REQUEST_ADD_SENDER && resultCode == 1) {
            // The create-sender screen returns the same keys as the address book except
            // "isDefault". Every key it does return is required, because each is dereferenced with
            // `toString()`.
            tv_send_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
            senderName = data.getSerializableExtra("clientName").toString();
            senderPhone = data.getSerializableExtra("clientPhone").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderProvince = data.getSerializableExtra("clientProvince").toString();
            senderCity = data.getSerializableExtra("clientCity").toString();
            senderCounty = data.getSerializableExtra("clientCounty").toString();
            senderAddress = data.getSerializableExtra("clientAddress").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderId = data.getSerializableExtra("clientId").toString();
            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
            hasUpdate = true;
            // The string "1" shows the sender risk badge. Any other string hides it.
            String isRisk = data.getSerializableExtra("isRisk").toString();
            if ("1".equals(isRisk)) {
                tv_risk_client.setVisibility(View.VISIBLE);
            } else {
                tv_risk_client.setVisibility(View.GONE);
            }
            if (mSendInfoList.size() > 0) {
                MailSendInfoBean bean = mSendInfoList.get(0);
                List<MailSendInfoBean> packageInfo = new ArrayList<>();
                packageInfo.add(bean);
                getEstimatedCost(packageInfo);
            }
            // A newly created sender may have a different phone, so its real-name status is looked
            // up again.
            getRealNamePhone(senderPhone);
        } else if (requestCode == REQUEST_ADD_RECIPIENTER && resultCode == 1) {
            // The create-recipient screen returns its values under the "client*" keys, which are
            // copied into the recipient fields. The risk badge is not touched in this branch.
            recipientsName = data.getSerializableExtra("clientName").toString();
            recipientsPhone = data.getSerializableExtra("clientPhone").toString();
            recipientsProvince = data.getSerializableExtra("clientProvince").toString();
            recipientsCity = data.getSerializableExtra("clientCity").toString();
            recipientsCounty = data.getSerializableExtra("clientCounty").toString();
            recipientsAddress = data.getSerializableExtra("clientAddress").toString();
            recipientsAreaid = data.getSerializableExtra("clientAreaid").toString();
            recipientsId = data.getSerializableExtra("clientId").toString();
            tv_received_name.setText(recipientsName + "   " + recipientsPhone);
            tv_received_name.setTextColor(Color.parseColor("#000000"));
            tv_received_address.setText(recipientsProvince + recipientsCity + recipientsCounty + recipientsAddress);
            tv_received_address.setVisibility(View.VISIBLE);
            tv_received_address.setTextColor(Color.parseColor("#545454"));
            // Marks the draft dirty and re-prices any package for the new recipient area.
            hasUpdate = true;
            if (mSendInfoList.size() > 0) {
                MailSendInfoBean bean = mSendInfoList.get(0);
                List<MailSendInfoBean> packageInfo = new ArrayList<>();
                packageInfo.add(bean);
                getEstimatedCost(packageInfo);
            }
        } else if (requestCode == REQUEST_UPDATE_RECIPIENTER && resultCode == 1) {
            // Updates the draft entry at `editAddressItemPosition` and copies the same recipient
            // values into every package of that entry. An empty returned `clientId` is stored as
            // "".
            MailRecipientsInfoBean bean = recipientList.get(editAddressItemPosition);
            bean.setRecipientsName(data.getSerializableExtra("clientName").toString());
            bean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
            bean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
            bean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
            bean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
            bean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
            bean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
            // `clientId` is read twice per use here. A missing key throws from `toString()` just
            // like the other keys.
            if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                bean.setRecipientsId(data.getSerializableExtra("clientId").toString());
            } else {
                bean.setRecipientsId("");
            }
            // The entry's own package list is passed to `getEstimatedCost`, which writes the
            // estimate into its first bean. An empty list returns early without a request.
            List<MailSendInfoBean> packageInfo = bean.getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean infoBean = packageInfo.get(j);
                infoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
                infoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
                infoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
                infoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
                infoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
                infoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
                infoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
                if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                    infoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
                } else {
                    infoBean.setRecipientsId("");
                }
            }
            hasUpdate = true;
            // Only the first package's weight gates the request, and only the first bean receives
            // the result.
            getEstimatedCost(packageInfo);
        } else if (requestCode == REQUEST_ADD_GOODS && resultCode == RESULT_OK) {
            // Goods results come with `RESULT_OK` rather than 1. A non-empty "jsonData" replaces
            // the package wholesale.
            Bundle extras = data.getExtras();
            extras.getInt("goodsType");
            String jsonData = extras.getString("jsonData", "");
            if (!TextUtils.isEmpty(jsonData)) {
                // The returned bean already carries its estimated cost. The price label is set
                // from it directly, without a new server query.
                MailSendInfoBean mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
                mSendInfoList.clear();
                mSendInfoList.add(mailSendInfoBean);
                String packAgeInfo = mailSendInfoBean.getWeight() + "KG/" + mailSendInfoBean.getGoodsType();
                tv_package_info.setText(packAgeInfo);
                // For example, an `estimatedCost` of "8.5" shows as the currency symbol followed
                // by "8.5".
                tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + mailSendInfoBean.getEstimatedCost());
                hasUpdate = true;
            }
            checkSubmitButtonStatus();

        }
    }


    /**
     * 获取询价结果
     */
    public void getEstimatedCost(final List<MailSendInfoBean> packageList) {
        // Builds one JSON object per package with the recipient area, the package weight, and the
        // activity's current courier and send type, then asks the server for prices. The courier
        // and type come from fields, not from each bean. The result is written into the first bean
        // of `packageList` and shown in the price label.
        JSONArray arr = new JSONArray();
        try {
            // A null or empty list returns before the loading dialog is shown, so nothing needs
            // dismissing.
            if (packageList == null || packageList.size() == 0) {
                return;
            }
            if (packageList.size() > 0) {
                packageList.get(0).getUpExpressId();
                String weight = packageList.get(0).getWeight();
                // A first package whose weight is empty or parses to zero skips the query. For
                // example, "0" and "0.0" both return here, while "1.5" proceeds. A non-numeric
                // weight throws inside the try, is caught below, and the request is then sent with
                // the array as built so far.
                if (TextUtils.isEmpty(weight) || Double.parseDouble(weight) == 0) {
                    return;
                }
            }
            // Each package adds one object. With the single-package wrapper lists used elsewhere,
            // the array has exactly one entry.
            for (int i = 0; i < packageList.size(); i++) {
                MailSendInfoBean bean = packageList.get(i);
                JSONObject json = new JSONObject();
                json.put("province", recipientsAreaid);
                json.put("weight", bean.getWeight());
                json.put("upExpressId", upExpressId);
                json.put("sendType", sendType);
                arr.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((BaseActivity) mContext).showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        // The stored "userId" (default "") and the serialized array form the query parameters.
        Map<String, String> keys = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", keys, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        EstimatedCostBean estimatedCostBean = BaseApplication.mGson.fromJson(result, EstimatedCostBean.class);
                        // Code 0 reads the first entries of both price lists. `estimatedCost` and
                        // `actualPrice` both take the estimate, and `costPrice` takes the cost.
                        if (estimatedCostBean.getCode() == 0) {
                            List<Double> estimatedCostList = estimatedCostBean.getData().getEstimatedCostList();
                            List<Double> costPriceList = estimatedCostBean.getData().getCostPriceList();
                            // `String.valueOf` on a `Double` keeps the decimal point. For example,
                            // 12.0 becomes "12.0", and the label shows the currency symbol
                            // followed by "12.0".
                            packageList.get(0).setEstimatedCost("" + String.valueOf(estimatedCostList.get(0)));
                            packageList.get(0).setActualPrice("" + String.valueOf(estimatedCostList.get(0)));
                            packageList.get(0).setCostPrice("" + String.valueOf(costPriceList.get(0)));
                            // This label reflects only the first package's estimate, not a sum.
                            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + String.valueOf(estimatedCostList.get(0)));

                        } else {
                            // A non-zero code shows the server message and leaves the bean's
                            // prices unchanged.
                            String error = estimatedCostBean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((BaseActivity) mContext).dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 计算物品总价
     */
    private void calculatePackageTotalPrice() {
        // Sums `actualPrice` over every package of every draft entry, skipping empty prices, and
        // shows the sum after the currency symbol. Each entry's package list must be non-null.
        double totalPrice = 0;
        for (int i = 0; i < recipientList.size(); i++) {
            List<MailSendInfoBean> packageInfo = recipientList.get(i).getPackageInfo();
            for (int j = 0; j < packageInfo.size(); j++) {
                MailSendInfoBean bean = packageInfo.get(j);
                // `parseDouble` needs every non-empty `actualPrice` to be numeric. A malformed
                // value throws out of this method, since there is no catch here.
                if (!TextUtils.isEmpty(bean.getActualPrice())) {
                    totalPrice = MathUtils.add(totalPrice, MathUtils.multiply(1, Double.parseDouble(bean.getActualPrice()), 3).stripTrailingZeros().doubleValue());
                }
            }
        }
        // A zero total, which includes having no priced packages at all, shows "--" instead of a
        // number.
        if (totalPrice == 0) {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");
        } else {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + totalPrice);
        }
    }

    /**
     * Decides whether the order is complete enough to submit and paints the submit button to
     * match: one background when complete, the other when not. The submit click uses the return
     * value, and `getRealNamePhone` and the result branches call it only to repaint.
     */
    private boolean checkSubmitButtonStatus() {
        boolean isCheck = false;
        // Sender province, recipient province, courier and at least one package are all required.
        // Missing any one yields false whatever the waybill mode.
        if (!TextUtils.isEmpty(senderProvince) && !TextUtils.isEmpty(recipientsProvince) && !TextUtils.isEmpty(upExpressId) && mSendInfoList.size() != 0) {
            // In manual mode only the waybill number is checked here, and the real-name
            // requirement is enforced by the submit click instead. For example, a filled form with
            // a typed number returns true even when `idcard` is empty.
            if (!isAuto) {
                if (TextUtils.isEmpty(et_waybill_number.getText().toString())) {
                    isCheck = false;
                    tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou5);
                } else {
                    isCheck = true;
                    tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou4);
                }
            } else {
                // In auto mode with the switch on, completeness also needs a non-empty `idcard`
                // from the real-name lookup. With the switch off, the base fields are enough.
                boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                if (realNameSwitch) {
                    if (TextUtils.isEmpty(idcard)) {
                        isCheck = false;
                        tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou5);
                    } else {
                        isCheck = true;
                        tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou4);
                    }

                } else {
                    isCheck = true;
                    tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou4);
                }

            }
        } else {
            isCheck = false;
            tv_submit.setBackgroundResource(R.drawable.amap_navi_lbs_sou5);
        }
        return isCheck;
    }

    /**
     * Assigned in `initView` like the other views. It opens the agreement dialog.
     */
    private TextView tv_profit;
    /**
     * Set to true by courier picks and by the sender, recipient and package result branches, and
     * reset after a successful submit. Back only offers to save the draft while this is true.
     */
    private boolean hasUpdate = false;

    /**
     * Runs on the main thread when another screen posts an `AuthEvent`. It re-reads the real-name
     * status for the current sender phone, so the auth label and `idcard` update after
     * authentication elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        getRealNamePhone(senderPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in `onCreate`. Without it EventBus would keep a reference to the
        // destroyed activity and keep delivering `AuthEvent`s to it.
        EventBus.getDefault().unregister(this);
    }
}
