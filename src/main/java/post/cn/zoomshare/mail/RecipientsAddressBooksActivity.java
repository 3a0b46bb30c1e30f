/*
 * Shows a paged, searchable list of saved recipient addresses from the server and lets the user
 * check several of them, then returns the choice as JSON to the caller. Checked rows are kept in
 * step with a selection list passed in through the "jsonData" extra, and confirming sends that
 * list back, or the checked loaded rows when none was passed. Pull-to-refresh, load-more, a
 * one-second debounced search, a deleted contact and any MailAddressEvent all go through
 * Entrylist, which uses the shared page counter and pull flag. Rows can also be deleted after a
 * confirm dialog, or opened for editing in CreateRecipienterAddressActivity.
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
import post.cn.zoomshare.adapter.RecipientsAddressBooksAdapter;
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
 * 收件地址簿
 */
public class RecipientsAddressBooksActivity extends BaseActivity {

    private LinearLayout img_back;              // 返回
    private TextView title;                     // 标题
    private EditText et_search;
    private RecyclerView recycleView;
    private TextView tv_add;                    // 添加
    private TextView tv_sure;                   // 确定按钮
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;          // 空数据提示
    /**
     * Page number sent to the server, starting at 1; it is moved forward before a load-more
     * request and stepped back when that page brings nothing, so the next load-more asks for the
     * same page again.
     */
    private int nuber = 1;
    /**
     * True for a first-page reload and false for load-more; clearRefreshUi uses it to stop the
     * matching indicator, and onError rolls back the page counter only when it is false.
     */
    private boolean isxia = true;               // 是否为下拉
    private String keyWord = "";                // 搜索内容
    /**
     * Stays null unless the caller passed a non-empty "jsonData" list; when null, clicks don't
     * track a selection and confirm returns recipientList.
     */
    private List<MailRecipientsInfoBean> selectList; // 已经选中的收件人
    /**
     * The same list instance is handed to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<SendAddressBooksBean.DataBean.ClientUserListBean> mListData;
    private RecipientsAddressBooksAdapter adapter;
    private Context context;
    private TowCommomDialog commomDialog;
    /**
     * Rebuilt from the checked loaded rows on each confirm; it is returned only when selectList is
     * null.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
    /**
     * Sent as a filter with every list request; a missing or empty extra becomes "".
     */
    private String senderId = "";


