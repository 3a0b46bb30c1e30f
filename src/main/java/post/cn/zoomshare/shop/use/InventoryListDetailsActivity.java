/*
 * Shows the details of one stored parcel, identified by the id, pname and numbers extras that the
 * list screen passes in. onCreate reads the extras, inflates the layout and binds views in initUI,
 * then initDate wires the listeners and starts the single detail request in EntryDetails. The
 * response fills in the tracking number, contact, phone, company and take time, plus a routing
 * list shown through LogisticsRoutingAdapter3. The two call buttons share state through tv_phone:
 * they read whatever EntryDetails wrote there, including the placeholder it writes when no number
 * came back.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter3;
import post.cn.zoomshare.bean.InventoryDetailBean;
import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryListDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private TextView tv_copy;
    private TextView tv_company;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_take_time;
    private RecyclerView recycleView_wl;
    /**
     * Backing list for routingAdapter3; it is created in initDate and only appended to when the
     * detail response arrives.
     */
    private List<LogisticsInfoBean> logistics;
    private LogisticsRoutingAdapter3 routingAdapter3;
    private ListView shop_list;
    private LinearLayout layout_empty;
    private LinearLayout ll_take_code;
    private TextView tv_takecode;
    private ImageView iv_phone;
    /**
     * Pickup code from the extras; when it is non-empty the pickup-code row is made visible.
     */
    private String takecode;
    /**
     * id, pname and numbers are the three values that EntryDetails sends to the server.
     */
    private String id;
    private String pname;
    private String numbers;
    private String code;
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Each extra falls back to an empty string when its key is absent, so later
        // TextUtils.isEmpty checks and the request see "" rather than null.
        id = getIntent().getExtras().getString("id", "");
        pname = getIntent().getExtras().getString("pname", "");
        numbers = getIntent().getExtras().getString("numbers", "");
        code = getIntent().getExtras().getString("code", "");
        takecode = getIntent().getExtras().getString("takecode", "");
        // The layout must be set before initUI, because every findViewById there looks up views in
        // it; initUI must then run before initDate, which attaches listeners to those views.
        setContentView(R.layout.activity_inventory_list_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();
    }

    public void initUI() {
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
        ll_take_code = (LinearLayout) findViewById(R.id.ll_take_code);
        tv_takecode = (TextView) findViewById(R.id.tv_takecode);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");

        // The request is sent before logistics and routingAdapter3 are created below, and its
        // success callback uses both, so it depends on the response being delivered after this
        // method returns.
        EntryDetails();

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the tracking number EntryDetails last wrote, which is an empty string
                // when the server sent none; the toast appears only when AppUtils.copy reports
                // success.
                String order = tv_order_no.getText().toString();
                if (order != null) {
                    boolean is_copy = AppUtils.copy(InventoryListDetailsActivity.this, order);
                    if (is_copy) {
                        showToast("复制成功");
                    }
                }
            }
        });

        logistics = new ArrayList<>();
        routingAdapter3= new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);
        // A blank or missing pickup code leaves the pickup-code row as the layout defines it.
        if (!TextUtils.isEmpty(takecode)) {
            ll_take_code.setVisibility(View.VISIBLE);
            tv_takecode.setText(takecode);
        }

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = tv_phone.getText().toString();
                // "暂无" is the placeholder EntryDetails writes when no telephone came back, so it
                // is rejected along with an empty value and gets the no-contact toast instead.
                if(!TextUtils.isEmpty(phone) && !"暂无".equals(phone)){
                    // Permission request code 1; once the permission is granted, the listener
                    // builds an ACTION_CALL intent, which places the call directly and so needs
                    // CALL_PHONE.
                    MPermissionUtils.requestPermissionsResult(InventoryListDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // The permission is checked again before startActivity because
                            // ACTION_CALL without CALL_PHONE throws a SecurityException; if it is
                            // missing, the user is told and no call is made.
                            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            //检查权限
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                showToast("请开启拨打电话权限");
                                return;
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(InventoryListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(context, "没有联系人电话",Toast.LENGTH_SHORT).show();
                }

            }
        });

        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = tv_phone.getText().toString();
                // Only emptiness is checked here; EntryDetails hides this button in the one case
                // where it writes the placeholder.
                if(!TextUtils.isEmpty(phone)) {
                    MPermissionUtils.requestPermissionsResult(InventoryListDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            //检查权限
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                showToast("请开启拨打电话权限");
                                return;
                            }
                            context.startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(InventoryListDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    Toast.makeText(context, "没有联系人电话",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Posts id, pname and numbers to INQUIREPOSTDETAILS while a loading dialog shows. On success
     * it fills the views from the parsed InventoryDetailBean; on failure it shows the Volley error
     * message.
     */
    public void EntryDetails() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> paramsMap = server.inquirepostdetails(id, pname, numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTDETAILS, "inquirepostdetails", paramsMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        InventoryDetailBean shopBean = BaseApplication.mGson.fromJson(result, InventoryDetailBean.class);
                        // A code of 0 marks success; any other code leaves the views unchanged,
                        // and the dialog is still closed below.
                        if (shopBean.getCode() == 0) {
                            InventoryDetailBean.DataBean data = shopBean.getData();
                            InventoryDetailBean.DataBean.ValueBean valueBean = data.getValue();
                            // Null fields get fallbacks: the tracking number becomes empty, while
                            // contact and telephone get the placeholder text that the phone click
                            // handler recognizes.
                            if (valueBean.getNumbers() != null) {
                                tv_order_no.setText(valueBean.getNumbers());
                            } else {
                                tv_order_no.setText("");
                            }
                            if (valueBean.getLinker() != null) {
                                tv_liner.setText(valueBean.getLinker());
                            } else {
                                tv_liner.setText("暂无");
                            }

                            if (valueBean.getTelphone() != null) {
                                tv_phone.setText(valueBean.getTelphone());
                            } else {
                                tv_phone.setText("暂无");
                                // Hiding the icon keeps the second call button from dialing the
                                // placeholder text.
                                iv_phone.setVisibility(View.GONE);
                            }


                            // Company and take time are set without a null check; setText with
                            // null shows an empty view.
                            tv_company.setText(valueBean.getPname());

                            tv_take_time.setText(data.getTakeTime());

                            // Routing entries are appended, not replaced; EntryDetails is called
                            // only from initDate, so the list starts empty.
                            List<LogisticsInfoBean> wlData = data.getList();
                            if (wlData .size() > 0) {
                                logistics.addAll(wlData);
                                routingAdapter3.notifyDataSetChanged();
                            }

                        }
                    } catch (Exception e) {
                        // A parse failure or a null part of the response, such as missing data or
                        // value, ends up here and leaves the screen partly or wholly unfilled.
                        e.printStackTrace();
                    }
                }
                // This sits outside the try, so the dialog closes whether parsing succeeded, threw
                // or returned a non-zero code, and also when result is null.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // Shows the text VolleyErrorHelper derives from the failure.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, InventoryListDetailsActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
