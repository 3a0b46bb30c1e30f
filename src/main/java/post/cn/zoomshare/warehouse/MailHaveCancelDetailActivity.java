/*
 * Shows the details of one send order, picked by the "sendId" intent extra, and of its logistics
 * trail. onCreate binds the views in initUI, then initDate wires the click handlers and calls
 * GetTheShippingRecord. That method posts the saved user id and the sendId, parses the reply into
 * a SendDetailBean and fills every view. The parsed detail object, the waybill number and the
 * logistics adapter are kept in fields so the identity, copy and expand handlers can use them
 * later. Until a good reply arrives, those three handlers do nothing. The status heading comes
 * from sendStatus first and then from godownStatus.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailStockRoutingAdapter;
import post.cn.zoomshare.bean.SendDetailBean;
import post.cn.zoomshare.dialog.AuthNameInfoDialog;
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
 * Relies on BaseActivity for addActivity, setStatusBarColor and the loading dialog that the
 * request shows and hides.
 */
public class MailHaveCancelDetailActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView tv_auth;
    private TextView zt;
    private TextView zt_wa;
    private TextView sj_name;
    private TextView sj_dh;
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
    private LinearLayout ll_zt;
    private TextView tv_copy;
    private TextView zk;
    private ImageView iv_zk;
    private TextView tx_sjxx;
    private LinearLayout ll_sjxx;
    private ImageView kd_logo;
    private LinearLayoutForListView shop_list;
    private Context context;
    private MailStockRoutingAdapter deliveryroutingadapter;
    private String sendId = "";
    /**
     * Backing list for the logistics adapter, created in initDate and filled once from the reply;
     * the adapter holds this same list.
     */
    private List<SendDetailBean.DataBean.LogisticsListBean> EntryData;
    /**
     * True while the logistics list shows every entry; starts false to match the single-row bind
     * done after loading.
     */
    private Boolean isZK = false;
    /**
     * Waybill number for the copy button; it stays null until a reply with code 0 is parsed, so
     * the copy tap does nothing before then.
     */
    private String number;
    private TextView tv_weight;
    private TextView tv_current_wight;
    private LinearLayout ll_weight;
    private LinearLayout ll_current_wight;
    private TextView tv_cancel_result;
    private TextView tv_sent_type;
    private TextView tv_biztypeName;
    private LinearLayout ll_couponWay;
    private TextView tv_couponWay;

    /**
     * Detail object from the last good reply; the identity-info tap reads it and checks it for
     * null first.
     */
    private SendDetailBean.DataBean.StoreSendDetalisBean storeSendDetalis;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_stock_pending_cancel_detail);
        setStatusBarColor(this, this.getResources().getColor(R.color.white));
        Bundle extras = getIntent().getExtras();
        // Callers must start this activity with a "sendId" extra, because getExtras() returns null
        // for an intent with no extras at all and the call here would then throw.
        sendId = extras.getString("sendId");
        // Set before initDate so the click handlers and the adapter built later have a Context to
        // use.
        context = this;
        initUI();
        // Must run after initUI, because it sets listeners on the views that initUI looks up and
        // then starts the request that writes to them.
        initDate();
    }

    /**
     * Only looks up views from the layout; it has no data to show yet, so the text fields keep
     * their layout defaults until the reply arrives.
     */
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_auth = findViewById(R.id.tv_auth);
        zt = findViewById(R.id.zt);
        zt_wa = findViewById(R.id.zt_wa);
        sj_name = findViewById(R.id.sj_name);
        sj_dh = findViewById(R.id.sj_dh);
        name = findViewById(R.id.name);
        dh = findViewById(R.id.dh);
        dz = findViewById(R.id.dz);
        yzbh = findViewById(R.id.yzbh);
        yzname = findViewById(R.id.yzname);
        zzxm = findViewById(R.id.zzxm);
        zzdh = findViewById(R.id.zzdh);
        kdgs = findViewById(R.id.kdgs);
        wplx = findViewById(R.id.wplx);
        bz = findViewById(R.id.bz);
        xd_time = findViewById(R.id.xd_time);
        ddbh = findViewById(R.id.ddbh);
        ydh = findViewById(R.id.ydh);
        ll_zt = findViewById(R.id.ll_zt);
        tv_copy = findViewById(R.id.tv_copy);
        zk = findViewById(R.id.zk);
        iv_zk = findViewById(R.id.iv_zk);
        tx_sjxx = findViewById(R.id.tx_sjxx);
        ll_sjxx = findViewById(R.id.ll_sjxx);
        kd_logo = findViewById(R.id.kd_logo);
        shop_list = findViewById(R.id.shop_list);
        ll_weight = findViewById(R.id.ll_weight);
        tv_weight = findViewById(R.id.tv_weight);
        ll_current_wight = findViewById(R.id.ll_current_wight);
        tv_current_wight = findViewById(R.id.tv_current_wight);
        //取消原因
        tv_cancel_result = findViewById(R.id.tv_cancel_result);
        tv_sent_type = findViewById(R.id.tv_sent_type);
        tv_biztypeName = findViewById(R.id.tv_biztypeName);
        ll_couponWay = findViewById(R.id.ll_couponWay);
        tv_couponWay = findViewById(R.id.tv_couponWay);
    }

    /**
     * Wires every click handler before the request is sent, so a tap during loading is possible;
     * each handler guards against data that is not there yet.
     */
    public void initDate() {
        // Created here, before the request, so onSuccess can add the logistics entries straight
        // into it.
        EntryData = new ArrayList<>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        //身份信息查询
        tv_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null before a good reply, or when the reply failed to parse, so a tap then opens
                // no dialog.
                if(storeSendDetalis!=null){
                    new AuthNameInfoDialog(context,storeSendDetalis.getRealName(),storeSendDetalis.getIdcard()).show();
                }
            }
        });
        zk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //没有物流信息时不做处理
                if (deliveryroutingadapter == null) {
                    return;
                }
                // Toggles between one row and the full adapter count; for example, with 5
                // logistics entries an expand tap binds 5 rows and a collapse tap binds 1.
                if (isZK) {
                    //收缩
                    shop_list.bindLinearLayout(1);
                    zk.setText("点击展开详细物流信息");
                    iv_zk.setImageResource(R.drawable.mail_wl_zk);
                    isZK = false;
                } else {
                    //展开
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
                // ACTION_DIAL opens the dialer with the number filled in and places no call; the
                // number is whatever text sj_dh shows, which is the driver phone once loaded.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sj_dh.getText().toString()));
                startActivity(intent);
            }
        });
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (number != null) {
                    // The toast appears only when AppUtils.copy reports success.
                    if (AppUtils.copy(context, number)) {
                        Toast.makeText(context, "运单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        GetTheShippingRecord();
    }

    /**
     * Shows the loading dialog, posts the detail request, and in the callbacks either fills the
     * screen or toasts an error. In every path the dialog is dismissed.
     */
    public void GetTheShippingRecord() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The request body is built from the userId saved in SpUtils (null if none was saved) and
        // this screen's sendId.
        Map<String, String> map = server.storesenddetalis(SpUtils.getString(this.getApplication(), "userId", null), sendId);
        // The "storesenddetalis" string is the tag under which VolleyRequest sends this request.
        VolleyRequest.requestPost(this.getApplication(), IPAPI.STORESENDDETALIS, "storesenddetalis", map, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String string) {
                // A null body skips parsing and leaves the screen unfilled, but the dialog is
                // still dismissed at the end.
                if (string != null) {
                    try {
                        SendDetailBean sendDetailBean = BaseApplication.mGson.fromJson(string, SendDetailBean.class);
                        int code = sendDetailBean.getCode();
                        // Code 0 means the data is usable; any other code shows the server's
                        // message and fills nothing.
                        if (code == 0) {
                            SendDetailBean.DataBean data = sendDetailBean.getData();
                            // If the data or its detail object is missing, this line throws inside
                            // the try, and the catch shows the load-failed toast.
                            String sendStatus = data.getStoreSendDetalis().getSendStatus();
                            storeSendDetalis = data.getStoreSendDetalis();
                            // A sendStatus of "3" wins over any godownStatus. Comparing from the
                            // literal side means a null sendStatus falls through to the godown
                            // branches instead of throwing.
                            if ("3".equals(sendStatus)) {
                                zt.setText("已取消");
                                zt_wa.setText("该包裹已经取消");
                                zt.setTextColor(Color.parseColor("#999999"));
                                tx_sjxx.setVisibility(View.GONE);
                                ll_sjxx.setVisibility(View.GONE);
                                // For the cancelled view, the driver section is hidden and the
                                // status block is stretched to the display width with a fixed
                                // height of 300 pixels.
                                ViewGroup.LayoutParams layoutParams = ll_zt.getLayoutParams();
                                WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                                layoutParams.width = windowManager.getDefaultDisplay().getWidth();
                                layoutParams.height = 300;
                                ll_zt.setLayoutParams(layoutParams);
                                String actualWeight= storeSendDetalis.getActualWeight();
                                String actualCosts = storeSendDetalis.getActualCosts();
                                int showActualWeight = storeSendDetalis.getShowActualWeight();
                                int showActualCosts = storeSendDetalis.getShowActualCosts();
                                // Both flags must equal 1 to show estimated and actual figures on
                                // two lines. Otherwise only the estimated freight and goods weight
                                // appear, for example "运费：12元" and "重量：2KG" when those fields hold
                                // "12" and "2".
                                if (showActualWeight == 1 && showActualCosts == 1) {
                                    //预估重量
                                    tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+ storeSendDetalis. getFuturePrices() + "元");
                                    //实际重量
                                    tv_current_wight.setText("实际重量：" + actualWeight+ "KG；实际运费：" + actualCosts + "元");
                                } else {
                                    //预估
                                    tv_weight.setText("运费：" + storeSendDetalis.getFuturePrices() + "元");
                                    //已取消的展示货物重量
                                    tv_current_wight.setText("重量：" + storeSendDetalis.getGoodsWeight() + "KG");

                                }

                            } else {
                                // The raw godownStatus is shown first and is overwritten for "1"
                                // to "4", so any other value stays on screen as its raw code.
                                zt.setText(storeSendDetalis.getGodownStatus());
                                // Status "1" changes the wording only; the text colour keeps
                                // whatever the layout set.
                                if (storeSendDetalis.getGodownStatus().equals("1")) {
                                    zt.setText("待入库");
                                    zt_wa.setText("该包裹还未入库");

                                    String actualWeight= storeSendDetalis.getActualWeight();
                                    String actualCosts = storeSendDetalis.getActualCosts();
                                    int showActualWeight = storeSendDetalis.getShowActualWeight();
                                    int showActualCosts = storeSendDetalis.getShowActualCosts();
                                    if (showActualWeight == 1 && showActualCosts == 1) {
                                        //预估重量
                                        tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+ storeSendDetalis. getFuturePrices() + "元");
                                        //实际重量
                                        tv_current_wight.setText("实际重量：" + actualWeight+ "KG；实际运费：" + actualCosts + "元");
                                    } else {
                                        //预估
                                        tv_weight.setText("运费：" + storeSendDetalis.getFuturePrices() + "元");
                                        //货物重量
                                        tv_current_wight.setText("重量：" + storeSendDetalis.getGoodsWeight() + "KG");

                                    }
                                } else if (storeSendDetalis.getGodownStatus().equals("2")) {
                                    zt.setText("已入库");
                                    zt_wa.setText("该包裹已经入库");
                                    // Status "2" is the only branch that colours the heading blue.
                                    zt.setTextColor(Color.parseColor("#0076FF"));
                                    String actualWeight= storeSendDetalis.getActualWeight();
                                    String actualCosts = storeSendDetalis.getActualCosts();
                                    int showActualWeight = storeSendDetalis.getShowActualWeight();
                                    int showActualCosts = storeSendDetalis.getShowActualCosts();
                                    if (showActualWeight == 1 && showActualCosts == 1) {
                                        //预估重量
                                        tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+ storeSendDetalis. getFuturePrices() + "元");
                                        //实际重量
                                        tv_current_wight.setText("实际重量：" + actualWeight+ "KG；实际运费：" + actualCosts + "元");
                                    } else {
                                        //预估
                                        tv_weight.setText("运费：" + storeSendDetalis.getFuturePrices() + "元");
                                        //货物重量
                                        tv_current_wight.setText("重量：" + storeSendDetalis.getGoodsWeight() + "KG");

                                    }
                                } else if (storeSendDetalis.getGodownStatus().equals("3")) {
                                    // Status "3" uses the same collapsed layout as a cancelled
                                    // order: grey heading, driver section hidden, full-width
                                    // 300-pixel status block.
                                    zt.setText("已出库");
                                    zt_wa.setText("该包裹已经出库");
                                    zt.setTextColor(Color.parseColor("#999999"));
                                    tx_sjxx.setVisibility(View.GONE);
                                    ll_sjxx.setVisibility(View.GONE);
                                    ViewGroup.LayoutParams layoutParams = ll_zt.getLayoutParams();
                                    WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                                    layoutParams.width = windowManager.getDefaultDisplay().getWidth();
                                    layoutParams.height = 300;
                                    ll_zt.setLayoutParams(layoutParams);
                                    String actualWeight= storeSendDetalis.getActualWeight();
                                    String actualCosts = storeSendDetalis.getActualCosts();
                                    int showActualWeight = storeSendDetalis.getShowActualWeight();
                                    int showActualCosts = storeSendDetalis.getShowActualCosts();
                                    if (showActualWeight == 1 && showActualCosts == 1) {
                                        //预估重量
                                        tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+ storeSendDetalis. getFuturePrices() + "元");
                                        //实际重量
                                        tv_current_wight.setText("实际重量：" + actualWeight+ "KG；实际运费：" + actualCosts + "元");
                                    } else {
                                        //预估
                                        tv_weight.setText("运费：" + storeSendDetalis.getFuturePrices() + "元");
                                        //货物重量
                                        tv_current_wight.setText("重量：" + storeSendDetalis.getGoodsWeight() + "KG");

                                    }
                                } else if (storeSendDetalis.getGodownStatus().equals("4")) {
                                    // Godown status "4" renders exactly like sendStatus "3", so
                                    // both ways of marking an order cancelled look the same.
                                    zt.setText("已取消");
                                    zt_wa.setText("该包裹已经取消");
                                    zt.setTextColor(Color.parseColor("#999999"));
                                    tx_sjxx.setVisibility(View.GONE);
                                    ll_sjxx.setVisibility(View.GONE);
                                    ViewGroup.LayoutParams layoutParams = ll_zt.getLayoutParams();
                                    WindowManager windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
                                    layoutParams.width = windowManager.getDefaultDisplay().getWidth();
                                    layoutParams.height = 300;
                                    ll_zt.setLayoutParams(layoutParams);
                                    String actualWeight= storeSendDetalis.getActualWeight();
                                    String actualCosts = storeSendDetalis.getActualCosts();
                                    int showActualWeight = storeSendDetalis.getShowActualWeight();
                                    int showActualCosts = storeSendDetalis.getShowActualCosts();
                                    if (showActualWeight == 1 && showActualCosts == 1) {
                                        //预估重量
                                        tv_weight.setText("预估重量："+storeSendDetalis.getGoodsWeight()+"KG；预估运费："+ storeSendDetalis. getFuturePrices() + "元");
                                        //实际重量
                                        tv_current_wight.setText("实际重量：" + actualWeight+ "KG；实际运费：" + actualCosts + "元");
                                    } else {
                                        //预估
                                        tv_weight.setText("运费：" + storeSendDetalis.getFuturePrices() + "元");
                                        //已取消的展示货物重量
                                        tv_current_wight.setText("重量：" + storeSendDetalis.getGoodsWeight() + "KG");

                                    }
                                }
                            }
                            // The empty-string concatenation turns the business type name into a
                            // String for setText, whatever its value.
                            tv_biztypeName.setText(""+storeSendDetalis.getBiztypeName());
                            // A null cancel reason is shown as empty text.
                            tv_cancel_result.setText(storeSendDetalis.getCancelReason()==null?
                                    "":storeSendDetalis.getCancelReason());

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
                            // Stored here so the copy handler can use the same waybill number that
                            // is shown in ydh.
                            number = storeSendDetalis.getWaybillNo();
                            // Send types 0, 1 and 2 map to regular, fresh and large-item labels;
                            // any other value shows "--".
                            if (storeSendDetalis.getSendType() == 0) {
                                tv_sent_type.setText("常规寄");
                            } else if (storeSendDetalis.getSendType() == 1) {
                                tv_sent_type.setText("生鲜寄");
                            }else if (storeSendDetalis.getSendType() == 2) {
                                tv_sent_type.setText("寄大件");
                            } else {
                                tv_sent_type.setText("--");
                            }
                            // A useCoupon of 0 hides the coupon row; any other value shows it with
                            // the coupon way text.
                            if(storeSendDetalis.getUseCoupon()==0){
                                //没使用邮票抵扣
                                ll_couponWay.setVisibility(View.GONE);
                            }else {
                                //使用邮票抵扣
                                ll_couponWay.setVisibility(View.VISIBLE);
                                tv_couponWay.setText(storeSendDetalis.getCouponWay());
                            }
                            //设置图片
                            String ftpPath = SpUtils.getString(getApplication(), "ftpPath", null);
                            // The logo URL is the ftpPath prefix saved in SpUtils joined to the
                            // logo path from the reply. It is passed to GlideUtils together with
                            // the mrtx drawable.
                            String imgurl = ftpPath + storeSendDetalis.getExpressLogo();
                            GlideUtils.loadImage(kd_logo.getContext(), imgurl, R.drawable.mrtx, kd_logo);
                            List<SendDetailBean.DataBean.LogisticsListBean> logisticsList = data.getLogisticsList();
                            // An empty or null list leaves the adapter null, which disables the
                            // expand tap.
                            if (logisticsList != null && logisticsList.size() > 0) {
                                EntryData.addAll(logisticsList);
                                deliveryroutingadapter = new MailStockRoutingAdapter(context, EntryData);
                                // The take time from the reply's data object goes to the adapter
                                // along with the entries.
                                deliveryroutingadapter.setTakeTime(data.getTakeTime());
                                shop_list.setAdapter(deliveryroutingadapter);
                                // The list starts collapsed to one row, which matches isZK
                                // starting false, so the first tap on zk expands it.
                                shop_list.bindLinearLayout(1);
                            }
                        } else {
                            // The server's own message is shown for any non-zero code.
                            Toast.makeText(getApplication(), sendDetailBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse or data errors end here with a toast. The loading dialog is
                        // still dismissed below.
                        e.printStackTrace();
                        Toast.makeText(getApplication(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached after success, a non-zero code, a caught exception or a null body, so
                // the dialog never stays open after a reply.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // The dialog is closed first, then VolleyErrorHelper turns the network error into
                // the toast text; nothing on the screen is filled.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