    private Get2Api server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_recipients_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run before initData, which fills in the title and the RecyclerView, and
        // initData must run before initEvent, which sets listeners on the adapter created there.
        initUI();
        initData();
        initEvent();
        // Registration is undone in onDestroy; without it onMailAddressEvent would not receive
        // reload events.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        et_search = (EditText) findViewById(R.id.et_search);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull restarts at page 1 and hides the empty hint; Entrylist clears the old
                // rows once page 1 comes back.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is moved forward first, so the request asks for the next page; both
                // failure paths in Entrylist roll it back.
                isxia = false;
                nuber = nuber + 1;
                Entrylist(false);
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonData = bundle.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                // Gson needs a TypeToken to rebuild the generic element type; a null result leaves
                // selectList null.
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (list != null) {
                    selectList = list;
                }
            }
            senderId = bundle.getString("senderId", "");
            if (TextUtils.isEmpty(senderId)) {
                senderId = "";
            }
        }
        context = this;
        title.setText("收件地址簿");
        mListData = new ArrayList<>();
        adapter = new RecipientsAddressBooksAdapter(context, mListData, R.layout.item_recipients_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The first load shows a blocking loading dialog, unlike later reloads; isxia is still
        // true here, so its callback finishes the refresh header.
        Entrylist(true);
    }

    private void initEvent() {
        // 返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // RecyclerView item点击
        adapter.setItemSelectListener(new RecipientsAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean isSelect) {
                // The row's isShow flag is read as its new checked state; selectList is searched
                // by id so that a recipient is never added twice. Example: a row is checked and
                // its id is not yet listed, so a copy of it is appended; unchecking it later
                // removes the entry at the index that was found.
                if (selectList != null) {
                    SendAddressBooksBean.DataBean.ClientUserListBean listBean = mListData.get(position);
                    boolean isSame = false;
                    int selectPosition = 0;
                    for (int i = 0; i < selectList.size(); i++) {
                        if (selectList.get(i).getRecipientsId() != null && selectList.get(i).getRecipientsId().equals(listBean.getClientId())) {
                            selectPosition = i;
                            isSame = true;
                            break;
                        }
                    }
                    if (isSame) {
                        if (!listBean.isShow()) {
                            selectList.remove(selectPosition);
                        }
                    } else if (listBean.isShow()) {
                        MailRecipientsInfoBean mailSendInfoBean = new MailRecipientsInfoBean();
                        mailSendInfoBean.setRecipientsName(listBean.getClientName());
                        mailSendInfoBean.setRecipientsPhone(listBean.getClientPhone());
                        mailSendInfoBean.setRecipientsProvince(listBean.getClientProvince());
                        mailSendInfoBean.setRecipientsAreaid(listBean.getClientAreaid());
                        mailSendInfoBean.setRecipientsCity(listBean.getClientCity());
                        mailSendInfoBean.setRecipientsCounty(listBean.getClientCounty());
                        mailSendInfoBean.setRecipientsAddress(listBean.getClientAddress());
                        mailSendInfoBean.setRecipientsId(listBean.getClientId());
                        mailSendInfoBean.setIsRisk(listBean.getIsRisk());
                        selectList.add(mailSendInfoBean);
                    }
                }
                // The button count is updated even when selectList is null, since it counts the
                // flags of the loaded rows.
                updateBtn();
            }

            @Override
            public void itemDelete(int position) {
                // A second dialog is not opened while one is still showing; only the confirm
                // branch is handled, and it starts the delete call.
                if (commomDialog == null || !commomDialog.isShowing()) {
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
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
                SendAddressBooksBean.DataBean.ClientUserListBean bean = mListData.get(position);
                Intent intent = new Intent(context, CreateRecipienterAddressActivity.class);
                intent.putExtra("clientName", bean.getClientName());
                intent.putExtra("clientPhone", bean.getClientPhone());
                intent.putExtra("clientAddress", bean.getClientAddress());
                intent.putExtra("clientAreaid", bean.getClientAreaid());
                intent.putExtra("clientProvince", bean.getClientProvince());
                intent.putExtra("clientCity", bean.getClientCity());
                intent.putExtra("clientCounty", bean.getClientCounty());
                // An empty or null id is sent as "" so that the extra is always present.
                if (!TextUtils.isEmpty(bean.getClientId())) {
                    intent.putExtra("clientId", bean.getClientId());
                } else {
                    intent.putExtra("clientId", "");
                }
                // Concatenating with "" sends isRisk as a String extra.
                intent.putExtra("isRisk", "" + bean.getIsRisk());
                startActivity(intent);
            }
        });
        //搜索
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyWord = s.toString();
                // Each keystroke cancels the pending search and schedules a new one, so only a
                // pause of one second after the last change triggers a reload.
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateRecipienterAddressActivity.class);
                // The "type" extra set to 1 opens the create screen without any prefilled client
                // fields.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListData != null) {
                    // Only rows loaded so far can be collected here, because mListData holds only
                    // the pages fetched up to now.
                    recipientList.clear();
                    for (int i = 0; i < mListData.size(); i++) {
                        SendAddressBooksBean.DataBean.ClientUserListBean bean = mListData.get(i);
                        if (bean.isShow()) {
                            MailRecipientsInfoBean mailSendInfoBean = new MailRecipientsInfoBean();
                            mailSendInfoBean.setRecipientsName(bean.getClientName());
                            mailSendInfoBean.setRecipientsPhone(bean.getClientPhone());
                            mailSendInfoBean.setRecipientsProvince(bean.getClientProvince());
                            mailSendInfoBean.setRecipientsAreaid(bean.getClientAreaid());
                            mailSendInfoBean.setRecipientsCity(bean.getClientCity());
                            mailSendInfoBean.setRecipientsCounty(bean.getClientCounty());
                            mailSendInfoBean.setRecipientsAddress(bean.getClientAddress());
                            mailSendInfoBean.setRecipientsId(bean.getClientId());
                            mailSendInfoBean.setIsRisk(bean.getIsRisk());
                            recipientList.add(mailSendInfoBean);
                        }
                    }
                    // The limit of 20 is checked only when selectList exists; the list built from
                    // the checked rows is returned without this check.
                    if (selectList != null && selectList.size() > 20) {
                        showToast("收件人数不能超过20");
                    } else {
                        Intent intent = new Intent();
                        // selectList wins whenever it is non-null; recipientList is used only when
                        // the screen was opened without a selection.
                        intent.putExtra("jsonData", BaseApplication.mGson.toJson(selectList != null ? selectList : recipientList));
                        // Result code 1 carries the chosen recipients as JSON under "jsonData".
                        setResult(1, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Posts one page request and merges the response into mListData; the caller must set nuber and
     * isxia first. Page 1 replaces the list, while later pages are appended to it.
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The page size "10" must match the >= 10 check below that decides whether more pages
        // remain.
        Map<String, String> params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "2", senderId);
        String url = IPAPI.GETCLIENTUSERLIST;
        String tag = "getclientuserlist";
        VolleyRequest.requestPost(getApplication(), url, tag, params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Both indicators and the loading dialog are stopped before parsing, so they end
                // even if the response can't be parsed.
                clearRefreshUi();
                dismissLoadingDialog();
                // Clearing here, not when the refresh starts, keeps the old rows visible until the
                // new page arrives.
                if (nuber == 1) {
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        SendAddressBooksBean bean = BaseApplication.mGson.fromJson(result, SendAddressBooksBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            List<SendAddressBooksBean.DataBean.ClientUserListBean> list = bean.getData().getClientUserList();
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    SendAddressBooksBean.DataBean.ClientUserListBean listBean = list.get(i);
                                    // A row starts checked when the server marks it as default
                                    // ("1"), and is also checked when its id is already in
                                    // selectList; this loop does not add default rows to
                                    // selectList.
                                    listBean.setShow("1".equals(listBean.getIsDefault()));
                                    if (selectList != null) { // 刚进来时, 检查选中的
                                        for (int j = 0; j < selectList.size(); j++) {
                                            MailRecipientsInfoBean selectBean = selectList.get(j);
                                            if (listBean.getClientId() != null && listBean.getClientId().equals(selectBean.getRecipientsId())) {
                                                listBean.setShow(true);
                                                break;
                                            }
                                        }
                                    }
                                }
                                mListData.addAll(list);
                                adapter.notifyDataSetChanged();
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 leaves load-more on; a shorter one marks the
                                // end. Example: 23 contacts arrive as 10, 10 and 3 rows, so the
                                // third page turns load-more off.
                                if (list != null && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty page after earlier ones undoes the forward step; on
                                    // page 1 the empty hint is shown instead.
                                    nuber--;
                                }
                            }
                        } else if (nuber > 1) {
                            nuber--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mListData.size() == 0) {
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            nuber--;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only load-more had moved the counter forward, so a failed pull or search keeps
                // page 1.
                if (!isxia) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the delete for one client id, with params built by setdefaultsender from the stored
     * userId and that id. On code "0" the loading dialog is left up, to be dismissed when the
     * reload triggered below answers.
     */
    public void removeClientUser(String clientId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = server.setdefaultsender(SpUtils.getString(getApplication(), "userId", null), clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // getString throws JSONException when "code" or "message" is missing; that
                        // lands in the catch block, which dismisses the dialog.
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            dismissLoadingDialog();
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
                // The list is reloaded from page 1 after every response from the delete call,
                // including failures and unparsable replies.
                nuber = 1;
                isxia = true;
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError error) {
                // A failed delete call does not reload the list, so the rows on screen stay as
                // they were.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts only the checked flags of the loaded rows, so selections from the passed list that
     * are not loaded yet are not counted. Example: 3 checked rows give "确定(3)".
     */
    public void updateBtn() {
        int num = 0;
        for (int i = 0; i < mListData.size(); i++) {
            SendAddressBooksBean.DataBean.ClientUserListBean bean = mListData.get(i);
            if (bean.isShow()) {
                num++;
            }
        }
        tv_sure.setText("确定(" + num + ")");
    }

    /**
     * 隐藏 下拉刷新 布局
     */
    private void clearRefreshUi() {
        // Every reload path sets isxia before calling Entrylist, so the indicator that started is
        // the one that gets finished.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending search stops a delayed reload from running after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Its only handled message is 1002, the debounced search posted by the search box listener.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity only weakly so that a delayed message does not keep a finished activity
     * reachable; once the activity is collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<RecipientsAddressBooksActivity> mActivityReference;

        MyHandler(RecipientsAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RecipientsAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Message 1002 restarts the list at page 1 using the latest keyWord; other codes are ignored,
     * and the return value is not used by MyHandler.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1002:  // 搜索延迟查询
                nuber = 1;
                isxia = true;
                Entrylist(false);
                break;
        }
        return false;
    }

    /**
     * Runs on the main thread because it touches views through Entrylist; any MailAddressEvent
     * posted on the default bus reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }
}
