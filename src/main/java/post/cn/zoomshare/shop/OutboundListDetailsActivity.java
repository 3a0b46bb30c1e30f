/*
 * Shows the details of one outbound parcel picked in the list screen. onCreate reads the id, pname
 * and numbers extras and builds the views. initDate then wires the buttons and calls EntryDetails,
 * which posts those three values to the INQUIREPOSTDETAILS endpoint. A successful response fills
 * the waybill, recipient, phone, pickup code and time views. It also stores the receipt image and
 * out time for the 底单 button and lists the routing entries.
 */
package post.cn.zoomshare.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.DeliveryRoutingAdapter;
import post.cn.zoomshare.bean.InventoryDetailBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class OutboundListDetailsActivity extends BaseActivity {

    private LinearLayout img_back, layout_empty;
    private TextView title, pattern, ydh, sjr, sjh, qhm, tv_time;
    private ImageView iv_waybill_copy;
    private ListView shop_list;
    private DeliveryRoutingAdapter deliveryroutingadapter;
    private List<InventoryDetailBean.DataBean.ListBean> EntryData;
    /**
     * outStockImg and postouttime stay null until a successful response sets them; the 底单 button
     * needs outStockImg to be non-empty.
     */
    private String id, pname, numbers, outStockImg,postouttime, code, takecode;
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The launching intent must carry an extras bundle; without one getExtras() returns null
        // and these calls throw.
        id = this.getIntent().getExtras().getString("id");
        pname = this.getIntent().getExtras().getString("pname");
        numbers = this.getIntent().getExtras().getString("numbers");
        code = this.getIntent().getExtras().getString("code");
        takecode = this.getIntent().getExtras().getString("takecode");
        // The layout is set after the extras are read and before initUI looks up views.
        setContentView(R.layout.activity_outbound_list_details);
        setStatusBarColor(OutboundListDetailsActivity.this, getResources().getColor(R.color.blue_main));
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        pattern = findViewById(R.id.pattern);
        ydh = findViewById(R.id.ydh);
        sjr = findViewById(R.id.sjr);
        sjh = findViewById(R.id.sjh);
        qhm = findViewById(R.id.qhm);
        shop_list = findViewById(R.id.shop_list);
        tv_time = findViewById(R.id.tv_time);
        layout_empty = findViewById(R.id.layout_empty);
        iv_waybill_copy = findViewById(R.id.iv_waybill_copy);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("出库详情");
        pattern.setText("底单");
        // Opens the receipt image screen with the stored image and out time. If no response has
        // arrived yet or it had no image, the field is null or empty and a toast appears instead.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(outStockImg)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("outStockImg", outStockImg);
                    bundle.putString("postouttime", postouttime);
                    UiStartUtil.getInstance().startToActivity(getApplication(), OutboundImageDetailsActivity.class, bundle);
                } else {
                    showToast("没有底单照片");
                }
            }
        });
        iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the waybill number currently shown in ydh; the success toast appears only
                // when AppUtils.copy returns true.
                String number = ydh.getText().toString();
                if (number != null) {
                    if (AppUtils.copy(OutboundListDetailsActivity.this, number)) {
                        showToast("复制成功");
                    }
                }
            }
        });
        EntryDetails();
    }

    public void EntryDetails() {
        // The dialog is closed in both callbacks. On success it closes after binding, even when
        // result is null.
        showLoadingDialog("");
        // Each call starts a new list, which becomes adapter data only if the response has routing
        // rows.
        EntryData = new ArrayList<>();
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirepostdetails(id, pname, numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTDETAILS, "inquirepostdetails", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                InventoryDetailBean bean = BaseApplication.mGson.fromJson(result, InventoryDetailBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    InventoryDetailBean.DataBean data = bean.getData();
                                    InventoryDetailBean.DataBean.ValueBean value = data.getValue();
                                    // A null field is shown as an empty string, so the view is
                                    // cleared rather than left unchanged.
                                    if (value.getNumbers() != null) {
                                        ydh.setText(value.getNumbers());
                                    } else {
                                        ydh.setText("");
                                    }
                                    if (value.getLinker() != null) {
                                        sjr.setText(value.getLinker());
                                    } else {
                                        sjr.setText("");
                                    }
                                    if (value.getTelphone() != null) {
                                        sjh.setText(value.getTelphone());
                                    } else {
                                        sjh.setText("");
                                    }
                                    if (value.getTakecode() != null) {
                                        qhm.setText(value.getTakecode());
                                    } else {
                                        qhm.setText("");
                                    }
                                    // Stored for the 底单 button; null becomes empty so that
                                    // TextUtils.isEmpty covers both cases.
                                    if (value.getOutStockImg() != null) {
                                        outStockImg = value.getOutStockImg();
                                    } else {
                                        outStockImg = "";
                                    }
                                    if (value.getPostouttime() != null) {
                                        postouttime = value.getPostouttime();
                                    } else {
                                        postouttime = "";
                                    }
                                    tv_time.setText(data.getTakeTime());
                                    List<InventoryDetailBean.DataBean.ListBean> list = data.getList();
                                    // The adapter is created only when there are routing rows; an
                                    // empty list leaves the ListView without one. A null list
                                    // throws here and is handled by the catch below.
                                    if (list.size() > 0) {
                                        EntryData.addAll(list);
                                        deliveryroutingadapter = new DeliveryRoutingAdapter(context, EntryData);
                                        shop_list.setAdapter(deliveryroutingadapter);
                                    }
                                }
                            } catch (Exception e) {
                                // Any parse or binding exception, such as a missing data or value
                                // object, is logged and reported with a toast. Views filled before
                                // the exception keep their new text.
                                e.printStackTrace();
                                showToast("加载失败");
                            }
                        }
                        dismissLoadingDialog();
                    }

                    // On a network failure only the dialog is closed and an error toast shown; the
                    // views keep their existing content.
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
