/*
 * Shows a paged, pull-to-refresh list of outbound records from the INQUIRENOTSTORAGE endpoint, ten
 * rows per page, filtered by a date range and a search text. Swipe refresh, load more, the date
 * dialog, the search box and its cancel button each set the shared page counter and filter fields,
 * then call Entrylist. Entrylist's callbacks replace or append rows in EntryData and switch
 * between the list and the empty view. Typing in the search box is debounced through a
 * weak-reference Handler, which reloads with a three-month window. Tapping a row opens
 * OutboundListDetailsActivity with that row's identifiers.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.OutboundListAdapter;
import post.cn.zoomshare.bean.OutBoundListBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

public class OutboundListActivity extends BaseActivity implements Handler.Callback {

    private Context mContext;
    private LinearLayout img_back, layout_empty;
    private RelativeLayout title_handle;
    private TextView title, cancel;
    private ImageView date, seek;
    private ListView shop_list;
    private Get2Api server;
    /**
     * Page number sent with each request, starting at 1. It is incremented before a load-more and
     * stepped back when that page fails or comes back empty, so the next pull asks for the same
     * page again.
     */
    private int nuber = 1;
    /**
     * True after a pull-down refresh and false after a pull-up load; clearRefreshUi reads it to
     * pick which indicator to stop. Dialog, search and cancel reloads leave it at its last value.
     */
    private boolean isxia = true;
    /**
     * Passed unchanged to the details screen under the key "code".
     */
    private String code = "1";
    private OutboundListAdapter outboundlistadapter;
    /**
     * Backing list shared with the adapter: cleared when page 1 arrives and appended to for each
     * later page.
     */
    private List<OutBoundListBean.DataBean.ListBean> EntryData;
    private LinearLayout seek_handle;
    private EditText seek_nr;
    private SmartRefreshLayout mSwipeLayout;

    /**
     * Date filter bounds sent by the first Entrylist overload; empty strings mean no range. Only
     * the date dialog changes them.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Current search text, sent with every request; the date dialog and the cancel button reset it
     * to empty.
     */
    private String value = "";

    /**
     * Runs the debounced search (message 1002): back to page 1, no dialog, and a range from three
     * months ago to today, while value still carries the typed text. MyHandler ignores the
     * returned boolean.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                //当前日期
                Date dNow = new Date();
                // These locals shadow the startTime and endTime fields, so a search neither uses
                // nor overwrites the range picked in the date dialog.
                String endTime = DateUtil.getStringForYYYY_MM_DD(dNow);
                //定义过去日期
                Date beginDate = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(dNow);
                //设置为3月
                c.add(Calendar.MONTH, -3);
                String startTime = DateUtil.getStringForYYYY_MM_DD(c.getTime());
                Entrylist(false, startTime, endTime);
                break;
        }
        return false;
    }

    /**
     * Created during construction on the main thread, so delayed search messages are delivered
     * there.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity reachable; if it was collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<OutboundListActivity> mActivityReference;

        MyHandler(OutboundListActivity activity) {
            mActivityReference = new WeakReference<OutboundListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OutboundListActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * initUI must run before initDate, because initDate attaches listeners to the views that
     * initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_outbound_list);
        setStatusBarColor(OutboundListActivity.this, getResources().getColor(R.color.blue_main));
        mContext = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        title_handle = findViewById(R.id.title_handle);
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        seek = findViewById(R.id.seek);
        seek_handle = findViewById(R.id.seek_handle);
        seek_nr = findViewById(R.id.seek_nr);
        cancel = findViewById(R.id.cancel);
        shop_list = findViewById(R.id.shop_list);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        // The header and footer provide the pull-down and pull-up indicators that clearRefreshUi
        // later stops.
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down restarts at page 1 with the current filters; the empty view stays hidden until
        // the response decides.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false);
            }
        });
        // Pull-up requests the next page. A failure or an empty page moves nuber back.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                Entrylist(false);
            }
        });
    }

    /**
     * Binds the adapter to EntryData, wires every button and list listener, then issues the first
     * load behind a loading dialog.
     */
    public void initDate() {
        EntryData = new ArrayList<>();
        outboundlistadapter = new OutboundListAdapter(getApplication(), EntryData);
        shop_list.setAdapter(outboundlistadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("出库列表");
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current range. Confirming applies the picked dates and
                // cancelling clears them. Both paths clear the search text and reload from page 1.
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String StartDate, String EndDate) {
                        if (confirm) {//确定点击
                            startTime = StartDate;
                            endTime = EndDate;
                            value = "";
                            nuber = 1;
                            Entrylist(false);
                        } else {//取消或取消编辑状态
                            startTime = "";
                            endTime = "";
                            value = "";
                            nuber = 1;
                            Entrylist(false);
                        }
                    }
                }).show();
            }
        });
        // Swaps the title bar for the search bar; nothing is requested until text is typed.
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Debounce: each edit cancels the pending search and, if the text is not empty,
            // schedules a new one a second later. Three characters typed within a second send one
            // request, one second after the last key. Clearing the box cancels a pending search
            // without reloading.
            @Override
            public void afterTextChanged(Editable editable) {
                value = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                if (!TextUtils.isEmpty(value)) {
                    mHandler.sendEmptyMessageDelayed(1002, 1000);
                }
            }
        });
        // Leaves search mode. Clearing seek_nr fires the watcher with empty text, which cancels
        // any pending search. The list is then reloaded from page 1 behind a dialog, using the
        // dialog's date range.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                value = "";
                seek_nr.setText("");
                nuber = 1;
                Entrylist(true);
                hideSoftInputWindow();
            }
        });
        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is ignored, so only rows backed by EntryData
                // open the details screen.
                if (position != EntryData.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", EntryData.get(position).getId());
                    bundle.putString("pname", EntryData.get(position).getPname());
                    bundle.putString("numbers", EntryData.get(position).getNumbers());
                    bundle.putString("code", code);
                    bundle.putString("takecode", EntryData.get(position).getTakecode());
                    UiStartUtil.getInstance().startToActivity(getApplication(), OutboundListDetailsActivity.class, bundle);
                }
            }
        });
        Entrylist(true);
    }

    /**
     * Posts page nuber with page size "10", using the startTime, endTime and value fields and the
     * stored userId, optionally behind a loading dialog.
     */
    public void Entrylist(boolean isShowDialog) {
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirenotstorage(
                SpUtils.getString(getApplication(), "userId", null), nuber + "", "10",
                startTime, endTime, value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRENOTSTORAGE, "inquirenotstorage", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The indicator and dialog are closed before parsing, so they stop on
                        // every success path, including a parse exception.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 replaces the list: old rows are removed before the new page is
                        // appended.
                        if (nuber == 1) {
                            EntryData.clear();
                            outboundlistadapter.notifyDataSetChanged();
                        }
                        try {
                            if (result != null) {
                                OutBoundListBean bean = BaseApplication.mGson.fromJson(result, OutBoundListBean.class);
                                int code = bean.getCode();
                                // A non-zero code or any exception below goes to onLoadFailed,
                                // which undoes a load-more increment and shows a toast.
                                if (code == 0) {
                                    List<OutBoundListBean.DataBean.ListBean> list = bean.getData().getList();
                                    if (list != null && list.size() > 0) {
                                        EntryData.addAll(list);
                                        outboundlistadapter.notifyDataSetChanged();
                                        if (EntryData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A full page of 10 rows means more may follow. A shorter
                                        // page, say 7 rows, tells the footer there is no more
                                        // data.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        //显示没更多数据
                                        if (EntryData.size() == 0) {
                                            // Nothing loaded at all, so the empty view replaces
                                            // the list.
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            outboundlistadapter.notifyDataSetChanged();
                                        } else {
                                            // Rows are already shown, so the empty page is not
                                            // counted. An empty page 3 sets nuber back to 2, and
                                            // the next pull asks for page 3 again.
                                            nuber--;
                                        }
                                    }
                                } else {
                                    onLoadFailed();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // A network error undoes a load-more increment but never drops nuber below
                        // 1.
                        if (nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Used by the debounced search. It sends the same request and handles the list the same way,
     * but the date range comes from the arguments instead of the fields.
     */
    public void Entrylist(boolean isShowDialog, String startTime, String endTime) {
        if (isShowDialog) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirenotstorage
                (SpUtils.getString(getApplication(), "userId", null), nuber + "", "10",
                        startTime, endTime, value);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIRENOTSTORAGE, "inquirenotstorage", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        if (nuber == 1) {
                            EntryData.clear();
                            outboundlistadapter.notifyDataSetChanged();
                        }
                        try {
                            if (result != null) {
                                OutBoundListBean bean = BaseApplication.mGson.fromJson(result, OutBoundListBean.class);
                                int code = bean.getCode();
                                // A non-zero code leaves the list as it was after the page-1
                                // clear, and no toast is shown.
                                if (code == 0) {
                                    List<OutBoundListBean.DataBean.ListBean> list = bean.getData().getList();
                                    if (list != null && list.size() > 0) {
                                        EntryData.addAll(list);
                                        outboundlistadapter.notifyDataSetChanged();
                                        if (EntryData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        //显示没更多数据
                                        if (EntryData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            outboundlistadapter.notifyDataSetChanged();
                                        } else {
                                            nuber--;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // This overload leaves nuber unchanged on error; the search path always sets
                    // nuber to 1 before calling it.
                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Failure path of the first Entrylist overload: step the page counter back unless it is at
     * page 1, then show a "load failed" toast.
     */
    private void onLoadFailed() {
        if (nuber > 1) {
            nuber--;
        }
        Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the indicator to stop from isxia, which records the direction of the most recent swipe
     * gesture.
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
        // Empties the list shared with the adapter when the activity is destroyed.
        if (EntryData != null) {
            EntryData.clear();
        }
    }
}
