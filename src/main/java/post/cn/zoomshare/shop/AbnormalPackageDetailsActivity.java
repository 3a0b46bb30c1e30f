/*
 * Shows the details of one abnormal package, fetched by the id passed in the launching Intent, and
 * in editable mode lets the user pick a cause, type a detail reason, attach a photo and save or
 * cancel the record. onCreate reads the extras, initUI binds views and fills the cause picker, and
 * initDate wires the listeners before SelectPostabnorMalbyId loads the record and fills the
 * screen. The extra "code" decides the mode: "0" enables the picker popup, save button, delete
 * badge and photo picking, while any other value gives a read-only view. The fields bitmap,
 * isImage, url and takeAndChooseImageUri are shared by the detail loader, the photo result
 * handler, the delete badge and the save button, so the picture state stays consistent across
 * them.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;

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
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.PicassoRoundTransform;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.views.WheelView;
import post.cn.zoomshare.zoomsharepost.R;

public class AbnormalPackageDetailsActivity extends BaseActivity {

    private TextView sjr;
    private TextView dh;
    private TextView ydh;
    private TextView kdgs;
    private TextView rktime;
    private TextView bc;
    private LinearLayout img_back;
    private TextView title;
    private ImageView kdtp;
    private ImageView yctp;
    private Context mContext;
    private Get2Api server;
    private ImageView bddh;
    private ArrayList<HashMap<String, Object>> EntryData;
    private TextView pattern;
    private TextView xzyy;
    private LinearLayout ll_zxyy;
    private View popView;
    private PopupWindow popWin;
    private EditText xxyy;
    private WheelView wheelView;
    private TextView textView1;
    private TextView textView2;
    /**
     * Uri of the last gallery pick or camera capture; it is passed to AbnormalImageActivity only
     * when non-null, so the viewer can show the local picture as well as the server url.
     */
    private Uri takeAndChooseImageUri;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT; the camera result handler rebuilds its own Uri
     * from tempFile rather than reading this field.
     */
    private Uri outImageUri;
    /**
     * 使用照相机拍摄
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;
    /**
     * 使用相册中的图片
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * Target file for camera captures; it stays null until the take-photo option runs with storage
     * mounted, and the camera result handler returns early while it is null.
     */
    private File tempFile;
    // 调用照相机返回图片文件
    private static final String PHOTO_FILE_NAME = "details_photo.jpg";
    /**
     * Filled from the "telphone" field only after the detail request succeeds; the dial button
     * reads it at click time.
     */
    private String phone;
    private TextView yc_type;
    /**
     * True while yctp shows a photo, whether from the server or picked locally. In editable mode
     * it decides whether tapping the image opens the viewer or the photo sheet; the delete badge
     * clears it.
     */
    private boolean isImage = false;
    private LinearLayout de1;
    /**
     * Must be non-null because it is compared with equals in several handlers; "0" selects the
     * editable mode and "1" additionally turns a chosen cause black and hides the arrow.
     */
    private String code;
    private String id;
    /**
     * Not read on this screen except to be passed unchanged to the edit request.
     */
    private String ptawayId;
    private TextView gys;
    private ImageView iv_jt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initUI looks up views, and initUI must run
        // before initDate because its listeners use those views.
        super.onCreate(savedInstanceState);
        addActivity(this);
        mContext = this;
        setContentView(R.layout.activity_abnormal_packages_details);
        // The launching Intent must carry an extras bundle; a missing bundle fails here before any
        // view is set up.
        id = this.getIntent().getExtras().getString("id");
        code = this.getIntent().getExtras().getString("code");
        ptawayId = this.getIntent().getExtras().getString("ptawayId");
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        kdtp = (ImageView) findViewById(R.id.kdtp);
        bddh = (ImageView) findViewById(R.id.bddh);
        yctp = (ImageView) findViewById(R.id.yctp);
        iv_jt = (ImageView) findViewById(R.id.iv_jt);
        kdgs = (TextView) findViewById(R.id.kdgs);
        ydh = (TextView) findViewById(R.id.ydh);
        sjr = (TextView) findViewById(R.id.sjr);
        dh = (TextView) findViewById(R.id.dh);
        rktime = (TextView) findViewById(R.id.rktime);
        de1 = (LinearLayout) findViewById(R.id.de1);
        // The order of these entries must match the indices that the picker preselection in
        // initDate assigns to the same texts: index 0 to 3 in this order.
        List<String> lsit = new ArrayList<>();
        lsit.add("待入库运单号与实际不符");
        lsit.add("该包裹不属于本驿站");
        lsit.add("该运单号暂未在仓库入库");
        lsit.add("其他");
        xzyy = (TextView) findViewById(R.id.xzyy);
        ll_zxyy = (LinearLayout) findViewById(R.id.ll_zxyy);
        // Inflated once and reused by every PopupWindow built in the cause-row handler, so the
        // wheel keeps its last selection between openings.
        popView = View.inflate(this, R.layout.abnormal_popwin, null);
        wheelView = (WheelView) popView.findViewById(R.id.wheelView);
        wheelView.setItems(lsit);
        yc_type = (TextView) findViewById(R.id.yc_type);
        xxyy = (EditText) findViewById(R.id.xxyy);
        bc = (TextView) findViewById(R.id.bc);
    }

    public void initDate() {
        EntryData = new ArrayList<>();
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both dialog buttons dismiss it; only confirm calls cancelAbnormal, which closes
                // this screen when the server reports success.
                new TowShopCommomDialog(mContext, R.style.dialog, "确认取消该异常包裹？", new TowShopCommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            cancelAbnormal();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("操作").show();
            }
        });

        title.setText("详情");
        bddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {// 打电话的意图
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current cause text, the typed detail and the bitmap field; bitmap is
                // null when no photo was chosen or the delete badge was used, which makes the
                // request carry an empty picture.
                editAbnormal(xzyy.getText().toString(), xxyy.getText().toString(), bitmap);
            }
        });

        ll_zxyy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker only opens in mode "0"; a tap while the popup is already showing does
                // nothing.
                if (code.equals("0")) {
                    if (popWin != null && popWin.isShowing()) {

                    } else {
                        // A new focusable PopupWindow is built per opening around the shared
                        // popView; being focusable lets outside taps and Back dismiss it.
                        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        // dim the background and show the picker at the bottom
                        backgroundAlpha(0.4f);
                        // The dimming set just above is undone by poponDismissListener, so every
                        // way of closing the popup restores full opacity.
                        popWin.showAtLocation(ll_zxyy, Gravity.BOTTOM, 0, 0);
                        // set popWindow dismiss listener
                        popWin.setOnDismissListener(new poponDismissListener());
                        textView1 = (TextView) popView.findViewById(R.id.textView1);
                        textView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popWin.dismiss();
                            }
                        });
                        textView2 = (TextView) popView.findViewById(R.id.textView2);
                        textView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the wheel's current selection into the cause row and
                                // colours it to mark that a cause was chosen.
                                xzyy.setText(wheelView.selectStr);
                                xzyy.setTextColor(Color.parseColor("#F85650"));
                                popWin.dismiss();
                            }
                        });

                        // Preselects the wheel to the cause already shown; if the text matches
                        // none of the four entries, such as the prompt, the wheel keeps its
                        // previous selection.
                        if (xzyy.getText().toString().equals("待入库运单号与实际不符")) {
                            wheelView.setSeletion(0);
                        } else if (xzyy.getText().toString().equals("该包裹不属于本驿站")) {
                            wheelView.setSeletion(1);
                        } else if (xzyy.getText().toString().equals("该运单号暂未在仓库入库")) {
                            wheelView.setSeletion(2);
                        } else if (xzyy.getText().toString().equals("其他")) {
                            wheelView.setSeletion(3);
                        }
                        bc.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_preference_avoid_fee_white);

                    }
                }
            }
        });

        de1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Puts back the placeholder image and hides the badge. Clearing bitmap makes the
                // next save send an empty picture, and clearing isImage makes the next tap on the
                // image open the photo sheet instead of the viewer.
                yctp.setImageResource(com.amap.api.navi.R.drawable.navi_icon_voice_open_day);
                de1.setVisibility(View.GONE);
                isImage = false;
                bitmap = null;
            }
        });


        // Initial load; all listeners are already attached, and the image tap listener is set
        // later by the loader itself.
        SelectPostabnorMalbyId();
    }


    /**
     * 取消异常件
     */
    public void cancelAbnormal() {
        // The loading dialog is dismissed on both the success and the error path, including after
        // a JSON parse failure.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The user id comes from stored preferences and is null if none was saved.
        Map<String, String> params = server.cancelabnormal(SpUtils.getString(getApplication(), "userId", null),
                id);
        VolleyRequest.requestPost(
                getApplication(), IPAPI.CANCELABNORMAL, "cancelabnormal", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                final JSONObject results = new JSONObject(result);
                                // A "code" of "0" means success: the server message is shown and
                                // the screen closes; any other code shows the server message and
                                // keeps the screen open.
                                if (results.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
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
                }
        );
    }

    /**
     * 编辑异常件
     */
    public void editAbnormal(String cause, String detailsCause, Bitmap picture) {
        // A cause still equal to the prompt text means none was picked, so no request is sent.
        if (cause.equals("请选择异常原因")) {
            Toast.makeText(getApplication(), "请选择异常原因", Toast.LENGTH_SHORT).show();
        } else {

            // An empty string stands for no picture; otherwise the bitmap is base64 encoded by
            // ScreenUtils and prefixed as a JPEG data URI.
            String bitmapPicture = "";
            if (picture != null) {
                bitmapPicture = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(picture);
            }

            server = BaseApplication.gatService();
            Map<String, String> params = server.editabnormal(SpUtils.getString(getApplication(), "userId", null),
                    id, cause, detailsCause, bitmapPicture, ptawayId);
            VolleyRequest.requestPost(
                    getApplication(), IPAPI.EDITABNORMAL, "editabnormal", params,
                    new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                        @Override
                        public void onSuccess(String result) {
                            if (result != null) {
                                try {
                                    final JSONObject results = new JSONObject(result);
                                    if (results.getString("code").equals("0")) {
                                        Toast.makeText(getApplication(), results.getString("message"), Toast.LENGTH_SHORT).show();
                                        // On success the record is fetched again so the screen
                                        // shows the server's stored state, including the uploaded
                                        // image url.
                                        SelectPostabnorMalbyId();
                                    } else {
                                        String error = results.getString("message");
                                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
                    }
            );
        }

    }

    /**
     * Full image address built as the stored ftpPath plus the record's "url"; it is handed to
     * AbnormalImageActivity when the image is tapped.
     */
    public String url;

    /**
     * 根据id查找异常件详情
     */
    public void SelectPostabnorMalbyId() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.selectpostabnormalbyid(SpUtils.getString(getApplication(), "userId", null),
                id);
        VolleyRequest.requestPost(
                getApplication(), IPAPI.SELECTPOSTABNORMALBYID, "selectpostabnormalbyid", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                final JSONObject results = new JSONObject(result);
                                if (results.getString("code").equals("0")) {
                                    // The record sits under data.abnormal; a missing key throws
                                    // JSONException, which skips the rest of the filling.
                                    final JSONObject jsonObject = results.getJSONObject("data").getJSONObject("abnormal");
                                    kdgs.setText(jsonObject.getString("pname"));
                                    ydh.setText(jsonObject.getString("numbers"));
                                    sjr.setText(jsonObject.getString("linker"));
                                    dh.setText(jsonObject.getString("telphone"));
                                    phone = jsonObject.getString("telphone");
                                    String postId = jsonObject.getString("postId");
                                    // The cancel action is shown only when postId is empty or the
                                    // literal "null", ptawayId is not "null" and code is "0".
                                    // Example: postId "null", ptawayId "12", code "0" gives
                                    // visible; the same with ptawayId "null" gives gone.
                                    // org.json's getString turns a JSON null into the text "null",
                                    // hence the string checks.
                                    if (TextUtils.isEmpty(postId) || postId.equals("null")) {
                                        if (jsonObject.getString("ptawayId").equals("null")) {
                                            pattern.setVisibility(View.GONE);
                                        } else {
                                            if (code.equals("0")) {
                                                pattern.setVisibility(View.VISIBLE);
                                            } else {
                                                pattern.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        pattern.setVisibility(View.GONE);
                                    }
                                    // Mode "0": shows the save button, makes the detail field
                                    // editable and sets an image tap that opens the viewer when a
                                    // photo exists, or otherwise requires a cause before offering
                                    // the photo sheet. Each reload replaces this listener.
                                    if (code.equals("0")) {
                                        yc_type.setText("入库时间:");
                                        rktime.setText(jsonObject.getString("postarrTime"));
                                        bc.setVisibility(View.VISIBLE);
                                        xxyy.setFocusable(true);
                                        xxyy.setFocusableInTouchMode(true);
                                        yctp.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (isImage) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", url);
                                                    if (takeAndChooseImageUri != null) {
                                                        bundle.putParcelable("takeAndChooseImageUri", takeAndChooseImageUri);
                                                    }
                                                    UiStartUtil.getInstance().startToActivity(getApplication(), AbnormalImageActivity.class, bundle);
                                                } else {
                                                    if (xzyy.getText().toString().equals("请选择异常原因")) {
                                                        Toast.makeText(getApplication(), "请选择异常原因", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        show();
                                                    }
                                                }
                                            }
                                        });
                                    } else {
                                        // Any other mode is read-only: no save button, the detail
                                        // field cannot take focus, and tapping the image always
                                        // opens the viewer, even when isImage is false.
                                        yc_type.setText("处理时间:");
                                        rktime.setText(jsonObject.getString("stateTime"));
                                        bc.setVisibility(View.GONE);
                                        xxyy.setFocusable(false);
                                        xxyy.setFocusableInTouchMode(false);
                                        yctp.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Bundle bundle = new Bundle();
                                                bundle.putString("url", url);
                                                if (takeAndChooseImageUri != null) {
                                                    bundle.putParcelable("takeAndChooseImageUri", takeAndChooseImageUri);
                                                }
                                                UiStartUtil.getInstance().startToActivity(getApplication(), AbnormalImageActivity.class, bundle);
                                            }
                                        });
                                    }
                                    // The server may return the prompt text itself as the cause,
                                    // which then shows as if nothing was chosen.
                                    xzyy.setText(jsonObject.getString("cause"));
                                    // Only mode "1" recolours the cause text here; in mode "0" the
                                    // colour set by the picker stays as it is.
                                    if (code.equals("1")) {
                                        if (!jsonObject.getString("cause").equals("请选择异常原因")) {
                                            xzyy.setTextColor(Color.parseColor("#000000"));
                                        }
                                        iv_jt.setVisibility(View.GONE);
                                    }
                                    // A detail equal to the input hint counts as empty; otherwise
                                    // the text is shown with the cursor placed at its end.
                                    if (jsonObject.getString("detailsCause").equals("请输入异常包裹的详细原因")) {
                                        xxyy.setText("");
                                    } else {
                                        xxyy.setText(jsonObject.getString("detailsCause"));
                                        xxyy.setSelection(jsonObject.getString("detailsCause").length());
                                    }

                                    // The courier logo is loaded from ftpPath plus "expressLogo",
                                    // rounded and resized to a square a quarter of the screen
                                    // width wide; on a 1080 px wide screen that is 270 by 270.
                                    Picasso.with(getApplication())
                                            .load(SpUtils.getString(getApplication(), "ftpPath", null) + jsonObject.getString("expressLogo")
                                                    .toString())
                                            .placeholder(com.amap.api.navi.R.drawable.navi_icon_voice_open_day)
                                            .error(com.amap.api.navi.R.drawable.navi_icon_voice_open_day).
                                            transform(new PicassoRoundTransform())
                                            .resize((int) (ScreenUtils.getScreenWidth(getApplication()) * 0.25), (int) (ScreenUtils.getScreenWidth(getApplication()) * 0.25))
                                            .into(kdtp);
                                    url = SpUtils.getString(getApplication(), "ftpPath", null) + jsonObject.getString("url")
                                            .toString();
                                    // A server url of "null" or "" means no stored photo; isImage
                                    // is then false, and yctp is left showing whatever it already
                                    // held.
                                    if (jsonObject.getString("url").toString().equals("null") || jsonObject.getString("url")
                                            .toString().equals("")) {
                                        isImage = false;
                                    } else {
                                        Picasso.with(getApplication())
                                                .load(SpUtils.getString(getApplication(), "ftpPath", null) + jsonObject.getString("url")
                                                        .toString())
                                                .placeholder(com.amap.api.navi.R.drawable.navi_icon_voice_open_day)
                                                .error(com.amap.api.navi.R.drawable.navi_icon_voice_open_day)
                                                .transform(new PicassoRoundTransform())
                                                .resize((int) (ScreenUtils.getScreenWidth(getApplication()) * 0.25), (int) (ScreenUtils.getScreenWidth(getApplication()) * 0.25))
                                                .into(yctp);
                                        // The delete badge appears only in mode "0", so read-only
                                        // views cannot remove the photo.
                                        if (code.equals("0")) {
                                            de1.setVisibility(View.VISIBLE);
                                        }
                                        isImage = true;
                                    }
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed; fields filled before the failure
                                // keep their new values, and the loading dialog is still dismissed
                                // below.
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
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: a null Uri or a failed decode returns early, leaving the previous photo
        // and flags unchanged.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    Log.e("图片路径？？", data.getData() + "");
                    if (uri == null) {
                        return;
                    }
                    try {
                        String path = ImageViewUtils.getPath(this, uri);
                        int angle = ImageViewUtils.readPictureDegree(path);
                        // Decode with the rotation read from the image's EXIF data so the upload
                        // is upright. If this throws, the current photo is left untouched.
                        bitmap = ImageViewUtils.returnRotatePhoto(this, uri, angle);
                        takeAndChooseImageUri = uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The preview uses the picked Uri directly, while the save request uses the
                    // rotated bitmap decoded above.
                    yctp.setImageURI(uri);
                    de1.setVisibility(View.VISIBLE);
                    isImage = true;
                }
            }
        }
        // Every request code reaches this block, including gallery results, which return at the
        // final else. The display steps below therefore run only for a camera result with
        // RESULT_OK and a non-null tempFile.
        try {
            if (requestCode == PHOTO_REQUEST_CAREMA) {
                if (resultCode == RESULT_OK) {
                    if (tempFile != null) {
                        // outImageUri有可能为空
                        Uri uri = ImageViewUtils.getUriForFile(this, tempFile);
                        int angle = ImageViewUtils.readPictureDegree(tempFile.getPath());
                        bitmap = ImageViewUtils.returnRotatePhoto(this, uri, angle);
                        takeAndChooseImageUri = uri;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }

        } catch (IOException e) {
            // After an IOException execution still reaches the display steps below with whatever
            // bitmap currently holds.
            e.printStackTrace();
        }
        // The camera preview shows the rotated bitmap, and the delete badge and isImage are set
        // just as for a gallery pick.
        yctp.setImageBitmap(bitmap);
        de1.setVisibility(View.VISIBLE);
        isImage = true;

    }

    private Dialog dialog;
    private TextView dismmPhoto;
    private TextView choosePhoto;
    private TextView takePhoto;
    private View sheetView;
    public Bitmap bitmap;

    /**
     * Builds a fresh bottom sheet on each call with three options: cancel, pick from the gallery,
     * or take a photo. The result comes back through onActivityResult with the matching request
     * code.
     */
    public void show() {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        sheetView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog, null);
        choosePhoto = (TextView) sheetView.findViewById(R.id.choosePhoto);
        takePhoto = (TextView) sheetView.findViewById(R.id.takePhoto);
        dismmPhoto = (TextView) sheetView.findViewById(R.id.dismmPhoto);
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 从相册中选图片
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The pick is answered in onActivityResult under PHOTO_REQUEST_GALLERY.
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                dialog.dismiss();
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用Android系统的拍照功能
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可用，存储照片文件
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The fixed file name means each capture overwrites the previous one in the
                    // storage root.
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    outImageUri = ImageViewUtils.getUriForFile(AbnormalPackageDetailsActivity.this, tempFile);
                    // Passing EXTRA_OUTPUT makes the camera save the full-size image to tempFile
                    // instead of returning it in the result Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                    startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
                    dialog.dismiss();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(sheetView);
        Window dialogWindow = dialog.getWindow();
        // The sheet is anchored to the bottom and stretched to the full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(getApplication());
        dialogWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Changes the alpha of the whole activity window: 0.4 while the cause picker is open, back to
     * 1 when it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }


    // add PopupWindow dismiss listener
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity whichever way the popup was closed, whether by the cancel
            // text, the confirm text, an outside tap or Back.
            backgroundAlpha(1f);
        }
    }


}
