/*
 * Lists the user's past feedback in pages of ten inside a pull-to-refresh layout, and opens the
 * detail screen for a tapped row. Two fields drive paging: nuber is the page index starting at 1,
 * and isxia records whether the current request is a refresh (true) or a load-more (false).
 * Refresh resets nuber to 1 and load-more increments it before the request. The response callbacks
 * use isxia to stop the matching indicator and to roll nuber back when a load-more fails or
 * returns nothing.
 */
package post.cn.zoomshare.shop.me;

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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.FeedbookAdapter;
import post.cn.zoomshare.bean.FeedbackListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 意见反馈记录
 */

public class FeedbackListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;//返回
    private TextView tv_title;
    private android.content.Context mContext;

    private RecyclerView recyclerView;
    private List<FeedbackListBean.DataBean.FeedbacksBean> mList = new ArrayList<>();
    private FeedbookAdapter adapter;
    private SmartRefreshLayout mSwipeLayout;
    private Get2Api server;
    private LinearLayout layout_empty;
    /**
     * This is the 1-based page index sent with each request. It must equal the last page actually
     * loaded, which is why failed or empty load-mores decrement it again.
     */
    private int nuber = 1;
    /**
     * True for the initial load and for pull-to-refresh, false for load-more. clearRefreshUi and
     * the rollback steps both read it.
     */
    private boolean isxia=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_feedback_list);
        //白色状态栏
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initUI();
        initDate();
    }


    /**
     * 初始化ui
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(androidx.loader.R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia=true;
                nuber = 1;
                // The empty view is hidden while refreshing, and the response decides whether it
                // comes back.
                layout_empty.setVisibility(View.GONE);
                requestGetList(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia=false;
                // The page advances before the request. With two pages loaded, nuber goes from 2
                // to 3, and the callbacks undo this if page 3 fails or comes back empty.
                nuber++;
                requestGetList(false);
            }
        });

    }

    /**
     * 初始化数据
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("意见反馈");

        adapter = new FeedbookAdapter(FeedbackListActivity.this, mList, R.layout.item_feedbook_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(FeedbackListActivity.this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList, the same list given to the adapter, so the tapped row's
                // feedbackId is what the detail screen opens.
                Intent intent = new Intent(mContext, FeedbackDetailActivity.class);
                intent.putExtra("feedbackId", mList.get(position).getFeedbackId());
                startActivity(intent);
            }
        });
        // Passing true shows the loading dialog. Here nuber is still 1 and isxia is true, so this
        // first load behaves like a refresh.
        requestGetList(true);
    }



    @Override
    public void onClick(View v) {

    }


    //获取列表
    private void requestGetList(boolean is) {
        if (is) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        String userphone = SpUtils.getString(getApplication(), "userId", null);

        // The page index and a fixed page size of 10 are sent as strings together with the stored
        // userId.
        Map<String, String> params = server.getMyFeedBack(userphone, ""+nuber,"10");
        VolleyRequest.requestPost(getApplication(), IPAPI.GETMYFEEDBACK, "getmyfeedback", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The indicator that started this request is stopped first, before
                        // anything below can throw.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Any successful reply for page 1 clears the old rows first, even when the
                        // server then reports a non-zero code, so a refresh never appends to stale
                        // rows.
                        if (nuber == 1) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (result != null) {
                            try {
                                FeedbackListBean listBean = BaseApplication.mGson.fromJson(result, FeedbackListBean.class);
                                if (listBean.getCode() == 0) {
                                        List<FeedbackListBean.DataBean.FeedbacksBean> feedbacks = listBean.getData().getFeedbacks();
                                        if (feedbacks != null && feedbacks.size() > 0) {
                                            mList.addAll(feedbacks);
                                            adapter.notifyDataSetChanged();

                                            if (mList != null && mList.size() > 0) {
                                                mSwipeLayout.setVisibility(View.VISIBLE);
                                                layout_empty.setVisibility(View.GONE);
                                            } else {
                                                mSwipeLayout.setVisibility(View.GONE);
                                                layout_empty.setVisibility(View.VISIBLE);
                                            }
                                            // A full page of 10 means more rows may follow; fewer
                                            // rows marks the end and turns off further load-more.
                                            // For example, 23 records arrive as 10, 10 and 3, and
                                            // the third page sets no-more-data.
                                            if (feedbacks != null && feedbacks.size() >= 10) {
                                                mSwipeLayout.setNoMoreData(false);
                                            } else {
                                                mSwipeLayout.setNoMoreData(true);
                                            }
                                        } else {
                                            // An empty page with nothing loaded shows the empty
                                            // view. An empty load-more page instead moves nuber
                                            // back, so the next load-more asks for the same page
                                            // again.
                                            if (mList.size() == 0) {
                                                mSwipeLayout.setVisibility(View.GONE);
                                                layout_empty.setVisibility(View.VISIBLE);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                nuber--;
                                            }
                                        }
                                } else {
                                    // A failed load-more moves the page number back.
                                    if (!isxia) {
                                        nuber--;
                                    }
                                    String msg = listBean.getMessage();
                                    showToast(msg);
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
                        // Only a load-more rolls back; a refresh keeps nuber at 1. For example, a
                        // network error on page 3 returns nuber to 2.
                        if (!isxia) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Ends the header animation after a refresh, or the footer animation after a load-more, as
     * chosen by isxia; the other indicator is left alone.
     */
    private void clearRefreshUi() {
        if (isxia){
            mSwipeLayout.finishRefresh(true);
        }else{
            mSwipeLayout.finishLoadMore(true);
        }

    }
}
