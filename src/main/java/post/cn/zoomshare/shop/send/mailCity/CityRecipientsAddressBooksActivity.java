/*
 * Shows the signed-in user's recipient address book for one province, city and county, paged ten
 * entries at a time, with pull-to-refresh, load-more and a search box. Each path that changes the
 * list sets the page counter and isxia, then calls Entrylist. Entrylist's success callback
 * replaces or appends rows, shows the empty view when nothing is listed, and sets the footer's
 * no-more-data state. Search edits are debounced through MyHandler, and deletes, search and
 * MailAddressEvent posts all reload from page one. Tapping a usable entry returns its details to
 * the caller with result code 1 and closes the screen.
 */
package post.cn.zoomshare.shop.send.mailCity;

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
import post.cn.zoomshare.adapter.CitySendAddressBooksAdapter;
import post.cn.zoomshare.bean.CitySendAddressBooksBean;
import post.cn.zoomshare.bean.MailAddressEvent;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Opened with optional province, city, county and isRisk extras that filter the query and are
 * passed on to the edit screen.
 */
public class CityRecipientsAddressBooksActivity extends BaseActivity {
    private Get2Api server;
    private Context context;
    private LinearLayout img_back;
    private EditText et_search;
    private TextView title,tv_add;
    private List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> mListData;
    private CitySendAddressBooksAdapter adapter;
    private SmartRefreshLayout mSwipeLayout;
    private RecyclerView recycleView;
    private LinearLayout layout_empty;
    /**
     * 1-based page number sent to the server. It is reset to 1 by refresh, search, delete and the
     * refresh event, and raised by load-more. It steps back by one when a load-more page comes back
     * empty, unparsable or failed, so the next load-more asks for the same page again.
     */
    private int nuber = 1;
    /**
     * True for every path that reloads from page one and false only for load-more. clearRefreshUi
     * uses it to choose which indicator to stop, and the failure paths use it to decide whether to
     * undo the page increment.
     */
    private boolean isxia = true;
    /**
     * Kept so that a second delete tap while a confirmation is still showing is ignored instead of
     * stacking dialogs.
     */
    private TowCommomDialog commomDialog;
    private View view_line;
    private String clientProvince, clientCity, clientCounty, clientGPS;
    /**
     * Sent as the query's search keyword on every request. It starts empty and is replaced by the
     * whole search text after each edit, so paging and refreshing keep the current filter.
     */
    private String keyWord = "";
    /**
     * Defaults to "0" unless the opening intent carries its own value, and is forwarded unchanged
     * to the edit screen and the returned result.
     */
    private String isRisk ="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_city_send_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run first because initData writes to the title and RecyclerView it finds,
        // and initData must run before initEvent because initEvent attaches listeners to the
        // adapter that initData creates.
        initUI();
        initData();
        initEvent();
        // Registered after the first load starts. onDestroy unregisters it, which keeps the event
        // bus from holding this finished activity.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.title);
        view_line = findViewById(R.id.view_line);
        et_search = (EditText) findViewById(R.id.et_search);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_add = (TextView) findViewById(R.id.tv_add);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page one. The rows already shown are cleared only when the
                // response arrives, in Entrylist's success callback, so they stay visible while
                // the request runs.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                // The increment happens before the request is sent. Entrylist's callbacks take it
                // back if the page is empty, unparsable or fails, so a later load-more retries the
                // same page number.
                nuber++;
                Entrylist(false);
            }
        });
        // Moves focus from the search box to the title so the box does not start out focused.
        et_search.clearFocus();
        title.requestFocus();
    }

    private void initData() {
        context = this;
        title.setText("收件地址簿");
        // Without extras, the three region fields stay null and isRisk keeps "0". The values are
        // still passed to queryLocalClient as they are.
        if (getIntent().getExtras() != null) {
            clientProvince = getIntent().getExtras().getString("clientProvince", "");
            clientCity = getIntent().getExtras().getString("clientCity", "");
            clientCounty = getIntent().getExtras().getString("clientCounty", "");
            isRisk = getIntent().getExtras().getString("isRisk", "0");
        }
        mListData = new ArrayList<>();
        // The adapter holds mListData itself, so every change to the list below must be followed
        // by notifyDataSetChanged for the rows to update.
        adapter = new CitySendAddressBooksAdapter(context, mListData, R.layout.item_city_send_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);
        // Only this first load shows the loading dialog. Later reloads rely on the refresh header
        // or footer instead.
        Entrylist(true);
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setItemSelectListener(new CitySendAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean isSelect) {
            }

            @Override
            public void itemDelete(int position) { //删除
                if (commomDialog != null && commomDialog.isShowing()) {
                    return;
                }
                // The position is captured when the dialog opens and is read from mListData when
                // the user confirms. The delete request carries that entry's clienter id.
                commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {//删除此联系人
                                    removeClientUser(mListData.get(position).getClienterId());
                                    dialog.dismiss();
                                }
                            }
                        });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }

            @Override
            public void itemEdit(int position) {//修改
                CitySendAddressBooksBean.DataBean.LocalClienterListBean bean = mListData.get(position);
                Intent intent = new Intent(context, CreateCityRecipienterAddressActivity.class);
                intent.putExtra("clientName", bean.getClienterName());
                intent.putExtra("clientPhone", bean.getClienterPhone());
                intent.putExtra("clientAddress", bean.getClienterAddress());
                intent.putExtra("clientProvince", bean.getClienterProvince());
                intent.putExtra("clientCity", bean.getClienterCity());
                intent.putExtra("clientCounty", bean.getClienterCounty());
                // Puts an empty string instead of a null or empty id so the clientId extra always
                // holds a string.
                if (!TextUtils.isEmpty(bean.getClienterId())) {
                    intent.putExtra("clientId", bean.getClienterId());
                } else {
                    intent.putExtra("clientId", "");
                }
                intent.putExtra("isRisk", isRisk);
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries whose canUse is exactly 1 ignore taps. Every other value returns the
                // entry to the caller.
                if (mListData.get(position).getCanUse() != 1) {
                    Intent intent = new Intent();
                    intent.putExtra("clientId",mListData.get(position).getClienterId());
                    intent.putExtra("clientName",mListData.get(position).getClienterName());
                    intent.putExtra("clientPhone",mListData.get(position).getClienterPhone());
                    intent.putExtra("clientProvince",mListData.get(position).getClienterProvince());
                    intent.putExtra("clientCity",mListData.get(position).getClienterCity());
                    intent.putExtra("clientCounty",mListData.get(position).getClienterCounty());
                    intent.putExtra("clientAddress",mListData.get(position).getClienterAddress());
                    intent.putExtra("isRisk", mListData.get(position).getIsRisk() + "");
                    intent.putExtra("isRisk", isRisk);
                    // Result code 1 with these extras is what the calling screen receives through
                    // its activity result.
                    setResult(1,intent);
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
                // Saves the text at once, but the request is delayed. Each edit cancels any
                // pending message 1002 and posts a new one one second later, so typing "abc"
                // quickly sends a single query for "abc" one second after the last key.
                keyWord = s.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);//输入框搜索
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateCityRecipienterAddressActivity.class);
                startActivity(intent);
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Hides the divider when the keyboard opens. keyBoardHide does nothing, so the
                // divider stays hidden after the keyboard closes.
                view_line.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    /**
     * isShow controls only the loading dialog. Which page is fetched and whether the list is
     * replaced depend on nuber and isxia, which callers must set beforehand.
     */
    public void Entrylist(boolean isShow) {
        if (isShow) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The page size "10" sent here is the same count checked below. A page with fewer than 10
        // rows turns on no-more-data.
        Map<String, String> map = server.queryLocalClient(
                SpUtils.getString(getApplication(), "userId", null),
                "" + nuber,
                "10",
                keyWord,
                "2",
                clientProvince, clientCity, clientCounty);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALCLIENT, "querylocalclient", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Both callbacks stop the indicator and dismiss the dialog first, so
                        // neither one can stay spinning whatever the response holds.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // The list is cleared when the first page arrives, even if that page turns
                        // out to be empty or bad. This is how refresh, search and delete replace
                        // stale rows.
                        if (nuber == 1) {
                            mListData.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                CitySendAddressBooksBean bean = BaseApplication.mGson.fromJson(result, CitySendAddressBooksBean.class);
                                // Any non-zero code leaves the list untouched and undoes a load-more page increment.
                                if (bean.getCode() == 0) {
                                    List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> listData = bean.getData().getLocalClienterList();
                                    if (listData != null && listData.size() > 0) {
                                        mListData.addAll(listData);
                                        adapter.notifyDataSetChanged();
                                        if (mListData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // Example: a page of 10 rows keeps load-more enabled, and
                                        // a page of 7 rows marks the list as finished.
                                        if (listData == null || listData.size() < 10) {
                                            mSwipeLayout.setNoMoreData(true);
                                        } else {
                                            mSwipeLayout.setNoMoreData(false);
                                        }
                                    } else {
                                        // An empty page with nothing listed shows the empty view.
                                        // An empty page after earlier rows means load-more went
                                        // past the end, so the page number is stepped back.
                                        if (mListData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            nuber--;
                                        }
                                    }
                                } else if (!isxia) {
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
                        // Only load-more changes the page number before sending, so only load-more
                        // undoes it here. Refresh-type failures leave nuber at 1.
                        if (!isxia) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Deletes one entry by id. The request parameters are built with setdefaultsender from the
     * stored userId and that id.
     */
    public void removeClientUser(String id) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.setdefaultsender(
                SpUtils.getString(getApplication(), "userId", null),
                id);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // On code "0", the loading dialog is left open. The reload started
                                // below dismisses it when its own callbacks run.
                                if (jsonObject.getString("code").equals("0")) {
                                    Toast.makeText(getApplicationContext(), "删除成功",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    dismissLoadingDialog();
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplicationContext(),
                                            message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                        // The reload from page one runs even after a non-zero code, a parse error
                        // or a null result, so the list always matches the server afterward.
                        nuber = 1;
                        isxia = true;
                        Entrylist(false);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error, no reload happens and the current list stays as it
                        // was.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Must be called in every response path of Entrylist. Otherwise the header or footer picked by
     * isxia keeps animating.
     */
    private void clearRefreshUi() {//清除刷新的UI
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * Created when the activity object is built, so it already exists when the search TextWatcher
     * first fires.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a delayed search message still pending does not
     * keep a closed activity alive. Messages that arrive after the activity is gone are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<CityRecipientsAddressBooksActivity> mActivityReference;

        MyHandler(CityRecipientsAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CityRecipientsAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending search message so no request is sent after the screen is gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);
        // Undoes the keyboard listener set in initEvent.
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

    /**
     * Only message 1002, the debounced search, triggers work here, reloading page one with the
     * current keyWord. Other message codes are ignored.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent addressEvent) {//刷新页面
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }
}
