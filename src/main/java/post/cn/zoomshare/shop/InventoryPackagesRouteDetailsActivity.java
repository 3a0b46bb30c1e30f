/*
 * Shows the routing details of one waybill. A company id, courier name, waybill number and logo
 * URL are read from the launching intent. The waybill and courier name are shown straight from
 * those extras, and the logo is loaded with Picasso. The details endpoint is queried only to fill
 * the time and the routing list. initUI must run before initDate, because initDate uses the views
 * bound there.
 */
package post.cn.zoomshare.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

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
import post.cn.zoomshare.util.PicassoRoundTransform;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryPackagesRouteDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView ydh;//运单号
    private TextView kdgs;//快递公司
    private TextView tv_time;
    private ListView shop_list;


    private LinearLayout layout_empty;
    private Get2Api server;


    /**
     * Routing rows, given to the adapter as the same list object after a successful non-empty
     * reply.
     */
    private List<InventoryDetailBean.DataBean.ListBean> EntryData;
    private DeliveryRoutingAdapter deliveryroutingadapter;

    private String id;//公司id
    private String pname;//快递公司名字
    private String numbers;//运单号
    private ImageView iv_waybill_copy;
    private ImageView kdgs_url;
    private String pictureUrl;//图片地址
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        id = getIntent().getExtras().getString("id");
        pname = getIntent().getExtras().getString("pname");
        numbers = getIntent().getExtras().getString("numbers");
        // pictureUrl is used only for the courier logo.
        pictureUrl = getIntent().getExtras().getString("pictureUrl");
        setContentView(R.layout.activity_inventory_packages_route_details);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        initUI();
        initDate();
    }
    public void initUI() {
        img_back=findViewById(R.id.img_back);
        title=findViewById(R.id.title);
        ydh=findViewById(R.id.ydh);
        kdgs=findViewById(R.id.kdgs);
        kdgs_url=findViewById(R.id.kdgs_url);
        tv_time=findViewById(R.id.tv_time);
        shop_list=findViewById(R.id.shop_list);
        layout_empty=findViewById(R.id.layout_empty);
        iv_waybill_copy=findViewById(R.id.iv_waybill_copy);
    }

    /**
     * Sets up the back and copy buttons, starts the request, and fills the waybill and courier
     * name from the extras. It then loads the logo rounded and sized to a quarter of the screen
     * width, so a 1080-pixel-wide screen gives 270×270. The same image appears as placeholder and
     * on load error.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryPackagesRouteDetailsActivity.this.finish();
            }
        });
        title.setText("运单详情");
        EntryDetails();
        // Taken from the extras rather than the reply, so these show even when the request fails.
        ydh.setText(numbers);
        kdgs.setText(pname);
        iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the waybill number from the extras as shown; the toast appears only when
                // AppUtils.copy returns true.
                String number = ydh.getText().toString();
                if (number != null) {
                    if (AppUtils.copy(InventoryPackagesRouteDetailsActivity.this, number)) {
                        showToast("复制成功");
                    }
                }
            }
        });
        //网络图片
        Picasso.with(getApplication()).load(pictureUrl)
                .placeholder(R.drawable.btn_broadcast_detail_day)
                .error(R.drawable.btn_broadcast_detail_day)
                .transform(new PicassoRoundTransform())
                .resize((int)(ScreenUtils.getScreenWidth(getApplication())*0.25),
                        (int)(ScreenUtils.getScreenWidth(getApplication())*0.25))
                .into(kdgs_url);
    }
    /* 入库详情数据
     *
     * */
    public void EntryDetails() {
        showLoadingDialog("");
        // Recreated per call so rows from an earlier request are not kept.
        EntryData = new ArrayList<>();
        server = BaseApplication.gatService();
        // The same parameters and endpoint as the inventory detail screen: company id, courier
        // name and waybill number.
        Map<String, String> params = server.inquirepostdetails(id,pname,numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTDETAILS, "inquirepostdetails", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Any parse error or missing field is caught, logged and reported with a toast.
                    // The dialog still closes.
                    try {
                        InventoryDetailBean bean=BaseApplication.mGson.fromJson(result, InventoryDetailBean.class);
                        int res=bean.getCode();
                        // Only reply code 0 updates the screen; other codes change nothing and
                        // show no message.
                        if(res==0){
                            InventoryDetailBean.DataBean data=bean.getData();
                            List<InventoryDetailBean.DataBean.ListBean> list =data.getList();
                            tv_time.setText(data.getTakeTime());
                            // An empty list leaves no adapter set, so the routing list stays
                            // blank.
                            if(list.size()>0){
                                EntryData.addAll(list);
                                // The adapter is given the application object as its context.
                                deliveryroutingadapter = new DeliveryRoutingAdapter(getApplication(), EntryData);
                                shop_list.setAdapter(deliveryroutingadapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("数据加载失败");

                    }
                }
                // Reached after both a parsed reply and a caught error, so the dialog closes
                // either way.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // The dialog closes first, then the helper's error message is shown as a short
                // toast.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
