/*
 * Lets a user edit an existing record made of a courier name, tracking number, recipient, phone
 * and one package photo, then save it to the server. initData fills the form from a JSON extra and
 * starts loading the courier lists; initEvent wires the edits, the courier picker, the photo
 * picker and saving. A picked or captured photo is rotated, scaled, compressed and base64-encoded
 * on a worker thread. It is then sent by uploadimg, which stores the returned server path in
 * imageUrl and imageUrlList and shows a thumbnail through addPicView. Saving validates the fields,
 * posts an UpdateLeakBean, and on success posts an UpdateMissSendEvent on the default EventBus and
 * closes the screen.
 */
package post.cn.zoomshare.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.ExpressListBean2;
import post.cn.zoomshare.bean.MissSendDetailBean;
import post.cn.zoomshare.bean.UpdateLeakBean;
import post.cn.zoomshare.bean.UpdateMissSendEvent;
import post.cn.zoomshare.dialog.BottomCompanyListDialog2;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TheBottomExpressListDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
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
 * 修改漏发
 */

public class MissSendUpdateActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_express;
    private TextView tv_express;
    private EditText et_number;
    private EditText et_name;
    private EditText et_phone;
    private LinearLayout ll_container_image;
    private LinearLayout ll_add_image;
    private Button btn_save;

    /**
     * The activity itself, set first in onCreate so every later view, dialog and request can use
     * it.
     */
    private Context mContext;
    /**
     * Reassigned from BaseApplication.gatService() at the start of each request method and used
     * only to build that request's parameter map.
     */
    private Get2Api server;

    /**
     * The record being edited, parsed from the "jsonData" extra; it stays null when the extra is
     * absent or empty, and saving reads its id.
     */
    private MissSendDetailBean.DataEntity.InfoEntity info;
    /**
     * Full courier list, cleared and refilled by getExpress and handed to the courier picker
     * dialog.
     */
    private List<ExpressListBean2.DataBean.FreightTemplateListBean> expressList = new ArrayList<>();
    /**
     * Highlighted couriers from the same response, kept alongside expressList for the picker.
     */
    private List<ExpressListBean2.DataBean.FreightTemplateListBean> hotExpressList = new ArrayList<>();

    /**
     * Kept so that a tap on the add tile while the picker is already showing is ignored.
     */
    private ShowPickDialog showPickDialog;
    /**
     * Target the camera app writes its photo to, passed as EXTRA_OUTPUT.
     */
    private Uri outImageUri;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1001;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 20002;// 相册
    /**
     * Fixed file name in the external storage root, so each capture overwrites the previous one.
     */
    private static final String PHOTO_FILE_NAME = "personal_photo.jpg";
    /**
     * Set in pickPhone and read back by the camera branch of onActivityResult to find the captured
     * photo.
     */
    private File tempFile;
    /**
     * Written by the worker threads in onActivityResult while preparing an upload.
     */
    private Bitmap bitmap;

    /**
     * Last courier name chosen in the picker; saving reads the label text instead.
     */
    private String selectExpressName;
    private TheBottomExpressListDialog theBottomExpressListDialog;

    /**
     * Server-relative picture path as returned by upload or by the record; it is sent as imgUrl on
     * save, and the display URL is built by prefixing it.
     */
    private String imageUrl = "";

    /**
     * Set to true by text edits, a courier pick and a finished upload.
     */
    private boolean isUpdateInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, which writes into the views. initData runs before
        // initEvent, so the prefilled text does not fire the watchers that set isUpdateInfo.
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_miss_send_update);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_express = (LinearLayout) findViewById(R.id.ll_express);
        tv_express = (TextView) findViewById(R.id.tv_express);
        et_number = (EditText) findViewById(R.id.et_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_container_image = (LinearLayout) findViewById(R.id.ll_container_image);
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);
        btn_save = (Button) findViewById(R.id.btn_save);


    }

    /**
     * Prefills the form from the passed record and starts the courier list request, which runs
     * even without extras.
     */
    private void initData() {
        title.setText("修改信息");

        if (getIntent().getExtras() != null) {
            String jsonData = getIntent().getExtras().getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                info = BaseApplication.mGson.fromJson(jsonData, MissSendDetailBean.DataEntity.InfoEntity.class);
            }

            if (info != null) {
                tv_express.setText(info.getPname());
                et_number.setText(info.getNumbers());
                et_name.setText(info.getLinker());
                et_phone.setText(info.getTelphone());
                // The display URL is the "ftpPath" preference, or "http" when unset, followed by
                // the stored path. With prefix P and path "a.jpg" it becomes "Pa.jpg".
                String picUrl = SpUtils.getString(mContext, "ftpPath", "http") + info.getImgUrl();
                imageUrl = info.getImgUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // The path is added to imageUrlList before addPicView adds the view, so index
                    // 0 of both lists refers to the same picture.
                    imageUrlList.add(imageUrl);
                    addPicView(picUrl);
                }
            }
        }

        getExpress();
    }

    /**
     * Installs all listeners; it must follow initData so the prefilled values do not count as
     * edits.
     */
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The three watchers only mark the form as changed; they do no validation.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isUpdateInfo = true;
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
                isUpdateInfo = true;
            }
        });

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isUpdateInfo = true;
            }
        });

        ll_express.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the lists as they are now, so they are empty if getExpress has
                // not yet returned.
                BottomCompanyListDialog2 bottomCompanyListDialog = new BottomCompanyListDialog2(mContext, expressList, hotExpressList);
                bottomCompanyListDialog.setOnItemClickListener(new BottomCompanyListDialog2.OnDialogSureClickListener() {
                    @Override
                    public void onSure(String postCode, String postName) {
                        // Only postName is kept; postCode is not used here.
                        isUpdateInfo = true;
                        tv_express.setText(postName);
                        selectExpressName = postName;
                    }
                });
                bottomCompanyListDialog.show();
            }
        });

        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents stacking a second picker dialog over one that is still visible.
                if (showPickDialog != null && showPickDialog.isShowing()) {
                    return;
                }
                showPickDialog = new ShowPickDialog(MissSendUpdateActivity.this);
                showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                    @Override
                    public void choosePhone() {
                        // 打开相册
                        Intent albumIntent = new Intent(Intent.ACTION_PICK);
                        // Lets any image app answer; the result returns with
                        // PHOTO_REQUEST_GALLERY.
                        albumIntent.setType("image/*");
                        startActivityForResult(albumIntent, PHOTO_REQUEST_GALLERY);
                        showPickDialog.dismiss();
                    }

                    @Override
                    public void pickPhone() {
                        // 打开相机，拍照
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定照片保存路径（SD卡），personal_photo.jpg为一个临时文件，每次拍照后这个图片都会被替换
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // The camera writes straight into tempFile through a content URI built
                            // by ImageViewUtils.getUriForFile.
                            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
//指定获取相机照片存储地址
                            outImageUri = ImageViewUtils.getUriForFile(MissSendUpdateActivity.this, tempFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                            startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                        } else {
                            // Without mounted external storage no file can be given to the camera,
                            // so it is not launched.
                            Toast.makeText(MissSendUpdateActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                        }

                        // The picker closes whether or not the camera was started.
                        showPickDialog.dismiss();
                    }
                });
                showPickDialog.show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in form order and stop at the first empty field, so only one message
                // shows at a time.
                if (TextUtils.isEmpty(et_number.getText().toString())) {
                    showToast("请输入快递单号");
                    return;
                }

                if (TextUtils.isEmpty(et_name.getText().toString())) {
                    showToast("请输入收件人员");
                    return;
                }

                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    showToast("请输入联系电话");
                    return;
                }

                // The photo check uses imageUrlList, which the delete button empties, while the
                // request below sends the imageUrl field.
                if (imageUrlList.size() == 0) {
                    showToast("请上传包裹图片");
                    return;
                }

                UpdateLeakBean updateLeakBean = new UpdateLeakBean();
                // User id from shared preferences, null when none is stored.
                updateLeakBean.setUserId(SpUtils.getString(getApplication(), "userId", null));
                updateLeakBean.setImgUrl(imageUrl);
                // Needs info to be non-null, meaning the screen must have been opened with a valid
                // "jsonData" extra.
                updateLeakBean.setPtawayleakId(info.getPtawayleakId());
                updateLeakBean.setLinker(et_name.getText().toString());
                updateLeakBean.setNumbers(et_number.getText().toString());
                updateLeakBean.setTelphone(et_phone.getText().toString());
                // The courier is taken from the label, so it is either the prefilled name or the
                // last picked one.
                updateLeakBean.setPname(tv_express.getText().toString());

                updateLeak(updateLeakBean);
            }
        });
    }

    /**
     * 查询快递公司列表
     */
    public void getExpress() {
        // Loads the full and hot courier lists for the picker, replacing any earlier contents.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquireexpressname(SpUtils.getString(mContext, "userId", null));
        // Adds an expressName parameter to the map from inquireexpressname.
        params.put("expressName", "");

        VolleyRequest.requestPost(mContext, IPAPI.LEAKEXPRESS, "leakexpress", params, new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressListBean2 expressListBean = BaseApplication.mGson.fromJson(result, ExpressListBean2.class);
                        // Only code 0 updates the lists; any other code shows the server message
                        // and leaves them unchanged.
                        if (expressListBean.getCode() == 0) {
                            List<ExpressListBean2.DataBean.FreightTemplateListBean> templateList = expressListBean.getData().getFreightTemplateList();
                            List<ExpressListBean2.DataBean.FreightTemplateListBean> hotList = expressListBean.getData().getHotExpress();

                            // Each list is cleared before refilling, so a null list in the
                            // response leaves that list empty rather than stale.
                            expressList.clear();
                            if (templateList != null) {
                                expressList.addAll(templateList);
                            }

                            hotExpressList.clear();
                            if(hotList != null){
                                hotExpressList.addAll(hotList);
                            }
                        } else {
                            showToast(expressListBean.getMessage());
                        }
                    } catch (Exception e) {
                        // A parse or null-data failure is only logged, and nothing is shown to the
                        // user.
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


    /**
     * 修改漏发信息
     */
    public void updateLeak(UpdateLeakBean updateLeakBean) {
        // Sends the edited record; on code 0 it notifies listeners and closes, and the server
        // message is shown in every parsed case.
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateLeak(updateLeakBean);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATELEAK, "updateleak", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            // Listeners receive code 0 and a success text before the activity
                            // finishes.
                            EventBus.getDefault().post(new UpdateMissSendEvent(0, "修改成功"));
                            finish();
                        }
                        showToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Also clears any loading dialog before showing the network error.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 上传图片
     */
    public void uploadimg(final String imgStr, String imgName) {
        // Called from the worker threads in onActivityResult. On success it replaces the single
        // stored path with the server's answer, and every path through it dismisses the upload
        // loading dialog.
        server = BaseApplication.gatService();
        Map<String, String> params = server.uploadimg(imgStr, imgName);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String imgCode = jsonObject.getString("code");
                        // The response code is read as a string, so a numeric 0 in the JSON also
                        // compares equal to "0".
                        if (imgCode.equals("0")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            imageUrl = dataObject.getString("imgUrl");
                            // Clearing first keeps imageUrlList at one entry, the newly uploaded
                            // path.
                            imageUrlList.clear();
                            imageUrlList.add(imageUrl);
                            // View changes and toasts are posted to the main thread because the
                            // caller may be a background thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("图片上传成功");
                                    String picUrl = SpUtils.getString(mContext, "ftpPath", "http") + imageUrl;
                                    addPicView(picUrl);
                                    isUpdateInfo = true;
                                }
                            });
                        } else {
                            String messageStr = jsonObject.getString("message");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), messageStr, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after success, server failure or parse error alike, so the dialog from
                // onActivityResult always closes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }

            @Override
            public void onError(final VolleyError error) {
                // The error is also handled on the main thread, closing the dialog before the
                // toast.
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
     * Handles photos from the gallery and the camera; cancelled or failed results fall through
     * with no upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                final Uri uri = data.getData();
                try {

                    // Decoding, rotating and compressing run on a new thread to keep them off the
                    // main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog is shown through the main thread; uploadimg or
                            // the catch block below closes it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showLoadingDialog("上传图片");
                                }
                            });

                            // The rotation angle is read from the file path resolved for the
                            // gallery URI, so the bitmap can be turned upright.
                            int angle = ImageViewUtils.readPictureDegree(ImageViewUtils.getPath(MissSendUpdateActivity.this, uri));
                            try {
                                // The bitmap is rotated and scaled, then passed through
                                // compressImage800.
                                bitmap = ImageViewUtils.returnRotateScaledPhoto(MissSendUpdateActivity.this, uri, angle);
                                bitmap = ImageViewUtils.compressImage800(bitmap);
                                String encodeBitmap = "";

                                if (bitmap != null) {
                                    // A null bitmap skips encoding; otherwise the base64 text gets
                                    // a JPEG data-URI prefix.
                                    encodeBitmap = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap);
                                }

                                //调用uploadimg()上传到服务器
                                uploadimg(encodeBitmap, "ptawayleakImag");
                            } catch (IOException e1) {
                                // A decoding failure never reaches uploadimg, so the dialog must
                                // be closed here.
                                e1.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                    }
                                });
                            }
                        }
                    }).start();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //拍照
                        Uri currImageURI = ImageViewUtils.getUriForFile(MissSendUpdateActivity.this, tempFile);
                        int angle = ImageViewUtils.readPictureDegree(tempFile.getPath());

                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Shown after the angle is read but before the heavier
                                    // decoding and compression.
                                    showLoadingDialog("上传图片");
                                }
                            });

                            bitmap = ImageViewUtils.returnRotateScaledPhoto(MissSendUpdateActivity.this, currImageURI, angle);
                            bitmap = ImageViewUtils.compressImage800(bitmap);
                            String encodeBitmap = "";
                            if (bitmap != null) {
                                encodeBitmap = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap);
                            }
                            uploadimg(encodeBitmap, "ptawayleakImag");
                        } catch (IOException e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                            e1.printStackTrace();
                        }
                    }
                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Thumbnail views, in the order they were added. Field initialisers run when the object is
     * built, so these lists exist before onCreate uses them.
     */
    private List<View> picViewList = new ArrayList<>();
    private List<File> tempFileList = new ArrayList<>();
    /**
     * Server paths paired by index with picViewList; save requires at least one entry.
     */
    private List<String> imageUrlList = new ArrayList<>();

    /**
     * Adds one thumbnail with a delete button and tap-to-enlarge, then hides the add tile because
     * a picture now exists.
     */
    public void addPicView(final String imageUrlPath) {
        // Inflated without a parent, so the layout's own root parameters are not applied until the
        // view is added to the container.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout_4, null);
        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        GlideUtils.loadImage(context, imageUrlPath, ivPic);
        LinearLayout imageViewNumber = (LinearLayout) view.findViewById(R.id.ll_del);

        imageViewNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's index is looked up before it is removed from picViewList, and the
                // same index is then removed from imageUrlList.
                ll_container_image.removeView(view);
                //获取当前视图的下标，然后移除，然后移除集合中对应的图片地址
                int index = picViewList.indexOf(view);
                picViewList.remove(view);
                // The size guard skips the path removal when imageUrlList is already empty.
                if (imageUrlList.size() > 0) {
                    imageUrlList.remove(index);
                }

                // The add tile comes back only when no thumbnails remain, so a new photo can be
                // picked only after the current one is deleted.
                if (picViewList.size() >= 1) {
                    ll_add_image.setVisibility(View.GONE);
                } else {
                    ll_add_image.setVisibility(View.VISIBLE);
                }
            }
        });

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets a one-item list holding this picture's full URL.
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(imageUrlPath);

                if(imgList.size()>0){
                    ShowOriginPicActivity.navigateTo((Activity) mContext, imageUrlPath, imgList);
                }else{
                    Toast.makeText(mContext, "暂无图片信息", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Inserted at container position 0, ahead of the add tile, while picViewList appends at
        // its end.
        ll_container_image.addView(view, 0);//将视图默认添加进第一位
        picViewList.add(view);

        // With a thumbnail just added, the list has at least one entry, so this hides the add
        // tile.
        if (picViewList.size() >= 1) {
            ll_add_image.setVisibility(View.GONE);
        } else {
            ll_add_image.setVisibility(View.VISIBLE);
        }
    }

}
