/*
 * Lets the user search a directory of senders or clients by keyword and pick one entry, which is
 * handed back to the calling screen as the activity result with code 1. Typing is debounced: each
 * text change drops any pending message 1002 and reposts it 500 ms later, so only the last change
 * in a burst reaches handleMessage, which resets to page 1 and calls Entrylist. Entrylist posts a
 * request for a page of 10 rows to one of two endpoints chosen by localCityClienter. Its callback
 * appends rows to EntryData, builds or refreshes the adapter and installs a load-more listener
 * that advances nuber. The fields nuber and isRefreshing are shared by the request, its callback
 * and the spinner helpers Upadteui and Clerui.
 */
package post.cn.zoomshare.shop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailDirectoryInquiriesAdapter;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.R;

public class MailDirectorySeekInquiriesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback {

    private EditText searchInput;//寻件人搜索栏
    private TextView cancelButton;//取消
    private RefreshLayout mSwipeLayout;
    private ListView shop_list;
    private LinearLayout layout_empty;//缺省页
    private Get2Api server;
    /**
     * Current 1-based page number; it is sent with each request and compared in the callback to
     * drop responses for a page that is no longer current.
     */
    private int nuber = 1;
    /**
     * Rows for the list, accumulated across pages; each map holds the keys written in Entrylist
     * for the current mode and is read back by key when an item is clicked.
     */
    private ArrayList<HashMap<String, Object>> EntryData;
    private MailDirectoryInquiriesAdapter maildirectoryinquiriesadapter;
    /**
     * True for a page-1 load (typed search or pull refresh) and false for a load-more, so Clerui
     * knows whether to stop the refresh spinner or the loading footer.
     */
    private boolean isRefreshing = true;
    private String keyWord = "";//搜索关键字
    /**
     * When 1, the local-client endpoint, its JSON field names and its result extras are used; any
     * other value uses the client user list.
     */
    private int localCityClienter = 0;//本地客户查询
    /**
     * Passed only to the local-client query; the default is used when the starting intent does not
     * supply it.
     */
    private String clienterTag = "1";//本地客户查询
    /**
     * Holds the activity through a WeakReference so a delayed search message still queued does not
     * keep a finished activity alive; if the activity is gone the message is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<MailDirectorySeekInquiriesActivity> mActivityReference;

        MyHandler(MailDirectorySeekInquiriesActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            MailDirectorySeekInquiriesActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Handler created without a callback, so queued messages are routed through
     * MyHandler.handleMessage into the activity's handleMessage below.
     */
    MyHandler mHandler = new MyHandler(this);
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                isRefreshing = true;
                nuber = 1;
                Entrylist();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_seek_directory_inquiries);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        // Nothing here starts a query; the first request comes from the text watcher or from a
        // pull refresh via onRefresh.
        initDate();
    }

    public void initUI() {
        // Mode values arrive as intent extras; without extras the defaults of 0 (client user list)
        // and "1" are kept.
        if (getIntent().getExtras() != null) {//本地客户查询
            localCityClienter = getIntent().getExtras().getInt("localCityClienter", 0);//判断是否为本地客户
            clienterTag = getIntent().getExtras().getString("clienterTag","1");
        }
        searchInput = (EditText) findViewById(R.id.nr);
        cancelButton = (TextView) findViewById(R.id.qx);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
    }

    public void initDate() {
        EntryData = new ArrayList<HashMap<String, Object>>() ;
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        //监听搜索输入，延迟查询
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
             // The keyword is captured immediately, but the query runs 500 ms later, so a later
             // change within that window replaces both the keyword and the pending message.
             keyWord = s.toString();
                //查询数据
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });
        //回填寄件人
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A position equal to the row count lies just past the data, so a click there does
                // nothing.
                if (arg2 == EntryData.size()) {
                }else {
                    // The intent serves only as result data: setResult(1, intent) returns its
                    // extras to the caller and the activity finishes without starting the named
                    // screen.
                    Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                    // The two branches read different keys because Entrylist stores different
                    // fields per mode; local rows carry clienterTag, the others carry area id,
                    // province, city and county.
                    if(localCityClienter == 1){//本地客户
                        intent.putExtra("clientId", EntryData.get(arg2).get("clienterId").toString());
                        intent.putExtra("clientName", EntryData.get(arg2).get("clienterName").toString());
                        intent.putExtra("clientPhone", EntryData.get(arg2).get("clienterPhone").toString());
                        intent.putExtra("clienterTag", EntryData.get(arg2).get("clienterTag").toString());
                        intent.putExtra("clientAddress", EntryData.get(arg2).get("clienterAddress") .toString());
                        setResult(1, intent);
                        finish();
                    }else {
                            intent.putExtra("clientId", EntryData.get(arg2).get("clientId").toString());
                            intent.putExtra("clientName", EntryData.get(arg2).get("clientName").toString());
                            intent.putExtra("clientPhone", EntryData.get(arg2).get("clientPhone").toString());
                            intent.putExtra("clientAreaid", EntryData.get(arg2).get("clientAreaid").toString());
                            intent.putExtra("clientProvince", EntryData.get(arg2).get("clientProvince").toString());//省
                            intent.putExtra("clientCity", EntryData.get(arg2).get("clientCity").toString());//市
                            intent.putExtra("clientCounty", EntryData.get(arg2).get("clientCounty").toString());//区
                            intent.putExtra("clientAddress", EntryData.get(arg2).get("clientAddress").toString());
                            setResult(1, intent);
                            finish();
                    }
                }
            }

        });
    }

    /**
     * Fetches the page in nuber for the current keyword; callers set nuber and isRefreshing first
     * (page 1 for searches and refreshes, nuber+1 for load-more).
     */
    public void Entrylist() {
        Upadteui();
        server = BaseApplication.gatService();
        Map<String, String> params = null;
        String url = null;
        String tag = null;
        if (localCityClienter == 1) {
            // Arguments are user id from shared preferences, page number as text, page size "10",
            // keyword and clienterTag, followed by three empty values.
            params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null),""+nuber,"10",keyWord,clienterTag,"","","");
            url = IPAPI.QUERYLOCALCLIENT;
            tag = "querylocalclient";
        }else {
            params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null),""+nuber,"10",keyWord ,"1");
            url = IPAPI.GETCLIENTUSERLIST;
            tag = "getclientuserlist";
        }
        // Snapshot of the requested page; if load-more or a reset changes nuber before the reply
        // arrives, the reply is discarded.
        final int page = nuber;
        VolleyRequest.requestPost(getApplication(), url, tag, params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (page != nuber) {
                            mSwipeLayout.setLoading(false);
                            return;
                        }
                        // On page 1 the old rows are cleared before parsing, so the previous list
                        // disappears even if the reply carries a non-"0" code or bad JSON.
                        if (nuber == 1) {
                            EntryData.clear();
                            if (maildirectoryinquiriesadapter != null) {
                                maildirectoryinquiriesadapter.notifyDataSetChanged();
                            }
                        }
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // Only code "0" is processed; any other code leaves the list as
                                // cleared or as it was and still ends the spinner through Clerui.
                                if (results.getString("code").equals("0")) {
                                    JSONArray jsonArray =null;
                                    if(localCityClienter == 1){
                                        jsonArray = results.getJSONObject("data").getJSONArray("localClienterList");// 返回的数据

                                    }else{
                                        jsonArray = results.getJSONObject("data").getJSONArray("clientUserList");// 返回的数据

                                    }
                                    // Both the null check and the length check send an empty page
                                    // to the else branch below.
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            if(localCityClienter == 1){
                                                map.put("clienterId", jsonArray.getJSONObject(i).getString("clienterId"));
                                                map.put("clienterTag", jsonArray.getJSONObject(i).getString("clienterTag"));
                                                map.put("clienterName", jsonArray.getJSONObject(i).getString("clienterName"));
                                                map.put("clienterPhone", jsonArray.getJSONObject(i).getString("clienterPhone"));
                                                map.put("clienterAddress", jsonArray.getJSONObject(i).getString("clienterAddress"));
                                                // Local rows get fixed "0" flags, while the other
                                                // mode takes isDefault from the server; both start
                                                // with "gl" and "isChoose" at "0".
                                                map.put("isDefault", "0");
                                                map.put("gl", "0");//第一次进来默认"管理"显示与否
                                                map.put("isChoose", "0");
                                            }else {
                                                map.put("clientId", jsonArray.getJSONObject(i).getString("clientId"));
                                                map.put("createId", jsonArray.getJSONObject(i).getString("createId"));
                                                map.put("createTime", jsonArray.getJSONObject(i).getString("createTime"));
                                                map.put("clientName", jsonArray.getJSONObject(i).getString("clientName"));
                                                map.put("clientIdcard", jsonArray.getJSONObject(i).getString("clientIdcard"));
                                                map.put("clientPhone", jsonArray.getJSONObject(i).getString("clientPhone"));
                                                map.put("clientAreaid", jsonArray.getJSONObject(i).getString("clientAreaid"));
                                                map.put("clientProvince", jsonArray.getJSONObject(i).getString("clientProvince"));
                                                map.put("clientCity", jsonArray.getJSONObject(i).getString("clientCity"));
                                                map.put("clientCounty", jsonArray.getJSONObject(i).getString("clientCounty"));
                                                map.put("clientAddress", jsonArray.getJSONObject(i).getString("clientAddress"));
                                                map.put("isDefault", jsonArray.getJSONObject(i).getString("isDefault"));
                                                map.put("gl", "0");//第一次进来默认"管理"显示与否
                                                map.put("isChoose", "0");
                                            }
                                            EntryData.add(map);
                                        }
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        // Page 1 gets a new adapter told the mode, so it can read
                                        // the matching keys; later pages reuse it and only notify.
                                        if (nuber == 1) {
                                            maildirectoryinquiriesadapter = new MailDirectoryInquiriesAdapter(getApplication(), EntryData,localCityClienter);
                                            shop_list.setAdapter(maildirectoryinquiriesadapter);
                                        }

                                        // Uses the total accumulated size, not the page size.
                                        // Example: page 1 returns 10 rows, so the size is 10 and
                                        // load-more is enabled; page 2 returns 4, so the size is
                                        // 14 and the adapter is notified. A first page of 7 rows
                                        // never enables load-more.
                                        if (EntryData.size() >= 10) {
                                            if (nuber != 1) {
                                                maildirectoryinquiriesadapter.notifyDataSetChanged();
                                            }
                                            //加载设置
                                            mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
                                                @Override
                                                public void onLoad() {
                                                    isRefreshing = false;
                                                    nuber++;
                                                    Entrylist();
                                                }
                                            });
                                        }
                                    } else {
                                        //首次查询数据为空
                                        if (EntryData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            maildirectoryinquiriesadapter = new MailDirectoryInquiriesAdapter(getApplication(), EntryData);
                                        } else {
                                            // An empty later page undoes the increment from
                                            // onLoad, so the next pull-up asks for the same page
                                            // again. Example: nuber 2 returns nothing, so it goes
                                            // back to 1 and the next load requests 2 again.
                                            nuber--;
                                        }
                                    }
                                }
                                // Reached only when the reply parsed as JSON; a JSONException
                                // skips it, but Clerui below still runs because it sits outside
                                // the try.
                                SelectTheWaybill();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        Clerui();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the spinner or footer is stopped and a message built
                        // by VolleyErrorHelper is shown.
                        Clerui();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void SelectTheWaybill() {
        // 接口返回失败时可能尚未创建适配器
        if (maildirectoryinquiriesadapter == null) {
            return;
        }
        //地址更新
        maildirectoryinquiriesadapter.setOnItemUpdateClickListener(new MailDirectoryInquiriesAdapter.onItemUpdateListener() {
            @Override
            public void onUpdateClick(View view, int pos) {
            }
        });
    }

    /**
     * Pull refresh reloads page 1 with the current keyword and shows the refresh spinner.
     */
    @Override
    public void onRefresh() {
        // 刷新调用
        isRefreshing = true;
        nuber = 1;
        Entrylist();
    }

    // 刷新
    public void Upadteui() {
        // Posted to the view's queue so the change runs on the UI thread after pending layout; the
        // spinner is shown only for page-1 loads, while load-more relies on the footer.
        mSwipeLayout.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                if (isRefreshing) {
                    mSwipeLayout.setRefreshing(true);
                }
            }
        });
    }

    //刷新控件消失
    public void Clerui() {
        // Mirrors Upadteui: page-1 loads stop the refresh spinner and load-more stops the footer,
        // so each request clears the indicator that matches its mode.
        mSwipeLayout.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                if (isRefreshing) {
                    mSwipeLayout.setRefreshing(false);
                } else {
                    mSwipeLayout.setLoading(false);
                }
            }
        });
    }
}
