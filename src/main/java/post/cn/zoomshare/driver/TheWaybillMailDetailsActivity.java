/*
 * Shows one waybill's details: onCreate reads sendId, sendType and waybillType from the launching
 * Intent, initUI binds the views, and initDate attaches click handlers and calls GetDate. GetDate
 * posts to one of four detail endpoints chosen by those type flags, parses the JSON reply and
 * fills the warehouse (store) and station (post) sections. It also saves the phone numbers,
 * addresses and coordinates into fields that the click handlers read later to open the dialer or
 * start AMap driving navigation. GetCityData fills the same views from a Gson-parsed city-parcel
 * reply and clears the store section.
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

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.CityLogisicsDetailBean;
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
 * 运单详情页面
 */
public class TheWaybillMailDetailsActivity extends BaseActivity implements INaviInfoCallback {
    private LinearLayout img_back;
    private TextView ck_name1;
    private TextView ck_dh1;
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
    private TextView zt;
    private TextView zt_wa;
    private TextView title;
    private TextView tv_copy;
    private ImageView kd_logo;
    private LinearLayout gc_phone;
    /**
     * Parcel id read from the Intent extras; it is the only input to both request maps.
     */
    private String sendId;
    private Get2Api server;
    /**
     * Starts as "" so the dial handlers can call equals before any response arrives; they show a
     * toast until GetDate stores a real number.
     */
    private String ckphone = "";
    /**
     * Set by GetDate or GetCityData; the station dial handler checks it for both null and "".
     */
    private String yzphone = "";
    private AmapTTSController amapTTSController;
    /**
     * Coordinates are kept as the strings the server sent and are parsed only when an address is
     * tapped; all four are null until GetDate succeeds.
     */
    private String storeLatitude;
    private String storeLongitude;
    private String postLatitude;
    private String postLongitude;
    private String storeAddress1;
    private String postAddress1;
    /**
     * Defaults to "" so the equals checks in GetDate take the fallback branches when no type was
     * passed.
     */
    private String sendType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thewaybillmaildetails);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // getExtras() must not be null here; sendId is read without a default, while the two type
        // flags fall back to "".
        sendId = this.getIntent().getExtras().getString("sendId");
        sendType = this.getIntent().getExtras().getString("sendType", "");
        // Assigned before initDate runs, so GetDate's endpoint choice and status mapping see the
        // value passed in.
        waybillType = this.getIntent().getExtras().getString("waybillType", "");
        // initUI must run first because initDate attaches listeners to the views it looks up.
        initUI();
        initDate();

    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        kd_logo = (ImageView) findViewById(R.id.kd_logo);
        zt = (TextView) findViewById(R.id.zt);
        zt_wa = (TextView) findViewById(R.id.zt_wa);
        ck_name1 = (TextView) findViewById(R.id.ck_name1);
        ck_dh1 = (TextView) findViewById(R.id.ck_dh1);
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
        gc_phone = (LinearLayout) findViewById(R.id.gc_phone);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        // The controller is obtained with the application context and initialised here;
        // onStopSpeaking later calls stopSpeaking on this same instance.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());
        amapTTSController.init();

    }

    /**
     * Declared here but used like the fields above: it is set in onCreate and read in both branch
     * chains of GetDate.
     */
    private String waybillType;

    /**
     * Registers every click handler and starts the network load; the handlers read fields that
     * only the asynchronous response fills in.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("运单详情");
        //获取数据
        GetDate();

        //打仓库电话
        gc_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ckphone is "" before the details load and after GetCityData clears it, so in
                // both cases a toast is shown instead of the dialer.
                if (!ckphone.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ckphone));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有仓库电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same dial behaviour as gc_phone, triggered from the phone text in the second warehouse
        // block.
        ck_dh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ckphone.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ckphone));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有仓库电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //打驿站电话
        zzdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                if (yzphone != null && !yzphone.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + yzphone));
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), "没有驿站电话", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //驿站地址导航
        yzdz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates stay null until GetDate's success handler assigns them, so this
                // catches taps made before the details have loaded.
                if (postLatitude == null && postLongitude == null) {
                    Toast.makeText(getApplication(), "导航失败未获取到驿站经纬度", Toast.LENGTH_LONG).show();
                    return;
                }
                // LatLng takes latitude first, then longitude; the strings are parsed with
                // Double.parseDouble at tap time.
                LatLng latLng = new LatLng(Double.parseDouble(postLatitude) , Double.parseDouble(postLongitude));

                // No start point and no waypoints are passed; the destination Poi uses the station
                // address as its name and an empty id, and driving mode is used.
                AmapNaviParams params = new AmapNaviParams(null, null, new Poi(postAddress1, latLng, ""), AmapNaviType.DRIVER);
                params.setUseInnerVoice(true);
                // This activity is passed as the INaviInfoCallback, so the overrides at the end of
                // the class receive the navigation page's events.
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, TheWaybillMailDetailsActivity.this);

            }
        });
        //       仓库地址导航
        ck_dz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeLongitude == null && storeLatitude == null) {
                    Toast.makeText(getApplication(), "导航失败未获取到仓库经纬度", Toast.LENGTH_LONG).show();
                    return;
                }
                // Same flow as the station handler, using the warehouse coordinates and address
                // saved by GetDate.
                LatLng latLng = new LatLng(Double.parseDouble(storeLatitude), Double.parseDouble(storeLongitude));
                AmapNaviParams params = new AmapNaviParams(null, null, new Poi(storeAddress1, latLng, ""), AmapNaviType.DRIVER);
                params.setUseInnerVoice(true);
                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), params, TheWaybillMailDetailsActivity.this);

            }
        });

        //复制
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the waybill-number view currently shows, i.e. the value from the
                // last successful response.
                String format = ydh.getText().toString();
                if (format != null) {
                    //复制运单号
                    boolean copy = AppUtils.copy(TheWaybillMailDetailsActivity.this, format);
                    // A toast appears only when AppUtils.copy reports success; a failed copy gives
                    // no feedback.
                    if (copy) {
                        showToast("复制成功");
                    }
                }
            }
        });


    }


    /**
     * 运单详情
     */
    public void GetDate() {
        // The dialog is dismissed in both onSuccess and onError, so every request path closes it.
        showLoadingDialog("正在加载....");
        Map<String, String> map;
        server = BaseApplication.gatService();
        // The same sendId-based map is sent to whichever of the four endpoints is chosen below.
        map = server.parctldetails(sendId);

        //按包裹类型选择详情接口
        String api;
        // Branches are tested in order and the first match wins: sendType "1" with waybillType "3"
        // gives LOCALDETAILS, not REJECTDETAILS. Only when no flag matches is PARCTLDETAILS used.
        if ("1".equals(sendType) || "2".equals(waybillType)) {
            api = IPAPI.LOCALDETAILS;
        } else if ("3".equals(sendType) || "3".equals(waybillType)) {
            api = IPAPI.REJECTDETAILS;
        } else if ("2".equals(sendType) || "4".equals(waybillType)) {
            api = IPAPI.UNUSUALDETAILS;
        } else {
            api = IPAPI.PARCTLDETAILS;
        }

        // The request is posted with the tag "parctldetails" whichever endpoint was chosen; the
        // reply arrives in the callbacks below.
        VolleyRequest.requestPost(getApplication(), api, "parctldetails", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing, but control still reaches dismissLoadingDialog.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String code = json.getString("code");
                        // The server's code is compared as a string; "0" means success, and any
                        // other value shows the server's message.
                        if (code.equals("0")) {
                            JSONObject data = json.getJSONObject("data");
                            JSONObject parctlDetails = data.getJSONObject("parctlDetails");
                            //以下针对不同情况的包裹做了状态改变的设置
                            if ("3".equals(sendType) || "3".equals(waybillType)) {
                                // For this type transportStatus counts from 0: "0" is not yet
                                // accepted, "1" is out for delivery, and "2" is split by
                                // godownStatus. Any other value leaves the status text unchanged.
                                if (parctlDetails.getString("transportStatus").equals("0")) {
                                    zt.setText("未接单");
                                    zt_wa.setText("这个包裹还未被接单哦");
                                } else if (parctlDetails.getString("transportStatus").equals("1")) {
                                    zt.setText("派送中");
                                    zt_wa.setText("这个包裹正在派送中哦");
                                } else if (parctlDetails.getString("transportStatus").equals("2")) {
                                    // godownStatus "0" means not stored yet; every other value is
                                    // shown as delivered.
                                    if (parctlDetails.getString("godownStatus").equals("0")) {
                                        zt.setText("未入库");
                                        zt_wa.setText("这个包裹还没有入库哦");
                                    } else {
                                        zt.setText("已投放");
                                        // Green is set only for the delivered state and is never
                                        // reset, because the activity loads a single parcel.
                                        zt.setTextColor(Color.parseColor("#7DB75A"));
                                        zt_wa.setText("这个包裹已投放哦");
                                    }
                                }
                            } else if ("2".equals(sendType) || "4".equals(waybillType)) {
                                if (parctlDetails.getString("transportStatus").equals("0")) {
                                    zt.setText("未接单");
                                    zt_wa.setText("这个包裹还未被接单哦");
                                } else if (parctlDetails.getString("transportStatus").equals("1")) {
                                    zt.setText("派送中");
                                    zt_wa.setText("这个包裹正在派送中哦");
                                } else if (parctlDetails.getString("transportStatus").equals("2")) {
                                    if (parctlDetails.getString("godownStatus").equals("0")) {
                                        zt.setText("未入库");
                                        zt_wa.setText("这个包裹还没有入库哦");
                                    } else {
                                        zt.setText("已投放");
                                        zt.setTextColor(Color.parseColor("#7DB75A"));
                                        zt_wa.setText("这个包裹已投放哦");
                                    }
                                }

                                //其余类型的状态值从1开始
                            } else {
                                // Here the scale is shifted by one: "1" is not accepted, "2" is
                                // out for delivery, and "3" is split by godownStatus. Note that
                                // "1" rather than "0" marks not stored.
                                if (parctlDetails.getString("transportStatus").equals("1")) {
                                    zt.setText("未接单");
                                    zt_wa.setText("这个包裹还未被接单哦");
                                } else if (parctlDetails.getString("transportStatus").equals("2")) {
                                    zt.setText("派送中");
                                    zt_wa.setText("这个包裹正在派送中哦");
                                } else if (parctlDetails.getString("transportStatus").equals("3")) {
                                    if (parctlDetails.getString("godownStatus").equals("1")) {
                                        zt.setText("未入库");
                                        zt_wa.setText("这个包裹还没有入库哦");
                                    } else {
                                        zt.setText("已投放");
                                        zt.setTextColor(Color.parseColor("#7DB75A"));
                                        zt_wa.setText("这个包裹已投放哦");
                                    }
                                }
                            }


                            // getString throws JSONException when a key is missing, so one absent
                            // field jumps to the catch. Views set before it keep their new text,
                            // and every later assignment, including the coordinates, is skipped.
                            ck_name1.setText(parctlDetails.getString("storeName"));
                            ck_dh1.setText(parctlDetails.getString("storePhone"));
                            // The logo URL is the ftpPath value saved in SpUtils followed by the
                            // server's expressLogo path; R.drawable.mrtx is passed to GlideUtils
                            // as well.
                            GlideUtils.loadImageNoRound(TheWaybillMailDetailsActivity.this.getApplication(), SpUtils.getString(TheWaybillMailDetailsActivity.this.getApplication(), "ftpPath", null) + parctlDetails.getString("expressLogo"), R.drawable.mrtx, kd_logo);
                            ydh.setText(parctlDetails.getString("waybillNo"));
                            ck_name2.setText(parctlDetails.getString("storeName"));
                            ckry.setText(parctlDetails.getString("storeUser"));
                            ck_dh2.setText(parctlDetails.getString("storePhone"));
                            // Saved for the two warehouse dial handlers.
                            ckphone = parctlDetails.getString("storePhone");

                            // Two spaces are appended so the last one can be replaced by an arrow
                            // icon while the first keeps a gap. For example, a 6-character address
                            // becomes 8 characters and the span covers index 7 to 8.
                            SpannableString spannableString = new SpannableString(parctlDetails.getString("storeAddress") + "  ");

                            int length = spannableString.length();
                            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.details_gray_jt);
                            // An ImageSpan draws its drawable at the drawable's bounds, so the
                            // intrinsic size is set explicitly here.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ck_dz.setText(spannableString);

                            yzbh.setText(parctlDetails.getString("postNumber"));
                            yzname.setText(parctlDetails.getString("postName"));
                            zzxm.setText(parctlDetails.getString("postUser"));
                            zzdh.setText(parctlDetails.getString("postPhone"));
                            yzphone = parctlDetails.getString("postPhone");
                            // Same trailing-arrow construction for the station address, which is
                            // also tappable for navigation.
                            SpannableString postAddress = new SpannableString(parctlDetails.getString("postAddress") + "  ");
                            int postAddress_length = postAddress.length();
                            Drawable drawable_postAddress_length = ContextCompat.getDrawable(mContext, R.drawable.details_gray_jt);
                            drawable_postAddress_length.setBounds(0, 0, drawable_postAddress_length.getIntrinsicWidth(), drawable_postAddress_length.getIntrinsicHeight());
                            postAddress.setSpan(new ImageSpan(drawable_postAddress_length, ImageSpan.ALIGN_BASELINE), postAddress_length - 1, postAddress_length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            yzdz.setText(postAddress);

                            // Saved only after every view has been filled, so the navigation
                            // handlers see coordinates only when the whole parse has succeeded.
                            storeLongitude = parctlDetails.getString("storeLongitude");
                            storeLatitude = parctlDetails.getString("storeLatitude");
                            storeAddress1 = parctlDetails.getString("storeAddress");
                            postLongitude = parctlDetails.getString("postLongitude");
                            postLatitude = parctlDetails.getString("postLatitude");
                            postAddress1 = parctlDetails.getString("postAddress");

                        } else {
                            String message1 = json.getString("message");
                            Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged; the loading dialog is still dismissed
                        // right after.
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }


            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                // VolleyErrorHelper turns the network error into a readable message, shown as a
                // toast.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 同城包裹的运单详情
     */

    public void GetCityData() {
        showLoadingDialog("正在加载....");
        Map<String, String> map;
        server = BaseApplication.gatService();
        // The stored userId falls back to "" when none is saved, and it is sent together with
        // sendId.
        String userId = SpUtils.getString(getApplication(), "userId", "");

        map = server.getCityLocalSendDetails(userId, sendId);

        // Posts to the store-local detail endpoint, tagged "storelocaldetalis".
        VolleyRequest.requestPost(getApplication(), IPAPI.STORELOCALDETALIS, "storelocaldetalis", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Gson maps the whole reply onto the bean; the broad catch below also
                        // covers a malformed body or a missing data object.
                        CityLogisicsDetailBean cityLogisicsDetailBean = BaseApplication.mGson.fromJson(result, CityLogisicsDetailBean.class);
                        int code = cityLogisicsDetailBean.getCode();
                        if (code == 0) {
                            CityLogisicsDetailBean.DataBean.SendBOBean data = cityLogisicsDetailBean.getData().getSendBO();
                            int postSendStatus = data.getPostSendStatus();
                            // postSendStatus values 0 and 2 to 5 set a status; 1 and anything
                            // outside 0 to 5 leave the status views unchanged.
                            switch (postSendStatus) {
                                case 0:
                                    zt.setText("未接单");
                                    zt_wa.setText("这个包裹还未被接单哦");
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    zt.setText("派送中");
                                    zt_wa.setText("这个包裹正在派送中哦");
                                    break;
                                case 3:
                                    zt.setText("已投放");
                                    zt_wa.setText("这个包裹已投放哦");
                                    break;
                                case 4:
                                    zt.setText("已签收");
                                    zt_wa.setText("这个包裹已签收哦");
                                    break;
                                case 5:
                                    zt.setText("已取消");
                                    zt_wa.setText("这个包裹已取消哦");
                                    break;
                            }
                            // City parcels have no warehouse, so the store views are blanked and
                            // ckphone is reset to "". The warehouse dial handlers then show the
                            // "no warehouse phone" toast.
                            ck_name1.setText("");
                            ck_dh1.setText("");
                            // Only the ftpPath prefix is used as the logo URL here, with
                            // R.drawable.ic_launcher passed to GlideUtils.
                            GlideUtils.loadImageNoRound(TheWaybillMailDetailsActivity.this.getApplication(), SpUtils.getString(TheWaybillMailDetailsActivity.this.getApplication(), "ftpPath", null), R.drawable.ic_launcher, kd_logo);
                            ydh.setText(data.getWaybillNo());
                            ck_name2.setText("");
                            ckry.setText("");
                            ck_dh2.setText("");
                            ckphone = "";
                            // The store coordinates are not touched, so warehouse navigation uses
                            // only what an earlier GetDate stored, or stops with a toast if
                            // nothing was stored.
                            ck_dz.setText("");

                            yzbh.setText(data.getPostNumber());
                            yzname.setText(data.getPostName());
                            zzxm.setText(data.getPostUser());
                            zzdh.setText(data.getPostPhone());

                            yzphone = data.getPostPhone();
                            // The station address view shows the consignee address as plain text
                            // without the arrow icon, and the post coordinates are not updated.
                            yzdz.setText(data.getConsigneeAddress());

                        } else {
                            String message1 = cityLogisicsDetailBean.getMessage();
                            Toast.makeText(getApplicationContext(), message1, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any failure is logged and the dialog is still dismissed.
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
     * Navigation page events are received but not acted on; onStopSpeaking is the only callback
     * with a body.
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
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onStopSpeaking() {
        // Stops the speech of the TTS controller created in initUI.
        amapTTSController.stopSpeaking();
    }

    @Override
    public void onExitPage(int i) {

    }

    @Override
    public void onStrategyChanged(int i) {

    }

    @Override
    public View getCustomNaviBottomView() {
        // No custom bottom view is supplied to the navigation page.
        return null;
    }

    @Override
    public View getCustomNaviView() {
        // No custom navigation view is supplied.
        return null;
    }

    @Override
    public View getCustomMiddleView() {
        // No custom middle view is supplied.
        return null;
    }

    @Override
    public void onScaleAutoChanged(boolean b) {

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
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    protected void onResume() {
        // Only delegates to BaseActivity; the details are not reloaded on resume.
        super.onResume();
    }
}
