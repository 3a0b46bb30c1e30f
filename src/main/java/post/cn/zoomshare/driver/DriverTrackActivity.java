/*
 * Draws one working day on an AMap map: the planned stations with a driving route through them,
 * the recorded track from the track service, and the latest reported position. Loading runs as a
 * chain of callbacks. getAppDriverTrace posts tracksDate, clears the map, draws the station
 * markers and asks for a route from the start point through the stations. It then calls
 * getTerminalTrackInfo, which sets terminalId and starts both the paged history query and the
 * latest-point query. The date dialog restarts the chain with a gap value, and negative gaps are
 * rejected. Lines and markers are kept in polylines and endMarkers so the next load can remove
 * them, while pager, mStartPoint and mEndPoint carry state between callbacks.
 */
package post.cn.zoomshare.driver;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.entity.TrackPoint;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointRequest;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.DriverTrackBean;
import post.cn.zoomshare.bean.PointBean;
import post.cn.zoomshare.bean.TerminalInfoBean;
import post.cn.zoomshare.bean.TrackTraceInfoBean;
import post.cn.zoomshare.dialog.TheBottomDateFilterDialog;
import post.cn.zoomshare.driver.constant.Constants;
import post.cn.zoomshare.driver.constant.SimpleOnTrackListener;
import post.cn.zoomshare.driver.overlay.DrivingRouteOverlay;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 点对点的地图描述，探知车的实时位置、及行驶路线
 */
