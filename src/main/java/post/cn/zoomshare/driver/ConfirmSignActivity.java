/*
 * Takes a handwritten signature on a pad and submits a drop-off record with the uploaded signature
 * attached. Intent extras are read at start-up. Tapping confirm encodes the pad's bitmap as a
 * base64 JPEG data URI and uploads it with uploadTempImage. When that succeeds, the returned URL
 * is stored in signImgUrl and ImmediateDelivery sends the record. The upload must therefore finish
 * first. When the record is accepted, EventBus events are posted and the screen closes. If
 * toTakeNum is positive, a dialog appears first, and its confirm button also calls
 * postDispatchCount, which opens the pickup detail screen.
 */
package post.cn.zoomshare.driver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.DispatchCountBean;
import post.cn.zoomshare.bean.DriverEvent;
import post.cn.zoomshare.bean.DriverTrackEvent;
import post.cn.zoomshare.bean.UploadImageBean;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.views.signaturepad.views.SignaturePad;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * The network calls are chained inside Volley success callbacks, so each step starts only after
 * the previous response arrives on the callback.
 */
public class ConfirmSignActivity extends BaseActivity {


    private LinearLayout img_back;
    private TextView tv_title, tv_tip, tv_sure, tv_reset;
    private Context mContext;
    private SignaturePad mSignaturePad;
    private Get2Api server;
    private static final int REQUEST_SELECT_ADDRESS_CODE = 5;
    /**
     * This string is passed unchanged as the imgurl argument of ImmediateDelivery.
     */
    private String imageList;
    private String putState;

    private String shopId = "";

    private String remark;
    private String id;
    private String distance;

    /**
     * Only the upload success callback sets this. ImmediateDelivery reads it into the "signImg"
     * parameter, so it stays null until an upload has succeeded.
     */
    private String signImgUrl;

