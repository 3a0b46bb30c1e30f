/*
 * Screen that lists the parcels of one delivery order before the driver confirms signing. It reads
 * the order id and related extras from the launching Intent. It then posts the id as sortingIds to
 * IPAPI.GETDRIVERSIGNPTAWAYLIST and fills a RecyclerView and a parcel count from the
 * PutwayListBean reply. The confirm view forwards the same extras, unchanged, to
 * ConfirmSignActivity. The activity stays registered on EventBus from onCreate to onDestroy and
 * finishes itself whenever a DriverEvent with code 0 is posted.
 */
package post.cn.zoomshare.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ComfirmSignAdpater;
import post.cn.zoomshare.bean.DriverEvent;
import post.cn.zoomshare.bean.PutwayListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 配送确认订单
 */
public class ConfirmSalesOrdeActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;
    private Context context;
    private RecyclerView recycleView;
    private TextView tv_totalMoney, tv_sure;
    private String imageList;
    private String sortingIds;
    private String id;
    private String distance;
    private String remark;
    private String putState;
    private int toTakeNum = 0;
    private String postId = "";
    private String jsonData;
    private static final int REQUEST_SELECT_ADDRESS_CODE = 0X05;

    private ComfirmSignAdpater adpater;
    // 数据集合
    private List<PutwayListBean.DataBean.PtawayInfoListBean> mList = new ArrayList<>();

    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_confirm_sale_order);
        context = this;
        initui();
        // Order matters: initui must find the views before initdate sets the title and attaches
        // the adapter, and before initEvent adds click listeners to them.
        initdate();
        initEvent();
        // Paired with unregister in onDestroy; without that, the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    public void initui() {
        setStatusBarColor(this, getResources().getColor(R.color.white));

        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
        tv_sure = findViewById(R.id.tv_sure);
    }

    public void initdate() {
        tv_title.setText("配送单详情");
        // Missing keys fall back to "" or 0. If there are no extras at all, id, distance, remark
        // and imageList stay null, postId stays "" and toTakeNum stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageList = bundle.getString("imageList", "");
            distance = bundle.getString("distance", "");
            remark = bundle.getString("remark", "");
            id = bundle.getString("id", "");
            toTakeNum = bundle.getInt("toTakeNum", 0);
            postId = bundle.getString("postId", "");
        }

        adpater = new ComfirmSignAdpater(this, mList, R.layout.item_comfirm_order);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(manager);
        recycleView.setAdapter(adpater);

        // The order id is what the request sends under the sortingIds key.
        getList(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(DriverEvent driverEvent) {
        // Only code 0 closes this screen; any other code is ignored. ThreadMode.MAIN makes finish
        // run on the UI thread.
        if (driverEvent.getCode() == 0) {
            finish();
        }
    }

    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes on the extras exactly as received in initdate; the loaded parcel list is
                // not sent.
                Intent intent = new Intent(context, ConfirmSignActivity.class);
                intent.putExtra("imageList", imageList);
                intent.putExtra("distance", distance);
                intent.putExtra("remark", remark);
                intent.putExtra("id", id);
                intent.putExtra("toTakeNum", toTakeNum);
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });

    }


    /**
     * 获取列表
     *
     * @param sortingIds
     */
    public void getList(String sortingIds) {

        // The loading dialog is dismissed in both onSuccess and onError, so each request closes it
        // once.
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        final Map<String, String> map = new HashMap<>();
        map.put("sortingIds", sortingIds);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETDRIVERSIGNPTAWAYLIST, "getdriversignptawaylist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // A null result only closes the loading dialog and leaves the current list as it
                // was.
                if (null != result) {
                    PutwayListBean bean = BaseApplication.mGson.fromJson(result, PutwayListBean.class);
                    // Code 0 marks success; any other code shows the server's message and keeps
                    // the previous list.
                    if (bean.getCode() == 0) {
                        List<PutwayListBean.DataBean.PtawayInfoListBean> list = bean.getData().getPtawayInfoList();
                        mList.clear();
                        mList.addAll(list);
                        adpater.notifyDataSetChanged();
                        // The label counts the rows just loaded, e.g. 3 parcels give "共3件快递".
                        tv_totalMoney.setText("共" + mList.size() + "件快递");
                    }else {
                        showToast(bean.getMessage());
                    }

                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                // Shows the message that VolleyErrorHelper derives from the error as a short
                // toast; the list is left unchanged.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }


}
