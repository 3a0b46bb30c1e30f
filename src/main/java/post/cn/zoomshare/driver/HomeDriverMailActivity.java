/*
 * Shows a driver's paged list of pickup entries, filtered by a tab code, a search text and a date
 * range, and lets the driver submit them with photos. Each reload path sets isxia and nuber, then
 * calls Sortlist, which posts those filters to VANPICKUPLIST five entries at a time and fills
 * SortData, the list the adapter draws. getStoreSetting fetches the store coordinates and then
 * calls updateLocation, which compares them with the last saved GPS position; showTakePhone uses
 * that distance to pick the photo dialog's mode. Each photo is uploaded on its own into picList,
 * and confirming sends every postId in SortData with picList to SENDPUTIN. Search typing is
 * debounced through MyHandler, and dragging rows posts the new order.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.DPoint;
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

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.HomeDriverMailAdapter2;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.DriverMailListBean;
import post.cn.zoomshare.bean.GetSortInfoBean;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.SortBean;
import post.cn.zoomshare.bean.UpdateOperationImageBean;
import post.cn.zoomshare.dialog.BottomGoodsTakePhotoDialog2;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TheDateTowFilterDialog;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.CoordinateConversion;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.SimpleItemTouchHelperCallback;
import post.cn.zoomshare.zoomsharepost.R;

public class HomeDriverMailActivity extends BaseActivity implements Handler.Callback {
    /**
     * Kept so that a second tap on the date icon while this dialog is showing does nothing.
     */
    private TheDateTowFilterDialog twoDateFilterDialog;
    /**
     * Backing list shared with the adapter: Sortlist clears it on page 1 and appends each page,
     * and its order gives the sort indices and the postIds sent by sendPutIn.
     */
    private List<DriverMailListBean.DataBean.PickUpListBean> SortData;
    private Get2Api server;
    /**
     * One-based page index sent to the server. Load-more raises it before the request, and
     * Sortlist lowers it again when that page fails or comes back empty, so the next load-more
     * asks for the same page.
     */
    private int nuber = 1;
    private RecyclerView recycleView;
    /**
     * True when the running request is a refresh or reset to page 1, false for load-more;
     * clearRefreshUi picks the animation to end from it, and onError undoes the page increment
     * only when it is false.
     */
    private boolean isxia = true;
    /**
     * Tab filter sent to the server and handed to the adapter, the photo dialog and the detail
     * screens; "2" shows ll_btn, and "3" sends item taps to the throw-in detail screen.
     */
    private String code = "";
    private HomeDriverMailAdapter2 homedrivermailadapter;
    /**
     * Current search box text, copied on every edit and sent as a list filter.
     */
    private String postnumber = "";
    /**
     * Date filter strings sent with each list request; the tab handlers clear them for tabs 1 and
     * 2 and set both to today for tab 3.
     */
    private String startTime = "";
    private String endTime = "";
    private ImageView iv_date;
    private ShowPickDialog pickDialog;
    /**
     * These request codes are matched in onActivityResult; detail screens use the literal 1, and
     * the permission request uses 123.
     */
    private static final int PHOTO_REQUEST_CAREMA = 111;// 拍照
    private static final int PHOTO_REQUEST_CUT = 322;// 结果
    private static final int PHOTO_REQUEST_GALLERY = 2222;// 从相册中选择
    private LinearLayout layout_empty;
    /**
     * Straight-line metres between the store and the saved GPS position, set by updateLocation, or
     * 801 once it has failed three times. Before updateLocation first succeeds it is still 0, so
     * showTakePhone would pick mode 1.
     */
    private double distance;
    private SmartRefreshLayout mSwipeLayout;
    private BottomGoodsTakePhotoDialog2 takePhotoDialog;
    private GPSUtils gpsUtils;
    private List<SortBean> sortList = new ArrayList<>();
    private TextView tv_tip;
    private String mCurrentPhotoPath;
    /**
     * Delivers the delayed 1002 search message back to handleMessage through a weak reference.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Counts failed updateLocation attempts; showTakePhone resets it after it passes 2.
     */
    private int updateLocationCount = 0;
    /**
     * Uploaded image URLs in arrival order, filled by uploadTempImage and the cloud result, sent
     * as "images" by sendPutIn and cleared only after a successful submit.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * Store coordinates as text from getStoreSetting; while they are null or not numeric, parsing
     * in updateLocation throws and the retry path runs.
     */
    private String shopLng;
    private String shopLat;
    private String mCurrentLat;
    private String mCurrentLng;
    /**
     * Checked by getApplyPermission before the photo dialog may open.
     */
    private String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ImageView ivClearText,lxgh;
    private EditText etSearch;
    private Context mContext;
    /**
     * Counter for camera file names: each capture takes the current value, then raises it, giving
     * 0.jpg, 1.jpg and so on, so earlier shots are not overwritten.
     */
    private int count = 0;
    /**
     * Collects each captured file once its picture has been added to the dialog.
     */
    private List<File> tempFileList = new ArrayList<>();
    private static final int PHOTO_REQUEST_CLOUD = 4333;// 拍照入云
    private static final String
            PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    /**
     * File the camera app writes into; set before the camera is launched and read back when the
     * PHOTO_REQUEST_CAREMA result arrives.
     */
    private File tempFile;
    private TextView wjd,psz,ytf, tv_post_num_tip, tv_sure;
    private LinearLayout ll_btn;
    private Uri uritempFile;
    /**
     * Uri given to the camera as EXTRA_OUTPUT; the same Uri is decoded when the capture returns.
     */
    private Uri outImageUri;

    @Override
    public boolean handleMessage(Message msg) {
        // Only 1002, the delayed search message posted from the search box, triggers a reload. It
        // reloads the first page without the loading dialog.
        if (msg.what == 1002) {
            isxia = true;
            nuber = 1;
            Sortlist(false);
        }
        // MyHandler calls this method directly and ignores the return value.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_mail_home);
        initDriverview(HomeDriverMailActivity.class);
        setStatusBarColor(this, Color.parseColor("#2369C9"));
        // Set before initUI and initDate because the dialogs and error messages built there use
        // mContext.
        mContext = this;
        initUI();
        // Must follow initUI, since every listener and adapter set up here uses the views found
        // there.
        initDate();
    }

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
        tv_tip = findViewById(R.id.tv_tip);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
        layout_empty = findViewById(R.id.layout_empty);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh always restarts from page 1 without the loading dialog, so a successful
        // response replaces the whole list.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                Sortlist(false);
            }
        });
        // Load-more raises the page before calling Sortlist, which reads nuber to build the
        // request; for example page 2 asks for entries 6 to 10 at five per page.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                Sortlist(false);

            }
        });
    }

    public void initDate() {
        lxgh.setVisibility(View.GONE);
        SortData = new ArrayList<>();
        // The adapter holds SortData itself, so later clear/addAll calls followed by
        // notifyDataSetChanged are what update the rows.
        homedrivermailadapter = new HomeDriverMailAdapter2(this, SortData, R.layout.home_driver_mail_item, code);
        final LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this);
        recycleView.setLayoutManager(linearlayoutmanager);
        recycleView.setAdapter(homedrivermailadapter);
        // Attaches the item touch callback built around the adapter to the list.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(homedrivermailadapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recycleView);
        // Location updates start here and are stopped in onDestroy; getStoreSetting then loads the
        // store coordinates and runs updateLocation when they arrive.
        gpsUtils = new GPSUtils(getApplication());
        gpsUtils.start(); //启动手机定位服务
        getStoreSetting();
        ivClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon and the tip swap visibility depending on whether the box is
                // empty.
                String s = etSearch.getText().toString();
                if ("".equals(s)) {
                    ivClearText.setVisibility(View.INVISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                } else {
                    ivClearText.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.GONE);
                }
                // postnumber changes at once, but the reload waits for the 1002 message, which
                // also resets the page.
                postnumber = s;
                // Each edit cancels any pending 1002 and posts a new one 500 ms later, so typing
                // "12" quickly sends one request for "12", not one per character.
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 500);
            }
        });
        // Tab 1 is the default; an extras bundle may pick another, and only "2" restyles the tabs
        // here.
        code = "1";
        Bundle bundle = this.getIntent().getExtras();
        // Without extras ll_btn keeps the visibility set in the layout.
        if (bundle != null) {
            code = bundle.getString("code", "1");
            if ("2".equals(code)) {
                wjd.setTextColor(Color.parseColor("#ffffff"));
                wjd.setBackgroundResource(0);
                psz.setTextColor(Color.parseColor("#2369C9"));
                psz.setBackgroundResource(R.drawable.home_driver_white);
                ytf.setTextColor(Color.parseColor("#ffffff"));
                ytf.setBackgroundResource(0);
                homedrivermailadapter.setCode(code);
            }
            if ("2".equals(code)) {
                ll_btn.setVisibility(View.VISIBLE);
            } else {
                ll_btn.setVisibility(View.GONE);
            }
        }
        // First load of the chosen tab, with the loading dialog.
        Sortlist(true);
        iv_date.setVisibility(View.VISIBLE);
        // Each tab handler sets code, restyles the three tabs, sets the dates, resets paging and
        // reloads with the dialog; ll_btn is then shown only for tab 2.
        wjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = "1";
                wjd.setTextColor(Color.parseColor("#2369C9"));
                wjd.setBackgroundResource(R.drawable.home_driver_white);
                psz.setTextColor(Color.parseColor("#ffffff"));
                psz.setBackgroundResource(0);
                ytf.setTextColor(Color.parseColor("#ffffff"));
                ytf.setBackgroundResource(0);
                homedrivermailadapter.setCode(code);
                startTime = "";
                endTime = "";
                isxia = true;
                nuber = 1;
                Sortlist(true);
                if ("2".equals(code)) {
                    ll_btn.setVisibility(View.VISIBLE);
                } else {
                    ll_btn.setVisibility(View.GONE);
                }
            }
        });
        psz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = "2";
                wjd.setTextColor(Color.parseColor("#ffffff"));
                wjd.setBackgroundResource(0);
                psz.setTextColor(Color.parseColor("#2369C9"));
                psz.setBackgroundResource(R.drawable.home_driver_white);
                ytf.setTextColor(Color.parseColor("#ffffff"));
                ytf.setBackgroundResource(0);
                homedrivermailadapter.setCode(code);
                startTime = "";
                endTime = "";
                isxia = true;
                nuber = 1;
                Sortlist(true);
                if ("2".equals(code)) {
                    ll_btn.setVisibility(View.VISIBLE);
                } else {
                    ll_btn.setVisibility(View.GONE);
                }
            }
        });
        ytf.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                code = "3";
                wjd.setTextColor(Color.parseColor("#ffffff"));
                wjd.setBackgroundResource(0);
                psz.setTextColor(Color.parseColor("#ffffff"));
                psz.setBackgroundResource(0);
                ytf.setTextColor(Color.parseColor("#2369C9"));
                ytf.setBackgroundResource(R.drawable.home_driver_white);
                homedrivermailadapter.setCode(code);
                // Tab 3 filters on today for both ends; if formatting throws, the previous dates
                // stay in place.
                try {
                    startTime = DateUtil.getDateForYYYY_MM_DD(new Date());
                    endTime = DateUtil.getDateForYYYY_MM_DD(new Date());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                isxia = true;
                nuber = 1;
                Sortlist(true);
                if ("2".equals(code)) {
                    ll_btn.setVisibility(View.VISIBLE);
                } else {
                    ll_btn.setVisibility(View.GONE);
                }
            }
        });
        // Does nothing on an empty list; otherwise opens the photo dialog, whose confirm submits
        // every loaded entry.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SortData.size() == 0) {
                    return;
                }
                showTakePhone();
            }
        });
        homedrivermailadapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position equal to the list size has no entry in SortData, so it is ignored.
                if (position == SortData.size()) {
                    return;
                }
                // Tab 3 opens the throw-in detail screen, the other tabs the mail detail screen;
                // both use request code 1 so that a result of 1 reloads the list in
                // onActivityResult.
                if (!code.equals("3")) {
                    Bundle data = new Bundle();
                    data.putString("postId", SortData.get(position).getPostId());
                    data.putString("code", code);
                    data.putString("startTime", startTime);
                    data.putString("endTime", endTime);
                    Intent intent = new Intent(getApplication(), HomeOrderMailDetailsActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, 1);
                } else {
                    Bundle data = new Bundle();
                    data.putString("postId", SortData.get(position).getPostId());
                    data.putString("code", code);
                    data.putString("startTime", startTime);
                    data.putString("endTime", endTime);
                    Intent intent = new Intent(getApplication(), HomeOrderThrowInMailDetailsActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, 1);
                }
            }
        });
        homedrivermailadapter.setOnOrderItemClickListener(new HomeDriverMailAdapter2.OnOrderItemClickListener() {
            @Override
            public void updateDistrSort() {
                // Rebuilds the order from SortData's current sequence, using the position as the
                // sort value: entries A, B and C get 0, 1 and 2.
                sortList.clear();
                for (int i = 0; i < SortData.size(); i++) {
                    SortBean sortBean = new SortBean();
                    sortBean.setPostId(SortData.get(i).getPostId());
                    sortBean.setSort(i);
                    sortList.add(sortBean);
                }

                requsetUpdateDistrSort(BaseApplication.mGson.toJson(sortList));
            }

            @Override
            public void goSend(String postId) {
                // Looks up the sorting record for this postId and opens its detail screen.
                getSortingInfoByPostId(postId);
            }
        });
        // Tapping the empty view retries page 1 without the loading dialog.
        layout_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isxia = true;
                nuber = 1;
                Sortlist(false);
            }
        });
        iv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second date dialog from opening while one is showing.
                if (twoDateFilterDialog != null && twoDateFilterDialog.isShowing()) {
                    return;
                }
                twoDateFilterDialog = new TheDateTowFilterDialog(HomeDriverMailActivity.this, R.style.dialog
                        , startTime, endTime, new TheDateTowFilterDialog.OnCloseListener() {
                    @TargetApi(Build.VERSION_CODES.N)
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String startDate, String endDate) {
                        startTime = startDate;
                        endTime = endDate;
                        isxia = true;
                        nuber = 1;
                        Sortlist(false);
                    }
                });
                // For tab 1 with no date set, the dialog starts at yesterday to today, for example
                // day 9 to day 10 when opened on day 10; startTime and endTime stay empty until
                // the dialog reports back.
                if ("1".equals(code) && TextUtils.isEmpty(startTime)) {
                    try {
                        String theDate = DateUtil.getDateForYYYY_MM_DD(DateUtil.offsetDay(new Date(), -1));
                        String dateForYYYY_MM_DD = DateUtil.getDateForYYYY_MM_DD(new Date());
                        twoDateFilterDialog.setDate(theDate, dateForYYYY_MM_DD);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                twoDateFilterDialog.show();
            }
        });
    }

    /**
     * A "0" code is silently accepted. Any other code shows the "error" field as a toast, and
     * a network error shows a toast and reloads the first page.
     */
    public void requsetUpdateDistrSort(String sortList) {
        server = BaseApplication.gatService();
        Map<String, String> bodyParams = new HashMap<>();
        // orderByData carries the JSON made from sortList, one postId with its position each.
        bodyParams.put("orderByData", sortList);
        bodyParams.put("userId", SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.ORDERBYPOST, "orderbypost", bodyParams, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                    } else {
                        showToast(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                // After a failed update, page 1 reloads so the list shows the order the server
                // holds.
                isxia = true;
                nuber = 1;
                Sortlist(false);
            }
        });
    }

    public void getSortingInfoByPostId(String postId) {
        server = BaseApplication.gatService();
        // The dialog is dismissed on each exit: success, failure code, parse exception and network
        // error.
        showLoadingDialog("");
        Map<String, String> bodyParams = new HashMap<>();
        bodyParams.put("postId", postId);
        // Fixed first page of ten; only the id and state of the returned data are used.
        bodyParams.put("pageIndex", "1");
        bodyParams.put("pageSize", "10");
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSORTINGINFOBYPOSTID, "getsortinginfobypostid", bodyParams, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                        GetSortInfoBean getSortInfoBean = BaseApplication.mGson.fromJson(result, GetSortInfoBean.class);
                        String id = getSortInfoBean.getData().getId();
                        String state = getSortInfoBean.getData().getState();
                        Bundle data = new Bundle();
                        data.putString("id", id);
                        // The record's state is passed to the detail screen as its "code" extra.
                        data.putString("code", state);
                        Intent intent = new Intent(getApplication(), HomeOrderDetailsActivity.class);
                        intent.putExtras(data);
                        startActivity(intent);
                    } else {
                        // Failures show the response's "message" field.
                        showToast(jsonObject.getString("message"));
                    }
                    dismissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
            }
        });
    }

    public void Sortlist(boolean isDialog) {
        if (isDialog) {
            // Only the tab switches, the first load and a successful submit show the dialog;
            // refresh, search and reloads pass false.
            showLoadingDialog("正在加载");
        }
        server = BaseApplication.gatService();
        // The body carries userId, the page, a page size of 5, the tab code, the search text and
        // both dates; the 5 must match the full-page test below.
        Map<String, String> bodyParams = server.vanpickuplist(SpUtils.getString(getApplication(), "userId"
                , null), nuber + "", "5", code, postnumber, startTime, endTime);
        VolleyRequest.requestPost(getApplication(), IPAPI.VANPICKUPLIST, "vanpickuplist", bodyParams, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Ends the refresh or load-more animation before the response is parsed, so it
                // stops even when parsing fails.
                clearRefreshUi();
                dismissLoadingDialog();
                // nuber is read when the response arrives, so a page-1 response empties the list
                // before its entries are added, turning a refresh into a replace.
                if (nuber == 1) {
                    SortData.clear();
                    homedrivermailadapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverMailListBean driverlistmail = BaseApplication.mGson.fromJson(result, DriverMailListBean.class);
                        // Sum of getParcelCount over every loaded entry, not only this page:
                        // entries with 2, 3 and 1 parcels give a total of 6.
                        int sum = 0;
                        if (driverlistmail.getCode() == 0) {
                            List<DriverMailListBean.DataBean.PickUpListBean> pickUpList = driverlistmail.getData().getPickUpList();
                            if (pickUpList != null) {
                                SortData.addAll(pickUpList);
                                homedrivermailadapter.notifyDataSetChanged();
                                if (SortData != null && SortData.size() > 0) {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                    for (int i = 0; i < SortData.size(); i++) {
                                        sum += SortData.get(i).getParcelCount();
                                    }
                                } else {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                }
                                // A full page of 5 leaves load-more enabled; a shorter page, such
                                // as 3 entries, marks the end of the data.
                                if (pickUpList != null && pickUpList.size() >= 5) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // With no entries loaded at all the empty view shows; otherwise
                                // the page increment is undone so a later load-more asks for the
                                // same page again.
                                if (SortData.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    nuber--;
                                }
                                homedrivermailadapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero response code gets the same empty-view and page handling,
                            // then the server message as a toast.
                            if (SortData.size() == 0) {
                                mSwipeLayout.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            } else {
                                nuber--;
                            }
                            homedrivermailadapter.notifyDataSetChanged();
                            String message = driverlistmail.getMessage();
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                        // The total is 0 when the response code is not 0, since sum is then never
                        // added to.
                        tv_post_num_tip.setText("共" + sum + "个包裹");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                // Only load-more raised the page, so only then is it lowered; a refresh is already
                // on page 1.
                if (!isxia) {
                    nuber--;
                }
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getStoreSetting() {
        server = BaseApplication.gatService();
        // The request body is built from the userId by server.inquirehomepagecount.
        Map<String, String> bodyParams = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", bodyParams,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                HomeMailBean homemailbean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (homemailbean.getCode() == 0) {
                                    shopLng = homemailbean.getData().getStoreLongitude();
                                    shopLat = homemailbean.getData().getStoreLatitude();
                                    // updateLocation runs only once the store coordinates are set
                                    // from a code 0 response.
                                    updateLocation();
                                } else {
                                    String message = homemailbean.getMessage();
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

    /**
     * Ends whichever animation matches the request kind recorded in isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    public void updateLocation() {
        try {
            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(getApplication(), "gps_longitude", "")
                    + "," + SpUtils.getString(getApplication(), "gps_latitude", ""));
            // The current position is the last one saved in SpUtils; an empty default makes
            // parsing throw and takes the retry path.
            mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
            mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");
            CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.
                    parseDouble(shopLng), Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));
            //计算距离
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble
                    (shopLat), Double.parseDouble(shopLng)), new DPoint(Double.parseDouble(mCurrentLat)
                    , Double.parseDouble(mCurrentLng)));
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - " + e.getMessage().toString());
            updateLocationCount++;
            // Failures are retried at once by recursion, up to three attempts in all. After the
            // third, distance becomes 801, just past the 800 m limit used when the photo dialog is
            // built. showTakePhone resets the counter and tries again once this has given up.
            if (updateLocationCount > 2) {
                distance = 801;
            } else {
                // 如果获取不到门店经纬度 重新获取
                updateLocation();
            }
        }
    }

    public void showTakePhone() {
        // Any missing permission is requested instead of opening the dialog;
        // onRequestPermissionsResult does not reopen it, so the driver taps again after granting.
        ArrayList<String> noApplyPermissions = getApplyPermission(CAMERA_PERMISSION);
        if (noApplyPermissions.size() == 0) {
            // Stops a second photo dialog from opening while one is showing.
            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                return;
            }
            // This retry runs synchronously, so the distance read just below already reflects it.
            if (updateLocationCount > 2) {
                updateLocationCount = 0;
                updateLocation();
            }
            // Mode 1 within 800 m, otherwise 2: 650 m gives 1, and the 801 failure value gives 2.
            takePhotoDialog = new BottomGoodsTakePhotoDialog2(mContext, distance <= 800 ? 1 : 2);
            takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog2.OnDialogTakePhotoClickListener() {
                @Override
                public void takePhone() {
                    // Opens the chooser between the gallery and the camera.
                    show();
                }

                @Override
                public void uploadByte(byte[] bytes, int position) {
                }

                @Override
                public void surePicture(String operationStatus, String remark, String distance) {
                    // Collects the postId of every loaded entry in list order, including rows not
                    // on screen.
                    List<String> lists = new ArrayList<>();
                    for (int i = 0; i < SortData.size(); i++) {
                        lists.add(SortData.get(i).getPostId());
                    }
                    sendPutIn(remark, operationStatus, BaseApplication.mGson.toJson(lists));
                }

                @Override
                public void uploadImage(final String imgPath, int positon) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadTempImage(imgPath, positon);
                        }
                    });
                }

                @Override
                public void deleteImage(int position) {
                    // Drops the URL at the same index as the image removed from the dialog.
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
            // The dialog gets the store coordinates, the send type and the current tab before it
            // is shown.
            takePhotoDialog.setShopLatAndLng(shopLat, shopLng);
            takePhotoDialog.setSendType(1);
            takePhotoDialog.setCode(code);
            takePhotoDialog.show();
        } else {
            initPermission(noApplyPermissions);
        }
    }

    /**
     * 司机投放
     */
    public void sendPutIn(String remark, String operationStatus, String postIds) {
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> bodyParams = new HashMap<>();
        // postIds and images are sent as JSON arrays; userId falls back to an empty string.
        bodyParams.put("postIds", postIds);
        bodyParams.put("images", BaseApplication.mGson.toJson(picList));
        bodyParams.put("remark", remark);
        bodyParams.put("operationStatus", operationStatus);
        bodyParams.put("userId", SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.SENDPUTIN, "sendputin", bodyParams,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            BaseBean orderStatusData = BaseApplication.mGson.fromJson(result, BaseBean.class);
                            if (orderStatusData.getCode() == 0) {
                                showToast("投放成功");
                                // picList is cleared only after a successful submit, so a failed
                                // one keeps the uploaded URLs for another try.
                                picList.clear();
                                nuber = 1;
                                isxia = true;
                                Sortlist(true);
                            } else {
                                showToast(orderStatusData.getMessage());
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
     * 上传临时图片
     */
    public void uploadTempImage(String imgPath, int postSize) {
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        // The request body is built from the image path and userId by server.updateOperationImage.
        Map<String, String> bodyParams = server.updateOperationImage(imgPath, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateoperationimage", bodyParams,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            UpdateOperationImageBean orderStatusData = BaseApplication.mGson.fromJson(result, UpdateOperationImageBean.class);
                            if (orderStatusData.getCode() == 0) {
                                // The returned file URL is appended, so picList order follows the
                                // order in which uploads succeed.
                                picList.add(orderStatusData.getData().getFileUrl());
                            } else {
                                showToast(orderStatusData.getMessage());
                                // On a failure code or a network error, the dialog drops the image
                                // at postSize so a rejected photo does not stay shown.
                                takePhotoDialog.deleteImage(postSize);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        takePhotoDialog.deleteImage(postSize);
                    }
                });
    }

    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> list = new ArrayList<>();
        //Android 6.0 之后,需要动态申请危险权限，
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    private void initPermission(ArrayList<String> list) {
        // Request code 123 ties the answer to onRequestPermissionsResult; an empty list requests
        // nothing.
        String permissions[] = new String[list.size()];
        if (!list.isEmpty()) {
            ActivityCompat.requestPermissions(this, list.toArray(permissions), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked: with both permissions asked for, a denied camera shows
        // the toast, while a denied storage permission alone does not.
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
            }
        }
    }

    public void show() {
        // Stops a second chooser dialog from opening while one is showing.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            // 从相册选择
            @Override
            public void choosePhone() {
                // Gallery choice: any image type, answered under PHOTO_REQUEST_GALLERY.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            // 拍照
            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The camera is launched only when external storage is mounted, writing a
                    // counter-named file in the app's external cache folder.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(mContext.getExternalCacheDir ()
                                , count++ + ".jpg");

                        mCurrentPhotoPath = tempFile.getAbsolutePath();

                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }

                // The chooser closes whichever way the camera attempt ends.
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Gallery result: the rotation is read on the main thread, the scaled and rotated decode
        // runs on a worker thread, and the bitmap is added only if the photo dialog is still
        // showing.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    try {
                        final int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, uri));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //处理耗时操作
                                //最耗时的地方
                                try {
                                    final Bitmap finalBitmap = ImageUtils.returnRotateScaledPhoto(mContext, uri, angle);
                                    //更新UI 显示图片 一定要放到这里面。放到外面会因为拿不到finalBitmap而报错

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                                takePhotoDialog.addPicView(finalBitmap, uri);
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
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            // Camera result: decoded from outImageUri on the main thread and added to the dialog
            // with a Uri for the saved file.
            try {
                if (tempFile != null) {
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotateScaledPhoto(mContext, outImageUri, angle);
                    takePhotoDialog.addPicView(bitmap, ImageUtils.getUriForFile(mContext, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 1) {
            // Result code 1 from the cloud screen carries jsonData, a JSON array of image strings,
            // plus baseUrl; each image is added to the dialog and to picList.
            String imgs = data.getExtras().getString("jsonData");
            String url = data.getExtras().getString("baseUrl");
            if (!TextUtils.isEmpty(imgs)) {
                List<String> list = BaseApplication.mGson.fromJson(imgs, new TypeToken<List<String>>() {
                }.getType());
                for (int i = 0; i < list.size(); i++) {
                    takePhotoDialog.addPicView(list.get(i));
                    picList.add(list.get(i).split(url)[0]);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 2) {
            //跳转相机
            try {
                // Result code 2 from the cloud screen launches the camera, this time saving into
                // the external storage root.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    tempFile = new File(Environment.getExternalStorageDirectory()
                            , count++ + ".jpg");
                    mCurrentPhotoPath = tempFile.getAbsolutePath();
                    outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, (outImageUri));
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
                    int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, uritempFile));
                    Bitmap bitmap = ImageUtils.returnRotateScaledPhoto(mContext, uritempFile, angle);
                    takePhotoDialog.addPicView(bitmap, uritempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1 && resultCode == 1) {
            //重置数据
            isxia = true;
            nuber = 1;
            Sortlist(false);
        }
        // The superclass sees every result after the branches above have handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static, holding only a weak reference, so a pending 500 ms search message does not keep a
     * closed activity alive; once the activity is collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeDriverMailActivity> mActivityReference;

        MyHandler(HomeDriverMailActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeDriverMailActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsUtils != null) {
            // Stops the location updates started in initDate.
            gpsUtils.stop();
        }
    }
}
