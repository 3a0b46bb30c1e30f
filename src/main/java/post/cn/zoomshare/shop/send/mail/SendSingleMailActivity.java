/*
 * Runs a single-parcel send form: it gathers one sender, one recipient, a courier with a service
 * type, and one package entry, asks the server for a price estimate, and then places a new order
 * or saves edits to an existing one. initData seeds the fields from intent extras and, when given,
 * a serialized recipient list; the address-book, address-edit and goods screens report back
 * through onActivityResult, which rewrites the sender or recipient fields and re-requests the
 * estimate. The chosen courier (upExpressId), the service type (biztypeId) and the package kept as
 * the single entry of mSendInfoList are shared by the click handlers, getEstimatedCost,
 * submitOrder and updateOrder. checkSubmitButtonStatus is re-run after most of these changes to
 * recolour the submit button. Leaving a new order with edits can store a draft under a key chosen
 * by parcel type, and a successful submit clears that draft and posts a SendMailActivonEvent on
 * EventBus.
 */
package post.cn.zoomshare.shop.send.mail;

import android.app.Activity;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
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
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.ExpressCostAdapter;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.ClientUserInfoBean;
import post.cn.zoomshare.bean.ExpressEstimatedCostBean;
import post.cn.zoomshare.bean.ExpressListBean;
import post.cn.zoomshare.bean.HomeMailBean;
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
 * Screen for one parcel to one recipient; it also subscribes on EventBus for AuthEvent so the
 * sender's real-name state refreshes after verification finishes elsewhere.
 */
