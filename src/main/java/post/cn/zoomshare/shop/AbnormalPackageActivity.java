/*
 * Shows a paged, filterable list of packages fetched from the server, switched between four tabs
 * that send the codes "0" to "3". Tab clicks, date-filter changes, search edits, pull-to-refresh,
 * load-more and restart each update the shared fields code, value, nuber, startTime and endTime,
 * then lead to Entrylist. Entrylist posts those fields and merges the JSON reply into EntryData,
 * which backs the adapter. Page 1 replaces the list and later pages append to it, and a page with
 * fewer than ten rows ends load-more. isxia records whether the last gesture was a refresh or a
 * load-more, so the matching indicator is the one stopped.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import post.cn.zoomshare.adapter.AbnormalPackageAdapter;
import post.cn.zoomshare.bean.AbnormalListBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 错分管理
 */
public class AbnormalPackageActivity extends BaseActivity {


    /**
     * Rows behind the adapter; cleared when page 1 arrives and appended to for later pages.
     */
    private List<AbnormalListBean.DataBean.ListBean> EntryData;
    private ListView shop_list;
    private AbnormalPackageAdapter abnormalpackageadapter;
    private LinearLayout layout_empty;//空布局
    private SmartRefreshLayout mSwipeLayout;//刷新加载布局
    /**
     * Page number sent to the server, starting at 1; incremented before a load-more and stepped
     * back when that page brings no rows or fails.
     */
    private int nuber = 1;
    /**
     * True after a pull-to-refresh or restart, false after a load-more; decides which indicator
     * clearRefreshUi finishes and whether onError steps nuber back.
     */
    private boolean isxia = true;
    private Context mContext;
    private LinearLayout img_back;
    private ImageView date;
    private TextView title;
    private LinearLayout wcl_ll;
    private LinearLayout ycl_ll;
    private TextView wcl_xia;
    private TextView ycl_xia;
    private LinearLayout ll_out;
    private TextView tv_out;
    private TextView tv_out_xia;
    private LinearLayout ll_allot;
    private TextView tv_allot;
    private TextView tv_allot_xia;
    private TextView tv_wcl;
    private TextView tv_ycl;
    /**
     * Status code of the selected tab, sent with each request; starts at "0", matching the first
     * tab.
     */
    private String code = "0";
    private Get2Api server;

    private RelativeLayout title_handle;
    private LinearLayout seek_handle;
    private EditText seek_nr;
    private TextView cancel;
    private ImageView seek;
    /**
     * Date range and search text sent with each request; empty until the date dialog or the search
     * box sets them.
     */
    private String startTime = "";
    private String endTime = "";
    private String value = "";
    /**
     * Created along with the activity, so it runs on the looper of the constructing thread; it
     * holds the activity only weakly.
     */
    MyHandler mHandler = new MyHandler(this);

