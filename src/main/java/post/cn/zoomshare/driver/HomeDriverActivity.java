/*
 * Runs the driver's home screen, which shows a paged, pull-to-refresh list of stations. The server
 * filters that list by one of three tab codes, a search text and an optional date range, and
 * dragging rows can post a new order back. Once location permission is granted, the screen sets up
 * background tracking: it asks the server for a track service id, finds or creates a terminal and
 * a track with the AMap track client, and saves the ids in SpUtils preferences. Loading the listed
 * items onto the truck goes through a photo dialog whose mode depends on the distance between the
 * store and the driver's last saved GPS position; uploaded photo URLs collect in picList until the
 * loading request succeeds. The fields nuber, isxia, code, postnumber, startTime and endTime are
 * the query state that every list reload reads, so each caller sets them before calling Sortlist.
 * EventBus events from other screens trigger reloads and start or stop tracking.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.DPoint;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackRequest;
import com.amap.api.track.query.model.AddTrackResponse;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.HomeDriverAdapter2;
import post.cn.zoomshare.bean.DispatchCountBean;
import post.cn.zoomshare.bean.DriverEvent;
import post.cn.zoomshare.bean.DriverSendPackageBean;
import post.cn.zoomshare.bean.DriverTrackEvent;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.ServiceInfoBean;
import post.cn.zoomshare.bean.StartTrackBean;
import post.cn.zoomshare.bean.TerminalBean;
import post.cn.zoomshare.bean.TerminalInfoBean;
import post.cn.zoomshare.bean.TrackTraceInfoBean;
import post.cn.zoomshare.bean.UpdateOperationImageBean;
import post.cn.zoomshare.dialog.BottomGoodsTakePhotoDialog2;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.dialog.TowCommomDialog3;
import post.cn.zoomshare.driver.constant.SimpleOnTrackListener;
import post.cn.zoomshare.driver.constant.TrackUtils;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.jpush.TrackService;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.CoordinateConversion;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.SimpleItemTouchHelperCallback;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.WebViewActivity;

/**
 * 司机主页
 */
public class HomeDriverActivity extends BaseActivity implements Handler.Callback {
    private static final String TAG = "NetWork";
    /**
     * Reassigned from BaseApplication.gatService() before most requests and used to build
     * parameter maps for endpoints such as inquireall, inquirepostgps and amendbyidtruckloading.
     */
    private Get2Api server;
    //搜索
    private EditText etSearch;
    /**
     * Visible only while the search box has text; tapping it empties the box, which fires the text
     * watcher and so schedules the same debounced reload as typing.
     */
    private ImageView ivClearText;
    private SmartRefreshLayout mSwipeLayout;
    private RecyclerView recycleView;
    private HomeDriverAdapter2 homeDriverAdapter;
    /**
     * One-based page number sent to inquireall. Load-more adds one. Refresh, tab changes, search,
     * date filtering and a successful load reset it to 1. When a later page comes back empty or
     * fails, it steps back one, so the next load-more asks for the same page again: a failing
     * load-more on page 3 leaves it at 2.
     */
    private int nuber = 1;
    /**
     * True when the pending reload is a refresh or reset and false for load-more; clearRefreshUi
     * reads it to decide which refresh-layout animation to finish.
     */
    private boolean isxia = true;
    /**
     * The list backing the adapter, passed by reference into HomeDriverAdapter2 in initDate and
     * only changed in place afterwards (clear, addAll). Its current order is what updateDistrSort
     * posts and what the comma-joined id list for truck loading is built from.
     */
    private List<DriverSendPackageBean.DataBean.ListBean> SortData;
    //点击切换
    private TextView wjd, psz, ytf;
    /**
     * The active tab, "1", "2" or "3". It is sent as a list filter, picks the state value in
     * requsetUpdateDistrSort, picks the detail screen on item tap, and is handed to the adapter
     * and the photo dialog. It holds "" only until initDate reads the intent.
     */
    private String code = "";
    private LinearLayout ll_btn;
    //搜索的包裹编号
    private String postnumber = "";
    /**
     * Together with endTime, the date range in the format of DateUtil.getDateForYYYY_MM_DD; empty
     * strings mean no range. Tabs "1" and "2" clear both, tab "3" sets both to today, and the date
     * dialog overwrites both. The range is also sent with dispatch-count queries and passed on to
     * the mail details screen.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Kept as a field so that a second tap on the date icon does nothing while the dialog is still
     * showing.
     */
    private TheDateTowFilterDialog twoDateFilterDialog;
    /**
     * Shown in place of the refresh layout when nothing is loaded; tapping it reloads page 1
     * without the loading dialog.
     */
    private LinearLayout layout_empty;
    private TextView tv_tip;
    /**
     * Request code for the settings screens opened from the location dialogs; when such a screen
     * returns, onActivityResult reruns startLocaltion whatever the result code was.
     */
    private int REQUEST_LOCTION = 66;
    /**
     * Debounces search input through message 1002; MyHandler holds the activity only weakly.
     */
    MyHandler mHandler = new MyHandler(HomeDriverActivity.this);
    //列表排序
    private List<String> sortList = new ArrayList<>();
    //门店距离
    private double distance;
    /**
     * Server URLs of uploaded photos in the order their uploads succeed. uploadTempImage and the
     * cloud-album result append to it, deleteImage removes by index, and it is cleared only after
     * a successful ImmediateLoading, so a failed load keeps the uploads for a retry.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * The store's coordinates as strings from getStoreSetting; they are null until that request
     * succeeds, and Double.parseDouble(null) then throws inside updateLocation, which counts as a
     * failed attempt.
     */
    private String shopLat;
    private String shopLng;//经度
    /**
     * Copied from the gps_latitude and gps_longitude preferences in updateLocation; if nothing was
     * saved they are "", and parsing them throws into the same retry path.
     */
    private String mCurrentLat;//当前坐标
    private String mCurrentLng;

