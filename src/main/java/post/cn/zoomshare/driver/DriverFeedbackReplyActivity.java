/*
 * Shows one feedback record fetched from the server (type, text, time and up to four images) and
 * lets the user write text and attach up to four pictures before sending. The text is then sent
 * either as a reply or as new feedback. Each picked picture is shown as a thumbnail right away and
 * uploaded in the background as base64. A successful upload stores the returned path both as the
 * thumbnail view's tag and in imageUrlList, and only imageUrlList is sent on submit, so the view
 * tag is what ties a deletion to its URL. initUI must run before initDate, because initDate wires
 * listeners onto those views and starts the detail request whose callback fills them and sets
 * feedbackType. On success the activity waits 2000 ms, opens the list screen and finishes.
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
import post.cn.zoomshare.bean.FeedbackDetailBean;
import post.cn.zoomshare.bean.FeedbackSuccessBean;
import post.cn.zoomshare.dialog.AlertFinishDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.lateralspreads.ShowBitmapPicActivity;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/*
 * 回复司机反馈*/

public class DriverFeedbackReplyActivity extends BaseActivity {
    /**
     * Back control; its handler asks for confirmation only when nr holds text.
     */
    private LinearLayout img_back;
    private TextView tv_title, tv_name, tv_content, tv_time;
    /**
     * Text the user sends; whether it is empty decides both the back prompt and whether submitting
     * is allowed.
     */
    private EditText nr;
    /**
     * Submit control; tapping it opens a confirm dialog before any request is sent.
     */
    private TextView qrtj;
    /**
     * Reassigned from BaseApplication.gatService() before each request and used to build that
     * request's parameter map.
     */
    private Get2Api server;
    /**
     * Sent as the source field only with new feedback; replies do not carry it.
     */
    private String submitProt = "司机APP";
    private List<String> remarkList = new ArrayList<>();
    private Dialog dialog;
    /**
     * Stays empty unless the starting intent carries the extra. When it is non-empty, submitting
     * replies to that record instead of creating new feedback, and it is forwarded to the list
     * screen after success.
     */
    private String feedbackId = "";
    private View inflate;
    /**
     * Kept so show() can ignore a tap while the picker is already visible.
     */
    private ShowPickDialog pickDialog;
    /**
     * Camera output file for the latest capture. onActivityResult reads the picture back from it,
     * so it must still name the file that pickPhone handed to the camera.
     */
    private File tempFile;
    private Uri outImageUri;
    /**
     * Thumbnail views currently shown. Its size drives the four-picture cap, and the upload
     * callback checks membership to learn whether a view was deleted mid-upload.
     */
    private List<View> picViewList = new ArrayList<>();
    /**
     * Camera files whose pictures were added; the shown code only appends to it.
     */
    private List<File> tempFileList = new ArrayList<>();
    private LinearLayout ll_container_image, ll_add_image;
    /**
     * Holds server paths of finished uploads only, in upload-completion order; pictures still
     * uploading or failed are not in it.
     */
    private List<String> imageUrlList = new ArrayList<>();//添加图片的路径集合
    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CAREMA = 3;//拍照
    private static final int PHOTO_REQUEST_GALLERY = 4;//相册选择照片
    /**
     * Incremented on each camera launch to give each capture file a distinct name within this
     * activity instance.
     */
    private int count;
    /**
     * Set from the detail response and sent back as the type of new feedback; it stays null until
     * a detail response with code 0 arrives.
     */
    private String feedbackType;
    /**
     * Slots for the fetched record's existing images, filled or hidden by requestGetDetail.
     */
    private ImageView iv_image1, iv_image2, iv_image3, iv_image4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_feedback_reply);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // Order matters: initDate attaches listeners to the fields initUI looks up and starts a
        // request whose callback writes into them.
        initUI();
        initDate();
    }

    /**
     * Binds every view field; all later methods assume these are non-null.
     */
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_time = findViewById(R.id.tv_time);
        iv_image1 = findViewById(R.id.iv_image1);
        iv_image2 = findViewById(R.id.iv_image2);
        iv_image3 = findViewById(R.id.iv_image3);
        iv_image4 = findViewById(R.id.iv_image4);
        ll_container_image = findViewById(R.id.ll_container_image);
        ll_add_image = findViewById(R.id.ll_add_image);
        nr = findViewById(R.id.nr);
        qrtj = findViewById(R.id.qrtj);
    }

    /**
     * Reads the optional feedbackId, wires the back, submit and add-picture handlers, then loads
     * the record detail.
     */
    public void initDate() {
        // A missing intent, bundle or key leaves feedbackId empty, which later sends confirmation
        // down the submitFeedBack path.
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                feedbackId = extras.getString("feedbackId", "");
            }
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only typed text triggers the discard prompt; attached pictures alone let the
                // screen close at once.
                if (!TextUtils.isEmpty(nr.getText().toString())) {
                    new TowCommomDialog(context, "返回将不保存已编辑信息～",
                            new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    // Both branches dismiss the dialog; only a confirm also
                                    // finishes the activity.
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
        qrtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is required and pictures are optional. Whitespace-only text passes, because
                // TextUtils.isEmpty checks only length.
                if (TextUtils.isEmpty(nr.getText().toString())) {
                    showToast("请描述反馈问题");
                    return;
                }
                new TowCommomDialog(context, "请确认是否提交此信息？"
                        , new TowCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // The request is chosen solely by whether feedbackId is empty. For
                        // example, opened with feedbackId "12", confirming calls replyFeedBack;
                        // opened without the extra, it calls submitFeedBack.
                        if (confirm) {
                            if (!TextUtils.isEmpty(feedbackId)) {
                                replyFeedBack();
                            } else {
                                submitFeedBack();
                            }
                        }
                        // Dismissed in both cases; on confirm this happens after the request has
                        // been started.
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage are asked for together under request code 1, and the picker
                // opens only once the listener reports both granted.
                MPermissionUtils.requestPermissionsResult(DriverFeedbackReplyActivity.this, 1
                        , new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(DriverFeedbackReplyActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // Passing true shows the loading dialog; both callbacks of the detail request dismiss it.
        requestGetDetail(true);
    }

    //获取建议反馈详情
    private void requestGetDetail(boolean isRefresh) {
        // Only a refresh shows the dialog; false lets a caller reload without blocking the screen.
        if (isRefresh) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        // userId falls back to null when not stored, and feedbackId may be empty when the activity
        // opened without it.
        Map<String, String> params = server.getFeedBackDetails(
                SpUtils.getString(getApplication(), "userId", null)
                , feedbackId
        );
        VolleyRequest.requestPost(getApplication(),
                IPAPI.GETFEEDBACKDETAILS,
                "getfeedbackdetails",
                params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Dismissed first, so the dialog closes even when result is null or
                        // parsing throws.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                // Exceptions from parsing, or from a missing data or feedback
                                // object, are caught below and only printed, leaving the views in
                                // their layout state.
                                FeedbackDetailBean bean = BaseApplication.mGson.fromJson(result, FeedbackDetailBean.class);
                                if (bean.getCode() == 0) {
                                    final FeedbackDetailBean.DataBean.FeedbackBean feedback = bean.getData().getFeedback();
                                    // Saved for submitFeedBack, which sends it as the type of new
                                    // feedback.
                                    feedbackType = feedback.getFeedbackType();
                                    tv_name.setText("反馈问题：" + feedback.getFeedbackType());
                                    tv_content.setText("问题描述：" + feedback.getSubmitContent());
                                    tv_time.setText("反馈时间：" + feedback.getCreateTime());
                                    // Each image field is appended to this stored prefix, both to
                                    // load the thumbnail and to open the viewer.
                                    final String ftpPath = SpUtils.getString(mContext, "ftpPath", "");
                                    // All four click handlers share this one list, and each tap
                                    // resets it to hold only the image just tapped.
                                    final ArrayList arr = new ArrayList();

                                    // As with the other three slots, the first image view is
                                    // hidden when its image is null.
                                    if (feedback.getImageOne() != null) {
                                        GlideUtils.loadImage(mContext,
                                                ftpPath + feedback.getImageOne(),
                                                iv_image1);
                                        // The viewer receives the tapped URL as the current image
                                        // and as the only entry of arr.
                                        iv_image1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageOne());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackReplyActivity.this, ftpPath + feedback.getImageOne(), arr);

                                            }
                                        });
                                    } else {
                                        iv_image1.setVisibility(View.GONE);
                                    }
                                    // Same pattern for slot two; the click handler re-reads the
                                    // getter on each tap instead of capturing the URL.
                                    if (feedback.getImageTwo() != null) {
                                        GlideUtils.loadImage(mContext,
                                                ftpPath + feedback.getImageTwo(),
                                                iv_image2);
                                        iv_image2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageTwo());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackReplyActivity.this, ftpPath + feedback.getImageTwo(), arr);

                                            }
                                        });

                                    } else {
                                        iv_image2.setVisibility(View.GONE);

                                    }
                                    // Slot three follows the same load, click and hide rule.
                                    if (feedback.getImageThree() != null) {
                                        GlideUtils.loadImage(mContext,
                                                ftpPath + feedback.getImageThree(),
                                                iv_image3);
                                        iv_image3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageThree());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackReplyActivity.this, ftpPath + feedback.getImageThree(), arr);

                                            }
                                        });
                                    } else {
                                        iv_image3.setVisibility(View.GONE);
                                    }
                                    // Slot four follows the same rule, so a record with two images
                                    // shows slots one and two and hides three and four.
                                    if (feedback.getImageFour() != null) {
                                        GlideUtils.loadImage(mContext,
                                                ftpPath + feedback.getImageFour(),
                                                iv_image4);
                                        iv_image4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageFour());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackReplyActivity.this, ftpPath + feedback.getImageFour(), arr);

                                            }
                                        });
                                    } else {
                                        iv_image4.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A non-zero code shows the server message and leaves every
                                    // slot untouched.
                                    String message = bean.getMessage();
                                    showToast(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network or HTTP failure the dialog is closed and the helper's
                        // message is shown; the header texts keep their layout defaults.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //提交建议反馈
    public void submitFeedBack() {
        // Sends a new feedback record; unlike replyFeedBack it includes source, system and type,
        // and it parses the response with Gson.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.submitfeedback(
                SpUtils.getString(getApplication(), "userId", null)
                //提交的来源
                , submitProt
                //提交系统
                , "Android"
                //反馈问题类型
                , feedbackType
                //提交的内容
                , nr.getText().toString()
                //截图路径，JSON 数组
                , BaseApplication.mGson.toJson(imageUrlList)
        );
        VolleyRequest.requestPost(getApplication(),
                IPAPI.SUBMITAPPFEEDBACK,
                "submitfeedback",
                params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips straight to dismissing the loading dialog below.
                        if (result != null) {
                            try {
                                final FeedbackSuccessBean bean = BaseApplication.mGson.fromJson(result, FeedbackSuccessBean.class);
                                if (bean.getCode() == 0) {
                                    final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(context);
                                    alertFinishDialog.setSuccessTip2("提交成功，感谢您的反馈！");
                                    alertFinishDialog.show();
                                    // After 2000 ms the timer task dismisses the dialog and posts
                                    // the navigation to the UI thread through runOnUiThread.
                                    final Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            alertFinishDialog.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Opens the list screen with the same feedbackId and
                                                    // finishes this one, so it leaves the back stack.
                                                    Intent intent = new Intent(context, DriverFeedbackListActivity.class);
                                                    intent.putExtra("feedbackId", feedbackId);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                            // Cancelling from inside the task stops the timer's
                                            // thread after this single run.
                                            t.cancel();
                                        }
                                    }, 2000);
                                    // Posted immediately, not after the delay, so any registered
                                    // subscribers hear of success while the dialog is still
                                    // showing.
                                    EventBus.getDefault().post(new FeedbackSuccessBean());

                                } else {
                                    String message = bean.getMessage();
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

    //回复建议反馈
    public void replyFeedBack() {
        // Replies to the record named by feedbackId with the text and uploaded image URLs; on
        // success it follows the same timed dialog, event and navigation as submitFeedBack.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.replyFeedBack(
                SpUtils.getString(getApplication(), "userId", null)
                //提交的内容
                , nr.getText().toString()
                //截图路径，JSON 数组
                , BaseApplication.mGson.toJson(imageUrlList)
                //反馈记录ID
                , feedbackId
        );
        VolleyRequest.requestPost(getApplication(),
                IPAPI.REPLYFEEDBACK,
                "replyfeedback",
                params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // code is read as a string and compared with "0". A missing code
                                // or message key throws JSONException, which is only printed, so
                                // no toast appears in that case.
                                if (object.getString("code").equals("0")) {
                                    final AlertFinishDialog alertFinishDialog = new AlertFinishDialog(context);
                                    alertFinishDialog.setSuccessTip2("提交成功，感谢您的反馈！");
                                    alertFinishDialog.show();
                                    final Timer t = new Timer();
                                    t.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            alertFinishDialog.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent intent = new Intent(context, DriverFeedbackListActivity.class);
                                                    intent.putExtra("feedbackId", feedbackId);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });
                                            t.cancel();
                                        }
                                    }, 2000);
                                    EventBus.getDefault().post(new FeedbackSuccessBean());

                                } else {
                                    String message = object.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after every outcome except an onError, which dismisses the dialog
                        // itself.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //弹出选择拍照或相册dialog
    public void show() {
        // Ignores repeated taps while the picker is up; a dismissed picker is replaced by a new
        // instance.
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(context);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // ACTION_PICK with an image MIME type returns one existing picture's Uri in the
                // result data.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用
                    if (Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        // The file name comes from count: the first capture writes 0.jpg, the
                        // second 1.jpg. count increases before the camera starts, even if the
                        // capture is later cancelled.
                        tempFile = new File(context.getExternalCacheDir(),
                                (count++) + ".jpg");
                        outImageUri = ImageUtils.getUriForFile(context, tempFile);
                        // With EXTRA_OUTPUT the camera saves the full image to this Uri, which is
                        // why onActivityResult reads tempFile and not the returned Intent.
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(cameraIntent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (Exception e) {
                    // Failures here are only printed; the picker is still dismissed below.
                    e.printStackTrace();
                }
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    /**
     * Shows a thumbnail at once and then uploads a compressed copy. The returned view links the
     * picture, its delete button and its upload result.
     */
    public void addPicView(final Bitmap bitmap, final Uri uri) {
        final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // The radius is in pixels, applied to the original bitmap before display.
        drawable.setCornerRadius(10);
        final View view = LayoutInflater.from(context).inflate(R.layout.item_pic_layout_driver_4, null);
        ImageView iv_pic = view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(drawable);
        LinearLayout ll_del = view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each view carries its uploaded URL as its tag, so the URL removed from
                // imageUrlList is this picture's own, whatever order the uploads finished in.
                // A view whose upload has not succeeded has no tag and no URL to remove.
                if (view.getTag() != null) {
                    imageUrlList.remove(view.getTag());
                }
                removePicView(view);
            }
        });
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a viewer on this picture's own Uri alone.
                ArrayList<Uri> list = new ArrayList<>();
                list.add(uri);
                if (list.size() > 0) {
                    ShowBitmapPicActivity.navigateTo(((Activity) context), list);
                } else {
                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Appended to picViewList but inserted at index 0 of the container, so the newest
        // thumbnail shows first.
        picViewList.add(view);
        ll_container_image.addView(view, 0);
        // Reaching four pictures hides the add control, which caps attachments at four; removing
        // one shows it again.
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
        // Compression and base64 encoding run off the UI thread; the request itself is started
        // back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap compressedBitmap = ImageUtils.compressImage80(bitmap);
                final String base64Image = AppUtils.bitmapToString(compressedBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The prefix turns the encoding into a data URI. The view is passed along
                        // so the response can tag or remove exactly this thumbnail.
                        requestUploadImage("data:image/jpeg;base64," + base64Image, view);
                    }
                });
            }
        }).start();

    }

    /**
     * Returns a FileProvider content Uri on Android N and later and a plain file Uri below that;
     * both arguments must be non-null.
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

    /**
     * Drops the view from the list and the container and re-checks the add control. It does not
     * touch imageUrlList, so the delete handler removes the URL itself first.
     */
    private void removePicView(View view) {
        picViewList.remove(view);
        ll_container_image.removeView(view);
        // Uses the same four-item threshold as addPicView.
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The content Uri is resolved to a file path because the rotation degree is
                    // read from a path.
                    String path = ImageUtils.getPath(context, uri);
                    int degree = ImageUtils.readPictureDegree(path);
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, uri, degree);
                    addPicView(bitmap, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                // tempFile is set only by pickPhone, so it is null if no capture was started in
                // this instance.
                if (tempFile != null) {
                    Uri uri = ImageUtils.getUriForFile(context, tempFile);
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bitmap = ImageUtils.returnRotatePhoto(context, uri, degree);
                    addPicView(bitmap, uri);
                    tempFileList.add(tempFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //调用图片上传服务
    public void requestUploadImage(String base64, final View view) {
        // Each upload shows the loading dialog; onSuccess dismisses it on entry, and onError
        // dismisses it on the UI thread.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = server.uploadfeedbackimage(
                SpUtils.getString(getApplication(), "userId", "")
                , base64
        );
        VolleyRequest.requestPost(getApplication(),
                IPAPI.UPLOADFEEDBACKIMAGE,
                "uploadfeedbackimage",
                params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    JSONObject dataobject = object.getJSONObject("data");
                                    final String requestPath = dataobject.getString("requestPath");
                                    if (!TextUtils.isEmpty(requestPath)) {
                                        // The tag is set even for a view already deleted, but the
                                        // URL is recorded only while the view is still in
                                        // picViewList, so a picture deleted mid-upload is never
                                        // submitted.
                                        view.setTag(requestPath);
                                        if (picViewList.contains(view)) {
                                            imageUrlList.add(requestPath);
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("图片上传成功");
                                            }
                                        });

                                    } else {
                                        // An empty path counts as failure, and the thumbnail is
                                        // dropped so nothing stays on screen without an uploaded
                                        // URL.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("图片上传失败");
                                                // The uploaded picture's own view is removed.
                                                removePicView(view);
                                            }
                                        });
                                    }
                                } else {
                                    // On a non-zero code the server message is shown and the
                                    // thumbnail is removed, the same as for an empty path.
                                    final String string = object.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplication(), string, Toast.LENGTH_SHORT).show();
                                            removePicView(view);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure also removes the thumbnail; this path calls
                                // removePicView directly rather than through runOnUiThread.
                                showToast("图片上传失败");
                                removePicView(view);
                            }
                        }
                    }

                    @Override
                    public void onError(final VolleyError error) {
                        // On a network failure the toast, the dismissal and the removal all run on
                        // the UI thread, so this picture's slot is freed for another try.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                                dismissLoadingDialog();
                                removePicView(view);
                            }
                        });

                    }
                });

    }

}
