/*
 * Shows one exception parcel's detail and lets the user cancel its application. onCreate reads
 * unusualId from the intent extras, then initUI binds the views and initDate wires the listeners,
 * starts the detail request and creates the logistics list and adapter. EntryDetails posts
 * unusualId to the detail endpoint and fills the views, the logistics list and the image button
 * from the reply. The cancel button opens a reason dialog whose confirmation calls requestCancel;
 * on success that posts an EventBus event and calls EntryDetails again. Every request shows the
 * loading dialog and dismisses it on both success and error.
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
import post.cn.zoomshare.bean.ExceptionDetailBean;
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

/**
 * 异常件列表详情
 */
public class ExceptionMailListDetailsActivity extends BaseActivity {

    //返回
    private LinearLayout img_back;
    //标题
    private TextView title, tv_time, pattern;
    //派件公司
    private TextView tv_company;
    //运单号
    private TextView tv_order_no;
    //联系人
    private TextView tv_liner;
    //电话
    private TextView tv_phone;
    //取件时间
    private TextView tv_take_time;
    //复制
    private TextView tv_copy;
    private ListView shop_list;
    private LinearLayout layout_empty;
    private Get2Api server;
    /**
     * Key of the exception record. It is sent with both the detail and the cancel request, and is
     * "" when the extra is absent.
     */
    private String unusualId;
    //异常件详情物流信息
    private List<LogisticsInfoBean> logistics;
    //异常件详情物流信息
    private LogisticsRoutingAdapter3 routingAdapter3;
    //物流
    private RecyclerView recycleView_wl;
    /**
     * Opens the exception image; EntryDetails rebinds its click listener on each successful load.
     */
    private TextView tv_check;
    /**
     * Shows the apply type text chosen from the numeric applyType.
     */
    private TextView tv_apply_type;
    /**
     * Shows the apply reason, or a placeholder when the reason is empty.
     */
    private TextView tv_remark;
    /**
     * Cancel-info block; EntryDetails makes it visible only when postState is "4".
     */
    private LinearLayout ll_cancel_info;
    /**
     * Shows the cancel reason inside the cancel-info block.
     */
    private TextView tv_cancel_remark;
    /**
     * Phone icon; it dials the same number as tv_phone.
     */
    private ImageView iv_phone;

    /**
     * unusualId is read before the layout is set. initUI must run before initDate, because
     * initDate sets text and listeners on the views that initUI binds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        Bundle extras = getIntent().getExtras();
        unusualId = extras.getString("unusualId", "");
        setContentView(R.layout.activity_exception_mail_list_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();
    }

    /**
     * Binds the view fields from the layout. It must run after setContentView so that findViewById
     * can find the views.
     */
    public void initUI() {
        pattern = (TextView) findViewById(R.id.pattern);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_liner = (TextView) findViewById(R.id.tv_liner);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_take_time = (TextView) findViewById(R.id.tv_take_time);
        recycleView_wl = (RecyclerView) findViewById(R.id.recycleView_wl);

        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        tv_check = (TextView) findViewById(R.id.tv_check);
        tv_time = findViewById(R.id.tv_time);
        tv_apply_type = findViewById(R.id.tv_apply_type);
        tv_remark = findViewById(R.id.tv_remark);
        ll_cancel_info = findViewById(R.id.ll_cancel_info);
        tv_cancel_remark = findViewById(R.id.tv_cancel_remark);
        iv_phone = findViewById(R.id.iv_phone);
    }

