/*
 * Shows a paged, searchable expandable list of queued pickup packages grouped under stations, and
 * lets the user select child items and take them out of stock in one request. Pull-to-refresh
 * resets the page counter `nuber` to 1 while load-more advances it; these, the search box and the
 * cancel button all call Entrylist, which reads the shared fields nuber, keyWord and isxia. Typed
 * keywords are debounced through MyHandler: each edit restarts a one-second message 1002, whose
 * handling resets to page 1 and reloads. Selection state lives on the child beans; the confirm
 * button gathers selected ids, asks for confirmation, then calls oneKeyOutStock, which reloads
 * from page 1 on success.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.PickupPackageAdapter;
import post.cn.zoomshare.bean.PickupBean;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 功能：商城排队取件
 */

public class PickupPackageActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title, cancel;
    private RelativeLayout title_handle;
    private LinearLayout seek_handle;
    private EditText seek_nr;
    private ImageView date, seek;
    /**
     * 1-based page number sent with each list request; load-more increments it before the request
     * and failed load-more requests roll it back.
     */
    private int nuber = 1;
    /**
     * True when the current request is a refresh or reload, false for load-more; it picks which
     * refresh indicator clearRefreshUi finishes and whether a failure rolls the page back.
     */
    private boolean isxia = true;
    private String keyWord = "";//关键字查询
    private ExpandableListView expandListView;
    /**
     * The same list instance is handed to the adapter in initData, so changes to it plus
     * notifyDataSetChanged update the view.
     */
    private List<PickupBean.DataBean.ListBean> pickupList;
    private PickupPackageAdapter pickupPackageAdapter;
    private Get2Api server;
    private TextView tv_sure;
    private LinearLayout layout_empty;
    private SmartRefreshLayout mSwipeLayout;
    private Context mContext;
    /**
     * Rebuilt from scratch on every confirm tap, then serialized to JSON for oneKeyOutStock.
     */
    private List<String> ids = new ArrayList<>();
    /**
     * Set by the check listener when at least one child item anywhere in the list is selected;
     * only affects the confirm button's background.
     */
    private boolean hasItemSelect = false;
    /**
     * Debounces search input via delayed message 1002; the handler keeps only a weak reference to
     * this activity.
     */
    MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_pickup_package);
        setStatusBarColor(this, getResources().getColor(R.color.bg_title_bg));
        mContext = this;
        // initUI issues the first load, whose callback uses the list and adapter that initData
        // creates.
        initUI();
        initData();
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title_handle = (RelativeLayout) findViewById(R.id.title_handle);
        title = (TextView) findViewById(R.id.title);
        date = (ImageView) findViewById(R.id.date);
        date.setVisibility(View.GONE);
        seek = (ImageView) findViewById(R.id.seek);
        seek_handle = (LinearLayout) findViewById(R.id.seek_handle);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        cancel = (TextView) findViewById(R.id.cancel);
        expandListView = (ExpandableListView) findViewById(R.id.expandListView);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);

        //获取上下拉控件
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        //头部
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        //底部
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        //下拉刷新
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                // Hides the empty view during the refresh; the success callback shows it again if
                // page 1 comes back empty.
                layout_empty.setVisibility(View.GONE);
                // No loading dialog here because the refresh header already shows progress.
                Entrylist(false);
            }
        });
        //上拉加载更多
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                // The page is advanced before the request; onError and non-zero result codes step
                // it back so the same page is retried next time.
                nuber++;
                Entrylist(false);
            }
        });

        // Only the initial load shows the blocking loading dialog.
        Entrylist(true);
    }

    private void initData() {
        title.setText("排队取件");
        pickupList = new ArrayList<>();
        pickupPackageAdapter = new PickupPackageAdapter(this, pickupList);
        expandListView.setAdapter(pickupPackageAdapter);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the title bar for the search bar; searching itself is driven by the text
                // watcher below.
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the title bar, clears the keyword and reloads page 1 without a dialog.
                // Clearing the text also fires the text watcher, which schedules message 1002 and
                // so another page-1 load a second later.
                hideSoftInput();
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                seek_nr.setText("");
                keyWord = "";
                nuber = 1;
                Entrylist(false);
            }
        });

        seek_nr.setHint("请输入姓名/电话/取货码");
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Debounce: each edit removes any pending 1002 and posts a new one after 1000 ms.
                // Typing three characters quickly reposts three times, so only one request fires,
                // one second after the last keystroke, with the full keyword.
                keyWord = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 1000);
            }
        });

        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes group clicks so stations cannot be collapsed; with
                // expandGroup after each load, every group stays expanded.
                return true;
            }
        });

        pickupPackageAdapter.setOnItemCheckListener(new PickupPackageAdapter.OnItemCheckListener() {
            @Override
            public void itemCheck() {
                // Scans every station's children and stops at the first selected one; the result
                // only picks the confirm button's background drawable.
                hasItemSelect = false;
                for (int i = 0; i < pickupList.size(); i++) {
                    PickupBean.DataBean.ListBean stationList = pickupList.get(i);
                    List<PickupBean.DataBean.ListBean.LinePickupListBean> LinePickupList = stationList.getLinePickupList();
                    for (int j = 0; j < LinePickupList.size(); j++) {
                        PickupBean.DataBean.ListBean.LinePickupListBean pickupListBean = LinePickupList.get(j);
                        if (pickupListBean.isChildSelect()) {
                            hasItemSelect = true;
                            break;
                        }
                    }
                    if (hasItemSelect) {
                        break;
                    }
                }
                if (hasItemSelect) {
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou15);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
                }
                // Refreshes the list so the adapter redraws the changed check state.
                pickupPackageAdapter.notifyDataSetChanged();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ids of all selected children across every station; with no data or
                // no selection only a toast is shown.
                if (pickupList.size() > 0) {
                    ids.clear();
                    for (int i = 0; i < pickupList.size(); i++) {
                        PickupBean.DataBean.ListBean stationList = pickupList.get(i);
                        List<PickupBean.DataBean.ListBean.LinePickupListBean> LinePickupList = stationList.getLinePickupList();
                        for (int j = 0; j < LinePickupList.size(); j++) {
                            PickupBean.DataBean.ListBean.LinePickupListBean pickupListBean = LinePickupList.get(j);
                            if (pickupListBean.isChildSelect()) {
                                ids.add(pickupListBean.getId());
                            }
                        }
                    }
                    if (ids.size() > 0) {
                        new TowShopCommomDialog(mContext, R.style.dialog, "确认该包裹出库？", new TowShopCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The button stays unclickable until oneKeyOutStock's success
                                    // or error callback re-enables it, so a second submission
                                    // cannot start while the request is pending.
                                    tv_sure.setClickable(false);
                                    // The id list is sent as one JSON array string produced by
                                    // Gson.
                                    oneKeyOutStock(BaseApplication.mGson.toJson(ids));
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setTitle("操作").show();
                    } else {
                        showToast("请选择包裹");
                    }
                } else {
                    showToast("未有包裹");
                }
            }
        });
    }

    //排队取件列表
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        // The service object is fetched again on every call and is used only to build the request
        // parameters.
        server = BaseApplication.gatService();

        // Sends user id, current page, page size "10" and keyword; the size 10 matches the
        // full-page check further down.
        Map<String, String> params = server.linePickup(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", keyWord);
        VolleyRequest.requestPost(getApplication(), IPAPI.LINEPICKUP, "linepickup", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        clearRefreshUi();
                        // Page 1 replaces the list and later pages append. The clear happens
                        // only after a successful result.
                        try {
                            if (result != null) {
                                PickupBean pickupBean = BaseApplication.mGson.fromJson(result, PickupBean.class);
                                if (pickupBean.getCode() == 0) {
                                    List<PickupBean.DataBean.ListBean> list = pickupBean.getData().getList();

                                    if (nuber == 1) {
                                        pickupList.clear();
                                    }
                                    pickupList.addAll(list);
                                    pickupPackageAdapter.notifyDataSetChanged();

                                    // Expands every group, including those appended by earlier
                                    // pages, since new groups start collapsed.
                                    for (int i = 0; i < pickupList.size(); i++) {
                                        expandListView.expandGroup(i);
                                    }

                                    // An empty list hides the refresh layout and confirm button
                                    // and shows the empty view instead.
                                    if (pickupList.size() > 0) {
                                        layout_empty.setVisibility(View.GONE);
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        tv_sure.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_empty.setVisibility(View.VISIBLE);
                                        mSwipeLayout.setVisibility(View.GONE);
                                        tv_sure.setVisibility(View.GONE);
                                    }
                                    // A full page of 10 means more may exist, so load-more stays
                                    // enabled; a page of 7 marks no more data and the footer stops
                                    // offering it.
                                    if (list.size() >= 10) {
                                        mSwipeLayout.setNoMoreData(false);
                                    } else {
                                        mSwipeLayout.setNoMoreData(true);
                                    }
                                } else {
                                    // Only load-more rolls back: at nuber 3 a failure returns it
                                    // to 2 so the next pull asks for page 3 again.
                                    if (!isxia && nuber > 1) {
                                        nuber--;
                                    }
                                    showToast(pickupBean.getMessage());
                                }
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed; the list and page counter keep
                            // their current values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        clearRefreshUi();
                        // Same rollback as a non-zero code, so a network failure on load-more does
                        // not skip a page.
                        if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //一键出库
    public void oneKeyOutStock(String ids) {
        // Blocking dialog for the whole call; tv_sure was disabled by the caller.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.oneKeyOutStock(SpUtils.getString(getApplication(), "userId", null), ids);
        VolleyRequest.requestPost(getApplication(), IPAPI.ONEKEYOUTSTOCK, "oneKeyOutStock", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        // Re-enabled before parsing so the button becomes usable even if the JSON
                        // handling below throws.
                        tv_sure.setClickable(true);
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("code");
                                // Both code and status must be present; a missing key throws, and
                                // the exception is only printed with no toast.
                                int status = jsonObject.getInt("status");
                                if (code == 0) {
                                    // Resets the button to the drawable used when nothing is
                                    // selected, since the list is about to be reloaded.
                                    tv_sure.setBackgroundResource(R.drawable.amap_navi_lbs_sou20);
                                    showToast(jsonObject.getString("message"));
                                    // Reloads from page 1 with a dialog; isxia is set true so
                                    // clearRefreshUi finishes the refresh indicator rather than
                                    // load-more.
                                    isxia = true;
                                    nuber = 1;
                                    Entrylist(true);
                                    // Status 201 with the "message_kg" preference on (default
                                    // true) offers a dialog; confirming opens MyMessageActivity.
                                    if (status == 201 && SpUtils.getBooolean(getApplication(), "message_kg", true)) {
                                        new TowShopCommomDialog(context, R.style.dialog, "短信余额不足，是否充值？", new TowShopCommomDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                if (confirm) {
                                                    UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                                                    dialog.dismiss();
                                                } else {
                                                    dialog.dismiss();
                                                }
                                            }
                                        }).setTitle("操作提示").show();
                                    }
                                } else {
                                    showToast(jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        tv_sure.setClickable(true);
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Finishes whichever indicator the current request started, as chosen by isxia.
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
        // Drops any pending debounce message so no list request is started after the activity is
        // destroyed.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }


    /**
     * Called from MyHandler on the main thread; the return value is not used there.
     */
    public boolean handleMessage(Message message) {

        switch (message.what) {
            case 1002:
                // Debounced search restarts from page 1 with the current keyword and leaves isxia
                // unchanged.
                nuber = 1;
                Entrylist(false);
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * 关闭软键盘
     */
    public void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Static with a weak reference so a pending delayed message does not keep the activity alive;
     * messages arriving after the activity is collected are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<PickupPackageActivity> mActivityReference;

        MyHandler(PickupPackageActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final PickupPackageActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
