/*
 * Shows the detail of one outgoing mail order and runs the courier's actions on it. The order id
 * comes from the launching intent. requestGetDetail fetches the order and fills every widget, then
 * chains getEstimatedCost to refine the service label. The same pass sets which action buttons
 * show from the order status and keeps the phones, numbers, real-name data and the order bean in
 * fields for later clicks. Cancelling, taking the order (by confirmation, a camera activity or a
 * gallery photo upload), route queries and shares each send their own POST. Successful cancel and
 * take-order calls, and any SendMailActivonEvent on the EventBus, call requestGetDetail again;
 * commomDialog is shared so only one confirmation dialog is open at a time.
 */
package post.cn.zoomshare.shop.send.mail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.ExpressEstimatedCostBean;
import post.cn.zoomshare.bean.MailDetailBean;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.bean.RouteWXBean;
import post.cn.zoomshare.bean.SendMailActivonEvent;
import post.cn.zoomshare.dialog.BottomQueryMailRouteDialog;
import post.cn.zoomshare.dialog.BottomShareDialog;
import post.cn.zoomshare.dialog.SharePhoneDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXEntryActivity;

/**
 * 首页Tab导航栏-发件---详情界面
 */
public class TabMailDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title, pattern;//导航栏
    private Context mContext;
    private TextView tvTip;
    private ImageView iv_wait_pay;//待支付
    private TextView tv_wait_pay;
    private ImageView iv_wait_send;//待揽件
    private TextView tv_wait_send;
    private ImageView iv_has_send;//已揽件
    private TextView tv_has_send;
    private LinearLayout ll_orderNo;
    private LinearLayout ll_waybillNo;
    private LinearLayout ll_update;//修改订单
    private LinearLayout ll_sumit_order;//接单
    private LinearLayout ll_query_route;//查询路由
    private LinearLayout ll_reload;//重新下单
    private TextView tv_send_name;//发件人信息
    private TextView tv_send_address;//发件人地址
    private ImageView iv_call_sender;//发件人打电话
    private TextView tv_received_name;//收件人信息
    private TextView tv_received_address;//收件人地址
    private ImageView iv_call_receieder;//收件人打电话
    private TextView tv_send_type;//寄件方式
    private LinearLayout ll_time;//寄件时间logo
    private TextView tv_time;//寄件时间
    private TextView tv_goodsType;//物品内容
    private TextView tv_weight;//称重
    private TextView tv_price;//预计费用
    private TextView tv_expressName;//快递品牌
    private TextView tv_waybillNo;//运单号
    private TextView tv_orderNo;//运单号
    private TextView tv_create_time;//日寄件时间
    private LinearLayout ll_cancel_reason;//取消原因
    private TextView tv_cancel_reason;//取消原因
    private TextView tv_order_copy;//复制运单号
    private TextView tv_waybill_copy;//复制运单号
    private TextView tv_remark;//备注
    private TextView tv_bizTypeName;//服务类型
    private ShowPickDialog showPickDialog;
    /**
     * Send type code from the last loaded order; goNewCreate maps it to the "type" extra for the
     * order form.
     */
    private String sendType;
    /**
     * Waybill number from the last detail load; routeDetails puts it in the shared mini-program
     * page and the share payload, so it is null until the detail has loaded.
     */
    private String number;
    /**
     * Request code for the gallery pick; onActivityResult handles it only together with
     * Activity.RESULT_OK.
     */
    private final static int PHOTO_REQUEST_GALLERY = 2222;//从相册选择
    /**
     * Holds the gallery image after rotation and compression, just before it is turned into base64
     * for uploadimg.
     */
    private Bitmap outStockBitmap;
    /**
     * Order id read from the intent extras in initData; it is the key for the detail, cancel,
     * route, share and take-order requests.
     */
    private String sendId;
    /**
     * Waybill number as returned by the server, possibly null; the waybill row's copy click does
     * nothing while it is null or empty.
     */
    private String waybill_no;
    /**
     * Sender phone from the detail; used to dial, passed to the real-name screen and offered as a
     * target in the SMS share dialog.
     */
    private String senderPhone;
    private String recipients_phone;
    private TextView tv_send_type_tip;
    private LinearLayout ll_mail_weight_current;//重量
    private TextView tv_mail_weight_current;
    private LinearLayout ll_mail_price_current;//费用
    private TextView tv_mail_price_current;
    private ImageView iv_auth;
    private LinearLayout ll_auth;
    /**
     * Empty until the detail loads; then copied from the order and forwarded to
     * MailAuthInfoActivity and SendSingleMailActivity together with idcard.
     */
    private String realName = "";
    private String idcard = "";
    private LinearLayout ll_share;//分享
    /**
     * The order id as echoed by the server, used only by the order-number copy click.
     */
    private String orderNo;
    /**
     * Request code for TakePhoneMailActivity; its result is matched only when that activity
     * returns result code 1.
     */
    private final static int RQUEST_CODE_TAKE_PHONE = 1111;
    /**
     * Shared service instance, reassigned by getEstimatedCost and uploadimg before they build
     * their request parameters.
     */
    private Get2Api server;
    private LinearLayout ll_couponWay;
    private TextView tv_couponWay;
    /**
     * Goes into the shared page URL; requestGetDetail sets it to "2" only for status 5 and nothing
     * in this class sets it back to "1".
     */
    private String tab = "1";//1.待寄出；2.已寄出

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before initData, because the detail request's callbacks write into
        // them, and click handlers are attached afterwards.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_tab_mail_detail);
        // The status bar is set to white.
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        //初始化
        initView();
        //加载数据
        initData();
        //设置事件
        initEvent();
        // Registering here lets onSendMailActivonEvent reload the detail; onDestroy unregisters,
        // so every register is paired with an unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds every widget by id, including ll_take_image, whose field is declared further down the
     * class; initView must run before any method that touches these fields.
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        tvTip = (TextView) findViewById(R.id.tv_message);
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
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);//发件人信息
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);//发件地址
        iv_call_sender = (ImageView) findViewById(R.id.iv_call_sender);
        tv_received_name = (TextView) findViewById(R.id.tv_received_name);//收件人信息
        tv_received_address = (TextView) findViewById(R.id.tv_received_address);//收件地址
        iv_call_receieder = (ImageView) findViewById(R.id.iv_call_receieder);//收件人打电话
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
        tv_bizTypeName = (TextView) findViewById(R.id.tv_bizTypeName);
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
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_couponWay = (LinearLayout) findViewById(R.id.ll_couponWay);
        tv_couponWay = (TextView) findViewById(R.id.tv_couponWay);

        // Gives the message view focus when the screen opens.
        tvTip.requestFocus();


        // 实名信息锁
        boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
        // The local "realNameSwitch" preference (default false) decides the first visibility of
        // the real-name row; requestGetDetail checks it again once the order's idcard is known.
        if (realNameSwitch) {
            ll_auth.setVisibility(View.VISIBLE);
        } else {
            ll_auth.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // The top-right text view is reused as the "cancel order" action; onClick handles it under
        // R.id.pattern.
        title.setText("详情");
        pattern.setText("取消订单");
        pattern.setTextColor(Color.parseColor("#F85650"));
        // The launching intent must carry extras with "sendId"; with no extras at all, getExtras
        // returns null and the next line throws.
        Bundle bundle = getIntent().getExtras();
        sendId = bundle.getString("sendId");
        // Starts the asynchronous load; the widgets keep their layout defaults until the response
        // arrives.
        requestGetDetail();

    }

    /**
     * Attaches click handlers. Back, copy and call are inline listeners; every other action goes
     * through this activity's onClick(View).
     */
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //运单号
        ll_orderNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderNo is empty before the first successful load, so a click then does nothing.
                if (TextUtils.isEmpty(orderNo)) {
                    return;
                }
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Uses the plain-text ClipboardManager setter; the toast repeats the copied
                // number.
                cm.setText(orderNo);
                Toast.makeText(mContext, "运单号:" + orderNo + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        //运单号
        ll_waybillNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The waybill number is null on orders that have none, and a click is then
                // ignored; requestGetDetail hides the copy label in that case too.
                if (TextUtils.isEmpty(waybill_no)) {
                    return;
                }
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(waybill_no);
                Toast.makeText(mContext, "运单号:" + waybill_no + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        //收件人拨打电话
        iv_call_receieder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly, which needs the CALL_PHONE runtime
                // permission. This handler only checks the permission and shows a toast when it is
                // missing; it never asks for it.
                if (!TextUtils.isEmpty(recipients_phone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + recipients_phone));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                        return;
                    }
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //发件人拨打电话
        iv_call_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the recipient call button, using the sender phone saved by
                // requestGetDetail.
                if (!TextUtils.isEmpty(senderPhone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + senderPhone));
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                        return;
                    }
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // These clicks are dispatched by id in onClick(View).
        pattern.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        ll_sumit_order.setOnClickListener(this);
        ll_query_route.setOnClickListener(this);
        ll_reload.setOnClickListener(this);
        ll_auth.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    /**
     * 获取订单数据 名字+时间+地址
     */
    private MailDetailBean.DataBean.SendOrderBean sendOrder;

    /**
     * Posts the order id and parses the reply into MailDetailBean. On code 0 it rebuilds the whole
     * screen from the order: it resets optional rows, applies the status layout, fills the
     * addresses, goods, price, type and real-name data, and saves the values later clicks need. It
     * then chains getEstimatedCost. It is called again after a successful cancel or take-order and
     * on every SendMailActivonEvent.
     */
    public void requestGetDetail() {
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDORDERDETAILS, "getsendorderdetails", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing but still reaches the dismiss at the end of the
                // callback.
                if (result != null) {
                    try {
                        MailDetailBean bean = BaseApplication.mGson.fromJson(result, MailDetailBean.class);
                        // Any code other than 0 only shows the server message; the fields keep
                        // whatever an earlier load left in them.
                        if (bean.getCode() == 0) {
                            sendOrder = bean.getData().getSendOrder();
                            sendType = sendOrder.getSendType();
                            number = sendOrder.getWaybillNo();
                            // Appending "" turns the status into a string whatever type the getter
                            // returns, so the branches below compare strings.
                            String status = sendOrder.getSendStatus() + "";
                            // These four rows are hidden first so a reload starts clean; the
                            // status branches and the show flags below turn back on only the ones
                            // that apply.
                            ll_cancel_reason.setVisibility(View.GONE);
                            ll_mail_weight_current.setVisibility(View.GONE);
                            ll_mail_price_current.setVisibility(View.GONE);
                            ll_share.setVisibility(View.GONE);

                            // Status 1 keeps the layout's default buttons and step icons.
                            if (status.equals("1")) {
                                // 状态1保持默认显示
                            } else if (status.equals("2")) {
                                ll_share.setVisibility(View.VISIBLE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_update.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                iv_wait_send.setImageResource(R.drawable.icon_mail_detail_djc_select);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_weight.setTextColor(Color.parseColor("#000000"));
                                tv_price.setTextColor(Color.parseColor("#000000"));
                                tv_expressName.setTextColor(Color.parseColor("#000000"));
                                tv_send_type.setTextColor(Color.parseColor("#000000"));
                            } else if (status.equals("5")) {
                                //已寄出
                                tab = "2";
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_update.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_share.setVisibility(View.VISIBLE);
                                iv_wait_send.setImageResource(R.drawable.icon_mail_detail_djc_select);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                iv_has_send.setImageResource(R.drawable.icon_mail_detail_yjc_select);
                                tv_has_send.setTextColor(Color.parseColor("#000000"));
                                tv_weight.setTextColor(Color.parseColor("#000000"));
                                tv_price.setTextColor(Color.parseColor("#000000"));
                                tv_expressName.setTextColor(Color.parseColor("#000000"));
                                tv_send_type.setTextColor(Color.parseColor("#000000"));
                                pattern.setVisibility(View.GONE);
                            } else if (status.equals("3")) {
                                //已取消
                                //查询路由，上部分数据隐藏；重新下单，取消原因原有数据，添加取消原因 cancel_reason
                                ll_query_route.setVisibility(View.GONE);
                                ll_update.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.VISIBLE);
                                tv_send_type.setTextColor(Color.parseColor("#000000"));
                                iv_wait_pay.setImageResource(R.drawable.icon_mail_detail_cancel);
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
                            } else if (status.equals("4")) {
                                //查询路由，上部分数据隐藏；重新下单，取消原因原有数据，添加取消原因 cancel_reason
                                ll_query_route.setVisibility(View.GONE);
                                ll_update.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.VISIBLE);
                                ll_share.setVisibility(View.GONE);
                                tv_send_type.setTextColor(Color.parseColor("#000000"));
                                iv_wait_pay.setImageResource(R.drawable.icon_mail_detail_cancel);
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

                            // 是否展示实际称重
                            if (sendOrder.getShowActualWeight() == 1) {
                                ll_mail_weight_current.setVisibility(View.VISIBLE);
                                tv_mail_weight_current.setText(sendOrder.getActualWeight() + "KG");
                            } else {
                                ll_mail_weight_current.setVisibility(View.GONE);
                            }
                            // 是否展示实际计费
                            if (sendOrder.getShowActualCosts() == 1) {
                                ll_mail_price_current.setVisibility(View.VISIBLE);
                                tv_mail_price_current.setText(getString(R.string.rmb) + sendOrder.getActualCosts());
                            } else {
                                ll_mail_price_current.setVisibility(View.GONE);
                            }


                            tv_send_name.setText(sendOrder.getSenderName() + "  " + sendOrder.getSenderPhone());
                            senderPhone = sendOrder.getSenderPhone();
                            // When the street address already contains the province name it is
                            // shown as is. Otherwise province, city, county and address are
                            // joined. Example: province "广东省", city "深圳市", county "南山区", address
                            // "科技路1号" gives "广东省深圳市南山区科技路1号". A null province makes contains
                            // throw, and the catch below then leaves the later fields unfilled.
                            if (!TextUtils.isEmpty(sendOrder.getSenderAddress()) && sendOrder.getSenderAddress().contains(sendOrder.getSenderProvince())) {
                                tv_send_address.setText(sendOrder.getSenderAddress());
                            } else {
                                tv_send_address.setText(sendOrder.getSenderProvince() + sendOrder.getSenderCity() + sendOrder.getSenderCounty() + sendOrder.getSenderAddress());
                            }
                            tv_received_name.setText(sendOrder.getRecipientsName() + "  " + sendOrder.getRecipientsPhone());
                            recipients_phone = sendOrder.getRecipientsPhone();
                            // Same province test and join as the sender address, applied to the
                            // recipient fields.
                            if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
                                tv_received_address.setText(sendOrder.getRecipientsAddress());
                            } else {
                                tv_received_address.setText(sendOrder.getRecipientsProvince() + sendOrder.getRecipientsCity() + sendOrder.getRecipientsCounty() + sendOrder.getRecipientsAddress());
                            }
                            tv_goodsType.setText(sendOrder.getGoodsType());
                            tv_weight.setText(sendOrder.getGoodsWeight() + "KG");
                            tv_price.setText(getString(R.string.rmb) + sendOrder.getFuturePrices());
                            // Shows the service type name from the order for now; getEstimatedCost
                            // may replace it once its reply arrives.
                            if (!TextUtils.isEmpty(sendOrder.getBiztypeName())) {
                                tv_bizTypeName.setText(sendOrder.getBiztypeName());
                            } else {
                                tv_bizTypeName.setText("-");
                            }
                            // 0 means sending at the station, with no time row. Any other value
                            // means door pickup, with the scheduled date and time slot shown.
                            if (sendOrder.getIsSchedule() == 0) {
                                //0、驿站 1、上门
                                ll_time.setVisibility(View.GONE);
                                tv_send_type.setText("驿站寄件");
                            } else {
                                tv_send_type.setText("上门取件");
                                ll_time.setVisibility(View.VISIBLE);
                                tv_time.setText(sendOrder.getScheduleDate() + "    " + sendOrder.getScheduleDuration());
                            }
                            tv_expressName.setText(sendOrder.getExpressName());
                            // Only null counts as no waybill here; an empty string is shown as is
                            // and leaves the copy label visible.
                            if (sendOrder.getWaybillNo() == null) {
                                tv_waybillNo.setText("-");
                                tv_waybill_copy.setVisibility(View.GONE);
                            } else {
                                tv_waybillNo.setText(sendOrder.getWaybillNo());
                                tv_waybill_copy.setVisibility(View.VISIBLE);
                            }
                            // Saved even when null; the waybill copy handler checks for empty
                            // before copying.
                            waybill_no = sendOrder.getWaybillNo();
                            tv_orderNo.setText(sendOrder.getSendId());
                            orderNo = sendOrder.getSendId();
                            tv_create_time.setText(sendOrder.getCreateTime());
                            if (TextUtils.isEmpty(sendOrder.getRemark())) {
                                tv_remark.setText("暂无信息");
                            } else {
                                tv_remark.setText(sendOrder.getRemark());
                            }

                            //寄件类型 ：1、生鲜 2、冷链 3、大件
                            if ("1".equals(sendOrder.getSendType())) {
                                tv_send_type_tip.setText("生鲜寄");
                                tv_send_type_tip.setTextColor(Color.parseColor("#0091FF"));
                                tv_send_type_tip.setBackgroundResource(R.drawable.bg_round_blue_new_3_e4efff);
                            } else if ("2".equals(sendOrder.getSendType())) {
                                tv_send_type_tip.setText("冷链寄");
                                tv_send_type_tip.setTextColor(Color.parseColor("#EE0A24"));
                                tv_send_type_tip.setBackgroundResource(R.drawable.bg_round_pink_new_3_e4efff);
                            } else if ("3".equals(sendOrder.getSendType())) {
                                tv_send_type_tip.setText("寄大件");
                                tv_send_type_tip.setTextColor(Color.parseColor("#0091FF"));
                                tv_send_type_tip.setBackgroundResource(R.drawable.bg_round_blue_new_3_e4efff);
                            } else {
                                tv_send_type_tip.setText("常规寄");
                                tv_send_type_tip.setTextColor(Color.parseColor("#FA6400"));
                                tv_send_type_tip.setBackgroundResource(R.drawable.bg_round_pink_new_3_e4efff);
                            }
                            //是否实名
                            if (!TextUtils.isEmpty(sendOrder.getIdcard())) {
                                iv_auth.setImageResource(R.drawable.icon_auth_list_1);
                                ll_auth.setVisibility(View.VISIBLE);
                            } else {
                                iv_auth.setImageResource(R.drawable.icon_auth_list_2);
                                ll_auth.setVisibility(View.GONE);
                            }
                            // 照片
                            if (!TextUtils.isEmpty(sendOrder.getTakeOrderImage())) {
                                ll_take_image.setVisibility(View.VISIBLE);
                                ll_take_image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String ftpImagePath = SpUtils.getString(getApplication(), "ftpPath", "");
                                        ArrayList<String> lisurl = new ArrayList<>();
                                        lisurl.add(ftpImagePath + sendOrder.getTakeOrderImage());
                                        ShowOriginPicActivity.navigateTo(TabMailDetailActivity.this, ftpImagePath + sendOrder.getTakeOrderImage(), lisurl);

                                    }
                                });
                            } else {
                                ll_take_image.setVisibility(View.GONE);
                            }
                            // Both values are kept for the real-name screen and the reorder form;
                            // idcard also decides whether the real-name row shows.
                            realName = sendOrder.getRealName();
                            idcard = sendOrder.getIdcard();
                            // The row is visible only when the preference switch is on and the
                            // order has an id card number, so this check overrides the earlier
                            // visibility.
                            boolean realNameSwitch = SpUtils.getBooolean(getApplication(), "realNameSwitch", false);
                            if (realNameSwitch) {
                                if (!TextUtils.isEmpty(idcard)) {
                                    ll_auth.setVisibility(View.VISIBLE);
                                } else {
                                    ll_auth.setVisibility(View.GONE);
                                }
                            } else {
                                ll_auth.setVisibility(View.GONE);
                            }

                            // The coupon row always shows; with no coupon text it shows "无" in
                            // black.
                            if (!TextUtils.isEmpty(sendOrder.getCouponWay())) {
                                tv_couponWay.setText(sendOrder.getCouponWay());
                                ll_couponWay.setVisibility(View.VISIBLE);
                            } else {
                                tv_couponWay.setText("无");
                                tv_couponWay.setTextColor(Color.parseColor("#000000"));
                                ll_couponWay.setVisibility(View.VISIBLE);
                            }
                            // A second request that may overwrite tv_bizTypeName with the template
                            // name that matches this order's express id.
                            getEstimatedCost(sendOrder.getSendType(), sendOrder.getRecipientsProvinceCode(), sendOrder.getUpExpressId());
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reached on success, server error and null result alike, so the loading dialog
                // opened at the start is closed in every non-error path.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取预计价格
     *
     * @param sendType       寄件类型:1、生鲜 2、冷链 3、大件
     */
    public void getEstimatedCost(String sendType, String province, String upExpressId) {
        // Builds a one-element JSON array, for example
        // [{"province":"440000","weight":"0","upExpressId":"E1","sendType":"1"}]. The weight is
        // always the string "0". The array's text form goes to queryEstimatedCost together with
        // the stored user id.
        JSONArray jsonArrayParam = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("province", province);
            jsonObject.put("weight", "0");//重量
            jsonObject.put("upExpressId", upExpressId);
            jsonObject.put("sendType", sendType);
            jsonArrayParam.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The user id comes from preferences and defaults to an empty string.
        String userId = SpUtils.getString(getApplication(), "userId", "");//用户ID
        Map<String, String> params = server.queryEstimatedCost(userId, jsonArrayParam.toString());

        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "queryEstimatedCost", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean bean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        if (bean.getCode() == 0) {
                            List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResultList = bean.getData().getTemplateResult();
                            if (templateResultList != null) {
                                // Every template whose express id equals the order's overwrites
                                // the label, so the last match wins. When none match, the name
                                // from the detail stays. A template with a null express id makes
                                // equals throw and ends the loop through the catch.
                                for (ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean : templateResultList) {
                                    if (templateResultBean.getUpExpressId().equals(upExpressId)) {
                                        tv_bizTypeName.setText(templateResultBean.getBiztypeName());
                                    }
                                }
                            }
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Closed after every non-error outcome, as in requestGetDetail.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 取消订单
     *
     * @param id 订单ID
     */
    public void cancenOrder(String id) {
        // Posts the order id and the stored user id. On code "0" it toasts and reloads the detail,
        // which hides the cancel action for the new cancelled status.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        String userId = SpUtils.getString(getApplication(), "userId", "");
        Map<String, String> params = server.cancenorder(id, userId);
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCENORDER, "cancenorder", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, because a success starts requestGetDetail, which opens
                // its own loading dialog.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        // Android's org.json getString turns a numeric code into text, so both 0
                        // and "0" pass this check; a missing "code" key throws and is only logged.
                        if (jObj.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "订单取消成功！", Toast.LENGTH_SHORT).show();
                            requestGetDetail();
                        } else {
                            String msg = jObj.getString("message");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 批量揽件
     */
    public void batchOrderReceiving(final boolean isLoading, List<String> sendIds) {
        // isLoading false sends the request with no dialog. On code "0" the dialog is left to
        // requestGetDetail, which shows and closes its own, so only the failure paths close it
        // here.
        if (isLoading) {
            showLoadingDialog("正在加载");
        }
        Get2Api server = BaseApplication.gatService();
        // The id list is sent as a Gson JSON array; the single-order flow in onClick sends one id,
        // giving ["<sendId>"].
        Map<String, String> params = server.batchOrderReceiving(BaseApplication.mGson.toJson(sendIds));
        VolleyRequest.requestPost(getApplication(), IPAPI.BATCHORDERRECEIVING, "batchorderreceiving", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if ("0".equals(jObj.getString("code"))) {
                            showToast("接单成功");
                            requestGetDetail();
                        } else {
                            dismissLoadingDialog();
                            showToast(jObj.getString("message"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 单个运单揽件
     */
    public void orderReceiving(final boolean isLoading, String sendId, String takeOrderImage) {
        // Takes an order with a photo. takeOrderImage is either the URL returned by
        // TakePhoneMailActivity or the fileUrl returned by uploadimg. The success and failure
        // handling is the same as in batchOrderReceiving.
        if (isLoading) {
            showLoadingDialog("正在加载");
        }
        Map<String, String> params = new HashMap<>();
        params.put("sendId", sendId);
        params.put("takeOrderImage", takeOrderImage);
        VolleyRequest.requestPost(getApplication(), IPAPI.ORDERRECEIVING, "orderreceiving", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if ("0".equals(jObj.getString("code"))) {
                            showToast("接单成功");
                            requestGetDetail();
                        } else {
                            dismissLoadingDialog();
                            showToast(jObj.getString("message"));
                        }
                    } catch (Exception e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 路由查询
     *
     * @param isWxShare 是否微信分享
     */
    public void routeDetails(final boolean isWxShare) {
        // Loads routing data with the same order-id parameters, but from the SENDUSERORDERDETAILS
        // endpoint, parsed as MailWaitingRouteBean. With isWxShare true the latest route goes to
        // the WeChat share screen; otherwise all entries show in a bottom dialog.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUSERORDERDETAILS, "senduserorderdetails", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        MailWaitingRouteBean bean = BaseApplication.mGson.fromJson(result, MailWaitingRouteBean.class);
                        if (bean.getCode() == 0) {
                            MailWaitingRouteBean.DataBean dataBean = bean.getData();
                            List<MailWaitingRouteBean.DataBean.LogisticsListBean> logisticsList = dataBean.getLogisticsList();//物流信息
                            MailWaitingRouteBean.DataBean.SendOrderBean sendOrder = dataBean.getSendOrder();
                            String upExpressId = sendOrder.getExpress_id();
                            String takeTime = dataBean.getTakeTime();//取件时间
                            // An empty logistics list does nothing and shows no message; a null
                            // list throws here and is only logged.
                            if (logisticsList.size() > 0) {
                                if (isWxShare) {
                                    // Example with sendId "A1", tab "1", number "N1" and express
                                    // id "E1":
                                    // "pages/orderDetail/orderDetail?id=A1&source=sendRecording&tab=1&numbers=N1&pname=E1".
                                    // The values are not URL-encoded, and number comes from the
                                    // last detail load, not from this reply.
                                    String waitPage = "pages/orderDetail/orderDetail?id=" + sendId + "&source=sendRecording&tab=" + tab + "&numbers=" + number + "&pname=" + upExpressId;
                                    RouteWXBean routeWXBean = new RouteWXBean();
                                    routeWXBean.setNumber(number);//运单号
                                    // The first logistics entry is used as the latest route, both
                                    // its text and its time.
                                    routeWXBean.setContent(logisticsList.get(0).getContent());//最新路由
                                    routeWXBean.setTakeTime(takeTime);
                                    routeWXBean.setTime(logisticsList.get(0).getShippingTime());//最新时间
                                    routeWXBean.setPageUrl(waitPage);
                                    routeWXBean.setSender_city(sendOrder.getSender_city());
                                    routeWXBean.setRecipients_city(sendOrder.getRecipients_city());

                                    // WXEntryActivity receives the share flag, the serialised
                                    // RouteWXBean and type 1.
                                    Intent intent = new Intent(context, WXEntryActivity.class);
                                    intent.putExtra("isShareWX", true);
                                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(routeWXBean));
                                    intent.putExtra("type", 1);
                                    startActivity(intent);

                                } else {
                                    BottomQueryMailRouteDialog routeDialog = new BottomQueryMailRouteDialog(TabMailDetailActivity.this, logisticsList, dataBean.getTakeTime());
                                    routeDialog.show();
                                }
                            }
                        } else {
                            String msg = bean.getMessage();
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Closed after every non-error outcome, including the empty-list case.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 短信分享
     *
     * @param sendId    寄件ID
     * @param shareType 分享类型 1 单号
     * @param receiver  短信接收方
     */
    public void shareMessage(String sendId, String shareType, String receiver) {
        // Posts share type, order id and phone to the SMS share endpoint. The order id goes under
        // the "ptawayId" key. Only a toast reports the outcome.
        showLoadingDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("shareType", shareType);
        params.put("ptawayId", sendId);
        params.put("telephone", receiver);

        VolleyRequest.requestPost(getApplication(), IPAPI.SMSSHARE, "smsshare", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean cpySelfBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (cpySelfBean.getCode() == 0) {
                            Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String errorMsg = cpySelfBean.getMessage();
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One handler for all the id-based buttons registered in initEvent.
        switch (v.getId()) {
            case R.id.ll_auth://实名信息
                // Opens the real-name screen with the sender phone and the name and id card number
                // saved from the last detail load.
                Intent intent1 = new Intent(mContext, MailAuthInfoActivity.class);
                intent1.putExtra("phone", senderPhone);
                intent1.putExtra("realName", realName);
                intent1.putExtra("idcard", idcard);
                startActivity(intent1);
                break;
            case R.id.ll_share://分享
                // The share sheet offers WeChat, which uses routeDetails(true), or SMS, which uses
                // SharePhoneDialog and then shareMessage.
                BottomShareDialog bottomShareDialog = new BottomShareDialog(mContext, new BottomShareDialog.OnActionListener() {
                    @Override
                    public void onActionWX() {// 微信好友
                        // With no order id there is nothing to look up, so the WeChat share does
                        // nothing.
                        if (TextUtils.isEmpty(sendId)) {
                            return;
                        }
                        routeDetails(true);
                    }

                    @Override
                    public void onActionMessage() {// 短信分享
                        // The dialog gets both phones from the detail as choices. Its callback
                        // ignores the confirm flag and passes the chosen phoneStr to shareMessage
                        // with share type "1".
                        SharePhoneDialog sharePhoneDialog = new SharePhoneDialog(mContext, senderPhone, recipients_phone, new SharePhoneDialog.OnCloseListener() {
                            @Override
                            public void onClick(final Dialog dialog, boolean confirm, String phoneStr) {
                                shareMessage(sendId, "1", phoneStr);
                            }
                        });
                        sharePhoneDialog.show();
                    }
                });
                bottomShareDialog.show();
                break;
            case R.id.pattern://取消订单
                // commomDialog is shared with the take-order confirmations, so a second tap while
                // any of them is open is ignored.
                if (commomDialog != null && commomDialog.isShowing()) {
                    return;
                }
                commomDialog = new TowCommomDialog(mContext, R.style.dialog, "请确认是否取消该订单？                    「线上支付：取消成功后将原路返回」",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(final Dialog dialog, boolean confirm) {
                                // Only confirming starts the cancel request and closes the dialog;
                                // any other choice is left to the dialog itself.
                                if (confirm) {
                                    //取消订单
                                    cancenOrder(sendId);
                                    dialog.dismiss();
                                }

                            }
                        });
                commomDialog.setTitle("重要提醒");
                commomDialog.setPositiveButtonColor("#3388FF");
                commomDialog.show();
                break;
            case R.id.ll_update://修改订单
                // Type 1 opens the order form to edit this order, passing its id, and keeps this
                // screen open.
                goNewCreate(1);
                break;
            case R.id.ll_sumit_order://接单
                // When the "takeOrderImageSwitch" preference is on, taking the order needs a photo
                // from the gallery or the camera. When it is off, a plain confirmation sends the
                // single id through batchOrderReceiving.
                boolean aBoolean = SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false);
                if (aBoolean) {
                    showPickDialog = new ShowPickDialog(mContext);
                    showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                        @Override
                        public void choosePhone() {
                            getGalleryImage();
                        }

                        @Override
                        public void pickPhone() {//相机
                            // Asks for camera and storage permission with request code 1. When
                            // granted, TakePhoneMailActivity gets the order id and its result
                            // comes back under RQUEST_CODE_TAKE_PHONE.
                            MPermissionUtils.requestPermissionsResult(TabMailDetailActivity.this, 1
                                    , new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                    , new MPermissionUtils.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            Intent intent = new Intent(TabMailDetailActivity.this, TakePhoneMailActivity.class);
                                            intent.putExtra("id", sendId);
                                            startActivityForResult(intent, RQUEST_CODE_TAKE_PHONE);
                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            // When the permission is denied, the app's system
                                            // settings page opens so the user can grant it by
                                            // hand.
                                            showToast("缺少拍照权限，请在设置中开启权限");
                                            //跳到设置
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 1);
                                        }
                                    });
                        }
                    });
                    showPickDialog.show();
                } else {
                    if (commomDialog != null && commomDialog.isShowing()) {
                        return;
                    }
                    commomDialog = new TowCommomDialog(mContext, R.style.dialog, "接单成功后请及时联系寄件人进行付款",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(final Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // The single order id is wrapped in a list because
                                        // batchOrderReceiving sends a JSON array.
                                        List<String> bigLists = new ArrayList<>();
                                        bigLists.add(sendId);
                                        batchOrderReceiving(true, bigLists);
                                        dialog.dismiss();
                                    }
                                }
                            });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.setPositiveButtonColor("#3388FF");
                    commomDialog.show();
                }
                break;
            case R.id.ll_query_route://查询路由
                routeDetails(false);
                break;
            case R.id.ll_reload://重新下单

                // Type 2 opens the order form as a new order without this order's id and closes
                // this screen.
                goNewCreate(2);
                break;
        }
    }

    /**
     * The one confirmation dialog shared by cancel, plain take-order, camera result and upload
     * result; each site returns early while it is showing.
     */
    private TowCommomDialog commomDialog;
    private LinearLayout ll_take_image;

    /**
     * Opens the system picker for any image type. The choice comes back in onActivityResult under
     * PHOTO_REQUEST_GALLERY, and the pick dialog is closed right after launching it.
     */
    private void getGalleryImage() {
        //激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        showPickDialog.dismiss();
    }

    /**
     * Copies the loaded order into one recipient entry holding one package and serialises the list
     * to "jsonData". The sender goes as the "client" extras, the send type is mapped to a form
     * type, and the form is started. Does nothing before the first load, while sendOrder is null.
     */
    public void goNewCreate(int type) {
        if (sendOrder == null) {
            return;
        }
        List<MailRecipientsInfoBean> mails = new ArrayList<>();
        MailRecipientsInfoBean mailRecipientsInfoBean = new MailRecipientsInfoBean();
        mailRecipientsInfoBean.setRecipientsName(sendOrder.getRecipientsName());
        mailRecipientsInfoBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
        mailRecipientsInfoBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
        mailRecipientsInfoBean.setRecipientsCity(sendOrder.getRecipientsCity());
        mailRecipientsInfoBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
        if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
            mailRecipientsInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        } else {
            mailRecipientsInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        }
        // The recipient's area id is taken from the province code.
        mailRecipientsInfoBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
        mailRecipientsInfoBean.setRecipientsId(sendOrder.getRecipientsId());



        MailSendInfoBean mailSendInfoBean = new MailSendInfoBean();
        mailSendInfoBean.setRecipientsName(sendOrder.getRecipientsName());
        mailSendInfoBean.setRecipientsPhone(sendOrder.getRecipientsPhone());
        mailSendInfoBean.setRecipientsProvince(sendOrder.getRecipientsProvince());
        mailSendInfoBean.setRecipientsCity(sendOrder.getRecipientsCity());
        mailSendInfoBean.setRecipientsCounty(sendOrder.getRecipientsCounty());
        if (!TextUtils.isEmpty(sendOrder.getRecipientsAddress()) && sendOrder.getRecipientsAddress().contains(sendOrder.getRecipientsProvince())) {
            mailSendInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        } else {
            mailSendInfoBean.setRecipientsAddress(sendOrder.getRecipientsAddress());
        }
        mailSendInfoBean.setRecipientsAreaid(sendOrder.getRecipientsProvinceCode());
        mailSendInfoBean.setUpExpressId(sendOrder.getUpExpressId());

        mailSendInfoBean.setBiztypeId(sendOrder.getBiztypeId());
        mailSendInfoBean.setExpressName(sendOrder.getExpressName());
        mailSendInfoBean.setGoodsType(sendOrder.getGoodsType());
        // Weight comes from the actual weight. Actual and estimated price are both set from the
        // actual cost, and the package count is fixed at one.
        mailSendInfoBean.setWeight(sendOrder.getActualWeight() + "");
        mailSendInfoBean.setActualPrice(sendOrder.getActualCosts() + "");
        mailSendInfoBean.setEstimatedCost(sendOrder.getActualCosts() + "");
        mailSendInfoBean.setPackageNum(1);
        mailSendInfoBean.setCostPrice(sendOrder.getCostPrice() + "");
        mailSendInfoBean.setGeneratedType(sendOrder.getGeneratedType());
        mailSendInfoBean.setRecipientsId(sendOrder.getRecipientsId());
        mailSendInfoBean.setRemark(sendOrder.getRemark());

        mailSendInfoBean.setWaybillNo(sendOrder.getWaybillNo());
        // 寄件类型 ：1、生鲜 2、冷链 3、大件
        mailSendInfoBean.setSendType(sendOrder.getSendType());
        // Assumes getPackageInfo returns a list that already exists on a fresh bean.
        mailRecipientsInfoBean.getPackageInfo().add(mailSendInfoBean);
        mails.add(mailRecipientsInfoBean);

        Intent intent = new Intent(TabMailDetailActivity.this, SendSingleMailActivity.class);
        intent.putExtra("jsonData", BaseApplication.mGson.toJson(mails));
        intent.putExtra("clientId", sendOrder.getSenderId());
        intent.putExtra("clientName", sendOrder.getSenderName());
        intent.putExtra("clientPhone", sendOrder.getSenderPhone());
        intent.putExtra("clientAreaid", sendOrder.getSenderProvinceCode());
        intent.putExtra("clientProvince", sendOrder.getSenderProvince());
        intent.putExtra("clientCity", sendOrder.getSenderCity());
        intent.putExtra("clientCounty", sendOrder.getSenderCounty());
        if (!TextUtils.isEmpty(sendOrder.getSenderAddress()) && sendOrder.getSenderAddress().contains(sendOrder.getSenderProvince())) {
            intent.putExtra("clientAddress", sendOrder.getSenderAddress());
        } else {
            intent.putExtra("clientAddress", sendOrder.getSenderAddress());
        }
        // Send type "1" maps to form type 7, "2" to 6 and "3" to 8; anything else, null included,
        // maps to 0.
        if ("1".equals(sendType)) {
            intent.putExtra("type", 7);
        } else if ("2".equals(sendType)) {
            intent.putExtra("type", 6);
        } else if ("3".equals(sendType)) {
            intent.putExtra("type", 8);
        } else {
            intent.putExtra("type", 0);
        }


        // The deduction amount and the real-name data go along unchanged.
        intent.putExtra("deductionMoney", sendOrder.getDeductionMoney());
        intent.putExtra("realName", realName);
        intent.putExtra("idcard", idcard);
        // Only an edit (type 1) passes the order id and keeps this screen; every other type starts
        // without it and finishes this activity.
        if (type == 1) {
            intent.putExtra("sendId", sendOrder.getSendId());
            startActivity(intent);
        } else {
            startActivity(intent);
            finish();
        }
    }


    /**
     * Delivered on the main thread because requestGetDetail touches views; every event of this
     * type reloads the detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMailActivonEvent(SendMailActivonEvent sendMailActivonEvent) {
        requestGetDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TakePhoneMailActivity is expected to finish with result code 1 and "url" and "id"
        // extras. Empty data would throw here.
        if (resultCode == 1) {
            switch (requestCode) {
                case RQUEST_CODE_TAKE_PHONE:
                    final String url = data.getExtras().getString("url");
                    final String id = data.getExtras().getString("id");

                    // While another confirmation is showing, the photo result is dropped.
                    if (commomDialog != null && commomDialog.isShowing()) {
                        return;
                    }
                    commomDialog = new TowCommomDialog(mContext, R.style.dialog, "接单成功后请及时联系寄件人进行付款",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(final Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // Uses the id returned by the camera screen, not the
                                        // sendId field.
                                        orderReceiving(true, id, url);
                                        dialog.dismiss();
                                    }
                                }
                            });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.setPositiveButtonColor("#3388FF");
                    commomDialog.show();
                    break;
            }
        }
        // A second switch, separate from the result-code-1 block above, because the gallery
        // returns the standard RESULT_OK.
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getData();
                        try {
                            // The picture is rotated by its stored orientation angle, so that a
                            // photo taken sideways is uploaded upright.
                            int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, uri));
                            outStockBitmap = ImageUtils.returnRotatePhoto(mContext, uri, angle);
                            // If decoding gives no bitmap, the empty path is still passed to
                            // uploadimg.
                            String imagePath = "";
                            if (outStockBitmap != null) {
                                //缩略图
                                outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                                // The compressed bitmap is sent inline as a base64 data URI with
                                // an image/jpg prefix.
                                imagePath = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                            }
                            uploadimg(imagePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
        }

    }


    //上传图片
    public void uploadimg(String scandata) {
        // Uploads the base64 image with the stored user id. On code "0" with a non-empty
        // data.fileUrl it opens the take-order confirmation, which calls orderReceiving with the
        // sendId field and that URL. Any other reply ends in a toast.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        String userID = SpUtils.getString(getApplication(), "userId", "");
        Map<String, String> params = server.updateOperationImage(scandata, userID);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateOperationImage", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Closed before parsing, since a confirmed upload leads to orderReceiving, which
                // opens its own loading dialog.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (jObj.getString("code").equals("0")) {
                            final String scanImg = jObj.getJSONObject("data").getString("fileUrl");
                            if (!TextUtils.isEmpty(scanImg)) {
                                // The dialog work is posted with runOnUiThread, so it runs on the
                                // UI thread whichever thread the callback uses.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (commomDialog != null && commomDialog.isShowing()) {
                                            return;
                                        }
                                        commomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款",
                                                new TowCommomDialog.OnCloseListener() {
                                                    @Override
                                                    public void onClick(final Dialog dialog, boolean confirm) {
                                                        if (confirm) {
                                                            // The upload reply carries no order id, so the
                                                            // take-order request uses this screen's sendId
                                                            // field.
                                                            orderReceiving(true, sendId, scanImg);
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                        commomDialog.setTitle("重要提醒");
                                        commomDialog.setPositiveButtonColor("#3388FF");
                                        commomDialog.show();
                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                    }
                                });
                            }
                        } else {
                            final String message = jObj.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception w) {
                        w.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(final VolleyError volleyError) {
                // On a network error the message toast and the dismiss both run on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }

}
