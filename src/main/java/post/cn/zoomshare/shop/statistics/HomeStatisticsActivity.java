/*
 * Shows a shop's income statistics for one day, month or year. The received-income half and the
 * send-income half each have a line chart comparing the period with the one before it, plus
 * top-three lists, and the send half also has a pie chart of income by send type. The fields
 * dateType and date hold the chosen period and are shared by every handler. Each change of period
 * reruns one or both POST requests, and their callbacks fill the views. The detail screens get the
 * lists cached from the last send response as JSON extras.
 */
package post.cn.zoomshare.shop.statistics;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.IncomeBean;
import post.cn.zoomshare.bean.StatisticsIncomeDataBean;
import post.cn.zoomshare.bean.StatisticsSendDataBean;
import post.cn.zoomshare.dialog.DateDayDialog;
import post.cn.zoomshare.dialog.DateMonthDialog;
import post.cn.zoomshare.dialog.DateYearDialog;
import post.cn.zoomshare.dialog.TipToastPopupWindowDialog2;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.CustomMarkerView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as the click listener for every control registered in initEvent, and onClick dispatches on
 * the view id.
 */
public class HomeStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_income_sum;
    private LineChart lineChart;
    private LinearLayout ll_received_ranking;
    private LinearLayout ll_received_ranking1;
    private LinearLayout ll_received_ranking2;
    private LinearLayout ll_received_ranking3;
    private TextView tv_day;
    private TextView tv_month;
    private TextView tv_year;
    private TextView tv_received_ranking_no;
    private LinearLayout ll_received;
    private LinearLayout ll_send;
    private LinearLayout ll_layout1;
    private LinearLayout ll_layout2;
    private TextView tv_received_tip;
    private TextView tv_send_tip;
    private TextView tv_tip1;
    private TextView tv_tip2;
    private TextView tv_tip1_send;
    private TextView tv_tip2_send;
    private LinearLayout ll_send_ranking;
    private TextView tv_send_ranking_no;
    private ImageView iv_layout1_contrast;
    private ImageView iv_layout1_ranking;
    private ImageView iv_layout2_ranking;
    private ImageView iv_layout2_category;
    private ImageView iv_layout2_contrast;
    private TextView tv_send_category_no_data;
    private TextView tv_check_layout1_ranking;
    private TextView tv_check_list_send;
    private TextView tv_check_category_send;
    /**
     * Sent to both endpoints as a decimal string. It also decides the date format kept in date,
     * which picker dialog opens, and which DateUtil step helpers the arrows use.
     */
    private int dateType = 0;//0日，1月，2年
    /**
     * Set to 1 when the received panel is brought forward and to 2 when the send panel is. It
     * starts at 1.
     */
    private int sendType = 1;
    private TextView tv_date;
    private LinearLayout ll_date_left;
    private LinearLayout ll_date_right;
    /**
     * The current period in slash form: yyyy/MM/dd in day mode, yyyy/MM in month mode, and in year
     * mode whatever getNowDateYear or the year dialog returns. tv_date shows this form and the
     * DateUtil step helpers parse it.
     */
    private String date;
    private TextView tv_received_ranking1_name;
    private TextView tv_received_ranking1_price;
    private TextView tv_received_ranking2_name;
    private TextView tv_received_ranking2_price;
    private TextView tv_received_ranking3_name;
    private TextView tv_received_ranking3_price;
    /**
     * Holds the received-income total text from the last successful income response.
     */
    private String downIncomeAmount;
    /**
     * Raw strings from the latest successful send response. onClick forwards both to the detail
     * screens, and a sendCount equal to "0" blocks the type analysis screen.
     */
    public String sendSumIncome;
    public String sendCount;
    /**
     * Per-company send income from the last send response. Its first three entries fill the
     * ll_company rows, and the whole list goes to the company summary screen as JSON.
     */
    private List<StatisticsSendDataBean.DataBean.ExpressDataBean> expressDataList = new ArrayList<StatisticsSendDataBean.DataBean.ExpressDataBean>();
    /**
     * Send income per send type, kept so it can be serialized for the type analysis screen.
     */
    private List<StatisticsSendDataBean.DataBean.TypeDataBean> typeDataBeenList = new ArrayList<>();
    private LineChart lineChart_send;
    private TextView tv_sendSumIncome;
    private PieChart picChart;
    private LinearLayout ll_company1;
    private TextView tv_company1;
    private TextView tv_company1_total;
    private LinearLayout ll_company2;
    private TextView tv_company2;
    private TextView tv_company2_total;
    private LinearLayout ll_company3;
    private TextView tv_company3;
    private TextView tv_company3_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_home_statistics);
        initShopview(HomeStatisticsActivity.class);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Views are looked up first because initData writes to tv_date and starts the two requests
        // whose callbacks write to the looked-up views.
        initUI();
        initData();
        initEvent();
    }

    /**
     * Only binds fields to views of activity_home_statistics. An id missing from that layout makes
     * findViewById return null, and the later calls on that field throw.
     */
    private void initUI() {
        tv_day = findViewById(R.id.tv_day);
        tv_month = findViewById(R.id.tv_month);
        tv_year = findViewById(R.id.tv_year);
        tv_date = findViewById(R.id.tv_date);
        ll_date_left = findViewById(R.id.ll_date_left);
        ll_date_right = findViewById(R.id.ll_date_right);


        ll_company1 = findViewById(R.id.ll_company1);
        tv_company1 = findViewById(R.id.tv_company1);
        tv_company1_total = findViewById(R.id.tv_company1_total);
        ll_company2 = findViewById(R.id.ll_company2);
        tv_company2 = findViewById(R.id.tv_company2);
        tv_company2_total = findViewById(R.id.tv_company2_total);
        ll_company3 = findViewById(R.id.ll_company3);
        tv_company3 = findViewById(R.id.tv_company3);
        tv_company3_total = findViewById(R.id.tv_company3_total);

        iv_layout1_contrast = findViewById(R.id.iv_layout1_contrast);
        iv_layout1_ranking = findViewById(R.id.iv_layout1_ranking);

        ll_received = findViewById(R.id.ll_received);
        ll_send = findViewById(R.id.ll_send);
        tv_received_tip = findViewById(R.id.tv_received_tip);
        tv_send_tip = findViewById(R.id.tv_send_tip);

        tv_income_sum = (TextView) findViewById(R.id.tv_income_sum);
        tv_sendSumIncome = (TextView) findViewById(R.id.tv_sendSumIncome);
        ll_received_ranking = (LinearLayout) findViewById(R.id.ll_received_ranking);
        tv_received_ranking_no = (TextView) findViewById(R.id.tv_received_ranking_no);


        ll_layout1 = findViewById(R.id.ll_layout1);
        tv_check_list_send = findViewById(R.id.tv_check_list_send);
        tv_check_category_send = findViewById(R.id.tv_check_category_send);
        lineChart = (LineChart) findViewById(R.id.lineChart);
        tv_tip1 = findViewById(R.id.tv_tip1);
        tv_tip2 = findViewById(R.id.tv_tip2);

        ll_layout2 = findViewById(R.id.ll_layout2);
        picChart = (PieChart) findViewById(R.id.pieChart_send);
        lineChart_send = (LineChart) findViewById(R.id.lineChart_send);
        tv_tip1_send = findViewById(R.id.tv_tip1_send);
        tv_tip2_send = findViewById(R.id.tv_tip2_send);
        ll_send_ranking = findViewById(R.id.ll_send_ranking);
        tv_send_ranking_no = findViewById(R.id.tv_send_ranking_no);
        iv_layout2_ranking = findViewById(R.id.iv_layout2_ranking);
        iv_layout2_category = findViewById(R.id.iv_layout2_category);
        iv_layout2_contrast = findViewById(R.id.iv_layout2_contrast);
        tv_send_category_no_data = findViewById(R.id.tv_send_category_no_data);
        tv_check_layout1_ranking = findViewById(R.id.tv_check_layout1_ranking);

        ll_received_ranking3 = findViewById(R.id.ll_received_ranking3);
        tv_received_ranking3_name = findViewById(R.id.tv_received_ranking3_name);
        tv_received_ranking3_price = findViewById(R.id.tv_received_ranking3_price);
        ll_received_ranking2 = findViewById(R.id.ll_received_ranking2);
        tv_received_ranking2_name = findViewById(R.id.tv_received_ranking2_name);
        tv_received_ranking2_price = findViewById(R.id.tv_received_ranking2_price);
        ll_received_ranking1 = findViewById(R.id.ll_received_ranking1);
        tv_received_ranking1_name = findViewById(R.id.tv_received_ranking1_name);
        tv_received_ranking1_price = findViewById(R.id.tv_received_ranking1_price);
    }

    /**
     * Starts in day mode with today's date, matching the dateType default of 0, and loads both
     * halves of the screen.
     */
    private void initData() {
        date = DateUtil.getNowDate("yyyy/MM/dd");
        tv_date.setText(date);

        requestGetInCome();
        requestGetSendData();
    }

    /**
     * 处理点击事件
     */
    private void initEvent() {
        // Every registration routes to the single onClick below. A view without a matching case
        // there falls to the default branch and does nothing.
        tv_day.setOnClickListener(this);
        tv_month.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        ll_received.setOnClickListener(this);
        ll_send.setOnClickListener(this);
        tv_check_list_send.setOnClickListener(this);
        tv_check_category_send.setOnClickListener(this);
        tv_date.setOnClickListener(this);
        ll_date_left.setOnClickListener(this);
        ll_date_right.setOnClickListener(this);
        iv_layout1_contrast.setOnClickListener(this);
        iv_layout1_ranking.setOnClickListener(this);
        iv_layout2_ranking.setOnClickListener(this);
        iv_layout2_category.setOnClickListener(this);
        iv_layout2_contrast.setOnClickListener(this);
        tv_check_layout1_ranking.setOnClickListener(this);
    }

    /**
     * 寄件统计
     */
    public void requestGetSendData() {
        // Each request method opens the loading dialog itself, and every path of its callback,
        // success or error, dismisses it.
        showLoadingDialog("正在加载....");
        Map<String, String> params = new HashMap<>();
        // userId is read from SpUtils storage with a null default and sent as stored under that
        // key.
        params.put("userId", SpUtils.getString(this.getApplication(), "userId", null));
        params.put("dateType", dateType + "");
        // This endpoint takes the date with dashes, so a day-mode value in yyyy/MM/dd form goes
        // out as yyyy-MM-dd. requestGetInCome sends the slash form unchanged.
        params.put("date", date.replace("/", "-"));
        // GETSENDDATA is the address, and "getsenddata" is the tag passed to VolleyRequest with
        // it. The anonymous VolleyInterface receives the response.
        VolleyRequest.requestPost(this.getApplication(), IPAPI.GETSENDDATA, "getsenddata", params, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips all parsing but still reaches dismissLoadingDialog at the
                // end.
                if (result != null) {
                    // Any exception during parsing or the view updates below is printed and
                    // swallowed. Views updated before the throw keep their new values, and the
                    // rest keep the old ones.
                    try {
                        StatisticsSendDataBean statisticsSendDataBean = BaseApplication.mGson.fromJson(result, StatisticsSendDataBean.class);
                        // Code 0 is the only success value. Any other code shows the server's
                        // message as a toast and leaves every view untouched.
                        if (statisticsSendDataBean.getCode() == 0) {
                            List<StatisticsSendDataBean.DataBean.ExpressDataBean> expressData = statisticsSendDataBean.getData().getExpressData();
                            if (expressData != null && expressData.size() > 0) {
                                // The list is replaced with the response entries. An empty
                                // response clears it in the branch below, so the company summary
                                // screen never shows another period.
                                expressDataList.clear();
                                expressDataList.addAll(expressData);
                                ll_send_ranking.setVisibility(View.VISIBLE);
                                tv_send_ranking_no.setVisibility(View.GONE);
                                // All three company rows are hidden first and then shown one per
                                // entry. A response with two companies therefore leaves the third
                                // row hidden instead of showing a name from an earlier period.
                                ll_company1.setVisibility(View.GONE);
                                ll_company2.setVisibility(View.GONE);
                                ll_company3.setVisibility(View.GONE);
                                // Only indexes 0 to 2 have rows. Further companies stay in
                                // expressDataList for the summary screen but are not shown here.
                                for (int i = 0; i < expressDataList.size(); i++) {
                                    String expressName = expressDataList.get(i).getExpressName();
                                    String sendIncome = expressDataList.get(i).getSendIncome();
                                    if (i == 0) {
                                        ll_company1.setVisibility(View.VISIBLE);
                                        tv_company1.setText(expressName);
                                        tv_company1_total.setText(sendIncome + "元");
                                    } else if (i == 1) {
                                        ll_company2.setVisibility(View.VISIBLE);
                                        tv_company2.setText(expressName);
                                        tv_company2_total.setText(sendIncome + "元");
                                    } else if (i == 2) {
                                        ll_company3.setVisibility(View.VISIBLE);
                                        tv_company3.setText(expressName);
                                        tv_company3_total.setText(sendIncome + "元");
                                    }
                                }
                            } else {
                                expressDataList.clear();
                                ll_send_ranking.setVisibility(View.GONE);
                                tv_send_ranking_no.setVisibility(View.VISIBLE);
                            }
                            //寄件
                            sendCount = statisticsSendDataBean.getData().getSendCount();//寄件量
                            sendSumIncome = statisticsSendDataBean.getData().getSendSumIncome();//寄件收入
                            // The total is shown as the server's string with the yuan suffix, with
                            // no number formatting.
                            tv_sendSumIncome.setText(sendSumIncome + "元");
                            List<IncomeBean> currentCompareDataList = statisticsSendDataBean.getData().getCurrentCompareDataList();//今日
                            List<IncomeBean> beforeCompareDataList = statisticsSendDataBean.getData().getBeforeCompareDataList();//昨日
                            // Collections.max uses IncomeBean's own ordering to pick one bean from
                            // each list, and only the getSendIncome of those two beans is
                            // compared. An empty list clears the chart instead, and the rest of
                            // this response is still shown.
                            if (currentCompareDataList.isEmpty() || beforeCompareDataList.isEmpty()) {
                                lineChart_send.clear();
                            } else {
                                IncomeBean max = Collections.max(currentCompareDataList);
                                IncomeBean beforeMax = Collections.max(beforeCompareDataList);
                                // peak is the larger of the two picked send incomes, and 10 is
                                // added as headroom. For example, values of 50 and 35 give a
                                // y-axis maximum of 60.
                                double peak;
                                //得到最大值
                                if (max.getSendIncome() > beforeMax.getSendIncome()) {
                                    peak = max.getSendIncome();
                                } else {
                                    peak = beforeMax.getSendIncome();
                                }
                                // The current-period list goes first: initChart draws it solid,
                                // draws the earlier period dashed, and takes the x labels from the
                                // first list only.
                                initChart(lineChart_send, currentCompareDataList, beforeCompareDataList, (float) peak + 10f);
                            }

                            // The legend labels follow dateType: today/yesterday, this month/last
                            // month, or this year/last year. Any other value leaves the earlier
                            // text in place.
                            if (dateType == 0) {
                                tv_tip1_send.setText("今日");
                                tv_tip2_send.setText("昨日");
                            } else if (dateType == 1) {
                                tv_tip1_send.setText("本月");
                                tv_tip2_send.setText("上月");
                            } else if (dateType == 2) {
                                tv_tip1_send.setText("本年");
                                tv_tip2_send.setText("去年");
                            }
                            // typeDataBeenList is refilled only from a non-null typeData, while
                            // the pie below is built from typeData directly.
                            List<StatisticsSendDataBean.DataBean.TypeDataBean> typeData = statisticsSendDataBean.getData().getTypeData();
                            if (typeData != null) {
                                typeDataBeenList.clear();
                                typeDataBeenList.addAll(typeData);
                            }
                            // entryList and colorList grow together, one colour per added entry,
                            // so slice n is drawn with the colour at position n.
                            List<PieEntry> entryList = new ArrayList<>();
                            List<Integer> colorList = new ArrayList<>();
                            // The null check sits in the loop condition, so a missing typeData
                            // produces no slices instead of an exception.
                            for (int i = 0; typeData != null && i < typeData.size(); i++) {
                                // This local sendType is the response's type code string and
                                // shadows the int field of the same name.
                                String sendType = typeData.get(i).getSendType();//0：普通件，1：生鲜寄,2：冷链寄,3：同城件
                                float sendIncome = (float) (typeData).get(i).getSendIncome();
                                // Types with an income of 0 or less, and codes other than "0" to
                                // "3", are left out of the pie.
                                if ("0".equals(sendType) && sendIncome > 0) {
                                    entryList.add(new PieEntry(sendIncome, "普通件"));
                                    colorList.add(Color.parseColor("#1677FF"));
                                } else if ("1".equals(sendType) && sendIncome > 0) {
                                    entryList.add(new PieEntry(sendIncome, "生鲜寄"));
                                    colorList.add(Color.parseColor("#F9CB15"));
                                } else if ("2".equals(sendType) && sendIncome > 0) {
                                    entryList.add(new PieEntry(sendIncome, "冷链寄"));
                                    colorList.add(Color.parseColor("#10C2C1"));
                                } else if ("3".equals(sendType) && sendIncome > 0) {
                                    entryList.add(new PieEntry(sendIncome, "同城件"));
                                    colorList.add(Color.parseColor("#30C25B"));
                                }
                            }
                            // With no slices the chart is hidden and the no-data text is shown.
                            // initPieChart still runs, so the chart holds an empty data set.
                            if (entryList.size() == 0) {
                                tv_send_category_no_data.setVisibility(View.VISIBLE);
                                picChart.setVisibility(View.GONE);
                            } else {
                                tv_send_category_no_data.setVisibility(View.GONE);
                                picChart.setVisibility(View.VISIBLE);
                            }
                            initPieChart(picChart, entryList, colorList);
                        } else {
                            String message = statisticsSendDataBean.getMessage();
                            Toast.makeText(HomeStatisticsActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every success path, including null results, error codes and caught
                // exceptions.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // VolleyErrorHelper turns the error into the toast text using mContext.
                dismissLoadingDialog();
                Toast.makeText(HomeStatisticsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收件统计
     */
    public void requestGetInCome() {
        showLoadingDialog("正在加载....");
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(this.getApplication(), "userId", null));
        params.put("dateType", dateType + "");
        // Unlike the send request, the key here is dateValue and the slashes are kept.
        params.put("dateValue", date);
        // Tagged "downIncome". The callback handles null results, non-zero codes and exceptions
        // the same way as requestGetSendData's callback.
        VolleyRequest.requestPost(this.getApplication(), IPAPI.DOWNINCOME, "downIncome", params, new VolleyInterface(this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        StatisticsIncomeDataBean statisticsIncomeDataBean = BaseApplication.mGson.fromJson(result, StatisticsIncomeDataBean.class);
                        if (statisticsIncomeDataBean.getCode() == 0) {
                            //收件
                            downIncomeAmount = statisticsIncomeDataBean.getData().getDownIncomeAmount();
                            // A null or empty amount shows as 0元 instead of a bare suffix.
                            if (TextUtils.isEmpty(downIncomeAmount)) {
                                tv_income_sum.setText("0元");
                            } else {
                                tv_income_sum.setText(downIncomeAmount + "元");
                            }
                            List<IncomeBean> currentData = statisticsIncomeDataBean.getData().getCurrentData();//今日
                            List<IncomeBean> beforeData = statisticsIncomeDataBean.getData().getBeforeData();//昨日
                            // An empty list clears the chart, and the rest of this response is
                            // still shown.
                            if (currentData.isEmpty() || beforeData.isEmpty()) {
                                lineChart.clear();
                            } else {
                                IncomeBean max = Collections.max(currentData);
                                IncomeBean beforeMax = Collections.max(beforeData);
                                //得到最大值
                                double peak;
                                if (max.getSendIncome() > beforeMax.getSendIncome()) {
                                    peak = max.getSendIncome();
                                } else {
                                    peak = beforeMax.getSendIncome();
                                }
                                // The headroom here scales with the data: a peak of 60 gives 60 +
                                // 20 = 80 as the axis maximum, so the highest point sits at three
                                // quarters of the height.
                                initChart(lineChart, currentData, beforeData, (float) (peak + (peak / 3d)));
                            }

                            if (dateType == 0) {
                                tv_tip1.setText("今日");
                                tv_tip2.setText("昨日");
                            } else if (dateType == 1) {
                                tv_tip1.setText("本月");
                                tv_tip2.setText("上月");
                            } else if (dateType == 2) {
                                tv_tip1.setText("本年");
                                tv_tip2.setText("去年");
                            }
                            List<StatisticsIncomeDataBean.DataBean.TopListBean> topList = statisticsIncomeDataBean.getData().getTopList();//排行
                            // A null or empty list hides the ranking block and shows the
                            // no-ranking text instead.
                            if (topList != null && topList.size() != 0) {
                                tv_received_ranking_no.setVisibility(View.GONE);
                                ll_received_ranking.setVisibility(View.VISIBLE);
                                // Index 0 hides rows 2 and 3, and each later index shows every row
                                // up to its own. Two entries leave row 3 hidden, and four or more
                                // entries still show only the first three.
                                for (int i = 0; i < topList.size(); i++) {
                                    if (i == 0) {
                                        ll_received_ranking1.setVisibility(View.VISIBLE);
                                        ll_received_ranking2.setVisibility(View.GONE);
                                        ll_received_ranking3.setVisibility(View.GONE);
                                        tv_received_ranking1_name.setText(topList.get(i).getSpecsName());
                                        tv_received_ranking1_price.setText(topList.get(i).getSpecsIncome() + "元");
                                    } else if (i == 1) {
                                        ll_received_ranking1.setVisibility(View.VISIBLE);
                                        ll_received_ranking2.setVisibility(View.VISIBLE);
                                        tv_received_ranking2_name.setText(topList.get(i).getSpecsName());
                                        tv_received_ranking2_price.setText(topList.get(i).getSpecsIncome() + "元");
                                    } else if (i == 2) {
                                        ll_received_ranking1.setVisibility(View.VISIBLE);
                                        ll_received_ranking2.setVisibility(View.VISIBLE);
                                        ll_received_ranking3.setVisibility(View.VISIBLE);
                                        tv_received_ranking3_name.setText(topList.get(i).getSpecsName());
                                        tv_received_ranking3_price.setText(topList.get(i).getSpecsIncome() + "元");
                                    }
                                }
                            } else {
                                tv_received_ranking_no.setVisibility(View.VISIBLE);
                                ll_received_ranking.setVisibility(View.GONE);
                            }
                        } else {
                            String message = statisticsIncomeDataBean.getMessage();
                            Toast.makeText(HomeStatisticsActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(HomeStatisticsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Draws two series on one chart: dataList as a solid blue curve and oldDataList as a lighter
     * dashed curve. Both use the list index as x, so points pair up by position and not by date.
     * max fixes the top of the y-axis. dataList must be non-empty because the x label formatter
     * divides by its size, and both callers check this first.
     */
    private void initChart(final LineChart lineChart, final List<IncomeBean> dataList, final List<IncomeBean> oldDataList, float max) {
        ArrayList<Entry> values = new ArrayList<>();
        //设置数据
        //将数据插入
        for (int i = 0; i < dataList.size(); i++) {
            IncomeBean month = dataList.get(i);
            // getSendIncome is narrowed from double to float because chart entries hold floats.
            values.add(new Entry(i, (float) month.getSendIncome()));
        }

        // create a dataset and give it a type
        LineDataSet set1;

        set1 = new LineDataSet(values, "");
        set1.setColor(Color.parseColor("#448EF7"));
        set1.setLineWidth(2f);
        set1.setCircleColor(Color.parseColor("#448EF7"));
        set1.setCircleRadius(5f);
        set1.setCircleHoleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setDrawFilled(false);
        // Values are not drawn at the points. Touching a point shows the marker set up further
        // down.
        set1.setDrawValues(false);
        set1.setValueTextColor(Color.parseColor("#000000"));
        set1.setValueTextSize(9f);
        // Cubic bezier mode draws smoothed curves between the points instead of straight segments.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        //创建昨日数据
        ArrayList<Entry> oldValues = new ArrayList<>();
        //将数据插入
        for (int i = 0; i < oldDataList.size(); i++) {
            IncomeBean month = oldDataList.get(i);
            oldValues.add(new Entry(i, (float) month.getSendIncome()));
        }

        // create a dataset and give it a type
        LineDataSet set2;

        set2 = new LineDataSet(oldValues, "");
        set2.setColor(Color.parseColor("#97C0FB"));
        set2.setLineWidth(2f);
        // A dash of 10 with a gap of 5 and phase 0 sets the previous period apart from the solid
        // current line.
        set2.enableDashedLine(10f, 5f, 0f);
        set2.setCircleColor(Color.parseColor("#97C0FB"));
        set2.setCircleRadius(5f);
        set2.setCircleHoleRadius(3f);
        set2.setDrawCircleHole(true);
        set2.setDrawFilled(false);
        set2.setDrawValues(false);
        set2.setValueTextColor(Color.parseColor("#000000"));
        set2.setValueTextSize(9f);
        set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        //获取x轴的标尺
        XAxis xAxis = lineChart.getXAxis();
        // 显示在底部(默认在上面)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 是否显示X坐标轴。
        xAxis.setEnabled(true);
        // 是否有x轴
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);

        // 设置标签的颜色
        xAxis.setTextColor(Color.parseColor("#979797"));
        // 设置x轴颜色
        xAxis.setAxisLineColor(Color.parseColor("#EEEEEE"));
        // 设置标签的个数
        xAxis.setLabelCount(dataList.size());
        xAxis.setGranularity(1f);
        xAxis.setAvoidFirstLastClipping(true);
        // Padding the x range by 0.1 on each side keeps the end circles from being cut off at the
        // edges.
        xAxis.setSpaceMin(0.1f);
        xAxis.setSpaceMax(0.1f);
        // Fixed offsets for left, top, right and bottom replace the chart's automatic offset
        // calculation.
        lineChart.setViewPortOffsets(80f, 50f, 80f, 60f);
        lineChart.getLegend().setWordWrapEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels come from dataList's groupDate for each index, and the modulo wraps any
                // index at or past the size back into range: 7 with seven items gives item 0. Both
                // series share these labels even if oldDataList has other dates.
                return dataList.get((int) value % dataList.size()).getGroupDate() + "";
            }
        });
        // The y-axis is pinned to 0 and max, so it does not rescale to the data on each call.
        YAxis leftAxis = lineChart.getAxisLeft();
        // 设置最小值
        leftAxis.setAxisMinimum(0f);
        // 设置最大值
        leftAxis.setAxisMaximum(max);
        leftAxis.enableGridDashedLine(10f, 6f, 0f);//设置网格线为虚线效果

        // Labels and the axis line are transparent, so only the dashed grid lines of this axis
        // show.
        leftAxis.setTextColor(Color.TRANSPARENT);
        // 设置Y轴颜色
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        //这里要设置网格线的颜色
        leftAxis.setGridColor(Color.parseColor("#BBBBBB"));
        //左侧标签的个数
        leftAxis.setLabelCount(4);

        // 获取右边的轴线
        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is used, so the right one is turned off entirely.
        rightAxis.setEnabled(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the data sets
        dataSets.add(set2); // add the data sets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);

        // A new marker is built on each call, holding both lists and the dateType of that moment,
        // so it matches the data just drawn.
        CustomMarkerView mv = new CustomMarkerView(this, R.layout.chart_marker_view);
        // set the marker to the chart
        mv.setDataList(dataList, oldDataList);
        mv.setDateType(dateType);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);
        // set data
        lineChart.setData(data);
        lineChart.getLegend().setEnabled(false);   // Hide the legend
        lineChart.getDescription().setEnabled(false);// 隐藏底下的描述信息
        lineChart.setTouchEnabled(true); // 设置是否可以触摸
        lineChart.animateX(500); // 立即执行的动画,x轴
        // enable touch gestures--是否可以拖拽,缩放
        lineChart.setDragEnabled(true);
        // 是否可以缩放
        lineChart.setScaleEnabled(false);
        //y轴动画
        lineChart.animateY(500);

    }

    /**
     * Configures pieChart fully on each call, then sets one data set from entryList coloured by
     * colorList in order. An empty entryList gives a chart with no slices.
     */
    private void initPieChart(PieChart pieChart, List<PieEntry> entryList, List<Integer> colorList) {
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        //设置背景颜色
        pieChart.setBackgroundColor(Color.WHITE);

        /**
         * 整个PieChart 的 内边距 用于整体的 PieChart的缩放
         */
        pieChart.setExtraOffsets(5f, 0f, 5f, 10f);
        /**
         * 设置手动拖动 选择器产生偏移量
         */
        pieChart.setDragDecelerationFrictionCoef(0.95f);


        /**
         * 设置初始旋转角度
         */
        pieChart.setRotationAngle(15f);

        // With rotation off the pie stays at the 15 degree start angle set above, and taps do not
        // highlight slices.
        pieChart.setRotationEnabled(false);

        pieChart.setHighlightPerTapEnabled(false);

        //设置是否在波峰上显示文字
        pieChart.setDrawEntryLabels(true);
        pieChart.setEntryLabelColor(Color.parseColor("#979797"));
        pieChart.setEntryLabelTextSize(10f);

        // The hole radius and the transparent circle radius are percentages of the pie's radius.
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(31f);
        pieChart.setTransparentCircleRadius(28f);
        pieChart.setTransparentCircleColor(Color.BLACK);
        pieChart.setTransparentCircleAlpha(50);
        /**
         * 设置 pieChart 图表中心的颜色，填充颜色
         */
        pieChart.setHoleColor(Color.WHITE);

        // 设置中间文字
        pieChart.setDrawCenterText(false);

        pieChart.getLegend().setEnabled(false);

        pieChart.setExtraOffsets(0, 10, 0, 10);

        PieDataSet dataSet = new PieDataSet(entryList, "");
        // setColors takes the parallel colour list, so its order must match entryList.
        dataSet.setColors(colorList);
        dataSet.setDrawValues(true);
        dataSet.setValueTextSize(13f);
        dataSet.setValueTextColor(Color.parseColor("#979797"));
        dataSet.setValueTypeface(Typeface.DEFAULT);
        dataSet.setValueLineColor(Color.parseColor("#a1a1a1"));
        dataSet.setValueLinePart1Length(0.5f);
        dataSet.setValueLinePart2Length(1.7f);
//      设置折线的长度比例
        dataSet.setValueLinePart1OffsetPercentage(80f);
        // Both the type labels and the values sit outside the slices, joined to them by value
        // lines sized by the two part lengths above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
//        设置折线宽度
        dataSet.setValueLineWidth(1.5f);
        // This later call makes the value text black, overriding the grey set above.
        dataSet.setValueTextColor(Color.parseColor("#000000"));
        // Each value line takes its slice's colour instead of one shared line colour.
        dataSet.setUseValueColorForLine(true);
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The float is printed with a 元 suffix, so 12.5 shows as 12.5元 and 12 as 12.0元.
                return value + "元";
            }
        });

        PieData data = new PieData(dataSet);
        pieChart.setData(data);

        // This text shows only when the chart has no data to draw.
        pieChart.setNoDataText("暂无数据");
        //更新图表
        pieChart.invalidate();
    }


    /**
     * One switch over view ids handles the period tabs, the date label, the previous and next
     * arrows, the panel toggles, the tip icons and the three detail links.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_day:
                //点击后的背景和文字颜色变化
                dateType = 0;
                tv_day.setBackgroundResource(R.drawable.bg_round_btn_date_25_select_leftt);
                tv_day.setTextColor(Color.parseColor("#ffffff"));
                tv_month.setBackgroundResource(R.drawable.bg_round_btn_date_25);
                tv_month.setTextColor(Color.parseColor("#000000"));
                tv_year.setBackgroundResource(R.drawable.bg_round_btn_date_25);
                tv_year.setTextColor(Color.parseColor("#000000"));

                date = DateUtil.getNowDate("yyyy/MM/dd");
                tv_date.setText(date);
                requestGetInCome();
                requestGetSendData();
                break;
            case R.id.tv_month:
                dateType = 1;
                //点击后的背景和文字颜色变化
                tv_day.setBackgroundResource(R.drawable.bg_round_btn_date_25);
                tv_day.setTextColor(Color.parseColor("#000000"));
                // The month tab is highlighted with a plain background colour, whereas the day and
                // year tabs use selected drawables.
                tv_month.setBackgroundColor(Color.parseColor("#1677FF"));
                tv_month.setTextColor(Color.parseColor("#ffffff"));
                tv_year.setBackgroundResource(R.drawable.bg_round_btn_date_25);
                tv_year.setTextColor(Color.parseColor("#000000"));

                date = DateUtil.getNowDateMonth("yyyy/MM");
                tv_date.setText(date);
                requestGetInCome();
                requestGetSendData();
                break;
            case R.id.tv_year:
                dateType = 2;
                //点击后的背景和文字颜色变化
                tv_day.setBackgroundResource(R.drawable.bg_round_btn_date_25);
                tv_day.setTextColor(Color.parseColor("#000000"));
                tv_month.setBackgroundResource(R.drawable.bg_round_btn_date_25);
                tv_month.setTextColor(Color.parseColor("#000000"));
                tv_year.setBackgroundResource(R.drawable.bg_round_btn_date_25_select_right);
                tv_year.setTextColor(Color.parseColor("#ffffff"));

                // getNowDateYear takes no pattern, and its string becomes date as it is.
                date = DateUtil.getNowDateYear();
                tv_date.setText(date);
                requestGetInCome();
                requestGetSendData();
                break;

            case R.id.tv_date:
                // The picker matches dateType. The chosen value has its dashes turned into
                // slashes, and nothing reloads unless the dialog is confirmed. The dialog closes
                // either way.
                if (dateType == 0) {
                    DateDayDialog dateDialog = new DateDayDialog(context, R.style.dialog, new DateDayDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String dateValue) {
                            if (confirm) {
                                date = dateValue.replace("-", "/");
                                tv_date.setText(date);
                                requestGetInCome();
                                requestGetSendData();
                            }
                            dialog.dismiss();
                        }
                    });
                    dateDialog.show();
                } else if (dateType == 1) {
                    DateMonthDialog dateDialog = new DateMonthDialog(context, R.style.dialog, new DateMonthDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String dateValue) {
                            if (confirm) {
                                date = dateValue.replace("-", "/");
                                tv_date.setText(date);
                                requestGetInCome();
                                requestGetSendData();
                            }
                            dialog.dismiss();
                        }
                    });
                    dateDialog.show();
                } else if (dateType == 2) {
                    DateYearDialog dateDialog = new DateYearDialog(context, R.style.dialog, new DateYearDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String dateValue) {
                            if (confirm) {
                                date = dateValue.replace("-", "/");
                                tv_date.setText(date);
                                requestGetInCome();
                                requestGetSendData();
                            }
                            dialog.dismiss();
                        }
                    });
                    dateDialog.show();
                }
                break;
            case R.id.ll_date_left:
                // Steps date back one day, month or year according to the mode. On a
                // ParseException the error is printed and date stays as it was, yet both requests
                // still rerun for that same date.
                if (dateType == 0) {
                    try {
                        date = DateUtil.getPastDate(date, 1, "yyyy/MM/dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_date.setText(date);
                } else if (dateType == 1) {
                    try {
                        date = DateUtil.getPastDateMonth(date, 1, "yyyy/MM");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_date.setText(date);
                } else if (dateType == 2) {
                    try {
                        date = DateUtil.getPastDateYear(date, 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_date.setText(date);
                }
                requestGetInCome();
                requestGetSendData();
                break;
            case R.id.ll_date_right:
                // Same stepping, one unit forward through DateUtil's future helpers, with the same
                // handling of a ParseException.
                if (dateType == 0) {
                    //到未来日期
                    try {
                        date = DateUtil.getFutureDate(date, 1, "yyyy/MM/dd");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_date.setText(date);
                } else if (dateType == 1) {
                    //到未来日期
                    try {
                        date = DateUtil.getFutureDateMonth(date, 1, "yyyy/MM");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_date.setText(date);
                } else if (dateType == 2) {
                    try {
                        date = DateUtil.getFutureDateYear(date, 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tv_date.setText(date);
                }
                requestGetInCome();
                requestGetSendData();
                break;
            case R.id.ll_received://收件收入
                // Brings the received panel forward and recolours both summary cards. Only the
                // income request reruns, and the send data stays as it was.
                sendType = 1;
                ll_layout1.setVisibility(View.VISIBLE);
                ll_layout2.setVisibility(View.GONE);
                ll_received.setBackgroundResource(R.drawable.icon_bg_received);
                ll_send.setBackgroundResource(R.drawable.icon_bg_send_gray);
                tv_received_tip.setTextColor(Color.parseColor("#1677FF"));
                tv_income_sum.setTextColor(Color.parseColor("#1677FF"));
                tv_sendSumIncome.setTextColor(Color.parseColor("#C7C7C7"));
                tv_send_tip.setTextColor(Color.parseColor("#C7C7C7"));
                requestGetInCome();
                break;
            case R.id.ll_send://寄件收入
                // Brings the send panel forward with the opposite colours. Only the send request
                // reruns.
                sendType = 2;
                ll_layout1.setVisibility(View.GONE);
                ll_layout2.setVisibility(View.VISIBLE);
                ll_received.setBackgroundResource(R.drawable.icon_bg_received_gray);
                ll_send.setBackgroundResource(R.drawable.icon_bg_send);
                tv_received_tip.setTextColor(Color.parseColor("#C7C7C7"));
                tv_income_sum.setTextColor(Color.parseColor("#C7C7C7"));
                tv_sendSumIncome.setTextColor(Color.parseColor("#1677FF"));
                tv_send_tip.setTextColor(Color.parseColor("#1677FF"));
                requestGetSendData();
                break;
            case R.id.tv_check_category_send://查看寄件类型分析
                // Opens the type analysis only with a non-empty type list and a send count other
                // than "0". The list travels as Gson JSON, with the totals as plain string extras.
                if (typeDataBeenList.size() != 0) {
                    if (!"0".equals(sendCount)) {
                        Intent intent = new Intent(context, ClassifiedListActivity.class);
                        intent.putExtra("jsonData", BaseApplication.mGson.toJson(typeDataBeenList));
                        intent.putExtra("sendCount", sendCount);
                        intent.putExtra("sendSumIncome", sendSumIncome);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else {
                        showToast("暂无数据");
                    }
                } else {
                    showToast("暂无数据");
                }
                break;
            case R.id.iv_layout1_contrast:
                // The icon stops taking taps while its tip is open and takes them again 200 ms
                // after the popup closes, through the application's main handler. The other four
                // tip icons repeat this pattern.
                iv_layout1_contrast.setClickable(false);
                TipToastPopupWindowDialog2 toastPopupWindowdialog_layout1_contrast = new TipToastPopupWindowDialog2(context, "对应时间日期之间的收件收入对比");
                // The popup drops below the icon, shifted 20 px to the left.
                toastPopupWindowdialog_layout1_contrast.showAsDropDown(iv_layout1_contrast, -20, 0);

                toastPopupWindowdialog_layout1_contrast.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_layout1_contrast.setClickable(true);
                            }
                        }, 200);
                    }
                });
                break;
            case R.id.iv_layout1_ranking:
                iv_layout1_ranking.setClickable(false);
                TipToastPopupWindowDialog2 toastPopupWindowdialog_layout1_ranking = new TipToastPopupWindowDialog2(context, "对应快递公司收件收入排名“前3”");
                toastPopupWindowdialog_layout1_ranking.showAsDropDown(iv_layout1_ranking, -20, 0);

                toastPopupWindowdialog_layout1_ranking.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_layout1_ranking.setClickable(true);
                            }
                        }, 200);
                    }
                });
                break;
            case R.id.iv_layout2_ranking:
                iv_layout2_ranking.setClickable(false);
                TipToastPopupWindowDialog2 toastPopupWindowdialog_layout2_ranking = new TipToastPopupWindowDialog2(context, "对应快递公司收件收入排名“前3”");
                toastPopupWindowdialog_layout2_ranking.showAsDropDown(iv_layout2_ranking, -20, 0);

                toastPopupWindowdialog_layout2_ranking.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_layout2_ranking.setClickable(true);
                            }
                        }, 200);
                    }
                });
                break;
            case R.id.iv_layout2_category:
                iv_layout2_category.setClickable(false);
                TipToastPopupWindowDialog2 toastPopupWindowdialog_contrast = new TipToastPopupWindowDialog2(context, "对应寄件类型收入分析");
                toastPopupWindowdialog_contrast.showAsDropDown(iv_layout2_category, -20, 0);

                toastPopupWindowdialog_contrast.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_layout2_category.setClickable(true);
                            }
                        }, 200);
                    }
                });
                break;
            case R.id.iv_layout2_contrast:
                iv_layout2_contrast.setClickable(false);
                TipToastPopupWindowDialog2 toastPopupWindowdialog_contrast2 = new TipToastPopupWindowDialog2(context, "对应时间日期之间的寄件收入对比");
                toastPopupWindowdialog_contrast2.showAsDropDown(iv_layout2_contrast, -20, 0);

                toastPopupWindowdialog_contrast2.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        BaseApplication.mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_layout2_contrast.setClickable(true);
                            }
                        }, 200);
                    }
                });
                break;
            case R.id.tv_check_list_send://查看公司汇总
                // Only an empty company list blocks this screen, and sendCount is not checked
                // here.
                if (expressDataList.size() != 0) {
                    Intent intent = new Intent(context, RankList_SendActivity.class);
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(expressDataList));
                    intent.putExtra("sendCount", sendCount);
                    intent.putExtra("sendSumIncome", sendSumIncome);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    showToast("暂无数据");
                }
                break;
            case R.id.tv_check_layout1_ranking://查看排名
                // The ranking screen receives the mode and the slash-form date, not data cached by
                // this screen.
                Intent intent = new Intent(context, RankListActivity.class);
                intent.putExtra("dateType", dateType);
                intent.putExtra("dateValue", date);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
