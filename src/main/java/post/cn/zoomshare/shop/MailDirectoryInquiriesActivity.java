/*
 * Shows the user's address book as a paged, pull-to-refresh list and hands a picked entry back to
 * the calling screen. The intent's localCityClienter flag chooses one of two query endpoints and
 * field sets. Entrylist loads page nuber, 10 rows at a time, into EntryData, which the adapter
 * renders. Refresh, load-more, the add-customer result and UpdateClientEvent each reset or advance
 * nuber and then call Entrylist. In manage mode the adapter's per-row toggle moves the isDefault
 * flag in memory only. Leaving manage mode compares that flag with DefaultClientId and sends a set
 * or cancel request, and both requests reload the list.
 */
package post.cn.zoomshare.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MailDirectoryInquiriesAdapter;
import post.cn.zoomshare.bean.UpdateClientEvent;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 地址簿
 */
public class MailDirectoryInquiriesActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private ImageView pattern;
    private TextView manageToggle;
    private TextView tv_add;
    private ListView shop_list;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    private MailDirectoryInquiriesAdapter maildirectoryinquiriesadapter;
    /**
     * Rows backing the adapter, one map per entry. Keys come from the server fields for the
     * current mode, plus the local isDefault, isChoose and gl flags. The adapter receives this
     * same list object, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, Object>> EntryData;
    /**
     * True while manage mode is on. Each row loaded while it is on copies it into the row's gl
     * flag, so later pages match the rows already shown.
     */
    private boolean isGL = false;//是否管理状态
    /**
     * Page number sent to the server. Refresh resets it to 1 and load-more increments it. A failed
     * or empty load-more steps it back, so the next attempt asks for the same page again.
     */
    private int nuber = 1;//初始页
    /**
     * True for a refresh and false for a load-more. It decides which indicator clearRefreshUi
     * finishes and whether a failure rolls nuber back.
     */
    private boolean isxia = true;//上下
    /**
     * Sent as the search term in both list queries. Nothing in this class assigns it after
     * initialisation.
     */
    private String keyWord = "";//搜索关键字
    /**
     * Id passed in by the caller. Rows whose id equals it get isChoose "1" so the adapter can mark
     * them.
     */
    private String isChooseId;//记录第一选中内容
    private Bundle bundle;
    private Get2Api server;
    /**
     * Server-side default as last seen. It is set while parsing a row with isDefault "1" and
     * cleared after a successful cancel. Leaving manage mode compares it with the flagged row, so
     * a request is sent only when the choice changed.
     */
    private String DefaultClientId = "";//当前默认常用客户
    /**
     * Value 1 selects the local-city query and the clienter* keys, hides the manage toggle and
     * blocks editing. Any other value uses the ordinary client list.
     */
    private int localCityClienter = 0;//是否同城客户

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_directory_inquiries);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        //3 初始化控件
        initUI();
        //4 初始化数据
        initDate();
        //初始化事件
        initEvent();
        // Registered only after the views and adapter exist, because onUpdateClientEvent calls
        // Entrylist, which uses them. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }


    //3 初始化控件
    public void initUI() {
        // The extras are read before any view setup because localCityClienter decides the toggle's
        // visibility here and the adapter's mode in initDate.
        if (getIntent().getExtras() != null) {
            localCityClienter = getIntent().getExtras().getInt("localCityClienter", 0);
            isChooseId = getIntent().getExtras().getString("isChooseId", "");
        }
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        pattern = findViewById(R.id.pattern);
        manageToggle = findViewById(R.id.gl);
        // Manage mode, and with it the default-sender choice, is offered only for ordinary
        // clients. Local-city rows always get isDefault "0".
        if (localCityClienter == 1) {
            manageToggle.setVisibility(View.GONE);
        }
        shop_list = findViewById(R.id.shop_list);
        layout_empty = findViewById(R.id.layout_empty);
        tv_add = findViewById(R.id.tv_add);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh restarts at page 1. Entrylist clears EntryData when nuber is 1, so the first
        // page replaces the list instead of being appended.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // Load-more asks for the next page: after two pages nuber becomes 3. If that request
        // fails, onError steps it back to 2.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }

    //    4 初始化数据
    public void initDate() {
        EntryData = new ArrayList<HashMap<String, Object>>();
        // The adapter shares EntryData and is told the mode so it can read the matching keys.
        maildirectoryinquiriesadapter = new MailDirectoryInquiriesAdapter(getApplication(), EntryData, localCityClienter);
        shop_list.setAdapter(maildirectoryinquiriesadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("地址簿");
        pattern.setImageResource(R.drawable.landback_8);
        // Opens the search screen with request code 1. If it returns result 1, onActivityResult
        // forwards that data to this screen's caller and closes this screen as well.
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplication(), MailDirectorySeekInquiriesActivity.class);
                bundle = new Bundle();
                bundle.putInt("localCityClienter", localCityClienter);
                bundle.putString("clienterTag", "1");//标签默认第一选中状态
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        });
        // The button is disabled until onActivityResult turns it back on, so repeated taps cannot
        // open the new-customer screen twice. Request code 2 with result 1 reloads the list from
        // page 1.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_add.setClickable(false);
                Intent intent = new Intent(getApplication(), MailTheNewCustomerActivity.class);
                bundle = new Bundle();
                bundle.putString("type", "0");
                bundle.putInt("localCityClienter", localCityClienter);
                intent.putExtras(bundle);
                startActivityForResult(intent, 2);
            }
        });
        manageToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving manage mode syncs the default with the server. Suppose DefaultClientId
                // is "A". If the user flagged "B", setDefaultSender("B") is sent. If no row is
                // flagged, cancelDefaultSender is sent. If "A" is still flagged, no request is
                // made.
                if (isGL) {
                    manageToggle.setText("管理");
                    manageToggle.setTextColor(Color.parseColor("#000000"));
                    isGL = false;
                    //更改调用接口默认发件地址
                    boolean isDefault = false;
                    for (int i = 0; i < EntryData.size(); i++) {
                        if (EntryData.get(i).get("isDefault").equals("1")) {
                            isDefault = true;
                        }
                    }
                    if (isDefault) {//如果存在默认地址，调用接口更改默认地址
                        String clientId = "";
                        // If several rows were flagged, the last one wins. SelectTheWaybill keeps
                        // at most one row flagged.
                        for (int i = 0; i < EntryData.size(); i++) {
                            if (EntryData.get(i).get("isDefault").toString().equals("1")) {//是否默认
                                clientId = EntryData.get(i).get("clientId").toString();
                            }
                        }
                        if (!DefaultClientId.equals(clientId)) {
                            setDefaultSender(clientId);
                        }
                    } else {//没有找到默认地址，去掉默认地址
                        if (!DefaultClientId.equals("")) {
                            cancelDefaultSender();
                        }
                    }
                } else {
                    manageToggle.setText("完成");
                    manageToggle.setTextColor(Color.parseColor("#F85650"));
                    isGL = true;
                }
                // Flips every row's gl flag so the adapter switches its row layout. This stays in
                // step with isGL because newly loaded rows copy isGL.
                for (int i = 0; i < EntryData.size(); i++) {
                    HashMap<String, Object> map = EntryData.get(i);
                    if (EntryData.get(i).get("gl").equals("0")) {
                        map.put("gl", "1");
                    } else {
                        map.put("gl", "0");
                    }
                    EntryData.set(i, map);
                }
                maildirectoryinquiriesadapter.notifyDataSetChanged();
            }
        });
        // First load shows the loading dialog; later reloads pass false and rely on the refresh
        // indicator.
        Entrylist(true);
    }


    //初始化事件
    private void initEvent() {
        //点击列表的更新
        maildirectoryinquiriesadapter.setOnEditItemListener(new MailDirectoryInquiriesAdapter.OnEditItemListener() {
            @Override
            public void onEditItem(int position) {//更新地址
                if (localCityClienter != 1) {
                    Intent intent = new Intent(getApplication(), MailUpdateDirectoryInquiriesActivity.class);
                    intent.putExtra("clientId", EntryData.get(position).get("clientId").toString());
                    intent.putExtra("clientName", EntryData.get(position).get("clientName").toString());
                    intent.putExtra("clientPhone", EntryData.get(position).get("clientPhone").toString());
                    intent.putExtra("clientAreaid", EntryData.get(position).get("clientAreaid").toString());
                    intent.putExtra("clientProvince", EntryData.get(position).get("clientProvince").toString());
                    intent.putExtra("clientCity", EntryData.get(position).get("clientCity").toString());
                    intent.putExtra("clientCounty", EntryData.get(position).get("clientCounty").toString());
                    intent.putExtra("clientAddress", EntryData.get(position).get("clientAddress").toString());
                    startActivity(intent);
                }
            }
        });
        //列表item
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                if (localCityClienter == 1) {
                    intent.putExtra("clientId", EntryData.get(i).get("clienterId").toString());
                    intent.putExtra("clientName", EntryData.get(i).get("clienterName").toString());
                    intent.putExtra("clientPhone", EntryData.get(i).get("clienterPhone").toString());
                    intent.putExtra("clienterTag", EntryData.get(i).get("clienterTag").toString());
                    intent.putExtra("clienterAddress", EntryData.get(i).get("clienterAddress").toString());
                    intent.putExtra("clienterProvince", EntryData.get(i).get("clienterProvince").toString());
                    intent.putExtra("clienterCity", EntryData.get(i).get("clienterCity").toString());
                    intent.putExtra("clienterCounty", EntryData.get(i).get("clienterCounty").toString());
                    setResult(1, intent);
                    finish();
                } else {
                    intent.putExtra("clientId", EntryData.get(i).get("clientId").toString());
                    intent.putExtra("clientName", EntryData.get(i).get("clientName").toString());
                    intent.putExtra("clientPhone", EntryData.get(i).get("clientPhone").toString());
                    intent.putExtra("clientAreaid", EntryData.get(i).get("clientAreaid").toString());
                    intent.putExtra("clientProvince", EntryData.get(i).get("clientProvince").toString());
                    intent.putExtra("clientCity", EntryData.get(i).get("clientCity").toString());
                    intent.putExtra("clientCounty", EntryData.get(i).get("clientCounty").toString());
                    intent.putExtra("clientAddress", EntryData.get(i).get("clientAddress").toString());
                    setResult(1, intent);
                    finish();
                }
            }
        });
    }

    //设置默认发件
    public void setDefaultSender(String clientId) {
        // Posts the stored user id and the chosen clientId. Any success callback reloads the list,
        // even on a non-zero code, so the flags shown match the server again. A network error only
        // shows a toast.
        server = BaseApplication.gatService();
        Map<String, String> params = server.setdefaultsender(SpUtils.getString(getApplication(), "userId", null), clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER, "setdefaultsender", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject results = null;
                    try {
                        results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "设置常用客户成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //取消常用发件
    public void cancelDefaultSender() {
        server = BaseApplication.gatService();
        // Sends the currently stored DefaultClientId. That field is cleared only when the server
        // answers code "0", and the list is reloaded either way.
        Map<String, String> params = server.setdefaultsender(SpUtils.getString(getApplication(), "userId", null), DefaultClientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCELDEFAULTSENDER, "canceldefaultsender", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    JSONObject results = null;
                    try {
                        results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            DefaultClientId = "";
                            Toast.makeText(getApplicationContext(), "取消常用客户成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分页加载客户列表
     */
    public void Entrylist(boolean isShowDialog) {
        // Requests page nuber with a page size of 10. The dialog is optional because refresh and
        // load-more already show their own indicator.
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        String url;
        String tag;
        server = BaseApplication.gatService();
        Map<String, String> params;
        // The mode picks the parameter set, endpoint and request tag. The response parsing below
        // reads the matching array name.
        if (localCityClienter == 1) {
            params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "1", "", "", "");
            url = IPAPI.QUERYLOCALCLIENT;
            tag = "querylocalclient";
        } else {
            params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "1");
            url = IPAPI.GETCLIENTUSERLIST;
            tag = "getclientuserlist";
        }
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Indicator and dialog are closed before parsing, so they close even when the JSON
                // is malformed.
                clearRefreshUi();
                dismissLoadingDialog();
                if (result != null) {
                    JSONObject results = null;
                    JSONArray jsonArray = null;
                    try {
                        results = new JSONObject(result);
                        if (results.getString("code").equals("0")) {
                            if (localCityClienter == 1) {
                                jsonArray = results.getJSONObject("data").getJSONArray("localClienterList");
                            } else {
                                jsonArray = results.getJSONObject("data").getJSONArray("clientUserList");
                            }
                            // Page 1 replaces the list; higher pages append.
                            if (nuber == 1) {
                                EntryData.clear();
                            }
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    if (localCityClienter == 1) {
                                        map.put("clienterId", jsonArray.getJSONObject(i).getString("clienterId"));
                                        map.put("clienterTag", jsonArray.getJSONObject(i).getString("clienterTag"));
                                        map.put("clienterName", jsonArray.getJSONObject(i).getString("clienterName"));
                                        map.put("clienterPhone", jsonArray.getJSONObject(i).getString("clienterPhone"));
                                        map.put("clienterAddress", jsonArray.getJSONObject(i).getString("clienterAddress"));
                                        map.put("clienterProvince", jsonArray.getJSONObject(i).getString("clienterProvince"));
                                        map.put("clienterCity", jsonArray.getJSONObject(i).getString("clienterCity"));
                                        map.put("clienterCounty", jsonArray.getJSONObject(i).getString("clienterCounty"));
                                        map.put("isDefault", "0");//是否默认
                                        if (isChooseId.equals(jsonArray.getJSONObject(i).getString("clienterId"))) {
                                            map.put("isChoose", "1");//是否选中
                                        } else {
                                            map.put("isChoose", "0");//是否选中
                                        }
                                    } else {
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
                                        // DefaultClientId follows the row the server flags. A
                                        // response with no flagged row leaves the old value in
                                        // place.
                                        if (jsonArray.getJSONObject(i).getString("isDefault").toString().equals("1")) {//是否默认
                                            DefaultClientId = jsonArray.getJSONObject(i).getString("clientId");
                                        }
                                        if (isChooseId.equals(jsonArray.getJSONObject(i).getString("clientId"))) {
                                            map.put("isChoose", "1");//是否选中
                                        } else {
                                            map.put("isChoose", "0");//是否选中
                                        }
                                    }
                                    // New rows take the current manage state so they match rows
                                    // already shown.
                                    if (isGL) {
                                        map.put("gl", "1");
                                    } else {
                                        map.put("gl", "0");
                                    }
                                    EntryData.add(map);
                                }
                                maildirectoryinquiriesadapter.notifyDataSetChanged();
                                // With at least one row, the list is shown and the empty view
                                // hidden; with none, the empty view replaces the list.
                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 may have more after it, so load-more stays on.
                                // A short page, for example 7 rows, marks no more data.
                                if (jsonArray != null && jsonArray.length() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // Empty page: with nothing loaded, show the empty view. Otherwise
                                // step nuber back so the next load-more asks for the same page.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    maildirectoryinquiriesadapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                            }
                        } else if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        // Attaches the default-toggle listener after each response that parses.
                        SelectTheWaybill();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a failed load-more is rolled back. A failed refresh keeps nuber at 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 切换默认常用客户的点击事件
     */
    public void SelectTheWaybill() {
        // Toggles the tapped row's flag and clears every other flag, so at most one row is
        // default. For example, with A "1" and B "0", tapping B gives A "0" and B "1". Nothing is
        // sent until manage mode is left.
        maildirectoryinquiriesadapter.setOnItemUpdateClickListener(new MailDirectoryInquiriesAdapter.onItemUpdateListener() {
            @Override
            public void onUpdateClick(View view, final int position) {//切换默认状态，其余取消默认
                HashMap<String, Object> map = EntryData.get(position);
                if (map.get("isDefault").toString().equals("1")) {//是否默认
                    map.put("isDefault", "0");
                } else {
                    map.put("isDefault", "1");
                }
                for (int i = 0; i < EntryData.size(); i++) {
                    if (i != position) {
                        HashMap<String, Object> otherRow = EntryData.get(i);
                        if (EntryData.get(i).get("isDefault").equals("1")) {//是否默认
                            otherRow.put("isDefault", "0");
                            EntryData.set(i, otherRow);
                        }
                    }
                }
                EntryData.set(position, map);
                maildirectoryinquiriesadapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Finishes whichever indicator the current request started, chosen by isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turned back on for every result, including a cancelled add screen.
        tv_add.setClickable(true);
        // Code 1 with result 1 is a pick from search, passed straight through. Code 2 with result
        // 1 is a new customer, which reloads from page 1.
        if (requestCode == 1 && resultCode == 1) {//点击搜索单条客户时回调
            setResult(1, data);
            finish();
        } else if (requestCode == 2 && resultCode == 1) {//自定义新增地址
            isxia = true;
            nuber = 1;
            Entrylist(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateClientEvent(UpdateClientEvent event) {//通知是否更新发件地址
        isxia = true;
        nuber = 1;
        Entrylist(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
