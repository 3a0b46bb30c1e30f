/*
 * Shows one supplementary record, loaded by the id passed in the intent extras, and lets the user
 * copy its number, call its contact, view its image and open it for editing. onCreate binds views
 * in initUI, then initDate wires the click handlers and starts EntryDetails, which posts the
 * detail request and fills the views from the response. The response also sets value and imgUrl,
 * which the edit and image handlers read later, so those buttons depend on a successful load. The
 * activity is registered with EventBus, and an UpdateMissSendEvent reruns EntryDetails so the
 * screen shows the latest data.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Activity;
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

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MissSendDetailBean;
import post.cn.zoomshare.bean.UpdateMissSendEvent;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.MissSendUpdateActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class AdditionalInfoDetailsActivity extends BaseActivity {
    private Get2Api server;
    private LinearLayout img_back;
    private TextView pattern;
    private TextView title;
    private TextView tv_copy;
    private TextView tv_company;
    private ImageView iv_phone;
    private TextView tv_order_no;
    private TextView tv_liner;
    private TextView tv_phone;
    private TextView tv_createTime;
    private TextView tv_check;
    private LinearLayout ll_check_work;
    private TextView tv_check_time;
    private TextView tv_remark;
    /**
     * Record id read from the "id" extra and sent with every detail request, including reloads
     * triggered by events.
     */
    private String id;
    /**
     * Info entity from the last successful response, null until one arrives; the edit button
     * serializes it whole, and that button only becomes visible after a response has set it.
     */
    private MissSendDetailBean.DataEntity.InfoEntity value;
    /**
     * Image path from the response, relative to the "ftpPath" preference; null or empty makes the
     * image button report "图片已失效".
     */
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        Bundle extras = getIntent().getExtras();
        // getExtras returns null for an intent without extras, so every caller must start this
        // screen with a bundle holding "id", as the list screen does.
        id = extras.getString("id");
        setContentView(R.layout.activity_additional_info_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        // Must run after initUI, because it attaches listeners to the views that initUI looks up.
        initDate();
        // Registered after the first request has started; later UpdateMissSendEvents each trigger
        // a fresh load.
        EventBus.getDefault().register(this);
    }

    public void initUI() {
        pattern = findViewById(R.id.pattern);
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_copy = findViewById(R.id.tv_copy);
        tv_company = findViewById(R.id.tv_company);
        tv_order_no = findViewById(R.id.tv_order_no);
        tv_liner = findViewById(R.id.tv_liner);
        tv_phone = findViewById(R.id.tv_phone);
        tv_createTime = findViewById(R.id.tv_createTime);
        tv_check = findViewById(R.id.tv_check);
        ll_check_work = findViewById(R.id.ll_check_work);
        tv_check_time = findViewById(R.id.tv_check_time);
        tv_remark = findViewById(R.id.tv_remark);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("修改");
        pattern.setTextColor(Color.parseColor("#E02020"));
        // Hidden here; onSuccess shows it only for records in state 0.
        pattern.setVisibility(View.GONE);
        // The request is asynchronous and answers on the main thread, so the listeners below are
        // always attached before any response fills the views.
        EntryDetails();

        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copied text is what onSuccess displayed, and that is "" when the server sent
                // no number.
                String text = tv_order_no.getText().toString();
                if (text != null) {
                    // 将内容复制到粘贴板
                    boolean copy = AppUtils.copy(AdditionalInfoDetailsActivity.this, text);
                    if (copy) {
                        showToast("复制成功");
                    }
                }
            }
        });
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = tv_phone.getText().toString();
                // The text is "" when the response had no telephone, and that case shows a toast
                // instead of asking for permission.
                if (!TextUtils.isEmpty(phone)) {
                    // Request code 1 identifies this call-permission request in the permission
                    // helper's result handling.
                    MPermissionUtils.requestPermissionsResult(AdditionalInfoDetailsActivity.this, 1, new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));

                                    // ACTION_CALL needs CALL_PHONE at the moment startActivity
                                    // runs, so the grant is checked again here before the call is
                                    // placed.
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(AdditionalInfoDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MissSendUpdateActivity.class);
                // The full entity goes to the edit screen as Gson JSON under "jsonData". Because
                // this button is shown only for state 0, value is already set when it can be
                // clicked.
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(value));
                context.startActivity(intent);
            }
        });

        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    // The full image address is the stored prefix plus the relative path: prefix
                    // "base/" and imgUrl "a.jpg" give "base/a.jpg". A missing preference leaves
                    // just imgUrl.
                    String ftpPath = SpUtils.getString(context, "ftpPath", "");
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(ftpPath + imgUrl);
                    if (strings.size() > 0) {
                        // The viewer gets the image to open first, plus a one-item list holding
                        // that same address.
                        ShowOriginPicActivity.navigateTo(((Activity) context), ftpPath + imgUrl, strings);
                    } else {
                        Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("图片已失效");
                }
            }
        });
    }

    public void EntryDetails() {
        // Both callbacks dismiss this dialog, whether the request succeeds or fails.
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The service builds the request parameters from the record id alone.
        Map<String, String> params = server.misssenddetail(id);
        VolleyRequest.requestPost(getApplication(), IPAPI.MISSSENDDETAIL, "misssenddetail",
                params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    //请求成功时回调
                    @Override
                    public void onSuccess(String result) {
                        // A null result leaves every view unchanged, but the dialog is still
                        // dismissed below.
                        if (result != null) {
                            try {
                                MissSendDetailBean missSendDetailBean = BaseApplication.mGson.fromJson(result, MissSendDetailBean.class);
                                int code = missSendDetailBean.getCode();
                                // Only code 0 fills the views; any other code leaves the previous
                                // content without any message.
                                if (code == 0) {
                                    MissSendDetailBean.DataEntity data = missSendDetailBean.getData();
                                    value = data.getInfo();
                                    // Null fields are written as "" so that a reload clears text
                                    // left from the previous response.
                                    if (value.getNumbers() != null) {  //单号
                                        tv_order_no.setText(value.getNumbers());
                                    } else {
                                        tv_order_no.setText("");
                                    }
                                    if (value.getLinker() != null) {   //联系人
                                        tv_liner.setText(value.getLinker());
                                    } else {
                                        tv_liner.setText("");
                                    }
                                    if (value.getTelphone() != null) {//联系电话
                                        tv_phone.setText(value.getTelphone());
                                    } else {
                                        tv_phone.setText("");
                                    }
                                    // Company name is set without a null check, unlike the three
                                    // fields above.
                                    tv_company.setText(value.getPname());
                                    // Reset first so that a reload after the state has changed
                                    // hides the edit button again.
                                    pattern.setVisibility(View.GONE);
                                    int state = value.getState();
                                    // State 2 shows the handling block with handling time and
                                    // reject reason. State 0 hides that block and shows the edit
                                    // button. Every other state hides both.
                                    if (state == 2) {
                                        ll_check_work.setVisibility(View.VISIBLE);
                                        tv_check_time.setText(value.getHandleTime());
                                        tv_remark.setText(value.getRejectReason());
                                    } else {
                                        if (state == 0) {
                                            pattern.setVisibility(View.VISIBLE);
                                        }
                                        ll_check_work.setVisibility(View.GONE);
                                    }
                                    // Kept for the image button, which reads it only when tapped.
                                    imgUrl = value.getImgUrl();
                                    tv_createTime.setText(value.getStartTime());
                                }
                            } catch (Exception e) {
                                // A malformed response or missing data ends here, and views set
                                // before the failure keep their new text.
                                e.printStackTrace();
                            }
                        }
                        // Placed after the try block so the dialog closes for null, error-coded
                        // and unparsable responses alike.
                        dismissLoadingDialog();
                    }

                    //请求失败时回调
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // VolleyErrorHelper turns the error into a message; the views keep
                        // whatever the last load showed.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(
                                error, getApplication()), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because EntryDetails shows a dialog and its callback updates
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExceptionAction(UpdateMissSendEvent event) {
        EntryDetails();
    }
}
