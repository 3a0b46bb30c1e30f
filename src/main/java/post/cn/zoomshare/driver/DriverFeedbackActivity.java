/*
 * Collects a driver's feedback, made of a problem type chosen from a wheel dialog, a text
 * description and photos from the camera or gallery, and posts it to the server. Photos come back
 * through onActivityResult, are rotated upright and shown as rounded thumbnails by addPicView.
 * Each photo is then compressed to a base64 data URI on a background thread, and
 * rebuildImageUrlList keeps imageUrlList in step with the thumbnail views. The submit button
 * checks all three inputs, asks for confirmation, then calls submitFeedBack or replyFeedBack
 * depending on feedbackId. When the server returns code 0, the screen shows a success dialog,
 * posts a FeedbackSuccessBean on EventBus and, two seconds later, opens DriverFeedbackListActivity
 * and finishes.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.FeedbackSuccessBean;
import post.cn.zoomshare.dialog.AlertFinishDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.lateralspreads.ShowBitmapPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Screen state lives in fields shared by the click listeners, the network callbacks and
 * onActivityResult; picViewList is the source from which imageUrlList is rebuilt.
 */
public class DriverFeedbackActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView tv_title;

    private LinearLayout ll_feedbook_type;
    private TextView tv_feedType,qrtj;
    private ImageView iv_arrow;
    private LinearLayout ll_container_image;
    private LinearLayout ll_add_image;
    private EditText nr;
    private View inflate;
    private Get2Api server;
    private Dialog dialog;
    /**
     * Sent only by submitFeedBack as the terminal parameter; replyFeedBack does not include it.
     */
    private String submitProt = "司机APP";// 用于区分反馈终端
    /**
     * Problem types offered by the wheel dialog, filled once in initDate.
     */
    private List<String> remarkList = new ArrayList<>();
    private ShowPickDialog pickDialog;
    /**
     * Request codes let onActivityResult tell a camera capture from a gallery pick.
     */
    private static final int PHOTO_REQUEST_CAREMA = 3;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 4;// 从相册中选择
    /**
     * Passed to the camera as EXTRA_OUTPUT so the full-size photo is written into tempFile instead
     * of being returned as a thumbnail.
     */
    private Uri outImageUri;
    /**
     * A non-empty value sends a confirmed submission to replyFeedBack instead of submitFeedBack,
     * and it is passed on to the list screen after success.
     */
    private String feedbackId = "";
    /**
     * Thumbnail views in the order they were added; its size controls the add tile, and the views'
     * tags supply imageUrlList.
     */
    private List<View> picViewList = new ArrayList<>();
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Holds only the latest camera target file, so onActivityResult reads back the most recent
     * capture.
     */
    private File tempFile;
    /**
     * Base64 data URIs, serialized by Gson into a JSON array and sent as the image parameter.
     */
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * Null until a type is picked in the wheel dialog; submission is refused while it is empty.
     */
    private String feedbackType;
    /**
     * Increments on each camera launch so every capture gets its own cache file name, for example
     * 0.jpg, then 1.jpg.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_feedback);
        // 修改状态栏颜色
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initUI must run first because initDate attaches listeners to the views it looks up.
        initUI();
        initDate();
    }

    /**
     * 初始化控件
     */
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);

        ll_feedbook_type = findViewById(R.id.ll_feedbook_type);
        tv_feedType = findViewById(R.id.tv_feedType);
        iv_arrow = findViewById(R.id.iv_arrow);
        ll_container_image = findViewById(R.id.ll_container_image);
        ll_add_image = findViewById(R.id.ll_add_image);
        nr = findViewById(R.id.nr);
        qrtj = findViewById(R.id.qrtj);
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        if (getIntent() != null) {
            getIntent().getExtras();
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty description triggers the discard prompt; a chosen type or
                // attached photos alone let the screen close at once.
                if (!TextUtils.isEmpty(nr.getText().toString())) {
                    new TowCommomDialog(context, "返回将不保存已编辑信息～", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                                finish();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认").setPositiveButtonColor("#3388FF").show();
                } else {
                    finish();
                }
            }
        });
        tv_title.setText("建议反馈");
        // The order added here is the order the wheel dialog lists the choices.
        remarkList.add("APP闪退");
        remarkList.add("无法上传照片/拍照");
        remarkList.add("操作卡顿");
        remarkList.add("路线导航不准确");
        remarkList.add("统计数据不准确");
        remarkList.add("无法连接蓝牙");
        remarkList.add("无法打印");
        remarkList.add("其他问题");
        ll_feedbook_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and the chosen text updates both the label
                // and feedbackType.
                WheelViewDialog wheelViewDialogPort = new WheelViewDialog(context, remarkList);
                wheelViewDialogPort.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String data) {
                        tv_feedType.setText(data);
                        feedbackType = data;
                    }
                });
                wheelViewDialogPort.show();
            }
        });
        qrtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (type, description, at least one image) and stop at the
                // first failure. imageUrlList fills only after background encoding ends, so a
                // photo added a moment ago may not count yet.
                if (TextUtils.isEmpty(feedbackType)) {
                    showToast("请选择反馈问题");
                    return;
                }
                if (TextUtils.isEmpty(nr.getText().toString())) {
                    showToast("请描述反馈问题");
                    return;
                }
                if (imageUrlList.size() == 0) {
                    showToast("请上传图片");
                    return;
                }
                new TowCommomDialog(context, "请确认是否提交此信息？", new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Routing depends only on feedbackId; the dialog is dismissed whether
                            // or not the user confirmed.
                            if (!TextUtils.isEmpty(feedbackId)) {
                                replyFeedBack();
                            } else {
                                submitFeedBack();
                            }
                        }
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动态权限申请
                MPermissionUtils.requestPermissionsResult(DriverFeedbackActivity.this, 1, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(DriverFeedbackActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }
    /* *
     * @Description: 提交建议反馈
     */
    public void submitFeedBack() {
        // The loading dialog stays up until onSuccess or onError dismisses it.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // userId falls back to null when it is not stored; the type, description and encoded
        // images are read at call time.
        Map<String, String> booleanRequestCall = server.submitfeedback(SpUtils.getString(getApplication(), "userId", null),
                submitProt, "Android", feedbackType, nr.getText().toString(),
                BaseApplication.mGson.toJson(imageUrlList));
        VolleyRequest.requestPost(getApplication(), IPAPI.SUBMITAPPFEEDBACK, "submitfeedback", booleanRequestCall, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips all handling except dismissing the loading dialog.
                if (result != null) {
                    try {
                        FeedbackSuccessBean feedbackSuccessBean = BaseApplication.mGson.fromJson(result, FeedbackSuccessBean.class);
                        // A code of 0 means success; any other code shows the server's message as
                        // a toast.
                        if (feedbackSuccessBean.getCode() == 0) {
                            final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(context);
                            alertFinishDialog.setSuccessTip2("提交成功，感谢您的反馈！");
                            alertFinishDialog.show();
                            // The Timer runs on its own thread, so the activity launch is posted
                            // to the UI thread, and t.cancel stops the timer after its single 2000
                            // ms run.
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent feedBackList = new Intent(context, DriverFeedbackListActivity.class);
                                            feedBackList.putExtra("feedbackId",feedbackId);
                                            startActivity(feedBackList);
                                            finish();
                                        }
                                    });
                                    t.cancel();
                                }
                            }, 2000);
                            // The EventBus event goes out immediately, before the two-second delay
                            // ends.
                            EventBus.getDefault().post(new FeedbackSuccessBean());
                        } else {
                            String message = feedbackSuccessBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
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

    public void replyFeedBack() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The reply sends no type or terminal, only the user, the description, the images and the
        // id of the feedback being answered.
        Map<String, String> booleanRequestCall = server.replyFeedBack(SpUtils.getString(getApplication(), "userId", null),
                nr.getText().toString(), BaseApplication.mGson.toJson(imageUrlList),feedbackId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REPLYFEEDBACK, "replyfeedback", booleanRequestCall, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString turns a numeric code into text, so both 0 and "0" count as
                        // success.
                        if (jsonObject.getString("code").equals("0")) {
                            final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(context);
                            alertFinishDialog.setSuccessTip2("提交成功，感谢您的反馈！");
                            alertFinishDialog.show();
                            Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    alertFinishDialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent feedBackList = new Intent(context, DriverFeedbackListActivity.class);
                                            feedBackList.putExtra("feedbackId",feedbackId);
                                            startActivity(feedBackList);
                                            finish();
                                        }
                                    });
                                    t.cancel();
                                }
                            }, 2000);
                            EventBus.getDefault().post(new FeedbackSuccessBean());
                        } else {
                            // A missing message key throws JSONException, which the catch below
                            // reports as a submission failure.
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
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
     * 选择图片 拍照 从相册中选择
     */
    public void show() {
        // Returns early if the picker is already showing, so repeated taps do not stack dialogs.
        if (pickDialog != null) {
            if (pickDialog.isShowing()) {
                return;
            }
        }
        pickDialog = new ShowPickDialog(context);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // 激活系统图库，选择一张图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                // The gallery result comes back with PHOTO_REQUEST_GALLERY and is handled in
                // onActivityResult.
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The capture file is created only when external storage is mounted; otherwise
                    // the user is told and no camera starts.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(context.getExternalCacheDir(), count++ + ".jpg");
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        // 设置系统相机拍摄照片完成后图片文件的存放地址
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The picker closes even if launching the camera threw an exception.
                pickDialog.dismiss();
            }

        });
        pickDialog.show();
    }

    /**
     * 向界面添加照片
     */
    public void addPicView(final Bitmap bitmap, final Uri uri) {
        // The bitmap is wrapped with a 10-pixel corner radius for display only; the unrounded
        // bitmap is what gets encoded.
        RoundedBitmapDrawable RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        RoundedBitmapDrawable.setCornerRadius(10f);
        final View picView = LayoutInflater.from(context).inflate(R.layout.item_pic_layout_driver_4, null);
        ImageView ivPic = picView.findViewById(R.id.iv_pic);
        ivPic.setImageDrawable(RoundedBitmapDrawable);
        LinearLayout ll_del = picView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imageUrlList is rebuilt from the remaining views in picViewList, so it keeps
                // their order.
                picViewList.remove(picView);
                ll_container_image.removeView(picView);
                rebuildImageUrlList();
                // For example, deleting one of four thumbnails leaves three, so the add tile
                // appears again.
                if (picViewList.size() >= 4) {
                    ll_add_image.setVisibility(View.GONE);
                } else {
                    ll_add_image.setVisibility(View.VISIBLE);
                }
            }
        });
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview shows only this thumbnail's URI, not the whole set.
                ArrayList<Uri> srcList = new ArrayList<>();
                srcList.add(uri);
                if (srcList.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) context, srcList);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The view is appended to picViewList but inserted at index 0 on screen, so the newest
        // photo appears first while imageUrlList stays oldest-first.
        picViewList.add(picView);
        ll_container_image.addView(picView, 0);
        // Four thumbnails is the limit: the fourth addition makes the size 4 and hides the add
        // tile.
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }

        // Compression and base64 conversion run off the UI thread. Until the tag is set,
        // rebuildImageUrlList skips this view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 压缩后转为 base64 字符串
                final String base64Image = AppUtils.bitmapToString(ImageUtils.compressImage80(bitmap));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is keyed by R.id.iv_pic and prefixed as a JPEG data URI, which
                        // is the form sent to the server.
                        picView.setTag(R.id.iv_pic, "data:image/jpeg;base64," + base64Image);
                        // Rebuilding instead of appending means that a thumbnail deleted before
                        // its encoding finishes stays out of the list, because only views still in
                        // picViewList are read.
                        rebuildImageUrlList();
                    }
                });
            }
        }).start();
    }

    /**
     * Clears imageUrlList and refills it from the tags of the views still in picViewList, keeping
     * their order and skipping views that have no encoded data yet.
     */
    private void rebuildImageUrlList() {
        imageUrlList.clear();
        for (View view : picViewList) {
            Object data = view.getTag(R.id.iv_pic);
            if (data != null) {
                imageUrlList.add((String) data);
            }
        }
    }

    /**
     * On Android N and later it returns a FileProvider content URI under the app's authority;
     * earlier versions get a plain file URI. A null argument throws NullPointerException.
     */
    private Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "post.cn.zoomshare.zoomsharepost.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery branch needs both the request code and RESULT_OK; a null intent is ignored.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData(); // 获得图片的uri
                try {
                    //获取相册路径 并得到旋转角度
                    String filePathByPhone = ImageUtils.getPath(context, originalUri);
                    int angle = ImageUtils.readPictureDegree(filePathByPhone);
                    //修改图片旋转角度
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, originalUri, angle);
                    addPicView(bitmap, originalUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Only IOException is caught here, and it is reported to the user as a failed
                    // image load.
                    Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            try {
                //点击拍照后返回
                if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == Activity.RESULT_OK) {
                    if (tempFile != null) {
                        Uri uri = ImageUtils.getUriForFile(context, tempFile);
                        //获取选择图片的旋转角度
                        int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                        //修改图片旋转角度
                        Bitmap bitmap = ImageUtils.returnRotatePhoto(context, uri, angle);
                        addPicView(bitmap, uri);
                        // Each successful capture file is recorded after its thumbnail is added.
                        tempFileList.add(tempFile);
                    }
                }
            } catch (Exception e) {
                // Camera-path failures are only logged; no toast is shown, unlike the gallery
                // path.
                e.printStackTrace();
            }
        }
    }
}
