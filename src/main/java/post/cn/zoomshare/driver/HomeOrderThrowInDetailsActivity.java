/*
 * Shows one sorting order's header details and a paged list of its items, both read from the
 * INQUIREBYIDSORTING endpoint using the id passed in the launching Intent. onCreate binds views,
 * then initDate builds the list adapter, wires the click handlers and issues the first
 * SortingorderDetail request, and initEvent wires the two tab switches. The fields type, nuber and
 * isxia are shared request state: the tabs and the refresh layout set them before each request,
 * and the response callbacks read them to decide whether to clear, append or discard results. The
 * header data also supplies the phone number for the call button and the address and coordinates
 * for the AMap route page.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HomeDriverDetailAdapter;
import post.cn.zoomshare.bean.DriverThrowInDetailBean;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Implements INaviInfoCallback so the activity itself can be handed to showRouteActivity as the
 * navigation callback; onStopSpeaking forwards to the TTS controller, and every other callback is
 * empty or returns null.
 */
public class HomeOrderThrowInDetailsActivity extends BaseActivity implements INaviInfoCallback {
    private LinearLayout img_back;
    /**
     * Order id read from the Intent extras in onCreate; it is the first parameter of every
     * request.
     */
    private String id;
    private Get2Api server;
    private TextView yzbh;
    private TextView fjtime;
    private TextView fjdh;
    private TextView name;
    private TextView zzxm;
    private TextView lxdh;
    /**
     * Phone number used by the call button; it stays null until a response with code 0 sets it.
     */
    private String dh;
    private TextView yzdz;
    /**
     * Selects which tab's items are requested, 1 or 0; it is sent as the last request parameter,
     * and SortingorderDetail callbacks compare it against their snapshot to drop stale replies.
     */
    private int type = 1;
    private TextView sl;
    private TextView wrk_sl;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * One-based page number sent with a page size of "10"; it is reset to 1 by refresh and tab
     * switches, raised by load-more, and rolled back when a load-more fails.
     */
    private int nuber = 1;
    private List<DriverThrowInDetailBean.DataBean.ListBean> detailData;
    private ListView order_list;
    private HomeDriverDetailAdapter detailAdapter;
    private LinearLayout ll_tab;
    private TextView tv_has_storage;
    private TextView tv_no_storage;
    /**
     * True for the first load, a pull-to-refresh or a tab switch, and false for a load-more;
     * clearRefreshUi reads it to pick which indicator to close.
     */
    private boolean isxia = true;
    private LinearLayout dzdh;
    /**
     * Coordinates kept as strings and parsed only when navigation starts; both are null until a
     * successful response fills them.
     */
    private String longitude;
    private String latitude;
    private String address;
    private AmapTTSController amapTTSController;
    private LinearLayout bddh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_order_throwin_details);
        setStatusBarColor(this, Color.parseColor("#3ba2f4"));
        // The launching Intent must carry extras with an "id" entry, because getExtras() is
        // dereferenced directly.
        id = getIntent().getExtras().getString("id");
        // Order matters: initDate sets the adapter on views found by initUI and sends the first
        // request that updates them, and initEvent's handlers use the list and adapter created in
        // initDate.
        initUI();
        initDate();
        initEvent();
    }

    public void initUI() {
        img_back = ((LinearLayout) findViewById(R.id.img_back));
        bddh = ((LinearLayout) findViewById(R.id.bddh));
        dzdh = ((LinearLayout) findViewById(R.id.dzdh));//地址导航
        yzbh = ((TextView) findViewById(R.id.yzbh));
        fjtime = ((TextView) findViewById(R.id.fjtime));
        fjdh = ((TextView) findViewById(R.id.fjdh));
        name = ((TextView) findViewById(R.id.name));
        zzxm = ((TextView) findViewById(R.id.zzxm));
        lxdh = ((TextView) findViewById(R.id.lxdh));
        yzdz = ((TextView) findViewById(R.id.yzdz));
        sl = ((TextView) findViewById(R.id.sl));
        wrk_sl = ((TextView) findViewById(R.id.wrk_sl));
        ll_tab = ((LinearLayout) findViewById(R.id.ll_tab));
        tv_has_storage = ((TextView) findViewById(R.id.tv_has_storage));
        tv_no_storage = ((TextView) findViewById(R.id.tv_no_storage));
        order_list = ((ListView) findViewById(R.id.order_list));
        // Shared TTS controller, initialised once here; onStopSpeaking calls into it later.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());//导航
        amapTTSController.init();
        mSwipeLayout = findViewById(R.id.swipe_container);
        // 设置头布局为传统样式的Header
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        // 设置尾布局为传统样式的Footer
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh restarts at page 1 without a dialog, since the header shows progress;
        // because nuber is 1, the reply replaces the list instead of appending.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                SortingorderDetail(false);

            }
        });
        // The page is raised before the request is sent; if the request fails, the callbacks lower
        // it again, so from page 3 a failed request for page 4 leaves nuber at 3 and the next pull
        // asks for page 4 again.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                SortingorderDetail(false);
            }
        });
    }

    private void initEvent() {
        tv_has_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the tab that is already active does nothing, which avoids a redundant
                // reload.
                if (type == 1) {
                    return;
                }
                type = 1;
                isxia = true;
                nuber = 1; // 重置页码
                tv_has_storage.setTextColor(Color.parseColor("#2369C9"));
                tv_no_storage.setTextColor(Color.parseColor("#999999"));
                // Items are cleared at once so rows from the other tab do not stay visible while
                // the new page is pending.
                detailData.clear(); // 清空数据
                detailAdapter.notifyDataSetChanged();
                SortingorderDetail(true);
            }
        });
        tv_no_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    return;
                }
                type = 0;
                nuber = 1;
                isxia = true;
                tv_has_storage.setTextColor(Color.parseColor("#999999"));
                tv_no_storage.setTextColor(Color.parseColor("#2369C9"));
                detailData.clear();
                detailAdapter.notifyDataSetChanged();
                SortingorderDetail(true);
            }
        });
    }

    /**
     * The adapter is built on the same detailData list that the callbacks clear and extend, so
     * each notifyDataSetChanged shows the current contents of that list.
     */
    public void initDate() {
        detailData = new ArrayList<>();
        detailAdapter = new HomeDriverDetailAdapter(getApplication(),
                detailData);
        order_list.setAdapter(detailAdapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //拨打电话
        bddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for CALL_PHONE through MPermissionUtils with request code 1; the call is
                // placed only from the granted callback.
                MPermissionUtils.requestPermissionsResult(HomeOrderThrowInDetailsActivity.this,
                        1, new String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {

                            @Override
                            public void onPermissionGranted() {
                                @SuppressLint("MissingPermission")
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dh));
                                // CALL_PHONE is checked again right before ACTION_CALL is started;
                                // if it is not granted, the method returns without placing the
                                // call.
                                if (ActivityCompat.checkSelfPermission(HomeOrderThrowInDetailsActivity.this,
                                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderThrowInDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // The row position indexes detailData directly because the adapter is backed by
                // that list; the item's id is passed on to TheWaybillDetailsActivity.
                b.putString("id", detailData.get(position).getId());
                UiStartUtil.getInstance().startToActivity(getApplication(), TheWaybillDetailsActivity.class, b);
            }
        });
        dzdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(HomeOrderThrowInDetailsActivity.this,
                        1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // The coordinates only exist after a successful detail response,
                                // so a tap before that shows a toast and stops.
                                if (longitude == null || latitude == null) {
                                    Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // LatLng takes latitude first, so the two strings are passed in
                                // the reverse order of their field declarations.
                                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                Poi end = new Poi(address, latLng, "");
                                // Builds a driving route to the store POI with only an end point;
                                // the activity is passed as the callback that receives the
                                // navigation events.
                                AmapNaviParams mapNaviParams = new AmapNaviParams(
                                        null,
                                        null,
                                        end,
                                        AmapNaviType.DRIVER);
                                mapNaviParams.setUseInnerVoice(true);
                                AmapNaviPage.getInstance().
                                        showRouteActivity(getApplicationContext(),
                                                mapNaviParams, HomeOrderThrowInDetailsActivity.this);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderThrowInDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });
        // 初次加载数据
        SortingorderDetail(true);
    }

    /**
     * 获取订单汇总
     */
    public void SortingorderTotal(boolean showDialog) {
        // Requests the same page as SortingorderDetail but parses the reply by hand with org.json,
        // fills the header including the waitPutIn and allPutIn counts, and on code "0" chains
        // into SortingorderDetail(false).
        if (showDialog) showLoadingDialog("");
        server = BaseApplication.gatService();
        // Uses the same parameters as the detail request: id, current page, page size 10 and the
        // active tab.
        Map<String, String> map = server.inquirebyidsorting(id, nuber + "", "10", type + "");
        VolleyRequest.requestPost(
                getApplication(),
                IPAPI.INQUIREBYIDSORTING,
                "inquirebyidsorting",
                map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        // The first page clears the list before parsing, so a reload never appends
                        // to stale rows.
                        if (nuber == 1) {
                            detailData.clear();
                        }
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    yzbh.setText(data.getString("postnumber"));
                                    fjtime.setText(data.getString("createtime"));
                                    fjdh.setText(data.getString("number"));
                                    name.setText(data.getString("postName"));
                                    zzxm.setText(data.getString("postUser"));
                                    lxdh.setText(data.getString("postphone"));
                                    dh = data.getString("postphone");
                                    // Two spaces are appended and the last one is replaced by the
                                    // icon span; for the address "Road 1" (6 characters), the
                                    // length becomes 8 and the span covers index 7, leaving one
                                    // space between the text and the icon.
                                    SpannableString ss = new SpannableString(data.getString("address") + "  ");
                                    int position = ss.length();
                                    //使用Drawable显示图片
                                    Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.dzjt);
                                    //设置图片对应的宽高，不设置默认宽高为0
                                    mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                                    //用ImageSpan以指定Alignment显示图片
                                    ImageSpan imageSpan = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
                                    //设置图片展示位置
                                    ss.setSpan(imageSpan, position - 1, position, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    yzdz.setText(ss);
                                    address = data.getString("address");
                                    longitude = data.getString("longitude");
                                    latitude = data.getString("latitude");
                                    int waitPutIn = data.getInt("waitPutIn");
                                    int allPutIn = data.getInt("allPutIn");
                                    String total = data.getString("total");
                                    sl.setText("共" + total + "件  已入库" + allPutIn + "件  ");
                                    wrk_sl.setText(" " + waitPutIn + " ");
                                    // When one side is empty, the tab is pinned to the other side
                                    // and the tab row is hidden; waitPutIn 0 with allPutIn 5 gives
                                    // type 1, allPutIn 0 with waitPutIn 5 gives type 0, and both
                                    // zero falls into the first branch, giving type 1.
                                    if (waitPutIn == 0 || allPutIn == 0) {
                                        if (waitPutIn == 0) {
                                            type = 1;
                                        } else if (allPutIn == 0) {
                                            type = 0;
                                        }
                                        ll_tab.setVisibility(View.GONE);
                                    }
                                    //再次刷新数据
                                    SortingorderDetail(false);
                                } else {
                                    // Both failure paths close the dialog and the refresh
                                    // indicator so the screen does not stay in a loading state.
                                    dismissLoadingDialog();
                                    clearRefreshUi();
                                    String msg = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e1) {
                                dismissLoadingDialog();
                                clearRefreshUi();
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        clearRefreshUi();
                        Toast.makeText(HomeOrderThrowInDetailsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取订单明细
     */
    public void SortingorderDetail(boolean showDialog) {
        // Sends one page request for the current tab and applies the reply to the header, the
        // counts and the item list, then clears the loading state.
        if (showDialog) showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquirebyidsorting(id, nuber + "", "10", type + "");
        // Snapshots the request state so the callbacks can tell whether the user switched tabs or
        // refreshed while this request was in flight.
        final int reqNuber = nuber;
        final int reqType = type;
        final boolean reqIsxia = isxia;
        VolleyRequest.requestPost(
                getApplication(),
                IPAPI.INQUIREBYIDSORTING,
                "inquirebyidsorting",
                map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        // A reply for a tab that is no longer active is discarded. If it came from
                        // a load-more, its footer is closed here, because clearRefreshUi would
                        // follow the current isxia instead. For example, a load-more on tab 1
                        // followed by a switch to tab 0 has reqType 1, so the reply is ignored.
                        if (reqType != type) {
                            if (!reqIsxia) {
                                mSwipeLayout.finishLoadMore(true);
                            }
                            return;
                        }
                        dismissLoadingDialog();
                        clearRefreshUi();
                        // Checks the current page, not the snapshot: whenever nuber is 1, this
                        // reply replaces the list.
                        if (nuber == 1) {
                            detailData.clear();
                            detailAdapter.notifyDataSetChanged();
                        }
                        if (result != null) {
                            try {
                                // Parsed with Gson; the catch below also covers runtime errors,
                                // such as a reply whose data object is missing.
                                DriverThrowInDetailBean driverThrowInDetailBean = BaseApplication.mGson.fromJson(result, DriverThrowInDetailBean.class);
                                int code = driverThrowInDetailBean.getCode();
                                if (code == 0) {
                                    DriverThrowInDetailBean.DataBean data = driverThrowInDetailBean.getData();
                                    yzbh.setText(data.getPostnumber());
                                    fjtime.setText(data.getCreatetime());
                                    fjdh.setText(data.getNumber());
                                    name.setText(data.getPostname());
                                    zzxm.setText(data.getPostUser());
                                    lxdh.setText(data.getPostphone());
                                    dh = data.getPostphone();
                                    SpannableString ss = new SpannableString(data.getAddress() + "  ");
                                    int position = ss.length();
                                    //使用Drawable显示图片
                                    Drawable mDrawable = ContextCompat.getDrawable(mContext, R.drawable.dzjt);
                                    //设置图片对应的宽高，不设置默认宽高为0
                                    mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                                    //用ImageSpan以指定Alignment显示图片
                                    ImageSpan imageSpan = new ImageSpan(mDrawable, ImageSpan.ALIGN_BASELINE);
                                    //设置图片展示位置
                                    ss.setSpan(imageSpan, position - 1, position, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                    yzdz.setText(ss);
                                    address = data.getAddress();
                                    longitude = data.getLongitude();
                                    latitude = data.getLatitude();
                                    // codeAmount is counted against the active tab. With a total
                                    // of 30 and a codeAmount of 12, tab 1 shows 已入库12件 with 18 in
                                    // wrk_sl, while tab 0 shows 已入库18件 with 12 in wrk_sl.
                                    int allPutIn = data.getCodeAmount();
                                    int total = data.getTotal();
                                    if (type == 1) {
                                        sl.setText("共" + total + "件  已入库" + allPutIn + "件  ");
                                        wrk_sl.setText(" " + (total - allPutIn) + " ");
                                    } else {
                                        sl.setText("共" + total + "件  已入库" + (total - allPutIn) + "件  ");
                                        wrk_sl.setText(" " + allPutIn + " ");
                                    }
                                    List<DriverThrowInDetailBean.DataBean.ListBean> list = data.getList();
                                    // Later pages are appended to what is already loaded; a null
                                    // list leaves the current rows untouched.
                                    if (list != null) {
                                        detailData.addAll(list);
                                        detailAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Rolls back the page only for a load-more, and only if
                                    // nothing has changed nuber since the request; if a refresh
                                    // reset it to 1 in the meantime, it is left as it is.
                                    if (!reqIsxia && nuber == reqNuber) nuber--;
                                    String msg = driverThrowInDetailBean.getMessage();
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e1) {
                                if (!reqIsxia && nuber == reqNuber) nuber--;
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Uses the same page rollback as the failure paths in onSuccess, then
                        // clears the loading UI and shows Volley's error text.
                        if (!reqIsxia && nuber == reqNuber) nuber--;
                        dismissLoadingDialog();
                        clearRefreshUi();
                        Toast.makeText(HomeOrderThrowInDetailsActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returning null supplies no custom view for this slot; the two methods that follow do the
     * same.
     */
    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        return null;
    }

    /**
     * This navigation event and the ones after it up to onInitNaviFailure are received but not
     * acted on.
     */
    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onNaviDirectionChanged(int i) {

    }

    @Override
    public void onDayAndNightModeChanged(int i) {

    }

    @Override
    public void onBroadcastModeChanged(int i) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onStopSpeaking() {
        // Forwards the navigation page's stop request to the TTS controller initialised in initUI.
        amapTTSController.stopSpeaking();
    }

    /**
     * 清理下拉刷新
     */

    private void clearRefreshUi() {
        // Closes the indicator that matches the current isxia, passing true on both the success
        // and the error paths.
        if (isxia) {
            mSwipeLayout.finishRefresh(true); // 传入false表示刷新失败

        } else {
            mSwipeLayout.finishLoadMore(true);// 传入false表示加载失败
        }
    }
}
