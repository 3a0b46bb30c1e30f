/*
 * Collects a feedback category, a written description and up to four pictures, then either files
 * new feedback or, when the launching intent carries a feedbackId, posts a reply to that feedback.
 * The category comes from intent extras or from a FeedBookEvent delivered through EventBus, which
 * the activity registers for in initUI and leaves in onDestroy. Each picture, whether taken by the
 * camera or picked from the gallery, goes through onActivityResult into addPicView. addPicView
 * shows it at once and encodes it on a worker thread; new feedback keeps the encoded data URI
 * itself, while a reply first uploads it and keeps the returned server path. imageUrlList,
 * picViewList and each picture view's tag together track what will be sent, and updateBtn
 * recolours the submit button whenever the inputs or the stored pictures change.
 */
package post.cn.zoomshare.shop.me;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.FeedBookEvent;
import post.cn.zoomshare.bean.FeedbackSuccessBean;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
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
 * The activity is its own click listener for the type row, the add-picture row and the submit
 * button; the back button, the title's right action and each picture's delete and preview taps get
 * anonymous listeners instead.
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {
    private LinearLayout img_back,ll_feedbook_type, ll_container_image, ll_add_image;
    private TextView tv_title, tv_right, tv_qrtj,tv_feedType;
    private EditText et_remark;//备注
    /**
     * feedbackType stays empty until a category is passed in or chosen, and a non-empty feedbackId
     * switches the screen into reply mode: the type row is locked and a confirmed submission calls
     * replyFeedBack.
     */
    private String feedbackType = "",feedbackId = "";
    private ImageView iv_arrow;
    private Context mContext;
    private Get2Api server;
    private ShowPickDialog pickDialog;
    /**
     * Counter used only to name camera output files, so successive shots in one activity instance
     * go to 0.jpg, 1.jpg and so on instead of overwriting each other.
     */
    private int count = 0;
    /**
     * Every picture view currently on screen, including those whose encoding or upload is still
     * running; its size drives the four-picture limit, and the worker callbacks check it to skip
     * pictures deleted meanwhile.
     */
    private List<View> picViewList = new ArrayList<View>();
    /**
     * Target file of the most recent camera request; onActivityResult reads the photo back from
     * it.
     */
    private File tempFile;
    /**
     * Camera files that produced a picture view; entries are only ever added here.
     */
    private List<File> tempFileList = new ArrayList<File>();
    /**
     * Strings sent as the picture list: base64 data URIs for new feedback, server paths returned
     * by requestUploadImage for replies. A picture only gains an entry once its encoding or upload
     * has finished, so this list can be shorter than picViewList.
     */
    private List<String> imageUrlList = new ArrayList<String>();
    /**
     * Uri handed to the camera as EXTRA_OUTPUT for the latest shot.
     */
    private Uri outImageUri;

    /**
     * initUI must run before initDate, because initDate sets listeners and text on the views that
     * initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_feedback);
        setStatusBarColor(FeedbackActivity.this, Color.parseColor("#FFFFFF"));
        mContext = FeedbackActivity.this;
        initUI();
        initDate();
    }

    public void initUI() {

        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_container_image=(LinearLayout) findViewById(R.id.ll_container_image);
        ll_add_image=(LinearLayout) findViewById(R.id.ll_add_image);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_qrtj = (TextView) findViewById(R.id.tv_qrtj);
        ll_feedbook_type = (LinearLayout) findViewById(R.id.ll_feedbook_type);
        tv_feedType = (TextView) findViewById(R.id.tv_feedType);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        ll_feedbook_type.setOnClickListener(this);
        ll_add_image.setOnClickListener(this);
        tv_qrtj.setOnClickListener(this);

        // Pairs with the unregister in onDestroy; posted FeedBookEvents reach feedBookEvent only
        // while this registration lasts.
        EventBus.getDefault().register(this);

    }

    /**
     * Reads the optional feedbackType and feedbackId extras; a preset type hides the selector
     * arrow so the row reads as fixed.
     */
    public void initDate() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            feedbackType = bundle.getString("feedbackType", "");
            if (!TextUtils.isEmpty(feedbackType)){
                iv_arrow.setVisibility(View.GONE);
                tv_feedType.setText(feedbackType);
            }
            feedbackId = bundle.getString("feedbackId", "");
        }

        img_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty description triggers the discard warning; attached pictures
                // alone do not stop the screen from closing directly.
                if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                    new TowCommomDialog(mContext, "返回将不保存已编辑信息～", new TowCommomDialog.OnCloseListener() {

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
        tv_title.setText("意见反馈");
        // Only afterTextChanged does anything: each edit re-evaluates the submit button colour.
        et_remark.addTextChangedListener(new TextWatcher() {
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
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,FeedbackListActivity.class));
            }
        });
    }

    /**
     * Only changes the submit button's look, never whether it reacts. Red needs a description, a
     * type and at least one stored picture entry; for example, text plus a type with one picture
     * still encoding stays pink. onClick checks the same conditions separately.
     */
    public void updateBtn() {
        if (!TextUtils.isEmpty(et_remark.getText().toString())&&!TextUtils.isEmpty(feedbackType)) {
            if (imageUrlList.size()>0){
                tv_qrtj.setBackgroundResource(R.drawable.bg_round_red_new_3);
            }else {
                tv_qrtj.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
            }

        } else {
            tv_qrtj.setBackgroundResource(R.drawable.bg_round_pink_new_3_ffb1bc);
        }
    }

    /**
     * Runs instead of onCreate when the existing instance is brought back with a new intent;
     * besides re-reading the extras, a given type also makes the type row unclickable and
     * refreshes the button.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 调用setIntent()，使getIntent()能取到最新的Intent
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            feedbackType = bundle.getString("feedbackType", "");
            if (!TextUtils.isEmpty(feedbackType)){
                iv_arrow.setVisibility(View.GONE);
                tv_feedType.setText(feedbackType);
                ll_feedbook_type.setClickable(false);
                updateBtn();
            }
            // A bundle without feedbackId resets it to empty, which returns the screen to
            // new-feedback mode.
            feedbackId = bundle.getString("feedbackId", "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_feedbook_type:
                // In reply mode the category belongs to the existing feedback, so the type picker
                // is not opened.
                if(!TextUtils.isEmpty(feedbackId)){
                    return;
                }
                // No result is requested from this screen; the category field is only updated by
                // feedBookEvent.
                startActivity(new Intent(mContext,FeedbackTypeActivity.class));
                break;
            case R.id.tv_qrtj:
                // The checks run in this order and stop at the first gap, so an empty form shows
                // only the type message. The picture check uses imageUrlList, so a picture still
                // being encoded or uploaded does not count yet.
                if (TextUtils.isEmpty(feedbackType)) {
                    showToast("请选择反馈类型");
                    return;
                } else if (TextUtils.isEmpty(et_remark.getText())) {
                    showToast("请描述反馈问题");
                    return;
                } else if (imageUrlList.size()==0) {
                    showToast("请上传图片");
                    return;
                } else {
                    new TowCommomDialog(mContext, "请确认是否提交此信息？", new TowCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The confirmed form goes to replyFeedBack when a feedbackId is
                                // present and to submitFeedBack otherwise; the dialog closes
                                // whichever button was pressed.
                                if(!TextUtils.isEmpty(feedbackId)){
                                    replyFeedBack();
                                }else {
                                    submitFeedBack();
                                }
                            }
                            dialog.dismiss();
                        }
                    }).show();
                }

                break;
            case R.id.ll_add_image:
                // Camera and storage permissions are requested together under request code 1, and
                // the picker dialog opens only once both are granted.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                show();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(FeedbackActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    /**
     * 提交投诉
     */
    public void submitFeedBack() {
        // Sends new feedback built from the userId in preferences (null if unset), two fixed
        // source labels, the category, the description and imageUrlList serialised by Gson as a
        // JSON array; two pictures give a two-string array of data URIs.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.submitfeedback(SpUtils.getString(getApplication(), "userId", null),"驿站APP","Android",
                feedbackType,et_remark.getText().toString(), BaseApplication.mGson.toJson(imageUrlList));
        VolleyRequest.requestPost(getApplication(), IPAPI.SUBMITAPPFEEDBACK, "submitfeedback", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Any parsing problem, including a missing data object when reading the
                        // new id, lands in the catch and shows a generic failure toast.
                        FeedbackSuccessBean bean = BaseApplication.mGson.fromJson(result, FeedbackSuccessBean.class);
                        if (bean.getCode() == 0) {
                            Toast.makeText(getApplication(), "提交成功！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext,FeedbackListActivity.class);
                            // The new feedback's id is passed to the list screen, and this screen
                            // then finishes.
                            intent.putExtra("feedbackId",bean.getData().getId());
                            startActivity(intent);
                            finish();
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(FeedbackActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
                // The loading dialog closes on every success path, including a null result.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(FeedbackActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 回复反馈
     */
    public void replyFeedBack() {
        // Posts a reply to the feedback named by feedbackId, sending the description and the
        // uploaded picture paths as a JSON array; no category is sent.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.replyFeedBack(SpUtils.getString(getApplication(), "userId", null),et_remark.getText().toString(),
              BaseApplication.mGson.toJson(imageUrlList),feedbackId);
        VolleyRequest.requestPost(getApplication(), IPAPI.REPLYFEEDBACK, "replyfeedback", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString turns a numeric 0 into "0", so this comparison matches the
                        // code whether the server sends it as a number or as a string.
                        if (jsonObject.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "回复成功！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(mContext,FeedbackDetailActivity.class);
                            intent.putExtra("feedbackId",feedbackId);
                            startActivity(intent);
                            finish();
                        } else {
                            String message = jsonObject.getString("message");
                            Toast.makeText(FeedbackActivity.this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                dismissLoadingDialog();
                Toast.makeText(FeedbackActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Receives a category chosen elsewhere through EventBus; it replaces any earlier value,
     * including one passed in by intent, and recolours the button.
     */
    @Subscribe
    public void feedBookEvent(FeedBookEvent event) {
        feedbackType = event.getMessage();
        tv_feedType.setText(feedbackType);
        updateBtn();
    }

    /**
     * Returns early while the dialog is already open, so repeated taps on the add row don't stack
     * dialogs.
     */
    public void show() {
        if (pickDialog != null && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void pickPhone() {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // The file lives in the app's external cache; the post-increment gives
                        // each shot a new name, so the third shot writes 2.jpg.
                        tempFile = new File(mContext.getExternalCacheDir(), count++ + ".jpg");
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        // With EXTRA_OUTPUT the camera writes the full-size image into tempFile
                        // instead of returning a thumbnail in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog closes whether the camera started, storage was missing or an
                // exception was caught.
                pickDialog.dismiss();
            }


            @Override
            public void choosePhone() {
                {
                    // ACTION_PICK restricted to images lets the user choose an existing picture;
                    // its Uri comes back in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                }
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    /**
     * Request codes matched in onActivityResult to tell a camera shot from a gallery pick.
     */
    private static final int PHOTO_REQUEST_CAREMA = 3;
    private static final int PHOTO_REQUEST_GALLERY = 4;

    /**
     * Shows the picture at once, then prepares its send string off the main thread. The view is
     * inserted at index 0, so the newest picture appears first.
     */
    public void addPicView(final Bitmap bitmap, final Uri uri) {
        //将bitmap渲染成圆角
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // The corner radius is in pixels and is applied to the drawable, not to the ImageView.
        roundedBitmapDrawable.setCornerRadius(10);
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_4, null);
        ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        iv_pic.setImageDrawable(roundedBitmapDrawable);
        LinearLayout ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each view carries its own image data or URL as its tag, so the entry removed
                // from imageUrlList is this picture's, whatever order the threads finished in.
                // When no URL has been stored yet, only the view and its picViewList entry are
                // removed.
                if(view.getTag()!=null){
                    imageUrlList.remove(view.getTag());
                }
                removePicView(view);
            }
        });

        iv_pic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The preview always receives a one-element list holding this picture's Uri.
                ArrayList<Uri> uriList=new ArrayList<Uri>();
                uriList.add(uri);
                if (uriList.size() > 0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext, uriList);
                } else {
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });
        picViewList.add(view);
        ll_container_image.addView(view, 0);
        // The limit counts views, so pictures still encoding or uploading already use up a slot;
        // removePicView applies the same threshold when one is deleted.
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
         new Thread(new Runnable() {
             @Override
             public void run() {
                 // Compression and base64 encoding can be slow for camera photos, so they run on a
                 // worker thread; the lists and views are only touched after switching back with
                 // runOnUiThread.
                 final String base64Str = AppUtils.bitmapToString(ImageUtils.compressImage80(bitmap));
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         if(TextUtils.isEmpty(feedbackId)){
                             // A picture deleted meanwhile is not added.
                             if (picViewList.contains(view)) {
                                 // The tag and the list receive the same string, so the delete
                                 // handler's remove finds an equal entry. If the same image was
                                 // added twice, remove drops just one of the identical strings and
                                 // the count stays right.
                                 view.setTag("data:image/jpeg;base64," + base64Str);
                                 imageUrlList.add("data:image/jpeg;base64," + base64Str);
                                 updateBtn();
                             }
                         }else {
                             // In reply mode the encoded image is uploaded first, and
                             // requestUploadImage stores the returned path instead of the data
                             // URI.
                             requestUploadImage("data:image/jpeg;base64," + base64Str, view);//上传图片
                         }

                     }
                 });
             }
         }).start();
    }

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or camera does not return RESULT_OK, so it adds nothing.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                try {
                    // The EXIF rotation is read from the file path behind the Uri and applied so
                    // the picture appears upright.
                    int degress = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext, uri));
                    Bitmap rotatePhoto = ImageUtils.returnRotatePhoto(mContext, uri, degress);
                    addPicView(rotatePhoto, uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            }


        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                // tempFile still names the file chosen when the camera was launched, so the photo
                // and its EXIF rotation are read back from that file.
                if (tempFile != null) {

                    Uri uri = ImageUtils.getUriForFile(mContext, tempFile);
                    int degress = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap rotatePhoto = ImageUtils.returnRotatePhoto(mContext, uri, degress);
                    addPicView(rotatePhoto, uri);
                    // The file is recorded only after its view has been added; any exception here
                    // is only logged, so a failed camera read adds nothing and shows no message.
                    tempFileList.add(tempFile);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding on to the destroyed activity and delivering
        // events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uploads one encoded picture for a reply and ties the returned path to its view. Each call
     * opens its own loading dialog. A non-zero code, an empty path, a parse error or a network
     * error each remove the picture's view, so a picture that was not stored does not stay on
     * screen.
     */
    public void requestUploadImage(final String base64Str, final View view) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // Here a missing userId defaults to an empty string rather than null.
        Map<String, String> params = server.uploadfeedbackimage(SpUtils.getString(getApplication(), "userId", ""), base64Str);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADFEEDBACKIMAGE, "uploadfeedbackimage", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("0")) {
                            JSONObject data=jsonObject.getJSONObject("data");
                            String imgUrl = data.getString("requestPath");
                            if(!TextUtils.isEmpty(imgUrl)){
                                // The tag is set even if the view was deleted during the upload.
                                // The contains check then keeps the path out of imageUrlList, and
                                // because the delete happened while the tag was still null,
                                // nothing else was removed from the list.
                                view.setTag(imgUrl);
                                if (picViewList.contains(view)) {
                                    imageUrlList.add(imgUrl);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传成功");
                                    }
                                });
                                // The button is refreshed because imageUrlList may have just
                                // gained its first entry.
                                updateBtn();
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                        // The uploaded picture's own view is removed.
                                        removePicView(view);
                                    }
                                });

                                updateBtn();
                            }

                        } else {
                            final String error = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                                    removePicView(view);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片上传失败");
                        // removePicView also copes with a view the user already deleted: the list
                        // removal and removeView then change nothing, and only the add row and
                        // button are refreshed.
                        removePicView(view);
                    }
                }

            }

            @Override
            public void onError(final VolleyError volleyError) {
                // The failure is shown and the view dropped on the UI thread, which also closes
                // the loading dialog opened for this upload.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(volleyError, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                        removePicView(view);
                    }
                });

            }
        });

    }

    /**
     * Forgets a picture view and re-evaluates the four-picture limit and the submit button. It
     * does not touch imageUrlList, so callers remove any stored entry themselves, as the delete
     * handler does.
     */
    private void removePicView(View view) {
        picViewList.remove(view);
        ll_container_image.removeView(view);
        if (picViewList.size() >= 4) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
        updateBtn();
    }
}
