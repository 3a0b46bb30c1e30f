/*
 * Shows a paged list of mis-sorted parcel records fetched by POST, with pull-to-refresh, load-more
 * and a filter dialog. The shared fields nuber (page number) and isxia (whether the request is a
 * refresh or a load-more) are set before each call to Entrylist and read again in its callbacks.
 * The filter fields persist between requests, so later pages use the same filter as page 1. A
 * RejectionDetailBean event posted on EventBus, or a new query, resets the list to page 1 and
 * reloads it.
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

import androidx.annotation.NonNull;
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
import post.cn.zoomshare.adapter.WrongInfoAdapter;
import post.cn.zoomshare.bean.MissSendBean2;
import post.cn.zoomshare.bean.RejectionDetailBean;
import post.cn.zoomshare.dialog.BottomQueryWrongInfoDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 错分信息
 */
public class WrongInfoListActivity extends BaseActivity {

    /**
     * Current 1-based page. Load-more raises it before the request, and failure paths lower it
     * again so the next load-more asks for the same page.
     */
    private int nuber = 1;
    private RecyclerView recycleView;
    private WrongInfoAdapter adapter;
    private List<MissSendBean2.ListEntity> EntryData;
    private Get2Api server;
    private Context mContext;
    /**
     * True for refresh, query or event reloads and false for load-more; clearRefreshUi uses it to
     * close the matching spinner.
     */
    private boolean isxia = true;
    private SmartRefreshLayout mSwipeLayout;
    private TextView title;
    private LinearLayout img_back;

    private LinearLayout ll_query; // 查询
    private ImageView iv_image; // 查询

    private String code = "1";
    //查询字段
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";
    private String applyState = "";
    private BottomQueryWrongInfoDialog bottomQueryWrongInfoDialog;
    private LinearLayout layout_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);//退出登录的集合
        setContentView(R.layout.activity_wrong_info_list);
        setStatusBarColor(this, getResources().getColor(R.color.white)); //设置执行沉浸
        mContext = this;
        initUI();
        initDate();
        //注册
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);

        //查询
        ll_query = findViewById(R.id.ll_query);

        title = findViewById(R.id.title);
        iv_image = findViewById(R.id.iv_image);
        recycleView = findViewById(R.id.recycleView);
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
                nuber++;//改变nuber的值
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        // The adapter holds this same list, so adding or clearing rows followed by
        // notifyDataSetChanged updates the screen.
        EntryData = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WrongInfoAdapter(this, EntryData, R.layout.item_wrong_info_list);
        recycleView.setAdapter(adapter);

        // 返回键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("错分信息");

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes EntryData directly, which holds as long as the adapter is
                // built on this list.
                String id = EntryData.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                UiStartUtil.getInstance().startToActivity(getApplication(), WrongInfoDetailsActivity.class, bundle);
            }
        });

        //查询
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second dialog from stacking on one that is already open.
                if (bottomQueryWrongInfoDialog != null) {
                    if (bottomQueryWrongInfoDialog.isShowing()) {
                        return;
                    }
                }
                bottomQueryWrongInfoDialog = new BottomQueryWrongInfoDialog(mContext, new BottomQueryWrongInfoDialog.OnDialogClickListener() {

                    @Override
                    public void sure(String startTime_, String endTime_, String state_, String expressNumber_, String expressNames_, String addresso_, String telephone_) {
                        // The search icon turns red when any field is non-empty and returns to
                        // normal when all are empty.
                        if (TextUtils.isEmpty(startTime_) && TextUtils.isEmpty(endTime_) && TextUtils.isEmpty(expressNumber_)
                                && TextUtils.isEmpty(state_) && TextUtils.isEmpty(expressNames_)
                                && TextUtils.isEmpty(addresso_) && TextUtils.isEmpty(telephone_)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }

                        startTime = startTime_;
                        endTime = endTime_;
                        applyState = state_;
                        numbers = expressNumber_;
                        expressName = expressNames_;
                        linker = addresso_;
                        telephone = telephone_;

                        // Unlike pull-to-refresh, a new query empties the list at once and shows
                        // the loading dialog.
                        EntryData.clear();
                        nuber = 1;
                        adapter.notifyDataSetChanged();
                        isxia = true;
                        Entrylist(true);

                    }
                });
                bottomQueryWrongInfoDialog.setData(startTime, endTime, applyState, expressName, numbers, linker, telephone);
                bottomQueryWrongInfoDialog.show();
            }
        });

        Entrylist(true);
    }

    //错分列表
    public void Entrylist(boolean showDialog) {
        if (showDialog) {
            showLoadingDialog("正在加载....");
        }

        server = BaseApplication.gatService();
        Map<String, String> map = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null), nuber + "",
                "10", startTime, endTime, value);
        map.put("pname", expressName);
        map.put("numbers", numbers);
        map.put("linker", linker);
        map.put("telephone", telephone);
        map.put("state", applyState);

        VolleyRequest.requestPost(getApplication(), IPAPI.ABNORMAL_SELECTPOSTALL, "misssendquery", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A page-1 response replaces the list instead of appending to it.
                if (nuber == 1) {
                    EntryData.clear();
                    adapter.notifyDataSetChanged();
                }

                // A null result only stops the spinners and leaves the list and page unchanged.
                if (result != null) {
                    try {
                        MissSendBean2 bean2 = BaseApplication.mGson.fromJson(result, MissSendBean2.class);
                        // Code 0 means success; any other code goes to the else branch.
                        if (bean2.getCode() == 0) {
                            List<MissSendBean2.ListEntity> tuiHuoS = bean2.getData().getList().getList();
                            EntryData.addAll(tuiHuoS);

                            if (EntryData != null && EntryData.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                            // A full page of 10 rows keeps load-more enabled, while 7 rows turns
                            // it off. When the last page holds exactly 10 rows, one more request
                            // is needed and it comes back short.
                            if (tuiHuoS != null && tuiHuoS.size() >= 10) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // With nothing on screen the server message is shown over the empty
                            // view. Otherwise the page is stepped back, so a failed page 3 sets
                            // nuber to 2 and the next load-more retries page 3.
                            if (EntryData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                showToast(bean2.getMessage());
                            } else {
                                nuber -= 1;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing data or list object ends here; a later page
                        // is stepped back and an empty list shows the empty view. The spinners
                        // were already stopped.
                        e.printStackTrace();
                        if (nuber > 1) {
                            nuber -= 1;
                        }
                        if (EntryData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        showToast("数据解析失败");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // The page stays at 1 or higher: a failed page 1 stays 1, while a failed page 4
                // becomes 3.
                clearRefreshUi();
                dismissLoadingDialog();
                if (nuber > 1) {
                    nuber -= 1;
                }
                Toast.makeText(getApplicationContext(),
                        VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void clearRefreshUi() {
        // finishRefresh closes the pull header and finishLoadMore closes the footer; closing the
        // wrong one would leave a spinner running.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * 查询按钮状态
     */
    public void updateSearchBtn(boolean state) {
        // Called only from the query dialog callback, so the icon reflects the filters last
        // submitted.
        if (state) {//处于查询状态了
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared list and unregisters, so no later event reaches this finished screen.
        if (EntryData != null) {//解除集合
            EntryData.clear();
        }
        //注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch the adapter and views directly. It clears the
     * list and reloads page 1 without a loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionAction(RejectionDetailBean bean) {
        EntryData.clear();
        nuber = 1;
        adapter.notifyDataSetChanged();
        isxia = true;
        Entrylist(false);
    }
}
