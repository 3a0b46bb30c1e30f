/*
 * Runs the shop's home screen: it shows a grid of feature tiles with count badges and sends each
 * tap to a feature screen. Loading runs as asynchronous Volley posts. onCreate binds the views and
 * fires the count, version and user-info requests, and it starts CheckService. onResume reloads
 * store settings into SpUtils, and onRestart reloads the counts. onClick first asks
 * MPermissionUtils for permissions for most tiles. It then either opens a screen at once or calls
 * getIsPostInventory, which asks the server whether a stock count is running and picks a screen
 * from a numeric type code. Every request method reassigns the shared server field to build its
 * parameter map. The callbacks write only to the views and to SpUtils keys.
 */
package post.cn.zoomshare.shop.use;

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
import post.cn.zoomshare.bean.UserInfoBean;
import post.cn.zoomshare.jpush.CheckService;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.me.MyMessageActivity;
import post.cn.zoomshare.shop.send.mail.MailRouteSeekActivity;
import post.cn.zoomshare.shop.use.recognition.QuickRecogActivity;
import post.cn.zoomshare.shop.use.scan.ShopScanDeliveryActivity;
import post.cn.zoomshare.shop.use.scan.ShopScanWarehousingActivity;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * One onClick serves every tile, because initEvent registers this activity as the listener on each
 * clickable view.
 */
