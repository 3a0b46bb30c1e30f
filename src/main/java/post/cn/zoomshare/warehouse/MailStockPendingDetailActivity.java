/*
 * Shows one outgoing parcel, identified by the "sendId" extra, by loading its detail from the
 * server and filling a read-only screen. The screen holds status, weight and freight, contacts,
 * order data, a collapsible logistics list and a complaint tab. onCreate runs initUI to find the
 * views, then initDate, which builds both adapters, attaches every listener and finally starts
 * GetTheShippingRecord. A successful detail load sets storeSendDetalis and number, appends the
 * logistics entries and then calls getPtawayRemark; linkQuestions runs each time the complaint tab
 * is tapped. The fields number, isZK, storeSendDetalis and the three lists are shared between
 * these callbacks and the click listeners.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LinkQuesttionAdapter;
import post.cn.zoomshare.adapter.MailStockRoutingAdapter;
import post.cn.zoomshare.bean.LinkQuestionsBean;
import post.cn.zoomshare.bean.RemarkInfoBean;
import post.cn.zoomshare.bean.SendDetailBean;
import post.cn.zoomshare.dialog.AuthNameInfoDialog;
import post.cn.zoomshare.dialog.RemarkInfoDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.LinearLayoutForListView;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * The screen is driven by three Volley POST requests whose callbacks write into views and into
 * lists the adapters already hold. The lists are only cleared or appended, never reassigned, so
 * each adapter keeps seeing the same list object it was built with.
 */
public class MailStockPendingDetailActivity extends BaseActivity{

    private LinearLayout img_back;
    private TextView title;
    private TextView zt;
    private TextView zt_wa;
    private TextView sj_name;
    private TextView sj_dh;
    private LinearLayoutForListView shop_list;
    private TextView name;
    private TextView dh;
    private TextView dz;
    private TextView yzbh;
    private TextView yzname;
    private TextView zzxm;
    private TextView zzdh;
    private TextView kdgs;
    private TextView wplx;
    private TextView bz;
    private TextView xd_time;
    private TextView ddbh;
    private TextView ydh;
    private TextView tv_biztypeName;
    private LinearLayout ll_biztype;
    /**
     * Starts empty and is replaced in onCreate from the "sendId" extra. It keys the detail request
     * and is reused as ptawayId in the remark request.
     */
    private String sendId = "";
    /**
     * Routing adapter for shop_list. It wraps EntryData and later also receives the remark list,
     * and its getCount decides how many rows the expanded view binds.
     */
    private MailStockRoutingAdapter deliveryroutingadapter;
    private TextView zk;
    private ImageView iv_zk;
    private TextView tx_sjxx;
    private LinearLayout ll_sjxx;
    private LinearLayout ll_zt;
    private TextView tv_copy;
    /**
     * Waybill number taken from the detail response. It is null until that load succeeds, so copy
     * does nothing and the complaint tab sends an empty "numbers" value before then.
     */
    private String number;
    /**
     * Set in onCreate to this activity and used by the toasts, the clipboard copy and the dialogs
     * opened from listeners.
     */
    private Context context;
    /**
     * True while the logistics list is expanded. The toggle flips it, and the remark callback
     * reads it to rebind the same number of rows.
     */
    private Boolean isZK = false;
    private ImageView kd_logo ;
    private TextView tv_expressName;
    private TextView tv_weight;
    private LinearLayout ll_weight;
    private TextView tv_current_wight;
    private LinearLayout ll_current_wight;
    private TextView tv_sent_type;
    private TextView tv_auth;
    private RelativeLayout rl_logistics;
    private TextView tv_logistics;
    private View view_logistics;
    private RelativeLayout rl_complain;
    private TextView tv_complain;
    private View view_complain;
    private LinearLayout ll_logistics_content;
    private LinearLayout ll_complain_content;
    private RecyclerView recycleView;
    private LinearLayout ll_empty;
    private LinearLayout ll_couponWay;
    private TextView tv_couponWay;
    private TextView tv_take_time;
    private TextView tv_remark; // 留言
    private LinearLayout ll_cancel;
    private TextView tv_cancel_result;

