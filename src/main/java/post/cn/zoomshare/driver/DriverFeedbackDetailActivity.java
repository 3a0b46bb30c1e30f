/*
 * Shows one feedback entry the driver sent: its type, description, time, up to four images, the
 * reply list, and buttons to continue the feedback or call support. onCreate finds the views in
 * initUI, then initDate reads the feedbackId extra, wires the adapter and buttons and calls
 * requestGetDetail. That request posts the stored user id and feedbackId and fills the views from
 * the parsed response. The response also sets two fields the buttons read later: feedbackType,
 * passed on by the continue button, and phone, dialled by the support button. Until it arrives
 * both are null, so the continue button passes a null type and the support button shows the
 * no-phone toast.
 */
package post.cn.zoomshare.driver;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.FeedbackDriverDetailAdapter;
import post.cn.zoomshare.bean.FeedbackDetailBean;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @描述: 建议反馈详情界面
 * 使用的地方：建议反馈列表界面
 */
public class DriverFeedbackDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate; used for the Glide loads and the preference read inside the
     * response callback.
     */
    private Context mContext;


    private LinearLayout img_back;
    private TextView tv_title;
    private RecyclerView recyclerView;

    /**
     * Passed to the adapter when it is built; reply rows are appended here after a successful
     * response, followed by notifyDataSetChanged.
     */
    private List<FeedbackDetailBean.DataBean.ReplyListBean> mList = new ArrayList<>();

    private FeedbackDriverDetailAdapter adapter;

    /**
     * Taken from the "feedbackId" extra, or "" when extras exist without that key; stays null when
     * the intent has no extras at all. Sent in the detail request and forwarded to the reply
     * screen.
     */
    private String feedbackId;
    /**
     * Null until a successful response sets it from the feedback's type; forwarded as an extra by
     * the continue button.
     */
    private String feedbackType;


    private TextView tv_name, tv_content, tv_time;
    private ImageView iv_image1, iv_image2, iv_image3, iv_image4;
    /**
     * Fetched again on each request and used only to build the request parameters.
     */
    private Get2Api server;
    private LinearLayout ll_btn; //底部按钮
    private TextView tv_submit, tv_kf;  //继续反馈,联系客服

    /**
     * Null until a successful response; the support button dials only when it is neither null nor
     * empty.
     */
    private String phone; //客服电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_driver_feedback_detail);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initUI must run first, because initDate sets listeners and an adapter on the views it
        // finds.
        initUI();
        initDate();
    }


    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recycleView);

        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_time = findViewById(R.id.tv_time);

        iv_image1 = findViewById(R.id.iv_image1);
        iv_image2 = findViewById(R.id.iv_image2);
        iv_image3 = findViewById(R.id.iv_image3);
        iv_image4 = findViewById(R.id.iv_image4);

        ll_btn = findViewById(R.id.ll_btn);
        tv_submit = findViewById(R.id.tv_submit);
        tv_kf = findViewById(R.id.tv_kf);
    }

    public void initDate() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The "" default applies only when extras exist but lack the key.
            feedbackId = extras.getString("feedbackId", "");
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("建议反馈");
        // The adapter is attached before the request starts, so replies only need to be appended
        // and announced.
        adapter = new FeedbackDriverDetailAdapter(this, mList, R.layout.item_driver_feedback_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // true shows the loading dialog; both the success and error callbacks dismiss it.
        requestGetDetail(true);//获取详情


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //继续反馈
                Intent intent = new Intent(context, DriverFeedbackReplyActivity.class);
                intent.putExtra("feedbackType", feedbackType);  //反馈类型
                intent.putExtra("feedbackId", feedbackId);
                startActivity(intent);
                // Finishing here means this detail screen is not kept under the reply screen; a
                // later visit builds it again and reloads the detail.
                finish();
            }
        });

        tv_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TextUtils.isEmpty treats null and "" alike, so a tap before the response arrives
                // also gives the no-phone toast.
                if (!TextUtils.isEmpty(phone)) {

                    MPermissionUtils.requestPermissionsResult(DriverFeedbackDetailActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    // 去拨号
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    // ACTION_CALL needs CALL_PHONE at runtime; if it is not
                                    // granted at this moment the handler returns without dialling.
                                    if (ActivityCompat.checkSelfPermission(DriverFeedbackDetailActivity.this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    // 提示用户开启权限
                                    Toast.makeText(DriverFeedbackDetailActivity.this, "应用缺少拨打权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });

                } else {
                    showToast("没有客服电话");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取建议反馈详情
     */
    private void requestGetDetail(boolean isShow) {
        if (isShow) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        // Falls back to null when no "userId" is stored, and that null is passed into the
        // parameters.
        String uid = SpUtils.getString(DriverFeedbackDetailActivity.this.getApplication(), "userId", null);
        Map<String, String> params = server.getFeedBackDetails(uid, feedbackId);
        VolleyRequest.requestPost(DriverFeedbackDetailActivity.this.getApplication(), IPAPI.GETFEEDBACKDETAILS, "getfeedbackdetails", params,
                new VolleyInterface(DriverFeedbackDetailActivity.this.getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {

                        // Dismissed before any parsing, so the dialog closes even when the result
                        // is null, has a non-zero code or fails to parse.
                        dismissLoadingDialog();

                        if (result != null) {
                            try {
                                FeedbackDetailBean bean = BaseApplication.mGson.fromJson(result, FeedbackDetailBean.class);
                                // Code 0 fills the screen; any other code only shows the server's
                                // message.
                                if (bean.getCode() == 0) {

                                    FeedbackDetailBean.DataBean.FeedbackBean feedback = bean.getData().getFeedback();

                                    // Kept in a field because the continue button's listener reads
                                    // it later.
                                    feedbackType = feedback.getFeedbackType();

                                    tv_name.setText("反馈问题：" + feedback.getFeedbackType());
                                    tv_content.setText("问题描述：" + feedback.getSubmitContent());
                                    tv_time.setText("反馈时间：" + feedback.getCreateTime());

                                    phone = bean.getData().getPhone(); //客服电话


                                    // Each image name is appended to this prefix as-is; for prefix
                                    // "p/" and name "a.jpg" the loaded URL is "p/a.jpg". The
                                    // default is "" when nothing is stored.
                                    final String ftpPath = SpUtils.getString(mContext, "ftpPath", "");

                                    // One list shared by all four click handlers. Each tap resets
                                    // it to the tapped URL before opening the full-size viewer.
                                    final ArrayList<String> imageList = new ArrayList<>();
                                    if (feedback.getImageOne() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageOne(), iv_image1);
                                        iv_image1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Clearing first leaves exactly one URL, the tapped
                                                // image, in the list handed to the viewer with it.
                                                imageList.clear();
                                                imageList.add(ftpPath + feedback.getImageOne());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackDetailActivity.this, ftpPath + feedback.getImageOne(), imageList);
                                            }
                                        });
                                    } else {
                                        iv_image1.setVisibility(View.GONE);
                                    }
                                    // If there is no image, its view is hidden so the row
                                    // collapses. All four images work the same way.
                                    if (feedback.getImageTwo() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageTwo(), iv_image2);

                                        iv_image2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                imageList.clear();
                                                imageList.add(ftpPath + feedback.getImageTwo());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackDetailActivity.this, ftpPath + feedback.getImageTwo(), imageList);
                                            }
                                        });
                                    } else {
                                        iv_image2.setVisibility(View.GONE);
                                    }

                                    if (feedback.getImageThree() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageThree(), iv_image3);
                                        iv_image3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                imageList.clear();
                                                imageList.add(ftpPath + feedback.getImageThree());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackDetailActivity.this, ftpPath + feedback.getImageThree(), imageList);
                                            }
                                        });
                                    } else {
                                        iv_image3.setVisibility(View.GONE);
                                    }

                                    if (feedback.getImageFour() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageFour(), iv_image4);

                                        iv_image4.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                imageList.clear();
                                                imageList.add(ftpPath + feedback.getImageFour());
                                                ShowOriginPicActivity.navigateTo(DriverFeedbackDetailActivity.this, ftpPath + feedback.getImageFour(), imageList);
                                            }
                                        });
                                    } else {
                                        iv_image4.setVisibility(View.GONE);
                                    }


                                    // canReply decides whether the continue and support buttons
                                    // are shown at all.
                                    if (bean.getData().getCanReply()) {
                                        ll_btn.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_btn.setVisibility(View.GONE);
                                    }

                                    List<FeedbackDetailBean.DataBean.ReplyListBean> items = bean.getData().getReplyList();

                                    // A null or empty reply list leaves mList as it was, but the
                                    // adapter is still notified.
                                    if (items != null && items.size() > 0) {
                                        // Appended rather than replaced; the request runs once per
                                        // onCreate, so mList starts empty.
                                        mList.addAll(items);
                                    }
                                    adapter.notifyDataSetChanged();

                                } else {
                                    String error_msg = bean.getMessage();
                                    showToast(error_msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                        dismissLoadingDialog();

                        // The toast text comes from VolleyErrorHelper; no fields change, so the
                        // buttons keep their null defaults.
                        Toast.makeText(DriverFeedbackDetailActivity.this.getApplicationContext(), VolleyErrorHelper.getMessage(error, DriverFeedbackDetailActivity.this.getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
