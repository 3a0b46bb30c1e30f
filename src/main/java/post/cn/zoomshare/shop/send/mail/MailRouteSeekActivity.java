/*
 * Runs an order-lookup screen: the user picks a search type from a bottom dialog, types a value,
 * and taps search. Name and phone searches go through homeSearch, which fills a paged RecyclerView
 * inside a pull-to-refresh layout. Waybill searches go through inquirelogistics, which fills a
 * ListView with route entries. Both paths start from the same two fields: queryType, set by the
 * dialog, and queryValue, kept in step with the text field by a TextWatcher. Tapping a result row
 * opens a detail screen chosen from the row's type and status fields.
 */
package post.cn.zoomshare.shop.send.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.HomeSearchListdapter;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter2;
import post.cn.zoomshare.bean.HomeSearchBean;
import post.cn.zoomshare.bean.LogisticsRoutingBean;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.MissSendDetailActivity;
import post.cn.zoomshare.shop.send.mailCity.CityLogisicsDetailsActivity;
import post.cn.zoomshare.shop.use.ExceptionMailListDetailsActivity;
import post.cn.zoomshare.shop.use.InventoryListDetailsActivity;
import post.cn.zoomshare.shop.use.InventoryPackagesDetailsActivity;
import post.cn.zoomshare.shop.use.OutboundListDetailsActivity;
import post.cn.zoomshare.shop.use.PickupPackageActivity;
import post.cn.zoomshare.shop.use.RejectionMailListDetailsActivity;
import post.cn.zoomshare.shop.use.WrongInfoListActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 邮件路由查询
 */
public class MailRouteSeekActivity extends BaseActivity {

