/*
 * Shows the user's SMS top-up records as a paged list, loaded 20 at a time, with pull-down refresh
 * and pull-up loading. initDate sends the request for page 1 as soon as the screen opens.
 * onRefresh reloads page 1, and each pull-up load asks for the next page and appends it to
 * EntryData, which backs the adapter. The page counter nuber and the mode flag isxia are shared by
 * the request, its callbacks and the indicator helpers. A reply is dropped when the page has moved
 * on since it was sent, and a failed pull-up load steps the page back so it can be retried.
 */
package post.cn.zoomshare.shop;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.SMSTopUpDetailAdapter;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXPayEntryActivity;

/**
 * 短信充值明细列表
 */
public class SMSTopUpDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ListView shop_list;//列表
    private LinearLayout img_back;//返回
    private TextView title;
    private RefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;//空状态
    /**
     * One map per record with the keys createTime, way, smsQuantity and tuMoney. The same list is
     * handed to each new adapter and changed in place.
     */
    private ArrayList<HashMap<String, Object>> EntryData;
    private SMSTopUpDetailAdapter smstopupdetailadapter;
    private Get2Api server;//用于构造请求参数
    private int nuber = 1;//当前页码
    /**
     * True for the first load and for pull-down refresh, false while a pull-up load is in flight.
     */
    private boolean isxia=true ; //用于判断是上拉还是下拉
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_sms_top_list);

        initUI();
        initDate();

    }
    public void initUI()
    {
        img_back=(LinearLayout)findViewById(R.id.img_back);
        title=(TextView)findViewById(R.id.title);
        shop_list=(ListView)findViewById(R.id.shop_list);
        layout_empty=(LinearLayout)findViewById(R.id.layout_empty);
        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

    }
    public void initDate()
    {
        EntryData=new ArrayList<HashMap<String, Object>>();
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back opens WXPayEntryActivity and then closes this screen, rather than only
                // finishing.
                UiStartUtil.getInstance().startToActivity(getApplication(), WXPayEntryActivity.class, null);
                finish();
            }
        });
        title.setText("短信明细");
        // The first load runs in refresh mode for page 1, since isxia and nuber start as true and
        // 1.
        Entrylist();
    }
    public void Entrylist()
    {
        Upadteui();
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquiresmsdetail(
                SpUtils.getString(getApplication(),"userId",null),
                nuber+"",
                "20"
        );
        // The page this request was sent for. Example: if a refresh resets nuber to 1 while page 3
        // is loading, the late page-3 reply is ignored.
        final int page = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRESMSDETAIL, "inquiresmsdetail", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (page != nuber) {
                    return;
                }
                // A first page replaces everything: the rows are emptied and the old adapter is
                // told before new rows are added.
                if (nuber==1){
                    EntryData.clear();
                    if (smstopupdetailadapter != null) {
                        smstopupdetailadapter.notifyDataSetChanged();
                    }
                }
                if (result !=null)
                {
                    try {
                        JSONObject results=new JSONObject(result);
                        if (results.getString("code").equals("0"))
                        {
                            JSONArray jsonArray=results.getJSONObject("data").getJSONArray("list");
                            if (jsonArray.length()>0)
                            {
                                for (int i=0;i<jsonArray.length();i++)
                                {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("createTime",jsonArray.getJSONObject(i).getString("createTime"));
                                    map.put("way",jsonArray.getJSONObject(i).getString("way"));
                                    map.put("smsQuantity",jsonArray.getJSONObject(i).getString("smsQuantity"));
                                    map.put("tuMoney",jsonArray.getJSONObject(i).getString("tuMoney"));
                                    EntryData.add(map);
                                }
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                // Page 1 gets a new adapter over EntryData. Later pages reuse it
                                // and only notify it.
                                if (nuber==1)
                                {
                                    smstopupdetailadapter = new SMSTopUpDetailAdapter(getApplication(), EntryData);
                                    shop_list.setAdapter(smstopupdetailadapter);
                                }
                                // The check counts all rows held. Example: a first page of 20 rows
                                // wires pull-up loading, and one of 8 rows does not.
                                if (EntryData.size() >= 20) {//数据满一页时开启上拉加载
                                    if (nuber!=1){
                                        smstopupdetailadapter.notifyDataSetChanged();
                                    }
                                    mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                        @Override
                                        public void onLoad() {
                                            isxia=false;
                                            nuber += 1;
                                            Entrylist();
                                        }
                                    });

                                }

                            }
                            else {
                                // An empty first result swaps the list for the empty-state view.
                                if (EntryData.size() == 0)//如果当前数据为空并且上一页数据也为空新增一个空状态页面
                                {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    smstopupdetailadapter = new SMSTopUpDetailAdapter(getApplication(), EntryData);
                                }
                                else {//如果当前页数为空并且上一页数据不为空上一页码数退一  使数据值保存的是刷新后上一页码的数据
                                    // An empty later page steps the number back, so the next
                                    // pull-up asks for it again. Example: page 4 is empty, nuber
                                    // goes back to 3, and the next load requests 4.
                                    nuber -= 1;

                                }
                            }

                        }
                        else if (!isxia) {
                            nuber -= 1;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply during a pull-up load is rolled back the same way.
                        // Rows parsed before the failure stay in the list.
                        if (!isxia) {
                            nuber -= 1;
                        }
                    }
                }
                Clerui();
            }

            @Override
            public void onError(VolleyError error) {
                if (page != nuber) {
                    return;
                }
                // Only a failed pull-up load is rolled back. Example: loading page 2 fails, nuber
                // returns to 1, and the next pull-up asks for 2 again.
                if (!isxia) {
                    nuber -= 1;
                }
                Clerui();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void Upadteui(){
        // Deferred to the layout's message queue. Only refresh mode shows the spinner.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isxia) {
                    mSwipeLayout.setRefreshing(true);

                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void Clerui(){
        // Stops the refresh spinner or the loading state, depending on the mode the request ran
        // in.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isxia) {
                    mSwipeLayout.setRefreshing(false);
                }
                else {
                    mSwipeLayout.setLoading(false);
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // Clears any pull-up loading state and restarts from page 1 in refresh mode, so the reply
        // replaces the list.
        mSwipeLayout.setLoading(false);
        isxia=true;
        nuber=1;
        Entrylist();
    }
}
