/*
 * Shows a paged list of the driver's abnormal packages from the server, filtered by a two-tab
 * status code ("0" or "1"), an optional date range from a filter dialog and a search text. Every
 * trigger (first load, tab taps, the date dialog, pull-to-refresh, load-more and debounced typing)
 * sets the shared fields nuber, code, startTime, endTime, value and isxia, then calls
 * DeliveryRecord. DeliveryRecord posts those fields and merges the reply into SortData, which the
 * adapter displays. A request sequence counter lets only the newest reply change the list, and a
 * delayed handler message debounces the search box. Tapping a row opens the detail screen with
 * that row's id.
 */
package post.cn.zoomshare.driver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.DriverAbnormalPackagelAdapter;
import post.cn.zoomshare.bean.DriverAbnormalPackageBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Implements Handler.Callback so MyHandler can forward its messages here; only message 1002, the
 * search debounce, is acted on.
 */
public class DriverAbnormalPackageActivity extends BaseActivity implements Handler.Callback {
    private Context mContext;
    private TextView tv_title, wcl, ycl, wcl_xia, ycl_xia;
    private ImageView pattern;
    private Get2Api server;
    private EditText seek_nr;
    private ListView sort_list;
    private List<DriverAbnormalPackageBean.DataBean.ListBean> SortData;
    private DriverAbnormalPackagelAdapter driverabnormalpackageladapter;
    private LinearLayout img_back, layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Current 1-based page sent with each request; every trigger except load-more resets it to 1,
     * load-more adds one, and a failed or empty later page rolls it back.
     */
    private int nuber = 1;
    /**
     * Incremented for each request; a reply whose captured number no longer matches is stale, so a
     * slow earlier search cannot overwrite a newer one.
     */
    private int requestSeq;
    /**
     * True for a page-1 style load, false for load-more; clearRefreshUi reads it to decide which
     * spinner to stop.
     */
    private boolean isxia = true;
    private int day;
    /**
     * Filter state sent with every request: empty start and end mean no date range, code picks the
     * tab, value is the search text.
     */
    private String startTime = "", endTime = "", code = "0", value = "";
    MyHandler mHandler = new MyHandler(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Posted by afterTextChanged once typing pauses; reloads page 1 without the blocking
        // loading dialog.
        if (msg.what == 1002) {
            nuber = 1;
            DeliveryRecord(false);
        }
        // MyHandler calls this method directly, so the return value is not used.
        return false;
    }

