/*
 * Shows one same-city send order, named by the sendId intent extra, and lets the station act on
 * it: accept it (optionally after a photo), cancel it, change its weight or freight, view its
 * route, reopen it for editing, copy its numbers and phone its contacts. onCreate binds the views
 * in initUI, then initDate attaches the fixed click listeners and makes the first GetDate call.
 * GetDate's success callback is the hub: it stores the parsed bean and the phone, name and id-card
 * fields that the click handlers read later, and switches buttons and progress labels by order
 * status. Each action posts a Volley request whose success toasts, reloads through GetDate, posts
 * a CityDetailEvent on EventBus, or closes the screen. A weight change chains three requests:
 * store the weight, fetch the estimated price for it, then store that price as the actual cost.
 */
package post.cn.zoomshare.mailCity;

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
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.CityDetailEvent;
import post.cn.zoomshare.bean.CityLogisicsDetailBean;
import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.dialog.BottomQueryMailRouteDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.SendFreightDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.mail.MailAuthInfoActivity;
import post.cn.zoomshare.mail.TakePhoneMailActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class CityLogisicsDetailsActivity extends BaseActivity {

    /**
     * Set to this in onCreate, as is context below; handlers use the two interchangeably.
     */
    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    /**
     * Right-hand header action, reused as the cancel-order button; GetDate decides whether it is
     * visible.
     */
    private TextView pattern;
    private ImageView iv_wait_pay;
    private TextView tv_wait_pay;
    private ImageView iv_wait_send;
    private TextView tv_wait_send;
    private ImageView iv_has_send;
    private TextView tv_has_send;
    /**
     * Action rows (edit weight, accept, route, edit price, reload); GetDate shows or hides each
     * one per order status.
     */
    private LinearLayout ll_update_weight;
    private LinearLayout ll_sumit_order;
    private LinearLayout ll_query_route;
    private LinearLayout ll_update_price;
    private LinearLayout ll_reload;
    private TextView tv_send_name;
    private TextView tv_send_address;
    private ImageView iv_call_sender;
    private LinearLayout ll_auth;
    private TextView tv_received_name;
    private TextView tv_received_address;
    private ImageView iv_call_receieder;
    private TextView tv_mail_type;
    private TextView tv_mail_weight;
    private TextView tv_mail_price;
    private TextView tv_remark;
    private TextView tv_order_num;
    private TextView tv_waybill_num;
    private TextView tv_create_time;
    private ImageView iv_call_post;
    private TextView tv_post_num;
    private TextView tv_post_info;
    private TextView tv_post_name;
    private TextView tv_post_phone;
    private TextView tv_post_person;
    private TextView tv_post_address;
    private TextView tv_clear_way;
    private TextView tv_delivery_away;
    private TextView tv_took_way;
    private LinearLayout ll_take_image;
    private TextView tv_order_copy;
    private TextView tv_waybill_copy;
    /**
     * Rows for the actual weight and freight, shown beside the estimated values only when the
     * matching show flag in GetDate is 1.
     */
    private LinearLayout ll_mail_weight_current;
    private TextView tv_mail_weight_current;
    private LinearLayout ll_mail_price_current;
    private TextView tv_mail_price_current;
    private TextView tv_useCoupon;
    private TextView tv_cancel_reason;
    /**
     * The cancel reason row and its divider are hidden on every load and shown again only for
     * status 5.
     */
    private LinearLayout ll_cancel_reason;
    private View view_cancel_line;
    /**
     * Tip labels next to the price and weight values; GetDate gives them default styling first and
     * restyles them for status 5.
     */
    private TextView tv_mail_price_tip;
    private TextView tv_mail_price_current_tip;
    private TextView tv_mail_weight_tip;
    private TextView tv_mail_weight_current_tip;

    /**
     * Reassigned from BaseApplication.gatService() at the start of most request methods;
     * routeDetails uses its own local variable instead.
     */
    private Get2Api server;
    private Context context;
    /**
     * Holds whatever GetDate last parsed, assigned before its code is checked; it stays null until
     * a response parses, which is why the reload handler checks it.
     */
    private CityLogisicsDetailBean bean;
    /**
     * Order id from the launching intent; GetDate replaces it with the id the server returns. The
     * cancel, weight, price, accept and route requests all send this field.
     */
    private String sendId;
    /**
     * Consigner phone that GetDate sets and the sender call button dials; it is null until then,
     * and TextUtils.isEmpty treats null as empty.
     */
    private String jjPhone;
    /**
     * Weight text: GetDate fills it from the cargo weight, the weight dialog replaces it with the
     * typed value, and getEstimatedCost shows it once the server accepts the update.
     */
    private String mailWeight = "";
    private String receivedPhone = "";
    /**
     * Phone of whichever station GetDate puts in the station panel; the station call button dials
     * it.
     */
    private CharSequence postPhone = "";
    /**
     * Consigner phone, passed to the real-name lookup and to MailAuthInfoActivity.
     */
    private String sendPhone = "";
    /**
     * Name and id card from the order, filled by GetDate and only read when ll_auth is tapped.
     */
    private String realName = "";
    private String idcard = "";

    /**
     * Request code for the photo screen; onActivityResult acts only on this code.
     */
    private static final int RQUEST_CODE_TAKE_PHONE= 1111;
    /**
     * Builds the screen in a fixed order: layout first, then view lookup in initUI, then listeners
     * and the first load in initDate. Reordering them would leave initDate attaching listeners to
     * null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_city_logisics_details);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Requires the launching intent to carry extras with a sendId string; this value is what
        // the first GetDate call asks for.
        sendId =getIntent().getExtras().getString("sendId");
        mContext = this;
        initUI();
        initDate();
    }

    /**
     * Looks up each view once into the fields above; every later method works through these
     * fields, so this has to run before initDate.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        iv_wait_pay = (ImageView) findViewById(R.id.iv_wait_pay);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        iv_wait_send = (ImageView) findViewById(R.id.iv_wait_send);
        tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
        iv_has_send = (ImageView) findViewById(R.id.iv_has_send);
        tv_has_send = (TextView) findViewById(R.id.tv_has_send);
        ll_update_weight = (LinearLayout) findViewById(R.id.ll_update_weight);
        ll_sumit_order = (LinearLayout) findViewById(R.id.ll_sumit_order);
        ll_query_route = (LinearLayout) findViewById(R.id.ll_query_route);
        ll_update_price = (LinearLayout) findViewById(R.id.ll_update_price);
        ll_reload = (LinearLayout) findViewById(R.id.ll_reload);
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        iv_call_sender = (ImageView) findViewById(R.id.iv_call_sender);
        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        tv_received_name = (TextView) findViewById(R.id.tv_received_name);
        tv_received_address = (TextView) findViewById(R.id.tv_received_address);
        iv_call_receieder = (ImageView) findViewById(R.id.iv_call_receieder);
        tv_mail_type = (TextView) findViewById(R.id.tv_mail_type);
        tv_mail_weight = (TextView) findViewById(R.id.tv_mail_weight);
        tv_mail_price = (TextView) findViewById(R.id.tv_mail_price);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_waybill_num = (TextView) findViewById(R.id.tv_waybill_num);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        iv_call_post = (ImageView) findViewById(R.id.iv_call_post);
        tv_post_num = (TextView) findViewById(R.id.tv_post_num);
        tv_post_info = (TextView) findViewById(R.id.tv_post_info);
        tv_post_name = (TextView) findViewById(R.id.tv_post_name);
        tv_post_phone = (TextView) findViewById(R.id.tv_post_phone);
        tv_post_person = (TextView) findViewById(R.id.tv_post_person);
        tv_post_address = (TextView) findViewById(R.id.tv_post_address);
        tv_clear_way = (TextView) findViewById(R.id.tv_clear_way);
        tv_delivery_away = (TextView) findViewById(R.id.tv_delivery_away);
        tv_took_way = (TextView) findViewById(R.id.tv_took_way);
        ll_take_image = (LinearLayout) findViewById(R.id.ll_take_image);
        tv_order_copy = (TextView) findViewById(R.id.tv_order_copy);
        tv_waybill_copy = (TextView) findViewById(R.id.tv_waybill_copy);
        ll_mail_weight_current = (LinearLayout) findViewById(R.id.ll_mail_weight_current);
        tv_mail_weight_current = (TextView) findViewById(R.id.tv_mail_weight_current);
        ll_mail_price_current = (LinearLayout) findViewById(R.id.ll_mail_price_current);
        tv_mail_price_current = (TextView) findViewById(R.id.tv_mail_price_current);
        tv_useCoupon = (TextView) findViewById(R.id.tv_useCoupon);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        ll_cancel_reason = (LinearLayout) findViewById(R.id.ll_cancel_reason);
        view_cancel_line = (View)findViewById(R.id.view_cancel_line);
        tv_mail_price_tip = (TextView) findViewById(R.id.tv_mail_price_tip);
        tv_mail_price_current_tip = (TextView) findViewById(R.id.tv_mail_price_current_tip);
        tv_mail_weight_tip = (TextView) findViewById(R.id.tv_mail_weight_tip);
        tv_mail_weight_current_tip = (TextView) findViewById(R.id.tv_mail_weight_current_tip);

    }

    /**
     * Sets the header text, attaches listeners to the views that exist from the start, and ends
     * with GetDate. Listeners that depend on loaded values (freight labels, image row) are
     * attached later by GetDate itself.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("取消订单");
        pattern.setTextColor(Color.parseColor("#E02020"));
        // The cancel action starts hidden. GetDate shows it for status 0, and for status 1 only
        // when the logged-in user owns the order's station.
        pattern.setVisibility(View.GONE);
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation before cancelling; only the confirm branch calls cancenOrder and
                // dismisses the dialog.
                new CommomDialog(context, false, R.style.dialog, "是否已确认取消该订单？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {

                            cancenOrder(3);
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("返回").show();
            }
        });
        // Places the call directly with ACTION_CALL, which needs the CALL_PHONE runtime
        // permission; without it the handler only shows a toast and does not call.
        iv_call_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // jjPhone is still null if GetDate has not succeeded yet, so an early tap takes
                // the empty branch and shows the no-phone toast.
                if (!TextUtils.isEmpty(jjPhone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jjPhone));
                    //检查权限
                    int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.CALL_PHONE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }

                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same flow as the sender button, dialing the consignee phone from GetDate; the field
        // starts as "", so an early tap also lands in the empty branch.
        iv_call_receieder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(receivedPhone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + receivedPhone));
                    //检查权限
                    int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.CALL_PHONE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Dials the station shown in the panel; GetDate picks the sending or the destination
        // station, and postPhone follows that choice.
        iv_call_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(postPhone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + postPhone));
                    //检查权限
                    int permissionCheck = ActivityCompat.checkSelfPermission(mContext,
                            Manifest.permission.CALL_PHONE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有驿站电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Accepting branches on the saved takeOrderImageSwitch preference, false when unset. When
        // on, TakePhoneMailActivity opens for a result with this order's id and acceptance
        // continues in onActivityResult with the returned image url; when off, a confirm dialog
        // accepts with an empty url, so orderReceiving leaves out the image parameter.
        ll_sumit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean takeOrderImageSwitch = SpUtils.getBooolean(getApplication(),"takeOrderImageSwitch",false);
                if (takeOrderImageSwitch){
                    Intent intent = new Intent(CityLogisicsDetailsActivity.this, TakePhoneMailActivity.class);
                    intent.putExtra("id",sendId);
                    startActivityForResult(intent,RQUEST_CODE_TAKE_PHONE);
                }else {
                    new CommomDialog(CityLogisicsDetailsActivity.this, false, R.style.dialog, "请确认是否对该订单进行接单操作？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {

                                orderReceiving(sendId,"");
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("返回").show();

                }

            }
        });
        // Weight dialog in KG. On confirm the typed value goes into mailWeight before
        // getEstimatedCost starts the update, estimate and store-price chain, so the label can
        // show it once the server accepts.
        ll_update_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SendFreightDialog(context, R.style.dialog, "请输入物品重量", "KG", new SendFreightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String quantity) {
                        if (confirm) {

                            // The dialog's value is stored as typed; no number check or conversion
                            // happens on this side before it is sent.
                            mailWeight = quantity;
                            getEstimatedCost(quantity);
                            dialog.dismiss();
                        }else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("重量").show();
            }
        });
        // Freight dialog in yuan; the typed amount goes straight to updateSendActualCosts,
        // skipping the estimate request the weight path makes.
        ll_update_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SendFreightDialog(context, R.style.dialog, "请输入配送费用", "元", new SendFreightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String quantity) {
                        if (confirm) {

                            updateSendActualCosts(quantity);
                            dialog.dismiss();
                        }else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("运费").show();
            }
        });
        ll_query_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeDetails();
            }
        });
        // Reopens the order in CityLogisicsAddActivity by serialising the whole parsed response
        // bean to JSON with the shared Gson; before any response is parsed the tap does nothing.
        ll_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Intent intent = new Intent(mContext, CityLogisicsAddActivity.class);
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(bean));
                    startActivity(intent);
                }
            }
        });
        //复制运单号
        tv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the trimmed waybill label to the clipboard. GetDate hides this button
                // when there is no waybill, so the "-" placeholder is never offered for copying.
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_waybill_num.getText().toString().trim());
                tv_waybill_num.getText();
                Toast.makeText(context, "运单号:" + tv_waybill_num.getText().toString() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        tv_order_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the waybill copy, for the order number; GetDate hides this button when
                // the id is empty and the label shows "-".
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv_order_num.getText().toString().trim());
                Toast.makeText(context, "订单号:" + tv_order_num.getText().toString() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });

        ll_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the sender phone, name and id card from the last GetDate response to
                // MailAuthInfoActivity; before any load they are empty strings. getRealNamePhone
                // decides whether this row is visible.
                Intent intent = new Intent(CityLogisicsDetailsActivity.this, MailAuthInfoActivity.class);
                intent.putExtra("phone",sendPhone);
                intent.putExtra("realName",realName);
                intent.putExtra("idcard",idcard);
                startActivity(intent);
            }
        });
        // The first load starts only after all fixed listeners are attached, so no tap can reach a
        // view without its handler once data shows.
        GetDate();
    }

    //获取实名认证的电话资料
    public void getRealNamePhone(String phone) {
        // Opens its own loading dialog; GetDate has already closed its dialog before calling this
        // method.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealname", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        // Code is compared as the string "0". On success the auth row is shown
                        // when the real-name record has a non-empty realId and hidden otherwise;
                        // any other code toasts the server message.
                        if (bean.getCode().equals("0")) {
                            RealNameInfoBean.DataBean realNameInfo = bean.getData();
                            // This local realName is a different object from the realName field,
                            // which is not changed here.
                            RealNameInfoBean.DataBean.RealNameBean realName = realNameInfo.getRealName();
                            if (!TextUtils.isEmpty(realName.getRealId())){
                                ll_auth.setVisibility(View.VISIBLE);
                            }else {
                                ll_auth.setVisibility(View.GONE);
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
    /**
     * Loads the order detail for the saved userId and sendId and repaints the whole screen. It
     * runs on start and again after a price change or acceptance succeeds, so the success path
     * first puts the cancel action, cancel row and tip styles back to their defaults before the
     * status branch adjusts them.
     */
    public void GetDate() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getCityLocalSendDetails(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCITYLOCALSENDDETAILS, "senduserorderdetails", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Closed at the top so every later path, including a thrown exception, leaves no
                // dialog from this request open.
                dismissLoadingDialog();
                try {
                    if (result != null) {
                        // The field is replaced before the code check, so a response with a
                        // non-zero code still becomes what the reload button serialises.
                        bean = BaseApplication.mGson.fromJson(result, CityLogisicsDetailBean.class);
                        if (bean.getCode() == 0) {
                            // Both flags default to 1, which shows the actual-value rows. Statuses
                            // 0 and 1 set them to 0, status 5 takes them from the server, and
                            // statuses 2 to 4, or any unlisted status, keep 1.
                            int showActualWeight = 1;
                            int showActualFreight = 1;
                            CityLogisicsDetailBean.DataBean.SendBOBean sendBO = bean.getData().getSendBO();
                            int sendStatus = sendBO.getPostSendStatus();
                            // Defaults for a repeat load: without this reset, styling applied for
                            // status 5 on an earlier load would remain after the status changes.
                            pattern.setVisibility(View.GONE);
                            ll_cancel_reason.setVisibility(View.GONE);
                            view_cancel_line.setVisibility(View.GONE);
                            tv_mail_price_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou13);
                            tv_mail_price_tip.setTextColor(Color.parseColor("#0091FF"));
                            tv_mail_price_current_tip.setBackgroundResource(R.drawable.amap_navi_navigation_down_line_black);
                            tv_mail_price_current_tip.setTextColor(Color.parseColor("#FA6400"));
                            tv_mail_weight_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou13);
                            tv_mail_weight_tip.setTextColor(Color.parseColor("#0091FF"));
                            tv_mail_weight_current_tip.setBackgroundResource(R.drawable.amap_navi_navigation_down_line_black);
                            tv_mail_weight_current_tip.setTextColor(Color.parseColor("#FA6400"));
                            // Status 0: accept, both edits and the cancel action are shown, route
                            // and reload hidden; only the first of the three progress labels is
                            // black, the other two grey.
                            if (sendStatus == 0) {
                                pattern.setVisibility(View.VISIBLE);
                                ll_update_weight.setVisibility(View.VISIBLE);
                                ll_update_price.setVisibility(View.VISIBLE);
                                ll_sumit_order.setVisibility(View.VISIBLE);
                                ll_query_route.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.GONE);
                                iv_wait_pay.setImageResource(R.drawable.default_navi_route_trafficlight);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("待接单");
                                iv_wait_send.setImageResource(R.drawable.default_navi_route_overspeed);
                                tv_wait_send.setTextColor(Color.parseColor("#979797"));
                                tv_wait_send.setText("已揽件");
                                iv_has_send.setImageResource(R.drawable.cruise_car_intersect_right);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("运输中");
                                showActualWeight = 0;
                                showActualFreight = 0;
                            } else if (sendStatus == 1) {
                                ll_update_weight.setVisibility(View.VISIBLE);
                                ll_update_price.setVisibility(View.VISIBLE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                iv_wait_pay.setImageResource(R.drawable.default_navi_route_trafficlight);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("待接单");
                                iv_wait_send.setImageResource(R.drawable.default_navi_route_rush);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("已揽件");
                                iv_has_send.setImageResource(R.drawable.cruise_car_intersect_right);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("运输中");
                                showActualWeight = 0;
                                showActualFreight = 0;
                                if (SpUtils.getString(mContext,"userId","").equals(sendBO.getPostId())){
                                    ll_update_weight.setVisibility(View.VISIBLE);
                                    ll_update_price.setVisibility(View.VISIBLE);
                                    pattern.setVisibility(View.VISIBLE);
                                }else {
                                    ll_update_weight.setVisibility(View.GONE);
                                    ll_update_price.setVisibility(View.GONE);
                                }
                            } else if (sendStatus == 2) {
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                iv_wait_pay.setImageResource(R.drawable.cruise_continue_detour);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("运输中");
                                iv_wait_send.setImageResource(R.drawable.cruise_danger);
                                tv_wait_send.setTextColor(Color.parseColor("#979797"));
                                tv_wait_send.setText("已投放");
                                iv_has_send.setImageResource(R.drawable.cruise_both_sides_narrow);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("已签收");
                            } else if (sendStatus == 3) {
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                iv_wait_pay.setImageResource(R.drawable.cruise_continue_detour);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("运输中");
                                iv_wait_send.setImageResource(R.drawable.cruise_donward_slope);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("已投放");
                                iv_has_send.setImageResource(R.drawable.cruise_both_sides_narrow);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("已签收");
                            } else if (sendStatus == 4) {
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                iv_wait_pay.setImageResource(R.drawable.cruise_continue_detour);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("运输中");
                                iv_wait_send.setImageResource(R.drawable.cruise_donward_slope);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("已投放");
                                iv_has_send.setImageResource(R.drawable.cruise_car_intersect_left);
                                tv_has_send.setTextColor(Color.parseColor("#000000"));
                                tv_has_send.setText("已签收");
                            }else if (sendStatus == 5) {
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.VISIBLE);
                                iv_wait_pay.setImageResource(R.drawable.default_navi_restarea_normal);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("已取消");
                                iv_wait_send.setImageResource(R.drawable.cruise_around_left);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("待接单");
                                iv_has_send.setImageResource(R.drawable.default_navi_route_overspeed);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("已揽件");
                                ll_cancel_reason.setVisibility(View.VISIBLE);
                                // Shows the server's cancel reason, or the placeholder 无 when it
                                // is null or empty.
                                if (!TextUtils.isEmpty(sendBO.getCancelReason())){
                                    tv_cancel_reason.setText(sendBO.getCancelReason());
                                }else {
                                    tv_cancel_reason.setText("无");
                                }
                                view_cancel_line.setVisibility(View.VISIBLE);

                                tv_mail_price_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou7);
                                tv_mail_price_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_price_current_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou7);
                                tv_mail_price_current_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_weight_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou7);
                                tv_mail_weight_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_weight_current_tip.setBackgroundResource(R.drawable.amap_navi_lbs_sou7);
                                tv_mail_weight_current_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                // Only in this status does the server decide whether the actual
                                // weight and freight rows appear.
                                showActualWeight = sendBO.getShowActualWeight();
                                showActualFreight = sendBO.getShowActualFreight();
                            }

                            // Filled first, then replaced with "-" and the copy button hidden when
                            // the waybill number is null or empty.
                            tv_waybill_num.setText(sendBO.getWaybillNo());
                            if (TextUtils.isEmpty(sendBO.getWaybillNo())) {
                                tv_waybill_copy.setVisibility(View.GONE);
                                tv_waybill_num.setText("-");
                            } else {
                                tv_waybill_copy.setVisibility(View.VISIBLE);
                            }
                            // The same consigner phone feeds the real-name lookup, the auth screen
                            // and the sender call button.
                            sendPhone = sendBO.getConsignerPhone();
                            tv_send_name.setText(sendBO.getConsignerName() + " " + sendBO.getConsignerPhone());
                            jjPhone = sendBO.getConsignerPhone();
                            // Province, city, county and street are joined with no separator;
                            // parts A, B, C and D become "ABCD".
                            tv_send_address.setText(sendBO.getConsignerProvince() + sendBO.getConsignerCity() + sendBO.getConsignerCounty() + sendBO.getConsignerAddress());

                            tv_received_name.setText(sendBO.getConsigneeName() + " " + sendBO.getConsigneePhone());
                            receivedPhone = sendBO.getConsigneePhone();
                            tv_received_address.setText(sendBO.getConsigneeProvince() + sendBO.getConsigneeCity() + sendBO.getConsigneeCounty() + sendBO.getConsigneeAddress());

                            tv_mail_type.setText(sendBO.getCargoType());
                            mailWeight = sendBO.getCargoWeight() + "";
                            // Both weights are held as doubles, so a weight of 2 prints as
                            // "2.0KG". When the actual row is shown, the estimated and actual
                            // values appear side by side.
                            double actualWeight = sendBO.getActualWeight();
                            double cargoWeight = sendBO.getCargoWeight();
                            if (showActualWeight == 1) {
                                ll_mail_weight_current.setVisibility(View.VISIBLE);
                                tv_mail_weight_current.setText(actualWeight + "KG");
                                tv_mail_weight.setText(cargoWeight + "KG");
                            } else {
                                tv_mail_weight.setText(cargoWeight + "KG");
                                ll_mail_weight_current.setVisibility(View.GONE);
                            }
                            // Freights are doubles too, so 12.5 prints as "12.5元". The two locals
                            // are effectively final, which lets the click listeners below capture
                            // them.
                            double actualFreight = sendBO.getActualFreight();
                            double cargoFreight = sendBO.getCargoFreight();
                            if (showActualFreight == 1) {
                                ll_mail_price_current.setVisibility(View.VISIBLE);
                                tv_mail_price_current.setText(actualFreight + "元");
                                // Tapping either amount repeats it in a toast; tv_mail_price gets
                                // a new listener on every load, so the toast follows the latest
                                // value.
                                tv_mail_price_current.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("实际运费" + actualFreight + "元");
                                    }
                                });
                                tv_mail_price.setText(cargoFreight + "元");
                                tv_mail_price.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("预估运费" + cargoFreight + "元");
                                    }
                                });
                            } else {
                                tv_mail_price.setText(cargoFreight + "元");
                                tv_mail_price.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("预估运费" + cargoFreight + "元");
                                    }
                                });
                                ll_mail_price_current.setVisibility(View.GONE);
                            }
                            // Null or empty remarks show the placeholder 无.
                            if (TextUtils.isEmpty(sendBO.getCargoRemark())) {
                                tv_remark.setText("无");
                            } else {
                                tv_remark.setText(sendBO.getCargoRemark() + "");
                            }
                            // sendId becomes the server's id from here on, so later requests use
                            // that value; an empty one shows "-" and hides the copy button.
                            sendId = sendBO.getSendId();
                            tv_order_num.setText(sendId);
                            tv_create_time.setText(sendBO.getCreateTime());
                            if (TextUtils.isEmpty(sendId)) {
                                tv_order_copy.setVisibility(View.GONE);
                                tv_order_num.setText("-");
                            } else {
                                tv_order_copy.setVisibility(View.VISIBLE);
                            }

                            // Picks what the station panel shows: when the saved userId equals the
                            // destination station's postId, it shows the order's own sending
                            // station; otherwise it shows the destination station. postPhone
                            // follows whichever station is displayed.
                            CityLogisicsDetailBean.DataBean.ToPostBean toPost = bean.getData().getToPost();
                            sendBO.getPostId();
                            if(SpUtils.getString(context,"userId","").equals(toPost.getPostId())){
                                tv_post_info.setText("寄件驿站");
                                tv_post_name.setText(sendBO.getPostName());
                                tv_post_num.setText(sendBO.getPostNumber());
                                tv_post_phone.setText(sendBO.getPostPhone());
                                postPhone = sendBO.getPostPhone();
                                tv_post_person.setText(sendBO.getPostUser());
                                tv_post_address.setText(sendBO.getPostLocation());
                            }else {
                                tv_post_info.setText("收件驿站");
                                tv_post_name.setText(toPost.getPostName());
                                tv_post_num.setText(toPost.getPostNumber());
                                tv_post_phone.setText(toPost.getPostPhone());
                                postPhone = toPost.getPostPhone();
                                tv_post_person.setText(toPost.getPostUser());
                                tv_post_address.setText(toPost.getPostLocation());
                            }


                            // Payment method: 1 and 2 each have their own label, and any other
                            // value, including 0, falls to the monthly-settlement label.
                            int clearingType = sendBO.getClearingType();
                            if (clearingType == 1) {
                                tv_clear_way.setText("现付");
                            } else if (clearingType == 2) {
                                tv_clear_way.setText("到付");
                            } else {
                                tv_clear_way.setText("月结");
                            }
                            // Delivery: 1 means station self-pickup; every other value is shown as
                            // home delivery.
                            int deliveryType = sendBO.getDeliveryType();
                            if (deliveryType == 1) {
                                tv_took_way.setText("驿站自提");
                            } else {
                                tv_took_way.setText("送货上门");
                            }
                            // Collection: 1 is a station drop-off in black text; any other value
                            // is a home pickup, shown in red with the scheduled date and time slot
                            // appended after a space.
                            int tookType = sendBO.getTookType();
                            if (tookType == 1) {
                                tv_delivery_away.setText("驿站寄件");
                                tv_delivery_away.setTextColor(Color.parseColor("#000000"));
                            } else {
                                tv_delivery_away.setText("上门取件" + sendBO.getScheduleDate() + " " + sendBO.getScheduleDuration());
                                tv_delivery_away.setTextColor(Color.parseColor("#E02020"));
                            }
                            // The coupon text, if any, is shown in red; otherwise the placeholder
                            // 无 in black.
                            if (!TextUtils.isEmpty(sendBO.getCouponWay())){
                                tv_useCoupon.setText(sendBO.getCouponWay());
                                tv_useCoupon.setTextColor(Color.parseColor("#EE0A24"));
                            }else {
                                tv_useCoupon.setText("无");
                                tv_useCoupon.setTextColor(Color.parseColor("#000000"));
                            }
                            // The photo row appears only when the order has a take-order image. On
                            // tap, the url is the saved ftpPath preference plus the image path, so
                            // prefix "P" and path "x.jpg" give "Px.jpg", and that single url is
                            // also the list passed to the viewer.
                            if (!TextUtils.isEmpty(sendBO.getTakeOrderImage())){
                                ll_take_image.setVisibility(View.VISIBLE);
                                ll_take_image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String ftpPath = SpUtils.getString(getApplication(), "ftpPath", "");
                                        ArrayList<String> arr=new ArrayList<>();
                                        arr.add(ftpPath+sendBO.getTakeOrderImage());
                                        ShowOriginPicActivity.navigateTo(CityLogisicsDetailsActivity.this,  ftpPath+sendBO.getTakeOrderImage(),arr);
                                    }
                                });
                            }else {
                                ll_take_image.setVisibility(View.GONE);
                            }
                            // The real-name lookup runs asynchronously, so filling realName and
                            // idcard after starting it does no harm; they are only read when
                            // ll_auth is tapped.
                            getRealNamePhone(sendPhone);
                            realName = sendBO.getRealName();
                            idcard = sendBO.getIdcard();
                        } else {
                            // A non-zero code shows the server message; the views keep what the
                            // previous load put there.
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Parsing or painting errors, such as a missing data, sendBO or toPost object,
                    // are caught and logged; the loading dialog was already closed at the top of
                    // the callback.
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

    //取消订单
    public void cancenOrder(int type) {
        // Sends userId and sendId to the city cancel endpoint through the five-argument
        // updateSendInfo overload, the other three values empty. Unlike GetDate, the userId
        // default here is null when none is saved.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.CITYCANCELORDER, "citycancelorder", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // On code "0" it toasts, posts CityDetailEvent(0, message) on the default
                        // EventBus and finishes this screen; other codes toast the server message
                        // and the screen stays open.
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "订单取消成功！", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new CityDetailEvent(0, "订单取消成功"));
                            finish();

                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Outside the try, so the dialog closes even when the response is not valid JSON.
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
     * First link of the weight chain. It sends the new weight as the third value of the
     * seven-argument updateSendInfo overload; on success the weight label shows mailWeight and
     * getSendEstimatedPrice continues with the loading dialog still open.
     */
    public void getEstimatedCost(String weight) {
        // Not closed on success: the dialog stays up through the estimate request and is closed by
        // the last step, or by whichever step fails.
        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, weight, "", "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFO, "updatesendinfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            // mailWeight was set from the same dialog value passed in as weight,
                            // so typing 3 shows "3KG" before the price is recalculated.
                            tv_mail_weight.setText(mailWeight+"KG");
                            getSendEstimatedPrice(sendId, weight);
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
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
     * Middle link of the weight chain: asks the server for the estimated price of actualWeight for
     * the saved userId, then passes data.estimatedPrice as a string to updateSendActualCosts. For
     * example, weight "3" with an estimate of "15" calls updateSendActualCosts("15"), which stores
     * the price and reloads.
     */
    public void getSendEstimatedPrice(String sendId, String actualWeight) {
        server = BaseApplication.gatService();
        Map<String, String> params = server.querySendEstimatedPrice(SpUtils.getString(getApplication(), "userId", null), actualWeight);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYSENDESTIMATEDPRICE, "querySendEstimatedPrice", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // The constant comes first, so a null code simply takes the failure
                        // branch; that branch closes the dialog the chain left open and toasts the
                        // message.
                        if ("0".equals(code)) {
                            String estimatedPrice = jsonObject.getJSONObject("data").getString("estimatedPrice");
                            updateSendActualCosts(estimatedPrice);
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
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, getApplication()),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Last step for both the freight dialog and the weight chain: sends actualCosts as the fifth
     * value of the seven-argument updateSendInfo overload.
     */
    public void updateSendActualCosts(String actualCosts) {
        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(SpUtils.getString(getApplication(), "userId", null), sendId, "", "", actualCosts, "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFO, "updatesendinfo", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "修改成功！", Toast.LENGTH_SHORT).show();
                            // The label changes at once, then GetDate repaints from the server; if
                            // that succeeds, the label ends up showing the server's cargo freight,
                            // so a typed "8" can become "8.0元".
                            tv_mail_price.setText(actualCosts + "元");
                            GetDate();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Outside the try and the null check, so any response reaching this callback
                // closes a loading dialog.
                dismissLoadingDialog();

            }


            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }


    //接收 订单
    public void orderReceiving(String id,String url) {
        // Builds the parameters by hand: sendIds is a JSON array with the single id, so id "A1"
        // becomes ["A1"]. takeOrderImage is added only for a non-empty url, and userId defaults to
        // "" when none is saved.
        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        List<String> ids = new ArrayList<>();
        ids.add(id);
        params.put("sendIds",BaseApplication.mGson.toJson(ids));
        if (!TextUtils.isEmpty(url)){
            params.put("takeOrderImage",url);
        }
        params.put("userId",SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.CITYORDERRECEIVING, "cityorderreceiving", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Closed first, so the GetDate reload below can open its own dialog.
                dismissLoadingDialog();
                if (result != null) {

                    try {
                        JSONObject results = new JSONObject(result);
                        // On success it toasts, posts CityDetailEvent(0, message) on EventBus and
                        // reloads, so the layout follows whatever status the server now reports.
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "订单接单成功！", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new CityDetailEvent(0, "订单接单成功"));
                            GetDate();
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
     * Fetches the logistics entries for sendId and shows them, with the take time, in a bottom
     * dialog; an empty list opens nothing and shows no message.
     */
    public void routeDetails() {
        showLoadingDialog("正在加载....");

        // A local variable, so the server field keeps its earlier value.
        Get2Api server= BaseApplication.gatService();
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDLOGISTICS, "getsendlogistics", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        MailWaitingRouteBean bean = BaseApplication.mGson.fromJson(result, MailWaitingRouteBean.class);
                        int res = bean.getCode();
                        if (res == 0) {
                            MailWaitingRouteBean.DataBean data = bean.getData();
                            List<MailWaitingRouteBean.DataBean.LogisticsListBean> list = data.getLogisticsList();
                            // Only a non-empty list opens the dialog; a missing data object or
                            // list throws and is caught below.
                            if (list.size() > 0) {
                                BottomQueryMailRouteDialog dialog = new BottomQueryMailRouteDialog(CityLogisicsDetailsActivity.this, list,data.getTakeTime());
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

    /**
     * Continues acceptance after the photo step: only result code 1 with RQUEST_CODE_TAKE_PHONE is
     * handled, so any other result, such as leaving the photo screen, does nothing. The returned
     * url goes to orderReceiving after the same confirm dialog used when the photo switch is off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==1 && requestCode==RQUEST_CODE_TAKE_PHONE){
            // Expects the result intent to carry extras with the uploaded image's url; that url
            // becomes the takeOrderImage parameter.
            String url = data.getExtras().getString("url");
            String id = data.getExtras().getString("id");
            new CommomDialog(CityLogisicsDetailsActivity.this, false, R.style.dialog, "请确认是否对该订单进行接单操作？", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {

                        // Accepts the order under the current sendId field, which GetDate may have
                        // replaced with the server's id.
                        orderReceiving(sendId,url);
                        dialog.dismiss();
                    }
                }
            }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2)).setNegativeButton("返回").show();
        }
    }
}
