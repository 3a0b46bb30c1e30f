/*
 * Runs the attendance clock-in screen, where the user stamps a photo with the time and address and
 * submits it. initData shows the stored user name, a ticking clock and the cached GPS address,
 * then asks the server for the current clock type and the user's name. Taking a photo goes through
 * onActivityResult. A background thread draws the time, date and address onto the photo and passes
 * it as a base64 data URI to uploadTempImage. The returned imgUrl enables the button. submitSign
 * then sends userId, clockType, gps_addrstr and imgUrl, and it only runs when all of the last
 * three are non-empty.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ClockStatusBean;
import post.cn.zoomshare.bean.UploadImageBean;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.ImageUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class CheckWorkActivity extends BaseActivity {

    /**
     * 0.返回
     */
    private LinearLayout img_back;
    /**
     * 1.标题
     */
    private TextView title;
    /**
     * 2.模式
     */
    private TextView pattern;
    /**
     * 3.拍照
     */
    private RelativeLayout rl_take_phone;
    /**
     * 4.上班打卡
     */
    private TextView tv_status;
    /**
     * 5.名字
     */
    private TextView tv_name;
    /**
     * 6.当前时间
     */
    private TextView tv_time;
    /**
     * 7.地址
     */
    private TextView tv_address;
    /**
     * 8.头像
     */
    private ImageView iv_head;
    /**
     * 9.上班打卡
     */
    private TextView tv_sure;
    /**
     * 10.打卡次数
     */
    private TextView tv_check_work_count;
    /**
     * Set together with tempFile just before the camera intent starts, and read back in
     * onActivityResult to decode the captured picture.
     */
    private Uri outImageUri;
    private File tempFile;
    // 调用照相机返回图片文件
    private static final int PHOTO_REQUEST_CAREMA = 1;
    // 从相册中选择
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 裁剪
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Request code that is not matched anywhere in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CLOUD = 4;
    private Uri uritempFile;

    // 使用系统当前日期加以调整作为照片的名称
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    /**
     * Absolute path of the latest camera target file, recorded each time a capture intent is
     * prepared.
     */
    private String mCurrentPhotoPath;
    private Context context;
    private GPSUtils gpsUtils;

    /**
     * Drives the once-per-second clock refresh through message 1002.
     */
    private MyHandler mHandler = new MyHandler(CheckWorkActivity.this);
    /**
     * Holds the server's clock type ("0", "1" or "2") from getClockStatus, and is sent unchanged
     * by submitSign. While it is empty, the submit button silently does nothing.
     */
    private String clockType="";
    /**
     * Address used for display and submission, always re-read from SpUtils key "gps_addrstr".
     */
    private String gps_addrstr="";
    /**
     * Gate checked first by the submit click listener. updateBtn and the submit success path
     * toggle it.
     */
    private boolean btnClick=true;
    private ShowPickDialog pickDialog;
    private Get2Api server;
    /**
     * Server URL of the uploaded photo. It is null until uploadTempImage succeeds and is cleared
     * again after a successful sign.
     */
    private String imgUrl;
    private Timer timer;
    /**
     * 判断gps是否正常
     */
    private boolean gpsNormal=true;
    private String type ="0";//判断是考勤列表进入的还是底部导航进入的0：底部导航；1：考勤列表进入 默认0；
    private Timer timerDate;
    private TimerTask timerTask;

    /**
     * Holds the activity only weakly, so pending delayed messages do not keep a finished activity
     * reachable. Once the activity has been collected, messages are dropped instead of forwarded.
     */
    private static class MyHandler extends Handler {
        WeakReference<CheckWorkActivity> mActivityReference;

        MyHandler(CheckWorkActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CheckWorkActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }

    }

    /**
     * Counter for camera file names. Each capture uses the current value and then increments it,
     * so the files are named 0.jpg, 1.jpg and so on within one activity instance.
     */
    private int count = 0;


    /**
     * Collects every camera file that reached a successful result.
     */
    private List<File> tempFileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData and initEvent, because both dereference the views it
        // looks up.
        setContentView(R.layout.activity_check_work);
        addActivity(CheckWorkActivity.this);
        context = this;
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        initData();
        initEvent();

    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        rl_take_phone = (RelativeLayout) findViewById(R.id.rl_take_phone);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_check_work_count = (TextView) findViewById(R.id.tv_check_work_count);

    }


    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("考勤打卡");
        pattern.setText("打卡记录");
        // type is "1" only when the caller passes it. Any other or missing extra keeps "0". With
        // "1", the link to the record list is hidden and the screen closes after a successful
        // sign.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type", "0");
            if ("1".equals(type)) {
                pattern.setVisibility(View.GONE);
            }

        }
        gpsUtils = new GPSUtils(this);
        gpsUtils.start();
        // Shows the locally stored name at once. getUserInfo later overwrites it with the server
        // value.
        tv_name.setText(SpUtils.getString(getApplication(),"userName",""));
        tv_time.setText(DateUtil.getStringForHH_MI_SS(new Date()));
        gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
        if (!TextUtils.isEmpty(gps_addrstr)) {
            tv_address.setText(gps_addrstr);
        }
        // A stored code of 0, or any code other than 1 to 4, maps to an empty string, so no toast
        // appears.
        int gpsStatus = SpUtils.getInt(getApplication(),"GPSStatus",0);
        String gpsStatusStr = getGPSStatusString(gpsStatus);
        if (!TextUtils.isEmpty(gpsStatusStr)) {
            showToast(gpsStatusStr);
        }
        String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Below Android M this list is always empty, so the address is simply reloaded without
        // asking for permissions.
        ArrayList<String> notgrantedPermissions = getApplyPermission(permissions);
        if (notgrantedPermissions.size() == 0) {
            gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
            tv_address.setText(gps_addrstr);
        } else {
            initPermission(notgrantedPermissions);
        }
        //更新时间
        updatTime();
        // imgUrl is still null here, so this greys the button and clears btnClick until a photo is
        // uploaded.
        updateBtn();
        getClockStatus();
        getUserInfo();



    }
    @Override
    protected void onResume() {
        super.onResume();
        // The assignment inside the condition refreshes the field from storage on every resume.
        // The address text only changes when a non-empty value is found.
        if (!TextUtils.isEmpty(gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", ""))) {
            tv_address.setText(gps_addrstr);
        } else {
            // With no stored address, location tracking is restarted and storage is checked once
            // more. The address appears only if a value is already there on that second read.
            gpsUtils.start();
            gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
            if (!TextUtils.isEmpty(gps_addrstr)) {
                tv_address.setText(gps_addrstr);
            }
        }
    }
    public void getUserInfo(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // userId defaults to null when it is not stored.
        Map<String, String> stringMap = server.getuserinfo(SpUtils.getString(getApplication(),"userId",null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", stringMap, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {

                if (response != null) {
                    try {
                        JSONObject root = new JSONObject(response);
                        // Only code "0" replaces the name. Any other code shows the server
                        // message. A parse failure is printed, and the dialog is still dismissed
                        // below.
                        if (root.getString("code").equals("0")){
                            JSONObject responseObject = root.getJSONObject("data");
                            tv_name.setText(responseObject.getString("userName"));

                        }else{
                            String message = root.getString("message");
                            Toast.makeText(getApplicationContext(),message , Toast.LENGTH_SHORT).show();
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
    private void initEvent() {
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CheckWorkListActivity.class);
                startActivity(intent);
            }
        });
        // Capture writes the full-size image into the app's external cache directory through a
        // content Uri, so onActivityResult reads the file instead of a thumbnail from the result
        // Intent.
        rl_take_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    try {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 判断存储卡是否可用，存储照片文件
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            tempFile = new File(context.getExternalCacheDir(), count++ + ".jpg");
                            mCurrentPhotoPath =tempFile.getAbsolutePath();
                            outImageUri = ImageUtils.getUriForFile(context, tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                        } else {
                            Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未有发现相机");
                    }

            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: clock type loaded, address known, photo uploaded. The first
                // that fails stops the click. Even after the post-sign timer sets btnClick back to
                // true, the imgUrl check keeps submission blocked until a new photo is uploaded.
                if (btnClick) {
                    if (TextUtils.isEmpty(clockType)) {
                        return;
                    }
                    if (TextUtils.isEmpty(gps_addrstr)) {
                        showToast("请开启GPS定位");
                        return;
                    }
                    if (TextUtils.isEmpty(imgUrl)) {
                        showToast("请拍照");
                        return;
                    }
                    submitSign();
                }

            }
        });
    }
    /**
     * The empty-imgUrl case always disables the button. With an image and clockType "2", nothing
     * changes, so the grey state set by getClockStatus stays.
     */
    public void updateBtn() {
        if (TextUtils.isEmpty(imgUrl)) {
            btnClick = false;
            tv_sure.setBackgroundResource(R.drawable.bg_round_btn_sure_gray_25);
        } else {
            if (!"2".equals(clockType)) {
                btnClick = true;
                tv_sure.setBackgroundResource(R.drawable.login_bat);
            }


        }

    }

    /**
     * 获取打卡状态
     */
    public void getClockStatus() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> stringMap = server.getClockStatus(SpUtils.getString(getApplication(),"userId",null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCLOCKSTATUS, "getclockstatus", stringMap, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                if (response != null) {
                    // Both the status and the sign responses are parsed with ClockStatusBean. Any
                    // code other than 0 shows the server message.
                    ClockStatusBean clockStatusBean = BaseApplication.mGson.fromJson(
                            response, ClockStatusBean.class);
                    if (clockStatusBean.getCode() == 0) {

                        clockType = clockStatusBean.getData().getClockType();
                        if ("0".equals(clockType)) {
                            tv_status.setText("上班打卡");
                        } else if ("1".equals(clockType)) {
                            tv_status.setText("下班打卡");
                        } else if ("2".equals(clockType)) {
                            tv_status.setText("上班打卡");
                            tv_sure.setBackgroundResource(R.drawable.bg_round_btn_sure_gray_25);
                            tv_sure.setClickable(false);
                        }
                        // Builds the counter text from three server values. For example,
                        // clockTimes 1, todayClockCount 2 and autoClockTimes 0 produce "今日打卡1/2
                        // 自动打卡0次".
                        tv_check_work_count.setText("今日打卡" + clockStatusBean.getData().getClockTimes() + "/" + clockStatusBean.getData().getTodayClockCount() + "  自动打卡" + clockStatusBean.getData().getAutoClockTimes() + "次");

                    } else {
                        showToast(clockStatusBean.getMessage());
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
    /**
     * 提交保存
     */
    public void submitSign() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // All four values were checked as non-empty by the click listener before this call.
        Map<String, String> stringMap = server.sign(SpUtils.getString(getApplication(),"userId",null), clockType, gps_addrstr, imgUrl);

        VolleyRequest.requestPost(getApplication(), IPAPI.SIGN, "sign", stringMap, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                dismissLoadingDialog();
                if (response != null) {
                    ClockStatusBean clockSaveBean = BaseApplication.mGson.fromJson(
                            response, ClockStatusBean.class);
                    if (clockSaveBean.getCode() == 0) {
                        showToast(clockSaveBean.getMessage());
                        // Refreshes the clock type and counters, so the next sign uses the type
                        // the server now reports.
                        getClockStatus();
                        btnClick = false;
                        tv_sure.setBackgroundResource(R.drawable.bg_round_btn_sure_gray_25);
                        // Clearing the URL forces a fresh photo before the next submission.
                        imgUrl = null;
                        timer = new Timer();
                        // Fires once after 3000 ms on the Timer's own thread. The UI changes are
                        // posted to the main thread, and the timer thread is then cancelled.
                        // onDestroy cancels this timer, so a screen closed within the delay does
                        // not run the task.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {// UI thread 更新UI
                                        btnClick = true;
                                        // The background stays grey even though btnClick becomes
                                        // true, because imgUrl is still null until the next
                                        // upload.
                                        tv_sure.setBackgroundResource(R.drawable.bg_round_btn_sure_gray_25);
                                        iv_head.setVisibility(View.GONE);
                                        if (type.equals("1"))
                                        {
                                            finish();
                                        }
                                    }
                                });
                                timer.cancel();
                            }
                        }, 3000);

                    } else {
                        showToast(clockSaveBean.getMessage());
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

    /**
     * 上传图片
     */
    public void uploadTempImage(String image) {
        server = BaseApplication.gatService();
        // image is the full data URI built in onActivityResult, for example
        // "data:image/jpg;base64," followed by the encoded bitmap.
        Map<String, String> stringMap = server.uploadimg(image,"driverLoad");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", stringMap, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    final UploadImageBean uploadImageBean = BaseApplication.mGson.fromJson(
                            response, UploadImageBean.class);
                    if (uploadImageBean.getCode() == 0) {
                        // Stored before updateBtn runs below, so the button turns active in the
                        // same callback.
                        imgUrl = uploadImageBean.getData().getImgUrl();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(uploadImageBean.getMessage() );
                            }
                        });
                    }
                }
                // Runs on every non-error response, including a failed code or a null body. The
                // button state always reflects imgUrl afterwards.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBtn();
                        dismissLoadingDialog();
                    }
                });

            }

            @Override
            public void onError(final VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    /**
     * 显示选择图片对话框
     */
    public void show() {
        // 防止出现多个对话框
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(context);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // 通过意图打开相册并选取相片。
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();        //相册
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可用，存储照片文件
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // This branch stores the capture in the external storage root, unlike the
                        // take-photo click, which uses the cache directory.
                        tempFile = new File(Environment.getExternalStorageDirectory(), count++ + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();        //拍照
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches act only on RESULT_OK. A cancelled pick or capture leaves the preview and
        // imgUrl unchanged.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        // The file path is used only to read the EXIF rotation. The bitmap itself
                        // is decoded from the Uri, already rotated and scaled.
                        String path = ImageUtils.getPath(context, uri);
                        final int degree = ImageUtils.readPictureDegree(path);
                        final Bitmap finalBitmap1 = ImageUtils.returnRotateScaledPhoto(context, uri, degree);
                        iv_head.setImageBitmap(finalBitmap1);
                        iv_head.setVisibility(View.VISIBLE);
                        showLoadingDialog("请求中");
                        // Drawing and base64 encoding run off the main thread. Each
                        // drawTextToCenter call draws onto the previous result, so the stamps
                        // stack in order: time, date with weekday, then one or two address lines.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Bitmap bitmap = ImageUtil.drawTextToCenter(context, finalBitmap1, DateUtil.getStringForHH_MI(new Date()), 6, -1, 15);
                                    Bitmap bitmap1 = ImageUtil.drawTextToCenter(context, bitmap, DateUtil.getStringForYYYY_MM_DD(new Date()) + " " + DateUtil.getWeekday(new Date()), 4, -1, 25);
                                    String firstLine = "";
                                    // This local shadows the field and reads the latest stored
                                    // address at stamping time, so the stamp can differ from what
                                    // is shown on screen.
                                    String gps_addrstr = SpUtils.getString(context,"gps_addrstr","");
                                    String secondLine = "";
                                    // 地址超过12个字符时分两行绘制
                                    if (!TextUtils.isEmpty(gps_addrstr)) {
                                        // Addresses longer than 12 characters are split into two
                                        // stamp lines. For example, a 20-character address gives
                                        // firstLine = the first 12 characters and secondLine = the
                                        // last 8. An address of exactly 12 characters gives one line
                                        // and leaves secondLine empty.
                                        if (gps_addrstr.length() > 12) {
                                            firstLine = gps_addrstr.substring(0, 12);
                                            secondLine = gps_addrstr.substring(12, gps_addrstr.length());
                                        } else {
                                            firstLine = gps_addrstr;
                                        }
                                    }
                                    Bitmap bitmap2 = ImageUtil.drawTextToCenter(context, bitmap1, firstLine, 4, -1, 30);
                                    String mUploadImagePath ="data:image/jpg;base64,";
                                    if (!TextUtils.isEmpty(secondLine))
                                    {
                                        mUploadImagePath += AppUtils.bitmapToString(ImageUtil.drawTextToCenter(context, bitmap2, secondLine, 4, -1, 35));
                                    } else {
                                        mUploadImagePath+=AppUtils.bitmapToString(bitmap2);
                                    }
                                    // Runs on this worker thread. The callbacks post their UI work
                                    // with runOnUiThread.
                                    uploadTempImage(mUploadImagePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Dismisses the dialog as soon as stamping ends, whether it
                                    // succeeded or failed. uploadTempImage dismisses it again when
                                    // its response arrives.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoadingDialog();                                        }
                                    });
                                }
                            }
                        }).start();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {

            try {
                // tempFile is null only if no capture was ever prepared by this instance.
                if (tempFile != null) {
                    // The rotation comes from the file written by the camera, and the pixels are
                    // decoded from the matching content Uri.
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    final Bitmap finalBitmap1 = ImageUtils.returnRotateScaledPhoto(context, outImageUri, degree);
                    iv_head.setImageBitmap(finalBitmap1);
                    iv_head.setVisibility(View.VISIBLE);
                    showLoadingDialog("请求中");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = ImageUtil.drawTextToCenter(context, finalBitmap1, DateUtil.getStringForHH_MI(new Date()), 6, -1, 15);
                                Bitmap bitmap1 = ImageUtil.drawTextToCenter(context, bitmap, DateUtil.getStringForYYYY_MM_DD(new Date()) + " " + DateUtil.getWeekday(new Date()), 4, -1, 25);
                                String firstLine = "";
                                String gps_addrstr = SpUtils.getString(context,"gps_addrstr","");
                                String secondLine = "";
                                // 地址超过12个字符时分两行绘制
                                if (!TextUtils.isEmpty(gps_addrstr)) {
                                    // The same 12-character split as in the gallery branch.
                                    if (gps_addrstr.length() > 12) {
                                        firstLine = gps_addrstr.substring(0, 12);
                                        secondLine = gps_addrstr.substring(12, gps_addrstr.length());
                                    } else {
                                        firstLine = gps_addrstr;
                                    }
                                }
                                Bitmap bitmap2 = ImageUtil.drawTextToCenter(context, bitmap1, firstLine, 4, -1, 30);
                                String mUploadImagePath ="data:image/jpg;base64,";
                                if (!TextUtils.isEmpty(secondLine))
                                {
                                    mUploadImagePath += AppUtils.bitmapToString(ImageUtil.drawTextToCenter(context, bitmap2, secondLine, 4, -1, 35));
                                } else {
                                    mUploadImagePath+=AppUtils.bitmapToString(bitmap2);
                                }
                                uploadTempImage(mUploadImagePath);

                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                    }
                                });
                            }

                        }
                    }).start();
                    // Added right after the thread starts, whether or not stamping or upload later
                    // succeed.
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Every request code is passed on to the base class after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新当前时间
     */
    public void updatTime() {
        // The first tick comes one second after the call. Each handled 1002 message schedules the
        // next one.
        mHandler.sendEmptyMessageDelayed(1002, 1000);
    }


    /**
     * Called by MyHandler on the main thread. It returns false for every message, and any code
     * other than 1002 is ignored.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == 1002) {
            tv_time.setText(DateUtil.getStringForHH_MI_SS(new Date()));
            mHandler.sendEmptyMessageDelayed(1002, 1000);
        }
        return false;
    }


    /**
     * Returns the permissions not yet granted, in input order. On API levels below M, or with a
     * null array, the result is an empty list.
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        ArrayList<String> notgrantedPermissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissions == null) {
                return notgrantedPermissions;
            }

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this,
                        permission) != PackageManager.PERMISSION_GRANTED) {
                    notgrantedPermissions.add(permission);
                }
            }
        }
        return notgrantedPermissions;
    }

    /**
     * The array only sizes toArray. An empty list sends no request, so onRequestPermissionsResult
     * never runs for it.
     */
    protected void initPermission(ArrayList<String> permissions) {
        String[] applyPermissions = new String[permissions.size()];
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(applyPermissions), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 123 matches the request code used by initPermission.
        if (requestCode == 123) {
            // Only the first result is checked. With the array built in initData, a denied
            // location permission shows the toast, but a denied camera permission alone does not.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
            }
            // Location is restarted and the address reloaded whatever the user chose.
            gpsUtils.start();
            gps_addrstr = SpUtils.getString(getApplication(), "gps_addrstr", "");
            if (!TextUtils.isEmpty(gps_addrstr)) {
                tv_address.setText(gps_addrstr);
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates started in initData and possibly restarted in onResume or after
        // the permission result.
        if (gpsUtils != null) {
            gpsUtils.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            if (!timerTask.cancel()) {
                timerTask.cancel();
                timerDate.cancel();
            }
        }
        // Removing pending 1002 messages ends the self-rescheduling clock loop, so no tick touches
        // views after destruction.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }
    }




    /**
     * Maps codes 1 to 4 to user messages: 1 is no GPS provider, 2 asks to turn GPS on, 3 is a
     * location mode without GPS, and 4 is a missing GPS permission. Every other code returns an
     * empty string, which callers treat as "no message".
     */
    public String getGPSStatusString(int statusCode) {
        String str = "";
        switch (statusCode) {
            case 1:
                str += "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                str += "请打开GPS定位";
                break;
            case 3:
                str += "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                str += "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return str;
    }
}
