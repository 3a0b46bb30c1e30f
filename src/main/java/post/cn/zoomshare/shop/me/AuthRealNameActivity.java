/*
 * Guides the user through real-name verification with photos of both sides of an identity card.
 * Each tap opens a camera screen with a target file whose name is built from a timestamp. On
 * return the photo is Base64-encoded as a data URI and uploaded, and the returned image URL is
 * kept for that side. Once both URLs exist, the front photo goes to a card-recognition endpoint
 * that fills the name and number fields and sets isFront. Submitting runs an ID match request and,
 * only on code "0", a save request with both URLs, which then opens a success or failure screen.
 */
package post.cn.zoomshare.shop.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.ui.camera.CameraActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AuthEvent;
import post.cn.zoomshare.bean.IdCardinfoBean;
import post.cn.zoomshare.bean.UploadImageBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.send.mail.MailAuthFaillActivity;
import post.cn.zoomshare.shop.send.mail.MailAuthInfoActivity;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class AuthRealNameActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private File file;
    private ImageView iv_realname1;
    private ImageView iv_realname2;
    private Get2Api server;
    private TextView tv_name, tv_code, tv_submit, tv_image_tip, tv_image_tip2;
    private RelativeLayout rl_image, rl_image2;

    /**
     * Side of the card last tapped: 0 before any tap, 1 for front, 2 for back. It is saved across
     * recreation and decides which URL field an upload response fills.
     */
    private int type = 0;
    /**
     * Set only when card recognition returns data, not when the front photo is taken, so
     * submitting needs a completed recognition pass.
     */
    private boolean isFront = false;
    /**
     * Set as soon as a back photo comes back from the camera with RESULT_OK, before its upload
     * finishes.
     */
    private boolean isBack = false;
    /**
     * Server URLs of the uploaded front and back photos; empty until the matching upload succeeds,
     * and both are sent in saveRealName.
     */
    private String idCardFrontImg = "";
    private String idCardEndImg = "";
    /**
     * Request codes that route the front and back camera results in onActivityResult; code 1 is
     * used separately for the failure screen.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private static final int REQUEST_CODE_GENERAL_BASIC2 = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timestamps must survive recreation, because the photo files are found by rebuilding
        // their paths from them; without this, a result delivered after recreation would look for
        // a file under timestamp 0.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type", 0);
            realName1 = savedInstanceState.getLong("realName1", 0);
            realName2 = savedInstanceState.getLong("realName2", 0);
        }
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_auth_real_name);
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        iv_realname1 = (ImageView) findViewById(R.id.iv_realname1);
        iv_realname2 = (ImageView) findViewById(R.id.iv_realname2);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_image_tip = (TextView) findViewById(R.id.tv_image_tip);
        rl_image = (RelativeLayout) findViewById(R.id.rl_image);
        rl_image2 = (RelativeLayout) findViewById(R.id.rl_image2);
        tv_image_tip2 = (TextView) findViewById(R.id.tv_image_tip2);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        iv_realname1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A fresh timestamp per tap gives each shot a new file name, and the same value is
                // used later to find the file again.
                type = 1;
                realName1 = System.currentTimeMillis();
                Intent intent = new Intent(AuthRealNameActivity.this, CameraActivity.class);
                // The camera screen receives the target path and a content type; onActivityResult
                // reads the photo back from this same path, so the two must stay in step.
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile(AuthRealNameActivity.this.getApplication(), realName1).getAbsolutePath());
                intent.putExtra("contentType", "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
            }
        });

        iv_realname2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the front side, but with getSaveFile2, the back content type and
                // the second request code.
                type = 2;
                realName2 = System.currentTimeMillis();
                Intent intent = new Intent(AuthRealNameActivity.this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        FileUtil.getSaveFile2(AuthRealNameActivity.this.getApplication(), realName2).getAbsolutePath());
                intent.putExtra("contentType", "IDCardBack");
                startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC2);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks show the same prompt; isFront only turns true after recognition
                // succeeds, so this also blocks submission until the card has been recognised.
                if (!isFront) {
                    showToast("请拍照");
                    return;
                }
                if (!isBack) {
                    showToast("请拍照");
                    return;
                }
                // If the name or number is still empty nothing happens and no message is shown,
                // although requestAuth itself would have shown one.
                if (!(TextUtils.isEmpty(tv_name.getText().toString())) && !(TextUtils.isEmpty(tv_code.getText().toString()))) {
                    requestAuth();
                }
            }
        });
    }

    /**
     * Only changes the button background: red when both sides are done and a card number is
     * present, otherwise the pale style. It does not enable or disable clicks; the submit listener
     * does its own checks.
     */
    public void updateBtn() {
        if (isFront && isBack && !TextUtils.isEmpty(tv_code.getText().toString())) {
            tv_submit.setBackgroundResource(R.drawable.bg_round_red_4);
        } else {
            tv_submit.setBackgroundResource(R.drawable.bg_round_pink_new_3_e4efff);
        }
    }


    /**
     * Millisecond timestamps from the last front and back taps, used to rebuild each photo's file
     * path; 0 until a side is tapped.
     */
    long realName1 = 0;
    long realName2 = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
        outState.putLong("realName1", realName1);
        outState.putLong("realName2", realName2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Front photo: the file is rebuilt from realName1, encoded and uploaded; any exception,
        // such as a failed read, shows a conversion error toast and nothing is uploaded.
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == RESULT_OK) {
            try {
                File file = FileUtil.getSaveFile(getApplicationContext(), realName1);
                String devImgFilePath = file.getAbsolutePath();
                String imageFile2Baes64Result = FileUtil.imageToBase64(devImgFilePath);

                // A data URI prefix is put before the raw Base64 text, so "abc" becomes
                // "data:image/jpg;base64,abc".
                String imgData = "data:image/jpg;base64," + imageFile2Baes64Result;

                // The preview is only drawn when type still says the front was last tapped.
                if (type == 1) {
                    GlideUtils.loadImage(context, FileUtil.getSaveFile(getApplicationContext(), realName1).getAbsolutePath(), iv_realname1);
                }
                // isFront is not set here; it waits for the recognition pass that runs once both
                // uploads have returned URLs.
                uploadTempImage(imgData);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        } else if (requestCode == REQUEST_CODE_GENERAL_BASIC2 && resultCode == RESULT_OK) {
            try {
                File file = FileUtil.getSaveFile2(getApplicationContext(), realName2);
                String devImgFilePath = file.getAbsolutePath();

                String imageFile2Baes64Result = FileUtil.imageToBase64(devImgFilePath);
                String imgData2 = "data:image/jpg;base64," + imageFile2Baes64Result;
                // The back side counts as done at once, so updateBtn can already reflect it while
                // the upload is still running.
                isBack = true;
                GlideUtils.loadImage(context, FileUtil.getSaveFile2(getApplicationContext(), realName2).getAbsolutePath(), iv_realname2);
                updateBtn();
                uploadTempImage(imgData2);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("数据转化错误");
            }
        } else if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }

    public void requestAuth() {
        String name = tv_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
            return;
        }
        String code = tv_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入身份证号");
            return;
        }

        // Only a minimum length is checked: "12345" (5 characters) is rejected, while any value of
        // 18 or more characters goes on to the server.
        if (code.length() < 18) {
            showToast("身份证号长度不对");
            return;
        }

        showLoadingDialog("正在加载....");

        server = BaseApplication.gatService();
        // The service helper builds the parameters from the typed name and number plus the mobile
        // number stored in shared preferences, or "" if none is stored.
        Map<String, String> stringStringMap = server.idmatch(name, code, SpUtils.getString(getApplication(), "mobile", ""));

        VolleyRequest.requestPost(getApplication(), IPAPI.IDMATCH, "idmatch", stringStringMap,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject job = new JSONObject(result);
                                // Only code "0" counts as a match and moves on to saving; any
                                // other code shows the server's message and the user stays on this
                                // screen.
                                if (job.getString("code").equals("0")) {
                                    saveRealName();
                                } else {
                                    String message = job.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                showToast("返回数据错误");
                                e.printStackTrace();
                            }
                        }
                        // Runs once the match response is handled, right after saveRealName has
                        // started its own request; saveRealName shows no dialog of its own.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void saveRealName() {

        // The saved record uses the uploaded image URLs rather than the local files, plus the
        // current text of the name and number fields, which recognition may have filled.
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("idCardFrontImg", idCardFrontImg);
        userInfo.put("idCardEndImg", idCardEndImg);
        userInfo.put("idCardNo", tv_code.getText().toString());
        userInfo.put("idCardName", tv_name.getText().toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.SAVEREALNAME, "saverealname", userInfo,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject job = new JSONObject(result);
                                if (job.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "认证成功", Toast.LENGTH_LONG).show();
                                    // Subscribers to the default EventBus get an AuthEvent before
                                    // the info screen opens and this one finishes.
                                    EventBus.getDefault().post(new AuthEvent(0));
                                    Intent intent = new Intent(context, MailAuthInfoActivity.class);
                                    intent.putExtra("phone", SpUtils.getString(getApplication(), "mobile", ""));
                                    startActivity(intent);
                                    finish();
                                } else {
                                    String message = job.getString("message");
                                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(AuthRealNameActivity.this, MailAuthFaillActivity.class);
                                    // Request code 1 ties this launch to the branch in
                                    // onActivityResult that finishes this screen when the failure
                                    // screen returns result code 1.
                                    startActivityForResult(intent, 1);
                                }
                            } catch (JSONException e) {
                                showToast("返回数据错误");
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
                });
    }


    public void uploadTempImage(String base64Imag) {
        // Used for both sides; each call shows its own loading dialog, which the callbacks
        // dismiss.
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> stringStringMap = server.uploadimg(base64Imag, "realName");

        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", stringStringMap,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is closed before parsing, so it is gone even when the
                        // response is rejected below; if recognition starts, ocrImage shows a new
                        // one.
                        dismissLoadingDialog();
                        if (result != null) {
                            UploadImageBean uploadImageBean = BaseApplication.mGson.fromJson(result, UploadImageBean.class);
                            if (uploadImageBean == null || uploadImageBean.getData() == null) {
                                showToast("返回数据错误");
                                return;
                            }
                            // The target field is picked from type when the response arrives, that
                            // is, the side most recently tapped, not from the request itself.
                            if (type == 1) {
                                idCardFrontImg = uploadImageBean.getData().getImgUrl();
                            } else {
                                idCardEndImg = uploadImageBean.getData().getImgUrl();
                            }
                            // Once both sides are uploaded, run OCR on the front image
                            if (!TextUtils.isEmpty(idCardFrontImg) && !TextUtils.isEmpty(idCardEndImg)) {
                                // The front image is read again from disk via realName1 instead of
                                // reusing the uploaded data. This check runs after every
                                // successful upload, so retaking either side once both URLs exist
                                // runs recognition again.
                                File file = FileUtil.getSaveFile(getApplicationContext(), realName1);
                                String devImgFilePath = file.getAbsolutePath();
                                String imageFile2Baes64Result = FileUtil.imageToBase64(devImgFilePath);
                                String imgData = "data:image/jpg;base64," + imageFile2Baes64Result;
                                ocrImage(imgData);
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

    public void ocrImage(String base64Img) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The service helper builds the parameters from the encoded front image and the fixed
        // argument "0".
        Map<String, String> stringStringMap = server.identityCardDiscern(base64Img, "0");

        VolleyRequest.requestPost(getApplication(), IPAPI.IDENTITYCARDDISCERN, "identitycarddiscern", stringStringMap,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                IdCardinfoBean cardinfoBean = BaseApplication.mGson.fromJson(result, IdCardinfoBean.class);
                                // A bean code of 0 with data present is the only path that marks
                                // the front side done.
                                if (cardinfoBean.getCode() == 0) {
                                    if (cardinfoBean.getData() != null) {
                                        // isFront becomes true even if the recognised number is
                                        // empty; updateBtn and the submit listener still check the
                                        // number field separately.
                                        isFront = true;
                                        String name = cardinfoBean.getData().getName();
                                        String code = cardinfoBean.getData().getIDCard();

                                        tv_name.setText(name);
                                        tv_code.setText(code);
                                        // Both frames are cleared when a number was read and both
                                        // get the red stroke and tips when it was not, since one
                                        // recognition result stands for the whole card.
                                        if (!TextUtils.isEmpty(code)) {
                                            tv_image_tip.setVisibility(View.GONE);
                                            rl_image.setBackgroundResource(R.color.transparent);
                                            tv_image_tip2.setVisibility(View.GONE);
                                            rl_image2.setBackgroundResource(R.color.transparent);
                                        } else {
                                            tv_image_tip.setVisibility(View.VISIBLE);
                                            rl_image.setBackgroundResource(R.drawable.bg_round_stroke_1_f85650);
                                            tv_image_tip2.setVisibility(View.VISIBLE);
                                            rl_image2.setBackgroundResource(R.drawable.bg_round_stroke_1_f85650);
                                        }
                                    } else {
                                        // No data despite a zero code is treated like a failed
                                        // recognition and leaves isFront unchanged.
                                        tv_image_tip.setVisibility(View.VISIBLE);
                                        rl_image.setBackgroundResource(R.drawable.bg_round_stroke_1_f85650);
                                        tv_image_tip2.setVisibility(View.VISIBLE);
                                        rl_image2.setBackgroundResource(R.drawable.bg_round_stroke_1_f85650);
                                    }

                                } else {
                                    showToast(cardinfoBean.getMessage());

                                    tv_image_tip.setVisibility(View.VISIBLE);
                                    rl_image.setBackgroundResource(R.drawable.bg_round_stroke_1_f85650);
                                    tv_image_tip2.setVisibility(View.VISIBLE);
                                    rl_image2.setBackgroundResource(R.drawable.bg_round_stroke_1_f85650);
                                }
                                // Runs after every parsed response, so the button style follows
                                // the new isFront and number field.
                                updateBtn();

                            } catch (Exception e) {
                                // Catching Exception rather than only parse errors also covers a
                                // null bean from an empty response, which would fail on getCode.
                                showToast("返回数据错误");
                                e.printStackTrace();
                            }
                        }
                        // Dismissed for both handled and null results; the error callback
                        // dismisses on its own.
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
    protected void onDestroy() {
        // Only defers to the base class; no pending requests are cancelled here.
        super.onDestroy();
    }
}
