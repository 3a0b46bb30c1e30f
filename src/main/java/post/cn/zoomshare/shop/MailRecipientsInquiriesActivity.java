/*
 * Shows a paged address book of the current user's clients, fetched from one of two server
 * endpoints depending on whether the caller asked for same-city clients, and hands the tapped
 * entry back to the caller as a result. onCreate reads the caller's extras, initUI binds the views
 * and refresh listeners, and initDate wires the adapter and clicks and fires the first Entrylist
 * request. The fields nuber and isxia are shared state: each pull-down, load-more or
 * UpdateClientEvent sets them before calling Entrylist, and the response callback reads them to
 * decide whether to clear, append or roll back the page. A search screen opened for a result can
 * also supply the chosen entry, which is passed back unchanged.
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
import post.cn.zoomshare.adapter.MailRecipientsInquiriesAdapter;
import post.cn.zoomshare.bean.UpdateClientEvent;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 收件人地址管理
 * 收寄件人地址簿
 */

public class MailRecipientsInquiriesActivity extends BaseActivity {
    /**
     * Used only to carry extras to the search screen; a fresh Bundle is built on each search
     * click.
     */
    private Bundle bundle;
    private LinearLayout img_back, layout_empty;
    private ListView shop_list;
    private ImageView pattern;
    private TextView title;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * One-based page number sent with a fixed page size of 10; load-more raises it and a load-more
     * that brings no rows lowers it back.
     */
    private int nuber = 1;
    /**
     * True for a full reload (first load, pull-down, update event), false for load-more; it picks
     * which refresh indicator is finished and whether a failed request lowers nuber.
     */
    private boolean isxia = true;
    private Get2Api server;
    /**
     * One map per client row; the same list instance is given to the adapter, so it is changed in
     * place and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<HashMap<String, Object>> EntryData;
    private MailRecipientsInquiriesAdapter mailrecipientsinquiriesadapter;
    /**
     * Sent as the search keyword on every request; nothing in this class changes it from empty.
     */
    private String keyWord = "";
    private String type = "";
    /**
     * Passed to the ordinary client list request and on to the search screen.
     */
    private String senderId = "";
    /**
     * Chooses the endpoint, the JSON keys stored per row, the click behaviour and whether editing
     * is offered.
     */
    private int localCityClienter = 0;//是否是同城寄件人 0-不是同城寄件人，1-是同城寄件人
    /**
     * isChooseId is compared with each row's id to set isChoose; the region values filter the
     * same-city query and are forwarded to search.
     */
    private String isChooseId, clientProvince, clientCity, clientCounty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        senderId = getIntent().getExtras().getString("senderId");
        if (getIntent().getExtras() != null) {
            // Each of these reads has a default, so a missing key gives 0 or an empty string
            // instead of null, which lets isChooseId.equals run in the response handler without a
            // null receiver.
            localCityClienter = getIntent().getExtras().getInt("localCityClienter", 0);
            isChooseId = getIntent().getExtras().getString("isChooseId","");
            clientProvince = getIntent().getExtras().getString("clientProvince", "");
            clientCity = getIntent().getExtras().getString("clientCity", "");
            clientCounty = getIntent().getExtras().getString("clientCounty", "");
        }
        // The layout must be inflated before initUI, because findViewById only finds views after
        // setContentView.
        setContentView(R.layout.activity_mail_recipients_inquiries);
            setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();
        // Registration lets onUpdateClientEvent receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化控件
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (ImageView) findViewById(R.id.pattern);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);// 存放listview
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down restarts from page 1 and hides the empty view; because nuber is 1,
                // the callback clears EntryData so old rows are replaced, not duplicated.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                // No loading dialog here, since the refresh header already shows progress.
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks this as a load-more, so a failed or empty answer undoes the page increment
                // below.
                isxia = false;
                // The page is raised before the request. An empty or failed response lowers it again.
                nuber++;
                Entrylist(false);
            }
        });
    }

    public void initDate() {
        EntryData = new ArrayList<HashMap<String, Object>>();
        mailrecipientsinquiriesadapter = new MailRecipientsInquiriesAdapter(getApplication(), EntryData, localCityClienter);
        shop_list.setAdapter(mailrecipientsinquiriesadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("地址簿");
        /**
         * 搜索
         */
        pattern.setImageResource(R.drawable.landback_8);
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), MailRecipientsSeekInquiriesActivity.class);
                bundle = new Bundle();
                bundle.putString("senderId", senderId);
                bundle.putString("clienterTag", "2");
                bundle.putInt("localCityClienter", localCityClienter);
                bundle.putString("clientProvince", clientProvince);
                bundle.putString("clientCity", clientCity);
                bundle.putString("clientCounty", clientCounty);
                intent.putExtras(bundle);
                // Request code 1 is what onActivityResult checks to pass a search pick straight
                // back to this screen's caller.
                startActivityForResult(intent, 1);
            }
        });
        // 加载dialog
        Entrylist(true);
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions below EntryData.size() reach EntryData.get; a position equal to
                // the size is ignored.
                if (position != EntryData.size()) {
                    Intent intent = new Intent(getApplication(), MailSendEntryActivity.class);
                    // Same-city rows hold clienter* keys and ordinary rows client* keys, matching
                    // how onSuccess filled each map; reading the other set would give null and
                    // toString would throw.
                    if (localCityClienter == 1) {
                        // A same-city row whose canUse is "1" does nothing when tapped and the
                        // screen stays open; any other value, including the empty string stored
                        // when the server omits canUse, returns the row.
                        if (!"1".equals(EntryData.get(position).get("canUse").toString())) {
                            intent.putExtra("clientId", EntryData.get(position).get("clienterId").toString());
                            intent.putExtra("clientName", EntryData.get(position).get("clienterName").toString());
                            intent.putExtra("clientPhone", EntryData.get(position).get("clienterPhone").toString());
                            intent.putExtra("clienterTag", EntryData.get(position).get("clienterTag").toString());
                            intent.putExtra("clienterAddress", EntryData.get(position).get("clienterAddress").toString());
                            intent.putExtra("clienterProvince", EntryData.get(position).get("clienterProvince").toString());
                            intent.putExtra("clienterCity", EntryData.get(position).get("clienterCity").toString());
                            intent.putExtra("clienterCounty", EntryData.get(position).get("clienterCounty").toString());
                            // setResult comes before finish so the caller receives this row with
                            // result code 1.
                            setResult(1, intent);
                            finish();
                        }
                    } else {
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
        /**
         * 点击编辑
         */
        mailrecipientsinquiriesadapter.setOnEditItemListener(new MailDirectoryInquiriesAdapter.OnEditItemListener() {
            @Override
            public void onEditItem(int position) {
                // Editing is offered only for ordinary clients, whose maps carry the client* keys
                // read here; the edit screen is started normally, and this list reloads only when
                // an UpdateClientEvent arrives.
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
    }

    /**
     * 列表
     */
    public void Entrylist(boolean isDialog) {
        if(isDialog){
            showLoadingDialog("正在加载");
        }
        // The service is fetched again on each call and its returned map becomes the POST
        // parameters.
        server = BaseApplication.gatService();
        Map<String, String> params;
        String apiUrl;
        String apiTaggetUrl;
        // Same-city mode sends the region fields, ordinary mode sends senderId; both send the user
        // id, page nuber, size "10", keyWord and "2".
        if (localCityClienter == 1) {
            params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "2", clientProvince, clientCity, clientCounty);
            apiUrl = IPAPI.QUERYLOCALCLIENT;
            apiTaggetUrl = "querylocalclient";
        } else {
            params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "2", senderId);
            apiUrl = IPAPI.GETCLIENTUSERLIST;
            apiTaggetUrl = "getclientuserlist";
        }
        VolleyRequest.requestPost(getApplication(), apiUrl, apiTaggetUrl, params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // The refresh indicator and dialog are released before parsing, so they end even
                // when the body is null or the JSON is malformed.
                clearRefreshUi();
                dismissLoadingDialog();
                // Page 1 clears the list for a first load, pull-down or update event before new
                // rows are appended; later pages append to what is shown.
                if (nuber == 1) {
                    EntryData.clear();
                    mailrecipientsinquiriesadapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        // 使用code比对成功失败
                        JSONObject results = new JSONObject(result);
                        // A missing code field throws JSONException, which is caught below and
                        // treated like a failed page.
                        String code = results.getString("code");
                        if (code.equals("0")) {
                            JSONArray jsonArray;
                            if (localCityClienter == 1) {
                                // The array key depends on the mode: localClienterList for
                                // same-city, clientUserList otherwise.
                                jsonArray = results.getJSONObject("data").getJSONArray("localClienterList");
                            } else {
                                jsonArray = results.getJSONObject("data").getJSONArray("clientUserList");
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
                                        // canUse is optional in the response; an absent value is
                                        // stored as an empty string so the click handler's
                                        // toString never meets null.
                                        if (jsonArray.getJSONObject(i).has("canUse")) {
                                            map.put("canUse", jsonArray.getJSONObject(i).getString("canUse"));
                                        } else {
                                            map.put("canUse", "");
                                        }
                                        // Same-city rows get fixed isDefault and isRelevance of
                                        // "0", while ordinary rows take isRelevance from the
                                        // server.
                                        map.put("isDefault","0");
                                        map.put("isRelevance","0");
                                        // Marks the row the caller had already chosen, so the
                                        // adapter can show it as selected.
                                        if(isChooseId.equals(jsonArray.getJSONObject(i).getString("clienterId"))){
                                            map.put("isChoose","1");
                                        }else{
                                            map.put("isChoose","0");
                                        }
                                    } else {
                                        map.put("clientId", jsonArray.getJSONObject(i).getString("clientId"));//客户编号
                                        map.put("createId", jsonArray.getJSONObject(i).getString("createId"));//创建人编号
                                        map.put("createTime", jsonArray.getJSONObject(i).getString("createTime"));//客户信息创建时间
                                        map.put("clientName", jsonArray.getJSONObject(i).getString("clientName"));
                                        map.put("clientIdcard", jsonArray.getJSONObject(i).getString("clientIdcard"));
                                        map.put("clientPhone", jsonArray.getJSONObject(i).getString("clientPhone"));
                                        map.put("clientAreaid", jsonArray.getJSONObject(i).getString("clientAreaid"));
                                        map.put("clientProvince", jsonArray.getJSONObject(i).getString("clientProvince"));
                                        map.put("clientCity", jsonArray.getJSONObject(i).getString("clientCity"));
                                        map.put("clientCounty", jsonArray.getJSONObject(i).getString("clientCounty"));
                                        map.put("clientAddress", jsonArray.getJSONObject(i).getString("clientAddress"));
                                        map.put("isRelevance", jsonArray.getJSONObject(i).getString("isRelevance"));//是否关联
                                        if(isChooseId.equals(jsonArray.getJSONObject(i).getString("clientId"))){
                                            map.put("isChoose","1");
                                        }else{
                                            map.put("isChoose","0");
                                        }
                                    }
                                    EntryData.add(map);
                                }
                                mailrecipientsinquiriesadapter.notifyDataSetChanged();
                                // Either the list or the empty layout is visible, never both.
                                if (EntryData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 keeps load-more enabled; fewer, say 7, means
                                // the end was reached and load-more is turned off. If the last
                                // page has exactly 10, the next request returns an empty array and
                                // the branch below lowers nuber.
                                if (jsonArray != null && jsonArray.length() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty array with nothing shown means the address book is
                                // empty; with rows shown it means the requested page lies past the
                                // end, so nuber drops back, for example from 3 to 2, and the next
                                // load-more asks for page 3 again.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    mailrecipientsinquiriesadapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                            }
                        } else if (!isxia) {
                            nuber--;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON is rolled back the same way as a non-zero code, keeping
                        // nuber on the last page that loaded.
                        if (!isxia) {
                            nuber--;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A network or server error undoes the load-more increment so the same page is
                // requested on the next try.
                if (!isxia) {
                    nuber--;
                }
                // VolleyErrorHelper turns the error into a message shown as a short toast.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 结束刷新或加载更多
     */
    private void clearRefreshUi() {
        // Ends whichever indicator the current request began with, as recorded in isxia.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick made on the search screen, sent with result code 1, is forwarded unchanged to
        // this screen's caller and this screen closes as well.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateClientEvent(UpdateClientEvent event) {
        // An update event reloads from page 1 without a dialog, the same as a pull-down, so edited
        // clients appear with fresh data.
        isxia = true;
        nuber = 1;
        Entrylist(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
