/*
 * Shows one stored package's details, fetched from the server by the "id" extra, and offers
 * actions on it: take it out of stock, share it by WeChat or text message, copy its waybill
 * number, call the recipient, edit the recipient, or open the rejection or abnormal-return
 * screens. onCreate requests permissions, sets up speech output, binds views, starts the first
 * GetDetails load and then wires the click handlers. Each GetDetails success fills shared fields
 * (ptawayId, numbers, phone, name, content, takeTime, shippingTime) that the click handlers read
 * later, so actions taken before the first reply see empty or null values. StockRemoval and
 * updateRecipients store url, tag and params in fields that Remind reuses. The screen closes after
 * a successful stock removal and whenever an AbnomalReturnEvent arrives on the EventBus.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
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
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter3;
import post.cn.zoomshare.adapter.RetentionRecodeAdapter;
import post.cn.zoomshare.bean.AbnomalReturnEvent;
import post.cn.zoomshare.bean.InnerPackageDetailBean;
import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.bean.RouteWXBean;
import post.cn.zoomshare.dialog.BottomShareDialog;
import post.cn.zoomshare.dialog.SharePhoneDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXEntryActivity;

/**
 * Activity that also acts as the click listener for most of its views; the onClick switch picks
 * the action by view id.
 */
public class InventoryPackagesDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    private LinearLayout ll_share;
    private TextView tv_copy;
    private TextView tv_company;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_takecode;
    private TextView tv_intime;
    private TextView tv_day;
    private RelativeLayout rl_wl;
    private TextView tv_wl;
    private View view_line_wl;
    private LinearLayout ll_layout_wl;
    private TextView tv_take_time;
    private RecyclerView recycleView_wl;
    private TextView tv_update_info;
    private RelativeLayout rl_notify;
    private TextView tv_notify;
    private View view_notify_line;
    private LinearLayout ll_layout_notify;
    private RecyclerView recycleView_notify;
    private TextView tv_notify_empty;
    private LinearLayout ll_cz;
    private TextView tv_return;
    private TextView tv_reject;
    private Context mContext;
    /**
     * Starts as an empty string, but onCreate overwrites it with the "id" extra, which is null if
     * the extra is missing. It keys both the details query and the stock-removal request.
     */
    private String id = "";
    /**
     * Shared request state: StockRemoval and updateRecipients write these three fields, and Remind
     * posts whatever they last held.
     */
    private Map<String, String> params;
    private String url;
    private String tag;
    private Get2Api server;
    private List<InnerPackageDetailBean.DataBean.ListBean> EntryData;
    private RetentionRecodeAdapter retentionRecodeAdapter;
    private List<LogisticsInfoBean> logistics;
    private LogisticsRoutingAdapter3 routingAdapter3;
    /**
     * The package id returned by the details query, not the intent id. It stays null until a load
     * succeeds, and the share, reject and return actions depend on it.
     */
    private String ptawayId;
    /**
     * Waybill number from the last successful load; it is copied, shared and passed to the reject
     * and return screens.
     */
    private String numbers;
    /**
     * Recipient phone from the server. onClick's tv_phone branch declares a local of the same
     * name, so that method has to use this.phone to reach the field.
     */
    private String phone;
    private String name;
    private String retentionTime;
    private String pname;
    // 语音播报
    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * These three fields are filled only by GetDetails and feed the WeChat share. shippingTime and
     * content come from the first logistics entry.
     */
    private String shippingTime;
    private String content;
    private String takeTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_inventory_package_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, and this call would then throw.
        // The launching intent must carry an "id" string.
        id = bundle.getString("id");
        initPermission();
        // Runs before the views exist. If it returns early, mSpeechSynthesizer stays null, and
        // speech is skipped wherever the code checks for null.
        initTTs();
        initUI();
        // Must run after initUI, because it attaches adapters to the RecyclerViews that initUI
        // looks up, and it starts the first network load.
        initDate();
        initEvent();
        // Registration is undone in onDestroy. While registered, abnomalReturnEvent closes this
        // screen.
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_liner = (TextView) findViewById(R.id.tv_liner);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_takecode = (TextView) findViewById(R.id.tv_takecode);
        tv_intime = (TextView) findViewById(R.id.tv_intime);
        tv_day = (TextView) findViewById(R.id.tv_day);
        rl_wl = (RelativeLayout) findViewById(R.id.rl_wl);
        tv_wl = (TextView) findViewById(R.id.tv_wl);
        view_line_wl = findViewById(R.id.view_line_wl);
        ll_layout_wl = (LinearLayout) findViewById(R.id.ll_layout_wl);
        tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        recycleView_wl = (RecyclerView) findViewById(R.id.recycleView_wl);
        tv_update_info = (TextView) findViewById(R.id.tv_update_info);
        rl_notify = (RelativeLayout) findViewById(R.id.rl_notify);
        tv_notify = (TextView) findViewById(R.id.tv_notify);
        view_notify_line = findViewById(R.id.view_notify_line);
        ll_layout_notify = (LinearLayout) findViewById(R.id.ll_layout_notify);
        recycleView_notify = (RecyclerView) findViewById(R.id.recycleView_notify);
        tv_notify_empty = (TextView) findViewById(R.id.tv_notify_empty);
        ll_cz = (LinearLayout) findViewById(R.id.ll_cz);
        tv_return = (TextView) findViewById(R.id.tv_return);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
    }

    /**
     * Sets up the static header, then creates the two backing lists once and gives them to their
     * adapters.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("包裹出库");
        pattern.setTextColor(Color.parseColor("#1677FF"));
        // 滞留通知记录
        EntryData = new ArrayList<>();
        retentionRecodeAdapter = new RetentionRecodeAdapter(this, EntryData, R.layout.oprating_record_item);
        recycleView_notify.setLayoutManager(new LinearLayoutManager(this));
        recycleView_notify.setAdapter(retentionRecodeAdapter);

        // 物流信息
        logistics = new ArrayList<>();
        routingAdapter3 = new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);
        // First load, with the loading dialog shown. Later refreshes after an edit pass false so
        // no dialog appears.
        GetDetails(true);
    }

    private void initEvent() {
        rl_wl.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
        pattern.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        tv_update_info.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch handles one view registered in initEvent. Views not listed fall through with
        // no action.
        switch (v.getId()) {
            case R.id.ll_share://转发
                new BottomShareDialog(mContext, new BottomShareDialog.OnActionListener() {
                    @Override
                    public void onActionWX() {
                        // content is set only when a loaded logistics list had at least one entry,
                        // so sharing is refused until such a load has finished.
                        if (TextUtils.isEmpty(content)) {
                            showToast("没有分享内容");
                            return;
                        }
                        // Mini-program page path built from the intent id, waybill number and
                        // pname. String concatenation turns a null numbers or pname into the text
                        // "null".
                        String pageUrl = "pages/orderDetail/orderDetail?id=" + id
                                + "&source=pickup" + "&numbers=" + numbers
                                + "&pname=" + pname;
                        RouteWXBean routeWXBean = new RouteWXBean();
                        routeWXBean.setNumber(numbers);
                        routeWXBean.setContent(content);
                        routeWXBean.setTakeTime(takeTime);
                        routeWXBean.setTime(shippingTime);
                        routeWXBean.setPageUrl(pageUrl);
                        Intent intent = new Intent(context, WXEntryActivity.class);
                        intent.putExtra("isShareWX", true);
                        // The route bean is serialized with the application-wide Gson and handed
                        // over as a JSON string, with the isShareWX flag and type 2 telling the
                        // receiving activity what to do.
                        intent.putExtra("jsonData", BaseApplication.mGson.toJson(routeWXBean));
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void onActionMessage() {
                        // The dialog is prefilled with the recipient phone from the last load. Its
                        // chosen number is sent by shareMessage with shareType "0".
                        new SharePhoneDialog(mContext, "", phone, new SharePhoneDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, String number) {
                                shareMessage("0", number);
                            }
                        }).show();
                    }
                }).show();
                break;
            case R.id.pattern://包裹出库
                // Confirming starts the stock-removal request before the dialog closes; cancelling
                // only closes it.
                new TowShopCommomDialog(mContext, R.style.dialog, "请确认对已选订单进行出库？", new TowShopCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            StockRemoval();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("操作提示").show();
                break;
            case R.id.rl_notify://滞留通知
                // The two tab branches are mirror images. Each sets the colour and underline of
                // both tabs and shows one panel while hiding the other, so exactly one panel is
                // visible after any tab click.
                tv_wl.setTextColor(Color.parseColor("#000000"));
                view_line_wl.setVisibility(View.GONE);
                tv_notify.setTextColor(Color.parseColor("#536DFE"));
                view_notify_line.setVisibility(View.VISIBLE);
                ll_layout_notify.setVisibility(View.VISIBLE);
                ll_layout_wl.setVisibility(View.GONE);
                break;
            case R.id.rl_wl://包裹物流信息
                tv_wl.setTextColor(Color.parseColor("#536DFE"));
                view_line_wl.setVisibility(View.VISIBLE);
                tv_notify.setTextColor(Color.parseColor("#000000"));
                view_notify_line.setVisibility(View.GONE);
                ll_layout_wl.setVisibility(View.VISIBLE);
                ll_layout_notify.setVisibility(View.GONE);
                break;
            case R.id.tv_copy://复制
                // numbers is null until a load succeeds, and then this click does nothing.
                if (TextUtils.isEmpty(numbers)) {
                    return;
                }
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(numbers);
                Toast toast = Toast.makeText(context, "运单号:" + numbers + "复制成功!", Toast.LENGTH_SHORT);
                toast.show();
                break;
            case R.id.tv_phone://拨打电话
                // Reads the number shown on screen rather than the phone field. It is effectively
                // final, which is what lets the permission callback below capture it.
                String phone = tv_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Request code 1 identifies this request to MPermissionUtils, which receives the
                // system's answer through onRequestPermissionsResult at the end of the class.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        //检查是否获得了权限（Android6.0运行时权限）
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        // ACTION_CALL needs CALL_PHONE at the moment of the call, so the grant is
                        // checked again right before starting the dialer.
                        if (ActivityCompat.checkSelfPermission(context,
                                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            showToast("请开启拨打电话权限");
                            return;
                        }
                        context.startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(InventoryPackagesDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            case R.id.tv_reject://拒收
                // ptawayId comes from a successful details load; before that, the reject and
                // return buttons do nothing.
                if (TextUtils.isEmpty(ptawayId)) {
                    return;
                }
                Intent intent3 = new Intent(mContext, TakePhotoPackageRejectionActivity.class);
                intent3.putExtra("numbers", numbers);
                intent3.putExtra("ptawayId", ptawayId);
                startActivity(intent3);
                break;
            case R.id.tv_return://异常退件
                if (TextUtils.isEmpty(ptawayId)) {
                    return;
                }
                Intent intent2 = new Intent(mContext, AbnormalReturnActivity.class);
                intent2.putExtra("numbers", numbers);
                intent2.putExtra("ptawayId", ptawayId);
                startActivity(intent2);
                break;
            case R.id.tv_update_info://修改信息
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                Intent intent1 = new Intent(context, InventoryPackageUpdateInfoActivity.class);
                intent1.putExtra("name", name);
                // this.phone is needed here because a local named phone shadows the field inside
                // onClick.
                intent1.putExtra("phone", this.phone);
                intent1.putExtra("id", id);
                // The edit screen is started with request code 1. onActivityResult reloads the
                // details only when it returns result code 1.
                startActivityForResult(intent1, 1);
                break;
        }
    }

    /**
     * 短信分享
     */
    public void shareMessage(String shareType, String mobile) {
        // A local map, so this request does not touch the shared params field that Remind reuses.
        Map<String, String> params = new HashMap<>();
        params.put("shareType", shareType);
        params.put("ptawayId", ptawayId);
        params.put("telephone", mobile);
        // ptawayId is sent as it stands, so before any successful load it goes out as null.
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSSHARE, "smsshare", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // 说明有数据了
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        // code is compared as a string. getString throws JSONException if "code"
                        // or "message" is missing, and the catch below only prints it, so no toast
                        // is shown.
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            final String message = json.getString("message");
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

    /**
     * 修改收件人和手机号码
     */
    public void updateRecipients(String toString, String trim) {
        // Stores url, tag and params in the shared fields, so a later Remind call posts this same
        // update request again.
        server = BaseApplication.gatService();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        String user = SpUtils.getString(getApplication(), "userId", null);
        // The user id is read from SpUtils with a null default, so a missing login value is passed
        // on as null.
        params = server.updaterecipients(user, id, toString, trim);
        url = IPAPI.UPDATERECIPIENTS;
        tag = "updaterecipients";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // 说明有数据了
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), "修改成功！", Toast.LENGTH_SHORT).show();
                            // Refreshes the view without the loading dialog so the edited name and
                            // phone are shown.
                            GetDetails(false);
                        } else {
                            final String message = json.getString("message");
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


    /**
     * 批量远程下发短信通知
     */
    public void Remind() {
        server = BaseApplication.gatService();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        // Posts whatever url, tag and params were last stored by StockRemoval or updateRecipients.
        // One of those must have run first, or all three are null.
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // 说明有数据了
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            //远程下发短信通知 成功
                            JSONObject data = json.getJSONObject("data");
                            // Reads the integer "value" from the data object as the count of
                            // messages sent. A missing data or value throws JSONException, which
                            // the catch absorbs.
                            Toast.makeText(getApplication(), "成功发送" + data.getInt("value") + "条", Toast.LENGTH_SHORT).show();
                            if (mSpeechSynthesizer != null) {
                                // Speaks the same count only when initTTs got far enough to create
                                // the synthesizer.
                                mSpeechSynthesizer.speak("成功发送" + data.getInt("value") + "条");
                            }
                            GetDetails(true);
                        } else {
                            final String message = json.getString("message");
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

    /**
     * 单件出库
     */
    public void StockRemoval() {
        // The dialog is dismissed at the end of onSuccess in every path, including JSON errors,
        // and at the start of onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        String user = SpUtils.getString(getApplication(), "userId", null);
        params = new HashMap<>();
        params.put("userId", user);
        // The server's ptawayId parameter gets the intent id here, not the ptawayId field loaded
        // from the details reply.
        params.put("ptawayId", id);
        url = IPAPI.SINGLECOMEWAREHOUSE;
        tag = "amendcomewarehouse";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // 说明有数据了
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        // status is read before code is checked. A reply without status is
                        // treated as status 0.
                        int status = json.optInt("status");
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), json.getString("message"), Toast.LENGTH_SHORT).show();
                            // With status 201 the screen closes only through the dialog, and the
                            // dialog appears only when the "message_kg" preference is true. When
                            // it is false, the activity stays open after the toast.
                            if (status == 201) {//短信余额不足,请充值 跳转充值
                                boolean boolTitle = SpUtils.getBooolean(getApplication(), "message_kg", false);
                                if (boolTitle) {
                                    new TowShopCommomDialog(InventoryPackagesDetailsActivity.this.context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                // Confirming opens MyMessageActivity from the
                                                // application context, then closes this screen.
                                                // Cancelling also closes it.
                                                UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                                dialog.dismiss();
                                                finish();
                                            } else {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }
                                    }).setTitle("操作提示").show();
                                }
                            } else {
                                // Any status other than 201 on a successful code closes the screen
                                // right away. A missing status counts as 0 and lands here.
                                finish();
                            }
                        } else {
                            final String message = json.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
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
     * 获取滞留取件码信息
     */
    public void GetDetails(boolean isLoading) {
        if (isLoading) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // A local map, so the shared params field used by Remind is left alone.
        Map<String, String> params = server.inquireretentiondetails(id);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRERETENTIONDETAILS, "inquireretentiondetails", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            // 说明有数据了
                            try {
                                InnerPackageDetailBean jsonBean = BaseApplication.mGson.fromJson(result, InnerPackageDetailBean.class);
                                // Only code 0 updates the screen. Any other code shows the server
                                // message and leaves the previous values in place.
                                if (jsonBean.getCode() == 0) {
                                    InnerPackageDetailBean.DataBean.ValueBean value = jsonBean.getData().getValue();
                                    // Every field read by the click handlers is refreshed here
                                    // from the same value object, so they stay in step with what
                                    // is displayed.
                                    ptawayId = value.getId();
                                    pname = value.getPname();
                                    tv_company.setText(value.getPname());
                                    numbers = value.getNumbers();
                                    tv_order_no.setText(value.getNumbers());
                                    tv_liner.setText(value.getLinker());
                                    tv_phone.setText(value.getTelphone());
                                    tv_takecode.setText(value.getTakecode());
                                    tv_intime.setText(value.getPeopletime());
                                    tv_day.setText(value.getRetentionTime());
                                    retentionTime = value.getRetentionTime();
                                    phone = value.getTelphone();
                                    name = value.getLinker();

                                    // 滞留信息
                                    EntryData.clear();
                                    List<InnerPackageDetailBean.DataBean.ListBean> list = jsonBean.getData().getList();
                                    if (list != null && list.size() > 0) {
                                        EntryData.clear();
                                        EntryData.addAll(list);
                                        retentionRecodeAdapter.notifyDataSetChanged();
                                        tv_notify_empty.setVisibility(View.GONE);
                                        recycleView_notify.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_notify_empty.setVisibility(View.VISIBLE);
                                        recycleView_notify.setVisibility(View.GONE);
                                    }
                                    String isReward = value.getIsReward();
                                    // An isReward of "1" hides the bar that holds the return and
                                    // reject buttons. Any other value, null included, shows it.
                                    if ("1".equals(isReward)) {
                                        ll_cz.setVisibility(View.GONE);
                                    } else {
                                        ll_cz.setVisibility(View.VISIBLE);
                                    }

                                    takeTime = jsonBean.getData().getTakeTime();
                                    tv_take_time.setText(jsonBean.getData().getTakeTime());
                                    // 物流信息
                                    List<LogisticsInfoBean> bean = jsonBean.getData().getLogistics();
                                    // A null logistics list leaves the previous entries and share
                                    // fields as they were.
                                    if (bean != null) {
                                        logistics.clear();
                                        logistics.addAll(bean);
                                        routingAdapter3.notifyDataSetChanged();
                                        // An empty logistics list makes get(0) throw
                                        // IndexOutOfBoundsException. The catch below absorbs it,
                                        // after the entries above have already been copied and the
                                        // adapter notified, and content and shippingTime stay
                                        // unchanged.
                                        shippingTime = bean.get(0).getShippingTime();
                                        content = bean.get(0).getContent();
                                    }


                                } else {
                                    final String message = jsonBean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs on every onSuccess path, also when isLoading was false and no
                        // dialog was shown.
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
     * Delivered on the main thread while this activity is registered. Any such event closes the
     * screen, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void abnomalReturnEvent(AbnomalReturnEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code and result code used by the edit-info launch; other results are
        // ignored.
        if (requestCode == 1 && resultCode == 1) {
            GetDetails(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop and release free the engine, and clearing the field makes Remind's null check skip
        // speech afterwards.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * TTs
     */
    private void initTTs() {
        LoggerProxy.printable(true); // 日志打印在logcat中
        // In mix mode the offline model files must be readable. If they are not, the method
        // returns before getInstance, and mSpeechSynthesizer stays null.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        // 若使用在线+离线功能，需要离线资源文件可读
        if (isMix && !checkOfflineResources()) {
            return;
        }
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
        // When mix-mode authorization fails, the method returns after the synthesizer was obtained
        // and given its keys, but before initTts is called.
        if (isMix) {
            if (!checkAuth()) {
                return;
            }
            // 文本模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            // 声学模型文件路径 (离线引擎使用)
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        // 发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置Mix模式的合成策略
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 授权检测接口
        Map<String, String> params = new HashMap();
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params,
                null);
        // Runs AutoCheck on this configuration. When the handler receives what 100, it calls
        // obtainDebugMessage while holding the AutoCheck's lock, and the result is not used.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainDebugMessage();
                    }
                }
            }
        });
        // 初始化tts
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    private boolean checkAuth() {
        // Checks authorization for the configured TTS mode. The error detail on failure is read
        // but discarded, and only the success flag decides the result.
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            // 离线授权需要授权文件
            authInfo.getTtsError().getDetailMessage();
            return false;
        } else {
            // 授权成功
            return true;
        }
    }

    private boolean checkOfflineResources() {
        String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
        // Stops at the first path that cannot be read, so both model files must be present and
        // readable for mix mode to proceed.
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }

    /*
     * 动态权限申请类
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Only permissions not yet granted are collected, so a fully granted app makes no request.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        // The array is sized to the list, so toArray fills it and returns the same array.
        String tmpList[] = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            // Request code 123 is not handled by this class. The system's answer goes to
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * Results go to MPermissionUtils (the call button waits for its answer); the screen's own
     * requests are not acted on, so it continues the same way whether the user grants or denies.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

}
