/*
 * Home screen of the warehouse section. It wires the entry tiles to their feature screens and
 * shows the tile group that matches the storage pattern the server returns. Whether
 * ScanManager.getInstance() returns an instance decides the tile labels and whether the PDA or the
 * plain variant of each screen opens. Most tiles call sorterClockInOrNot with a type code from 1
 * to 8. That call starts a fresh GPSUtils and posts a clock-in check; the matching screen opens
 * only when the server answers code 0, and code 2 sends the user to CheckWorkActivity. initUI must
 * run before initDate, which attaches listeners to the views initUI looked up, and
 * getStoragePattern runs again on every onRestart.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.nlscan.android.scan.ScanManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.ClockInBean;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.util.VoiceUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Relies on BaseActivity for addActivity, initbntview, setStatusBarColor, showLoadingDialog,
 * dismissLoadingDialog and showToast. mScanMgr is set once in initDate and is the device switch
 * that every click handler reads.
 */
public class HomeWarehouseActivity extends BaseActivity {

    /**
     * Tiles looked up in initUI. Several come in suffixed variants (_js, _zc, _zcms, _jsms) that
     * start the same action as the plain tile. home_jrms, home_jsms and home_zcms get no listener;
     * getStoragePattern switches their visibility.
     */
    private LinearLayout home_rkfj, home_smrk, home_smfj, home_yrk, home_cftj, home_thfj, home_yrk_js, home_yrk_zc, home_rkfj_js, home_cftj_js,
     home_thfj_js, home_smrk_zc, home_smfj_zc, home_cftj_zc, home_thfj_zc, home_jrms,home_jsms,home_zcms,home_jscrk,home_jscrk_zcms,home_jscrk_jsms;
    /**
     * The three variants that all call sorterClockInOrNot(7).
     */
    private LinearLayout home_err_in_out;
    private LinearLayout home_err_in_out_zcms;
    private LinearLayout home_err_in_out_jsms;
    /**
     * The three variants that all call sorterClockInOrNot(8).
     */
    private LinearLayout home_refuse;
    private LinearLayout home_refuse_zcms;
    private LinearLayout home_refuse_jrms;

    /**
     * Only these six labels are rewritten in initDate, with a PDA-prefixed or a plain text chosen
     * by mScanMgr; every other tile keeps the text from the layout.
     */
    private TextView home_smrk_name, home_smfj_name, home_rkfj_name, home_rkfj_js_name, home_smrk_zc_name, home_smfj_zc_name;
    /**
     * Set to this in onCreate and used as the Context for the Intents built in the click handlers.
     */
    private Context context;


    /**
     * Opens HomePageSeekActivity directly, with no device or clock-in check.
     */
    private LinearLayout ll_search;
    /**
     * ll_print and its _jsms and _zcms variants all open the same print screen, choosing the PDA
     * or the plain one by mScanMgr.
     */
    private LinearLayout ll_print;
    private LinearLayout ll_print_jsms;
    private LinearLayout ll_print_zcms;
    /**
     * Launches HomePageScanActivity for a result; it is made unclickable while that screen is
     * open.
     */
    private ImageView scan;
    /**
     * Reassigned from BaseApplication.gatService() before each request and used only to build the
     * request parameters.
     */
    private Get2Api server;
    private VoiceUtils voiceUtils;
    /**
     * Holds the GPSUtils started by the latest sorterClockInOrNot call; it stays null until the
     * first tile tap.
     */
    private GPSUtils gpsUtils;

