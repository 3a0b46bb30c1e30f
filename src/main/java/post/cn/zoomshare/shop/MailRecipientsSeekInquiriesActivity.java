/*
 * Lets the user search a list of clients, pick one, and hand that client's fields back to the
 * calling screen as the result intent. Typing in the search box schedules a delayed message that
 * resets to page one and calls Entrylist. Entrylist posts a paged request for ten rows to one of
 * two endpoints, chosen by localCityClienter, and puts the parsed rows into EntryData.
 * Pull-to-refresh also restarts at page one. Once the list holds ten rows, a load listener is
 * installed that advances nuber and appends. isxia decides whether the refresh spinner or the
 * load-more footer is shown and later cleared.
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
import post.cn.zoomshare.adapter.MailRecipientsInquiriesAdapter;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.RefreshLayout;
import post.cn.zoomshare.zoomsharepost.R;

public class MailRecipientsSeekInquiriesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, Handler.Callback {
    private TextView qx;
    private ListView shop_list;
    private LinearLayout layout_empty;
    private RefreshLayout mSwipeLayout;
    /**
     * Page number sent to the server, starting at 1. Load-more increments it, and an empty later
     * page decrements it back, so the next load asks for that same page again.
     */
    private int nuber = 1;
    /**
     * True for a first-page load that uses the pull-to-refresh spinner, and false for a load-more
     * that uses the RefreshLayout footer. Upadteui and Clerui read it to pick which indicator to
     * toggle.
     */
    private boolean isxia = true;
    private MailRecipientsInquiriesAdapter mailrecipientsinquiriesadapter;
    /**
     * Rows shown by the adapter, one map per client. Local mode uses clienter* keys and the other
     * mode uses client* keys, and the click handler reads only the keys of the current mode.
     */
    private ArrayList<HashMap<String, Object>> EntryData;
    private Get2Api server;
    /**
     * Search text copied from the input box after each edit and sent with every page request,
     * including load-more pages.
     */
    private String keyWord = "";
    private EditText nr;
    private String senderId = "";
    /**
     * A value of 1 switches the request, the response list key, the row keys and the click result
     * to local clients. Any other value uses the registered client list filtered by senderId.
     */
    private int localCityClienter = 0;
    private String clientProvince, clientCity, clientCounty, clienterTag = "1";//查询本地客户时使用的参数

    MyHandler mHandler = new MyHandler(this);

    /**
     * Forwards messages to the activity through a weak reference. A delayed search message still
     * queued after the activity is gone therefore does not keep it in memory and is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MailRecipientsSeekInquiriesActivity> mActivityReference;

        MyHandler(MailRecipientsSeekInquiriesActivity activity) {
            mActivityReference = new WeakReference<MailRecipientsSeekInquiriesActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final MailRecipientsSeekInquiriesActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs the debounced search. A new keyword always restarts at page one with the refresh
     * spinner, so the current list is replaced rather than appended to.
     */
    @Override
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case 1002:
                isxia = true;
                nuber = 1;
                Entrylist();
                break;
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // senderId is used only in the registered client list request.
        senderId = getIntent().getExtras().getString("senderId");
        setContentView(R.layout.activity_mail_seek_directory_inquiries);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
    }

    public void initUI() {
        // Each extra is read with a default, so a missing key falls back to mode 0, tag "1" and
        // empty region fields.
        if (getIntent().getExtras()!=null) {
            localCityClienter = getIntent().getExtras().getInt("localCityClienter", 0);
            clienterTag = getIntent().getExtras().getString("clienterTag", "1");
            clientProvince = getIntent().getExtras().getString("clientProvince", "");
            clientCity = getIntent().getExtras().getString("clientCity", "");
            clientCounty = getIntent().getExtras().getString("clientCounty", "");
        }
        nr = (EditText) findViewById(R.id.nr);
        qx = (TextView) findViewById(R.id.qx);

        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (RefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh calls onRefresh. The load-more listener is attached later, from
        // Entrylist.
        mSwipeLayout.setOnRefreshListener(this);
    }

    public void initDate() {
        EntryData = new ArrayList<HashMap<String, Object>>();
        qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //输入框输入监控
        nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit cancels any pending search and schedules a new one 500 ms later. For
                // example, typing "abc" quickly sends one request for "abc" after the last key
                // instead of three requests.
                keyWord=editable.toString();
                if (mHandler.hasMessages(1002))
                    mHandler.removeMessages(1002);
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });

        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击事件
                if (position != EntryData.size()) {
                    Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                    // In local mode a row is returned only when canUse is not "1", and tapping a
                    // row with canUse "1" does nothing. canUse is stored as an empty string when
                    // the response omits it, so such rows are returned.
                    if (localCityClienter==1){
                        if (!"1".equals(EntryData.get(position).get("canUse").toString())){
                            intent.putExtra("clientId", EntryData.get(position).get("clienterId").toString());
                            intent.putExtra("clientName", EntryData.get(position).get("clienterName").toString());
                            intent.putExtra("clientPhone", EntryData.get(position).get("clienterPhone").toString());
                            intent.putExtra("clienterTag", EntryData.get(position).get("clienterTag").toString());
                            intent.putExtra("clientAddress", EntryData.get(position).get("clienterAddress").toString());

                            // Result code 1 carries the client fields back, and finish returns to
                            // the caller.
                            setResult(1, intent);
                            finish();
                        }
                    }else {
                        intent.putExtra("clientId", EntryData.get(position).get("clientId").toString());
                        intent.putExtra("clientName", EntryData.get(position).get("clientName").toString());
                        intent.putExtra("clientPhone", EntryData.get(position).get("clientPhone").toString());
                        intent.putExtra("clientAreaid", EntryData.get(position).get("clientAreaid").toString());
                        intent.putExtra("clientProvince", EntryData.get(position).get("clientProvince").toString());
                        intent.putExtra("clientCity", EntryData.get(position).get("clientCity").toString());
                        intent.putExtra("clientCounty", EntryData.get(position).get("clientCounty").toString());
                        intent.putExtra("clientAddress", EntryData.get(position).get("clientAddress").toString());

                        setResult(1, intent);
                        finish();
                    }
                }
            }
        });
    }

    //客户搜索
    public void Entrylist() {
        // Shows the refresh spinner only when isxia marks a first-page load.
        Upadteui();
        server = BaseApplication.gatService();
        Map<String, String> params = null;
        String service = "";
        String tag = "";
        // Picks the params builder, endpoint and request tag together, so all three always match
        // the current mode.
        if (localCityClienter==1){
            //查询本地客户
            params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, clienterTag, clientProvince, clientCity, clientCounty);
            service = IPAPI.QUERYLOCALCLIENT;
            tag ="querylocalclient";
        }else {
            //正常获取注册客户
            params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "2", senderId);
            service = IPAPI.GETCLIENTUSERLIST;
            tag ="getclientuserlist";
        }

        // Captures the page this request asks for. If nuber changes before the reply arrives,
        // because a new search reset it or a load-more advanced it, the stale reply is dropped
        // without touching the list.
        final int page = nuber;
        VolleyRequest.requestPost(getApplication(), service, tag, params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (page != nuber) {
                            mSwipeLayout.setLoading(false);
                            return;
                        }
                        // A first-page reply replaces the list: the rows are cleared and the old
                        // adapter is notified before any new row is added.
                        if (nuber == 1) {
                            EntryData.clear();
                            if (mailrecipientsinquiriesadapter != null) {
                                mailrecipientsinquiriesadapter.notifyDataSetChanged();
                            }
                        }
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // Only code "0" is parsed. Any other code leaves the list as it
                                // now stands and just ends the indicator.
                                if (results.getString("code").equals("0")) {
                                    JSONArray jsonArray;
                                    if (localCityClienter==1){
                                        jsonArray = results.getJSONObject("data").getJSONArray("localClienterList");
                                    }else {
                                        jsonArray = results.getJSONObject("data").getJSONArray("clientUserList");
                                    }
                                    // The response key holding the rows depends on the mode,
                                    // matching the endpoint chosen in the request.
                                    if (jsonArray != null && jsonArray.length() > 0) {//判断集合是否为空
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            HashMap<String, Object> map = new HashMap<String, Object>();
                                            if (localCityClienter==1){
                                                map.put("clienterId", jsonArray.getJSONObject(i).getString("clienterId"));
                                                map.put("clienterTag", jsonArray.getJSONObject(i).getString("clienterTag"));
                                                map.put("clienterName", jsonArray.getJSONObject(i).getString("clienterName"));
                                                map.put("clienterPhone", jsonArray.getJSONObject(i).getString("clienterPhone"));
                                                map.put("clienterAddress", jsonArray.getJSONObject(i).getString("clienterAddress"));
                                                // Local rows get these flags set to "0" here instead
                                                // of read from the response.
                                                map.put("isDefault", "0");
                                                map.put("isRelevance", "0");
                                                map.put("isChoose", "0");
                                                // canUse is optional in the response and falls back
                                                // to an empty string.
                                                if (jsonArray.getJSONObject(i).has("canUse")){
                                                    map.put("canUse", jsonArray.getJSONObject(i).getString("canUse"));
                                                }else {
                                                    map.put("canUse", "");
                                                }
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
                                                // Registered rows read isRelevance from the
                                                // response, and only isChoose is fixed at "0".
                                                map.put("isRelevance", jsonArray.getJSONObject(i).getString("isRelevance"));
                                                map.put("isChoose", "0");
                                            }
                                            EntryData.add(map);
                                        }
                                        // Any non-empty page shows the list and hides the empty
                                        // view.
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        // Page one builds a new adapter over EntryData. Later
                                        // pages reuse that adapter and only notify it.
                                        if (nuber == 1) {
                                            mailrecipientsinquiriesadapter = new MailRecipientsInquiriesAdapter(getApplication(), EntryData,localCityClienter);
                                            shop_list.setAdapter(mailrecipientsinquiriesadapter);
                                        }
                                        // The load listener is installed only once the list holds
                                        // ten rows, the page size. For example, a first page of 7
                                        // rows never enables load-more, while a first page of 10
                                        // enables it. Each later page sets the listener again.
                                        if (EntryData.size() >= 10) {
                                            if (nuber!=1){
                                                mailrecipientsinquiriesadapter.notifyDataSetChanged();
                                            }
                                            mSwipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

                                                @Override
                                                public void onLoad() {
                                                    // A load-more switches to the footer indicator, asks
                                                    // for the next page, and appends the result to the
                                                    // existing rows.
                                                    isxia = false;
                                                    nuber++;
                                                    Entrylist();
                                                }
                                            });
                                        }
                                    } else {
                                        // An empty page with no rows at all shows the empty view.
                                        // Otherwise the step past the end is undone: if page 3
                                        // returns nothing, nuber goes from 3 back to 2, so the
                                        // next load-more asks for page 3 again.
                                        if (EntryData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            mailrecipientsinquiriesadapter = new MailRecipientsInquiriesAdapter(getApplication(), EntryData,localCityClienter);
                                        } else {
                                            nuber--;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Ends whichever indicator is active, whatever the parse outcome was.
                        Clerui();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the indicator is ended and Volley's error message is
                        // shown as a toast.
                        Clerui();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT)
                                .show();
                    }

                });

    }


    public void Upadteui() {
        // Posted to the layout's queue, so the spinner change runs on the UI thread.
        mSwipeLayout.post(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                if (isxia) {
                    mSwipeLayout.setRefreshing(true);
                }
            }

        });
    }

    /**
     * isxia stays false after a load-more until the next pull-to-refresh or search.
     */
    public void Clerui() {//结束刷新或加载状态
        mSwipeLayout.post(new Runnable() {

            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                // Turns off the spinner for a first-page load or the footer for a load-more,
                // matching whichever one Upadteui or the load callback started.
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
        // Pull-to-refresh resets to page one and reloads with the current keyword.
        isxia = true;
        nuber = 1;
        Entrylist();
    }
}
