/*
 * Shows the support-contact screen: onCreate builds the views, then getInfo posts the stored
 * userId to the about-me endpoint and fills managePhone, address, longitude and latitude from the
 * reply. Those fields are shared state between the network callback and the two click handlers.
 * The call row dials managePhone and the address row starts AMap driving navigation to the parsed
 * coordinates, each only after its runtime permission is granted. Both handlers only read what
 * getInfo has stored, so a tap before the reply arrives sees empty values. The activity is also
 * the INaviInfoCallback for that navigation page, but every callback is empty.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ServerCenterBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 呼叫客服中心
 */
public class CallServerCenterActivity extends BaseActivity implements INaviInfoCallback{

    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_call,ll_address;
    private Context mContext;
    /**
     * Set only by a successful getInfo reply; while it is null or empty the call row shows a toast
     * instead of dialing.
     */
    private String managePhone;
    /**
     * longitude and latitude are the two halves of storeCoordinates, kept as strings and parsed to
     * double only when navigation starts; address becomes the destination name.
     */
    private String address,longitude,latitude;
    private String storeRegiontext,storeCoordinates;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_call_server_center);
        setStatusBarColor(this,getResources().getColor(R.color.white));
        mContext = this;
        initUI();
        // The request runs after initUI, so the click listeners exist from the start and read
        // whatever values the reply has filled in by the time of the tap.
        getInfo();
    }
    /**
     初始化控件
     */
    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_call = (LinearLayout) findViewById(R.id.ll_call);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        /**
         初始化标题栏
         */
        title.setText("客服中心");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(managePhone)){
                    // Request code 1 is also used by the location request below; the listener, not
                    // the code, decides which action follows.
                    MPermissionUtils.requestPermissionsResult(CallServerCenterActivity.this, 1,
                            new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + managePhone));
                                    // Permission is checked again right before the intent starts,
                                    // and the call is skipped with a toast if it is missing.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(CallServerCenterActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });

                }else {
                    showToast("未获取到电话");
                }
            }
        });

        /**
         * 跳转高德地图导航
         */
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation is refused only when neither coordinate was stored by getInfo.
                if(longitude == null && latitude == null){
                    Toast.makeText(getApplication(),"导航失败未获取到仓库经纬度",Toast.LENGTH_LONG).show();
                    return;
                }
                MPermissionUtils.requestPermissionsResult(CallServerCenterActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // AMap's LatLng takes latitude first, so the stored pair is
                                // swapped back here; with a null start Poi the route page plans
                                // from the device's position to this end point, in driving mode,
                                // with its built-in voice.
                                LatLng llng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

                                // 起点
                                Poi start = null;

                                // 终点
                                Poi end = new Poi(address, llng, "");

                                // 传入起点和终点
                                AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);

                                // 使用内置语音
                                params.setUseInnerVoice(true);
                                // 启动AmapNaviPage导航页面
                                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, CallServerCenterActivity.this);

                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(CallServerCenterActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        });
    }


    /**
     * Sends a POST with the saved userId (empty string if none is saved) and on success caches the
     * contact and store fields used by both click handlers.
     */
    public void getInfo() {

        Map<String, String> param = new HashMap<>();
        param.put("userId", SpUtils.getString(context, "userId", ""));

        VolleyRequest.requestPost(this.getApplication(), IPAPI.ABOUTME, "aboutme", param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Any parse failure, or a null getData(), lands in the catch below and
                        // leaves the fields unchanged.
                        ServerCenterBean baseBean = BaseApplication.mGson.fromJson(result, ServerCenterBean.class);
                        int code = baseBean.getCode();
                        if (code == 0) {
                            // storeRegiontext becomes the navigation destination name.
                            managePhone = baseBean.getData().getManagePhone();
                            address = baseBean.getData().getStoreRegiontext();
                            storeCoordinates = baseBean.getData().getStoreCoordinates();
                            // The coordinate text is read as "longitude,latitude": for example
                            // "113.2,23.1" splits into longitude "113.2" and latitude "23.1". Text
                            // without a comma leaves both fields null, so the address row refuses
                            // to navigate.
                            if (!TextUtils.isEmpty(storeCoordinates)){
                                if(storeCoordinates.contains(",")){
                                    String[] coordinatesList = storeCoordinates.split(",");
                                    longitude = coordinatesList[0];
                                    latitude  = coordinatesList[1];
                                }

                            }

                        } else {
                            // A non-zero code shows the server's message and stores nothing.
                            String message = baseBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Runs after both success and failure of parsing, and also when result is null.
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
     * This method and the INaviInfoCallback methods below it are required by the interface; the
     * view hooks return null and the event methods are empty, so navigation events do not change
     * this screen.
     */
    @Nullable
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Nullable
    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Nullable
    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onInitNaviFailure() {

    }


    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onScaleAutoChanged(boolean b) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }





    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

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
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onStopSpeaking() {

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
    public void onCalculateRouteSuccess(int[] ints) {

    }
}
