/*
 * Drives the same-city express order form: the user picks a sender, a receiver, a destination
 * station, cargo, settlement and delivery modes, then submits the order to the server. On start
 * the form is filled either from a JSON draft passed in the "jsonData" extra or, when that yields
 * no sender, from the account's default local sender fetched over the network. Picker screens
 * return their choices through onActivityResult under request codes 1 to 6, and each return sets
 * hasUpdate and re-runs checkSubmitButtonStatus to restyle the submit button. Leaving with unsaved
 * edits offers to store a draft under the SpUtils key "jsonDataCity". EventBus is registered in
 * onCreate and unregistered in onDestroy, so the activity can refresh its real-name status on
 * AuthEvent.
 */
package post.cn.zoomshare.mailCity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.CityDetailEvent;
import post.cn.zoomshare.bean.CityLogisicsDetailBean;
import post.cn.zoomshare.bean.LocalDefaultClienter;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.PostListBean;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.bean.SaveCityLocalSendBean;
import post.cn.zoomshare.bean.SendInfoBean;
import post.cn.zoomshare.bean.SendMailEvent;
import post.cn.zoomshare.dialog.AlertFinishDialog;
import post.cn.zoomshare.dialog.BottomAddPackageInfoDialog;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.SendFreightDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.TowCommomDialog2;
import post.cn.zoomshare.mail.MailAuthInfoActivity;
import post.cn.zoomshare.mail.MailAuthRealNameActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 同城急送填写页面
 */
public class CityLogisicsAddActivity extends BaseActivity {


    /**
     * Service helper that builds request parameter maps; it is fetched again from
     * BaseApplication.gatService() before every request rather than once.
     */
    private Get2Api server;
    /**
     * ll_create_sender and ll_create_receiver are made unclickable when tapped and re-enabled at
     * the top of onActivityResult, so a second tap cannot launch a second create screen while one
     * is open.
     */
    private LinearLayout img_back, ll_create_sender, ll_create_receiver,
            ll_auth,
            ll_package, ll_post;
    /**
     * pattern is the header action that opens the manual freight dialog; its grey or blue text
     * colour mirrors whether the order is complete enough to edit freight, as set by
     * checkSubmitButtonStatus and resetData.
     */
    private TextView title, pattern,
            tv_senderName, tv_senderAddress,
            tv_sender_address_book, tv_receiverName,
            tv_receiverAddress,
            tv_receiver_address_book,
            tv_estimated_price, tv_submit, tv_risk_client, tv_risk_client_received;
    private TextView tv_package_info, tv_post_info;
    private TextView tv_auth;
    /**
     * The activity itself, kept for dialogs, intents and error-message lookups inside anonymous
     * listeners and callbacks.
     */
    private Context mContext;
    /**
     * Cargo details (goods type, weight, remark); null until goods are chosen or a draft is
     * restored, and set back to null after a successful order. Submission requires it to be
     * non-null with a non-empty goods type.
     */
    private MailSendInfoBean mailSendInfoBean;
    /**
     * Label lists shown by the bottom choice dialog; the label the user taps is mapped back to a
     * numeric code string in the listeners.
     */
    private List<String> clearingWayList, deliveryWayList, tookWayList;

