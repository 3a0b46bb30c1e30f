/*
 * Shows a shop's report statistics for a chosen time range, with a header of summary counters over
 * an expandable list of per-time profit groups. The tab bar sets timeType, and each tab change
 * calls selectUpperPartAll, which fills the header counters, and selectNextPartAll, which refills
 * mData, the list the adapter draws. A group's child rows come from selectNextPartDetails, called
 * either by selectNextPartAll for group 0 or by a group tap. timeType, profitType, startTime and
 * endTime are shared by all three requests. The custom tab (4) shows two date pickers and a
 * confirm button, and the confirm button alone reloads both parts for that range.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ReportExpandListAdapter;
import post.cn.zoomshare.bean.ReportProfitBean;
import post.cn.zoomshare.bean.ReportProfitDetail;
import post.cn.zoomshare.bean.ReportTimeBean;
import post.cn.zoomshare.dialog.TheBottomDateFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 报表统计
 */

public class ReportFormActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before initData runs, because the adapter, the resource lookups, the
     * toasts and the date dialogs all take it.
     */
    private Context mContext;

    /**
     * Sent to the server as its decimal string, so 2 becomes "2". The values 0 and 1 also make the
     * list load details for group 0 by itself and ignore group taps.
     */
    private int timeType = 0;//0:昨天、1：今天、2:近７天、3:近30天、4:用户定义
    /**
     * True while the anomaly row is shown. The arrow tap reads it to pick the icon, then flips it.
     */
    private boolean isArrowDown = false;
    /**
     * Mapped to the request value "below" for 0 and "up" for 1 in both the list request and the
     * detail request. The summary request does not send it.
     */
    private int profitType = 0;//0:收件利润、1：寄件利润
    /**
     * Both dates are emptied by tabs 0–3 and set to today's string by tab 4. After that, only a
     * confirmed pick in a date dialog changes them.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Kept so that a second tap on a date row while its dialog is open does nothing instead of
     * stacking another dialog.
     */
    private TheBottomDateFilterDialog startTimeDialog;
    private TheBottomDateFilterDialog endTimeDialog;

    /**
     * Created once and shared with the adapter. It is cleared and refilled in place, never
     * reassigned, so the adapter always sees the current rows.
     */
    private List<ReportTimeBean.DataEntity.ListEntity> mData;
    private ReportExpandListAdapter adapter;

    /*-------------------UI部分-------------------*/

    /*--------------title--------------*/
    private TextView tv_title;

    /*-------------tabBar--------------*/
    private LinearLayout ll_topBar;
    /**
     * Each tab has a container that takes the click, a label and an indicator view. updataTab
     * colours the chosen label and shows only that tab's indicator.
     */
    private RelativeLayout ll_yesterday;
    private TextView tv_yesterday;
    private TextView view_yesterday;
    private RelativeLayout ll_today;
    private TextView tv_today;
    private TextView view_today;
    private RelativeLayout ll_day_7;
    private TextView tv_day_7;
    private TextView view_day_7;
    private RelativeLayout ll_day_30;
    private TextView tv_day_30;
    private TextView view_day_30;
    private RelativeLayout ll_user_defined;
    private TextView tv_user_defined;
    private TextView view_user_defined;

    /*------------listView-------------*/
    private ExpandableListView exListView;

    /**
     * This date-range row and view_line are shown only while tab 4 is selected.
     */
    private LinearLayout ll_time;
    private LinearLayout ll_startTime;
    private TextView tv_startTimer;
    private LinearLayout ll_endTime;
    private TextView tv_endTime;
    private TextView tv_sure_time;

    private View view_line;

    /**
     * Visible only while profitType is 0. It is set to INVISIBLE rather than GONE, so the header
     * keeps its space.
     */
    private TextView tv_takeCode_tip;

    /**
     * These eight counters are filled from the value object of a successful selectUpperPartAll
     * response. On any failure they keep their previous text.
     */
    private TextView tv_receive_profit;
    private TextView tv_send_profit;
    private TextView tv_down_income;
    private TextView tv_up_send;
    private TextView tv_out_warehouse;
    private TextView tv_in_warehouse;
    private TextView tv_retention_num;
    private TextView tv_anomaly_num;

    /**
     * Hidden or shown by the arrow tap, following isArrowDown.
     */
    private LinearLayout ll_anomaly;
    private LinearLayout ll_arrow;
    private ImageView iv_arrow;

    /**
     * These two tips act as a toggle between the two profitType values.
     */
    private TextView tv_recipient_profit_tip;
    private TextView tv_send_profit_tip;

    /**
     * Re-expanded on every tab change. Its scroll offset also drives the status bar colour.
     */
    private AppBarLayout appBarLayout;

    /*--------------接口部分-------------*/
    private Get2Api server;

    /**
     * The order matters: the layout must be set before initUI finds views, initUI must run before
     * initData and initEvent use them, and initData fires the first requests with timeType 0 and
     * empty dates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_report_form);
        initShopview(ReportFormActivity.class);
        setStatusBarColor(this, getResources().getColor(R.color.bg_title_bg));
        mContext = this;
        initUI();
        initData();
        initEvent();
    }

    /**
     * Looks up the views. Views inside the list header are found through headerView itself,
     * because the inflated header is not attached to the window yet.
     */
    private void initUI() {
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);

       /*----------Title----------- */
        tv_title = (TextView) findViewById(R.id.title);
        ll_topBar = (LinearLayout) findViewById(R.id.ll_topBar);

        /*----------tabBar----------- */
        ll_yesterday = (RelativeLayout) findViewById(R.id.ll_yesterday);
        tv_yesterday = (TextView) findViewById(R.id.tv_yesterday);
        view_yesterday = (TextView) findViewById(R.id.view_yesterday);

        ll_today = (RelativeLayout) findViewById(R.id.ll_today);
        tv_today = (TextView) findViewById(R.id.tv_today);
        view_today = (TextView) findViewById(R.id.view_today);

        ll_day_7 = (RelativeLayout) findViewById(R.id.ll_day_7);
        tv_day_7 = (TextView) findViewById(R.id.tv_day_7);
        view_day_7 = (TextView) findViewById(R.id.view_day_7);

        ll_day_30 = (RelativeLayout) findViewById(R.id.ll_day_30);
        tv_day_30 = (TextView) findViewById(R.id.tv_day_30);
        view_day_30 = (TextView) findViewById(R.id.view_day_30);

        ll_user_defined = (RelativeLayout) findViewById(R.id.ll_user_defined);
        tv_user_defined = (TextView) findViewById(R.id.tv_user_defined);
        view_user_defined = (TextView) findViewById(R.id.view_user_defined);

        /*----------listView----------- */
        exListView = (ExpandableListView) findViewById(R.id.exListView);

        // The header is inflated with no parent. It is added to the list here, before initData
        // sets the adapter, and then scrolls with the list groups.
        View headerView = View.inflate(ReportFormActivity.this, R.layout.header_report_form, null);
        exListView.addHeaderView(headerView);

        ll_time = (LinearLayout) headerView.findViewById(R.id.ll_time);
        ll_startTime = (LinearLayout) headerView.findViewById(R.id.ll_startTime);
        tv_startTimer = (TextView) headerView.findViewById(R.id.tv_startTimer);

        ll_endTime = (LinearLayout) headerView.findViewById(R.id.ll_endTime);
        tv_endTime = (TextView) headerView.findViewById(R.id.tv_endTime);

        tv_sure_time = (TextView) headerView.findViewById(R.id.tv_sure_time);

        view_line = headerView.findViewById(R.id.view_line);

        tv_takeCode_tip = (TextView) headerView.findViewById(R.id.tv_takeCode_tip);

        tv_receive_profit = (TextView) headerView.findViewById(R.id.tv_receive_profit);
        tv_send_profit = (TextView) headerView.findViewById(R.id.tv_send_profit);
        tv_down_income = (TextView) headerView.findViewById(R.id.tv_down_income);
        tv_up_send = (TextView) headerView.findViewById(R.id.tv_up_send);
        tv_out_warehouse = (TextView) headerView.findViewById(R.id.tv_out_warehouse);
        tv_in_warehouse = (TextView) headerView.findViewById(R.id.tv_in_warehouse);
        tv_retention_num = (TextView) headerView.findViewById(R.id.tv_retention_num);
        tv_anomaly_num = (TextView) headerView.findViewById(R.id.tv_anomaly_num);

        ll_anomaly = (LinearLayout) headerView.findViewById(R.id.ll_anomaly);
        ll_arrow = (LinearLayout) headerView.findViewById(R.id.ll_arrow);
        iv_arrow = (ImageView) headerView.findViewById(R.id.iv_arrow);

        tv_recipient_profit_tip = (TextView) headerView.findViewById(R.id.tv_recipient_profit_tip);
        tv_send_profit_tip = (TextView) headerView.findViewById(R.id.tv_send_profit_tip);
    }

    /**
     * Binds an empty list to the adapter, then loads both parts for the starting state: yesterday,
     * with no dates.
     */
    private void initData() {
        tv_title.setText("报表统计");

        mData = new ArrayList<>();
        adapter = new ReportExpandListAdapter(mContext, mData);
        exListView.setAdapter(adapter);

        // Only the summary request shows the loading dialog. The list request that follows never
        // shows it.
        selectUpperPartAll();
        selectNextPartAll();
    }

    /**
     * All plain clicks go to this activity's onClick, which dispatches by view id. Only the group
     * clicks and the app-bar offset use their own listeners.
     */
    private void initEvent() {
        ll_yesterday.setOnClickListener(this);
        ll_today.setOnClickListener(this);
        ll_day_7.setOnClickListener(this);
        ll_day_30.setOnClickListener(this);
        ll_user_defined.setOnClickListener(this);

        ll_arrow.setOnClickListener(this);
        tv_recipient_profit_tip.setOnClickListener(this);
        tv_send_profit_tip.setOnClickListener(this);
        ll_startTime.setOnClickListener(this);
        ll_endTime.setOnClickListener(this);
        tv_sure_time.setOnClickListener(this);

        // Returning true on every path stops the list's default expand and collapse, so a group
        // opens or closes only through the calls below.
        exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View v, int groupPosition, long id) {
                // 昨天/今天的分组不响应点击
                if (timeType != 0 && timeType != 1) {
                    ReportTimeBean.DataEntity.ListEntity listEntity = mData.get(groupPosition);
                    // A profit that parses to zero, such as "0.00", gets a toast and stays closed.
                    // A profit such as "12.5" toggles the group.
                    if (Double.parseDouble(listEntity.getProfit()) != 0.0) {
                        boolean groupExpanded = expandableListView.isGroupExpanded(groupPosition);
                        if (groupExpanded) {
                            expandableListView.collapseGroup(groupPosition);
                        } else {
                            // The group opens at once with whatever detail list it already holds,
                            // and the response then replaces it. Collapsing fetches nothing, so
                            // each reopening makes a fresh request.
                            expandableListView.expandGroup(groupPosition, true);
                            selectNextPartDetails(listEntity.getTime(), groupPosition);
                        }
                    } else {
                        showToast("该时间暂无数据");
                    }
                }
                return true;
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means fully expanded, and the title colour is used. A magnitude
                // at or past the total scroll range means fully collapsed, and white is used.
                // Offsets in between leave the last colour. For a range of 300, an offset of -150
                // changes nothing.
                if (verticalOffset == 0) {
                    setStatusBarColor(ReportFormActivity.this, mContext.getResources().getColor(R.color.bg_title_bg));
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    setStatusBarColor(ReportFormActivity.this, mContext.getResources().getColor(R.color.white));
                }
            }
        });
    }

    /**
     * 获取上半部分所有的数据
     */
    public void selectUpperPartAll() {
        // Opens the loading dialog that both callbacks below close.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // userId is read from shared storage with a null default. The dates are empty for tabs
        // 0–3.
        Map<String, String> params = server.selectUpperPartAll(SpUtils.getString(getApplication(), "userId", null), startTime, endTime, timeType + "");
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTUPPERPARTALL, "selectUpperPartAll", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The dialog is closed before parsing, so a response that fails to parse still
                // clears it.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        ReportProfitBean reportProfitBean = BaseApplication.mGson.fromJson(result, ReportProfitBean.class);
                        // A non-zero code shows the server's message and leaves the counters
                        // unchanged. A parse or null-data exception is only printed.
                        if (reportProfitBean.getCode() == 0) {
                            ReportProfitBean.DataEntity data = reportProfitBean.getData();
                            ReportProfitBean.DataEntity.ValueEntity value = data.getValue();
                            tv_receive_profit.setText(value.getAddresseeProfit());
                            tv_send_profit.setText(value.getMailProfit());
                            tv_down_income.setText(value.getEnterCount());
                            tv_up_send.setText(value.getMailCount());
                            tv_out_warehouse.setText(value.getComeCount());
                            tv_in_warehouse.setText(value.getCuneCount());
                            tv_retention_num.setText(value.getRetentionCount());
                            tv_anomaly_num.setText(value.getAbnormalCount());
                        } else {
                            Toast.makeText(getApplicationContext(), reportProfitBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取下半部分所有的数据
     */
    public void selectNextPartAll() {
        // Unlike the summary, this request shows no loading dialog, and its error path closes
        // none.
        server = BaseApplication.gatService();
        // Besides the range, this request sends the profit kind derived from profitType.
        Map<String, String> params = server.selectNextPartAll(SpUtils.getString(getApplication(), "userId", null), startTime, endTime, timeType + "", profitType == 0 ? "below" : "up");
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTNEXTPARTALL, "selectNextPartAll", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        ReportTimeBean reportTimeBean = BaseApplication.mGson.fromJson(result, ReportTimeBean.class);
                        if (reportTimeBean.getCode() == 0) {
                            // The list is cleared before the null check, so a successful response
                            // with no list empties the screen through the else branch.
                            mData.clear();
                            List<ReportTimeBean.DataEntity.ListEntity> list = reportTimeBean.getData().getList();
                            if (list != null) {
                                mData.addAll(list);
                                adapter.notifyDataSetChanged();
                                // For yesterday and today, the details of group 0 load right away.
                                // With an empty list, mData.get(0) throws, and the catch below
                                // prints it after the adapter has already been notified.
                                if (timeType == 0 || timeType == 1) {
                                    ReportTimeBean.DataEntity.ListEntity listEntity = mData.get(0);
                                    selectNextPartDetails(listEntity.getTime(), 0);
                                } else if (timeType == 4) {
                                    // A custom range that comes back as exactly one group is
                                    // handled like a single day, and its details load at once. A
                                    // range of several groups only collapses group 0, and the rest
                                    // open by tapping.
                                    if (mData.size() == 1) {
                                        ReportTimeBean.DataEntity.ListEntity listEntity = mData.get(0);
                                        selectNextPartDetails(listEntity.getTime(), 0);
                                    } else {
                                        if (list != null && list.size() > 0) {
                                            exListView.collapseGroup(0);
                                        }
                                    }
                                } else {
                                    // Tabs 2 and 3 never load details here; their groups open only
                                    // through onGroupClick.
                                    if (list != null && list.size() > 0) {
                                        exListView.collapseGroup(0);
                                    }
                                }
                            } else {
                                // No list: the cleared rows go from the screen too.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showToast(reportTimeBean.getMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取listView详细信息
     */
    public void selectNextPartDetails(String date, final int groupPosition) {
        server = BaseApplication.gatService();
        // The entry is captured at send time so the response can be matched to the same object
        // later. groupPosition must be within mData when this is called.
        final ReportTimeBean.DataEntity.ListEntity group = mData.get(groupPosition);
        // The detail query sends only the group's time string and the profit kind, not timeType or
        // the date range.
        Map<String, String> params = server.selectNextPartDetails(SpUtils.getString(getApplication(), "userId", null), date, profitType == 0 ? "below" : "up");
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTNEXTPARTDETAILS, "selectNextPartDetails", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // No loading dialog is opened by this method itself. This call only closes one if
                // it is showing.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        ReportProfitDetail detail = BaseApplication.mGson.fromJson(result, ReportProfitDetail.class);
                        if (detail.getCode() == 0) {
                            // groupPosition is the index captured when the request was sent. A
                            // response for a group that a newer list has replaced in the meantime
                            // is dropped.
                            if (groupPosition >= mData.size() || mData.get(groupPosition) != group) {
                                return;
                            }
                            ReportTimeBean.DataEntity.ListEntity listEntity = mData.get(groupPosition);
                            // Child rows are read from the group entity, so storing the list here
                            // and notifying the adapter is what makes them appear.
                            listEntity.setDetailList(detail.getData().getList());
                            adapter.notifyDataSetChanged();
                            // Group 0 is the one selectNextPartAll asked about. It opens only when
                            // the detail list is non-null and non-empty, and otherwise it is
                            // collapsed.
                            if (timeType == 0 || timeType == 1) {
                                if (detail.getData().getList() != null && detail.getData().getList().size() > 0) {
                                    exListView.expandGroup(0);
                                } else {
                                    exListView.collapseGroup(0);
                                }
                            } else if (timeType == 4) {
                                //如果是用户自定义的话  分两中两一种是天 一种是时间段
                                if (mData.size() == 1) {
                                    if (detail.getData().getList() != null && detail.getData().getList().size() > 0) {
                                        exListView.expandGroup(0);
                                    } else {
                                        exListView.collapseGroup(0);
                                    }
                                }
                            }
                        } else {
                            showToast(detail.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_yesterday:
                updataTab(0);
                break;
            case R.id.ll_today:
                updataTab(1);
                break;
            case R.id.ll_day_7:
                updataTab(2);
                break;
            case R.id.ll_day_30:
                updataTab(3);
                break;
            case R.id.ll_user_defined:
                updataTab(4);
                break;
            case R.id.ll_startTime:
                // While this dialog is showing, the tap is ignored.
                if (startTimeDialog != null && startTimeDialog.isShowing()) {

                } else {
                    startTimeDialog = new TheBottomDateFilterDialog(mContext, R.style.dialog, new TheBottomDateFilterDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String Date) {
                            if (confirm) {
                                // The span is checked only when an end date is already set. A gap
                                // of 91 days gives 92 inclusive days and passes; a gap of 92 gives
                                // 93 and is rejected.
                                if (!TextUtils.isEmpty(endTime)) {
                                    try {
                                        int day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(Date), DateUtil.getDateForYYYY_MM_DD(endTime));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            // Returning before dismiss keeps the dialog open, so
                                            // the user can pick another date.
                                            return;
                                        }
                                        if (day + 1 > 92) {
                                            Toast.makeText(mContext, "开始时间结束时间不能超过3个月", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } catch (ParseException e) {
                                        // If a date fails to parse, the exception is printed and
                                        // the pick falls through and is accepted unchecked.
                                        e.printStackTrace();
                                    }
                                }
                                // A confirmed pick only stores the value and its label. Nothing
                                // reloads until tv_sure_time is tapped.
                                startTime = Date;
                                tv_startTimer.setText(Date);
                            }
                            // Dismiss is reached on cancel and on an accepted pick, but not on a
                            // rejected one.
                            dialog.dismiss();
                        }
                    });
                    startTimeDialog.show();
                }

                break;
            case R.id.ll_endTime:
                if (endTimeDialog != null && endTimeDialog.isShowing()) {

                } else {
                    endTimeDialog = new TheBottomDateFilterDialog(mContext, R.style.dialog, new TheBottomDateFilterDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String date) {
                            if (confirm) {
                                // All of the end-date checks run only when a start date is set,
                                // including the check against today.
                                if (!TextUtils.isEmpty(startTime)) {
                                    try {
                                        // A positive gap from now to the picked date means it lies
                                        // after today, and the pick is rejected.
                                        int current = DateUtil.getGapCount(new Date(), DateUtil.getDateForYYYY_MM_DD(date));
                                        if (current > 0) {
                                            Toast.makeText(mContext, "结束时间不可以大于当前时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        int day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(startTime), DateUtil.getDateForYYYY_MM_DD(date));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        if (day + 1 > 92) {
                                            Toast.makeText(mContext, "开始时间结束时间不能超过3个月", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                endTime = date;
                                tv_endTime.setText(date);
                            }
                            dialog.dismiss();
                        }
                    });
                    endTimeDialog.show();
                }
                break;
            case R.id.tv_sure_time:
                try {
                    // With either date empty, both parts reload with no range check.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        int day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(startTime), DateUtil.getDateForYYYY_MM_DD(endTime));
                        if (day < 0) {
                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (day + 1 > 92) {
                            Toast.makeText(mContext, "开始时间结束时间不能超过3个月", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                } catch (ParseException e) {
                    // If a date fails to parse, the exception is printed and the reload below
                    // still runs.
                    e.printStackTrace();
                }
                // Both parts reload with the current timeType and the dates confirmed so far.
                selectUpperPartAll();
                selectNextPartAll();
                break;
            case R.id.ll_arrow:
                if (!isArrowDown) {
                    ll_anomaly.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.compass_line);
                } else {
                    ll_anomaly.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.bubble_midd_can_del);
                }
                // Equivalent to negating the flag. The branch above read the old value, so the
                // icon and the row match the new state.
                isArrowDown = !isArrowDown ? true : false;
                break;

            case R.id.tv_recipient_profit_tip:
                // Acting only on a real change avoids reloading when the active tip is tapped
                // again.
                if (profitType != 0) {
                    profitType = 0;
                    tv_recipient_profit_tip.setBackgroundResource(R.drawable.amap_navi_multi_route_day_fast_toll_icon);
                    tv_recipient_profit_tip.setTextColor(mContext.getResources().getColor(R.color.white));
                    tv_send_profit_tip.setBackgroundResource(R.drawable.amap_navi_preference_avoid_fee_press);
                    tv_send_profit_tip.setTextColor(mContext.getResources().getColor(R.color.black_alpha_5));
                    tv_takeCode_tip.setVisibility(View.VISIBLE);
                    // Only the list part reloads here, because the summary request does not take
                    // profitType.
                    selectNextPartAll();
                }
                break;
            case R.id.tv_send_profit_tip:
                if (profitType != 1) {
                    profitType = 1;
                    tv_recipient_profit_tip.setBackgroundResource(R.drawable.amap_navi_multi_route_day_slow_traffic_lights_icon);
                    tv_recipient_profit_tip.setTextColor(mContext.getResources().getColor(R.color.black_alpha_5));
                    tv_send_profit_tip.setBackgroundResource(R.drawable.amap_navi_preference_avoid_fee);
                    tv_send_profit_tip.setTextColor(mContext.getResources().getColor(R.color.white));
                    // INVISIBLE hides the tip but keeps its space, so the header layout does not
                    // shift when switching back.
                    tv_takeCode_tip.setVisibility(View.INVISIBLE);
                    selectNextPartAll();
                }
                break;
        }
    }

    /**
     * 更新類型
     *
     * @param type
     */
    private void updataTab(int type) {
        // Every case acts only when the type differs from the current timeType, so tapping the
        // selected tab does nothing.
        switch (type) {
            case 0:
                //昨天
                if (timeType != 0) {
                    // The app bar is expanded again so the tab bar and header are in view for the
                    // new data.
                    appBarLayout.setExpanded(true);
                    timeType = 0;
                    tv_yesterday.setTextColor(mContext.getResources().getColor(R.color.tab_line));
                    view_yesterday.setVisibility(View.VISIBLE);

                    tv_today.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_today.setVisibility(View.GONE);

                    tv_day_7.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_7.setVisibility(View.GONE);

                    tv_day_30.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_30.setVisibility(View.GONE);

                    tv_user_defined.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_user_defined.setVisibility(View.GONE);

                    ll_time.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);

                    // The preset ranges are identified by timeType alone, so the dates are cleared
                    // before the requests read them.
                    startTime = "";
                    endTime = "";

                    // Both requests read timeType and the dates from the fields, so these calls
                    // must come after the assignments above.
                    selectUpperPartAll();
                    selectNextPartAll();

                }
                break;
            case 1:
                //今天
                if (timeType != 1) {
                    appBarLayout.setExpanded(true);
                    timeType = 1;
                    tv_yesterday.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_yesterday.setVisibility(View.GONE);

                    tv_today.setTextColor(mContext.getResources().getColor(R.color.tab_line));
                    view_today.setVisibility(View.VISIBLE);

                    tv_day_7.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_7.setVisibility(View.GONE);

                    tv_day_30.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_30.setVisibility(View.GONE);

                    tv_user_defined.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_user_defined.setVisibility(View.GONE);

                    ll_time.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);

                    startTime = "";
                    endTime = "";

                    selectUpperPartAll();
                    selectNextPartAll();
                }
                break;

            case 2:
                //七天
                if (timeType != 2) {
                    appBarLayout.setExpanded(true);
                    timeType = 2;
                    tv_yesterday.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_yesterday.setVisibility(View.GONE);

                    tv_today.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_today.setVisibility(View.GONE);

                    tv_day_7.setTextColor(mContext.getResources().getColor(R.color.tab_line));
                    view_day_7.setVisibility(View.VISIBLE);

                    tv_day_30.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_30.setVisibility(View.GONE);

                    tv_user_defined.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_user_defined.setVisibility(View.GONE);

                    ll_time.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);

                    startTime = "";
                    endTime = "";
                    selectUpperPartAll();
                    selectNextPartAll();

                }
                break;

            case 3:
                //30天
                if (timeType != 3) {
                    appBarLayout.setExpanded(true);
                    timeType = 3;
                    tv_yesterday.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_yesterday.setVisibility(View.GONE);

                    tv_today.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_today.setVisibility(View.GONE);

                    tv_day_7.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_7.setVisibility(View.GONE);

                    tv_day_30.setTextColor(mContext.getResources().getColor(R.color.tab_line));
                    view_day_30.setVisibility(View.VISIBLE);

                    tv_user_defined.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_user_defined.setVisibility(View.GONE);

                    ll_time.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);

                    startTime = "";
                    endTime = "";
                    selectUpperPartAll();
                    selectNextPartAll();
                }
                break;
            case 4:
                // Entering the custom tab always resets both dates to today, even if a range was
                // picked on an earlier visit.
                if (timeType != 4) {
                    appBarLayout.setExpanded(true);
                    timeType = 4;
                    tv_yesterday.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_yesterday.setVisibility(View.GONE);

                    tv_today.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_today.setVisibility(View.GONE);

                    tv_day_7.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_7.setVisibility(View.GONE);

                    tv_day_30.setTextColor(mContext.getResources().getColor(R.color.black_alpha_7));
                    view_day_30.setVisibility(View.GONE);

                    tv_user_defined.setTextColor(mContext.getResources().getColor(R.color.tab_line));
                    view_user_defined.setVisibility(View.VISIBLE);

                    ll_time.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);

                    // Start and end are both today, so the first custom load covers one day. That
                    // usually yields the single-group case in selectNextPartAll.
                    startTime = DateUtil.getStringForYYYY_MM_DD(new Date());
                    endTime = DateUtil.getStringForYYYY_MM_DD(new Date());
                    tv_startTimer.setText(startTime);
                    tv_endTime.setText(endTime);

                    // These loads use the today-to-today range. Later ranges load only through
                    // tv_sure_time.
                    selectUpperPartAll();
                    selectNextPartAll();
                }
                break;
        }
    }
}
