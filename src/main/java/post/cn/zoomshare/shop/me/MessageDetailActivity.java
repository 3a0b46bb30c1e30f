/*
 * Shows a paged, filterable list of bill records fetched from the SMSBILL endpoint, 20 rows per
 * page. The filter fields (startTime, endTime, billType) and the paging fields (nuber, isxia) are
 * shared state: pull-to-refresh, load-more and the filter dialog each set them and then call
 * requestGetList, which reads them. An empty start or end date is replaced by a window from 30
 * days ago to today. The response handler either replaces or appends rows, switches between the
 * list and the empty view, and moves the page number back when a load-more fails.
 */
package post.cn.zoomshare.shop.me;

import android.content.Context;
import android.graphics.Color;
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

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MessageDetailAdapter;
import post.cn.zoomshare.bean.BalanceDetailBean;
import post.cn.zoomshare.dialog.BottomQueryMessageDetailDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class MessageDetailActivity extends BaseActivity {
    private LinearLayout img_back;
    private Get2Api server;
    private ImageView iv_image;
    private Context context;
    private RecyclerView recycleView;
    private LinearLayout ll_right_btn;
    private TextView title;
    private File file;
    /**
     * Page number sent with the request, starting at 1; it is raised before a load-more and
     * lowered again if that load fails.
     */
    private int nuber = 1;
    /**
     * true means the next response replaces the list (first page) and ends the refresh animation;
     * false means it is appended and ends the load-more animation.
     */
    private boolean isxia = true;
    private LinearLayout layout_empty;
    private MessageDetailAdapter adapter;
    private BottomQueryMessageDetailDialog bottomQueryDialog;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Empty values are replaced with defaults before any request, both here in initUI and after
     * the filter dialog.
     */
    private String startTime = "";
    private String endTime = "";
    private String billType = "";
    private List<BalanceDetailBean.DataBean.ListBeanX.ListBean> mListData = new ArrayList<>();

    /**
     * initUI runs before the first request because it sets the default dates and the adapter that
     * the response handler fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_balance_detail);
        context = this;
        initUI();
        initDate();
        requestGetList(true);
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_right_btn = findViewById(R.id.ll_right_btn);
        iv_image = findViewById(R.id.iv_image);
        layout_empty = findViewById(R.id.layout_empty);
        recycleView = findViewById(R.id.recycleView);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // A pull restarts at page 1 and passes false, so the pull animation, not the loading
        // dialog, shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                requestGetList(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page and appends it; the page number is rolled back in the
                // handler if the load fails.
                isxia = false;
                nuber = nuber + 1;
                requestGetList(false);
            }
        });
        // On first run both fields are empty, so the range becomes 30 days before now up to today;
        // if formatting throws, the field stays empty and is sent empty.
        if (TextUtils.isEmpty(startTime)) {
            try {
                startTime = DateUtil.getDateForYYYY_MM_DD(DateUtil.offsetDay(new Date(), -30));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(endTime)) {
            try {
                endTime = DateUtil.getDateForYYYY_MM_DD(new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        adapter = new MessageDetailAdapter(this, mListData, R.layout.item_balance_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second filter dialog from opening over one already showing.
                if (bottomQueryDialog != null && bottomQueryDialog.isShowing())
                    return;
                bottomQueryDialog = new BottomQueryMessageDetailDialog(MessageDetailActivity.this, new BottomQueryMessageDetailDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String startTimeInput, String endTimeInput, String type) {
                        // The icon reflects the raw dialog input, so it turns red when any filter
                        // field was filled, before the empty dates get their defaults below.
                        if (TextUtils.isEmpty(startTimeInput) && TextUtils.isEmpty(endTimeInput) && TextUtils.isEmpty(type)) {
                            iv_image.setImageResource(R.drawable.icon_search_title);
                        } else {
                            iv_image.setImageResource(R.drawable.icon_search_title_red);
                        }
                        startTime = startTimeInput;
                        endTime = endTimeInput;
                        billType = type;
                        if (TextUtils.isEmpty(startTime)) {
                            try {
                                startTime = DateUtil.getDateForYYYY_MM_DD(DateUtil.offsetDay(new Date(), -30));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (TextUtils.isEmpty(endTime)) {
                            try {
                                endTime = DateUtil.getDateForYYYY_MM_DD(new Date());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new filter restarts at page 1, replaces the list and shows the loading
                        // dialog.
                        isxia = true;
                        nuber = 1;
                        requestGetList(true);
                    }
                });
                // The dialog is prefilled with the current filter, so the defaulted dates appear
                // in it.
                bottomQueryDialog.setData(startTime, endTime, billType);
                bottomQueryDialog.show();
            }
        });
    }

    private void requestGetList(boolean isLoadingDialog) {
        if (isLoadingDialog) {
            showLoadingDialog("");
        }
        // The page size "20" here must match the 20 in the last-page check in onSuccess.
        Map<String, String> params = BaseApplication.gatService().postBill(startTime, endTime, billType, nuber + "", "20");
        VolleyRequest.requestPost(MessageDetailActivity.this, IPAPI.SMSBILL, "smsbill", params, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Set only when the response parses and its code is 0; it decides whether a
                // load-more page number is rolled back.
                boolean loaded = false;
                if (result != null) {
                    try {
                        BalanceDetailBean balanceDetailBean = BaseApplication.mGson.fromJson(result, BalanceDetailBean.class);
                        if (balanceDetailBean.getCode() == 0) {
                            // A missing data or list object throws here; the exception is caught
                            // below and the response is handled as a failed load.
                            List<BalanceDetailBean.DataBean.ListBeanX.ListBean> listdata = balanceDetailBean.getData().getList().getList();
                            // On refresh the old rows are cleared even if the new list is null,
                            // which then shows the empty view.
                            if (isxia) {
                                mListData.clear();
                            }
                            if (listdata != null) {
                                // Fewer than 20 rows means the last page: page 3 returning 7 rows
                                // turns load-more off, while exactly 20 rows leaves it on, so one
                                // more request may come back empty.
                                if (listdata.size() < 20) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }
                                mListData.addAll(listdata);
                            }
                            if (mListData.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                            } else {
                                layout_empty.setVisibility(View.GONE);
                                mSwipeLayout.setVisibility(View.VISIBLE);
                            }
                            adapter.notifyDataSetChanged();
                            loaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Example: a load-more raised nuber from 2 to 3; if page 3 fails it goes back to
                // 2, so the next load-more asks for page 3 again. A failed refresh keeps page 1.
                if (!loaded && !isxia) {
                    nuber = nuber - 1;
                }
                // Runs on every path so the pull or load-more animation never keeps spinning.
                clearRefreshUi();
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                if (!isxia) {
                    nuber = nuber - 1;
                }
                clearRefreshUi();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * isxia decides which animation is still running, because the refresh and load-more listeners
     * set it just before they call requestGetList.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
}
