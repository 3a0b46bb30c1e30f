/*
 * Shows one feedback record with its replies. onCreate binds the views, then initDate reads the
 * feedbackId extra, wires the back, resubmit and call buttons, and sends a single detail request.
 * The success callback fills the header text, loads up to four attached images, shows or hides the
 * button row and appends replies to the list the adapter draws. That callback also stores phone
 * and feedbackType in fields that the call and resubmit handlers read later, so a tap before the
 * response arrives sees null in both. Network errors and non-zero result codes end in a toast.
 */
package post.cn.zoomshare.shop.me;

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
import post.cn.zoomshare.adapter.FeedbackDetailAdapter;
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
 * 意见反馈记录
 */

public class FeedbackDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;//返回
    private TextView tv_title;
    private android.content.Context mContext;
    /**
     * feedbackId comes from the launching intent; feedbackType and phone stay null until a
     * successful detail response sets them.
     */
    private String feedbackId;
    private String feedbackType;
    private String phone;

    private RecyclerView recyclerView;
    /**
     * This list is passed to the adapter at construction; replies are appended to it in place and
     * the adapter is then notified.
     */
    private List<FeedbackDetailBean.DataBean.ReplyListBean> mList = new ArrayList<>();
    private FeedbackDetailAdapter adapter;
    private Get2Api server;

    private TextView tv_name, tv_content, tv_time, tv_submit, tv_kf;
    private ImageView iv_image1, iv_image2, iv_image3, iv_image4;
    private LinearLayout ll_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_feedback_detail);
        //白色状态栏
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        mContext = this;
        // initUI must run before initDate, because initDate attaches listeners to the views that
        // initUI looks up and reads from them.
        initUI();
        initDate();
    }


    /**
     * 初始化ui
     */
    public void initUI() {
        img_back = findViewById(R.id.img_back);
        tv_title = findViewById(androidx.loader.R.id.title);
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

    /**
     * 初始化数据
     */
    public void initDate() {
        // With no extras feedbackId stays null; with extras but no such key it takes the given
        // default. In both cases it is passed on to the detail request and to the resubmit screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            feedbackId = extras.getString("feedbackId", "");
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("意见反馈");

        // The adapter is attached before the request starts, so the response callback always has
        // an adapter to notify.
        adapter = new FeedbackDetailAdapter(FeedbackDetailActivity.this, mList, R.layout.item_feedback_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(FeedbackDetailActivity.this));
        recyclerView.setAdapter(adapter);

        // Passing true shows the loading dialog. This is the only caller, so replies are appended
        // exactly once, to an empty list.
        requestGetDetail(true);

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the submit form with this record's type and id, so a follow-up is tied to
                // it. Finishing here means going back from the form skips this detail screen.
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                intent.putExtra("feedbackType", feedbackType);
                intent.putExtra("feedbackId", feedbackId);
                startActivity(intent);
                finish();
            }
        });

        tv_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phone is filled only by a successful detail response. Until then, or when the
                // server sends none, the tap just shows a toast.
                if (!TextUtils.isEmpty(phone)) {
                    // Request code 1 tags this CALL_PHONE request, and the listener reports
                    // whether it was granted or denied.
                    MPermissionUtils.requestPermissionsResult(FeedbackDetailActivity.this, 1,
                            new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    // ACTION_CALL dials at once and needs CALL_PHONE. This
                                    // explicit check returns silently if the permission is not
                                    // held at this moment, so startActivity is reached only while
                                    // it is granted.
                                    if (ActivityCompat.checkSelfPermission(FeedbackDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        return;
                                    }
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(FeedbackDetailActivity.this, "应用缺少拨打权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    showToast("没有客服电话");
                }
            }
        });
    }

    /**
     * Required by View.OnClickListener. Every button on this screen uses its own anonymous
     * listener instead, so this body does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    //获取详情
    private void requestGetDetail(boolean is) {
        // The flag controls only whether the loading dialog appears; both callbacks dismiss it
        // either way.
        if (is) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        // The stored userId, which is null if it was never saved, and feedbackId make up the
        // request parameters.
        String userphone = SpUtils.getString(getApplication(), "userId", null);

        Map<String, String> params = server.getFeedBackDetails(userphone, feedbackId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETFEEDBACKDETAILS, "getfeedbackdetails", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // The dialog is dismissed before parsing, so a parse failure below still
                        // leaves no dialog on screen.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                FeedbackDetailBean detailBean = BaseApplication.mGson.fromJson(result, FeedbackDetailBean.class);
                                // Code 0 means success. Any other code shows the server's message
                                // and leaves the views and fields unchanged.
                                if (detailBean.getCode() == 0) {
                                    phone = detailBean.getData().getPhone();
                                    FeedbackDetailBean.DataBean.FeedbackBean feedback = detailBean.getData().getFeedback();
                                    // The type is kept for the resubmit button and is also handed
                                    // to the adapter below.
                                    feedbackType = feedback.getFeedbackType();
                                    tv_name.setText("反馈类型：" + feedback.getFeedbackType());
                                    tv_content.setText("反馈内容：" + feedback.getSubmitContent());
                                    tv_time.setText(feedback.getCreateTime());


                                    // ftpPath is a stored prefix that is prepended to each image
                                    // path returned by the server.
                                    String ftpPath = SpUtils.getString(mContext, "ftpPath", "");
                                    // One list is shared by all four image click handlers. Each
                                    // click resets it to the tapped path before opening the viewer
                                    // with it.
                                    final ArrayList arr = new ArrayList<String>();
                                    // A null path hides that image slot. Otherwise ftpPath plus
                                    // the path is loaded into the view and also handed to the
                                    // full-size viewer on tap. Slots two to four repeat this
                                    // pattern with their own getters.
                                    if (feedback.getImageOne() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageOne(), iv_image1);
                                        iv_image1.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageOne());
                                                ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, ftpPath + feedback.getImageOne(), arr);
                                            }
                                        });
                                    } else {
                                        iv_image1.setVisibility(View.GONE);
                                    }

                                    if (feedback.getImageTwo() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageTwo(), iv_image2);
                                        iv_image2.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageTwo());
                                                ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, ftpPath + feedback.getImageTwo(), arr);
                                            }
                                        });
                                    }else{
                                        iv_image2.setVisibility(View.GONE);
                                    }
                                    if (feedback.getImageThree() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageThree(), iv_image3);
                                        iv_image3.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageThree());
                                                ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, ftpPath + feedback.getImageThree(), arr);
                                            }
                                        });
                                    }else{
                                        iv_image3.setVisibility(View.GONE);
                                    }
                                    if (feedback.getImageFour() != null) {
                                        GlideUtils.loadImage(mContext, ftpPath + feedback.getImageFour(), iv_image4);
                                        iv_image4.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {
                                                arr.clear();
                                                arr.add(ftpPath + feedback.getImageFour());
                                                ShowOriginPicActivity.navigateTo(FeedbackDetailActivity.this, ftpPath + feedback.getImageFour(), arr);
                                            }
                                        });
                                    }else{
                                        iv_image4.setVisibility(View.GONE);
                                    }

                                    // canReply alone decides whether the ll_btn row is visible.
                                    if (detailBean.getData().getCanReply()) {
                                        ll_btn.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_btn.setVisibility(View.GONE);
                                    }

                                    List<FeedbackDetailBean.DataBean.ReplyListBean> replyList = detailBean.getData().getReplyList();
                                  // A null or empty reply list leaves mList as it is; the adapter
                                  // still receives the type and is notified.
                                  if(replyList!=null && replyList.size() > 0) {

                                      mList.addAll(replyList);
                                  }
                                    adapter.setFeedbackType(feedback.getFeedbackType());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    String msg = detailBean.getMessage();
                                    showToast(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A network or server error dismisses the dialog and shows the message
                        // built by VolleyErrorHelper; no fields change.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
