/*
 * Shows one user's clock-in records for a single day, chosen either from a horizontal strip of
 * recent dates or from a calendar dialog. On creation the views are bound, the strip is built and
 * its first entry is loaded, then click handlers are attached. Every date choice goes through
 * clockList, which posts the user id and date to the server and refills the record list. The
 * strip's selection flags live in dateBeanList, kept index-aligned with dateList, and are reset
 * and redrawn on each choice.
 */
package post.cn.zoomshare.warehouse;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.CheckWorkDatetdapter;
import post.cn.zoomshare.adapter.CheckWorkListdapter;
import post.cn.zoomshare.bean.CheckWorkDateBean;
import post.cn.zoomshare.bean.ClockListBean;
import post.cn.zoomshare.dialog.ShowCalendarViewDialog2;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.TopSmoothScroller;
import post.cn.zoomshare.zoomsharepost.R;

public class CheckWorkListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title;
    private RecyclerView recycleView;
    private LinearLayout layout_empty;

    private List<ClockListBean.DataBean.ListBean> mListData;
    private CheckWorkListdapter checkWorkListdapter;
    private Get2Api server;
    private Context context;
    private RecyclerView recycleView_date;
    private String date = "";
    private CheckWorkDatetdapter checkWorkDatetdapter;
    private LinearLayout ll_date;
    /**
     * Entry i here matches entry i of dateBeanList; the calendar handler relies on this when it
     * compares strings to find the bean to highlight.
     */
    private List<String> dateList = new ArrayList<>();
    private List<CheckWorkDateBean> dateBeanList = new ArrayList<>();
    /**
     * Kept as a field so the calendar handler can smooth-scroll the strip to the picked date.
     */
    private LinearLayoutManager layoutManager_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_work_list);
        addActivity(this);
        context = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // Order matters: initData needs the bound views, and initEvent registers a listener on the
        // date adapter that updateDate creates inside initData, so calling initEvent first would
        // dereference null.
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        recycleView_date = (RecyclerView) findViewById(R.id.recycleView_date);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
    }

    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("打卡记录");

        mListData = new ArrayList<>();
        checkWorkListdapter = new CheckWorkListdapter(context, mListData, R.layout.item_check_work_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(checkWorkListdapter);

        // Fills dateList before the next line reads its first element; an empty result would make
        // get(0) throw.
        updateDate(new Date());

        // Entry 0 is the one updateDate labels as today and marks selected, so the first load
        // matches the highlighted entry.
        clockList(dateList.get(0));
    }

    /**
     * 获取日期 和选中
     */
    public void updateDate(Date date) {
        // The strip holds the 90 entries requested from DateUtil.getDateList.
        dateList.clear();
        dateList.addAll(DateUtil.getDateList(date, 90));

        for (int i = 0; i < dateList.size(); i++) {
            CheckWorkDateBean checkWorkDateBean = new CheckWorkDateBean();
            checkWorkDateBean.setSelect(false);
            checkWorkDateBean.setDate(dateList.get(i));
            // The first two entries get relative labels and only the first starts selected; the
            // rest are shown as month/day.
            if (i == 0) {
                checkWorkDateBean.setDateStr("今天");
                checkWorkDateBean.setSelect(true);
            } else if (i == 1) {
                checkWorkDateBean.setDateStr("昨天");
            } else {
                // Splits on "-" and joins parts 1 and 2, so a yyyy-MM-dd string displays as MM/dd;
                // a string with fewer than three parts would throw ArrayIndexOutOfBoundsException.
                checkWorkDateBean.setDateStr(dateList.get(i).split("-")[1] + "/" + dateList.get(i).split("-")[2]);
            }
            dateBeanList.add(checkWorkDateBean);
        }
        checkWorkDatetdapter = new CheckWorkDatetdapter(context, dateBeanList, R.layout.item_check_work_date);
        layoutManager_date = new LinearLayoutManager(this);
        layoutManager_date.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView_date.setLayoutManager(layoutManager_date);
        recycleView_date.setAdapter(checkWorkDatetdapter);
    }

    private void initEvent() {
        ll_date.setOnClickListener(this);

        checkWorkDatetdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Loads the tapped day first, then moves the single selection flag to it; the
                // adapter is refreshed once after all flags change.
                CheckWorkDateBean checkWorkDateBean = dateBeanList.get(postion);
                clockList(checkWorkDateBean.getDate());

                for (int i = 0; i < dateBeanList.size(); i++) {
                    dateBeanList.get(i).setSelect(false);
                }

                dateBeanList.get(postion).setSelect(true);

                checkWorkDatetdapter.notifyDataSetChanged();
            }
        });
    }

   public void clockList(String date) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The user id comes from shared preferences with "" as fallback, so a missing id is still
        // sent, as an empty value.
        Map<String, String> map = server.clockList(SpUtils.getString(getApplication(), "userId", ""), date);
        VolleyRequest.requestPost(getApplication(), IPAPI.CLOCKLIST , "clocklist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    ClockListBean clockListBean = BaseApplication.mGson.fromJson(result, ClockListBean.class);
                    if (clockListBean.getCode() == 0) {
                        List<ClockListBean.DataBean.ListBean> list = clockListBean.getData().getList();
                        // The list is cleared and refilled in place, then the adapter is notified.
                        mListData.clear();
                        // A code of 0 with a null list counts as no records: the list stays empty
                        // and the empty view shows.
                        if (list != null) {
                            mListData.addAll(list);
                        }
                        checkWorkListdapter.notifyDataSetChanged();

                        if (mListData.size() == 0) {
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            layout_empty.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero code keeps the previous records and only shows the server
                        // message.
                        showToast(clockListBean.getMessage());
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
            case R.id.ll_date: {
                ShowCalendarViewDialog2 showCalendarViewDialog2 = new ShowCalendarViewDialog2(context);
                showCalendarViewDialog2.setOnCloseDialogListener(new ShowCalendarViewDialog2.OnCloseDialogListener() {
                    @Override
                    public void onItemSelect(String date) {
                        try {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            // Formatting and reparsing today through the same pattern drops the
                            // time of day, so both dates fall at midnight before subtracting.
                            Date today = sdf.parse(sdf.format(new Date()));
                            Date selected = sdf.parse(date);

                            // 1000*3600*24 is 86,400,000 ms per day and integer division drops
                            // partial days; a pick 91 days before today gives 91 and is refused,
                            // and Math.abs also refuses picks more than 90 days ahead.
                            long days = (today.getTime() - selected.getTime()) / (1000*3600*24);
                            if (Math.abs(days) > 90){
                                showToast("不能超过90天");
                                return;
                            }
                            // The request goes out before the highlight is worked out, so if the
                            // DateUtil round trip below throws ParseException the records still
                            // load but the strip keeps its old selection.
                            clockList(date);

                            Date picked = DateUtil.getDateForYYYY_MM_DD(date);
                            String dateForYYYY_MM_DD = DateUtil.getDateForYYYY_MM_DD(picked);

                            // Every flag is cleared and only an entry equal to the normalized pick
                            // is set and scrolled to; a pick outside the strip leaves nothing
                            // highlighted.
                            for (int i = 0; i < dateList.size(); i++) {
                                dateBeanList.get(i).setSelect(false);

                                if (dateList.get(i).equals(dateForYYYY_MM_DD)) {
                                    dateBeanList.get(i).setSelect(true);

                                    LinearSmoothScroller linearSmoothScroller =
                                            new TopSmoothScroller(CheckWorkListActivity.this);
                                    linearSmoothScroller.setTargetPosition(i);
                                    layoutManager_date.startSmoothScroll(linearSmoothScroller);
                                }
                            }
                            checkWorkDatetdapter.notifyDataSetChanged();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });

                showCalendarViewDialog2.show();

            }
            break;
        }
    }
}