    /**
     * A static nested class, so it keeps no implicit reference to the activity. It forwards to
     * activity.handleMessage only while the weak reference still resolves, so a message that
     * arrives after the activity has been collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeDriverActivity> mActivityReference;

        MyHandler(HomeDriverActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeDriverActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1002:
                isxia = true;
                nuber = 1;
                Sortlist(false);
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initUI must bind the views before initDate wires listeners and starts
        // the first load, and EventBus registers only after the adapter exists. getStoreSetting
        // starts fetching store coordinates before any photo dialog can need the distance, and
        // startLocaltion then asks for permissions and begins the tracking chain.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_home);
        initDriverview(HomeDriverActivity.class);
        setStatusBarColor(this, Color.parseColor("#2369C9"));
        // The dialogs and error messages below use this field as their context.
        mContext = this;
        initUI();
        initDate();
        EventBus.getDefault().register(this);

        getStoreSetting();

        startLocaltion();
    }

    private ImageView iv_date, lxgh;
    private TextView tv_sure, tv_post_num_tip;

    /**
     * Binds the views and sets up the refresh layout. Both listeners call Sortlist(false), so
     * progress shows in the layout's own header or footer instead of the loading dialog.
     */
    public void initUI() {
        ivClearText = findViewById(R.id.ivClearText);
        etSearch = findViewById(R.id.et_search);
        wjd = findViewById(R.id.wjd);
        psz = findViewById(R.id.psz);
        ytf = findViewById(R.id.ytf);
        iv_date = findViewById(R.id.iv_date);
        lxgh = findViewById(R.id.lxgh);
        ll_btn = findViewById(R.id.ll_btn);
        tv_post_num_tip = findViewById(R.id.tv_post_num_tip);
        tv_sure = findViewById(R.id.tv_sure);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
        tv_tip = findViewById(R.id.tv_tip);

        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(HomeDriverActivity.this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(HomeDriverActivity.this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-down refresh goes back to page 1, and Sortlist clears SortData before
                // adding the response.
                isxia = true;
                nuber = 1;
                Sortlist(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more asks for the next page; nuber is no longer 1, so the response is
                // appended to SortData rather than replacing it, and isxia false makes
                // clearRefreshUi finish the footer.
                isxia = false;
                nuber = nuber + 1;
                Sortlist(false);
            }
        });
    }

    private Context mContext;

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initDate() {
        // At this point the adapter receives code as "", because the intent has not been read yet;
        // setCode updates it below for tab "2" and again after each successful load.
        SortData = new ArrayList<>();
        homeDriverAdapter = new HomeDriverAdapter2(this, SortData, R.layout.home_driver_sore_item, code);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(homeDriverAdapter);
        //调用拖拽扩展工具类
        SimpleItemTouchHelperCallback itemTouchHelperCallback = new SimpleItemTouchHelperCallback(homeDriverAdapter);
        //调用框架（这里实现拖拽的基本逻辑框架已经封装好在里面）
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recycleView);

        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the box itself rather than s; an empty box hides the clear icon and shows
                // tv_tip, any text does the reverse.
                String editable = etSearch.getText().toString();
                if ("".equals(editable)) {
                    ivClearText.setVisibility(View.INVISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.GONE);
                }

