/*
 * Runs a search screen that looks up parcels by contact name, phone number or waybill number and
 * shows either a paged result list or a logistics route list. Name and phone searches go through
 * homeSearch, which posts one page of 20 and fills mListData behind the RecyclerView inside the
 * pull-to-refresh layout. Waybill searches go through inquirelogistics, which fills EntryData
 * behind the ListView under ll_route. The handlers share state: queryType is chosen in a bottom
 * dialog, queryValue mirrors the edit text, and nuber with isxia track the current page and
 * whether the last request was a refresh or a load-more. Tapping a result opens a detail screen
 * chosen from the item's dataType and status flags. A weak-reference handler can rerun the search
 * on message 1002, and any such message still queued is removed in onDestroy.
 */
package post.cn.zoomshare.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.HomeSearchListdapter;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter2;
import post.cn.zoomshare.bean.HomeSearchBean;
import post.cn.zoomshare.bean.LogisticsRoutingBean;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.mailCity.CityLogisicsDetailsActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.AbnormalPackageActivity;
import post.cn.zoomshare.shop.InventoryListDetailsActivity;
import post.cn.zoomshare.shop.InventoryPackagesDetailsActivity;
import post.cn.zoomshare.shop.MissSendDetailActivity;
import post.cn.zoomshare.shop.OutboundListDetailsActivity;
import post.cn.zoomshare.shop.PickupPackageActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @describe 快件搜索
 */
