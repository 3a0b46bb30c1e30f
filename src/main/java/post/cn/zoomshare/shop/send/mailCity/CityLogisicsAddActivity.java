/*
 * Builds and submits a same-city express order ("同城急送") from a sender, a receiver, package
 * details, a destination station, clearing and delivery types and a freight amount. State comes
 * from three places. resetData reads an optional "jsonData" extra holding a saved order.
 * getPostInfo loads a default sender when no sender is known. onActivityResult takes the results
 * of child screens, dispatched by request code. Volley callbacks write the shared fields, and each
 * change sets hasUpdate and recolors the submit button through checkSubmitButtonStatus. The
 * real-name lookup runs again whenever the sender changes or an AuthEvent arrives on the EventBus
 * subscription that is registered in onCreate and removed in onDestroy. After a successful submit,
 * the receiver and package are cleared three seconds later while the sender stays.
 */
package post.cn.zoomshare.shop.send.mailCity;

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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.CityDetailEvent;
import post.cn.zoomshare.bean.CityLogisicsDetailBean;
import post.cn.zoomshare.bean.EstimatedPriceCityBean;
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
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.send.mail.MailAuthInfoActivity;
import post.cn.zoomshare.shop.send.mail.MailAuthRealNameActivity;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Screen for one same-city order. The fields prefixed with "j" hold the sender (consigner), and
 * the receiver fields hold the consignee; both sets are filled by the loaders and child screens
 * and read when the order is submitted or saved as a draft.
 */
