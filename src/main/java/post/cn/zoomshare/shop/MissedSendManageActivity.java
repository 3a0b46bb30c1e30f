/*
 * Shows a paged list of records fetched from the misssendquery endpoint ten at a time, filtered by
 * a review state, an optional date range and a typed search value. Each trigger updates the shared
 * fields code, startTime, endTime, value, nuber and isxia and then calls Entrylist: the three
 * state tabs, the date dialog, the search box, pull-to-refresh, load-more, and an EventBus event.
 * Entrylist reads those fields and posts the query through Volley. Its callback either replaces or
 * extends missSendList, which the adapter displays. Typing in the search box is debounced through
 * a Handler message that holds only a weak reference to the activity.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.MissSendManageAdapter;
import post.cn.zoomshare.bean.MissSendAddEvent;
import post.cn.zoomshare.bean.MissSendBean;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.use.scan.ShopMissSendAddActivity;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as the click listener for the back button, the three state tabs and the add button; the
 * other views get anonymous listeners in initEvent.
 */
public class MissedSendManageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 返回上一页
     */
    private LinearLayout img_back;
    /**
     * 标题
     */
    private RelativeLayout title_handle;
    private TextView title;
    /**
     * 时间筛选
     */
    private ImageView date;
    /**
     * 搜索
     */
    private ImageView seek;
    /**
     * 未处理
     */
    private LinearLayout ll_wcl;
    /**
     * Each tab has a label and an underline indicator; onClick gives the selected label the dark
     * colour and makes only its indicator visible, while the others stay INVISIBLE so the row
     * layout does not shift.
     */
    private TextView tv_wcl;
    private TextView tv_wcl_xia;
    /**
     * 已同意
     */
    private LinearLayout ll_agree;
    private TextView tv_agree;
    private TextView tv_agree_xia;
    /**
     * 已拒绝
     */
    private LinearLayout ll_refused;
    private TextView tv_refused;
    private TextView tv_refused_xia;
    private LinearLayout seek_handle;
    /**
     * 搜索内容
     */
    private EditText seek_nr;
    /**
     * 取消
     */
    private TextView cancel;

    /**
     * 列表
     */
    private ListView shop_list;

    /**
     * 空界面
     */
    private LinearLayout layout_empty;
    /**
     * Add button; it opens the add screen only after the storage, camera and audio permissions are
     * granted.
     */
    private TextView tv_add;
    /**
     * 刷新控件
     */
    private SmartRefreshLayout mSwipeLayout;
    /**
     * 当前页
     */
    private int nuber = 1;
    /**
     * 是否刷新
     */
    private boolean isxia = true;
    private Context mContext;
    /**
     * 审核状态 0未审核 1通过 2未通过
     */
    private int code = 0;
    /**
     * 开始时间
     */
    private String startTime = "";
    /**
     * 结束时间
     */
    private String endTime = "";

    /**
     * 搜索内容
     */
    private String value = "";
    /**
     * Reassigned on every Entrylist call from BaseApplication.gatService() and used only to build
     * the request parameter map.
     */
    private Get2Api server;


    /**
     * Carries the delayed search message with what 1002 to handleMessage below.
     */
    MyHandler mHandler = new MyHandler(this);

    /*
     * 静态Handler，防止内存泄漏
     * */
    private static class MyHandler extends Handler {
        /**
         * A weak reference lets the activity be collected even while a delayed message is still
         * queued.
         */
        WeakReference<MissedSendManageActivity> mActivityReference;

        MyHandler(MissedSendManageActivity activity) {
            this.mActivityReference = new WeakReference<MissedSendManageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected, and the message is then
            // dropped.
            final MissedSendManageActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private MissSendManageAdapter adapter;
    /**
     * Shared with the adapter created in initData and changed in place with clear and addAll,
     * never replaced, so every change must be followed by notifyDataSetChanged.
     */
    private List<MissSendBean.DataEntity.ListEntity> missSendList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_missed_send_manage);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        mContext = this;
        // initUI must run first: initData writes to title, seek_nr and shop_list, and starts the
        // first load, whose callback touches mSwipeLayout and layout_empty.
        initUI();
        initData();
        initEvent();
        // Paired with the unregister call in onDestroy so onMissSendAddEvent receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title_handle = (RelativeLayout) findViewById(R.id.title_handle);
        title = (TextView) findViewById(R.id.title);
        date = (ImageView) findViewById(R.id.date);
        seek = (ImageView) findViewById(R.id.seek);
        ll_wcl = (LinearLayout) findViewById(R.id.ll_wcl);
        tv_wcl = (TextView) findViewById(R.id.tv_wcl);
        tv_wcl_xia = (TextView) findViewById(R.id.tv_wcl_xia);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_agree_xia = (TextView) findViewById(R.id.tv_agree_xia);
        ll_refused = (LinearLayout) findViewById(R.id.ll_refused);
        tv_refused = (TextView) findViewById(R.id.tv_refused);
        tv_refused_xia = (TextView) findViewById(R.id.tv_refused_xia);
        seek_handle = (LinearLayout) findViewById(R.id.seek_handle);
        seek_nr = (EditText) findViewById(R.id.seek_nr);
        cancel = (TextView) findViewById(R.id.cancel);
        shop_list = (ListView) findViewById(R.id.shop_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        tv_add = (TextView) findViewById(R.id.tv_add);

        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        //下拉刷新
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));

        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 with isxia true, so the callback clears the
                // list and clearRefreshUi stops the header; false skips the loading dialog because
                // the header already shows progress.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                Entrylist(false, startTime, endTime);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // nuber is advanced before the request, for example from 2 to 3. If the request
                // fails, onError moves it back to 2. If the server answers with a non-zero code
                // while rows are already shown, onSuccess does the same.
                isxia = false;
                nuber++;
                Entrylist(false, startTime, endTime);
            }
        });


    }

    private void initData() {
        title.setText("漏分管理");
        seek_nr.setHint("请输入快递单号");
        // The list must exist before the adapter is built on it.
        missSendList = new ArrayList<>();
        adapter = new MissSendManageAdapter(this, missSendList);
        shop_list.setAdapter(adapter);

        // The first load shows the loading dialog.
        Entrylist(true, startTime, endTime);
    }

    private void initEvent() {
        ll_agree.setOnClickListener(this);
        ll_refused.setOnClickListener(this);
        ll_wcl.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        //时间选择
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is given the current range so it can open with it; the callback
                // decides what range the next query uses.
                TheDateTowFilterDialog dateFilterDialog = new TheDateTowFilterDialog(mContext, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String start, String end) {
                        // Confirm stores the chosen range, while cancel resets both ends to empty
                        // strings. Either way the search value is cleared and the list reloads
                        // from page 1 with the loading dialog.
                        if (confirm) {
                            startTime = start;
                            endTime = end;
                            value = "";
                            nuber = 1;
                            Entrylist(true, startTime, endTime);
                        } else {
                            startTime = "";
                            endTime = "";
                            value = "";
                            nuber = 1;
                            Entrylist(true, startTime, endTime);
                        }
                    }
                });
                dateFilterDialog.show();
            }
        });

        // 搜索
        seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only swaps the title bar for the search bar; no query is sent until text
                // changes.
                title_handle.setVisibility(View.GONE);
                seek_handle.setVisibility(View.VISIBLE);
            }
        });

        // 获取搜索栏
        seek_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is stored at once, but the query waits: any pending 1002 message is
                // removed and a new one is queued 500 ms out. Typing "123" quickly therefore sends
                // one query for "123", 500 ms after the last key.
                value = editable.toString();
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });


        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the title bar and reloads page 1 without a search value. Clearing the
                // field also fires afterTextChanged, which queues another page-1 query 500 ms
                // later.
                title_handle.setVisibility(View.VISIBLE);
                seek_handle.setVisibility(View.GONE);
                value = "";
                seek_nr.setText("");
                nuber = 1;
                Entrylist(true, startTime, endTime);
            }
        });

        shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position is used directly as an index into missSendList, the same list the
                // adapter was built on. The detail screen gets only the record's ptawayleakId.
                bundle.putString("ptawayleakId", missSendList.get(position).getPtawayleakId());
                UiStartUtil.getInstance().startToActivity(getApplication(), MissSendDetailActivity.class, bundle);
            }
        });

    }


    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Fires from the search box debounce. It restarts at page 1 and sends the chosen date
            // range, so a typed query is narrowed by the same dates that later pages use.
            case 1002:
                nuber = 1;
                Entrylist(false, startTime, endTime);
                break;
        }
        // MyHandler ignores this return value.
        return false;
    }

    /**
     * 漏分管理
     */
    public void Entrylist(boolean toast, String startTime, String endTime) {
        // The flag only decides whether the loading dialog is shown; both callbacks dismiss the
        // dialog either way.
        if (toast) {
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // Sends the userId saved in shared preferences, or null if none is saved. Also sent: the
        // review state as text, the search value, the page number, a fixed page size of "10" and
        // both range ends, in the order misssendquery takes them.
        Map<String, String> stringMap = server.misssendquery(SpUtils.getString(getApplication(), "userId", null), code + "", value, nuber + "", "10", startTime, endTime);
        VolleyRequest.requestPost(getApplication(), IPAPI.MISSSENDQUERY, "misssendquery", stringMap,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        // The refresh or load-more indicator is stopped first, so it finishes even
                        // if parsing below throws.
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Page 1 replaces the list: it is cleared before parsing, so a page-1
                        // response that cannot be parsed leaves the list empty.
                        if (nuber == 1) {
                            missSendList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                MissSendBean missSendBean = BaseApplication.mGson.fromJson(result, MissSendBean.class);
                                if (missSendBean.getCode() == 0) {
                                    List<MissSendBean.DataEntity.ListEntity> list = missSendBean.getData().getList();
                                    if (list != null) {
                                        missSendList.addAll(list);
                                    }
                                    // The empty layout depends on the whole accumulated list, not
                                    // on this page alone, so an empty later page keeps earlier
                                    // rows visible.
                                    if (missSendList != null && missSendList.size() > 0) {
                                        mSwipeLayout.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                    } else {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                    // A full page of 10 keeps load-more enabled, and anything
                                    // shorter turns it off. With 23 records the pages hold 10, 10
                                    // and 3, and the third ends paging. With exactly 20, a third
                                    // request returns fewer than 10 and ends it.
                                    if (list != null && list.size() >= 10) {
                                        mSwipeLayout.setNoMoreData(false);
                                    } else {
                                        mSwipeLayout.setNoMoreData(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // For a non-zero code, the server message is shown only when
                                    // nothing is listed. Otherwise the requested page is withdrawn
                                    // by decrementing nuber, for example 3 to 2, so the next
                                    // load-more asks for it again.
                                    if (missSendList.size() == 0) {
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                        showToast(missSendBean.getMessage());
                                    } else {
                                        nuber--;
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        // Only a failed load-more beyond page 1 rolls the page back; a failed
                        // refresh or first load stays at page 1.
                        if (!isxia && nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 清除刷新UI状态
     */

    private void clearRefreshUi() {
        // isxia keeps whatever value was last set, so paths that do not set it, such as search,
        // the date dialog and the add event, stop whichever indicator the previous path chose.
        if (isxia) {// 下拉刷新
            mSwipeLayout.finishRefresh(true);
        } else {// 上拉加载
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_agree:
                // Tapping the tab that is already selected returns without a reload.
                if (code == 1) {
                    return;
                }
                // Switching tabs sets the state sent as code, restarts at page 1 as a refresh, and
                // clears the list immediately so the old tab's rows disappear before the response
                // arrives.
                code = 1;
                tv_wcl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_agree.setTextColor(getResources().getColor(R.color.text_black_0));
                tv_refused.setTextColor(getResources().getColor(R.color.black_alpha_65));

                tv_wcl_xia.setVisibility(View.INVISIBLE);
                tv_agree_xia.setVisibility(View.VISIBLE);
                tv_refused_xia.setVisibility(View.INVISIBLE);
                nuber = 1;
                isxia = true;
                missSendList.clear();
                adapter.notifyDataSetChanged();
                Entrylist(true, startTime, endTime);
                break;
            case R.id.ll_refused:
                if (code == 2) {
                    return;
                }
                // Same steps as the tab above, with state 2 selected.
                code = 2;
                tv_wcl.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_agree.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_refused.setTextColor(getResources().getColor(R.color.text_black_0));

                tv_wcl_xia.setVisibility(View.INVISIBLE);
                tv_agree_xia.setVisibility(View.INVISIBLE);
                tv_refused_xia.setVisibility(View.VISIBLE);
                nuber = 1;
                isxia = true;
                missSendList.clear();
                adapter.notifyDataSetChanged();
                Entrylist(true, startTime, endTime);
                break;
            case R.id.ll_wcl:
                if (code == 0) {
                    return;
                }
                // Same steps, returning to state 0, the state selected when the screen opens.
                code = 0;
                tv_wcl.setTextColor(getResources().getColor(R.color.text_black_0));
                tv_agree.setTextColor(getResources().getColor(R.color.black_alpha_65));
                tv_refused.setTextColor(getResources().getColor(R.color.black_alpha_65));

                tv_wcl_xia.setVisibility(View.VISIBLE);
                tv_agree_xia.setVisibility(View.INVISIBLE);
                tv_refused_xia.setVisibility(View.INVISIBLE);
                nuber = 1;
                isxia = true;
                missSendList.clear();
                adapter.notifyDataSetChanged();
                Entrylist(true, startTime, endTime);
                break;
            case R.id.tv_add:
                // All three permissions must be granted before the add screen opens; one denial
                // shows the toast instead.
                String[] list = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                };
                // 1 is the request code passed to MPermissionUtils.
                MPermissionUtils.requestPermissionsResult(this, 1, list, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        UiStartUtil.getInstance().startToActivity(getApplication(), ShopMissSendAddActivity.class, null);
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(MissedSendManageActivity.this, "该功能需要权限授权,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the event bus stops calling this activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMissSendAddEvent(MissSendAddEvent bean) {
        nuber = 1;
        Entrylist(false, startTime, endTime);
    }

}
