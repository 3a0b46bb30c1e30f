/*
 * Shows one driver delivery record that another screen passes in as JSON. The record has two
 * stages of load and throw details, each with a time, remarks and up to three photos, plus an
 * optional signature image. onCreate inflates the layout, binds the views in initView, then lets
 * initData parse the intent extra jsonData with the shared Gson instance. initData fills every
 * view from the first entry of the record's throw list. Each image name is appended to a prefix
 * read from preferences, loaded through GlideUtils, and opened full size in ShowOriginPicActivity
 * when tapped.
 */
package post.cn.zoomshare.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.DriverRecordBean;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * A display-only screen: it returns no result and keeps no state beyond the bound views and the
 * context, and all of it is set once during onCreate.
 */
public class DriverPutInfoSendActivity extends BaseActivity {

    /**
     * The back control is a LinearLayout rather than a button, and initData wires it to close the
     * screen.
     */
    private LinearLayout img_back;
    private TextView tv_title;
    /**
     * Views ending in _get show the record's load fields: the time, up to three photos and the
     * remarks.
     */
    private TextView tv_date_get;
    private ImageView iv_image1_get;
    private ImageView iv_image2_get;
    private ImageView iv_image3_get;
    private TextView tv_remark_get;
    /**
     * Views ending in _putin show the throw fields in the same time, three-photo and remarks
     * layout.
     */
    private TextView tv_date_putin;
    private ImageView iv_image1_putin;
    private ImageView iv_image2_putin;
    private ImageView iv_image3_putin;
    private TextView tv_remark_putin;
    /**
     * Holds this activity; the click listeners cast it back to Activity because
     * ShowOriginPicActivity.navigateTo is called with an Activity.
     */
    private Context context;
    /**
     * Wraps the signature row, whose visibility is decided at the end of initData.
     */
    private LinearLayout ll_sign;
    private ImageView iv_image1_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        // The layout must be set before initView, since findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_driver_put_info_send);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        // initView must run first because initData dereferences every view field that initView
        // assigns.
        initView();
        initData();
    }

    private void initView() {
        // Each lookup is cast to the widget type its field declares, so an id bound to another
        // widget class in the layout would throw ClassCastException here.
        img_back = (LinearLayout) findViewById(R.id.img_back);
        tv_title = (TextView) findViewById(R.id.title);
        tv_date_get = (TextView) findViewById(R.id.tv_date_get);
        iv_image1_get = (ImageView) findViewById(R.id.iv_image1_get);
        iv_image2_get = (ImageView) findViewById(R.id.iv_image2_get);
        iv_image3_get = (ImageView) findViewById(R.id.iv_image3_get);
        tv_remark_get = (TextView) findViewById(R.id.tv_remark_get);
        tv_date_putin = (TextView) findViewById(R.id.tv_date_putin);
        iv_image1_putin = (ImageView) findViewById(R.id.iv_image1_putin);
        iv_image2_putin = (ImageView) findViewById(R.id.iv_image2_putin);
        iv_image3_putin = (ImageView) findViewById(R.id.iv_image3_putin);
        tv_remark_putin = (TextView) findViewById(R.id.tv_remark_putin);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
        iv_image1_sign = (ImageView) findViewById(R.id.iv_image1_sign);
    }

    /**
     * Reads the record from the intent extras and fills the screen. When the bundle is missing,
     * the jsonData extra is empty, or it parses to null, only the title and back handler are set
     * and the other views keep their layout defaults.
     */
    private void initData() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever is below it on the back stack.
                finish();
            }
        });
        // The title is set before the extras are checked, so it appears even when no record
        // arrives.
        tv_title.setText("投放信息");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An absent key yields the given default, so the isEmpty check below catches both a
            // missing extra and a blank one.
            String jsonData = bundle.getString("jsonData", "");
            if (!TextUtils.isEmpty(jsonData)) {
                // Parsed with the application-wide Gson instance into the nested record type;
                // malformed JSON makes Gson throw here, and nothing in this method catches it.
                DriverRecordBean.DataBean.DeliveryInfoListBean deliveryInfoListBean = BaseApplication.mGson.fromJson(jsonData, DriverRecordBean.DataBean.DeliveryInfoListBean.class);
                if (deliveryInfoListBean != null) {
                    // Every image name from the record is appended to this prefix, read from
                    // preferences under the key ftpPath; for example, prefix P and name a.jpg give
                    // P + a.jpg.
                    String ftpPath2 = SpUtils.getString(getApplication(), "ftpPath", "");
                    // Only the first throw-list entry is shown and later entries are ignored;
                    // get(0) is called without a check, so the list must be non-null and
                    // non-empty.
                    DriverRecordBean.DataBean.DeliveryInfoListBean.DriverThrowListBean driverThrowBean =
                            deliveryInfoListBean.getDriverThrowList().get(0);
                    // The load time is written as the record gives it, with no formatting.
                    tv_date_get.setText(driverThrowBean.getStateTime());
                    // Remarks are written only when non-empty, so a blank value leaves the
                    // layout's own text in place.
                    if (!TextUtils.isEmpty(driverThrowBean.getLoadRemarks())) {
                        tv_remark_get.setText(driverThrowBean.getLoadRemarks());
                    }
                    if (!TextUtils.isEmpty(driverThrowBean.getLoadImg())) {
                        String imagesString = driverThrowBean.getLoadImg();
                        // The load image field is itself a JSON array string, decoded here into a
                        // list of names; for example the value ["a","b"] gives two names.
                        List<String> stringList = BaseApplication.mGson.fromJson(imagesString, new TypeToken<List<String>>() {
                        }.getType());
                        if (stringList != null) {
                            // The branch is chosen by exact size, and one, two or three names fill
                            // that many image views from the left. An empty list, or one with more
                            // than three names, loads nothing and leaves every load image without
                            // a click handler.
                            if (stringList.size() == 1) {
                                // Load images pass R.drawable.ic_launcher as the extra resource
                                // argument to GlideUtils, unlike the throw images below.
                                GlideUtils.loadImage(context, ftpPath2 + stringList.get(0), R.drawable.ic_launcher, iv_image1_get);
                                // The full path is built once into an effectively final local so
                                // the anonymous listener can capture it.
                                String path2 = ftpPath2 + stringList.get(0);
                                iv_image1_get.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path2);
                                        // The toast runs only when the combined prefix-plus-name
                                        // string is empty. Otherwise the viewer opens with this
                                        // one path as both the shown image and the whole list, so
                                        // it cannot page to the other photos.
                                        if (!TextUtils.isEmpty(path2)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path2, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else if (stringList.size() == 2) {
                                // With two names, views 1 and 2 get entries 0 and 1 and view 3 is
                                // left untouched.
                                GlideUtils.loadImage(context, ftpPath2 + stringList.get(0), R.drawable.ic_launcher, iv_image1_get);
                                GlideUtils.loadImage(context, ftpPath2 + stringList.get(1), R.drawable.ic_launcher, iv_image2_get);

                                String path2 = ftpPath2 + stringList.get(0);
                                iv_image1_get.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path2);
                                        if (!TextUtils.isEmpty(path2)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path2, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Second entry's path for view 2; with prefix P and names [a, b],
                                // view 1 opens P+a and view 2 opens P+b.
                                String path3 = ftpPath2 + stringList.get(1);
                                iv_image2_get.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path3);
                                        if (!TextUtils.isEmpty(path3)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path3, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else if (stringList.size() == 3) {
                                // With three names, entries 0, 1 and 2 map one-to-one onto views
                                // 1, 2 and 3.
                                GlideUtils.loadImage(context, ftpPath2 + stringList.get(0), R.drawable.ic_launcher, iv_image1_get);
                                GlideUtils.loadImage(context, ftpPath2 + stringList.get(1), R.drawable.ic_launcher, iv_image2_get);
                                GlideUtils.loadImage(context, ftpPath2 + stringList.get(2), R.drawable.ic_launcher, iv_image3_get);

                                String path2 = ftpPath2 + stringList.get(0);
                                iv_image1_get.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path2);
                                        if (!TextUtils.isEmpty(path2)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path2, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                String path3 = ftpPath2 + stringList.get(1);
                                iv_image2_get.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path3);
                                        if (!TextUtils.isEmpty(path3)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path3, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Same listener pattern as the two above, bound to the third view
                                // with entry 2.
                                String ath4 = ftpPath2 + stringList.get(2);
                                iv_image3_get.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(ath4);
                                        if (!TextUtils.isEmpty(ath4)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, ath4, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    // Throw fields follow the same rules as the load fields: the time is set as
                    // given and the remarks only when non-empty.
                    tv_date_putin.setText(driverThrowBean.getLaunchTime());
                    if (!TextUtils.isEmpty(driverThrowBean.getThrowRemarks())) {
                        tv_remark_putin.setText(driverThrowBean.getThrowRemarks());
                    }
                    if (!TextUtils.isEmpty(driverThrowBean.getThrowImg())) {
                        String throwImages = driverThrowBean.getThrowImg();
                        // Decoded the same way as the load images, with the same one, two or three
                        // size dispatch; any other size shows no throw photo.
                        List<String> stringList1 = BaseApplication.mGson.fromJson(throwImages, new TypeToken<List<String>>() {
                        }.getType());
                        if (stringList1 != null) {
                            if (stringList1.size() == 1) {
                                // Throw images use the shorter GlideUtils overload without the
                                // drawable argument.
                                GlideUtils.loadImage(context, ftpPath2 + stringList1.get(0), iv_image1_putin);
                                String path2 = ftpPath2 + stringList1.get(0);
                                iv_image1_putin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path2);
                                        if (!TextUtils.isEmpty(path2)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path2, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else if (stringList1.size() == 2) {
                                // Two names fill views 1 and 2, and view 3 keeps its layout state.
                                GlideUtils.loadImage(context, ftpPath2 + stringList1.get(0), iv_image1_putin);
                                GlideUtils.loadImage(context, ftpPath2 + stringList1.get(1), iv_image2_putin);
                                String path2 = ftpPath2 + stringList1.get(0);
                                iv_image1_putin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path2);
                                        if (!TextUtils.isEmpty(path2)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path2, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                String path3 = ftpPath2 + stringList1.get(1);
                                iv_image2_putin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path3);
                                        if (!TextUtils.isEmpty(path3)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path3, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else if (stringList1.size() == 3) {
                                // Three names map entries 0 to 2 onto views 1 to 3.
                                GlideUtils.loadImage(context, ftpPath2 + stringList1.get(0), iv_image1_putin);
                                GlideUtils.loadImage(context, ftpPath2 + stringList1.get(1), iv_image2_putin);
                                GlideUtils.loadImage(context, ftpPath2 + stringList1.get(2), iv_image3_putin);
                                String path2 = ftpPath2 + stringList1.get(0);
                                iv_image1_putin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path2);
                                        if (!TextUtils.isEmpty(path2)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path2, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                String path3 = ftpPath2 + stringList1.get(1);
                                iv_image2_putin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path3);
                                        if (!TextUtils.isEmpty(path3)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path3, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                // Entry 2's full path, captured by the third view's listener.
                                String path4 = ftpPath2 + stringList1.get(2);
                                iv_image3_putin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<String> picOriginPaths = new ArrayList<>();
                                        picOriginPaths.add(path4);
                                        if (!TextUtils.isEmpty(path4)) {
                                            ShowOriginPicActivity.navigateTo((Activity) context, path4, picOriginPaths);
                                        } else {
                                            Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                    }

                    //签名
                    if (!TextUtils.isEmpty(driverThrowBean.getSignImg())) {
                        // The signature is a single image name rather than a JSON list, so it is
                        // appended to the prefix directly.
                        GlideUtils.loadImage(context, ftpPath2 + driverThrowBean.getSignImg(), iv_image1_sign);
                        String path5 = ftpPath2 + driverThrowBean.getSignImg();
                        // Tapping the signature opens the viewer with just this path, the same way
                        // the photo listeners do.
                        iv_image1_sign.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> picOriginPaths = new ArrayList<>();
                                picOriginPaths.add(path5);
                                if (!TextUtils.isEmpty(path5)) {
                                    ShowOriginPicActivity.navigateTo((Activity) context, path5, picOriginPaths);
                                } else {
                                    Toast.makeText(context, "暂无图片信息", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // The row is shown only when a signature name exists and hidden otherwise,
                        // with visibility set in both branches instead of relying on the layout
                        // default.
                        ll_sign.setVisibility(View.VISIBLE);
                    } else {
                        ll_sign.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
