/*
 * Shows one driver order as either a loading job or a drop-off job, chosen by the "code" extra
 * ("1" loading, "2" drop-off). It pages the order's waybill rows from the server ten at a time and
 * lets the driver call the contact, navigate to the store, and confirm arrival with photos.
 * SortingorderDetail fills the header and the fields that later steps read: postId, warehouseid,
 * dh, address, latitude and longitude. updateLocation computes a straight-line distance that sets
 * the photo dialog's mode, and getPostDistance fetches driverSignature, which decides how a
 * drop-off is submitted. Uploaded photo URLs collect in picList and are sent as JSON on submit,
 * and a DriverEvent with code 0 closes the screen.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HomeDriverDetailAdapter;
import post.cn.zoomshare.bean.BeforePutinBean;
import post.cn.zoomshare.bean.DriverEvent;
import post.cn.zoomshare.bean.DriverThrowInDetailBean;
import post.cn.zoomshare.bean.DriverTrackEvent;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.PostDistanceBean;
import post.cn.zoomshare.bean.UploadImageBean;
import post.cn.zoomshare.dialog.BottomGoodsTakePhotoDialog2;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TheBeforeBlackDialog;
import post.cn.zoomshare.dialog.TowCommomDialog3;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.CoordinateConversion;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.NoDoubleClickUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 主页装车、投放详情
 */
public class HomeOrderDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, INaviInfoCallback {
    /**
     * bddh dials the phone number in dh, dzdh starts in-app navigation to the order's coordinates,
     * and img_back just finishes the activity.
     */
    private LinearLayout img_back, bddh, dzdh;
    private ListView waybill_list;
    private HomeDriverDetailAdapter homeDriverDetailAdapter;
    /**
     * Backing list shared with homeDriverDetailAdapter. Page 1 responses replace its contents and
     * later pages append, and the item click handler indexes it directly by list position.
     */
    private List<DriverThrowInDetailBean.DataBean.ListBean> DetailData;
    private SmartRefreshLayout mSwipeLayout;
    /**
     * One-based page number sent to inquirebyidsorting. Pull-to-refresh resets it to 1, load-more
     * increments it before the request, and a failed load-more steps it back so the same page is
     * asked for again.
     */
    private int nuber = 1;
    /**
     * True for the first load and for pull-to-refresh, false for load-more. clearRefreshUi uses it
     * to end the matching gesture, and the page rollback on failure only happens when it is false.
     */
    private boolean isxia = true;//是否刷新进来
    private TextView yzbh, fjtime, fjdh, name, zzxm, lxdh, yzdz, sl, ljzc, tv_right_title;

    private GPSUtils gpsUtils;
    private AmapTTSController amapTTSController;
    private LocationManager locationManager;

    /**
     * All of these come from the detail response except id, which is the order id from the intent
     * extras. latitude and longitude are the order's coordinates as strings and are parsed with
     * Double.parseDouble for navigation and distance. warehouseid must be non-empty before a
     * drop-off photo dialog opens.
     */
    private String latitude, longitude, dh, address, id, postId, warehouseid;
    /**
     * Compared only against "1" and "2". With any other value, including the "" default, neither
     * the button label nor the submit branch is set.
     */
    private String codeType;  //接单页面传过来的 2 投放，1 装车
    private ShowPickDialog pickDialog;
    private Get2Api server;

    //已上传图片的地址
    private List<String> picList = new ArrayList<>();

    //获取图片的相关参数
    private BottomGoodsTakePhotoDialog2 takePhotoDialog;
    /**
     * Request codes matched in onActivityResult. The cloud album code is checked together with
     * result codes 1 and 2 rather than RESULT_OK.
     */
    private final static int PHOTO_REQUEST_CAREMA = 1;//相机
    private final static int PHOTO_REQUEST_GALLERY = 2;//相册
    private final static int PHOTO_REQUEST_CUT = 3;//相册中裁剪图片
    private final static int PHOTO_REQUEST_CLOUD = 4;//云相册
    /**
     * Read only by the crop branch of onActivityResult.
     */
    private Uri uritempFile;
    /**
     * 使用系统当前日期加以调整作为照片的名称
     */
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    /**
     * Target file of the capture in progress. It is set just before the camera intent starts and
     * read when the result returns, and each file that comes back OK is added to tempFileList.
     */
    private File tempFile;
    private Uri outImageUri;
    private String mCurrentPhotoPath;
    /**
     * Read from the extras and forwarded unchanged to ConfirmSalesOrdeActivity.
     */
    private int toTakeNum = 0;//待取货

