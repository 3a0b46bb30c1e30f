/*
 * Shows a paged, searchable list of saved sender addresses fetched from the server, filtered by
 * the province, city and county passed in the launching intent. Pull-to-refresh, load-more, a
 * debounced search box, a saved-address EventBus event and each delete all set the shared page
 * counter nuber and mode flag isxia and then call Entrylist. Entrylist's callbacks rebuild
 * mListData and switch between the list and the empty view. Tapping an item returns its fields to
 * the caller with result code 1 and finishes; the edit and add actions open
 * CreateCitySenderAddressActivity instead. onDestroy cancels any pending search message and
 * unregisters the EventBus and keyboard listeners.
 */
package post.cn.zoomshare.mailCity;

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

public class CitySendAddressBooksActivity extends BaseActivity {

    private Context context;
    private CitySendAddressBooksAdapter adapter;
    private RecyclerView recycleView;
    private Get2Api server;

    private LinearLayout img_back, layout_empty, ll_search;
    private TextView title, tv_add;
    private SmartRefreshLayout mSwipeLayout;
    private EditText et_search;
    private View view_line;
    /**
     * Mutated in place only, because the adapter holds this same list instance; replacing the
     * reference would leave the adapter showing stale rows.
     */
    private List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> mListData;
    /**
     * One-based page number sent with a fixed page size of 10. It is reset to 1 for any fresh load
     * and incremented for load-more.
     */
    private int nuber = 1;
    /**
     * True for a fresh first-page load, false for load-more. It decides which animation
     * clearRefreshUi finishes and whether a failed request steps nuber back.
     */
    private boolean isxia = true;
    private TowCommomDialog commomDialog;
    /**
     * Current search text, sent with every list request; it starts empty.
     */
    private String keyWord = "";

