/*
 * Shows the details of one driver waybill. onCreate reads the "id" and "sendType" extras, binds
 * the views and wires the click handlers, then GetDate posts a request whose URL depends on
 * sendType. A successful response fills the status, warehouse, waybill and station views, and
 * stores phone numbers and coordinates in fields that the handlers read only when tapped; taps
 * before that see empty or null values and show toasts. The activity is also the AMap navigation
 * callback handed to the route page, but only onStopSpeaking does any work.
 */
package post.cn.zoomshare.driver;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import post.cn.zoomshare.bean.DriverWayBillDetailBean;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Implementing INaviInfoCallback lets the activity pass itself as the listener when it opens the
 * AMap route page from either address view.
 */
public class TheWaybillDetailsActivity extends BaseActivity implements INaviInfoCallback {

    private LinearLayout img_back,gc_phone;
    private TextView title,tv_copy;
    private ImageView kd_logo;
    private TextView zt, zt_wa;//物流状态，已投放，已取消
    private TextView ck_name1, ck_dh1,ydh,pd_time ;
    private TextView ck_name2,ckry,ck_dh2,ck_dz;
    private TextView zzdh,zzxm,yzname,yzbh;
    private TextView yzdz;//驿站地址
    /**
     * The four coordinate fields stay null until a successful response sets them. The navigation
     * handlers test for null and parse these strings only when tapped.
     */
    private String storeLatitude;//仓库纬度
    private String storeLongitude;//仓库经度
    private String storeAddress1;//仓库地址
    private String postLatitude;//驿站纬度
    private String postLongitude;//驿站经度
    private String postAddress1;//驿站地址
    /**
     * Both phone fields start empty, so tapping a phone view before the response arrives shows the
     * "no phone" toast.
     */
    private String ckphone = "";
    private String yzphone = "";
    private Get2Api server;
    /**
     * The waybill key from the intent extras, and the only input to the request parameters built
     * in GetDate.
     */
    private String id;
    private String sendType = "0";//0代表普通运单，2代表同城订单，3代表退件详情,4代表异常详情

