/*
 * Bottom-sheet dialog where a user photographs goods, sees whether they are within 800 metres of a
 * target point, and confirms a normal or abnormal placement with an optional or required remark.
 * Callers set sendType, code, postId and shop coordinates before the first show(), because
 * onCreate uses sendType and code to pick the distance request. Distance comes from a server
 * request (getPostDistance or getStoreDistance) or from local coordinates (updateLocation). Each
 * path stores distance, sets putState and rewrites the hint and texts. Pictures are views tracked
 * in picViewList, and the listener receives indices into that list for uploads and deletions.
 */
package post.cn.zoomshare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.amap.api.location.DPoint;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.PostDistanceBean;
import post.cn.zoomshare.lateralspreads.ShowBitmapPicActivity;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.CoordinateConversion;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.ThreadManager;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @description 拍照Dialog
 */
public class BottomGoodsTakePhotoDialog2 extends Dialog{
    /**
     * Metres to the target as last computed. Forced-abnormal paths store 801 so that the > 800
     * check on confirm requires a remark.
     */
    private double distance;
    private Context mContext;
    private LinearLayout ll_container_pic;
    private LinearLayout ll_add_pic;
    private LinearLayout ll_remark;
    private EditText et_remark;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_distance;
    private TextView tv_refresh;
    private TextView tv_tip;
    /**
     * One entry per picture, oldest first. Views go in at index 0 of ll_container_pic, so the
     * on-screen order is the reverse of this list. Listener indices refer to this list.
     */
    private List<View> picViewList;
    private String remark = "";
    private int putState;//0:正常 投放 1异常投放
    /**
     * Holds only the most recently scheduled stamping and upload task, so cancel can reach only
     * that one.
     */
    private Runnable imageRunnable;
    /**
     * Re-read from the stored gps_latitude and gps_longitude strings on each distance request,
     * with "" when nothing is stored.
     */
    private String mCurrentLat;
    private String mCurrentLng;
    /**
     * Null until setShopLatAndLng is called; updateLocation substitutes "0" for null.
     */
    private String shopLat;//门店位置
    private String shopLng;
    /**
     * sendType and code together pick the distance request and the wording in updateUI1 and
     * updateUI2. code is compared as the string "1".
     */
    private int sendType = 0;
    private String code = "1";
    /**
     * Sent only by getPostDistance.
     */
    private String postId = "";
    /**
     * Failures counted by updateLocation. Nothing in this class resets it, so once it passes 2,
     * every later failure falls straight to the abnormal state.
     */
    private int updateLocationCount = 0;

    private OnDialogTakePhotoClickListener listener;
    /**
     * state seeds putState, which sets the initial texts in initView. mContext is cast to Activity
     * when a picture is tapped, so previews need an Activity context.
     */
    public BottomGoodsTakePhotoDialog2(Context context,int state) {
        super(context, R.style.dialog);
        this.putState = state;
        this.mContext = context;
        // A synchronized wrapper, so each single call locks the list. The pooled upload task reads
        // it through indexOf.
        picViewList = Collections.synchronizedList(new ArrayList<View>());
    }

    /**
     * Dialog runs this on the first show(), so setters that should steer the initial distance
     * request must be called before that. Views are bound in initView before initData starts a
     * request whose callbacks write to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载布局文件
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_goods_take_photo2,null);
        //将布局设置给Dialog
        setContentView(view);

        //获取当前Activity所在的窗体
        Window dialogWindow = getWindow();
        // setContentView has already given the root view layout params, so this is non-null only
        // because it follows setContentView. The width is then set to the full screen width.
        ViewGroup.LayoutParams lp1 = view.getLayoutParams();
        lp1.width = mContext.getResources().getDisplayMetrics().widthPixels;// 设置宽度;
        view.setLayoutParams(lp1);
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);

        //窗口的动画
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        // Touches outside the sheet do not dismiss it.
        setCanceledOnTouchOutside(false);

        //初始化控件
        initView(view);
        //初始化数据
        initData();
        fitScreen();
        //事件处理
        initEvent();
    }

    /**
     * These coordinates are used only by updateLocation.
     */
    public void setShopLatAndLng(String lat,String lng){
        this.shopLat = lat;
        this.shopLng = lng;
    }

    public void setCode(String code){
        this.code = code;
    }

    public void setSendType(int sendType){
        this.sendType = sendType;
    }

    public void setPostId(String id){
        this.postId = id;
    }

