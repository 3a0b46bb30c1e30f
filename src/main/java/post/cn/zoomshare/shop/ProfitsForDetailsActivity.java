/*
 * Shows a paged list of profit entries, grouped by day, for either received parcels (type "1") or
 * sent parcels, each kind loaded from its own endpoint. onCreate reads the type, initUI binds the
 * views, and initDate wires the listeners and makes the first call to isProfit, which picks
 * Receiverofit or Entrylist. Each response is turned into entry maps, and a header map is inserted
 * whenever the day changes; both are added to mylist, which MyAdapter renders. The fields nuber
 * (current page) and isxia (refresh or load-more mode) are shared by all paths. Refresh and the
 * date filter reset the page to 1, load-more increments it, and a reply for any other page is
 * dropped.
 */
package post.cn.zoomshare.shop;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MyAdapter;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 利润详情
 */
public class ProfitsForDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView seek, pattern;
    private TextView title;
    private LinearLayout img_back;
    private ListView shop_list;
    private Context mContext;
    private RefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    /**
     * The 1-based page number sent with each request. Load-more increments it, refresh and the
     * filter reset it to 1, and it steps back when a later page comes back empty or fails.
     */
    private int nuber = 1;
    /**
     * True while the current load came from the first load or from pull-to-refresh, so the refresh
     * spinner is the indicator. False after a load-more, so Clerui closes the loading footer
     * instead.
     */
    private boolean isxia = true;
    /**
     * Nothing in this class assigns it, so every request from here sends it empty.
     */
    private String keyWord = "";//关键字
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    /**
     * The flat row list handed to the adapter, with headers and entries interleaved. For example,
     * entries on days A, A, B give [header A, e1, e2, header B, e3].
     */
    private List<Map<String, Object>> mylist = new ArrayList<>();
    /**
     * Holds only the header maps, in order; these are the same objects that appear in mylist. Its
     * last element decides whether the next entry starts a new day group.
     */
    private List<Map<String, Object>> splitList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Counts entry rows only, never headers. It drives the empty-state check and whether load-more
     * is enabled.
     */
    private ArrayList<HashMap<String, Object>> EntryData;  //已加载的明细条目
    private Get2Api server;
    /**
     * "1" selects the receive endpoint; any other value selects the send endpoint.
     */
    private String type;  //1:收件 2:寄件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_profits_for_details);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // The starting intent must carry a "type" string, because isProfit calls type.equals and a
        // null value would throw there.
        type = getIntent().getExtras().getString("type");
        initUI();
        // initDate uses the views bound by initUI, so this order must be kept.
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        seek = (ImageView) findViewById(R.id.seek);
        pattern = (ImageView) findViewById(R.id.pattern);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        // The pull-down gesture calls onRefresh below.
        mSwipeLayout.setOnRefreshListener(this);

    }

    public void initDate() {
        // EntryData must exist before the isProfit call at the end of this method, because the
        // response handlers read and clear it.
        EntryData = new ArrayList<>();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("利润详情");
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // Passes on the same type extra, so the search screen gets the receive-or-send
                // choice made for this one.
                UiStartUtil.getInstance().startToActivity(getApplication(), ProfitsForSeekDetailsActivity.class, bundle);
            }
        });
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current range. Confirm applies the picked dates,
                // cancel clears both, and either way the list reloads from page 1.
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String StartDate, String EndDate) {
                        if (confirm) {
                            startTime = StartDate;
                            endTime = EndDate;
                            nuber = 1;
                            isProfit();
                        } else {
                            startTime = "";
                            endTime = "";
                            nuber = 1;
                            isProfit();
                        }
                    }
                }).show();
            }
        });
        // First load: nuber is 1 and isxia is true, so the spinner is shown and the lists are
        // rebuilt.
        isProfit();
    }

    public void isProfit() {
        // Compares the literal first so it can match; only the exact string "1" counts as receive.
        if (type.equals("1")) {
            Receiverofit();
        } else {
            Entrylist();
        }
    }

    /**
     * 收件利润查询
     */
    public void Receiverofit() {
        // Shows the spinner before the request so the user sees the load start.
        Upadteui();
        server = BaseApplication.gatService();
        // Request fields are the user id from preferences, the page number as a string, a page
        // size of "10", the keyword, and the start and end dates.
        Map<String, String> params = server.earningsparticulars(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10",  keyWord, startTime, endTime);
        // Captures the page this request asked for. If the user refreshes while page 3 is in
        // flight, nuber becomes 1 and the late page-3 reply is ignored by the checks below.
        final int page = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.EARNINGSPARTICULARS, "earningsparticulars", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (page != nuber) {
                    return;
                }
                // A page-1 reply replaces everything. All three lists are cleared and the adapter
                // is notified so old rows vanish before the rebuild.
                if (nuber == 1) {
                    EntryData.clear();
                    splitList.clear();
                    mylist.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (result != null) {
                    try {
                        final JSONObject results = new JSONObject(result);
                        // Only code "0" counts as success. Any other code leaves the lists
                        // untouched and falls through to close the indicator.
                        if (results.getString("code").equals("0")) {
                            JSONArray jsonArray = results.getJSONObject("data").getJSONArray("list");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    // The logo URL is the "ftpPath" preference with the entry's
                                    // pictureUrl appended.
                                    map.put("expressLogo", SpUtils.getString(getApplication(), "ftpPath", null) + jsonArray.getJSONObject(i).getString("pictureUrl"));
                                    map.put("expressName", jsonArray.getJSONObject(i).getString("expressName"));
                                    // Keeps only the day: slashes become dashes, then the first 10
                                    // characters are taken. The value must have at least 10
                                    // characters or substring throws, and that exception is not
                                    // caught by the JSONException handler.
                                    map.put("createTime", jsonArray.getJSONObject(i).getString("createTime").replace("/", "-").substring(0, 10));
                                    map.put("waybillNo", jsonArray.getJSONObject(i).getString("expressNumbers"));
                                    map.put("postProfit", jsonArray.getJSONObject(i).getString("earnings"));
                                    map.put("takecode", jsonArray.getJSONObject(i).getString("takeCode"));
                                    EntryData.add(map);
                                    // The first entry ever gets a header. A later entry gets a new
                                    // header only when its day differs from the last header's day.
                                    // This comparison spans pages, so a page that starts on the
                                    // previous page's last day continues that group.
                                    if (splitList.size() == 0) {
                                        HashMap<String, Object> header = new HashMap<String, Object>();
                                        header.put("createTime", jsonArray.getJSONObject(i).getString("createTime").replace("/", "-").substring(0, 10));
                                        splitList.add(header);
                                        mylist.add(header);
                                        mylist.add(map);
                                    } else if (!splitList.get(splitList.size() - 1).get("createTime").toString().equals(map.get("createTime"))) {
                                        HashMap<String, Object> header = new HashMap<String, Object>();
                                        header.put("createTime", map.get("createTime").toString());
                                        splitList.add(header);
                                        mylist.add(header);
                                        mylist.add(map);
                                    } else {
                                        mylist.add(map);
                                    }
                                }
                                // Debug output of the built rows and headers.
                                Log.i("kkk", mylist.toString());
                                Log.i("kkk", splitList.toString());
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                // Page 1 wraps the shared lists in a new adapter. Later pages only
                                // append to those same lists and notify.
                                if (nuber == 1) {
                                    adapter = new MyAdapter(getApplication(), mylist, splitList);
                                    shop_list.setAdapter(adapter);
                                }
                                // EntryData holds every entry loaded so far, so once at least 10
                                // exist the load-more listener is installed again. If page 1
                                // returns fewer than 10, no listener is set here.
                                if (EntryData.size() >= 10) {  //第一页显示满最大条数，显示更多
                                    if (nuber != 1) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                        @Override
                                        public void onLoad() {
                                            // Load-more switches to footer mode and asks for the
                                            // next page with the same filters.
                                            isxia = false;
                                            nuber++;
                                            isProfit();
                                        }
                                    });
                                }
                            } else {
                                // An empty reply with nothing loaded shows the empty layout. An
                                // empty later page steps nuber back, so the next load-more asks
                                // for that same page again.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter = new MyAdapter(getApplication(), mylist, splitList);
                                } else {
                                    nuber--;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on success, on a non-zero code and on a JSON error alike, so the
                // indicator always closes unless the reply was stale.
                Clerui();
            }

            @Override
            public void onError(VolleyError error) {
                // Same stale-reply guard as in onSuccess.
                if (page != nuber) {
                    return;
                }
                // A failed load-more rolls the page back so a retry asks for it again; page 1
                // stays at 1.
                if (nuber > 1) {
                    nuber--;
                }
                Clerui();
                // Shows the message that VolleyErrorHelper derives from the error.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(
                        error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 寄件利润查询
     */
    public void Entrylist() {
        // Same flow as Receiverofit, including the stale-page guard, the grouping and the paging,
        // but with the send endpoint and its field names.
        Upadteui();
        server = BaseApplication.gatService();
        Map<String, String> params = server.sendcostdetails(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10",  keyWord, startTime, endTime);
        // Captured for the same stale-reply checks as in Receiverofit.
        final int page = nuber;
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDCOSTDETAILS, "sendcostdetails", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                if (page != nuber) {
                    return;
                }
                if (nuber == 1) {
                    EntryData.clear();
                    splitList.clear();
                    mylist.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (result != null) {
                    try {
                        final JSONObject results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            // Sent entries arrive under "detailsList" instead of "list".
                            JSONArray jsonArray = results.getJSONObject("data").getJSONArray("detailsList");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("expressLogo", SpUtils.getString(getApplication(), "ftpPath", null) + jsonArray.getJSONObject(i).getString("expressLogo"));
                                    map.put("expressName", jsonArray.getJSONObject(i).getString("expressName"));
                                    // Trimmed to the day in the same way as receive entries, with
                                    // the same 10-character requirement.
                                    map.put("createTime", jsonArray.getJSONObject(i).getString("createTime").replace("/", "-").substring(0, 10));
                                    map.put("waybillNo", jsonArray.getJSONObject(i).getString("waybillNo"));
                                    map.put("postProfit", jsonArray.getJSONObject(i).getString("postProfit"));
                                    // Sent entries have no take code, so an empty string is stored
                                    // to keep the same keys as receive rows.
                                    map.put("takecode", "");
                                    EntryData.add(map);
                                    if (splitList.size() == 0) {
                                        HashMap<String, Object> header = new HashMap<String, Object>();
                                        header.put("createTime", jsonArray.getJSONObject(i).getString("createTime").replace("/", "-").substring(0, 10));
                                        splitList.add(header);
                                        mylist.add(header);
                                        mylist.add(map);
                                    } else if (!splitList.get(splitList.size() - 1).get("createTime").toString().equals(map.get("createTime"))) {
                                        HashMap<String, Object> header = new HashMap<String, Object>();
                                        header.put("createTime", map.get("createTime").toString());
                                        splitList.add(header);
                                        mylist.add(header);
                                        mylist.add(map);
                                    } else {
                                        mylist.add(map);
                                    }
                                }
                                mSwipeLayout.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                if (nuber == 1) {
                                    adapter = new MyAdapter(getApplication(), mylist, splitList);
                                    shop_list.setAdapter(adapter);
                                }
                                // Load-more is enabled by the same running-total rule as for
                                // receive entries.
                                if (EntryData.size() >= 10) {  //第一页显示满最大条数，显示更多
                                    if (nuber != 1) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                        @Override
                                        public void onLoad() {
                                            isxia = false;
                                            nuber++;
                                            isProfit();
                                        }
                                    });
                                }
                            } else {
                                // Empty-page handling matches Receiverofit: show the empty state,
                                // or step the page back.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter = new MyAdapter(getApplication(), mylist, splitList);
                                } else {
                                    nuber--;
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
                if (page != nuber) {
                    return;
                }
                // A failed later page is rolled back so load-more retries it.
                if (nuber > 1) {
                    nuber--;
                }
                Clerui();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(
                        error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void Upadteui() {  //显示刷新布局
        // Posted to the view's queue so it runs on the UI thread after any pending layout. Only
        // refresh mode turns the spinner on; a load-more turns nothing on here.
        mSwipeLayout.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                if (isxia)
                    mSwipeLayout.setRefreshing(true);
            }
        });
    }

    public void Clerui() {  //关闭刷新布局
        mSwipeLayout.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                // Closes whichever indicator matches the mode that started the load.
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
        // Cancels any pending load-more footer, switches back to refresh mode and reloads from
        // page 1 with the current filters.
        mSwipeLayout.setLoading(false);
        isxia = true;
        nuber = 1;
        isProfit();
    }
}
