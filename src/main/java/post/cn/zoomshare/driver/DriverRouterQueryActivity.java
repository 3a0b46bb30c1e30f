/*
 * Lets a driver look up the route of one waybill. The search button strips spaces from the typed
 * number and rejects an empty or Chinese-character entry with a toast. Otherwise it hides the
 * keyboard and posts the number to the server. The response's two entry lists are appended into
 * entryData, which the list adapter reads directly. The screen then shows either the route block
 * with its time or the empty view.
 */
package post.cn.zoomshare.driver;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.LogisticsRoutingAdapter;
import post.cn.zoomshare.bean.LogisticsRoutingBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 路由查询: the driver types a waybill number and sees its logistics route (the own network's
 * entries first, then the courier's).
 */
public class DriverRouterQueryActivity extends BaseActivity {
    private EditText et_search;
    private LinearLayout layout_empty, ll_route;
    private TextView tv_time;
    private LogisticsRoutingAdapter routingAdapter;
    /**
     * Shared with routingAdapter by reference, so every change here must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private final List<LogisticsRoutingBean.DataBean.ZoomgoListBean> entryData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_router_query);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        ((TextView) findViewById(R.id.title)).setText("路由查询");
        et_search = findViewById(R.id.et_search);
        layout_empty = findViewById(R.id.layout_empty);
        ll_route = findViewById(R.id.ll_route);
        tv_time = findViewById(R.id.tv_time);
        ListView route_list = findViewById(R.id.route_list);
        routingAdapter = new LogisticsRoutingAdapter(this, entryData);
        route_list.setAdapter(routingAdapter);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.setText("");
            }
        });
        findViewById(R.id.tv_seek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces anywhere are removed, not only at the ends: "AB 12 3" is sent as "AB123".
                // An entry of spaces alone becomes empty and gets the first toast.
                String number = et_search.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(number)) {
                    showToast("请输入运单号");
                } else if (UiStartUtil.getInstance().isChinese(number)) {
                    showToast("运单号不能填写中文");
                } else {
                    hideSoftInputWindow();
                    inquireLogistics(number);
                }
            }
        });
    }

    public void inquireLogistics(String number) {
        // Clears the previous result and hides the route block before the request, so a failed or
        // empty lookup never shows the last waybill's route.
        entryData.clear();
        routingAdapter.notifyDataSetChanged();
        ll_route.setVisibility(View.GONE);
        showLoadingDialog("正在加载....");
        Map<String, String> params = BaseApplication.gatService().inquireLogistics(number);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRELOGISTICS, "inquirelogistics", params, new VolleyInterface(
                getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                // A null result only closes the loading dialog; the list stays cleared and neither
                // the route block nor the empty view changes.
                if (result == null) {
                    return;
                }
                try {
                    LogisticsRoutingBean routingBean = BaseApplication.mGson.fromJson(result, LogisticsRoutingBean.class);
                    // A non-zero code appends nothing and leaves the time label as it was, so the
                    // code below treats it like an empty answer.
                    if (routingBean.getCode() == 0) {
                        LogisticsRoutingBean.DataBean data = routingBean.getData();
                        if (data.getZoomgoList() != null) {
                            entryData.addAll(data.getZoomgoList());
                        }
                        if (data.getKuaiDiNiao() != null) {
                            entryData.addAll(data.getKuaiDiNiao());
                        }
                        // The take time is set even when both lists are null, but in that case the
                        // route block stays hidden, so the label is not seen.
                        tv_time.setText(data.getTakeTime());
                    }
                    routingAdapter.notifyDataSetChanged();
                    if (entryData.size() > 0) {
                        layout_empty.setVisibility(View.GONE);
                        ll_route.setVisibility(View.VISIBLE);
                    } else {
                        layout_empty.setVisibility(View.VISIBLE);
                        showToast("暂无数据");
                    }
                } catch (Exception e) {
                    // A parse failure, or a null data object with code 0, lands here: the list
                    // stays empty and the empty view is shown.
                    e.printStackTrace();
                    layout_empty.setVisibility(View.VISIBLE);
                    showToast("暂无数据");
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Shows only a toast with the mapped error message. The already cleared list stays
                // hidden and the empty view keeps its previous state.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