                postnumber = editable;
                // Removing the pending message restarts the 500 ms window, so quickly typing "abc"
                // produces a single reload for "abc" instead of three.
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                // The delayed search resets nuber and isxia and reloads page 1 through
                // Sortlist(false).
                mHandler.sendEmptyMessageDelayed(1002, 500);

            }
        });


        code = "1";
        // Without extras, or without a "code" extra, the tab falls back to "1"; any other value
        // from the intent is kept, but only "2" restyles the tab buttons here.
        code = getIntent().getExtras() == null ? "1" : getIntent().getExtras().getString("code", "1");
        if ("2".equals(code)) {
            // The selected tab gets blue text on the white drawable, and the other two get white
            // text with no background; the click handlers below follow the same pattern.
            wjd.setTextColor(Color.parseColor("#ffffff"));
            wjd.setBackgroundResource(0);//「0」表示空
            psz.setTextColor(Color.parseColor("#2369C9"));
            psz.setBackgroundResource(R.drawable.home_driver_white);
            ytf.setTextColor(Color.parseColor("#ffffff"));
            ytf.setBackgroundResource(0);
            homeDriverAdapter.setCode(code);
        }
        // The first load shows the loading dialog; page 1 and refresh mode come from the field
        // defaults.
        Sortlist(true);
        //选择日期
        iv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second dialog from stacking over one that is still open.
                if (twoDateFilterDialog != null && twoDateFilterDialog.isShowing())
                    return;

                twoDateFilterDialog = new TheDateTowFilterDialog(HomeDriverActivity.this, R.style.dialog, startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String pickerStartTime, String pickerStopTime) {
                        // Whatever the confirm flag says, the picked times replace the range and
                        // page 1 reloads quietly.
                        startTime = pickerStartTime;
                        endTime = pickerStopTime;
                        isxia = true;
                        nuber = 1;
                        Sortlist(false);
                    }
                });

                // On tab "1" the dialog is preset from yesterday to today using
                // DateUtil.offsetDay(-1). These locals shadow the fields, so startTime and endTime
                // change only when the user picks a range.
                if ("1".equals(code)) {
                    try {
                        String startTime = DateUtil.getDateForYYYY_MM_DD(DateUtil.offsetDay(new Date(), -1));
                        String endTime = DateUtil.getDateForYYYY_MM_DD(new Date());
                        twoDateFilterDialog.setDate(startTime, endTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                twoDateFilterDialog.show();
            }
        });

        wjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab "1" clears the date range, reloads page 1 with the dialog and shows ll_btn;
                // since code was just set to "1", the check below takes the visible branch.
                code = "1";
                wjd.setTextColor(Color.parseColor("#2369C9"));
                wjd.setBackgroundResource(R.drawable.home_driver_white);
                psz.setTextColor(Color.parseColor("#ffffff"));
                psz.setBackgroundResource(0);
                ytf.setTextColor(Color.parseColor("#ffffff"));
                ytf.setBackgroundResource(0);
                nuber = 1;
                isxia = true;
                startTime = "";
                endTime = "";
                Sortlist(true);

                if ("1".equals(code)) {
                    ll_btn.setVisibility(View.VISIBLE);
                } else {
                    ll_btn.setVisibility(View.GONE);
                }
            }
        });
        psz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab "2" resets the page and range the same way and hides ll_btn.
                code = "2";
                wjd.setTextColor(Color.parseColor("#ffffff"));
                wjd.setBackgroundResource(0);
                psz.setTextColor(Color.parseColor("#2369C9"));
                psz.setBackgroundResource(R.drawable.home_driver_white);
                ytf.setTextColor(Color.parseColor("#ffffff"));
                ytf.setBackgroundResource(0);
                nuber = 1;
                isxia = true;
                startTime = "";
                endTime = "";
                Sortlist(true);

                if ("1".equals(code)) {
                    ll_btn.setVisibility(View.VISIBLE);
                } else {
                    ll_btn.setVisibility(View.GONE);
                }
            }
        });
        ytf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab "3" limits the range to today. If formatting throws ParseException, the
                // previous range is kept. This tab does not change ll_btn visibility.
                code = "3";
                wjd.setTextColor(Color.parseColor("#ffffff"));
                wjd.setBackgroundResource(0);
                psz.setTextColor(Color.parseColor("#ffffff"));
                psz.setBackgroundResource(0);
                ytf.setTextColor(Color.parseColor("#2369C9"));
                ytf.setBackgroundResource(R.drawable.home_driver_white);
                nuber = 1;
                isxia = true;
                try {
                    startTime = DateUtil.getDateForYYYY_MM_DD(new Date());
                    endTime = DateUtil.getDateForYYYY_MM_DD(new Date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Sortlist(true);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list never opens the photo dialog, so a loading request always carries
                // at least one id.
                if (SortData.size() == 0) {
                    return;
                }
                showTakePhone();


            }
        });

        homeDriverAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position equal to the list size has no backing item and is ignored. Tabs "1"
                // and "2" open HomeOrderDetailsActivity with id, code and toTakeNum; tab "3" opens
                // HomeOrderThrowInDetailsActivity with id and code only.
                if (position == SortData.size()) {
                    return;
                }
                if (!code.equals("3")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", SortData.get(position).getId());
                    bundle.putString("code", code);
                    bundle.putInt("toTakeNum", SortData.get(position).getToTakeNum());
                    Intent intent = new Intent(getApplication(), HomeOrderDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", SortData.get(position).getId());
                    bundle.putString("code", code);
                    Intent intent = new Intent(getApplication(), HomeOrderThrowInDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }


            }
        });
        homeDriverAdapter.setOnOrderItemClickListener(new HomeDriverAdapter2.OnOrderItemClickListener() {
            @Override
            public void updateDistrSort() {
                // Posts postIds in the list's current order as a JSON array, for example
                // ["p1","p2","p3"] for three rows.
                sortList.clear();
                for (int i = 0; i < SortData.size(); i++) {
                    sortList.add(SortData.get(i).getPostId());
                }
                requsetUpdateDistrSort(BaseApplication.mGson.toJson(sortList));
            }

            @Override
            public void goSend(String postId) {
                // Moves on to the station's mail details after asking the server how many items
                // are already out for delivery.
                postDispatchCount(postId);
            }
        });
        lxgh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //请求权限
                Activity activity = HomeDriverActivity.this;
                // The route view needs fine and coarse location; if either is refused, only a
                // toast is shown.
                MPermissionUtils.requestPermissionsResult(activity,
                        1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                GetGPS();

                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeDriverActivity.this, "应用缺少定位权限,前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        });
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries page 1 without the loading dialog.
                isxia = true;
                nuber = 1;
                Sortlist(false);
            }
        });
    }

    //列表排序接口
    public void requsetUpdateDistrSort(String postIdList) {

        // Sends state "0" for tab "1" and "1" for every other tab, including "3". Only a response
        // code other than "0" is shown, as a toast; network errors are ignored, and the list is
        // not reloaded, so the local order stays as dragged.
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("postIdList", postIdList);
        if ("1".equals(code)) {
            map.put("state", "0");
        } else {
            map.put("state", "1");
        }
        VolleyRequest.requestPost(getApplication(), IPAPI.SORTPOST, "sortpost", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (!jsonObject.getString("code").equals("0")) {
                                showToast(jsonObject.getString("error"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    //查询派送数量
    public void postDispatchCount(final String postId) {
        // Asks the server how many items for postId are already being dispatched in the current
        // date range. A positive count opens HomeOrderMailDetailsActivity with code "2", and zero
        // or less opens it with code "1"; both pass postId and the range. The loading dialog is
        // closed in both callbacks, and a parse failure after that is only printed.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("userId", SpUtils.getString(getApplication(), "userId", null));
        map.put("postId", postId);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        VolleyRequest.requestPost(getApplication(), IPAPI.POSTDISPATCHCOUNT, "postdispatchcount", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            dismissLoadingDialog();
                            DispatchCountBean dispatchCountBean = BaseApplication.mGson.fromJson(result, DispatchCountBean.class);
                            if (dispatchCountBean.getCode().equals("0")) {
                                Intent intent = new Intent(context, HomeOrderMailDetailsActivity.class);
                                intent.putExtra("postId", postId);

                                if (dispatchCountBean.getData().getDispatchCount() > 0) {
                                    //直接去配送
                                    intent.putExtra("code", "2");
                                } else {
                                    //直接去装车
                                    intent.putExtra("code", "1");
                                }
                                intent.putExtra("startTime", startTime);
                                intent.putExtra("endTime", endTime);
                                startActivity(intent);
                            } else {
                                showToast(dispatchCountBean.getMessage());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //配送路线
    public void GetGPS() {
        // Builds a route string that starts with the saved "longitude" and "latitude" preferences
        // (not the gps_ keys used by updateLocation) and appends each returned point after "&",
        // longitude first. For example, a saved 120.1,30.2 plus two points gives
        // "120.1,30.2&120.3,30.4&120.5,30.6", which is passed as the gps query of IPAPI.POINT to
        // WebViewActivity.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquirepostgps(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREPOSTGPS, "inquirepostgps", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null body skips parsing, but the dialog is still closed below; a JSON
                        // error is printed and shows no toast.
                        if (result != null) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(result);
                                boolean code = jsonObject1.getString("code").equals("0");
                                if (code) {
                                    JSONArray jsonArray = jsonObject1.getJSONObject("data").getJSONArray("list");
                                    String longitude = SpUtils.getString(getApplicationContext(), "longitude", null);
                                    String latitude = SpUtils.getString(getApplicationContext(), "latitude", null);
                                    String gps = longitude + "," + latitude;
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        longitude = jsonArray.getJSONObject(i).getString("longitude");
                                        latitude = jsonArray.getJSONObject(i).getString("latitude");
                                        gps = gps + "&" + longitude + "," + latitude;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "配送路线");
                                    bundle.putString("url", IPAPI.POINT + "?gps=" + gps);
                                    UiStartUtil.getInstance().startToActivity(getApplication(), WebViewActivity.class, bundle);
                                } else {
                                    String message = jsonObject1.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //列表
    public void Sortlist(boolean isShowDialog) {
        // Requests page nuber with a page size of "99", filtered by userId, postnumber, code and
        // the date range. Only the first load and callers that pass true show the loading dialog;
        // the rest rely on the refresh layout.
        if (isShowDialog)
            showLoadingDialog("正在加载");
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquireall(SpUtils.getString(getApplication(), "userId", null), postnumber, code, nuber + "", "99", startTime, endTime);
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREALL, "inquireall", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        clearRefreshUi();
                        dismissLoadingDialog();

                        // On page 1 the old rows are cleared before parsing, so a first page that
                        // fails to parse or comes back empty leaves an empty list rather than
                        // stale rows.
                        if (nuber == 1) {
                            SortData.clear();
                            homeDriverAdapter.notifyDataSetChanged();
                        }

                        if (result != null) {
                            try {
                                DriverSendPackageBean packageBean = BaseApplication.mGson.fromJson(result, DriverSendPackageBean.class);
                                int code1 = packageBean.getCode();
                                if (code1 == 0) {
                                    DriverSendPackageBean.DataBean data = packageBean.getData();
                                    List<DriverSendPackageBean.DataBean.ListBean> list1 = data.getList();

                                    // A non-null list, even an empty one, is appended and
                                    // refreshes the adapter's code. The layout is then marked as
                                    // having no more data, and the empty view is chosen from the
                                    // total size.
                                    if (list1 != null) {
                                        lxgh.setVisibility(View.VISIBLE);
                                        SortData.addAll(list1);
                                        homeDriverAdapter.setCode(code);
                                        homeDriverAdapter.notifyDataSetChanged();
                                        mSwipeLayout.setNoMoreData(true);
                                        if (SortData != null && SortData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        // A null list or a non-zero response code shows the empty
                                        // view and hides lxgh only if nothing is loaded. Otherwise
                                        // the page counter steps back: a load-more on page 3 that
                                        // gets nothing leaves nuber at 2.
                                        if (SortData.size() == 0) {
                                            lxgh.setVisibility(View.GONE);
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        } else {
                                            nuber = nuber - 1;
                                        }
                                        homeDriverAdapter.notifyDataSetChanged();
                                    }


                                } else {
                                    if (SortData.size() == 0) {
                                        lxgh.setVisibility(View.GONE);
                                        mSwipeLayout.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        nuber = nuber - 1;
                                    }
                                    homeDriverAdapter.notifyDataSetChanged();
                                }

                                // Counts rows loaded so far across pages, not a server-side total.
                                tv_post_num_tip.setText("共" + SortData.size() + "个驿站");
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                        // Page 1 is never decremented, so nuber cannot fall below 1 after an
                        // error.
                        if (nuber > 1) {
                            nuber = nuber - 1;
                        }
                    }
                });
    }

    /**
     * 刷新、加载完成后，需要隐藏刷新加载控件
     */
    private void clearRefreshUi() {
        // Has to run in both callbacks, otherwise the header or footer keeps animating.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);//刷新完成
        } else {
            mSwipeLayout.finishLoadMore(true);//加载更多完成
        }
    }


    //启动服务
    public void getServiceInfo() {
        // First step of the tracking chain: fetches the service id, stores it in SERVICE_ID and
        // the "server_id" preference, then calls startTrack. The dialog shown here is closed when
        // this response arrives, while the later steps run without one.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSERVICEINFO, "getserviceinfo", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                ServiceInfoBean serviceInfoBean = BaseApplication.mGson.fromJson(result, ServiceInfoBean.class);
                                String code = serviceInfoBean.getCode();
                                if ("0".equals(code)) {
                                    ServiceInfoBean.DataBean.TrackServiceBean trackService = serviceInfoBean.getData().getTrackService();
                                    SERVICE_ID = trackService.getServiceId();
                                    SpUtils.setLong(getApplicationContext(), "server_id", SERVICE_ID);
                                    startTrack();
                                } else {
                                    showToast(serviceInfoBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //停止终端
    public void stopTerminal() {
        // Fetches the driver's terminal and stops tracking only when the server returns a terminal
        // id. It adopts that id and the service id, gets the shared client and listener from
        // TrackUtils if this activity has none yet, stops gathering, stops gpsUtils and its
        // background mode, and sets "server_start" to false. A non-numeric id makes Long.parseLong
        // throw, which is caught and printed, so nothing is stopped.
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTERMINAL, "getTerminal", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                TerminalInfoBean terminalInfoBean = BaseApplication.mGson.fromJson(result, TerminalInfoBean.class);
                                String code = terminalInfoBean.getCode();
                                if ("0".equals(code)) {
                                    TerminalInfoBean.DataBean.TrackTerminalBean terminalInfo = terminalInfoBean.getData().getTrackTerminal();
                                    if (terminalInfo != null && !TextUtils.isEmpty(terminalInfo.getTerminalId())) {
                                        terminalId = Long.parseLong(terminalInfo.getTerminalId());
                                        SERVICE_ID = Long.parseLong(terminalInfo.getServiceId());
                                        if (aMapTrackClient == null) {
                                            aMapTrackClient = TrackUtils.getInstance(context).getaMapTrackClient();
                                            onTrackListener = TrackUtils.getInstance(context).getOnTrackListener();
                                        }
                                        aMapTrackClient.stopGather(onTrackListener);
                                        if (gpsUtils != null) {
                                            gpsUtils.stop();
                                            gpsUtils.disableBackgroundLocation();
                                        }
                                        SpUtils.setBooolean(context, "server_start", false);
                                    }

                                } else {
                                    showToast(terminalInfoBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //获取轨迹
    public void getTrackTrace() {
        // Called by startTrack once terminalId is known; it relies on aMapTrackClient having been
        // set by startLocaltion.
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTRACKTRACE, "getTrackTrace", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                TrackTraceInfoBean trackTraceInfoBean = BaseApplication.mGson.fromJson(result, TrackTraceInfoBean.class);
                                String code = trackTraceInfoBean.getCode();
                                if ("0".equals(code)) {

                                    // If the server has no trace, a new track is created with
                                    // addTrack; on success it saves the returned trid, starts
                                    // tracking and registers the trid with createTrace. Otherwise
                                    // the server's trace id is reused and tracking starts without
                                    // registering anything. Both paths set "server_start" true and
                                    // save "trackId".
                                    if (trackTraceInfoBean.getData().getTrackTrace() == null || TextUtils.isEmpty(trackTraceInfoBean.getData().getTrackTrace().getTraceId())) {
                                        aMapTrackClient.addTrack(new AddTrackRequest(SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                                            @Override
                                            public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                                if (addTrackResponse.isSuccess()) {
                                                    trackId = addTrackResponse.getTrid();
                                                    TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                                    // The notification is attached only on Android O and
                                                    // later; createNotification creates the channel it
                                                    // needs there.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                        trackParam.setNotification(createNotification());
                                                    }
                                                    SpUtils.setBooolean(context, "server_start", true);
                                                    SpUtils.setLong(getApplicationContext(), "trackId", trackId);
                                                    aMapTrackClient.startTrack(trackParam, onTrackListener);
                                                    createTrace();
                                                } else {
                                                    Toast.makeText(HomeDriverActivity.this, "网络请求失败，" + addTrackResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    } else {
                                        trackId = Long.parseLong(trackTraceInfoBean.getData().getTrackTrace().getTraceId());
                                        TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            trackParam.setNotification(createNotification());
                                        }
                                        SpUtils.setBooolean(context, "server_start", true);
                                        SpUtils.setLong(getApplicationContext(), "trackId", trackId);
                                        aMapTrackClient.startTrack(trackParam, onTrackListener);
                                    }

                                } else {
                                    showToast(trackTraceInfoBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //创建终端
    public void createTerminal() {
        // Registers the SDK-created terminal with the server under SERVICE_ID. terminalName is
        // never reassigned in this class, so it is sent as "". On success terminalId is written to
        // preferences again.
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("serviceId", SERVICE_ID + "");
        map.put("terminalId", terminalId + "");
        map.put("terminalName", terminalName);

        VolleyRequest.requestPost(getApplication(), IPAPI.CREATETERMINAL, "createterminal", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                TerminalBean terminalBean = BaseApplication.mGson.fromJson(result, TerminalBean.class);
                                String code = terminalBean.getCode();
                                if ("0".equals(code)) {
                                    SpUtils.setLong(getApplicationContext(), "terminalId", terminalId);
                                } else {
                                    showToast(terminalBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //创建轨迹
    public void createTrace() {
        // Registers the track id created by addTrack with the server and saves "trackId" again
        // when the server accepts it.
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("serviceId", SERVICE_ID + "");
        map.put("terminalId", terminalId + "");
        map.put("traceId", trackId + "");
        VolleyRequest.requestPost(getApplication(), IPAPI.CREATETRACE, "createtrace", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                TerminalBean terminalBean = BaseApplication.mGson.fromJson(result, TerminalBean.class);
                                String code = terminalBean.getCode();
                                if ("0".equals(code)) {
                                    SpUtils.setLong(getApplicationContext(), "trackId", trackId);
                                } else {
                                    showToast(terminalBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void startTrackListener() {
        // Fetches the server's start flag and stores it under the "start_track" preference. It is
        // called on permission grant, on every DriverEvent, and on a code-1 DriverTrackEvent.
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.STARTTRACKLISTENER, "starttracklistener", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                StartTrackBean startTrackBean = BaseApplication.mGson.fromJson(result, StartTrackBean.class);
                                int code = startTrackBean.getCode();
                                if (0 == code) {
                                    int start = startTrackBean.getData().getStart();
                                    SpUtils.setInt(getApplicationContext(), "start_track", start);


                                } else {
                                    showToast(startTrackBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //开启服务
    private void startTrack() {
        // Second step of the tracking chain. When the server already knows a terminal for this
        // driver, its id is saved and getTrackTrace continues. Otherwise a terminal named after
        // the userId preference ("" if missing) is created with the SDK.
        HashMap<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTERMINAL, "getTerminal", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                TerminalInfoBean terminalInfoBean = BaseApplication.mGson.fromJson(result, TerminalInfoBean.class);
                                String code = terminalInfoBean.getCode();
                                if ("0".equals(code)) {
                                    TerminalInfoBean.DataBean.TrackTerminalBean terminalInfo = terminalInfoBean.getData().getTrackTerminal();
                                    if (terminalInfo != null && !TextUtils.isEmpty(terminalInfo.getTerminalId())) {
                                        terminalId = Long.parseLong(terminalInfo.getTerminalId());
                                        SpUtils.setLong(getApplicationContext(), "terminalId", terminalId);
                                        getTrackTrace();
                                    } else {
                                        //创建终端
                                        aMapTrackClient.addTerminal(new AddTerminalRequest(SpUtils.getString(getApplication(), "userId", ""), SERVICE_ID),
                                                new SimpleOnTrackListener() {
                                                    @Override
                                                    public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                                        if (addTerminalResponse.isSuccess()) {
                                                            // After a terminal is created, its tid is saved and
                                                            // registered with createTerminal, then a track is
                                                            // added for it. If that succeeds, tracking starts
                                                            // through the TrackUtils client and createTrace
                                                            // registers the new trid.
                                                            terminalId = addTerminalResponse.getTid();
                                                            SpUtils.setLong(getApplicationContext(), "terminalId", terminalId);
                                                            createTerminal();
                                                            TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                                trackParam.setNotification(createNotification());
                                                            }

                                                            aMapTrackClient.addTrack(new AddTrackRequest(SERVICE_ID, terminalId), new SimpleOnTrackListener() {
                                                                @Override
                                                                public void onAddTrackCallback(AddTrackResponse addTrackResponse) {
                                                                    if (addTrackResponse.isSuccess()) {
                                                                        trackId = addTrackResponse.getTrid();
                                                                        //开启轨迹服务
                                                                        SpUtils.setBooolean(context, "server_start", true);
                                                                        SpUtils.setLong(context, "trackId", trackId);
                                                                        TrackParam trackParam = new TrackParam(SERVICE_ID, terminalId);
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                                            trackParam.setNotification(createNotification());
                                                                        }
                                                                        TrackUtils.getInstance(context).getaMapTrackClient().startTrack(trackParam, TrackUtils.getInstance(context).getOnTrackListener());

                                                                        createTrace();
                                                                    } else {
                                                                        Toast.makeText(HomeDriverActivity.this, "网络请求失败，" + addTrackResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            });

                                                        } else {
                                                            // Error code 20009 gets its own toast; any other
                                                            // failure shows the SDK error code followed by its
                                                            // message.
                                                            if (addTerminalResponse.getErrorCode() == 20009) {
                                                                Toast.makeText(HomeDriverActivity.this, "填入的终端已经存在", Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(HomeDriverActivity.this, "网络请求失败，" + addTerminalResponse.getErrorCode() + addTerminalResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                }
                                        );
                                    }

                                } else {
                                    showToast(terminalInfoBean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();


                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Makes sure the channel is created at most once per activity instance, after which builders
     * just refer to it by id.
     */
    boolean isCreateChannel = false;
    private NotificationManager notificationManager = null;

    /**
     * 创建通知
     *
     * @return 创建通知
     */
    private Notification createNotification() {
        // Uses the package name as the channel id and "BackgroundLocation" as its name. On O and
        // later the builder is bound to that channel; older versions build without a channel from
        // the application context. build() is used from Jelly Bean on, and getNotification()
        // before that.
        Notification.Builder builder = null;
        String CHANNEL_ONE_ID = context.getPackageName();
        String CHANNEL_ONE_NAME = "BackgroundLocation";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager)
                        context.getSystemService(Context
                                .NOTIFICATION_SERVICE);
            }
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }
            builder = new Notification.Builder(context, CHANNEL_ONE_ID);
        } else {
            builder = new Notification.Builder(context.getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("众享驿站")
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return builder.build();
        } else {
            return builder.getNotification();
        }
    }

    /**
     * Shared listener from TrackUtils, passed to startTrack and stopGather.
     */
    private OnTrackLifecycleListener onTrackListener;
    /**
     * Replaced by the id from getServiceInfo or stopTerminal before any track call in this class
     * uses it, and saved as "server_id".
     */
    private long SERVICE_ID = 404917L;
    private String terminalName = "";
    /**
     * terminalId and trackId stay 0 until a server response or SDK callback sets them; both are
     * mirrored to preferences under "terminalId" and "trackId".
     */
    private long terminalId;
    private long trackId;
    private boolean isServiceRunning;
    //是否已经开启了轨迹上传到轨迹服务
    private boolean uploadToTrack = false;
    private boolean isGatherRunning;
    private AMapTrackClient aMapTrackClient;
    /**
     * Used only to check whether the GPS provider is enabled before asking for permissions.
     */
    private LocationManager locationManager;
    /**
     * Created and started once per activity when location is first granted; stopTerminal stops it
     * but leaves the field set, so the null checks in startLocaltion do not create another one.
     */
    private GPSUtils gpsUtils;


    public void startLocaltion() {
        // 获取位置管理服务
        locationManager = (LocationManager) HomeDriverActivity.this.getSystemService(HomeDriverActivity.this.LOCATION_SERVICE);
        // With GPS off, a dialog offers the location settings screen; its result reruns this
        // method through REQUEST_LOCTION, and declining finishes only this activity.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MPermissionUtils.requestPermissionsResult(HomeDriverActivity.this,
                        1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                //申请后台定位权限
                                MPermissionUtils.requestPermissionsResult(HomeDriverActivity.this,
                                        1,
                                        new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                        new MPermissionUtils.OnPermissionListener() {
                                            @Override
                                            public void onPermissionGranted() {

                                            }

                                            @Override
                                            public void onPermissionDenied() {

                                            }
                                        });
                                if (gpsUtils == null) {
                                    gpsUtils = new GPSUtils(context);
                                    gpsUtils.start();
                                    gpsUtils.enableBackgroundLocation();
                                }
                                aMapTrackClient = TrackUtils.getInstance(context).getaMapTrackClient();
                                onTrackListener = TrackUtils.getInstance(context).getOnTrackListener();
                                // The shared track client gets its interval and location mode
                                // before startTrackListener and getServiceInfo start the
                                // server-side chain that ends in startTrack on this client.
                                aMapTrackClient.setInterval(2, 20);
                                //设置定位模式
                                aMapTrackClient.setLocationMode(1);
                                startTrackListener();
                                getServiceInfo();
                            }

                            @Override
                            public void onPermissionDenied() {
                                TowCommomDialog3 towCommomDialog3 = new TowCommomDialog3(HomeDriverActivity.this, "您未授权位置，暂无法使用该功能", new TowCommomDialog3.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            Intent mIntent = new Intent();
                                            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            mIntent.setData(Uri.fromParts("package", HomeDriverActivity.this.getPackageName(), null));
                                            // Confirming opens the app's details settings with
                                            // REQUEST_LOCTION, so the permission flow starts again
                                            // when the user returns.
                                            startActivityForResult(mIntent, REQUEST_LOCTION);
                                        } else {
                                            Toast.makeText(HomeDriverActivity.this, "您未授权位置，暂无法使用该功能", Toast.LENGTH_SHORT).show();
                                            // Declining ends the whole process, unlike the GPS-off
                                            // branch, which finishes only this screen.
                                            System.exit(0);
                                        }
                                    }
                                });
                                towCommomDialog3.show();
                            }
                        });

            } else {
                MPermissionUtils.requestPermissionsResult(HomeDriverActivity.this,
                        1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Same setup as the Q-and-later branch, but without the separate
                                // background location request.
                                if (gpsUtils == null) {
                                    gpsUtils = new GPSUtils(context);
                                    gpsUtils.start();
                                    gpsUtils.enableBackgroundLocation();
                                }
                                aMapTrackClient = TrackUtils.getInstance(context).getaMapTrackClient();
                                onTrackListener = TrackUtils.getInstance(context).getOnTrackListener();
                                aMapTrackClient.setInterval(2, 20);
                                //设置定位模式
                                aMapTrackClient.setLocationMode(1);
                                startTrackListener();
                                getServiceInfo();
                            }

                            @Override
                            public void onPermissionDenied() {
                                TowCommomDialog3 towCommomDialog3 = new TowCommomDialog3(HomeDriverActivity.this, "您未授权位置，暂无法使用该功能", new TowCommomDialog3.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            Intent mIntent = new Intent();
                                            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            mIntent.setData(Uri.fromParts("package", HomeDriverActivity.this.getPackageName(), null));
                                            startActivityForResult(mIntent, REQUEST_LOCTION);
                                        } else {
                                            Toast.makeText(HomeDriverActivity.this, "您未授权位置，暂无法使用该功能", Toast.LENGTH_SHORT).show();
                                            System.exit(0);
                                        }
                                    }
                                });
                                towCommomDialog3.show();
                            }
                        });

            }

        } else {
            TowCommomDialog3 towCommomDialog3 = new TowCommomDialog3(HomeDriverActivity.this, "您未授权位置，暂无法使用该功能", new TowCommomDialog3.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // 跳转GPS设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, REQUEST_LOCTION);
                    } else {
                        Toast.makeText(HomeDriverActivity.this, "您未授权位置，暂无法使用该功能", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                }
            });
            towCommomDialog3.show();


        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Starts TrackService every time the activity pauses; starting a service that is already
        // running only delivers another start request to it.
        Intent intent = new Intent(this, TrackService.class);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverEvent(DriverEvent event) {
        // Another screen posting DriverEvent reloads page 1 quietly and refreshes the
        // "start_track" flag.
        isxia = true;
        nuber = 1;
        Sortlist(false);

        startTrackListener();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DriverTrackEvent(DriverTrackEvent event) {
        // Code 1 starts the setup chain again and starts gathering on the shared client at once.
        // These calls run before the asynchronous responses arrive, so setTrackId uses whatever
        // trackId is already in the field, 0 if none. Code 2 stops through stopTerminal; other
        // codes are ignored.
        if (event.getCode() == 1) {
            startTrackListener();
            getServiceInfo();
            TrackUtils.getInstance(context).getaMapTrackClient().setTrackId(trackId);
            TrackUtils.getInstance(context).getaMapTrackClient().startGather(TrackUtils.getInstance(context).getOnTrackListener());
        } else if (event.getCode() == 2) {
            stopTerminal();
        }

    }


    //派送距离弹框，获取门店经纬度
    public void getStoreSetting() {
        // The parameters come from the inquirehomepagecount helper but are posted to
        // GETSTORESETTING. On success the store coordinates are stored and the distance is
        // computed at once from the last saved GPS position.
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                int code = homeMailBean.getCode();
                                if (code == 0) {
                                    shopLng = homeMailBean.getData().getStoreLongitude();
                                    shopLat = homeMailBean.getData().getStoreLatitude();
                                    //通过门店和司机所在坐标计算距离
                                    updateLocation();

                                } else {
                                    String message = homeMailBean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //更新定位，通过门店和司机所在坐标计算距离
    private int updateLocationCount = 0;

    public void updateLocation() {
        // Any exception while parsing the store or driver coordinates (null store values, empty
        // preferences, malformed numbers) lands in the catch, which writes the message to
        // FileUtil's log and retries synchronously with the same preferences.
        try {
            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(getApplication(), "gps_longitude", "") + "," + SpUtils.getString(getApplication(), "gps_latitude", ""));

            mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
            mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");

            CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.parseDouble(shopLng), Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));
            // Both points are built as (latitude, longitude), the store first and the driver
            // second.
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat), Double.parseDouble(shopLng)), new DPoint(Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng)));
            Log.d("TAG", "门店：distance:" + distance);

        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - " + e.getMessage().toString());
            updateLocationCount++;
            if (updateLocationCount > 2) {
                // After three failed attempts the distance is pinned at 801, one above the 800
                // threshold in showTakePhone, so the photo dialog opens in its non-zero mode.
                // showTakePhone resets the counter and tries again once this has given up.
                distance = 801;
            } else {
                // Attempts with the counter at 1 and 2 retry; the third failure raises it to 3,
                // which passes the limit.
                updateLocation();
            }
        }

    }

    /**
     * 相机权限
     */
    private String[] CAMERA_PERMISSION = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    //展示拍照对话框
    private BottomGoodsTakePhotoDialog2 takePhotoDialog;

    public void showTakePhone() {
        //拍照权限
        ArrayList<String> strings = getApplyPermission(CAMERA_PERMISSION);
        if (strings.size() != 0) {
            initPermission(strings);
            return;
        }

        if (takePhotoDialog != null && takePhotoDialog.isShowing())
            return;
        // If the last distance calculation gave up, it is retried once here, synchronously, before
        // the mode is chosen, so a position saved since then is used.
        if (updateLocationCount > 2) {
            updateLocationCount = 0;
            updateLocation();
        }
        // Mode 0 for 800 metres or less, 1 otherwise: 650 gives 0, and 801, the value set after
        // giving up, gives 1.
        takePhotoDialog = new BottomGoodsTakePhotoDialog2(mContext, distance <= 800 ? 0 : 1);


        takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog2.OnDialogTakePhotoClickListener() {
            @Override
            public void takePhone() {
                show();
            }

            @Override
            public void surePicture(String putState, String remark, String distance) {
                // Joins the list ids with commas and no trailing separator, so ids a, b, c become
                // "a,b,c". The photo URLs go as JSON, and ImmediateLoading adds the activity's own
                // distance field.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < SortData.size(); i++) {
                    if (i != SortData.size() - 1) {
                        stringBuffer.append(SortData.get(i).getId());
                        stringBuffer.append(",");
                    } else {
                        stringBuffer.append(SortData.get(i).getId());
                    }
                }
                ImmediateLoading(stringBuffer.toString(), BaseApplication.mGson.toJson(picList), remark);
            }

            @Override
            public void uploadImage(String mCurrentPhotoPath, int positions) {
                // Runs on the UI thread because uploadTempImage shows a loading dialog and starts
                // a request.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadTempImage(mCurrentPhotoPath, positions);
                    }
                });
            }

            @Override
            public void uploadByte(byte[] value, int positions) {

            }

            @Override
            public void deleteImage(int position) {
                // Removes the picList entry at the index the dialog reports, in step with the
                // dialog's images; an index beyond picList's size makes List.remove throw
                // IndexOutOfBoundsException.
                if (picList != null && picList.size() > 0) {
                    picList.remove(position);
                }

            }

            @Override
            public void showDialog() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog("");
                    }
                });
            }
        });
        // The dialog receives the store coordinates and the active tab in addition to the mode
        // chosen above.
        takePhotoDialog.setShopLatAndLng(shopLat, shopLng);
        takePhotoDialog.setCode(code);
        takePhotoDialog.show();

    }

    //装车
    public void ImmediateLoading(String carids, String picList, String remark) {
        // Submits the comma-joined ids, the photo URL JSON and the remark for truck loading.
        // Success clears picList and reloads page 1 with the dialog; a failure leaves picList as
        // it is, so a retry can reuse the uploads.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.amendbyidtruckloading(SpUtils.getString(getApplication(), "userId", null), carids, picList, remark);
        //附带门店距离
        map.put("distance", distance + "");
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDBYIDTRUCKLOADING, "amendbyidtruckloading", map
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(result);
                                boolean code = jsonObject1.getString("code").equals("0");
                                if (code) {
                                    Toast.makeText(getApplication(), "装车成功！", Toast.LENGTH_SHORT).show();
                                    HomeDriverActivity.this.picList.clear();
                                    isxia = true;
                                    nuber = 1;
                                    Sortlist(true);

                                } else {
                                    String message = jsonObject1.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 上传单张图片
     *
     * @param url 图片地址
     */
    public void uploadTempImage(String url, int positions) {
        // Uploads one photo from its local path. On success its server URL is appended to picList.
        // A failure code or network error makes the dialog remove the image at positions, so the
        // dialog never shows a photo whose URL is missing from picList.
        showLoadingDialog("请求中");
        Map<String, String> params = null;
        server = BaseApplication.gatService();
        params = server.updateOperationImage(url, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateoperationimage", params
                , new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            //解析json
                            UpdateOperationImageBean updateOperationImageBean = BaseApplication.mGson.fromJson(result, UpdateOperationImageBean.class);
                            int code = updateOperationImageBean.getCode();
                            if (code == 0) {
                                String fileUrl = updateOperationImageBean.getData().getFileUrl();
                                picList.add(fileUrl);
                            } else {
                                showToast(updateOperationImageBean.getMessage());
                                takePhotoDialog.deleteImage(positions);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        takePhotoDialog.deleteImage(positions);
                    }
                });
    }

    /**
     * 判断系统版本大于23的申请权限
     *
     * @param permissions 权限数组
     * @return 申请权限list集合
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        // Returns only the permissions not yet granted. Below API 23, or for a null array, it
        // returns an empty list, so callers go straight on.
        ArrayList<String> applyList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    applyList.add(p);
                }
            }
        }
        return applyList;
    }

    /**
     * 动态申请list权限
     *
     * @param permission list集合
     */
    private void initPermission(ArrayList<String> permission) {
        // Uses request code 123, which onRequestPermissionsResult handles.
        String[] permissions = new String[permission.size()];
        if (!permission.isEmpty()) {
            ActivityCompat.requestPermissions(this, permission.toArray(permissions), 123);
        }
    }

    /**
     * 申请权限后的回调
     *
     * @param requestCode 申请码
     * @param permissions 申请的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result goes to MPermissionUtils first so its listeners fire, including the request
        // code 1 used by startLocaltion and the route button. For code 123 only the first result
        // is checked: camera granted and storage denied shows no toast.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    showToast("未开启权限");
                break;
        }
    }

    /**
     * 图片请求码
     */
    private static final int PHOTO_REQUEST_CAREMA = 111;// 调用相机
    private static final int PHOTO_REQUEST_GALLERY = 2222;// 调用相册
    private static final int PHOTO_REQUEST_CUT = 322;
    private static final int PHOTO_REQUEST_CLOUD = 4333;//调用云相册
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";//获取相机对象 名称
    /**
     * tempFile, mCurrentPhotoPath and outImageUri are set just before the camera is launched and
     * read when its result comes back, so the next capture overwrites them.
     */
    private File tempFile;
    private String mCurrentPhotoPath;
    private Uri outImageUri;


    /**
     * 弹出拍照与相册选择
     */
    private ShowPickDialog pickDialog;

    /**
     * Shows the gallery/camera chooser once; a tap while it is open is ignored.
     */
    public void show() {
        //选择弹框
        if (pickDialog != null && pickDialog.isShowing())
            return;
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {

            @Override
            public void choosePhone() {
                Intent wrapperIntent = new Intent(Intent.ACTION_PICK);
                wrapperIntent.setType("image/*");
                startActivityForResult(wrapperIntent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (android.os.Environment.getExternalStorageState().equals(
                            android.os.Environment.MEDIA_MOUNTED)) {
                        //获取存放的位置
                        tempFile = new File(mContext.getExternalCacheDir(), count++ + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        //        从文件中创建uri
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAREMA
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        请求返回数据的intent
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // For a gallery pick, the rotation from the file's EXIF data is read on the main thread,
        // while decoding, rotating and scaling run on a worker thread. The bitmap is added back on
        // the UI thread, and only if the photo dialog is still showing.
        if ((requestCode == PHOTO_REQUEST_GALLERY)
                && resultCode == RESULT_OK) {
            // 从相册返回的数据
            if (data != null) {
                //得到图片的uri
                final Uri uri = data.getData();
                if (uri != null) {
                    int angle = 0;
                    try {
                        //图片需要旋转 ,需要bitmap
                        String path = ImageUtils.getPath(mContext, uri);
                        angle = ImageUtils.readPictureDegree(path);
                        final int finalAngle = angle;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final Bitmap finalBitmap1 = ImageUtils.returnRotateScaledPhoto(mContext, uri, finalAngle);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                                takePhotoDialog.addPicView(finalBitmap1, uri);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA
                && resultCode == RESULT_OK) {
            try {
                // A camera capture is decoded on the main thread from the file written through
                // outImageUri and added with a uri rebuilt from mCurrentPhotoPath. The file is
                // then kept in tempFileList.
                if (tempFile != null) {
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap finalBitmap = ImageUtils.returnRotateScaledPhoto(mContext, outImageUri, angle);

                    takePhotoDialog.addPicView(finalBitmap, ImageUtils.getUriForFile(mContext, new File(mCurrentPhotoPath)));

                    tempFileList.add(tempFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ((requestCode == PHOTO_REQUEST_CLOUD) && resultCode == 1) {
            // A cloud-album result with code 1 brings a JSON array of URLs; each is shown in the
            // dialog and added to picList. split treats baseUrl as a regular expression, and index
            // 0 keeps the text before its first match.
            String jsonData = data.getExtras().getString("jsonData");
            String baseUrl = data.getExtras().getString("baseUrl");
            if (!TextUtils.isEmpty(jsonData)) {
                List<String> listData = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<String>>() {
                }.getType());
                for (int i = 0; i < listData.size(); i++) {
                    takePhotoDialog.addPicView(listData.get(i));
                    picList.add(listData.get(i).split(baseUrl)[0]);
                }
            }
        } else if ((requestCode == PHOTO_REQUEST_CLOUD) && resultCode == 2) {
            // A cloud-album result with code 2 launches the camera instead, saving to the external
            // storage root rather than the cache directory; the capture comes back as
            // PHOTO_REQUEST_CAREMA.
            try {
                //        调用相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (android.os.Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED)) {
                    tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            (count++) + ".jpg");
                    mCurrentPhotoPath = tempFile.getAbsolutePath();
                    //        从文件中创建uri
                    outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            outImageUri);

                    // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAREMA
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);

                } else {
                    Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("未有发现相机");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    //图片需要旋转 传入的uri，
                    int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, uritempFile));
                    Bitmap bit = ImageUtils.returnRotateScaledPhoto(mContext, uritempFile, angle);
                    takePhotoDialog.addPicView(bit, uritempFile);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {
            //刷新列表
            isxia = true;
            // A result of 1 for request code 1 reloads page 1 quietly.
            nuber = 1;
            Sortlist(false);
        }
        // This check is outside the chain above and ignores the result code, so returning from
        // either settings screen reruns the whole location and permission flow.
        if (requestCode == REQUEST_LOCTION) {
            startLocaltion();
        }
        // The superclass still receives every result after the handling above.
        super.onActivityResult(requestCode, resultCode, data);

    }


    private Uri uritempFile; //图片的Uri定位地址
    /**
     * Shared by both camera launch paths, so file names keep increasing within one activity
     * instance and start again at 0.jpg in a new one.
     */
    private int count = 0; //拍照时候传入的文件名
    /**
     * Collects the file of every successful camera capture.
     */
    private List<File> tempFileList = new ArrayList<>();

}
