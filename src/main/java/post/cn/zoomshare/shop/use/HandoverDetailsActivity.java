/*
 * Loads and shows one handover record, identified by the "id" extra that the starting intent must
 * carry. onCreate reads that id and binds the views. initDate then sends the detail request and
 * wires the two call buttons, the signature-image viewer and the list adapter. The reply callback
 * fills the sorter and thrower names and phones, the item count and the item list. It also stores
 * the signature image path that the view button later opens. The call buttons and the image button
 * read what the reply put on screen or in throwImg, so they depend on a successful reply.
 */
package post.cn.zoomshare.shop.use;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HandoverDetailAdapter;
import post.cn.zoomshare.bean.HandoverDetailBean;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @Description 交接单详情
 */
public class HandoverDetailsActivity extends BaseActivity {

    private LinearLayout img_back;//返回键
    private TextView title;
    /**
     * Sent as the only parameter, sortingId, of the detail request.
     */
    private String  sortingId;//分拣单id
    private TextView tv_user;
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private TextView tv_put_user;
    private TextView tv_phone1;
    private LinearLayout ll_phone1;
    private TextView tv_put_num;
    private RecyclerView recycleView;
    private HandoverDetailAdapter adapter;
    private Get2Api server;
    private ImageView iv_phone;
    private TextView pattern;//模式
    private TextView tv_check;
    /**
     * Shared with the adapter and refilled in place by the reply callback.
     */
    private List<HandoverDetailBean.DataBean.PostHandoverInfoBean.HandoverPtawayListBean>  mList=new ArrayList<>();
    /**
     * Signature image path from the last successful reply, null until then. The view button joins
     * it to the stored ftpPath.
     */
    private  String throwImg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // getExtras() is used with no fallback, so the intent must carry extras that include "id".
        sortingId=getIntent().getExtras().getString("id");
        setContentView(R.layout.activity_handover_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initDate();

    }

    public void initUI() {
        pattern=findViewById(R.id.pattern);
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_user = (TextView) findViewById(R.id.tv_user);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_put_user = (TextView) findViewById(R.id.tv_put_user);
        tv_phone1 = (TextView) findViewById(R.id.tv_phone1);
        ll_phone1 = (LinearLayout) findViewById(R.id.ll_phone1);
        tv_put_num = (TextView) findViewById(R.id.tv_put_num);
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        tv_check=findViewById(R.id.tv_check);

    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText("详情");
        EntryDetails();
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the label that the reply filled. An empty label gives
                // the 没有联系人电话 toast instead of a call.
                final String phone = tv_phone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    // Requests CALL_PHONE with request code 1. The grant callback checks the
                    // permission once more before ACTION_CALL dials the number directly.
                    MPermissionUtils.requestPermissionsResult(HandoverDetailsActivity.this, 1,
                            new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(HandoverDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });

                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }


            }

        });
        // Same flow as the sorter's phone above, but for the thrower's number in tv_phone1.
        ll_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String phone = tv_phone1.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    MPermissionUtils.requestPermissionsResult(HandoverDetailsActivity.this, 1,
                            new String[]{Manifest.permission.CALL_PHONE},
                            new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        showToast("请开启拨打电话权限");
                                        return;
                                    }
                                    context.startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(HandoverDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                                }
                            });

                } else {
                    Toast.makeText(context, "没有联系人电话", Toast.LENGTH_SHORT).show();
                }


            }

        });
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(throwImg)){
                    // The full image address is the stored ftpPath followed by throwImg, e.g. base
                    // "p/" and image "s.jpg" give "p/s.jpg". That one address is both the image
                    // opened and the only entry in the list passed along.
                    String ftpPath = SpUtils.getString(context, "ftpPath", "");
                    ArrayList<String> originImagePathList = new ArrayList<>();
                    originImagePathList.add(ftpPath+throwImg);
                    if (originImagePathList.size()>0){
                        ShowOriginPicActivity.navigateTo((Activity) context,ftpPath+throwImg,originImagePathList);

                    }else {
                        Toast.makeText(context,"图片已失效",1).show();

                    }
                }else {
                    // An empty or null throwImg, as before any successful reply, shows 图片已失效.
                    showToast("图片已失效");
                }
            }
        });
          adapter=new HandoverDetailAdapter(this,mList,R.layout.item_handover_detail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // The list adapter is bound to mList here, and the reply callback refreshes it through
        // notifyDataSetChanged.
        recycleView.setAdapter(adapter);

    }

    /*
    详情数据
     */
    public void EntryDetails() {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> registerMap = new HashMap<>();
        registerMap.put("sortingId", sortingId);
        VolleyRequest.requestPost(getApplication(), IPAPI.HANDOVERINFO, "handoverinfo", registerMap, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        HandoverDetailBean handoverDetailBean = BaseApplication.mGson.fromJson(result, HandoverDetailBean.class);

                        // The code is compared as a number. A non-zero code changes nothing on
                        // screen and shows no message.
                        if (handoverDetailBean.getCode()==0) {
                            HandoverDetailBean.DataBean.PostHandoverInfoBean postHandoverInfo = handoverDetailBean.getData().getPostHandoverInfo();
                            tv_user.setText(postHandoverInfo.getSortUser());
                            tv_phone.setText(postHandoverInfo.getSortUserPhone());
                            tv_put_user.setText(postHandoverInfo.getThrowUser());
                            tv_phone1.setText(postHandoverInfo.getThrowUserPhone());
                            tv_put_num.setText(postHandoverInfo.getPtaways());
                            List<HandoverDetailBean.DataBean.PostHandoverInfoBean.HandoverPtawayListBean> handoverPtawayList = postHandoverInfo.getHandoverPtawayList();
                            // A null or empty item list still clears mList, so items from an
                            // earlier load do not stay visible.
                            if (handoverPtawayList!=null&&handoverPtawayList.size()>0){
                                mList.clear();
                                mList.addAll(handoverPtawayList);
                                adapter.notifyDataSetChanged();

                            }else {
                                mList.clear();
                                adapter.notifyDataSetChanged();

                            }
                            // Set after the labels and the list, so a failure while filling them
                            // leaves the earlier throwImg in place.
                            throwImg = postHandoverInfo.getSignImg();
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

                // On a network failure the screen keeps what it showed before, and only the error
                // text is shown.
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
