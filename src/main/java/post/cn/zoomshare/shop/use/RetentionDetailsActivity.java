/*
 * Shows the details of one retained parcel, named by the "id" extra, and lets the operator check
 * it out, share it, call the recipient, copy the waybill number, or open the reject and
 * abnormal-return screens. onCreate reads the id, requests permissions, prepares speech synthesis,
 * binds views and adapters, and then GetDetails posts the detail query. The reply fills the text
 * views and the operation-record and logistics lists. It also sets the fields numbers, ptawayId,
 * pname, phone, retentionTime, shippingTime and content, which the click handlers read later. Each
 * network call goes through VolleyRequest and answers on a callback that shows the server message
 * when it fails. A successful check-out usually closes the screen, and an AbnomalReturnEvent on
 * the EventBus always does.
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
 * The activity is its own click listener: initEvent points eight views at onClick, which branches
 * on the view id.
 */
public class RetentionDetailsActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    /**
     * Key of the parcel taken from the launching intent. GetDetails queries with it, StockRemoval
     * sends it as ptawayId, and updateRecipients and the share page URL also use it.
     */
    private String id = "";
    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;

    private RetentionRecodeAdapter retentionRecodeAdapter;
    /**
     * Backing list for recycleView_notify. The adapter holds this same list, so GetDetails refills
     * it in place and then notifies the adapter.
     */
    private List<InnerPackageDetailBean.DataBean.ListBean> EntryData;
    private RecyclerView recycleView_notify;

    /**
     * Backing list for the logistics route adapter, filled in place by GetDetails.
     */
    private List<LogisticsInfoBean> logistics;
    private RecyclerView recycleView_wl;
    private RelativeLayout rl_wl;
    private TextView tv_wl;
    private View view_line_wl;
    private LinearLayout ll_layout_wl;
    private RelativeLayout rl_notify;
    private TextView tv_notify;
    private View view_notify_line;
    private LinearLayout ll_layout_notify;

    private LogisticsRoutingAdapter3 routingAdapter3;
    private Get2Api server;
    private TextView tv_copy;
    private TextView tv_company;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_takecode;
    private TextView tv_intime;
    private TextView tv_day;
    private LinearLayout ll_share;
    private TextView tv_notify_empty;
    private TextView tv_take_time;
    private LinearLayout ll_cz;
    /**
     * Waybill number from the last successful detail reply. It stays null until then, and tv_copy
     * does nothing while it is empty.
     */
    private String numbers;
    private TextView tv_reject;
    private TextView tv_return;
    /**
     * Server-side id of the parcel from the detail reply. Reject and return do nothing until it is
     * set, and shareMessage sends it.
     */
    private String ptawayId;
        /**
         * Request state shared by updateRecipients, StockRemoval and Remind: the first two assign
         * params, url and tag before posting, and Remind posts whatever these three fields hold at
         * that moment.
         */
        private Map<String, String> params;
    private String url;
    private String tag;
    /**
     * Company name from the detail reply, appended to the mini-program page URL when sharing.
     */
    public String pname;
    /**
     * Shipping time and content of the first logistics entry, along with the retention time, are
     * passed to the WeChat share bean.
     */
    private String shippingTime;
    private String content;
    /**
     * Recipient phone from the detail reply, used to prefill the SMS share dialog. The call action
     * reads tv_phone instead.
     */
    private String phone;
    private String retentionTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // addActivity hands this activity to BaseActivity's own bookkeeping. mContext is set
        // before any dialog or request that uses it.
        super.onCreate(savedInstanceState);
        addActivity(RetentionDetailsActivity.this);
        mContext=RetentionDetailsActivity.this;
        setContentView(R.layout.activity_retention_details);
        setStatusBarColor(RetentionDetailsActivity.this, getResources().getColor(R.color.white));
        // The id must be read before initDate, because initDate ends by calling GetDetails, which
        // queries with it. The intent must carry extras, or getExtras() returns null and this line
        // throws.
        id=getIntent().getExtras().getString("id");
        initPermission();
        // initTTs runs before the UI exists and may leave mSpeechSynthesizer null when offline
        // resources or auth are missing.
        initTTs();
        initUI();
        initDate();
        initEvent();
        // Registration is paired with the unregister in onDestroy; abnomalReturnEvent only
        // receives events while the activity is registered.
        EventBus.getDefault().register(this);
    }

    /**
     * Only looks up views. initDate and initEvent rely on every field here being assigned first.
     */
    public  void   initUI(){
        img_back= (LinearLayout) findViewById(R.id.img_back);
        title=findViewById(R.id.title);
        pattern= (TextView) findViewById(R.id.pattern);
        ll_share=findViewById(R.id.ll_share);
        tv_copy=findViewById(R.id.tv_copy);

        tv_company= (TextView) findViewById(R.id.tv_company);
        tv_order_no= (TextView) findViewById(R.id.tv_order_no);
        tv_liner= (TextView) findViewById(R.id.tv_liner);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        tv_takecode= (TextView) findViewById(R.id.tv_takecode);
        tv_intime= (TextView) findViewById(R.id.tv_intime);
        tv_day= (TextView) findViewById(R.id.tv_day);
        rl_wl= (RelativeLayout) findViewById(R.id.rl_wl);
        tv_wl= (TextView) findViewById(R.id.tv_wl);
        view_line_wl=findViewById(R.id.view_line_wl);
        ll_layout_wl=(LinearLayout)findViewById(R.id.ll_layout_wl);
        tv_take_time=findViewById(R.id.tv_take_time);
        recycleView_wl=(RecyclerView)findViewById(R.id.recycleView_wl);

        rl_notify=(RelativeLayout) findViewById(R.id.rl_notify);
        tv_notify=(TextView)findViewById(R.id.tv_notify);
        view_notify_line=findViewById(R.id.view_notify_line);
        ll_layout_notify=(LinearLayout)findViewById(R.id.ll_layout_notify);
        recycleView_notify=(RecyclerView)findViewById(R.id.recycleView_notify);
        tv_notify_empty=findViewById(R.id.tv_notify_empty);
        ll_cz=findViewById(R.id.ll_cz);

        tv_return=findViewById(R.id.tv_return);
        tv_reject=findViewById(R.id.tv_reject);


    }
    /**
     * Sets the fixed title texts, builds both list adapters over empty lists, and then starts the
     * first detail load.
     */
    public void   initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 finish();
            }
        });
        title.setText("详情");
        pattern.setText("包裹出库");
        // The header action "pattern" acts as the check-out button; onClick handles it under
        // R.id.pattern.
        pattern.setTextColor(Color.parseColor("#1677FF"));

        EntryData=new ArrayList<>();
         retentionRecodeAdapter=new RetentionRecodeAdapter(this,EntryData,R.layout.oprating_record_item);
        recycleView_notify.setLayoutManager(new LinearLayoutManager(this));
        recycleView_notify.setAdapter(retentionRecodeAdapter);

        logistics=new ArrayList<>();
        routingAdapter3=new LogisticsRoutingAdapter3(this,logistics,R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);
        GetDetails();
    }

    /**
     * Wires the eight clickable views to this activity's onClick. It must run after initUI, or
     * these fields are still null.
     */
    private void initEvent() {
        rl_wl.setOnClickListener(this);
        rl_notify.setOnClickListener(this);
        pattern.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_return.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
                switch (v.getId()){
                    case R.id.ll_share:
                        // The share sheet offers two routes: a WeChat mini-program card, built
                        // from fields filled by GetDetails, or an SMS sent through the server.
                        final BottomShareDialog dialog = new BottomShareDialog(mContext, new BottomShareDialog.OnActionListener() {
                            @Override
                            public void onActionWX() {
                                // Page path of the mini-program card. For example, with id "7",
                                // numbers "A1" and pname "X", the path ends
                                // "?id=7&source=pickup&numbers=A1&pname=X". The values are
                                // concatenated as they are, without URL encoding.
                                String url = "pages/orderDetail/orderDetail?id=" + id + "&source=pickup"+ "&numbers=" + numbers+"&pname="+pname;
                                RouteWXBean wxBean = new RouteWXBean();
                                wxBean.setNumber(numbers);
                                wxBean.setContent(content);
                                wxBean.setTakeTime(retentionTime);
                                wxBean.setTime(shippingTime);
                                wxBean.setPageUrl(url);
                                // WXEntryActivity receives the card as the bean serialized to JSON
                                // by Gson, with isShareWX set to true and type 2.
                                Intent intent = new Intent(context, WXEntryActivity.class);
                                intent.putExtra("isShareWX", true);
                                intent.putExtra("jsonData", BaseApplication.mGson.toJson(wxBean));
                                intent.putExtra("type",2);
                                startActivity(intent);

                            }
                            @Override
                            public void onActionMessage() {
                                // The phone dialog is prefilled with the recipient phone. The text
                                // it returns is sent as the target telephone with share type "1".
                                new SharePhoneDialog(mContext, "", phone, new SharePhoneDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm, String message) {
                                        shareMessage("1",message);
                                    }
                                }).show();

                            }
                        });
                        dialog.show();
                        break;
                    case R.id.pattern://包裹出库
                        // Check-out asks for confirmation first; only confirm calls StockRemoval,
                        // and the dialog is dismissed either way.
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

                    case R.id.rl_notify:
                        // The two tabs are exclusive: the chosen tab gets the highlight colour and
                        // underline, and its layout is shown while the other layout is hidden.
                        tv_wl.setTextColor(Color.parseColor("#000000"));
                        view_line_wl.setVisibility(View.GONE);
                        tv_notify.setTextColor(Color.parseColor("#536DFE"));
                        view_notify_line.setVisibility(View.VISIBLE);
                        ll_layout_notify.setVisibility(View.VISIBLE);
                        ll_layout_wl.setVisibility(View.GONE);
                        break;

                    case R.id.rl_wl:
                        tv_wl.setTextColor(Color.parseColor("#536DFE"));
                        view_line_wl.setVisibility(View.VISIBLE);
                        tv_notify.setTextColor(Color.parseColor("#000000"));
                        view_notify_line.setVisibility(View.GONE);
                        ll_layout_wl.setVisibility(View.VISIBLE);
                        ll_layout_notify.setVisibility(View.GONE);
                        break;



                    case R.id.tv_copy:
                        // Nothing is copied before a detail reply has supplied the waybill number.
                        if(TextUtils.isEmpty(numbers)){
                            return;
                        }
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(numbers);
                        Toast.makeText(context, "运单号:" + numbers + "复制成功!", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.tv_phone:
                        // The number comes from the displayed text, so it reflects the last detail
                        // reply shown on screen.
                        final String phone=tv_phone.getText().toString();
                        if (!TextUtils.isEmpty(phone)) {
                            // MPermissionUtils requests CALL_PHONE with request code 1. The answer
                            // reaches it through onRequestPermissionsResult below, which fires one
                            // of these callbacks.
                            MPermissionUtils.requestPermissionsResult(this, 1,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    new MPermissionUtils.OnPermissionListener() {
                                        @Override
                                        public void onPermissionGranted() {
                                            Intent go_mg = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                            // ACTION_CALL dials directly and needs CALL_PHONE, so
                                            // the grant is checked again right before starting the
                                            // call.
                                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                                showToast("请开启拨打电话权限");
                                            } else {
                                                context.startActivity(go_mg);
                                            }

                                        }

                                        @Override
                                        public void onPermissionDenied() {
                                            Toast.makeText(RetentionDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.tv_reject://拒收
                        // Both the reject and the abnormal-return screens need the server-side
                        // ptawayId, so the clicks are ignored until the details have loaded.
                        if(TextUtils.isEmpty(ptawayId)){
                            return;
                        }
                        Intent intent=new Intent(mContext, TakePhotoPackageRejectionActivity.class);
                        intent.putExtra("numbers",numbers);
                        intent.putExtra("ptawayId",ptawayId);
                        startActivity(intent);
                        break;
                    case R.id.tv_return://异常退件

                        if(TextUtils.isEmpty(ptawayId)){
                            return;
                        }
                        Intent intent1=new Intent(mContext, AbnormalReturnActivity.class);
                        intent1.putExtra("numbers",numbers);
                        intent1.putExtra("ptawayId",ptawayId);
                        startActivity(intent1);
                        break;

                }
    }

    /**
     * Asks the server to send the parcel notice by SMS. The body holds shareType, ptawayId and
     * telephone, and the reply code "0" means success; any other code shows the server message.
     */
    public void   shareMessage(String shareType,String telephone){
        final Map<String, String> params = new HashMap<>();
        params.put("shareType", shareType);
        params.put("ptawayId", ptawayId);
        params.put("telephone", telephone);
        VolleyRequest.requestPost(this.getApplication(), IPAPI.SMSSHARE, "smsshare", params, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result is ignored without a message. A reply that is not valid JSON or
                // lacks "code" is only logged.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(RetentionDetailsActivity.this.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();

                        } else {
                            String message = jsonObject.getString("message");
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
     * Changes the recipient name and phone for this parcel, with the parameter map built by the
     * Get2Api service from the stored userId and id. On code "0" it reloads the details so the new
     * values appear.
     */
    public  void  updateRecipients(String linkman,String phone){//修改收件人信息
        server = BaseApplication.gatService();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        // Stores into the shared params, url and tag fields rather than locals, so a later Remind
        // call posts these same values.
        params = server.updaterecipients(SpUtils.getString(getApplication(), "userId", null),id,linkman,phone);
        url = IPAPI.UPDATERECIPIENTS;
        tag = "updaterecipients";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(RetentionDetailsActivity.this.getApplication(), "修改成功！", Toast.LENGTH_SHORT).show();
                            GetDetails();
                        } else {
                            String message = jsonObject.getString("message");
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
     * Posts using the shared url, tag and params fields as the last request left them. On code "0"
     * it reads data.value as the number of messages sent, shows it, speaks it through the
     * synthesizer and reloads the details.
     */
    public  void  Remind(){//提醒取件
        server = BaseApplication.gatService();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(id);
        VolleyRequest.requestPost(getApplication(), url, tag,params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            Toast.makeText(RetentionDetailsActivity.this.getApplication(), "成功发送"+dataObject.getInt("value")+"条", Toast.LENGTH_SHORT).show();
                            // Speaks the same count that the toast shows, for example "成功发送3条"
                            // when value is 3.
                            mSpeechSynthesizer.speak("成功发送" + dataObject.getInt("value") + "条");
                            GetDetails();
                        } else {
                            String message = jsonObject.getString("message");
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
     * Checks out this parcel: it posts the stored userId and the intent id as ptawayId and shows a
     * loading dialog, which both callbacks dismiss.
     */
    public  void  StockRemoval(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", null));
        params.put("ptawayId",id);
        url = IPAPI.SINGLECOMEWAREHOUSE;
        tag = "amendcomewarehouse";
        VolleyRequest.requestPost(getApplication(), url, tag,params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // status is read before code is checked; a reply without a "status" field
                        // is treated as status 0.
                        int status = jsonObject.optInt("status");
                        // On code "0" the server message is shown, then the screen usually closes.
                        // With status 201 and the "message_kg" preference true, a recharge prompt
                        // appears first, and both of its buttons close the screen after dismissing
                        // it. With status 201 and the preference false, the screen stays open.
                        if (code.equals("0")) {
                            Toast.makeText(RetentionDetailsActivity.this.getApplication(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            if (status == 201) {
                                if (SpUtils.getBooolean(getApplication(), "message_kg", false)) {
                                    new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                // The confirm button opens MyMessageActivity before
                                                // closing this screen.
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
                                finish();
                            }

                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every success callback, whether the result was null, parsing failed
                // or the code was non-zero, so the loading dialog never stays up.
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
     * Loads the parcel details for id and spreads them over the views and state fields. Every
     * later action depends on the fields this reply sets.
     */
    public  void  GetDetails(){//获取详情数据
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        final Map<String, String> params = server.inquireretentiondetails(id);
        VolleyRequest.requestPost(this.getApplication(), IPAPI.INQUIRERETENTIONDETAILS, "inquireretentiondetails", params, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Any exception in parsing or binding, such as a missing data or value
                        // object, is caught below and only logged. Fields set before the failure
                        // keep their new values.
                        InnerPackageDetailBean bean = BaseApplication.mGson.fromJson(result, InnerPackageDetailBean.class);
                        if (bean.getCode() == 0) {
                            InnerPackageDetailBean.DataBean.ValueBean valueBean = bean.getData().getValue();
                            // ptawayId, pname, numbers, retentionTime and phone are kept in fields
                            // because onClick and shareMessage read them after this callback
                            // returns.
                            ptawayId=valueBean.getId();
                            tv_company.setText(valueBean.getPname());
                            pname=valueBean.getPname();
                            numbers=valueBean.getNumbers();
                            tv_order_no.setText(valueBean.getNumbers());
                            tv_liner.setText(valueBean.getLinker());
                            tv_phone.setText(valueBean.getTelphone());
                            tv_takecode.setText(valueBean.getTakecode());
                            tv_intime.setText(valueBean.getPeopletime());
                            retentionTime=valueBean.getRetentionTime();
                            tv_day.setText(retentionTime);

                            phone=valueBean.getTelphone();

                            // The record list is cleared before the check, so an empty or missing
                            // list removes old rows and shows the empty notice instead.
                            EntryData.clear();
                            List<InnerPackageDetailBean.DataBean.ListBean> list = bean.getData().getList();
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

                            // An isReward of "1" hides the operation bar ll_cz. Any other value,
                            // including null, shows it.
                            if ("1".equals(valueBean.getIsReward())) {
                                ll_cz.setVisibility(View.GONE);
                            } else {
                                ll_cz.setVisibility(View.VISIBLE);
                            }
                            tv_take_time.setText(bean.getData().getTakeTime());

                            List<LogisticsInfoBean> listLogistics=bean.getData().getLogistics();
                                // The logistics list is replaced only when the reply has entries.
                                // An empty reply keeps the previous route along with the previous
                                // shippingTime and content.
                                if(listLogistics!=null&&listLogistics.size()>0){
                                    logistics.clear();
                                    logistics.addAll(listLogistics);
                                    routingAdapter3.notifyDataSetChanged();
                                    // The share card takes its time and text from the first
                                    // logistics entry of the reply.
                                    shippingTime=listLogistics.get(0).getShippingTime();
                                    content=listLogistics.get(0).getContent();
                                }


                        } else {
                            // For a non-zero code, the bean's message is shown and no view
                            // changes.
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Closes this screen whenever an AbnomalReturnEvent is posted. ThreadMode.MAIN delivers it on
     * the main thread, so finish runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void abnomalReturnEvent(AbnomalReturnEvent returnEvent) {
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The synthesizer may be null when initTTs returned early, so it is stopped and released
        // only if it exists, then cleared.
        if (mSpeechSynthesizer!=null){
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer=null;
        }
        // Unregisters the subscriber registered in onCreate, so the bus holds no reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    protected SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Sets up the speech synthesizer used by Remind. In MIX mode it returns before creating the
     * instance if either offline model file is unreadable, leaving the field null.
     */
    private void initTTs() {
        LoggerProxy.printable(true);

        // The mode comes from VoiceParametersUtil; only MIX needs the offline files and the auth
        // check.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
            if (!checkOfflineResources()) {
                return;
            }
        }

        // 获取实例
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        // The context, app id and keys are set before any parameter or initTts call on the
        // instance.
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
        mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);

        if (isMix) {
            // In MIX mode a failed auth check returns here, after the instance was obtained but
            // before initTts.
            if (!checkAuth()) {
                return;
            }
            // 混合离线合成授权
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        // 设置发音人
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // The speaker, volume, speed and pitch above are passed as strings, as setParam expects.
        // The mix mode uses the library default.
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 离线资源文件
        Map<String, String> params = new HashMap<>();
        // The same model file paths go into the InitConfig map, so AutoCheck inspects the files
        // the synthesizer was given.
        if (isMix) {
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
                    "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
        }

        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey,
                VoiceParametersUtil.ttsMode, params, null);

        // AutoCheck checks the configuration asynchronously and posts to this handler, which acts
        // only on messages whose what is 100 and reads the debug message while holding the
        // AutoCheck lock.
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

        // Initialization happens last, after every parameter above has been set on the instance.
        mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
    }

    /**
     * android 6.0 以上需要动态申请权限
     */
    private void initPermission() {
        // Permissions requested together at start-up, mainly those the speech and network parts
        // need.
        String[] permissions = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.LOCATION_HARDWARE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        ArrayList<String> toApplyList = new ArrayList<String>();

        // Collects only the permissions not yet granted, so the system request lists just the
        // missing ones.
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        String[] tmpList = new String[toApplyList.size()];
        // When everything is already granted, no request is made. Otherwise a single request goes
        // out with code 123, and its answer reaches onRequestPermissionsResult.
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
        }

    }

    /**
     * Returns true only when the synthesizer's auth for the configured mode succeeds.
     */
    private boolean checkAuth() {
        AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            return false;
        }
        return true;
    }

    /**
     * 检查 TtsMode.MIX 生效所需的资源是否存在
     */
    private boolean checkOfflineResources() {
        // The same two model files that initTTs passes to the synthesizer in MIX mode.
        String[] filenames = {
                "/sdcard/baiduTTS/bd_etts_text.dat",
                "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"
        };

        // Returns false at the first file that does not exist or cannot be read, and true only
        // when both can be read.
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                return false;
            }
        }
        return true;
    }
    /**
     * Every permission answer, whether for code 123 or for the call request with code 1, is handed
     * to MPermissionUtils, which invokes the matching granted or denied callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
