/*
 * Shows the signed-in user's sender contacts as a paged, searchable list, and lets the user return
 * one to the calling screen, edit it, add a new one, delete it or mark it as default. Every load
 * goes through Entrylist, which reads three shared fields: the page counter nuber, the isxia
 * reload/load-more flag and the search keyword. It then fills mListData, which the adapter
 * displays. Pull-to-refresh, the debounced search, MailAddressEvent posts and replies to the
 * default and delete requests all reset to page 1 before calling it. Load-more advances the page
 * and steps it back when that page fails or comes back empty.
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
import post.cn.zoomshare.adapter.SendAddressBooksAdapter;
import post.cn.zoomshare.bean.MailAddressEvent;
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
 * 寄件地址簿
 */
public class SendAddressBooksActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private Context context;
    private EditText et_search;
    private RecyclerView recycleView;
    /**
     * The same list instance is handed to the adapter, so changing it here and then calling
     * notifyDataSetChanged redraws the rows; positions reported by the adapter listeners index
     * into this list.
     */
    private List<SendAddressBooksBean.DataBean.ClientUserListBean> mListData;
    private SendAddressBooksAdapter adapter;
    private Get2Api server;
    /**
     * One-based page number sent with each list request; a reply for page 1 replaces the rows,
     * while later pages are appended.
     */
    private int nuber = 1;
    private TextView tv_add;
    private TowCommomDialog commomDialog;
    /**
     * True when the current request reloads page 1, false for load-more; clearRefreshUi uses it to
     * end the matching animation, and onError uses it to decide whether to step the page back.
     */
    private boolean isxia = true;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Latest search text, empty at start; it is sent with every list request, including load-more,
     * so later pages stay filtered.
     */
    private String keyWord = "";
    MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the activity only through a weak reference, so a pending delayed message does not keep
     * a finished activity alive; messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<SendAddressBooksActivity> mActivityReference;

        MyHandler(SendAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final SendAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_send_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));//白色

        initUI();
        initData();
        initEvent();
        // Registration comes after the views and adapter are built, which the reload in
        // onMailAddressEvent needs; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }
    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        et_search = (EditText) findViewById(R.id.et_search);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_add = (TextView) findViewById(R.id.tv_add);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down resets to page 1 and hides the empty view; no loading dialog is passed because
        // the header animation already shows progress.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia=true;
                nuber=1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // The page is advanced before the request; Entrylist steps it back if that page fails or
        // is empty, so the next pull asks for the same page again.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia=false;
                nuber = nuber + 1;
                Entrylist(false);
            }
        });
    }

    private void initData() {
        context = this;
        title.setText("寄件地址簿");
        mListData = new ArrayList<>();
        adapter = new SendAddressBooksAdapter(context, mListData, R.layout.item_send_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // Only this first load shows the loading dialog; every later reload passes false.
        Entrylist(true);

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setItemSelectListener(new SendAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean isSelect) {
                // A request is sent only when a row becomes selected and its isDefault is "0";
                // deselecting a row or selecting the current default sends nothing.
                if (isSelect && "0".equals(mListData.get(position).getIsDefault())) {
                    setDefaultSender(mListData.get(position).getClientId());
                }
            }

            @Override
            public void itemDelete(int position) {
                // A new confirmation dialog is built only when none is showing, so repeated taps
                // do not stack dialogs.
                if (commomDialog == null || !commomDialog.isShowing()) {
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // Uses the position captured when delete was tapped; the rows
                                // change only after the server replies and the list reloads.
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
                Intent intent = new Intent(context, CreateSenderAddressActivity.class);
                intent.putExtra("clientName", bean.getClientName());
                intent.putExtra("clientPhone", bean.getClientPhone());
                intent.putExtra("clientAddress", bean.getClientAddress());
                intent.putExtra("clientAreaid", bean.getClientAreaid());
                intent.putExtra("clientProvince", bean.getClientProvince());
                intent.putExtra("clientCity", bean.getClientCity());
                intent.putExtra("clientCounty", bean.getClientCounty());
                // The clientId extra is always a string: a null or empty id is sent as "".
                if(!TextUtils.isEmpty(bean.getClientId())){
                    intent.putExtra("clientId", bean.getClientId());
                }else{
                    intent.putExtra("clientId","");
                }

                intent.putExtra("isRisk", bean.getIsRisk());
                intent.putExtra("isDefault", bean.getIsDefault());
                startActivity(intent);
            }
        });

        // Tapping a row returns its fields to the caller with result code 1 and closes the screen;
        // isDefault and isRisk are concatenated with "", so they travel as strings and a null
        // value becomes "null".
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("clientId", mListData.get(position).getClientId());
                intent.putExtra("clientName", mListData.get(position).getClientName());
                intent.putExtra("clientPhone", mListData.get(position).getClientPhone());
                intent.putExtra("clientAreaid", mListData.get(position).getClientAreaid());
                intent.putExtra("clientProvince", mListData.get(position).getClientProvince());
                intent.putExtra("clientCity", mListData.get(position).getClientCity());
                intent.putExtra("clientCounty", mListData.get(position).getClientCounty());
                intent.putExtra("clientAddress", mListData.get(position).getClientAddress());
                intent.putExtra("isDefault", "" + mListData.get(position).getIsDefault());
                intent.putExtra("isRisk", "" + mListData.get(position).getIsRisk());

                setResult(1, intent);
                finish();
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
                // Debounce example: typing "a" and then "b" 400 ms later removes the message
                // queued for "a", so a single reload runs 1000 ms after "b" with keyWord "ab".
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
                Intent intent = new Intent(context, CreateSenderAddressActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 联系人列表
     */
    public void Entrylist(boolean isShowDialog) {
        // Callers pass true only for the first load; the refresh and load-more paths pass false so
        // their own animations are the progress indicator.
        if (isShowDialog) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The page size "10" must match the >= 10 check below, which decides whether load-more
        // stays enabled.
        final Map<String, String> params = server.getclientuserlist(
                SpUtils.getString(getApplication(), "userId", null),
                nuber + "",
                "10",
                keyWord,
                "1");
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTUSERLIST
                , "getclientuserlist", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The animation and dialog are ended before any parsing, so they stop even when
                // the reply is null or unparsable.
                clearRefreshUi();
                dismissLoadingDialog();
                // A page-1 reply empties the rows before it is checked, so a refresh whose reply
                // is null, has a non-zero code or fails to parse leaves the list empty.
                if (nuber == 1) {
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        SendAddressBooksBean bean = BaseApplication.mGson.fromJson(result, SendAddressBooksBean.class);
                        int code = bean.getCode();
                        // A non-zero code leaves the list and views unchanged; on later pages it
                        // undoes the load-more page increment.
                        if (code == 0) {
                            List<SendAddressBooksBean.DataBean.ClientUserListBean> list = bean.getData().getClientUserList();
                            if (list != null && list.size() > 0) {
                                mListData.addAll(list);
                                adapter.notifyDataSetChanged();
                                // Rows were just added, so this size check always takes the
                                // visible branch here; the empty layout is shown from the branches
                                // below.
                                if (mListData.size()>0){
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 keeps load-more enabled; for example, a page
                                // of 7 rows calls setNoMoreData(true) and the footer stops
                                // offering more.
                                if (list!=null&&list.size()>=10){
                                    mSwipeLayout.setNoMoreData(false);
                                }else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty page with no rows loaded shows the empty layout;
                                // otherwise a load-more went past the end, so the page steps back,
                                // e.g. pages 1 and 2 full and page 3 empty returns nuber from 3 to
                                // 2.
                                if (mListData.size()==0){
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    nuber--;
                                }
                            }
                        } else if (nuber > 1) {
                            nuber--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (mListData.size()==0){
                            mSwipeLayout.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }else {
                            nuber--;
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // Only a failed load-more steps the page back; a failed refresh keeps nuber at 1
                // and leaves the existing rows, since onSuccess never ran to clear them.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 设为常用
     */
    public void setDefaultSender(String clientId) {
        // On a zero code this callback never dismisses the dialog; it stays up until
        // Entrylist(false) dismisses it in its own callbacks.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        final Map<String, String> params = server.setdefaultsender(
                SpUtils.getString(getApplication(), "userId", null),
                clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SETDEFAULTSENDER
                , "setdefaultsender", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // JSONObject.getString turns a numeric code into text, so both 0 and "0"
                        // match; a missing code or message key throws JSONException, which is
                        // caught below.
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "设置常用客户成功！", Toast.LENGTH_SHORT).show();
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
                // The list is reloaded after any response, including an error code, a null body or
                // unparsable JSON, so the screen reflects the server state. It reloads from page 1.
                nuber = 1;
                isxia = true;
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure only shows the error message; unlike onSuccess, it does not
                // reload the list.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * 删除联系人
     */
    public void removeClientUser(String clientId) {
        // As with setDefaultSender, the dialog opened here stays up on a zero code until the
        // reload that follows closes it.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        final Map<String, String> params = server.setdefaultsender(
                SpUtils.getString(getApplication(), "userId", null),
                clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER
                , "removeclientuser", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A reply is handled the same way as in setDefaultSender: a toast for the result,
                // then the reload below in every case.
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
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
                // The list is reloaded from page 1 after any delete response, whether it succeeded
                // or not.
                nuber = 1;
                isxia = true;
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure leaves the row in place and does not reload.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });
    }
    /**
     * Ends the pull-down animation for page-1 reloads and the footer animation for load-more,
     * based on isxia set before the request.
     */
    private void clearRefreshUi() {
        if (isxia){
            mSwipeLayout.finishRefresh(true);
        }else{
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending search message stops a reload from running after the screen is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Message 1002 reloads page 1 with the current keyWord; other message codes are ignored.
     * MyHandler does not use the return value.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 1002: {
                nuber = 1;
                isxia=true;
                Entrylist(false);
                break;
            }
        }
        return false;
    }

    /**
     * Any MailAddressEvent reloads page 1 on the main thread and keeps the current search keyword;
     * the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        nuber = 1;
        isxia=true;
        Entrylist(false);
    }
}