public class SendSingleMailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title;
    private TextView tv_send_name;
    private TextView tv_send_address;
    private TextView tv_send_book;
    private TextView tv_risk_client;
    private TextView tv_risk_client_received;

    private TextView tv_received_name;
    private TextView tv_received_address;
    private TextView tv_recipients_book;
    private LinearLayout ll_add_sender, ll_add_recipients, ll_auth;
    private TextView tv_auth;

    private LinearLayout ll_detail_layout;
    private LinearLayout ll_close;
    private LinearLayout ll_detail;
    private TextView tv_estimated, tv_weight, tv_rule;

    private LinearLayout ll_select;
    private ImageView iv_select;
    private TextView tv_profit;
    private TextView tv_total_price;
    private TextView tv_submit, tv_auto, tv_hand;
    private LinearLayout ll_waybillNo;
    private EditText et_waybill_number;

    private LinearLayout ll_company, ll_package;
    private TextView tv_company;
    private TextView tv_package_info;

    /**
     * Request code for the goods-info screen; its result is accepted with Activity.RESULT_OK,
     * while the five address and package codes below are accepted only with a result code of 1.
     */
    private static final int REQUEST_ADD_GOODS = 7;
    private final int REQUEST_SEND_MAIL_ADDRESS = 1;
    private final int REQUEST_RECIPIENTS_MAIL_ADDRESS = 2;
    private final int REQUEST_EDIT_PACKAGEINFO = 3;
    private final int REQUEST_ADD_SENDER = 4;
    private final int REQUEST_ADD_RECIPIENTER = 5;
    private final int REQUEST_UPDATE_RECIPIENTER = 6;
    private Context mContext;
    private Get2Api server;
    private String senderAreaid;
    private String senderName;
    private String senderPhone;
    private String senderProvince;
    private String senderCity;
    private String senderCounty;
    private String senderAddress;
    private String senderProvinceCode;
    private String senderId;

    private String recipientsAreaid;
    private String recipientsName;
    private String recipientsPhone;
    private String recipientsProvince;
    private String recipientsCity;
    private String recipientsCounty;
    private String recipientsAddress;
    /**
     * Starts empty rather than null so the add-recipient screen receives an empty clientId until
     * an address-book pick or a new address supplies one.
     */
    private String recipientsId = "";


    private double deductionMoney = 0;

    /**
     * Recipients parsed from the "jsonData" extra; element 0 seeds the recipient, the courier and,
     * when it carries a clientId, the sender. The back-button draft path rewrites it as a
     * one-element list before saving.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
    /**
     * Full courier list from queryExpresslist, handed to BottomCompanyListDialog; the entry whose
     * upExpressId equals the current choice is flagged as selected when the list arrives.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    /**
     * Popular couriers from the same response as expressList, shown by the same dialog and flagged
     * the same way.
     */
    private List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();
    private int editAddressItemPosition = 0;
    /**
     * The package being sent. Every place that fills it clears it first, so it holds zero or one
     * entry; size 0 blocks submit and makes the estimate call fall back to a weight-0 request.
     */
    private List<MailSendInfoBean> mSendInfoList = new ArrayList<>();


    /**
     * In-memory mirror of the agreement checkbox; the submit handler gates on the stored
     * "isFirstTipRead" preference, so paths that change only this field do not satisfy that gate.
     */
    private boolean isSelectProfit = false;//是否选择了同意协议
    private BottomSubmitProftDialog proftDialog;//利润说明
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    private RecyclerView recycleView;
    private ExpressCostAdapter expressCostAdapter;
    /**
     * True when the screen opened with both a sender id and a sendId; the confirm dialog then
     * calls updateOrder instead of submitOrder, and the button reads as save.
     */
    private boolean isUpdateType = false;


    private LinearLayout ll_biztype;
    private String isDefault = "0";
    private String sendId;
    private boolean isAuto = true;
    private String upExpressId = "";//选择快递公司id
    private String companyName = "";
    private String expressId = "";
    private List<String> sendTypeList = new ArrayList<>();

    private String sendType = "0";//区别 取件 下单的类型 0是普通的，1是生鲜，2是冷链,3.大件
    private int selectPosition;
    /**
     * Launch code from the intent: 0, 6, 7 and 8 select normal, cold-chain, fresh and large
     * parcels, setting sendType and the title in initData and the draft key in draftKey; any other
     * value keeps the normal defaults.
     */
    private int type = 0;
    /**
     * Set by courier, address and goods changes and cleared after a successful submit; when false,
     * back closes the screen without offering to save a draft.
     */
    private boolean hasUpdate = false;
    /**
     * Sender's ID card number from the extras or getRealNamePhone; empty means not verified, which
     * blocks submit and dims the button while the "realNameSwitch" preference is on.
     */
    private String idcard = "";
    private String realName = "";
    /**
     * Price options returned by the estimate call; expressCostAdapter is built over this same list
     * object, so it is edited in place with clear/addAll and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateList = new ArrayList<>();
    private String biztypeId = "";
    /**
     * Tracks whether the pricing-rule overlay ll_detail_layout is open, so that ll_detail can
     * toggle it.
     */
    private boolean isShowDetail = false;
    private RealNameInfoBean.DataBean realNameInfo;
    /**
     * Set when the incoming recipient carried package info; getEstimatedCost then marks the
     * template row matching the restored courier as selected, so the reopened draft shows its
     * earlier choice.
     */
    private boolean isReloadOrder = false;

    /**
     * Order matters: initView binds the views that initData writes to, and initData builds
     * expressCostAdapter before initEvent attaches its item listener. The EventBus registration
     * here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_single_mail);
        setStatusBarColor(SendSingleMailActivity.this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initView();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }


    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = findViewById(R.id.title);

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

        ll_detail_layout = (LinearLayout) findViewById(R.id.ll_detail_layout);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        tv_estimated = (TextView) findViewById(R.id.tv_estimated);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_rule = (TextView) findViewById(R.id.tv_rule);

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
        ll_biztype = (LinearLayout) findViewById(R.id.ll_biztype);


        recycleView = (RecyclerView) findViewById(R.id.recycleView);


        // Uses the cached preference so the real-name row shows at once; getStoreSetting later
        // refreshes both the preference and this visibility from the server.
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if (realNameSwitch) {
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            ll_auth.setVisibility(View.GONE);
        }


    }

    /**
     * Fills the form in this order: parcel type, the recipient list from "jsonData", sender
     * extras, an override from the first recipient, the restored package, and then the server
     * calls. Extras are optional; without them the screen starts empty and loads the default
     * sender.
     */
    private void initData() {
        title.setText("寄快递");
        Bundle extras = getIntent().getExtras();

        if (null != extras) {
            // For example type 7 gives sendType "1" and the fresh-parcel title, and type 7 also
            // makes draftKey return the fresh key.
            type = extras.getInt("type", 0);
            if (type == 0) {
                sendType = "0";
                title.setText("寄快递");
            } else if (type == 6) {
                sendType = "2";
                title.setText("冷链寄");
            } else if (type == 7) {
                sendType = "1";
                title.setText("生鲜寄");
            } else if (type == 8) {
                sendType = "3";
                title.setText("寄大件");
            }

            // The extra holds a JSON array of MailRecipientsInfoBean, the same shape the
            // back-button draft writes; a missing extra or a null parse leaves recipientList
            // empty.
            String strJson = extras.getString("jsonData");
            if (null != strJson) {
                List<MailRecipientsInfoBean> mlist = BaseApplication.mGson.fromJson(strJson, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (null != mlist) {
                    recipientList.addAll(mlist);
                }
            }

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
            deductionMoney = extras.getDouble("deductionMoney", 0);

            // Only element 0 is used. When it carries a clientId its sender fields replace those
            // read from the extras just above, and its risk flags set both warning labels.
            if (null != recipientList && recipientList.size() > 0) {
                final MailRecipientsInfoBean mailRecipientsInfoBean = recipientList.get(0);
                if (!TextUtils.isEmpty(mailRecipientsInfoBean.getClientId())) {

                    senderId = mailRecipientsInfoBean.getClientId();
                    senderName = mailRecipientsInfoBean.getClientName();
                    senderPhone = mailRecipientsInfoBean.getClientPhone();
                    senderAreaid = mailRecipientsInfoBean.getClientAreaid();
                    senderProvince = mailRecipientsInfoBean.getClientProvince();
                    senderCity = mailRecipientsInfoBean.getClientCity();
                    senderCounty = mailRecipientsInfoBean.getClientCounty();
                    senderAddress = mailRecipientsInfoBean.getClientAddress();
                    senderProvinceCode = mailRecipientsInfoBean.getClientProvince();
                    if (mailRecipientsInfoBean.getIsRisk_send() == 1) {
                        tv_risk_client.setVisibility(View.VISIBLE);
                    } else {
                        tv_risk_client.setVisibility(View.GONE);
                    }

                    if (mailRecipientsInfoBean.getIsRisk() == 1) {
                        tv_risk_client_received.setVisibility(View.VISIBLE);
                    } else {
                        tv_risk_client_received.setVisibility(View.GONE);
                    }


                }
                recipientsName = mailRecipientsInfoBean.getRecipientsName();
                recipientsPhone = mailRecipientsInfoBean.getRecipientsPhone();
                recipientsProvince = mailRecipientsInfoBean.getRecipientsProvince();
                recipientsCity = mailRecipientsInfoBean.getRecipientsCity();
                recipientsCounty = mailRecipientsInfoBean.getRecipientsCounty();
                recipientsAddress = mailRecipientsInfoBean.getRecipientsAddress();
                recipientsAreaid = mailRecipientsInfoBean.getRecipientsAreaid();

                // The courier stored on the recipient is taken first; a package entry below, if
                // present, overrides it with its own courier and service type.
                upExpressId = mailRecipientsInfoBean.getUpExpressId();
                biztypeId = mailRecipientsInfoBean.getBiztypeId();

                tv_company.setText(mailRecipientsInfoBean.getExpressName());
                companyName = mailRecipientsInfoBean.getExpressName();
                tv_received_name.setText(recipientsName + "   " + recipientsPhone);
                tv_received_name.setTextColor(Color.parseColor("#000000"));
                tv_received_address.setText(recipientsProvince + recipientsCity + recipientsCounty + recipientsAddress);
                tv_received_address.setVisibility(View.VISIBLE);
                tv_received_address.setTextColor(Color.parseColor("#545454"));

                ll_biztype.setVisibility(View.VISIBLE);
                // The restored package becomes the single entry of mSendInfoList and sets the
                // waybill mode to match its generatedType, filling the manual number field if one
                // was saved.
                List<MailSendInfoBean> packageInfo = mailRecipientsInfoBean.getPackageInfo();
                if (null != packageInfo && packageInfo.size() > 0) {
                    MailSendInfoBean mailSendInfoBean = packageInfo.get(0);
                    upExpressId = mailSendInfoBean.getUpExpressId();
                    biztypeId = mailSendInfoBean.getBiztypeId();
                    tv_company.setText(mailSendInfoBean.getExpressName());
                    companyName = mailSendInfoBean.getExpressName();
                    isReloadOrder = true;

                    // Summary text is goods type, then a weight label, then the weight in KG, e.g.
                    // goods type "Docs" with weight "1.5" ends in "1.5KG".
                    String info = mailSendInfoBean.getGoodsType() + ",重量" + mailSendInfoBean.getWeight() + "KG";
                    tv_package_info.setText(info);
                    //0是自动生成,1是手动输入
                    if (mailSendInfoBean.getGeneratedType() == 0) {
                        isAuto = true;
                        tv_auto.setBackgroundResource(R.drawable.bg_round_stroke_30_red);
                        tv_auto.setTextColor(Color.parseColor("#E02020"));
                        tv_hand.setBackgroundResource(R.drawable.bg_round_stroke_30_gray);
                        tv_hand.setTextColor(Color.parseColor("#424242"));
                        ll_waybillNo.setVisibility(View.GONE);

                    } else {
                        isAuto = false;
                        tv_auto.setBackgroundResource(R.drawable.bg_round_stroke_30_gray);
                        tv_auto.setTextColor(Color.parseColor("#424242"));
                        tv_hand.setBackgroundResource(R.drawable.bg_round_stroke_30_red);
                        tv_hand.setTextColor(Color.parseColor("#E02020"));
                        ll_waybillNo.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mailSendInfoBean.getWaybillNo())) {
                            et_waybill_number.setText(mailSendInfoBean.getWaybillNo());
                        }
                    }
                    mSendInfoList.clear();
                    mSendInfoList.add(mailSendInfoBean);
                }
                // With a courier known, the estimate is requested right away: with the restored
                // package to price it, or with null to ask for all options at weight 0.
                if (!TextUtils.isEmpty(upExpressId)) {
                    ll_biztype.setVisibility(View.VISIBLE);

                    if (mSendInfoList.size() > 0) {
                        MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                        List<MailSendInfoBean> mlist = new ArrayList<>();
                        mlist.add(mailSendInfoBean);
                        getEstimatedCost(mlist);
                    } else {
                        getEstimatedCost(null);
                    }

                } else {
                    ll_biztype.setVisibility(View.GONE);
                }

            } else {

                if (!TextUtils.isEmpty(upExpressId)) {
                    ll_biztype.setVisibility(View.VISIBLE);
                } else {
                    ll_biztype.setVisibility(View.GONE);
                }
            }

            tv_send_name.setText(senderName + "   " + senderPhone);
            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);

            // The ID number and name are read from the extras only when a sender phone is known; a
            // non-empty ID marks the sender as verified without waiting for getRealNamePhone.
            if (!TextUtils.isEmpty(senderPhone)) {
                idcard = extras.getString("idcard", "");
                realName = extras.getString("realName", "");
                if (!TextUtils.isEmpty(idcard)) {
                    tv_auth.setText("已实名");
                    tv_auth.setTextColor(Color.parseColor("#979797"));
                    checkSubmitButtonStatus();
                }

            }

            // Sums the restored package's actualPrice into the total label, or shows the
            // placeholder when none is set.
            calculatePackageTotalPrice();
        }

        // No sender id at this point means neither the extras nor the first recipient supplied a
        // sender, so the default one is fetched from the server. A sender id together with a
        // sendId switches the screen to edit mode.
        if (TextUtils.isEmpty(senderId)) {
            getDefaultUserInfo();
        } else {
            if (!TextUtils.isEmpty(sendId)) {
                tv_submit.setText("保存");
                isUpdateType = true;

            }

        }

        // These two requests run concurrently with any estimate already started; queryExpresslist
        // reads upExpressId when its response arrives, so a courier restored above is flagged in
        // the dialog lists.
        getStoreSetting();
        queryExpresslist();
        checkSubmitButtonStatus();

        // The agreement checkbox starts from the stored preference, so an earlier agreement stays
        // ticked across screens.
        boolean isFirstTipRead = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);

        if (!isFirstTipRead) {
            isSelectProfit = false;
            iv_select.setImageResource(R.drawable.icon_item_unselect);
        } else {
            isSelectProfit = true;
            iv_select.setImageResource(R.drawable.icon_item_select);
        }
        // The option list scrolls horizontally; the adapter must exist before initEvent runs,
        // which sets its click listener.
        expressCostAdapter = new ExpressCostAdapter(this, templateList, R.layout.item_express_cost_type);
        recycleView.setLayoutManager(new LinearLayoutManager(SendSingleMailActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recycleView.setAdapter(expressCostAdapter);
    }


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
        ll_detail.setOnClickListener(this);
        ll_detail_layout.setOnClickListener(this);
        ll_close.setOnClickListener(this);

        // Makes option selection exclusive by clearing every row's flag before setting the tapped
        // one, then adopts that row's courier and service type. A re-estimate runs only when a
        // package exists; otherwise the price waits for the goods screen.
        expressCostAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {

                for (ExpressEstimatedCostBean.DataBean.TemplateResultBean bean : templateList) {
                    bean.setSelect(false);
                }
                ExpressEstimatedCostBean.DataBean.TemplateResultBean bean = templateList.get(postion);

                bean.setSelect(true);

                upExpressId = bean.getUpExpressId();
                biztypeId = bean.getBiztypeId();

                expressCostAdapter.notifyDataSetChanged();

                if (mSendInfoList.size() > 0) {

                    MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                    List<MailSendInfoBean> mlist = new ArrayList<>();
                    mlist.add(mailSendInfoBean);
                    getEstimatedCost(mlist);

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {

            // The courier list needs a recipient first because the estimate is keyed by the
            // recipient's area id. Picking a courier clears the service type, the options and the
            // price labels, so the next estimate response repopulates templateList, which
            // getEstimatedCost fills only when it is empty.
            case R.id.ll_company://公司
                if (TextUtils.isEmpty(recipientsProvince)) {
                    showToast("请选择收件人");
                    return;
                }
                BottomCompanyListDialog dialog = new BottomCompanyListDialog(mContext, expressList, hotExpressList);
                dialog.setOnItemClickListener(new BottomCompanyListDialog.OnDialogSureClickListener() {
                    @Override
                    public void onSure(String expressId, String expressName) {
                        ll_biztype.setVisibility(View.VISIBLE);
                        tv_company.setText(expressName);
                        companyName = expressName;
                        upExpressId = expressId;
                        biztypeId = "";

                        templateList.clear();
                        expressCostAdapter.notifyDataSetChanged();

                        tv_weight.setText("-");
                        tv_estimated.setText("-");
                        tv_rule.setText("-");
                        tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");

                        if (mSendInfoList.size() > 0) {
                            MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                            List<MailSendInfoBean> mlist = new ArrayList<>();
                            mlist.add(mailSendInfoBean);
                            getEstimatedCost(mlist);

                        } else {
                            getEstimatedCost(null);
                        }
                        hasUpdate = true;
                    }
                });
                dialog.show();


                break;
            // Goods entry needs recipient, courier and service type in that order. The goods
            // screen is chosen by sendType, receives the current package as JSON to prefill, and
            // returns under REQUEST_ADD_GOODS with the new package and option list.
            case R.id.ll_package://包裹信息
                if (TextUtils.isEmpty(recipientsProvince)) {
                    showToast("请选择收件人");
                    return;
                }
                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("请选择快递公司");
                    return;
                }
                if (TextUtils.isEmpty(biztypeId)) {
                    showToast("请选择业务类型");
                    return;
                }

                Intent intentInfo = null;
                if ("1".equals(sendType)) {
                    intentInfo = new Intent(mContext, MailFreshGoodsInfoActivity.class);
                } else if ("2".equals(sendType)) {
                    intentInfo = new Intent(mContext, MailColdGoodsInfoActivity.class);

                } else if ("3".equals(sendType)) {
                    intentInfo = new Intent(mContext, MailBigGoodsInfoActivity.class);

                } else {
                    intentInfo = new Intent(mContext, MailGoodsInfoActivity.class);

                }

                if (null != mSendInfoList && mSendInfoList.size() > 0) {
                    intentInfo.putExtra("jsonData", BaseApplication.mGson.toJson(mSendInfoList.get(0)));
                }
                intentInfo.putExtra("upExpressId", upExpressId);
                intentInfo.putExtra("province", recipientsAreaid);
                intentInfo.putExtra("sendType", sendType);
                intentInfo.putExtra("biztypeId", biztypeId);
                startActivityForResult(intentInfo, REQUEST_ADD_GOODS);


                break;
            // The preference is written on every toggle because the submit handler reads the
            // stored flag, not isSelectProfit.
            case R.id.ll_select: //协议
                isSelectProfit = !isSelectProfit;
                if (isSelectProfit) {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                    iv_select.setImageResource(R.drawable.icon_item_select);
                } else {
                    SpUtils.setBooolean(getApplication(), "isFirstTipRead", false);
                    iv_select.setImageResource(R.drawable.icon_item_unselect);
                }
                break;
            // A non-null realName object in the last getRealNamePhone result opens the info
            // screen, otherwise the verification screen; either way onAuthEvent refetches the
            // state when an AuthEvent arrives.
            case R.id.ll_auth: //实名认证
                if (realNameInfo != null && realNameInfo.getRealName() != null) {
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
            // The two waybill buttons act as a radio pair: the chosen one gets the red outline and
            // the manual input row shows only in manual mode.
            case R.id.tv_auto://自动生成

                isAuto = true;
                tv_auto.setBackgroundResource(R.drawable.bg_round_stroke_30_red);
                tv_auto.setTextColor(Color.parseColor("#E02020"));
                tv_hand.setBackgroundResource(R.drawable.bg_round_stroke_30_gray);
                tv_hand.setTextColor(Color.parseColor("#424242"));
                ll_waybillNo.setVisibility(View.GONE);
                break;
            case R.id.tv_hand://手动输入

                isAuto = false;
                tv_auto.setBackgroundResource(R.drawable.bg_round_stroke_30_gray);
                tv_auto.setTextColor(Color.parseColor("#424242"));
                tv_hand.setBackgroundResource(R.drawable.bg_round_stroke_30_red);
                tv_hand.setTextColor(Color.parseColor("#E02020"));
                ll_waybillNo.setVisibility(View.VISIBLE);
                break;
            // Tapping the dimmed overlay itself closes it, like ll_close.
            case R.id.ll_detail_layout://取消
                isShowDetail = false;
                ll_detail_layout.setVisibility(View.GONE);
                break;
            case R.id.ll_detail://更多规则
                isShowDetail = !isShowDetail;
                if (isShowDetail) {
                    ll_detail_layout.setVisibility(View.VISIBLE);
                } else {
                    ll_detail_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_close://关闭
                isShowDetail = false;
                ll_detail_layout.setVisibility(View.GONE);
                break;
            // Only a new order (empty sendId) with edits gets the save-draft prompt; the isShowing
            // guard stops a second tap from stacking dialogs. Edit mode or an unchanged form
            // closes straight away.
            case R.id.img_back:
                if (hasUpdate) {
                    if (TextUtils.isEmpty(sendId)) {
                        if (commitDialog2 != null && commitDialog2.isShowing()) {
                            return;
                        } else {
                            commitDialog2 = new TowCommomDialog2(mContext, "请确认是否需要保存已编辑的寄件信息？", new TowCommomDialog2.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {

                                        // Rebuilds the draft from the current fields so initData
                                        // can restore it: recipient, sender, courier and service
                                        // type, plus the package with the courier copied onto it.
                                        MailRecipientsInfoBean bean = new MailRecipientsInfoBean();
                                        bean.setRecipientsName(recipientsName);
                                        bean.setRecipientsPhone(recipientsPhone);
                                        bean.setRecipientsProvince(recipientsProvince);
                                        bean.setRecipientsAreaid(recipientsAreaid);
                                        bean.setRecipientsCity(recipientsCity);
                                        bean.setRecipientsCounty(recipientsCounty);
                                        bean.setRecipientsAddress(recipientsAddress);

                                        // The risk flags have no field of their own, so they are
                                        // read back from the visibility of the warning labels.
                                        bean.setIsRisk(tv_risk_client_received.getVisibility() == View.VISIBLE ? 1 : 0);

                                        if (mSendInfoList.size() > 0) {
                                            mSendInfoList.get(0).setUpExpressId(upExpressId);
                                            mSendInfoList.get(0).setExpressName(companyName);
                                            mSendInfoList.get(0).setBiztypeId(biztypeId);
                                        }

                                        bean.setPackageInfo(mSendInfoList);
                                        bean.setClientId(senderId);
                                        bean.setClientName(senderName);
                                        bean.setClientPhone(senderPhone);
                                        bean.setClientAreaid(senderAreaid);
                                        bean.setClientProvince(senderProvince);
                                        bean.setClientCity(senderCity);
                                        bean.setClientCounty(senderCounty);
                                        bean.setClientAddress(senderAddress);
                                        bean.setUpExpressId(upExpressId);
                                        bean.setExpressName(companyName);
                                        bean.setBiztypeId(biztypeId);

                                        bean.setIsRisk_send(tv_risk_client.getVisibility() == View.VISIBLE ? 1 : 0);

                                        recipientList.clear();
                                        recipientList.add(bean);
                                        String recipientsInfoString1 = BaseApplication.mGson.toJson(recipientList);
                                        // Saved as a one-element JSON list under the parcel type's
                                        // key, so cold, fresh, large and normal drafts do not
                                        // overwrite one another.
                                        SpUtils.setString(mContext, draftKey(), recipientsInfoString1);

                                        dialog.dismiss();
                                        finish();
                                    } else {
                                        // Declining stores an empty string under the same key,
                                        // discarding any earlier draft of this parcel type.
                                        SpUtils.setString(mContext, draftKey(), "");
                                        dialog.dismiss();
                                        finish();
                                    }
                                }
                            });
                            commitDialog2.show();
                        }

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            // Confirming this dialog ticks the checkbox in memory only; unlike the dialog opened
            // from submit, it does not write the "isFirstTipRead" preference.
            case R.id.tv_profit:
                if (null != proftDialog && proftDialog.isShowing()) {
                    return;
                }
                proftDialog = new BottomSubmitProftDialog(mContext);
                proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                    @Override
                    public void sure() {
                        isSelectProfit = true;
                        iv_select.setImageResource(R.drawable.icon_item_select);
                    }
                });
                proftDialog.show();
                break;
            case R.id.ll_add_recipients://新增收件人
                // The launcher is disabled until onActivityResult re-enables it, so a double tap
                // cannot open two screens. The current recipient and its risk flag are passed to
                // prefill the form.
                ll_add_recipients.setClickable(false);
                mIntent = new Intent(mContext, CreateRecipienterAddressActivity.class);
                mIntent.putExtra("isFromAddMail", true);
                mIntent.putExtra("isSingleMail", true);
                mIntent.putExtra("clientName", recipientsName);
                mIntent.putExtra("clientPhone", recipientsPhone);
                mIntent.putExtra("clientAddress", recipientsAddress);
                mIntent.putExtra("clientAreaid", recipientsAreaid);
                mIntent.putExtra("clientProvince", recipientsProvince);
                mIntent.putExtra("clientCity", recipientsCity);
                mIntent.putExtra("clientCounty", recipientsCounty);
                mIntent.putExtra("clientId", "");

                if (!TextUtils.isEmpty(recipientsId)) {
                    mIntent.putExtra("clientId", recipientsId);
                } else {
                    mIntent.putExtra("clientId", "");
                }
                mIntent.putExtra("isRisk", tv_risk_client_received.getVisibility() == View.VISIBLE ? "1" : "0");
                startActivityForResult(mIntent, REQUEST_ADD_RECIPIENTER);
                break;
            case R.id.tv_recipients_book://选择收件人
                // Sends the current recipient list and the sender id to the address book; the
                // picked recipient returns as a JSON list handled under
                // REQUEST_RECIPIENTS_MAIL_ADDRESS.
                tv_recipients_book.setClickable(false);
                mIntent = new Intent(mContext, RecipientsSingleAddressBooksActivity.class);
                mIntent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                mIntent.putExtra("senderId", senderId);
                startActivityForResult(mIntent, REQUEST_RECIPIENTS_MAIL_ADDRESS);
                break;
            case R.id.tv_send_book://选择寄件人
                tv_send_book.setClickable(false);
                mIntent = new Intent(mContext, SendAddressBooksActivity.class);
                startActivityForResult(mIntent, REQUEST_SEND_MAIL_ADDRESS);
                break;
            case R.id.ll_add_sender://新增寄件人
                // Prefills the sender form with the current sender; isDefault "1" and the risk
                // flag travel with it, and the result comes back under REQUEST_ADD_SENDER.
                ll_add_sender.setClickable(false);
                mIntent = new Intent(mContext, CreateSenderAddressActivity.class);
                mIntent.putExtra("clientName", senderName);
                mIntent.putExtra("clientPhone", senderPhone);
                mIntent.putExtra("clientAddress", senderAddress);
                mIntent.putExtra("clientAreaid", senderAreaid);
                mIntent.putExtra("clientProvince", senderProvince);
                mIntent.putExtra("clientCity", senderCity);
                mIntent.putExtra("clientCounty", senderCounty);

                if (!TextUtils.isEmpty(senderId)) {
                    mIntent.putExtra("clientId", senderId);
                } else {
                    mIntent.putExtra("clientId", "");
                }
                mIntent.putExtra("isDefault", "1");
                mIntent.putExtra("isFromAddMail", true);
                mIntent.putExtra("isRisk", tv_risk_client.getVisibility() == View.VISIBLE ? "1" : "0");
                mIntent.putExtra("isSingleMail", true);
                startActivityForResult(mIntent, REQUEST_ADD_SENDER);
                break;
            case R.id.tv_submit://提交
                // Gates run in this order: stored agreement, recipient, real name when the switch
                // is on, courier, service type, goods. If the agreement is missing the dialog
                // opens and the tap ends, so the user must tap submit again after agreeing.
                boolean isFirstTipRead = SpUtils.getBooolean(getApplication(), "isFirstTipRead", false);

                if (!isFirstTipRead) {

                    if (null != proftDialog && proftDialog.isShowing()) {
                        return;
                    }
                    proftDialog = new BottomSubmitProftDialog(mContext);
                    proftDialog.setOnDialogClickListener(new BottomSubmitProftDialog.OnDialogClickListener() {
                        @Override
                        public void sure() {
                            isSelectProfit = true;
                            iv_select.setImageResource(R.drawable.icon_item_select);
                            SpUtils.setBooolean(getApplication(), "isFirstTipRead", true);
                        }
                    });
                    proftDialog.show();
                    return;
                }

                if (TextUtils.isEmpty(recipientsProvince)) {
                    showToast("请选择收件人");
                    return;
                }

                boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                if (realNameSwitch) {
                    if (TextUtils.isEmpty(idcard)) {
                        showToast("请实名认证");
                        return;
                    }

                }

                if (TextUtils.isEmpty(upExpressId)) {
                    showToast("请选择快递公司");
                    return;
                }
                if (TextUtils.isEmpty(biztypeId)) {
                    showToast("请选择业务类型");
                    return;
                }

                if (!isFirstTipRead) {
                    showToast("请阅读并同意快递服务协议");
                    return;
                }

                if (mSendInfoList.size() == 0) {
                    showToast("请填写物品信息");
                    return;
                }


                if (commitDialog != null && commitDialog.isShowing()) {
                    return;
                }
                // After confirmation the edit-mode flag decides between updating the existing
                // order and placing a new one; cancelling leaves the form unchanged.
                commitDialog = new TowCommomDialog(mContext, "您确定要提交信息吗？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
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
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four launchers are re-enabled whatever the request or result, since each was
        // disabled when its screen was opened and a cancelled screen still lands here.
        tv_send_book.setClickable(true);
        tv_recipients_book.setClickable(true);
        ll_add_recipients.setClickable(true);
        ll_add_sender.setClickable(true);
        // Each named extra must be present, because toString on a missing one throws. A changed
        // sender can change the price and the real-name state, so the estimate and the real-name
        // lookup follow.
        if (requestCode == REQUEST_SEND_MAIL_ADDRESS && resultCode == 1) {//选择寄件人
            tv_send_name.setText(data.getSerializableExtra("clientName").toString() + "   " + data.getSerializableExtra("clientPhone").toString());
            senderName = data.getSerializableExtra("clientName").toString();
            senderPhone = data.getSerializableExtra("clientPhone").toString();
            senderAreaid = data.getSerializableExtra("clientAreaid").toString();
            senderProvince = data.getSerializableExtra("clientProvince").toString();
            senderCity = data.getSerializableExtra("clientCity").toString();
            senderCounty = data.getSerializableExtra("clientCounty").toString();
            senderAddress = data.getSerializableExtra("clientAddress").toString();
            senderId = data.getSerializableExtra("clientId").toString();
            isDefault = data.getSerializableExtra("isDefault").toString();
            if (data.hasExtra("isRisk")) {
                String isRisk = data.getSerializableExtra("isRisk").toString();
                if ("1".equals(isRisk)) {
                    tv_risk_client.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client.setVisibility(View.GONE);
                }
            }

            tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
            checkSubmitButtonStatus();
            hasUpdate = true;
            // With a package present the estimate is redone for it; without one, a chosen courier
            // has its service type and options cleared and a weight-0 request reloads the options
            // for the new route.
            if (mSendInfoList.size() > 0) {

                MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                List<MailSendInfoBean> mlist = new ArrayList<>();
                mlist.add(mailSendInfoBean);
                getEstimatedCost(mlist);
            } else {
                if (!TextUtils.isEmpty(upExpressId)) {
                    biztypeId = "";
                    templateList.clear();
                    expressCostAdapter.notifyDataSetChanged();
                    getEstimatedCost(null);
                }

            }
            getRealNamePhone(senderPhone);

        } else if (requestCode == REQUEST_RECIPIENTS_MAIL_ADDRESS && resultCode == 1) {//选择收件人
            // The address book returns a JSON list and only element 0 is read, so a non-empty list
            // is expected; its risk flag drives the recipient warning label.
            String strJson = data.getExtras().getString("jsonData");
            if (null != strJson && !TextUtils.isEmpty(strJson)) {
                List<MailRecipientsInfoBean> mlist = BaseApplication.mGson.fromJson(strJson, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (null != mlist) {
                    recipientsName = mlist.get(0).getRecipientsName();
                    recipientsPhone = mlist.get(0).getRecipientsPhone();
                    recipientsProvince = mlist.get(0).getRecipientsProvince();
                    recipientsCity = mlist.get(0).getRecipientsCity();
                    recipientsCounty = mlist.get(0).getRecipientsCounty();
                    recipientsAddress = mlist.get(0).getRecipientsAddress();
                    recipientsAreaid = mlist.get(0).getRecipientsAreaid();
                    recipientsId = mlist.get(0).getRecipientsId();
                    if (mlist.get(0).getIsRisk() == 1) {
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
                hasUpdate = true;
                if (mSendInfoList.size() > 0) {

                    MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                    List<MailSendInfoBean> costList = new ArrayList<>();
                    costList.add(mailSendInfoBean);
                    getEstimatedCost(costList);
                } else {
                    if (!TextUtils.isEmpty(upExpressId)) {
                        biztypeId = "";
                        templateList.clear();
                        expressCostAdapter.notifyDataSetChanged();
                        getEstimatedCost(null);
                    }

                }
            }
            checkSubmitButtonStatus();

        } else if (requestCode == REQUEST_EDIT_PACKAGEINFO && resultCode == 1) {//编辑收件人下面的包裹信息
            String strJson = data.getExtras().getString("jsonData");

            if (null != strJson && !TextUtils.isEmpty(strJson)) {
                List<MailSendInfoBean> mlist = BaseApplication.mGson.fromJson(strJson, new TypeToken<List<MailSendInfoBean>>() {
                }.getType());
                if (null != mlist) {

                    MailRecipientsInfoBean currentRecipientsInfobean = recipientList.get(selectPosition);
                    for (int i = 0; i < mlist.size(); i++) {
                        mlist.get(i).setRecipientsId(currentRecipientsInfobean.getRecipientsId());
                        mlist.get(i).setRecipientsName(currentRecipientsInfobean.getRecipientsName());
                        mlist.get(i).setRecipientsPhone(currentRecipientsInfobean.getRecipientsPhone());
                        mlist.get(i).setRecipientsProvince(currentRecipientsInfobean.getRecipientsProvince());
                        mlist.get(i).setRecipientsCity(currentRecipientsInfobean.getRecipientsCity());
                        mlist.get(i).setRecipientsCounty(currentRecipientsInfobean.getRecipientsCounty());
                        mlist.get(i).setRecipientsAddress(currentRecipientsInfobean.getRecipientsAddress());
                        mlist.get(i).setRecipientsAreaid(currentRecipientsInfobean.getRecipientsAreaid());
                        mlist.get(i).setRecipientsId(currentRecipientsInfobean.getRecipientsId());

                    }
                    recipientList.get(selectPosition).getPackageInfo().clear();
                    recipientList.get(selectPosition).getPackageInfo().addAll(mlist);
                    calculatePackageTotalPrice();
                    hasUpdate = true;
                }
            }
            checkSubmitButtonStatus();
        } else if (requestCode == REQUEST_ADD_SENDER && resultCode == 1) {//寄件地址 添加地址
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

            if (data.hasExtra("isRisk")) {
                String isRisk = data.getSerializableExtra("isRisk").toString();
                if ("1".equals(isRisk)) {
                    tv_risk_client.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client.setVisibility(View.GONE);
                }
            }

            if (mSendInfoList.size() > 0) {

                MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                List<MailSendInfoBean> mlist = new ArrayList<>();
                mlist.add(mailSendInfoBean);
                getEstimatedCost(mlist);
            } else {
                if (!TextUtils.isEmpty(upExpressId)) {
                    biztypeId = "";
                    templateList.clear();
                    expressCostAdapter.notifyDataSetChanged();
                    getEstimatedCost(null);
                }

            }
            getRealNamePhone(senderPhone);
        } else if (requestCode == REQUEST_ADD_RECIPIENTER && resultCode == 1) {//收件人地址 添加地址
            // A newly created recipient replaces the current one; with a package present the
            // estimate is redone, otherwise the service type and options are reset as for a sender
            // change.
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
            hasUpdate = true;
            if (mSendInfoList.size() > 0) {

                MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
                List<MailSendInfoBean> mlist = new ArrayList<>();
                mlist.add(mailSendInfoBean);
                getEstimatedCost(mlist);
            } else {
                if (!TextUtils.isEmpty(upExpressId)) {
                    biztypeId = "";
                    templateList.clear();
                    expressCostAdapter.notifyDataSetChanged();
                    getEstimatedCost(null);
                }

            }
        } else if (requestCode == REQUEST_UPDATE_RECIPIENTER && resultCode == 1) {//收件人地址 更新地址
            // Rewrites the recipient at editAddressItemPosition and every package under it with
            // the returned address; an empty clientId is stored as an empty id. The estimate is
            // then redone for those packages.
            MailRecipientsInfoBean mailRecipientsInfoBean = recipientList.get(editAddressItemPosition);
            mailRecipientsInfoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
            mailRecipientsInfoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
            mailRecipientsInfoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
            mailRecipientsInfoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
            mailRecipientsInfoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
            mailRecipientsInfoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
            mailRecipientsInfoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());
            if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                mailRecipientsInfoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
            } else {
                mailRecipientsInfoBean.setRecipientsId("");
            }
            List<MailSendInfoBean> packageInfo = mailRecipientsInfoBean.getPackageInfo();
            for (int i = 0; i < packageInfo.size(); i++) {
                MailSendInfoBean mailSendInfoBean = packageInfo.get(i);
                mailSendInfoBean.setRecipientsName(data.getSerializableExtra("clientName").toString());
                mailSendInfoBean.setRecipientsPhone(data.getSerializableExtra("clientPhone").toString());
                mailSendInfoBean.setRecipientsProvince(data.getSerializableExtra("clientProvince").toString());
                mailSendInfoBean.setRecipientsAreaid(data.getSerializableExtra("clientAreaid").toString());
                mailSendInfoBean.setRecipientsCity(data.getSerializableExtra("clientCity").toString());
                mailSendInfoBean.setRecipientsCounty(data.getSerializableExtra("clientCounty").toString());
                mailSendInfoBean.setRecipientsAddress(data.getSerializableExtra("clientAddress").toString());

                if (!TextUtils.isEmpty(data.getSerializableExtra("clientId").toString())) {
                    mailSendInfoBean.setRecipientsId(data.getSerializableExtra("clientId").toString());
                } else {
                    mailSendInfoBean.setRecipientsId("");
                }

            }
            hasUpdate = true;
            getEstimatedCost(packageInfo);
        } else if (requestCode == REQUEST_ADD_GOODS && resultCode == Activity.RESULT_OK) {//新增寄件包裹信息
            // The goods screen returns its own option list and the new package. Options replace
            // templateList only when the list is non-empty, so an empty "template" extra keeps the
            // current rows.
            Bundle extras = data.getExtras();
            int goodsType = extras.getInt("goodsType");
            String strJson = extras.getString("jsonData", "");
            String templatelist = extras.getString("template", "");

            if (!TextUtils.isEmpty(templatelist)) {
                List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> mlist = BaseApplication.mGson.fromJson(templatelist, new TypeToken<List<ExpressEstimatedCostBean.DataBean.TemplateResultBean>>() {
                }.getType());
                if (null != mlist && mlist.size() > 0) {

                    templateList.clear();
                    templateList.addAll(mlist);
                    expressCostAdapter.notifyDataSetChanged();


                }
            }

            if (!TextUtils.isEmpty(strJson)) {
                MailSendInfoBean mailSendInfoBean = BaseApplication.mGson.fromJson(strJson, MailSendInfoBean.class);
                mSendInfoList.clear();
                mSendInfoList.add(mailSendInfoBean);
                // Summary text is goods type and weight, e.g. type "Docs" and weight "2" give
                // "Docs,2KG".
                String amount = mailSendInfoBean.getGoodsType() + "," + mailSendInfoBean.getWeight() + "KG";
                tv_package_info.setText(amount);

                tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + mailSendInfoBean.getEstimatedCost());
                tv_weight.setText(mailSendInfoBean.getWeight() + "kg");
                // The rule label follows the pricing shape first-weight, first-weight price, then
                // per-kg continued price, e.g. 1.0 kg at 12.0 with 2.0 per kg continued.
                double shouzhong = mailSendInfoBean.getFirstHeavyWeight();
                double shouJHPrice = mailSendInfoBean.getFirstHeavyPrice();
                double xuzhong = mailSendInfoBean.getContinuedHeavyPrice();
                // The estimate label is copied from the total label, so it carries the same
                // currency prefix.
                tv_estimated.setText("" + tv_total_price.getText().toString());
                tv_rule.setText("首重（" + shouzhong + "kg）" + shouJHPrice + "元，续重" + xuzhong + "元/kg");
                hasUpdate = true;

                // Marks the option row for the current courier so the restored choice is
                // highlighted; the loop stops at the first match.
                for (int i = 0; i < templateList.size(); i++) {
                    if (templateList.get(i).getUpExpressId().equals(upExpressId)) {
                        templateList.get(i).setSelect(true);
                        expressCostAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // calculatePackageTotalPrice runs last and overwrites the total set above from the
            // package's actualPrice, showing the placeholder when that is empty.
            checkSubmitButtonStatus();
            calculatePackageTotalPrice();

        }


    }


    /**
     * Loads the logged-in user's default client as sender. A response code other than 0 falls back
     * to getPostInfo; on success the sender's real-name state is fetched next.
     */
    public void getDefaultUserInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> hashMap = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));

        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.GETDEFAULTCLIENTUSERDETAIL, "getdefaultclientuserdetail", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        ClientUserInfoBean clientUserInfoBean = BaseApplication.mGson.fromJson(result, ClientUserInfoBean.class);
                        if (clientUserInfoBean.getCode() == 0) {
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
                            // If the stored address already contains the province name it is shown
                            // alone, so the province is not printed twice; otherwise the four
                            // parts are joined.
                            if (!TextUtils.isEmpty(senderAddress) && senderAddress.contains(senderProvince)) {
                                tv_send_address.setText("" + senderAddress);
                            } else {
                                tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            }
                            if (data.getIsRisk() == 0) {
                                tv_risk_client.setVisibility(View.GONE);
                            } else {
                                tv_risk_client.setVisibility(View.VISIBLE);
                            }

                            getRealNamePhone(senderPhone);

                        } else {
                            getPostInfo();
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the loading dialog is dismissed even when parsing
                // throws.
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
     * Fallback sender source: reads the user's own profile fields from a raw JSON object, using
     * the same address display rule as getDefaultUserInfo.
     */
    public void getPostInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> hashMap = server.getpostinfo(SpUtils.getString(getApplication(), "userId", null));

        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.GETPOSTINFO, "getpostinfo", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        JSONObject jsStr = new JSONObject(result);
                        if (jsStr.getString("code").equals("0")) {

                            JSONObject dataInfo = jsStr.getJSONObject("data");

                            senderName = dataInfo.getString("userName");
                            senderPhone = dataInfo.getString("mobile");
                            senderAreaid = dataInfo.getString("provinceCode");
                            senderProvince = dataInfo.getString("province");
                            senderCity = dataInfo.getString("city");
                            senderCounty = dataInfo.getString("county");
                            senderAddress = dataInfo.getString("address");
                            senderProvinceCode = dataInfo.getString("provinceCode");
                            senderId = dataInfo.getString("clientId");

                            tv_send_name.setText(senderName + "   " + senderPhone);
                            if (!TextUtils.isEmpty(senderAddress) && senderAddress.contains(senderProvince)) {
                                tv_send_address.setText("" + senderAddress);
                            } else {
                                tv_send_address.setText(senderProvince + senderCity + senderCounty + senderAddress);
                            }

                            getRealNamePhone(senderPhone);
                        } else {
                            String message = jsStr.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }


                    }
                } catch (Exception e) {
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
     * Looks up verification by phone. A missing realName object or empty realId counts as
     * unverified and clears idcard and realName; a non-zero response code clears realNameInfo too.
     * Each outcome that reaches the server's answer re-runs checkSubmitButtonStatus.
     */
    public void getRealNamePhone(String phone) {
        server = BaseApplication.gatService();
        Map<String, String> hashMap = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.GETREALNAMEPHONE, "getrealnamephone22", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        if (bean.getCode().equals("0")) {

                            realNameInfo = bean.getData();

                            RealNameInfoBean.DataBean.RealNameBean nameDataBean = realNameInfo.getRealName();
                            if (nameDataBean == null || TextUtils.isEmpty(nameDataBean.getRealId())) {
                                tv_auth.setText("未实名");
                                tv_auth.setTextColor(Color.parseColor("#E02020"));
                                idcard = "";
                                realName = "";
                            } else {
                                tv_auth.setText("已实名");
                                tv_auth.setTextColor(Color.parseColor("#979797"));
                                idcard = nameDataBean.getRealIdcard();
                                realName = nameDataBean.getRealName();
                            }


                            checkSubmitButtonStatus();
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            realNameInfo = null;
                            idcard = "";
                            realName = "";
                            checkSubmitButtonStatus();
                        }


                    }
                } catch (Exception e) {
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
     * Refreshes whether real-name verification is required; a realName value of 0 in the response
     * turns the switch on. The result is both shown and stored, so initView and the submit checks
     * read it later.
     */
    public void getStoreSetting() {
        server = BaseApplication.gatService();
        Map<String, String> hashMap = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        if (bean.getCode() == 0) {
                            HomeMailBean.DataBean data = bean.getData();
                            if (data.getRealName() == 0) {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", true);
                                ll_auth.setVisibility(View.VISIBLE);
                            } else {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                                ll_auth.setVisibility(View.GONE);
                            }
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
     * Fetches couriers filtered by sendType. The full list is replaced only when the response list
     * is non-empty, while the hot list is replaced whenever it is present; both flag the entry
     * matching the current courier.
     */
    public void queryExpresslist() {
        server = BaseApplication.gatService();
        Map<String, String> express = server.queryexpresslist(SpUtils.getString(mContext, "userId", ""));
        express.put("sendType", sendType);

        VolleyRequest.requestPost(mContext, IPAPI.QUERYEXPRESSLIST, "queryexpresslist2", express,
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (null != result) {
                                ExpressListBean commenceListBean = BaseApplication.mGson.fromJson(result, ExpressListBean.class);
                                if (commenceListBean.getCode().equals("0")) {
                                    List<ExpressListBean.DataBean.FreightTemplateListBean> tempList = commenceListBean.getData().getFreightTemplateList();
                                    if (null != tempList && tempList.size() > 0) {

                                        expressList.clear();
                                        expressList.addAll(tempList);
                                        if (!TextUtils.isEmpty(upExpressId)) {
                                            for (int i = 0; i < expressList.size(); i++) {
                                                if (expressList.get(i).getUpExpressId().equals(upExpressId)) {
                                                    expressList.get(i).setSelect(true);
                                                    break;
                                                }
                                            }
                                        } else {
                                            sendTypeList.clear();
                                        }
                                    }
                                    List<ExpressListBean.DataBean.FreightTemplateListBean> hotExpress = commenceListBean.getData().getHotExpress();
                                    if (hotExpress != null) {
                                        hotExpressList.clear();
                                        hotExpressList.addAll(hotExpress);
                                        if (!TextUtils.isEmpty(upExpressId)) {
                                            for (int i = 0; i < hotExpressList.size(); i++) {
                                                if (hotExpressList.get(i).getUpExpressId().equals(upExpressId)) {
                                                    hotExpressList.get(i).setSelect(true);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    String msg = commenceListBean.getMessage();
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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

    public void submitOrder() {
        // Copies the form's recipient, courier, sendType and waybill mode onto the single package
        // before it is serialized; requires mSendInfoList to be non-empty, which the submit
        // handler checks.
        MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);
        mailSendInfoBean.setRecipientsName(recipientsName);
        mailSendInfoBean.setRecipientsPhone(recipientsPhone);
        mailSendInfoBean.setRecipientsProvince(recipientsProvince);
        mailSendInfoBean.setRecipientsAreaid(recipientsAreaid);
        mailSendInfoBean.setRecipientsCity(recipientsCity);
        mailSendInfoBean.setRecipientsCounty(recipientsCounty);
        mailSendInfoBean.setRecipientsAddress(recipientsAddress);
        mailSendInfoBean.setUpExpressId(upExpressId);
        mailSendInfoBean.setSendType(sendType);
        if (isAuto) {
            mailSendInfoBean.setGeneratedType(0);
        } else {
            mailSendInfoBean.setGeneratedType(1);
            mailSendInfoBean.setWaybillNo(et_waybill_number.getText().toString());
        }

        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> hashMap = server.sendPlaceOrderByPost(SpUtils.getString(getApplication(), "userId", null)
                , SpUtils.getString(getApplication(), "userId", null)
                , senderName
                , senderPhone
                , senderAddress
                , senderAreaid
                , senderProvince
                , senderCity
                , senderCounty
                , "3"
                , BaseApplication.mGson.toJson(mSendInfoList));
        // The identity fields are added only when known, so an unverified sender posts without
        // them.
        if (!TextUtils.isEmpty(idcard)) {
            hashMap.put("idcard", idcard);
        }
        if (!TextUtils.isEmpty(realName)) {
            hashMap.put("realName", realName);
        }


        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.PLACESENDORDERBYPOST, "placesendorderbypost", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        JSONObject jsStr = new JSONObject(result);
                        if (jsStr.getString("code").equals("0")) {

                            // On success a dialog shows for 3000 ms, then the recipient, courier,
                            // package and price are reset on the UI thread while the sender stays,
                            // so a next parcel can reuse that sender.
                            AlertFinishDialog alertFinishDialog = new AlertFinishDialog(SendSingleMailActivity.this);
                            alertFinishDialog.setSuccessTip2("操作成功后将自动返回新建界面");
                            alertFinishDialog.show();
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss();
                                    t.cancel();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mSendInfoList.clear();
                                            et_waybill_number.setText("");
                                            tv_received_name.setText("");
                                            tv_received_address.setVisibility(View.GONE);
                                            tv_risk_client_received.setVisibility(View.GONE);
                                            tv_company.setText("");
                                            tv_package_info.setText("");
                                            upExpressId = "";

                                            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");
                                            tv_rule.setText("-");
                                            tv_estimated.setText("-");
                                            tv_weight.setText("-");
                                            ll_biztype.setVisibility(View.GONE);
                                            templateList.clear();
                                            expressCostAdapter.notifyDataSetChanged();

                                            // Clearing the province makes the company, goods and
                                            // submit checks ask for a recipient again.
                                            recipientsProvince = "";
                                            checkSubmitButtonStatus();

                                            isShowDetail = false;
                                            ll_detail_layout.setVisibility(View.GONE);

                                        }
                                    });


                                }
                            }, 3000);

                            // Other screens listening for SendMailActivonEvent can refresh; the
                            // draft of this parcel type is cleared and hasUpdate reset, so back no
                            // longer prompts.
                            EventBus.getDefault().post(new SendMailActivonEvent());

                            SpUtils.setString(mContext, draftKey(), "");
                            hasUpdate = false;

                        } else {
                            String message = jsStr.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }


                    }
                } catch (Exception e) {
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
     * Edit mode: the same field copy as submitOrder, except the recipient address is sent with
     * province, city and county prefixed, and the sender address is joined the same way. On
     * success the event is posted and the screen closes.
     */
    public void updateOrder() {
        MailSendInfoBean olbMailSendInfoBean = mSendInfoList.get(0);
        olbMailSendInfoBean.setRecipientsName(recipientsName);
        olbMailSendInfoBean.setRecipientsPhone(recipientsPhone);
        olbMailSendInfoBean.setRecipientsProvince(recipientsProvince);
        olbMailSendInfoBean.setRecipientsAreaid(recipientsAreaid);
        olbMailSendInfoBean.setRecipientsCity(recipientsCity);
        olbMailSendInfoBean.setRecipientsCounty(recipientsCounty);
        olbMailSendInfoBean.setRecipientsAddress(recipientsProvince + recipientsCity + recipientsCounty + recipientsAddress);
        olbMailSendInfoBean.setUpExpressId(upExpressId);
        olbMailSendInfoBean.setSendType(sendType);
        if (isAuto) {
            olbMailSendInfoBean.setGeneratedType(0);
        } else {
            olbMailSendInfoBean.setGeneratedType(1);
            olbMailSendInfoBean.setWaybillNo(et_waybill_number.getText().toString());
        }


        MailSendInfoBean mailSendInfoBean = mSendInfoList.get(0);

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> hashMap = server.updateOrderByPost(SpUtils.getString(getApplication(), "userId", null)
                , sendId
                , senderId
                , senderName, senderPhone, senderProvince + senderCity + senderCounty + senderAddress, mailSendInfoBean);

        if (!TextUtils.isEmpty(idcard)) {
            hashMap.put("idcard", idcard);
        }
        if (!TextUtils.isEmpty(realName)) {
            hashMap.put("realName", realName);
        }
        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.UPDATESENDINFOBYPOST, "updatesendinfobypost", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (null != result) {
                        JSONObject jsStr = new JSONObject(result);
                        if (jsStr.getString("code").equals("0")) {
                            EventBus.getDefault().post(new SendMailActivonEvent());
                            finish();
                        } else {
                            String message = jsStr.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }


                    }
                } catch (Exception e) {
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
     * Builds a JSON array of price queries, one per package, each keyed by the recipient area id,
     * package weight, current courier and sendType. A null or empty list sends one query with
     * weight "0", which is used to list the service options for a route.
     */
    public void getEstimatedCost(List<MailSendInfoBean> mlist) {


        JSONArray sendTypes = new JSONArray();
        try {
            if (mlist == null || mlist.size() == 0) {
                JSONObject formObject = new JSONObject();
                formObject.put("province", recipientsAreaid);
                formObject.put("weight", "0");
                formObject.put("upExpressId", upExpressId);
                formObject.put("sendType", sendType);
                sendTypes.put(formObject);
            } else {
                // An empty or zero weight on the first package ends the call without a request,
                // e.g. a weight of "0.0" parses to 0 and returns.
                if (mlist.size() > 0) {
                    String upId = mlist.get(0).getUpExpressId();
                    String weight = mlist.get(0).getWeight();
                    if (TextUtils.isEmpty(weight)) {
                        return;
                    } else {
                        if (Double.parseDouble(weight) == 0) {
                            return;
                        }
                    }
                }

                for (int i = 0; i < mlist.size(); i++) {
                    MailSendInfoBean bean = mlist.get(i);
                    JSONObject formObject = new JSONObject();
                    formObject.put("province", recipientsAreaid);
                    formObject.put("weight", bean.getWeight());
                    formObject.put("upExpressId", upExpressId);
                    formObject.put("sendType", sendType);
                    sendTypes.put(formObject);
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> hashMap = server
                .queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), sendTypes.toString());


        VolleyRequest.requestPost(SendSingleMailActivity.this.getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST,
                "queryEstimatedCost", hashMap, new VolleyInterface(SendSingleMailActivity.this.getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            if (null != result) {
                                ExpressEstimatedCostBean bean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                                if (bean.getCode() == 0) {
                                    ExpressEstimatedCostBean.DataBean data = bean.getData();
                                    List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult = data.getTemplateResult();

                                    // templateList is filled from the response only when it is
                                    // empty, so callers clear it to force a reload; otherwise the
                                    // existing rows and their selection flags stay.
                                    if (templateResult != null) {
                                        if (templateList.size() == 0) {
                                            templateList.addAll(templateResult);
                                            expressCostAdapter.notifyDataSetChanged();

                                            if (TextUtils.isEmpty(biztypeId)) {
                                                tv_weight.setText("-");
                                                tv_estimated.setText("-");
                                                tv_rule.setText("-");
                                            }
                                        }
                                        for (int i = 0; i < templateList.size(); i++) {
                                            ExpressEstimatedCostBean.DataBean.TemplateResultBean bean1 = templateList.get(i);
                                            // The row is matched by courier alone. Only with a
                                            // service type chosen are its prices copied onto the
                                            // package; estimatedCost serves as both estimated and
                                            // actual price.
                                            if (bean1.getUpExpressId().equals(upExpressId)) {

                                                if (!TextUtils.isEmpty(biztypeId)) {
                                                    if (isReloadOrder) {
                                                        bean1.setSelect(true);
                                                    }


                                                    mlist.get(0).setEstimatedCost("" + bean1.getEstimatedCost());
                                                    mlist.get(0).setActualPrice("" + bean1.getEstimatedCost());
                                                    mlist.get(0).setCostPrice("" + bean1.getCostPrice());
                                                    // This bare number is overwritten by
                                                    // calculatePackageTotalPrice just below, which adds
                                                    // the currency prefix from the package's new
                                                    // actualPrice.
                                                    tv_total_price.setText("" + bean1.getEstimatedCost());
                                                    tv_weight.setText(bean1.getWeight() + "kg");
                                                    tv_estimated.setText("¥" + bean1.getEstimatedCost());
                                                    tv_rule.setText("首重（" + bean1.getFirstHeavyWeight() + "kg）" + bean1.getFirstHeavyPrice() + "元，续重" + bean1.getContinuedHeavyPrice() + "元/kg");

                                                    calculatePackageTotalPrice();
                                                    break;

                                                }
                                            }
                                        }
                                        expressCostAdapter.notifyDataSetChanged();


                                    }

                                } else {
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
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
     * Sums actualPrice over mSendInfoList, skipping empty prices, with a count of 1 per package
     * via MathUtils and trailing zeros stripped. For example one package priced "12.50" yields the
     * currency sign followed by 12.5; a total of 0 shows the placeholder instead.
     */
    private void calculatePackageTotalPrice() {
        double totoalFee = 0;
        for (int i = 0; i < mSendInfoList.size(); i++) {
            MailSendInfoBean sendInfo = mSendInfoList.get(i);

            String actualPrice = sendInfo.getActualPrice();
            if (!TextUtils.isEmpty(actualPrice)) {
                int count = 1;
                double totalPrice = Double.parseDouble(actualPrice);
                BigDecimal bigDecimal = MathUtils.multiply(count, totalPrice, 3);
                totoalFee = MathUtils.add(totoalFee, bigDecimal.stripTrailingZeros().doubleValue());
            }
        }

        if (totoalFee == 0) {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + "--");
        } else {
            tv_total_price.setText(mContext.getResources().getString(R.string.rmb) + totoalFee);
        }


    }

    /**
     * Only recolours the submit button; its return value is not read by callers, and the submit
     * handler repeats its own checks. Sender and recipient province, courier, package and service
     * type must all be set first.
     */
    private boolean checkSubmitButtonStatus() {

        if (TextUtils.isEmpty(senderProvince) || TextUtils.isEmpty(recipientsProvince) || TextUtils.isEmpty(upExpressId) || mSendInfoList.size() == 0 || TextUtils.isEmpty(biztypeId)) {
            tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25_b3d7ff);
            return false;
        }

        // In manual mode a filled waybill number enables the button without the real-name check;
        // in auto mode the ID number is required only while the real-name switch is on.
        if (!isAuto) {
            if (TextUtils.isEmpty(et_waybill_number.getText().toString())) {
                tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25_b3d7ff);
                return false;
            }
        } else {
            if (!SpUtils.getBooolean(getApplication(), "realNameSwitch", false)) {
                tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25);
                return true;
            }
            if (TextUtils.isEmpty(idcard)) {
                tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25_b3d7ff);
                return false;
            }

        }
        tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_25);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        getRealNamePhone(senderPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }

    /** The preferences key of this type's draft: cold, fresh and large parcels each keep their own. */
    private String draftKey() {
        // Type 0 and any type other than 6, 7 or 8 share the plain key.
        if (type == 6) {
            return "jsonDataSingle_cold";
        } else if (type == 7) {
            return "jsonDataSingle_fresh";
        } else if (type == 8) {
            return "jsonDataSingle_big";
        }
        return "jsonDataSingle";
    }
}
