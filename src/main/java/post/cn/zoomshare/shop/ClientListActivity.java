/*
 * Shows a paged, searchable list of client records fetched from a server and split into three tabs
 * chosen by customerType. Every fetch goes through Entrylist, which posts the stored userId, the
 * page number nuber, a page size of 20, keyWord and customerType. On a reply it either replaces
 * the list (page 1) or appends to it. The fields nuber, isxia, keyWord and customerType are shared
 * by the pull-to-refresh listeners, the tab and search handlers, the debounced text watcher and
 * the response callbacks. Each caller sets them before calling Entrylist, which reads them both
 * when building the request and again when the reply arrives.
 */
package post.cn.zoomshare.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.ClientListAdapter;
import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class ClientListActivity extends BaseActivity {
    private LinearLayout img_back;
    private ImageView date;
    private ImageView seek;
    private EditText seek_nr;
    private TextView cancel;
    private TextView add;
    private TextView title;
    private TextView tv_up_addressee;
    private TextView tv_up_sent;
    private TextView tv_down_addressee;
    private ListView shop_list;
    private LinearLayout seek_handle;
    private RelativeLayout title_handle;
    /**
     * The same list instance is handed to the adapter and read by the row click handler, so it is
     * only ever cleared or appended to in place, never reassigned.
     */
    private List<ClientUserBean.DataBean.ClientUserListBean> EntryData;
    private LinearLayout layout_empty;
    private ClientListAdapter clientlistadapter;
    /**
     * 1-based page number sent with each request; it is moved forward by load-more and stepped
     * back when a later page turns out empty or fails.
     */
    private int nuber = 1;
    /**
     * True when the current request came from a refresh or a reset, false for load-more;
     * clearRefreshUi reads it to decide which indicator to close.
     */
    private boolean isxia = true;
    private Get2Api server;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * Search text sent as is with every request; the search cancel button and each tab switch
     * reset it to empty.
     */
    private String keyWord = "";
    /**
     * Selected tab value sent to the server and passed on to the detail and add screens; starts at
     * 3, matching the updataTabBg(3) call in initUI.
     */
    private int customerType = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_client_list);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        // initUI must run first because initDate and initEvent attach listeners to the views it
        // looks up, and initDate also starts the first load.
        initUI();
        initDate();
        initEvent();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title_handle = (RelativeLayout) findViewById(R.id.title_handle);
        title = (TextView) findViewById(android.support.coreui.R.id.title);
        date = (ImageView) findViewById(R.id.date);
        date.setVisibility(View.GONE);
        seek = (ImageView) findViewById(R.id.seek);
        seek_handle = (LinearLayout) findViewById(R.id.seek_handle);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        cancel = (TextView) findViewById(R.id.cancel);
        add = (TextView) findViewById(android.support.design.R.id.add);
        tv_up_sent = (TextView) findViewById(R.id.tv_up_sent);
        tv_up_addressee = (TextView) findViewById(R.id.tv_up_addressee);
        tv_down_addressee = (TextView) findViewById(R.id.tv_down_addressee);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 without the loading dialog, since the
                // refresh header already shows progress.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is advanced before the request. It is stepped back when the
                // page comes back empty or the request fails.
                isxia = false;
                nuber += 1;
                Entrylist(false);
            }
        });
        // Highlights the tab that matches the starting customerType of 3.
        updataTabBg(3);


    }

    public void initDate() {
        // The adapter gets this exact list, so the later clear, addAll and notifyDataSetChanged
        // calls in Entrylist are what update the screen.
        EntryData = new ArrayList<>();
        clientlistadapter = new ClientListAdapter(getApplication(), EntryData);
        shop_list.setAdapter(clientlistadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("客户管理");

        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search mode swaps the title bar for the search bar and hides the add button
                // until cancel restores them.
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
                add.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears the search text and reloads page 1 with no filter, without a
                // dialog.
                hideSoftInput();
                add.setVisibility(View.VISIBLE);
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                seek_nr.setText("");
                keyWord = "";
                nuber = 1;
                Entrylist(false);
            }
        });
        seek_nr.setHint("请输入客户姓名/电话");
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // keyWord changes at once, but the request only goes out when message 1002 is
                // handled.
                keyWord = editable.toString();
                // debounce: search one second after the last edit
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                // For example, three keystrokes 300 ms apart each drop the pending message, so
                // only one request fires, one second after the third keystroke.
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The clicked position indexes EntryData directly to pick the client id and area
                // id passed to the detail screen.
                bundle.putString("clientId", EntryData.get(i).getClientId());
                bundle.putString("clientAreaid", EntryData.get(i).getClientAreaid());
                bundle.putInt("customerType", customerType);
                UiStartUtil.getInstance().startToActivity(getApplication(), ClientListDetailsActivity.class, bundle);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1; the add screen opens only once CAMERA is granted, and it
                // receives the current customerType.
                MPermissionUtils.requestPermissionsResult(ClientListActivity.this, 1,
                        new String[]{"android.permission.CAMERA"}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                Bundle bundle = new Bundle();
                                bundle.putInt("customerType", customerType);
                                UiStartUtil.getInstance().startToActivity(getApplication(), ClientListAddActivity.class, bundle);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(ClientListActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // The first load shows the loading dialog; later refreshes and searches do not.
        Entrylist(true);
    }

    private void initEvent() {
        tv_down_addressee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler acts only when a different tab is chosen, so tapping the active
                // tab does not reload. It then resets the search bar, keyWord and page, restyles
                // the tabs and reloads with the dialog. The three handlers differ only in the type
                // value.
                if (customerType != 3) {
                    hideSoftInput();
                    customerType = 3;
                    add.setVisibility(View.VISIBLE);
                    title_handle.setVisibility(View.VISIBLE);
                    seek_handle.setVisibility(View.GONE);
                    seek_nr.setText("");
                    keyWord = "";
                    nuber = 1;
                    updataTabBg(3);
                    Entrylist(true);
                }
            }
        });
        tv_up_addressee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerType != 2) {
                    hideSoftInput();
                    customerType = 2;
                    add.setVisibility(View.VISIBLE);
                    title_handle.setVisibility(View.VISIBLE);
                    seek_handle.setVisibility(View.GONE);
                    seek_nr.setText("");
                    keyWord = "";
                    nuber = 1;
                    updataTabBg(2);
                    Entrylist(true);
                }
            }
        });
        tv_up_sent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerType != 1) {
                    hideSoftInput();
                    customerType = 1;
                    add.setVisibility(View.VISIBLE);
                    title_handle.setVisibility(View.VISIBLE);
                    seek_handle.setVisibility(View.GONE);
                    seek_nr.setText("");
                    keyWord = "";
                    nuber = 1;
                    updataTabBg(1);
                    Entrylist(true);
                }
            }
        });

    }

    /** 更新当前状态下选项卡的背景 **/
    private void updataTabBg(int type) {
        // Each branch sets the background and text colour of all three tabs, so only the chosen
        // one gets blue_2 text. A type outside 1 to 3 leaves the styling unchanged.
        if (type == 3) {
            tv_down_addressee.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_navi_allview_light);
            tv_down_addressee.setTextColor(getResources().getColor(R.color.blue_2));
            tv_up_addressee.setBackgroundColor(getResources().getColor(R.color.blue_2));
            tv_up_addressee.setTextColor(getResources().getColor(R.color.white));
            tv_up_sent.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_prefer_setting_btn_off);
            tv_up_sent.setTextColor(getResources().getColor(R.color.white));
        } else if (type == 2) {
            tv_down_addressee.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_multi_route_day_fast_traffic_lights_icon);
            tv_down_addressee.setTextColor(getResources().getColor(R.color.white));
            tv_up_addressee.setBackgroundColor(getResources().getColor(R.color.white));
            tv_up_addressee.setTextColor(getResources().getColor(R.color.blue_2));
            tv_up_sent.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_prefer_setting_btn_off);
            tv_up_sent.setTextColor(getResources().getColor(R.color.white));
        } else if (type == 1) {
            tv_down_addressee.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_multi_route_day_fast_traffic_lights_icon);
            tv_down_addressee.setTextColor(getResources().getColor(R.color.white));
            tv_up_addressee.setBackgroundColor(getResources().getColor(R.color.blue_2));
            tv_up_addressee.setTextColor(getResources().getColor(R.color.white));
            tv_up_sent.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_preference_avoid_fee_press_black);
            tv_up_sent.setTextColor(getResources().getColor(R.color.blue_2));
        }
    }

    public void Entrylist(boolean isShowDialog) {

        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        // userId comes from shared preferences, with null as the fallback. The page size "20" must
        // agree with the full-page check further down.
        Map<String, String> params = server.getclientuserlist(SpUtils.getString(getApplication(), "userId", null), nuber + "",
                "20", keyWord, customerType + "");
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLIENTUSERLIST, "getclientuserlist", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The refresh indicators and the dialog are closed before parsing, so they stop
                // even if parsing then throws.
                clearRefreshUi();
                dismissLoadingDialog();
                // On page 1 the list is emptied before the new rows are added, so a refresh
                // replaces the rows instead of appending duplicates. This happens even when the
                // reply later carries an error code.
                if (nuber == 1) {
                    EntryData.clear();
                    clientlistadapter.notifyDataSetChanged();
                }
                try {
                    if (result != null) {
                        // Any parsing or null-data exception falls into the catch below and is
                        // only printed, so the list keeps whatever state it had at that point.
                        ClientUserBean bean = BaseApplication.mGson.fromJson(result, ClientUserBean.class);
                        final int code = bean.getCode();
                        if (code == 0) {
                            List<ClientUserBean.DataBean.ClientUserListBean> list = bean.getData().getClientUserList();
                            if (list != null && list.size() > 0) {
                                EntryData.addAll(list);
                                clientlistadapter.notifyDataSetChanged();
                                if (EntryData == null || EntryData.size() <= 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                                // A full page means more rows may exist. For example, 20 rows keep
                                // load-more enabled, while 7 rows mark the end so the footer stops
                                // asking.
                                if (list != null && list.size() >= 20) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // An empty page with no rows at all shows the empty view.
                                // Otherwise it was a load-more past the end, so the page is
                                // stepped back: if page 3 comes back empty, nuber returns to 2 and
                                // the next load-more asks for 3 again.
                                if (EntryData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    clientlistadapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                            }
                        } else {
                            // On a non-zero code the page is stepped back, but never below 1, and
                            // the server's message is shown.
                            if (nuber > 1) {
                                nuber--;
                            }
                            String error = bean.getMessage();
                            showToast(error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                // A network failure undoes the load-more advance in the same way, keeping nuber at
                // 1 or more.
                if (nuber > 1) {
                    nuber--;
                }
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error,
                        getApplication()), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void clearRefreshUi() {
        // isxia picks which of the two indicators to close, matching the listener that started the
        // request.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from the add or detail screen, reloads page 1 in
        // refresh mode. The current tab and search text are kept.
        isxia = true;
        nuber = 1;
        Entrylist(false);
    }

    /**
     * Built during construction with the no-argument Handler constructor, so its messages run on
     * the looper of the thread that creates the activity.
     */
    ClientListActivity.MyHandler mHandler = new ClientListActivity.MyHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping a pending 1002 stops a debounced search from firing after the activity is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }

    /**
     * 定义一个静态类，防止内存泄露
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while a delayed message is still
         * queued; handleMessage then finds null and drops the message.
         */
        WeakReference<ClientListActivity> mActivityReference;

        MyHandler(ClientListActivity activity) {
            mActivityReference = new WeakReference<ClientListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ClientListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }


    /**
     * Only message 1002 does anything here: it resets to page 1 and fetches with the current
     * keyWord without a dialog. MyHandler ignores the return value.
     */
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 1002:
                nuber = 1;
                Entrylist(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view currently
        // has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
