/*
 * Shows the detail screen for one local-city shipment. It resolves a send id from the launching
 * intent, posts that id with the stored user id to a detail endpoint, and fills the status,
 * station, sender, consignee, fee and route views from the returned record. The record's waybill
 * number then drives two follow-up requests: remarks, fetched as soon as the detail arrives, and
 * linked questions, fetched each time the complaint tab is tapped. onCreate must call initView
 * before initData, because initData attaches listeners and adapters to the views that initView
 * looks up. Fields such as sendBO, number and the backing lists are written by network callbacks
 * and read later by click handlers.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import post.cn.zoomshare.bean.CityLogisicsDetailBean;
import post.cn.zoomshare.bean.LinkQuestionsBean;
import post.cn.zoomshare.bean.MailLocalCityBean;
import post.cn.zoomshare.bean.RemarkInfoBean;
import post.cn.zoomshare.bean.SendDetailBean;
import post.cn.zoomshare.dialog.AuthNameInfoDialog;
import post.cn.zoomshare.dialog.RemarkInfoDialog;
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
 * 同城详情
 *
 */

public class MailLocalCityDetalActivity extends BaseActivity {

    private Context mContext;
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_driver;
    private TextView tv_driver_name;
    private TextView tv_driver_phone;
    private TextView tv_order_status;
    private TextView tv_order_tip;
    private TextView tv_postNumber;
    private TextView tv_postName;
    private TextView tv_postUser;
    private TextView tv_postPhone;
    private TextView tv_auth;
    private TextView tv_senderName;
    private TextView tv_senderAddress;
    private TextView tv_consigneeName;
    private TextView tv_consigneeAdress;
    private TextView tv_waybillNo;
    private TextView tv_cargoType;
    private TextView tv_cargoFreight;
    private TextView tv_cargoWeight;
    private TextView tv_profit;
    private TextView tv_create_time;
    private TextView tv_order;
    private TextView tv_remark;
    private TextView tv_tookType;
    private TextView tv_deliveryType;
    private TextView tv_clearingType;
    private TextView tv_copy;
    private TextView tv_cancel_reason;
    private TextView ydh;
    private TextView tv_discount;
    private ImageView kd_logo;
    private TextView tv_expressName;
    private ImageView iv_zk;
    private TextView zk;
    /**
     * Tracks whether the route list is expanded. The zk click handler flips it, and it starts
     * collapsed to match the single row bound after the detail loads.
     */
    private Boolean isZK = false;
    private LinearLayoutForListView shop_list;
    /**
     * Backing list handed to deliveryroutingadapter in initData. The detail callback appends route
     * entries to this same instance, so the adapter sees them without being rebuilt.
     */
    private List<SendDetailBean.DataBean.LogisticsListBean> EntryData;
    private MailStockRoutingAdapter deliveryroutingadapter;
    /**
     * Waybill number from the last loaded detail. It stays null until requestGetDetail succeeds,
     * so both copy buttons do nothing before that. It is also the key sent to the remark and
     * linked-question requests.
     */
    private String number;
    private TextView tv_copy2;
    private LinearLayout ll_route;
    private RelativeLayout rl_logistics;
    private TextView tv_logistics;
    private View view_logistics;
    private RelativeLayout rl_complain;
    private TextView tv_complain;
    private View view_complain;
    private LinearLayout ll_logistics_content;
    private LinearLayout ll_complain_content;
    private RecyclerView recycleView;
    private LinkQuesttionAdapter questtionAdapter;
    private LinearLayout ll_empty;
    /**
     * Shared with questtionAdapter. linkQuestions clears and refills this instance instead of
     * replacing it, because the adapter holds this reference.
     */
    private List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> linkedQuestionList=new ArrayList<>();
    /**
     * Starts as an empty string rather than null, so the TextUtils.isEmpty check in initData
     * covers both a missing extra and a parsed entity without an id.
     */
    private String sendId="";
    private TextView tv_take_time;
    private TextView tv_check_remark;
    /**
     * Last record returned by the detail endpoint. It is null until the first successful response,
     * and the auth click handler and the logo loading both check for that.
     */
    private CityLogisicsDetailBean.DataBean.SendBOBean sendBO;
    /**
     * Shared with RemarkInfoDialog when the check-remark link is tapped. getPtawayRemark clears
     * and refills it in place, so the dialog gets the latest remarks.
     */
    private List<RemarkInfoBean.DataBean.PtawayRemarkListBean> remarkInfoList=new ArrayList<>();
    /**
     * Only set when the launcher passes a "jsonData" extra. Apart from supplying sendId, it is not
     * read anywhere else in this class.
     */
    private MailLocalCityBean.DataEntity.StoreSendListEntity entity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_mail_local_city_detal);
        // The send id can arrive in two ways: inside a serialized list entity under "jsonData", or
        // directly as a "sendId" extra. The JSON form wins when it is present.
        Bundle extras = getIntent().getExtras();
        String  Data= extras.getString("jsonData");
        if (!TextUtils.isEmpty(Data)){
            // Parses the list row the previous screen serialized with the shared Gson instance. A
            // null result leaves sendId as "", which makes initData stop early.
            entity = BaseApplication.mGson.fromJson(Data, MailLocalCityBean.DataEntity.StoreSendListEntity.class);
            if (entity!=null){
                sendId = entity.getSendId();
            }
        }else {
            // Fallback for launchers that pass only the id. A missing extra leaves sendId null,
            // which initData treats the same as empty.
            sendId = getIntent().getExtras().getString("sendId");
        }
        // The order matters: initData uses every view reference that initView assigns, so swapping
        // these two calls would fail on null views.
        initView();
        initData();
    }


    /**
     * Looks up every view from activity_mail_local_city_detal once. Later code only toggles
     * visibility and text on these references and never looks them up again.
     */
    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        ll_driver = (LinearLayout) findViewById(R.id.ll_driver);
        tv_driver_name = (TextView) findViewById(R.id.tv_driver_name);
        tv_driver_phone = (TextView) findViewById(R.id.tv_driver_phone);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_order_tip = (TextView) findViewById(R.id.tv_order_tip);
        tv_postNumber = (TextView) findViewById(R.id.tv_postNumber);
        tv_postName = (TextView) findViewById(R.id.tv_postName);
        tv_postUser = (TextView) findViewById(R.id.tv_postUser);
        tv_postPhone = (TextView) findViewById(R.id.tv_postPhone);
        tv_auth = (TextView) findViewById(R.id.tv_auth);
        tv_senderName = (TextView) findViewById(R.id.tv_senderName);
        tv_senderAddress = (TextView) findViewById(R.id.tv_senderAddress);
        tv_consigneeName = (TextView) findViewById(R.id.tv_consigneeName);
        tv_consigneeAdress = (TextView) findViewById(R.id.tv_consigneeAdress);
        tv_waybillNo = (TextView) findViewById(R.id.tv_waybillNo);
        tv_cargoType = (TextView) findViewById(R.id.tv_cargoType);
        tv_cargoFreight = (TextView) findViewById(R.id.tv_cargoFreight);
        tv_cargoWeight = (TextView) findViewById(R.id.tv_cargoWeight);
        tv_profit = (TextView) findViewById(R.id.tv_profit);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_tookType = (TextView) findViewById(R.id.tv_tookType);
        tv_deliveryType = (TextView) findViewById(R.id.tv_deliveryType);
        tv_clearingType = (TextView) findViewById(R.id.tv_clearingType);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        ydh = (TextView) findViewById(R.id.ydh);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        kd_logo = (ImageView) findViewById(R.id.kd_logo);
        tv_expressName = (TextView) findViewById(R.id.tv_expressName);
        iv_zk = (ImageView) findViewById(R.id.iv_zk);
        zk = (TextView) findViewById(R.id.zk);
        shop_list = (LinearLayoutForListView) findViewById(R.id.shop_list);
        tv_copy2 = (TextView) findViewById(R.id.tv_copy2);
        ll_route = (LinearLayout) findViewById(R.id.ll_route);
        rl_logistics = (RelativeLayout) findViewById(R.id.rl_logistics);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        view_logistics = findViewById(R.id.view_logistics);
        rl_complain = (RelativeLayout) findViewById(R.id.rl_complain);
        tv_complain = (TextView) findViewById(R.id.tv_complain);
        view_complain = findViewById(R.id.view_complain);
        ll_logistics_content = (LinearLayout) findViewById(R.id.ll_logistics_content);
        ll_complain_content = (LinearLayout) findViewById(R.id.ll_complain_content);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        tv_expressName = (TextView) findViewById(R.id.tv_expressName);
        tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        tv_check_remark = (TextView) findViewById(R.id.tv_check_remark);
    }

    /**
     * Wires the back button first so the screen can always be closed. It then installs the
     * remaining listeners and adapters and starts the detail request, but only when a send id is
     * known.
     */
    private void initData() {
        title.setText("详情");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without an id there is nothing to load. Returning here also means the copy, expand, auth
        // and tab listeners are never attached, and no request is sent.
        if (TextUtils.isEmpty(sendId)) {
            return;
        }
        // The question list adapter is created before any request runs, so linkQuestions can
        // always call notifyDataSetChanged on it.
        questtionAdapter = new LinkQuesttionAdapter(MailLocalCityDetalActivity.this,linkedQuestionList,R.layout.item_link_questtion);
        recycleView.setLayoutManager(new LinearLayoutManager(MailLocalCityDetalActivity.this));
        recycleView.setAdapter(questtionAdapter);
        // Copies the waybill number to the clipboard and shows a toast only when AppUtils.copy
        // reports success. The detail callback hides this button when the number is empty.
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number != null) {
                    if (AppUtils.copy(mContext, number)) {
                        Toast.makeText(mContext, "单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Second copy control with the same behaviour, placed next to the route section that shows
        // the number in ydh.
        tv_copy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number != null) {
                    if (AppUtils.copy(mContext, number)) {
                        Toast.makeText(mContext, "单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Toggles the route list between one row and all rows. It is ignored while EntryData is
        // empty, which covers the time before the detail arrives and details without routes.
        zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntryData != null && EntryData.size() > 0) {
                    if (isZK == true) {
                        // Collapsing rebinds only the first adapter row. For example, five route
                        // entries leave one row shown, matching the initial state after loading.
                        shop_list.bindLinearLayout(1);
                        zk.setText("点击展开详细物流信息");
                        iv_zk.setImageResource(R.drawable.mail_wl_zk);
                        isZK = false;
                    } else {
                        // Expanding rebinds every row the adapter reports. With five entries, all
                        // five are shown.
                        shop_list.bindLinearLayout(deliveryroutingadapter.getCount());
                        zk.setText("点击收起详细物流信息");
                        iv_zk.setImageResource(R.drawable.mail_wl_ss);
                        isZK = true;
                    }
                }
            }
        });
        // Opens the identity dialog with the loaded real name and id card. The detail callback
        // only makes this view visible when an id card is present.
        tv_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendBO != null) {
                    new AuthNameInfoDialog(context, sendBO.getRealName(), sendBO.getIdcard()).show();
                }
            }
        });



        // Logistics tab: shows its underline and content, highlights its label, and restores the
        // take-time text that the complaint tab hides.
        rl_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_logistics.setVisibility(View.VISIBLE);
                view_complain.setVisibility(View.GONE);
                tv_logistics.setTextColor(Color.parseColor("#179AFF"));
                tv_complain.setTextColor(Color.parseColor("#999999"));
                ll_logistics_content.setVisibility(View.VISIBLE);
                ll_complain_content.setVisibility(View.GONE);
                tv_take_time.setVisibility(View.VISIBLE);
            }
        });

        // Complaint tab: mirrors the logistics tab's visibility changes and then requests linked
        // questions again on every tap, so the list reflects the server state at that moment.
        rl_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_logistics.setVisibility(View.GONE);
                view_complain.setVisibility(View.VISIBLE);
                tv_logistics.setTextColor(Color.parseColor("#999999"));
                tv_complain.setTextColor(Color.parseColor("#179AFF"));
                ll_logistics_content.setVisibility(View.GONE);
                ll_complain_content.setVisibility(View.VISIBLE);
                tv_take_time.setVisibility(View.GONE);
                    // number may still be null if the detail has not loaded. linkQuestions then
                    // sends an empty "numbers" value.
                    linkQuestions(number);
            }
        });

        // Created just before the request so the detail callback has a non-null list to append to.
        EntryData = new ArrayList<SendDetailBean.DataBean.LogisticsListBean>();
        deliveryroutingadapter = new MailStockRoutingAdapter(context, EntryData);
        // The adapter starts with an empty take time. The detail callback writes the take time
        // into tv_take_time and does not pass it to the adapter.
        deliveryroutingadapter.setTakeTime("");
        shop_list.setAdapter(deliveryroutingadapter);

        requestGetDetail();
    }
    /**
     * Posts the stored user id and sendId to the local-city detail endpoint. On success it maps
     * the returned send record onto the views, stores the waybill number, starts the remark
     * request and fills the route list. Any exception thrown while reading the response is caught
     * and printed, which can leave the views partly filled.
     */
    public void requestGetDetail() {
        // The loading dialog is dismissed in both onSuccess and onError, so it closes whether the
        // request succeeds or fails.
        showLoadingDialog("正在加载....");
        // A missing "userId" preference is sent as an empty string instead of null.
        Map<String, String> region = BaseApplication.gatService().getCityLocalSendDetails(SpUtils.getString(getApplication(), "userId", ""),sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.STORELOCALDETALIS, "storelocaldetalis", region, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        // A code of 0 means success. Any other code shows the server message and
                        // skips all view updates.
                        CityLogisicsDetailBean detailBean = BaseApplication.mGson.fromJson(result, CityLogisicsDetailBean.class);
                        if (detailBean.getCode() == 0) {
                            sendBO = detailBean.getData().getSendBO();
                            // Status 1 and 2 show the driver row with the driver name and phone.
                            // Status 3 and 4 hide it, and status 4 also reveals the cancel reason.
                            // Any other value leaves the status views as they were.
                            int storeSendStatus = sendBO.getStoreSendStatus();
                            // The identity link only makes sense when an id card number is
                            // present, so visibility follows that field.
                            if (!TextUtils.isEmpty(sendBO.getIdcard())) {
                                tv_auth.setVisibility(View.VISIBLE);
                            } else {
                                tv_auth.setVisibility(View.GONE);
                            }
                            // Hidden by default on every load. Only the status 4 branch below
                            // shows it again.
                            tv_cancel_reason.setVisibility(View.GONE);
                            if (storeSendStatus == 1) {
                                tv_order_status.setText("待入库");
                                tv_order_status.setTextColor(Color.parseColor("#F75650"));
                                tv_order_tip.setText("该包裹还未入库");
                                ll_driver.setVisibility(View.VISIBLE);
                                tv_driver_name.setText("司机"+sendBO.getToSendName());
                                tv_driver_phone.setText(sendBO.getToSendPhone()+"");


                            } else if (storeSendStatus == 2) {
                                tv_order_status.setText("已入库");
                                tv_order_status.setTextColor(Color.parseColor("#2E81F2"));
                                tv_order_tip.setText("该包裹已经入库");
                                ll_driver.setVisibility(View.VISIBLE);
                                tv_driver_name.setText("司机"+sendBO.getToSendName());
                                tv_driver_phone.setText(sendBO.getToSendPhone()+"");
                            } else if (storeSendStatus == 4) {
                                // Unlike the other branches, this one sets no text color, so the
                                // status keeps its current color.
                                tv_order_status.setText("已取消");
                                tv_order_tip.setText("该包裹已取消");
                                tv_cancel_reason.setVisibility(View.VISIBLE);
                                ll_driver.setVisibility(View.GONE);
                            } else if (storeSendStatus == 3) {
                                tv_order_status.setText("已出库");
                                tv_order_status.setTextColor(Color.parseColor("#999999"));
                                tv_order_tip.setText("该包裹已经出库");
                                ll_driver.setVisibility(View.GONE);
                            }
                            tv_postNumber.setText("驿站编号："+sendBO.getPostNumber());
                            tv_postName.setText("驿站名称："+sendBO.getPostName());
                            tv_postUser.setText("驿站人员："+sendBO.getPostUser());
                            tv_postPhone.setText("驿站电话："+sendBO.getPostPhone());
                            detailBean.getData().getToPost();
                            tv_senderName.setText(sendBO.getConsignerName()+"  "+sendBO.getConsignerPhone());
                            tv_senderAddress.setText(sendBO.getConsignerAddress());
                            tv_consigneeName.setText(sendBO.getConsigneeName()+"  "+sendBO.getConsigneePhone());
                            tv_consigneeAdress.setText(sendBO.getConsigneeAddress());
                            // 1 and 2 pick their own labels. Every other value, including 0, falls
                            // through to the third label.
                            int clearingType = sendBO.getClearingType();
                            if (clearingType==1){
                                tv_clearingType.setText("结算方式：现付");
                            }else if (clearingType==2){
                                tv_clearingType.setText("结算方式：到付");
                            }else {
                                tv_clearingType.setText("结算方式：月结");
                            }
                            // Only 1 gets the station pickup label. Any other value is shown as
                            // home delivery.
                            if (sendBO.getDeliveryType()==1){
                                tv_deliveryType.setText("交付方式：驿站自提");
                            }else {
                                tv_deliveryType.setText("交付方式：送货上门");
                            }
                            // Only 1 means drop-off at the station. Otherwise the schedule date
                            // and duration are appended, separated by a space.
                            if (sendBO.getTookType()==1){
                                tv_tookType.setText("寄件方式：驿站寄件");
                            }else {
                                tv_tookType.setText("寄件方式：上门取件"+sendBO.getScheduleDate()+" "+sendBO.getScheduleDuration());
                            }
                            // Both branches do the same thing: an empty waybill number is shown as
                            // "---" and hides the copy button, because there is nothing to copy.
                            if (storeSendStatus == 1) {
                                if (TextUtils.isEmpty(sendBO.getWaybillNo())){
                                    tv_waybillNo.setText("快递单号：---");
                                    tv_copy.setVisibility(View.GONE);
                                }else {
                                    tv_waybillNo.setText("快递单号：" + sendBO.getWaybillNo());
                                    tv_copy.setVisibility(View.VISIBLE);
                                }

                                tv_cargoType.setText("物品类型："+sendBO.getCargoType());
                             } else {
                                if (TextUtils.isEmpty(sendBO.getWaybillNo())){
                                    tv_waybillNo.setText("快递单号：---");
                                    tv_copy.setVisibility(View.GONE);
                                }else {
                                    tv_waybillNo.setText("快递单号：" + sendBO.getWaybillNo());
                                    tv_copy.setVisibility(View.VISIBLE);
                                }

                                tv_cargoType.setText("物品类型："+sendBO.getCargoType());
                            }
                            // Status 1 shows only the estimated weight and fee and hides the
                            // actual row. Other statuses fill both rows, but never set the actual
                            // row's visibility, so it keeps its layout default.
                            if (storeSendStatus == 1) {
                                tv_cargoFreight.setText("预估重量：" + sendBO.getCargoWeight() + "KG、  预估运费：" + sendBO.getCargoFreight()+"元");
                                tv_cargoWeight.setVisibility(View.GONE);
                            }  else if (sendBO.getShowActualFreight() ==1&&sendBO.getShowActualWeight() ==1) {
                                tv_cargoFreight.setText("预估重量：" + sendBO.getCargoWeight() + "KG、  预估运费：" + sendBO.getCargoFreight()+"元");
                                tv_cargoWeight.setText("实际重量：" + sendBO.getActualWeight() + "KG、  实际运费：" + sendBO.getActualFreight()+"元");
                            } else {
                                tv_cargoFreight.setText("预估重量：" + sendBO.getCargoWeight() + "KG、  预估运费：" + sendBO.getCargoFreight()+"元");
                                tv_cargoWeight.setText("实际重量：" + sendBO.getActualWeight() + "KG、  实际运费：" + sendBO.getActualFreight()+"元");

                            }
                            tv_discount.setText("优惠方式：无");
                            // A profit equal to 0 is written as the text "0". Other values use
                            // their own string form. The row is hidden right after, so this text
                            // is not shown.
                            tv_profit.setText("订单利润：" + (sendBO.getStoreProfit()==0?"0":sendBO.getStoreProfit())+ "元");
                            tv_profit.setVisibility(View.GONE);

                            tv_create_time.setText("下单时间：" + sendBO.getCreateTime());
                            tv_order.setText("订单编号：" + sendBO.getSendId());
                            // Only null gets the "无" placeholder. An empty string prints the label
                            // with nothing after it.
                            if (sendBO.getCargoRemark()==null){
                                tv_remark.setText("备注：无");
                            }else {
                                tv_remark.setText("备注：" + sendBO.getCargoRemark());
                            }
                            // Stored for the copy buttons and the follow-up requests. It is also
                            // shown in ydh below.
                            number = sendBO.getWaybillNo();
                            // The cancel reason text is always filled in, but it is only visible
                            // for status 4, as set above.
                            if (sendBO.getCancelReason()!=null){
                                tv_cancel_reason.setText("取消原因："+ sendBO.getCancelReason() );
                            }else {
                                tv_cancel_reason.setText("取消原因： 无");
                            }
                            ydh.setText(number);
                            // Remarks are keyed by waybill number and send id, so they are only
                            // requested when a number exists. Otherwise the check-remark link
                            // keeps its layout visibility.
                            if (!TextUtils.isEmpty(number)) {
                                getPtawayRemark(number, sendId);
                            }

                            // Route entries are typed with SendDetailBean's list class even though
                            // they come from a CityLogisicsDetailBean response.
                            List<SendDetailBean.DataBean.LogisticsListBean> expressLogisticsEntity = detailBean.getData().getExpressLogistics();
                            if (expressLogisticsEntity != null && expressLogisticsEntity.size() > 0) {
                                // Entries are appended to the list the adapter already holds. The
                                // view is then bound to one row, matching the collapsed state of
                                // isZK.
                                EntryData.addAll(expressLogisticsEntity);
                                deliveryroutingadapter.notifyDataSetChanged();
                                shop_list.bindLinearLayout(1);
                                ll_route.setVisibility(View.VISIBLE);
                                tv_take_time.setText(detailBean.getData().getTakeTime());
                            }else {
                                ll_route.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-zero code shows the server message. sendBO keeps whatever
                            // value it had before.
                            String message = detailBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                        // Runs for both success and failure codes. On a failure code it reuses any
                        // earlier sendBO, and before the first success it is skipped.
                        if (sendBO != null) {
                            String path = SpUtils.getString(getApplication(), "ftpPath", null);
                            // The logo path is appended to the "ftpPath" preference to build the
                            // image URL. GlideUtils falls back to the default placeholder
                            // drawable.
                            String url = path + sendBO.getExpressLogo();
                            GlideUtils.loadImage(kd_logo.getContext(), url, R.drawable.mrtx, kd_logo);
                            tv_expressName.setText(sendBO.getExpressName());
                        }

                    } catch (Exception e) {
                        // Parse errors or null nested objects end up here. The loading dialog has
                        // already been dismissed at the top of onSuccess.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(VolleyError error) {
                // The error message comes from VolleyErrorHelper, which maps the Volley error to
                // text.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches questions linked to the waybill number and refreshes the complaint tab. The
     * empty-state view is shown whenever the shared list ends up empty.
     */
    public void linkQuestions(String number) {

        Map<String, String> params = new HashMap<>();
        // A null or empty number is sent as an empty string, so the parameter map never holds
        // null.
        params.put("numbers",  TextUtils.isEmpty(number) ? "" : number);
        VolleyRequest.requestPost(getApplication(), IPAPI.LINKQUESTIONS, "linkquestions", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // The response is parsed outside the try block, so only reading its nested
                    // data is covered by the catch below.
                    LinkQuestionsBean questionsBean = BaseApplication.mGson.fromJson(result, LinkQuestionsBean.class);
                    if (questionsBean.getCode()==0){
                        try {
                            List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> linkedQuestionListBeans = questionsBean.getData().getLinkedQuestionList();
                            // A null list from the server leaves the previous questions in place,
                            // while a non-null list replaces them completely.
                            if (linkedQuestionListBeans!=null){
                                linkedQuestionList.clear();
                                linkedQuestionList.addAll(linkedQuestionListBeans);
                                questtionAdapter.notifyDataSetChanged();
                            }
                            // Visibility follows the final list size. For example, zero questions
                            // shows ll_empty and hides nothing else.
                            if (linkedQuestionList.size()>0){
                                ll_empty.setVisibility(View.GONE);
                            }else {
                                ll_empty.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getApplication(), questionsBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // This request shows no loading dialog of its own; it still dismisses one on
                // error.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches remarks for one waybill number. taskId is sent as "ptawayId", and requestGetDetail
     * passes sendId for it. The check-remark link is shown only when remarks exist.
     */
    public void getPtawayRemark(String number,String taskId) {

        Map<String, String> params = new HashMap<>();
        params.put("numbers",  TextUtils.isEmpty(number) ? "" : number);
        params.put("ptawayId",taskId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPTAWAYREMARK, "getptawayremark", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    RemarkInfoBean remarkInfoBean = BaseApplication.mGson.fromJson(result, RemarkInfoBean.class);
                    // The success code is compared as the string "0" here, whereas the other
                    // responses compare an int code with 0.
                    if ("0".equals(remarkInfoBean.getCode())) {
                        // Cleared before parsing, so a response without a remark list leaves the
                        // list empty and hides the link.
                        remarkInfoList.clear();
                        try {
                            List<RemarkInfoBean.DataBean.PtawayRemarkListBean> infoList = remarkInfoBean.getData().getPtawayRemarkList();
                            if (infoList!=null){
                                remarkInfoList.addAll(infoList);
                            }
                            // INVISIBLE rather than GONE keeps the link's space in the layout when
                            // there are no remarks.
                            if (remarkInfoList != null && remarkInfoList.size() != 0) {
                                tv_check_remark.setVisibility(View.VISIBLE);
                                // The listener is replaced on each successful load. The dialog
                                // reads the shared list at tap time, so it shows the latest
                                // contents.
                                tv_check_remark.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new RemarkInfoDialog(context, remarkInfoList).show();
                                    }
                                });
                            } else {
                                tv_check_remark.setVisibility(View.INVISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else {
                        Toast.makeText(getApplication(), remarkInfoBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Errors from the remark request are ignored: no toast is shown, and the check-remark
            // link keeps its current state.
            @Override
            public void onError(VolleyError error) {}
        });
    }
}
