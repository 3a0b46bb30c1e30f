/*
 * Shows a paged, searchable list of the user's saved recipient contacts, lets the user tick, edit
 * or delete them, and returns the ticked recipients as JSON to the calling screen. onCreate wires
 * the views, reads any preselected recipients and the sender id from the intent extras, loads page
 * 1, then attaches listeners. Entrylist is the single loader. Pull-to-refresh, load-more,
 * debounced search, deletion replies and MailAddressEvent posts all call it after setting nuber
 * and isxia. Its callbacks read those two fields to decide whether to clear the list, roll back
 * the page number and which refresh animation to end. When a preselection is passed in, selectList
 * is kept in step with the ticks and is what gets returned.
 */
package post.cn.zoomshare.shop.send.mail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class RecipientsAddressBooksActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private EditText et_search;
    private RecyclerView recycleView;

    /**
     * 1-based page number sent with each list request. Load-more increments it before the request,
     * and the callbacks decrement it when that page yields nothing or fails, so it points back at
     * the last page actually merged.
     */
    private int nuber = 1;
    private boolean isxia = true; // 判断上拉加载 下拉刷新, true为下拉刷新

    /**
     * Rows merged across all loaded pages. Each row's isShow flag is its tick state, which
     * updateBtn counts and the confirm button reads.
     */
    private List<SendAddressBooksBean.DataBean.ClientUserListBean> mListData;
    private RecipientsAddressBooksAdapter adapter;

    private Context context;
    private Get2Api server;
    private TowCommomDialog commomDialog;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;

    /**
     * Search text sent with every list request; it changes on each edit but is used only when the
     * delayed message 1002 fires.
     */
    private String keyWord = "";

    private TextView tv_add;
    private TextView tv_sure;

    /**
     * Rebuilt from the ticked rows on each confirm tap, and returned only when no preselection
     * list was passed in.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();

    /**
     * Stays null unless the intent carried non-empty jsonData that parsed to a list. When set,
     * itemSelect adds and removes entries, so it can hold recipients whose rows are not currently
     * loaded.
     */
    private List<MailRecipientsInfoBean> selectList;
    /**
     * Sent unchanged with every list request; it is an empty string when the extra is absent or
     * empty.
     */
    private String senderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_recipients_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // The order matters: initData uses title and recycleView found by initUI, and initEvent
        // registers a listener on the adapter that initData creates.
        initUI();
        initData();
        initEvent();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }


    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        et_search = findViewById(R.id.et_search);
        recycleView = findViewById(R.id.recycleView);
        tv_add = findViewById(R.id.tv_add);
        tv_sure = findViewById(R.id.tv_sure);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新监听
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts from page 1 and hides the empty view while reloading. isxia =
                // true tells the callbacks to end the header animation and to keep the page number
                // on error.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {//上拉加载监听
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances the page before requesting it. isxia = false makes the
                // callbacks end the footer animation and step nuber back if the request fails.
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
                // A TypeToken supplies the full generic list type to Gson, because a plain List
                // class would not say what the element type is.
                List<MailRecipientsInfoBean> recipientsInfo = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (recipientsInfo != null) {
                    selectList = recipientsInfo;
                }
            }

            senderId = bundle.getString("senderId", "");
            if (TextUtils.isEmpty(senderId)) {
                senderId = "";
            }
        }
        context = RecipientsAddressBooksActivity.this;
        title.setText("收件地址簿");
        mListData = new ArrayList<>();
        adapter = new RecipientsAddressBooksAdapter(context, mListData, R.layout.item_recipients_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // This first load is the only one that shows the loading dialog. Later reloads rely on the
        // refresh animations instead.
        Entrylist(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setItemSelectListener(new RecipientsAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean check) {
                // Without a preselection list, ticks live only on the rows and are collected when
                // confirm is tapped, so only the counter needs updating.
                if (selectList == null) {
                    updateBtn();
                    return;
                }
                // Takes the row's current isShow as the new state. A row whose client id is
                // already in selectList has its entry removed if it is now unticked. A row not yet
                // in the list gets a copied entry if it is ticked. Example: ticking a row with id
                // A when selectList holds [B] gives [B, A]; unticking it removes A again.
                SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(position);
                boolean haveRecipient = false;
                int index = 0;
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i).getRecipientsId() != null
                            && selectList.get(i).getRecipientsId()
                            .equals(clientUserListBean.getClientId())) {
                        index = i;
                        haveRecipient = true;
                        break;
                    }
                }
                if (haveRecipient) {
                    if (!clientUserListBean.isShow()) {
                        selectList.remove(index);
                    }
                } else if (clientUserListBean.isShow()) {
                    MailRecipientsInfoBean infoBean = new MailRecipientsInfoBean();
                    infoBean.setRecipientsName(clientUserListBean.getClientName());
                    infoBean.setRecipientsPhone(clientUserListBean.getClientPhone());
                    infoBean.setRecipientsProvince(clientUserListBean.getClientProvince());
                    infoBean.setRecipientsAreaid(clientUserListBean.getClientAreaid());
                    infoBean.setRecipientsCity(clientUserListBean.getClientCity());
                    infoBean.setRecipientsCounty(clientUserListBean.getClientCounty());
                    infoBean.setRecipientsAddress(clientUserListBean.getClientAddress());
                    infoBean.setRecipientsId(clientUserListBean.getClientId());
                    infoBean.setIsRisk(clientUserListBean.getIsRisk());
                    selectList.add(infoBean);
                }
                updateBtn();
            }

            @Override
            public void itemDelete(int position) {
                // Ignores taps while a delete confirmation is already showing, so at most one such
                // dialog is open at a time.
                if (commomDialog != null && commomDialog.isShowing()) {
                    return;
                }
                commomDialog = new TowCommomDialog(context, R.style.dialog,
                        "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // The row is looked up by position when the user confirms, and its
                            // client id is sent to the server.
                            removeClientUser(mListData.get(position).getClientId());
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }

            @Override
            public void itemEdit(int position) {
                SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(position);
                Intent mIntent = new Intent(context, CreateRecipienterAddressActivity.class);
                mIntent.putExtra("clientName", clientUserListBean.getClientName());
                mIntent.putExtra("clientPhone", clientUserListBean.getClientPhone());
                mIntent.putExtra("clientAddress", clientUserListBean.getClientAddress());
                mIntent.putExtra("clientAreaid", clientUserListBean.getClientAreaid());
                mIntent.putExtra("clientProvince", clientUserListBean.getClientProvince());
                mIntent.putExtra("clientCity", clientUserListBean.getClientCity());
                mIntent.putExtra("clientCounty", clientUserListBean.getClientCounty());
                // Puts an empty string when the id is null or empty, so the editor always receives
                // a String under clientId.
                if (!TextUtils.isEmpty(clientUserListBean.getClientId())) {
                    mIntent.putExtra("clientId", clientUserListBean.getClientId());
                } else {
                    mIntent.putExtra("clientId", "");
                }
                // String concatenation turns isRisk into a String extra, whatever type the getter
                // returns.
                mIntent.putExtra("isRisk", "" + clientUserListBean.getIsRisk());
                startActivity(mIntent);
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
                // Debounces the search. Each edit cancels the pending message 1002 and schedules a
                // new one 1000 ms later. Typing "abc" within a second therefore sends one request
                // for "abc", one second after the last keystroke, starting again from page 1.
                keyWord = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, CreateRecipienterAddressActivity.class);
                // Unlike the edit path, no client fields are passed here, only type 1.
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListData == null) {
                    return;
                }

                // Cleared first so that repeated taps do not append the same recipients twice.
                recipientList.clear();
                for (int i = 0; i < mListData.size(); i++) {
                    SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(i);
                    if (clientUserListBean.isShow()) {
                        MailRecipientsInfoBean infoBean = new MailRecipientsInfoBean();
                        infoBean.setRecipientsName(clientUserListBean.getClientName());
                        infoBean.setRecipientsPhone(clientUserListBean.getClientPhone());
                        infoBean.setRecipientsProvince(clientUserListBean.getClientProvince());
                        infoBean.setRecipientsAreaid(clientUserListBean.getClientAreaid());
                        infoBean.setRecipientsCity(clientUserListBean.getClientCity());
                        infoBean.setRecipientsCounty(clientUserListBean.getClientCounty());
                        infoBean.setRecipientsAddress(clientUserListBean.getClientAddress());
                        infoBean.setRecipientsId(clientUserListBean.getClientId());
                        infoBean.setIsRisk(clientUserListBean.getIsRisk());
                        recipientList.add(infoBean);
                    }
                }

                // The limit of 20 is checked against selectList, not against recipientList built
                // above. The caller receives selectList, or recipientList when there is none.
                if (selectList != null && selectList.size() > 20) {
                    showToast("收件人数不能超过20");
                    return;
                }

                Intent mIntent = new Intent();
                // The result uses the same jsonData key that the input used, with result code 1.
                mIntent.putExtra("jsonData", BaseApplication.mGson.toJson(selectList != null ? selectList : recipientList));
                setResult(1, mIntent);
                finish();
            }
        });

    }

    /**
     * 联系人列表
     *
     * @param showLoading 是否显示加载圈
     */
    public void Entrylist(boolean showLoading) {
        // Whether or not the dialog is shown, both callbacks dismiss it.
        if (showLoading) {
            showLoadingDialog("正在加载");
        }
        // The request parameters are the stored user id, the page nuber, page size 10, the
        // keyword, a fixed "2" and senderId.
        server = BaseApplication.gatService();

        Map<String, String> params = server.getclientuserlist(
                SpUtils.getString(getApplication(), "userId", null),
                nuber + "", "10", keyWord, "2", senderId);

        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTLIST,
                "getclientuserlist", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Ends the active animation and the dialog before anything else, whatever
                        // the reply contains.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 replaces the list. It is cleared before the reply is parsed, so
                        // even a failed or null page-1 reply leaves the list empty.
                        if (nuber == 1) {
                            mListData.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (result != null) {
                            try {
                                SendAddressBooksBean sendAddressBooksBean = BaseApplication.mGson.fromJson(result, SendAddressBooksBean.class);

                                // Any non-zero code returns without touching the empty view; on
                                // later pages it undoes the page increment.
                                if (sendAddressBooksBean.getCode() == 0) {
                                    List<SendAddressBooksBean.DataBean.ClientUserListBean> clientUserListBeans = sendAddressBooksBean.getData().getClientUserList();
                                    if (clientUserListBeans != null && clientUserListBeans.size() > 0) {
                                        for (int i = 0; i < clientUserListBeans.size(); i++) {
                                            SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = clientUserListBeans.get(i);

                                            // A row starts ticked if its isDefault is "1", and is
                                            // then forced ticked if its client id appears in
                                            // selectList. Example: a row with isDefault "0" whose
                                            // id is in selectList shows as ticked.
                                            clientUserListBean.setShow("1".equals(clientUserListBean.getIsDefault()));
                                            if (selectList != null) {
                                                for (int y = 0; y < selectList.size(); y++) {
                                                    MailRecipientsInfoBean infoBean = selectList.get(y);
                                                    if (clientUserListBean.getClientId() != null && clientUserListBean.getClientId().equals(infoBean.getRecipientsId())) {
                                                        clientUserListBean.setShow(true);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // Appends the page, so rows from page n follow those of
                                        // earlier pages.
                                        mListData.addAll(clientUserListBeans);
                                        adapter.notifyDataSetChanged();
                                        if (mListData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A full page of 10 rows means more may follow. Example:
                                        // if page 3 returns 4 rows, noMoreData becomes true and
                                        // further load-more is stopped.
                                        if (clientUserListBeans != null && clientUserListBeans.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                        return;
                                    } else if (mListData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        adapter.notifyDataSetChanged();
                                        return;
                                    } else {
                                        // An empty later page steps back. Example: if page 3 is
                                        // empty, nuber returns to 2, so the next load-more asks
                                        // for page 3 again.
                                        nuber = nuber - 1;
                                        return;
                                    }
                                }
                                // Rolls back only beyond page 1, so nuber never drops below 1.
                                if (nuber > 1) {
                                    nuber = nuber - 1;
                                }
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed is handled like an empty page: the
                                // empty view if nothing is loaded, otherwise a page rollback.
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    nuber = nuber - 1;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Only load-more moved the page forward, so only load-more is rolled back.
                        // A refresh stays at page 1.
                        if (!isxia) {
                            nuber--;
                        }
                        Toast.makeText(
                                getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 删除联系人
     */
    public void removeClientUser(String clientId) {
        // On a successful reply the dialog is not dismissed here. It stays open until the reload
        // started below dismisses it in its own callback.
        showLoadingDialog("");
        server = BaseApplication.gatService();

        // Sends the stored user id and the id of the contact to delete.
        Map<String, String> params = server.setdefaultsender(
                SpUtils.getString(getApplication(), "userId", null), clientId);

        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER,
                "removeclientuser", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // The code is compared as a string. A missing code or message key
                                // throws JSONException, which is caught below.
                                if (code.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    dismissLoadingDialog();
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                        // The list reloads after every reply, whether deletion succeeded or
                        // failed, starting again from page 1.
                        nuber = 1;
                        isxia = true;
                        Entrylist(false);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network error does not reload, so the list keeps its current rows and
                        // ticks.
                        dismissLoadingDialog();
                        Toast.makeText(
                                getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    public void updateBtn() {
        int recipientsSize = 0;
        // Counts only ticked rows in the loaded list, not selectList. Example: with 3 preselected
        // recipients but only 1 of them on the loaded pages, the button shows 1.
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).isShow()) {
                recipientsSize++;
            }
        }
        tv_sure.setText("确定(" + recipientsSize + ")");
    }

    /**
     * 数据加载完成或失败后调用
     */
    private void clearRefreshUi() {
        // The animation to end is chosen from isxia. Search, deletion and event reloads set isxia
        // true, so they end the refresh header.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending search message so that it cannot start a request after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        // 结束EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the activity through a weak reference and forwards each message only while the
     * activity is still reachable, so a queued message does not keep the activity alive.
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
     * Created when the activity object is built, before onCreate, so the search listener can use
     * it.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Message 1002 reloads page 1 with the current keyword. MyHandler ignores the return value.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                isxia = true;
                Entrylist(false);
                break;
        }
        return false;
    }

    /**
     * Delivered on the main thread. Each MailAddressEvent reloads from page 1 with the current
     * keyword and senderId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent messageEvent) {
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }

}