public class HomeShopActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Every branch of onClick sets this to true except the ll_help branch, and onResume sets it
     * back to false.
     */
    private boolean isClickBtn=false;//点击状态
    /**
     * Each request method reassigns this from BaseApplication.gatService() and uses it only to
     * build the parameter map for its post.
     */
    private Get2Api server;
    /**
     * These are the clickable tiles bound in initUI and wired to onClick in initEvent; each one's
     * id picks a case in the switch.
     */
    private RelativeLayout rl_rksm, rl_cksm, rl_rklb, rl_klbg, rl_zlj, rl_pdqj, rl_cklb, rl_khlb, rl_cfbg, rl_bff,
            rl_yfxx, rl_jsxx, rl_ycxx, rl_complaint, rl_hand_over, rl_check_stock, rl_search, rl_jsrk;
    /**
     * These are the badge views that ShopDate's response shows, hides or fills, using the 99+ cap
     * described there.
     */
    private TextView tv_rk_num, tv_cklb_num, tv_kl_num, tv_zlj_num, tv_pdqj_num, tv_bl_num;
    /**
     * This text is rewritten with the remaining SMS count whenever ShopDate finds 50 or fewer
     * left.
     */
    private TextView tv_message_tip;
    /**
     * ll_message_tip is shown or hidden by ShopDate and opens MyMessageActivity when tapped;
     * ll_help opens CallServerCenterActivity.
     */
    private LinearLayout ll_message_tip,ll_help;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUI, because findViewById can only find views once
        // activity_shop_home2 is inflated.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_shop_home2);
        // initShopview is called here with the stored flags and again in getStoreSetting after
        // fresh flags have been written.
        initShopview(HomeShopActivity.class);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        // The order matters: initUI must run before initEvent, which calls setOnClickListener on
        // the fields it fills and would throw on a null field. It must also run before the
        // callbacks from initDate touch the badge views.
        initUI();
        initDate();
        initEvent();
        // Any exception from startService is caught and printed, so a failure to start
        // CheckService does not stop the rest of onCreate.
        try {
            Intent createIntent = new Intent(this, CheckService.class);
            startService(createIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // updateyz caches the user's profile; unlike the other requests it shows and dismisses no
        // loading dialog.
        updateyz();
    }
    /**
     * Each id must exist in activity_shop_home2; a missing one leaves its field null, and the
     * later setOnClickListener call in initEvent would throw.
     */
    public void initUI() {
        rl_rksm = (RelativeLayout) findViewById(R.id.rl_rksm);
        rl_jsrk = (RelativeLayout) findViewById(R.id.rl_jsrk);//极速入库
        rl_cksm = (RelativeLayout) findViewById(R.id.rl_cksm);
        rl_rklb = (RelativeLayout) findViewById(R.id.rl_rklb);
        tv_rk_num = (TextView) findViewById(R.id.tv_rk_num);
        rl_klbg = (RelativeLayout) findViewById(R.id.rl_klbg);
        tv_kl_num = (TextView) findViewById(R.id.tv_kl_num);
        rl_zlj = (RelativeLayout) findViewById(R.id.rl_zlj);
        tv_zlj_num = (TextView) findViewById(R.id.tv_zlj_num);
        rl_pdqj = (RelativeLayout) findViewById(R.id.rl_pdqj);
        tv_pdqj_num = (TextView) findViewById(R.id.tv_pdqj_num);
        rl_cklb = (RelativeLayout) findViewById(R.id.rl_cklb);
        tv_cklb_num = (TextView) findViewById(R.id.tv_cklb_num);
        rl_khlb = (RelativeLayout) findViewById(R.id.rl_khlb);
        rl_cfbg = (RelativeLayout) findViewById(R.id.rl_cfbg);
        rl_bff = (RelativeLayout) findViewById(R.id.rl_bff);
        rl_yfxx = (RelativeLayout) findViewById(R.id.rl_yfxx);
        tv_bl_num = (TextView) findViewById(R.id.tv_bl_num);
        rl_jsxx = (RelativeLayout) findViewById(R.id.rl_jsxx);
        rl_ycxx = (RelativeLayout) findViewById(R.id.rl_ycxx);
        rl_complaint = (RelativeLayout) findViewById(R.id.rl_complaint);
        rl_hand_over = (RelativeLayout) findViewById(R.id.rl_hand_over);
        rl_check_stock = (RelativeLayout) findViewById(R.id.rl_check_stock);
        rl_hand_over.setOnClickListener(this);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        ll_message_tip = (LinearLayout)findViewById(R.id.ll_message_tip);
        tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
        ll_help = (LinearLayout)findViewById(R.id.ll_help);
    }
    public void initDate() {
        // Both requests go out at once and return on their own callbacks, so neither may rely on
        // the other's result or on the order they finish in.
        ShopDate();
        getWechatVersion();
    }
    private void initEvent() {
        // The listeners point at this activity's onClick, so each view's id must match a case
        // there or the tap does nothing.
        rl_rksm.setOnClickListener(this);
        rl_jsrk.setOnClickListener(this);
        rl_cksm.setOnClickListener(this);
        rl_rklb.setOnClickListener(this);
        rl_klbg.setOnClickListener(this);
        rl_zlj.setOnClickListener(this);
        rl_pdqj.setOnClickListener(this);
        rl_cklb.setOnClickListener(this);
        rl_khlb.setOnClickListener(this);
        rl_cfbg.setOnClickListener(this);
        rl_bff.setOnClickListener(this);
        rl_yfxx.setOnClickListener(this);
        rl_jsxx.setOnClickListener(this);
        rl_ycxx.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        ll_message_tip.setOnClickListener(this);
        rl_complaint.setOnClickListener(this);
        rl_hand_over.setOnClickListener(this);
        rl_check_stock.setOnClickListener(this);
        ll_help.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so a first launch sends four requests in all:
        // counts, version, user info and store settings.
        super.onResume();
        isClickBtn =false;
        // Store settings are reloaded each time the screen comes to the front, so the SpUtils
        // flags reflect the server at the time of the latest resume.
        getStoreSetting();
    }
    @Override
    protected void onPause() {
        // Nothing pauses or cancels here; requests already in flight still run their callbacks.
        super.onPause();
    }
    @Override
    public void onClick(View view) {
        // The branches fall into four groups. Some tiles ask for permissions and then call
        // getIsPostInventory with a type code, which gates the screen on the stock-count state.
        // Others ask for permissions and then open a screen directly. Most of the rest open their
        // screen at once. The rl_pdqj tile calls getIsPostInventory(6) with no permission request.
        switch (view.getId()){
            case R.id.rl_rksm://入库扫描
                isClickBtn =true;
                // Every permission request here uses request code 1; the listener passed with it
                // decides the outcome for that tile.
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                // checkCameraPermissions is checked again after the grant
                                // callback, and a false result shows a toast instead of going on
                                // to getIsPostInventory.
                                if(!AppUtils.checkCameraPermissions()){
                                    Toast.makeText(getApplicationContext(),"入库扫描需授权摄像头权限",Toast.LENGTH_SHORT).show();
                                }else {
                                    // Type 1 makes getIsPostInventory open
                                    // ShopScanWarehousingActivity, but only when the server
                                    // reports no stock count in progress.
                                    getIsPostInventory(1);

                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Log.d("kkk", "点击。。返回结果");
                                Toast.makeText(HomeShopActivity.this, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_jsrk://极速入库
                isClickBtn =true;
                // This tile asks for audio permissions on top of camera and storage, and its
                // denial toast is generic rather than naming camera or phone.
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1,
                        new String[]{Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                         Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                if(!AppUtils.checkCameraPermissions()){
                                    Toast.makeText(getApplicationContext(),"极速识别需授权摄像头权限",Toast.LENGTH_SHORT).show();
                                }else {
                                    // Type 2 opens QuickRecogActivity when no count is running; if
                                    // one is, it shows the same inbound-paused toast as type 1.
                                    getIsPostInventory(2);
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少相应权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_cksm://出库扫描
                isClickBtn =true;
                // The outbound scan also asks for RECORD_AUDIO, which the inbound scan tile does
                // not ask for.
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                if(!AppUtils.checkCameraPermissions()){
                                    Toast.makeText(getApplicationContext(),"出库扫描需授权摄像头权限",Toast.LENGTH_SHORT).show();

                                }else {
                                    // Type 3 opens ShopScanDeliveryActivity when no count is
                                    // running; if one is, the toast says outbound is paused.
                                    getIsPostInventory(3);
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_rklb://入库列表
                isClickBtn =true;
                // Only CALL_PHONE is requested, and a grant opens InventoryListActivity directly,
                // without a server check or a camera check.
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1, new
                                String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                UiStartUtil.getInstance().startToActivity(getApplication(), InventoryListActivity.class, null);
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_klbg://库内包裹
                isClickBtn =true;
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                if(!AppUtils.checkCameraPermissions()){
                                    Toast.makeText(getApplicationContext(),"库内包裹需授权摄像头权限",Toast.LENGTH_SHORT).show();

                                }else {
                                    // Type 4 opens InventoryPackagesActivity, again gated by the
                                    // camera re-check and by the stock-count state.
                                    getIsPostInventory(4);
                                }
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少相机或拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_zlj://滞留件
                isClickBtn =true;
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1, new
                                String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                // Type 5 has no camera re-check, so a CALL_PHONE grant goes
                                // straight to the server check before RetentionActivity opens.
                                getIsPostInventory(5);
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_pdqj://盘点取件
                isClickBtn =true;
                // Type 6 skips the permission request entirely and goes straight to the server
                // check before PickupPackageActivity opens.
                getIsPostInventory(6);
                break;
            case R.id.rl_cklb://出库列表
                isClickBtn =true;
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1, new
                                String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                // A CALL_PHONE grant opens OutboundListActivity directly; a stock
                                // count in progress does not block this list.
                                UiStartUtil.getInstance().startToActivity(getApplication(), OutboundListActivity.class, null);

                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.rl_khlb://客户列表
                isClickBtn =true;
                // The tiles from here down to rl_check_stock open their screens at once, with no
                // permission request and no stock-count check.
                UiStartUtil.getInstance().startToActivity(getApplication(), ClientListActivity.class, null);
                break;
            case R.id.rl_cfbg://拆封报告
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), WrongInfoListActivity.class, null);
                break;
            case R.id.rl_bff://补付费列表
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), AdditionalInfoListActivity.class, null);
                break;
            case R.id.rl_yfxx://运费信息
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), FreightTemplateActivity.class, null);
                break;
            case R.id.rl_jsxx://拒收信息
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), RejectionMailListActivity.class, null);
                break;
            case R.id.rl_ycxx://异常信息
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), ExceptionMailInfoActivity.class, null);
                break;
            case R.id.rl_complaint://投诉
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), ComplaintlListActivity.class, null);
                break;
            case R.id.rl_hand_over://交接管理
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), HandoverListActivity.class, null);
                break;
            case R.id.rl_check_stock://扫描盘点
                isClickBtn =true;
                UiStartUtil.getInstance().startToActivity(getApplication(), TakeStockListActivity.class, null);
                break;
            case R.id.rl_search://查路由
                isClickBtn =true;
                MPermissionUtils.requestPermissionsResult(HomeShopActivity.this, 1, new
                                String[]{Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                isClickBtn =true;
                                // Route search needs only CALL_PHONE and opens
                                // MailRouteSeekActivity directly once it is granted.
                                UiStartUtil.getInstance().startToActivity(getApplication(), MailRouteSeekActivity.class, null);
                            }
                            @Override
                            public void onPermissionDenied() {
                                isClickBtn =true;
                                Toast.makeText(HomeShopActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case R.id.ll_message_tip://短信充值
                isClickBtn =true;
                // This tile is only visible when ShopDate found 50 or fewer SMS left, so in
                // practice a tap here comes from the low-balance tip.
                UiStartUtil.getInstance().startToActivity(getApplication(), MyMessageActivity.class, null);
                break;
            case R.id.ll_help://客服中心
                // This is the only branch that leaves isClickBtn unchanged.
                UiStartUtil.getInstance().startToActivity(getApplication(), CallServerCenterActivity.class, null);
                break;
        }
    }
    /**
     *  获取首页统计
     */
    public void ShopDate() {
        // The parameters come from the userId stored in SpUtils; if none is stored, null is passed
        // on to inquirehomepagecount.
        server = BaseApplication.gatService();
        Map<String, String> hm = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.INQUIREHOMEPAGECOUNT, "inquirehomepagecount", hm,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null result skips parsing, but the dismissLoadingDialog call after the
                        // block still runs.
                        if (result != null) {
                            try {
                                // Gson or null-data failures inside this try are printed and
                                // swallowed, so the badges keep whatever they showed before.
                                HomePageCountBean homePageCountBean = BaseApplication.mGson.fromJson(result, HomePageCountBean.class);
                                if (homePageCountBean.getCode() == 0) {
                                    HomePageCountBean.DataBean dataBean = homePageCountBean.getData();
                                    // Each badge follows the same rule. A count above 0 shows the
                                    // badge, above 99 it reads "99+", and otherwise it reads the
                                    // number; 0 or less hides it. For example, 150 gives "99+", 7
                                    // gives "7", and 0 gives a hidden badge.
                                    if (dataBean.getAwaitcount() > 0) {
                                        tv_rk_num.setVisibility(View.VISIBLE);
                                        if (dataBean.getAwaitcount() > 99) {
                                            tv_rk_num.setText("99+");
                                        } else {
                                            tv_rk_num.setText(dataBean.getAwaitcount() + "");
                                        }
                                    } else {
                                        tv_rk_num.setVisibility(View.GONE);
                                    }
                                    if (dataBean.getNotcount() > 0) {
                                        tv_cklb_num.setVisibility(View.GONE);
                                    }
                                    tv_cklb_num.setVisibility(View.GONE);
                                    tv_cklb_num.setText(dataBean.getNotcount() + "");
                                    if (dataBean.getPostcount() > 0) {
                                        tv_kl_num.setVisibility(View.VISIBLE);
                                        if (dataBean.getPostcount() > 99) {
                                            tv_kl_num.setText("99+");
                                        } else {
                                            tv_kl_num.setText(dataBean.getPostcount() + "");
                                        }
                                    } else {
                                        tv_kl_num.setVisibility(View.GONE);
                                    }
                                    if (dataBean.getStaycount() > 0) {
                                        tv_zlj_num.setVisibility(View.VISIBLE);//staycount
                                        if (dataBean.getStaycount() > 99) {
                                            tv_zlj_num.setText("99+");
                                        } else {
                                            tv_zlj_num.setText(dataBean.getStaycount() + "");
                                        }
                                    } else {
                                        tv_zlj_num.setVisibility(View.GONE);
                                    }
                                    //盘点取件数量角标
                                    int queueCount = dataBean.getQueueCount();
                                    if (queueCount > 0) {
                                        tv_pdqj_num.setVisibility(View.VISIBLE);//queueCount
                                        if (queueCount > 99) {
                                            tv_pdqj_num.setText("99+");
                                        } else {
                                            tv_pdqj_num.setText(queueCount + "");
                                        }
                                    } else {
                                        tv_pdqj_num.setVisibility(View.GONE);
                                    }

                                    // The leak count drives the badge shown on the supplementary-record
                                    // entry.
                                    int leakCount = dataBean.getLeakCount();
                                    if (leakCount > 0) {
                                        tv_bl_num.setVisibility(View.VISIBLE);
                                        if (leakCount > 99) {
                                            tv_bl_num.setText("99+");
                                        } else {
                                            tv_bl_num.setText(leakCount + "");
                                        }
                                    } else {
                                        tv_bl_num.setVisibility(View.GONE);
                                    }
                                    // The tip appears at 50 or fewer messages, including 0: with
                                    // 50 it shows "短信剩余 50 条…", and with 51 it is hidden.
                                    int smsQuantity = dataBean.getSmsQuantity();
                                    if(smsQuantity > 50){
                                        ll_message_tip.setVisibility(View.GONE);
                                    }else{
                                        tv_message_tip.setText("短信剩余 "+smsQuantity+ " 条，为避免影响业务，请及时充值");
                                        ll_message_tip.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // A non-zero code shows the server's message as a toast and
                                    // leaves all badges unchanged.
                                    String msg = homePageCountBean.getMessage();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // This runs on every success path, including a null result and a caught
                        // parse exception.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network or HTTP failure the badges stay as they were, and the user
                        // sees the text from VolleyErrorHelper.
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     *  获取设置信息接口
     */
    public void getStoreSetting() {
        // This call reuses the inquirehomepagecount parameter map, which carries the same stored
        // userId, but posts it to GETSTORESETTING.
        server = BaseApplication.gatService();
        Map<String, String> hm = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", hm,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (homeMailBean.getCode() == 0) {
                                    // The mapping is inverted: a server value of 0 stores true and
                                    // any other value stores false. For example, realName 0 makes
                                    // realNameSwitch true, while 1 or 2 makes it false.
                                    // takeOrderImageSwitch, onlinePayment and shopping follow the
                                    // same rule.
                                    if (homeMailBean.getData().getRealName() == 0) {
                                        SpUtils.setBooolean(getApplication(), "realNameSwitch",true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "realNameSwitch", false);
                                    }

                                    if (homeMailBean.getData().getTakeOrderImage() == 0) {
                                        SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "takeOrderImageSwitch", false);
                                    }
                                    if (homeMailBean.getData().getOnlinePayment() == 0) {
                                        SpUtils.setBooolean(getApplication(), "onlinePayment", true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "onlinePayment", false);
                                    }
                                    if (homeMailBean.getData().getMallSwitch() == 0) {
                                        SpUtils.setBooolean(getApplication(), "shopping", true);
                                    } else {
                                        SpUtils.setBooolean(getApplication(), "shopping", false);
                                    }
                                    // initShopview is rerun only after all four flags are written,
                                    // so it reads the values just stored, not the ones from before
                                    // this response.
                                    initShopview(HomeShopActivity.class);

                                } else {
                                    // On a non-zero code none of the four flags is touched, so
                                    // SpUtils keeps the values from the last successful load.
                                    String msg = homeMailBean.getMessage();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * 获取微信版本号
     */
    public void getWechatVersion() {
        // The same inquirehomepagecount parameter map is built here, this time posted to
        // GETWECHATVERSION.
        server = BaseApplication.gatService();
        Map<String, String> hm = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETWECHATVERSION, "getwechatversion", hm,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (homeMailBean.getCode() == 0) {
                                    // The version string is cached under "WechatVersion" for other
                                    // screens to read; this method itself does nothing else with
                                    // it.
                                    String version = homeMailBean.getData().getVersion();
                                    // This write uses the activity's context field, whereas the
                                    // other writes in this file pass getApplication().
                                    SpUtils.setString(HomeShopActivity.this.context, "WechatVersion", version);
                                } else {
                                    String msg = homeMailBean.getMessage();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Exceptions are caught inside the try, so this call is reached whether
                        // the parse works or not.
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
     * 判断快递点是否处于盘点状态
     */
    public void getIsPostInventory(final int type) {
        // The dialog shown here is closed on every outcome: after the success block, which catches
        // its own exceptions, and in onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The stock-count check sends the same stored-userId parameters as the home counts.
        Map<String, String> hm = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        // type is final so that the anonymous callback can capture it and still know which tile
        // started the request when the response arrives.
        VolleyRequest.requestPost(getApplication(), IPAPI.ISPOSTINVENTORY, "ispostinventory", hm,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                HomeMailBean homeMailBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                                if (homeMailBean.getCode() == 0) {
                                    // An isInventory of 0 means no count is running, so the screen
                                    // is chosen by type. For example, 3 opens
                                    // ShopScanDeliveryActivity. A type outside 1 to 6 opens
                                    // nothing and shows no toast.
                                    if (homeMailBean.getData().getIsInventory()==0){
                                        if (type == 1) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), ShopScanWarehousingActivity.class, null);
                                        } else if (type == 2) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), QuickRecogActivity.class, null);
                                        } else if (type == 3) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), ShopScanDeliveryActivity.class, null);
                                        } else if (type == 4) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), InventoryPackagesActivity.class, null);
                                        } else if (type == 5) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), RetentionActivity.class, null);
                                        } else if (type == 6) {
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PickupPackageActivity.class, null);
                                        }
                                    }else {
                                        // When a count is running, types 1 and 2 report inbound
                                        // paused and every other type, 3 to 6, reports outbound
                                        // paused.
                                        if (type == 1) {
                                            showToast("正在盘点，暂停入库");
                                        }else if (type == 2){
                                            showToast("正在盘点，暂停入库");
                                        } else {
                                            showToast("正在盘点，暂停出库");
                                        }
                                    }
                                } else {
                                    // A non-zero code opens no screen and just shows the server's
                                    // message.
                                    String msg = homeMailBean.getMessage();
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
                        // After a network failure no screen opens, so the tile can simply be
                        // tapped again to retry.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     *  获取用户信息
     */
    public void updateyz() {
        server = BaseApplication.gatService();
        // This is the only request in the file built with getuserinfo rather than
        // inquirehomepagecount.
        Map<String, String> hm = server.getuserinfo(SpUtils.getString(getApplication(),"userId",null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETUSERINFO, "getuserinfo", hm,
                new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                UserInfoBean userInfoBean = BaseApplication.mGson.fromJson(result, UserInfoBean.class);
                                // On a non-zero code nothing is cached and no toast is shown, so
                                // any earlier cached profile stays in place.
                                if (userInfoBean.getCode() == 0) {
                                    UserInfoBean.DataBean data = userInfoBean.getData();
                                    // Each profile field is copied into SpUtils under its own key
                                    // for other screens to read.
                                    SpUtils.setString(getApplication(), "facemaxUrl", data.getFacemaxUrl());
                                    SpUtils.setString(getApplication(), "mobile", data.getMobile());
                                    SpUtils.setString(getApplication(), "aboutName", data.getAboutName());
                                    SpUtils.setString(getApplication(), "post_userName", data.getUserName());//自取联系人
                                    SpUtils.setString(getApplication(), "post_address", data.getAddress());//自取地址
                                    SpUtils.setString(getApplication(), "post_province", data.getProvince());//获取联系省
                                    SpUtils.setString(getApplication(), "post_city", data.getCity());//获取联系市
                                    SpUtils.setString(getApplication(), "post_county", data.getCounty());//获取联系县
                                    SpUtils.setString(getApplication(), "post_userId", data.getUserId());
                                    // A missing sex value is stored as "1", so the post_sex key
                                    // holds a value whenever this branch runs.
                                    if(data.getSex() == null){
                                        SpUtils.setString(getApplication(), "post_sex","1");
                                    }else {
                                        SpUtils.setString(getApplication(), "post_sex", data.getSex());//获取性别
                                    }
                                    String latitude = data.getLatitude();
                                    String longitude = data.getLongitude();
                                    // Only the latitude is null-checked. Latitude "30.5" with
                                    // longitude "114.3" stores "114.3,30.5", and a null latitude
                                    // stores an empty string. A null longitude with a latitude
                                    // present would store "null,30.5".
                                    if(latitude != null){
                                        String post_gps = longitude + "," + latitude;
                                        SpUtils.setString(getApplication(), "post_gps", post_gps);
                                    }else {
                                        SpUtils.setString(getApplication(), "post_gps", "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        // Unlike the other error handlers this one calls no dismissLoadingDialog,
                        // which matches its success path.
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }
    @Override
    protected void onRestart() {
        // onRestart runs only when the activity returns from being stopped, not on the first
        // launch, so this second ShopDate call refreshes the badges only on later returns.
        // onResume then follows and reloads the settings.
        super.onRestart();
        ShopDate();
    }
}