    /**
     * Holds the activity only weakly so a pending delayed message does not keep a closed screen
     * alive; messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<DriverAbnormalPackageActivity> mActivityReference;

        MyHandler(DriverAbnormalPackageActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final DriverAbnormalPackageActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        setContentView(R.layout.activity_driver_abnormal_package);
        initUI();
        // initUI must run first because initDate wires listeners onto the views it looks up.
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        wcl = (TextView) findViewById(R.id.wcl);
        ycl = (TextView) findViewById(R.id.ycl);
        wcl_xia = (TextView) findViewById(R.id.wcl_xia);
        ycl_xia = (TextView) findViewById(R.id.ycl_xia);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        sort_list = (ListView) findViewById(R.id.sort_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(DriverAbnormalPackageActivity.this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(DriverAbnormalPackageActivity.this));
        // Pull-to-refresh goes back to page 1, so the reply replaces the list.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                DeliveryRecord(false);
            }
        });
        // Load-more asks for the next page; with isxia false the reply is appended and
        // finishLoadMore is called.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber += 1;

                DeliveryRecord(false);
            }
        });
    }

    public void initDate() {
        SortData = new ArrayList<DriverAbnormalPackageBean.DataBean.ListBean>();
        // The adapter shares SortData; DeliveryRecord changes that list in place and notifies, so
        // the field must keep pointing at the same list.
        driverabnormalpackageladapter = new DriverAbnormalPackagelAdapter(this.getApplication(), SortData, code);
        sort_list.setAdapter(driverabnormalpackageladapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("退回包裹");
        pattern.setImageResource(R.drawable.driver_my_abnormal);
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current range; confirming adopts the picked range,
                // cancelling clears it, and both clear the search value and reload page 1 with the
                // loading dialog.
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String startTime2, String endTime2) {
                        if (confirm) {

                            startTime = startTime2;
                            endTime = endTime2;
                            value = "";
                            nuber = 1;
                            DeliveryRecord(true);


                        } else {
                            startTime = "";
                            endTime = "";
                            value = "";
                            nuber = 1;
                            DeliveryRecord(true);

                        }

                    }
                }).show();
            }
        });


//头部搜索
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change cancels the pending 1002 and schedules a new one 500 ms later:
                // typing "a" then "b" 100 ms apart sends a single request for "ab".
                value = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });


        sort_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Either tab opens TheAbnormalDetailsActivity with the tapped row's id.
                if (code.equals("0")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", SortData.get(position).getId());
                    UiStartUtil.getInstance().startToActivity(getApplication(), TheAbnormalDetailsActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", SortData.get(position).getId());
                    UiStartUtil.getInstance().startToActivity(getApplication(), TheAbnormalDetailsActivity.class, bundle);

                }


            }

        });
        // First tab: highlights it, shows its underline, sets code "0", passes it to the adapter
        // and reloads page 1.
        wcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wcl.setTextColor(Color.parseColor("#2369C9"));
                wcl_xia.setVisibility(View.VISIBLE);
                ycl.setTextColor(Color.parseColor("#333333"));
                ycl_xia.setVisibility(View.INVISIBLE);
                code = "0";
                isxia = true;
                nuber = 1;
                driverabnormalpackageladapter.setCode(code);
                DeliveryRecord(true);

            }
        });
        // Second tab: the same steps with code "1".
        ycl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wcl.setTextColor(Color.parseColor("#333333"));
                wcl_xia.setVisibility(View.INVISIBLE);
                ycl.setTextColor(Color.parseColor("#2369C9"));
                ycl_xia.setVisibility(View.VISIBLE);
                code = "1";
                isxia = true;
                nuber = 1;
                driverabnormalpackageladapter.setCode(code);
                DeliveryRecord(true);

            }
        });

        // Initial load: first tab, page 1, with the loading dialog.
        code = "0";
        isxia = true;
        nuber = 1;
        DeliveryRecord(true);
    }

    /**
     * Posts the current filters with page size 10; islayout shows the blocking dialog for filter
     * changes, while refresh, load-more and search rely on the refresh layout's own progress.
     */
    public void DeliveryRecord(boolean islayout) {
        if (islayout) {
            showLoadingDialog("正在加载中");
        }
        server = BaseApplication.gatService();
        // Sequence and page are captured at send time so the callbacks compare against the values
        // this request was made with.
        final int seq = ++requestSeq;
        final int page = nuber;
        Map<String, String> params = server.selectchauffeurall(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", startTime, endTime, code, value);
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTCHAUFFEURALL, "selectchauffeurall", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        // A stale reply is dropped without touching the dialog or spinner; the
                        // newer request's reply handles them.
                        if (seq != requestSeq) {
                            return;
                        }
                        dismissLoadingDialog();
                        clearRefreshUi();
                        // When nuber is 1 the reply replaces the list, so old rows are cleared
                        // before adding.
                        if (nuber == 1) {
                            SortData.clear();
                            driverabnormalpackageladapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                DriverAbnormalPackageBean driverabnormalpackage = BaseApplication.mGson.fromJson(result, DriverAbnormalPackageBean.class);
                                if (driverabnormalpackage.getCode() == 0) {
                                    List<DriverAbnormalPackageBean.DataBean.ListBean> list = driverabnormalpackage.getData().getList();
                                    if (list != null) {

                                        SortData.addAll(list);
                                        driverabnormalpackageladapter.setCode(code);
                                        driverabnormalpackageladapter.notifyDataSetChanged();
                                        // Toggles between the list and the empty placeholder
                                        // depending on whether any rows are held.
                                        if (SortData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);

                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A full page of 10 means more may exist; a short page,
                                        // e.g. 7 rows, turns off load-more.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }

                                    } else {
                                        // No list or a non-zero code: with nothing shown, show the
                                        // empty view; otherwise undo the page step, e.g. an empty
                                        // page 3 sets nuber back to 2 so the next load-more
                                        // retries it.
                                        if (SortData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        } else {
                                            nuber--;
                                        }
                                        driverabnormalpackageladapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (SortData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        nuber--;
                                    }
                                    driverabnormalpackageladapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                // Parse failures are only logged; the spinner was already stopped
                                // above.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // Only the newest request rolls back the page: a failed load-more of page
                        // 3 sets nuber to 2. The error toast is shown either way.
                        if (seq == requestSeq) {
                            if (page > 1) {
                                nuber = page - 1;
                            }
                            clearRefreshUi();
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stops whichever spinner the current action started, chosen by isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending search message so no request fires after the screen is closed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }
}
