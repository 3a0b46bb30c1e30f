/*
 * Shows one mail-sending order and lets the user act on it. The order is loaded by the sendId
 * passed in the launching Intent. onCreate binds the views, reads sendId and starts
 * requestGetDetail. That request's callback fills every section and stores sendOrder, the phone
 * numbers, the order numbers and the auth data that the click handlers read later. Cancelling,
 * accepting (through batchOrderReceiving, or through orderReceiving after a photo comes back in
 * onActivityResult) and any SendMailActivonEvent from EventBus all end in requestGetDetail again,
 * so the page shows whatever status the server now returns. goNewCreate needs sendOrder to be
 * loaded and does nothing before that.
 */
package post.cn.zoomshare.mail;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailDetailBean;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.bean.SendMailActivonEvent;
import post.cn.zoomshare.dialog.BottomQueryMailRouteDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * The title-bar action and the auth, edit, accept, route and reorder rows all share the onClick
 * switch below. The copy rows and the call buttons use their own anonymous listeners set in
 * initEvent.
 */
public class TabMailDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back, ll_update;
    private TextView title, pattern;
    private TextView tv_wait_pay, tv_wait_send, tv_has_send;
    private ImageView iv_wait_pay, iv_wait_send, iv_has_send;
    /**
     * requestGetDetail switches the visibility of these action rows by send status. Status 1 keeps
     * them as the layout defines them. Statuses 2 and 5 show the route row and hide edit and
     * accept. Statuses 3 and 4 leave only the reorder row.
     */
    private LinearLayout ll_sumit_order, ll_query_route, ll_reload, ll_time;
    private TextView tv_send_name, tv_send_address;
    private TextView tv_received_name, tv_received_address;
    private TextView tv_goodsType, tv_weight, tv_price, tv_send_type;
    private TextView tv_expressName, tv_waybillNo, tv_orderNo, tv_create_time;
    private TextView tv_remark;
    private TextView tv_time;
    /**
     * Holds the last order parsed by requestGetDetail and stays null until the first successful
     * response, which is why goNewCreate returns early on null. The take-image listener reads this
     * field when it is clicked, so it uses whichever order the latest reload stored.
     */
    private MailDetailBean.DataBean.SendOrderBean sendOrder;
    private Context mContext;
    /**
     * Read from the Intent extras in initData. Used for the detail, route and cancel requests, and
     * as the single id for a batch accept.
     */
    private String sendId;
    private LinearLayout ll_orderNo, ll_waybillNo;
    /**
     * Set from the response's sendId and copied by the ll_orderNo row. The row ignores taps while
     * the value is null or empty, which is the case before the first load.
     */
    private String orderNo;
    /**
     * Holds the waybill number, or null when the order has none; the ll_waybillNo row copies it
     * only when it is non-empty.
     */
    private String waybill_no;
    private ImageView iv_call_sender;
    private ImageView iv_call_receieder;
    /**
     * Filled on each load and dialled by the recipient call button.
     */
    private String recipients_phone;
    /**
     * Request code for TakePhoneMailActivity, which is started from ll_sumit_order.
     * onActivityResult acts only when this code returns together with result code 1.
     */
    private static final int RQUEST_CODE_TAKE_PHONE = 1111;
    /**
     * One confirm dialog shared by cancel, plain accept and photo accept. Each path checks
     * isShowing first, so a second tap while a dialog is open does not stack another one.
     */
    private TowCommomDialog commomDialog;
    private TextView tv_send_type_tip;
    private ImageView iv_auth;
    private LinearLayout ll_auth;
    /**
     * These start as empty strings so the ll_auth extras are non-null before any load; the end of
     * a successful requestGetDetail overwrites both with the order's values.
     */
    private String realName="";
    private String idcard="";
    /**
     * Set on each load; used by the sender call button and forwarded to MailAuthInfoActivity.
     */
    private String senderPhone;
    private LinearLayout ll_cancel_reason;
    private TextView tv_cancel_reason;
    private LinearLayout ll_take_image;
    /**
     * Rows for the actual weight and cost. They are hidden at the start of every load and shown
     * only when the order's matching show flag is exactly 1.
     */
    private LinearLayout ll_mail_weight_current, ll_mail_price_current;
    private TextView tv_mail_weight_current, tv_mail_price_current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView binds the fields that initData and initEvent use. initData
        // fires the asynchronous detail request, whose callback writes into those views.
        // Registering with EventBus comes last and is undone in onDestroy.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_tab_mail_detail);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initView();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    /**
     * Binds every view by id. It runs before anything reads the fields, including the two copy
     * labels that are declared near the end of the class.
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);

        iv_wait_pay = (ImageView) findViewById(R.id.iv_wait_pay);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        iv_wait_send = (ImageView) findViewById(R.id.iv_wait_send);
        tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
        iv_has_send = (ImageView) findViewById(R.id.iv_has_send);
        tv_has_send = (TextView) findViewById(R.id.tv_has_send);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        ll_sumit_order = (LinearLayout) findViewById(R.id.ll_sumit_order);
        ll_query_route = (LinearLayout) findViewById(R.id.ll_query_route);
        ll_reload = (LinearLayout) findViewById(R.id.ll_reload);

        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        iv_call_sender = (ImageView) findViewById(R.id.iv_call_sender);

        tv_received_name = (TextView) findViewById(R.id.tv_received_name);
        tv_received_address = (TextView) findViewById(R.id.tv_received_address);
        iv_call_receieder = (ImageView) findViewById(R.id.iv_call_receieder);

        tv_send_type = (TextView) findViewById(R.id.tv_send_type);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time = (TextView) findViewById(R.id.tv_time);

        tv_goodsType = (TextView) findViewById(R.id.tv_goodsType);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_price = (TextView) findViewById(R.id.tv_price);

        ll_orderNo = (LinearLayout) findViewById(R.id.ll_orderNo);
        ll_waybillNo = (LinearLayout) findViewById(R.id.ll_waybillNo);
        tv_expressName = (TextView) findViewById(R.id.tv_expressName);
        tv_waybillNo = (TextView) findViewById(R.id.tv_waybillNo);
        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_order_copy = (TextView) findViewById(R.id.tv_order_copy);
        tv_waybill_copy = (TextView) findViewById(R.id.tv_waybill_copy);

        tv_remark = (TextView) findViewById(R.id.tv_remark);
        ll_cancel_reason = (LinearLayout) findViewById(R.id.ll_cancel_reason);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        ll_take_image = (LinearLayout) findViewById(R.id.ll_take_image);

        ll_mail_weight_current = (LinearLayout) findViewById(R.id.ll_mail_weight_current);
        tv_mail_weight_current = (TextView) findViewById(R.id.tv_mail_weight_current);
        ll_mail_price_current = (LinearLayout) findViewById(R.id.ll_mail_price_current);
        tv_mail_price_current = (TextView) findViewById(R.id.tv_mail_price_current);

        tv_send_type_tip = (TextView) findViewById(R.id.tv_send_type_tip);
        iv_auth = (ImageView) findViewById(R.id.iv_auth);
        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        // The auth row starts visible only when the stored realNameSwitch flag is true, with false
        // as the default. The detail callback sets this visibility again from the order's idcard,
        // so after a load the order data decides.
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        if(realNameSwitch){
            ll_auth.setVisibility(View.VISIBLE);
        }else{
            ll_auth.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the title bar's right-hand pattern view into a red cancel action, then reads sendId
     * and starts the first load.
     */
    private void initData() {
        title.setText("详情");
        pattern.setText("取消订单");
        pattern.setTextColor(Color.parseColor("#F85650"));

        // The launching Intent must carry extras, or getExtras() returns null here; if the sendId
        // key is missing, sendId stays null and is passed on to every request.
        sendId = getIntent().getExtras().getString("sendId");

        requestGetDetail();
    }

    /**
     * Wires the back, copy and call buttons with their own listeners, then routes the remaining
     * clickable views to onClick.
     */
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Copies the order number shown in tv_orderNo to the clipboard and confirms it with a
        // toast that contains the copied value.
        ll_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(orderNo)) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(orderNo);
                    Toast.makeText(mContext, "运单号:" + orderNo + "复制成功!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Copies the waybill number. When the order has none, the row shows "-" and waybill_no is
        // null, so the tap does nothing.
        ll_waybillNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(waybill_no)) {
                    ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(waybill_no);
                    Toast.makeText(mContext, "运单号:" + waybill_no + "复制成功!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Places a direct ACTION_CALL only if CALL_PHONE is already granted. No permission request
        // is made; the user is only told by toast to enable it. An empty recipient phone gives a
        // different toast instead of a call.
        iv_call_receieder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(recipients_phone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + recipients_phone);
                    intent.setData(data);
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Works the same way as the recipient button, using senderPhone from the last successful
        // load.
        iv_call_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(senderPhone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + senderPhone);
                    intent.setData(data);
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // All of these views go through the onClick switch of this activity.
        pattern.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_sumit_order.setOnClickListener(this);
        ll_query_route.setOnClickListener(this);
        ll_reload.setOnClickListener(this);
        ll_auth.setOnClickListener(this);
    }

    /**
     * 订单详情接口
     */
    public void requestGetDetail() {
        // Shows a loading dialog and posts the detail request. The callback then resets the
        // optional rows, styles the progress header by status and fills every field. This method
        // runs on open, after a cancel or accept succeeds and on each SendMailActivonEvent, so it
        // rewrites the same views many times; rows it does not reset keep what an earlier run set.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        // Uses the same Get2Api param builder as routeDetails, but this call posts to
        // GETSENDORDERDETAILS and the reply is parsed as a MailDetailBean.
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDORDERDETAILS, "getsendorderdetails", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips parsing, and the loading dialog is closed at the end
                        // in every case. Any exception while parsing or filling views is caught
                        // and only printed, so a response that does not match the bean can leave
                        // the page half filled.
                        if (result != null) {
                            try {
                                MailDetailBean bean = BaseApplication.mGson.fromJson(result, MailDetailBean.class);
                                int code = bean.getCode();
                                if (code == 0) {
                                    sendOrder = bean.getData().getSendOrder();
                                    // Concatenating with an empty string turns the numeric status
                                    // into text for the equals checks below; for example, a status
                                    // of 5 becomes "5" and selects the fourth branch.
                                    String send_status = sendOrder.getSendStatus() + "";
                                    // These three rows are hidden first so that a reload cannot
                                    // keep a cancel reason or an actual weight or cost row left
                                    // over from an earlier status; they are decided again below.
                                    ll_cancel_reason.setVisibility(View.GONE);
                                    ll_mail_weight_current.setVisibility(View.GONE);
                                    ll_mail_price_current.setVisibility(View.GONE);
                                    // Status 1 leaves the header and the action rows as inflated,
                                    // so the cancel action and the accept and edit rows stay as
                                    // the layout defines them.
                                    if (send_status.equals("1")) {
                                    } else if (send_status.equals("2")) {
                                        ll_query_route.setVisibility(View.VISIBLE);
                                        ll_update.setVisibility(View.GONE);
                                        ll_sumit_order.setVisibility(View.GONE);
                                        iv_wait_send.setImageResource(R.drawable.default_navi_route_rush);
                                        tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                        tv_weight.setTextColor(Color.parseColor("#000000"));
                                        tv_price.setTextColor(Color.parseColor("#000000"));
                                        tv_expressName.setTextColor(Color.parseColor("#000000"));
                                        tv_send_type.setTextColor(Color.parseColor("#000000"));
                                    } else if (send_status.equals("5")) {
                                        ll_query_route.setVisibility(View.VISIBLE);
                                        ll_update.setVisibility(View.GONE);
                                        ll_sumit_order.setVisibility(View.GONE);
                                        iv_wait_send.setImageResource(R.drawable.default_navi_route_rush);
                                        tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                        iv_has_send.setImageResource(R.drawable.default_navi_toilet_highlighted);
                                        tv_has_send.setTextColor(Color.parseColor("#000000"));
                                        tv_weight.setTextColor(Color.parseColor("#000000"));
                                        tv_price.setTextColor(Color.parseColor("#000000"));
                                        tv_expressName.setTextColor(Color.parseColor("#000000"));
                                        tv_send_type.setTextColor(Color.parseColor("#000000"));
                                        pattern.setVisibility(View.GONE);
                                    } else if (send_status.equals("3")) {
                                        ll_query_route.setVisibility(View.GONE);
                                        ll_update.setVisibility(View.GONE);
                                        ll_sumit_order.setVisibility(View.GONE);
                                        ll_reload.setVisibility(View.VISIBLE);
                                        tv_send_type.setTextColor(Color.parseColor("#000000"));
                                        iv_wait_pay.setImageResource(R.drawable.default_navi_restarea_normal);
                                        tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                        tv_wait_pay.setText("已取消");
                                        tv_send_type.setTextColor(Color.parseColor("#000000"));
                                        pattern.setVisibility(View.GONE);
                                        ll_cancel_reason.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(sendOrder.getCancelReason())) {
                                            tv_cancel_reason.setText(sendOrder.getCancelReason());
                                        } else {
                                            tv_cancel_reason.setText("暂无取消原因");
                                        }
                                    } else if (send_status.equals("4")) {
                                        ll_query_route.setVisibility(View.GONE);
                                        ll_update.setVisibility(View.GONE);
                                        ll_sumit_order.setVisibility(View.GONE);
                                        ll_reload.setVisibility(View.VISIBLE);
                                        tv_send_type.setTextColor(Color.parseColor("#000000"));
                                        iv_wait_pay.setImageResource(R.drawable.default_navi_restarea_normal);
                                        tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                        tv_wait_pay.setText("已取消");
                                        tv_send_type.setTextColor(Color.parseColor("#000000"));
                                        pattern.setVisibility(View.GONE);
                                        ll_cancel_reason.setVisibility(View.VISIBLE);
                                        if (!TextUtils.isEmpty(sendOrder.getCancelReason())) {
                                            tv_cancel_reason.setText(sendOrder.getCancelReason());
                                        } else {
                                            tv_cancel_reason.setText("暂无取消原因");
                                        }

                                    }
                                    // The show flags must be exactly 1; any other value, such as 0
                                    // or 2, hides the row. The cost gets the currency string
                                    // resource as a prefix, and the weight gets a KG suffix.
                                    if (sendOrder.getShowActualWeight() == 1) {
                                        ll_mail_weight_current.setVisibility(View.VISIBLE);
                                        tv_mail_weight_current.setText(sendOrder.getActualWeight() + "KG");
                                    } else {
                                        ll_mail_weight_current.setVisibility(View.GONE);
                                    }
                                    if (sendOrder.getShowActualCosts() == 1) {
                                        ll_mail_price_current.setVisibility(View.VISIBLE);
                                        tv_mail_price_current.setText(getString(R.string.rmb) + sendOrder.getActualCosts());
                                    } else {
                                        ll_mail_price_current.setVisibility(View.GONE);
                                    }
                                    tv_send_name.setText(sendOrder.getSenderName() + "  " + sendOrder.getSenderPhone());
                                    // Kept for the sender call button, and passed as the phone
                                    // extra to the auth screen.
                                    senderPhone=sendOrder.getSenderPhone();
                                    // A detail address that already contains the province is shown
                                    // as it is. Otherwise province, city, county and detail are
                                    // joined with no separator. Example: province P with address
                                    // "P X Road" shows "P X Road", while address "X Road" shows P,
                                    // city, county and then "X Road".
                                    if (!TextUtils.isEmpty(sendOrder.getSenderAddress()) && sendOrder.getSenderAddress().contains(sendOrder.getSenderProvince())) {
                                        tv_send_address.setText(sendOrder.getSenderAddress());
                                    } else {
                                        tv_send_address.setText(sendOrder.getSenderProvince() + sendOrder.getSenderCity() + sendOrder.getSenderCounty() + sendOrder.getSenderAddress());
                                    }
                                    tv_received_name.setText(sendOrder.getRecipientsName() + "  " + sendOrder.getRecipientsPhone());
                                    recipients_phone = sendOrder.getRecipientsPhone();
                                    // Builds the recipient address with the same province check as
                                    // the sender block above.
                                    if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
                                        tv_received_address.setText(sendOrder.getRecipientsAddress());
                                    } else {
                                        tv_received_address.setText(sendOrder.getRecipientsProvince() + sendOrder.getRecipientsCity() + sendOrder.getRecipientsCounty() + sendOrder.getRecipientsAddress());
                                    }
                                    tv_goodsType.setText(sendOrder.getGoodsType());
                                    // These are the goods weight and future price entered for the
                                    // order, not the actual values shown in the optional rows.
                                    tv_weight.setText(sendOrder.getGoodsWeight() + "KG");
                                    tv_price.setText(getString(R.string.rmb) + sendOrder.getFuturePrices());
                                    // A value of 0 labels the order as a station drop-off and
                                    // hides the time row. Any other value labels it as a pickup
                                    // and shows the schedule date and duration, separated by four
                                    // spaces.
                                    if (sendOrder.getIsSchedule() == 0) {
                                        ll_time.setVisibility(View.GONE);
                                        tv_send_type.setText("驿站寄件");
                                    } else {
                                        tv_send_type.setText("上门取件");
                                        ll_time.setVisibility(View.VISIBLE);
                                        tv_time.setText(sendOrder.getScheduleDate() + "    " + sendOrder.getScheduleDuration());
                                    }
                                    tv_expressName.setText(sendOrder.getExpressName());
                                    // Only a null waybill number shows "-" and hides the copy
                                    // label. An empty string is shown as it is, with the copy
                                    // label visible.
                                    if (sendOrder.getWaybillNo() == null) {
                                        tv_waybillNo.setText("-");
                                        tv_waybill_copy.setVisibility(View.GONE);
                                    } else {
                                        tv_waybillNo.setText(sendOrder.getWaybillNo());
                                        tv_waybill_copy.setVisibility(View.VISIBLE);
                                    }
                                    // Stored even when null; the waybill row's listener checks it
                                    // with isEmpty before copying.
                                    waybill_no = sendOrder.getWaybillNo();
                                    // The order number shown, and later copied, is the sendId from
                                    // the response rather than the one read from the Intent.
                                    tv_orderNo.setText(sendOrder.getSendId());
                                    orderNo = sendOrder.getSendId();
                                    tv_create_time.setText(sendOrder.getCreateTime());
                                    if (TextUtils.isEmpty(sendOrder.getRemark())) {
                                        tv_remark.setText("暂无信息");
                                    } else {
                                        tv_remark.setText(sendOrder.getRemark());
                                    }
                                    // Only sendType "1" gets the orange fresh-goods tag. Every
                                    // other value, null included, falls through to the blue
                                    // regular tag.
                                    if ("1".equals(sendOrder.getSendType())) {
                                        tv_send_type_tip.setText("生鲜寄");
                                        tv_send_type_tip.setTextColor(Color.parseColor("#FA6400"));
                                        tv_send_type_tip.setBackgroundResource(R.drawable.amap_navi_navigation_setting_black);
                                    } else {
                                        tv_send_type_tip.setText("常规寄");
                                        tv_send_type_tip.setTextColor(Color.parseColor("#0091FF"));
                                        tv_send_type_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou18);
                                    }
                                    // The auth row's visibility is decided again here from the
                                    // order's idcard: a non-empty idcard shows it, and an empty or
                                    // null one hides it, whatever realNameSwitch said in initView.
                                    if(!TextUtils.isEmpty(sendOrder.getIdcard())){
                                        iv_auth.setImageResource(R.drawable.compass_north);
                                        ll_auth.setVisibility(View.VISIBLE);
                                    }else{
                                        iv_auth.setImageResource(R.drawable.compass_south);
                                        ll_auth.setVisibility(View.GONE);
                                    }
                                    // The photo row gets a listener only when the order has a
                                    // take-order image; without one the row is hidden. A listener
                                    // set by an earlier load stays attached to the view.
                                    if (!TextUtils.isEmpty(sendOrder.getTakeOrderImage())) {
                                        ll_take_image.setVisibility(View.VISIBLE);
                                        ll_take_image.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The full image path is the stored ftpPath, empty
                                                // when unset, followed by the order's image path. It
                                                // is passed both as the current picture and as a
                                                // one-item list.
                                                String ftpPath = SpUtils.getString(getApplication(), "ftpPath", "");
                                                ArrayList<String> arr = new ArrayList<>();
                                                arr.add(ftpPath + sendOrder.getTakeOrderImage());
                                                ShowOriginPicActivity.navigateTo(TabMailDetailActivity.this, ftpPath + sendOrder.getTakeOrderImage(),arr );
                                            }
                                        });

                                    } else {
                                        ll_take_image.setVisibility(View.GONE);
                                    }
                                    // These are assigned last, so an exception anywhere earlier in
                                    // this block leaves the previous values for the auth screen.
                                    realName=sendOrder.getRealName();
                                    idcard=sendOrder.getIdcard();
                                } else {
                                    // With a non-zero code, only the server's message is shown,
                                    // and nothing on the page changes.
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Every path through onSuccess reaches this line: a null result, a
                        // non-zero code, a caught exception and a full fill.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network or server error the page keeps whatever it showed before,
                        // and the helper turns the error into the toast text.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 取消订单接口
     */
    public void cancenOrder(String sendId) {
        // Posts the cancel with the order id and the userId stored in SpUtils, which is empty when
        // none is saved. The loading dialog is closed before the reply is parsed. A code of "0"
        // reloads the detail, which opens its own loading dialog and restyles the page from the
        // new status.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        Map<String, String> params = server.cancenorder(sendId, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCENORDER, "cancenorder", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // getString turns a numeric JSON code into text, so a code of 0
                                // also matches "0". A missing code key throws, and the exception
                                // is only printed.
                                if (results.getString("code").equals("0")) {
                                    Toast.makeText(getApplicationContext(), "订单取消成功！", Toast.LENGTH_SHORT).show();
                                    requestGetDetail();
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
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 批量接单
     *
     * @param isShowDialog 是否需要转圈
     * @param ids          待接寄件订单ID 集合
     */
    public void batchOrderReceiving(boolean isShowDialog, List<String> ids) {
        // Accepts the listed orders in one call. Gson turns the id list into a JSON array string
        // before Get2Api builds the params; for example, a list holding "S1" becomes ["S1"]. On
        // success this callback does not close the loading dialog: requestGetDetail shows one and
        // closes it after its own response. On a non-zero code, an exception or a network error,
        // the dialog is closed here.
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        Get2Api server = BaseApplication.gatService();
        Map<String, String> params = server.batchOrderReceiving(BaseApplication.mGson.toJson(ids));
        VolleyRequest.requestPost(getApplication(), IPAPI.BATCHORDERRECEIVING, "batchorderreceiving", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    showToast("接单成功");
                                    requestGetDetail();
                                } else {
                                    dismissLoadingDialog();
                                    showToast(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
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
     * 派件员对寄件订单进行接单
     *
     * @param isShowDialog 是否需要转圈
     * @param sendId       寄件订单ID
     * @param url          快递单照片
     */
    public void orderReceiving(final boolean isShowDialog, String sendId, String url) {
        // The params are built here directly: the order id and the photo url returned by
        // TakePhoneMailActivity under the key takeOrderImage. The success and failure handling
        // matches batchOrderReceiving, including leaving the dialog for the detail reload on
        // success.
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        Map<String, String> params = new HashMap<>();
        params.put("sendId", sendId);
        params.put("takeOrderImage", url);
        VolleyRequest.requestPost(getApplication(), IPAPI.ORDERRECEIVING, "orderreceiving", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    showToast("接单成功");
                                    requestGetDetail();
                                } else {
                                    dismissLoadingDialog();
                                    showToast(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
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
     * 查询物流路由信息
     */
    public void routeDetails() {
        // Posts the same param builder as the detail load, to SENDUSERORDERDETAILS, and parses the
        // reply as a MailWaitingRouteBean. The bottom route dialog opens only when the logistics
        // list has at least one entry. An empty list just closes the loading dialog without a
        // message.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUSERORDERDETAILS, "senduserorderdetails", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                MailWaitingRouteBean bean = BaseApplication.mGson.fromJson(result, MailWaitingRouteBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    MailWaitingRouteBean.DataBean data = bean.getData();
                                    List<MailWaitingRouteBean.DataBean.LogisticsListBean> list = data.getLogisticsList();
                                    if (list.size() > 0) {
                                        // The dialog receives the whole list and the take time,
                                        // both from the same response.
                                        BottomQueryMailRouteDialog dialog = new BottomQueryMailRouteDialog(TabMailDetailActivity.this, list, data.getTakeTime());
                                        dialog.show();
                                    }
                                } else {
                                    String error = bean.getMessage();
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


    @Override
    public void onClick(View v) {
        // Handles the views routed here by initEvent. The cancel and accept cases share
        // commomDialog with onActivityResult.
        switch (v.getId()) {
            case R.id.ll_auth: {
                    // Passes the sender phone and the real name and id card from the last load.
                    // Before the first load the phone is null and the other two are empty strings.
                    Intent intent=new Intent(mContext,MailAuthInfoActivity.class);
                    intent.putExtra("phone",senderPhone);
                    intent.putExtra("realName",realName);
                    intent.putExtra("idcard",idcard);
                    startActivity(intent);
                break;
            }
            case R.id.pattern:
                // Returns while the shared dialog is already open, so repeated taps do not stack
                // dialogs. The cancel request is sent only on confirm, and the dialog is dismissed
                // right after the request starts.
                if (commomDialog != null && commomDialog.isShowing()) {
                    return;
                } else {
                    commomDialog = new TowCommomDialog(mContext, R.style.dialog, "请确认是否取消该订单？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                cancenOrder(sendId);
                                dialog.dismiss();
                            }
                        }
                    });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();
                }
                break;
            case R.id.ll_sumit_order:
                // When the stored takeOrderImageSwitch is on, accepting needs a photo first:
                // TakePhoneMailActivity is started for a result, and the accept call happens in
                // onActivityResult. When it is off, the user confirms that payment has been
                // received, and this order's id alone goes through batchOrderReceiving.
                boolean takeOrderImageSwitch = SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false);
                if (takeOrderImageSwitch) {
                    Intent intent = new Intent(this, TakePhoneMailActivity.class);
                    intent.putExtra("id", sendId);
                    startActivityForResult(intent, RQUEST_CODE_TAKE_PHONE);
                } else {
                    if (commomDialog != null && commomDialog.isShowing()) {
                        return;
                    } else {
                        commomDialog = new TowCommomDialog(mContext, R.style.dialog, "请优先确认是否已收款？", new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    List<String> ids = new ArrayList<>();
                                    ids.add(sendId);
                                    batchOrderReceiving(true, ids);
                                    dialog.dismiss();
                                }
                            }
                        });
                        commomDialog.setTitle("重要提醒");
                        commomDialog.show();
                    }
                }
                break;
            case R.id.ll_query_route:
                //查询物流路由
                routeDetails();
                break;
            case R.id.ll_reload://重新下单
                // Type 2 opens the send form prefilled from this order without a sendId and closes
                // this screen.
                goNewCreate(2);
                break;
            case R.id.ll_update://修改订单
                // Type 1 opens the same form with this order's sendId and keeps this screen open.
                goNewCreate(1);
                break;
        }
    }

    /**
     * Rebuilds the loaded order as extras for SendSingleMailActivity. One MailRecipientsInfoBean
     * holding one MailSendInfoBean package goes into the jsonData extra, and the sender fields go
     * into separate client extras. A type of 1 adds sendId and keeps this screen open; any other
     * type starts the form and finishes this screen.
     */
    public void goNewCreate(int type) {
        if (sendOrder == null) {
            return;
        }
        List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
        MailRecipientsInfoBean mailBean = new MailRecipientsInfoBean();
        mailBean.setRecipientsName(sendOrder.getRecipientsName());
        mailBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
        mailBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
        mailBean.setRecipientsCity(sendOrder.getRecipientsCity());
        mailBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
        if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
            mailBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        } else {
            mailBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        }
        // The area id given to the recipient bean is the recipient's province code from the order.
        mailBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
        mailBean.setRecipientsId(sendOrder.getRecipientsId());
        MailSendInfoBean packageInfoBean = new MailSendInfoBean();
        packageInfoBean.setRecipientsName(sendOrder.getRecipientsName());
        packageInfoBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
        packageInfoBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
        packageInfoBean.setRecipientsCity(sendOrder.getRecipientsCity());
        packageInfoBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
        if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
            packageInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        } else {
            packageInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        }
        packageInfoBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
        packageInfoBean.setUpExpressId(sendOrder.getUpExpressId());
        packageInfoBean.setExpressName(sendOrder.getExpressName());
        packageInfoBean.setGoodsType(sendOrder.getGoodsType());
        // Weight, actual price and estimated cost all come from the actual values, not from the
        // goods weight or future price shown on the page, and are turned into text by
        // concatenation. The estimated cost is set equal to the actual cost, and the package count
        // is fixed at 1.
        packageInfoBean.setWeight(sendOrder.getActualWeight() + "");
        packageInfoBean.setActualPrice(sendOrder.getActualCosts() + "");
        packageInfoBean.setEstimatedCost(sendOrder.getActualCosts() + "");
        packageInfoBean.setPackageNum(1);
        packageInfoBean.setCostPrice(sendOrder.getCostPrice() + "");
        packageInfoBean.setGeneratedType(sendOrder.getGeneratedType());
        packageInfoBean.setRecipientsId(sendOrder.getRecipientsId());
        packageInfoBean.setRemark(sendOrder.getRemark());
        packageInfoBean.setWaybillNo(sendOrder.getWaybillNo());
        packageInfoBean.setSendType(sendOrder.getSendType());
        // Adds to the list that getPackageInfo returns, so the recipient bean must hand out a
        // non-null list that can be added to.
        mailBean.getPackageInfo().add(packageInfoBean);
        recipientList.add(mailBean);
        Intent intent = new Intent(this, SendSingleMailActivity.class);
        // Gson turns the one-element recipient list into the jsonData extra string.
        intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
        intent.putExtra("clientId", sendOrder.getSenderId());
        intent.putExtra("clientName", sendOrder.getSenderName());
        intent.putExtra("clientPhone", sendOrder.getSenderPhone());
        // The client area id is the sender's province code, the same convention used for the
        // recipient above.
        intent.putExtra("clientAreaid", sendOrder.getSenderProvinceCode());
        intent.putExtra("clientProvince", sendOrder.getSenderProvince());
        intent.putExtra("clientCity", sendOrder.getSenderCity());
        intent.putExtra("clientCounty", sendOrder.getSenderCounty());
        if (!TextUtils.isEmpty(sendOrder.getSenderAddress()) && sendOrder.getSenderAddress().contains(sendOrder.getSenderProvince())) {
            intent.putExtra("clientAddress", sendOrder.getSenderAddress());
        } else {
            intent.putExtra("clientAddress", sendOrder.getSenderAddress());
        }
        if (type == 1) {//修改订单
            // Only the edit path carries sendId; the reorder path below leaves it out and finishes
            // this screen once the form has started.
            intent.putExtra("sendId", sendOrder.getSendId());
            startActivity(intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Any SendMailActivonEvent posted while this screen is registered reloads the order. The MAIN
     * thread mode keeps the view updates in requestGetDetail on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMailActivonEvent(SendMailActivonEvent event) {
        requestGetDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, so a destroyed screen stops
        // reloading on events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Both labels are bound in initView. Only tv_waybill_copy has its visibility changed by the
     * detail load.
     */
    private TextView tv_order_copy;  //运单号 复制
    private TextView tv_waybill_copy; //快递单号 复制

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the photo screen's request code with result code 1. That result must carry
        // extras with url and id; the url becomes the takeOrderImage sent by orderReceiving, and
        // the id comes from the result rather than from this screen's sendId. If the shared dialog
        // is already showing, the result is dropped with no accept request.
        if (resultCode == 1 && requestCode == RQUEST_CODE_TAKE_PHONE) {
            final String url = data.getExtras().getString("url");
            final String id = data.getExtras().getString("id");
            if (commomDialog != null && commomDialog.isShowing()) {
            } else {
                commomDialog = new TowCommomDialog(mContext, R.style.dialog, "请确认是否对该订单进行接单操作？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            orderReceiving(true, id, url);
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }
        }
    }
}