    private Context mcontext;
    /**
     * Both camera and storage must be granted before showTakePhone opens the photo dialog.
     * LOCATION_PERMISSION gates the arrival button and the navigation button.
     */
    private String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Suffix for temp photo names. Each capture takes the next number, so files are named "0.jpg",
     * "1.jpg" and so on within one activity instance.
     */
    private int count = 0;
    /**
     * Straight-line distance between the current position and the reference point, written by
     * updateLocation. Until the first computation it stays 0, which makes showTakePhone pick mode
     * 0.
     */
    private double distance;
    /**
     * Reference point for the distance. For a drop-off it is the order's store. For a loading it
     * first comes from the saved "latitude"/"longitude" preferences, and getStoreSetting's
     * response overwrites it, so the callback that finishes last decides the value.
     */
    private String shopLat, shopLng;
    /**
     * Read from the "gps_latitude" and "gps_longitude" preferences. getPostDistance waits until
     * both are non-empty.
     */
    private String mCurrentLat, mCurrentLng;
    private String postid;
    /**
     * Set by getPostDistance. A value of 0, which is also the default before the response arrives,
     * sends a drop-off to ConfirmSalesOrdeActivity; any other value posts ImmediateDelivery
     * directly.
     */
    private int driverSignature;
    /**
     * Camera output files, deleted in onDestroy.
     */
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Reset to 0 only by showTakePhone, and only when the count has passed 2. A successful
     * updateLocation leaves it unchanged.
     */
    private int updateLocationCount = 0;//计算门店距离失败的次数

    /**
     * Reads the extras, then builds views, loads data and wires listeners. getExtras() must return
     * a bundle, because it is dereferenced without a check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_order_details);
        setStatusBarColor(this, Color.parseColor("#3ba2f4"));
        mcontext = this;

        // Missing keys fall back to "" or 0. An empty id still goes into every request built from
        // it.
        id = getIntent().getExtras().getString("id", "");
        codeType = getIntent().getExtras().getString("code", "");
        toTakeNum = getIntent().getExtras().getInt("toTakeNum", 0);


        // The order matters: initUI finds the views that initDate fills and that initEvent
        // attaches listeners to.
        initUI();
        initDate();
        initEvent();
    }

    /**
     * Finds the views, prepares the TTS controller used by onStopSpeaking, and wires the refresh
     * header and footer to SortingorderDetail without a loading dialog.
     */
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        bddh = findViewById(R.id.bddh);
        dzdh = findViewById(R.id.dzdh);

        yzbh = findViewById(R.id.yzbh);
        fjtime = findViewById(R.id.fjtime);
        fjdh = findViewById(R.id.fjdh);
        name = findViewById(R.id.name);
        zzxm = findViewById(R.id.zzxm);
        lxdh = findViewById(R.id.lxdh);
        yzdz = findViewById(R.id.yzdz);
        sl = findViewById(R.id.sl);
        ljzc = findViewById(R.id.ljzc);

