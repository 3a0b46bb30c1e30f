/*
 * Lists the waybills behind one row of the driver's records and lets the user filter them with a
 * search word. The launching intent sets the mode. A non-empty sortingId shows delivery records
 * through DeliveryRecord. Otherwise the screen shows pickup records for postId on dateTime through
 * pickupPostSendList, and each mode keeps its own list and adapter. Typing stores the text in
 * postnumber and, after a one-second pause, reruns the current mode's query with it;
 * pull-to-refresh does the same. Each query replaces the whole list, so load-more stays off, and
 * tapping a row opens a waybill detail screen with that row's ids.
 */
package post.cn.zoomshare.driver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.DriverDeliverGetListdapter;
import post.cn.zoomshare.adapter.DriverDeliverListdapter;
import post.cn.zoomshare.bean.DriverDeliveryListBean;
import post.cn.zoomshare.bean.DriverRelevanceOrderInfoBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 司机端运单列表
 */
public class DriverDeliveryListActivity extends BaseActivity {


    private EditText et_search;
    private TextView tv_title;
    private LinearLayout img_back;
    private SmartRefreshLayout mSwipeLayout;
    private RecyclerView recycleView;
    //派件记录
    private List<DriverDeliveryListBean.DataBean.ListBean> mListData;
    /**
     * Each successful delivery query appends its rows here; this list is never cleared.
     */
    private List<DriverDeliveryListBean.DataBean.ListBean> mListData_copy=new ArrayList<>();
    private List<DriverDeliveryListBean.DataBean.ListBean> mListData_select=new ArrayList<>();


    //取件记录
    private List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> mPickListData;
    private DriverDeliverGetListdapter pickListdapter;
    /**
     * Each successful pickup query appends its rows here; this list is never cleared.
     */
    private List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> mPickListData_copy=new ArrayList<>();
    private List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> mPickListData_select=new ArrayList<>();


    private Context context;
    private Get2Api server;
    private int nuber = 1;
    private boolean isxia = true;

    /**
     * Sent as searchWord in delivery mode and as keyWord in pickup mode. It stays empty until the
     * user types.
     */
    private String postnumber="";//搜索条件
    /**
     * Chooses the mode: null or empty means pickup records, anything else means delivery records.
     */
    private String sortingId;
    private String postId;

    private DriverDeliverListdapter deliverListdapter;
    /**
     * Only the pickup query sends this date.
     */
    private String dateTime;

