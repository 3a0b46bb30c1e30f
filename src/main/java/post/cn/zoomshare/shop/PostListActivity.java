/*
 * Shows a paged list of entries fetched from the QUERYLOCALPOSTLIST endpoint, filtered by the
 * sender address and region passed in the launching intent. It returns the tapped entry's id and
 * name to the caller with result code 1. onCreate binds the views, reads the extras and sends the
 * first request. Pull-to-refresh and load-more then reuse Entrylist, sharing the page counter
 * nuber and the mode flag isxia. The search icon opens PostListSeekActivity with the same filters,
 * and a pick made there is passed straight back through onActivityResult, so the caller gets the
 * same result from either screen.
 */
package post.cn.zoomshare.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class PostListActivity extends BaseActivity {

    private LinearLayout img_back;

    private TextView title;

    private ImageView pattern;

    private ListView post_list;

    private LinearLayout layout_empty;

    private SmartRefreshLayout mSwipeLayout;

    private PostListAdapter postListAdapter;

    private List<PostListBean.DataBean.PostsBean> mListData;

    /**
     * 1-based page number sent with each request. Refresh resets it to 1 and load-more advances it
     * before the call. When a load-more fails or returns an empty page after earlier rows, it is
     * stepped back so the next load-more asks for the same page again.
     */
    private int nuber = 1;

    /**
     * True while the pending request came from the initial load or a pull-to-refresh, false for
     * load-more. clearRefreshUi reads it to pick which indicator to close, and onError reads it to
     * decide whether to roll back nuber.
     */
    private boolean isxia = true;

    /**
     * Filter values forwarded unchanged to the server and to the search screen. They stay empty
     * strings when the intent carries no extras.
     */
    private String senderAddress = "";

    private String regionInfo = "";
    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_list);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Order matters here: initView binds the fields that initData writes to and that the
        // response callbacks of Entrylist use.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        pattern = findViewById(R.id.pattern);
        post_list = findViewById(R.id.post_list);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, and onSuccess clears the old rows when
                // nuber is 1, so they are replaced rather than appended.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page, for example moving nuber from 2 to 3. If that
                // page fails or comes back empty, nuber drops back to 2.
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            senderAddress = getIntent().getExtras().getString("senderAddress", "");
            regionInfo = getIntent().getExtras().getString("regionInfo", "");
        }
        title.setText("驿站列表");

        mListData = new ArrayList<>();
        postListAdapter = new PostListAdapter(PostListActivity.this, mListData);
        post_list.setAdapter(postListAdapter);
        // Only the first load shows the blocking dialog; refresh and load-more rely on the
        // layout's own header and footer instead.
        Entrylist(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostListActivity.this, PostListSeekActivity.class);
                intent.putExtra("senderAddress",senderAddress);
                intent.putExtra("regionInfo",regionInfo);
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        post_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns the tapped row's id and name as the extras toPostId and postName with
                // result code 1. position indexes mListData directly because the adapter was built
                // on that same list.
                Intent intent = new Intent();
                intent.putExtra("toPostId", mListData.get(position).getPostId());
                intent.putExtra("postName", mListData.get(position).getPostName());
                PostListActivity.this.setResult(1, intent);
                PostListActivity.this.finish();
            }
        });
    }

    /**
     * Builds the query for page nuber with page size 10, an empty keyword and the stored userId,
     * then posts it. The callbacks update mListData, the empty view and the no-more-data state of
     * the refresh layout.
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.queryLocalPostList(SpUtils.getString(getApplication(), "userId", null),
                nuber + "", "10", "", senderAddress,regionInfo);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALPOSTLIST, "querylocalpostlist", params,
                new VolleyInterface(PostListActivity.this.getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The indicator and dialog are closed before parsing, so a parse exception
                        // caught below still leaves them closed.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 replaces the list, so old rows are dropped before new ones are
                        // added.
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
                                        // A page with fewer than 10 rows counts as the last one:
                                        // 10 rows keep load-more enabled, while 4 rows turn it
                                        // off.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        // An empty page with nothing loaded shows the empty view.
                                        // An empty page after earlier rows means load-more went
                                        // past the end, so nuber steps back to the last page that
                                        // had data.
                                        if (mListData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            postListAdapter.notifyDataSetChanged();
                                        } else {
                                            nuber--;
                                        }
                                    }
                                } else {
                                    // A non-zero code leaves the list unchanged and only shows the
                                    // server's message.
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
                        // Only a failed load-more rolls back the page. A failed refresh keeps
                        // nuber at 1.
                        if (!isxia) {
                            nuber--;
                        }
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick on the search screen arrives as result code 1 carrying toPostId and postName. It
        // is forwarded unchanged to this screen's caller, and finishing here closes both screens.
        if(requestCode == 1 && resultCode == 1){
            setResult(1, data);
            finish();
        }
    }
}
