/*
 * Shows a paged, filterable list of supplementary records, 20 per page, and opens
 * AdditionalInfoDetailsActivity for a tapped row. initUI sets up pull-to-refresh and load-more,
 * and initDate creates the adapter over the shared EntryData list, wires the filter dialog and
 * loads the first page. Entrylist posts the current page number and filter fields, and its
 * callbacks either replace the list (page 1) or append to it. The fields nuber and isxia are
 * shared between the gesture handlers and the callbacks: nuber is the page being fetched, and
 * isxia says whether the request came from a refresh or a load-more. An UpdateMissSendEvent
 * restarts the list at page 1.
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
import post.cn.zoomshare.adapter.AdditionnalInfoAdapter;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.bean.MissSendBean;
import post.cn.zoomshare.bean.UpdateMissSendEvent;
import post.cn.zoomshare.dialog.BottomQueryAdditionnalInfoDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class AdditionalInfoListActivity extends BaseActivity {
    private RecyclerView recycleView;
    /**
     * The adapter holds this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private List<MissSendBean.DataEntity.ListEntity> EntryData;
    private AdditionnalInfoAdapter adapter;
    private LinearLayout layout_empty;
    private LinearLayout img_back;
    private TextView title;
    private Get2Api server;
    /**
     * Page number, starting at 1 and sent as a string; page 1 makes onSuccess replace the rows
     * instead of appending.
     */
    private int nuber = 1;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * True for a refresh, a filter change or an event reload, and false for a load-more. It
     * chooses which animation clearRefreshUi ends and whether onError rolls the page back.
     */
    private boolean isxia = true;
    private String code = "1";
    private LinearLayout ll_query;
    /**
     * This field and the filter fields below are "" until the dialog sets them, and they are sent
     * unchanged with every page request.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    private String expressName = "";
    private String numbers = "";
    private String linker = "";
    private String telephone = "";
    private String applyState = "";
    private Context mContext;
    private ImageView iv_image;
    /**
     * Kept so that a tap on the filter bar while the dialog is open is ignored instead of opening
     * a second dialog.
     */
    private BottomQueryAdditionnalInfoDialog bottomQueryWrongInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_additionnal_info_list);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        initDate();
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        ll_query = findViewById(R.id.ll_query);
        title = findViewById(R.id.title);
        iv_image = findViewById(R.id.iv_image);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Existing rows stay on screen until the answer for page 1 arrives, because
                // onSuccess clears them only at that point.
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
                // The page is advanced before the request. onSuccess undoes this when the server
                // answers with a non-zero code while rows are already shown, onError when it fails.
                nuber++;
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        EntryData = new ArrayList<MissSendBean.DataEntity.ListEntity>();
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdditionnalInfoAdapter(this, EntryData, R.layout.item_wrong_info_list);
        recycleView.setAdapter(adapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("补录信息");
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes EntryData directly, which works because the adapter shows
                // that same list.
                String ptawayleakId = EntryData.get(position).getPtawayleakId();
                Bundle bundle = new Bundle();
                bundle.putString("id", ptawayleakId);
                // The detail screen reads this value under the "id" key.
                UiStartUtil.getInstance().startToActivity(getApplication(), AdditionalInfoDetailsActivity.class, bundle);
            }
        });
        ll_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomQueryWrongInfoDialog != null && bottomQueryWrongInfoDialog.isShowing()) {
                    return;
                }
                bottomQueryWrongInfoDialog = new BottomQueryAdditionnalInfoDialog(mContext, new BottomQueryAdditionnalInfoDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String startTimeValue, String endTimeValue, String applyState, String numbers, String expressName, String linker, String telephone) {
                        // The search icon turns red only when at least one of the seven filter
                        // values is non-empty, marking the list as filtered.
                        if (TextUtils.isEmpty(startTimeValue) && TextUtils.isEmpty(endTimeValue) &&
                                TextUtils.isEmpty(numbers) && TextUtils.isEmpty(applyState) && TextUtils.isEmpty(expressName)
                                && TextUtils.isEmpty(linker) && TextUtils.isEmpty(telephone)) {
                            updateSearchBtn(false);
                        } else {
                            updateSearchBtn(true);
                        }
                        startTime = startTimeValue;
                        endTime = endTimeValue;
                        AdditionalInfoListActivity.this.applyState = applyState;
                        AdditionalInfoListActivity.this.numbers = numbers;
                        AdditionalInfoListActivity.this.expressName = expressName;
                        AdditionalInfoListActivity.this.linker = linker;
                        AdditionalInfoListActivity.this.telephone = telephone;
                        // Rows are cleared right away, and the search restarts at page 1 with a
                        // loading dialog.
                        EntryData.clear();
                        nuber = 1;
                        adapter.notifyDataSetChanged();
                        isxia = true;
                        Entrylist(true);
                    }
                });
                // Fills the dialog with the filters currently in use, so reopening it shows the
                // active search.
                bottomQueryWrongInfoDialog.setData(startTime, endTime, applyState, expressName, numbers, linker, telephone);
                bottomQueryWrongInfoDialog.show();
            }
        });
        // The first load uses the loading dialog, while later refresh gestures rely on the refresh
        // header.
        Entrylist(true);
    }

    public void Entrylist(boolean loadingProgress) {
        if (loadingProgress) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // The user id comes from preferences and the page size is fixed at 20, the same number
        // onSuccess compares against to decide whether more pages may exist.
        Map<String, String> params = server.misssendquery(SpUtils.getString(getApplication(), "userId", null), applyState + "",
                value, nuber + "", 20 + "", startTime, endTime);
        // These filters are added to the map returned by the service after it is built.
        params.put("pname", expressName);
        params.put("numbers", numbers);
        params.put("linker", linker);
        params.put("telephone", telephone);
        VolleyRequest.requestPost(getApplication(), IPAPI.MISSSENDQUERY, "misssendquery", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            //请求成功时回调
            @Override
            public void onSuccess(String result) {
                // The animation and dialog are closed before parsing, so they end even when
                // parsing fails.
                clearRefreshUi();
                dismissLoadingDialog();
                // For page 1 the old rows are dropped here, on every response, before the code is
                // checked.
                if (nuber == 1) {
                    EntryData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        MissSendBean missSendBean = BaseApplication.mGson.fromJson(result, MissSendBean.class);
                        int code = missSendBean.getCode();
                        if (code == 0) {
                            MissSendBean.DataEntity data = missSendBean.getData();
                            List<MissSendBean.DataEntity.ListEntity> list = data.getList();
                            EntryData.addAll(list);
                            // A success with no rows in total, as on an empty page 1, hides the
                            // refresh layout and shows the empty view.
                            if (EntryData != null && EntryData.size() > 0) {
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                            } else {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                            // A full page suggests more may follow: 20 rows keep load-more
                            // enabled, while 7 rows mark the end of the data.
                            if (list != null && list.size() >= 20) {
                                mSwipeLayout.setNoMoreData(false);
                            } else {
                                mSwipeLayout.setNoMoreData(true);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // With nothing on screen the server message is shown with the empty
                            // view. Otherwise the page counter drops back: a failed page 3 leaves
                            // nuber at 2, so the next load-more requests page 3 again.
                            if (EntryData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                                showToast(missSendBean.getMessage());
                            } else {
                                nuber--;
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        // A malformed response is only logged; the refresh UI was already closed
                        // above.
                        e.printStackTrace();
                    }
                }
            }

            //请求失败时回调
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                // Only a load-more is rolled back, because refreshes and filter loads already sit
                // at page 1.
                if (!isxia) {
                    nuber--;
                }
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(
                        error, getApplication()), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Ends the refresh header for refresh-type requests and the footer for load-more, chosen by
     * isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * The red icon marks an active filter.
     */
    public void updateSearchBtn(boolean isRed) {
        if (isRed) {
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
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes the adapter's data; it reloads from page 1
     * without a loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionAction(UpdateMissSendEvent event) {
        EntryData.clear();
        nuber = 1;
        adapter.notifyDataSetChanged();
        isxia = true;
        Entrylist(false);
    }
}
