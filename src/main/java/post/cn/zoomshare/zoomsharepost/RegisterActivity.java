/*
 * Builds and submits a station registration form. It gathers text fields, opening and closing
 * times, a region picked on a map, front and back ID-card photos, a business-licence photo and a
 * storefront photo. Each photo is turned into a base64 data URI and uploaded as soon as it is
 * chosen, and the file URLs the server returns are kept in fields that savePost sends at the end.
 * onClick opens pickers, dialogs and activities; onActivityResult receives their results by
 * request code and passes images to the matching upload method. updateBtn recolours the submit
 * button after every change, while savePost runs its own checks, so the colour does not block a
 * submission.
 */
package post.cn.zoomshare.zoomsharepost;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.VolleyError;
import com.baidu.ui.camera.CameraActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.UploadImageBean;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TimeDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.gps.MapForChoosing2;
import post.cn.zoomshare.lateralspreads.ShowBitmapPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageUtils;

/**
 * @Description: 注册驿站
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    // 标题
    private TextView tv_title;
    // 返回
    private LinearLayout img_back;
    // 驿站名称
    private EditText et_post;
    // 负责人
    private EditText et_name;
    // 手机号
    private EditText et_phone;
    // 验证码
    private EditText et_code;
    // 获取验证码
    private TextView tv_get_code;
    // 营业时间
    private LinearLayout ll_start_time;
    /**
     * Opening time chosen in the time dialog; savePost, updateBtn and the closing-time check all
     * read this text.
     */
    private TextView tv_start_time;
    // 歇业时间
    private LinearLayout ll_end_time;
    /**
     * Closing time; it is set only after the chosen value passes the comparison against the
     * opening time.
     */
    private TextView tv_end_time;
    // 所在地区
    private LinearLayout ll_address;
    /**
     * Province, city and county joined from the map result and sent as "address".
     */
    private TextView tv_address;
    // 详细地址
    private EditText et_detail_address;
    // 驿站图片
    private LinearLayout ll_container_pic;
    /**
     * Add button for the licence photo; addPicView hides it once one licence view exists, and the
     * delete handler shows it again when none are left.
     */
    private LinearLayout ll_add_pic;
    /**
     * Holds the storefront photo view, with ll_add_pic_head as its add button, which follows the
     * same show and hide rule.
     */
    private LinearLayout ll_container_pic_head;
    private LinearLayout ll_add_pic_head;

    // 负责人身份证正面
    private ImageView iv_realname1;
    // 负责人身份证反面
    private ImageView iv_realname2;

    // 图片提示
    private TextView tv_image_tip;
    private TextView tv_image_tip2;

    private RelativeLayout rl_image;
    private RelativeLayout rl_image2;

    // 提交
    private TextView tv_submit;

    // 相机
    private static final int PHOTO_REQUEST_CAREMA = 3;
    // 相册
    private static final int PHOTO_REQUEST_GALLERY = 4;
    //相册身份证正面
    private static final int PHOTO_REQUEST_GALLERY_FORT = 5;
    // 相册反面
    private static final int PHOTO_REQUEST_GALLERY_BACK = 6;


    /**
     * The map screen must finish with MapForChoosing2.RESULT_ADDRESS under this code for
     * onActivityResult to read the location.
     */
    private static final int REQUEST_SELECT_ADDRESS_CODE = 108;


    /**
     * Content URI handed to the camera as EXTRA_OUTPUT for licence or storefront shots; tempFile
     * is the file behind it and is read back after the capture returns.
     */
    private Uri outImageUri;
    /**
     * Only the latest capture file is tracked, because each camera launch in show() replaces it.
     */
    private File tempFile;


    /**
     * Shared by showTakePhone and show; the isShowing check in both keeps a second picker from
     * opening over the first.
     */
    private ShowPickDialog pickDialog;

    private String cityId;
    private String RegionId;
    private String countyId;
    private String clientProvince;
    private String clientCity;
    private String clientCounty;
    private Get2Api server;


    /**
     * Set from the map result; if no place was picked they stay 0 and are sent as "0.0".
     */
    private double latitude;
    private double longitude;
    /**
     * Raw pieces of the map address; any of them may come back as null or as text containing
     * "null", which onActivityResult filters out.
     */
    private String patch_state = "";
    private String patch_city = "";
    private String patch_town = "";
    private String patch_street = "";
    private String patch_address = "";

    /**
     * The only permission checked before opening the map screen.
     */
    private String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };


    /**
     * Set to 1 for the front ID photo and 2 for the back in onClick; the camera result for the
     * front shows its preview only while this is 1.
     */
    private int type = 0;
    private boolean isFront = false;
    private boolean isBack = false;
    /**
     * Server file URLs for the ID photos; an empty string means not uploaded, and both updateBtn
     * and savePost treat it that way.
     */
    private String idCardFrontImg = "";
    private String idCardEndImg = "";

    /**
     * Timestamps taken when an ID image is tapped; FileUtil builds the camera output path from
     * them, and onActivityResult must read back the same path, so they change only on the next
     * tap.
     */
    long realName1 = 0;
    long realName2 = 0;

    /**
     * Kept so that a second tap on submit while the confirm dialog is showing is ignored.
     */
    private TowCommomDialog messageTipDialog;

    /**
     * 1 means the licence slot and 0 the storefront slot. It chooses which add method runs and is
     * read again when the upload response arrives, so changing it before then sends the URL to the
     * other field.
     */
    private int headType = 0;
    /**
     * Licence photo URL returned by the server; cleared when the licence view is deleted.
     */
    private String driving = "";
    /**
     * Storefront photo URL returned by the server; cleared when the storefront view is deleted.
     */
    private String imageUrl = "";
    /**
     * Card number and name that the server returns for the front ID photo; savePost requires a
     * card number and a name equal to the manager field.
     */
    private String IDCard = "";
    private String IDName = "";
    /**
     * Views currently in the licence container, used to decide when to show its add button.
     */
    private List<View> picViewList = new ArrayList<>();
    /**
     * Every camera file captured for the licence or storefront slot is appended here after it is
     * shown.
     */
    private List<File> tempFileList = new ArrayList<>();
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * Incremented on each camera launch to name capture files 0.jpg, 1.jpg and so on in the
     * external cache.
     */
    private int count = 0;
    private List<View> picViewListHead = new ArrayList<>();


    /**
     * initView must run before initData and initEvent, because both use the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        addActivity(this);
        setStatusBarColor(RegisterActivity.this, getResources().getColor(R.color.white));



        initView();
        initData();
        initEvent();

    }


    private void initView() {

        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        et_post = findViewById(R.id.et_post);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        ll_start_time = findViewById(R.id.ll_start_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        ll_address = findViewById(R.id.ll_address);
        tv_address = findViewById(R.id.tv_address);
        et_detail_address = findViewById(R.id.et_detail_address);
        ll_container_pic = findViewById(R.id.ll_container_pic);
        ll_add_pic = findViewById(R.id.ll_add_pic);

        ll_container_pic_head = findViewById(R.id.ll_container_pic_head);
        ll_add_pic_head = findViewById(R.id.ll_add_pic_head);




        iv_realname1 = findViewById(R.id.iv_realname1);
        iv_realname2 = findViewById(R.id.iv_realname2);
        tv_image_tip = findViewById(R.id.tv_image_tip);
        rl_image = findViewById(R.id.rl_image);
        rl_image2 = findViewById(R.id.rl_image2);
        tv_image_tip2 = findViewById(R.id.tv_image_tip2);


        tv_submit = findViewById(R.id.tv_submit);

    }

    private void initData() {
        // Ticks every 1000 ms for 60000 ms; it is built here so getCode can start it and onDestroy
        // can cancel it.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        tv_title.setText("注册驿站");

    }

    private void initEvent() {

        // Back closes the screen without saving anything entered.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        // The five text watchers on the code, name, phone, station name and detail address fields
        // each call updateBtn once the text has changed, so the button colour follows the form.
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateBtn();
            }
        });

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateBtn();
            }
        });


        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateBtn();
            }
        });

        et_post.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateBtn();
            }
        });


        et_detail_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                updateBtn();

            }
        });


        // Every other tappable view goes through onClick, which tells them apart by id.
        iv_realname1.setOnClickListener(this);
        iv_realname2.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        ll_end_time.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        ll_add_pic.setOnClickListener(this);
        ll_add_pic_head.setOnClickListener(this);

    }


    /**
     * Checks the phone field before requesting an SMS code; an empty field or a length other than
     * 11 shows a toast and sends nothing.
     */
    public void getCode() {
        String phone = et_phone.getText().toString();

        if (phone == null || phone.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (phone.length() != 11) {
                Toast.makeText(getApplicationContext(), "手机号码长度有误", Toast.LENGTH_SHORT).show();
            } else {
                this.showLoadingDialog("正在加载....");
                server = BaseApplication.gatService();
                // The request parameters are built from the phone number by the service object and
                // posted to the register-SMS endpoint under the tag "sendregistersms".
                Map<String, String> map = server.sendforgetpwdsms(phone);

                VolleyRequest.requestPost(getApplication(), IPAPI.SENDREGISTERSMS, "sendregistersms", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // A "code" of "0" counts as success and starts the countdown,
                                // which locks the resend button; any other code shows the server's
                                // message.
                                if (code.equals("0")) {
                                    Toast.makeText(getApplication(), "获取验证码成功", Toast.LENGTH_LONG).show();
                                    myCountDownTimer.start();
                                } else {
                                    String message = jsonObject.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and the loading dialog is still
                                // closed on the next line.
                                e.printStackTrace();
                            }
                        }
                        // Runs for every success callback, including a null result, so the dialog
                        // never stays open after a reply.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }


    /**
     * Uploads the front ID image as a data URI; on code 0 it stores the file URL together with the
     * card number and name that the server read from it.
     */
    public void uploadTempImage(String image) {
        //图片上传
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("file", image);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADFORNTIMAGE, "uploadimg", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {

                dismissLoadingDialog();
                if (result != null) {
                    UploadImageBean imageBean = BaseApplication.mGson.fromJson(result, UploadImageBean.class);
                    if (imageBean.getCode() == 0) {
                        idCardFrontImg = imageBean.getData().getFileUrl();
                        IDCard = imageBean.getData().getIDCard();
                        IDName = imageBean.getData().getName();

                        // An empty card number only triggers a warning, and the URL is kept;
                        // savePost later refuses to submit until a readable front photo gives a
                        // card number.
                        if (TextUtils.isEmpty(IDCard)) {
                            showToast("请确保正面照片清晰可见");
                        }
                        updateBtn();

                    } else {
                        // A non-zero code leaves the earlier front values unchanged.
                        showToast(imageBean.getMessage());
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
     * Uploads the back ID image; on code 0 it stores the URL and warns if the server returned no
     * issue field.
     */
    public void uploadTempBackImage(String image) {
        //图片上传
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("file", image);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADBACKIMAGE, "uploadbackimage", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {

                dismissLoadingDialog();
                if (result != null) {
                    UploadImageBean imageBean = BaseApplication.mGson.fromJson(result, UploadImageBean.class);
                    if (imageBean.getCode() == 0) {
                        idCardEndImg = imageBean.getData().getFileUrl();

                        if (TextUtils.isEmpty(imageBean.getData().getIssue())) {
                            showToast("请确保反面照片清晰可见");
                        }
                        // With a non-zero code nothing is stored and no message is shown for the
                        // back image.
                        updateBtn();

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
     * Uploads a licence or storefront image to the same endpoint and decides where the URL goes by
     * headType at the moment the response arrives.
     */
    public void uploadTempPostImage(String image) {
        //图片上传
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("file", image);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPOSTIMAGE, "updatePostImage", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {

                dismissLoadingDialog();
                if (result != null) {
                    UploadImageBean imageBean = BaseApplication.mGson.fromJson(result, UploadImageBean.class);

                    if (headType == 1) {
                        if (imageBean.getCode() == 0) {
                            driving = imageBean.getData().getFileUrl();
                            updateBtn();
                        } else {
                            showToast(imageBean.getMessage());
                        }
                    } else {
                        if (imageBean.getCode() == 0) {
                            imageUrl = imageBean.getData().getFileUrl();
                            updateBtn();
                        } else {
                            showToast(imageBean.getMessage());
                        }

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
     * Checks the fields in order and stops at the first one that fails, so the user sees one toast
     * at a time. Only when all checks pass is the registration posted.
     */
    public void savePost() {
        String post = et_post.getText().toString();    //     驿站名称
        if (TextUtils.isEmpty(post)) {
            showToast("请输入驿站名称");
            return;
        }

        String name = et_name.getText().toString();    //       负责人
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }

        String phone = et_phone.getText().toString();  //       负责人手机号
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }


        String code = et_code.getText().toString();     //      验证码
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        String startTime = tv_start_time.getText().toString();     //      开门时间
        if (TextUtils.isEmpty(startTime)) {
            showToast("请输入营业时间");
            return;
        }

        String endTime = tv_end_time.getText().toString();     //    关门时间
        if (TextUtils.isEmpty(endTime)) {
            showToast("请输入歇业时间");
            return;
        }

        String address = tv_address.getText().toString();  //所在区域
        if (TextUtils.isEmpty(address)) {
            showToast("请选择所在地区");
            return;
        }

        String detailAddress = et_detail_address.getText().toString();  //详细地址
        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请输入详细地址");
            return;
        }


        if (TextUtils.isEmpty(idCardFrontImg)) {
            showToast("请上传身份证正面照");
            return;
        }

        if (TextUtils.isEmpty(IDCard)) {
            showToast("身份证正面照不清晰，请重新上传");
            return;
        }

        // Exact string match, so the manager name must equal the name read from the ID card
        // character for character; for example "A" against "A " fails and nothing is sent.
        if (!name.equals(IDName)) {
            showToast("姓名与身份证信息不一致");
            return;
        }

        if (TextUtils.isEmpty(idCardEndImg)) {
            showToast("请上传身份证反面照");
            return;
        }


        if (TextUtils.isEmpty(driving)) {
            showToast("请上传营业执照");
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            showToast("请上传门头照");
            return;
        }


        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        map.put("postName", post);
        map.put("postUser", name);
        // The phone is read from the field again rather than from the local phone variable checked
        // above.
        map.put("postPhone", et_phone.getText().toString());
        map.put("code", code);
        map.put("businessStartHours", startTime);
        map.put("businessEndHours", endTime);
        map.put("address", address);
        map.put("postLocation", detailAddress);
        map.put("idCard", IDCard);
        map.put("frontImage", idCardFrontImg);
        map.put("backImage", idCardEndImg);
        map.put("driving", driving);
        map.put("imageUrl", imageUrl);
        // Coordinates are sent as decimal strings built by concatenation.
        map.put("longitude", longitude+"");
        map.put("latitude", latitude+"");


        VolleyRequest.requestPost(getApplication(), IPAPI.SAVEPOST, "savePost", map, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {

                dismissLoadingDialog();
                if (result != null) {
                    BaseBean imageBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                    // Code 0 shows the under-review message and closes the screen; any other code
                    // shows the server's message and keeps the form.
                    if (imageBean.getCode() == 0) {
                        showToast("注册审核中，请留意短信");
                        finish();
                    } else {
                        showToast(imageBean.getMessage());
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
     * Routes each tap by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_realname1:
                type = 1;
                // The timestamp is taken before the picker opens, so the camera output path is
                // fixed for this tap and can be found again when the result comes back.
                realName1 = System.currentTimeMillis();
                showTakePhone(1);
                break;

            case R.id.iv_realname2:
                type = 2;
                realName2 = System.currentTimeMillis();
                showTakePhone(2);
                break;

            case R.id.ll_add_pic:
                // headType is set before the picker opens because the gallery and camera results
                // use it to choose the slot.
                headType = 1;
                show();
                break;

            case R.id.ll_add_pic_head:
                headType = 0;
                show();
                break;

            case R.id.tv_get_code:  //发送短信
                getCode();
                break;

            case R.id.ll_address:
                // Opens the map only when the location permission is granted; otherwise it asks
                // for it, and the user must tap again afterwards, because the permission callback
                // does not open the map.
                ArrayList<String> deniedPermissions = getApplyPermission(LOCATION_PERMISSION);
                if (deniedPermissions.size() == 0) {
                    startActivityForResult(new Intent(getApplication(), MapForChoosing2.class), REQUEST_SELECT_ADDRESS_CODE);
                } else {
                    initPermission(deniedPermissions);
                }
                break;

            case R.id.ll_start_time:
                // The picked time is written straight into the opening-time field.
                TimeDialog startTimeDialog = new TimeDialog(context, R.style.dialog, new TimeDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String timeStr) {
                        tv_start_time.setText(timeStr);
                        updateBtn();

                    }
                });

                startTimeDialog.setTimeType("8");
                startTimeDialog.show();

                break;

            case R.id.ll_end_time:

                // A closing time cannot be picked until an opening time exists, since the
                // comparison below needs one.
                if (TextUtils.isEmpty(tv_start_time.getText().toString())) {
                    showToast("请选择营业时间");
                    return;
                }


                TimeDialog endTimeDialog = new TimeDialog(context, R.style.dialog, new TimeDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String timeStr) {

                        // When DateUtil.compare_date returns 1 for the opening time and the chosen
                        // time, the choice is refused and the field keeps its old value.
                        if (DateUtil.compare_date(tv_start_time.getText().toString(), timeStr)==1) {
                            showToast("歇业时间仅可在营业时间点之后");

                            return;
                        }

                        tv_end_time.setText(timeStr);
                        updateBtn();
                    }
                });

                endTimeDialog.setTimeType("20");
                endTimeDialog.show();

                break;


            case R.id.tv_submit:
                if (messageTipDialog != null && messageTipDialog.isShowing()) {
                    return;
                }
                // The confirm dialog is stored in messageTipDialog so the guard above can see that
                // it is open.
                messageTipDialog = new TowCommomDialog(context, R.style.dialog, "请确认是否提交审核驿站信息？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // Only confirming calls savePost; the dialog is dismissed either way.
                        if (confirm) {
                            savePost();

                        }
                        dialog.dismiss();
                    }
                });

                messageTipDialog.show();

                break;
        }
    }


    /**
     * The type parameter shadows the field of the same name and chooses front (1) or back (any
     * other value) for both gallery and camera.
     */
    public void showTakePhone(int type) {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }

        pickDialog = new ShowPickDialog(context);

        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // Gallery picks use separate request codes for front and back so onActivityResult
                // can route them without reading type.
                if (type == 1) {
                    Intent photoIntent = new Intent(Intent.ACTION_PICK);
                    photoIntent.setType("image/*");
                    startActivityForResult(photoIntent, PHOTO_REQUEST_GALLERY_FORT);
                    pickDialog.dismiss();
                } else {
                    Intent photoIntent = new Intent(Intent.ACTION_PICK);
                    photoIntent.setType("image/*");
                    startActivityForResult(photoIntent, PHOTO_REQUEST_GALLERY_BACK);
                    pickDialog.dismiss();
                }


            }

            @Override
            public void pickPhone() {
                if (type == 1) {
                    Intent intent = new Intent(RegisterActivity.this, CameraActivity.class);
                    // The camera activity writes to a path built from realName1 and is told the
                    // content type; onActivityResult rebuilds the same path to read the photo.
                    intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication(), realName1).getAbsolutePath());
                    intent.putExtra("contentType", "IDCardFront");
                    startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
                } else {
                    Intent intent = new Intent(RegisterActivity.this, CameraActivity.class);
                    intent.putExtra("outputFilePath",
                            FileUtil.getSaveFile2(getApplication(), realName2).getAbsolutePath());
                    intent.putExtra("contentType",
                            "IDCardBack");
                    startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC2);

                }


                // Only the camera branch dismisses here, because each gallery branch dismisses
                // itself.
                pickDialog.dismiss();

            }
        });

        pickDialog.show();
    }

    /**
     * Request codes for the two ID camera results, kept apart from the gallery, camera and map
     * codes.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private static final int REQUEST_CODE_GENERAL_BASIC2 = 107;

    /**
     * Picker for the licence or storefront slot; it does not itself know which one, because
     * headType decides when the result arrives.
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }

        pickDialog = new ShowPickDialog(context);

        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {

                Intent photoIntent = new Intent(Intent.ACTION_PICK);
                photoIntent.setType("image/*");
                startActivityForResult(photoIntent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();


            }

            @Override
            public void pickPhone() {

                try {

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture file lives in external cache, so the camera is launched only
                    // when external storage is mounted.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // count++ names the first capture 0.jpg, the next 1.jpg, and so on, and
                        // tempFile points at the newest one.
                        tempFile = new File(context.getExternalCacheDir(), count++ + ".jpg");
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(cameraIntent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A failure while launching the camera is only logged, and the dialog is still
                    // dismissed below.
                    e.printStackTrace();
                }

                pickDialog.dismiss();

            }
        });

        pickDialog.show();
    }


    /**
     * Shows the licence image as a thumbnail with 10 px corners at the front of its container,
     * wires delete and preview, then compresses and encodes it on a background thread and posts
     * the upload back on the UI thread.
     */
    public void addPicView(final Bitmap bitmap, final Uri imageUri) {
        RoundedBitmapDrawable roundbitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundbitmapDrawable.setCornerRadius(10);
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic_layout_4, null);
        ImageView iv_add_pic = view.findViewById(R.id.iv_pic);
        iv_add_pic.setImageDrawable(roundbitmapDrawable);
        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting clears driving so that updateBtn and savePost treat the licence as
                // missing until a new upload succeeds.
                int index = picViewList.indexOf(view);
                picViewList.remove(view);
                ll_container_pic.removeView(view);
                driving = "";
                if (imageUrlList.size() > 0) {
                    imageUrlList.remove(index);
                }
                // The add button comes back only once no licence view remains, which limits the
                // slot to one image.
                if (picViewList.size() >= 1) {
                    ll_add_pic.setVisibility(View.GONE);
                } else {
                    ll_add_pic.setVisibility(View.VISIBLE);
                }

                updateBtn();

            }
        });
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> uriList = new ArrayList<>();
                // The preview screen receives a single-element list holding this image's URI.
                uriList.add(imageUri);

                if (uriList.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) context, uriList);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        picViewList.add(view);
        ll_container_pic.addView(view, 0);
        if (picViewList.size() >= 1) {
            ll_add_pic.setVisibility(View.GONE);
        } else {
            ll_add_pic.setVisibility(View.VISIBLE);
        }

        // 压缩后在后台转 base64，再回主线程上传
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Compression and base64 encoding run off the UI thread; the upload is posted back
                // with runOnUiThread because it opens the loading dialog.
                Bitmap bt = ImageUtils.compressImage80(bitmap);
                String imageBig = AppUtils.bitmapToString(bt);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The prefix makes the payload a JPEG data URI, which is the form the
                        // upload endpoint receives.
                        uploadTempPostImage("data:image/jpeg;base64," + imageBig);
                    }
                });
            }
        }).start();
    }


    /**
     * Storefront counterpart of addPicView; it uses the head container and button, and deleting
     * clears imageUrl instead of driving.
     */
    public void addPicViewHead(final Bitmap bitmap, final Uri imageUri) {
        RoundedBitmapDrawable roundbitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        roundbitmapDrawable.setCornerRadius(10);
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic_layout_4, null);
        ImageView iv_add_pic = view.findViewById(R.id.iv_pic);
        iv_add_pic.setImageDrawable(roundbitmapDrawable);
        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = picViewList.indexOf(view);
                picViewListHead.remove(view);
                ll_container_pic_head.removeView(view);
                // Clearing imageUrl marks the storefront photo as missing for updateBtn and
                // savePost.
                imageUrl = "";
                updateBtn();
                if (imageUrlList.size() > 0) {
                    imageUrlList.remove(index);
                }
                if (picViewListHead.size() >= 1) {
                    ll_add_pic_head.setVisibility(View.GONE);
                } else {
                    ll_add_pic_head.setVisibility(View.VISIBLE);
                }

            }
        });
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Uri> uriList = new ArrayList<>();
                uriList.add(imageUri);

                if (uriList.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) context, uriList);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        picViewListHead.add(view);
        ll_container_pic_head.addView(view, 0);
        if (picViewListHead.size() >= 1) {
            ll_add_pic_head.setVisibility(View.GONE);
        } else {
            ll_add_pic_head.setVisibility(View.VISIBLE);
        }

        // 压缩后在后台转 base64，再回主线程上传
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bt = ImageUtils.compressImage80(bitmap);
                String imageBig = AppUtils.bitmapToString(bt);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadTempPostImage("data:image/jpeg;base64," + imageBig);
                    }
                });
            }
        }).start();
    }

    /**
     * Gives a FileProvider URI on Android N and later, and a plain file URI on older versions; the
     * authority string must match the provider declared for the app, and null arguments throw
     * NullPointerException.
     */
    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "post.cn.zoomshare.zoomsharepost.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the code button after the screen is gone.
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    private MyCountDownTimer myCountDownTimer;//计时器


    /**
     * Locks the get-code button while the countdown runs and unlocks it when the time is up.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Shows whole seconds left; for example 45200 ms becomes "(45)", and clicks stay disabled
         * on every tick.
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            tv_get_code.setClickable(false);//防止重复点击
            tv_get_code.setText("(" + millisUntilFinished / 1000 + ")后重新发送");
            tv_get_code.setTextColor(Color.parseColor("#C7C7C7"));
        }

        /**
         * Re-enables the button and switches its text and colour back so a new code can be
         * requested.
         */
        @Override
        public void onFinish() {//计时完成
            tv_get_code.setText("重新发送");
            tv_get_code.setClickable(true);
            tv_get_code.setTextColor(Color.parseColor("#EE0A24"));
        }
    }

    /**
     * Dispatches each returned result by request code, and in most branches also requires
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
            try {
                // Reads the photo the camera activity saved at the realName1 path, encodes it as a
                // data URI, shows it if the front slot is still selected, then uploads it.
                String image = "data:image/jpg;base64," + FileUtil.imageToBase64(FileUtil.getSaveFile(getApplicationContext(), realName1).getAbsolutePath());
                if (type == 1) {
                    GlideUtils.loadImage(context, FileUtil.getSaveFile(getApplicationContext(), realName1).getAbsolutePath(), iv_realname1);
                }
                uploadTempImage(image);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure reading or encoding the file shows a conversion-error toast and
                // uploads nothing.
                showToast("数据转化错误");
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_BASIC2 && resultCode == Activity.RESULT_OK) {
            // Back ID camera result, read from the realName2 path; the preview is always loaded
            // here, without the type check used for the front.
            try {
                String image = "data:image/jpg;base64," + FileUtil.imageToBase64(FileUtil.getSaveFile2(getApplicationContext(), realName2).getAbsolutePath());
                isBack = true;

                GlideUtils.loadImage(context, FileUtil.getSaveFile2(getApplicationContext(), realName2).getAbsolutePath(), iv_realname2);
                uploadTempBackImage(image);


            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        } else if (requestCode == 1 && resultCode == 1) {
            // A result with request code and result code both 1 closes this screen.
            finish();
        } else if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            // Gallery pick for the licence or storefront slot; the rotation read from the file is
            // applied so the stored bitmap is upright before headType picks the slot.
            if (data != null) {
                Uri imageUri = data.getData();
                // 得到bitmap
                try {
                    int angle = ImageUtils.readPictureDegree(ImageUtils.getPath(context, imageUri));
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, imageUri, angle);
                    if (headType == 1) {
                        addPicView(bitmap, imageUri);
                    } else {
                        addPicViewHead(bitmap, imageUri);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY_FORT && resultCode == Activity.RESULT_OK) {
            // Front ID photo from the gallery: the rotated bitmap is shown at once, and
            // compression, encoding and upload follow asynchronously.
            if (data != null) {
                Uri imageUri = data.getData();
                // 得到bitmap
                int angle = 0;
                try {
                    angle = ImageUtils.readPictureDegree(ImageUtils.getPath(context, imageUri));
                    final Bitmap bitmap = ImageUtils.returnRotatePhoto(context, imageUri, angle);
                    iv_realname1.setImageBitmap(bitmap);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bt = ImageUtils.compressImage80(bitmap);
                            String imageBig = AppUtils.bitmapToString(bt);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadTempImage("data:image/jpg;base64," + imageBig);
                                }
                            });
                        }
                    }).start();

                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        } else if (requestCode == PHOTO_REQUEST_GALLERY_BACK && resultCode == Activity.RESULT_OK) {
            // Back ID photo from the gallery, handled the same way but uploaded to the back
            // endpoint.
            if (data != null) {
                Uri imageUri = data.getData();
                // 得到bitmap
                int angle = 0;
                try {
                    angle = ImageUtils.readPictureDegree(ImageUtils.getPath(context, imageUri));
                    final Bitmap bitmap = ImageUtils.returnRotatePhoto(context, imageUri, angle);

                    iv_realname2.setImageBitmap(bitmap);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bt = ImageUtils.compressImage80(bitmap);
                            String imageBig = AppUtils.bitmapToString(bt);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadTempBackImage("data:image/jpg;base64," + imageBig);
                                }
                            });
                        }
                    }).start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
            // Licence or storefront shot from the camera; tempFile still points at the file named
            // when the camera was launched and is null if no launch happened.
            try {
                if (tempFile != null) {
                    Uri imageUri = ImageUtils.getUriForFile(context, tempFile);
                    int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, imageUri, angle);
                    if (headType == 1) {
                        addPicView(bitmap, imageUri);
                    } else {
                        addPicViewHead(bitmap, imageUri);
                    }
                    // The file is recorded only after its view and upload have been started.
                    tempFileList.add(tempFile);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_SELECT_ADDRESS_CODE && resultCode == MapForChoosing2.RESULT_ADDRESS) {
            // Reads the chosen point and address parts from the map screen; a null state is taken
            // to mean no location and leaves the previous address untouched.
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            patch_state = data.getStringExtra("patch_state");
            patch_city = data.getStringExtra("patch_city");
            patch_town = data.getStringExtra("patch_town");
            patch_street = data.getStringExtra("patch_street");
            patch_address = data.getStringExtra("patch_address");
            String time = data.getStringExtra("time");

            if (patch_state != null) {

            } else {
                Toast.makeText(getApplication(), "手机GPS无法获取经纬度~!", Toast.LENGTH_LONG).show();
                return;
            }

            // Parts whose text contains "null" are skipped; for example state "A", city "B", town
            // "null" gives "AB".
            String area = "";
            if (!patch_state.toString().contains("null")) {
                area += this.patch_state;
            }
            if (!patch_city.toString().contains("null")) {
                area += this.patch_city;
            }
            if (!patch_town.toString().contains("null")) {
                area += this.patch_town;
            }

            // Street and address details are joined the same way and overwrite the detail field,
            // which also fires that field's watcher.
            String town = "";
            if (!patch_street.toString().contains("null")) {
                town += this.patch_street;
            }
            if (!patch_address.toString().contains("null")) {
                town += this.patch_address;
            }
            tv_address.setText(area);
            et_detail_address.setText(town);

            updateBtn();
        }
    }


    /**
     * Pink when any required value is empty and red when all are present; it only recolours the
     * button and does not check the ID card number or the name match.
     */
    public void updateBtn() {

        if (TextUtils.isEmpty(et_post.getText().toString())
                || TextUtils.isEmpty(et_name.getText().toString())
                || TextUtils.isEmpty(et_phone.getText().toString())
                || TextUtils.isEmpty(et_code.getText().toString())
                || TextUtils.isEmpty(et_detail_address.getText().toString())
                || TextUtils.isEmpty(tv_start_time.getText().toString())
                || TextUtils.isEmpty(tv_end_time.getText().toString())
                || TextUtils.isEmpty(tv_address.getText().toString())
                || TextUtils.isEmpty(idCardFrontImg)
                || TextUtils.isEmpty(idCardEndImg)
                || TextUtils.isEmpty(imageUrl)
                || TextUtils.isEmpty(driving)) {

            tv_submit.setBackgroundResource(R.drawable.bg_round_pink_1);

        } else {

            tv_submit.setBackgroundResource(R.drawable.bg_round_red_1);
        }


    }

    /**
     * Returns the permissions from the list that are not yet granted; below Android M, or with a
     * null list, it returns an empty list, so callers treat everything as granted.
     */
    public ArrayList<String> getApplyPermission(String[] needPermission) {
        ArrayList<String> applyPermission = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || null == needPermission) {
            return applyPermission;
        }

        for (String requestPermission : needPermission) {

            if (ContextCompat.checkSelfPermission(this, requestPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                applyPermission.add(requestPermission);
            }
        }
        return applyPermission;
    }

    /**
     * Requests the missing permissions with code 123, which onRequestPermissionsResult matches.
     */
    private void initPermission(ArrayList<String> deniedPermissions) {
        String[] temp = new String[deniedPermissions.size()];
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(temp),
                    123);
        }
    }

    /**
     * Looks only at the first grant result; a denial shows a toast, while a grant does nothing
     * more, so the map has to be reopened by tapping again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == 123 && grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:

                    break;
                case PackageManager.PERMISSION_DENIED:
                    showToast("未开启权限");
                    break;
                default:
                    break;
            }
        }
    }

}
