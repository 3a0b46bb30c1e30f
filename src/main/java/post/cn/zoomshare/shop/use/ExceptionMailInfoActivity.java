/*
 * Shows exception parcels as a paged list loaded by POST, ten rows per request, with
 * pull-to-refresh, pull-up load-more and a bottom dialog of seven search filters. The setup order
 * is initUI for the views and refresh listeners, then initDate for the adapter, the click handlers
 * and the first request, then EventBus registration. Each later trigger (a pull, a confirmed query
 * or a posted ExceptionDetailBean) first sets the shared page counter nuber and the mode flag
 * isxia and then calls Entrylist. Its callbacks use those two fields to clear the list for page 1,
 * end the right animation and undo the page increment of a failed or empty load-more.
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
import post.cn.zoomshare.adapter.ExceptionMailAdapter;
import post.cn.zoomshare.bean.ExceptionDetailBean;
import post.cn.zoomshare.bean.ExceptionInfoBean;
import post.cn.zoomshare.bean.ExceptionMailBean;
import post.cn.zoomshare.dialog.BottomQueryExceptionOrderDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class ExceptionMailInfoActivity extends BaseActivity {

    private RecyclerView recycleView;
    private List<ExceptionInfoBean> EntryData;
    private ExceptionMailAdapter adapter;
    private Get2Api server;
    /**
     * Current 1-based page. Load-more raises it before the request, and an empty or failed
     * load-more page lowers it back, so a retry asks for the same page.
     */
    private int nuber = 1;
    /**
     * true means the request starts over from page 1 and ends the refresh animation; false means
     * an appended page and ends the load-more animation.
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
     * startTime and endTime come from the query dialog; value is never changed and always passes
     * an empty string to inquirenotstorage.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private BottomQueryExceptionOrderDialog bottomQueryExceptionOrderDialog;
    /**
     * These five strings, together with startTime and endTime, are the dialog's last confirmed
     * filters. They start empty, are sent with every request and are fed back into the dialog when
     * it reopens.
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
        setContentView(R.layout.activity_exception_mail_list);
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
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });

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
        adapter = new ExceptionMailAdapter(this, EntryData, R.layout.item_rejection_mail_list);
        recycleView.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("异常信息");
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes EntryData, so the adapter must show exactly this list. The
                // detail screen receives the row id under the key "unusualId", not "id".
                String id = EntryData.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("unusualId", id);
                UiStartUtil.getInstance().startToActivity(ExceptionMailInfoActivity.this.getApplication(), ExceptionMailListDetailsActivity.class, bundle);
            }
        });
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a dialog is still showing, further taps are ignored. Once it is closed,
                // each tap builds a fresh dialog.
                if (bottomQueryExceptionOrderDialog != null) {
                    if (bottomQueryExceptionOrderDialog.isShowing()) return;
                }
                bottomQueryExceptionOrderDialog = new BottomQueryExceptionOrderDialog(mContext, new BottomQueryExceptionOrderDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String mStartTime, String mEndTime, String mPostState, String mNumber, String mExpressName, String mLinkerName, String mTelephone) {
                        // The icon is highlighted when at least one of the seven fields has text,
                        // and reset only when all seven are empty.
                        if (!(TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime) && TextUtils.isEmpty(mNumber) && TextUtils.isEmpty(mPostState)
                                && TextUtils.isEmpty(mExpressName) && TextUtils.isEmpty(mLinkerName) && TextUtils.isEmpty(mTelephone))) {
                            updateSearchBtn(true);
                        } else {
                            updateSearchBtn(false);
                        }
                        startTime = mStartTime;
                        endTime = mEndTime;
                        // The dialog's post-state choice is stored in applyState and sent as
                        // "postState".
                        applyState = mPostState;
                        numbers = mNumber;
                        expressName = mExpressName;
                        linker = mLinkerName;
                        telephone = mTelephone;

                        // A confirmed query empties the list immediately and reloads page 1 with
                        // the loading dialog.
                        EntryData.clear();
                        nuber = 1;
                        adapter.notifyDataSetChanged();
                        isxia = true;

                        Entrylist(true);

                    }
                });
                bottomQueryExceptionOrderDialog.setData(startTime, endTime, applyState, expressName, numbers, linker, telephone);
                bottomQueryExceptionOrderDialog.show();
            }
        });

        // The first request goes out with page 1 and all filters empty.
        Entrylist(true);
    }

    //加载异常件列表
    public void Entrylist(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // inquirenotstorage is given the saved user id, the page number as text and a page size of
        // "10", and its map then gets this screen's five extra keys. The last-page test below also
        // relies on that size of 10.
        Map<String, String> map = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null), "" + nuber, "10", startTime, endTime, value);
        map.put("expressName", expressName);
        map.put("numbers", numbers);
        map.put("linker", linker);
        map.put("telephone", telephone);
        map.put("postState", applyState);

        String catURL = (IPAPI.UNUSUALLIST);
        VolleyInterface vif = new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The animation and loading dialog stop before any parsing, so a null or broken
                // body cannot leave them running.
                clearRefreshUi();
                dismissLoadingDialog();
                // For page 1 the list is cleared before the code is read. A refresh whose reply is
                // rejected therefore ends with no rows.
                if (nuber == 1) {
                    EntryData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (null != result) {
                    try {
                        ExceptionMailBean exceptionInfoBean = BaseApplication.mGson.fromJson(result, ExceptionMailBean.class);
                        // Only code 0 adds rows. Other codes give no message; they move a
                        // load-more page back and otherwise change nothing except the page-1 clear.
                        if (exceptionInfoBean.getCode() == 0) {
                            List<ExceptionInfoBean> list = exceptionInfoBean.getData().getList().getList();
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
                                // Fewer than 10 rows marks the last page. For example, 4 rows turn
                                // load-more off, while 10 rows leave it on.
                                if (list == null || list.size() < 10) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }

                            } else if (EntryData.size() == 0) {
                                // If the reply is empty and nothing is listed, the empty view
                                // replaces the list.
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty load-more page returns nuber to the last page that had
                                // rows.
                                nuber = nuber - 1;
                            }
                        } else if (nuber > 1) {
                            nuber = nuber - 1;
                        }
                    } catch (Exception e) {
                        // Bad JSON or a null in the getData chain lands here and always shows the
                        // failure toast. A load-more page is stepped back, while a failed first
                        // page with no rows switches to the empty view.
                        e.printStackTrace();
                        showToast("数据加载失败");
                        if (nuber > 1) {
                            nuber = nuber - 1;
                        } else if (EntryData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A network error undoes a load-more increment and leaves page 1 alone. The toast
                // text comes from VolleyErrorHelper.
                if (nuber > 1) {
                    nuber = nuber - 1;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        };
        // The map is posted to UNUSUALLIST, and vif receives the reply.
        VolleyRequest.requestPost(this.getApplication(), catURL, "unusuallist", map, vif);
    }

    private void clearRefreshUi() {
        // Either animation is finished with success true, whatever the outcome of the request.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * 更新搜索按钮
     */
    public void updateSearchBtn(boolean isChoose) {
        if (isChoose) {
            // The red icon signals that a filter is in effect.
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rows are emptied and the activity leaves EventBus, matching the registration in
        // onCreate.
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
    public void onExceptionAction(ExceptionDetailBean exceptionDetailBean) {
        // Any posted ExceptionDetailBean triggers this; its contents are ignored. The list is
        // emptied before the new page 1 is requested.
        EntryData.clear();
        nuber = 1;
        adapter.notifyDataSetChanged();
        isxia = true;
        Entrylist(false);
    }
}
