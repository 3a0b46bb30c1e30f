/*
 * Shows the user's rejected-mail records as a list fetched ten per page, with pull-to-refresh,
 * load-more and a bottom filter dialog. Every fetch goes through Entrylist, and its response
 * handler fills EntryData, which the adapter displays. The page number (nuber) and the
 * refresh-or-load-more flag (isxia) are shared between the triggers and the handlers. Refresh, a
 * filter change and a RejectionDetailBean event posted through EventBus all reset the page to 1
 * first. Load-more advances the page, and the handlers step it back when that page fails or comes
 * back empty. Tapping a row opens the details screen for that row's id.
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
import post.cn.zoomshare.adapter.RejectionMailAdapter;
import post.cn.zoomshare.bean.RejectionDetailBean;
import post.cn.zoomshare.bean.RejectionInfoBean;
import post.cn.zoomshare.bean.RejectionMailBean;
import post.cn.zoomshare.dialog.BottomQueryRejectionOrderDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class RejectionMailListActivity extends BaseActivity {

    private Context mContext;
    private LinearLayout img_back;
    private LinearLayout ll_query;
    private TextView title;
    private RecyclerView recycleView;
    private ImageView iv_image;
    private SmartRefreshLayout mSwipeLayout;

    private RejectionMailAdapter adapter;
    /**
     * One-based page number sent to the server as a string; load-more raises it before the request
     * and the response handlers may lower it again.
     */
    private int nuber = 1;
    /**
     * True for a first-page request and false for load-more; it picks which spinner clearRefreshUi
     * stops and whether a failed request rolls nuber back.
     */
    private boolean isxia = true;
    private String code = "1";
    private Get2Api server;
    private List<RejectionInfoBean> EntryData;
    private LinearLayout layout_empty;
    /**
     * Filter values sent with each request, all empty at start; the query dialog's confirm
     * callback replaces each of them except value.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";
    private String applyState = "";
    /**
     * Kept so a tap on the query button while this dialog is showing does not open a second one.
     */
    private BottomQueryRejectionOrderDialog bottomQueryRejectionOrderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_rejection_mail_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        initDate();
        // Paired with the unregister in onDestroy; subscriber methods are only called while
        // registered.
        EventBus.getDefault().register(this);
    }


    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        ll_query = (LinearLayout) findViewById(R.id.ll_query);
        title = (TextView) findViewById(R.id.title);
        iv_image = (ImageView) findViewById(R.id.iv_image);


        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //刷新回调函数，可以下拉
                isxia = true;
                // The list is not cleared here; onSuccess clears it when nuber is 1, so old rows
                // stay visible until the response arrives.
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                // No loading dialog, because the pull-down header already shows progress.
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                //加载回调函数，可以上拉
                isxia = false;
                // Advanced before the request, so a page with no rows or an error must undo this
                // step.
                nuber++;
                Entrylist(false);
            }
        });

    }

    public void initDate(){

        EntryData = new ArrayList<>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RejectionMailAdapter(this,EntryData, R.layout.item_rejection_mail_list);
        recycleView.setAdapter(adapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("拒收信息");
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row's id is passed to the details screen under the key "rejectId".
                String id = EntryData.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("rejectId",id);
                UiStartUtil.getInstance().startToActivity(getApplication(), RejectionMailListDetailsActivity.class, bundle);
            }
        });

        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores repeated taps while the dialog is open.
                if(bottomQueryRejectionOrderDialog != null && bottomQueryRejectionOrderDialog.isShowing()){
                    return;
                }

                bottomQueryRejectionOrderDialog = new BottomQueryRejectionOrderDialog(mContext, new BottomQueryRejectionOrderDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String startTime, String endTime,String applyState,String numbers,String expressName,String linker,String telephone) {
                        // The search icon turns red when any of the seven filters has a value and
                        // returns to plain when all are empty.
                        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)&& TextUtils.isEmpty(numbers)&&
                                TextUtils.isEmpty(applyState)&&TextUtils.isEmpty(expressName)&&TextUtils.isEmpty(linker)&&
                                TextUtils.isEmpty(telephone)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }
                        RejectionMailListActivity.this.startTime = startTime;
                        RejectionMailListActivity.this.endTime = endTime;
                        RejectionMailListActivity.this.applyState = applyState;
                        RejectionMailListActivity.this.numbers = numbers;
                        RejectionMailListActivity.this.expressName = expressName;
                        RejectionMailListActivity.this.linker = linker;
                        RejectionMailListActivity.this.telephone = telephone;
                        // A new filter starts again from page 1 with an emptied list, and this
                        // time the loading dialog is shown.
                        EntryData.clear();
                        nuber = 1;
                        adapter.notifyDataSetChanged();
                        isxia = true;
                        Entrylist(true);
                    }
                });
                // Fills the dialog with the filters currently applied; the arguments follow the
                // positions of setData, which differ from the order in sure.
                bottomQueryRejectionOrderDialog.setData(startTime,endTime,applyState,expressName,numbers,linker,telephone);

                bottomQueryRejectionOrderDialog.show();
            }
        });

        // Initial load of page 1 with the current (empty) filters.
        Entrylist(true);
    }

    public void Entrylist(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // Page size "10" must agree with the full-page check in onSuccess that decides whether
        // more data exists; the user id comes from shared preferences.
        Map<String, String> map = server.inquirenotstorage(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", startTime, endTime, value);

        map.put("expressName",expressName);
        map.put("numbers",numbers);
        map.put("linker",linker);
        map.put("telephone",telephone);
        // The dialog's applyState value is sent to the server under the name postState.
        map.put("postState",applyState);

        VolleyRequest.requestPost(getApplication(),IPAPI.REJECTLIST, "rejectlist", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {


                    @Override
                    public void onSuccess(String result) {
                        // Runs before parsing so that the refresh or load-more spinner stops even
                        // when the JSON fails to parse. Such an exception shows the empty view if
                        // the list is empty.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // On page 1 the old rows are removed before the new ones are added, so a
                        // refresh replaces the list instead of appending to it.
                        if (nuber == 1) {
                            EntryData.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if(result != null){
                            try {
                                RejectionMailBean mailBean = BaseApplication.mGson.fromJson(result, RejectionMailBean.class);
                                // Code 0 marks success; the rows are read from data.list.list in
                                // the response.
                                if (mailBean.getCode()==0) {
                                    List<RejectionInfoBean> list = mailBean.getData().getList().getList();
                                    if(list != null && list.size()>0){

                                        EntryData.addAll(list);
                                        adapter.notifyDataSetChanged();
                                        if(EntryData.size()>0){
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        }else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A full page leaves load-more enabled. A short one, for
                                        // example 7 rows, tells the layout there is no more data.
                                        if(list != null && list.size()>=10){
                                            mSwipeLayout.setNoMoreData(false);
                                        }else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    }else {
                                        // No rows came back. With nothing loaded the empty view is
                                        // shown. Otherwise this was a later page, which is always
                                        // the case when nuber is above 1 because page 1 clears the
                                        // list; the page number then steps back, for example from
                                        // 3 to 2, so the next load-more asks for page 3 again.
                                        if(EntryData.size() == 0){
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            adapter.notifyDataSetChanged();
                                        }else {
                                            nuber--;
                                        }
                                    }
                                }else if (!isxia) {
                                    nuber--;
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                // A parse failure shows the empty view only when no rows are
                                // loaded, so rows from earlier pages stay on screen.
                                if(EntryData.size() == 0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }


                    @Override
                    public void onError(VolleyError error) {
                        // Network or server errors also undo a load-more page advance before the
                        // spinner is stopped and the error message is shown.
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
        // Stops whichever spinner started the request: the refresh header for a first-page load,
        // the footer for load-more.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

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
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionAction(RejectionDetailBean messageEvent) {
        // A RejectionDetailBean event reloads page 1 from scratch without the loading dialog; the
        // handler runs on the main thread, so the list and adapter are touched on the UI thread.
        EntryData.clear();
        nuber = 1;
        adapter.notifyDataSetChanged();
        isxia = true;
        Entrylist(false);

    }
}