public class MailRouteSeekActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private LinearLayout layout_empty;
    private LinearLayout ll_search;
    private TextView tv_search_type;
    private EditText et_search;
    private ImageView iv_clear;
    // 加载更多
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Labels offered by the type chooser dialog; sure() compares the picked label against these
     * same literals, so a label changed here must be changed there too.
     */
    private List<String> strList = new ArrayList<>();
    private Context mContext;
    /**
     * Search type sent to the server and used to pick the search branch: "0" is name, "1" is
     * phone, "2" is waybill; it starts at "0" to match the hint set in initView.
     */
    private String queryType = "0";
    /**
     * Kept equal to the edit text by afterTextChanged, so searches read this field rather than the
     * view.
     */
    private String queryValue = "";
    /**
     * Kept so that a second tap while the dialog is showing does not open another one.
     */
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    private TextView tv_seek;
    /**
     * One-based page number sent to homeSearch; it is reset to 1 for a new search or refresh,
     * raised for load-more and lowered again if that load-more fails.
     */
    private int nuber = 1;
    private HomeSearchListdapter homeSearchListdapter;
    /**
     * True for a refresh or new search, false for load-more; it decides which finish call
     * clearRefreshUi makes and whether onError rolls nuber back.
     */
    private boolean isxia = true;
    /**
     * Passed to the result adapter in initData; the code only clears and appends to this list in
     * place and then calls notifyDataSetChanged, never reassigns it.
     */
    private List<HomeSearchBean.DataBean.ListBean> mListData = new ArrayList<>();
    private ListView shop_list;
    private LinearLayout ll_route;
    private LogisticsRoutingAdapter2 routingAdapter;
    private TextView tv_time;
    /**
     * Route entries for the waybill search, handed to the route adapter in initData and filled
     * only by inquirelogistics.
     */
    private List<LogisticsRoutingBean.DataBean.ZoomgoListBean> EntryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_route_seek);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // Order matters: initData builds the adapter that initEvent attaches its item listener to,
        // and both need the views found in initView.
        initView();
        initData();
        initEvent();
    }

    /**
     * 获取view
     **/
    private void initView() {
        tv_seek = findViewById(R.id.tv_seek);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
        ll_search = findViewById(R.id.ll_search);
        tv_search_type = findViewById(R.id.tv_search_type);
        et_search = findViewById(R.id.et_search);
        iv_clear = findViewById(R.id.iv_clear);
        shop_list = findViewById(R.id.shop_list);
        ll_route = findViewById(R.id.ll_route);
        tv_time = findViewById(R.id.tv_time);

        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1; onSuccess clears the old list when nuber is
                // 1 before adding the new page.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                homeSearch();
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; if it fails, onError subtracts it back
                // because isxia is false, so a failed load of page 3 leaves nuber at 2.
                isxia = false;
                nuber++;
                homeSearch();
            }
        });
        // Matches the initial queryType "0" (name search).
        et_search.setHint("请输入联系人");
    }

    /**
     * 获取data数据
     **/
    private void initData() {
        title.setText("订单查询");
        // Only these three labels exist, so queryType can take only the values "0", "1" and "2".
        strList.add("姓名");
        strList.add("手机号");
        strList.add("运单号");
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        homeSearchListdapter = new HomeSearchListdapter(this, mListData, R.layout.item_home_search);
        recycleView.setAdapter(homeSearchListdapter);
        EntryData = new ArrayList<>();
        routingAdapter = new LogisticsRoutingAdapter2(this, EntryData);
        shop_list.setAdapter(routingAdapter);
    }


    /**
     * 事件处理
     **/

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none exists or the previous one is closed, which
                // avoids stacking dialogs.
                if (bottomFourAndThreeItemChooseDialog == null || !bottomFourAndThreeItemChooseDialog.isShowing()) {
                    bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(mContext, strList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                        @Override
                        public void sure(String name) {
                            // Maps the chosen label to queryType and its hint; a label matching
                            // none of the three leaves queryType unchanged but still shows the
                            // label.
                            if ("姓名".equals(name)) {
                                queryType = "0";
                                et_search.setHint("请输入联系人");
                            } else if ("手机号".equals(name)) {
                                queryType = "1";
                                et_search.setHint("请输入手机号码或后4位");
                            } else if ("运单号".equals(name)) {
                                queryType = "2";
                                et_search.setHint("请输入运单号");
                            }
                            tv_search_type.setText(name);
                        }
                    });
                    bottomFourAndThreeItemChooseDialog.show();
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In waybill mode, every character other than ASCII letters, digits and hyphens is
                // stripped; for example "SF 12-3#" becomes "SF12-3". setText fires this watcher
                // again, but the second pass finds nothing to strip, so it does not loop. Text
                // typed before switching to waybill mode is not filtered until it changes.
                if ("2".equals(queryType)) {
                    String editable = et_search.getText().toString();
                    String regEx = "[^a-zA-Z0-9-]";
                    Pattern p = Pattern.compile(regEx);
                    String str = p.matcher(editable).replaceAll("").trim();
                    if (!editable.equals(str)) {
                        et_search.setText(str);
                        // Puts the cursor at the end, since setText would otherwise leave it at
                        // the start.
                        et_search.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs after the filtering setText above, so queryValue holds the filtered
                // text.
                queryValue = et_search.getText().toString();
            }
        });
        tv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and phone searches are handled identically: clear the old results, hide
                // both result areas until a response arrives, and restart paging at page 1.
                if ("0".equals(queryType)) {
                    mListData.clear();
                    homeSearchListdapter.notifyDataSetChanged();
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_route.setVisibility(View.GONE);
                    isxia = true;
                    nuber = 1;
                    homeSearch();
                } else if ("1".equals(queryType)) {
                    mListData.clear();
                    homeSearchListdapter.notifyDataSetChanged();
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_route.setVisibility(View.GONE);
                    isxia = true;
                    nuber = 1;
                    homeSearch();
                } else if ("2".equals(queryType)) {
                    // Waybill search has no paging; it clears the route list and shows ll_route
                    // again only when the response has entries.
                    EntryData.clear();
                    routingAdapter.notifyDataSetChanged();
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_route.setVisibility(View.GONE);
                    inquirelogistics();
                }

            }
        });
        homeSearchListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index mListData directly, because it is the list the adapter was built
                // on.
                HomeSearchBean.DataBean.ListBean listBean = mListData.get(position);
                String dataType = listBean.getDataType();
                // A received parcel is routed by checking its flags in a fixed priority: queue
                // number taken, then abnormal, then missed delivery, then postAudit. An item with
                // both abnormal and isLeak set to "1" opens the abnormal-package screen.
                if ("0".equals(dataType)) {
                    //我的收货
                    String queueState = listBean.getQueueState();
                    String abnormal = listBean.getAbnormal();
                    String isLeak = listBean.getIsLeak();
                    if ("1".equals(queueState)) {
                        //是否拿过号
                        UiStartUtil.getInstance().startToActivity(getApplication(), PickupPackageActivity.class, null);
                    } else if ("1".equals(abnormal)) {
                        //是否是异常件
                        UiStartUtil.getInstance().startToActivity(getApplication(), AbnormalPackageActivity.class, null);
                    } else if ("1".equals(isLeak)) {
                        //是否是漏投件
                        Bundle bundle = new Bundle();
                        bundle.putString("ptawayleakId", listBean.getId());
                        UiStartUtil.getInstance().startToActivity(getApplication(), MissSendDetailActivity.class, bundle);
                    } else {
                        //其它
                        String postAudit = listBean.getPostAudit();
                        // A postAudit value other than "0", "1" or "2" opens nothing.
                        if ("0".equals(postAudit)) {
                            //在库列表
                            Bundle bundle = new Bundle();
                            bundle.putString("id", "" + listBean.getId());
                            bundle.putString("pname", "");
                            bundle.putString("numbers", listBean.getNumbers());
                            bundle.putString("code", "1");
                            bundle.putString("takecode", "0");
                            UiStartUtil.getInstance().startToActivity(getApplication(), InventoryListDetailsActivity.class, bundle);
                        } else if ("1".equals(postAudit)) {
                            //在库包裹
                            Bundle bundle = new Bundle();
                            bundle.putString("id", "" + listBean.getId());
                            bundle.putString("type", "1");
                            bundle.putString("code", "");
                            UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                        } else if ("2".equals(postAudit)) {
                            //出库列表
                            Bundle bundle = new Bundle();
                            bundle.putString("id", "" + listBean.getId());
                            bundle.putString("pname", "");
                            bundle.putString("numbers", listBean.getNumbers());
                            bundle.putString("code", "2");
                            bundle.putString("takecode", "0");
                            UiStartUtil.getInstance().startToActivity(getApplication(), OutboundListDetailsActivity.class, bundle);
                        }
                    }
                } else if ("1".equals(dataType)) {
                    //我的发件(邮)
                    Intent intent = new Intent(mContext, TabMailDetailActivity.class);
                    intent.putExtra("sendId", listBean.getId());
                    startActivity(intent);
                } else if ("2".equals(dataType)) {
                    //我的发件(快)
                    Intent intent = new Intent(MailRouteSeekActivity.this, CityLogisicsDetailsActivity.class);
                    intent.putExtra("sendId", listBean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 搜索
     **/
    public void homeSearch() {
        Get2Api server = BaseApplication.gatService();
        // Sends the stored userId (empty if none is saved), the type, the text, the page number as
        // a string and a fixed page size of "20".
        Map<String, String> params = server.homeSearch(SpUtils.getString(mContext, "userId", ""), queryType, queryValue, nuber + "", "20");
        VolleyRequest.requestPost(mContext, IPAPI.HOMESEARCH, "homesearch", params,
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Stops the refresh or load-more animation before looking at the result,
                        // so the indicator ends even when parsing fails.
                        clearRefreshUi();
                        if (null != result) {
                            // Page 1 replaces the list, while later pages append to it.
                            if (nuber == 1) {
                                mListData.clear();
                                homeSearchListdapter.notifyDataSetChanged();
                            }
                            try {
                                HomeSearchBean bean = BaseApplication.mGson.fromJson(result, HomeSearchBean.class);
                                if (bean.getCode().equals("0")) {
                                    List<HomeSearchBean.DataBean.ListBean> list = bean.getData().getList();
                                    if (list != null) {
                                        mListData.addAll(list);
                                        // A full page of 20 keeps load-more enabled, and a shorter
                                        // page marks the end; for example, 7 rows disable it. With
                                        // exactly 20 results in total, one extra load-more returns
                                        // an empty page before the end is marked.
                                        if (list.size() >= 20) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    }
                                    // The empty view appears only when no rows exist across all
                                    // loaded pages, so a failed later page keeps earlier rows
                                    // visible.
                                    if (mListData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        showToast("暂无数据");
                                    } else {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    }
                                    homeSearchListdapter.notifyDataSetChanged();
                                } else {
                                    // A non-"0" code keeps any rows already shown and displays the
                                    // server's message.
                                    if (mListData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        showToast("暂无数据");
                                    } else {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    }
                                    String error = bean.getMessage();
                                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                showToast("暂无数据");
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Rolls back the page advanced by onLoadMore, so the next load-more
                        // retries the same page.
                        if (!isxia) {
                            nuber--;
                        }
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 物流查询
     */
    public void inquirelogistics() {
        Get2Api server = BaseApplication.gatService();
        // Only the entered waybill number is sent; queryType and paging are not used here.
        Map<String, String> params = server.inquireLogistics(queryValue);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRELOGISTICS, "inquirelogistics", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // This path never calls clearRefreshUi, because the waybill search is
                        // started only by the search button and not by the refresh layout.
                        dismissLoadingDialog();
                        if (null != result) {
                            try {
                                LogisticsRoutingBean bean = BaseApplication.mGson.fromJson(result, LogisticsRoutingBean.class);
                                int res = bean.getCode();
                                // Here the code is an int, while homeSearch compares a string
                                // code.
                                if (res == 0) {
                                    List<LogisticsRoutingBean.DataBean.ZoomgoListBean> routList = bean.getData().getZoomgoList();
                                    List<LogisticsRoutingBean.DataBean.ZoomgoListBean> kuaiDiNiao = bean.getData().getKuaiDiNiao();
                                    // When the first route list has entries, the second list is
                                    // appended after it, and the take time is shown only in this
                                    // case.
                                    if (routList != null && routList.size() > 0) {
                                        EntryData.addAll(routList);
                                        if (kuaiDiNiao != null && kuaiDiNiao.size() > 0) {
                                            EntryData.addAll(kuaiDiNiao);
                                        }
                                        routingAdapter.notifyDataSetChanged();
                                        layout_empty.setVisibility(View.GONE);
                                        ll_route.setVisibility(View.VISIBLE);
                                        tv_time.setText(bean.getData().getTakeTime());
                                        layout_empty.setVisibility(View.GONE);
                                        ll_route.setVisibility(View.VISIBLE);
                                    } else {
                                        // Without first-list entries, the take time is cleared and
                                        // the second list alone decides whether routes or the
                                        // empty view are shown.
                                        tv_time.setText("");
                                        if (kuaiDiNiao != null && kuaiDiNiao.size() > 0) {
                                            EntryData.addAll(kuaiDiNiao);
                                            routingAdapter.notifyDataSetChanged();
                                        }
                                        if (EntryData.size() > 0) {
                                            layout_empty.setVisibility(View.GONE);
                                            ll_route.setVisibility(View.VISIBLE);
                                        } else {
                                            layout_empty.setVisibility(View.VISIBLE);
                                            ll_route.setVisibility(View.GONE);
                                            showToast("暂无数据");
                                        }
                                    }
                                } else {
                                    // A non-zero code shows the empty view without a toast.
                                    layout_empty.setVisibility(View.VISIBLE);
                                    ll_route.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                layout_empty.setVisibility(View.VISIBLE);
                                ll_route.setVisibility(View.GONE);
                                showToast("暂无数据");
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // The previous route list was already cleared by the search button, so an
                        // error leaves no routes on screen.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 成功之后返回 刷新数据用的
     **/
    public boolean handleMessage(Message message) {
        // Message 1002 reruns homeSearch with the current nuber and isxia, so its effect depends
        // on the last paging action. Returning false reports the message as not consumed.
        switch (message.what) {
            case 1002:
                homeSearch();
                break;
        }
        return false;
    }

    /**
     * 防止内存泄漏
     **/
    private static class MyHandler extends Handler {
        WeakReference<MailRouteSeekActivity> mActivityReference;

        MyHandler(MailRouteSeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MailRouteSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Finishes whichever gesture started the request, as recorded in isxia; finishing the wrong
     * one would leave the other indicator spinning.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it is
     * bound to the looper of the thread that creates the activity.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued rerun so that homeSearch is not called after the screen is gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }
}
