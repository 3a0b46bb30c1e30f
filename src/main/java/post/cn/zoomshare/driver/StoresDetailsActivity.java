/*
 * Shows one store's details and map positions, and lets the user submit a corrected store
 * location. onCreate builds the views, starts GPS and calls initdate, which wires the click
 * handlers and runs UStoresDetails to fetch the store record by postId. The first successful load
 * creates the map, draws the store marker and stops GPS, and every successful load redraws the
 * standard-location marker and reloads the address parts from SpUtils. Tapping tv_submit opens
 * MapForChoosing2 for a result; onActivityResult stores the picked coordinates and address parts,
 * and Confirmthatthecalibration posts them and fetches details again on success. A
 * LoadStoreImageEvent on EventBus triggers a refresh without the loading dialog.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.LoadStoreImageEvent;
import post.cn.zoomshare.bean.PostLocationBean;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.gps.MapForChoosing2;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.CircleImageView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Acts as the info window adapter for both markers it draws, and implements location and
 * navigation listener interfaces whose methods here are empty.
 */
public class StoresDetailsActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener, AMap.InfoWindowAdapter, INaviInfoCallback, AMap.OnMarkerClickListener {

    private Marker marker; // 定位点
    /**
     * Marker for the server's standard location. It is removed before a new one is drawn, so each
     * refresh leaves at most one on the map.
     */
    private Marker oldMarker; // 标准定位点
    private AMap aMap;
    private TextView tv_phone, tv_store_name, tv_title, tv_path, tv_submit;
    private MapView mapView;
    /**
     * markerOption and latlng are overwritten by each add...ToMap call and hold the values of the
     * last marker drawn.
     */
    private MarkerOptions markerOption;// 地图上点的经纬度和标识
    View infoWindow = null;
    // 经纬度
    private double longitude;
    /**
     * Coordinates chosen in MapForChoosing2. They stay 0 until a result arrives, and they are what
     * Confirmthatthecalibration submits.
     */
    private double latitude;
    private LatLng latlng;

    //地址
    private String patch_state = "";
    /**
     * The address parts come from the picker result and are overwritten from SpUtils keys on each
     * successful details load. Confirmthatthecalibration concatenates them into postAddress and
     * needs patch_state to be non-empty.
     */
    private String patch_city = "";
    private String patch_town = "";
    private String patch_street = "";
    private String patch_address = "";
    /**
     * Serves as both the request code and the result code that onActivityResult expects, so the
     * picker must return 5 as its result code for its result to be handled.
     */
    private final static int REQUEST_SELECT_ADDRESS_CODE = 5;

    private LinearLayout img_back;
    private CircleImageView iv_store;
    private ScrollView scrollView;

    private Get2Api server;
    private Context context, mContext;
    private Timer timer;
    /**
     * storeUrl is the full image URL opened by tapping iv_store; shopIcon keeps the bare face path
     * from the record.
     */
    private String shopIcon, storeUrl, postId;
    private AmapTTSController amapTTSController;
    private String shopTel; // 门店电话
    private int gpsState = 1;
    /**
     * Set only when tv_submit opens the picker with location permission granted.
     * Confirmthatthecalibration refuses to submit until then.
     */
    private boolean isGPS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        addActivity(this);