    /**
     * PDA设备
     */
    private ScanManager mScanMgr;
    /**
     * Overlay image shown only on a scanner device, until it is tapped once.
     */
    private ImageView iv_mb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // addActivity and setContentView run before initUI, because findViewById returns null
        // until the layout is set.
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_home);
        initbntview(HomeWarehouseActivity.class);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        initUI();
        initDate();
        // Collects only the location, camera and storage permissions not yet granted. Below API 23
        // the list is empty, so no request is made.
        ArrayList<String> getApplyPer = getApplyPermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (getApplyPer.size() != 0) {
            initPermission(getApplyPer);
        }
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        // Must run after setContentView. If an id is missing from activity_home the field stays
        // null, and the matching setOnClickListener in initDate throws a NullPointerException.
        home_rkfj = (LinearLayout) findViewById(R.id.home_rkfj);
        home_smrk = (LinearLayout) findViewById(R.id.home_smrk);
        home_smfj = (LinearLayout) findViewById(R.id.home_smfj);
        home_yrk = (LinearLayout) findViewById(R.id.home_yrk);

        home_rkfj_name = (TextView) findViewById(R.id.home_rkfj_name);
        home_smrk_name = (TextView) findViewById(R.id.home_smrk_name);
        home_smfj_name = (TextView) findViewById(R.id.home_smfj_name);

        home_cftj = (LinearLayout) findViewById(R.id.home_cftj);
        home_thfj = (LinearLayout) findViewById(R.id.home_thfj);

        home_rkfj_js = (LinearLayout) findViewById(R.id.home_rkfj_js);
        home_yrk_js = (LinearLayout) findViewById(R.id.home_yrk_js);
        home_rkfj_js_name = (TextView) findViewById(R.id.home_rkfj_js_name);
        home_cftj_js = (LinearLayout) findViewById(R.id.home_cftj_js);
        home_thfj_js = (LinearLayout) findViewById(R.id.home_thfj_js);

        home_smrk_zc = (LinearLayout) findViewById(R.id.home_smrk_zc);
        home_smfj_zc = (LinearLayout) findViewById(R.id.home_smfj_zc);
        home_yrk_zc = (LinearLayout) findViewById(R.id.home_yrk_zc);
        home_smrk_zc_name = (TextView) findViewById(R.id.home_smrk_zc_name);
        home_smfj_zc_name = (TextView) findViewById(R.id.home_smfj_zc_name);
        home_cftj_zc = (LinearLayout) findViewById(R.id.home_cftj_zc);
        home_thfj_zc = (LinearLayout) findViewById(R.id.home_thfj_zc);
        home_jrms = (LinearLayout) findViewById(R.id.home_jrms);
        home_jsms = (LinearLayout) findViewById(R.id.home_jsms);
        home_zcms = (LinearLayout) findViewById(R.id.home_zcms);
        home_jscrk = (LinearLayout) findViewById(R.id.home_jscrk);
        home_jscrk_zcms = (LinearLayout) findViewById(R.id.home_jscrk_zcms);
        home_jscrk_jsms = (LinearLayout) findViewById(R.id.home_jscrk_jsms);

        home_err_in_out = (LinearLayout) findViewById(R.id.home_err_in_out);
        home_err_in_out_jsms = (LinearLayout) findViewById(R.id.home_err_in_out_jsms);
        home_err_in_out_zcms = (LinearLayout) findViewById(R.id.home_err_in_out_zcms);

        home_refuse = (LinearLayout) findViewById(R.id.home_refuse);
        home_refuse_zcms = (LinearLayout) findViewById(R.id.home_refuse_zcms);
        home_refuse_jrms = (LinearLayout) findViewById(R.id.home_refuse_jrms);

        ll_print_zcms = (LinearLayout) findViewById(R.id.ll_print_zcms);
        ll_print = (LinearLayout) findViewById(R.id.ll_print);
        ll_print_jsms = (LinearLayout) findViewById(R.id.ll_print_jsms);

        // The overlay image whose visibility initDate decides from mScanMgr and the stored PADMB
        // flag.
        iv_mb = (ImageView) findViewById(R.id.iv_mb);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        scan = (ImageView) findViewById(R.id.scan);


    }

    /**
     * 初始化数据
     */
    public void initDate() {
        //初始化PDA设备扫码
        mScanMgr = ScanManager.getInstance();
        // A null ScanManager instance is taken to mean no built-in scanner. The result stays in
        // mScanMgr and picks the PDA or plain path in every handler below.
        if (mScanMgr != null) {
            //是PDA设备
            boolean padMb = SpUtils.getBooolean(getApplication(), "PADMB", true);
            if (padMb) {
                //显示遮罩层
                iv_mb.setVisibility(View.VISIBLE);
            } else {
                // Reached once the overlay has been tapped on an earlier launch and PADMB was
                // stored as false.
                iv_mb.setVisibility(View.GONE);

            }
        } else {
            //不是PDA设备
            iv_mb.setVisibility(View.GONE);
        }


        iv_mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击一次就清楚遮罩层
                iv_mb.setVisibility(View.GONE);
                // Storing false makes later onCreate calls take the GONE branch above, so the
                // overlay is a one-time hint per installation's preferences.
                SpUtils.setBooolean(getApplication(), "PADMB", false);
            }
        });

        // Same device test as above, now used to pick the label texts for the six name views.
        if (mScanMgr != null) {//是PDA设备
            home_rkfj_name.setText("PDA入库分拣");
            home_smrk_name.setText("PDA扫码入库");
            home_smfj_name.setText("PDA扫码分拣");

            home_rkfj_js_name.setText("PDA入库分拣");

            home_smrk_zc_name.setText("PDA扫码入库");
            home_smfj_zc_name.setText("PDA扫码分拣");

        } else {//风枪和非PDA设备按照这个来设置

            home_rkfj_name.setText("入库分拣");
            home_smrk_name.setText("扫码入库");
            home_smfj_name.setText("扫码分拣");

            home_rkfj_js_name.setText("入库分拣");

            home_smrk_zc_name.setText("扫码入库");
            home_smfj_zc_name.setText("扫码分拣");

        }

        //入库分拣
        home_rkfj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1. The final parameter carries the type into the network callback, so the
                // screen is chosen only after the clock-in reply arrives.
                sorterClockInOrNot(1);
            }
        });

        //入库分拣(介商)
        home_rkfj_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as home_rkfj.
                sorterClockInOrNot(1);
            }
        });

        //扫码入库
        home_smrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2. Example: a tap on home_smrk_zc also passes 2; on reply code 0 a scanner
                // device opens PDAScanIncomingActivity, any other device opens
                // ScanIncomingActivity.
                sorterClockInOrNot(2);
            }
        });
        //扫码入库(中转)
        home_smrk_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(2);
            }
        });

        //扫码分拣
        home_smfj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 opens PDASortingActivity or SortingActivity after a successful check.
                sorterClockInOrNot(3);
            }
        });
        //扫码分拣(中转)
        home_smfj_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(3);
            }
        });

        //已入库
        home_yrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 4 opens HasBeenPutInStorageActivity on every device type.
                sorterClockInOrNot(4);
            }
        });

        //已入库(介商)
        home_yrk_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(4);
            }
        });

        //已入库(中转)
        home_yrk_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(4);
            }
        });

        //查分统计
        home_cftj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 5 opens AddWrongOrderActivity on every device type.
                sorterClockInOrNot(5);
            }
        });

        //查分统计(中转)
        home_cftj_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(5);
            }
        });
        //查分统计(介商)
        home_cftj_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(5);
            }
        });

        //退货分拣
        home_thfj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Return sorting skips the clock-in check and opens at once; only the device test
                // picks the screen.
                if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                    UiStartUtil.getInstance().startToActivity(getApplication(), PDAReturnSortingActivity.class, null);
                } else {//原接口
                    UiStartUtil.getInstance().startToActivity(getApplication(), ReturnSortingActivity.class, null);
                }

            }
        });

        //退货分拣(中转)
        home_thfj_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                    UiStartUtil.getInstance().startToActivity(getApplication(), PDAReturnSortingActivity.class, null);
                } else {//原接口
                    UiStartUtil.getInstance().startToActivity(getApplication(), ReturnSortingActivity.class, null);
                }
            }
        });

        //退货分拣(介商)
        home_thfj_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                    UiStartUtil.getInstance().startToActivity(getApplication(), PDAReturnSortingActivity.class, null);
                } else {//原接口
                    UiStartUtil.getInstance().startToActivity(getApplication(), ReturnSortingActivity.class, null);
                }
            }
        });

        //今日出入库
        home_jscrk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 6 maps to PDAScanOutInActivity or ScanOutInActivity.
                sorterClockInOrNot(6);
            }
        });

        //今日出入库(中转)
        home_jscrk_zcms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(6);
            }
        });
        //今日出入库(介商)
        home_jscrk_jsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(6);
            }
        });

        //异常出入库
        home_err_in_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 7 maps to PDAScanErrorOutInActivity or ScanErrorOutInActivity.
                sorterClockInOrNot(7);
            }
        });
        //异常出入库(中转)
        home_err_in_out_zcms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(7);
            }
        });
        //异常出入库(介商)
        home_err_in_out_jsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(7);
            }
        });

        //拒件出入库
        home_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 8 maps to PDAScanRejectOutInActivity or ScanRejectOutInActivity.
                sorterClockInOrNot(8);
            }
        });
        //拒件出入库(中转)
        home_refuse_zcms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(8);
            }
        });
        //拒件出入库(介商)
        home_refuse_jrms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sorterClockInOrNot(8);
            }
        });

        //搜索
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from this Activity's context rather than through UiStartUtil with the
                // application, as the clock-in paths do.
                Intent eyptIntent = new Intent(context, HomePageSeekActivity.class);
                startActivity(eyptIntent);
            }
        });

        //容器打印
        ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing also skips the clock-in check; a scanner device opens
                // PDAScanCodePrintActivity, every other device opens ScanCodePrintActivity.
                if (mScanMgr != null) {//是PDA设备
                    Intent eyptIntent = new Intent(context, PDAScanCodePrintActivity.class);
                    startActivity(eyptIntent);
                } else {//风枪或者手机设备
                    Intent eyptIntent = new Intent(context, ScanCodePrintActivity.class);
                    startActivity(eyptIntent);
                }

            }
        });
        //容器打印(介商)
        ll_print_jsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanMgr != null) {//是PDA设备
                    Intent eyptIntent = new Intent(context, PDAScanCodePrintActivity.class);
                    startActivity(eyptIntent);
                } else {//风枪或者手机设备
                    Intent eyptIntent = new Intent(context, ScanCodePrintActivity.class);
                    startActivity(eyptIntent);
                }

            }
        });
        //容器打印(中转)
        ll_print_zcms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScanMgr != null) {//是PDA设备
                    Intent eyptIntent = new Intent(context, PDAScanCodePrintActivity.class);
                    startActivity(eyptIntent);
                } else {//风枪或者手机设备
                    Intent eyptIntent = new Intent(context, ScanCodePrintActivity.class);
                    startActivity(eyptIntent);
                }

            }
        });
        //扫一扫
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before launching, so a second tap cannot start a second scan screen.
                // onRestart re-enables it when the user comes back.
                scan.setClickable(false);
                Intent scanIntent = new Intent(context, HomePageScanActivity.class);
                // Request code 1 identifies this launch in any result delivered back to this
                // Activity.
                startActivityForResult(scanIntent, 1);
            }
        });
        // Called last, so all listeners are attached before the server reply changes which group
        // is visible.
        getStoragePattern();
    }

    /**
     * 判断当前用户是否上班
     */
    public void sorterClockInOrNot(final int type) {
        // Every call stops the previous GPSUtils, then creates and starts a new one. onDestroy
        // stops the instance created last.
        if (gpsUtils != null) {
            gpsUtils.stop();
        }
        // A new GPSUtils per tap means location tracking runs from the first tile press until
        // onDestroy, even when the clock-in check fails.
        gpsUtils = new GPSUtils(this);
        gpsUtils.start();
        // Dismissed in both callbacks: after any onSuccess outcome and on onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();

        // 请求参数
        Map<String, String> params = server.getstoragepattern(SpUtils.getString(getApplication(), "userId", null));

        // Posts to SORTERCLOCKINORNOT with tag "sorterclockinornot". The parameters are built only
        // from the stored userId, which is null when none has been saved.
        VolleyRequest.requestPost(getApplication(),
                IPAPI.SORTERCLOCKINORNOT, "sorterclockinornot", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // A null body skips parsing and goes straight to dismissing the dialog.
                        if (result != null) {
                            try {
                                // A body Gson cannot map, or a null bean, throws inside the try.
                                // The catch below swallows it, so nothing opens and no message is
                                // shown.
                                ClockInBean bean = BaseApplication.mGson.fromJson(
                                        result, ClockInBean.class);
                                int code = bean.getCode();
                                // Only code 0 opens a feature screen. A type outside 1 to 8
                                // matches no branch and opens nothing, though the dialog is still
                                // dismissed.
                                if (code == 0) {
                                    if (type == 1) { //入库分拣
                                        if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PDAWarehouseSortingActivity.class, null);
                                        } else {//原接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), WarehouseSortingActivity.class, null);
                                        }
                                    } else if (type == 2) { //扫码入库
                                        if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PDAScanIncomingActivity.class, null);
                                        } else {//原接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), ScanIncomingActivity.class, null);
                                        }
                                    } else if (type == 3) {//扫码分拣
                                        if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PDASortingActivity.class, null);
                                        } else {//原接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), SortingActivity.class, null);
                                        }
                                    } else if (type == 4) { //已入库
                                        // Types 4 and 5 ignore mScanMgr because each has a single
                                        // screen.
                                        UiStartUtil.getInstance().startToActivity(getApplication(), HasBeenPutInStorageActivity.class, null);
                                    } else if (type == 5) { //查分统计
                                        UiStartUtil.getInstance().startToActivity(getApplication(), AddWrongOrderActivity.class, null);
                                    } else if (type == 6) { //今日出入库
                                        if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PDAScanOutInActivity.class, null);
                                        } else {//原接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), ScanOutInActivity.class, null);
                                        }
                                    } else if (type == 7) { //异常出入库
                                        if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PDAScanErrorOutInActivity.class, null);
                                        } else {//原接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), ScanErrorOutInActivity.class, null);
                                        }
                                    } else if (type == 8) { //拒件出入库
                                        if (mScanMgr != null) {//若果是PDA那边走PDA的接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), PDAScanRejectOutInActivity.class, null);
                                        } else {//原接口
                                            UiStartUtil.getInstance().startToActivity(getApplication(), ScanRejectOutInActivity.class, null);
                                        }
                                    }
                                } else if (code == 2) {
                                    // Code 2 shows the server message and then opens
                                    // CheckWorkActivity with "type" set to "1" in the bundle; the
                                    // original tile action is not resumed here.
                                    String msg = bean.getMessage();
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", "1");
                                    UiStartUtil.getInstance().startToActivity(getApplication(), CheckWorkActivity.class, bundle);
                                } else {
                                    // Any other code only toasts the server message and stays on
                                    // this screen.
                                    String msg = bean.getMessage();
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Errors are only printed. dismissLoadingDialog sits after the try
                                // block, so the dialog closes even when parsing fails.
                                e.printStackTrace();
                            }
                        }
                        // 注销对话框
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // 注销对话框
                        dismissLoadingDialog();
                        // On a network or HTTP failure the dialog closes and the text from
                        // VolleyErrorHelper is toasted; no screen opens.
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取仓库模式，按模式显示对应的功能区
     */
    public void getStoragePattern() {
        // Sends the same userId-only parameters as the clock-in call, to GETSTORAGEPATTERN
        // instead.
        server = BaseApplication.gatService();

        // 请求参数
        Map<String, String> params = server.getstoragepattern(SpUtils.getString(getApplication(), "userId", null));

        VolleyRequest.requestPost(getApplication(),
                IPAPI.GETSTORAGEPATTERN, "getstoragepattern", params,
                new VolleyInterface(getApplication(), VolleyInterface.mListener,
                        VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // JSONObject.getString converts a numeric value to text, so both 0
                                // and "0" in the reply compare equal to "0".
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    JSONObject data = object.getJSONObject("data");
                                    // A missing data object or storagePattern field throws
                                    // JSONException, which the catch below swallows, leaving
                                    // visibility as it was.
                                    String storagePattern = data.getString("storagePattern");
                                    // Example: storagePattern "1" makes home_zcms visible and
                                    // hides home_jsms and home_jrms. "2" shows only home_jsms, and
                                    // "3" shows only home_jrms.
                                    if (storagePattern.equals("1")) {//中转
                                        home_zcms.setVisibility(View.VISIBLE);
                                        home_jsms.setVisibility(View.GONE);
                                        home_jrms.setVisibility(View.GONE);
                                    } else if (storagePattern.equals("2")) {//介商
                                        home_zcms.setVisibility(View.GONE);
                                        home_jsms.setVisibility(View.VISIBLE);
                                        home_jrms.setVisibility(View.GONE);
                                    } else if (storagePattern.equals("3")) {//接人
                                        home_zcms.setVisibility(View.GONE);
                                        home_jsms.setVisibility(View.GONE);
                                        home_jrms.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    // A non-zero code toasts the server message; if "message" is
                                    // absent, the JSONException is caught and nothing is shown.
                                    String msg = object.getString("message");
                                    Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // 注销对话框
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // 注销对话框
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 获取应该申请的权限
     *
     * @param permissions
     * @return
     */
    public ArrayList<String> getApplyPermission(String[] permissions) {
        //安卓版本小于23忽视,直接返回
        ArrayList<String> applys = new ArrayList<>();
        // Below API 23 permissions are granted at install time, so there is nothing to request at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return applys;
        }
        // A null array yields an empty list, the same as when every permission is already granted.
        if (permissions != null) {
            for (String p : permissions) {
                int checkPermission = ContextCompat.checkSelfPermission(this, p);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    applys.add(p);
                }
            }
        }
        return applys;
    }

    /**
     * 安卓6.0以上UI页面需要动态获取权限
     *
     * @param requestPermission
     */
    protected void initPermission(ArrayList<String> requestPermission) {
        // The array is sized to the list, so toArray fills it in place rather than allocating
        // another.
        String[] requestPermissions = new String[requestPermission.size()];
        if (!requestPermission.isEmpty()) {
            //未打开权限需要进行权限获取申请
            ActivityCompat.requestPermissions(this, requestPermission.toArray(requestPermissions), 123);
        }
    }

    //接受参数
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores results for any request code other than 123.
        if (requestCode == 123) {
            // Only the first entry is examined. An empty array, as when the dialog is dismissed
            // without an answer, shows no toast.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the storage pattern each time the Activity returns from the stopped state, so a
        // changed pattern shows without a relaunch.
        getStoragePattern();
        // Re-enables the scan icon that its click handler disabled before launching
        // HomePageScanActivity.
        scan.setClickable(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no tile that goes through the clock-in check was tapped during this Activity's
        // life.
        if (gpsUtils != null) {
            gpsUtils.stop();
        }
    }


}
