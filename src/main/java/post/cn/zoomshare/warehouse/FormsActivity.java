/*
 * Shows a report for the current user: three count/sum pairs for a chosen date range plus a work
 * summary for the user. initDate sets both ends of the range to today, fires the two requests, and
 * wires the range picker and three detail buttons. Only ReportQuery depends on the range, so
 * confirming a new range re-runs it alone. startDate and endDate are shared state read at click
 * time, so each detail screen opens with whatever range is current.
 */
package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.WorkInfoBean;
import post.cn.zoomshare.dialog.BothTheDateFilterBottomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class FormsActivity extends BaseActivity {

    private TextView rksl;
    private TextView kdgs;
    private TextView fjsl;
    private TextView yz;
    private TextView jjsl;
    private TextView jj_kdgs;
    private Context mContext;
    private LinearLayout ll_time;
    private TextView tv_time;
    private LinearLayout fj_mx;
    private String date;
    private int day;
    /**
     * Both ends of the query range, as dash-separated dates; the picker's strings replace them on
     * confirm.
     */
    private String startDate;
    private String endDate;
    private Get2Api server;
    private LinearLayout rk_mx;
    private LinearLayout jj_mx;
    private TextView tv_sortNumber;
    private TextView tv_sendCount;
    private TextView tv_workTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_forms);
        initbntview(FormsActivity.class);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run before initDate, whose handlers and response callbacks write into the
        // views bound here.
        initUI();
        initDate();
    }

    public void initUI() {
        rksl = (TextView) findViewById(R.id.rksl);
        kdgs = (TextView) findViewById(R.id.kdgs);
        fjsl = (TextView) findViewById(R.id.fjsl);
        yz = (TextView) findViewById(R.id.yz);
        jjsl = (TextView) findViewById(R.id.jjsl);
        jj_kdgs = (TextView) findViewById(R.id.jj_kdgs);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        fj_mx = (LinearLayout) findViewById(R.id.fj_mx);
        rk_mx = (LinearLayout) findViewById(R.id.rk_mx);
        jj_mx = (LinearLayout) findViewById(R.id.jj_mx);
        tv_sortNumber = (TextView) findViewById(R.id.tv_sortNumber);
        tv_sendCount = (TextView) findViewById(R.id.tv_sendCount);
        tv_workTime = (TextView) findViewById(R.id.tv_workTime);
    }

    public void initDate() {
        //获取系统时间
        try {
            // If formatting fails the ParseException is only logged and startDate stays null, so
            // ReportQuery below returns without a request while the click handlers still attach.
            startDate = DateUtil.getDateForYYYY_MM_DD(new Date());
            endDate = startDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The two requests run independently, and each shows and dismisses the loading dialog
        // itself.
        ReportQuery();
        geSorterWorkInfo();

        ll_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BothTheDateFilterBottomDialog bothTheDateFilterBottomDialog = new BothTheDateFilterBottomDialog(mContext, R.style.dialog, startDate, endDate, new BothTheDateFilterBottomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String startTime, String endTime) {
                        // Cancelling leaves the range untouched; on confirm the label shows both
                        // dates with "-" replaced by "/" and joined by " ~ ", then only the count
                        // query is repeated.
                        if (confirm) {
                            startDate = startTime;
                            endDate = endTime;

                            tv_time.setText(startDate.replace("-", "/") + " ~ " + endDate.replace("-", "/"));
                            ReportQuery();
                        }
                    }
                });
                bothTheDateFilterBottomDialog.show();
            }
        });

        rk_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                // Type "1" here and "2" in the fj_mx handler are the only difference between the
                // two bundles sent to FormsDetailActivity; jj_mx sends no type and opens
                // FormsDetailMailActivity instead.
                extras.putString("type", "1");
                extras.putString("StartDate", startDate);
                extras.putString("EndDate", endDate);

                UiStartUtil.getInstance().startToActivity(getApplication(), FormsDetailActivity.class, extras);
            }
        });


        fj_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("type", "2");
                extras.putString("StartDate", startDate);
                extras.putString("EndDate", endDate);

                UiStartUtil.getInstance().startToActivity(getApplication(), FormsDetailActivity.class, extras);
            }
        });

        jj_mx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras = new Bundle();
                extras.putString("StartDate", startDate);
                extras.putString("EndDate", endDate);

                UiStartUtil.getInstance().startToActivity(getApplication(), FormsDetailMailActivity.class, extras);
            }
        });


    }

    /**
     * 小件员 工作情况
     */
    public void geSorterWorkInfo() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Sends only the user id, read with a null fallback, so the chosen range has no effect on
        // this summary.
        Map<String, String> map = server.getuserinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GESORTERWORKINFO, "geSorterWorkInfo", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // The broad catch covers Gson failures and a null code or data, in which
                        // case the views keep their previous text; the dialog is still dismissed
                        // after the block.
                        WorkInfoBean workInfoBean = BaseApplication.mGson.fromJson(result, WorkInfoBean.class);

                        String code = workInfoBean.getCode();
                        // The code is compared as a string, so only "0" counts as success.
                        if (code.equals("0")) {
                            //成功
                            WorkInfoBean.DataBean data = workInfoBean.getData();
                            tv_sortNumber.setText(data.getSortNumber());
                            tv_sendCount.setText(data.getSendCount());
                            tv_workTime.setText(data.getWorkTime());
                        } else {
                            //获取失败显示信息
                            String message = workInfoBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取表单数量
     */
    public void ReportQuery() {
        // Guards the null left by a failed initDate; endDate is not checked separately.
        if (TextUtils.isEmpty(startDate))
            return;
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.getformscount(SpUtils.getString(getApplication(), "userId", null), startDate, endDate);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETFORMSCOUNT, "getformscount", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when a key is missing, which the catch
                        // below logs and swallows.
                        String code = jsonObject.getString("code");

                        if (code.equals("0")) {
                            //成功
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The sections fill views in order express, station, send, each count
                            // before sum; if a later key is missing, earlier views already show
                            // new values while later ones keep old ones.
                            JSONObject express = data.getJSONObject("express");
                            rksl.setText(express.getString("count"));
                            kdgs.setText(express.getString("sum"));

                            JSONObject station = data.getJSONObject("station");
                            fjsl.setText(station.getString("count"));
                            yz.setText(station.getString("sum"));

                            JSONObject send = data.getJSONObject("send");
                            jjsl.setText(send.getString("count"));
                            jj_kdgs.setText(send.getString("sum"));

                        } else {
                            //获取失败显示信息
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Runs after the try/catch, so malformed JSON or a null result still hides the
                // dialog.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the counts stay as they were and only the Volley error
                // message is shown.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
