/*
 * Shows the details of one miss-send record, picked by the "ptawayleakId" Intent extra and fetched
 * with a POST to IPAPI.MISSSENDDETAIL. onCreate reads the id, binds the views and wires the click
 * handlers, and initData then starts the request. A successful response fills the info and
 * telphone fields, which the update button and the phone row read later. The record's state
 * chooses the time label, the clickable tracking number and whether the update button stays
 * visible. The activity is registered with EventBus between onCreate and onDestroy, so an
 * UpdateMissSendEvent reloads the details.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MissSendDetailBean;
import post.cn.zoomshare.bean.UpdateMissSendEvent;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.use.InventoryPackagesRouteDetailsActivity;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class MissSendDetailActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;

    private ImageView iv_image;
    private TextView tv_company;
    private TextView tv_ydh;
    private TextView tv_time_tip;
    private TextView tv_time;
    private TextView tv_received_name;
    private TextView tv_received_phone;
    private ImageView iv_phone;
    private LinearLayout ll_reason;
    private TextView tv_season;
    private LinearLayout ll_phone;
    private ImageView iv_voucher;
    private Button btn_update;
    /**
     * Null until a response with code 0 arrives, so the update button does nothing before a
     * successful load.
     */
    private MissSendDetailBean.DataEntity.InfoEntity info;
    private Context mContext;
    private ImageView iv_waybill_copy;
    /**
     * Set from the response; while it is null or empty the phone row shows a toast instead of
     * dialing.
     */
    private String telphone;
    /**
     * Read once from the extras and reused for the first request and for every reload.
     */
    private String ptawayleakId;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加Activity到堆栈
        addActivity(this);
        mContext=this;
        setContentView(R.layout.activity_miss_send_detail);
        setStatusBarColor(MissSendDetailActivity.this, getResources().getColor(R.color.blue_main)
        );
        Bundle extras = getIntent().getExtras();
        // The launching Intent must carry this string extra; its value is sent to the server
        // unchanged.
        ptawayleakId = extras.getString("ptawayleakId");
        initUI();
        initData();

        // Registered after the first request has started; later UpdateMissSendEvent posts reach
        // onUpdateMissSendEvent until onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_ydh = (TextView) findViewById(R.id.tv_ydh);
        tv_time_tip = (TextView) findViewById(R.id.tv_time_tip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_received_name = (TextView) findViewById(R.id.tv_received_name);
        tv_received_phone = (TextView) findViewById(R.id.tv_received_phone);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        ll_reason = (LinearLayout) findViewById(R.id.ll_reason);
        tv_season = (TextView) findViewById(R.id.tv_season);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        iv_voucher = (ImageView) findViewById(R.id.iv_voucher);
        btn_update = (Button) findViewById(R.id.btn_update);
        iv_waybill_copy = (ImageView) findViewById(R.id.iv_waybill_copy);
    }

    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MissSendDetailActivity.this.finish();
            }
        });
        title.setText("详情");

        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once and needs CALL_PHONE granted at runtime.
                if (!TextUtils.isEmpty(telphone)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telphone));
                    // The permission is only checked, never requested; without it the user is sent
                    // to settings by a toast and no call starts.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请在设置里面设置拨打权限");
                        return;
                    }
                    startActivity(intent);
                } else {
                    showToast("没有联系电话");
                }
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the details load or after a failed response.
                if (info != null) {
                    Intent intent = new Intent(mContext, MissSendUpdateActivity.class);
                    // The whole record is serialized with the shared Gson and passed to
                    // MissSendUpdateActivity under "jsonData".
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(info));
                    mContext.startActivity(intent);
                }
            }
        });
        iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(tv_ydh.getText().toString().trim());
                Toast.makeText(MissSendDetailActivity.this.mContext, "运单号:" + tv_ydh.getText().toString().trim() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });
        // The request starts only after every listener is attached, so no view is left unwired
        // when the response arrives.
        missSendDetial(ptawayleakId);
    }


    public void missSendDetial(String ptawayleakId) {
        // The dialog is dismissed in onError and at the end of onSuccess, whether parsing worked
        // or not.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The server object builds the POST parameters from the record id.
        Map<String, String> requestParams = server.misssenddetail(ptawayleakId);
        VolleyRequest.requestPost(getApplication(), IPAPI.MISSSENDDETAIL, "misssenddetail", requestParams, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // A null result skips parsing but still reaches the dismiss below.
                if (result != null) {
                    try {
                        MissSendDetailBean missSendBean = BaseApplication.mGson.fromJson(result, MissSendDetailBean.class);
                        int code = missSendBean.getCode();
                        // Code 0 means success; any other code shows the server's message and
                        // changes no view.
                        if (code == 0) {
                            info = missSendBean.getData().getInfo();
                            // The prefix comes from shared preferences, defaulting to "http", and
                            // is joined to the relative logo path with no separator added, so
                            // prefix P and path L give "PL".
                            String ftpPath = SpUtils.getString(mContext, "ftpPath", "http");
                            final String pictureUrl = ftpPath + info.getExpressLogo();
                            GlideUtils.loadImageRound(context, pictureUrl, R.drawable.ic_launcher,2,iv_image);
                            tv_company.setText(info.getPname());
                            tv_ydh.setText(info.getNumbers());

                            // States 0, 1 and 2 each set their own time label; any other value
                            // leaves the layout's labels and button as they are.
                            if (info.getState() == 0) {
                                tv_time_tip.setText("补录时间：");
                                tv_time.setText(info.getStartTime());
                                tv_ydh.setTextColor(Color.parseColor("#000000"));

                            } else if (info.getState() == 1) {
                                tv_time_tip.setText("处理时间：");
                                tv_time.setText(info.getHandleTime());
                                // Only in state 1 does tapping the number open the route details,
                                // passing the id, name, number and the logo URL built above.
                                tv_ydh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("id", info.getPtawayleakId());
                                        bundle.putString("pname", info.getPname());
                                        bundle.putString("numbers", info.getNumbers());
                                        bundle.putString("pictureUrl", pictureUrl);
                                        UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesRouteDetailsActivity.class, bundle);
                                    }
                                });
                                // No branch sets the button back to VISIBLE, so once hidden it
                                // stays hidden after later reloads.
                                btn_update.setVisibility(View.GONE);
                            } else if (info.getState() == 2) {
                                tv_time_tip.setText("拒绝时间：");
                                ll_reason.setVisibility(View.VISIBLE);
                                tv_season.setText(info.getRejectReason());
                                tv_time.setText(info.getHandleTime());
                                tv_ydh.setTextColor(Color.parseColor("#000000"));
                                btn_update.setVisibility(View.GONE);
                            }
                            tv_received_name.setText(info.getLinker());
                            // Stored for the phone row's click handler.
                            telphone = info.getTelphone();
                            tv_received_phone.setText(info.getTelphone());

                            // The same preference prefix is read again and joined to the voucher
                            // image path in the same way.
                            String ftpPath1 = SpUtils.getString(mContext, "ftpPath", "http");
                            final String voucherUrl = ftpPath1 + info.getImgUrl();
                            GlideUtils.loadImage(mContext, voucherUrl, R.drawable.ic_launcher, R.drawable.ic_launcher, iv_voucher);

                        } else {
                            String message = missSendBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse or binding exception is printed and swallowed; views already
                        // set before the failure keep their new values.
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // VolleyErrorHelper turns the network error into a readable message for the toast.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 补录件更新后重新加载详情
     * 在ui线程执行
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMissSendEvent(UpdateMissSendEvent event) {
        // Reloads with the stored id, so the loading dialog shows again and every field is rebound
        // from the new response.
        missSendDetial(ptawayleakId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }



}