    private LinkQuesttionAdapter questtionAdapter;
    /**
     * Created in initDate before the routing adapter is built on it. The detail callback appends
     * to this same list and then notifies the adapter.
     */
    private List<SendDetailBean.DataBean.LogisticsListBean> EntryData;
    /**
     * Backing list of questtionAdapter, cleared and refilled in place whenever a complaint-tab
     * load returns a non-null list.
     */
    private List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> linkedQuestionList = new ArrayList<>();
    /**
     * Filled by getPtawayRemark, handed to the routing adapter, and read by the remark dialog at
     * the moment tv_remark is tapped.
     */
    private List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkInfoList = new ArrayList<>();

    /**
     * Fetched from BaseApplication before the detail and question requests. Only the detail
     * request uses it to build its parameter map.
     */
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_stock_pending_detail);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // The extras bundle must carry "sendId". Its value identifies the parcel in every later
        // request from this screen.
        sendId = getIntent().getExtras().getString("sendId");
        context = this;
        // initUI must run before initDate, because initDate attaches adapters and listeners to the
        // views that initUI looks up. context is already set here, so the listeners created in
        // initDate can use it.
        initUI();
        initDate();
    }

    /**
     * Only binds view fields by id and sets no text or listeners, so the views show their layout
     * defaults until the detail response arrives.
     */
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        zt = findViewById(R.id.zt);
        zt_wa = findViewById(R.id.zt_wa);
        sj_name = findViewById(R.id.sj_name);
        sj_dh = findViewById(R.id.sj_dh);
        name = findViewById(R.id.name);
        dh = findViewById(R.id.dh);
        dz = findViewById(R.id.dz);
        yzbh= findViewById(R.id.yzbh);
        yzname= findViewById(R.id.yzname);
        zzxm= findViewById(R.id.zzxm);
        zzdh= findViewById(R.id.zzdh);
        kdgs= findViewById(R.id.kdgs);
        wplx= findViewById(R.id.wplx);
        bz= findViewById(R.id.bz);
        xd_time= findViewById(R.id.xd_time);
        ddbh= findViewById(R.id.ddbh);
        ydh= findViewById(R.id.ydh);
        tv_biztypeName = findViewById(R.id.tv_biztypeName);
        ll_biztype = findViewById(R.id.ll_biztype);
        ll_zt = findViewById(R.id.ll_zt);
        tv_copy = findViewById(R.id.tv_copy);
        zk = findViewById(R.id.zk);
        iv_zk = findViewById(R.id.iv_zk);
        tx_sjxx = findViewById(R.id.tx_sjxx);
        ll_sjxx = findViewById(R.id.ll_sjxx);
        kd_logo = findViewById(R.id.kd_logo);
        tv_expressName = findViewById(R.id.tv_expressName);
        shop_list = findViewById(R.id.shop_list);
        ll_weight = findViewById(R.id.ll_weight);
        tv_weight = findViewById(R.id.tv_weight);
        ll_current_wight = findViewById(R.id.ll_current_wight);
        tv_current_wight =findViewById(R.id.tv_current_wight);
        tv_sent_type = findViewById(R.id.tv_sent_type);
        tv_auth = findViewById(R.id.tv_auth);
        rl_logistics = findViewById(R.id.rl_logistics);
        tv_logistics = findViewById(R.id.tv_logistics);
        view_logistics = findViewById(R.id.view_logistics);
        rl_complain = findViewById(R.id.rl_complain);
        tv_complain = findViewById(R.id.tv_complain);
        view_complain =findViewById(R.id.view_complain);
        ll_logistics_content = findViewById(R.id.ll_logistics_content);
        ll_complain_content = findViewById(R.id.ll_complain_content);
        recycleView = findViewById(R.id.recycleView);
        ll_empty = findViewById(R.id.ll_empty);
        ll_couponWay = findViewById(R.id.ll_couponWay);
        tv_couponWay = findViewById(R.id.tv_couponWay);
        tv_take_time = findViewById(R.id.tv_take_time);
        tv_remark = findViewById(R.id.tv_remark);
        ll_cancel = findViewById(R.id.ll_cancel);
        tv_cancel_result = findViewById(R.id.tv_cancel_result);
    }

    public void initDate() {
        // Must exist before the routing adapter is built with it below, because the adapter holds
        // this list and the load callback only appends to it.
        EntryData = new ArrayList<>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");

        // shop_list gets the adapter here but shows rows only once bindLinearLayout is called,
        // which first happens when logistics data arrive.
        deliveryroutingadapter = new MailStockRoutingAdapter(this,EntryData);
        shop_list.setAdapter(deliveryroutingadapter);
        // The question adapter is tied to linkedQuestionList now, so later loads only need to
        // change the list and notify.
        questtionAdapter = new LinkQuesttionAdapter(MailStockPendingDetailActivity.this,linkedQuestionList,R.layout.item_link_questtion);
        recycleView.setLayoutManager(new LinearLayoutManager(MailStockPendingDetailActivity.this));
        recycleView.setAdapter(questtionAdapter);
        zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed shows one logistics row and expanded shows all adapter rows. The load
                // callback also rebinds to one row but leaves isZK as it is.
                if (isZK) {
                    shop_list.bindLinearLayout(1);
                    zk.setText("点击展开详细物流信息");
                    iv_zk.setImageResource(R.drawable.mail_wl_zk);
                    isZK =false;
                }else{
                    // The expanded state binds every adapter row. For example, five logistics
                    // entries give five rows, while the collapsed state gives one.
                    shop_list.bindLinearLayout(deliveryroutingadapter.getCount());
                    zk.setText("点击收起详细物流信息");
                    iv_zk.setImageResource(R.drawable.mail_wl_ss);
                    isZK = true;
                }

            }
        });
        sj_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer prefilled with whatever text sj_dh shows, without
                // placing the call. Before the detail load, that is the layout's default text.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sj_dh.getText().toString()));
                startActivity(intent);
            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // number stays null until a successful load, so earlier taps are ignored. The
                // toast appears only when AppUtils.copy reports success.
                if (number != null) {
                    if (AppUtils.copy(context, number)) {
                        Toast.makeText(context, "运单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        tv_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // storeSendDetalis is null until the detail load succeeds. tv_auth is made visible
                // only when the id card value is non-empty, and the dialog receives the real name
                // and id card.
                if (storeSendDetalis!=null) {
                    new AuthNameInfoDialog(context, storeSendDetalis.getRealName(),storeSendDetalis.getIdcard()).show();
                }

            }
        });
        rl_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logistics tab: shows its underline and content, gives its label the blue colour,
                // greys the complaint label, and shows the take time, which belongs to this tab
                // only.
                view_logistics.setVisibility(View.VISIBLE);
                view_complain.setVisibility(View.GONE);
                tv_logistics.setTextColor(Color.parseColor("#179AFF"));
                tv_complain.setTextColor(Color.parseColor("#999999"));
                ll_logistics_content.setVisibility(View.VISIBLE);
                ll_complain_content.setVisibility(View.GONE);
                tv_take_time.setVisibility(View.VISIBLE);
            }
        });
        rl_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complaint tab: the mirror image of the logistics tab, which also hides the take
                // time.
                view_logistics.setVisibility(View.GONE);
                view_complain.setVisibility(View.VISIBLE);
                tv_logistics.setTextColor(Color.parseColor("#999999"));
                tv_complain.setTextColor(Color.parseColor("#179AFF"));
                ll_logistics_content.setVisibility(View.GONE);
                ll_complain_content.setVisibility(View.VISIBLE);
                tv_take_time.setVisibility(View.GONE);
                // Each tap on this tab sends a fresh request with the current waybill number, so
                // the question list is reloaded every time the tab is chosen.
                linkQuestions(number);
            }
        });
        // The detail request starts only after every adapter and listener is in place, so its
        // callback can fill them directly.
        GetTheShippingRecord();
    }
    /**
     * Null until the first successful detail response. The auth dialog listener reads it.
     */
    private SendDetailBean.DataBean.StoreSendDetalisBean storeSendDetalis;
    /**
     * Shows a loading dialog, posts the user id and sendId to STORESENDDETALIS, and on success
     * fills the screen. The dismiss in onSuccess sits outside the try, so a null result or an
     * exception while binding still closes the dialog.
     */
    public void GetTheShippingRecord(){
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // userId is read from SpUtils with a null default and passed with sendId to build the
        // request map.
        Map<String, String> map = server.storesenddetalis(SpUtils.getString(getApplication(),"userId",null),sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.STORESENDDETALIS, "storesenddetalis",
                map, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                SendDetailBean deliverySucDeatilBean = BaseApplication.mGson.fromJson(result, SendDetailBean.class);
                                // Code 0 is success. Any other code shows the server message and
                                // leaves the views as they were.
                                if (deliverySucDeatilBean.getCode() == 0) {
                                    SendDetailBean.DataBean data = deliverySucDeatilBean.getData();
                                    storeSendDetalis = data.getStoreSendDetalis();
                                    // A non-empty id card shows tv_auth. An empty or null value
                                    // hides it.
                                    if (!TextUtils.isEmpty(storeSendDetalis.getIdcard())) {
                                        tv_auth.setVisibility(View.VISIBLE);
                                    }else {
                                        tv_auth.setVisibility(View.GONE);
                                    }
                                    String sendStatus = data.getStoreSendDetalis().getSendStatus();
                                    // ll_cancel is hidden first and shown again only by the
                                    // cancelled branch, so every other status leaves the cancel
                                    // reason hidden.
                                    ll_cancel.setVisibility(View.GONE);
                                    // sendStatus "3" is checked before any godown status, so a
                                    // cancelled parcel gets the cancelled labels whatever its
                                    // godown status holds.
                                    if ("3".equals(sendStatus)) {
                                        zt.setText("已取消");
                                        zt_wa.setText("该包裹已经取消");
                                        zt.setTextColor(Color.parseColor("#999999"));
                                        tx_sjxx.setVisibility(View.GONE);
                                        ll_sjxx.setVisibility(View.GONE);
                                        // This branch hides tx_sjxx and ll_sjxx and resizes ll_zt
                                        // to the default display's width with a fixed height of
                                        // 300 pixels.
                                        ViewGroup.LayoutParams layoutParams = ll_zt.getLayoutParams();
                                        WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                                        //获得屏幕的宽度
                                        int width = wm.getDefaultDisplay().getWidth();
                                        layoutParams.width = width;
                                        layoutParams.height = 300;
                                        ll_zt.setLayoutParams(layoutParams);
                                        String actualWeight = storeSendDetalis.getActualWeight();
                                        String actualCosts = storeSendDetalis.getActualCosts();
                                        int showActualWeight = storeSendDetalis.getShowActualWeight();
                                        int showActualCosts = storeSendDetalis.getShowActualCosts();
                                        // Estimated and actual values appear together only when
                                        // both show flags equal 1. Otherwise only estimated
                                        // freight and goods weight appear; for example,
                                        // futurePrices "12" and goodsWeight "2" give "运费：12元" and
                                        // "重量：2KG".
                                        if (showActualWeight == 1 &&showActualCosts ==1) {
                                            tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+storeSendDetalis.getFuturePrices()+"元");
                                            tv_current_wight.setText("实际重量："+actualWeight+"KG；实际运费："+actualCosts+"元");
                                        }else {
                                            tv_weight.setText("运费："+storeSendDetalis.getFuturePrices()+"元");
                                            tv_current_wight.setText("重量："+storeSendDetalis.getGoodsWeight()+"KG");
                                        }
                                        ll_cancel.setVisibility(View.VISIBLE);
                                        // The cancel reason is filled only in this branch,
                                        // together with making ll_cancel visible.
                                        tv_cancel_result.setText(storeSendDetalis.getCancelReason());
                                    }else {
                                        // The raw godown status code is shown first. Only the
                                        // codes "1", "2" and "3" replace it with a label, so any
                                        // other value stays on screen as the bare code. A null
                                        // status matches none of the codes below.
                                        zt.setText(storeSendDetalis.getGodownStatus());
                                        // Status "1" leaves zt in its layout colour. The weight
                                        // and freight text follows the same two-flag rule as the
                                        // cancelled branch.
                                        if ("1".equals(storeSendDetalis.getGodownStatus())) {
                                            zt.setText("待入库");
                                            zt_wa.setText("该包裹还未入库");
                                            String actualWeight = storeSendDetalis.getActualWeight();
                                            String actualCosts = storeSendDetalis.getActualCosts();
                                            int showActualWeight = storeSendDetalis.getShowActualWeight();
                                            int showActualCosts = storeSendDetalis.getShowActualCosts();
                                            if (showActualWeight == 1 &&showActualCosts ==1) {
                                                tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+storeSendDetalis.getFuturePrices()+"元");
                                                tv_current_wight.setText("实际重量："+actualWeight+"KG；实际运费："+actualCosts+"元");
                                            }else {
                                                tv_weight.setText("运费："+storeSendDetalis.getFuturePrices()+"元");
                                                tv_current_wight.setText("重量："+storeSendDetalis.getGoodsWeight()+"KG");
                                            }
                                        }else if ("2".equals(storeSendDetalis.getGodownStatus())) {
                                            zt.setText("已入库");
                                            zt_wa.setText("该包裹已经入库");
                                            // Status "2" also sets zt to #0076FF. Its weight text
                                            // follows the same two-flag rule.
                                            zt.setTextColor(Color.parseColor("#0076FF"));
                                            String actualWeight = storeSendDetalis.getActualWeight();
                                            String actualCosts = storeSendDetalis.getActualCosts();
                                            int showActualWeight = storeSendDetalis.getShowActualWeight();
                                            int showActualCosts = storeSendDetalis.getShowActualCosts();
                                            if (showActualWeight == 1 &&showActualCosts ==1) {
                                                tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+storeSendDetalis.getFuturePrices()+"元");
                                                tv_current_wight.setText("实际重量："+actualWeight+"KG；实际运费："+actualCosts+"元");
                                            }else {
                                                tv_weight.setText("运费："+storeSendDetalis.getFuturePrices()+"元");
                                                tv_current_wight.setText("重量："+storeSendDetalis.getGoodsWeight()+"KG");
                                            }

                                        }else if ("3".equals(storeSendDetalis.getGodownStatus())) {
                                            zt.setText("已出库");
                                            zt_wa.setText("该包裹已经出库");
                                            zt.setTextColor(Color.parseColor("#999999"));
                                            tx_sjxx.setVisibility(View.GONE);
                                            ll_sjxx.setVisibility(View.GONE);
                                            ViewGroup.LayoutParams layoutParams = ll_zt.getLayoutParams();
                                            WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                                            //获得屏幕的宽度
                                            int width = wm.getDefaultDisplay().getWidth();
                                            layoutParams.width = width;
                                            layoutParams.height = 300;
                                            ll_zt.setLayoutParams(layoutParams);
                                            String actualWeight = storeSendDetalis.getActualWeight();
                                            String actualCosts = storeSendDetalis.getActualCosts();
                                            int showActualWeight = storeSendDetalis.getShowActualWeight();
                                            int showActualCosts = storeSendDetalis.getShowActualCosts();
                                            // Here the text always uses actual costs and weight,
                                            // whatever the show flags hold. For example,
                                            // actualCosts "15" and actualWeight "3" give "运费：15元"
                                            // and "重量：3KG".
                                            tv_weight.setText("运费："+actualCosts+"元");
                                            tv_current_wight.setText("重量："+actualWeight+"KG");
                                        }
                                    }

                                    // These contact, sender, station and order fields are copied
                                    // straight from the response, whichever status branch ran
                                    // above.
                                    sj_name.setText(storeSendDetalis.getChauffeurName());
                                    sj_dh.setText(storeSendDetalis.getChauffeurPhone());
                                    name.setText(storeSendDetalis.getSenderName());
                                    dh.setText(storeSendDetalis.getSenderPhone());
                                    dz.setText(storeSendDetalis.getSenderAddress());
                                    yzbh.setText(storeSendDetalis.getPostNumber());
                                    yzname.setText(storeSendDetalis.getPostName());
                                    zzxm.setText(storeSendDetalis.getPostUser());
                                    zzdh.setText(storeSendDetalis.getPostPhone());
                                    kdgs.setText(storeSendDetalis.getExpressName());
                                    wplx.setText(storeSendDetalis.getGoodsType());
                                    bz.setText(storeSendDetalis.getRemark());
                                    xd_time.setText(storeSendDetalis.getCreateTime());
                                    ddbh.setText(storeSendDetalis.getSendId());
                                    ydh.setText(storeSendDetalis.getWaybillNo());
                                    // Set only after the response is parsed. The copy action, the
                                    // complaint request and the remark request all send this
                                    // value.
                                    number =  storeSendDetalis.getWaybillNo();

                                    // ll_biztype is made visible whenever a successful response
                                    // reaches this point.
                                    ll_biztype.setVisibility(View.VISIBLE);
                                    tv_biztypeName.setText(storeSendDetalis.getBiztypeName());
                                    // useCoupon 0 hides the coupon row. Any other value shows the
                                    // row with couponWay.
                                    if (storeSendDetalis.getUseCoupon() == 0) {
                                        ll_couponWay.setVisibility(View.GONE);
                                    } else { // 显示用券方式
                                        ll_couponWay.setVisibility(View.VISIBLE);
                                        tv_couponWay.setText(storeSendDetalis.getCouponWay());
                                    }
                                    // 寄件类型 Integer( 0.常规寄; 1.生鲜寄;3.寄大件)
                                    if (storeSendDetalis.getSendType() == 0) {
                                        tv_sent_type.setText("常规寄");
                                    }else if (storeSendDetalis.getSendType() == 1) {
                                        tv_sent_type.setText("生鲜寄");
                                    }else if (storeSendDetalis.getSendType() == 3) {
                                        tv_sent_type.setText("寄大件");
                                    }else {
                                        // Any code not listed above, such as 2, shows "--".
                                        tv_sent_type.setText("--");
                                    }
                                    // The logo address is the saved ftpPath prefix joined to the
                                    // express logo path. mrtx is passed as the fallback image
                                    // resource.
                                    String ftpPath = SpUtils.getString(getApplication(), "ftpPath",null);
                                    String worksImg = ftpPath+storeSendDetalis.getExpressLogo();
                                    GlideUtils.loadImage(kd_logo.getContext(),worksImg,R.drawable.mrtx,kd_logo);
                                    tv_expressName.setText(storeSendDetalis.getExpressName());
                                    List<SendDetailBean.DataBean.LogisticsListBean> logisticsList = data.getLogisticsList();
                                    // A null or empty logistics list leaves EntryData empty,
                                    // leaves the take time unset, and means no remark request is
                                    // made.
                                    if (logisticsList != null && logisticsList.size()>0) {
                                        // Appends without clearing. This activity calls
                                        // GetTheShippingRecord once, from initDate.
                                        EntryData.addAll(logisticsList);
                                        deliveryroutingadapter.notifyDataSetChanged();
                                        // The list starts with one row. isZK keeps its value,
                                        // which is false until the toggle is used.
                                        shop_list.bindLinearLayout(1);
                                        tv_take_time.setText(deliverySucDeatilBean.getData().getTakeTime());
                                        // The remark request is made only from here, so remarks
                                        // load only for parcels with at least one logistics entry.
                                        // sendId is passed as ptawayId.
                                        getPtawayRemark(number,sendId); // 获取留言信息
                                    }
                                }else {
                                    Toast.makeText(getApplication(), deliverySucDeatilBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or binding is printed, and the
                                // screen stays filled up to the point of failure.
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // Network failures show the message that VolleyErrorHelper builds for the
                        // error.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 获取工单信息
    public void linkQuestions(String number) {
        // server is refreshed here, but the request map for this call is built directly below.
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        // A null or empty number is sent as an empty string, as happens when the tab is tapped
        // before the detail load sets number.
        map.put("numbers",TextUtils.isEmpty(number)?"":number);
        VolleyRequest.requestPost(getApplication(), IPAPI.LINKQUESTIONS, "linkquestions",
                map, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            // Parsing happens before the try, which covers only the list handling
                            // below.
                            LinkQuestionsBean linkQuestions = BaseApplication.mGson.fromJson(result, LinkQuestionsBean.class);
                            if (linkQuestions.getCode() == 0) {
                                try {
                                    List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> linkedQuestionListBean = linkQuestions.getData().getLinkedQuestionList();
                                    // A null list leaves the previous questions in place. A
                                    // non-null list, even an empty one, replaces them.
                                    if (linkedQuestionListBean != null) {
                                        linkedQuestionList.clear();
                                        linkedQuestionList.addAll(linkedQuestionListBean);
                                        questtionAdapter.notifyDataSetChanged();
                                    }

                                    // ll_empty shows whenever no questions are held after the
                                    // update. For example, an empty list from the server clears
                                    // the adapter and shows the empty view.
                                    if (linkedQuestionList.size() > 0) {
                                        ll_empty.setVisibility(View.GONE);
                                    } else {
                                        ll_empty.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                // A non-zero code shows the server message and leaves the question
                                // list unchanged.
                                Toast.makeText(getApplication(), linkQuestions.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // Request failures show the error message built by VolleyErrorHelper.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 获取留言信息
    public void getPtawayRemark(String number,String ptawayId) {
        // Posts the waybill number, with null or empty sent as "", and ptawayId to
        // GETPTAWAYREMARK.
        Map<String, String> map = new HashMap<>();
        map.put("numbers", TextUtils.isEmpty(number) ?"":number);
        map.put("ptawayId", ptawayId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPTAWAYREMARK, "getptawayremark",
                map, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            RemarkInfoBean bean = BaseApplication.mGson.fromJson(result, RemarkInfoBean.class);
                            // This response's code is compared as the text "0", unlike the numeric
                            // checks in the other two callbacks.
                            if ("0".equals(bean.getCode())) {
                                // The list is cleared before the remark list is read. A success
                                // with a null remark list therefore empties it and makes tv_remark
                                // invisible.
                                remarkInfoList.clear();
                                try {
                                    List<RemarkInfoBean.DataBean.PtawayRemarkListBean> ptawayRemarkListBeans = bean.getData().getPtawayRemarkList();
                                    if (ptawayRemarkListBeans != null) {
                                        remarkInfoList.addAll(ptawayRemarkListBeans);
                                        // The adapter receives the same list object on each load,
                                        // so the rows and the remark dialog show the same remarks.
                                        deliveryroutingadapter.setRemarkInfoList(remarkInfoList);
                                        deliveryroutingadapter.notifyDataSetChanged();
                                        // Rebinding keeps the logistics view in its current
                                        // expanded or collapsed state after the remarks arrive.
                                        shop_list.bindLinearLayout(isZK ? deliveryroutingadapter.getCount() : 1);
                                    }
                                    // With remarks present, tv_remark is shown and opens
                                    // RemarkInfoDialog on the current list. Without remarks it
                                    // becomes INVISIBLE, which keeps its space in the layout,
                                    // unlike GONE.
                                    if (remarkInfoList != null && remarkInfoList.size() != 0) {
                                        tv_remark.setVisibility(View.VISIBLE);
                                        // A new listener is set on every successful load and
                                        // replaces the earlier one.
                                        tv_remark.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new RemarkInfoDialog(context,remarkInfoList).show();
                                            }
                                        });
                                    } else {
                                        tv_remark.setVisibility(View.INVISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(getApplication(), bean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Failures are ignored here: no toast is shown, and tv_remark and the routing
                    // rows keep their previous state.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }
}