    private String clientAreaid = "", jclientAreaid = "", upExpressId = "";
    /**
     * Receiver state. The province, city and county are seeded from the sender's region whenever a
     * sender is loaded, because both ends of a same-city order share a region; an empty
     * receiverName means no receiver is chosen.
     */
    private String receiverName = "", receiverPhone = "",
            senderAreaid = "", receiverProvince = "", receiverCity = "", receiverCounty = "", receiverAddress = "";
    /**
     * Sender (consigner) state, all empty until a draft, the default-sender request or a picker
     * result fills it; the submit listener treats an empty jsenderName as "no sender".
     */
    private String jsenderName = "", jsenderPhone = "",
            jsenderAreaid = "", jsenderProvince = "", jsenderCity = "",
            jsenderCounty = "",
            jsenderAddress = "";
    /**
     * recipientsId is the receiver's client id and jrecipientsId is the sender's client id; an
     * empty string means none chosen, and the station picker refuses to open while recipientsId is
     * empty.
     */
    private String weight = "", recipientsId = "", jrecipientsId = "",
            costPrice = "",
            goodsType = "";
    /**
     * Request code for the goods screen; the other pickers use literal codes 1 (sender book), 2
     * (new sender), 3 (receiver book), 4 (new receiver) and 5 (station map).
     */
    private static final int REQUEST_ADD_GOODS = 6;
    private TextView tv_clearing_away, tv_delivery_away;
    private LinearLayout ll_clearing_away, ll_delivery_away;
    /**
     * Codes sent to the server: clearingType "1" pay now, "2" pay on arrival, "3" monthly;
     * deliveryType "1" station pickup, "2" door delivery. tookType is only ever "1" in this class.
     */
    private String clearingType, deliveryType, tookType = "1";
    /**
     * Freight as a string; empty means unknown and blocks submission. It comes from the restored
     * draft, the server estimate, or the manual freight dialog.
     */
    private String estimatedPrice;
    private String estimatedCost;
    /**
     * toPostId identifies the destination station and must be non-empty to submit; sendPrefix is
     * stored from the default-sender response.
     */
    private String toPostId, sendPrefix;
    /**
     * Data from the last successful real-name lookup; null until getRealNamePhone succeeds. A
     * non-empty realId inside it counts as verified for both the auth row and the submit gate.
     */
    private RealNameInfoBean.DataBean realNameInfo;
    /**
     * Holds the extras passed to the receiver address book; it is rebuilt on every tap.
     */
    private Bundle bundle;
    private BottomAddPackageInfoDialog bottomAddPackageInfoDialog;
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    private EditInputFilter editInputFilter;
    /**
     * Set by every user edit or picker result and cleared after a successful order; the back
     * button prompts to save a draft only when it is true.
     */
    private boolean hasUpdate = false;//数据是否有变动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: views must be bound by initUI before initData writes to them,
        // and initData may already start network requests whose callbacks touch those views.
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_city_logisics_add);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Binds every view field; all later methods assume these are non-null.
        initUI();
        initData();
        // Listeners are attached after the data is loaded, so the restored values are in place
        // before any click can read them.
        initEvent();
        //注册事件
        EventBus.getDefault().register(this);
    }


    /**
     * Looks up all views and shows the real-name row only when the stored "realNameSwitch" flag is
     * on.
     */
    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);

        ll_create_sender = (LinearLayout) findViewById(R.id.ll_create_sender);
        tv_senderName = (TextView) findViewById(R.id.tv_senderName);
        tv_senderAddress = (TextView) findViewById(R.id.tv_senderAddress);
        tv_sender_address_book = (TextView) findViewById(R.id.tv_sender_address_book);
        tv_risk_client = (TextView) findViewById(R.id.tv_risk_client);

        ll_create_receiver = (LinearLayout) findViewById(R.id.ll_create_receiver);
        tv_receiverName = (TextView) findViewById(R.id.tv_receiverName);
        tv_receiverAddress = (TextView) findViewById(R.id.tv_receiverAddress);
        tv_receiver_address_book = (TextView) findViewById(R.id.tv_receiver_address_book);
        tv_risk_client_received = (TextView) findViewById(R.id.tv_risk_client_received);

        tv_estimated_price = (TextView) findViewById(R.id.tv_estimated_price);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        ll_package = (LinearLayout) findViewById(R.id.ll_package);
        tv_package_info = (TextView) findViewById(R.id.tv_package_info);
        ll_post = (LinearLayout) findViewById(R.id.ll_post);
        tv_post_info = (TextView) findViewById(R.id.tv_post_info);

        ll_clearing_away = (LinearLayout) findViewById(R.id.ll_clearing_away);
        tv_clearing_away = (TextView) findViewById(R.id.tv_clearing_away);

        ll_delivery_away = (LinearLayout) findViewById(R.id.ll_delivery_away);
        tv_delivery_away = (TextView) findViewById(R.id.tv_delivery_away);

        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        tv_auth = (TextView) findViewById(R.id.tv_auth);

        // The same preference, default false, is read again on submit, so the hidden row and the
        // skipped real-name check always agree.
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if (realNameSwitch) {
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            ll_auth.setVisibility(View.GONE);
        }
    }


    /**
     * Fills fixed texts and defaults, lets resetData overwrite them from a draft, then either
     * fetches the default sender or, when the draft already supplied one, only refreshes its
     * real-name status.
     */
    private void initData() {

        title.setText("同城急送");
        pattern.setTextColor(Color.parseColor("#C7C7C7"));
        pattern.setText("修改运费");
        // Order of these labels is the order shown in the choice dialogs; the codes are assigned
        // by label text, not by position.
        clearingWayList = new ArrayList<>();
        clearingWayList.add("现付");
        clearingWayList.add("到付");
        clearingWayList.add("月结");

        deliveryWayList = new ArrayList<>();
        deliveryWayList.add("驿站自提");
        deliveryWayList.add("送货上门");

        tookWayList = new ArrayList<>();
        tookWayList.add("驿站寄件");
        tookWayList.add("上门取件");

        // Defaults match the first label of each list: pay now is code "1" and station pickup is
        // code "1".
        tv_clearing_away.setText("现付");
        clearingType = "1";
        tv_delivery_away.setText("驿站自提");
        deliveryType = "1";
        // Must run before the sender check below because a draft fills jsenderName; without a
        // draft the check sees an empty name and loads the default sender.
        resetData();
        if (TextUtils.isEmpty(jsenderName)) {
            getPostInfo();
            // The sou2 drawable is the incomplete look for the submit button and sou3 the complete
            // look, as checkSubmitButtonStatus uses them.
            tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou2);
        } else {
            getRealNamePhone(jsenderPhone);
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Restores the form from a JSON draft in the "jsonData" extra, parsed as
        // CityLogisicsDetailBean with the order under data.sendBO; with no extras or an empty
        // string nothing changes.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                CityLogisicsDetailBean bean = BaseApplication.mGson.fromJson(jsonData, CityLogisicsDetailBean.class);
                if (bean != null) {
                    CityLogisicsDetailBean.DataBean.SendBOBean sendBO = bean.getData().getSendBO();
                    //结算方式
                    clearingType = sendBO.getClearingType() + "";
                    if ("1".equals(clearingType)) {
                        tv_clearing_away.setText("现付");
                    } else if ("2".equals(clearingType)) {
                        tv_clearing_away.setText("到付");
                    } else {
                        tv_clearing_away.setText("月结");
                    }
                    //派送方式
                    deliveryType = sendBO.getDeliveryType() + "";
                    if ("1".equals(deliveryType)) {
                        tv_delivery_away.setText("驿站自提");
                    } else {
                        tv_delivery_away.setText("送货上门");
                    }

                    //寄件人信息
                    jsenderName = sendBO.getConsignerName();
                    jsenderPhone = sendBO.getConsignerPhone();
                    jsenderAddress = sendBO.getConsignerAddress();
                    // The consigner id is the sender's client id and is stored in jrecipientsId,
                    // which the address-book and create-sender screens receive as the sender id.
                    jrecipientsId = sendBO.getConsignerId();

                    jsenderProvince = sendBO.getConsignerProvince();
                    jsenderCity = sendBO.getConsignerCity();
                    jsenderCounty = sendBO.getConsignerCounty();

                    // Same-city rule: the receiver region is copied from the sender region before
                    // the receiver fields are read, so the displayed receiver address uses the
                    // sender's province, city and county.
                    receiverProvince = jsenderProvince;
                    receiverCity = jsenderCity;
                    receiverCounty = jsenderCounty;

                    tv_senderName.setText(jsenderName + "   " + jsenderPhone);
                    tv_senderName.setTextColor(Color.parseColor("#000000"));
                    // The visible sender address is province + city + county + street concatenated
                    // with no separator.
                    tv_senderAddress.setText(sendBO.getConsignerProvince() + sendBO.getConsignerCity() + sendBO.getConsignerCounty() + sendBO.getConsignerAddress());
                    tv_senderAddress.setTextColor(Color.parseColor("#545454"));
                    tv_senderAddress.setVisibility(View.VISIBLE);
                    //收件人信息
                    receiverName = sendBO.getConsigneeName();
                    receiverPhone = sendBO.getConsigneePhone();
                    recipientsId = sendBO.getConsigneeId();
                    receiverProvince = jsenderProvince;
                    receiverCity = jsenderCity;
                    receiverCounty = jsenderCounty;
                    receiverAddress = sendBO.getConsigneeAddress();
                    tv_receiverName.setText(receiverName + "   " + receiverPhone);
                    tv_receiverName.setTextColor(Color.parseColor("#000000"));
                    tv_receiverAddress.setText(receiverProvince + receiverCity + receiverCounty + receiverAddress);
                    tv_receiverAddress.setVisibility(View.VISIBLE);
                    tv_receiverAddress.setTextColor(Color.parseColor("#545454"));

                    //发送驿站信息
                    toPostId = sendBO.getToPostId();
                    tv_post_info.setText(sendBO.getToPostName());
                    //货物信息
                    mailSendInfoBean = new MailSendInfoBean();
                    mailSendInfoBean.setGoodsType(sendBO.getCargoType());
                    mailSendInfoBean.setWeight(sendBO.getActualWeight() + "");
                    mailSendInfoBean.setRemark(sendBO.getCargoRemark());
                    double actualFreight = sendBO.getActualFreight();
                    // A freight of 0 is treated as unknown: 0.0 gives "" and 12.0 gives "12.0", so
                    // only a non-zero saved freight is shown and reused.
                    estimatedPrice = actualFreight == 0 ? "" : actualFreight + "";
                    // Without a goods type the cargo row shows the choose hint and the freight
                    // text is left as it was.
                    if (TextUtils.isEmpty(mailSendInfoBean.getGoodsType())) {
                        tv_package_info.setHint("请选择");
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(mailSendInfoBean.getGoodsType()).append(",重量")
                                .append(mailSendInfoBean.getWeight())
                                .append("KG");
                        tv_package_info.setText(stringBuilder.toString());
                        tv_estimated_price.setText(estimatedPrice);
                    }
                    // The draft path styles the submit button and freight action as complete
                    // without calling checkSubmitButtonStatus.
                    tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou3);
                    pattern.setTextColor(Color.parseColor("#1677FF"));
                    // When the draft had no usable freight, a fresh estimate is requested for the
                    // restored weight and station.
                    if (TextUtils.isEmpty(estimatedPrice)) {
                        querySendEstimatedPrice(mailSendInfoBean.getWeight());
                    }
                }
            }
        }
    }


    /**
     * Attaches every click handler; each handler only reads or writes the shared fields and starts
     * pickers whose results come back through onActivityResult.
     */
    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no edits the screen closes at once; otherwise the user chooses between
                // saving a draft and discarding it.
                if (hasUpdate) {
                    // Skips creating another prompt while one is already visible, so repeated back
                    // taps do not stack dialogs.
                    if (commitDialog2 == null || !commitDialog2.isShowing()) {
                        commitDialog2 = new TowCommomDialog2(mContext, "请确认是否需要保存已编辑的寄件信息？", new TowCommomDialog2.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Builds the same CityLogisicsDetailBean shape that resetData
                                // reads, so a saved draft can be fed back in through the
                                // "jsonData" extra.
                                if (confirm) {
                                    CityLogisicsDetailBean bean = new CityLogisicsDetailBean();
                                    CityLogisicsDetailBean.DataBean dataBean = new CityLogisicsDetailBean.DataBean();
                                    CityLogisicsDetailBean.DataBean.SendBOBean sendBO = new CityLogisicsDetailBean.DataBean.SendBOBean();
                                    dataBean.setSendBO(sendBO);
                                    bean.setData(dataBean);
                                    // Empty codes are skipped so parseInt never sees an empty
                                    // string; the bean keeps its default value for that field.
                                    if (!TextUtils.isEmpty(clearingType)) {
                                        sendBO.setClearingType(Integer.parseInt(clearingType));
                                    }
                                    if (!TextUtils.isEmpty(deliveryType)) {
                                        sendBO.setDeliveryType(Integer.parseInt(deliveryType));
                                    }
                                    sendBO.setConsignerName(jsenderName);
                                    sendBO.setConsignerPhone(jsenderPhone);
                                    sendBO.setConsignerAddress(jsenderAddress);
                                    sendBO.setConsignerId(jrecipientsId);

                                    sendBO.setConsignerProvince(jsenderProvince);
                                    sendBO.setConsignerCity(jsenderCity);
                                    sendBO.setConsignerCounty(jsenderCounty);

                                    sendBO.setConsigneeName(receiverName);
                                    sendBO.setConsigneePhone(receiverPhone);
                                    sendBO.setConsigneeId(recipientsId);
                                    sendBO.setConsigneeAddress(receiverAddress);
                                    sendBO.setToPostId(toPostId);
                                    sendBO.setToPostName(tv_post_info.getText().toString());
                                    if (mailSendInfoBean != null) {
                                        sendBO.setCargoType(mailSendInfoBean.getGoodsType());
                                        // An empty weight is left at the bean's default instead of
                                        // being parsed.
                                        if (!TextUtils.isEmpty(mailSendInfoBean.getWeight())) {
                                            sendBO.setActualWeight(Double.parseDouble(mailSendInfoBean.getWeight()));
                                        }
                                        sendBO.setCargoType(mailSendInfoBean.getGoodsType());
                                        sendBO.setCargoRemark(mailSendInfoBean.getRemark());
                                        // Freight is written only when known, so a draft restored
                                        // later with freight 0 falls back to a fresh estimate in
                                        // resetData.
                                        if (!TextUtils.isEmpty(estimatedPrice)) {
                                            sendBO.setActualFreight(Double.parseDouble(estimatedPrice));
                                        }
                                    }
                                    // The draft is serialised with the shared Gson instance and
                                    // stored under "jsonDataCity".
                                    String jsonData = BaseApplication.mGson.toJson(bean);
                                    SpUtils.setString(mContext, "jsonDataCity", jsonData);
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    // Declining overwrites the stored draft with an empty string
                                    // before closing.
                                    SpUtils.setString(CityLogisicsAddActivity.this, "jsonDataCity", "");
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
            }
        });


        // Opens the sender address book (request 1), passing the current sender id so it can mark
        // the chosen entry, plus the sender region.
        tv_sender_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplication(), CitySendAddressBooksActivity.class);
                intent.putExtra("isChooseId", jrecipientsId);
                intent.putExtra("clientProvince", jsenderProvince);
                intent.putExtra("clientCity", jsenderCity);
                intent.putExtra("clientCounty", jsenderCounty);
                startActivityForResult(intent, 1);

            }
        });


        ll_create_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until onActivityResult runs, which blocks a double launch of the create
                // screen.
                ll_create_sender.setClickable(false);
                Intent intent = new Intent(getApplication(), CreateCitySenderAddressActivity.class);
                intent.putExtra("clientName", jsenderName);
                intent.putExtra("clientPhone", jsenderPhone);
                intent.putExtra("clientAddress", jsenderAddress);
                intent.putExtra("clientAreaid", senderAreaid);
                intent.putExtra("clientProvince", jsenderProvince);
                intent.putExtra("clientCity", jsenderCity);
                intent.putExtra("clientCounty", jsenderCounty);
                // The create screen always receives a string id; an empty one means a new sender
                // rather than an edit.
                if (!TextUtils.isEmpty(jrecipientsId)) {
                    intent.putExtra("clientId", jrecipientsId);
                } else {
                    intent.putExtra("clientId", "");
                }
                intent.putExtra("isFromAddMail", true);
                intent.putExtra("newCreate", "newCreate");
                // Request 2 returns a newly created or edited sender with the same extras as the
                // address book.
                startActivityForResult(intent, 2);

            }
        });

        // Opens the receiver address book (request 3) with the sender id, the current receiver id
        // and the sender's region, which limits choices to the same city.
        tv_receiver_address_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplication(), CityRecipientsAddressBooksActivity.class);
                bundle = new Bundle();
                bundle.putString("senderId", jrecipientsId);
                bundle.putString("isChooseId", recipientsId);
                bundle.putInt("localCityClienter", 1);
                bundle.putString("clientProvince", jsenderProvince);
                bundle.putString("clientCity", jsenderCity);
                bundle.putString("clientCounty", jsenderCounty);
                intent.putExtras(bundle);
                startActivityForResult(intent, 3);

            }
        });

        ll_create_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same double-launch guard as the sender row, re-enabled in onActivityResult.
                ll_create_receiver.setClickable(false);
                Intent intent = new Intent(getApplication(), CreateCityRecipienterAddressActivity.class);
                intent.putExtra("clientName", receiverName);
                intent.putExtra("clientPhone", receiverPhone);
                intent.putExtra("clientAddress", receiverAddress);
                // The receiver's region is taken from the sender, not from the receiver fields,
                // keeping both in the same city.
                intent.putExtra("clientProvince", jsenderProvince);
                intent.putExtra("clientCity", jsenderCity);
                intent.putExtra("clientCounty", jsenderCounty);


                if (!TextUtils.isEmpty(recipientsId)) {
                    intent.putExtra("clientId", recipientsId);
                } else {
                    intent.putExtra("clientId", "");
                }

                intent.putExtra("isFromAddMail", true);
                intent.putExtra("newCreate", "newCreate");
                // Request 4 returns a new or edited receiver, after which a default station is
                // looked up.
                startActivityForResult(intent, 4);

            }
        });

        ll_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A station can only be chosen after a receiver exists, because the map picker
                // centres on the receiver address and region text.
                if (TextUtils.isEmpty(recipientsId)) {
                    showToast("填写收件人信息");
                } else {
                    Intent intent = new Intent(getApplication(), MapForChoosing.class);
                    intent.putExtra("senderAddress", receiverAddress);
                    intent.putExtra("regionInfo", receiverProvince + receiverCity + receiverCounty);
                    // Request 5 returns toPostId and postName for the chosen station.
                    startActivityForResult(intent, 5);
                }

            }
        });


        ll_clearing_away.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog reports the tapped label; the label is shown as is and mapped to
                // codes "1", "2" or "3", and an unknown label leaves the previous code in place.
                BottomFourAndThreeItemChooseDialog dialog = new BottomFourAndThreeItemChooseDialog(CityLogisicsAddActivity.this,
                        clearingWayList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String name) {
                        tv_clearing_away.setText(name);
                        if ("现付".equals(name)) {
                            clearingType = "1";
                        } else if ("到付".equals(name)) {
                            clearingType = "2";
                        } else if ("月结".equals(name)) {
                            clearingType = "3";
                        }
                        hasUpdate = true;
                    }
                });
                dialog.show();


            }
        });


        ll_delivery_away.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Maps the pickup label to "1" and the door-delivery label to "2"; the displayed
                // text is updated even if neither matches.
                BottomFourAndThreeItemChooseDialog dialog = new BottomFourAndThreeItemChooseDialog(CityLogisicsAddActivity.this,
                        deliveryWayList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String name) {
                        tv_delivery_away.setText(name);
                        if ("驿站自提".equals(name)) {
                            deliveryType = "1";
                        } else if ("送货上门".equals(name)) {
                            deliveryType = "2";
                        }
                        hasUpdate = true;
                    }
                });
                dialog.show();
            }
        });


        ll_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty realId means the sender is already verified, so the info page opens
                // with a cancel option; otherwise the verification page opens. Both use the sender
                // phone and report back through AuthEvent.
                if (realNameInfo != null && realNameInfo.getRealName() != null && !TextUtils.isEmpty(realNameInfo.getRealName().getRealId())) { //实名认证页面
                    Intent intent = new Intent(mContext, MailAuthInfoActivity.class);
                    intent.putExtra("phone", jsenderPhone);
                    intent.putExtra("showCancel", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MailAuthRealNameActivity.class);
                    intent.putExtra("phone", jsenderPhone);
                    startActivity(intent);

                }
            }
        });

        ll_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cargo can only be edited after a receiver is chosen; the current cargo bean is
                // passed as JSON so the goods screen can prefill it.
                if (TextUtils.isEmpty(receiverName)) {
                    showToast("请选择收件人");
                } else {
                    Intent intent = new Intent(CityLogisicsAddActivity.this, GoodsInfoActivity.class);
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(mailSendInfoBean));
                    startActivityForResult(intent, REQUEST_ADD_GOODS);
                }
            }
        });

        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freight can be entered by hand only when sender, receiver, station and cargo are
                // all set.
                if (!TextUtils.isEmpty(jsenderName) && !TextUtils.isEmpty(receiverName) && !TextUtils.isEmpty(toPostId) &&
                        mailSendInfoBean != null && mailSendInfoBean != null) {
                    new SendFreightDialog(mContext, R.style.dialog, "请输入配送费用", "元", new SendFreightDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String quantity) {
                            if (confirm) {
                                // The dialog's text is stored as the freight verbatim and also
                                // shown, replacing any server estimate until the next estimate
                                // request.
                                estimatedPrice = quantity;
                                tv_estimated_price.setText(quantity);
                                dialog.dismiss();
                                hasUpdate = true;
                            } else {
                                dialog.dismiss();
                            }

                        }
                    }).setTitle("运费").show();

                }

            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast: sender,
                // real name (only when the switch is on), receiver, station, cargo, goods type,
                // freight.
                if (TextUtils.isEmpty(jsenderName)) {
                    showToast("请选择寄件人");
                } else {
                    boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                    // With the switch on, the gate passes only once a real-name record with a
                    // realId came back from the server, matching the label in getRealNamePhone.
                    if (realNameSwitch && (realNameInfo == null || realNameInfo.getRealName() == null
                            || TextUtils.isEmpty(realNameInfo.getRealName().getRealId()))) {
                        showToast("请优先实名认证");
                    } else if (TextUtils.isEmpty(receiverName)) {
                        showToast("请选择收件人");
                    } else if (TextUtils.isEmpty(toPostId)) {
                        showToast("请选择驿站信息");
                    } else if (mailSendInfoBean == null) {
                        showToast("请选择货物信息");
                    } else if (TextUtils.isEmpty(mailSendInfoBean.getGoodsType())) {
                        showToast("请选择货物信息");
                    } else if (TextUtils.isEmpty(estimatedPrice)) {
                        showToast("请填写运费");
                    } else {
                        // The order is built only after the user confirms; cancelling leaves the
                        // dialog handling to CommomDialog.
                        new CommomDialog(CityLogisicsAddActivity.this, false, R.style.dialog, "您确定要提交此订单信息吗？", new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    SaveCityLocalSendBean bean = new SaveCityLocalSendBean();

                                    // The user id comes from stored preferences and may be null if
                                    // none was saved.
                                    bean.setUserId(SpUtils.getString(getApplication(), "userId", null));
                                    //寄件人信息
                                    bean.setConsignerName(jsenderName);
                                    bean.setConsignerPhone(jsenderPhone);
                                    bean.setConsignerAddress(jsenderAddress);
                                    bean.setConsignerProvince(jsenderProvince);
                                    bean.setConsignerCity(jsenderCity);
                                    bean.setConsignerCounty(jsenderCounty);
                                    //收件人信息
                                    bean.setConsigneeName(receiverName);
                                    bean.setConsigneePhone(receiverPhone);
                                    bean.setConsigneeAddress(receiverAddress);
                                    bean.setConsigneeProvince(receiverProvince);
                                    bean.setConsigneeCity(receiverCity);
                                    bean.setConsigneeCounty(receiverCounty);
                                    //货物信息
                                    bean.setCargoWeight(mailSendInfoBean.getWeight());
                                    bean.setCargoType(mailSendInfoBean.getGoodsType());
                                    bean.setCargoRemark(mailSendInfoBean.getRemark());
                                    //运费
                                    bean.setActualFreight(estimatedPrice + "");
                                    bean.setCargoFreight(estimatedPrice + "");
                                    // Only the station id is sent; the displayed station name
                                    // stays local.
                                    bean.setToPostId(toPostId);//只取id
                                    bean.setClearingType(clearingType);
                                    bean.setDeliveryType(deliveryType);
                                    bean.setTookType(tookType);

                                    //同城急送保存
                                    saveCityLocalSend(bean);
                                    dialog.dismiss();
                                }

                            }
                        }).setTitle("提示").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).show();

                    }
                }

            }
        });


    }

    /**
     * Returns true only when sender name, receiver name, cargo bean, the displayed freight text
     * and toPostId are all non-empty, and styles the submit button and freight action to match. It
     * reads the freight TextView rather than estimatedPrice, so whatever text is displayed counts.
     */
    private boolean checkSubmitButtonStatus() {
        boolean isCheck = false;
        if (TextUtils.isEmpty(jsenderName) || TextUtils.isEmpty(receiverName)) {
            tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou2);
            pattern.setTextColor(Color.parseColor("#C7C7C7"));
        } else {
            isCheck = true;
            String etFee = tv_estimated_price.getText().toString();
            if (mailSendInfoBean == null || TextUtils.isEmpty(etFee) || TextUtils.isEmpty(toPostId)) {
                isCheck = false;
            }
            if (isCheck) {
                tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou3);
                pattern.setTextColor(Color.parseColor("#1677FF"));
            } else {
                tv_submit.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_sou2);
                pattern.setTextColor(Color.parseColor("#C7C7C7"));
            }
        }
        return isCheck;
    }


    /**
     * Loads the account's default local sender by user id, fills every sender field, copies its
     * region to the receiver, then chains a real-name lookup for the sender phone.
     */
    public void getPostInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getDefaultLocalClient(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETDEFAULTLOCALCLIENT, "getdefaultlocalclient", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Type type = new TypeToken<BaseBean<LocalDefaultClienter>>() {
                        }.getType();
                        BaseBean<LocalDefaultClienter> baseBean = BaseApplication.mGson.fromJson(result, type);
                        int code = baseBean.getCode();
                        // Code 0 is success; any other code shows the server message and leaves
                        // the form unchanged.
                        if (code == 0) {
                            LocalDefaultClienter.DefaultClienterEntity DefaultClienter = baseBean.getData().getDefaultClienter();
                            jsenderName = DefaultClienter.getClienterName();
                            jsenderPhone = DefaultClienter.getClienterPhone();
                            jsenderAddress = DefaultClienter.getClienterAddress();
                            jrecipientsId = DefaultClienter.getClienterId();
                            jsenderProvince = DefaultClienter.getClienterProvince();
                            jsenderCity = DefaultClienter.getClienterCity();
                            jsenderCounty = DefaultClienter.getClienterCounty();
                            receiverProvince = jsenderProvince;
                            receiverCity = jsenderCity;
                            receiverCounty = jsenderCounty;
                            // Stored for later use; nothing else in this class reads it.
                            sendPrefix = baseBean.getData().getSendPrefix();
                            tv_senderName.setText(DefaultClienter.getClienterName() + "   " + DefaultClienter.getClienterPhone());
                            tv_senderName.setTextColor(Color.parseColor("#000000"));
                            // When the street address already contains the province name it is
                            // shown alone, avoiding a repeated region; otherwise province, city,
                            // county and street are joined.
                            if (!TextUtils.isEmpty(jsenderAddress) && jsenderAddress.contains(jsenderProvince)) {
                                tv_senderAddress.setText(DefaultClienter.getClienterAddress());
                            } else {
                                tv_senderAddress.setText(jsenderProvince + jsenderCity + jsenderCounty + jsenderAddress);
                            }

                            tv_senderAddress.setTextColor(Color.parseColor("#545454"));
                            tv_senderAddress.setVisibility(View.VISIBLE);

                            // An isRisk of 0 hides the risk tag and any other value shows it.
                            if (DefaultClienter.getIsRisk() == 0) {
                                tv_risk_client.setVisibility(View.GONE);
                            } else {
                                tv_risk_client.setVisibility(View.VISIBLE);
                            }

                            //获取实名认证信息
                            getRealNamePhone(jsenderPhone);
                        } else {
                            String error = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures are only logged; the loading dialog is still closed
                        // below.
                        e.printStackTrace();
                    }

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
     * Fetches the real-name record for a phone and updates the auth label, realNameInfo and the
     * submit styling; it runs on start, after a sender change and after AuthEvent.
     */
    public void getRealNamePhone(String phone) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealnamephone22", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        // The code is compared as the string "0", unlike the other responses which
                        // use integer codes.
                        if (bean.getCode().equals("0")) {
                            realNameInfo = bean.getData();
                            RealNameInfoBean.DataBean.RealNameBean realName = realNameInfo.getRealName();
                            // Verified requires both a real-name record and a non-empty realId,
                            // the same test used by the auth row and the submit gate.
                            if (realName != null && !TextUtils.isEmpty(realName.getRealId())) {
                                tv_auth.setText("已实名");
                                tv_auth.setTextColor(Color.parseColor("#979797"));
                            } else {
                                tv_auth.setText("未实名");
                                tv_auth.setTextColor(Color.parseColor("#E02020"));
                            }
                            checkSubmitButtonStatus();
                        } else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Closes the loading dialog whether or not the response parsed, which also ends
                // the dialog opened by getPostInfo when this call is chained from it.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Looks up stations near the receiver, with page "1" and size "100", the receiver street
     * address and the joined region text, and picks the first result as the default station.
     */
    public void getLocalPost() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryLocalPostList(SpUtils.getString(getApplication(), "userId", null),
                "1",
                "100",
                "",
                receiverAddress,
                receiverProvince + receiverCity + receiverCounty);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALPOSTLIST, "querylocalpostlist", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PostListBean bean = BaseApplication.mGson.fromJson(result, PostListBean.class);
                        int code = bean.getCode();
                        if (code == 0) {

                            List<PostListBean.DataBean.PostsBean> list = bean.getData().getPosts();
                            // With an empty list the station stays empty, so the user must pick
                            // one on the map before submitting.
                            if (list != null && list.size() > 0) {
                                toPostId = list.get(0).getPostId();
                                String postName = list.get(0).getPostName();
                                tv_post_info.setText(postName);
                            }
                            checkSubmitButtonStatus();
                        } else {
                            String error = bean.getMessage();
                            showToast(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 同城急送保存
     */
    public void saveCityLocalSend(SaveCityLocalSendBean bean) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.saveCityLocalSend(bean);
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCITYLOCALSEND, "addcitylocalsend", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Type type = new TypeToken<BaseBean<SendInfoBean>>() {
                        }.getType();
                        BaseBean<SendInfoBean> baseBean = BaseApplication.mGson.fromJson(result, type);
                        int code = baseBean.getCode();
                        if (code == 0) {
                            Toast.makeText(getApplicationContext(), "下单成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new CityDetailEvent());
                            final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(CityLogisicsAddActivity.this);
                            alertFinishDialog.setSuccessTip2("操作成功后将自动返回新建界面");
                            alertFinishDialog.show();
                            // A one-shot timer fires once after 3000 ms; cancelling it inside the
                            // task ends its background thread.
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss(); // 关闭对话框
                                    t.cancel();
                                    // The task runs on the timer thread, so all view and field
                                    // resets are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_receiverAddress.setTextColor(Color.parseColor("#939393"));
                                            tv_receiverAddress.setVisibility(View.GONE);
                                            tv_receiverName.setText("收件人信息");
                                            tv_receiverName.setTextColor(Color.parseColor("#979797"));

                                            // Only receiver, cargo, freight and station are
                                            // cleared; the sender stays for the next order, and
                                            // the stored draft is emptied.
                                            receiverName = "";
                                            receiverProvince = "";
                                            receiverCity = "";
                                            receiverCounty = "";
                                            recipientsId = "";
                                            tv_risk_client_received.setVisibility(View.GONE);
                                            mailSendInfoBean = null;
                                            tv_estimated_price.setText("--");
                                            tv_package_info.setText("");
                                            checkSubmitButtonStatus();
                                            toPostId = "";
                                            tv_post_info.setText("");
                                            receiverName = "";
                                            receiverPhone = "";
                                            receiverAddress = "";
                                            hasUpdate = false;
                                            SpUtils.setString(CityLogisicsAddActivity.this, "jsonDataCity", "");
                                        }
                                    });
                                }
                            }, 3000);

                        } else if (baseBean.getCode() == 2) {
                            String error = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new SendMailEvent());
                            finish();
                        } else {
                            String error = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 查询运费预估
     */
    public void querySendEstimatedPrice(String actualWeight) {
        // Clearing the freight first blocks submission until the new estimate arrives, or leaves
        // it empty if the request fails.
        estimatedPrice = "";
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The estimate depends on user id, destination station and weight; an empty toPostId is
        // sent as is.
        Map<String, String> params = server.getCitySendEstimatedPrice(SpUtils.getString(getApplication(), "userId", null), toPostId, actualWeight);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDESTIMATEDPRICE_CITY, "getsendestimatedprice_city", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            // The price is read as a string from data.estimatedPrice and shown
                            // without reformatting.
                            estimatedPrice = jsonObject.getJSONObject("data").getString("estimatedPrice");
                            tv_estimated_price.setText(estimatedPrice);
                        } else {
                            showToast(jsonObject.getString("message"));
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Receives every picker result. Each branch needs a matching request code with result code 1,
     * except goods which needs RESULT_OK; the submit styling is refreshed after any non-null
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enabled for every return, including a cancel, so the create rows never stay locked.
        ll_create_sender.setClickable(true);
        ll_create_receiver.setClickable(true);
        // A null intent, as on a back press from a picker, skips all branches and the styling
        // refresh.
        if (data != null) {

            if (requestCode == 1 && resultCode == 1) { //选择寄件人时返回
                // Each of these extras is expected to be present; a missing one would make
                // toString fail.
                jsenderName = data.getSerializableExtra("clientName").toString();
                jsenderPhone = data.getSerializableExtra("clientPhone").toString();
                jrecipientsId = data.getSerializableExtra("clientId").toString();
                jsenderAddress = data.getSerializableExtra("clientAddress").toString();
                jsenderProvince = data.getSerializableExtra("clientProvince").toString();
                jsenderCity = data.getSerializableExtra("clientCity").toString();
                jsenderCounty = data.getSerializableExtra("clientCounty").toString();
                String isRisk = data.getSerializableExtra("isRisk").toString();

                // Only the string "1" shows the risk tag for the sender.
                if ("1".equals(isRisk)) {
                    tv_risk_client.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client.setVisibility(View.GONE);
                }
                tv_senderName.setText(jsenderName + "   " + jsenderPhone);
                tv_senderName.setTextColor(Color.parseColor("#000000"));
                // Without a province the street address is shown alone, otherwise province, city,
                // county and street are joined.
                if (TextUtils.isEmpty(jsenderProvince)) {
                    tv_senderAddress.setText(jsenderAddress);
                } else {
                    tv_senderAddress.setText(jsenderProvince + jsenderCity + jsenderCounty + jsenderAddress);
                }
                tv_senderAddress.setTextColor(Color.parseColor("#545454"));

                // A different sender may be in a different city, so a receiver with a known city
                // and its station are cleared and must be chosen again.
                if (!TextUtils.isEmpty(receiverCity)) { //清空已选的收件人和驿站
                    tv_receiverAddress.setText("");
                    receiverCounty = "";
                    receiverCity = "";
                    receiverProvince = "";
                    receiverAddress = "";
                    receiverName = "";
                    receiverPhone = "";
                    tv_receiverName.setText("");

                    toPostId = "";
                    tv_post_info.setText("");

                    tv_receiverAddress.setVisibility(View.GONE);
                    recipientsId = "";
                    tv_risk_client_received.setVisibility(View.GONE);
                }
                hasUpdate = true;
                // The new sender's phone may have a different verification status, so it is looked
                // up again.
                getRealNamePhone(jsenderPhone);
            } else if (requestCode == 3 && resultCode == 1) { //选择收件人时返回
                receiverName = data.getSerializableExtra("clientName").toString();
                receiverPhone = data.getSerializableExtra("clientPhone").toString();
                recipientsId = data.getSerializableExtra("clientId").toString();
                tv_receiverName.setText(receiverName + "   " + receiverPhone);
                tv_receiverName.setTextColor(Color.parseColor("#000000"));

                // The receiver address is briefly grey here; the create-receiver branch uses a
                // darker colour.
                tv_receiverAddress.setTextColor(Color.parseColor("#939393"));
                tv_receiverAddress.setVisibility(View.VISIBLE);
                receiverAddress = data.getSerializableExtra("clientAddress").toString();
                receiverProvince = data.getSerializableExtra("clientProvince").toString();
                receiverCity = data.getSerializableExtra("clientCity").toString();
                receiverCounty = data.getSerializableExtra("clientCounty").toString();

                String isRisk = data.getSerializableExtra("isRisk").toString();
                if ("1".equals(isRisk)) {
                    tv_risk_client_received.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client_received.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(receiverProvince)) {
                    tv_receiverAddress.setText(receiverAddress);
                } else {
                    tv_receiverAddress.setText(receiverProvince + receiverCity + receiverCounty + receiverAddress);
                }
                // The old station belonged to the previous receiver; it is cleared before
                // getLocalPost selects the first station near the new one.
                toPostId = "";
                tv_post_info.setText("");
                getLocalPost();
                hasUpdate = true;
            } else if (requestCode == 2 && resultCode == 1) { //新建寄件人时返回
                // Same sender update as the address-book branch, but without the risk-tag extra.
                jsenderName = data.getSerializableExtra("clientName").toString();
                jsenderPhone = data.getSerializableExtra("clientPhone").toString();
                jrecipientsId = data.getSerializableExtra("clientId").toString();
                jsenderAddress = data.getSerializableExtra("clientAddress").toString();
                jsenderProvince = data.getSerializableExtra("clientProvince").toString();
                jsenderCity = data.getSerializableExtra("clientCity").toString();
                jsenderCounty = data.getSerializableExtra("clientCounty").toString();

                tv_senderName.setText(jsenderName + "   " + jsenderPhone);
                tv_senderName.setTextColor(Color.parseColor("#000000"));
                tv_senderAddress.setText(jsenderProvince + jsenderCity + jsenderCounty + jsenderAddress);
                tv_senderAddress.setTextColor(Color.parseColor("#545454"));
                // Same clearing rule as request 1: a receiver with a known city and its station
                // are dropped.
                if (!TextUtils.isEmpty(receiverCity)) { //清空已选的收件人和驿站
                    tv_receiverAddress.setText("");
                    receiverCounty = "";
                    receiverCity = "";
                    receiverProvince = "";
                    receiverAddress = "";
                    receiverName = "";
                    receiverPhone = "";
                    tv_receiverAddress.setText("");
                    toPostId = "";
                    tv_post_info.setText("");

                    tv_receiverAddress.setVisibility(View.GONE);
                    tv_receiverAddress.setVisibility(View.GONE);
                    recipientsId = "";
                    tv_risk_client_received.setVisibility(View.GONE);
                }
                hasUpdate = true;
                getRealNamePhone(jsenderPhone);
            } else if (requestCode == 4 && resultCode == 1) { //新建收件人时返回
                // A new receiver is stored and shown, then a default station is looked up; the old
                // station remains until the lookup returns a result.
                receiverName = data.getSerializableExtra("clientName").toString();
                receiverPhone = data.getSerializableExtra("clientPhone").toString();
                recipientsId = data.getSerializableExtra("clientId").toString();
                receiverProvince = data.getSerializableExtra("clientProvince").toString();
                receiverCity = data.getSerializableExtra("clientCity").toString();
                receiverCounty = data.getSerializableExtra("clientCounty").toString();
                receiverAddress = data.getSerializableExtra("clientAddress").toString();
                tv_receiverName.setText(receiverName + "   " + receiverPhone);
                tv_receiverName.setTextColor(Color.parseColor("#000000"));
                if (TextUtils.isEmpty(receiverProvince)) {
                    tv_receiverAddress.setText(receiverAddress);
                } else {
                    tv_receiverAddress.setText(receiverProvince + receiverCity + receiverCounty + receiverAddress);
                }

                tv_receiverAddress.setVisibility(View.VISIBLE);
                tv_receiverAddress.setTextColor(Color.parseColor("#545454"));
                getLocalPost();
                hasUpdate = true;
            } else if (requestCode == 5 && resultCode == 1) { //选择点位信息时返回
                // The map picker supplies both the station id and the name shown in the station
                // row.
                toPostId = data.getSerializableExtra("toPostId").toString();
                String postName = data.getSerializableExtra("postName").toString();

                tv_post_info.setText(postName);
                hasUpdate = true;
            } else if (requestCode == REQUEST_ADD_GOODS && resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                // goodsType picks the cargo label: 4 shows the generic "other" text with weight, 0
                // shows only the weight (e.g. "3KG"), and any other value shows the bean's goods
                // type and weight.
                int goodsType = extras.getInt("goodsType");
                String jsonData = extras.getString("jsonData", "");
                if (!TextUtils.isEmpty(jsonData)) {
                    // An empty JSON string keeps the previous cargo bean, which the label code
                    // below then reads.
                    mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
                }
                if (goodsType == 4) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("其他").append(",重量").append(mailSendInfoBean.getWeight()).append("KG");
                    tv_package_info.setText(stringBuilder.toString());
                } else if (goodsType == 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(mailSendInfoBean.getWeight()).append("KG");
                    tv_package_info.setText(stringBuilder.toString());
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(mailSendInfoBean.getGoodsType()).append(",重量")
                            .append(mailSendInfoBean.getWeight())
                            .append("KG");
                    tv_package_info.setText(stringBuilder.toString());
                }
                // The weight may have changed, so the freight is re-estimated and is empty until
                // the response.
                querySendEstimatedPrice(mailSendInfoBean.getWeight());
                hasUpdate = true;
            }
            checkSubmitButtonStatus();
        }
    }

    /**
     * Posted after the real-name pages finish; runs on the main thread and re-fetches the status
     * for the current sender phone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent commonEvent) {
        //刷新数据
        getRealNamePhone(jsenderPhone);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
