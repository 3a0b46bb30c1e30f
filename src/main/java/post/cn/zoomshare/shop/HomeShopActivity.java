/*
 * Shop home screen that shows the shop's pending-work counts and opens the screen for each work
 * area. onCreate inflates the layout, binds the views in initUI, starts the counts request through
 * initDate and ShopDate, registers this activity as the click listener in initEvent, and starts
 * CheckService. Each visible start runs onResume, which calls getStoreSetting and copies three
 * store switches into SpUtils. A restart also runs ShopDate again, so the counts refresh after
 * returning from another screen. onClick sends each tile by view id, either straight to
 * UiStartUtil or first through an MPermissionUtils permission request whose callback opens the
 * screen or shows a toast.
 */
package post.cn.zoomshare.shop;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.HomePageCountBean;
import post.cn.zoomshare.jpush.CheckService;
import post.cn.zoomshare.mail.MailRouteSeekActivity;
import post.cn.zoomshare.mailCity.CityLogisticsActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.recognition.QuickRecogActivity;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/*
 * 店铺 首页
 * */
public class HomeShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tile containers bound in initUI; each one must be non-null before initEvent attaches this
     * activity as its listener, otherwise setOnClickListener throws a NullPointerException.
     */
    private RelativeLayout rl_rksm, rl_jsrk, rl_cksm, rl_rklb, rl_klbg, rl_zlj, rl_pdqj, rl_cklb, rl_khlb, rl_cfbg, rl_bff, rl_yfxx, rl_search;
    /**
     * Count badges written only by the ShopDate response callback; tv_message_tip holds the SMS
     * balance banner text.
     */
    private TextView tv_rk_num, tv_kl_num, tv_zlj_num, tv_pdqj_num, tv_cklb_num, tv_message_tip;
    /**
     * Set to true in every onClick branch and in every permission callback, and reset to false in
     * onResume; none of the code shown here reads it.
     */
    private boolean isClickBtn = false;
    /**
     * Reassigned from BaseApplication.gatService() at the start of each request, and used only to
     * build that request's parameter map.
     */
    private Get2Api server;
    /**
     * Banner that becomes visible when the SMS balance is 50 or less; tapping it opens
     * MyMessageActivity.
     */
    private LinearLayout ll_message_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The layout must be set before initUI runs, because findViewById can only find views in
        // the inflated content, and every field bound there would otherwise be null.
        setContentView(R.layout.activity_shop_home2);
        // 设置 tab
        initShopview(HomeShopActivity.class);
        // 设置状态栏颜色
        setStatusBarColor(this, Color.parseColor("#ffffff"));

        // Order matters: initUI binds the views that the asynchronous ShopDate callback later
        // writes to, and initEvent needs the same non-null fields to attach listeners.
        initUI();
        initDate();
        initEvent();

        //启动service服务,检查激光推送服务
        startService(new Intent(this, CheckService.class));
    }

    // 初始化控件
    public void initUI() {
        rl_rksm = (RelativeLayout) findViewById(R.id.rl_rksm);      // 入库扫描
        rl_jsrk = (RelativeLayout) findViewById(R.id.rl_jsrk);      // 极速入库
        rl_cksm = (RelativeLayout) findViewById(R.id.rl_cksm);      // 出库扫描
        rl_rklb = (RelativeLayout) findViewById(R.id.rl_rklb);      // 入库列表
        tv_rk_num = (TextView) findViewById(R.id.tv_rk_num);        // 入库数量

        rl_klbg = (RelativeLayout) findViewById(R.id.rl_klbg);      // 库内包裹
        tv_kl_num = (TextView) findViewById(R.id.tv_kl_num);        // 库内包裹数量
        rl_zlj = (RelativeLayout) findViewById(R.id.rl_zlj);        // 客户滞留件
        tv_zlj_num = (TextView) findViewById(R.id.tv_zlj_num);      // 滞留件数量
        rl_pdqj = (RelativeLayout) findViewById(R.id.rl_pdqj);      // 派单取件
        tv_pdqj_num = (TextView) findViewById(R.id.tv_pdqj_num);    // 派单取件数量
        rl_cklb = (RelativeLayout) findViewById(R.id.rl_cklb);      // 出库列表
        tv_cklb_num = (TextView) findViewById(R.id.tv_cklb_num);    // 出库列表数量
        rl_khlb = (RelativeLayout) findViewById(R.id.rl_khlb);      // 客户列表
        rl_cfbg = (RelativeLayout) findViewById(R.id.rl_cfbg);      // 处理异常包裹
        rl_bff = (RelativeLayout) findViewById(R.id.rl_bff);        // 丢件管理
        rl_yfxx = (RelativeLayout) findViewById(R.id.rl_yfxx);      // 运费信息
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);  // 物流查询 编辑按钮

        ll_message_tip = (LinearLayout) findViewById(R.id.ll_message_tip);
        tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
    }

    // 加载首页数据
    public void initDate() {
        // Delegates to ShopDate, which onRestart also calls, so the first load and later refreshes
        // use one request path.
        ShopDate();
    }

    // 点击事件
    private void initEvent() {
        // Every tile and the banner share this activity as their listener, so onClick must have a
        // case for each id registered here; an id without a case reaches default and does nothing.
        rl_rksm.setOnClickListener(this);       // 入库扫描
        rl_jsrk.setOnClickListener(this);       // 极速入库
        rl_cksm.setOnClickListener(this);       // 出库扫描
        rl_rklb.setOnClickListener(this);       // 入库列表
        rl_klbg.setOnClickListener(this);       // 库内包裹
        rl_zlj.setOnClickListener(this);        // 滞留件
        rl_pdqj.setOnClickListener(this);       // 派单取件
        rl_cklb.setOnClickListener(this);       // 出库列表
        rl_khlb.setOnClickListener(this);       // 客户列表
        rl_cfbg.setOnClickListener(this);       // 处理异常包裹
        rl_bff.setOnClickListener(this);        // 丢件管理
        rl_yfxx.setOnClickListener(this);       // 运费信息
        rl_search.setOnClickListener(this);     // 物流查询 编辑按钮
        ll_message_tip.setOnClickListener(this);// 点击提示条

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch both ShopDate and
        // getStoreSetting are sent, and after that the store switches are fetched again every time
        // this screen comes back to the front.
        isClickBtn = false ;
        getStoreSetting();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // The id selects the target: some branches open a screen at once, others ask for
        // permissions first and open it only from the granted callback.
        switch (v.getId()) {
            /*
            * 跳转到
            * 提示条
            * */
            case R.id.ll_message_tip:
                isClickBtn = true ;
                // The banner opens the message screen with the application context and a null
                // extras argument, with no permission check.
                UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                break;

            /*
            * 跳转到
            * 物流查询
            * 编辑按钮
            * */
            case R.id.rl_search:
                isClickBtn = true ;
                // Logistics lookup is gated on CALL_PHONE; the screen opens only from
                // onPermissionGranted, and a denial shows a toast and leaves the user on this
                // screen.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CALL_PHONE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn = true ;
                                UiStartUtil.getInstance().startToActivity(getApplication(), MailRouteSeekActivity.class, null);
                            }

                            @Override
                            public void onPermissionDenied() {
                                isClickBtn = true ;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            /*
            * 跳转同城物流界面
            * */
            case R.id.ll_city_logistics:
                isClickBtn = true ;
                // City logistics opens directly, without any permission request.
                UiStartUtil.getInstance().startToActivity(getApplication(), CityLogisticsActivity.class, null);

                break;

            /*
             *  入库扫描
             *
             * */
            case R.id.rl_rksm:
                isClickBtn = true ;
                // Inbound scanning asks for storage, phone and camera together; any denial goes to
                // onPermissionDenied, which shows a single toast and does not say which permission
                // was missing.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA
                       }, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        isClickBtn = true ;
                        // Even after the grant callback, the camera is checked again through
                        // AppUtils.checkCameraPermissions; a false result shows a camera toast and
                        // opens nothing, so both checks must pass before the scan screen starts.
                        boolean isCameraSuccess = AppUtils.checkCameraPermissions();
                        if (!isCameraSuccess) {
                            Toast.makeText(getApplicationContext(),"入库扫描需授权摄像头权限", Toast.LENGTH_SHORT).show();
                        } else {
                            UiStartUtil.getInstance().startToActivity(getApplication(), ShopScanWarehousingActivity.class, null);

                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        isClickBtn = true ;
                        // Debug trace under the tag "kkk" so the denied path shows up in logcat.
                        Log.d("kkk", "点击。。返回结果");
                        Toast.makeText(HomeShopActivity.this, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });

                break;
            /*
             *  极速入库
             * 需要读写权限
             * */
            case R.id.rl_jsrk:
                isClickBtn = true ;
                // 申请麦克风、摄像头等权限
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS,
                     Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        isClickBtn = true ;
                        // Same camera re-check as inbound scanning: only a true result from
                        // AppUtils.checkCameraPermissions starts QuickRecogActivity.
                        boolean isCameraSuccess = AppUtils.checkCameraPermissions();
                        if (!isCameraSuccess) {
                            Toast.makeText(getApplicationContext(),"极速识别需授权摄像头权限", Toast.LENGTH_SHORT).show();
                        } else {
                            UiStartUtil.getInstance().startToActivity(getApplication(), QuickRecogActivity.class, null);

                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        isClickBtn = true ;
                        Toast.makeText(HomeShopActivity.this, "应用缺少相应权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });

                break;

            /*
             *  出库扫描
             *
             * */
            case R.id.rl_cksm:
                isClickBtn = true ;
                // Outbound scanning asks for the same set as inbound scanning plus RECORD_AUDIO,
                // and then applies the same camera re-check before opening
                // ShopScanDeliveryActivity.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}
                        , new MPermissionUtils.OnPermissionListener() {

                            @Override
                            public void onPermissionGranted() {
                                isClickBtn = true ;
                                boolean isCameraSuccess = AppUtils.checkCameraPermissions();
                                if (!isCameraSuccess) {
                                    Toast.makeText(getApplicationContext(),"出库扫描需授权摄像头权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    UiStartUtil.getInstance().startToActivity(getApplication(), ShopScanDeliveryActivity.class, null);

                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                isClickBtn = true ;
                                Toast.makeText(HomeShopActivity.this, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            /*
             *  入库列表
             *
             * */
            case R.id.rl_rklb:
                isClickBtn = true ;
                // The inbound list is gated only on CALL_PHONE; there is no camera re-check on
                // this path.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CALL_PHONE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn = true ;
                                UiStartUtil.getInstance().startToActivity(getApplication(), InventoryListActivity.class, null);
                            }

                            @Override
                            public void onPermissionDenied() {
                                isClickBtn = true ;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;


            /*
             * 库内包裹
             *
             * */
            case R.id.rl_klbg:
                isClickBtn = true ;
                // In-stock parcels use the same three permissions and the same camera re-check as
                // inbound scanning before opening InventoryPackagesActivity.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn = true ;
                                boolean isCameraSuccess = AppUtils.checkCameraPermissions();
                                if (!isCameraSuccess) {
                                    Toast.makeText(getApplicationContext(),"库内包裹需授权摄像头权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesActivity.class, null);

                                }
                            }

                            @Override
                            public void onPermissionDenied() {
                                isClickBtn = true ;
                                Toast.makeText(HomeShopActivity.this, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            /*
             *  客户滞留件
             *
             *
             * */
            case R.id.rl_zlj:
                isClickBtn = true ;
                // Stranded parcels are gated on CALL_PHONE alone; RetentionActivity opens only
                // from the granted callback.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CALL_PHONE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn = true ;
                                UiStartUtil.getInstance().startToActivity(getApplication(), RetentionActivity.class,null);
                            }

                            @Override
                            public void onPermissionDenied() {
                                isClickBtn = true ;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            /*
             *  派单取件
             *
             *
             * */
            case R.id.rl_pdqj:
                isClickBtn = true ;
                // The dispatch pickup screen opens directly, without a permission request.
                UiStartUtil.getInstance().startToActivity(getApplication(), PickupPackageActivity.class,null);
                break;

            /*
             *  出库列表
             * 需要打电话权限
             * */
            case R.id.rl_cklb:
                isClickBtn = true ;
                // Same CALL_PHONE gate pattern as the inbound list; a denial shows the
                // phone-permission toast and opens nothing.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.CALL_PHONE}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn = true ;
                                UiStartUtil.getInstance().startToActivity(getApplication(), OutboundListActivity.class, null);
                            }

                            @Override
                            public void onPermissionDenied() {
                                isClickBtn = true ;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            /*
             *  客户列表
             * */
            case R.id.rl_khlb:
                isClickBtn = true ;
                // The client list, abnormal parcels, lost-parcel management and freight screens
                // open directly, with no permission request.
                UiStartUtil.getInstance().startToActivity(getApplication(), ClientListActivity.class, null);
                break;

            /*
             *  处理异常包裹
             *
             *
             * */
            case R.id.rl_cfbg:
                isClickBtn = true ;
                // Opens the abnormal parcel screen with no extras, in the same way as the other
                // direct tiles.
                UiStartUtil.getInstance().startToActivity(getApplication(), AbnormalPackageActivity.class, null);

                break;

            /*
             *  丢件管理
             *
             * */
            case R.id.rl_bff:
                isClickBtn = true ;
                // Opens the lost-parcel management screen with no extras, in the same way as the
                // other direct tiles.
                UiStartUtil.getInstance().startToActivity(getApplication(), MissedSendManageActivity.class, null);

                break;
            /*
             *  运费信息
             *
             * */
            case R.id.rl_yfxx:
                isClickBtn = true ;
                // Opens the freight screen with no extras, in the same way as the other direct
                // tiles.
                UiStartUtil.getInstance().startToActivity(getApplication(), FreightTemplateActivity.class, null);

                break;
            // Ids with no case of their own, including any view that was not registered in
            // initEvent, are ignored.
            default:
                break;
        }
    }

    // 接口请求
    public void ShopDate() {
        // Builds the parameter map from the stored "userId" (null if it was never saved), posts it
        // to IPAPI.INQUIREHOMEPAGECOUNT under the tag "inquirehomepagecount", and handles the
        // reply in the anonymous VolleyInterface below.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREHOMEPAGECOUNT, "inquirehomepagecount", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null body skips all parsing, but execution still reaches dismissLoadingDialog
                // at the end of onSuccess.
                if (result != null) {
                    try {
                        // Malformed JSON, or a body without data, throws inside this try; the
                        // catch only prints the stack trace, so every badge keeps its previous
                        // value.
                        HomePageCountBean info = BaseApplication.mGson.fromJson(result, HomePageCountBean.class);
                        int res = info.getCode();
                        // Code 0 means success; any other code shows the server's message as a
                        // toast and changes no badge.
                        if (res == 0) {
                            //解析
                            HomePageCountBean.DataBean data = info.getData();
                            int awaitcount = data.getAwaitcount();
                            // The badge is visible only for a positive count, but its text is
                            // always set: awaitcount 3 shows "3", and 0 hides the badge while it
                            // still holds "0".
                            if (awaitcount > 0) {
                                tv_rk_num.setVisibility(View.VISIBLE);
                            } else {
                                tv_rk_num.setVisibility(View.GONE);
                            }
                            tv_rk_num.setText( awaitcount + "");

                            int notcount = data.getNotcount();
                            if (notcount > 0) {
                                tv_cklb_num.setVisibility(View.GONE);
                            }
                            tv_cklb_num.setVisibility(View.GONE);
                            tv_cklb_num.setText( notcount + "");

                            // Same pattern for in-stock parcels: postcount 12 shows "12", and 0 or
                            // a negative value hides the badge.
                            int postcount = data.getPostcount();
                            if (postcount > 0) {
                                tv_kl_num.setVisibility(View.VISIBLE);
                            } else {
                                tv_kl_num.setVisibility(View.GONE);
                            }
                            tv_kl_num.setText( postcount + "");

                            // Same pattern for stranded parcels: staycount 0 hides the badge, and
                            // any positive value shows it with the number.
                            int staycount = data.getStaycount();
                            if (staycount > 0) {
                                tv_zlj_num.setVisibility(View.VISIBLE);
                            } else {
                                tv_zlj_num.setVisibility(View.GONE);
                            }
                            tv_zlj_num.setText(staycount + "");

                            // Here the text is set only for a positive count, so a hidden badge
                            // keeps whatever number it showed last.
                            int queueCount = data.getQueueCount();
                            if (queueCount > 0) {
                                tv_pdqj_num.setVisibility(View.VISIBLE);
                                tv_pdqj_num.setText(queueCount + "");
                            } else {
                                tv_pdqj_num.setVisibility(View.GONE);
                            }

                            int smsQuantity = data.getSmsQuantity();
                            // The banner appears when the balance is 50 or less: 51 hides it,
                            // while 50 shows "短信剩余 50 条..." and makes it visible; 0 and negative
                            // values also show it.
                            if (smsQuantity > 50) {
                                ll_message_tip.setVisibility(View.GONE);
                            } else {
                                tv_message_tip.setText("短信剩余 " + smsQuantity + " 条，为避免影响业务，请及时充值");
                                ll_message_tip.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // The server's message is shown as the toast text when the code is not
                            // 0.
                            String error = info.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every success-callback path (null body, error code, parsed counts or
                // caught exception), so the loading dialog is dismissed no matter how the reply
                // turned out.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // Network and HTTP failures dismiss the dialog first, then show the text that
                // VolleyErrorHelper derives from the error.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 店铺设置 接口请求
    public void getStoreSetting() {
        // Builds its parameters with the same inquirehomepagecount call and stored "userId" as
        // ShopDate, but posts them to IPAPI.GETSTORESETTING under the tag "getstoresetting".
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", params, new VolleyInterface(getApplication(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        // If getData() returns null, the first getter call below throws, the catch
                        // swallows it, and the previously stored switches stay unchanged.
                        HomeMailBean info = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        int res = info.getCode();
                        if (res == 0) {
                            // 禁用真实姓名开关1禁用0启用
                            int realName = info.getData().getRealName();
                            // Only 0 maps to true; 1, or any other value, stores false under
                            // "realNameSwitch".
                            if (realName == 0) {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", true);
                            } else {
                                SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                            }
                            // 拍照取单开关1禁用0启用
                            int takeOrderImage = info.getData().getTakeOrderImage();
                            // Same mapping for "takeOrderImageSwitch": 0 stores true, and every
                            // other value stores false.
                            if (takeOrderImage == 0) {
                                SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", true);
                            } else {
                                SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", false);
                            }
                            //  在线支付开关1禁用0启用
                            int onlinePayment = info.getData().getOnlinePayment();
                            // Same mapping under the key "onlinePayment": 0 stores true, and for
                            // example 1 stores false.
                            if (onlinePayment == 0) {
                                SpUtils.setBooolean(getApplication(), "onlinePayment", true);
                            } else {
                                SpUtils.setBooolean(getApplication(), "onlinePayment", false);
                            }

                        } else {
                            // A non-zero code leaves all three stored switches as they were and
                            // shows the server's message.
                            String error = info.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // As in ShopDate, the dialog is dismissed after every success-callback outcome,
                // including a null body or a caught exception.
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On failure no switch is written, so any code that reads these SpUtils keys sees
                // the values from the last successful reply.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back from the stopped state and is followed by
        // onStart and onResume, so a return to this screen refreshes both the counts here and the
        // store switches in onResume.
        ShopDate();
    }
}