    /**
     * EntryDetails is started before the logistics list and adapter exist. Its success callback
     * uses both, so they must be in place before the reply is handled.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("取消申请");
        pattern.setTextColor(Color.parseColor("#1677FF"));
        //进入异常件详情
        EntryDetails();

        // The cancel button is visible only for postState "0", as set by EntryDetails.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelOrderCauseDialog dialog = new CancelOrderCauseDialog(ExceptionMailListDetailsActivity.this, new CancelOrderCauseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String cause) {
                        // Only a confirmed dialog sends the cancel request, passing the reason
                        // typed in the dialog. The dialog is dismissed in both cases.
                        if (confirm) {
                            requestCancel(cause);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setHintMessage("请输入取消申请原因");
                dialog.show();
            }
        });


        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text comes from the order number view, which EntryDetails sets to "" when
                // the number is null.
                String order_no = tv_order_no.getText().toString();
                if (order_no != null) {
                    // AppUtils.copy reports success as a boolean, and the success toast appears
                    // only when it returns true.
                    if (AppUtils.copy(ExceptionMailListDetailsActivity.this, order_no)) {
                        showToast("复制成功");
                    }
                }
            }
        });
        // The number dialled is whatever tv_phone currently shows, so it reflects the last
        // successful detail load.
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // Request code 1 with the CALL_PHONE permission. A denial shows a toast that
                    // points to the settings.
                    MPermissionUtils.requestPermissionsResult(ExceptionMailListDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            // The permission is checked again right before the ACTION_CALL intent
                            // is started. If it is not granted, a toast is shown and no call is
                            // placed.
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                showToast("请开启拨打电话权限");
                                return;
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(ExceptionMailListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Reached when the telephone field was null or empty in the reply, since
                    // tv_phone is then "".
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as the tv_phone listener: it reads the number from tv_phone, asks for
        // CALL_PHONE and dials.
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    MPermissionUtils.requestPermissionsResult(ExceptionMailListDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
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
                            Toast.makeText(ExceptionMailListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The adapter gets this list instance. EntryDetails clears and refills it in place and
        // then notifies the adapter, so the field must not be reassigned.
        logistics = new ArrayList<>();
        routingAdapter3 = new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);
    }

    /**
     * Posts unusualId and the typed reason to the cancel endpoint. Code 0 means success; any other
     * code shows the server message.
     */
    public void requestCancel(String cause) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("unusualId", unusualId);
        params.put("cancelReason", cause);
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCELUNUSUAL, "cancelunusual", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // A parse failure shows a message and reloads the detail. The loading dialog
                    // is still dismissed below because that call sits outside the try.
                    try {
                        RejectionDetailBean bean = BaseApplication.mGson.fromJson(result, RejectionDetailBean.class);
                        if (bean.getCode() == 0) {
                            showToast("取消成功");
                            // Posts an empty ExceptionDetailBean on the default EventBus so that
                            // subscribers elsewhere can react to the cancellation. The detail is
                            // then reloaded and the cancel button is hidden or shown again.
                            EventBus.getDefault().post(new ExceptionDetailBean());
                            //进入异常件详情
                            EntryDetails();
                        } else {
                            showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据解析失败");
                        //进入异常件详情
                        EntryDetails();
                    }
                }
                // A null result skips all handling, and only the loading dialog is dismissed.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or server error the dialog is closed and the text from
                // VolleyErrorHelper is shown. The detail is not reloaded.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 进入异常件详情
     */
    public void EntryDetails() {
        // Posts unusualId to the detail endpoint. On code 0 it fills the views from
        // data.ptawayUnusual, plus takeTime and logistics from data; any other code shows the
        // server message.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("unusualId", unusualId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUNUSUALDETAIL, "getunusualdetail", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // A missing data or ptawayUnusual object throws inside this try. Fields
                    // already set keep their values and an error message is shown.
                    try {
                        ExceptionDetailBean bean = BaseApplication.mGson.fromJson(result, ExceptionDetailBean.class);
                        if (bean.getCode() == 0) {
                            final ExceptionDetailBean.DataBean.ValueBean value = bean.getData().getPtawayUnusual();
                            String postState = value.getPostState();
                            // postState decides the controls. "0" shows the cancel button. "4"
                            // hides it and shows the cancel block with the cancel reason. Any
                            // other value, for example "2", hides the button and leaves the cancel
                            // block as it was.
                            if ("0".equals(postState)) {
                                pattern.setVisibility(View.VISIBLE);
                            } else {
                                pattern.setVisibility(View.GONE);
                                if ("4".equals(postState)) {
                                    ll_cancel_info.setVisibility(View.VISIBLE);
                                    tv_cancel_remark.setText(value.getCancelReason());
                                }
                            }
                            // A null number, contact or telephone becomes "". That makes the copy
                            // and dial handlers see an empty string, and the dial handlers then
                            // show their no-phone toast.
                            if (value.getNumbers() != null) {
                                tv_order_no.setText(value.getNumbers());
                            } else {
                                tv_order_no.setText("");
                            }

                            if (value.getLinker() != null) {
                                tv_liner.setText(value.getLinker());
                            } else {
                                tv_liner.setText("");
                            }

                            if (value.getTelephone() != null) {
                                tv_phone.setText(value.getTelephone());
                            } else {
                                tv_phone.setText("");
                            }

                            // Express name and create time are set without a null check.
                            tv_company.setText(value.getExpressName());
                            tv_time.setText(value.getCreateTime());
                            // applyType 0 gives "滞留件". Every other value, for example 1 or 2,
                            // gives "刷单件".
                            if (value.getApplyType() == 0) {
                                tv_apply_type.setText("滞留件");
                            } else {
                                tv_apply_type.setText("刷单件");
                            }
                            // The take time comes from the data object, not from ptawayUnusual.
                            tv_take_time.setText(bean.getData().getTakeTime());
                            // This local shadows the field. The field list is updated through the
                            // explicit ExceptionMailListDetailsActivity.this.logistics.
                            List<LogisticsInfoBean> logistics = bean.getData().getLogistics();
                            // A non-empty reply replaces the field list's contents. A null or
                            // empty reply clears it, so stale rows from an earlier load do not
                            // stay on screen.
                            if (logistics != null && logistics.size() > 0) {
                                ExceptionMailListDetailsActivity.this.logistics.clear();
                                ExceptionMailListDetailsActivity.this.logistics.addAll(logistics);
                                routingAdapter3.notifyDataSetChanged();
                            } else {
                                ExceptionMailListDetailsActivity.this.logistics.clear();
                                routingAdapter3.notifyDataSetChanged();
                            }

                            // The image URL prefix is read from shared preferences under
                            // "ftpPath", defaulting to "". For example, prefix P and image name
                            // a.jpg give Pa.jpg.
                            final String ftp = SpUtils.getString(context, "ftpPath", "");
                            // The listener captures this reply's value and prefix, so each reload
                            // replaces what a tap opens.
                            tv_check.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty image name shows a toast and opens nothing.
                                    // Otherwise the single full URL is passed both as the picture
                                    // to open and as the one-item list.
                                    if (!TextUtils.isEmpty(value.getUnusualImg())) {
                                        ArrayList<String> imgs = new ArrayList<>();
                                        imgs.add(ftp + value.getUnusualImg());
                                        if (imgs.size() > 0) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, ftp + value.getUnusualImg(), imgs);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        showToast("图片已失效");
                                    }
                                }
                            });

                            // An empty or null apply reason shows the "暂无信息" placeholder instead
                            // of blank text.
                            if (TextUtils.isEmpty(value.getApplyReason())) {
                                tv_remark.setText("暂无信息");
                            } else {
                                tv_remark.setText(value.getApplyReason());
                            }
                        } else {
                            showToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // The exception is printed and a parse-failure toast is shown. Views set
                        // before the failure keep their new values.
                        e.printStackTrace();
                        showToast("数据解析失败");
                    }
                }
                // Dismissed after handling whether or not the result was null.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request leaves all views as they were and shows the message from
                // VolleyErrorHelper.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
