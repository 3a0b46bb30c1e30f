/*
 * Shows the details of one abnormal driver waybill, whose record id arrives as the "id" intent
 * extra. onCreate binds the views and starts the speech controller, then initDate wires the click
 * handlers and starts the fetch. GetDate posts the stored user id and the record id, parses the
 * JSON into DriverAbnormalDetailBean, fills the post station and warehouse fields, and keeps their
 * phones, coordinates and addresses in fields. The click handlers read those fields later, so
 * until a successful response arrives they show toasts instead of dialing or navigating.
 */
package post.cn.zoomshare.driver;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;

import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.DriverAbnormalDetailBean;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Also serves as the AMap navigation callback passed to showRouteActivity; of the callbacks, only
 * onStopSpeaking does anything.
 */
public class TheAbnormalDetailsActivity extends BaseActivity implements INaviInfoCallback {

    private LinearLayout img_back;
    private ImageView kd_logo;
    private TextView title;
    /**
     * Record id taken from the launching intent and sent to the server in GetDate.
     */
    private String id;
    private Get2Api server;
    private TextView ydh;
    private TextView ck_name2;
    private TextView ckry;
    private TextView ck_dh2;
    private TextView ck_dz;
    private TextView yzbh;
    private TextView yzname;
    private TextView zzxm;
    private TextView zzdh;
    private TextView yzdz;
    /**
     * The coordinates are kept as strings from the response and stay null until a successful load.
     * They are parsed with Double.parseDouble only when an address label is tapped.
     */
    private String postLatitude;
    private String postLongitude;
    private String postAddress1;
    private String storeLatitude;
    private String storeLongitude;
    private String storeAddress1;
    private AmapTTSController amapTTSController;
    /**
     * The phone fields start as empty strings, so a tap before loading shows a toast. The response
     * may also set them to null, which the handlers check as well.
     */
    private String ckphone = "";
    private String yzphone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_abnormal_details);
        // The launching intent must carry extras, because getExtras() is dereferenced directly
        // here.
        id = getIntent().getExtras().getString("id");
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initUI must run before initDate, because initDate sets listeners on the views that
        // initUI looks up.
        initUI();
        initDate();
    }


    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        kd_logo = (ImageView) findViewById(R.id.kd_logo);
        ydh = (TextView) findViewById(R.id.ydh);
        ck_name2 = (TextView) findViewById(R.id.ck_name2);
        ckry = (TextView) findViewById(R.id.ckry);
        ck_dh2 = (TextView) findViewById(R.id.ck_dh2);
        ck_dz = (TextView) findViewById(R.id.ck_dz);
        yzbh = (TextView) findViewById(R.id.yzbh);
        yzname = (TextView) findViewById(R.id.yzname);
        zzxm = (TextView) findViewById(R.id.zzxm);
        zzdh = (TextView) findViewById(R.id.zzdh);
        yzdz = (TextView) findViewById(R.id.yzdz);
        // Singleton built on the application context and initialised here; it is used later by
        // onStopSpeaking.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());

        amapTTSController.init();

    }

    public void initDate() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        title.setText("运单详情");

        // GetDate only starts an asynchronous request. The listeners below are registered at once,
        // while the fields they read are filled when the response arrives.
        GetDate();

        ck_dh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both null and the initial empty string count as "no number", so the dialer is
                // never opened with a bare "tel:" URI.
                if (ckphone != null && !ckphone.equals("")) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ckphone));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有仓库电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        zzdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (yzphone != null && !yzphone.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + yzphone));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有驿站电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        yzdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only null is checked here; any non-null string goes to Double.parseDouble.
                if (postLatitude != null && postLongitude != null) {
                    // LatLng takes latitude first, then longitude, matching the order of the two
                    // fields.
                    LatLng end = new LatLng(Double.parseDouble(postLatitude), Double.parseDouble(postLongitude));
                    Poi endPoi = new Poi(postAddress1, end, "");
                    // The start point and waypoints are passed as null, so only the destination
                    // and the driving mode are supplied.
                    AmapNaviParams amapNaviParams = new AmapNaviParams(null, null, endPoi, AmapNaviType.DRIVER);
                    amapNaviParams.setUseInnerVoice(true);
                    // This activity is passed as the INaviInfoCallback, so the navigation page
                    // reports its events to the methods at the end of this class.
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), amapNaviParams, TheAbnormalDetailsActivity.this);

                } else {
                    Toast.makeText(getApplication(), "导航失败未获取到驿站经纬度", Toast.LENGTH_LONG).show();
                }

            }
        });
        ck_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the station address, but it uses the warehouse coordinates and
                // region text.
                if (storeLongitude != null && storeLatitude != null) {
                    LatLng end = new LatLng(Double.parseDouble(storeLatitude), Double.parseDouble(storeLongitude));
                    Poi endPoi = new Poi(storeAddress1, end, "");
                    AmapNaviParams amapNaviParams = new AmapNaviParams(null, null, endPoi, AmapNaviType.DRIVER);
                    amapNaviParams.setUseInnerVoice(true);
                    AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), amapNaviParams, TheAbnormalDetailsActivity.this);
                } else {
                    Toast.makeText(getApplication(), "导航失败未获取到仓库经纬度", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    public void GetDate() {
        // Both onSuccess and onError dismiss this dialog, so it closes on every outcome, including
        // a null body or a parse failure.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The request parameters are built from the "userId" preference (defaulting to "")
        // together with the record id.
        Map<String, String> params = server.selectchauffeurabnormalbyid(SpUtils.getString(getApplication(), "userId", ""), id);
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTCHAUFFEURABNORMALBYID, "selectchauffeurabnormalbyid",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String string) {
                        // A null body skips parsing entirely; the dialog is still dismissed below.
                        if (string != null) {
                            try {
                                DriverAbnormalDetailBean driverAbnormalBean = BaseApplication.mGson.fromJson(string, DriverAbnormalDetailBean.class);
                                // Code 0 means success; any other code shows the server's message
                                // in a toast.
                                if (driverAbnormalBean.getCode() == 0) {
                                    DriverAbnormalDetailBean.DataBean.AbnormalBean abnormal = driverAbnormalBean.getData().getAbnormal();
                                    ydh.setText(abnormal.getNumbers());
                                    // The logo URL is the stored "ftpPath" preference followed by
                                    // the logo path. R.drawable.mrtx is given for both placeholder
                                    // arguments.
                                    GlideUtils.loadImage(TheAbnormalDetailsActivity.this, SpUtils.getString(getApplication(), "ftpPath", null) + abnormal.getExpressLogo(), R.drawable.mrtx, R.drawable.mrtx, kd_logo);

                                    DriverAbnormalDetailBean.DataBean.PostBean postBeed = driverAbnormalBean.getData().getPost();
                                    yzbh.setText(postBeed.getPostNumber());
                                    yzname.setText(postBeed.getPostName());
                                    zzxm.setText(postBeed.getPostUser());
                                    zzdh.setText(postBeed.getPostPhone());
                                    yzphone = postBeed.getPostPhone();
                                    // Address followed by an arrow icon replacing the last trailing space
                                    SpannableString span1 = new SpannableString(postBeed.getAddress() + "  ");
                                    // Example: address "AB" becomes "AB  " with length 4. The span
                                    // then covers index 3, so one space stays between the text and
                                    // the icon.
                                    final int len1 = span1.length();
                                    Drawable image1 = ContextCompat.getDrawable(mContext, R.drawable.details_gray_jt);
                                    // Without setBounds the drawable has an empty bounds
                                    // rectangle, and the ImageSpan would draw nothing.
                                    image1.setBounds(0, 0, image1.getIntrinsicWidth(), image1.getIntrinsicHeight());
                                    ImageSpan imageSpan1 = new ImageSpan(image1, DynamicDrawableSpan.ALIGN_BASELINE);
                                    // The span covers only the final character [len1-1, len1).
                                    // INCLUSIVE_EXCLUSIVE means text inserted at its start would
                                    // also take the span.
                                    span1.setSpan(imageSpan1, len1 - 1, len1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    yzdz.setText(span1);
                                    // These values feed the yzdz click handler. They are set only
                                    // after all the views above are filled, so an exception
                                    // earlier leaves them null.
                                    postLongitude = postBeed.getLongitude();
                                    postLatitude = postBeed.getLatitude();
                                    postAddress1 = postBeed.getAddress();

                                    DriverAbnormalDetailBean.DataBean.StoreBean store = driverAbnormalBean.getData().getStore();
                                    ck_name2.setText(store.getStoreName());
                                    ckry.setText(store.getStoreManage());
                                    ck_dh2.setText(store.getStoreManagePhone());
                                    ckphone = store.getStoreManagePhone();
                                    // Same arrow-icon layout as the station address, applied to
                                    // the warehouse region text.
                                    SpannableString span2 = new SpannableString(store.getStoreRegiontext() + "  ");
                                    final int len2 = span2.length();
                                    Drawable image2 = ContextCompat.getDrawable(mContext, R.drawable.details_gray_jt);
                                    image2.setBounds(0, 0, image2.getIntrinsicWidth(), image2.getIntrinsicHeight());
                                    ImageSpan imageSpan2 = new ImageSpan(image2, DynamicDrawableSpan.ALIGN_BASELINE);
                                    span2.setSpan(imageSpan2, len2 - 1, len2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    ck_dz.setText(span2);
                                    storeLongitude = store.getLongitude();
                                    storeLatitude = store.getLatitude();
                                    storeAddress1 = store.getStoreRegiontext();


                                } else {
                                    String msg = driverAbnormalBean.getMessage();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The dialog is closed first, then VolleyErrorHelper turns the error into
                        // the message shown in the toast.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Only calls super; this activity has no resume-time logic.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The navigation callbacks with empty bodies leave every event to the navigation page's
     * default handling.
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
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {
        // Stops the text-to-speech controller that initUI created and initialised.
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

    /**
     * Returning null supplies no custom view here, and the same holds for the bottom and middle
     * views below.
     */
    @Override
    public View getCustomNaviView() {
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
}