    /**
     * Set in onCreate before any listener is attached, so every listener and request callback can
     * use it as the Context.
     */
    private Context mContext;
    private TextView tv_seek;
    private TextView tv_time;
    /**
     * layout_empty is the shared empty state for both search modes, and ll_route wraps the waybill
     * route list.
     */
    private LinearLayout img_back,layout_empty,ll_search,ll_route;
    private TextView title, tv_search_type;
    private RecyclerView recycleView;
    private HomeSearchListdapter homeSearchListdapter;
    private ListView shop_list;
    private LogisticsRoutingAdapter2 routingAdapter;
    private ImageView iv_clear;
    /**
     * Holds the three labels shown in the type dialog; sure() compares the chosen label against
     * these same literals, so any text changed here must change there too.
     */
    private List<String> strList=new ArrayList<>();
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    private EditText et_search;
    /**
     * Search mode: "0" is name, "1" is phone, "2" is waybill. It decides which request the search
     * button sends and whether input filtering runs.
     */
    private String queryType = "0";
    /**
     * Updated by afterTextChanged on every edit, so it always holds the field's current, possibly
     * filtered, text.
     */
    private String queryValue = "";
    private  SmartRefreshLayout mSwipeLayout;
    /**
     * Current page number for homeSearch, starting at 1; it is sent with every request and is
     * reset, raised or lowered by the refresh, load-more and error paths.
     */
    private int nuber=1;
    /**
     * True when the current homeSearch came from a pull-down refresh and false for load-more;
     * clearRefreshUi and onError both read it.
     */
    private boolean isxia=true;
    /**
     * The same list object is handed to homeSearchListdapter, so results are added to it in place
     * and then shown through notifyDataSetChanged.
     */
    private List<HomeSearchBean.DataBean.ListBean> mListData=new ArrayList<>();
    /**
     * Shared with routingAdapter in the same way; inquirelogistics appends to it, and the search
     * button clears it first.
     */
    private List<LogisticsRoutingBean.DataBean.ZoomgoListBean> EntryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_route_seek);
        //修改电量条样色
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = MailRouteSeekActivity.this;
        // initData must run before initEvent, because initEvent attaches the row click listener to
        // homeSearchListdapter, which does not exist until initData creates it.
        initView();
        initData();
        initEvent();
    }

    /**
     * Looks up the views and sets up the refresh layout; the hint matches the starting queryType
     * of "0".
     */
    private void initView() {
        tv_seek = (TextView) findViewById(R.id.tv_seek);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search_type = (TextView) findViewById(R.id.tv_search_type);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        shop_list = (ListView) findViewById(R.id.shop_list);
        ll_route= (LinearLayout) findViewById(R.id.ll_route);
        tv_time= (TextView) findViewById(R.id.tv_time);
        mSwipeLayout= (SmartRefreshLayout) findViewById(R.id.swipe_container);
        // 下拉刷新
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull-down resets to page 1 without clearing mListData, so old rows stay visible until
        // onSuccess sees nuber == 1 and clears them.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia=true;
                nuber=1;
                layout_empty.setVisibility(View.GONE);
                homeSearch();
            }
        });
        // 上拉加载
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia=false;
                nuber++;
                homeSearch();
            }
        });
        et_search.setHint("请输入联系人");
    }


    /**
     * The adapters are built around mListData and EntryData themselves, which is why later code
     * mutates those lists rather than replacing them.
     */
    private void initData() {
        title.setText("订单查询");
        strList.add("姓名");
        strList.add("手机号");
        strList.add("运单号");
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        homeSearchListdapter = new HomeSearchListdapter(this, mListData, R.layout.item_home_search);
        recycleView.setAdapter(homeSearchListdapter);
        EntryData=new ArrayList<>();
        routingAdapter=new LogisticsRoutingAdapter2(this,EntryData);
        shop_list.setAdapter(routingAdapter);
    }

    /**
     * Connects the back, clear, type picker, text filter, search and row-click handlers.
     */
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
            public void onClick(View view) {
                // Returns early while the dialog is still showing, so repeated taps cannot stack
                // dialogs; otherwise a new dialog is built on each tap.
                if (bottomFourAndThreeItemChooseDialog != null) {
                    if (bottomFourAndThreeItemChooseDialog.isShowing()) {
                        return;
                    }
                }
                bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(mContext, strList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {

                    @Override
                    public void sure(String content) {//0姓名1手机号2运单号
                        // Each label sets the matching queryType and hint; an unmatched label
                        // leaves queryType as it was but still changes tv_search_type.
                        if ("姓名".equals(content)) {
                            queryType = "0";
                            et_search.setHint("请输入联系人");
                        } else if ("手机号".equals(content)) {
                            queryType = "1";
                            et_search.setHint("请输入手机号码或后4位");
                        } else if ("运单号".equals(content)) {
                            queryType = "2";
                            et_search.setHint("请输入运单号");
                        }
                        tv_search_type.setText(content);
                    }
                });
                bottomFourAndThreeItemChooseDialog.show();
            }
        });
        // queryValue is written only here, so text set in code with setText also flows into the
        // next search.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering applies only in waybill mode; text typed under name or phone mode is
                // kept as entered, even after switching to waybill.
                if ("2".equals(queryType)) {
                    String editable = et_search.getText().toString();
                    // 去除所有特殊字符，只保留大小写字母（a-z,A-Z）、- 和数字（0-9）
                    String regEx = "[^a-zA-Z0-9-]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(editable);
                    // Removes every character other than a letter, digit or hyphen; for example
                    // "SF-123 45#" becomes "SF-12345".
                    String str = m.replaceAll("").trim();
                    // The equality check stops a loop: setText fires this callback again, but the
                    // second time the text is already clean, so nothing is rewritten.
                    if (!editable.equals(str)) {
                        // Replacing the text would put the cursor at the start, so the next line
                        // moves it to the end of the filtered string.
                        et_search.setText(str);
                        //设置新的光标所在位置
                        et_search.setSelection(str.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Read from the field, which holds the filtered text after a rewrite above.
                queryValue = et_search.getText().toString();
            }
        });

        // No empty-input check is done here, so an empty queryValue is sent to the server as is.
        tv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name and phone branches are the same, because queryType itself carries the
                // mode to the server; both hide the result areas and restart at page 1.
                if ("0".equals(queryType)) {//姓名
                    mListData.clear();
                    homeSearchListdapter.notifyDataSetChanged();
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_route.setVisibility(View.GONE);
                    nuber = 1;
                    homeSearch();
                } else if ("1".equals(queryType)) {//手机号
                    mListData.clear();
                    homeSearchListdapter.notifyDataSetChanged();
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_route.setVisibility(View.GONE);
                    nuber = 1;
                    homeSearch();
                } else if ("2".equals(queryType)) {
                    EntryData.clear();
                    routingAdapter.notifyDataSetChanged();
                    mSwipeLayout.setVisibility(View.GONE);
                    ll_route.setVisibility(View.GONE);
                    inquirelogistics();
                }
            }
        });
        // The click position indexes mListData directly, which holds because the adapter was built
        // on that same list.
        homeSearchListdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(View view, int i) {
                                                            HomeSearchBean.DataBean.ListBean data = mListData.get(i);
                                                            String dataType = data.getDataType();
                                                            // For dataType "0" the checks run in a set order:
                                                            // queueState, then abnormal, then isLeak, then
                                                            // postAudit; the first "1" wins. For example, a row
                                                            // with queueState "1" and isLeak "1" opens
                                                            // PickupPackageActivity.
                                                            if ("0".equals(dataType)) {
                                                                String queueState = data.getQueueState();
                                                                String abnormal = data.getAbnormal();
                                                                String isLeak = data.getIsLeak();
                                                                // PickupPackageActivity and WrongInfoListActivity
                                                                // get no bundle, so they open a list rather than
                                                                // this row's record.
                                                                if ("1".equals(queueState)) {
                                                                    UiStartUtil.getInstance().startToActivity(MailRouteSeekActivity.this.getApplication(), PickupPackageActivity.class, null);
                                                                } else if ("1".equals(abnormal)) {
                                                                    UiStartUtil.getInstance().startToActivity(MailRouteSeekActivity.this.getApplication(), WrongInfoListActivity.class, null);
                                                                } else {
                                                                    // A leaked row passes its id under the key
                                                                    // ptawayleakId to MissSendDetailActivity.
                                                                    if ("1".equals(isLeak)) {
                                                                        Bundle bundles=new Bundle();
                                                                        bundles.putString("ptawayleakId",data.getId());
                                                                        UiStartUtil.getInstance().startToActivity(MailRouteSeekActivity.this.getApplication(), MissSendDetailActivity.class,bundles);
                                                                    } else {
                                                                        String postAudit = data.getPostAudit();
                                                                        // postAudit "0" and "2" send the same keys and
                                                                        // differ only in code ("1" or "2") and target
                                                                        // screen. Any other postAudit value opens nothing.
                                                                        if ("0".equals(postAudit)) {
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putString("id", data.getId() + "");
                                                                            bundle.putString("pname", "");
                                                                            bundle.putString("numbers", data.getNumbers());
                                                                            bundle.putString("code", "1");
                                                                            bundle.putString("takecode", "0");
                                                                            UiStartUtil.getInstance().startToActivity(MailRouteSeekActivity.this.getApplication(), InventoryListDetailsActivity.class, bundle);
                                                                        } else if ("1".equals(postAudit)) {
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putString("id", data.getId() + "");
                                                                            bundle.putString("type", "1");
                                                                            bundle.putString("code", "");
                                                                            UiStartUtil.getInstance().startToActivity(MailRouteSeekActivity.this.getApplication(), InventoryPackagesDetailsActivity.class, bundle);
                                                                        } else if ("2".equals(postAudit)) {
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putString("id", data.getId() + "");
                                                                            bundle.putString("pname", "");
                                                                            bundle.putString("numbers", data.getNumbers());
                                                                            bundle.putString("code", "2");
                                                                            bundle.putString("takecode", "0");
                                                                            UiStartUtil.getInstance().startToActivity(MailRouteSeekActivity.this.getApplication(), OutboundListDetailsActivity.class, bundle);
                                                                        }
                                                                    }
                                                                }
                                                            } else if ("1".equals(dataType)) {//邮寄
                                                                // dataType values "1" to "4" each open a detail
                                                                // screen with the row id under the key that screen
                                                                // reads; an unknown dataType opens nothing.
                                                                Intent intentSend = new Intent(mContext, TabMailDetailActivity.class);
                                                                intentSend.putExtra("sendId", data.getId());
                                                                startActivity(intentSend);
                                                            } else if ("2".equals(dataType)) {//同城
                                                                Intent intentSend = new Intent(mContext, CityLogisicsDetailsActivity.class);
                                                                intentSend.putExtra("sendId", data.getId());
                                                                startActivity(intentSend);
                                                            } else if ("3".equals(dataType)) {//退件
                                                                Intent intentSend = new Intent(mContext, RejectionMailListDetailsActivity.class);
                                                                intentSend.putExtra("rejectId", data.getId());
                                                                startActivity(intentSend);
                                                            } else if ("4".equals(dataType)) {//异常
                                                                Intent intent = new Intent(mContext, ExceptionMailListDetailsActivity.class);
                                                                intent.putExtra("unusualId", data.getId());
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }
        );
    }

    /**
     * 首页查询
     */
    public void homeSearch() {
        // The page size is fixed at 20, and the same number is the threshold in onSuccess that
        // decides whether more pages may exist.
        Map<String, String> params = BaseApplication.gatService().homeSearch(
                SpUtils.getString(mContext, "userId", ""),queryType, queryValue, nuber + "", 20 + "");
        VolleyRequest.requestPost(mContext, IPAPI.HOMESEARCH, "homesearch", params, new VolleyInterface(
                mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Ends the refresh or load-more animation first, so it stops even if parsing later
                // fails or result is null.
                clearRefreshUi();
                if (result != null) {
                    // Only a first-page reply replaces the list; later pages are appended. This is
                    // how both a pull-down refresh and a new search drop the old rows.
                    if (nuber == 1) {
                        mListData.clear();
                        homeSearchListdapter.notifyDataSetChanged();
                    }
                    // A parse failure is handled like an empty reply.
                    try {
                        HomeSearchBean infoBean = BaseApplication.mGson.fromJson(result, HomeSearchBean.class);
                        // A null code throws here and ends up in the catch block, the same as a
                        // parse failure.
                        if (infoBean.getCode().equals("0")) {
                            List<HomeSearchBean.DataBean.ListBean> list = infoBean.getData().getList();
                            if (list != null) {
                                mListData.addAll(list);
                                // A full page of 20 keeps load-more on; a shorter page, such as 7
                                // rows, marks that there is no more data.
                                if (list.size() >= 20) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }
                            // Visibility is based on the total collected, not on this page, so an
                            // empty later page still leaves earlier rows on screen.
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
                            // On a non-zero code, rows from earlier pages are kept, and the
                            // server's message is shown as a toast.
                            if (mListData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                showToast("暂无数据");
                            } else {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            }
                            String message = infoBean.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        // The empty state is shown only when nothing has been loaded yet, but the
                        // toast appears in every case.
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
                // A failed load-more steps the page back, so the next one asks for it again.
                if (!isxia && nuber > 1) {
                    // For example, a failed load-more of page 3 sets nuber back to 2, so the next
                    // load-more asks for page 3 again; a failed refresh leaves nuber at 1.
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
        // Sends only queryValue; queryType and the page number are not part of this request.
        Map<String, String> params = BaseApplication.gatService().inquireLogistics(queryValue);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRELOGISTICS, "inquirelogistics", params, new VolleyInterface(
                getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // No refresh animation is running in this path, so only the loading dialog is
                // dismissed.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        LogisticsRoutingBean routingBean = BaseApplication.mGson.fromJson(result, LogisticsRoutingBean.class);
                        // The code here is compared as a number, unlike homeSearch, which compares
                        // its code as the string "0".
                        if (routingBean.getCode() == 0) {
                            List<LogisticsRoutingBean.DataBean.ZoomgoListBean> zoomgoList = routingBean.getData().getZoomgoList();
                            List<LogisticsRoutingBean.DataBean.ZoomgoListBean> kuaiDiNiao = routingBean.getData().getKuaiDiNiao();
                            // When getZoomgoList has entries, they are appended first and any
                            // getKuaiDiNiao entries follow them, so the route list shows both in
                            // that order.
                            if(zoomgoList!=null&&zoomgoList.size()>0){
                                EntryData.addAll(zoomgoList);
                                if(kuaiDiNiao!=null&&kuaiDiNiao.size()>0){
                                    EntryData.addAll(kuaiDiNiao);
                                }
                                routingAdapter.notifyDataSetChanged();
                                layout_empty.setVisibility(View.GONE);
                                ll_route.setVisibility(View.VISIBLE);
                                // The time from getTakeTime is shown only in this branch.
                                tv_time.setText(routingBean.getData().getTakeTime());
                                layout_empty.setVisibility(View.GONE);
                                ll_route.setVisibility(View.VISIBLE);
                            }else{
                                // With no entries from getZoomgoList, the second list alone
                                // decides whether the route area or the empty state is shown, and
                                // tv_time is cleared.
                                tv_time.setText("");
                                if(kuaiDiNiao!=null&&kuaiDiNiao.size()>0){
                                    EntryData.addAll(kuaiDiNiao);
                                    routingAdapter.notifyDataSetChanged();
                                }
                                if (EntryData.size() > 0) {
                                    layout_empty.setVisibility(View.GONE);
                                    ll_route.setVisibility(View.VISIBLE);
                                }else{
                                    layout_empty.setVisibility(View.VISIBLE);
                                    ll_route.setVisibility(View.GONE);
                                    showToast("暂无数据");
                                }
                            }
                        } else {
                            // A non-zero code shows the empty state without a toast, unlike the
                            // no-entries and parse-failure paths.
                            layout_empty.setVisibility(View.VISIBLE);
                            ll_route.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse failure, or a null getData, lands here and is handled like a
                        // reply with no routes.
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Built on the Handler no-argument constructor, so it posts to the Looper of the thread that
     * creates the activity.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Declared static and holding only a WeakReference, so a queued message does not keep the
     * activity in memory.
     */
    private static class MyHandler extends Handler {

        WeakReference<MailRouteSeekActivity> mActivityReference;

        MyHandler(MailRouteSeekActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns null after the activity has been collected, in which case the message is
            // dropped.
            final MailRouteSeekActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }

    }

    /**
     * Only what 1002 is handled; it runs homeSearch with the current queryType, queryValue and
     * nuber.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 1002:
                homeSearch();
                break;
        }
        // Always returns false, whatever the message.
        return false;
    }


    // 刷新更新UI
    private void clearRefreshUi() {
        // Follows isxia from the most recent refresh or load-more gesture to decide which
        // animation to end.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued 1002 message, so homeSearch cannot run on the handler after the
        // activity is destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }
}
