/*
 * Shows the details of one outbound package record and lets the user copy its number, call the
 * contact, view the outbound voucher or share the record. onCreate reads the record keys from the
 * intent extras, then initUI binds the views, and initDate attaches the click handlers, sets up
 * the logistics list and calls EntryDetails. EntryDetails posts a detail request and, on success,
 * fills the views and the fields that the voucher button and WeChat share read later. Until that
 * response arrives, those fields are null, so early taps see no voucher and share null values. SMS
 * sharing goes through shareMessage, which posts the record id and the chosen phone number.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter3;
import post.cn.zoomshare.adapter.RetentionRecodeAdapter;
import post.cn.zoomshare.bean.InnerPackageDetailBean;
import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.bean.OutboundDetailBean;
import post.cn.zoomshare.bean.RouteWXBean;
import post.cn.zoomshare.dialog.BottomShareDialog;
import post.cn.zoomshare.dialog.SharePhoneDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXEntryActivity;

public class OutboundListDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    private TextView tv_copy;
    private TextView tv_company;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_takecode;
    private LinearLayout ll_phone;
    private LinearLayout ll_share;
    private ListView shop_list;
    private LinearLayout layout_empty;

    private Get2Api server;
    private List<InnerPackageDetailBean.DataBean.ListBean> EntryData;

    private String phone;
    private String takecode;
    /**
     * Key of the record: it is sent in the detail request, embedded in the WeChat page path and
     * posted as ptawayId by shareMessage.
     */
    private String id;
    /**
     * Starts as the intent extra and is replaced by the number from the detail response, so a
     * share after loading uses the server's value.
     */
    private String numbers;
    private String pname;
    private String code;
    private TextView tv_take_time;
    private RetentionRecodeAdapter retentionRecodeAdapter;
    private String retentionTime;
    /**
     * Set only by a successful EntryDetails response; an empty value makes the voucher button show
     * a toast instead of opening the image screen.
     */
    private String outStockImg;
    private String postouttime;
    /**
     * shippingTime and content come from the first logistics entry, and takeTime from the response
     * data; all three are used only to build the WeChat share bean.
     */
    private String shippingTime;
    private String content;
    private String takeTime;
    private RecyclerView recycleView_wl;
    /**
     * Owned by the activity and handed to routingAdapter3, so it is cleared and refilled in place
     * rather than replaced, keeping the adapter's reference valid.
     */
    private List<LogisticsInfoBean> logistics;
    private LogisticsRoutingAdapter3 routingAdapter3;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The launching intent must carry extras: getExtras() returns null without them, and this
        // line would then throw.
        id = getIntent().getExtras().getString("id");
        pname = getIntent().getExtras().getString("pname");
        numbers = getIntent().getExtras().getString("numbers");
        code = getIntent().getExtras().getString("code");
        takecode = getIntent().getExtras().getString("takecode");
        // The layout must be inflated before initUI, because findViewById returns null for views
        // that are not yet in the content view.
        setContentView(R.layout.activity_outbound_list_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        // Runs after initUI because it attaches listeners to the views bound there.
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        pattern = findViewById(R.id.pattern);
        tv_copy = findViewById(R.id.tv_copy);
        tv_company = findViewById(R.id.tv_company);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_liner = findViewById(R.id.tv_liner);
        tv_phone = findViewById(R.id.tv_phone);
        tv_takecode = findViewById(R.id.tv_takecode);
        ll_phone = findViewById(R.id.ll_phone);
        ll_share = findViewById(R.id.ll_share);
        tv_take_time = findViewById(R.id.tv_take_time);
        recycleView_wl = findViewById(R.id.recycleView_wl);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title.setText("详情");
        pattern.setText("出库凭证");
        pattern.setTextColor(Color.parseColor("#1677FF"));
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // outStockImg stays null until the detail request succeeds, so a tap before
                // loading shows the no-voucher toast.
                if(!TextUtils.isEmpty(outStockImg)){
                    Bundle bundle = new Bundle();
                    bundle.putString("outStockImg",outStockImg);
                    bundle.putString("postouttime",postouttime);
                    UiStartUtil.getInstance().startToActivity(getApplication(), OutboundImageDetailsActivity.class,bundle);
                }else {
                    showToast("暂无出库凭证");
                }

            }
        });
        // 复制出库单号
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the text currently shown, which is the server's number once loaded, or
                // the layout's default text before that.
                String orderNo = tv_order_no.getText().toString();
                if (orderNo != null) {
                    boolean isCopy = AppUtils.copy(OutboundListDetailsActivity.this, orderNo);
                    if (isCopy) {
                        showToast("复制成功");
                    }
                }
            }
        });
        // 拨打电话
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the displayed telephone from the response rather than a field; before
                // loading it is empty and the no-contact toast appears.
                final String phone = tv_phone.getText().toString();
                //判断当前联系电话不为空
                if (!TextUtils.isEmpty(phone)) {
                    //动态权限申请
                    MPermissionUtils.requestPermissionsResult(OutboundListDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    //用intent启动拨打电话
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    // ACTION_CALL requires CALL_PHONE at the moment the intent is
                                    // started, so the granted state is checked again right before
                                    // startActivity.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);

                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(OutboundListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });

                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 分享（微信或短信）
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomShareDialog(context, new BottomShareDialog.OnActionListener() {
                    @Override
                    public void onActionWX() {
                        // Values are concatenated without URL encoding. For example, id=12,
                        // numbers=A1 and pname=X give
                        // "pages/orderDetail/orderDetail?id=12&source=pickup&numbers=A1&pname=X".
                        String pageUrl = "pages/orderDetail/orderDetail?id=" + id + "&source=pickup&numbers=" + numbers + "&pname=" + pname;
                        RouteWXBean wxBean = new RouteWXBean();
                        wxBean.setNumber(numbers);
                        wxBean.setContent(content);
                        wxBean.setTakeTime(takeTime);
                        wxBean.setTime(shippingTime);
                        wxBean.setPageUrl(pageUrl);

                        Intent intent = new Intent(context, WXEntryActivity.class);
                        intent.putExtra("isShareWX", true);
                        // The bean travels as a JSON string serialized with the application's
                        // shared Gson instance, alongside the isShareWX flag and the type value 2.
                        intent.putExtra("jsonData", BaseApplication.mGson.toJson(wxBean));
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void onActionMessage() {
                        // The dialog is prefilled with the displayed phone. The callback's phone
                        // argument is the number used for sending, and shareMessage runs on every
                        // callback whatever the confirm flag holds.
                        SharePhoneDialog dialog = new SharePhoneDialog(context, "", tv_phone.getText().toString(), new SharePhoneDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, String phone) {

                                // "0" is sent as the shareType parameter.
                                shareMessage("0", phone);

                            }
                        });
                        dialog.show();

                    }
                }).show();
            }
        });


        logistics = new ArrayList<>();
        // The adapter renders each LogisticsInfoBean with the delivery_routing_item3 row layout.
        routingAdapter3 = new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);


        // Fires the request only after the adapter exists, since the success callback refills the
        // adapter's list.
        this.EntryDetails();
    }

    /**
     * 快递出库相关
     */
    public void EntryDetails() {
        // The loading dialog is dismissed on both the success path and the error path, including
        // when parsing fails.
        showLoadingDialog("");
        EntryData = new ArrayList<>();
        //获取Get接口
        server = BaseApplication.gatService();
        //发起请求
        Map<String, String> map = server.inquirepostdetails(id, pname, numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTDETAILS,
                "inquirepostdetails", map, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips all parsing, but execution still reaches the
                        // dismissal below.
                        if (result != null) {
                            try {
                                OutboundDetailBean outboundDetailBean = BaseApplication.mGson.fromJson(result, OutboundDetailBean.class);
                                // Code 0 means success; any other code shows the server's message
                                // and leaves the views unchanged.
                                if (outboundDetailBean.getCode() == 0) {
                                    OutboundDetailBean.DataBean.ValueBean value = outboundDetailBean.getData().getValue();
                                    tv_company.setText(value.getPname());
                                    // Overwrites the intent value so later WeChat shares use the
                                    // server's number.
                                    numbers = value.getNumbers();
                                    tv_order_no.setText(value.getNumbers());
                                    tv_liner.setText(value.getLinker());
                                    tv_phone.setText(value.getTelphone());
                                    tv_takecode.setText(value.getTakecode());
                                    outStockImg = value.getOutStockImg();
                                    postouttime = value.getPostouttime();

                                    retentionTime = value.getPostouttime();

                                    takeTime = outboundDetailBean.getData().getTakeTime();
                                    tv_take_time.setText(outboundDetailBean.getData().getTakeTime());
                                    List<LogisticsInfoBean> logisticList=outboundDetailBean.getData().getList();
                                    // The list is replaced only when the response has entries. A
                                    // null or empty list keeps the previous rows and leaves
                                    // shippingTime and content unset.
                                    if (logisticList!=null&&logisticList.size()>0){
                                        logistics.clear();
                                        logistics.addAll(logisticList);
                                        routingAdapter3.notifyDataSetChanged();
                                        // Index 0 is the entry whose time and text go into the
                                        // share bean.
                                        shippingTime = logisticList.get(0).getShippingTime();
                                        content = logisticList.get(0).getContent();
                                    }

                                } else {
                                    String msg = outboundDetailBean.getMessage();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception during parsing or binding, such as a missing data
                                // object, ends here with a failure toast, and the dialog is then
                                // still dismissed.
                                e.printStackTrace();
                                showToast("加载失败");
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * Posts an SMS share for this record with shareType, ptawayId set to id, and telephone. Unlike
     * EntryDetails, it shows no loading dialog.
     */
    public void shareMessage(String type, String phoneNumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("shareType", type);
        params.put("ptawayId", id);
        params.put("telephone", phoneNumber);
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSSHARE, "smsshare", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString turns a numeric code into text, so a JSON code of 0 compares
                        // equal to "0". A missing key throws JSONException, which is only printed,
                        // so no toast appears.
                        String codeType = jsonObject.getString("code");
                        if (codeType.equals("0")) {
                            Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();

                        } else {
                            String msg = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Error text is resolved with the inherited mContext, while EntryDetails passes
                // the application instead.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