    /**
     * Region filter forwarded to every list request; these stay null when the activity is started
     * without extras.
     */
    private String clientProvince, clientCity, clientCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_city_send_address_books);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        initUI();
        initData();
        initEvent();
        // Registered after the first load has already been started, so only later saved-address
        // events trigger reloads.
        EventBus.getDefault().register(this); // 注册
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_search = findViewById(R.id.ll_search);
        view_line = findViewById(R.id.view_line);
        et_search = findViewById(R.id.et_search);
        recycleView = findViewById(R.id.recycleView);
        tv_add = findViewById(R.id.tv_add);
        layout_empty = findViewById(R.id.layout_empty);

        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        mSwipeLayout.setRefreshHeader(classicsHeader);  // 下拉刷新
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        mSwipeLayout.setRefreshFooter(classicsFooter);  // 加载更多

        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh starts over at page 1. The empty view is hidden until the response
                // decides whether it is needed again.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isxia = false;
                // The page is advanced before the request. onSuccess steps it back if the page
                // comes back empty or cannot be parsed, and onError steps it back on failure.
                nuber++;
                Entrylist(false);
            }
        });
    }

    private void initData() {
        context = this;
        title.setText("寄件地址簿");
        if (getIntent().getExtras() != null){
            clientProvince = getIntent().getExtras().getString("clientProvince" , "");
            clientCity = getIntent().getExtras().getString("clientCity" , "");
            clientCounty = getIntent().getExtras().getString("clientCounty" , "");
        }

        // The list is created before the adapter that wraps it and before the first Entrylist call
        // that fills it.
        mListData = new ArrayList<>();
        adapter = new CitySendAddressBooksAdapter(context, mListData, R.layout.item_city_send_address_books);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(adapter);

        // Only this first load shows the blocking loading dialog; later loads rely on the refresh
        // header and footer.
        Entrylist(true);// 执行数据
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setItemSelectListener(new CitySendAddressBooksAdapter.ItemSelectListener() {
            @Override
            public void itemSelect(int position, boolean isSelect) {
            }

            @Override
            public void itemDelete(int position) {
                // Prevents stacking a second confirmation dialog while one is already showing.
                if ((null == commomDialog || !commomDialog.isShowing())) {
                    commomDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否删除此联系人？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // 删除请求
                                removeClientUser(mListData.get(position).getClienterId());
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
                CitySendAddressBooksBean.DataBean.LocalClienterListBean bean = mListData.get(position);
                // 跳转编辑
                Intent intent = new Intent(context, CreateCitySenderAddressActivity.class);
                intent.putExtra("clientName", bean.getClienterName());//客户名称
                intent.putExtra("clientPhone", bean.getClienterPhone());//电话号码
                intent.putExtra("clientAddress", bean.getClienterAddress());//地址
                intent.putExtra("clientProvince", bean.getClienterProvince());//省
                intent.putExtra("clientCity", bean.getClienterCity());//市
                intent.putExtra("clientCounty", bean.getClienterCounty());//县
                // A null or empty id is sent as an empty string, so the editor always receives a
                // non-null clientId extra.
                if (!TextUtils.isEmpty(bean.getClienterId())) {
                    intent.putExtra("clientId", bean.getClienterId());// clientId
                } else {
                    intent.putExtra("clientId", "");
                }
                startActivity(intent);
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 返回寄件人位置信息
                Intent intent = new Intent();
                // Each field of the tapped row is returned to the caller; isRisk is turned into a
                // string by concatenation, so 1 becomes "1".
                intent.putExtra("clientId",mListData.get(position).getClienterId());// clientId
                intent.putExtra("clientName",mListData.get(position).getClienterName());
                intent.putExtra("clientPhone",mListData.get(position).getClienterPhone());
                intent.putExtra("clientProvince",mListData.get(position).getClienterProvince());
                intent.putExtra("clientCity",mListData.get(position).getClienterCity());
                intent.putExtra("clientCounty",mListData.get(position).getClienterCounty());
                intent.putExtra("clientAddress",mListData.get(position).getClienterAddress());
                intent.putExtra("isRisk",mListData.get(position).getIsRisk()+"");
                // The caller must check for result code 1 rather than RESULT_OK, which is -1.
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
                // Search is debounced. Each change cancels any pending 1002 message and schedules
                // a new one a second later. Typing "abc" quickly therefore sends one request for
                // "abc", one second after the last key.
                keyWord = s.toString();
                // 请求接口
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转新增页面
                Intent intent = new Intent(context, CreateCitySenderAddressActivity.class);
                startActivity(intent);
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                view_line.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so the no-argument Handler
     * constructor binds it to the main looper.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a delayed search message does not keep a
     * finished activity in memory. If the activity has been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<CitySendAddressBooksActivity> mActivityReference;

        MyHandler(CitySendAddressBooksActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CitySendAddressBooksActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * The return value is ignored by MyHandler.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                // 请求接口
                nuber = 1;
                isxia = true;
                Entrylist(false);
                break;
        }
        return false;
    }

    /**
     * 获取寄件人地址簿列表
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        // Sends the user id from shared preferences, the page number, the page size of 10, the
        // keyword and the region filters. The user id is null when none has been stored.
        Map<String, String> Params = server.queryLocalClient(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord, "1" , clientProvince , clientCity ,clientCounty);
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYLOCALCLIENT, "querylocalclient", Params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Finishing the refresh animation and dismissing the dialog come first, so both
                // stop even if parsing later throws.
                clearRefreshUi();
                dismissLoadingDialog();
                // A first-page response clears the old rows before parsing. If the body is then
                // unusable, the empty view is shown.
                if (nuber == 1) {
                    mListData.clear();
                    adapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        CitySendAddressBooksBean bean = BaseApplication.mGson.fromJson(result, CitySendAddressBooksBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            // 成功 解析数据
                            List<CitySendAddressBooksBean.DataBean.LocalClienterListBean> list = bean.getData().getLocalClienterList();
                            // A non-empty page is appended to the rows already loaded.
                            if (list != null && list.size() > 0) {
                                mListData.addAll(list);
                                adapter.notifyDataSetChanged();
                                if (mListData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 10 means more may follow. A shorter page, such as
                                // 7 items, makes the footer report that there is no more data.
                                if (list != null && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty page with no rows loaded shows the empty view.
                                // Otherwise it was a load-more past the end, so the page steps
                                // back, for example from 3 to 2, and the next load-more asks for
                                // page 3 again.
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
            public void onError(VolleyError volleyError) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A failed load-more steps the page back, so the next attempt asks for it again.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 删除寄件人
     */
    public void removeClientUser(String clientId) {
        // On a code "0" result this dialog is left up; the reload started below dismisses it in
        // its own success or error callback.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> Params = server.setdefaultsender(SpUtils.getString(getApplication(), "userId", null), clientId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REMOVECLIENTUSER, "removeclientuser", Params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // getString turns a numeric JSON code into text, so both 0 and "0" match
                        // here.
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
                // The list is reloaded from page 1 whether the delete succeeded, failed or returned
                // no body.
                nuber = 1;
                isxia = true;
                Entrylist(false);
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends whichever animation started the request. Because isxia is read when the response
     * arrives, a mode change while a request is in flight picks the other animation.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * 编写地址成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMailAddressEvent(MailAddressEvent event) {
        // Fired after an address is created or edited, so the list is reloaded from page 1 to
        // include the change.
        nuber = 1;
        isxia = true;
        Entrylist(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending debounced search so it cannot start a request after the activity is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
        EventBus.getDefault().unregister(this);// 反注册
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
