/*
 * Shows a shop's basic profile and lets the user edit it, with each change saved to the server at
 * once. onCreate binds the views, and initDate then loads the profile with a POST through
 * GetEssential, which fills the TextViews and caches beanData, ssq and address. Each row either
 * opens an editor activity, whose result comes back in onActivityResult, or opens a time picker.
 * Either path writes the new text into its TextView and then calls updateUserInfo, which sends
 * every field as the TextViews currently show it and reloads the profile on success. The avatar
 * row opens a bottom sheet for gallery or camera, and the chosen image is rotation-corrected and
 * uploaded by load as a base64 data URI.
 */
package post.cn.zoomshare.shop.me;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.UserInfoBean;
import post.cn.zoomshare.dialog.TheInfoDateFilterDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.CircleImageView;
import post.cn.zoomshare.zoomsharepost.R;

public class EssentialInformationActivity extends BaseActivity {
    private CircleImageView head;
    private View inflate;
    private RelativeLayout rl_update_head;
    private LinearLayout img_back;
    private TextView title;
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView dismmPhoto;
    private Dialog dialog;
    private Bitmap bitmap;
    private Get2Api server;
    private LinearLayout  ll_name,ll_lxr,ll_phone,ll_address,ll_yytime,ll_xytime;
    private Context mContext;
    private TextView name,lxr,phone,gys,yytime,xytime;
    /**
     * Profile from the most recent successful GetEssential; it stays null until the first load
     * succeeds, so the address row does nothing before then.
     */
    private UserInfoBean.DataBean beanData;
    private TextView tv_address;
    /**
     * Sent with every updateUserInfo request as the region field.
     */
    private String RegionId="";
    /**
     * Province, city and county joined with no separator; onActivityResult puts it in front of the
     * street returned by the address editor.
     */
    private String ssq;
    /**
     * Street part of the address from the last load; it is passed to the address editor as the
     * starting value.
     */
    private String address;
    private Calendar calendar;
    private Uri outImageUri; //拍照后图片输出的Uri
    /**
     * Camera output file; it is set only when the camera was launched with external storage
     * mounted, and the camera result is read back from it.
     */
    private File tempFile;
    private boolean isUpdate=false;