    /**
     * Message 1002 is the delayed search. It reloads page 1 with the current value and the chosen
     * start and end times.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                nuber = 1;
                Entrylist(false, startTime, endTime);
                break;
        }
        // MyHandler ignores this return value and calls the method directly.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_abnormal_package);
        AbnormalPackageActivity.this.setStatusBarColor(AbnormalPackageActivity.this, getResources().getColor(R.color.blue_main));
        mContext = this;
        // initUI must run first, because initDate uses the views it looks up and ends by
        // requesting the first page.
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

        wcl_ll = findViewById(R.id.wcl_ll);
        ycl_ll = findViewById(R.id.ycl_ll);

        wcl_xia = findViewById(R.id.wcl_xia);
        ycl_xia = findViewById(R.id.ycl_xia);
        tv_wcl = findViewById(R.id.tv_wcl);
        tv_ycl = findViewById(R.id.tv_ycl);

        ll_out = findViewById(R.id.ll_out);
        tv_out = findViewById(R.id.tv_out);
        tv_out_xia = findViewById(R.id.tv_out_xia);

        ll_allot = findViewById(R.id.ll_allot);
        tv_allot = findViewById(R.id.tv_allot);
        tv_allot_xia = findViewById(R.id.tv_allot_xia);

        shop_list = findViewById(R.id.shop_list);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);

        //下拉刷新
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        //上拉加载更多
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));


        // A refresh always asks for page 1 and hides the empty view so the list area shows while
        // loading; no loading dialog appears here.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false, startTime, endTime);
            }
        });

        // Load-more advances nuber before requesting; onSuccess or onError may step it back if
        // that page brings nothing or fails.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isxia = false;
                nuber++;
                Entrylist(false, startTime, endTime);
            }
        });
    }

    public void initDate() {
        seek_nr.setHint("请输入快递单号");
        EntryData = new ArrayList<>();
        // The adapter receives EntryData and the starting tab code; each later change to EntryData
        // is followed by notifyDataSetChanged.
        abnormalpackageadapter = new AbnormalPackageAdapter(getApplication(), EntryData, code);
        shop_list.setAdapter(abnormalpackageadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("错分管理");
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens with the current range, and its callback gets the chosen start
                // and end along with whether the user confirmed.
                new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime,
                        new TheDateTowFilterDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, String start, String end) {
                                if (confirm) {//点击确定从新赋值
                                    startTime = start;
                                    endTime = end;
                                    // Applying a range clears the search value and restarts at
                                    // page 1 with the loading dialog.
                                    value = "";
                                    nuber = 1;
                                    Entrylist(true, startTime, endTime);

                                } else {
                                    //点击重置
                                    startTime = "";
                                    endTime = "";
                                    value = "";
                                    nuber = 1;
                                    Entrylist(false, startTime, endTime);
                                }

                            }


                        }).show();
            }
        });
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search icon swaps the title bar for the search bar; no request is made until
                // the text changes.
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

            @Override
            public void afterTextChanged(Editable editable) {
                value = editable.toString();
                // Debounces typing: each edit drops any pending 1002 message and schedules a new
                // one 500 ms out, so typing 1, 2, 3 quickly sends a single request for "123" after
                // a half-second pause.
                if (mHandler.hasMessages(1002)){
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                // setText("") below also fires afterTextChanged, which schedules a delayed 1002
                // reload in addition to the immediate request at the end of this handler.
                value = "";
                seek_nr.setText("");
                nuber = 1;
                Entrylist(true, startTime, endTime);
            }
        });

        wcl_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab already shown returns early, so no duplicate request is sent.
                if ("0".equals(code)) {
                    return;
                }
                // Each tab click darkens its own label, dims the other three, and shows only its
                // own underline view.
                tv_wcl.setTextColor(getResources().getColor(R.color.text_black_0));
                tv_ycl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_out.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_allot.setTextColor(getResources().getColor(R.color.black_alpha_65));

                wcl_xia.setVisibility(View.VISIBLE);
                ycl_xia.setVisibility(View.INVISIBLE);
                tv_out_xia.setVisibility(View.INVISIBLE);
                tv_allot_xia.setVisibility(View.INVISIBLE);
                // A tab switch resets to page 1 and reloads with the loading dialog; the search
                // text and date range carry over.
                code = "0";
                nuber = 1;
                Entrylist(true, startTime, endTime);
            }
        });
        ycl_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the first tab, for code "1".
                if ("1".equals(code)) {
                    return;
                }
                tv_wcl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_ycl.setTextColor(getResources().getColor(R.color.text_black_0));
                tv_out.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_allot.setTextColor(getResources().getColor(R.color.black_alpha_65));

                wcl_xia.setVisibility(View.INVISIBLE);
                ycl_xia.setVisibility(View.VISIBLE);
                tv_out_xia.setVisibility(View.INVISIBLE);
                tv_allot_xia.setVisibility(View.INVISIBLE);
                code = "1";
                nuber = 1;
                Entrylist(true, startTime, endTime);
            }
        });
        ll_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the first tab, for code "2".
                if ("2".equals(code)) {
                    return;
                }
                tv_wcl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_ycl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_out.setTextColor(getResources().getColor(R.color.text_black_0));
                tv_allot.setTextColor(getResources().getColor(R.color.black_alpha_65));

                wcl_xia.setVisibility(View.INVISIBLE);
                ycl_xia.setVisibility(View.INVISIBLE);
                tv_out_xia.setVisibility(View.VISIBLE);
                tv_allot_xia.setVisibility(View.INVISIBLE);
                code = "2";
                nuber = 1;
                Entrylist(true, startTime, endTime);

            }
        });
        ll_allot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the first tab, for code "3".
                if ("3".equals(code)) {
                    return;
                }
                tv_wcl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_ycl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_out.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_allot.setTextColor(getResources().getColor(R.color.text_black_0));

                wcl_xia.setVisibility(View.INVISIBLE);
                ycl_xia.setVisibility(View.INVISIBLE);
                tv_out_xia.setVisibility(View.INVISIBLE);
                tv_allot_xia.setVisibility(View.VISIBLE);
                code = "3";
                nuber = 1;
                Entrylist(true, startTime, endTime);
            }
        });

        // Initial load: page 1 of tab "0", with no date range and no search text.
        Entrylist(true, startTime, endTime);
    }

    /**
     * Posts one page request built from the current fields: the user id saved in SpUtils, the tab
     * code, the search value, page nuber, a fixed page size of "10", and the given range. The
     * startTime and endTime parameters shadow the fields, and every caller passes the fields
     * themselves.
     */
    public void Entrylist(boolean isLoading, String startTime, String endTime) {
        if (isLoading) {
            // Callers pass true to show a blocking dialog; pull gestures, the date reset and the
            // debounced search pass false.
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = server.selectpostall(
                SpUtils.getString(getApplication(), "userId", null),
                code,
                value,
                nuber + "",
                "10",
                startTime,
                endTime
        );
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTPOSTALL, "selectpostall", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The indicators stop before parsing, so they end even when the reply is
                        // null or fails to parse.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 replaces the list. For example, after a tab switch the old tab's
                        // rows are cleared before the new ones are added.
                        if (nuber == 1) {
                            EntryData.clear();
                            abnormalpackageadapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                AbnormalListBean abnormal = BaseApplication.mGson.fromJson(result, AbnormalListBean.class);
                                // A non-zero code is handled the same way as an empty page, in the
                                // else branch below.
                                if (abnormal.getCode() == 0) {
                                    List<AbnormalListBean.DataBean.ListBean> list = abnormal.getData().getList();
                                    if (list != null && list.size() > 0) {
                                        EntryData.addAll(list);
                                        if (EntryData != null && EntryData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A full page of 10 or more rows keeps load-more open. For
                                        // example, 7 rows on page 3 marks no more data, so page 4
                                        // is never asked for.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                        // The adapter's code is updated only here, when rows
                                        // arrive, so it matches the tab those rows came from.
                                        abnormalpackageadapter.setCode(code);
                                        abnormalpackageadapter.notifyDataSetChanged();
                                    } else {
                                        // An empty page with no rows yet shows the empty view.
                                        // With rows already on screen it was a load-more past the
                                        // end, so nuber steps back, for example from 4 to 3, and
                                        // the next load-more asks for 4 again.
                                        if (EntryData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        } else {
                                            nuber--;
                                        }
                                        abnormalpackageadapter.notifyDataSetChanged();
                                    }
                                } else {

                                    if (EntryData.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        nuber--;
                                    }
                                    abnormalpackageadapter.notifyDataSetChanged();

                                }

                            } catch (Exception e) {
                                // Parse and data errors are only printed; the list keeps whatever
                                // it held after the page-1 clear.
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failure: stop both indicators and show Volley's error text. The
                        // list is left unchanged, and a failed load-more steps nuber back so that
                        // page is asked for again.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // A refresh keeps nuber at 1; only a load-more above page 1 is undone.
                        if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    @Override
    protected void onRestart() {
        // Coming back from another screen resets isxia and reloads page 1 of the current tab,
        // filters and search, with the loading dialog.
        super.onRestart();
        isxia = true;
        nuber = 1;
        Entrylist(true, startTime, endTime);
    }

    /**
     * 清除刷新ui
     */
    private void clearRefreshUi() {
        // Tab, filter and search reloads do not change isxia, so this choice follows the last pull
        // gesture or restart.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);//是否成功  改变背景或显示内容
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    /**
     * Forwards messages to the activity while it is still reachable. Holding it through a
     * WeakReference means a pending delayed message does not keep a finished activity in memory,
     * and such a message is simply dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<AbnormalPackageActivity> mActivityReference;

        MyHandler(AbnormalPackageActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AbnormalPackageActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
