/*
 * Lists the driver's own feedback entries in pages of ten, with pull-to-refresh and load-more.
 * requestGetList posts the user id, the page number nuber and a page size of "10". A successful
 * response clears the rows when nuber is 1 and otherwise appends, then switches between the list
 * and the empty layout. The isxia flag records whether the current request is a refresh or initial
 * load (true) or a load-more (false); it picks which refresh animation to end and whether a failed
 * request steps nuber back. A FeedbackSuccessBean posted on EventBus resets to page one and
 * reloads; tapping a row opens the detail screen with that row's feedbackId.
 */
package post.cn.zoomshare.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
import post.cn.zoomshare.adapter.DriverFeedbookAdapter;
import post.cn.zoomshare.bean.FeedbackListBean;
import post.cn.zoomshare.bean.FeedbackSuccessBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @描述: 建议反馈列表
 */
public class DriverFeedbackListActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext;


    private LinearLayout img_back;
    private TextView tv_title;
    private RecyclerView recyclerView;

    /**
     * Rows shown by the adapter; cleared in the success callback of any page-1 request and
     * extended by later pages.
     */
    private List<FeedbackListBean.DataBean.FeedbacksBean> mList = new ArrayList<>();

    private DriverFeedbookAdapter adapter;

    private TextView tv_submit;

    /**
     * Starts at 1; raised before each load-more and lowered again when that page comes back empty
     * or fails, so it always names the last page loaded.
     */
    private int nuber = 1; //页码

    /**
     * Hidden when there are no rows, in favour of layout_empty.
     */
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    /**
     * True for the first load, pull-to-refresh and the EventBus reload; false only for load-more.
     */
    private boolean isxia = true;

    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_feedback_list);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initUI();
        initDate();


        //注册eventbus
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
        tv_submit = findViewById(R.id.tv_submit);


        //刷新控件
        mSwipeLayout = findViewById(R.id.swipe_container);
        //设置header
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        //设置footer
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));

        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Back to page one; the empty layout is hidden while the new request runs.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                // false skips the loading dialog, since the refresh header already shows progress.
                requestGetList(false);

            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                isxia = false;
                // Raised before the request, so after page 1 this asks for page 2.
                nuber++;
                requestGetList(false);
            }
        });
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("建议反馈");
        adapter = new DriverFeedbookAdapter(this, mList, R.layout.item_driver_feedbook_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                //进入建议反馈详情界面
                Intent intent = new Intent(mContext, DriverFeedbackDetailActivity.class);
                // position indexes mList, the same list the adapter was built over.
                intent.putExtra("feedbackId", mList.get(position).getFeedbackId());
                startActivity(intent);
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //建议反馈
                Intent intent = new Intent(mContext, DriverFeedbackActivity.class);
                startActivity(intent);
            }
        });

        // The first load shows the dialog, using the initial values nuber 1 and isxia true.
        requestGetList(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取建议反馈列表
     */
    private void requestGetList(boolean isShow) {


        if (isShow) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        String uid = SpUtils.getString(DriverFeedbackListActivity.this.getApplication(), "userId", null);
        // Page number and size travel as strings; the "10" here matches the ten-row check used to
        // decide whether more pages exist.
        Map<String, String> params = server.getMyFeedBack(uid, nuber + "", "10");
        VolleyRequest.requestPost(DriverFeedbackListActivity.this.getApplication(), IPAPI.GETMYFEEDBACK, "getmyfeedback", params,
                new VolleyInterface(DriverFeedbackListActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        // Ends the header or footer animation before parsing, so it stops whatever
                        // the result turns out to be.
                        clearRefreshUi();

                        dismissLoadingDialog();

                        // Cleared before the result is checked, so a page-1 response that is null
                        // or fails to parse leaves the list empty.
                        if(nuber == 1){
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (result != null) {
                            try {
                                FeedbackListBean bean = BaseApplication.mGson.fromJson(result, FeedbackListBean.class);
                                if (bean.getCode() == 0) {

                                    List<FeedbackListBean.DataBean.FeedbacksBean> items = bean.getData().getFeedbacks();
                                    int size = 0;
                                    if (items != null && items.size() > 0) {

                                        mList.addAll(items);
                                        adapter.notifyDataSetChanged();

                                        if (mList != null && mList.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }



                                        size = items.size();
                                        // A page of fewer than ten rows is taken as the last: if
                                        // page 3 returns 4 rows, setNoMoreData(true) stops further
                                        // load-more. Exactly ten rows keeps load-more on, even if
                                        // the next page turns out empty.
                                        if (items != null && size >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }

                                    } else {

                                        // An empty page with no rows at all shows the empty
                                        // layout. With rows already shown it was a load-more past
                                        // the end, so nuber steps back; for example 3 becomes 2,
                                        // and the next load-more asks for page 3 again.
                                        int mSize = mList.size();
                                        if (mSize == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            adapter.notifyDataSetChanged();
                                        } else{
                                            nuber--;
                                        }
                                    }


                                } else {
                                    // A non-zero code shows the server's message and leaves the
                                    // current rows as they are; a failed load-more moves the page
                                    // number back.
                                    if (!isxia) {
                                        nuber--;
                                    }
                                    String error_msg = bean.getMessage();
                                    showToast(error_msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                        clearRefreshUi();

                        dismissLoadingDialog();

                        // Only a failed load-more steps the page back; a failed refresh keeps
                        // nuber at 1, and rows already shown are not cleared.
                        if (!isxia) {
                            nuber--;
                        }

                        Toast.makeText(DriverFeedbackListActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, DriverFeedbackListActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Uses isxia to decide whether to finish the refresh header or the load-more footer; both
     * calls pass true, on the error path as well.
     */
    private void clearRefreshUi() {
        if (isxia == true) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    //接收反馈成功消息，刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackEvent(FeedbackSuccessBean bean) {
        // Same reset as a pull-to-refresh, so the list reloads from page one without a dialog
        // after feedback is submitted elsewhere.
        isxia = true;
        nuber = 1;
        requestGetList(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the event bus from calling onFeedbackEvent after the activity
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
