/*
 * Shows the detail screen for one record: the record id arrives as an Intent extra and is posted
 * with the stored userId to the server. The JSON reply fills the order number, company, contact,
 * sorter, pickup time and a RecyclerView of logistics route entries. onCreate binds views in
 * initUI, then initDate wires the click handlers, starts the request through EntryDetails and sets
 * up the list and adapter. onSuccess later writes into those views and into the logistics list.
 * The contact and sorter rows dial the number currently shown in their TextViews after a
 * CALL_PHONE permission request, and the copy button hands the shown order number to
 * AppUtils.copy.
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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter3;
import post.cn.zoomshare.bean.LogisticsInfoBean;
import post.cn.zoomshare.bean.WrongInfoDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class WrongInfoDetailsActivity extends BaseActivity {


    private LinearLayout img_back;
    private TextView pattern;
    private TextView title;
    private Get2Api server;
    private TextView tv_copy;
    private TextView tv_company;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_take_time;
    private RecyclerView recycleView_wl;
    private List<LogisticsInfoBean> logistics;
    private LogisticsRoutingAdapter3 routingAdapter3;
    /**
     * Record id read from the "id" extra in onCreate and sent as the id parameter in EntryDetails.
     */
    private String id;
    private TextView tv_sorter;
    private LinearLayout ll_phone1;
    private ImageView iv_phone;
    private TextView tv_sorter_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // getExtras() returns null when the launching Intent carries no extras, so callers have to
        // pass a String extra under "id"; a missing key leaves id null, and that null is still put
        // into the request map.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        setContentView(R.layout.activity_wrong_info_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initUI has to run before initDate, because initDate sets listeners and text on the views
        // that initUI looks up; in the other order those fields would still be null.
        initUI();
        initDate();
    }


    public void initUI() {
        pattern = (TextView) findViewById(R.id.pattern);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_copy = findViewById(R.id.tv_copy);
        tv_company = findViewById(R.id.tv_company);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_liner = findViewById(R.id.tv_liner);
        tv_phone = findViewById(R.id.tv_phone);
        tv_take_time = findViewById(R.id.tv_take_time);
        recycleView_wl = findViewById(R.id.recycleView_wl);
        tv_sorter = findViewById(R.id.tv_sorter);
        ll_phone1 = findViewById(R.id.ll_phone1);
        iv_phone = findViewById(R.id.iv_phone);
        tv_sorter_phone = findViewById(R.id.tv_sorter_phone);

    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");

        // GONE rather than INVISIBLE, so the pattern view also takes no space in the layout.
        pattern.setVisibility(View.GONE);
        // The request starts here, before logistics and routingAdapter3 are created further down;
        // onSuccess writes to both, so they must be set by the time the reply is handled.
        EntryDetails();
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the order number view shows, which stays at the layout's text
                // until a successful reply sets it; the toast appears only when AppUtils.copy
                // returns true.
                String s = tv_order_no.getText().toString();
                if (s != null) {
                    if (AppUtils.copy(WrongInfoDetailsActivity.this, s)) {
                        showToast("复制成功");
                    }
                }
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the view rather than from the reply, so the call uses
                // what onSuccess displayed; a null telephone in the reply was written as empty
                // text and lands in the else branch below.
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {

                    // Request code 1 is used by all three dial handlers in this screen.
                    MPermissionUtils.requestPermissionsResult(WrongInfoDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}
                            , new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    // ACTION_CALL needs the CALL_PHONE permission, so the grant is
                                    // checked again right before startActivity; without that
                                    // permission startActivity throws a SecurityException.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        context.startActivity(intent);
                                    } else {
                                        showToast("请开启拨打电话权限");
                                    }

                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(WrongInfoDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same flow as the tv_phone handler and dials the same contact number, so the icon and the
        // text share one action.
        iv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {

                    MPermissionUtils.requestPermissionsResult(WrongInfoDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}
                            , new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        context.startActivity(intent);
                                    } else {
                                        showToast("请开启拨打电话权限");
                                    }

                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(WrongInfoDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Same flow again, but the number comes from tv_sorter_phone, which onSuccess fills only
        // when the sorter phone is non-empty; otherwise the view's earlier text decides whether
        // the empty-number toast appears.
        ll_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = tv_sorter_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {

                    MPermissionUtils.requestPermissionsResult(WrongInfoDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE}
                            , new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                        context.startActivity(intent);
                                    } else {
                                        showToast("请开启拨打电话权限");
                                    }

                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(WrongInfoDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Fresh empty list; after this, onSuccess only clears and refills it in place and never
        // reassigns the field.
        logistics = new ArrayList<>();
        routingAdapter3 = new LogisticsRoutingAdapter3(this, logistics, R.layout.delivery_routing_item3);
        recycleView_wl.setLayoutManager(new LinearLayoutManager(this));
        recycleView_wl.setAdapter(routingAdapter3);
    }

    public void EntryDetails() {
        // The dialog shown here is dismissed in both onSuccess and onError.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // The stored userId is read through SpUtils, falling back to the default given here when
        // nothing is stored.
        param.put("userId", SpUtils.getString(context, "userId", ""));

        VolleyInterface vif = new VolleyInterface(WrongInfoDetailsActivity.this.getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        // Any exception in this block, whether malformed JSON or a null data or
                        // abnormal object dereferenced below, is caught and only printed, leaving
                        // the views after the failing step unchanged.
                        WrongInfoDetailBean wrongInfoDetailBean = BaseApplication.mGson.fromJson(response, WrongInfoDetailBean.class);
                        if (wrongInfoDetailBean.getCode() == 0) {

                            WrongInfoDetailBean.DataBean.AbnormalBean abnormal = wrongInfoDetailBean.getData().getAbnormal();
                            // Null numbers, linker and telphone are written as empty text, so
                            // values from an earlier reply are cleared and the dial handlers see
                            // an empty number.
                            if (abnormal.getNumbers() != null) {
                                tv_order_no.setText(abnormal.getNumbers());
                            } else {
                                tv_order_no.setText("");
                            }

                            if (abnormal.getLinker() != null) {
                                tv_liner.setText(abnormal.getLinker());
                            } else {
                                tv_liner.setText("");
                            }
                            if (abnormal.getTelphone() != null) {
                                tv_phone.setText(abnormal.getTelphone());
                            } else {
                                tv_phone.setText("");
                            }
                            tv_company.setText(abnormal.getPname());
                            String sortUser = abnormal.getSortUser();
                            String sortUserPhone = abnormal.getSortUserPhone();

                            // Unlike the fields above, sorter name and phone are written only when
                            // non-empty, so an empty value leaves whatever the view showed before.
                            if (!TextUtils.isEmpty(sortUser)) {
                                tv_sorter.setText(sortUser);
                            }
                            if (!TextUtils.isEmpty(sortUserPhone)) {
                                tv_sorter_phone.setText(sortUserPhone);
                            }

                            tv_take_time.setText(wrongInfoDetailBean.getData().getTakeTime());
                            List<LogisticsInfoBean> logistics1 = wrongInfoDetailBean.getData().getLogistics();
                            // A non-empty route list replaces the displayed entries, while a null
                            // or empty one clears them; for example, a reply with zero logistics
                            // entries shows an empty RecyclerView instead of the previous rows.
                            if (logistics1 != null && logistics1.size() > 0) {
                                logistics.clear();
                                logistics.addAll(logistics1);
                                routingAdapter3.notifyDataSetChanged();
                            } else {
                                logistics.clear();
                                routingAdapter3.notifyDataSetChanged();
                            }

                        } else {
                            // A non-zero code shows the server's message and leaves every view as
                            // it was.
                            WrongInfoDetailsActivity.this.showToast(wrongInfoDetailBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This sits outside the try block, so it also runs for a null response or a caught
                // exception, and the loading dialog closes even when parsing fails.
                WrongInfoDetailsActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                WrongInfoDetailsActivity.this.dismissLoadingDialog();
                // VolleyErrorHelper turns the error into a display message; the views keep
                // whatever they showed before.
                Toast.makeText(WrongInfoDetailsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, WrongInfoDetailsActivity.this.getApplication
                        ()), Toast.LENGTH_SHORT).show();
            }
        };
        // Sends the id and userId map as a POST to IPAPI.SELECTPOSTABNORMALBYID, with the string
        // "misssenddetail" and vif as the callback that receives the reply or the error.
        VolleyRequest.requestPost(WrongInfoDetailsActivity.this.getApplication(), IPAPI.SELECTPOSTABNORMALBYID, "misssenddetail", param, vif);


    }
}
