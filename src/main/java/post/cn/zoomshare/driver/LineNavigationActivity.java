/*
 * Shows the stored warehouse address and an optional saved home address, and opens AMap's built-in
 * route page to drive to either one. Warehouse coordinates and address are read from SpUtils when
 * the screen is set up. Home coordinates are written back to SpUtils when MapForChoosing returns
 * result code 5 for request 1. Each navigation click first asks for fine and coarse location
 * permission, then builds an AmapNaviParams holding only a destination Poi and passes this
 * activity as the INaviInfoCallback. Buttons are disabled on click and re-enabled in onResume, so
 * a double tap cannot open a screen twice.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.gps.MapForChoosing;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 线路导航
 */
public class LineNavigationActivity extends BaseActivity implements INaviInfoCallback,SwipeRefreshLayout.OnRefreshListener  {

    /**
     * ll_fhck starts warehouse navigation, ll_ljhj starts home navigation, and szdz opens the
     * address chooser; homedz shows the saved home address text.
     */
    private LinearLayout img_back, ll_fhck, ll_ljhj;
    private TextView title, ckdz, szdz, homedz;
    private GPSUtils gpsUtils;
    private AmapTTSController amapTTSController;
    /**
     * Warehouse coordinates are kept as strings from SpUtils and parsed with Double.parseDouble
     * only when navigation starts; either is null when its key was never stored.
     */
    private String longitude;
    private String latitude;
    private String homelatitude;
    private String homelongitude;
    /**
     * These hold the address parts returned by MapForChoosing and are joined into one display
     * string in onActivityResult.
     */
    private String patch_state, patch_city, patch_town, patch_street, patch_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linenavigation);
        //状态栏颜色
        setStatusBarColor(this, this.getResources().getColor(R.color.white));

        // initUI must run first, because initDate sets listeners and text on the views that initUI
        // looks up.
        initUI();
        initDate();
    }

    /**
     * 定义控件
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ckdz = (TextView) findViewById(R.id.ckdz);
        szdz = findViewById(R.id.szdz);
        homedz = findViewById(R.id.homedz);
        ll_fhck = findViewById(R.id.ll_fhck);
        ll_ljhj = findViewById(R.id.ll_ljhj);
        // 初始化定位工具类
        gpsUtils = new GPSUtils(this);
        // The speech controller is a shared instance built on the application context; it is
        // initialised once here and used by onStopSpeaking.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();
    }

    /**
     * 页面数据处理
     */
    public void initDate() {
        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        title.setText("线路导航");
        //仓库地址
        ckdz.setText(SpUtils.getString(getApplication(), "address", null));

        //仓库经纬度
        longitude = SpUtils.getString(getApplication(), "longitude", null);
        // The warehouse values are read only once, so a warehouse changed while this screen is
        // open is not seen until the activity is created again.
        latitude = SpUtils.getString(getApplication(), "latitude", null);
        //已设置家庭地址时显示
        if (SpUtils.getString(getApplication(), "homelatitude", null) != null && SpUtils.getString(getApplication(), "homelongitude", null) != null) {
            // The home row is shown only when both home coordinate keys exist; otherwise homedz
            // and szdz keep their layout defaults.
            homedz.setVisibility(View.VISIBLE);
            homedz.setText(SpUtils.getString(getApplication(), "homepash", null));
            szdz.setText("点击此处修改地址");
        }

        //仓库导航
        ll_fhck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限处理
                MPermissionUtils.requestPermissionsResult(LineNavigationActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // The warning path is taken only when both coordinates are null.
                                if (longitude == null && latitude == null) {
                                    Toast.makeText(getApplication(), "导航失败未获取到仓库经纬度", Toast.LENGTH_LONG).show();
                                } else {
                                    // The button is disabled so repeated taps cannot open several
                                    // route pages; onResume turns it back on when the user
                                    // returns.
                                    ll_fhck.setClickable(false);
                                    // LatLng takes latitude first, so a stored latitude of "30.5"
                                    // and longitude of "114.3" become LatLng(30.5, 114.3).
                                    LatLng mdlat = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    // The start and waypoint arguments are null, so only the
                                    // destination Poi (stored address as its name, empty id) and
                                    // driving mode are supplied.
                                    AmapNaviParams params = new AmapNaviParams(null, null,
                                            new Poi(SpUtils.getString(getApplication(), "address", null), mdlat, ""),
                                            AmapNaviType.DRIVER);
                                    params.setUseInnerVoice(true);
                                    // Passing this activity as the callback routes the route
                                    // page's events to the INaviInfoCallback methods below.
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, LineNavigationActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(LineNavigationActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        //设置地址
        szdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onResume runs after the chooser closes, so the chooser cannot be
                // opened twice.
                szdz.setClickable(false);
                Intent intent = new Intent(getApplication(), MapForChoosing.class);
                // Request code 1 matches the only case handled in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });

        //导航回家
        ll_ljhj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //权限处理
                MPermissionUtils.requestPermissionsResult(LineNavigationActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // As with the warehouse, the warning appears only when both home
                                // keys are missing.
                                if (SpUtils.getString(getApplication(), "homelatitude", null) == null && SpUtils.getString(getApplication(), "homelongitude", null) == null) {
                                    Toast.makeText(getApplication(), "导航失败请重新设置地址", Toast.LENGTH_LONG).show();
                                } else {
                                    ll_ljhj.setClickable(false);
                                    // Home coordinates are reread from SpUtils on each click, so
                                    // an address saved in onActivityResult is used without
                                    // recreating the screen.
                                    LatLng mdlat = new LatLng(Double.parseDouble(SpUtils.getString(getApplication(), "homelatitude", null)), Double.parseDouble(SpUtils.getString(getApplication(), "homelongitude", null)));
                                    AmapNaviParams params = new AmapNaviParams(null, null,
                                            new Poi(SpUtils.getString(getApplication(), "homepash", null), mdlat, ""),
                                            AmapNaviType.DRIVER);
                                    params.setUseInnerVoice(true);
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, LineNavigationActivity.this);
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(LineNavigationActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
    }

    //返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with result code 5 is acted on; any other code, including a cancelled
        // chooser, changes nothing.
        switch (requestCode) {
            case 1:
                switch (resultCode) {

                    case 5:

                        // For result code 5 the returned Intent is read directly, so the chooser
                        // must supply it.
                        patch_state = data.getStringExtra("patch_state");
                        patch_city = data.getStringExtra("patch_city");
                        patch_town = data.getStringExtra("patch_town");
                        patch_street = data.getStringExtra("patch_street");
                        patch_address = data.getStringExtra("patch_address");
                        // A missing state value counts as a failed location: nothing is stored and
                        // the previous home address stays.
                        if (patch_state == null) {
                            Toast.makeText(getApplication(), "手机GPS无法获取经纬度~!", Toast.LENGTH_LONG).show();
                        } else {
                            String patch_All = "";
                            // Each part is appended only if its text does not contain "null". For
                            // example, state "A", city "B", town "null", street "C" and address
                            // "D" give "ABCD".
                            if (!patch_state.toString().contains("null")) {
                                patch_All += patch_state;
                            }
                            if (!patch_city.toString().contains("null")) {
                                patch_All += patch_city;
                            }
                            if (!patch_town.toString().contains("null")) {
                                patch_All += patch_town;
                            }
                            if (!patch_street.toString().contains("null")) {
                                patch_All += patch_street;
                            }
                            if (!patch_address.toString().contains("null")) {
                                patch_All += patch_address;
                            }
                            // If every part was filtered out, a fallback label is stored so the
                            // home row is never blank.
                            if (patch_All.isEmpty()) {
                                patch_All += "无法获取GPS";
                            }


                            // Missing coordinate extras default to 0.0 and are stored as the
                            // string "0.0". This makes both home keys non-null, so the
                            // home-navigation click will treat them as a valid address.
                            SpUtils.setString(getApplication(), "homelatitude", data.getDoubleExtra("latitude", 0.0) + "");
                            SpUtils.setString(getApplication(), "homelongitude", data.getDoubleExtra("longitude", 0.0) + "");
                            // "homepash" is the key that initDate reads for display and that home
                            // navigation uses as the Poi name.
                            SpUtils.setString(getApplication(), "homepash", patch_All);
                            homedz.setVisibility(View.VISIBLE);
                            homedz.setText(patch_All);
                            szdz.setText("点击此处修改地址");

                        }
                        break;
                }
                break;
        }
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        // Stops the GPSUtils instance created in initUI when the screen is destroyed.
        super.onDestroy();
        // 停止定位
        gpsUtils.stop();
    }

    /**
     * 页面打开设为可点击
     */
    @Override
    protected void onResume() {
        // Re-enables all three clickable views that were disabled when the route page or chooser
        // was launched.
        super.onResume();
        ll_fhck.setClickable(true);
        szdz.setClickable(true);
        ll_ljhj.setClickable(true);
    }


    /**
     * This and the other empty callbacks below ignore the route page's events; only onStopSpeaking
     * does any work.
     */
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
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onStopSpeaking() {
        // Forwards the route page's stop request to the shared speech controller, so spoken
        // guidance stops.
        amapTTSController.stopSpeaking();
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
    public View getCustomNaviView() {
        // No custom view is supplied for the navigation page; the two other view callbacks also
        // return null.
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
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
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    /**
     * A pull-to-refresh gesture does nothing on this screen.
     */
    @Override
    public void onRefresh() {

    }
}