    /**
     * This value matches the request code of the name editor, and 2 matches the contact editor;
     * onActivityResult tells them apart by result code (1 for the editors, RESULT_OK for camera
     * and gallery).
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    /**
     * Fixed name, so each new photo overwrites the previous one in the external cache directory.
     */
    private static final String PHOTO_FILE_NAME = "details_photo.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_essential_information);
        //修改状态栏颜色
        setStatusBarColor(EssentialInformationActivity.this, Color.parseColor("#FFFFFF"));
        initUI();
        initDate();

    }

    public void initUI() {
        //顶部控件
        img_back = findViewById(R.id.img_back);
        title = findViewById(androidx.loader.R.id.title);
        rl_update_head = findViewById(R.id.rl_update_head);
        name = findViewById(R.id.name);
        lxr = findViewById(R.id.lxr);
        phone = findViewById(R.id.phone);
        yytime = findViewById(R.id.yytime);
        xytime = findViewById(R.id.xytime);
        head=findViewById(R.id.head);

        ll_name = findViewById(R.id.ll_name);
        ll_lxr = findViewById(R.id.ll_lxr);
        ll_phone = findViewById(R.id.ll_phone);
        ll_yytime = findViewById(R.id.ll_yytime);
        ll_xytime = findViewById(R.id.ll_xytime);
        ll_address = findViewById(R.id.ll_address);
        tv_address = findViewById(R.id.tv_address);

        // The avatar row gets this same listener again at the end of initUI.
        rl_update_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            show();
            }
        });
        ll_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" and request code 1 mark a name edit; the current text is passed so the
                // editor starts with it.
                Intent intent = new Intent(getApplication(), UpadateEssentialInformationActivity.class);
                intent.putExtra("tv_nr", name.getText().toString());
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1);
            }
        });
        ll_lxr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" and request code 2 mark a contact-person edit.
                Intent intent = new Intent(getApplication(), UpadateEssentialInformationActivity.class);
                intent.putExtra("tv_nr", lxr.getText().toString());
                intent.putExtra("type", "2");
                startActivityForResult(intent, 2);
            }
        });
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is changed in its own activity with no result, so it is not
                // saved from here.
                UiStartUtil.getInstance().startToActivity(getApplication(),ChangeYourPhoneNumberActivity.class,null);
            }
        });
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Province, city and county come from beanData, so this waits until the profile
                // has loaded.
                if(beanData==null){
                    return;
                }
                Intent intent = new Intent(getApplication(), UpadateEssentiaAddressActivity.class);
                intent.putExtra("city", beanData.getCity());
                intent.putExtra("a", beanData.getCounty());
                intent.putExtra("p", beanData.getProvince());
                // This is the street as last loaded, not tv_address, which holds ssq plus the
                // street after an edit.
                intent.putExtra("address", address);
                startActivityForResult(intent,3);
            }
        });

        // Captured once when the UI is built, so an empty time field defaults to the time this
        // screen opened, not the time of the click.
        calendar = Calendar.getInstance();
        ll_yytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hour and minute for the picker. For "09:30", split gives ["09","30"]. With no
                // text, the hour and minute from calendar are used unpadded, e.g. 9:05 gives "9"
                // and "5".
                String [] sss=new String[2];
                if (!yytime.getText().toString().equals("")){
                    sss=yytime.getText().toString().split(":");
                }else{
                    sss[0]=""+calendar.get(Calendar.HOUR_OF_DAY);
                    sss[1]=""+calendar.get(Calendar.MINUTE);

                }
                TheInfoDateFilterDialog logoutDialog = new TheInfoDateFilterDialog(mContext, R.style.dialog, sss[0], sss[1], new TheInfoDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String sta) {
                        // Only a confirmed pick changes anything; the text is set first because
                        // updateUserInfo reads every field from the TextViews.
                        if (confirm) {
                        yytime.setText(sta);
                            updateUserInfo();
                        }
                    }
                });
                logoutDialog.show();
            }
        });
        ll_xytime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same hour and minute split as the opening time, here for the closing time.
                String [] sss=new String[2];
                if (!xytime.getText().toString().equals("")){
                    sss=xytime.getText().toString().split(":");
                }else{
                    sss[0]=""+calendar.get(Calendar.HOUR_OF_DAY);
                    sss[1]=""+calendar.get(Calendar.MINUTE);

                }
                TheInfoDateFilterDialog logoutDialog = new TheInfoDateFilterDialog(mContext, R.style.dialog, sss[0], sss[1], new TheInfoDateFilterDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String sta) {
                        // Setting the text before saving matters here too, since the request body
                        // is built from xytime's current text.
                        if (confirm) {

                            xytime.setText(sta);
                            updateUserInfo();

                        }
                    }
                });
                logoutDialog.show();
            }
        });
        // setOnClickListener keeps one listener, so this one replaces the one set at the top of
        // initUI; both call show.
        rl_update_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }


    public void initDate(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EssentialInformationActivity.this.finish();
            }
        });
        title.setText("基本信息");
        // The screen shows blank fields until this asynchronous load answers.
        GetEssential();
    }

    /**
     * Posts the stored userId to GETUSERINFO. A reply with code 0 fills the fields and caches
     * beanData, ssq and address, and any other code shows the server message.
     */
    public void GetEssential() {
        server = BaseApplication.gatService();
        // The userId saved in SpUtils identifies whose profile is loaded; the default is null if
        // none was stored.
        Map<String, String> getuserinfo = server.getuserinfo(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", getuserinfo, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // Gson errors and a missing data object both land in the catch below,
                        // which only logs them, so the fields keep their old text.
                        UserInfoBean userInfoBean = BaseApplication.mGson.fromJson(result, UserInfoBean.class);
                        if (userInfoBean.getCode() == 0) {
                            beanData = userInfoBean.getData();
                            name.setText(beanData.getAboutName());
                            lxr.setText(beanData.getUserName());
                            phone.setText(beanData.getMobile());
                            yytime.setText(beanData.getStartTime());
                            xytime.setText(beanData.getEndTime());
                            ssq=beanData.getProvince()+beanData.getCity()+beanData.getCounty();
                            address=beanData.getAddress();
                            tv_address.setText(address);
                            // The placeholder drawable is shown while loading and also on failure.
                            GlideUtils.loadImage(getApplication(),beanData.getFacemaxUrl(),R.drawable.shop_mrtx,R.drawable.shop_mrtx,head);

                        } else {
                            String message = userInfoBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the whole profile from what the TextViews show now, not from beanData, so any field
     * set just before the call is included. On code "0" it reloads the profile so the caches match
     * the server.
     */
    public void updateUserInfo() {
        server = BaseApplication.gatService();
        Map<String, String> updateuserinfo = server.updateuserinfo(SpUtils.getString(getApplication(), "userId", null),
                name.getText().toString(), lxr.getText().toString(),
                phone.getText().toString(), yytime.getText().toString(), xytime.getText().toString(),RegionId,tv_address.getText().toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEUSERINFO, "updateuserinfo", updateuserinfo, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        // The code is read as a string, so a numeric 0 in the reply also compares
                        // equal to "0".
                        String code = jsonObject1.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), "修改成功", Toast.LENGTH_SHORT).show();
                            // Reloading refreshes beanData, ssq and address, and replaces the ssq
                            // plus street shown after an address edit with the server's stored
                            // address.
                            GetEssential();
                        } else {
                            String message = jsonObject1.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the editors' own success code, separate from RESULT_OK, which the
        // camera and gallery branches below test.
        if (requestCode==1&&resultCode==1){
            name.setText(data.getSerializableExtra("tv_nr").toString());
            updateUserInfo();
        }
        if (requestCode==2&&resultCode==1){
            lxr.setText(data.getSerializableExtra("tv_nr").toString());
            updateUserInfo();
        }

        // The editor returns only the street, so the shown address is rebuilt as ssq plus street.
        // For example, ssq "ABC" and street "D" show "ABCD", and that text is what updateUserInfo
        // sends.
        if (requestCode==3&&resultCode==1){
            String street = data.getSerializableExtra("tv_nr").toString();
            tv_address.setText(ssq+street);
            updateUserInfo();
        }

        // A gallery pick arrives as a content Uri in data; with no Uri there is nothing to load.
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                Log.e("图片路径？？", data.getData() + "");
                try {
                    // The EXIF angle is read from the file path resolved from the Uri, and the
                    // bitmap is rotated by it before upload. A read failure stops here, so nothing
                    // is shown or sent.
                    bitmap=ImageViewUtils.returnRotatePhoto(this,uri,ImageViewUtils.readPictureDegree(ImageViewUtils.getPath(this,uri)));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The preview uses the Uri as picked, while the upload uses the rotated bitmap.
                head.setImageURI(uri);

                load(bitmap);

            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                // With EXTRA_OUTPUT set, the photo is written to tempFile rather than returned in
                // data, so the result can only be read from that file.
                if (tempFile==null){
                    return;
                }
                bitmap=ImageViewUtils.returnRotatePhoto(this,ImageViewUtils.getUriForFile(this,tempFile),ImageViewUtils.readPictureDegree(tempFile.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // For the camera, the preview and the upload use the same rotated bitmap.
            head.setImageBitmap(bitmap);
            load(bitmap);
        }
    }

    /**
     * Uploads the bitmap as a base64 JPEG data URI under the stored userId, and shows a loading
     * dialog until the request finishes.
     */
    public void load(Bitmap bitmap){
        showLoadingDialog("上传图片中....");
        server = BaseApplication.gatService();
        Map<String, String> getuserinfo = server.uploadimage(SpUtils.getString(getApplication(), "userId", null), "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(bitmap));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMAGE, "uploadimage", getuserinfo, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        String code = jsonObject1.getString("code");
                        if (code.equals("0")) {
                            Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = jsonObject1.getString("message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Dismissed after any success callback, including a null result or a JSON error,
                // so the dialog always closes once the server answers.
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
     * Builds a new bottom sheet on each call and reassigns the dialog field, which the buttons'
     * handlers dismiss.
     */
    public void show() {
        dialog = new Dialog(EssentialInformationActivity.this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(EssentialInformationActivity.this).inflate(R.layout.bottom_dialog, null);
        choosePhoto = inflate.findViewById(R.id.choosePhoto);
        takePhoto = inflate.findViewById(R.id.takePhoto);
        dismmPhoto = inflate.findViewById(R.id.dismmPhoto);
        //取消
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //从相册中选择
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });
        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try{
                    // The camera starts only when external storage is mounted; otherwise the sheet
                    // just closes and tempFile stays unchanged.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        tempFile = new File(mContext.getExternalCacheDir(), PHOTO_FILE_NAME);
                        //将拍照结果保存至photo_file的Uri中，不保留在相册中
                        outImageUri = ImageViewUtils.getUriForFile(EssentialInformationActivity.this,tempFile);
                        // The camera writes into the file behind this Uri, which onActivityResult
                        // reads back through tempFile.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,outImageUri);
                        startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                        dialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Closes the sheet on every path, including when storage is not mounted or an
                // exception was caught.
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        //设置窗口宽度为屏幕宽度
        layoutParams.width = ScreenUtils.getScreenWidth(getApplication());
        //将属性设置给窗体
        dialogWindow.setAttributes(layoutParams);
        //显示
        dialog.show();
    }


}
