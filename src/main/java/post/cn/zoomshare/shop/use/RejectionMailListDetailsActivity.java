/*
 * Shows the details of one rejected-mail record, named by the "rejectId" intent extra, and lets
 * the user cancel the application while it is still under review. onCreate binds the views in
 * initUI, then initDate wires the listeners, builds the shared logistics list and its adapter, and
 * fires EntryDetails. EntryDetails posts rejectId to the detail endpoint and fills every view from
 * the response. The header action opens a reason dialog whose confirmation calls requestCancel. A
 * successful cancel posts an empty RejectionDetailBean on EventBus and reloads the details.
 * Tapping the phone text or icon places a call once CALL_PHONE is granted.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter3;
import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.bean.RejectionDetailBean;
import post.cn.zoomshare.dialog.CancelOrderCauseDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class RejectionMailListDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    /**
     * Read from the intent extras in onCreate and never changed afterwards; it is the only key of
     * the detail request and is sent alongside the reason in the cancel request.
     */
    private String rejectId;

    private TextView tv_copy;
    private TextView tv_company;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_take_time;
    private RecyclerView recycleView_wl;
    /**
     * A single list instance shared with routingAdapter3. EntryDetails changes it in place (clear,
     * then addAll) and notifies the adapter, so replacing it with a new list would leave the
     * adapter showing the old one.
     */
    private List<LogisticsInfoBean> logistics;  //物流信息集合
    private LogisticsRoutingAdapter3 routingAdapter3;
    private Get2Api server;

    private ListView shop_list;

    private LinearLayout layout_empty;
    private TextView tv_check;
    private TextView tv_time;
    private ImageView iv_phone;
    private LinearLayout ll_cancel_info;
    private TextView tv_cancel_remark;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
         // getExtras() must be non-null here, or onCreate throws. The id is read before initDate
         // because initDate immediately calls EntryDetails, which sends it.
         rejectId = getIntent().getExtras().getString("rejectId");
        setContentView(R.layout.activity_rejection_mail_list_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initUI must run before initDate, because initDate dereferences every view field that
        // initUI assigns.
        initUI();
        initDate();
    }

    public void initUI() {
        pattern = findViewById(R.id.pattern);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_liner = (TextView) findViewById(R.id.tv_liner);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        recycleView_wl = findViewById(R.id.recycleView_wl);
        shop_list = findViewById(R.id.shop_list);
        layout_empty = findViewById(R.id.layout_empty);
        tv_check = findViewById(R.id.tv_check);
        tv_time = findViewById(R.id.tv_time);
        iv_phone = findViewById(R.id.iv_phone);
        ll_cancel_info = findViewById(R.id.ll_cancel_info);
        tv_cancel_remark = findViewById(R.id.tv_cancel_remark);
    }

    public void initDate() {
        //返回按钮
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("取消申请");
        pattern.setTextColor(Color.parseColor("#1677FF"));
        // The cancel action stays hidden until EntryDetails reports applyState "0", so a record
        // that is no longer under review never offers it.
        pattern.setVisibility(View.GONE);
        // EntryDetails starts before logistics and routingAdapter3 are created below. Its success
        // callback uses both, so it relies on the response arriving after initDate returns.
        EntryDetails();

        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed dialog passes its entered text to requestCancel as the reason. The
                // dialog is dismissed whether or not the user confirmed.
                CancelOrderCauseDialog cancelOrderCauseDialog = new CancelOrderCauseDialog(RejectionMailListDetailsActivity.this, new CancelOrderCauseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String showText) {
                        if (confirm) {
                            requestCancel(showText);
                        }
                        dialog.dismiss();
                    }
                });
                cancelOrderCauseDialog.setHintMessage("请输入取消申请原因");
                cancelOrderCauseDialog.show();
            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever tv_order_no currently shows, which EntryDetails sets to the
                // tracking number, or to an empty string when there is none.
                String orderNo = tv_order_no.getText().toString();
                if (orderNo != null) {
                    // The success toast appears only when AppUtils.copy reports true.
                    if (AppUtils.copy(RejectionMailListDetailsActivity.this, orderNo)) {
                        showToast("复制成功");
                    }
                }
            }
        });

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is taken from the displayed text. It is empty before the details load
                // or when the record has no telephone, and that case falls through to the "no
                // contact phone" toast.
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // Uses request code 1. The granted callback builds a tel: ACTION_CALL intent
                    // from the captured number.
                    MPermissionUtils.requestPermissionsResult(RejectionMailListDetailsActivity.this, 1
                            , new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    // ACTION_CALL needs CALL_PHONE at runtime, so the permission
                                    // is checked again right before starting the call. If it is
                                    // missing, a toast appears instead of the call.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(RejectionMailListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(RejectionMailListDetailsActivity.this.context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same behaviour as the tv_phone listener, for the phone icon.
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    MPermissionUtils.requestPermissionsResult(RejectionMailListDetailsActivity.this, 1
                            , new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(RejectionMailListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(RejectionMailListDetailsActivity.this.context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }

            }
        });

        logistics = new ArrayList<>();

        // The adapter holds the logistics list created just above, and each row uses the
        // delivery_routing_item3 layout.
        routingAdapter3 = new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);


    }


    /*
     * 取消申请
     */
    public void requestCancel(String cancelReason) {
        // The loading dialog is dismissed on both the success path and the error path.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("rejectId", rejectId);
        map.put("cancelReason", cancelReason);

        // Posts rejectId and the user's reason to the CANCELAPPLY endpoint with the request tag
        // "cancelapply". The reply is parsed with the same RejectionDetailBean type as the detail
        // call.
        VolleyRequest.requestPost(RejectionMailListDetailsActivity.this.getApplication(), IPAPI.CANCELAPPLY, "cancelapply", map, new VolleyInterface(RejectionMailListDetailsActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing and only closes the loading dialog, with no toast.
                if (result != null) {
                    try {
                        RejectionDetailBean bean = BaseApplication.mGson.fromJson(result, RejectionDetailBean.class);
                        // Code 0 means the cancel succeeded. Any other code shows the server's
                        // message. A parse failure falls into the catch and shows the generic
                        // "cancel failed" toast.
                        if (bean.getCode() == 0) {
                            showToast("取消成功");
                            // Broadcasts an empty RejectionDetailBean as an event, so any EventBus
                            // subscriber can react to the cancellation.
                            EventBus.getDefault().post(new RejectionDetailBean());
                            // Reloads the record so the new state (expected "3") hides the cancel
                            // action and shows the cancel reason.
                            EntryDetails();
                        } else {
                            showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("取消失败");
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {

                dismissLoadingDialog();
                // Network and server failures are turned into a user-readable message by
                // VolleyErrorHelper.
                Toast.makeText(RejectionMailListDetailsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, RejectionMailListDetailsActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /*
     * 详情接口
     */
    public void EntryDetails() {
        // Runs once from initDate and again after each successful cancel, so every step below must
        // leave the views correct on a repeat load.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("rejectId", rejectId);

        // Posts only rejectId to the GETREJECTDETAIL endpoint with the request tag
        // "getrejectdetail".
        VolleyRequest.requestPost(RejectionMailListDetailsActivity.this.getApplication(), IPAPI.GETREJECTDETAIL, "getrejectdetail", map, new VolleyInterface(RejectionMailListDetailsActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RejectionDetailBean bean = BaseApplication.mGson.fromJson(result, RejectionDetailBean.class);
                        // With a non-zero code the views are left unchanged and no message
                        // appears. Any exception thrown while reading the data, such as a missing
                        // getData(), is only printed.
                        if (bean.getCode() == 0) {
                            final RejectionDetailBean.DataBean.ValueBean value = bean.getData().getPtawayReject();
                            String applyState = value.getApplyState();
                            // 0-审核中，3-已取消
                            if ("0".equals(applyState)) {
                                pattern.setVisibility(View.VISIBLE);
                            } else {
                                pattern.setVisibility(View.GONE);
                                if ("3".equals(applyState)) {
                                    ll_cancel_info.setVisibility(View.VISIBLE);
                                    tv_cancel_remark.setText(value.getCancelReason());
                                }
                            }

                            //                    快递公司
                            tv_company.setText(value.getExpressName());

                            // Null fields are shown as empty strings. An empty phone makes both
                            // call listeners show the "no contact phone" toast instead of
                            // dialling.
                            if (value.getNumbers() != null) {
                                //                     单号
                                tv_order_no.setText(value.getNumbers());
                            } else {
                                tv_order_no.setText("");
                            }
                            if (value.getLinker() != null) {
                                //                    联系人
                                tv_liner.setText(value.getLinker());
                            } else {
                                tv_liner.setText("");
                            }
                            if (value.getTelephone() != null) {
                                //                    电话
                                tv_phone.setText(value.getTelephone());
                            } else {
                                tv_phone.setText("");
                            }
                            //                   拒件时间
                            tv_time.setText(value.getCreateTime());

                            //                   最后揽件时间
                            tv_take_time.setText(bean.getData().getTakeTime());

                            List<LogisticsInfoBean> data = bean.getData().getLogistics();

                            //                  物流信息
                            if (data != null && data.size() > 0) {
                                // The list is cleared before addAll so that a reload after a
                                // cancel replaces the route entries instead of appending
                                // duplicates. The else branch clears it so stale entries disappear
                                // when the new response has none.
                                logistics.clear();
                                logistics.addAll(data);
                                routingAdapter3.notifyDataSetChanged();
                            } else {
                                logistics.clear();
                                routingAdapter3.notifyDataSetChanged();
                            }
//                                查看
                            tv_check.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(value.getRejectImg())) {
                                        // The full image address is the stored "ftpPath" prefix
                                        // (empty if never saved) followed by the record's relative
                                        // image path. That single address is passed both as the
                                        // image to open and as a one-element list.
                                        String ftpPath = SpUtils.getString(context, "ftpPath", "");
                                        ArrayList<String> imgList = new ArrayList<>();
                                        imgList.add(ftpPath + value.getRejectImg());
                                        if (imgList.size() > 0) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, ftpPath + value.getRejectImg(), imgList);
                                        } else {
                                            Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        // An empty image path shows the "image expired" toast
                                        // instead of opening the viewer.
                                        showToast("图片已失效");
                                    }
                                }
                            });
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
                Toast.makeText(RejectionMailListDetailsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, RejectionMailListDetailsActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
