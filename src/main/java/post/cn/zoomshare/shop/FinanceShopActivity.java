/*
 * Shop finance screen with two tabs: a profit tab with a net-profit chart and a postage chart, and
 * a freight tab listing courier templates. On creation it looks up its views, attaches listeners
 * and requests both chart series for the 7-day period, code "0". Each period picker opens a bottom
 * sheet of period labels; the picked label becomes a code through GetQuarter, and WhetherMil uses
 * the shared linesamount flag to reload only the chart whose picker was tapped. Every request is a
 * Volley POST whose callback parses JSON, treats code "0" as success and otherwise toasts the
 * server message. Detail links and template rows open other activities with a Bundle.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.FinanceFreightAdapter;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.MPChartHelper;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Holds the chart series, the template rows and the picker dialog as fields, so the network
 * callbacks and the click listeners share state through this instance.
 */
public class FinanceShopActivity extends BaseActivity {

    private LinearLayout lr_ll, yf_ll,mailscreen,linescreen;
    private TextView lr_xia, yf_xia,sj_lr,jj_lr,one,two,three,four,five,six,linesdate,maildate,maildetails;
    private LineChart mailChart,lineChart;
    private LinearLayout lr_page, yf_page;
    private ListView freight_list;
    private View sheetView;
    /**
     * Rebuilt on every call to show, so this always refers to the most recently opened sheet,
     * which the option listeners dismiss.
     */
    private Dialog dialog;
    /**
     * True when the net-profit picker opened the sheet and false when the postage picker did.
     * WhetherMil reads it to decide which chart and which label a choice updates.
     */
    private Boolean linesamount=true;
    /**
     * Axis labels and values for the net-profit chart, replaced with fresh lists on each
     * successful response.
     */
    private List<String> xlineValues;
    private List<Float> ylineValues;
    /**
     * Axis labels and values for the postage chart, also replaced with fresh lists on each
     * successful response.
     */
    private List<String> xmailValues;
    private List<Float> ymailValues;
    private Get2Api server;
    /**
     * Template rows backing freight_list. It stays null until the first non-empty template
     * response, and item clicks index into it by position.
     */
    private ArrayList<HashMap<String, Object>> DetailData;
    private FinanceFreightAdapter financefreightadapter;
    private TextView dismmPhoto,linesdetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initDate, because initDate attaches listeners to the views that
        // initUI stores and starts requests whose callbacks write into those views.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shop_finance);
        initShopview(FinanceShopActivity.class);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }
    /**
     * Stores every view used by the listeners and callbacks; the rest of the class assumes these
     * fields are already set.
     */
    public void  initUI(){
        mailChart = (LineChart) findViewById(R.id.mailChart);
        lineChart = (LineChart) findViewById(R.id.lineChart);
        lr_ll = (LinearLayout) findViewById(R.id.lr_ll);
        yf_ll = (LinearLayout) findViewById(R.id.yf_ll);
        lr_xia = (TextView) findViewById(R.id.lr_xia);
        yf_xia = (TextView) findViewById(R.id.yf_xia);
        lr_page = (LinearLayout) findViewById(R.id.lr_page);
        yf_page = (LinearLayout) findViewById(R.id.yf_page);
        freight_list = (ListView) findViewById(R.id.freight_list);
        jj_lr = (TextView) findViewById(R.id.jj_lr);
        sj_lr = (TextView) findViewById(R.id.sj_lr);
        linescreen=(LinearLayout) findViewById(R.id.linescreen);
        mailscreen=(LinearLayout) findViewById(R.id.mailscreen);
        linesdetails=(TextView) findViewById(R.id.linesdetails);
        maildetails=(TextView) findViewById(R.id.maildetails);
         linesdate=(TextView) findViewById(R.id.linesdate);
         maildate=(TextView) findViewById(R.id.maildate);
    }
    /**
     * Wires every listener, then loads the default 7-day data for both charts.
     */
    public  void initDate(){
        lr_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lr_xia.setVisibility(View.VISIBLE);
                yf_xia.setVisibility(View.INVISIBLE);
                lr_page.setVisibility(View.VISIBLE);
                yf_page.setVisibility(View.GONE);
                // Returning to the profit tab reloads both charts with code "0" and resets both
                // period labels to the 7-day text, so an earlier quarter choice is not kept.
                inquireFinanceSylloge("0");
                sendSumSendCost("0");
                linesdate.setText("近7天");
                maildate.setText("近7天");
            }
        });
        yf_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lr_xia.setVisibility(View.INVISIBLE);
                yf_xia.setVisibility(View.VISIBLE);
                lr_page.setVisibility(View.GONE);
                yf_page.setVisibility(View.VISIBLE);
                // Each tap on the freight tab requests the template list again rather than reusing
                // the rows already loaded.
                expressList();
            }
        });
        linescreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the sheet opens so that the option picked later is routed to the
                // net-profit chart.
                linesamount=true;
                // The current label is passed so that UpdateContent can list the active period
                // first.
                show(linesdate.getText().toString());
            }
        });
        mailscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linesamount=false;
                show(maildate.getText().toString());
            }
        });
        //点击进入净利润详情页
        linesdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //净利润详情
              Bundle bundle=new Bundle();
              // Type "1" asks the details screen for net profit; the postage link below sends "2"
              // to the same activity.
              bundle.putString("type","1");
              UiStartUtil.getInstance().startToActivity(getApplication(), ProfitsForDetailsActivity.class,bundle);
            }
        });
        //点击进入快递费详情页
        maildetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //快递费详情
                Bundle bundle=new Bundle();
                bundle.putString("type","2");
                UiStartUtil.getInstance().startToActivity(getApplication(), ProfitsForDetailsActivity.class,bundle);
            }
        });
        //进入模板详情
        freight_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // The position indexes DetailData directly, because the adapter was built on that
                // same list; "id" and "expressName" were stored as strings in expressList.
                bundle.putString("expressId",DetailData.get(position).get("id").toString());
                bundle.putString("expressName",DetailData.get(position).get("expressName").toString());
                // A courier's template is an express (寄件) template, type "1" as in FreightTemplateActivity.
                bundle.putString("templateType","1");
                UiStartUtil.getInstance().startToActivity(getApplication(), TemplateDetailsActivity.class,bundle);
            }
        });
        // Code "0" is the same code that GetQuarter maps the 7-day label to.
        inquireFinanceSylloge("0");
        sendSumSendCost("0");
    }
    //净利润统计表
    public void inquireFinanceSylloge(final String code){
        showLoadingDialog("正在加载....");
        server= BaseApplication.gatService();
        // The user id comes from shared preferences and is null if it was never saved.
        Map<String, String> params = server.inquirefinancesylloge(SpUtils.getString(getApplication(),"userId",null),code);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREFINANCESYLLOGE, "inquirefinancesylloge", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results=new JSONObject(result);
                        if(results.getString("code").equals("0")){
                            JSONObject jsonObject=results.getJSONObject("data");
                            // The "same" and "mail" totals are shown as text behind a yuan sign,
                            // without any number formatting.
                            sj_lr.setText("￥"+jsonObject.getString("same"));
                            jj_lr.setText("￥"+jsonObject.getString("mail"));
                            // New lists on each response keep the points of an earlier period from
                            // being appended to the new ones.
                            xlineValues = new ArrayList<>();
                            ylineValues = new ArrayList<>();
                            JSONArray list=jsonObject.getJSONArray("list");
                            for(int i=0;i<list.length();i++){
                                //近一个月时每三个点只取一个
                            if (code.equals("5")) {
                                // For the one-month period only indices 2, 5, 8 and so on are
                                // kept. For example, 30 daily entries keep indices 2 to 29, which
                                // is 10 points.
                                if(i%3==2){
                                    xlineValues.add(list.getJSONObject(i).getString("time"));
                                    ylineValues.add(Float.valueOf(list.getJSONObject(i).getString("earnings")));
                                }
                            }else {
                                xlineValues.add(list.getJSONObject(i).getString("time"));
                                ylineValues.add(Float.valueOf(list.getJSONObject(i).getString("earnings")));
                            }
                            }
                            // Redraws the profit chart from the x labels and y values that were
                            // just built; the chart is changed only on a code "0" response.
                            MPChartHelper.setLineChart(lineChart, xlineValues, ylineValues,null, true);
                        }else{
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // On malformed JSON the chart and the totals keep their previous contents,
                        // and execution still reaches the dialog dismissal below.
                        e.printStackTrace();
                    }
                }
                // Also reached when the result is null, so the dialog opened by this request is
                // always closed on success.
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    // 快递费
    public  void  sendSumSendCost(final String code){
        server= BaseApplication.gatService();
        Map<String, String> params = server.sendsumsendcost(SpUtils.getString(getApplication(),"userId",null),code);
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDSUMSENDCOST, "sendsumsendcost", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results=new JSONObject(result);
                        if(results.getString("code").equals("0")){
                            JSONArray jsonArray=results.getJSONObject("data").getJSONArray("sumList");
                            xmailValues = new ArrayList<>();
                            ymailValues = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++){
                                // Applies the same one-in-three thinning as the profit chart for
                                // code "5", so both charts plot matching dates for a month.
                                if (code.equals("5")) {
                                    if(i%3==2){
                                        xmailValues.add(jsonArray.getJSONObject(i).getString("date"));
                                        ymailValues.add(Float.valueOf(jsonArray.getJSONObject(i).getString("sumPrice")));
                                    }
                                }else {
                                    xmailValues.add(jsonArray.getJSONObject(i).getString("date"));
                                    ymailValues.add(Float.valueOf(jsonArray.getJSONObject(i).getString("sumPrice")));
                                }
                            }
                            MPChartHelper.setLineChart(mailChart, xmailValues, ymailValues, null,true);
                        }else{
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    //快递模板列表
    public  void  expressList(){
        showLoadingDialog("");
        // The row list is replaced when a non-empty response arrives, together with the adapter.
        server= BaseApplication.gatService();
        Map<String, String> params = server.expresslist(SpUtils.getString(getApplication(),"userId",null));
        VolleyRequest.requestPost(getApplication(), IPAPI.EXPRESSLIST, "expresslist", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result){
                if (result != null) {
                    try {
                        JSONObject results=new JSONObject(result);
                        if(results.getString("code").equals("0")){
                            JSONArray jsonArray=results.getJSONObject("data").getJSONArray("expressList");
                            // An empty array leaves DetailData and the current adapter untouched,
                            // so the previously loaded rows stay on screen and stay clickable.
                            if(jsonArray.length()!=0){
                                DetailData= new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("id",jsonArray.getJSONObject(i).getString("id"));
                                    map.put("expressName",jsonArray.getJSONObject(i).getString("expressName"));
                                    map.put("expressCode",jsonArray.getJSONObject(i).getString("expressCode"));
                                    // The logo address is the "ftpPath" preference with the
                                    // relative path from the response appended to it.
                                    map.put("expressLogo",SpUtils.getString(getApplication(),"ftpPath",null)+jsonArray.getJSONObject(i).getString("expressLogo"));
                                    map.put("linker",jsonArray.getJSONObject(i).getString("linker"));
                                    map.put("telphone",jsonArray.getJSONObject(i).getString("telphone"));
                                    DetailData.add(map);
                                }
                                // A new adapter over the new list keeps the displayed rows and the
                                // positions used by item clicks in step.
                                financefreightadapter= new FinanceFreightAdapter(getApplication(),DetailData);
                                freight_list.setAdapter(financefreightadapter);
                            }
                        }else{
                            String error = results.getString("message");
                            Toast.makeText(getApplication(),error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for null results, error codes and parse failures alike, so the loading
                // dialog is closed in every success-callback case.
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }
    //弹出时间段选择框
    public void show(String content) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        sheetView = LayoutInflater.from(this).inflate(R.layout.finance_dialog, null);
        one = (TextView) sheetView.findViewById(R.id.one);
        two = (TextView) sheetView.findViewById(R.id.two);
        three = (TextView) sheetView.findViewById(R.id.three);
        four = (TextView) sheetView.findViewById(R.id.four);
        five = (TextView) sheetView.findViewById(R.id.five);
        six = (TextView) sheetView.findViewById(R.id.six);
        dismmPhoto = (TextView) sheetView.findViewById(R.id.dismmPhoto);
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Has to run after the six views are looked up. The option listeners read each view's text
        // at click time, so a choice is matched by its label and not by its position.
        UpdateContent(content);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取季度
                GetQuarter(one.getText().toString());
                dialog.dismiss();
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQuarter(two.getText().toString());
                dialog.dismiss();
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQuarter(three.getText().toString());
                dialog.dismiss();
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQuarter(four.getText().toString());
                dialog.dismiss();
            }
        });
        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQuarter(five.getText().toString());
                dialog.dismiss();
            }
        });
        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetQuarter(six.getText().toString());
                dialog.dismiss();
            }
        });
        // The sheet is anchored to the bottom of the screen and stretched to the full screen width
        // before it is shown.
        dialog.setContentView(sheetView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getApplication());
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    //确定更改季度的内容
    public  void  UpdateContent(String content){
        if (content.equals("近7天")) {
            one.setText("近7天");
            two.setText("近一个月");
            three.setText("第一季度");
            four.setText("第二季度");
            five.setText("第三季度");
            six.setText("第四季度");
        }
        else if(content.equals("近一个月")){
            one.setText("近一个月");
            two.setText("近7天");
            three.setText("第一季度");
            four.setText("第二季度");
            five.setText("第三季度");
            six.setText("第四季度");
        }
        else if(content.equals("第一季度")){
            one.setText("第一季度");
            two.setText("近7天");
            three.setText("近一个月");
            four.setText("第二季度");
            five.setText("第三季度");
            six.setText("第四季度");
        }else if(content.equals("第二季度")){
            one.setText("第二季度");
            two.setText("近7天");
            three.setText("近一个月");
            four.setText("第一季度");
            five.setText("第三季度");
            six.setText("第四季度");
        }
        else if(content.equals("第三季度")){
            one.setText("第三季度");
            two.setText("近7天");
            three.setText("近一个月");
            four.setText("第一季度");
            five.setText("第二季度");
            six.setText("第四季度");
        }else if(content.equals("第四季度")){
            one.setText("第四季度");
            two.setText("近7天");
            three.setText("近一个月");
            four.setText("第一季度");
            five.setText("第二季度");
            six.setText("第三季度");
        }

    }
    //获取季度
    public  void GetQuarter(String content){
        if (content.equals("近7天")) {
            WhetherMil("0",content);
        }else if (content.equals("第一季度")){
            WhetherMil("1",content);
        }else if (content.equals("第二季度")){
            WhetherMil("2",content);
        }else if (content.equals("第三季度")){
            WhetherMil("3",content);
        }else if (content.equals("第四季度")){
            WhetherMil("4",content);
        }else if (content.equals("近一个月")){
            WhetherMil("5",content);
        }
    }
    //判断刷新净利润图还是快递费图   linesamount
    public  void  WhetherMil(String code,String content){
        if(linesamount){
            inquireFinanceSylloge(code);
            linesdate.setText(content);
        }else{
            sendSumSendCost(code);
            maildate.setText(content);
        }

    }
}
