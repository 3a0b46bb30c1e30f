/*
 * Shows either a send or a pickup QR code for the current user's station, chosen by the intent
 * extra type: "1" selects send and anything else selects pickup. initDate picks the title and tip
 * texts, wires the back and save buttons, then calls GetSendQRCode. That method posts the stored
 * userId with Volley and fills in the station name, contact and QR image from the reply. The save
 * button renders the ll_code container into a bitmap and stores it in the gallery on a worker
 * thread, then reports success through the main-thread handler. The other bitmap and media-store
 * helpers are static or public utilities for writing images to DCIM.
 */
package post.cn.zoomshare.shop.me;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.QrcodeBean;
import post.cn.zoomshare.dialog.BottomSavePicDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 寄件二维码
 */
public class SendQrCodeActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_code,ll_right_btn;
    private ImageView iv_code;
    private TextView tv_stonname,tv_phone,tv_code_tip,tv_tip1,tv_tip2,tv_tip3;
    private ImageView iv_head;
    private Get2Api server;
    private File file;
    /**
     * The value "1" is the default, so a launch without a type extra shows the send variant.
     */
    private String type="1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#F5F5F5"));
        setContentView(R.layout.activity_send_qrcode);
        initUI();
        initDate();
    }

    public void initUI(){
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_code = findViewById(R.id.ll_code);
        ll_right_btn = findViewById(R.id.ll_right_btn);
        iv_code = findViewById(R.id.iv_code);
        tv_stonname = findViewById(R.id.tv_stonname);
        tv_phone = findViewById(R.id.tv_phone);
        tv_code_tip = findViewById(R.id.tv_code_tip);
        iv_head = findViewById(R.id.iv_head);
        tv_tip1 = findViewById(R.id.tv_tip1);
        tv_tip2 = findViewById(R.id.tv_tip2);
        tv_tip3 = findViewById(R.id.tv_tip3);
    }


    public void initDate(){
        // getExtras returns null when the intent carries no extras at all, and getString then
        // supplies "1" when only the key is missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            type = bundle.getString("type", "1");
        }

        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Any value other than "1", including an empty string, selects the pickup texts. The same
        // test is made again in onSuccess to choose which QR path to load.
        if ("1".equals(type)){
            title.setText("寄件二维码");
            tv_tip1.setText("·寄件用户扫描此二维码，发起寄件申请；");
            tv_tip2.setText("·寄件订单会收到寄件申请，点击接单确认。");
            tv_tip3.setText("·将此二维码保存为图片，打印并粘贴至醒目的位置；");
            tv_code_tip.setText("扫一扫，开始寄件");
        }else {
            title.setText("取件二维码");
            tv_tip1.setText("·取件客户扫描此二维码，发起取件申请；");
            tv_tip2.setText("·应用中的取件排队收到取件申请，确认后即可出库；");
            tv_tip3.setText("·将此二维码保存为图片，打印并粘贴至醒目的位置；");
            tv_code_tip.setText("扫一扫，预约取件");
        }

        //保存
        ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSavePicDialog dialog = new BottomSavePicDialog(context);
                dialog.setOnItemClickListener(new BottomSavePicDialog.OnItemClickListener() {
                    @Override
                    public void savePic() {
                        // The bitmap is captured on the UI thread at tap time, so it holds
                        // whatever ll_code is drawing at that moment. The file write is then moved
                        // off the UI thread.
                        saveMyBitmap("AuthCode", createViewBitmap(ll_code));
                    }
                });
                dialog.show();
            }
        });

        //获取二维码
        GetSendQRCode();

    }

    /**
     * Draws the view into a bitmap at its full size, then scales it to half size on each axis with
     * filtering. For example, a 600×800 view becomes 300×400. The view must already be laid out,
     * because a width or height of 0 makes createBitmap throw.
     */
    public void SaveBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        v.draw(c);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
                true);
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
        ImageUtils.saveImageToGallery(context, bmp);
        showToast("保存成功");
    }

    /**
     * The target folder depends on Build.BRAND, and the comparison is an exact, case-sensitive
     * match with Xiaomi, which uses DCIM/Camera; every other brand uses the DCIM root of external
     * storage. Any file with the same name is deleted first, so the stream starts empty.
     */
    public void saveBitmap(Bitmap bitmap, String bitName) {
        String fileName;
        File file = null;
        if (Build.BRAND.equals("Xiaomi")){
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bitName;
        }else{
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bitName;
        }
        file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // JPEG is written at quality 90. The MediaStore insert happens only when compress
            // reports success, after the stream is flushed and closed.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                fileOutputStream.flush();
                fileOutputStream.close();
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), bitName, null);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + fileName);
        intent.setData(uri);
        this.sendBroadcast(intent);
    }

    /**
     * The result has the view's current width and height, so this needs a laid-out view; a size of
     * 0 throws IllegalArgumentException.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Saving runs on a new thread so the disk write stays off the UI thread. Only a save that
     * returns without an exception sends a message, so a failure shows no toast.
     */
    public void saveMyBitmap(final String picName, final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageViewUtils.saveImageToGallery(context, bitmap);
                    Message msg = Message.obtain();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that runs this field initialiser,
     * which is the activity's creating thread. That lets handleMessage show a Toast. Every message
     * triggers the same toast, and its contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(SendQrCodeActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * On Android 10 and later, this creates a MediaStore entry under DCIM with the file's name and
     * guessed MIME type, then copies the file's bytes into it; it returns quietly if the insert
     * yields no URI. Older versions instead ask MediaScannerConnection to index the existing path
     * as image/jpeg, with an empty callback.
     */
    public static void updatePhotoAlbum(Context context, File file) {
        //android 10 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
            ContentResolver resolver = context.getContentResolver();
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri == null) return;
            try {
                OutputStream os = resolver.openOutputStream(insertUri);
                FileInputStream fis = new FileInputStream(file);
                FileUtils.copy(fis, os);
                fis.close();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()},
                    new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }
    }

    /**
     * The type is looked up from the file name's extension through the JDK file-name map, which
     * returns null when the extension is unknown.
     */
    public static String getMimeType(File file) {
        return URLConnection.getFileNameMap().getContentTypeFor(file.getName());
    }



    /**
     * 获取寄件/取件二维码
     */
    public void GetSendQRCode() {
        // The loading dialog is closed on both paths. onSuccess closes it after the try block, so
        // a null result or a parse failure still dismisses it, and onError closes it before its
        // toast.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The userId defaults to null when none is stored, and Get2Api turns it into the POST
        // parameters.
        Map<String, String> param = server.getsendqrcode(SpUtils.getString(getApplication(), "userId", null));

        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDQRCODE, "getsendqrcode",
                param, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if(result!=null){
                            try {
                                QrcodeBean bean= BaseApplication.mGson.fromJson(result,QrcodeBean.class);
                                // A code of "0" fills in the screen, and any other code shows the
                                // server's message as a short toast.
                                if(bean.getCode().equals("0")){
                                    tv_stonname.setText(bean.getData().getPostName());
                                    // The contact line is postUser followed by postPhone in
                                    // parentheses.
                                    tv_phone.setText(bean.getData().getPostUser()+"("+bean.getData().getPostPhone()+")");
                                    if ("1".equals(type)){
                                        // The image address is the stored ftpPath prefix plus the
                                        // relative path from the reply. If ftpPath was never
                                        // stored, Java string concatenation turns the default null
                                        // into the text "null" at the front.
                                        String imagePath = SpUtils.getString(getApplication(), "ftpPath", null) + bean.getData().getSendQRCode();
                                        GlideUtils.loadImage(context,imagePath,iv_code);
                                    }else {
                                        String imagePath = SpUtils.getString(getApplication(), "ftpPath", null) + bean.getData().getPickQRCode();
                                        GlideUtils.loadImage(context,imagePath,iv_code);
                                    }
                                    //头像
                                    String facemaxUrl =SpUtils.getString(getApplication(),"facemaxUrl","");
                                    // The avatar URL comes from the stored facemaxUrl, defaulting
                                    // to an empty string, and head_default is passed for both
                                    // drawable arguments.
                                    GlideUtils.loadImage(getApplication(),facemaxUrl,R.drawable.head_default,R.drawable.head_default,iv_head);
                                } else {
                                    String message = bean.getMessage();
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
                        // The error text is produced by VolleyErrorHelper from the Volley error.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }





    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
