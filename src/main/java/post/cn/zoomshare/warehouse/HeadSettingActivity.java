/*
 * Lets the user replace their avatar with a gallery image or a new camera photo, shows it in tx
 * and uploads it. onCreate runs initUI and then initDate, which loads the stored avatar URL into
 * tx and makes a tap on tx open the bottom sheet built by show(). The sheet's buttons start a
 * picker or camera activity with a request code. onActivityResult decodes the returned image with
 * its rotation corrected, previews it and passes the bitmap to load(), which posts it as a base64
 * data URL. tempFile is shared state: the take-photo button sets it, and the camera result reads
 * it back.
 */
package post.cn.zoomshare.warehouse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 头像设置
 */
public class HeadSettingActivity extends BaseActivity {
    /** Id */
    private LinearLayout img_back;
    private TextView title, gys;
    private ImageView tx;
    /** 参数 */
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView dismmPhoto;
    /**
     * Replaced by a new Dialog on every show() call. The sheet's click listeners dismiss whichever
     * instance is current.
     */
    private Dialog dialog;
    private View inflate;
    /**
     * Holds the latest rotation-corrected image from either source. It is overwritten on each
     * result and handed straight to load().
     */
    private Bitmap bitmap;
    /**
     * Set only by the take-photo button when external storage is mounted. The camera branch of
     * onActivityResult returns early while it is still null.
     */
    private File tempFile;
    /**
     * Passed as EXTRA_OUTPUT so the camera writes its photo into tempFile. The result branch then
     * reads the photo from that file rather than from the returned intent.
     */
    private Uri outImageUri;
    private Get2Api server;
    // 拍照
    private static final int PHOTO_REQUEST_CAREMA = 1;
    // 从相册中选择
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 拍照保存的文件名
    private static final String PHOTO_FILE_NAME = "details_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_head_setting);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        // Must follow initUI: the listeners set here use img_back, title and tx, which are still
        // null until initUI has run.
        initDate();
    }

    /**
     * 初始化页面控件
     */
    public void initUI() {
        /** 头部 */
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tx = findViewById(R.id.tx);

    }

    /**
     * 初始化数据
     */
    public void initDate() {
        // 返回键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeadSettingActivity.this.finish();
            }
        });
        title.setText("设置头像");
        // The key "facemaxUrl" is read from preferences with a null default, so an avatar that was
        // never saved passes null together with the R.drawable.mrtx resource.
        GlideUtils.loadImageNoRound(getApplication(), SpUtils.getString(getApplication(), "facemaxUrl", null), R.drawable.mrtx, tx);
        tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void load(Bitmap bitmap) {
        showLoadingDialog("上传图片中....");
        server = BaseApplication.gatService();
        // The user id comes from preferences. The bitmap is converted by ScreenUtils and prefixed
        // with a jpg base64 data-URI header, so the server receives one data-URL string.
        Map<String, String> userUpdate = server.uploadimage(SpUtils.getString(getApplication(), "userId", null), "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMAGE, "uploadimage", userUpdate, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // The code is compared as the string "0". A missing "code" or "message"
                        // key throws JSONException, which is only printed.
                        if (object.getString("code").equals("0")) {
                            Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = object.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sits outside the null check and the try, so the loading dialog closes for a null
                // body, a parse error and every code.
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Needs both a non-null intent and RESULT_OK. A cancelled picker therefore changes nothing
        // and uploads nothing.
        if (requestCode == PHOTO_REQUEST_GALLERY) { // 获取相册图片
            if (intent != null) {
                if (resultCode == RESULT_OK) {

                    Uri data = intent.getData();
                    if (null == data) {
                        return;
                    }

                    Log.e("图片路径？？", intent.getData() + "");
                    try {

                        // Resolves the uri to a file path, reads that file's rotation and returns
                        // a bitmap rotated by it. An IOException aborts before the preview and the
                        // upload.
                        bitmap = ImageViewUtils.returnRotatePhoto(HeadSettingActivity.this, data, ImageViewUtils.readPictureDegree(ImageViewUtils.getPath(HeadSettingActivity.this, data)));

                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The preview shows the picked uri itself, while the upload uses the
                    // rotation-corrected bitmap.
                    tx.setImageURI(data);
                    load(bitmap);
                }
            }

        }

        // A separate if rather than an else. The two request codes differ, so at most one branch
        // runs per result.
        if (requestCode == PHOTO_REQUEST_CAREMA) { // 获取相机照片
            if (resultCode == RESULT_OK) {
                try {
                    if (tempFile == null) {
                        return;
                    } else {
                        // The rotation is read from tempFile's path and the image is decoded
                        // through a content uri for the same file. Because PHOTO_FILE_NAME is
                        // fixed, each capture overwrites the previous one.
                        bitmap = ImageViewUtils.returnRotatePhoto(HeadSettingActivity.this, ImageViewUtils.getUriForFile(HeadSettingActivity.this, tempFile), ImageViewUtils.readPictureDegree(tempFile.getPath()));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                tx.setImageBitmap(bitmap);
                load(bitmap);
            }
        }
    }

    //底部弹框
    public void show() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        //弹框控件
        choosePhoto = inflate.findViewById(R.id.choosePhoto);
        takePhoto = inflate.findViewById(R.id.takePhoto);
        dismmPhoto = inflate.findViewById(R.id.dismmPhoto);

        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //相册
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK);
                // 设置文件类型
                intentFromGallery.setType("image/*");
                startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });
        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 下面这句指定调用相机拍照后的照片存储的路径
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    // 文件转换
                    outImageUri = ImageViewUtils.getUriForFile(HeadSettingActivity.this, tempFile);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                    startActivityForResult(intentFromCapture, PHOTO_REQUEST_CAREMA);
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = ScreenUtils.getScreenWidth(getApplication());
        //将属性设置给窗口
        window.setAttributes(lp);
        dialog.show();
    }
}
