/*
 * Shows a paged, pull-to-refresh list of post entries fetched from the pathpostlist endpoint for
 * the stored user, and opens AMap driving navigation to an entry the user picks. onCreate wires
 * the views, then initDate binds the adapter to the shared SortData list and starts an automatic
 * refresh, which runs PostList. The page number nuber and the refresh flag isxia are shared
 * between the refresh listeners and the response callback: pull-down resets to page 1, load-more
 * advances a page, and failed or empty loads step the page back. After each successful parse the
 * navigation click handler is re-registered; it asks for location permission before opening the
 * route page, with this activity as the navigation callback.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.DriverPostListOfAdapter;
import post.cn.zoomshare.bean.DriverPostListBean;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverPostListOfActivity extends BaseActivity implements INaviInfoCallback, SwipeRefreshLayout.OnRefreshListener {
    private ListView sort_list;
    /**
     * Backing list that the adapter also holds, so it is cleared and appended to in place rather
     * than replaced; page-1 responses clear it and later pages add to it.
     */
    private List<DriverPostListBean.DataBean.PathPostBean> SortData;
    private LinearLayout img_back, layout_empty;
    private TextView tv_title;
    private Get2Api server;
    private DriverPostListOfAdapter driverpostlistofadapter;
    /**
     * One-based page number sent to the server; load-more raises it before the request, and
     * failures lower it again so the next load-more asks for the same page.
     */
    private int nuber = 1;
    /**
     * True when the running request came from pull-down refresh, false for load-more;
     * clearRefreshUi uses it to end the matching indicator.
     */
    private boolean isxia = true;
    private SmartRefreshLayout mSwipeLayout;
    private AmapTTSController amapTTSController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_post_list_of);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initUI must run before initDate, because initDate uses mSwipeLayout, sort_list and the
        // title view found here.
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        sort_list = (ListView) findViewById(R.id.sort_list);
        layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
        /*下拉刷新*/
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccess clear the old rows before adding the new
                // ones.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                PostList();
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isxia = false;
                // Raised before the request, for example from 2 to 3; any failure path in PostList
                // lowers it back to 2.
                nuber = nuber + 1;
                PostList();
            }
        });
    }

    public void initDate() {
        // The list is created before the adapter so both share the same instance.
        SortData = new ArrayList<>();
        driverpostlistofadapter = new DriverPostListOfAdapter(this, SortData);
        sort_list.setAdapter(driverpostlistofadapter);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("驿站列表");
        //实例化语音引擎
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
        // autoRefresh fires the OnRefreshListener above, so the first page is loaded here with
        // page 1 and isxia true.
        mSwipeLayout.autoRefresh();
    }

    /**
     * 分页加载驿站列表
     */
    public void PostList() {
        server = BaseApplication.gatService();
        // The page size is 10, matching the threshold used below to decide whether more pages
        // exist; userId comes from shared preferences and defaults to null.
        Map<String, String> map = server.pathpostlist(SpUtils.getString(getApplication(), "userId", null), nuber + "", 10 + "");
        VolleyRequest.requestPost(getApplication(), IPAPI.PATHPOSTLIST, "pathpostlist", map,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The refresh or load-more indicator is ended first, whatever the response
                        // holds; a null result then changes nothing else.
                        clearRefreshUi();
                        // A page-1 response replaces the list, so old rows are removed before the
                        // new page is added.
                        if (nuber == 1) {
                            SortData.clear();
                            driverpostlistofadapter.notifyDataSetChanged();//刷新列表
                        }
                        if (result != null) {
                            try {
                                DriverPostListBean Bean = BaseApplication.mGson.fromJson(result, DriverPostListBean.class);
                                if (Bean.getCode() == 0) {
                                    List<DriverPostListBean.DataBean.PathPostBean> list = Bean.getData().getPathPost();
                                    if (list != null) {
                                        SortData.addAll(list);
                                        driverpostlistofadapter.notifyDataSetChanged();//刷新列表
                                        // Switches between the list and the empty layout based on
                                        // the total rows, not just this page.
                                        if (SortData.size() > 0) {
                                            mSwipeLayout.setVisibility(View.VISIBLE);
                                            layout_empty.setVisibility(View.GONE);
                                        } else {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                        }
                                        // A full page means more may follow; fewer rows, such as
                                        // 7, mark no more data so the footer stops loading. If the
                                        // last page holds exactly 10, one more load-more returns
                                        // no list and the branch below lowers the page again.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        }else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }
                                    } else {
                                        // With no list returned, an empty screen shows the empty
                                        // layout, while a non-empty screen keeps its rows and
                                        // steps the page back so it is not skipped.
                                        if (SortData.size() == 0) {
                                            mSwipeLayout.setVisibility(View.GONE);
                                            layout_empty.setVisibility(View.VISIBLE);
                                            driverpostlistofadapter.notifyDataSetChanged();//刷新列表
                                        } else {
                                            nuber--;
                                        }
                                    }
                                } else if (nuber > 1) {
                                    nuber--;
                                }
                                // Only reached after a zero or non-zero code is parsed without
                                // error, so a parse failure leaves the previous click handler in
                                // place.
                                NavigationTheWaybill();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure, including a missing data object, steps the page
                                // back just as a server error does.
                                if (nuber > 1) {
                                    nuber--;
                                }
                                Toast.makeText(getApplicationContext(), "数据解析失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        clearRefreshUi();
                        // A network error lowers the page only above 1, so the counter never drops
                        // below 1.
                        if (nuber > 1) {
                            nuber--;
                        }
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, getApplication())
                                , Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 设置驿站导航点击事件
     */
    public void NavigationTheWaybill() {
        driverpostlistofadapter.setOnItemNavigationClickListener(new DriverPostListOfAdapter.onItemNavigationListener() {
            @Override
            public void onNavigationClick(View v, int position) {
                // Request code 1 with coarse location; navigation only starts once the permission
                // result comes back as granted.
                MPermissionUtils.requestPermissionsResult((BaseActivity) context, 1,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // The position indexes SortData directly, and coordinates arrive
                                // as strings, so either being null stops navigation with a
                                // message.
                                if (SortData.get(position).getLongitude() == null ||
                                        SortData.get(position).getLatitude() == null) {
                                    Toast.makeText(getApplication(), "导航失败未获取到驿站经纬度", Toast.LENGTH_LONG).show();
                                } else {
                                    // LatLng takes latitude first, then longitude.
                                    LatLng EndL = new LatLng(Double.parseDouble(SortData.get(position).getLatitude()),
                                            Double.parseDouble(SortData.get(position).getLongitude()));
                                    // Start point and waypoint list are null, so only the
                                    // destination POI, named by the post address, is given, with
                                    // DRIVER mode.
                                    AmapNaviParams params = new AmapNaviParams(null, null,
                                            new Poi(SortData.get(position).getPostAddress(), EndL, ""), AmapNaviType.DRIVER);
                                    params.setUseInnerVoice(true);
                                    // This activity is passed as the INaviInfoCallback, so the
                                    // callback methods below receive the navigation page's events.
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params,
                                            DriverPostListOfActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(context, "应用缺少位置权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
    }

    private void clearRefreshUi() {
        // Pull-down requests end the header animation and load-more requests end the footer;
        // ending the wrong one would leave the other spinning.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStopSpeaking() {
        // Stopping speech is handed to the shared speech engine created in initDate.
        amapTTSController.stopSpeaking();
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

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
    public void onRefresh() {
        // Applies the same reset as the pull-down listener, page 1 with isxia true, but leaves the
        // empty layout as it is.
        isxia = true;
        nuber = 1;
        PostList();
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }
}
