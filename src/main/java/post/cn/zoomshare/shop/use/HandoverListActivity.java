/*
 * Shows a paged list of handover records fetched from the server, with pull-to-refresh, load-more
 * and a bottom filter dialog. onCreate builds the views and gesture listeners in initUI, then
 * initDate wires the adapter, clicks and filter and issues the first request. Each load path first
 * sets isxia and nuber and then calls Entrylist. Entrylist posts the page number, a fixed page
 * size of 10 and the current filter fields, and merges the reply into EntryData, the list the
 * adapter shows. isxia decides which refresh animation is ended and whether a failed page is
 * rolled back.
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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.HandoverAdapter;
import post.cn.zoomshare.bean.HandoverListBean;
import post.cn.zoomshare.dialog.BottomQueryHandoverDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class HandoverListActivity extends BaseActivity {

    //返回
    private LinearLayout img_back;
    private Context mContext;
    private TextView title;
    private LinearLayout ll_query;
    private ImageView iv_image;
    private RecyclerView recycleView;
    private HandoverAdapter adapter;
    /**
     * 1-based page number sent with each request; page 1 also tells onSuccess to replace the rows
     * rather than append to them.
     */
    private int nuber = 1;
    /**
     * True for a first-page load (initial, refresh, filter) and false for load-more;
     * clearRefreshUi and every rollback of nuber read it.
     */
    private boolean isxia = true;
    private String code = "1";
    /**
     * Filter values sent with every request; they hold the last dialog input, so refresh and
     * load-more stay within the same filter.
     */
    private String  startTime="";
    private String  endTime = "";
    private String  value = "";

    //搜索面板
    private BottomQueryHandoverDialog bottomQueryHandoverDialog;

    //请求网络筛选参数
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";

    //下拉刷新
    private SmartRefreshLayout mSwipeLayout;
    // 空页面
    private LinearLayout layout_empty;
    //列表数据
    private List<HandoverListBean.DataBean.ListBeanX.ListBean> EntryData;
    private Get2Api server;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加该Activity到所有Activity的集合
        addActivity(this);
        setContentView(R.layout.activity_handover_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        initDate();
    }
    public void initUI() {
        //返回
        img_back = findViewById(R.id.img_back);
        //筛选
        ll_query = findViewById(R.id.ll_query);
        title = findViewById(R.id.title);
        iv_image = findViewById(R.id.iv_image);

        recycleView = findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        //下拉刷新
        mSwipeLayout = findViewById(R.id.swipe_container);
        // 设置刷新头
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        // 设置上拉加载更多
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // 监听下拉刷新
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts from page 1; the empty view is hidden up front and shown again
                // by onSuccess only if the reloaded page is still empty.
                isxia = true;
                nuber = 1 ;
                layout_empty.setVisibility(View.GONE);
                // false skips the loading dialog, so the pull header is the only progress shown.
                Entrylist(false);
            }
        });

        // 监听上拉加载更多
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. If that page comes back empty or the
                // request fails, it is moved back so the next pull asks for the same page again.
                isxia = false;
                nuber = nuber + 1;
                Entrylist(false);
            }
        });

    }
    public void initDate() {
        EntryData = new ArrayList<HandoverListBean.DataBean.ListBeanX.ListBean>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // EntryData is passed to the adapter and is also the list that item clicks index into, so
        // the two must stay in step through notifyDataSetChanged.
        adapter = new HandoverAdapter(this, EntryData, R.layout.item_handover_list);
        recycleView.setAdapter(adapter);
        //返回
        img_back .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("交接信息");

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is looked up in EntryData; only the record id is passed on, under the
                // Bundle key "id".
                String id = EntryData.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id",id);
                UiStartUtil.getInstance().startToActivity(getApplication(), HandoverDetailsActivity.class,bundle);
            }
        });
        //筛选
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap while the dialog is open is ignored, so only one filter dialog exists at a
                // time.
                if (bottomQueryHandoverDialog != null && bottomQueryHandoverDialog.isShowing()) {
                    return;
                }
                bottomQueryHandoverDialog = new BottomQueryHandoverDialog(mContext, new BottomQueryHandoverDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String stTime, String enTime, String expNumber, String pname, String linke, String telephon) {

                        // The icon turns red when any of the six inputs is non-empty, for example
                        // only a phone number; all six empty restores the plain icon.
                        if (TextUtils.isEmpty(stTime) && TextUtils.isEmpty(enTime) && TextUtils.isEmpty(expNumber) && TextUtils.isEmpty(pname) && TextUtils.isEmpty(linke) && TextUtils.isEmpty(telephon)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }

                        //开始时间
                        startTime = stTime;
                        //结束时间
                        endTime = enTime;
                        numbers = expNumber;
                        expressName = pname;
                        //接收人
                        linker = linke;
                        //联系方式
                        telephone = telephon;

                        // A new filter drops the old rows and restarts at page 1 with the loading
                        // dialog, because the earlier pages no longer match the filter.
                        EntryData.clear();
                        nuber = 1;
                        adapter.notifyDataSetChanged();
                        isxia = true;
                        Entrylist(true);

                    }
                });
                // A fresh dialog is built on each tap and pre-filled with the last applied values;
                // setData takes name before number, while sure hands number before name.
                bottomQueryHandoverDialog.setData(startTime, endTime, expressName, numbers, linker, telephone);
                bottomQueryHandoverDialog.show();
            }
        });

        //数据
        Entrylist(true);
    }

    /**
     * 交接列表
     */
    public void Entrylist(boolean load) {
        if(load){
            showLoadingDialog("正在加载....");
        }

        server = BaseApplication.gatService();
        // The base map carries the user id, the page number as text, page size "10", the time
        // range and value; the other four filters are added on top, so the server sees all of them
        // on each page.
        final Map<String, String> Param = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", startTime, endTime, value);
        Param.put("pname", expressName);
        Param.put("numbers", numbers);
        Param.put("linker", linker);
        Param.put("telephone", telephone);
        VolleyRequest.requestPost(getApplication(), IPAPI.HANDOVERSORTINGLIST, "handoversortinglist", Param, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The spinner and the pull animation are ended before parsing, so they stop even
                // when parsing throws.
                clearRefreshUi();
                dismissLoadingDialog();

                // A null result changes nothing, and nuber keeps its value.
                if (result != null) {
                    try {
                        HandoverListBean handoverListBean = BaseApplication.mGson.fromJson(result, HandoverListBean.class);
                        // Only code 0 is treated as success; any other code on load-more steps the
                        // page back.
                        if (handoverListBean.getCode() == 0) {

                            List<HandoverListBean.DataBean.ListBeanX.ListBean> dataList = handoverListBean.getData().getList().getList();
                            // Page 1 replaces the list, so a refresh does not append copies of
                            // rows already shown.
                            if (nuber == 1) {
                                EntryData.clear();
                                adapter.notifyDataSetChanged();
                            }

                            if (dataList != null && dataList.size() > 0) {

                                EntryData.addAll(dataList);
                                adapter.notifyDataSetChanged();
                                if (EntryData.size()>0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A short page marks the end. With a size of 10, a reply of 7 rows
                                // turns load-more off, while 10 rows leaves it on and the next
                                // pull asks for page nuber+1.
                                if (dataList == null || dataList.size() < 10) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }

                            } else {
                                //如果一进来数据为null，让空布局显示
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // Rows are already shown, so the empty reply keeps them and
                                    // only undoes the page step.
                                    nuber--;
                                }
                            }
                        } else if (!isxia) {
                            nuber--;
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing data or list object, is printed,
                        // and on load-more it also steps the page back.
                        e.printStackTrace();
                        if (!isxia) {
                            nuber--;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                if (!isxia) {
                    nuber--;
                }
                // The user sees a message built from the Volley error, and the list keeps its
                // current rows.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Ends whichever animation the last request started, chosen by isxia, so isxia must be set
     * before Entrylist is called.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }


    /**
     * The red icon marks an active filter; the plain one means no filter.
     */
    public void updateSearchBtn(boolean isSearch) {
        if (isSearch) {
            iv_image.setImageResource(R.drawable.icon_search_title_red);
        } else {
            iv_image.setImageResource(R.drawable.icon_search_title);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EntryData != null) {
            EntryData.clear();
        }
    }
}