    /**
     * Any value above zero makes a successful submission show the pickup prompt instead of closing
     * at once. The default of 0 skips the prompt.
     */
    private int toTakeNum = 0;//待取件数
    private String postId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_confirm_sign);
        // initui must run before initEvent, because the listeners are attached to the views it
        // looks up. initdate sets mContext, which the error toasts use later.
        initui();
        initdate();
        initEvent();

    }

    public void initui() {
        setStatusBarColor(this, getResources().getColor(R.color.white));
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.tv_title);
        mSignaturePad = findViewById(R.id.signature_pad);
        tv_tip = findViewById(R.id.tv_tip);
        tv_sure = findViewById(R.id.tv_sure);
        tv_reset = findViewById(R.id.tv_reset);

    }

    public void initdate() {
        tv_title.setText( "签字确认");
        mContext = this;
        Intent putinintent = this.getIntent();
        Bundle bundle = putinintent.getExtras();
        // Without extras, imageList, distance, remark and id stay null, postId keeps "" and
        // toTakeNum keeps 0. Those values are then sent as they are.
        if (bundle != null) {
            imageList = bundle.getString("imageList", "");
            distance = bundle.getString("distance", "");
            remark = bundle.getString("remark", "");
            id = bundle.getString("id", "");
            toTakeNum = bundle.getInt("toTakeNum", 0);
            postId = bundle.getString("postId", "");
        }

    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // The hint disappears once drawing starts. The reset handler makes it visible
                // again after clearing.
                tv_tip.setVisibility(View.GONE);
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned() {
                //Event triggered when the pad is signed
                tv_sure.setEnabled(true);
                tv_reset.setEnabled(true);

            }

            @Override
            public void onClear() {
                //Event triggered when the pad is cleared
                tv_sure.setEnabled(true);
                tv_reset.setEnabled(true);
            }
        });

        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除画布
                mSignaturePad.clear();
                tv_tip.setVisibility(View.VISIBLE);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check stops a blank pad from being encoded and uploaded.
                if (mSignaturePad.isEmpty()) {
                    showToast("请进行签字确认");
                    return;
                }

                //生成base64
                String url = AppUtils.bitmapToString(mSignaturePad.getSignatureBitmap());
                // The full data URI, prefix included, is what uploadimg receives, together with
                // the tag "driverLoad".
                String data = "data:image/jpg;base64," + url;
                //上传签名图片
                uploadTempImage(data);


            }
        });
    }


    /**
     * 上传图片
     */
    public void uploadTempImage(String img) {
        // Both callbacks dismiss this dialog. A null result dismisses it without showing any
        // message.
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> params = server.uploadimg(img, "driverLoad");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPLOADIMG, "uploadimg", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    UploadImageBean loginbean = BaseApplication.mGson.fromJson(result, UploadImageBean.class);
                    // Here the code is compared as an int. On 0 the URL is saved before
                    // ImmediateDelivery runs, so the submission can include it.
                    if (loginbean.getCode() == 0) {
                        signImgUrl = loginbean.getData().getImgUrl();
                        ImmediateDelivery(imageList, remark);
                    } else {
                        showToast(loginbean.getMessage());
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


    /**
     * 即时投放
     */
    public void ImmediateDelivery(String imgurl, String remark) {

        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        // The user id is the stored value under "userId", or null if none is stored.
        String promanid = SpUtils.getString(getApplication(), "userId", null);
        Map<String, String> params = server.amendbyidtruckloading(promanid, id, imgurl, remark);
        // These entries are added after the builder returns the map, so by the Map.put contract
        // they replace any entries with the same keys. A null distance is sent as a null value.
        params.put("signImg", signImgUrl);
        params.put("distance", distance);
        VolleyRequest.requestPost(getApplication(), IPAPI.AMENDBYIDPUTIN, "amendbyidputin", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips all handling and only dismisses the loading dialog at the
                // end.
                if (result != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException if "code" is missing. That exception is
                        // caught and reported with a toast. A missing "status" reads as "". The code is
                        // compared as the string "0", while the upload response compares an int.
                        String code = jsonObject.getString("code");
                        String status = jsonObject.optString("status", "");
                        if (code.equals("0")) {
                            Toast.makeText(getApplication(), "投放成功！", Toast.LENGTH_SHORT).show();
                            // For example, toTakeNum = 3 puts the number 3 into the prompt text,
                            // and finishing waits for the user's choice.
                            if (toTakeNum > 0) {
                                new TowCommomDialog(context, "此驿站有" + toTakeNum + "个寄件包裹需要带回仓库\n请确认是否立即取件", new TowCommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        // Both choices post DriverEvent(0), post
                                        // DriverTrackEvent(2) only when status is "201", and then
                                        // finish. Confirm also sends the dispatch-count request
                                        // first, so its response arrives after finish() has been
                                        // called.
                                        if (confirm) {
                                            postDispatchCount(postId);
                                            EventBus.getDefault().post(new DriverEvent(0, "投放成功"));
                                            if ("201".equals(status)) {
                                                EventBus.getDefault().post(new DriverTrackEvent(2, "投放成功"));
                                            }
                                            finish();
                                        } else {
                                            EventBus.getDefault().post(new DriverEvent(0, "投放成功"));
                                            if ("201".equals(status)) {
                                                EventBus.getDefault().post(new DriverTrackEvent(2, "投放成功"));
                                            }
                                            finish();
                                        }
                                        // The dialog is dismissed after finish() has already been
                                        // requested in either branch.
                                        dialog.dismiss();
                                    }
                                }).setTitle("温馨提示").setNegativeButton("忽略").setPositiveButton("前去取件").show();

                            } else {
                                EventBus.getDefault().post(new DriverEvent(0, "投放成功"));
                                if ("201".equals(status)) {
                                    EventBus.getDefault().post(new DriverTrackEvent(2, "投放成功"));
                                }
                                finish();
                            }

                        } else {
                            // If a non-zero response has no "message" field, getString throws. The
                            // catch below then shows the parse-failure toast.
                            String message = jsonObject.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplication(), "投放结果解析失败，请稍后核实", Toast.LENGTH_SHORT).show();
                    }
                }
                // The dialog stays up while the response is parsed and is dismissed even when
                // parsing fails, because the catch does not return.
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
     * 根据驿站id查询派件数量，成功后进入取件详情页
     *
     * @param postId 驿站id
     */
    public void postDispatchCount(String postId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("userId", SpUtils.getString(getApplication(), "userId", null));
        params.put("postId", postId);
        // Empty start and end times are sent, and the same empty values are passed on to the
        // detail screen.
        params.put("startTime", "");
        params.put("endTime", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.POSTDISPATCHCOUNT, "postdispatchcount", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                try {
                    // Dismissing first, inside the try, clears the dialog even when parsing or the
                    // code comparison throws. Those exceptions are only printed, with no toast.
                    dismissLoadingDialog();
                    DispatchCountBean jsonBean = BaseApplication.mGson.fromJson(result, DispatchCountBean.class);
                    // Unlike the upload response, this code is compared as the string "0".
                    if (jsonBean.getCode().equals("0")) {
                        Intent intent = new Intent(context, HomeOrderMailDetailsActivity.class);
                        // The detail screen gets the postId argument, not the field. The dialog
                        // path passes the field, so the two are the same there.
                        intent.putExtra("postId", postId);
                        intent.putExtra("code", "1");
                        intent.putExtra("startTime", "");
                        intent.putExtra("endTime", "");
                        startActivity(intent);
                    } else {
                        showToast(jsonBean.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // No extra cleanup is done here. Requests still in flight can call back after the activity
        // is destroyed.
        super.onDestroy();
    }
}