    /**
     * 初始化控件
     * @param view 布局
     */
    private void initView(View view) {
        ll_container_pic = view.findViewById(R.id.ll_container_pic);
        ll_add_pic = view.findViewById(R.id.ll_add_pic);
        ll_remark = view.findViewById(R.id.ll_remark);
        et_remark = view.findViewById(R.id.et_remark);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_distance = view.findViewById(R.id.tv_distance);
        tv_refresh = view.findViewById(R.id.tv_refresh);
        tv_tip = view.findViewById(R.id.tv_tip);

        // State 0 starts with the normal wording. Any other value forces distance to 801, so
        // confirming needs a remark until a distance result changes it.
        if (putState == 0){
            updateUI2();
            et_remark.setHint("请填写(非必填)");
            tv_distance.setTextColor(Color.parseColor("#333333"));
        }else {
            distance = 801;
            updateUI1();
            et_remark.setHint("请填写(必填)");
            tv_distance.setTextColor(Color.parseColor("#DD5959"));
        }
        // The remark field is shown in both states. Only its hint says whether it is required.
        ll_remark.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Mapping: sendType 1 with code "1" calls getPostDistance, and sendType 1 with another
        // code calls getStoreDistance. Any other sendType with code "1" calls getStoreDistance,
        // and the rest call getPostDistance.
        if (sendType==1){
            if ("1".equals(code)){
                getPostDistance();
            }else{
                getStoreDistance();
            }
        }else{
            if ("1".equals(code)){
                getStoreDistance();
            }else{
                getPostDistance();
            }
        }
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Refresh repeats initData's choice of request with the current sendType and code.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "更新当前位置", Toast.LENGTH_SHORT).show();
                if (sendType==1){
                    if ("1".equals(code)){
                        getPostDistance();
                    }else{
                        getStoreDistance();
                    }
                }else{
                    if ("1".equals(code)){
                        getStoreDistance();
                    }else{
                        getPostDistance();
                    }
                }
            }
        });

        ll_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.takePhone();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Takes every picture view out of the container. Any exception is printed and
                    // the dialog still closes.
                    for (int i =0 ;i < picViewList.size(); i++){
                        View view1 = picViewList.get(i);
                        ll_container_pic.removeView(view1);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Empties the list, cancels the latest pooled task, then dismisses without telling
                // the listener.
                picViewList.clear();
                if (imageRunnable != null){
                    ThreadManager.getInstance().createLongPool().cancel(imageRunnable);
                }
                dismiss();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no pictures, a toast asks for an image and the dialog stays open.
                if (picViewList.size() == 0){
                    tv_sure.setClickable(true);
                    Toast.makeText(mContext, "请上传图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                remark = et_remark.getText().toString();

                // Example: distance 801 with an empty remark shows a toast and keeps the dialog
                // open. Distance 500 lets an empty remark through.
                if (distance > 800 ){
                    if (TextUtils.isEmpty(remark)){
                        Toast.makeText(mContext, "请填写备注", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (listener != null) {
                    // Values go out as strings. For example, putState 1 and distance 801 become
                    // "1" and "801.0", because distance is a double.
                    listener.surePicture(putState + "",remark,distance + "");
                }
                dismiss();
            }
        });
    }

    /**
     * Asks the server for the distance between the current GPS position and postId. The response
     * drives putState and the texts through the 800 m rule.
     */
    public void getPostDistance(){
        Map<String,String> params = new HashMap<>();
        mCurrentLat = SpUtils.getString(mContext, "gps_latitude", "");
        mCurrentLng = SpUtils.getString(mContext, "gps_longitude", "");
        params.put("postId",postId);
        // Longitude comes first. Lat "31.2" and lng "121.4" send "121.4,31.2", and with nothing
        // stored this sends ",".
        params.put("driverCurrentGPS",mCurrentLng+","+mCurrentLat);

        VolleyRequest.requestPost(mContext, IPAPI.GETPOSTDISTANCE, "getpostdistance", params, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null){
                    try{
                        // Gson maps the response onto PostDistanceBean. Only code 0 updates the
                        // distance.
                        PostDistanceBean distanceBean = BaseApplication.mGson.fromJson(response,PostDistanceBean.class);
                        int code = distanceBean.getCode();
                        if (code == 0){
                            distance = distanceBean.getData().getDistance();
                            // At exactly 800 the state is still normal. Above 800 it switches to
                            // abnormal with red text and a required remark.
                            if (distance <= 800){
                                tv_refresh.setTextColor(Color.parseColor("#2E81F2"));
                                tv_distance.setTextColor(Color.parseColor("#333333"));
                                putState = 0;
                                et_remark.setHint("请填写(非必填)");
                                updateUI2();
                            }else{
                                tv_refresh.setTextColor(Color.parseColor("#DD5959"));
                                tv_distance.setTextColor(Color.parseColor("#DD5959"));
                                putState = 1;
                                et_remark.setHint("请填写(必填)");
                                updateUI1();
                            }
                        }else{
                            // A non-zero code shows the server's message and leaves distance and
                            // putState unchanged.
                            String message = distanceBean.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        // A parse failure, such as a missing data object, is only printed, so the
                        // previous state stays.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network error shows a toast and leaves the current state in place.
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as getPostDistance against the store-distance endpoint, sending only the current
     * position without postId.
     */
    public void getStoreDistance(){
        Map<String,String> params = new HashMap<>();
        mCurrentLat = SpUtils.getString(mContext, "gps_latitude", "");
        mCurrentLng = SpUtils.getString(mContext, "gps_longitude", "");
        params.put("driverCurrentGPS",mCurrentLng+","+mCurrentLat);


        VolleyRequest.requestPost(mContext, IPAPI.GETSTOREDISTANCE, "getStoreDistance", params, new VolleyInterface(mContext,
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null){
                    try{
                        PostDistanceBean distanceBean = BaseApplication.mGson.fromJson(response,PostDistanceBean.class);
                        int code = distanceBean.getCode();
                        if (code == 0){
                            distance = distanceBean.getData().getDistance();
                            if (distance <= 800){
                                tv_refresh.setTextColor(Color.parseColor("#2E81F2"));
                                tv_distance.setTextColor(Color.parseColor("#333333"));
                                putState = 0;
                                et_remark.setHint("请填写(非必填)");
                                updateUI2();
                            }else{
                                tv_refresh.setTextColor(Color.parseColor("#DD5959"));
                                tv_distance.setTextColor(Color.parseColor("#DD5959"));
                                putState = 1;
                                et_remark.setHint("请填写(必填)");
                                updateUI1();
                            }
                        }else{
                            String message = distanceBean.getMessage();
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fitScreen() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 判断是否是出了dialog的区域
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        // Reports a touch as outside when it lies beyond the decor view's bounds by more than the
        // window touch slop on any side.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * The bitmap is only the on-screen preview. The upload task decodes the image again from uri,
     * stamps it and hands it to the listener as a base64 data URI.
     */
    public void addPicView(final Bitmap bitmap, final Uri uri){
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
        // Corner radius is in pixels of the drawable.
        circularBitmapDrawable.setCornerRadius(10);
        final View picView = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = picView.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(circularBitmapDrawable);
        LinearLayout ll_del = picView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is taken before removal, so the listener gets the list position this
                // picture held.
                ll_container_pic.removeView(picView);
                int index = picViewList.indexOf(picView);
                picViewList.remove(picView);
                if (listener != null) {
                    listener.deleteImage(index);
                }
                // The add button is hidden at three or more pictures. For example, deleting one of
                // three brings it back.
                if (picViewList.size() >= 3){
                    ll_add_pic.setVisibility(View.GONE);
                }else{
                    ll_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        // The uri is kept as the tag so the click handler can open the full picture.
        iv_pic.setTag(uri);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri image = (Uri) v.getTag();

                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(image);
                if (uriList.size()>0){
                    ShowBitmapPicActivity.navigateTo((Activity)mContext,uriList);
                }else{
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Newest first on screen but appended last in the list. The upload task looks up its index
        // in this list.
        ll_container_pic.addView(picView,0);
        picViewList.add(picView);
        if (picViewList.size() >= 3){
            ll_add_pic.setVisibility(View.GONE);
        }else{
            ll_add_pic.setVisibility(View.VISIBLE);
        }

        // Runs on the long pool and does nothing when no listener is set.
        imageRunnable = new Runnable() {
            @Override
            public void run() {
                String imgUpload = "";
                if (listener != null) {
                    Bitmap selectBit = null ;
                    try {
                        // The listener is told to show its progress UI before decoding starts.
                        listener.showDialog();
                        selectBit = ImageUtils.getScaledBitmapFormUri(mContext,uri);
                        // Hour and minute, then date plus weekday, then the address lines are each
                        // drawn onto the previous bitmap. Each draw has its own final argument.
                        Bitmap bitmapHH_MI = ImageUtil.drawTextToCenter(mContext, selectBit, DateUtil.getStringForHH_MI(new Date()), 6, Color.WHITE, 15);
                        Bitmap bitmapYYYY_MM_DD = ImageUtil.drawTextToCenter(mContext, bitmapHH_MI, DateUtil.getStringForYYYY_MM_DD(new Date())+" "+DateUtil.getWeekday(new Date()), 4, Color.WHITE, 25);

                        String addr_str = SpUtils.getString(mContext, "gps_addrstr", "");
                        String addr_1 = "";
                        String addr_2 = "";
                        Bitmap bitmap2 = null;


                        // 地址按12个字符分两行绘制
                        if (!TextUtils.isEmpty(addr_str)) {
                            // Example: a 20-character address gives characters 0 to 11 in addr_1
                            // and 12 to 19 in addr_2, and one of 12 characters or fewer stays on
                            // one line.
                            if (addr_str.length() > 12){
                                addr_1 = addr_str.substring(0,12);
                                addr_2 = addr_str.substring(12,addr_str.length());
                            }else{
                                addr_1 = addr_str;
                            }
                        }

                        // Runs even when no address is stored, with addr_1 empty.
                        Bitmap bitmap1 = ImageUtil.drawTextToCenter(mContext,  bitmapYYYY_MM_DD, addr_1, 4, Color.WHITE, 30);

                        if (!TextUtils.isEmpty(addr_2)){
                            bitmap2 = ImageUtil.drawTextToCenter(mContext,  bitmap1, addr_2, 4, Color.WHITE, 35);
                            imgUpload = AppUtils.bitmapToString(bitmap2);
                        }else{
                            imgUpload = AppUtils.bitmapToString(bitmap1);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The index is looked up when the task runs. If the picture was deleted first,
                    // indexOf returns -1.
                    listener.uploadImage("data:image/jpg;base64,"+imgUpload,picViewList.indexOf(picView));
                    // Only the decoded source bitmap is recycled here.
                    if (selectBit != null && !selectBit.isRecycled()){
                        selectBit.recycle();
                    }
                }

            }
        };
        ThreadManager.getInstance().createLongPool().execute(imageRunnable);

    }

    /**
     * Adds a picture from a string source loaded through GlideUtils. No stamping or upload is
     * started.
     */
    public void addPicView(final String data){
        final View picView = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_dialog, null);
        ImageView iv_pic = picView.findViewById(R.id.iv_pic);
        GlideUtils.loadImage(mContext,data,iv_pic);
        LinearLayout ll_del = picView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_container_pic.removeView(picView);
                int index = picViewList.indexOf(picView);
                picViewList.remove(picView);
                if (listener != null) {
                    listener.deleteImage(index);
                }
                if (picViewList.size() >= 3){
                    ll_add_pic.setVisibility(View.GONE);
                }else{
                    ll_add_pic.setVisibility(View.VISIBLE);
                }
            }
        });
        // The string is kept as the tag and passed to ShowOriginPicActivity on tap.
        iv_pic.setTag(data);
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image = (String) v.getTag();

                ArrayList<String> imageList = new ArrayList<>();
                imageList.add(image);
                if (imageList.size()>0){
                    ShowOriginPicActivity.navigateTo((Activity) mContext,image,imageList);
                }else{
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Same ordering and add-button rule as the bitmap overload.
        ll_container_pic.addView(picView,0);
        picViewList.add(picView);
        if (picViewList.size() >= 3){
            ll_add_pic.setVisibility(View.GONE);
        }else{
            ll_add_pic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes by list index, meaning oldest first. A bad index throws inside the try and is only
     * printed. The toast asking to upload again is shown either way.
     */
    public void deleteImage(int index){
        try{
            View view = picViewList.remove(index);
            ll_container_pic.removeView(view);
            if (picViewList.size() >= 3){
                ll_add_pic.setVisibility(View.GONE);
            }else{
                ll_add_pic.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Toast.makeText(mContext, "抱歉图片上传出现问题，请重新上传", Toast.LENGTH_SHORT).show();
    }

    /**
     * Computes the distance locally between the shop coordinates and the stored GPS position, then
     * applies the same 800 m rule as the server callbacks.
     */
    public void updateLocation() {
        try{
            Log.d("TAG","门店："+shopLat+","+shopLng);
            Log.d("TAG","当前位置："+SpUtils.getString(mContext, "gps_longitude", "")+","+SpUtils.getString(mContext, "gps_latitude", ""));

            mCurrentLat = SpUtils.getString(mContext, "gps_latitude", "");
            mCurrentLng = SpUtils.getString(mContext, "gps_longitude", "");
            // Null shop coordinates become 0, so parsing succeeds but measures from 0,0.
            if (shopLat == null){
                shopLat = "0";
            }
            if (shopLng == null){
                shopLng = "0";
            }

            // distance2 is only logged for comparison. The decision uses calculateLineDistance.
            double distance2 = CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.parseDouble(shopLng), Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));

            // DPoint takes latitude first. An empty stored coordinate makes parseDouble throw,
            // which leads to the catch.
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat),Double.parseDouble(shopLng)),
                new DPoint(Double.parseDouble(mCurrentLat),Double.parseDouble(mCurrentLng)));
            Log.d("TAG","distance= "+distance+" distance2="+distance2);

            if (distance <= 800){
                tv_refresh.setTextColor(Color.parseColor("#2E81F2"));
                tv_distance.setTextColor(Color.parseColor("#333333"));
                putState = 0;
                et_remark.setHint("请填写(非必填)");
                updateUI2();
            }else{
                tv_refresh.setTextColor(Color.parseColor("#DD5959"));
                tv_distance.setTextColor(Color.parseColor("#DD5959"));
                putState = 1;
                et_remark.setHint("请填写(必填)");
                updateUI1();
            }

        }catch (Exception e){
            // Each failure is logged to file and counted. The method retries itself until the
            // count passes 2.
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - "+e.getMessage().toString());
            updateLocationCount++;
            // Trace from 0: the first failure makes 1 and retries, the second makes 2 and retries,
            // and the third makes 3 and forces distance 801 with the abnormal state.
            if (updateLocationCount > 2){
                distance = 801;
                tv_refresh.setTextColor(Color.parseColor("#DD5959"));
                tv_distance.setTextColor(Color.parseColor("#DD5959"));
                putState = 1;
                et_remark.setHint("请填写(必填)");
                updateUI1();
            }else{
                updateLocation();
            }
        }

    }

    /**
     * Abnormal wording. sendType 1 with code "1" names the station, like getPostDistance, and
     * sendType 1 with another code names the warehouse. Other sendTypes swap the two.
     */
    public void updateUI1(){
        if (sendType==1){
            if ("1".equals(code)){
                tv_tip.setText("拍摄接单图片，以作后续凭证");
                tv_distance.setText("距离驿站800米外，为异常接单");
            }else{
                tv_tip.setText("拍摄投放图片，以作后续凭证");
                tv_distance.setText("距离仓库800米外，为异常投放");
            }
        }else{
            if ("1".equals(code)){
                tv_tip.setText("拍摄接单图片，以作后续凭证");
                tv_distance.setText("距离仓库800米外，为异常接单");
            }else{
                tv_tip.setText("拍摄投放图片，以作后续凭证");
                tv_distance.setText("距离驿站800米外，为异常投放");
            }
        }
    }

    /**
     * Normal wording with the same target mapping as updateUI1, so the named target matches the
     * request initData chose.
     */
    public void updateUI2(){
        if (sendType==1){
            if ("1".equals(code)){
                tv_tip.setText("拍摄接单图片，以作后续凭证");
                tv_distance.setText("距离驿站800米内，为正常接单");
            }else{
                tv_tip.setText("拍摄投放图片，以作后续凭证");
                tv_distance.setText("距离仓库800米内，为正常投放");
            }
        }else{
            if ("1".equals(code)){
                tv_tip.setText("拍摄接单图片，以作后续凭证");
                tv_distance.setText("距离仓库800米内，为正常接单");
            }else{
                tv_tip.setText("拍摄投放图片，以作后续凭证");
                tv_distance.setText("距离驿站800米内，为正常投放");
            }
        }
    }

    /**
     * takePhone fires on the add tap, showDialog and uploadImage come from the pooled task,
     * deleteImage from a picture's delete tap, and surePicture from a valid confirm.
     */
    public interface OnDialogTakePhotoClickListener {
        void takePhone();
        void uploadImage(String data,int index);
        void uploadByte(byte[] data,int index);
        void deleteImage(int index);
        void surePicture(String putState,String reamrk,String distance);
        void showDialog();
    }

    /**
     * Every listener call is null-checked, so without a listener only cancel and the distance
     * display have any effect.
     */
    public void setOnItemClickListener(OnDialogTakePhotoClickListener listener) {
        this.listener = listener;
    }
}
