/*
 * Shows the details of one stored parcel. onCreate reads a company id, courier name, waybill
 * number, logistics code and pickup code from the launching intent's extras, binds the views, then
 * posts a details query. The JSON reply fills the waybill number, recipient, phone, time, a status
 * icon and a routing list. initUI must run before initDate, because initDate attaches listeners to
 * the views found there and EntryDetails later writes into them. A loading dialog opens when the
 * request starts and is dismissed in both the success and error callbacks.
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
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryListDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView tv_time;
    private TextView ydh;//运单号
    private TextView sjr;
    private TextView sjh;
    private ImageView zt;
    private ListView shop_list;
    private LinearLayout layout_empty;

    private Get2Api server;


    /**
     * Rows for the routing list, held by the same list object the adapter is given; rows are added
     * only from a successful reply.
     */
    private List<InventoryDetailBean.DataBean.ListBean> EntryData;
    private DeliveryRoutingAdapter deliveryroutingadapter;

    private String id;//公司id
    private String pname;//快递公司名字
    private String numbers;//运单号
    private String code;//物流状态
    private ImageView iv_waybill_copy;
    private String takecode;//取件状态  0 未取 1-正在取 2-取件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // id, pname and numbers become the request parameters, while code and takecode are used
        // only to choose the status icon.
        id = getIntent().getExtras().getString("id");
        pname = getIntent().getExtras().getString("pname");
        numbers = getIntent().getExtras().getString("numbers");
        code = getIntent().getExtras().getString("code");
        takecode = getIntent().getExtras().getString("takecode");
        // The layout is set before initUI so that findViewById can resolve the views.
        setContentView(R.layout.activity_inventory_list_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();
    }
    public void initUI() {
        img_back=findViewById(R.id.img_back);
        title=findViewById(R.id.title);
        tv_time=findViewById(R.id.tv_time);
        ydh=findViewById(R.id.ydh);
        sjr=findViewById(R.id.sjr);
        sjh=findViewById(R.id.sjh);
        zt=findViewById(R.id.zt);
        iv_waybill_copy=findViewById(R.id.iv_waybill_copy);
        shop_list=findViewById(R.id.shop_list);
        layout_empty=findViewById(R.id.layout_empty);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryListDetailsActivity.this.finish();
            }
        });
        title.setText("入库详情");
        EntryDetails();
        iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever waybill text is on screen, which is the server's value once the
                // reply has filled it; the toast shows only when AppUtils.copy returns true.
                String number = ydh.getText().toString();
                if (number != null) {
                    if (AppUtils.copy(InventoryListDetailsActivity.this, number)) {
                        showToast("复制成功");
                    }
                }
            }
        });
    }
    /* 入库详情数据
     *
     * */
    public void EntryDetails() {
        showLoadingDialog("");
        // A fresh list on each call, so a repeated request never appends to rows from an earlier
        // one.
        EntryData = new ArrayList<>();
        server = BaseApplication.gatService();
        // Get2Api builds the parameter map from company id, courier name and waybill number;
        // "inquirepostdetails" is passed to requestPost as the request tag.
        Map<String, String> params = server.inquirepostdetails(id,pname,numbers);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTDETAILS, "inquirepostdetails", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // A null result skips parsing, but the dialog is still dismissed further down.
                if (result != null) {
                    try {
                        InventoryDetailBean bean=BaseApplication.mGson.fromJson(result, InventoryDetailBean.class);
                        int res=bean.getCode();
                        // Only reply code 0 updates the views; any other code leaves the screen as
                        // laid out, with no message.
                        if(res==0){
                            InventoryDetailBean.DataBean data=bean.getData();

                            InventoryDetailBean.DataBean.ValueBean value=data.getValue();
                            // A null field is shown as an empty string rather than being passed to
                            // setText as null.
                            if(value.getNumbers()!=null){
                                ydh.setText(value.getNumbers());
                            }else{
                                ydh.setText("");
                            }

                            if(value.getLinker()!=null){
                                sjr.setText(value.getLinker());
                            }else{
                                sjr.setText("");
                            }

                            if(value.getTelphone()!=null){
                                sjh.setText(value.getTelphone());
                            }else{
                                sjh.setText("");
                            }
                            // The icon is chosen in two levels. With code "1", takecode "0", "1"
                            // or "2" selects one of three icons. With code "其他", takecode "1" or
                            // "2" selects one of two others. Any other pair keeps the image from
                            // the layout; for example, code "其他" with takecode "0" changes
                            // nothing.
                            if(code.equals("1")){
                                if(takecode.equals("0")){
                                    zt.setImageResource(R.drawable.navi_icon_elevate_switch_main_day);//未件
                                }else if(takecode.equals("1")){
                                    zt.setImageResource(R.drawable.navi_icon_common_corner_bg_pressed);//正在取件
                                }else if(takecode.equals("2")){
                                    zt.setImageResource(R.drawable.navi_icon_elevate_switch_main_night);//已取件
                                }
                            }else if(code.equals("其他")){
                                if(takecode.equals("1")){
                                    zt.setImageResource(R.drawable.navi_icon_common_corner_bg_night);//正在取件
                                }else if(takecode.equals("2")){
                                    zt.setImageResource(R.drawable.navi_icon_elevate_switch_day_selector);//已取件
                                }
                            }
                            // The time comes from the data object, not from the value object used
                            // above.
                            tv_time.setText(data.getTakeTime());
                            List<InventoryDetailBean.DataBean.ListBean> list =data.getList();
                            // With an empty list no adapter is set, so the list view shows
                            // nothing.
                            if(list.size()>0){
                                EntryData.addAll(list);
                                deliveryroutingadapter = new DeliveryRoutingAdapter(context, EntryData);
                                shop_list.setAdapter(deliveryroutingadapter);
                            }
                        }
                    } catch (Exception e) {
                        // Errors are only logged here, and no toast is shown to the user.
                        e.printStackTrace();

                    }
                }
                // Runs after the try block whether parsing succeeded or failed, so the dialog
                // always closes on a response.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // The network error is turned into a readable message by VolleyErrorHelper and
                // shown as a short toast.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
