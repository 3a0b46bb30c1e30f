/*
 * Shows the user's saved recipient contacts as a paged, searchable list loaded from the server
 * over Volley, and hands the tapped contact back to the calling screen as JSON. initData reads any
 * already-chosen recipients and a sender id from the intent, builds the adapter and runs the first
 * load. Entrylist then posts the current page number, a page size of 10, the search keyword and
 * the sender id, and merges the reply into mListData. Pull-to-refresh, load-more, the debounced
 * search, a MailAddressEvent and a finished delete all set nuber and isxia before calling
 * Entrylist, because the response callbacks read both fields to pick the indicator to stop and the
 * page to roll back.
 */
package post.cn.zoomshare.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.RecipientsSingleAddressBooksAdapter;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.bean.MailRecipientsInfoBean;
import post.cn.zoomshare.bean.SendAddressBooksBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 单件收件地址簿
 */
public class RecipientsSingleAddressBooksActivity extends BaseActivity {
    private Get2Api server;
    private TowCommomDialog commomDialog;
    private Context   context;
    private LinearLayout img_back;
    private TextView title;
    private EditText et_search;
    private RecyclerView recycleView;
    private TextView tv_add;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Current 1-based page. Load-more raises it before the request, and the callbacks lower it
     * again when that page turns out empty or fails, so the next load-more asks for the same page.
     */
    private int nuber=1;
    /**
     * True while the pending request is a reload from page 1, false for a load-more.
     * clearRefreshUi uses it to stop the right indicator, and onError uses it to decide whether to
     * roll back nuber.
     */
    private boolean isxia=true;
    /**
     * Search text sent with every list request. It starts empty, so the first load asks for an
     * unfiltered list.
     */
    private String keyWord="";
    /**
     * Recipients the caller had already chosen, parsed from the "jsonData" extra. It stays null
     * when that extra is missing or empty, and is only read to mark matching contacts as shown.
     */
    private List<MailRecipientsInfoBean> selectList;
    /**
     * Holds the one contact returned on tap; it is cleared before each pick.
     */
    private List<MailRecipientsInfoBean> recipientList=new ArrayList<>();
    /**
     * List of人员的集合
     */
    private List<SendAddressBooksBean.DataBean.ClientUserListBean> mListData;
    /**
     * Passed through unchanged as the last request parameter; it is empty when the extra is
     * absent.
     */
    private String senderId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_recipients_single_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initData();
        initEvent();
        // Registered only after initData has built the adapter, so a MailAddressEvent can safely
        // reload the list; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back=findViewById(R.id.img_back);
        title=findViewById(R.id.title);
        et_search=findViewById(R.id.et_search);
        recycleView=findViewById(R.id.recycleView);
        tv_add=findViewById(R.id.tv_add);
        layout_empty=findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia=true;
                nuber=1;
                // The empty view is hidden while reloading; the success callback shows it again if
                // page 1 comes back with no rows.
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia=false;
                // The page is advanced before the request. If the reply holds no rows, the success
                // handler lowers it again.
                nuber++;
                Entrylist(false);
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String jsonData = bundle.getString("jsonData");
            if(!TextUtils.isEmpty(jsonData)){
                // A TypeToken is needed so Gson builds a List of MailRecipientsInfoBean and not
                // raw maps; a null result leaves selectList null.
                List<MailRecipientsInfoBean> list= BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>(){}.getType());
                if(list!=null){
                    selectList=list;
                }
            }
            senderId = bundle.getString("senderId","");
            if(TextUtils.isEmpty(senderId)){
                senderId = "";
            }
        }
        context=this;
        title.setText("收件地址簿");
        mListData = new ArrayList<>();
        // The adapter is created here, and initEvent attaches listeners to it, so initData must
        // run before initEvent.
        adapter=new RecipientsSingleAddressBooksAdapter(context,mListData,R.layout.item_recipients_single_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // Only this first load passes true and shows the blocking loading dialog; later reloads
        // rely on the refresh header and footer.
        Entrylist(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setItemSelectListener(new RecipientsSingleAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean isSelect) {
            }

            @Override
            public void itemDelete(final int position) {//删除
                // The check stops a second confirm dialog from being stacked while one is still
                // showing.
                if (commomDialog == null || !commomDialog.isShowing()) {
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm) {
                                        // The row is looked up by the position captured at tap
                                        // time, when the user confirms; the delete request sends
                                        // that row's clientId.
                                        removeClientUser(mListData.get(position).getClientId());
                                        dialog.dismiss();
                                    }
                                }
                            });
                    commomDialog.setTitle("重要提醒");
                    commomDialog.show();
                }
            }

            @Override
            public void itemEdit(int position) {
                // Copies the contact's fields into extras for the edit screen; a null or empty
                // clientId is sent as "".
                SendAddressBooksBean.DataBean.ClientUserListBean datalistbean = mListData.get(position);
                Intent insert_intent = new Intent(context, CreateRecipienterAddressActivity.class);
                insert_intent.putExtra("clientName",datalistbean.getClientName());
                insert_intent.putExtra("clientPhone",datalistbean.getClientPhone());
                insert_intent.putExtra("clientAddress",datalistbean.getClientAddress());
                insert_intent.putExtra("clientAreaid",datalistbean.getClientAreaid());
                insert_intent.putExtra("clientProvince",datalistbean.getClientProvince());
                insert_intent.putExtra("clientCity",datalistbean.getClientCity());
                insert_intent.putExtra("clientCounty",datalistbean.getClientCounty());
                if(!TextUtils.isEmpty(datalistbean.getClientId())){
                    insert_intent.putExtra("clientId",datalistbean.getClientId());
                }else{
                    insert_intent.putExtra("clientId","");
                }
                startActivity(insert_intent);
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListData !=null){
                    // Clearing first means the result always holds just the tapped contact.
                    recipientList.clear();
                    SendAddressBooksBean.DataBean.ClientUserListBean datalistbean = mListData.get(position);
                    // Client fields are mapped one to one onto recipient fields, including the
                    // risk flag.
                    MailRecipientsInfoBean mailSendInfoBean=new MailRecipientsInfoBean();
                    mailSendInfoBean.setRecipientsName(datalistbean.getClientName());
                    mailSendInfoBean.setRecipientsPhone(datalistbean.getClientPhone());
                    mailSendInfoBean.setRecipientsProvince(datalistbean.getClientProvince());
                    mailSendInfoBean.setRecipientsAreaid(datalistbean.getClientAreaid());
                    mailSendInfoBean.setRecipientsCity(datalistbean.getClientCity());
                    mailSendInfoBean.setRecipientsCounty(datalistbean.getClientCounty());
                    mailSendInfoBean.setRecipientsAddress(datalistbean.getClientAddress());
                    mailSendInfoBean.setRecipientsId(datalistbean.getClientId());
                    mailSendInfoBean.setIsRisk(datalistbean.getIsRisk());
                    recipientList.add(mailSendInfoBean);
                    if(recipientList!=null&&recipientList.size()>20){
                        showToast("收件人数不能超过20");
                    }else{
                        Intent intent = new Intent();
                        // The list is sent back as JSON under "jsonData" with result code 1, the
                        // same key this screen reads its own input from.
                        intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                        setResult(1, intent);
                        finish();
                    }
                }
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyWord=s.toString();
                // Debounce: each edit cancels the pending 1002 message and schedules a new one
                // 1000 ms later. Typing "a" then "b" within a second therefore sends a single
                // request, one second after "b", with keyWord "ab".
                if(mHandler.hasMessages(1002)){
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002,1000);
            }
        });
        //新增联系人
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(context, CreateRecipienterAddressActivity.class);
                // Opens the create screen with type 1 and the single-mail flag; the list itself is
                // reloaded only when a MailAddressEvent arrives.
                it.putExtra("type",1);
                it.putExtra("isSingleMail",true);
                startActivity(it);
            }
        });
    }

    /**
     * Loads page nuber of the contact list; callers set nuber and isxia first, and isShow is true
     * only for the first load.
     */
    public void Entrylist(boolean isShow) {
        if(isShow){
            showLoadingDialog("正在加载");
        }
        server= BaseApplication.gatService();
        // Page number and page size are sent as strings. The user id is read from shared
        // preferences with a null default.
        Map<String, String> bookMapRequest = server.getclientuserlist(SpUtils.getString(getApplication(),"userId",null),nuber+"","10",keyWord,"2",senderId);
        String url = IPAPI.GETCLIENTUSERLIST;
        String tag = "getclientuserlist";
        VolleyRequest.requestPost(getApplication(), url, tag, bookMapRequest, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // On page 1 the old rows are dropped before the reply is parsed, so a failed or
                // malformed refresh leaves the list empty.
                if(nuber==1){
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        SendAddressBooksBean sendAddressBooksBean = BaseApplication.mGson.fromJson(result, SendAddressBooksBean.class);
                        int code = sendAddressBooksBean.getCode();
                        if (code == 0) {
                            List<SendAddressBooksBean.DataBean.ClientUserListBean> clientUserList = sendAddressBooksBean.getData().getClientUserList();
                            if(clientUserList!=null&&clientUserList.size()>0){
                                for (int i = 0; i < clientUserList.size(); i++) {
                                    SendAddressBooksBean.DataBean.ClientUserListBean datalistbean = clientUserList.get(i);
                                    // A row is marked shown when its isDefault is "1" or its
                                    // clientId equals any recipientsId in selectList. A null
                                    // clientId never matches, and the inner loop stops at the
                                    // first match.
                                    datalistbean.setShow("1".equals(datalistbean.getIsDefault())?true:false);
                                    if(selectList!=null){
                                        for (int j = 0; j < selectList.size(); j++) {
                                            MailRecipientsInfoBean mailRecipientsInfoBean = selectList.get(j);
                                            if(datalistbean.getClientId()!=null&&datalistbean.getClientId().equals(mailRecipientsInfoBean.getRecipientsId())){
                                                datalistbean.setShow(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                                mListData.addAll(clientUserList);
                                adapter.notifyDataSetChanged();
                                if(mListData.size()>0){
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }else{
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 means more rows may exist. For example, a page
                                // of 7 rows calls setNoMoreData(true), which turns off load-more
                                // until the next refresh.
                                if(clientUserList!=null&&clientUserList.size()>=10){
                                    mSwipeLayout.setNoMoreData(false);
                                }else{
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            }else{
                                // An empty page with no rows loaded shows the empty view. If rows
                                // are already loaded, the page lies past the end, so nuber is
                                // stepped back.
                                if(mListData.size()==0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }else{
                                    nuber--;
                                }
                            }
                        }else if(nuber>1){
                            nuber--;
                        }
                    } catch (Exception e) {
                        // A parse failure is handled the same way as an empty page.
                        e.printStackTrace();
                        if(mListData.size()==0){
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else{
                            nuber--;
                        }
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a load-more advanced nuber, so only a load-more is rolled back; a refresh
                // stays on page 1.
                if(!isxia){
                    nuber--;
                }
                String message = VolleyErrorHelper.getMessage(error, getApplication());
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the user id and clientid to the remove endpoint, using the map built by
     * setdefaultsender. Any response body ends in a page-1 reload.
     */
    public void removeClientUser(String clientid) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.setdefaultsender(SpUtils.getString(getApplication(), "userId",null), clientid);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String results) {
                if (results != null) {
                    try {
                        JSONObject jo = new JSONObject(results);
                        if (jo.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // The dialog is closed here only on failure; the success path leaves
                            // it to the reload's callbacks.
                            dismissLoadingDialog();
                            String meg = jo.getString("message");
                            Toast.makeText(getApplicationContext(), meg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
                // Reloads the list after any response body, whether or not the server accepted the
                // delete. The loading dialog left open on success is closed by the reload's own
                // callbacks. It reloads from page 1.
                nuber=1;
                isxia=true;
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError error) {
                // A network error closes the dialog and shows the message, but does not reload the
                // list.
                dismissLoadingDialog();
                String message = VolleyErrorHelper.getMessage(error, mContext);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called first in both request callbacks so the refresh header or load-more footer always
     * stops spinning, whatever the outcome.
     */
    private void clearRefreshUi() {
        if(isxia){
            mSwipeLayout.finishRefresh(true);
        }else{
            mSwipeLayout.finishLoadMore(true);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending search message so no list request starts after the screen is
        // destroyed.
        if(mHandler.hasMessages(1002)){
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The handler reaches the activity only through a weak reference, so a delayed search message
     * does not keep a finished activity in memory.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Message 1002 is the debounced search: it reloads from page 1 with the current keyWord. Other
     * message codes are ignored.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber=1;
                isxia=true;
                Entrylist(false);
                break;
        }
        return false;
    }
    private RecipientsSingleAddressBooksAdapter adapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        //收件地址
        nuber=1;
        isxia=true;
        Entrylist(false);
    }
    /**
     * Static so it holds no implicit reference to the activity. Messages that arrive after the
     * activity has been collected are silently dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<RecipientsSingleAddressBooksActivity> mActivityReference;
        MyHandler(RecipientsSingleAddressBooksActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final RecipientsSingleAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
