/*
 * Shows the user's complaint records as a paged list fetched by POST, ten rows a page, with
 * pull-to-refresh, pull-up load-more and a bottom dialog for search filters. onCreate finds the
 * views and sets the refresh listeners in initUI. initDate then binds the adapter and click
 * handlers and starts the first load, and only after that is the activity registered with
 * EventBus. Each later trigger (a pull, a confirmed query or a posted event) sets the shared page
 * number nuber and the mode flag isxia before calling Entrylist. The response handlers read both
 * fields to decide whether to clear the list, which animation to end and whether to step the page
 * back.
 */
package post.cn.zoomshare.shop.use;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.ComplaintAdapter;
import post.cn.zoomshare.bean.QuestionInfoBean;
import post.cn.zoomshare.bean.RejectionDetailBean;
import post.cn.zoomshare.dialog.BottomQueryComplaintDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class ComplaintlListActivity extends BaseActivity {

    private RecyclerView recycleView;
    private List<QuestionInfoBean.DataBean.ListBeanX.ListBean> EntryData;
    private ComplaintAdapter adapter;
    private Get2Api server;
    /**
     * 1-based page index sent with each request. It is raised before a load-more and lowered again
     * when that page fails or comes back empty, so the next pull asks for the same page.
     */
    private int nuber = 1;
    /**
     * True when the pending request rebuilds the list from page 1, false when it appends a
     * load-more page; clearRefreshUi reads it to end the matching animation.
     */
    private boolean isxia = true;
    private LinearLayout img_back;
    private ImageView iv_image;
    private LinearLayout ll_query;
    private SmartRefreshLayout mSwipeLayout;
    private TextView title;
    private Context mContext;
    private LinearLayout layout_empty;
    private String code = "1";
    /**
     * startTime and endTime come from the query dialog; value stays empty and is passed as the
     * last argument of inquirenotstorage.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private BottomQueryComplaintDialog bottomQueryComplaintDialog;
    /**
     * expressName, numbers and applyState hold the last confirmed dialog filters. They start
     * empty, are sent on every list request and are handed back to the dialog so it reopens with
     * them.
     */
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";
    private String applyState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_complaint_list);
        //状态栏设置为白色
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        initDate();
        EventBus.getDefault().register(this);//注册到事件主线，订阅者会收到分发的事件，如果有注册过，不能再注册，否则会RuntimeExcetion

    }


    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        ll_query = (LinearLayout) findViewById(R.id.ll_query);
        title = (TextView) findViewById(R.id.title);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down restarts at page 1 without the loading dialog. The old rows stay visible until
        // onSuccess clears them, because nuber is then 1.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });

        // Pull-up asks for the next page, for example page 3 after two full pages of 10. onSuccess
        // or onError lowers nuber again if that page fails or is empty.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber = nuber + 1;
                Entrylist(false);
            }
        });
    }


    //初始化视图
    public void initDate() {
        EntryData = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComplaintAdapter(this, EntryData, R.layout.item_complaint_list);
        recycleView.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("投诉信息");
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes EntryData directly, so the list and the adapter must hold the
                // same rows; the detail screen gets the row id under the key "id".
                String id = EntryData.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                UiStartUtil.getInstance().startToActivity(ComplaintlListActivity.this.getApplication(), ComplaintDetailsActivity.class, bundle);
            }
        });
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored while a dialog is showing, so only one query dialog is open at
                // a time; a closed dialog is replaced by a new instance.
                if (bottomQueryComplaintDialog != null) {
                    if (bottomQueryComplaintDialog.isShowing()) return;
                }
                bottomQueryComplaintDialog = new BottomQueryComplaintDialog(mContext, new BottomQueryComplaintDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String mStartTime, String mEndTime, String mHandleState, String mNumber, String mExpressName) {
                        // The search icon turns red when any of the five filters is non-empty and
                        // returns to normal only when all five are empty.
                        if (!(TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime) && TextUtils.isEmpty(mNumber) && TextUtils.isEmpty(mHandleState) && TextUtils.isEmpty(mExpressName))) {
                            updateSearchBtn(true);
                        } else {
                            updateSearchBtn(false);
                        }
                        startTime = mStartTime;
                        endTime = mEndTime;
                        applyState = mHandleState;
                        numbers = mNumber;
                        expressName = mExpressName;

                        // A new query drops the current rows at once rather than waiting for the
                        // reply, then reloads page 1 with the loading dialog.
                        EntryData.clear();
                        nuber = 1;
                        adapter.notifyDataSetChanged();
                        isxia = true;

                        Entrylist(true);

                    }
                });
                bottomQueryComplaintDialog.setData(startTime, endTime, applyState, expressName, numbers);
                bottomQueryComplaintDialog.show();
            }
        });

        // The first load uses page 1 and the empty filters and shows the loading dialog.
        Entrylist(true);
    }

    //加载投诉列表
    public void Entrylist(boolean isShowLoading) {
        if(isShowLoading){
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // The base parameter map comes from inquirenotstorage with the stored user id, the page as
        // text and a page size of "10". The filter keys are added on top. The 10 here must match
        // the 10 used below to detect the last page.
        Map<String, String> map = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null), "" + nuber, "10", startTime, endTime, value);
        map.put("pname", expressName);
        map.put("numbers", numbers);
        map.put("handleState", applyState);

        String catURL = (IPAPI.GETPOSTQUESTIONLIST);
        VolleyInterface vif = new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The animation and dialog are ended before parsing, so they stop even when the
                // body is null or cannot be parsed.
                clearRefreshUi();
                dismissLoadingDialog();
                // A page-1 reply replaces the list. This clear runs before the code is checked, so
                // a page-1 reply with a non-zero code or bad JSON leaves the list empty.
                if (nuber == 1) {
                    EntryData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (null != result) {
                    try {
                        // A parse failure, or a null anywhere in the getData().getList().getList()
                        // chain, throws into the catch below.
                        QuestionInfoBean exceptionInfoBean = BaseApplication.mGson.fromJson(result, QuestionInfoBean.class);
                        // Only code 0 adds rows. On other codes a load-more shows a message and
                        // steps nuber back so the same page is asked for again.
                        if (exceptionInfoBean.getCode() == 0) {
                            List<QuestionInfoBean.DataBean.ListBeanX.ListBean> list = exceptionInfoBean.getData().getList().getList();
                            if (list != null && list.size() > 0) {
                                EntryData.addAll(list);
                                adapter.notifyDataSetChanged();
                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A page shorter than 10 rows is treated as the last one. For
                                // example, 10 rows keep load-more on, while 7 rows turn it off.
                                if (list == null || list.size() < 10) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }

                            } else if (EntryData.size() == 0) {
                                // An empty reply while no rows are on screen swaps the list for
                                // the empty view.
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty load-more page means there are no more rows. Stepping
                                // back keeps nuber equal to the last page actually shown.
                                nuber = nuber - 1;
                            }
                        } else if (nuber > 1) {
                            nuber = nuber - 1;
                            showToast("数据加载失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The handling matches a non-zero code: only a load-more page is stepped
                        // back and reported, and a failed page 1 shows no message.
                        if (nuber > 1) {
                            nuber = nuber - 1;
                            showToast("数据加载失败");
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // After a network error, a load-more page is stepped back and page 1 stays at 1.
                // The toast text comes from VolleyErrorHelper.
                if (nuber > 1) {
                    nuber = nuber - 1;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        };
        // Posts the map to GETPOSTQUESTIONLIST; the reply reaches onSuccess or onError of vif.
        VolleyRequest.requestPost(this.getApplication(), catURL, "getpostquestionlist", map, vif);
    }

    private void clearRefreshUi() {
        // Both branches report success to the layout, even after an error or a failed parse.
        if(isxia){
            mSwipeLayout.finishRefresh(true);
        }else{
            mSwipeLayout.finishLoadMore(true);
        }
    }
    /**
     * 更新搜索按钮
     * */
    public void updateSearchBtn(boolean isChoose){
        if (isChoose) {
            // A red icon marks that at least one filter is active.
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rows are emptied and the EventBus registration from onCreate is released.
        if (EntryData != null) {
            EntryData.clear();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到事件后从第一页重新加载列表
     */
    @SuppressWarnings("all")
    //代表订阅的方法  //MAIN:事件的处理会在 UI 线程中执行。事件处理时间不能太长，长了会ANR的 //POSTING:事件的处理会在分发事件的线程中执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionAction(RejectionDetailBean complaintDetailBean) {
        // The event's fields are not read; any posted RejectionDetailBean triggers this. Rows are
        // cleared at once, before the reply arrives.
        EntryData.clear();
        nuber = 1;
        adapter.notifyDataSetChanged();
        isxia = true;
        Entrylist(false);
    }
}
