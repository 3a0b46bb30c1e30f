/*
 * Shows a paged, searchable list of saved recipient contacts for a single mailing, fetched from
 * the server ten at a time, and returns the tapped contact to the caller as a one-element JSON
 * list under "jsonData". The page number nuber and the flag isxia are shared by pull-to-refresh,
 * load-more, the delayed search, the delete flow and the EventBus subscriber. Every path except
 * load-more resets them to page 1 before calling Entrylist, which clears the list on page 1 and
 * appends to it otherwise. Rows that are the default or already chosen by the caller are flagged
 * as shown. Deleting a contact posts a remove request and then reloads from page 1.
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

import androidx.annotation.NonNull;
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

/***
 * 单寄地址本界面
 */
public class RecipientsSingleAddressBooksActivity extends BaseActivity {
    private LinearLayout img_back, layout_empty;
    private TextView title, tv_add;
    private TowCommomDialog commomDialog;
    private EditText et_search;
    private RecyclerView recycleView;
    /**
     * One-based page number sent with each list request. Load-more increments it before the
     * request, and failed or empty pages decrement it again so the same page is asked for next
     * time.
     */
    private int nuber = 1;
    /**
     * True when the current request replaces the list from page 1, false for load-more.
     * clearRefreshUi uses it to pick which indicator to stop, and onError uses it to decide
     * whether to undo the page increment.
     */
    private boolean isxia = true;
    /**
     * Search text sent with every list request; an empty string until the user types.
     */
    private String keyWord = "";
    private SmartRefreshLayout mSwipeLayout;
    private Context context;
    private Get2Api server;
    private RecipientsSingleAddressBooksAdapter adapter;
    private List<SendAddressBooksBean.DataBean.ClientUserListBean> mListData;
    /**
     * Cleared and refilled with only the tapped contact before it is serialized into the activity
     * result.
     */
    private List<MailRecipientsInfoBean> recipientList = new ArrayList<>();
    /**
     * Sender id taken from the launching intent and passed as the last list parameter; left as an
     * empty string when none is supplied.
     */
    private String senderId = "";
    /**
     * Recipients already chosen by the caller, parsed from the "jsonData" extra. It stays null
     * when that extra is absent or empty, and it is only used to mark matching rows.
     */
    private List<MailRecipientsInfoBean> selectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_recipients_single_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must come first because initData writes to title and recycleView. initData must
        // come before initEvent because it creates the adapter that initEvent attaches listeners
        // to.
        initUI();
        initData();
        initEvent();
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        et_search = (EditText) findViewById(R.id.et_search);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_add = findViewById(R.id.tv_add);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));//下拉动画
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));//上拉动画
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull restarts from page 1 and hides the empty view. No loading dialog is shown
                // because the refresh header already indicates progress.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request. If that page comes back empty or fails,
                // the handlers in Entrylist step it back; for example, an empty page 3 leaves
                // nuber at 2.
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // This local shadows the selectList field; the field is only set when Gson yields a
            // non-null list.
            String selectList = extras.getString("jsonData");
            if (!TextUtils.isEmpty(selectList)) {
                List<MailRecipientsInfoBean> list = BaseApplication.mGson.fromJson(selectList, new TypeToken<List<MailRecipientsInfoBean>>() {
                }.getType());
                if (list != null) {
                    this.selectList = list;
                }
            }

            this.senderId = extras.getString("senderId", "");
            if (TextUtils.isEmpty(senderId)) {
                senderId = "";
            }
        }

        context = this;

        title.setText("收件地址簿");
        mListData = new ArrayList<>();
        adapter = new RecipientsSingleAddressBooksAdapter(context, mListData, R.layout.item_recipients_single_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // The first load shows a blocking dialog; later reloads rely on the refresh indicators
        // instead.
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
            public void itemSelect(int position, boolean select) {
            }

            @Override
            public void itemDelete(int i) {
                // Prevents stacking a second confirmation dialog while one is still open.
                if (commomDialog != null && commomDialog.isShowing()) {
                    return;
                }
                commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Position i is captured when the delete icon is tapped, but mListData
                            // is read only when the user confirms.
                            SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(i);
                            removeClientUser(clientUserListBean.getClientId());
                            dialog.dismiss();
                        }
                    }
                });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }

            @Override
            public void itemEdit(int i) {
                // Opens the create screen prefilled with the row's fields for editing. clientId is
                // always put as a String, empty rather than null when the row has none.
                SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(i);
                Intent intent = new Intent(context, CreateRecipienterAddressActivity.class);
                intent.putExtra("clientName", clientUserListBean.getClientName());//名字
                intent.putExtra("clientPhone", clientUserListBean.getClientPhone());//手机号
                intent.putExtra("clientAddress", clientUserListBean.getClientAddress());//详细地址
                intent.putExtra("clientAreaid", clientUserListBean.getClientAreaid());//区县id
                intent.putExtra("clientProvince", clientUserListBean.getClientProvince());//省
                intent.putExtra("clientCity", clientUserListBean.getClientCity());
                intent.putExtra("clientCounty", clientUserListBean.getClientCounty());
                if (!TextUtils.isEmpty(clientUserListBean.getClientId())) {
                    intent.putExtra("clientId", clientUserListBean.getClientId());
                } else {
                    intent.putExtra("clientId", "");
                }
                startActivity(intent);
            }
        });


        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListData != null) {
                    // The result is built from the single tapped row, mapping each client field
                    // onto the matching recipient field.
                    recipientList.clear();
                    SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = mListData.get(position);
                    MailRecipientsInfoBean mailRecipientsInfoBean = new MailRecipientsInfoBean();
                    mailRecipientsInfoBean.setRecipientsName(clientUserListBean.getClientName());
                    mailRecipientsInfoBean.setRecipientsPhone(clientUserListBean.getClientPhone());
                    mailRecipientsInfoBean.setRecipientsProvince(clientUserListBean.getClientProvince());
                    mailRecipientsInfoBean.setRecipientsAreaid(clientUserListBean.getClientAreaid());
                    mailRecipientsInfoBean.setRecipientsCity(clientUserListBean.getClientCity());
                    mailRecipientsInfoBean.setRecipientsCounty(clientUserListBean.getClientCounty());
                    mailRecipientsInfoBean.setRecipientsAddress(clientUserListBean.getClientAddress());
                    mailRecipientsInfoBean.setRecipientsId(clientUserListBean.getClientId());
                    mailRecipientsInfoBean.setIsRisk(clientUserListBean.getIsRisk());
                    recipientList.add(mailRecipientsInfoBean);

                    // This check runs before any result is set, so when it triggers, the screen
                    // stays open and only a toast appears.
                    if (recipientList != null && recipientList.size() > 20) {
                        showToast("收件人数不能超过20");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(recipientList));
                    // Result code 1 carries the JSON list under "jsonData", the same key the
                    // caller uses to pass its current selection in.
                    setResult(1, intent);
                    finish();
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
                keyWord = s.toString();
                // debounce: search one second after the last edit
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                // Each edit cancels the pending 1002 and schedules a new one. Typing "a" then "b"
                // within a second therefore sends a single request for "ab", one second after the
                // last keystroke.
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateRecipienterAddressActivity.class);
                // No result is read back from the add screen. This list is reloaded only by pull,
                // search, delete or the MailAddressEvent subscriber.
                intent.putExtra("type", 1);
                intent.putExtra("isSingleMail", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts page nuber (size 10) with the current keyWord and senderId. On success it replaces or
     * appends rows and toggles the empty view and the no-more-data state. On failure it rolls
     * nuber back where needed.
     */
    public void Entrylist(boolean isShowProgress) {
        if (isShowProgress) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        String userId = SpUtils.getString(getApplication(), "userId", null);
        // The page size of 10 here matches the ">= 10" check below that decides whether load-more
        // stays enabled.
        Map<String, String> map = server.getclientuserlist(userId, nuber + "", 10 + "", keyWord, 2 + "",senderId);

        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTLIST, "getclientuserlist", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                clearRefreshUi();
                dismissLoadingDialog();
                // The list is cleared before parsing, so a refresh or search replaces the old rows
                // even when the response later fails to parse.
                if (nuber == 1) {
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        SendAddressBooksBean sendAddressBooksBean = BaseApplication.mGson.fromJson(result, SendAddressBooksBean.class);
                        if (sendAddressBooksBean.getCode() == 0) {
                            List<SendAddressBooksBean.DataBean.ClientUserListBean> clientUserList = sendAddressBooksBean.getData().getClientUserList();
                            if (clientUserList != null && clientUserList.size() > 0) {
                                for (int i = 0; i < clientUserList.size(); i++) {
                                    SendAddressBooksBean.DataBean.ClientUserListBean clientUserListBean = clientUserList.get(i);

                                    // A row is flagged when isDefault is "1" or when its clientId
                                    // equals the recipientsId of any caller-selected recipient.
                                    // The inner loop stops at the first match.
                                    clientUserListBean.setShow("1".equals(clientUserListBean.getIsDefault()) ? true : false);
                                    if (selectList != null) {
                                        for (int j = 0; j < selectList.size(); j++) {
                                            MailRecipientsInfoBean mailRecipientsInfoBean = selectList.get(j);
                                            if (clientUserListBean.getClientId() != null && clientUserListBean.getClientId().equals(mailRecipientsInfoBean.getRecipientsId())) {
                                                clientUserListBean.setShow(true);
                                                break;
                                            }
                                        }
                                    }
                                }


                                mListData.addAll(clientUserList);
                                adapter.notifyDataSetChanged();
                                //列表是否为空
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 means more rows may exist. For example, a page
                                // of 7 rows switches load-more off.
                                if (clientUserList != null && clientUserList.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty page shows the empty view when nothing has been loaded
                                // at all. Otherwise it undoes the load-more increment so the list
                                // keeps what it has.
                                if (mListData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                } else {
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
                // Only load-more advanced the page, so only that case is undone; a refresh stays
                // on page 1.
                if (!isxia) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Shows a blank loading dialog and posts the user id and clientId, built by setdefaultsender,
     * to the remove endpoint. Every success response triggers a page-1 reload; a network error
     * only shows a toast.
     */
    public void removeClientUser(String clientId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        String userId = SpUtils.getString(getApplication(), "userId", null);
        Map<String, String> map = server.setdefaultsender(userId, clientId);


        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {


            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jObject;

                        jObject = new JSONObject(result);
                        // The code is read as a string and compared with "0". A missing key throws
                        // JSONException, which the catch below handles.
                        String code = jObject.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // On a non-zero code the dialog is closed here and the server's
                            // message is shown, but the reload below still runs.
                            dismissLoadingDialog();
                            String message = jObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
                // The list is reloaded after every response, including a null one. It reloads from
                // page 1, and its success handler closes the loading dialog that is
                // left open on code "0".
                nuber = 1;
                isxia = true;
                Entrylist(false);

            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the list is not reloaded, so the deleted row stays visible.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Stops whichever indicator matches the request type; both list callbacks call it before
     * anything else.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending search so the delayed message cannot start a request after the screen is
        // gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Created as a field initializer, so it already exists when the text watcher first posts to
     * it.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a queued delayed message does not keep a
     * finished activity alive. If the activity has been collected, the message is ignored.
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

    /**
     * Only what 1002, the delayed search, is acted on: it restarts from page 1 with the current
     * keyWord. The boolean result is not used by MyHandler.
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
     * Delivered on the main thread because Entrylist and its callbacks update views. Any
     * MailAddressEvent reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }

}