        waybill_list = findViewById(R.id.waybill_list);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);

        // The same controller instance has stopSpeaking called on it when navigation reports
        // onStopSpeaking.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();

        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        // Refresh goes back to page 1. The success handler clears DetailData when nuber is 1, so
        // the list is replaced, not appended to.
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                SortingorderDetail(false);
            }
        });
        // The page number advances before the request. If the request fails, SortingorderDetail
        // decrements it again because isxia is false here.
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                SortingorderDetail(false);
            }
        });
    }

    /**
     * No custom views are supplied to the navigation page; each of these three hooks returns null.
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
     * Creates the list and adapter, starts GPSUtils, requests the first page with a loading
     * dialog, and sets up the bottom button for the order type.
     */
    public void initDate() {
        // The adapter keeps this same list instance, so the later clear, addAll and
        // notifyDataSetChanged calls are what update the rows.
        DetailData = new ArrayList<>();
        homeDriverDetailAdapter = new HomeDriverDetailAdapter(getApplication(), DetailData);
        waybill_list.setAdapter(homeDriverDetailAdapter);

        // Started here and stopped in onDestroy.
        gpsUtils = new GPSUtils(getApplication());
        gpsUtils.start();


        // The request is asynchronous, so the type check below runs before any detail data has
        // arrived.
        SortingorderDetail(true);

        //ljzc
        if (codeType.equals("1")) {
            //立即装车
            ljzc.setText("立即装车");
            getStoreSetting();
            tv_right_title.setVisibility(View.GONE);

        } else if (codeType.equals("2")) {
            //立即投放
            ljzc.setText("立即投放");
            tv_right_title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registers for EventBus, then wires the back button, store details, the arrival button,
     * calling, navigation and row taps.
     */
    private void initEvent() {
        // Must stay paired with the unregister in onDestroy; onEventBusMessage receives
        // DriverEvent while the screen is registered.
        EventBus.getDefault().register(this);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // postId is only set once a detail page has loaded, so taps before that do
                // nothing.
                if (TextUtils.isEmpty(postId)) {
                    return;
                }

                //查看门店详情
                Intent intent = new Intent(mcontext, StoresDetailsActivity.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });

        //到达投放 ljzc 到达装车
        ljzc.setOnClickListener(new View.OnClickListener() {
            // Asks for location permission first. On Android 10 and later, where background
            // location is a separate permission, it also checks or requests that permission. Only
            // then does it open the photo dialog, and a drop-off also needs warehouseid from the
            // detail response. A denial shows a dialog that can open this app's settings page with
            // request code 11.
            @Override
            public void onClick(View view) {
                //先申请定位权限，Android 10 及以上再检查后台定位权限
                MPermissionUtils.requestPermissionsResult(HomeOrderDetailsActivity.this, 1, LOCATION_PERMISSION,
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                // The same dispatch is repeated in three places: background
                                // permission already held, background permission just granted, and
                                // devices below Android 10.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                                    //检查用户的后台定位权限
                                    if (checkSinglePermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

                                        // A tap that NoDoubleClickUtils reports as a repeat is
                                        // dropped, so one press opens at most one dialog flow.
                                        if (!NoDoubleClickUtils.isDoubleClick()) {
                                            if (codeType.equals("1")) {
                                                //到达装车，弹框要拍照
                                                showTakePhone();
                                            } else if (codeType.equals("2")) {
                                                //先判断是否有仓库信息，有的话弹框要拍照
                                                if (!TextUtils.isEmpty(warehouseid)) {
                                                    showTakePhone();
                                                } else {
                                                    showToast("仓库信息不存在");
                                                }

                                            }
                                        }
                                    } else {
                                        // Only the background permission is requested here,
                                        // because foreground location was granted by the outer
                                        // request.
                                        MPermissionUtils.requestPermissionsResult(HomeOrderDetailsActivity.this, 1, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                                new MPermissionUtils.OnPermissionListener() {
                                                    @Override
                                                    public void onPermissionGranted() {
                                                        if (!NoDoubleClickUtils.isDoubleClick()) {
                                                            if (codeType.equals("1")) {
                                                                showTakePhone();
                                                            } else if (codeType.equals("2")) {
                                                                if (!TextUtils.isEmpty(warehouseid)) {
                                                                    showTakePhone();
                                                                } else {
                                                                    showToast("仓库信息不存在");
                                                                }

                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onPermissionDenied() {
                                                        // On confirm, the app's own details page opens in
                                                        // system settings. Cancelling only shows the toast
                                                        // and leaves the screen open.
                                                        TowCommomDialog3 dialog = new TowCommomDialog3(HomeOrderDetailsActivity.this, "您未授权位置，暂无法使用该功能", new TowCommomDialog3.OnCloseListener() {
                                                            @Override
                                                            public void onClick(Dialog dialog, boolean confirm) {
                                                                if (confirm) {
                                                                    Intent intent = new Intent();
                                                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                                    intent.setData(uri);
                                                                    startActivityForResult(intent, 11);
                                                                } else {
                                                                    Toast.makeText(HomeOrderDetailsActivity.this, "您未授权位置，暂无法使用该功能", Toast.LENGTH_SHORT).show();
                                                                }

                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                });
                                    }
                                } else {
                                    if (!NoDoubleClickUtils.isDoubleClick()) {
                                        if (codeType.equals("1")) {
                                            //到达装车，弹框要拍照
                                            showTakePhone();
                                        } else if (codeType.equals("2")) {
                                            //先判断是否有仓库信息，有的话弹框要拍照
                                            if (!TextUtils.isEmpty(warehouseid)) {
                                                showTakePhone();
                                            } else {
                                                showToast("仓库信息不存在");
                                            }
                                        }
                                    }
                                }


                            }

                            @Override
                            public void onPermissionDenied() {
                                TowCommomDialog3 dialog = new TowCommomDialog3(HomeOrderDetailsActivity.this, "您未授权位置，暂无法使用该功能", new TowCommomDialog3.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, 11);
                                        } else {
                                            Toast.makeText(HomeOrderDetailsActivity.this, "您未授权位置，暂无法使用该功能", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                                dialog.show();
                            }
                        });

            }
        });

        // Requests CALL_PHONE, then opens the dialer with the contact number pre-filled.
        // ACTION_DIAL does not place the call itself.
        bddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //联系TA
                MPermissionUtils.requestPermissionsResult(HomeOrderDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                //拨打电话
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dh));
                                startActivity(intent);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderDetailsActivity.this, "应用缺少拨打权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });

        // Requests location permission, then opens the navigation route page with the order's
        // coordinates as the destination.
        dzdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //导航至门店
                MPermissionUtils.requestPermissionsResult(HomeOrderDetailsActivity.this, 1, LOCATION_PERMISSION,
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Only null is checked. Double.parseDouble throws
                                // NumberFormatException for an empty or non-numeric string.
                                if (longitude != null && latitude != null) {
                                    // Disabled while the route page opens so repeated taps cannot
                                    // stack pages. onResume turns it back on when this screen
                                    // returns.
                                    dzdh.setClickable(false);
                                    LatLng sLatLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                    Poi sPoint = new Poi(address, sLatLng, "");
                                    // Only the destination is given: the start point and the
                                    // waypoint list are null, and driving mode is requested.
                                    AmapNaviParams amapNaviParams = new AmapNaviParams(null, null, sPoint, AmapNaviType.DRIVER);
                                    amapNaviParams.setUseInnerVoice(true);
                                    // This activity is passed as the navigation callback, so
                                    // navigation events arrive at the INaviInfoCallback overrides
                                    // below. Most of those overrides are empty.
                                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), amapNaviParams, HomeOrderDetailsActivity.this);
                                } else {
                                    Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        waybill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // position indexes DetailData directly, which holds because no header views are
                // added to this ListView.
                b.putString("id", DetailData.get(position).getId());
                UiStartUtil.getInstance().startToActivity(getApplication(), TheWaybillDetailsActivity.class, b);
            }
        });
    }


    //司机 立即装车
    public void ImmediateLoading(String files, String remark, String distance) {
        // Posts the loading confirmation with the saved userId, the order id, the photo URL JSON,
        // the remark and the distance. On code "0" it posts DriverEvent(0) and DriverTrackEvent(1)
        // and finishes; the DriverEvent also reaches this activity's own subscriber. Any other
        // code shows the server message. The loading dialog is dismissed after success handling,
        // including when the JSON fails to parse.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.amendbyidtruckloading(SpUtils.getString(getApplication(), "userId", null), id, files, remark);
        // String concatenation turns a null distance into the text "null" instead of throwing.
        map.put("distance", "" + distance);
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDBYIDTRUCKLOADING, "amendbyidtruckloading",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    Toast.makeText(getApplication(), "装车成功！", Toast.LENGTH_SHORT).show();
                                    //刷新界面
                                    EventBus.getDefault().post(new DriverEvent(0, "装车成功"));
                                    //装车成功后，移动到装车后阶段
                                    EventBus.getDefault().post(new DriverTrackEvent(1, "装车成功"));
                                    finish();
                                } else {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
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

    /**
     * 投放前判断是否有退回类型番号
     * 有：弹框
     * 无；进入确认销售单
     */
    public void beforePutin(final String files, final String remark, final String distance) {
        // Asks the server for return items on this order before a drop-off. A non-empty list goes
        // to TheBeforeBlackDialog. Confirming with a non-empty goBackId calls confirmGoBack, while
        // any other choice just closes the dialog and submits nothing. An empty list goes straight
        // to routing on driverSignature.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.beforeputin(id);
        VolleyRequest.requestPost(getApplication(), IPAPI.BEFOREPUTIN, "beforePutin",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    // The whole response is parsed again with Gson. A missing data
                                    // or goBackList makes the size check throw, and the catch
                                    // below swallows it after closing the dialog.
                                    BeforePutinBean beforePutinBean = BaseApplication.mGson.fromJson(result, BeforePutinBean.class);
                                    List<BeforePutinBean.DataEntity.GoBackListEntity> goBackList = beforePutinBean.getData().getGoBackList();
                                    if (goBackList.size() > 0) {
                                        // files, remark and distance are final so this dialog
                                        // callback can pass them on to confirmGoBack unchanged.
                                        new TheBeforeBlackDialog(HomeOrderDetailsActivity.this, R.style.dialog, goBackList, new TheBeforeBlackDialog.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm, String goBackId) {
                                                if (confirm) {
                                                    //确认退回
                                                    if (!TextUtils.isEmpty(goBackId))
                                                        confirmGoBack(goBackId, files, remark, distance);
                                                }
                                                dialog.dismiss();
                                            }
                                        }).show();
                                    } else {
                                        //是否带有签字
                                        if (driverSignature == 0) {
                                            // Signature flow: ConfirmSalesOrdeActivity continues
                                            // the drop-off with the order id, picList
                                            // re-serialized as JSON, distance, remark, toTakeNum
                                            // and postId. This screen stays open until a
                                            // DriverEvent with code 0 closes it.
                                            Intent intent = new Intent(context, ConfirmSalesOrdeActivity.class);
                                            intent.putExtra("id", id);
                                            intent.putExtra("imageList", BaseApplication.mGson.toJson(picList));
                                            intent.putExtra("distance", "" + distance);//卸货距离门店距离
                                            intent.putExtra("remark", "" + remark);
                                            intent.putExtra("toTakeNum", toTakeNum);
                                            intent.putExtra("postId", postId);
                                            startActivity(intent);

                                        } else {
                                            ImmediateDelivery(files, remark, distance);
                                        }

                                    }
                                } else {
                                    dismissLoadingDialog();
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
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


    //退回确认接口
    public void confirmGoBack(String goBackId, final String files, final String remark, final String distance) {
        // Confirms the chosen return item, then routes the drop-off the same way beforePutin does
        // for an empty return list. Any other code shows the server message and stops there.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.confirmGoBack(goBackId);
        VolleyRequest.requestPost(getApplication(), IPAPI.CONFIRMGOBACK, "confirmGoBack",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if (code.equals("0")) {
                                    if (driverSignature == 0) {
                                        Intent intent = new Intent(context, ConfirmSalesOrdeActivity.class);
                                        intent.putExtra("id", id);
                                        intent.putExtra("imageList", BaseApplication.mGson.toJson(picList));
                                        intent.putExtra("distance", "" + distance);
                                        intent.putExtra("remark", "" + remark);
                                        intent.putExtra("toTakeNum", toTakeNum);
                                        intent.putExtra("postId", postId);
                                        startActivity(intent);
                                    } else {
                                        ImmediateDelivery(files, remark, distance);
                                    }


                                } else {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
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


    //司机 立即投放
    public void ImmediateDelivery(String files, String remark, String distance) {
        // Submits the drop-off directly. The request map is built by the same
        // amendbyidtruckloading helper as loading, with the same fields, but it is posted to the
        // drop-off endpoint.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = server.amendbyidtruckloading(SpUtils.getString(getApplication(), "userId", null), id, files, remark);
        map.put("distance", distance);
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDBYIDPUTIN, "amendbyidputin",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // status is read before code is checked. A response without it
                                // reads as "".
                                String status = jsonObject.optString("status", "");
                                if (code.equals("0")) {
                                    //投放成功
                                    Toast.makeText(getApplication(), "投放成功！", Toast.LENGTH_SHORT).show();
                                    // Only when status is "201" is the track event with code 2
                                    // posted. The DriverEvent below is posted on every code "0",
                                    // and it closes this screen through onEventBusMessage.
                                    if ("201".equals(status)) {
                                        EventBus.getDefault().post(new DriverTrackEvent(2, "投放成功"));
                                    }
                                    EventBus.getDefault().post(new DriverEvent(0, "投放成功"));


                                } else {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Unlike the other submit paths, a parse failure here is shown to
                                // the driver, because the drop-off may already have been recorded.
                                Toast.makeText(getApplication(), "投放结果解析失败，请稍后核实", Toast.LENGTH_SHORT).show();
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
     * Loads page nuber of the order with page size "10". show decides whether a loading dialog
     * appears; refresh gestures pass false. Each successful page refreshes the header and store
     * coordinates, recomputes the distance and calls getPostDistance, so load-more repeats those
     * steps too.
     */
    public void SortingorderDetail(boolean show) {
        if (show) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquirebyidsorting(id, nuber + "", "10");
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREBYIDSORTING, "inquirebyidsorting",
                map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Dismissing the dialog and ending the gesture come first, so the UI
                        // settles even if parsing fails below.
                        dismissLoadingDialog();
                        clearRefreshUi();
                        // The list is cleared before the response code is checked. A page 1 answer
                        // that reports an error therefore still empties DetailData.
                        if (nuber == 1)
                            DetailData.clear();

                        if (result != null) {
                            try {
                                DriverThrowInDetailBean driverThrowInDetailBean = BaseApplication.mGson.fromJson(result, DriverThrowInDetailBean.class);
                                int code = driverThrowInDetailBean.getCode();
                                if (code == 0) {
                                    //成功
                                    DriverThrowInDetailBean.DataBean data = driverThrowInDetailBean.getData();
                                    // postId and postid both take the same value. postId is what
                                    // the store details button, getPostDistance and the photo
                                    // dialog read.
                                    postId = data.getPostid();

                                    yzbh.setText(data.getPostnumber());
                                    fjtime.setText(data.getCreatetime());
                                    fjdh.setText(data.getNumber());
                                    name.setText(data.getPostname());
                                    zzxm.setText(data.getPostUser());
                                    lxdh.setText(data.getPostphone());
                                    dh = data.getPostphone();
                                    // Drop-off arrival checks this value before opening the photo
                                    // dialog.
                                    warehouseid = data.getWarehouseid();
                                    postid = data.getPostid();

                                    // Two spaces are appended and the last one is replaced by the
                                    // arrow image. For the address "AB" the text is "AB  " with
                                    // length 4, and the span covers index 3, so one plain space
                                    // separates the text from the icon.
                                    SpannableString spannableString = new SpannableString(data.getAddress() + "  ");
                                    int length = spannableString.length();
                                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.dzjt);
                                    // The drawable needs explicit bounds to be drawn by ImageSpan,
                                    // because a drawable's default bounds are empty.
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                    spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    yzdz.setText(spannableString);

                                    address = data.getAddress();
                                    longitude = data.getLongitude();
                                    latitude = data.getLatitude();

                                    // A drop-off measures against the order's own coordinates. A
                                    // loading measures against the saved store coordinates, which
                                    // getStoreSetting may replace when its response arrives. After
                                    // this branch, getPostDistance is called to fetch
                                    // driverSignature.
                                    if ("2".equals(codeType)) {//投放
                                        shopLat = latitude;
                                        shopLng = longitude;
                                        updateLocation();
                                    } else if ("1".equals(codeType)) {//装车
                                        shopLat = SpUtils.getString(getApplication(), "latitude", "");
                                        shopLng = SpUtils.getString(getApplication(), "longitude", "");
                                        updateLocation();
                                    }


                                    //请求门店距离接口，获取是否需要签字
                                    getPostDistance();

                                    // A null list leaves the rows and the no-more-data flag
                                    // unchanged, but the total count is still updated.
                                    List<DriverThrowInDetailBean.DataBean.ListBean> list = data.getList();
                                    if (list != null) {
                                        DetailData.addAll(list);
                                        // A full page of 10 rows allows another load-more, and a
                                        // shorter page ends paging. For example, 10 rows keeps
                                        // loading enabled, while 7 rows sets no more data.
                                        if (list != null && list.size() >= 10) {
                                            mSwipeLayout.setNoMoreData(false);
                                        } else {
                                            mSwipeLayout.setNoMoreData(true);
                                        }

                                        homeDriverDetailAdapter.notifyDataSetChanged();
                                    }
                                    // The total comes from the server and does not depend on how
                                    // many rows have been loaded.
                                    sl.setText("共" + data.getTotal() + "件");

                                } else {
                                    // A failed load-more rolls the page back. For example, if page
                                    // 3 fails, nuber returns to 2 and the next pull-up asks for
                                    // page 3 again. A failed refresh stays on page 1.
                                    if (!isxia && nuber > 1)
                                        nuber--;
                                    String message = driverThrowInDetailBean.getMessage();
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        clearRefreshUi();
                        // The network-error path applies the same rollback as a non-zero response
                        // code.
                        if (!isxia && nuber > 1)
                            nuber--;
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //上传文件
    public void uploadTempImage(String localpathAd, final int position) {
        // Uploads one local image with the "driverLoad" tag. On code 0 the returned URL is
        // appended to picList, which is what gets submitted. A non-zero code or a network error
        // removes the image at position from the photo dialog.
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> map = server.uploadimg(localpathAd, "driverLoad");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    UploadImageBean uploadImageBean = BaseApplication.mGson.fromJson(result, UploadImageBean.class);
                    if (uploadImageBean.getCode() == 0) {

                        // picList entries are in the order the upload responses arrive.
                        picList.add(uploadImageBean.getData().getImgUrl());
                    } else {
                        //上传失败
                        showToast(uploadImageBean.getMessage());
                        takePhotoDialog.deleteImage(position);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                //取消掉该照片
                takePhotoDialog.deleteImage(position);
            }
        });

    }


    /**
     * A background thread polls the saved GPS preferences until both coordinates are non-empty.
     * The loop has no delay and no limit. The request itself is then built and sent on the main
     * thread, and its only stored result is driverSignature.
     */
    public void getPostDistance() {

        server = BaseApplication.gatService();
        final Map<String, String> map = new HashMap<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //等待获取到当前定位
                while (true) {
                    // Values already set by updateLocation end the loop on its first pass.
                    if (TextUtils.isEmpty(mCurrentLat) || TextUtils.isEmpty(mCurrentLng)) {
                        mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
                        mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");
                    } else {
                        break;
                    }
                }

                // The request is started on the main thread, and the callbacks touch UI state.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        map.put("postId", postId);
                        // Longitude comes first in the string: a longitude of "113.2" and a
                        // latitude of "23.1" send "113.2,23.1".
                        map.put("driverCurrentGPS", mCurrentLng + "," + mCurrentLat);
                        Log.e("Request", mCurrentLng);
                        VolleyRequest.requestPost(getApplication(), IPAPI.GETPOSTDISTANCE, "getpostdistance", map,
                                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                                    @Override
                                    public void onSuccess(String result) {
                                        if (result != null) {
                                            try {
                                                PostDistanceBean postDistanceBean = BaseApplication.mGson.fromJson(result, PostDistanceBean.class);
                                                if (postDistanceBean.getCode() == 0) {
                                                    driverSignature = postDistanceBean.getData().getDriverSignature();

                                                } else {
                                                    String message = postDistanceBean.getMessage();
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
                });

            }
        }).start();
    }

    /**
     * Re-enables the navigation button that was disabled when the route page was opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dzdh.setClickable(true);
    }

    /**
     * Stops GPS updates, deletes the camera temp files, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gpsUtils != null)
            gpsUtils.stop();

        // Only files whose camera result came back OK are in the list. A capture that was
        // cancelled leaves its file in place.
        if (tempFileList != null) {
            for (int i = 0; i < tempFileList.size(); i++) {
                File file = tempFileList.get(i);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            tempFileList.clear();
        }
        EventBus.getDefault().unregister(this);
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
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    /**
     * Forwards the navigation page's stop-speaking request to the shared TTS controller.
     */
    @Override
    public void onStopSpeaking() {
        amapTTSController.stopSpeaking();
    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    /**
     * This SwipeRefreshLayout callback is empty; refreshing is handled by the SmartRefreshLayout
     * listener set in initUI.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onStrategyChanged(int i) {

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
    public void onMapTypeChanged(int i) {

    }

    /**
     * Ends whichever gesture started the request, using isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }


    /**
     * Opens the arrival photo dialog once camera and storage permissions are granted. If either is
     * missing it only requests them with code 123, and the driver has to tap again after granting.
     * A dialog that is already showing blocks a second one.
     */
    public void showTakePhone() {
        ArrayList<String> applyPermission = getApplyPermission(CAMERA_PERMISSION);
        //既要相机又要 文件读写
        if (applyPermission.size() == 0) {
            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                return;
            }
            // Gives the distance one more chance after updateLocation gave up, by resetting the
            // counter and recomputing before the mode is chosen.
            if (updateLocationCount > 2) {
                updateLocationCount = 0;
                updateLocation();
            }
            // Mode 0 when distance is at most 800, otherwise mode 1. For example, 650 gives 0, and
            // the give-up value 801 gives 1.
            takePhotoDialog = new BottomGoodsTakePhotoDialog2(mcontext, distance <= 800 ? 0 : 1);
            takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog2.OnDialogTakePhotoClickListener() {
                @Override
                public void takePhone() {
                    // Opens the gallery-or-camera chooser; the picked image comes back through
                    // onActivityResult.
                    show();
                }

                @Override
                public void uploadByte(byte[] bytes, int position) {

                }

                @Override
                public void surePicture(String putState, String remark, String distance) {

                    // putState is not used. The pictures sent are the JSON of picList, and distance
                    // is the string the dialog passes in, not the distance field.
                    if (codeType.equals("1")) {
                        // Loading submits straight away, while a drop-off first goes through the
                        // return-item check in beforePutin.
                        ImmediateLoading(BaseApplication.mGson.toJson(picList), remark, distance);
                    } else if (codeType.equals("2")) {
                        beforePutin(BaseApplication.mGson.toJson(picList), remark, distance);
                    }

                }

                @Override
                public void uploadImage(final String imagePath, final int position) {
                    // The request, and the loading dialog it shows, must start on the main thread,
                    // because the dialog may call this from another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadTempImage(imagePath, position);
                        }
                    });
                }

                @Override
                public void showDialog() {
                    //切到主线程显示加载框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog may call this from a worker thread, so the loading dialog
                            // is posted to the main thread.
                            showLoadingDialog("");
                        }
                    });
                }

                @Override
                public void deleteImage(int position) {
                    // Removes by the same position the dialog uses. The only guard is against an
                    // empty list.
                    if (picList != null && picList.size() > 0) {
                        picList.remove(position);
                    }
                }

            });

            // These values are read at the time the dialog is created. A later detail or
            // store-setting response does not update an open dialog.
            takePhotoDialog.setShopLatAndLng(shopLat, shopLng);
            takePhotoDialog.setCode(codeType);
            takePhotoDialog.setPostId(postId);
            takePhotoDialog.show();

        } else {
            initPermission(applyPermission);
        }
    }

    /**
     * Returns the subset of permission that is not yet granted. Below Android 6.0, permissions are
     * granted at install time, so the list is always empty there.
     */
    public ArrayList<String> getApplyPermission(String[] permission) {
        ArrayList<String> permissionList = new ArrayList<>();
        //6.0才用动态权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (null != permission && permission.length > 0) {
                for (String aPermission : permission) {
                    if (ContextCompat.checkSelfPermission(this, aPermission) != PackageManager.PERMISSION_GRANTED) {
                        permissionList.add(aPermission);
                    }
                }
            }
        }
        return permissionList;
    }

    //初始化权限
    private void initPermission(ArrayList<String> g_permissions) {
        // Does nothing for an empty list. Otherwise it requests all the missing permissions at
        // once with request code 123.
        int size = g_permissions.size();
        String[] permissions = new String[size];
        if (!g_permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, g_permissions.toArray(permissions), 123);
        }
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result of request 123 is checked. If camera is granted but storage is
        // denied, no toast appears.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123 && grantResults.length > 0) {
            int grantResult = grantResults[0];
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
            }
        }
    }

    // 显示底部弹出框
    public void show() {
        // Offers gallery or camera. A chooser that is already showing is not opened twice.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mcontext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                //调用相册
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                // Any image type can be picked from the gallery.
                pickIntent.setType("image/*");//从所有图片中进行选择
                startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);//启动系统相册
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                //调用相机拍照
                try {
                    // The camera writes to a file URI taken from ImageUtils.getUriForFile, not to
                    // a thumbnail in the result intent. That is why the result branch reads
                    // tempFile and outImageUri.
                    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Checks that external storage is mounted before creating the file; without it
                    // no capture starts.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //在缓存目录创建临时文件保存照片
                        tempFile = new File(mcontext.getExternalCacheDir(), (count++) + ".jpg");
                        // The path is kept so the result branch can rebuild the image URI for the
                        // dialog.
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        outImageUri = ImageUtils.getUriForFile(mcontext, tempFile);
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mcontext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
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
     * Feeds picked or captured images into the open photo dialog. Gallery images are rotated and
     * scaled on a worker thread, while camera images are decoded on the main thread. Cloud album
     * result 1 adds remote URLs, and result 2 opens the camera. super is called last for every
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // The path is resolved from the content URI only so the EXIF rotation can
                        // be read; decoding uses the URI.
                        String imagePath = ImageUtils.getPath(mcontext, uri);
                        int angle = ImageUtils.readPictureDegree(imagePath);

                        //子线程旋转图片，回到主线程展示
                        final Uri finalUri = uri;
                        final int finalAngle = angle;
                        // Decoding and rotating runs off the main thread, and only attaching the
                        // bitmap returns to it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = ImageUtils.returnRotateScaledPhoto(mcontext, finalUri, finalAngle);
                                    final Bitmap finalBitmap1 = bitmap;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The dialog may have closed while the image was
                                            // decoding, and in that case the bitmap is dropped.
                                            if (takePhotoDialog != null && takePhotoDialog.isShowing()) {
                                                takePhotoDialog.addPicView(finalBitmap1, finalUri);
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
        }

        // 拍照
        else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                if (tempFile != null) {
                    // Rotation is read from the file and the bitmap from outImageUri; both point
                    // at the same capture.
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotateScaledPhoto(mcontext, outImageUri, angle);
                    takePhotoDialog.addPicView(bitmap, ImageUtils.getUriForFile(mcontext, new File(mCurrentPhotoPath)));
                    // The file is recorded only after a successful result, so onDestroy deletes
                    // it.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //云相册
        else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 1) {
            // Only result code 1 is accepted here. data must be non-null with extras, because
            // there is no check.
            String jsonData = data.getExtras().getString("jsonData");
            String baseUrl = data.getExtras().getString("baseUrl");
            if (!TextUtils.isEmpty(jsonData)) {
                List<String> picList = BaseApplication.mGson.fromJson(jsonData, new TypeToken<List<String>>() {
                }.getType());
                for (int i = 0; i < picList.size(); i++) {
                    takePhotoDialog.addPicView(picList.get(i));
                    // Stores the text before the first match of baseUrl. String.split treats
                    // baseUrl as a regular expression.
                    this.picList.add(picList.get(i).split(baseUrl)[0]);
                }
            }
        }
        //云相册回调判断，打开相机
        else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 2) {
            try {
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // This capture is saved in the external storage root, not the cache directory
                    // used by show.
                    tempFile = new File(Environment.getExternalStorageDirectory(), (count++) + ".jpg");
                    mCurrentPhotoPath = tempFile.getAbsolutePath();
                    outImageUri = ImageUtils.getUriForFile(mcontext, tempFile);
                    intent1.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                    startActivityForResult(intent1, PHOTO_REQUEST_CAREMA);
                } else {
                    Toast.makeText(mcontext, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("未有发现相机");
            }
        }
        //相册中裁剪图片
        else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    // uritempFile must already be set, because the path and bitmap are both read
                    // from it.
                    int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(mcontext, uritempFile));
                    Bitmap bitmap = ImageUtils.returnRotateScaledPhoto(mcontext, uritempFile, angle);
                    takePhotoDialog.addPicView(bitmap, uritempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks the GPS switch each time the screen comes back from the background.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //判断位置是否打开
        startLocaltion();
    }

    /**
     * When the GPS provider is off, a dialog either opens the system location settings or, if
     * cancelled, shows a toast and closes this screen.
     */
    public void startLocaltion() { // 位置操作
        //获取LocationManager对象
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        //当前GPS开关没有打开 跳转到设置-隐私-位置信息
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            TowCommomDialog3 dialog = new TowCommomDialog3(this, new TowCommomDialog3.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1);
                    } else {
                        Toast.makeText(HomeOrderDetailsActivity.this, "未开启位置信息，无法使用本服务", Toast.LENGTH_SHORT).show();
                        // Without GPS the arrival flow cannot measure distance, so cancelling
                        // closes the screen.
                        finish();
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * True only when the permission is currently granted, with no request made.
     */
    private boolean checkSinglePermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }


    //获取门店设置的经纬度
    public void getStoreSetting() {
        // Used only for loading orders. The request is built with the saved userId through
        // inquirehomepagecount and posted to the store-setting endpoint. On code 0 the store
        // coordinates replace shopLat and shopLng, and the distance is recomputed.
        server = BaseApplication.gatService();
        Map<String, String> map = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        if (homeMailBean.getCode() == 0) {
                            shopLng = homeMailBean.getData().getStoreLongitude();
                            shopLat = homeMailBean.getData().getStoreLatitude();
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

    /**
     * Computes the distance between the store and the current GPS position saved in preferences.
     * Both pairs are stored as strings, so an empty or missing value makes parseDouble throw and
     * sends the call to the retry path below.
     */
    public void updateLocation() {
        try {
            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(getApplication(), "gps_longitude", "") + "," + SpUtils.getString(getApplication(), "gps_latitude", ""));
            // These are saved into the shared fields read by getPostDistance, so a success here
            // lets its polling loop end at once.
            mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
            mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");

            //坐标转换
            CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.parseDouble(shopLng), Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));

            //计算当前经纬度和门店的直线距离
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat), Double.parseDouble(shopLng)),
                    new DPoint(Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng)));


        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - " + e.getMessage().toString());
            updateLocationCount++;
            // Three failed attempts in a row end here. The first two failures retry at once
            // through recursion. The third sets the distance to 801, one more than the 800 limit
            // in showTakePhone, so the driver counts as out of range. showTakePhone resets the
            // counter and tries again once this has given up.
            if (updateLocationCount > 2) {
                //多次失败后按超出距离处理
                distance = 801;
            } else {
                //重新计算
                updateLocation();
            }

        }
    }

    /**
     * Runs on the main thread. A DriverEvent with code 0 closes this screen, and this activity
     * posts one after a successful loading or drop-off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(DriverEvent driverEvent) {
        if (driverEvent.getCode() == 0) {
            //投放完成或者装车完成关闭本界面
            finish();
        }
    }
}
