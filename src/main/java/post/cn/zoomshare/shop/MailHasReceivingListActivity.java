/*
 * Shows a paged, pull-to-refresh list of send orders for the logged-in user, filtered by the
 * "type" intent extra and an optional start/end date range. initUI binds the views and the refresh
 * and load-more listeners, then initDate builds the adapter, click handlers and title and makes
 * the first request. Every load goes through Entrylist, which posts the query and merges the
 * response into EntryData. Four shared fields form each query: nuber (page number), isxia (refresh
 * or load-more), startTime and endTime. The response callbacks step nuber back when a load-more
 * page fails or comes back empty.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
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
import post.cn.zoomshare.adapter.MailWaitingListAdapter;
import post.cn.zoomshare.bean.MailWaitSendBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class MailHasReceivingListActivity extends BaseActivity {

    private Context mContext;
    /**
     * Backing list shared with the adapter; it is cleared only when page 1 arrives and is extended
     * in place, so the adapter must be notified after each change.
     */
    private List<MailWaitSendBean.DataBean.SendOrderListBean> EntryData;
    private MailWaitingListAdapter mailwaitinglistadapter;
    private Get2Api server;
    private ListView shop_list;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout img_back;
    private TextView title;
    private ImageView pattern;

    /**
     * One-based page number sent to the server; each page holds up to 10 rows.
     */
    private int nuber = 1;
    /**
     * True while the pending load is a pull-down refresh and false for a load-more, so
     * clearRefreshUi knows which animation to stop and onError knows whether to roll the page
     * back.
     */
    private boolean isxia = true;
    private String startTime = "", endTime = "";
    /**
     * "1" selects the pending-orders title; any other value selects the accepted-orders title. The
     * same value is sent as the server filter and passed on to the details screen.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_mail_has_receiving_list);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Assumes the launching intent always carries extras with a "type" entry; without extras
        // getExtras() returns null and this line throws.
        type = getIntent().getExtras().getString("type");
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.legacy.coreui.R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        shop_list = findViewById(R.id.shop_list);
        layout_empty = findViewById(R.id.layout_empty);

        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));

        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts over at page 1, so the next successful response replaces the
                // list instead of appending to it.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page. If that page fails or is empty, the response
                // handlers move nuber back so the same page is requested again next time.
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        EntryData = new ArrayList<>();
        mailwaitinglistadapter = new MailWaitingListAdapter(getApplication(), EntryData);
        shop_list.setAdapter(mailwaitinglistadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // equals is called on type, so a missing "type" extra would fail here with a null value.
        if (type.equals("1")) {
            title.setText("待接单");
        } else {
            title.setText("已接单");
        }

        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String StartDate, String EndDate) {
                        // Confirm keeps the chosen range and cancel clears it; both reload from
                        // page 1 with the loading dialog.
                        if (confirm) {
                            startTime = StartDate;
                            endTime = EndDate;
                            nuber = 1;
                            Entrylist(true);
                        } else {
                            startTime = "";
                            endTime = "";
                            nuber = 1;
                            Entrylist(true);
                        }
                    }
                }).show();
            }
        });

        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Bundle bundle = new Bundle();
                // The position i indexes EntryData directly, which matches the adapter's rows
                // because both share the same list.
                bundle.putString("sendId", EntryData.get(i).getSendId());
                bundle.putString("type", type);
                UiStartUtil.getInstance().startToActivity(getApplication(), MailWaitingListDetailsActivity.class, bundle);
            }
        });
        Entrylist(true);
    }

    public void Entrylist(final boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }

        // The service is fetched again on every call, and its sendorderlist builds the request
        // parameters: user id, page, page size "10", type and date range.
        server = BaseApplication.gatService();

        Map<String, String> params = server.sendorderlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10",
                type, startTime, endTime);


        // The page number is captured at send time so a late response for an older page can be
        // recognised.
        final int requestedPage = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDORDERLIST, "sendorderlist", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(final String result) {
                // Drops a response whose page is no longer current, for example a page-3 reply
                // that arrives after a refresh has reset nuber to 1.
                if (requestedPage != nuber) {
                    return;
                }

                clearRefreshUi();
                dismissLoadingDialog();

                // Page 1 replaces the list, so old rows are removed before the new ones are added.
                if (nuber == 1) {
                    EntryData.clear();
                    mailwaitinglistadapter.notifyDataSetChanged();
                }
                try {
                    if (result != null) {
                        MailWaitSendBean mailwaitsendbean = BaseApplication.mGson.fromJson(result, MailWaitSendBean.class);
                        int code = mailwaitsendbean.getCode();
                        if (code == 0) {
                            List<MailWaitSendBean.DataBean.SendOrderListBean> list = mailwaitsendbean.getData().getSendOrderList();

                            if (list != null && list.size() > 0) {
                                EntryData.addAll(list);
                                mailwaitinglistadapter.setType("3");
                                mailwaitinglistadapter.notifyDataSetChanged();
                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 means more rows may follow. For example, 7
                                // rows on page 2 sets no-more-data, which disables further
                                // load-more until the next refresh.
                                if (list != null && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty first page shows the empty layout. An empty later page
                                // means the end was passed, so nuber goes back. For example, an
                                // empty page 4 resets nuber to 3, and the next load-more asks for
                                // page 4 again.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    mailwaitinglistadapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    // A malformed body, or a missing data object, lands here; the list keeps
                    // whatever it already held.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                }
                // Also covers a non-zero code and a parse failure on page 1, so the empty layout
                // shows whenever nothing is loaded.
                if (EntryData.size() == 0) {
                    mSwipeLayout.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {

                clearRefreshUi();
                dismissLoadingDialog();
                // Only a failed load-more rolls the page back. A failed refresh leaves nuber at 1,
                // and the current rows remain in place.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, MailHasReceivingListActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from the details screen, quietly reloads page 1 so
        // changes made elsewhere show up.
        isxia = true;
        nuber = 1;
        Entrylist(false);
    }

    /**
     * Must run on both success and error, or the header or footer spinner stays visible.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
}
