/*
 * Collects an abnormal-return report for one item and posts it to the server. The report has a
 * type, a free-text reason and one photo. Intent extras supply the item identifiers. The photo
 * comes from the gallery or the camera and arrives in onActivityResult. addPicView shows it, then
 * compresses and base64-encodes it on a worker thread before requestUploadImage sends it. The
 * server's image URL is kept in requestPath, which addPicView and the delete action reset to null,
 * so submit can only go through after an upload has succeeded; a successful submit posts an
 * AbnomalReturnEvent on EventBus and closes the screen.
 */
package post.cn.zoomshare.shop.use;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AbnomalReturnEvent;
import post.cn.zoomshare.bean.FeedbackSuccessBean;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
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
import post.cn.zoomshare.zoomsharepost.R;

public class AbnormalReturnActivity  extends BaseActivity  implements View.OnClickListener {
    private Context mContext;
    private LinearLayout img_back;
    private TextView tv_title,tv_num;
    private LinearLayout ll_container_image,ll_add_image,ll_feedbook_type;
    private EditText et_remark;
    private TextView tv_qrtj,tv_feedType;
    private Get2Api server;
    private Uri outImageUri;
    private ImageView iv_arrow;
    private File tempFile;
    /**
     * ptawayId and numbers come from the Intent extras and stay empty strings when absent.
     * applyType is "0" for the first type label and "1" for the second, and starts at "0" to match
     * the label shown by initDate.
     */
    private String ptawayId="",numbers="",applyType="0";
    /**
     * Labels offered by the type dialog, in display order; filled in initDate.
     */
    private List<String> itemList=new ArrayList<>();
    /**
     * Request codes that let onActivityResult tell gallery results from camera results.
     */
    private static final int PHOTO_REQUEST_GALLERY = 4;
    private static final int PHOTO_REQUEST_CAREMA = 3;
    /**
     * Server URL of the uploaded photo, not a local path. It is null or empty while no upload has
     * succeeded, and both updateBtn and the submit checks require it.
     */
    private String requestPath;
    private ShowPickDialog pickDialog;
    /**
     * Preview views shown in ll_container_image. addPicView clears it before adding, and delete or
     * a failed upload removes entries, so it holds at most one view.
     */
    private List<View> picViewList = new ArrayList<>();
    private List<File> tempFileList = new ArrayList<>();
    /**
     * URLs returned by successful uploads, appended in upload order.
     */
    private List<String> imageUrlList = new ArrayList<>();
    /**
     * Suffix counter for camera output files, so each capture in this activity instance gets its
     * own name: 0.jpg, then 1.jpg, and so on.
     */
    private int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this); // 添加Activity界面控制类
        setContentView(R.layout.activity_abnormal_return);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        initUI();
        // initDate runs after initUI because it sets text and listeners on the views that initUI
        // has just looked up.
        initDate();
    }
    public void initUI(){
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ll_container_image = (LinearLayout) findViewById(R.id.ll_container_image);
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_qrtj = (TextView) findViewById(R.id.tv_qrtj);
        ll_feedbook_type = (LinearLayout) findViewById(R.id.ll_feedbook_type);
        tv_feedType =(TextView) findViewById(R.id.tv_feedType);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        // Only these three views are routed through the switch in onClick; the back view gets its
        // own listener in initDate.
        ll_feedbook_type.setOnClickListener(this);
        ll_add_image.setOnClickListener(this);
        tv_qrtj.setOnClickListener(this);
    }
    public void initDate(){
        Bundle bundle = getIntent().getExtras();
        // Without extras both identifiers stay empty strings and are still sent by submit.
        if(bundle != null){
            numbers =bundle.getString("numbers","");
            ptawayId= bundle.getString("ptawayId","");
        }

        itemList.add("滞留件");
        itemList.add("刷单件");

        // Matches the default applyType "0" so label and value agree before the user picks.
        tv_feedType.setText("滞留件");

        //返回上一个界面
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the remark decides whether to warn; a photo picked without any text does
                // not trigger the confirmation.
                if (!TextUtils.isEmpty(et_remark.getText().toString())) {
                    new TowCommomDialog(mContext, "返回将不保存已编辑信息～", new TowCommomDialog.OnCloseListener(){
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                dialog.dismiss();
                                finish();
                            } else {
                                //点击取消按钮
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确认").setPositiveButtonColor("#3388FF").show();
                } else {
                    finish();
                }

            }
        });
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 计算之后更新文本
                updateBtn();
                // The button state is recomputed on every edit, and the counter shows the current
                // length against 200; for example, 15 characters gives "15/200".
                tv_num.setText(s.toString().length()+"/200");
            }
        });
    }
    /**
     * Only swaps the button background: the lighter drawable when the remark, applyType or
     * requestPath is empty, the normal one when all three are set. The button stays clickable
     * either way, and the click handler repeats the same checks.
     */
    public void updateBtn() {

        if (TextUtils.isEmpty(et_remark.getText().toString() )||TextUtils.isEmpty(applyType)||TextUtils.isEmpty(requestPath)) {
            tv_qrtj.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
        } else {
            tv_qrtj.setBackgroundResource(R.drawable.bg_round_blue_new_3);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_feedbook_type:{
                new BottomFourAndThreeItemChooseDialog(mContext, itemList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String item) {
                        // Any label other than the first maps to applyType "1".
                        if ("滞留件".equals(item)) {
                            applyType="0";
                            tv_feedType.setText("滞留件");
                        } else {
                            applyType="1";
                            tv_feedType.setText("刷单件");
                        }
                    }
                }).show();
            };break;
            case R.id.ll_add_image:{
                //弹出选择框 调用相机或修改图片
                MPermissionUtils.requestPermissionsResult(this, 1,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {

                                show();

                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(AbnormalReturnActivity.this, "应用缺少相机权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });


            };break;
            case R.id.tv_qrtj:{

                // Checks run in the same order as updateBtn's conditions and stop at the first
                // missing field with a toast.
                if (TextUtils.isEmpty(applyType)) {
                    showToast("请选择申请类型");
                    return;
                }

                if (TextUtils.isEmpty(et_remark.getText())) {
                    showToast("请输入申请原因");
                    return;
                }

                if (TextUtils.isEmpty(requestPath)) {
                    showToast("请上传图片");
                    return;
                }

                new TowCommomDialog(mContext, "提交成功后请移至“异常信息”进行查看？", new TowCommomDialog.OnCloseListener(){
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // submit starts before the dialog is dismissed; cancelling only dismisses
                        // it.
                        if (confirm) {

                            submit();
                        }
                        dialog.dismiss();
                    }
                }).show();
            };break;
        }
    }
    /**
     * Sends the five form fields to ADDUNUSUAL, with requestPath carrying the URL returned by
     * requestUploadImage. The loading dialog shown here is closed in both callbacks.
     */
    public void submit(){
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ptawayId", ptawayId);
        params.put("numbers", numbers);
        params.put("unusualImg", requestPath);
        params.put("applyReason", et_remark.getText().toString());
        params.put("applyType", applyType);
        /** 使用自定义的Request，传入声明的接口方法 */
        //调用接口
        VolleyRequest.requestPost(getApplication(), IPAPI.ADDUNUSUAL, "addunusual", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        FeedbackSuccessBean feedbackSuccessBean = BaseApplication.mGson.fromJson(result, FeedbackSuccessBean.class);
                        // A code of 0 means success: the screen posts an AbnomalReturnEvent for
                        // EventBus subscribers and finishes. Any other code shows the server's
                        // message and keeps the form open for another try.
                        if (feedbackSuccessBean.getCode() == 0) {
                            Toast.makeText(getApplication(), "提交成功！", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new AbnomalReturnEvent());
                            finish();
                        } else {
                            String message = feedbackSuccessBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Also reached for a null result and after a parse exception, so the loading
                // dialog closes on every onSuccess path.
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }
        });
    }
    public void show(){
        // Prevents a second chooser from opening while one is already showing.
        if (   pickDialog != null && pickDialog.isShowing()) return;
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                // The picked image comes back under PHOTO_REQUEST_GALLERY, and onActivityResult
                // reads its URI from the result Intent.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                //选择相机并保存图片
                try {
                    //意图跳转
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is launched only when external storage is mounted, because the
                    // output file lives in the external cache dir; otherwise a toast is shown and
                    // nothing starts.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        // count++ gives each capture a fresh file name. EXTRA_OUTPUT makes the
                        // camera write the full image to that file, and onActivityResult reads it
                        // back through tempFile.
                        tempFile = new File(mContext.getExternalCacheDir(), (count++) + ".jpg");
                        outImageUri =ImageUtils.getUriForFile(mContext,tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed whether or not the camera could be launched.
                pickDialog.dismiss();
            }

        });
        pickDialog.show();
    }

    /**
     * 添加图片View
     * @param bmp  要展示的照片
     * @param uri   点击预览时使用的图片地址
     */
    public void addPicView(Bitmap bmp,Uri uri){
        // The 10-pixel corner radius applies only to the preview drawable; the upload thread works
        // from the original bitmap.
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(this.getResources(),bmp);
        roundedBitmapDrawable.setCornerRadius(10);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_4,null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_pic);
        iv.setImageDrawable(roundedBitmapDrawable);
        LinearLayout ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes this preview and the imageUrlList entry at the same position, then
                // clears requestPath. The button therefore greys out and submit is refused until
                // another photo is uploaded.
                int index = picViewList.indexOf(view);
                picViewList.remove(view);
                ll_container_image.removeView(view);
                if(imageUrlList.size() > 0)imageUrlList.remove(index);
                if(picViewList.size() >= 4){
                    ll_add_image.setVisibility(View.GONE);
                }else{
                    ll_add_image.setVisibility(View.VISIBLE);
                }
                requestPath = null;
                updateBtn();
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview screen receives a list holding just this image's URI.
                ArrayList<Uri> uriList = new ArrayList<Uri>();
                uriList.add(uri);
                if (uriList.size()>0) {
                    ShowBitmapPicActivity.navigateTo((Activity) mContext, uriList);
                }else {
                    Toast.makeText(mContext,"暂无图片信息",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Only one photo is kept: the list and the container are emptied before the new preview
        // goes in. requestPath is cleared so that submitting waits for this image's upload rather
        // than reusing an earlier URL.
        picViewList.clear();
        picViewList.add(view);//添加到集合
        requestPath = null;
        updateBtn();
        ll_container_image.removeAllViews();
        ll_container_image.addView(view,0);

        // Right after the reset the list holds exactly one view, so this branch leaves the add
        // tile visible.
        if(picViewList.size() >= 4){
            ll_add_image.setVisibility(View.GONE);
        }else{
            ll_add_image.setVisibility(View.VISIBLE);
        }

        //开启线程上传
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //bitmap转换成base64
                Bitmap bm = ImageUtils.compressImage80(bmp);
                String base64Str = AppUtils.bitmapToString(bm);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The data URI prefix labels the payload as base64-encoded JPEG for the
                        // upload endpoint.
                        requestUploadImage("data:image/jpeg;base64," + base64Str);
                    }
                });
            }
        });
        thread.start();

    }
    /****
     * 解决 android.os.FileUriExposedException 异常
     *
     * @param context
     * @param file
     * @return uri
     */
    private Uri getUriForFile(Context context, File file) {
        // Null arguments throw at once, before any URI is built.
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the URI comes from FileProvider, and this authority string must match
            // the provider declared in the app manifest or getUriForFile throws; older versions
            // fall back to a plain file URI.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "post.cn.zoomshare.zoomsharepost.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK, such as a cancelled pick, fall through both
        // branches and are ignored.
        if(requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK){
            if (data != null) {
                //得到图片的全路径
                Uri uri = data.getData();
                try {
                    // The rotation read from the picked file's path is passed to
                    // returnRotatePhoto, so the bitmap shown and uploaded has that rotation
                    // applied.
                    int degree = ImageUtils.readPictureDegree(ImageUtils.getPath(mContext,uri));
                    Bitmap image = ImageUtils.returnRotatePhoto(mContext, uri, degree);

                    addPicView(image,uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //相册
        }else if(requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK){
            //拍照
            try {
                // The photo is read from tempFile, set in pickPhone before the camera started, not
                // from the result Intent. When EXTRA_OUTPUT is supplied, that Intent may carry no
                // data.
                if(tempFile != null){
                    Uri uri = ImageUtils.getUriForFile(mContext,tempFile);
                    int degree = ImageUtils.readPictureDegree(tempFile.getPath());
                    Bitmap bp = ImageUtils.returnRotatePhoto(mContext, uri,degree);
                    addPicView(bp,uri);
                    // Each successful capture's file is appended to tempFileList.
                    tempFileList.add(tempFile);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Posts the base64 data URI with imgType "abnormal" to UPLOADIMG. Only a code of "0" with a
     * non-empty data.imgUrl sets a usable requestPath and appends it to imageUrlList. Every other
     * outcome leaves requestPath null or empty, so submission stays blocked until a new photo
     * uploads.
     */
    public void requestUploadImage(final String base64Str) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("base64Str", base64Str);
        params.put("imgType", "abnormal");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed before parsing, so it closes even if parsing throws.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);

                        // code is read and compared as a string, with "0" meaning success.
                        String code = jsonObject.getString("code");
                        if (code.equals("0")) {
                            requestPath = jsonObject.getJSONObject("data").getString("imgUrl");
                            if(!TextUtils.isEmpty(requestPath)){
                                imageUrlList.add(requestPath);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传成功");
                                    }
                                });
                                // The button now shows its active look if the remark is also
                                // filled in.
                                updateBtn();
                            }else{
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("图片上传失败");
                                        // An empty imgUrl counts as a failed upload, and the
                                        // preview, if still shown, is removed from the container
                                        // and the list.
                                        ll_container_image.removeAllViews();
                                        picViewList.clear();
                                    }
                                });
                                updateBtn();
                            }
                        } else {
                            // For a non-zero code, the server's message is shown and requestPath
                            // keeps the null set by addPicView.
                            final String message = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(final VolleyError error) {
                // On a network or server error, requestPath stays null and the preview remains, so
                // the user must delete it and pick again before submitting.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                });
            }
        });
    }
}
