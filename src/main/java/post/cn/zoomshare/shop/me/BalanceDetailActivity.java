/*
 * Shows the user's balance entries as a paged list fetched by a POST to IPAPI.POSTBILL, 20 rows
 * per page, filtered by start date, end date and bill type. requestGetList serves every load and
 * uses the shared page number nuber and mode flag isxia. A first-page load (opening,
 * pull-to-refresh, filter confirm) replaces the rows, and load-more appends. A filter dialog
 * updates the three filter fields, fills empty dates with a window from 30 days ago to today, and
 * reloads page 1. A failed load-more rolls the page number back.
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
import post.cn.zoomshare.adapter.BalanceDetailAdapter;
import post.cn.zoomshare.bean.BalanceDetailBean;
import post.cn.zoomshare.dialog.BottomQueryBalanceDetailDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @作用：余额明细
 */
public class BalanceDetailActivity extends BaseActivity {
    private Context context;

    private Get2Api server;
    private File file;

    private TextView title;
    private LinearLayout img_back;
    private LinearLayout layout_empty;
    private LinearLayout ll_right_btn;
    private SmartRefreshLayout mSwipeLayout;
    private RecyclerView recycleView;
    private BalanceDetailAdapter adapter;
    /**
     * Passed to the adapter in initUI. Every change is followed by notifyDataSetChanged.
     */
    private List<BalanceDetailBean.DataBean.ListBeanX.ListBean> mListData = new ArrayList<>();
    /**
     * 1-based page number sent with each request.
     */
    private int nuber = 1;
    /**
     * True for first-page loads and false for load-more. It decides clear versus append, page
     * rollback, and which refresh animation is finished.
     */
    private boolean isxia = true;

    private ImageView iv_image;
    /**
     * An empty string means unset; initUI and the dialog callback replace empty dates with
     * defaults. billType may stay empty and is then sent as an empty string.
     */
    private String startTime = "";
    private String endTime = "";
    private String billType = "";

    private BottomQueryBalanceDetailDialog bottomQueryDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_balance_detail);
        context = this;
        initUI();
        initDate();
        // Runs after initUI has filled the default dates, and shows the loading dialog because no
        // pull animation is in progress.
        requestGetList(true);
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        ll_right_btn = (LinearLayout) findViewById(R.id.ll_right_btn);
        iv_image = (ImageView) findViewById(R.id.iv_image);

        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        recycleView = findViewById(R.id.recycleView);
        mSwipeLayout = findViewById(R.id.swipe_container);

        //设置头部和尾部的样式
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                // No loading dialog here, since the pull header already shows progress.
                requestGetList(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                // Moves to the next page. The page is rolled back if the request fails.
                nuber = nuber + 1;
                requestGetList(false);
            }
        });

        // Default window: the date 30 days before today. If parsing throws, the field stays empty
        // and is sent empty.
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

        adapter = new BalanceDetailAdapter(this, mListData, R.layout.item_balance_detail);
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
                // Stops a second dialog from opening while one is already shown.
                if (bottomQueryDialog != null && bottomQueryDialog.isShowing()) {
                    return;
                }
                bottomQueryDialog = new BottomQueryBalanceDetailDialog(BalanceDetailActivity.this,
                        new BottomQueryBalanceDetailDialog.OnDialogClickListener() {
                            @Override
                            public void sure(String startTime, String endTime, String searchWord) {
                                // The icon turns red when any of the three dialog values is
                                // non-empty. It is decided before defaults are applied, so
                                // clearing the dates shows the plain icon while the 30-day window
                                // is still used.
                                if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) && TextUtils.isEmpty(searchWord)) {
                                    iv_image.setImageResource(R.drawable.icon_search_title);
                                } else {
                                    iv_image.setImageResource(R.drawable.icon_search_title_red);
                                }
                                // The callback parameters shadow the fields, hence the qualified
                                // assignments.
                                BalanceDetailActivity.this.startTime = startTime;
                                BalanceDetailActivity.this.endTime = endTime;
                                BalanceDetailActivity.this.billType = searchWord;

                                if (TextUtils.isEmpty(BalanceDetailActivity.this.startTime)) {
                                    try {
                                        BalanceDetailActivity.this.startTime = DateUtil.getDateForYYYY_MM_DD(
                                                DateUtil.offsetDay(new Date(), -30));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (TextUtils.isEmpty(BalanceDetailActivity.this.endTime)) {
                                    try {
                                        BalanceDetailActivity.this.endTime = DateUtil.getDateForYYYY_MM_DD(
                                                new Date());
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A new filter always restarts from page 1 and replaces the rows.
                                isxia = true;
                                nuber = 1;
                                requestGetList(true);
                            }
                        });
                // Pre-fills the dialog with the current values, including any defaulted dates.
                bottomQueryDialog.setData(startTime, endTime, billType);
                bottomQueryDialog.show();
            }
        });
    }

    private void requestGetList(boolean showDialog) {
        if (showDialog) {
            showLoadingDialog("");
        }

        // The page number is sent as a string, with a fixed page size of 20.
        Map<String, String> map_user = BaseApplication.gatService().postBill(startTime, endTime, billType,
                nuber + "", "20");
        VolleyRequest.requestPost(context, IPAPI.POSTBILL, "postbill", map_user,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                BalanceDetailBean listBean = BaseApplication.mGson.fromJson(
                                        result, BalanceDetailBean.class);
                                // Code 0 means success. Any other code on a load-more rolls nuber
                                // back, so the next attempt asks for the same page; a failed
                                // first-page load leaves the rows as they were.
                                if (listBean.getCode() == 0) {
                                    List<BalanceDetailBean.DataBean.ListBeanX.ListBean> list = listBean.getData()
                                            .getList().getList();
                                    // Rows are cleared only after a successful first-page
                                    // response, so a failed refresh keeps the old rows.
                                    if (isxia) {
                                        mListData.clear();
                                    }

                                    if (list != null) {
                                        // Fewer than 20 rows marks the end. For example, page 2
                                        // returning 20 rows allows another load-more, and page 3
                                        // returning 7 stops it. A null list leaves the
                                        // no-more-data state unchanged.
                                        if (list.size() < 20) {
                                            mSwipeLayout.setNoMoreData(true);
                                        } else {
                                            mSwipeLayout.setNoMoreData(false);
                                        }

                                        mListData.addAll(list);
                                    }

                                    // Swaps the list for the empty view when nothing has been
                                    // loaded.
                                    if (mListData.size() == 0) {
                                        layout_empty.setVisibility(View.VISIBLE);
                                        mSwipeLayout.setVisibility(View.GONE);
                                    } else {
                                        layout_empty.setVisibility(View.GONE);
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                    }

                                    adapter.notifyDataSetChanged();
                                } else if (!isxia) {
                                    nuber = nuber - 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every successful response, including null or failed ones, so
                        // spinners stop on each path.
                        clearRefreshUi();
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Undoes the increment made in onLoadMore so the failed page can be
                        // requested again.
                        if (!isxia) {
                            nuber = nuber - 1;
                        }
                        dismissLoadingDialog();
                        clearRefreshUi();
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Finishes the animation that matches isxia. A first-page load that was not started by pulling
     * still calls finishRefresh.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

}