public class DriverTrackActivity extends BaseActivity implements
        AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    /**
     * Map view that holds every overlay; the activity lifecycle callbacks near the end forward to
     * it, starting with the onCreate call in onCreate.
     */
    private TextureMapView textureMapView;
    /**
     * Track-service client created in initDate; queryCurrentLocal and queryTerminalTrack both use
     * it, so it must exist before getTerminalTrackInfo's success callback runs.
     */
    private AMapTrackClient aMapTrackClient;
    DriveRouteResult mDriveRouteResult;
    private long trackId;
    /**
     * Terminal id parsed in getTerminalTrackInfo; the history and latest-point queries read this
     * field rather than a parameter, so it must be assigned before either starts. It is 0 until
     * the first successful terminal response.
     */
    private long terminalId;
    /**
     * Track lines from drawTrackOnMap and drawRealTrackOnMap, kept so clearTracksOnMap can remove
     * lines without touching any marker.
     */
    private List<Polyline> polylines = new LinkedList<>();
    private List<Marker> endMarkers = new LinkedList<>(); // 画路线的点和小车当前所在位置
    private LinearLayout img_back,ll_date;
    private TextView title;
    /**
     * One-based page of the history query; getAppDriverTrace resets it to 1 and queryTerminalTrack
     * increments it after each full page of 999 points.
     */
    private int pager = 1;
    /**
     * Route planner built in startRouteSearch with this activity as its listener; it stays null if
     * construction throws AMapException.
     */
    private RouteSearch mRouteSearch;
    /**
     * Route destination, set by drawPostTrackOnMap to the last plan station.
     */
    private LatLonPoint mEndPoint;
    /**
     * Route origin, set only by drawPostTrackOnMap from the server's start point and cleared to
     * null at the start of each successful plan response; searchRouteResult stops with a toast
     * while it is null.
     */
    private LatLonPoint mStartPoint;
    /**
     * Day sent with the plan request; starts as today's date from DateUtil.getStringForYYYY_MM_DD
     * and is replaced by the picked string once the dialog's gap check passes.
     */
    private String tracksDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_track);
        setStatusBarColor(this, getResources().getColor(R.color.white));

        textureMapView = (TextureMapView) findViewById(R.id.activity_track_search_map);
        textureMapView.onCreate(savedInstanceState);// 此方法必须重写
        ll_date = (LinearLayout) findViewById(R.id.ll_date);
        // initUI must run before initDate, because initUI assigns img_back and initDate attaches
        // the back listener to it.
        initUI();
        initDate();
        // Creates the planner that the plan response later reaches through drawPostTrackOnMap and
        // searchRouteResult.
        startRouteSearch();
    }

    /*
     * 初始化控件
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        // Tapping the date row opens a bottom date picker; a confirmed pick reloads everything for
        // that day, and a cancel does nothing.
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TheBottomDateFilterDialog(context, R.style.dialog, new TheBottomDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {
                        if (confirm) {
                            try {
                                // Gap between the picked day and today, both parsed by DateUtil's
                                // year-month-day parser; the value is carried through the chain
                                // and later selects the history window through getTimesmorning and
                                // getTimesnight.
                                int gepcount = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD(date), DateUtil.getDateForYYYY_MM_DD(DateUtil.getCurrentDate()));
                                // A negative gap is treated as a future day: the toast says it
                                // cannot be later than now, and tracksDate keeps its old value.
                                if (gepcount<0){
                                    Toast.makeText(context , "不能大于当前时间" , Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // tracksDate is set before the call because getAppDriverTrace
                                // reads the field, not an argument.
                                tracksDate = date;
                                getAppDriverTrace(gepcount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).show();
            }
        });
    }

    /*
     * 初始化事件
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 隐私权合规协议：在使用轨迹服务前设置为true
        AMapLocationClient.updatePrivacyShow(getApplicationContext(),true,true);
        AMapLocationClient.updatePrivacyAgree(getApplicationContext(),true);
        // 初始化猎鹰轨迹服务
        aMapTrackClient = new AMapTrackClient(getApplicationContext());
        // Today's date with a gap of 0 gives the first load, so the screen opens on the current
        // day.
        tracksDate = DateUtil.getStringForYYYY_MM_DD(new Date());
        getAppDriverTrace(0);
    }

    /**
     * Starts the load chain for tracksDate. gepcount is not sent to the server; it is only handed
     * on to getTerminalTrackInfo and from there to the history query's time window.
     */
    public void getAppDriverTrace(int gepcount) {
        // 新的查询从第一页轨迹开始
        pager = 1;
        // The loading dialog opened here is dismissed in this callback and again in
        // getTerminalTrackInfo's callback later in the chain.
        showLoadingDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("tracksDate", tracksDate);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETAPPDRIVERTRACE, "getappdrivertrace", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // All tracked lines and markers and the map's other overlays are removed
                        // before any new drawing, so a reload does not stack on the previous day.
                        clearTracksAllOnMap();
                        DriverTrackBean trackBean = BaseApplication.mGson.fromJson(result, DriverTrackBean.class);
                        // Code "0" marks success. Any other code shows the server message, but the
                        // chain still goes on to the terminal lookup below.
                        if ("0".equals(trackBean.getCode())) {
                            // If the start string is empty, this TrackPoint keeps no location. No
                            // start marker is drawn then, and mStartPoint stays null.
                            mStartPoint = null;
                            TrackPoint startPoint = new TrackPoint();
                            String mStartPoints = trackBean.getData().getStartPoint();
                            if (!TextUtils.isEmpty(mStartPoints)) {
                                // The string is "longitude,latitude": index 0 is the longitude and
                                // index 1 the latitude, so "116.40,39.90" gives lat 39.90 and lng
                                // 116.40. A string without a comma throws here, and the catch ends
                                // the callback before the terminal lookup.
                                String statss[] = mStartPoints.split(",");
                                Point point = new Point();
                                point.setLat(Double.parseDouble(statss[1]));
                                point.setLng(Double.parseDouble(statss[0]));
                                startPoint.setLocation(point);
                            }
                            // Each plan station becomes a PointBean. parseDouble on a missing or
                            // non-numeric latitude or longitude throws, which skips the rest of
                            // this callback, including the terminal lookup.
                            List<DriverTrackBean.DataBean.PlanTracksBean> planTracks = trackBean.getData().getPlanTracks();
                            List<PointBean> pointplans = new ArrayList<>();
                            if (planTracks != null) {
                                for (int i = 0; i < planTracks.size(); i++) {
                                    DriverTrackBean.DataBean.PlanTracksBean planTrack = planTracks.get(i);
                                    PointBean plans = new PointBean();
                                    plans.setLat(Double.parseDouble(planTrack.getLatitude()));
                                    plans.setLng(Double.parseDouble(planTrack.getLongitude()));
                                    // Title is the station number in brackets followed by the
                                    // name, for example "(12)Central"; getInfoWindow shows it as
                                    // the bubble heading.
                                    plans.setTitle("(" + planTrack.getPostNumber() + ")" + planTrack.getPostName());
                                    // Dispatch takes priority when both flags are "1". The
                                    // description keeps only the text after the first space of the
                                    // time, so "<date> 10:20:30" gives "派:10:20:30", and the
                                    // pickup branch builds "取:" the same way. A time with no space
                                    // throws and ends the callback.
                                    if ("1".equals(planTrack.getIsDispatch())) {
                                        if (!TextUtils.isEmpty(planTrack.getDispatchTime())) {
                                            String[] split = planTrack.getDispatchTime().split(" ");
                                            plans.setDes("派:" + split[1]);
                                        }

                                    } else if ("1".equals(planTrack.getIsPickUp())) {
                                        if (!TextUtils.isEmpty(planTrack.getPickUpTime())) {
                                            String[] split = planTrack.getPickUpTime().split(" ");
                                            plans.setDes("取:" + split[1]);
                                        }

                                    } else {
                                        plans.setDes("");
                                    }

                                    // The raw flags are copied because drawPostTrackOnMap picks
                                    // icons from them, where "0" and "2" matter beyond the "1"
                                    // test above.
                                    plans.setIsDispatch(planTrack.getIsDispatch());
                                    plans.setIsPickUp(planTrack.getIsPickUp());

                                    pointplans.add(plans);
                                }

                            }
                            // With no stations nothing is drawn and no route is requested, so
                            // mStartPoint stays null for this load.
                            if (pointplans.size()>0){
                                drawPostTrackOnMap(pointplans, startPoint);
                            }
                            // Actual-track locations are parsed in the same "longitude,latitude"
                            // order into pointreals, and entries with an empty location are
                            // skipped.
                            List<DriverTrackBean.DataBean.RealTracksBean> realTracks = trackBean.getData().getRealTracks();
                            List<PointBean> pointreals = new ArrayList<>();
                            if (realTracks != null) {
                                for (int i = 0; i < realTracks.size(); i++) {
                                    String locations = realTracks.get(i).getLocation();
                                    if (!TextUtils.isEmpty(locations)) {
                                        String stats[] = locations.split(",");
                                        PointBean realpoint = new PointBean();
                                        realpoint.setLat(Double.parseDouble(stats[1]));
                                        realpoint.setLng(Double.parseDouble(stats[0]));
                                        pointreals.add(realpoint);
                                    }
                                }
                            }

                        } else {
                            showToast(trackBean.getMessage());
                        }
                        // Runs whether or not the plan code was "0", but only when no parse step
                        // above threw.
                        getTerminalTrackInfo(gepcount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Reached after both a successful and a failed parse; a null result skips straight
                // here.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A transport failure ends the chain here, so no terminal lookup, history or
                // latest point follows.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }

    // 查询实时点
    public void queryCurrentLocal() {
        // Asks the track service for the newest point of the current terminalId; on success the
        // map recentres on it and gains a default marker.
        aMapTrackClient.queryLatestPoint(
                new LatestPointRequest(Constants.SERVICE_ID, terminalId),
                new SimpleOnTrackListener() {
                    @Override
                    public void onLatestPointCallback(LatestPointResponse response) {
                        if (response.isSuccess()) {
                            Point point = response.getLatestPoint().getPoint();
                            LatLng latLng = new LatLng(point.getLat(), point.getLng());
                            showLocationOnMap(latLng);
                        } else {
                            showNetErrorHint("查询实时位置失败，" + response.getErrorMsg());
                        }
                    }
                }
        );
    }

    /**
     * 在地图上Marker显示终端当前位置
     * @param latLng
     */
    private void showLocationOnMap(LatLng latLng) {
        // moveCamera jumps without animation, while history pages call animateCamera to their own
        // bounds, so the final view depends on which callback arrives last.
        textureMapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        final MarkerOptions markerOptions = new MarkerOptions().position(latLng);
        Marker marker = textureMapView.getMap().addMarker(markerOptions);
        // Kept in endMarkers so clearTracksAllOnMap removes it on the next load.
        endMarkers.add(marker);
    }

    /**
     * Fetches a trace id, stores it in trackId and starts the history query with gap 0 at the
     * current pager value.
     */
    public void getTrackTrace() {
        HashMap<String, String> params = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTRACKTRACE, "getTrackTrace", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        TrackTraceInfoBean traceInfoBean = BaseApplication.mGson.fromJson(result, TrackTraceInfoBean.class);
                        if ("0".equals(traceInfoBean.getCode())) {
                            if (traceInfoBean.getData().getTrackTrace()!=null){
                                if (!TextUtils.isEmpty(traceInfoBean.getData().getTrackTrace().getTraceId())) {
                                    trackId = Long.parseLong(traceInfoBean.getData().getTrackTrace().getTraceId());
                                    queryTerminalTrack(0);
                                }
                            }
                        } else {
                            showToast(traceInfoBean.getMessage());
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

    // 查询历史轨迹，每页999个点，满页时继续查询下一页
    public void queryTerminalTrack(int gepcount) {
        // Only the first page clears earlier lines, so later pages add to it; markers are left for
        // clearTracksAllOnMap.
        if (pager == 1) {
            clearTracksOnMap();
        }
        // The window runs from DateUtil.getTimesmorning(gepcount) to getTimesnight(gepcount);
        // pager picks the page and 999 is the page size tested below.
        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(Constants.SERVICE_ID, terminalId, DateUtil.getTimesmorning(gepcount), DateUtil.getTimesnight(gepcount), 1, 1, 2000, 0, pager, 999, "");
        aMapTrackClient.queryHistoryTrack(historyTrackRequest, new SimpleOnTrackListener() {
            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                if (response.isSuccess()) {
                    Log.d("TAG", "START" + DateUtil.getTimesmorning(gepcount));
                    Log.d("TAG", "END" + DateUtil.getTimesnight(gepcount));
                    HistoryTrack historyTrack = response.getHistoryTrack();
                    // A missing track or a zero count only shows a toast, and lines already drawn
                    // from earlier pages stay.
                    if (historyTrack == null || historyTrack.getCount() == 0) {
                        Toast.makeText(DriverTrackActivity.this, "未获取到轨迹点", Toast.LENGTH_SHORT).show();
                    } else {
                        List<Point> points = historyTrack.getPoints();
                        if (points != null && points.size() > 0) {
                            drawTrackOnMap(points, historyTrack.getStartPoint(), historyTrack.getEndPoint());
                            // A full page means more may follow. With 2,500 points, pages 1 and 2
                            // return 999 each and each triggers the next query, while page 3
                            // returns 502 and ends the chain. Each request is made from the
                            // previous callback, so pages are fetched one at a time.
                            if (points.size()>=999){
                                pager++;
                                queryTerminalTrack(gepcount);
                            }
                        }
                    }
                } else {
                    Toast.makeText(DriverTrackActivity.this, "查询历史轨迹点失败，" +
                            response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // 按名称查询猎鹰服务下的终端
    public void queryHistoryPoint() {
        clearTracksOnMap();
        aMapTrackClient.queryTerminal(
                new QueryTerminalRequest(Constants.SERVICE_ID, "test_terminal_name"),
                new SimpleOnTrackListener() {
                    @Override
                    public void onQueryTerminalCallback(QueryTerminalResponse response) {
                        if (response.isSuccess()) {
                            if (response.isTerminalExist()) {
                                // 当前终端已经创建
                                long terminalId = response.getTid();
                                HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(
                                        Constants.SERVICE_ID, terminalId, System.currentTimeMillis() - 12 * 60 * 60 * 1000,
                                        System.currentTimeMillis(), 0, 0, 5000, 0, 1, 100, "");
                            } else {
                                Toast.makeText(DriverTrackActivity.this, "Terminal不存在", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showNetErrorHint(response.getErrorMsg());
                        }
                    }
                }
        );
    }

    /**
     * Second step of the chain: reads the terminal id from the server, stores it in terminalId and
     * then starts the history and latest-point queries, which both read that field.
     */
    private void getTerminalTrackInfo(int gepcount) {

        HashMap<String, String> params = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETTERMINAL, "getTerminal", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        TerminalInfoBean terminalInfoBean = BaseApplication.mGson.fromJson(result, TerminalInfoBean.class);
                        if ("0".equals(terminalInfoBean.getCode())) {
                            if (terminalInfoBean.getData().getTrackTerminal() != null) {
                                if (!TextUtils.isEmpty(terminalInfoBean.getData().getTrackTerminal().getTerminalId())) {
                                    terminalId = Long.parseLong(terminalInfoBean.getData().getTrackTerminal().getTerminalId());
                                    // Both queries are asynchronous and independent, and each
                                    // draws its own result when it arrives.
                                    queryTerminalTrack(gepcount);
                                    queryCurrentLocal();
                                } else {
                                    Toast.makeText(DriverTrackActivity.this, "终端轨迹不存在", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(DriverTrackActivity.this, "终端轨迹不存在", Toast.LENGTH_SHORT).show();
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

    /*
     * 显示网络请求错误信息
     */
    private void showNetErrorHint(String hint) {
        Toast.makeText(this, "网络请求失败，错误原因: " + hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * This runs once per history page, so each page adds its own polyline and its own driver
     * marker at that page's end point. The startPoint argument is not read here.
     */
    private void drawTrackOnMap(List<Point> points, TrackPoint startPoint, TrackPoint endPoint) {
        // Bounds cover only this page's points, so every page re-aims the camera at itself. The
        // caller passes only non-empty lists, so the builder always holds a point.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#1D92F2")).width(20);
        // Either the track point or its location may be null; in both cases no driver marker is
        // added, but the line is still drawn.
        if (endPoint != null) {
            if (endPoint.getLocation() != null) {
                LatLng latLng = new LatLng(endPoint.getLocation().getLat(), endPoint.getLocation().getLng());
                MarkerOptions mp = new MarkerOptions().position(latLng).title("司机当前位置").snippet("")
                        .setFlat(true)
                        .infoWindowEnable(true)
                        .zIndex(100001.0F) //保证有图标的点在最上面
                        .draggable(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_driver_point));
                Marker marker = textureMapView.getMap().addMarker(mp);
                endMarkers.add(marker);
            }
        }

        for (Point point : points) {
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            polylineOptions.add(latLng);
            boundsBuilder.include(latLng);
        }
        Polyline polyline = textureMapView.getMap().addPolyline(polylineOptions);
        polylines.add(polyline);
        // A padding of 30 keeps the line away from the view edges.
        textureMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30));
    }

    /**
     * 在地图上添加marker
     * @param points
     * @param trackPoint
     */
    private void drawPostTrackOnMap(List<PointBean> points, TrackPoint trackPoint) {
        // The last station becomes mEndPoint with an end icon, the stations before it become
        // waypoints, and trackPoint's location becomes mStartPoint with a start icon; a driving
        // route is then requested.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#FF96D0FF")).width(20);

        List<LatLonPoint> mLatLonPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointBean point = points.get(i);
            if (i == points.size() - 1) {
                // The last station gets the end icon here and, below, also its status icon when
                // its flags call for one.
                mEndPoint = new LatLonPoint(point.getLat(), point.getLng());
                LatLng latLngs = new LatLng(point.getLat(), point.getLng());
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLngs)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_end));
                Marker marker = textureMapView.getMap().addMarker(markerOptions);
                endMarkers.add(marker);
            }
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            // Any flag value other than "0" counts as set, null included, since "0".equals(null)
            // is false. Dispatch only: "2" gives the selected station icon, anything else the
            // plain one. Pickup only: "2" gives the second pink icon, anything else the first.
            // Both set: the dispatch rule applies. Both "0": no status marker. Example: isDispatch
            // "1" with isPickUp null fails the first two tests and gets the plain station icon.
            if (!"0".equals(point.getIsDispatch()) && "0".equals(point.getIsPickUp())){
                if ("2".equals(point.getIsDispatch())){
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(point.getTitle())
                            .snippet(point.getDes())
                            .setFlat(true)
                            .infoWindowEnable(true)
                            .zIndex(100001.0F) //保证有图标的点在最上面
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_post_point_select));
                    Marker marker = textureMapView.getMap().addMarker(markerOptions);
                    endMarkers.add(marker);
                }else {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(point.getTitle())
                            .snippet(point.getDes())
                            .setFlat(true)
                            .infoWindowEnable(true)
                            .zIndex(100001.0F) //保证有图标的点在最上面
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_post_point));
                    Marker marker = textureMapView.getMap().addMarker(markerOptions);
                    endMarkers.add(marker);
                }
            }else if (!"0".equals(point.getIsPickUp()) && "0".equals(point.getIsDispatch())){
                if ("2".equals(point.getIsPickUp())){
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(point.getTitle())
                            .snippet(point.getDes())
                            .setFlat(true)
                            .infoWindowEnable(true)
                            .zIndex(100001.0F) //保证有图标的点在最上面
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_driver_point_pink2));
                    Marker marker = textureMapView.getMap().addMarker(markerOptions);
                    endMarkers.add(marker);
                }else {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(point.getTitle())
                            .snippet(point.getDes())
                            .setFlat(true)
                            .infoWindowEnable(true)
                            .zIndex(100001.0F) //保证有图标的点在最上面
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_driver_point_pink));
                    Marker marker = textureMapView.getMap().addMarker(markerOptions);
                    endMarkers.add(marker);
                }
            }else if (!"0".equals(point.getIsDispatch()) && !"0".equals(point.getIsPickUp())){
                if ("2".equals(point.getIsDispatch())){
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(point.getTitle())
                            .snippet(point.getDes())
                            .setFlat(true)
                            .infoWindowEnable(true)
                            .zIndex(100001.0F) //保证有图标的点在最上面
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_post_point_select));
                    Marker marker = textureMapView.getMap().addMarker(markerOptions);
                    endMarkers.add(marker);
                }else {
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(latLng)
                            .title(point.getTitle())
                            .snippet(point.getDes())
                            .setFlat(true)
                            .infoWindowEnable(true)
                            .zIndex(100001.0F) //保证有图标的点在最上面
                            .draggable(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_post_point));
                    Marker marker = textureMapView.getMap().addMarker(markerOptions);
                    endMarkers.add(marker);
                }
            }

            // 途经点不含终点
            if (i != points.size() - 1) {
                // With stations A, B and C, the waypoints are A and B, and C is already mEndPoint.
                mLatLonPoints.add(new LatLonPoint(point.getLat(), point.getLng()));
            }
        }
        // mStartPoint is set only here, so a plan response without a start string leaves it null
        // and the route search below stops with its toast.
        if (trackPoint != null) {
            if (trackPoint.getLocation() != null) {
                mStartPoint = new LatLonPoint(trackPoint.getLocation().getLat(), trackPoint.getLocation().getLng());
                LatLng latLngs = new LatLng(trackPoint.getLocation().getLat(), trackPoint.getLocation().getLng());
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLngs)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_start));
                Marker marker = textureMapView.getMap().addMarker(markerOptions);
                endMarkers.add(marker);
            }
        }

        // Returning false leaves the click unconsumed; bubble content comes from getInfoWindow
        // through the adapter set next.
        AMap.OnMarkerClickListener  markerClickListener = new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        };

        textureMapView.getMap().setOnMarkerClickListener(markerClickListener);
        AMap.InfoWindowAdapter infoWindowAdapters = DriverTrackActivity.this;
        textureMapView.getMap().setInfoWindowAdapter(infoWindowAdapters);
        // Route type 0 and the waypoints go to searchRouteResult, and the answer arrives in
        // onDriveRouteSearched.
        searchRouteResult(0, mLatLonPoints);
    }

    /**
     * 在地图上绘制实际行驶轨迹线
     * @param points
     */
    private void drawRealTrackOnMap(List<PointBean> points) {
        // Joins server points into one textured geodesic line and fits the camera to it; the line
        // is kept in polylines so both clear methods remove it.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.parseColor("#1D92F2")).width(20);
        polylineOptions.geodesic(true);  // 绘制大地线
        // 使用纹理贴图
        polylineOptions.setUseTexture(true);

        for (PointBean point : points) {
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            polylineOptions.add(latLng);
            boundsBuilder.include(latLng);
        }
        Polyline polyline = textureMapView.getMap().addPolyline(polylineOptions);
        polylines.add(polyline);
        textureMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 30));
    }

    /**
     * Removes lines only, so driver, station and location markers stay. It runs before the first
     * history page so the pages of a new query start without old lines.
     */
    private void clearTracksOnMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * Full reset at the start of each successful plan response: tracked lines and markers are
     * removed and both lists emptied, then the map is cleared, which also removes overlays kept in
     * neither list, such as the driving route overlay.
     */
    private void clearTracksAllOnMap() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        for (Marker marker : endMarkers) {
            marker.remove();
        }
        endMarkers.clear();
        polylines.clear();
        textureMapView.getMap().clear(true);
    }

    /**
     * These callbacks pass the activity lifecycle on to the map view, which needs them alongside
     * the onCreate call in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        textureMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        textureMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        textureMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textureMapView.onDestroy();
    }

    /**
     * Builds the bubble for titled markers, which are the station markers and the driver marker.
     * Start, end and latest-location markers have no title and get null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        String title = marker.getTitle();
        if (title != null) {
            View infoWindow = LayoutInflater.from(this).inflate(
                    R.layout.map_bubble_back, null);

            TextView titleUi = ((TextView) infoWindow.findViewById(R.id.inforwindow_text));

            TextView inforwindow_snippet = ((TextView) infoWindow.findViewById(R.id.inforwindow_snippet));
            titleUi.setText(marker.getTitle());
            inforwindow_snippet.setText(marker.getSnippet());
            return infoWindow;
        } else {
            return null;
        }
    }

    /**
     * Contents are not customised; titled markers get their whole window from getInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Adds start and end markers straight to the map without recording them in endMarkers, so only
     * the map clear in clearTracksAllOnMap removes them.
     */
    private void setfromandtoMarker(LatLng startLatlng, LatLng endLatlng) {
        textureMapView.getMap().addMarker(new MarkerOptions().position(startLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_start)));
        textureMapView.getMap().addMarker(new MarkerOptions().position(endLatlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_end)));
    }

    /**
     * Creates the planner with this activity as listener, so results reach onDriveRouteSearched;
     * an AMapException is only printed and leaves mRouteSearch null.
     */
    private void startRouteSearch() {
        try {
            mRouteSearch = new RouteSearch(DriverTrackActivity.this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests a driving route from mStartPoint to mEndPoint through mWay without blocking; a null
     * start cancels with a toast.
     */
    public void searchRouteResult(int routeType, List<LatLonPoint> mWay) {
        if (mStartPoint == null) {
            Toast.makeText(DriverTrackActivity.this, "定位中，稍后再试...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEndPoint == null) {
            Toast.makeText(DriverTrackActivity.this, "终点未设置", Toast.LENGTH_SHORT).show();
        }

        // 路线规划的起点和终点
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // 驾车路线查询，mWay 为途经点
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, routeType, mWay, null, "");
        mRouteSearch.calculateDriveRouteAsyn(query);

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // 1000 is the search service's success code; any other value is shown raw in a toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mDriveRouteResult = result;
                    // Only the first returned path is drawn, without node icons and in a single
                    // colour instead of traffic colours; zoomToSpan then fits the camera to the
                    // route.
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, textureMapView.getMap(), drivePath,
                            mDriveRouteResult.getStartPos(),
                            mDriveRouteResult.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
                    drivingRouteOverlay.setIsColorfulline(false);//是否用颜色展示交通拥堵情况
                    // The overlay is a new object each time and is not stored, so earlier routes
                    // go away only with the full map clear at the next load.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                } else {
                    Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener interface requires the bus, ride and walk callbacks, but only driving queries
     * are sent, so these stay empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

}