    /**
     * Debounces search input: each edit reposts message 1002, and MyHandler hands it back to
     * handleMessage.
     */
    private MyHandler mHander = new MyHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context=this;
        setContentView(R.layout.activity_driver_delivery_list);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        et_search.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                String info=et_search.getText().toString();
                postnumber=info;
                // Dropping the pending message before reposting means only the last edit within
                // one second fires a query. For example, typing "a" then "b" half a second apart
                // sends one request, one second after "b".
                if (mHander.hasMessages(1002)) {
                    mHander.removeMessages(1002);
                }
                mHander.sendEmptyMessageDelayed(1002, 1000);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    private void initView() {
        img_back=findViewById(R.id.img_back);
        tv_title=findViewById(R.id.title);
        recycleView=findViewById(R.id.recycleView);
        et_search=findViewById(R.id.et_search);


        mSwipeLayout = findViewById(R.id.swipe_container);
        // 下拉
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia=true;
                nuber=1;
                // Refresh picks the same mode as initData, so the list and adapter that are in use
                // get reloaded.
                if (!TextUtils.isEmpty(sortingId)) {
                    DeliveryRecord(false);
                } else {
                    pickupPostSendList(postId,false);
                }
            }
        });
        // Both queries return the whole list at once, so the load-more footer is disabled from the
        // start.
        mSwipeLayout.setNoMoreData(true);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras, sortingId and postId stay null, so the pickup branch runs with a null
        // postId. A missing sortingId extra reads as "", which also selects the pickup branch.
        if (extras != null) {
            sortingId=extras.getString("sortingId","");
            postId=extras.getString("postId","");
            dateTime=extras.getString("dateTime","");
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListData = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // Only the adapter for the chosen mode is created; mPickListData and pickListdapter stay
        // null in delivery mode, and the other list's methods assume their own mode.
        if (!TextUtils.isEmpty(sortingId)) {
            deliverListdapter = new DriverDeliverListdapter(context, mListData, R.layout.item_driver_deliver_list);
            recycleView.setAdapter(deliverListdapter);
            deliverListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle=new Bundle();
                    bundle.putString("id",mListData.get(position).getId());
                    bundle.putString("sendType",mListData.get(position).getSendType());
                    // The detail screen is started from the application context, with the row's id
                    // and sendType.
                    UiStartUtil.getInstance().startToActivity(getApplication(), TheWaybillDetailsActivity.class, bundle);
                }
            });
            DeliveryRecord(true);
            tv_title.setText("派件记录");
        } else {
            mPickListData = new ArrayList<>();
            pickListdapter = new DriverDeliverGetListdapter(context, mPickListData, R.layout.item_driver_deliver_list);
            recycleView.setAdapter(pickListdapter);
            pickListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Bundle bundle=new Bundle();
                    bundle.putString("sendId",mPickListData.get(position).getSendId());
                    // Only rows whose express name equals this fixed label get waybillType "2";
                    // for other rows the key is left out.
                    if ("众享共配".equals(mPickListData.get(position).getExpressName())) {
                        bundle.putString("waybillType", "2");
                    }
                    bundle.putString("sendType",mPickListData.get(position).getSendType());
                    UiStartUtil.getInstance().startToActivity(getApplication(), TheWaybillMailDetailsActivity.class, bundle);
                }
            });
            pickupPostSendList(postId,true);
            tv_title.setText("取件记录");
        }
    }

    //派件记录
    public void DeliveryRecord(boolean neadShow) {
        if (neadShow){
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The user id and sortingId come from the helper's map, and the current search text is
        // added on top of it.
        Map<String, String> params = server.deliveryList(SpUtils.getString(getApplication(), "userId", null), sortingId);
        params.put("searchWord", postnumber);
        VolleyRequest.requestPost(context, IPAPI.DELIVERYLIST, "deliveryList", params , new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        DriverDeliveryListBean bean = BaseApplication.mGson.fromJson(result, DriverDeliveryListBean.class);
                        // Only code 0 replaces the rows. Any other code shows the server's message
                        // and keeps the previous list.
                        if (bean.getCode() == 0) {
                            // Clearing before adding makes a filtered result replace the earlier
                            // one instead of being appended to it.
                            mListData.clear();
                            List<DriverDeliveryListBean.DataBean.ListBean> list = bean.getData().getList();
                            if (list != null) {
                                mListData.addAll(list);
                                mListData_copy.addAll(list);
                            }
                            deliverListdapter.notifyDataSetChanged();
                            mSwipeLayout.setNoMoreData(true);//是否加载更多
                        } else {
                            showToast(bean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void pickupPostSendList(String postId,boolean neadShowloading) {
        if (neadShowloading){
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The page is fixed at "1" with size "1000", so one request brings up to 1000 rows for
        // this station and date.
        Map<String, String> params = server.pickupPostSendList(SpUtils.getString(getApplication(), "userId", null), postId,"1","1000",dateTime);
        params.put("keyWord",postnumber);
        VolleyRequest.requestPost(context, IPAPI.PICKUPPOSTSENDLIST, "pickupPostSendList",params,new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        DriverRelevanceOrderInfoBean bean = BaseApplication.mGson.fromJson(result, DriverRelevanceOrderInfoBean.class);
                        if (bean.getCode() == 0) {
                            mPickListData.clear();
                            List<DriverRelevanceOrderInfoBean.DataBean.InfoBean> list = bean.getData().getInfo();
                            if (list != null) {
                                mPickListData.addAll(list);
                                mPickListData_copy.addAll(list);
                            }
                            pickListdapter.notifyDataSetChanged();
                            mSwipeLayout.setNoMoreData(true);//是否加载更多
                        } else {
                            showToast(bean.getMessage());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * isxia is only ever set to true in this class, so this always finishes the refresh indicator.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * Receives the debounced search message and reruns the query for the current mode with the
     * latest postnumber. MyHandler ignores the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                if (!TextUtils.isEmpty(sortingId)) {
                    DeliveryRecord(false);
                } else {
                    pickupPostSendList(postId,false);
                }
                break;
        }
        return false;
    }
    /**
     * Holds the activity weakly, so a pending delayed message does not keep a finished activity in
     * memory. If the activity has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<DriverDeliveryListActivity> mActivityReference;

        MyHandler(DriverDeliveryListActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DriverDeliveryListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

}
