/*
 * Shows tracking details for one send order: its waybill number, recipient fields, a status icon
 * and a list of logistics entries. onCreate reads the sendId extra, then initUI binds the views
 * and initDate sets the title and calls EntryDetails. EntryDetails requests the order details once
 * and fills the views from the response. Nothing reloads afterwards, so the data is fetched once
 * per creation of the screen.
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
import post.cn.zoomshare.adapter.MailRoutingAdapter;
import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

public class MailWaitingListRouteDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView ydh;//运单号
    private TextView sjr;//收件人
    private TextView sjh;//收件人电话
    private ImageView zt;//物流状态
    private ListView shop_list;
    private Get2Api server;
    private List<MailWaitingRouteBean.DataBean.LogisticsListBean> EntryData;
    private LinearLayout layout_empty;
    private MailRoutingAdapter deliveryroutingadapter;
    private String sendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // getExtras() returns null when the intent has no extras, so the starting screen must
        // supply a bundle containing sendId.
        sendId = getIntent().getExtras().getString("sendId");
        setContentView(R.layout.activity_inventory_list_details);
        //设置状态栏颜色
        setStatusBarColor(MailWaitingListRouteDetailsActivity.this, getResources().getColor(R.color.white));
        initUI();
        // initUI must run first, because initDate and EntryDetails write into the views it binds.
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.legacy.coreui.R.id.title);
        ydh = (TextView) findViewById(R.id.ydh);
        sjr = (TextView) findViewById(R.id.sjr);
        sjh = (TextView) findViewById(R.id.sjh);
        zt = (ImageView) findViewById(R.id.zt);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("物流信息");
        EntryDetails();
    }

    /**
     * 物流详情
     */
    public void EntryDetails() {
        // Starts from a fresh list, so entries from an earlier call cannot pile up.
        EntryData = new ArrayList<>();
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUSERORDERDETAILS, "senduserorderdetails",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                MailWaitingRouteBean bean = BaseApplication.mGson.fromJson(result, MailWaitingRouteBean.class);
                                int res = bean.getCode();
                                if (res == 0) {
                                    MailWaitingRouteBean.DataBean data = bean.getData();
                                    MailWaitingRouteBean.DataBean.SendOrderBean sendOrderBean=data.getSendOrder();
                                    // Statuses "3" and "4" share one icon. Any other status leaves
                                    // the layout's default image, as does a null status.
                                    if ("1".equals(sendOrderBean.getSend_status())) {
                                        zt.setImageResource(com.amap.api.navi.R.drawable.landback_6);
                                    } else if ("2".equals(sendOrderBean.getSend_status())) {
                                        zt.setImageResource(com.amap.api.navi.R.drawable.landback_5);
                                    } else if ("3".equals(sendOrderBean.getSend_status())) {
                                        zt.setImageResource(com.amap.api.navi.R.drawable.landback_l);
                                    } else if ("4".equals(sendOrderBean.getSend_status())) {
                                        zt.setImageResource(com.amap.api.navi.R.drawable.landback_l);
                                    } else if ("5".equals(sendOrderBean.getSend_status())) {
                                        zt.setImageResource(com.amap.api.navi.R.drawable.landback_k);
                                    }
                                    // Only a null waybill number shows the placeholder text; an
                                    // empty string is shown as it is.
                                    if(sendOrderBean.getWaybill_no()!=null){
                                        ydh.setText(sendOrderBean.getWaybill_no());
                                    }else{
                                        ydh.setText("暂未生成运单号");
                                    }
                                    sjr.setText(sendOrderBean.getRecipients_id());
                                    sjh.setText(sendOrderBean.getRecipients_phone());
                                    List<MailWaitingRouteBean.DataBean.LogisticsListBean> list = data.getLogisticsList();
                                    // The adapter is created only when entries exist. With no
                                    // entries the list gets no adapter and shows no rows.
                                    if (list != null && list.size()>0) {
                                        EntryData.addAll(list);
                                        // The adapter is built here rather than in initDate, so it
                                        // is created with the loaded entries already in EntryData.
                                        deliveryroutingadapter = new MailRoutingAdapter(getApplication(), EntryData);
                                        shop_list.setAdapter(deliveryroutingadapter);
                                    }
                                } else {
                                    // A non-zero code shows the server's message; the views keep
                                    // their layout defaults.
                                    String error = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Parse failures are only logged; the loading dialog is still
                                // dismissed below.
                                e.printStackTrace();
                            }
                        }
                        // Runs after success, error codes and parse failures alike, and also when
                        // result is null.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network failure hides the dialog and shows a readable message built
                        // from the Volley error.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
