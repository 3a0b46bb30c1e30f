/*
 * Searches the same QUERYLOCALPOSTLIST endpoint as the main list, adding the text typed into the
 * search box as the keyword, and returns the tapped row's id and name with result code 1. Each
 * edit stores the text in keyWord and re-arms delayed message 1002. MyHandler delivers that
 * message to handleMessage, which restarts from page 1 and calls Entrylist. Every request takes a
 * new number from requestSeq, and only the response carrying the latest number may change the list
 * or the page counter, so a slow reply to an older keyword cannot overwrite newer results. Refresh
 * and load-more share nuber and isxia as on the main list.
 */
package post.cn.zoomshare.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.PostListAdapter;
import post.cn.zoomshare.bean.PostListBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class PostListSeekActivity extends BaseActivity implements Handler.Callback {

    private TextView tv_cancel;

    private EditText et_search;

    private ListView post_list;

    private LinearLayout layout_empty;

    private SmartRefreshLayout mSwipeLayout;

    private PostListAdapter postListAdapter;

    private List<PostListBean.DataBean.PostsBean> mListData;

    /**
     * 1-based page index shared by typing, refresh and load-more. A debounced search resets it to
     * 1.
     */
    private int nuber = 1;

    /** Number of the latest request sent; older responses are ignored. */
    private int requestSeq = 0;

    /**
     * Tells clearRefreshUi which indicator to close. Typing does not change it, so after a typed
     * search it still holds the value set by the last refresh or load-more.
     */
    private boolean isxia = true;

    /**
     * The latest search text. Entrylist reads it when the delayed message fires, not when the text
     * changed.
     */
    private String keyWord = "";

    /**
     * Built during field initialisation on the main thread, where activities are constructed. Its
     * no-argument Handler constructor binds it to that looper, so searches run on the same thread
     * as the response callbacks.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Static, so it holds no implicit reference to the activity. The weak reference lets a
     * finished activity be collected while a delayed message is still queued, and such a message
     * is then dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PostListSeekActivity> mActivityReference;

        MyHandler(PostListSeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PostListSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                Entrylist(false);
                break;
        }
        return false;
    }

    private Get2Api server;

    /**
     * These stay null when the intent has no extras, unlike the main list, which starts them as
     * empty strings.
     */
    private String senderAddress;

    private String regionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list_seek);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        tv_cancel = findViewById(R.id.tv_cancel);
        et_search = findViewById(R.id.et_search);
        post_list = findViewById(R.id.post_list);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
        initData();
        initEvent();
    }

    /**
     * No request is sent here, so results appear only after text has been typed and left idle.
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            senderAddress = getIntent().getExtras().getString("senderAddress", "");
            regionInfo = getIntent().getExtras().getString("regionInfo", "");
        }

        mListData = new ArrayList<>();
        postListAdapter = new PostListAdapter(PostListSeekActivity.this, mListData);
        post_list.setAdapter(postListAdapter);
    }

    private void initEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // s holds the whole current text, so keyWord is always the full query, never just
                // the edited fragment.
                keyWord = s.toString();
                // Debounce: search only after input has been idle for one second
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                // Each keystroke pushes the search back. Typing at 0 ms and again at 600 ms sends
                // one request at about 1600 ms, and that request uses the text as it is when the
                // message fires.
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });

        post_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mListData directly because the adapter wraps that same list.
                // The extras match what the main list returns.
                intent.putExtra("toPostId", mListData.get(position).getPostId());
                intent.putExtra("postName", mListData.get(position).getPostName());
                PostListSeekActivity.this.setResult(1, intent);
                PostListSeekActivity.this.finish();
            }
        });
    }

    /**
     * Sends the same query as the main list plus keyWord. The sequence number is captured in seq,
     * so each callback can tell whether a newer request has started since this one was sent.
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryLocalPostList(SpUtils.getString(getApplication(), "userId", null),
                nuber + "", "10", keyWord, senderAddress, regionInfo);
        final int seq = ++requestSeq;
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALPOSTLIST, "querylocalpostlist", params,
                new VolleyInterface(PostListSeekActivity.this.getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The indicator and dialog are closed even for an outdated response,
                        // because this happens before the sequence check below.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // The response is outdated because a later request has replaced it. For
                        // example, results for "ab" that arrive after "abc" was sent are
                        // discarded, so they cannot clear or append to the newer list.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Page 1 replaces the list.
                        if (nuber == 1) {
                            mListData.clear();
                            postListAdapter.notifyDataSetChanged();
                        }
                        try {
                            if (result != null) {
                                PostListBean bean = BaseApplication.mGson.fromJson(result, PostListBean.class);
                                int code = bean.getCode();
                                if (code == 0) {
                                    final List<PostListBean.DataBean.PostsBean> list = bean.getData().getPosts();
                                    if (list != null && list.size() > 0) {
                                        mListData.addAll(list);
                                        postListAdapter.notifyDataSetChanged();

                                        if (mListData != null && mListData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A page with fewer than 10 rows counts as the last one,
                                        // so it switches off further load-more.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        // An empty page with nothing loaded shows the empty view.
                                        // An empty page after earlier rows moves nuber back to the
                                        // last page that had data.
                                        if (mListData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            postListAdapter.notifyDataSetChanged();
                                        } else {
                                            nuber--;
                                        }
                                    }
                                } else {
                                    String error = bean.getMessage();
                                    showToast(error);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(VolleyError error) {
                        // Only the latest request may roll back the page, and never below 1. A
                        // failed load-more of page 3 returns nuber to 2, while a failed first-page
                        // search leaves it at 1.
                        if (seq == requestSeq && nuber > 1) {
                            nuber--;
                        }
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void clearRefreshUi() {
        // Closes the header when isxia is true and the footer otherwise.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending search so the handler does not call Entrylist after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }
}