    private AmapTTSController amapTTSController;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thewaybilldetails);
        // 设置状态栏颜色
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // The launching intent must carry extras, because the bundle is used without a check.
        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        // A missing key yields "0". Any value other than "2", "3" or "4" falls through to the
        // default URL in GetDate.
        sendType = bundle.getString("sendType", "0");
        // initUI must run first, because initDate attaches listeners to the views it looks up.
        initUI();
        initDate();
    }

    public void initUI(){
        //返回键
        img_back = (LinearLayout) this.findViewById(R.id.img_back);
        title = (TextView) this.findViewById(R.id.title);
        kd_logo= (ImageView) this.findViewById(R.id.kd_logo);
        //物流状态
        zt = (TextView) this.findViewById(R.id.zt);
        zt_wa = (TextView) this.findViewById(R.id.zt_wa);
        //仓库地址
        ck_name1 = (TextView) this.findViewById(R.id.ck_name1);
        ck_dh1 = (TextView) this.findViewById(R.id.ck_dh1);
        //物流信息
        ydh = (TextView) this.findViewById(R.id.ydh);
        pd_time = (TextView) this.findViewById(R.id.pd_time);
        //库管员信息
        ck_name2 = (TextView) this.findViewById(R.id.ck_name2);
        ckry = (TextView) this.findViewById(R.id.ckry);
        ck_dh2 = (TextView) this.findViewById(R.id.ck_dh2);
        ck_dz = (TextView) this.findViewById(R.id.ck_dz);
        //驿站信息
        yzbh = (TextView) this.findViewById(R.id.yzbh);
        yzname = (TextView) this.findViewById(R.id.yzname);
        zzxm = (TextView) this.findViewById(R.id.zzxm);
        zzdh = (TextView) this.findViewById(R.id.zzdh);
        yzdz = (TextView) this.findViewById(R.id.yzdz);
        gc_phone = (LinearLayout) this.findViewById(R.id.gc_phone);
        tv_copy = (TextView) this.findViewById(R.id.tv_copy);
        // The controller is a shared instance and is initialized here, before any navigation page
        // can call onStopSpeaking.
        amapTTSController  = AmapTTSController.getInstance(getApplicationContext());//初始化语音助手
        amapTTSController.init();
    }

    /**
     * Registers every click handler and starts the request. Each handler reads the shared fields
     * at tap time, so it sees whatever the latest response stored.
     */
    public void initDate() {
        //返回键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("运单详情");
        GetDate();
        gc_phone.setOnClickListener(new View.OnClickListener() {//拨打仓库电话
            @Override
            public void onClick(View view) {
                // This button treats a null, empty or literal "false" value as a missing warehouse number.
                if (ckphone != null && !ckphone.equals("") && !ckphone.equals("false")) {
                    //跳转拨打
                    Intent phone_intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+ ckphone));
                    startActivity(phone_intent);
                }else {
                    Toast.makeText(getApplication(),"没有仓库电话",Toast.LENGTH_SHORT).show();
                }

            }
        });

        ck_dh2.setOnClickListener(new View.OnClickListener() {//仓库电话
            @Override
            public void onClick(View view) {
                // An empty ckphone, which is its value before the response, or a missing one
                // shows the toast instead of opening the dialer.
                if (ckphone != null && !ckphone.equals("")) {
                    //跳转拨打
                    Intent phone_intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+ ckphone));
                    startActivity(phone_intent);
                }else {
                    Toast.makeText(getApplication(),"没有仓库电话",Toast.LENGTH_SHORT).show();
                }

            }
        });

        zzdh.setOnClickListener(new View.OnClickListener() {//驿站电话
            @Override
            public void onClick(View view) {
                if (yzphone != null && !yzphone.equals("")) {
                    //跳转拨打
                    Intent phone_intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+ yzphone));
                    startActivity(phone_intent);
                }else {
                    Toast.makeText(getApplication(),"没有驿站电话",Toast.LENGTH_SHORT).show();
                }

            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {//复制单号
            @Override
            public void onClick(View view) {
                // The copied text is whatever ydh shows, which is the waybill number after a
                // successful response.
                String text=ydh.getText().toString();
                if(text!=null){
                    // The success toast appears only when AppUtils.copy returns true. A false
                    // result gives no feedback.
                    if(AppUtils.copy(TheWaybillDetailsActivity.this, text)){//复制到粘贴板
                        showToast("复制成功");
                    }
                }
            }
        });

        yzdz.setOnClickListener(new View.OnClickListener() {//驿站导航
            @Override
            public void onClick(View view) {
                // Both coordinates are null until the response sets them, or if the response
                // carried no values.
                if (postLatitude == null||postLongitude == null) {
                    Toast.makeText(getApplication(), "导航失败未获取到驿站经纬度", Toast.LENGTH_LONG).show();
                } else {
                    // The strings are parsed as plain decimals: "30.2741" becomes 30.2741. LatLng
                    // takes latitude first, then longitude.
                    double latitude = Double.parseDouble(postLatitude);
                    double longnitude = Double.parseDouble(postLongitude);
                    LatLng end = new LatLng(latitude,longnitude);// 终点坐标
                    Poi start = null;// 起点，不传入即为设置的起点为我的位置
                    Poi endPoi = new Poi(postAddress1, end, "");// 终点
                    // The second argument is a null waypoint list, so the route runs straight from
                    // the user's position to the station. Passing this activity as the third
                    // argument to showRouteActivity routes the page's events to the callbacks
                    // below.
                    AmapNaviParams params = new AmapNaviParams(start, null, endPoi, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);// 使用内置导航语音
                    AmapNaviPage.getInstance().showRouteActivity(
                            getApplicationContext(), params, TheWaybillDetailsActivity.this);
                }
            }
        });

        ck_dz.setOnClickListener(new View.OnClickListener() {//仓库导航
            @Override
            public void onClick(View view) {
                // Same flow as the station handler. The end point is named by storeAddress1, which
                // holds the store region text from the response.
                if (storeLongitude == null || storeLatitude == null) {
                    Toast.makeText(getApplication(), "导航失败未获取到仓库经纬度", Toast.LENGTH_LONG).show();
                } else {
                    double latitude = Double.parseDouble(storeLatitude);
                    double longnitude = Double.parseDouble(storeLongitude);
                    LatLng end = new LatLng(latitude, longnitude);// 终点坐标
                    Poi start = null;// 起点，不传入即为设置的起点为我的位置
                    Poi endPoi = new Poi(storeAddress1, end, "");// 终点
                    AmapNaviParams params = new AmapNaviParams(start, null, endPoi, AmapNaviType.DRIVER);
                    params.setUseInnerVoice(true);// 使用内置导航语音
                    AmapNaviPage.getInstance().showRouteActivity(
                            getApplicationContext(), params, TheWaybillDetailsActivity.this);
                }
            }
        });
    }

    /**
     * Shows the loading dialog, picks an endpoint from sendType and posts the request. Every path
     * through the callbacks dismisses the dialog.
     */
    public void GetDate(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // 参数的封装
        Map<String, String> u_params= server.inquirestoreandpost(id);
        String url;
        // For example, sendType "3" posts to REJECTDETAILS, while "0" or an unknown value posts to
        // INQUIRESTOREANDPOST.
        if ("2".equals(sendType)) {
            url = IPAPI.LOCALDETAILS;
        } else if ("3".equals(sendType)) {
            url = IPAPI.REJECTDETAILS;
        } else if ("4".equals(sendType)) {
            url = IPAPI.UNUSUALDETAILS;
        } else {
            url = IPAPI.INQUIRESTOREANDPOST;
        }
        // The same request tag is used for all four endpoints.
        VolleyRequest.requestPost(getApplication(),url,"inquirestoreandpost",u_params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing entirely, but control still reaches the dismissal at
                // the end of onSuccess.
                if(result!= null) {
                    try {
                        DriverWayBillDetailBean dto = BaseApplication.mGson.fromJson(result, DriverWayBillDetailBean.class);
                        // Only code 0 fills the views. Any other code shows the server's message
                        // instead.
                        if (dto.getCode() == 0) {
                            DriverWayBillDetailBean.DataBean data = dto.getData();
                            // 物流状态
                            String audit = data.getAudit();
                            // Audit values outside "0", "1" and "2" leave both status views as the
                            // layout defines them.
                            if ("0".equals(audit)) {
                                zt.setText("未接单");
                                zt_wa.setText("这个包裹还未被接单哦");
                            } else if ("1".equals(audit)) {
                                zt.setText("派送中");
                                zt_wa.setText("这个包裹正在派送中哦");
                            } else if ("2".equals(audit)) {
                                // When audit is "2", only postaudit "0" means not yet stored. Any
                                // other value, null included, shows the delivered state in green.
                                if ("0".equals(data.getPostaudit())) {
                                    zt.setText("未入库");
                                    zt_wa.setText("这个包裹还没有入库哦");
                                } else {
                                    zt.setText("已投放");
                                    zt.setTextColor(Color.parseColor("#7DB75A"));
                                    zt_wa.setText("这个包裹已投放哦");
                                }
                            }
                            //仓库
                            ck_name1.setText(data.getStoreName());
                            ck_dh1.setText(data.getStorePhone());
                            //物流信息
                            GlideUtils.loadImage(TheWaybillDetailsActivity.this,SpUtils.getString(TheWaybillDetailsActivity.this.getApplication(),"ftpPath",null)+data.getPictureUrl(), R.drawable.mrtx, R.drawable.mrtx,kd_logo);
                            ydh.setText(data.getNumbers());
                            pd_time.setText(data.getStoreTime());
                            //仓库管理员信息
                            ck_name2.setText(data.getStoreName());
                            // ckry shows the store creator id returned by the server.
                            ckry.setText(data.getStoreCreateId());//库存管理员
                            ck_dh2.setText(data.getStorePhone());
                            // The stored number is what both warehouse phone handlers dial.
                            ckphone = data.getStorePhone();
                            //导航图标
                            SpannableString storName = new SpannableString(data.getStoreRegiontext() + " ");
                            int ctLength = storName.length();
                            Drawable ntlDrawable = ContextCompat.getDrawable(mContext, R.drawable.details_gray_jt);
                            // A Drawable starts with empty bounds, and ImageSpan draws using those
                            // bounds. Without this call the arrow would not appear.
                            ntlDrawable.setBounds(0, 0, ntlDrawable.getIntrinsicWidth(), ntlDrawable.getIntrinsicHeight());
                            ImageSpan storeImageSpan = new ImageSpan(ntlDrawable, ImageSpan.ALIGN_BASELINE);
                            storName.setSpan(storeImageSpan, ctLength - 1, ctLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ck_dz.setText(storName);
                            //驿站信息
                            yzbh.setText(data.getPostNumber());
                            yzname.setText(data.getPostName());
                            zzxm.setText(data.getPostUser());
                            zzdh.setText(data.getPostPhone());
                            yzphone = data.getPostPhone();
                            //导航图标
                            SpannableString postName = new SpannableString(data.getPostLocation() + "   ");
                            int ntlLength = postName.length();
                            Drawable ctsDrawable = ContextCompat.getDrawable(mContext, R.drawable.details_gray_jt);
                            ctsDrawable.setBounds(0, 0, ctsDrawable.getIntrinsicWidth(), ctsDrawable.getIntrinsicHeight());
                            ImageSpan imageSpan = new ImageSpan(ctsDrawable, ImageSpan.ALIGN_BASELINE);
                            postName.setSpan(imageSpan, ntlLength - 1, ntlLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            yzdz.setText(postName);
                            //导航信息
                            storeLongitude = data.getStoreLongitude();
                            storeLatitude = data.getStoreLatitude();
                            storeAddress1 = data.getStoreRegiontext();

                            postLongitude = data.getPostLongitude();
                            postLatitude = data.getPostLatitude();
                            postAddress1 = data.getPostLocation();
                        } else {//失败
                            // A failure code shows the server's message as a short toast, and the
                            // views keep their previous text.
                            String message = dto.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A network error dismisses the dialog first, then shows the message produced by
                // VolleyErrorHelper.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * All three custom-view hooks return null, so the navigation page gets no views from this
     * activity.
     */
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

    @Override
    public void onMapTypeChanged(int arg0) {
    }

    /**
     * Forwards the navigation page's stop request to the shared speech controller set up in
     * initUI.
     */
    @Override
    public void onStopSpeaking() {
        amapTTSController.stopSpeaking();
    }

    /**
     * The route, location and arrival callbacks from here on are empty, so none of these events
     * changes anything in this activity.
     */
    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] arg0) {
    }

    @Override
    public void onCalculateRouteFailure(int arg0) {
    }

    @Override
    public void onReCalculateRoute(int arg0) {
    }

    @Override
    public void onArriveDestination(boolean arg0) {
    }

    @Override
    public void onArrivedWayPoint(int arg0) {
    }

    @Override
    public void onScaleAutoChanged(boolean arg0) {
    }

    @Override
    public void onNaviDirectionChanged(int arg0) {
    }

    @Override
    public void onBroadcastModeChanged(int arg0) {
    }

    /**
     * Leaving the navigation page does nothing here. The detail views and stored fields keep their
     * values.
     */
    @Override
    public void onExitPage(int arg0) {
    }

    @Override
    public void onStrategyChanged(int arg0) {

    }
    @Override
    public void onDayAndNightModeChanged(int arg0) {
    }

    @Override
    public void onGetNavigationText(String arg0) {
    }

    /**
     * A navigation startup failure is ignored, and no message is shown to the user.
     */
    @Override
    public void onInitNaviFailure() {
    }
}