public class CityLogisicsAddActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private LinearLayout ll_create_sender,ll_create_receiver,ll_package,ll_post,ll_clearing_away,ll_delivery_away,ll_auth;
    private Get2Api server;
    private Bundle bundle;
    private TextView tv_senderName,tv_senderAddress,tv_post_info,tv_package_info,tv_clearing_away,tv_delivery_away
            , tv_receiver_address_book,tv_receiverAddress,tv_receiverName,tv_risk_client_received,tv_risk_client
            ,tv_auth,tv_rule,tv_sender_address_book,tv_estimated_price,tv_estimated,tv_basedFreight,pattern;
    private LinearLayout ll_detail_layout, ll_close;
    private TextView title,tv_submit;
    private List<String> clearingWayList,deliveryWayList;
    private List<String> tookWayList;
    private TowCommomDialog commitDialog;
    private TowCommomDialog2 commitDialog2;
    private String clientAreaid="";
    private String jclientAreaid="";
    private String upExpressId="";
    private Context mContext;
    /**
     * Clearing code sent with the order: "1" for 现付, "2" for 到付, "3" for 月结. It starts at "1" in
     * initData and changes through the chooser dialog or a loaded draft.
     */
    private String clearingType;
    /**
     * Delivery code: "1" for 驿站自提, "2" for 送货上门. It is set the same way as clearingType.
     */
    private String deliveryType;
    /**
     * Receiver name and phone. An empty receiverName counts as "no receiver" for the package,
     * freight and submit checks.
     */
    private String receiverName = "", receiverPhone = "";
    /**
     * Sent to the sender-creation screen as "clientAreaid"; nothing in this class assigns it a new
     * value, so it stays empty.
     */
    private String senderAreaid = "";
    private String receiverProvince = "";
    private String receiverCity = "";
    private String receiverCounty = "";
    private String receiverAddress = "";
    /**
     * Sender name and phone. An empty jsenderName means no sender is known yet; the phone is the
     * key for the real-name lookup.
     */
    private String jsenderName = "", jsenderPhone = "";
    private String jsenderAreaid = "";
    private String jsenderProvince = "";
    private String jsenderCity = "";
    private String jsenderCounty = "";
    private String jsenderAddress = "";
    private String weight = "";
    /**
     * Client id of the chosen receiver. The station picker requires it to be non-empty.
     */
    private String recipientsId = "";
    /**
     * Client id of the sender. It is passed to the address books so the current sender is marked
     * as chosen.
     */
    private String jrecipientsId = "";
    private String costPrice = "";
    private String goodsType = "";
    /**
     * Destination station id. Receiver changes clear it, and it is stored in drafts.
     */
    private String toPostId = "";
    /**
     * Pick-up mode sent with every order; "1" is the starting value.
     */
    private String tookType = "1";
    /**
     * Package type, weight and remark. It stays null until the goods screen returns, a draft is
     * loaded, or after a successful submit resets the form.
     */
    private MailSendInfoBean mailSendInfoBean;
    /**
     * Set by every user edit, cleared after a successful submit. When true, the back button asks
     * whether to save a draft instead of closing at once.
     */
    private boolean hasUpdate = false;
    /**
     * Identity number and real name taken from a verified real-name record. They are added to the
     * submit parameters only when non-empty.
     */
    private String idcard="";
    private String realName="";
    private LinearLayout ll_detail;
    /**
     * Whether the freight breakdown panel (ll_detail_layout) is open.
     */
    private boolean isShowDetail = false;
    /**
     * Freight as text. It comes from the server estimate, the manual freight dialog or a draft. If
     * it is null or empty, submission stops with "未配置费用模板".
     */
    private String estimatedPrice;
    private EditInputFilter editInputFilter;
    private String sendPrefix;
    /**
     * Last real-name record for the sender's phone. When realNameSwitch is on, submit requires its
     * realId.
     */
    private RealNameInfoBean.DataBean realNameInfo;
    private BottomAddPackageInfoDialog bottomAddPackageInfoDialog;

    /**
     * Request code for the goods screen. The other child screens use the literal codes 1 to 5 that
     * onActivityResult dispatches on.
     */
    private static final int REQUEST_ADD_GOODS = 6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initData, because initData and resetData write to the views it
        // looks up.
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_city_logisics_add);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initData();
        initEvent();
        // The subscription lets onAuthEvent refresh the real-name status after the auth screens
        // finish.
        EventBus.getDefault().register(this);
    }

    private void initUI(){
        img_back=(LinearLayout)findViewById(R.id.img_back);
        title=(TextView)findViewById(R.id.title);
        pattern = (TextView)findViewById(R.id.pattern);
        ll_create_sender=(LinearLayout)findViewById(R.id.ll_create_sender);
        tv_senderName=(TextView)findViewById(R.id.tv_senderName);
        tv_senderAddress=(TextView)findViewById(R.id.tv_senderAddress);
        tv_sender_address_book=(TextView)findViewById(R.id.tv_sender_address_book);
        tv_risk_client=(TextView)findViewById(R.id.tv_risk_client);
        ll_create_receiver=(LinearLayout)findViewById(R.id.ll_create_receiver);
        tv_receiverName=(TextView)findViewById(R.id.tv_receiverName);
        tv_receiverAddress=(TextView)findViewById(R.id.tv_receiverAddress);
        tv_receiver_address_book=(TextView)findViewById(R.id.tv_receiver_address_book);
        tv_risk_client_received=(TextView)findViewById(R.id.tv_risk_client_received);
        tv_estimated_price = (TextView)findViewById(R.id.tv_estimated_price);
        tv_submit=(TextView)findViewById(R.id.tv_submit);
        ll_package = (LinearLayout)findViewById(R.id.ll_package);
        tv_package_info = (TextView)findViewById(R.id.tv_package_info);
        ll_post = (LinearLayout)findViewById(R.id.ll_post);
        tv_post_info = (TextView)findViewById(R.id.tv_post_info);
        ll_clearing_away = (LinearLayout)findViewById(R.id.ll_clearing_away);
        tv_clearing_away = (TextView)findViewById(R.id.tv_clearing_away);
        ll_delivery_away = (LinearLayout)findViewById(R.id.ll_delivery_away);
        tv_delivery_away = (TextView)findViewById(R.id.tv_delivery_away);
        ll_auth = (LinearLayout)findViewById(R.id.ll_auth);
        tv_auth=(TextView)findViewById(R.id.tv_auth);
        ll_detail_layout=(LinearLayout)findViewById(R.id.ll_detail_layout);
        ll_close=(LinearLayout)findViewById(R.id.ll_close);
        ll_detail=(LinearLayout)findViewById(R.id.ll_detail);
        tv_estimated=(TextView)findViewById(R.id.tv_estimated);
        tv_basedFreight=(TextView)findViewById(R.id.tv_basedFreight);
        tv_rule=(TextView)findViewById(R.id.tv_rule);
        // The "realNameSwitch" preference shows the auth row only when real-name checks are on;
        // tv_submit reads the same flag.
        if (SpUtils.getBooolean(getApplication(), "realNameSwitch", false)) {
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            ll_auth.setVisibility(View.GONE);
        }

    }
    /**
     * Sets the labels and chooser lists and the default clearing and delivery choices, then lets
     * resetData overwrite them from a draft before deciding how to find the sender.
     */
    private void initData(){
        title.setText("同城急送");
        pattern.setTextColor(Color.parseColor("#C7C7C7"));
        pattern.setText("修改运费");
        // The chooser dialogs show these labels, and the listeners map the chosen label back to
        // its numeric code.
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

        tv_clearing_away.setText("现付");
        clearingType = "1";
        tv_delivery_away.setText("驿站自提");
        deliveryType = "1";
        // Runs after the defaults so that a draft's clearing and delivery types replace them.
        resetData();
        // With no draft sender, the default local client is fetched and the button is greyed. With
        // a draft sender, only the real-name status of its phone is fetched.
        if(TextUtils.isEmpty(jsenderName)){
            getPostInfo();
            tv_submit.setBackgroundResource(R.drawable.bg_round_brownness_15);
        }else {
            getRealNamePhone(jsenderPhone);
        }
    }

    /**
     * Restores a saved order from the "jsonData" intent extra. It fills every sender, receiver,
     * station and package field, shows them, and asks for a fresh estimate for the stored weight.
     * Without the extra, or with an empty one, it does nothing.
     */
    private void resetData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonData = bundle.getString("jsonData");
            if(!TextUtils.isEmpty(jsonData)){
                CityLogisicsDetailBean cityLogisicsDetailBean = BaseApplication.mGson.fromJson(jsonData, CityLogisicsDetailBean.class);
                if(cityLogisicsDetailBean != null){
                    CityLogisicsDetailBean.DataBean.SendBOBean sendBO = cityLogisicsDetailBean.getData().getSendBO();
                    // The numeric type becomes a string via +"", for example 2 becomes "2" and
                    // shows 到付. Any value other than 1 or 2 shows 月结 while keeping its own code.
                    clearingType = sendBO.getClearingType()+"";
                    if("1".equals(clearingType)){
                        tv_clearing_away.setText("现付");
                    }else if("2".equals(clearingType)){
                        tv_clearing_away.setText("到付");
                    }else {
                        tv_clearing_away.setText("月结");
                    }

                    // A delivery type of 1 shows 驿站自提; any other value shows 送货上门.
                    deliveryType = sendBO.getDeliveryType()+"";
                    if("1".equals(deliveryType)){
                        tv_delivery_away.setText("驿站自提");
                    }else {
                        tv_delivery_away.setText("送货上门");
                    }

                    jsenderName = sendBO.getConsignerName();
                    jsenderPhone = sendBO.getConsignerPhone();
                    jsenderAddress = sendBO.getConsignerAddress();
                    jrecipientsId = sendBO.getConsignerId();
                    jsenderProvince = sendBO.getConsignerProvince();
                    jsenderCity = sendBO.getConsignerCity();
                    jsenderCounty = sendBO.getConsignerCounty();

                    // The receiver's province, city and county are taken from the sender, because
                    // both ends of a same-city order share the region; only the street address
                    // comes from the consignee data.
                    receiverProvince = jsenderProvince;
                    receiverCity = jsenderCity;
                    receiverCounty = jsenderCounty;

                    tv_senderName.setText(jsenderName + "   " + jsenderPhone);
                    tv_senderName.setTextColor(Color.parseColor("#000000"));
                    tv_senderAddress.setText(sendBO.getConsignerProvince() + sendBO.getConsignerCity() + sendBO.getConsignerCounty() + sendBO.getConsignerAddress());
                    tv_senderAddress.setTextColor(Color.parseColor("#545454"));
                    tv_senderAddress.setVisibility(View.VISIBLE);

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

                    tv_post_info.setText(sendBO.getToPostName());

                    mailSendInfoBean = new MailSendInfoBean();
                    mailSendInfoBean.setGoodsType(sendBO.getCargoType());
                    // The stored weight becomes text via +"", so the text follows the number's
                    // string form; a double 2.0 becomes "2.0".
                    mailSendInfoBean.setWeight(sendBO.getActualWeight()+"");
                    mailSendInfoBean.setRemark(sendBO.getCargoRemark());
                    estimatedPrice = sendBO.getActualFreight() + "";

                    // With no cargo type, only the hint is shown and tv_estimated_price keeps its
                    // previous text. Otherwise the label reads "<type>,重量<weight>KG", for example
                    // "文件,重量2.0KG".
                    if(TextUtils.isEmpty(mailSendInfoBean.getGoodsType())) {
                        tv_package_info.setHint("请选择");
                    } else {
                        String packageType = "";
                            packageType = mailSendInfoBean.getGoodsType() + ",重量" + mailSendInfoBean.getWeight() + "KG";
                        tv_package_info.setText(packageType);
                        tv_estimated_price.setText(estimatedPrice);
                    }

                    tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_15);
                    pattern.setTextColor(Color.parseColor("#1677FF"));
                    // Asks the server for a new estimate. On success it replaces the
                    // estimatedPrice taken from the draft.
                    querySendEstimatedPrice(mailSendInfoBean.getWeight());
                }
            }
        }
    }

    /**
     * Views with fixed ids go to this class's onClick switch; the station, clearing, delivery,
     * auth, package, freight and submit rows get their own listeners.
     */
    private void initEvent(){
        ll_detail.setOnClickListener(this);
        ll_detail_layout.setOnClickListener(this);

        ll_close.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_sender_address_book.setOnClickListener(this);
        ll_create_sender.setOnClickListener(this);
        tv_receiver_address_book.setOnClickListener(this);
        ll_create_receiver.setOnClickListener(this);

        ll_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A station can only be picked after a receiver is chosen. The map screen is
                // centred on the receiver's address and region and answers with request code 5.
                if(TextUtils.isEmpty(recipientsId)) {
                    showToast("填写收件人信息");
                    return;
                } else {
                    Intent dataIntent = new Intent(getApplication(), MapForChoosing.class);
                    dataIntent.putExtra("senderAddress", receiverAddress);
                    dataIntent.putExtra("regionInfo", receiverProvince+receiverCity+receiverCounty);
                    startActivityForResult(dataIntent,5);
                }
            }
        });

        ll_clearing_away.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A label that matches none of the three branches still shows on screen but leaves
                // clearingType as it was.
                new BottomFourAndThreeItemChooseDialog(CityLogisicsAddActivity.this, clearingWayList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String str) {
                        tv_clearing_away.setText(str);
                        if ("现付".equals(str)) {
                            clearingType = "1";
                        } else if ("到付".equals(str)) {
                            clearingType = "2";
                        } else if ("月结".equals(str)) {
                            clearingType = "3";
                        }
                        hasUpdate = true;
                    }
                }).show();
            }
        });

        ll_delivery_away.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new BottomFourAndThreeItemChooseDialog(CityLogisicsAddActivity.this, deliveryWayList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String str) {
                        tv_delivery_away.setText(str);
                        if ("驿站自提".equals(str)) {
                            deliveryType = "1";
                        } else if ("送货上门".equals(str)) {
                            deliveryType = "2";
                        }
                        hasUpdate = true;
                    }
                }).show();
            }
        });

        ll_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a verified record (non-empty realId), the info screen opens with a cancel
                // option. Otherwise the real-name entry screen opens. Both get the sender's phone.
                if(realNameInfo != null && realNameInfo.getRealName() != null && !TextUtils.isEmpty(realNameInfo.getRealName().getRealId())){
                    Intent intent = new Intent(mContext,MailAuthInfoActivity.class);
                    intent.putExtra("phone",jsenderPhone);
                    intent.putExtra("showCancel",true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext,MailAuthRealNameActivity.class);
                    intent.putExtra("phone",jsenderPhone);
                    startActivity(intent);
                }
            }
        });

        ll_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goods can only be entered after a receiver is chosen. The current package goes
                // along as JSON, so the goods screen starts from the earlier values; a null bean
                // is serialized as "null".
                if(TextUtils.isEmpty(receiverName)) {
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
            public void onClick(View view) {
                // Manual freight entry needs a sender, a receiver and a package. Without them the
                // tap does nothing, which matches the grey color checkSubmitButtonStatus gives
                // this link.
                if(TextUtils.isEmpty(jsenderName)) {
                    return;
                }
                if(TextUtils.isEmpty(receiverName)) {
                    return;
                }
                if(mailSendInfoBean == null) {
                    return;
                }

                if(mailSendInfoBean == null){
                  return;
                }
                SendFreightDialog sendFreightDialog = new SendFreightDialog(mContext,R.style.dialog, "请输入配送费用", "元", new SendFreightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String referrerCode) {
                        if (confirm) {
                            // The typed text replaces the estimate as is and becomes the freight
                            // sent on submit. A later querySendEstimatedPrice success overwrites
                            // it again.
                            estimatedPrice = referrerCode;
                            tv_estimated_price.setText(referrerCode);
                            dialog.dismiss();
                            hasUpdate = true;
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                sendFreightDialog.setTitle("运费").show();
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure shows its toast and stops. The
                // confirm dialog opens only when all of them pass.
                if(TextUtils.isEmpty(jsenderName)){
                    showToast("请选择寄件人");
                    return;
                }
                // With the real-name switch on, submission needs a real-name record with a realId
                // for the sender's phone, matching the label in getRealNamePhone. Until then this
                // check stops the order.
                if (SpUtils.getBooolean(getApplication(), "realNameSwitch", false) && (realNameInfo == null || realNameInfo.getRealName() == null
                        || TextUtils.isEmpty(realNameInfo.getRealName().getRealId()))) {
                    showToast("请优先实名认证");
                    return;
                }
                if(TextUtils.isEmpty(receiverName)){
                    showToast("请选择收件人");
                    return;
                }

                if(mailSendInfoBean == null){
                    showToast("请选择货物信息");
                    return;
                }

                // A bean can exist with no cargo type, for example one built from a draft with no
                // type, so the type is checked on its own.
                if (TextUtils.isEmpty(mailSendInfoBean.getGoodsType())) {
                    showToast("请选择货物信息");
                    return;
                }

                if (TextUtils.isEmpty(estimatedPrice)) {
                    showToast("未配置费用模板");
                    return;
                }
                CommomDialog dialog = new CommomDialog(CityLogisicsAddActivity.this, false, R.style.dialog, "您确定要提交此订单信息吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The order is built from the field values at the moment of
                            // confirmation, not at the moment of the tap.
                            SaveCityLocalSendBean localSendBean = new SaveCityLocalSendBean();
                            localSendBean.setUserId(SpUtils.getString(getApplication(),"userId",null));
                            localSendBean.setConsignerName(jsenderName);
                            localSendBean.setConsignerPhone(jsenderPhone);
                            localSendBean.setConsignerAddress(jsenderAddress);
                            localSendBean.setConsignerProvince(jsenderProvince);
                            localSendBean.setConsignerCity(jsenderCity);
                            localSendBean.setConsignerCounty(jsenderCounty);

                            localSendBean.setConsigneeName(receiverName);
                            localSendBean.setConsigneePhone(receiverPhone);
                            localSendBean.setConsigneeAddress(receiverAddress);
                            localSendBean.setConsigneeProvince(receiverProvince);
                            localSendBean.setConsigneeCity(receiverCity);
                            localSendBean.setConsigneeCounty(receiverCounty);

                            localSendBean.setCargoWeight(mailSendInfoBean.getWeight());
                            localSendBean.setCargoType(mailSendInfoBean.getGoodsType());
                            localSendBean.setCargoRemark(mailSendInfoBean.getRemark());
                            // The same estimatedPrice text goes into both the actual and the cargo
                            // freight fields.
                            localSendBean.setActualFreight(estimatedPrice+"");
                            localSendBean.setCargoFreight(estimatedPrice+ "");
                            localSendBean.setToPostId(toPostId);
                            localSendBean.setClearingType(clearingType);
                            localSendBean.setDeliveryType(deliveryType);
                            localSendBean.setTookType(tookType);
                            saveCityLocalSend(localSendBean);
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setTitle("提示").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).show();
            }
        });
    }

    /**
     * Colors the submit button and the freight link blue only when a sender name, a receiver name,
     * a package bean and a freight all exist; otherwise grey. It changes colors only; tv_submit
     * does its own checks, including cargo type and real name, before anything is sent.
     */
    private boolean checkSubmitButtonStatus(){
        boolean canSubmit = false;
        if(TextUtils.isEmpty(jsenderName) || TextUtils.isEmpty(receiverName) ){
            tv_submit.setBackgroundResource(R.drawable.bg_round_brownness_15);
            pattern.setTextColor(Color.parseColor("#C7C7C7"));
        }else {
            if(mailSendInfoBean == null || TextUtils.isEmpty(estimatedPrice)){
                tv_submit.setBackgroundResource(R.drawable.bg_round_brownness_15);
                pattern.setTextColor(Color.parseColor("#C7C7C7"));
            }else {
                tv_submit.setBackgroundResource(R.drawable.bg_round_btn_sure_15);
                pattern.setTextColor(Color.parseColor("#1677FF"));
                canSubmit = true;
            }
        }
        return canSubmit;
    }
    //默认寄件人
    public void getPostInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getDefaultLocalClient(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETDEFAULTLOCALCLIENT, "getdefaultlocalclient", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Type objectType = new TypeToken<BaseBean<LocalDefaultClienter>>() {
                        }.getType();
                        BaseBean<LocalDefaultClienter> baseBean = BaseApplication.mGson.fromJson(result, objectType);
                        // Code 0 is success. Any other code shows the server's message and leaves
                        // the sender empty.
                        if (baseBean.getCode() == 0) {
                            LocalDefaultClienter.DefaultClienterEntity defaultClienter = baseBean.getData().getDefaultClienter();
                            jsenderName = defaultClienter.getClienterName();
                            jsenderPhone = defaultClienter.getClienterPhone();
                            jsenderAddress = defaultClienter.getClienterAddress();
                            jrecipientsId = defaultClienter.getClienterId();

                            jsenderProvince = defaultClienter.getClienterProvince();
                            jsenderCity = defaultClienter.getClienterCity();
                            jsenderCounty = defaultClienter.getClienterCounty();
                            // The receiver region follows the sender's, as in resetData.
                            receiverProvince = jsenderProvince;
                            receiverCity = jsenderCity;
                            receiverCounty = jsenderCounty;
                            sendPrefix = baseBean.getData().getSendPrefix();

                            tv_senderName.setText(defaultClienter.getClienterName() + "   " + defaultClienter.getClienterPhone());
                            tv_senderName.setTextColor(Color.parseColor("#000000"));
                            // If the stored address already contains the province text, it is
                            // shown alone so the region is not printed twice. For example, with
                            // province "P" and address "P city street", only the address is shown.
                            // Otherwise province, city and county are put in front.
                            if(!TextUtils.isEmpty(jsenderAddress) && jsenderAddress.contains(jsenderProvince)) {
                                tv_senderAddress.setText(defaultClienter.getClienterAddress());
                            } else {
                                tv_senderAddress.setText(jsenderProvince+jsenderCity+jsenderCounty+jsenderAddress);
                            }
                            tv_senderAddress.setTextColor(Color.parseColor("#545454"));
                            tv_senderAddress.setVisibility(View.VISIBLE);
                            // An isRisk of 0 hides the risk tag; any other value shows it.
                            if (defaultClienter.getIsRisk() == 0) {
                                tv_risk_client.setVisibility(View.GONE);
                            } else {
                                tv_risk_client.setVisibility(View.VISIBLE);
                            }

                            // The real-name lookup starts here, but the loading dialog is closed
                            // below at once. The lookup's callback calls dismissLoadingDialog
                            // again when it finishes.
                            getRealNamePhone(jsenderPhone);
                        } else {
                            String msg = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Fetches the real-name record for a phone and updates the auth label. It stores idcard and
     * realName for saveCityLocalSend and keeps the whole record in realNameInfo for the submit
     * check. It opens no loading dialog of its own but closes any that is showing.
     */
    public void getRealNamePhone(String userPhone) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(userPhone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealnamephone22", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean userInfoBean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        // This response carries its code as a string, so it is compared with "0"
                        // rather than the integer 0 used by the other responses.
                        if (userInfoBean.getCode().equals("0")) {
                            realNameInfo = userInfoBean.getData();
                            RealNameInfoBean.DataBean.RealNameBean realNameBean = realNameInfo.getRealName();
                            // A record counts as verified only when its realId is non-empty.
                            // Otherwise the stored identity values are cleared, so an earlier
                            // sender's identity is not sent with the next order.
                            if (realNameBean != null && !TextUtils.isEmpty(realNameBean.getRealId())) {//已实名
                                tv_auth.setText("已实名");
                                tv_auth.setTextColor(Color.parseColor("#979797"));
                                idcard = realNameBean.getRealIdcard();
                                realName = realNameBean.getRealName();
                            }else{
                                tv_auth.setText("未实名");
                                tv_auth.setTextColor(Color.parseColor("#E02020"));
                                idcard = "";
                                realName = "";
                            }
                            checkSubmitButtonStatus();
                        } else {
                            String msg = userInfoBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Searches stations near the receiver: page "1", up to "100" entries, filtered by the
     * receiver's address and region. Only the name of the first result is shown. It is called
     * after a new receiver is created (request 4).
     */
    public void getLocalPost() {
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryLocalPostList(SpUtils.getString(getApplication(), "userId", null), "1", "100", "", receiverAddress, receiverProvince+receiverCity+receiverCounty);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALPOSTLIST, "querylocalpostlist", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PostListBean postListBean = BaseApplication.mGson.fromJson(result, PostListBean.class);
                        if (postListBean.getCode() == 0) {
                            List<PostListBean.DataBean.PostsBean> posts = postListBean.getData().getPosts();
                            // An empty or missing list leaves the station label unchanged.
                            if (posts != null && posts.size() >0) {
                                String postName = posts.get(0).getPostName();
                                tv_post_info.setText(postName);
                            }
                            checkSubmitButtonStatus();
                        } else {
                            String msg = postListBean.getMessage();
                            showToast(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the order built in tv_submit. On code 0 it schedules a form reset; on code 2 it closes
     * the screen; on other codes it only shows the message.
     */
    public void saveCityLocalSend(SaveCityLocalSendBean saveCityLocalSendBean) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.saveCityLocalSend(saveCityLocalSendBean);
        // The identity fields are added only when getRealNamePhone found a verified record.
        if(!TextUtils.isEmpty(idcard)){
            params.put("idcard",idcard);
        }
        if(!TextUtils.isEmpty(realName)){
            params.put("realName",realName);
        }
        // Written after the bean's parameters are mapped, so this entry replaces any toPostId
        // value the bean produced with the stored userId.
        params.put("toPostId", SpUtils.getString(getApplication(),"userId",null));
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDCITYLOCALSEND, "addcitylocalsend", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Type objectType = new TypeToken<BaseBean<SendInfoBean>>() {
                        }.getType();
                        BaseBean<SendInfoBean> baseBean = BaseApplication.mGson.fromJson(result, objectType);
                        if (baseBean.getCode() == 0) {
                            Toast.makeText(getApplicationContext(), "下单成功", Toast.LENGTH_SHORT).show();
                            // Other screens subscribed to CityDetailEvent learn that an order was
                            // created.
                            EventBus.getDefault().post(new CityDetailEvent());

                            AlertFinishDialog alertFinishDialog = new AlertFinishDialog(CityLogisicsAddActivity.this);
                            alertFinishDialog.setSuccessTip2("操作成功后将自动返回新建界面");
                            alertFinishDialog.show();
                            // 3秒后自动消失
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss();
                                    t.cancel();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Clears the receiver, package, freight, station,
                                            // breakdown panel and saved draft, so another order
                                            // can start from the same sender, whose fields stay as
                                            // they are.
                                            tv_receiverAddress.setTextColor(Color.parseColor("#939393"));
                                            tv_receiverAddress.setVisibility(View.GONE);
                                            tv_receiverName.setText("收件人信息");
                                            tv_receiverName.setTextColor(Color.parseColor("#979797"));
                                            receiverName = "";
                                            receiverProvince = "";
                                            receiverCity = "";
                                            receiverCounty = "";
                                            recipientsId = "";
                                            tv_risk_client_received.setVisibility(View.GONE);
                                            mailSendInfoBean = null;
                                            estimatedPrice = "";
                                            tv_estimated_price.setText("--");
                                            tv_package_info.setText("");
                                            // With receiverName now empty, this turns the submit
                                            // button and freight link grey.
                                            checkSubmitButtonStatus();
                                            toPostId = "";
                                            tv_post_info.setText("");
                                            receiverName = "";
                                            receiverPhone = "";
                                            receiverAddress = "";
                                            tv_rule.setText("-");
                                            tv_estimated.setText("-");
                                            tv_basedFreight.setText("-");
                                            hasUpdate = false;

                                            // Empties the "jsonDataCity" draft, because the order
                                            // it described has been submitted.
                                            SpUtils.setString(CityLogisicsAddActivity.this, "jsonDataCity", "");
                                            isShowDetail = false;
                                            ll_detail_layout.setVisibility(View.GONE);

                                        }
                                    });

                                }
                            }, 3000);
                        }else if (baseBean.getCode() == 2) {
                            String msg = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new SendMailEvent());
                            finish();
                        } else {
                            String msg = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
     * Asks for the same-city freight estimate for a weight string; the stored userId fills both id
     * parameters. On success it fills the freight, the breakdown panel (estimate, base freight)
     * and the rule text.
     */
    public void querySendEstimatedPrice(String weight) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getCitySendEstimatedPrice(SpUtils.getString(getApplication(), "userId", null), SpUtils.getString(getApplication(), "userId", null), weight);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYSENDESTIMATEDPRICE, "getsendestimatedprice_city", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        EstimatedPriceCityBean estimatedPriceCityBean = BaseApplication.mGson.fromJson(result, EstimatedPriceCityBean.class);
                        if (estimatedPriceCityBean.getCode() == 0) {
                            // The server value replaces any freight typed in the manual dialog.
                            estimatedPrice = estimatedPriceCityBean.getData().getEstimatedPrice()+"";
                            tv_estimated_price.setText(estimatedPrice);

                            EstimatedPriceCityBean.DataBean.TemplateParamBean templateParam = estimatedPriceCityBean.getData().getTemplateParam();
                            tv_estimated.setText("¥" + estimatedPrice);
                            tv_basedFreight.setText("¥" + templateParam.getBasedFreight());
                            String rule = "";
                            String rule2 = "";
                            // The rule text uses "包含" at both ends when isStartContain is 0 and
                            // "不包含" otherwise. For example, start 1, end 5 and increase 2 with
                            // isStartContain 0 give "包含（1kg）～包含（5kg），运费/公斤2元".
                            int isStartContain = templateParam.getIsStartContain();
                            if (isStartContain == 0){
                                rule = "包含（"+ templateParam.getStartKilogram()+"kg）～";
                            }else{
                                rule = "不包含（"+ templateParam.getStartKilogram()+"kg）～";
                            }

                            if(isStartContain == 0 ){
                                rule2 = "包含（"+  templateParam.getEndKilogram() +"kg）";
                            }else {
                                rule2 = "不包含（"+  templateParam.getEndKilogram() +"kg）";
                            }

                            tv_rule.setText(rule + rule2 + "，运费/公斤" +  templateParam.getIncreaseWeight() + "元");



                        } else {
                            showToast(estimatedPriceCityBean.getMessage());
                        }
                        // Runs on success and error codes alike. After an error code,
                        // estimatedPrice keeps its previous value, and the button colors follow
                        // that value.
                        checkSubmitButtonStatus();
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
     * Applies the result of a child screen according to its request code and result code, then
     * recolors the submit button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The create rows are disabled when tapped so only one child screen opens. They are
        // enabled again before the null check, so a cancelled screen with no data also frees them.
        ll_create_sender.setClickable(true);
        ll_create_receiver.setClickable(true);
        if (data == null) {
            return;
        }
        // Code 1 is the sender address book. Each client extra read with toString() here must be
        // present, because a missing extra would be null.
        if (requestCode == 1 && resultCode == 1) {
            jsenderName = data.getSerializableExtra("clientName").toString();
            jsenderPhone = data.getSerializableExtra("clientPhone").toString();
            jrecipientsId = data.getSerializableExtra("clientId").toString();
            jsenderAddress = data.getSerializableExtra("clientAddress").toString();
            jsenderProvince = data.getSerializableExtra("clientProvince").toString();
            jsenderCity = data.getSerializableExtra("clientCity").toString();
            jsenderCounty = data.getSerializableExtra("clientCounty").toString();
            // The risk tag changes only when the result includes "isRisk"; "1" shows it and any
            // other value hides it.
            if (data.hasExtra("isRisk")) {
                if ("1".equals(data.getSerializableExtra("isRisk").toString())) {
                    tv_risk_client.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client.setVisibility(View.GONE);
                }
            }
            tv_senderName.setText(jsenderName + "   " + jsenderPhone);
            tv_senderName.setTextColor(Color.parseColor("#000000"));
            // With no province, only the bare address is shown; otherwise the region is put in
            // front.
            if(TextUtils.isEmpty(jsenderProvince)) {
                tv_senderAddress.setText(jsenderAddress);
            } else {
                tv_senderAddress.setText(jsenderProvince+jsenderCity+jsenderCounty+jsenderAddress);
            }
            tv_senderAddress.setTextColor(Color.parseColor("#545454"));
            // A receiver chosen for the earlier sender's city is discarded, together with the
            // station, because the receiver region follows the sender's. The check uses
            // receiverCity, which getPostInfo and resetData copy from the sender.
            if (!TextUtils.isEmpty(receiverCity)) {
                tv_receiverAddress.setText("");
                receiverProvince = "";
                receiverCity = "";
                receiverCounty = "";
                receiverAddress = "";
                receiverName = "";
                receiverPhone = "";
                tv_receiverName.setText("");
                toPostId = "";
                tv_post_info.setText("");
                tv_receiverAddress.setVisibility(View.GONE);
                recipientsId = "";
                tv_risk_client_received.setVisibility(View.GONE);

                tv_receiverAddress.setTextColor(Color.parseColor("#939393"));
                tv_receiverAddress.setVisibility(View.GONE);
                tv_receiverName.setText("收件人信息");
                tv_receiverName.setTextColor(Color.parseColor("#979797"));
                receiverName = "";
                receiverProvince = "";
            }
            hasUpdate = true;
            // A new sender phone needs its own real-name status before submit can pass.
            getRealNamePhone(jsenderPhone);
        } else if (requestCode == 3 && resultCode == 1) {
            receiverName = data.getSerializableExtra("clientName").toString();
            receiverPhone = data.getSerializableExtra("clientPhone").toString();
            recipientsId = data.getSerializableExtra("clientId").toString();
            tv_receiverName.setText(receiverName + "   " + receiverPhone);
            tv_receiverName.setTextColor(Color.parseColor("#000000"));
            tv_receiverAddress.setTextColor(Color.parseColor("#939393"));
            tv_receiverAddress.setVisibility(View.VISIBLE);
            receiverAddress = data.getSerializableExtra("clientAddress").toString();
            receiverProvince = data.getSerializableExtra("clientProvince").toString();
            receiverCity = data.getSerializableExtra("clientCity").toString();
            receiverCounty = data.getSerializableExtra("clientCounty").toString();
            if (data.hasExtra("isRisk")) {
                if ("1".equals(data.getSerializableExtra("isRisk").toString())) {
                    tv_risk_client_received.setVisibility(View.VISIBLE);
                } else {
                    tv_risk_client_received.setVisibility(View.GONE);
                }
            }
            if(TextUtils.isEmpty(receiverProvince)) {
                tv_receiverAddress.setText(receiverAddress);
            } else {
                tv_receiverAddress.setText(receiverProvince+receiverCity + receiverCounty + receiverAddress);
            }
            toPostId = "";
            tv_post_info.setText("");
            hasUpdate = true;
        } else if (requestCode == 2 && resultCode == 1) {
            jsenderName = data.getSerializableExtra("clientName").toString();
            jsenderPhone = data.getSerializableExtra("clientPhone").toString();
            jrecipientsId = data.getSerializableExtra("clientId").toString();
            jsenderAddress = data.getSerializableExtra("clientAddress").toString();
            jsenderProvince = data.getSerializableExtra("clientProvince").toString();
            jsenderCity = data.getSerializableExtra("clientCity").toString();
            jsenderCounty = data.getSerializableExtra("clientCounty").toString();

            tv_senderName.setText(jsenderName + "   " + jsenderPhone);
            tv_senderName.setTextColor(Color.parseColor("#000000"));
            tv_senderAddress.setText(jsenderProvince+jsenderCity+jsenderCounty+jsenderAddress);
            tv_senderAddress.setTextColor(Color.parseColor("#545454"));

            if (!TextUtils.isEmpty(receiverCity)) {
                tv_receiverAddress.setText("");
                receiverProvince = "";
                receiverCity = "";
                receiverCounty = "";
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

                tv_receiverAddress.setTextColor(Color.parseColor("#939393"));
                tv_receiverAddress.setVisibility(View.GONE);
                tv_receiverName.setText("收件人信息");
                tv_receiverName.setTextColor(Color.parseColor("#979797"));
                receiverName = "";
                receiverProvince = "";
            }
            hasUpdate = true;
            getRealNamePhone(jsenderPhone);
        } else if (requestCode == 4 && resultCode == 1) {
            receiverName = data.getSerializableExtra("clientName").toString();
            receiverPhone = data.getSerializableExtra("clientPhone").toString();
            recipientsId = data.getSerializableExtra("clientId").toString();
            receiverProvince = data.getSerializableExtra("clientProvince").toString();
            receiverCity = data.getSerializableExtra("clientCity").toString();
            receiverCounty = data.getSerializableExtra("clientCounty").toString();
            receiverAddress = data.getSerializableExtra("clientAddress").toString();

            tv_receiverName.setText(receiverName + "   " + receiverPhone);
            tv_receiverName.setTextColor(Color.parseColor("#000000"));

            if(TextUtils.isEmpty(receiverProvince)) {
                tv_receiverAddress.setText(receiverAddress);
            } else {
                tv_receiverAddress.setText(receiverProvince+receiverCity+ receiverCounty + receiverAddress);
            }
            tv_receiverAddress.setVisibility(View.VISIBLE);
            tv_receiverAddress.setTextColor(Color.parseColor("#545454"));
            getLocalPost();
            hasUpdate = true;
        } else if (requestCode == 5 && resultCode == 1) {
            String postName = data.getSerializableExtra("postName").toString();
            tv_post_info.setText(postName);
            hasUpdate = true;
        }else if (requestCode == REQUEST_ADD_GOODS && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            int goodsType = bundle.getInt("goodsType");
            String jsonData = bundle.getString("jsonData", "");
            if (!TextUtils.isEmpty(jsonData)) {
               mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
            }
            String packageType;
            if (goodsType == 4) {
                packageType = "其他" + ",重量" + mailSendInfoBean.getWeight() + "KG";
                tv_package_info.setText(packageType);
            } else if(goodsType ==0){
                packageType = mailSendInfoBean.getWeight() + "KG";
                tv_package_info.setText(packageType);
            } else {
               packageType = mailSendInfoBean.getGoodsType() + ",重量" + mailSendInfoBean.getWeight() + "KG";
                tv_package_info.setText(packageType);
            }
            // A new weight needs a new estimate, which replaces estimatedPrice on success.
            querySendEstimatedPrice(mailSendInfoBean.getWeight());
            hasUpdate = true;
        }

        // Runs after every handled or unmatched result, because any branch may have changed the
        // sender, receiver, package or freight.
        checkSubmitButtonStatus();
    }


    /**
     * Delivered on the main thread, so the callback can touch views. It refreshes the auth label
     * and stored identity for the current sender phone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent event) {
        getRealNamePhone(jsenderPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the EventBus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles back, the breakdown panel toggles and the four address-book and create rows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                // Unsaved edits open a save prompt; without edits, back closes the screen
                // directly.
                if(hasUpdate) {
                    // A second back tap while the prompt is open does nothing, so two prompts
                    // cannot stack.
                    if (commitDialog2 != null && commitDialog2.isShowing()) {
                        return;
                    }
                    commitDialog2 = new TowCommomDialog2(mContext, "请确认是否需要保存已编辑的寄件信息？", new TowCommomDialog2.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Saving writes the current form to the "jsonDataCity" preference, in
                            // the same CityLogisicsDetailBean shape that resetData parses.
                            // Declining empties that key. Both choices then close the screen.
                            if (confirm) {
                                CityLogisicsDetailBean cityLogisicsDetailBean = new CityLogisicsDetailBean();
                                CityLogisicsDetailBean.DataBean dataBean = new CityLogisicsDetailBean.DataBean();
                                CityLogisicsDetailBean.DataBean.SendBOBean sendBOBean = new CityLogisicsDetailBean.DataBean.SendBOBean();
                                dataBean.setSendBO(sendBOBean);
                                cityLogisicsDetailBean.setData(dataBean);

                                // The codes are parsed back to integers only when present, so an
                                // empty code leaves the draft field at its default.
                                if(!TextUtils.isEmpty(clearingType)){
                                    sendBOBean.setClearingType(Integer.parseInt(clearingType));
                                }
                                if(!TextUtils.isEmpty(deliveryType)){
                                    sendBOBean.setDeliveryType(Integer.parseInt(deliveryType));
                                }

                                sendBOBean.setConsignerName(jsenderName);
                                sendBOBean.setConsignerPhone(jsenderPhone);
                                sendBOBean.setConsignerAddress(jsenderAddress);
                                sendBOBean.setConsignerId(jrecipientsId);
                                sendBOBean.setConsignerProvince(jsenderProvince);
                                sendBOBean.setConsignerCity(jsenderCity);
                                sendBOBean.setConsignerCounty(jsenderCounty);

                                sendBOBean.setConsigneeName(receiverName);
                                sendBOBean.setConsigneePhone(receiverPhone);
                                sendBOBean.setConsigneeId(recipientsId);
                                sendBOBean.setConsigneeAddress(receiverAddress);

                                sendBOBean.setToPostId(toPostId);
                                // The station name is taken from the label, which holds the chosen
                                // or looked-up name.
                                sendBOBean.setToPostName(tv_post_info.getText().toString());

                                if(mailSendInfoBean != null){
                                    sendBOBean.setCargoType(mailSendInfoBean.getGoodsType());
                                    // Weight and freight are parsed as doubles, so both must be
                                    // numeric text. The freight is saved only inside this block,
                                    // so without a package no freight goes into the draft.
                                    if(!TextUtils.isEmpty(mailSendInfoBean.getWeight())){
                                        sendBOBean.setActualWeight(Double.parseDouble(mailSendInfoBean.getWeight()));
                                    }
                                    sendBOBean.setCargoType(mailSendInfoBean.getGoodsType());
                                    sendBOBean.setCargoRemark(mailSendInfoBean.getRemark());
                                    if(!TextUtils.isEmpty(estimatedPrice)){
                                        sendBOBean.setActualFreight(Double.parseDouble(estimatedPrice));
                                    }
                                }

                                String jsonDataHistory = BaseApplication.mGson.toJson(cityLogisicsDetailBean);
                                SpUtils.setString(mContext, "jsonDataCity", jsonDataHistory);
                                dialog.dismiss();
                                finish();
                            } else {
                                SpUtils.setString(CityLogisicsAddActivity.this, "jsonDataCity", "");
                                dialog.dismiss();
                                finish();
                            }
                        }
                    });
                    commitDialog2.show();
                } else {
                    finish();
                }
                break;
            case R.id.ll_close:
                isShowDetail = false;
                ll_detail_layout.setVisibility(View.GONE);
                break;
            case R.id.ll_detail:
                isShowDetail = !isShowDetail;
                if(isShowDetail){
                    ll_detail_layout.setVisibility(View.VISIBLE);
                }else {
                    ll_detail_layout.setVisibility(View.GONE);
                }
                break;
            // Tapping the overlay itself closes the breakdown panel, like the close button.
            case R.id.ll_detail_layout:
                isShowDetail = false;
                ll_detail_layout.setVisibility(View.GONE);
                break;
            // Opens the receiver address book, filtered by the sender's id and region. The
            // sender's risk state is passed as "1" or "0" from the tag's visibility. The result
            // returns as request code 3.
            case R.id.tv_receiver_address_book:
                Intent intent4 = new Intent(getApplication(), CityRecipientsAddressBooksActivity.class);
                bundle = new Bundle();
                bundle.putString("senderId", jrecipientsId);
                bundle.putString("isChooseId", recipientsId);
                bundle.putInt("localCityClienter", 1);
                bundle.putString("clientProvince",jsenderProvince);
                bundle.putString("clientCity",jsenderCity);
                bundle.putString("clientCounty",jsenderCounty);
                intent4.putExtra("isRisk", tv_risk_client.getVisibility()==View.VISIBLE?"1":"0");
                intent4.putExtras(bundle);
                startActivityForResult(intent4, 3);
                break;
            // Opens the sender address book with the current sender marked as chosen; the result
            // returns as request code 1.
            case R.id.tv_sender_address_book:
                Intent intent5 = new Intent(getApplication(), CitySendAddressBooksActivity.class);
                intent5.putExtra("isChooseId", jrecipientsId);
                intent5.putExtra("clientProvince",jsenderProvince);
                intent5.putExtra("clientCity",jsenderCity);
                intent5.putExtra("clientCounty",jsenderCounty);
                startActivityForResult(intent5, 1);
                break;
            case R.id.ll_create_sender:
                // The row stays disabled until onActivityResult runs, which blocks a double tap
                // from opening two creation screens.
                ll_create_sender.setClickable(false);
                Intent intent = new Intent(getApplication(), CreateCitySenderAddressActivity.class);
                intent.putExtra("clientName", jsenderName);
                intent.putExtra("clientPhone", jsenderPhone);
                intent.putExtra("clientAddress", jsenderAddress);
                intent.putExtra("clientAreaid", senderAreaid);
                intent.putExtra("clientProvince", jsenderProvince);
                intent.putExtra("clientCity", jsenderCity);
                intent.putExtra("clientCounty", jsenderCounty);
                if (!TextUtils.isEmpty(jrecipientsId)) {
                    intent.putExtra("clientId", jrecipientsId);
                } else {
                    intent.putExtra("clientId", "");
                }
                intent.putExtra("isFromAddMail", true);
                intent.putExtra("newCreate", "newCreate");
                // The sender-creation result returns as request code 2 and is applied by that
                // branch of onActivityResult.
                startActivityForResult(intent, 2);

                break;
            case R.id.ll_create_receiver:
                ll_create_receiver.setClickable(false);
                Intent intent3 = new Intent(getApplication(), CreateCityRecipienterAddressActivity.class);
                intent3.putExtra("clientName", receiverName);
                intent3.putExtra("clientPhone", receiverPhone);
                intent3.putExtra("clientAddress", receiverAddress);
                // The new receiver starts with the sender's region, which keeps the order inside
                // one city. The result returns as request code 4.
                intent3.putExtra("clientProvince", jsenderProvince);
                intent3.putExtra("clientCity", jsenderCity);
                intent3.putExtra("clientCounty", jsenderCounty);
                if (!TextUtils.isEmpty(recipientsId)) {
                    intent3.putExtra("clientId", recipientsId);
                } else {
                    intent3.putExtra("clientId", "");
                }
                intent3.putExtra("isFromAddMail", true);
                intent3.putExtra("newCreate", "newCreate");
                intent3.putExtra("isRisk", tv_risk_client_received.getVisibility()==View.VISIBLE?"1":"0");
                startActivityForResult(intent3, 4);
                break;
            default:
                break;
        }
    }
}