        setContentView(R.layout.activity_storesdetails);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // The postId extra identifies the store in both the details and calibration requests.
        // getExtras() must be non-null here or onCreate throws.
        postId = getIntent().getExtras().getString("postId");

        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.map);
        // 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        // GPS runs from here until the first successful details load stops it and nulls gpsUtils,
        // or until onDestroy.
        gpsUtils = new GPSUtils(this);// gps定位初始化
        gpsUtils.start();// 开启GPS
        mContext = this;
        // initui must run first, because initdate sets listeners on the views it finds and starts
        // the details load that fills them.
        initui();
        initdate();
        initEvent();
        // onDestroy unregisters this, so events are delivered only while the activity is alive.
        EventBus.getDefault().register(this);

    }

    /**
     * Tapping the phone text dials shopTel directly with ACTION_CALL. If CALL_PHONE is not granted
     * the tap does nothing, since no request is made here; an empty shopTel shows a toast instead.
     */
    private void initEvent() {
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(shopTel)) {
                    // Intent.ACTION_CALL  直接拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + shopTel));
                    // 权限检查
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The only permission the calibration button checks before opening the picker.
     */
    private String[] LOCATION_PERMISSION = {"android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Sends a request only when getApplyPermission reports fine location as missing.
     */
    public void get_location_permission() {
        ArrayList<String> mPermissionList = getApplyPermission(LOCATION_PERMISSION);
        if (mPermissionList.size() != 0) {
            initPermission(mPermissionList);
        }
    }

    //GPS的工具类
    private GPSUtils gpsUtils;

    public void initui() {
        tv_submit = findViewById(R.id.tv_submit);
        tv_title = findViewById(R.id.tv_title);
        img_back = findViewById(R.id.img_back);
        iv_store = findViewById(R.id.iv_store);
        tv_store_name = findViewById(R.id.tv_store_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_path = findViewById(R.id.tv_path);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // One shared instance from getInstance; onDestroy calls destroy on it.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());// 地图语音
        amapTTSController.init();
    }

    public void initdate() {
        tv_submit.setText("点击校准");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageArray holds storeUrl alone, so the size check passes and the viewer opens
                // with that single image.
                if (!TextUtils.isEmpty(storeUrl)) {
                    ArrayList<String> imageArray = new ArrayList<String>();
                    imageArray.add(storeUrl);
                    if (imageArray.size() > 0) {
                        ShowOriginPicActivity.navigateTo((Activity) context, storeUrl, imageArray);
                    } else {
                        Toast.makeText(context, "图片已失效", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("图片已失效");
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the list is empty, which means the permission is
                // already granted or the device is below API 23. Otherwise the permission is
                // requested, and the user must tap again after granting.
                ArrayList<String> mPermissionList = StoresDetailsActivity.this.getApplyPermission(StoresDetailsActivity.this.LOCATION_PERMISSION);
                if (mPermissionList.size() == 0) {
                    isGPS = true;
                    //获取地址
                    Intent intent = new Intent(getApplication(), MapForChoosing2.class);
                    StoresDetailsActivity.this.startActivityForResult(intent, StoresDetailsActivity.this.REQUEST_SELECT_ADDRESS_CODE);
                } else {
                    StoresDetailsActivity.this.initPermission(mPermissionList);
                }
            }
        });

        //获取门店详情
        UStoresDetails(true);
    }


    /**
     * Submits the picked location. Three guards run in order: the picker must have been opened
     * (isGPS), SpUtils must hold a gps_longitude value, and patch_state must be non-empty. Each
     * failed guard shows a toast and sends nothing. postAddress is the plain concatenation of the
     * five parts, so "A", "B", "", "C", "D" gives "ABCD".
     */
    public void Confirmthatthecalibration() {
        if (!isGPS) {
            Toast.makeText(getApplication(), "请获取门店位置!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(SpUtils.getString(getApplication(), "gps_longitude", null))) {
            Toast.makeText(getApplication(), "未获取到门店位置!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(patch_state)) {
            Toast.makeText(getApplication(), "未获取到门店位置!", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<String, String>();
        params.put("postId", postId);
        // Concatenating a double with an empty string uses Double.toString, so 113.5 is sent as
        // "113.5" and an unset value as "0.0".
        params.put("longitude", longitude + "");
        params.put("latitude", latitude + "");
        params.put("postAddress", patch_state + patch_city + patch_town + patch_street + patch_address);
        VolleyRequest.requestPost(getApplication(), IPAPI.STARTLOCATIONSTANDARD, "put_shop_correct", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The server signals success with code "0"; any other code shows its error
                        // field. A missing code or error key throws and lands in the catch.
                        if (object.getString("code").equals("0")) {
                            showToast("校验成功，等待后台审核");
                            //获取门店详情
                            UStoresDetails(true);
                        } else {
                            String error = object.getString("error");
                            showToast(error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("校准结果解析失败");
                    }
                }
                // The catch block handles parse errors, so the dialog is dismissed on every
                // success callback, even when the body was unreadable.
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
     * Fetches the store record for postId and fills the screen. isFromUser only decides whether
     * the loading dialog is shown; dismissLoadingDialog runs after every response either way. A
     * non-zero code shows the server message, and any exception while parsing or drawing shows one
     * generic toast.
     */
    public void UStoresDetails(boolean isFromUser) {
        if (isFromUser) {
            showLoadingDialog("正在加载....");
        }

        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<String, String>();
        params.put("postId", postId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTSTANDARDLOCATION, "get_shop_correct_info", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // If getData() or getDriverPostLocation() returns null, the next call
                        // throws and the catch below handles it.
                        PostLocationBean locationBean = BaseApplication.mGson.fromJson(result, PostLocationBean.class);
                        if (locationBean.getCode() == 0) {
                            PostLocationBean.DataBean.DriverPostLocationBean locationBeans = locationBean.getData().getDriverPostLocation();
                            //0已校准，1已校准等待审核，2未校准
                            String standardStatus = locationBeans.getStandardStatus();
                            // Status "0" is shown in green, "1" in orange and "2" in red. Any
                            // other value leaves tv_path as it was.
                            if ("0".equals(standardStatus)) {
                                tv_path.setText("已校准");
                                tv_path.setTextColor(Color.parseColor("#2CB55A"));
                            } else if ("1".equals(standardStatus)) {
                                tv_path.setText("已校准，等待审核");
                                tv_path.setTextColor(Color.parseColor("#FF9228"));
                            } else if ("2".equals(standardStatus)) {
                                tv_path.setText("未校准");
                                tv_path.setTextColor(Color.parseColor("#E40000"));
                            }
                            tv_store_name.setText(locationBeans.getPostName());
                            shopTel = locationBeans.getPostPhone();
                            String postUser = locationBeans.getPostUser();
                            // Shown as "user/phone". Java string concatenation prints a null part
                            // as the text "null".
                            tv_phone.setText(postUser + "/" + shopTel);

                            String ftpPath = SpUtils.getString(mContext, "ftpPath", "");
                            // The image URL is the stored ftpPath prefix plus the record's face
                            // path. With no ftpPath saved the prefix is empty, and the face path
                            // is used as is.
                            storeUrl = ftpPath + locationBeans.getFaceUrl();
                            GlideUtils.loadImage(context, storeUrl, R.drawable.ic_launcher, iv_store);
                            shopIcon = locationBeans.getFaceUrl();

                            // aMap is assigned only in this block, so the map, the store marker
                            // and the touch listener are set up once; later refreshes skip it.
                            if (aMap == null) {
                                // If a coordinate is null or not a number, parsing throws. The
                                // outer catch then skips the rest of this handler, including the
                                // address reload and the GPS release. aMap is not yet assigned at
                                // that point, so a later refresh tries again.
                                double postLat = Double.parseDouble(locationBeans.getLatitude());
                                double postLon = Double.parseDouble(locationBeans.getLongitude());
                                aMap = mapView.getMap();
                                String title = locationBeans.getPostName();
                                String address = locationBeans.getAddress();
                                // The store marker is drawn at the record's own coordinates, and
                                // the camera centres on it.
                                addMarkersToMap(title, address, postLat, postLon);
                                // 触摸地图时不让外层ScrollView拦截事件
                                aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
                                    @Override
                                    public void onTouch(MotionEvent motionEvent) {
                                        // On release, the ScrollView may intercept touches
                                        // again; any other action keeps it from stealing the drag
                                        // while the map is being panned.
                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                            scrollView.requestDisallowInterceptTouchEvent(false);
                                        } else {
                                            scrollView.requestDisallowInterceptTouchEvent(true);
                                        }
                                    }
                                });
                            }

                            //标准定位
                            if (aMap != null) {
                                // A standard marker is drawn only when the record has a standard
                                // address. On the first load it is drawn after the store marker,
                                // so its camera move leaves the view on the standard location.
                                if (!TextUtils.isEmpty(locationBeans.getStandardAddress())) {
                                    String postStandardLat = locationBeans.getStandardLatitude();
                                    String postStandardLon = locationBeans.getStandardLongitude();
                                    if (oldMarker != null) {
                                        oldMarker.remove();
                                    }
                                    // Parsing throws on null or non-numeric standard coordinates.
                                    // That skips the address reload and GPS release below for this
                                    // response.
                                    oldMarker = addOldMarkersToMap(locationBeans.getPostName(), locationBeans.getStandardAddress(), Double.parseDouble(postStandardLat), Double.parseDouble(postStandardLon));
                                }
                            }

                            // These keys come from SpUtils, so after a successful load the address
                            // parts no longer hold the picker's values.
                            patch_state = SpUtils.getString(getApplication(), "patch_state", "");
                            patch_city = SpUtils.getString(getApplication(), "patch_city", "");
                            patch_town = SpUtils.getString(getApplication(), "patch_town", "");
                            patch_street = SpUtils.getString(getApplication(), "patch_street", "");
                            patch_address = SpUtils.getString(getApplication(), "gps_addrstr", "");
                            //释放GPS
                            if (gpsUtils != null) {
                                gpsUtils.stop();
                            }
                            // With gpsUtils null, onDestroy and later loads skip the stop call.
                            gpsUtils = null;
                        } else {
                            showToast(locationBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("门店详情加载失败");
                    }
                }
                // Runs for every success callback, including a null body, so the dialog from
                // either caller is closed.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开页面时关闭gps
        if (gpsUtils != null) {
            gpsUtils.stop();
        }

        //对地图语音进行销毁
        amapTTSController.destroy();

        if (timer != null) {
            timer.cancel();
        }
        //销毁地图
        if (mapView != null) {
            // MapView must receive onDestroy with the activity, just as it receives onResume and
            // onPause below.
            mapView.onDestroy();
        }

        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Both codes must be 5. A cancelled picker or any other result code is ignored.
        if (reqCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == REQUEST_SELECT_ADDRESS_CODE) {
            // Missing extras give 0 for the coordinates and null for the strings.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            patch_state = data.getStringExtra("patch_state");
            patch_city = data.getStringExtra("patch_city");
            patch_town = data.getStringExtra("patch_town");
            patch_street = data.getStringExtra("patch_street");
            patch_address = data.getStringExtra("patch_address");
            data.getStringExtra("time");
            // A null patch_state stops here with a toast, and nothing is submitted.
            if (patch_state == null) {
                Toast.makeText(getApplication(), "手机GPS无法获取经纬度~!", Toast.LENGTH_LONG).show();
                return;
            }
            String patch_address_str = "";
            // Each part is appended only if its text does not contain "null". For example, state
            // "S", city "null" and town "T" build "ST".
            if (!patch_state.toString().contains("null")) {
                patch_address_str += patch_state;
            }
            if (!patch_city.toString().contains("null")) {
                patch_address_str += patch_city;
            }
            if (!patch_town.toString().contains("null")) {
                patch_address_str += patch_town;
            }
            if (!patch_street.toString().contains("null")) {
                patch_address_str += patch_street;
            }
            if (!patch_address.toString().contains("null")) {
                patch_address_str += patch_address;
            }
            if (!patch_address_str.toString().contains("null")) {
            }
            // The submission uses the raw patch_* fields and the coordinates stored above.
            Confirmthatthecalibration();
        }
        super.onActivityResult(reqCode, resultCode, data);
    }


    /**
     * Sets this activity as the info window adapter and moves the camera to the point at zoom 12,
     * with no tilt or bearing. It then adds a draggable, flat, centre-anchored marker with the red
     * store icon, whose info window opens at once. latlng and markerOption are left holding this
     * marker's values.
     */
    private Marker addMarkersToMap(String title, String snippet, double latitude, double longitude) {
        aMap.setInfoWindowAdapter(this);
        SpUtils.getString(getApplication(), "gps_latitude", "");
        SpUtils.getString(getApplication(), "gps_longitude", "");
        latlng = new LatLng(latitude, longitude);
        // 移动到定位点
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 12, 0, 0)));

        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_remak_red)).anchor(0.5f, 0.5f);
        markerOption.position(latlng);
        markerOption.title(title);
        markerOption.snippet(snippet);
        markerOption.visible(true);
        markerOption.setFlat(true);
        markerOption.infoWindowEnable(true);
        markerOption.zIndex(100001);
        markerOption.setInfoWindowOffset(165, 298);
        markerOption.draggable(true);// 可拖拽
        Marker marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();
        return marker;
    }

    /**
     * Takes the same steps as addMarkersToMap, but with the standard-location icon and a different
     * info window offset. The caller keeps the returned marker in oldMarker so it can be removed
     * on the next refresh.
     */
    private Marker addOldMarkersToMap(String title, String snippet, double latitude, double longitude) {
        aMap.setInfoWindowAdapter(this);
        latlng = new LatLng(latitude, longitude);
        // 移动到定位点
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 12, 0, 0)));

        markerOption = new MarkerOptions();
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_store_nav_remark)).anchor(0.5f, 0.5f);
        markerOption.position(latlng);
        markerOption.title(title);
        markerOption.snippet(snippet);
        markerOption.visible(true);
        markerOption.setFlat(true);
        markerOption.infoWindowEnable(true);
        markerOption.zIndex(100001);
        markerOption.setInfoWindowOffset(165, 285);
        markerOption.draggable(true);// 可拖拽
        Marker marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();
        return marker;
    }


    /**
     * Moves the camera without animation.
     */
    private void changeCamera(CameraUpdate update) {
        aMap.moveCamera(update);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must follow the activity's resume and pause so the map renders and stops along
        // with the screen.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The LocationSource and location listener methods here do nothing.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a new bubble view on every call. Both text fields show the marker's snippet,
        // which is the address passed when the marker was added.
        View infoWindow = LayoutInflater.from(this).inflate(
                R.layout.map_bubble_back2, null);
        TextView tv1 = (TextView) infoWindow
                .findViewById(R.id.inforwindow_text);
        TextView tv2 = (TextView) infoWindow
                .findViewById(R.id.inforwindow_snippet);
        tv1.setText(marker.getSnippet());
        tv2.setText(marker.getSnippet());
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the custom view from getInfoWindow is the bubble the map uses.
        return null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map also apply its default marker click handling.
        marker.showInfoWindow();
        return false;
    }


    /**
     * These navigation callbacks, and the custom view hooks below that return null, add no
     * behaviour.
     */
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
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onStopSpeaking() {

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
    public View getCustomNaviBottomView() {
        return null;
    }

    /**
     * The activity-level click handler is empty; each view has its own listener set in initEvent
     * or initdate.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 返回尚未授予、需要动态申请的权限
     *
     * @param permissions
     * @return
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        // 需要申请的权限
        ArrayList<String> applyList = new ArrayList<>();
        // 6.0(api level 23)之前不用动态授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            // Collects only permissions not yet granted. Below API 23, or with a null array, the
            // list is empty, and callers treat that as granted.
            for (String per : permissions) {
                if (ContextCompat.checkSelfPermission(this, per) != PackageManager.PERMISSION_GRANTED) {
                    applyList.add(per);
                }
            }
        }
        return applyList;
    }

    /**
     * 申请未授予的权限
     */
    private void initPermission(ArrayList<String> mPermissionList) {
        // Request code 123 is the value onRequestPermissionsResult checks. An empty list sends no
        // request.
        String[] permissions = new String[mPermissionList.size()];
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            //请求权限方法
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(permissions), 123);
        }
    }

    /**
     * 权限申请结果，第一个权限被拒绝时提示用户
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked; with the single location permission requested, this
        // tells whether it was refused. A grant shows nothing, and the user must tap the button
        // again.
        if (requestCode == 123 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showToast("未开启权限");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStoreImageEvent(LoadStoreImageEvent event) {
        // Refreshes on the main thread without the loading dialog, reloading the whole record
        // rather than just the image.
        UStoresDetails(false);
    }
}
