/*
 * Searches a paged list of earnings or waybill cost records as the user types, with pull-down
 * refresh and pull-up loading. The "type" extra, read once at creation, decides which request
 * isProfit sends: "1" goes to Receiverofit, anything else to Entrylist. Both requests share the
 * search text, the page number, the mode flag and EntryData, which backs the list adapter. Every
 * text change or refresh resets to page 1 and reloads, and each pull-up load moves to the next
 * page and appends. Each callback compares the page and keyword it was sent with against the
 * current ones and drops itself if either changed, so a late reply cannot overwrite a newer
 * search.
 */
package post.cn.zoomshare.shop;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import post.cn.zoomshare.adapter.ProfitsForAdapter;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 用于查收和寄件收益明细搜索
 */
public class ProfitsForSeekDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private EditText nr;
    private TextView qx;
    private ListView shop_list;//列表
    private RefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;//空状态
    /**
     * Rows shown by the list, one map per record with the keys expressLogo, expressName,
     * createTime, waybillNo, postProfit and takecode. The same list object is handed to every
     * adapter built here, so it is cleared and appended in place rather than replaced.
     */
    private ArrayList<HashMap<String, Object>> EntryData;
    private ProfitsForAdapter profitsforadapter;
    private Get2Api server;//用于构造请求参数
    /**
     * 1-based page number sent with each request. Pull-up loads raise it, and it drops back when a
     * later page comes back empty or fails.
     */
    private int nuber = 1;//当前页码
    /**
     * True for a pull-down refresh or a new search, false for a pull-up load. Upadteui and Clerui
     * read it to pick which indicator to show or stop.
     */
    private boolean isxia = true; //用于判断是上拉还是下拉
    /**
     * Starts empty, and nothing is requested until the user types or pulls to refresh, because
     * initDate only wires listeners.
     */
    private String keyWord = "";
    private String type;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_profits_for_seek_details);
        // The launching intent must carry extras with a "type" string. That value fixes which
        // endpoint this screen queries for its whole life.
        type = getIntent().getExtras().getString("type");

        initUI();
        initDate();

    }

    public void initUI() {
        nr = (EditText) findViewById(R.id.nr);
        qx = (TextView) findViewById(R.id.qx);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

    }

    public void initDate() {
        EntryData = new ArrayList<HashMap<String, Object>>();

        qx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Each edit starts a fresh search: page 1, refresh mode, and any pull-up loading
                // state stopped. The reply is then treated as a first page and replaces the list.
                keyWord = editable.toString();
                nuber = 1;
                isxia = true;
                mSwipeLayout.setLoading(false);
                isProfit();
            }
        });

    }

    /**
     * Shared entry point for new searches and refreshes, while pull-up loads call the chosen
     * method directly.
     */
    public void isProfit() {
        if (type.equals("1"))//判断是收件员收益还是运单明细
        {
            Receiverofit();
        } else {
            Entrylist();
        }

    }

    //收件员收益
    public void Receiverofit() {
        // Shows the refresh spinner before sending, but only in refresh mode.
        Upadteui();
        server = BaseApplication.gatService();
        // Asks for 20 records of page nuber filtered by keyWord for the stored userId.
        Map<String, String> params = server.earningsparticulars(
                SpUtils.getString(getApplication(), "userId", null),
                nuber + "",
                "20",
                keyWord,
                "",
                ""
        );
        // Snapshot of the search this request belongs to, which both callbacks check against the
        // live fields. Example: typing "ab" then "abc" sends two requests, and if the "ab" reply
        // arrives last it is ignored because keyWord is now "abc".
        final String reqKeyWord = keyWord;
        final int reqNuber = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.EARNINGSPARTICULARS, "earningsparticulars", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (reqNuber != nuber || !reqKeyWord.equals(keyWord)) {
                    return;
                }
                // A first page replaces everything: the rows are emptied and the old adapter is
                // told before new rows are added.
                if (nuber == 1)
                {
                    EntryData.clear();
                    if (profitsforadapter != null) {
                        profitsforadapter.notifyDataSetChanged();
                    }
                }
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0"))
                        {
                            JSONArray jsonArray = results.getJSONObject("data").getJSONArray("list");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // The logo URL is the stored ftpPath prefix joined with the
                                    // record's pictureUrl.
                                    map.put("expressLogo",SpUtils.getString(getApplication(),"ftpPath",null)+jsonArray.getJSONObject(i).getString("pictureUrl"));
                                    map.put("expressName",jsonArray.getJSONObject(i).getString("expressName"));
                                    map.put("createTime",jsonArray.getJSONObject(i).getString("createTime"));
                                    map.put("waybillNo",jsonArray.getJSONObject(i).getString("expressNumbers"));
                                    map.put("postProfit",jsonArray.getJSONObject(i).getString("earnings"));
                                    map.put("takecode",jsonArray.getJSONObject(i).getString("takeCode"));
                                    EntryData.add(map);
                                }
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                // Page 1 gets a new adapter over EntryData. Later pages reuse the
                                // existing one and only notify it.
                                if (nuber == 1)
                                {
                                    profitsforadapter = new ProfitsForAdapter(getApplication(), EntryData);
                                    shop_list.setAdapter(profitsforadapter);
                                }
                                // The test counts all rows held, not this page's rows. Example: a
                                // first page of 20 gives 20, so pull-up loading is wired. A first
                                // page of 12 leaves it unset.
                                if (EntryData.size() >= 20) {//数据满一页时开启上拉加载
                                    if (nuber!=1){
                                        profitsforadapter.notifyDataSetChanged();
                                    }

                                    mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                        @Override
                                        public void onLoad() {
                                            isxia = false;
                                            // Pull-up switches to load mode and requests the next
                                            // page, whose rows are appended.
                                            nuber += 1;
                                            Receiverofit();
                                        }
                                    });

                                }
                            } else {
                                // An empty first result shows the empty-state view in place of the
                                // list.
                                if (EntryData.size() == 0)//如果当前数据为空并且上一页数据也为空新增一个空状态页面
                                {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    profitsforadapter = new ProfitsForAdapter(getApplication(), EntryData);
                                } else {//如果当前页数为空并且上一页数据不为空上一页码数退一  使数据值保存的是刷新后上一页码的数据
                                    // An empty later page steps the number back, so the next
                                    // pull-up asks for the same page again. Example: page 3 comes
                                    // back empty, nuber goes back to 2, and the next load requests
                                    // 3.
                                    nuber -= 1;

                                }
                            }

                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged. Rows already added from it stay, and
                        // the page number is left as it is.
                        e.printStackTrace();
                    }
                }
                // Runs for every reply that is not stale, including a null body or a code other
                // than "0".
                Clerui();
            }

            @Override
            public void onError(VolleyError error) {
                // Stale errors are dropped for the same reason as stale successes.
                if (reqNuber != nuber || !reqKeyWord.equals(keyWord)) {
                    return;
                }
                // A failed later page is rolled back so the next pull-up retries it, while page 1
                // stays at 1.
                if (nuber > 1) {
                    nuber -= 1;
                }
                Clerui();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }

    //运单详情
    public void Entrylist() {
        Upadteui();
        server = BaseApplication.gatService();
        // Takes the same paging and search arguments as Receiverofit but targets the waybill cost
        // endpoint, and the rows come from data.detailsList.
        Map<String, String> params = server.sendcostdetails(
                SpUtils.getString(getApplication(), "userId", null),
                nuber + "",
                "20",
                keyWord,
                "",
                ""
        );
        final String reqKeyWord = keyWord;
        final int reqNuber = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDCOSTDETAILS, "sendcostdetails", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (reqNuber != nuber || !reqKeyWord.equals(keyWord)) {
                    return;
                }
                if (nuber == 1)
                {
                    EntryData.clear();
                    if (profitsforadapter != null) {
                        profitsforadapter.notifyDataSetChanged();
                    }
                }
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0"))
                        {
                            JSONArray jsonArray = results.getJSONObject("data").getJSONArray("detailsList");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("expressLogo",SpUtils.getString(getApplication(),"ftpPath",null)+jsonArray.getJSONObject(i).getString("expressLogo"));
                                    map.put("expressName",jsonArray.getJSONObject(i).getString("expressName"));
                                    map.put("createTime",jsonArray.getJSONObject(i).getString("createTime"));
                                    map.put("waybillNo",jsonArray.getJSONObject(i).getString("waybillNo"));
                                    map.put("postProfit",jsonArray.getJSONObject(i).getString("postProfit"));
                                    // These records carry no pickup code, so the key is set to
                                    // empty and every row map keeps the same keys.
                                    map.put("takecode","");
                                    EntryData.add(map);
                                }
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);

                                //加载第一页时
                                if (nuber == 1)
                                {
                                    profitsforadapter = new ProfitsForAdapter(getApplication(), EntryData);
                                    shop_list.setAdapter(profitsforadapter);
                                }

                                if (EntryData.size() >= 20) {//数据满一页时开启上拉加载
                                    if (nuber!=1){
                                        profitsforadapter.notifyDataSetChanged();
                                    }

                                    mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                        @Override
                                        public void onLoad() {
                                            isxia = false;
                                            nuber += 1;
                                            Entrylist();
                                        }
                                    });
                                }

                            } else {
                                if (EntryData.size() == 0)//如果当前数据为空并且上一页数据也为空新增一个空状态页面
                                {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    profitsforadapter = new ProfitsForAdapter(getApplication(), EntryData);
                                } else {//如果当前页数为空并且上一页数据不为空上一页码数退一  使数据值保存的是刷新后上一页码的数据
                                    // The step back works as in Receiverofit, so the next pull-up
                                    // re-requests the empty page.
                                    nuber -= 1;

                                }
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Clerui();
            }

            @Override
            public void onError(VolleyError error) {
                if (reqNuber != nuber || !reqKeyWord.equals(keyWord)) {
                    return;
                }
                if (nuber > 1) {
                    nuber -= 1;
                }
                Clerui();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void Upadteui() {
        // Deferred to the layout's message queue. Only refresh mode turns the spinner on.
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
    public void Clerui() {
        // Stops the indicator that matches the current mode: the refresh spinner for refresh or
        // search, or the loading state for pull-up.
        mSwipeLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isxia) {
                    mSwipeLayout.setRefreshing(false);
                } else {
                    mSwipeLayout.setLoading(false);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Reloads page 1 of the current keyword, clearing any pull-up loading state first.
        mSwipeLayout.setLoading(false);
        isxia = true;
        nuber = 1;
        isProfit();
    }
}
