package post.cn.zoomshare.driver;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import cpcl.PrinterHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.HomeDriverMailDetailAdapter;
import post.cn.zoomshare.bean.DriverMailDetailBean;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.PrintBean;
import post.cn.zoomshare.bean.RejectionDetailBean;
import post.cn.zoomshare.bean.UpdateOperationImageBean;
import post.cn.zoomshare.dialog.BluetoothChooseDialog;
import post.cn.zoomshare.dialog.BottomGoodsTakePhotoDialog2;
import post.cn.zoomshare.dialog.CancelOrderCauseDialog;
import post.cn.zoomshare.dialog.SelectPopupCompanyWindowDialog;
import post.cn.zoomshare.dialog.SelectPopupWindowDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.gps.AmapTTSController;
import post.cn.zoomshare.gps.GPSUtils;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.CoordinateConversion;
import post.cn.zoomshare.util.FileUtil;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.NoDoubleClickUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/*
* 邮政工单列表
* */
public class HomeOrderMailDetailsActivity extends BaseActivity implements INaviInfoCallback, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout img_back;
    private LinearLayout bddh;
    private LinearLayout dzdh;
    private TextView yzbh;  //邮政编号
    private TextView name;  //网点名称
    private TextView zzxm;   //姓名
    private TextView lxdh;   //电话
    private TextView yzdz;   //地址
    private TextView sl;
    private TextView ljzc;   //立即装车/投放

    private LinearLayout layout_empty;
    private ListView waybill_list;
    private TextView tv_right_title;

    /**
     * Company choices for the company popup. Each successful list load rebuilds it with a "默认"
     * entry that has an empty id at index 0, so popup positions line up with
     * currentCompanyPosition and index 0 means no company filter.
     */
    private List<DriverMailDetailBean.DataBean.ExpressListBean> expressList = new ArrayList<>();

    private HomeDriverMailDetailAdapter homeDriverDetailAdapter;
    /**
     * Rows backing the list adapter, which holds this same list instance, so changing it and
     * calling notifyDataSetChanged redraws the list. Positions passed by adapter and list
     * callbacks index straight into it.
     */
    private List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> DetailData;
    private String longitude;
    private String latitude;
    private String address;
    private String dh;

    private Get2Api server;
    private String postId;     //工单ID
    /**
     * Compared against "1" and "2" to choose the button label, the operation code sent by
     * ImmediateLoading or ImmediateDelivery, and where shopLat/shopLng come from.
     */
    private String type;      //操作状态码，1：待装车，2：待投放

    private RelativeLayout rl_search;
    private EditText et_search;
    private TextView tv_seek;
    private LinearLayout ll_company;
    private TextView tv_company;
    private LinearLayout ll_print;     //打印
    private TextView tv_print;
    private LinearLayout ll_blu;      //蓝牙连接
    private BluetoothChooseDialog bluetoothChooseDialog;
    private LinearLayout ll_select_container;  //打印勾选的父布局
    private LinearLayout ll_select_all;     //全选
    private ImageView iv_select;        //选择图标
    private TextView tv_select_num;    //勾选中打印的数量
    private TextView tv_total_num;    //合计打印的数量
    private TextView tv_print_select;
    private TextView tv_select_all;
    private TextView tv_cancel;
    private TextView tv_start_print;
    private SmartRefreshLayout mSwipeLayout;     //下拉的view布局

    /**
     * Current 1-based page number, sent with a fixed page size of "10". Load-more raises it before
     * the request, and onError lowers it again when a load-more fails.
     */
    private int nuber = 1;
    /**
     * True when the last request started from page 1 (refresh, filter or search), false for
     * load-more. clearRefreshUi uses it to end the matching animation, and onError uses it to
     * decide whether to undo the page increase.
     */
    private boolean isxia = true;
    /**
     * While true, the company and print-state filters ignore taps, and rows from newly loaded
     * pages get their check boxes shown.
     */
    private boolean isPrintExpressSheet = false;   //默认不显示 true 显示
    /**
     * While true, each later page load also selects its printable rows, so select-all covers pages
     * loaded after it was turned on.
     */
    private boolean isSelectAll = false;  //全选
    /**
     * Index into expressList handed to the company popup; 0 is the no-filter entry.
     */
    private int currentCompanyPosition;   //选中的快递公司position
    /**
     * Gate for every print path. Only connectBlue sets it to true, when portOpenBT returns 0; it
     * is cleared when the adapter is missing or off, when the printer returns -1, and by
     * BluetoothMonitorReceiver.
     */
    public boolean bluetoothConnectFlag = false;
    private BluetoothAdapter myBluetoothAdapter = null;
    public static BluetoothSocket btSocket;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public static BluetoothDevice btDev;
    public BluetoothAdapter adapter;
    /**
     * Filter values sent with each list request; printType is "" for all, "1" for printed and "0"
     * for not printed, as set by the print-state popup.
     */
    private String expressId = "";   //选中的快递公司ID
    private String printType = "";    //选中的打印状态
    private String keyWord = "";    //搜索关键字
    /**
     * Count shown after select-all. It is reset to 0 when select-all is turned on and raised again
     * for printable rows of each page loaded while select-all stays on.
     */
    private int selectPrintNum = 0;    //选中打印的数量
    /**
     * Rows picked for a batch print, captured when the batch starts. getPrintAllData looks items
     * up by index here, so the list must stay as it is until the chain ends.
     */
    private List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> mPrintList = new ArrayList<>();
    /**
     * Time range taken from the intent extras and passed unchanged into every list request.
     */
    private String startTime;
    private String endTime;
    private ShowPickDialog pickDialog;
    private BottomGoodsTakePhotoDialog2 takePhotoDialog;
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them together with
     * the result code.
     */
    private static final int PHOTO_REQUEST_CAREMA = 1;        // 相机
    private static final int PHOTO_REQUEST_GALLERY = 2;        //相册
    private static final int PHOTO_REQUEST_CUT = 3;        //裁剪

    private static final int PHOTO_REQUEST_CLOUD = 4;        //云盘
    private static final String PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
    private Uri outImageUri;             //照片路径

    /**
     * Reference point for the distance check: for type "1" the post's own coordinates, for type
     * "2" the values stored under "latitude" and "longitude" in SpUtils. Set in SortingorderDetail
     * and handed to the photo dialog.
     */
    private String shopLat;
    private String shopLng;
    /**
     * Store coordinates filled by getStoreSetting when the server reports code 0.
     */
    private String storeLat;
    private String storeLng;
    private AmapTTSController amapTTSController;   //语音播报类

    /**
     * Worker of the latest batch-print step. onDestroy clears isThreadFlag and interrupts it; each
     * worker checks the flag once when it starts.
     */
    private Thread threadBitmap;//批量打印线程
    private boolean isThreadFlag = true;//线程开关
    /**
     * Server URLs of uploaded photos, in the order the uploads succeeded. The dialog's deleteImage
     * callback removes entries by position, and surePicture sends the list as JSON.
     */
    private List<String> picList = new ArrayList<>();
    //需要申请的相机权限
    private String[] CAMERA_PERMISSION = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Toggled by the search button to show or hide the search bar.
     */
    boolean isSearch = false;//是否显示搜索栏

    /**
     * Created on the main thread with the activity, so its messages run on the UI thread. It
     * carries message 1001 (reload after a batch print) and 1002 (debounced search).
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Started in initDate and stopped in onDestroy.
     */
    private GPSUtils gpsUtils;
    private ExecutorService executorService;
    private InputStream inputStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initUI, initDate and initEvent because initDate branches on type
        // and the first list request needs postId, startTime and endTime. getExtras must not be
        // null; keys that are missing default to "".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_order_mail_details);
        setStatusBarColor(this, Color.parseColor("#3ba2f4"));

        postId = this.getIntent().getExtras().getString("postId", "");
        type = this.getIntent().getExtras().getString("code", "");
        startTime = this.getIntent().getExtras().getString("startTime", "");
        endTime = this.getIntent().getExtras().getString("endTime", "");
        // mContext is used later by response callbacks, the photo dialog and connectBlue, so it
        // has to be set before the first request goes out in initDate.
        mContext = this;

        initUI();
        initDate();
        initEvent();

        // Paired with unRegisterBlueListener in onDestroy.
        registerBlueListener();
    }

    public void initUI() {
        img_back = this.findViewById(R.id.img_back);
        bddh = this.findViewById(R.id.bddh);
        dzdh = this.findViewById(R.id.dzdh);
        yzbh = this.findViewById(R.id.yzbh);
        name = this.findViewById(R.id.name);
        zzxm = this.findViewById(R.id.zzxm);
        lxdh = this.findViewById(R.id.lxdh);
        yzdz = this.findViewById(R.id.yzdz);
        sl = this.findViewById(R.id.sl);
        ljzc = this.findViewById(R.id.ljzc);
        layout_empty = this.findViewById(R.id.layout_empty);
        waybill_list = findViewById(R.id.waybill_list);
        tv_right_title = this.findViewById(R.id.tv_right_title);

        rl_search = this.findViewById(R.id.rl_search);
        tv_seek = this.findViewById(R.id.tv_seek);
        et_search = findViewById(R.id.et_search);
        ll_company = this.findViewById(R.id.ll_company);
        tv_company = this.findViewById(R.id.tv_company);
        ll_print = this.findViewById(R.id.ll_print);
        tv_print = this.findViewById(R.id.tv_print);
        ll_blu = this.findViewById(R.id.ll_blu);
        ll_select_container = this.findViewById(R.id.ll_select_container);
        ll_select_all = this.findViewById(R.id.ll_select_all);
        iv_select = this.findViewById(R.id.iv_select);
        tv_select_num = this.findViewById(R.id.tv_select_num);
        tv_total_num = this.findViewById(R.id.tv_total_num);
        tv_print_select = this.findViewById(R.id.tv_print_select);
        tv_select_all = this.findViewById(R.id.tv_select_all);
        tv_cancel = this.findViewById(R.id.tv_cancel);
        tv_start_print = this.findViewById(R.id.tv_start_print);

        // Singleton text-to-speech controller; onStopSpeaking, called by the navigation page,
        // stops it.
        amapTTSController = AmapTTSController.getInstance(getApplicationContext());//初始化一个单例
        amapTTSController.init();

        //下拉刷新控件
        mSwipeLayout = (SmartRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-down starts again from page 1, and pull-up asks for the next page. Both pass false
        // because the refresh header and footer already show progress, so no loading dialog is
        // shown.
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                isxia = true;
                nuber = 1;
                SortingorderDetail(false);
            }
        });

        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull @NotNull RefreshLayout refreshLayout) {
                isxia = false;
                nuber++;
                SortingorderDetail(false);
            }
        });
    }

    public void initDate() {
        gpsUtils = new GPSUtils(getApplication());
        gpsUtils.start();
        DetailData = new ArrayList<>();
        // The adapter is handed DetailData itself, so later clear/addAll calls on that list reach
        // the adapter once notifyDataSetChanged is called.
        homeDriverDetailAdapter = new HomeDriverMailDetailAdapter(getApplication(), DetailData);
        homeDriverDetailAdapter.setCode(type);
        waybill_list.setAdapter(homeDriverDetailAdapter);  //绑定适配器

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Type "1" also fetches the store coordinates and shows the store-details button; any
        // other type except "2" keeps the layout's default label.
        if (type.equals("1")) {
            ljzc.setText("立即装车");
            getStoreSetting();
            tv_right_title.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {
            ljzc.setText("立即投放");
            tv_right_title.setVisibility(View.GONE);
        }

        ljzc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that NoDoubleClickUtils reports as a repeat, so one press opens at
                // most one photo dialog.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                showTakePhone();
            }
        });

        bddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(HomeOrderMailDetailsActivity.this, 1,
                        new String[]{android.Manifest.permission.CALL_PHONE},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // ACTION_DIAL opens the dialer with the number in dh filled in;
                                // the call is not placed until the user confirms it.
                                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dh));
                                startActivity(intent2);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderMailDetailsActivity.this, "应用缺少拨打电话权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        dzdh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MPermissionUtils.requestPermissionsResult(HomeOrderMailDetailsActivity.this, 1,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Navigation is refused when either coordinate is missing.
                                if (longitude == null || latitude == null) {
                                    Toast.makeText(getApplication(), "导航失败未获取到门店经纬度", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // LatLng takes latitude first. Both strings come from the last
                                // successful list load and are parsed as decimal numbers.
                                LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                                // Only the destination Poi is given, built from the post address
                                // and coordinates. Passing this activity as the callback routes
                                // navigation events to the INaviInfoCallback methods at the end of
                                // the class.
                                AmapNaviParams params = new AmapNaviParams(null, null, new Poi(address, latLng, ""), AmapNaviType.DRIVER);
                                params.setUseInnerVoice(true);
                                AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(),
                                        params, HomeOrderMailDetailsActivity.this);
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(HomeOrderMailDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        waybill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //运单详情
                Bundle bundle = new Bundle();
                // position indexes DetailData directly. The detail screen gets the row's sendId
                // and waybillType.
                bundle.putString("sendId", DetailData.get(position).getSendId());
                bundle.putString("waybillType", DetailData.get(position).getWaybillType());
                UiStartUtil.getInstance().startToActivity(getApplication(), TheWaybillMailDetailsActivity.class, bundle);
            }
        });

        // First load of page 1 (nuber starts at 1) with a loading dialog.
        SortingorderDetail(true);

        expressList.clear();
        DriverMailDetailBean.DataBean.ExpressListBean bean = new DriverMailDetailBean.DataBean.ExpressListBean();
        bean.setExpressName("默认");
        bean.setExpressId("");
    }

    private void initEvent() {
        tv_seek.setOnClickListener(v -> {
            // Closing the bar clears the text and keyWord. Setting the text to "" runs the
            // TextWatcher below, which schedules the debounced reload, so closing the search also
            // reloads the list without a keyword.
            isSearch = !isSearch;
            if (isSearch) {
                tv_seek.setText("取消");
                rl_search.setVisibility(View.VISIBLE);
                hideSoftInputWindow();
            } else {
                tv_seek.setText("搜索");
                rl_search.setVisibility(View.GONE);
                et_search.setText("");
                keyWord = "";
                hideSoftInputWindow();
            }
        });
        //选择快递公司
        ll_company.setOnClickListener(v -> {
            // Both early returns leave the filter unchanged; the list is empty only before the
            // first successful load.
            if (isPrintExpressSheet) { //打印数据选择中不能选择快递公司
                return;
            }
            if (expressList == null || expressList.size() == 0) {
                return;
            }

            // The button is disabled while the popup shows. On dismiss a Timer re-enables it after
            // 200 ms, posting back through runOnUiThread because TimerTask runs on the Timer's own
            // thread, and the Timer then cancels itself.
            ll_company.setClickable(false);
            SelectPopupCompanyWindowDialog dialog = new SelectPopupCompanyWindowDialog(HomeOrderMailDetailsActivity.this,
                    expressList, currentCompanyPosition, position -> {
                currentCompanyPosition = position;
                // Position 0 is the default entry, which clears the filter and restores the
                // placeholder label; any other position filters by that company's id.
                if (position != 0) {
                    expressId = expressList.get(position).getExpressId();
                    tv_company.setText(expressList.get(position).getExpressName());
                } else {
                    expressId = "";
                    tv_company.setText("快递公司");
                }
                // A filter change starts again from page 1 with a loading dialog; the old rows
                // stay until the response arrives.
                isxia = true;
                nuber = 1;
                SortingorderDetail(true);
            });
            dialog.setOnDismissListener(() -> {
                //popup消失时候的操作
                Timer t = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_company.setClickable(true);
                            }
                        });
                        t.cancel();
                    }
                }, 200);
            });
            dialog.showAsDropDown(ll_company);

        });

        //选择打印状态
        ll_print.setOnClickListener(view -> {
            if (isPrintExpressSheet) { //打印数据选择中不能选择打印状态
                return;
            }
            ll_print.setClickable(false);
            SelectPopupWindowDialog dialog = new SelectPopupWindowDialog(HomeOrderMailDetailsActivity.this,
                    position -> {
                        // Popup position 1 means all (""), 2 means printed ("1"), and any other
                        // position means not printed ("0").
                        if (position == 1) {
                            tv_print.setText("默认");
                            printType = "";
                        } else if (position == 2) {
                            tv_print.setText("已打印");
                            printType = "1";
                        } else {
                            tv_print.setText("未打印");
                            printType = "0";
                        }
                        isxia = true;
                        nuber = 1;
                        SortingorderDetail(true);
                    });
            dialog.setOnDismissListener(() -> {
                Timer t = new Timer();//定时任务
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_print.setClickable(true);
                            }
                        });
                        t.cancel();
                    }
                }, 200);
            });
            // Passes the current label so the popup can show which choice is active.
            dialog.setDataStr(tv_print.getText().toString());
            dialog.showAsDropDown(ll_print);
        });

        //勾选打印按钮
        tv_print_select.setOnClickListener(v -> {
            // Enters selection mode: the operate button and the count are hidden, and every loaded
            // row shows its check box.
            isPrintExpressSheet = true;
            ll_select_container.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.VISIBLE);
            tv_start_print.setVisibility(View.VISIBLE);
            tv_print_select.setVisibility(View.GONE);
            ljzc.setVisibility(View.GONE);
            sl.setVisibility(View.GONE);
            if (DetailData != null) {
                for (int i = 0; i < DetailData.size(); i++) {
                    DetailData.get(i).setShowSelect(true);
                }
                homeDriverDetailAdapter.notifyDataSetChanged();
            }

        });

        //关闭打印按钮
        tv_cancel.setOnClickListener(v -> {
            // Leaves selection mode and clears every row's selection, so a later batch starts from
            // nothing selected.
            isPrintExpressSheet = false;
            isSelectAll = false;
            ll_select_container.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
            tv_start_print.setVisibility(View.GONE);
            tv_print_select.setVisibility(View.VISIBLE);
            ljzc.setVisibility(View.VISIBLE);
            sl.setVisibility(View.VISIBLE);
            if (DetailData != null) {
                for (int i = 0; i < DetailData.size(); i++) {
                    DetailData.get(i).setShowSelect(false);
                    DetailData.get(i).setSelect(false);
                }
                homeDriverDetailAdapter.notifyDataSetChanged();
            }
            tv_select_num.setText("0"); //重置已选择的数量
            tv_select_all.setText("全选");
            iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
        });

        //每项的勾选和重打印
        homeDriverDetailAdapter.setOnSelectItemListener(new HomeDriverMailDetailAdapter.OnSelectItemListener() {
            @Override
            public void onItemClick(int position) {
                // The count is rebuilt by scanning all loaded rows rather than adjusted by one, so
                // it stays right however the row's state changed.
                if (DetailData != null) {
                    int num = 0;
                    for (int i = 0; i < DetailData.size(); i++) {
                        if (DetailData.get(i).isSelect()) {
                            num++;
                        }
                    }
                    tv_select_num.setText(num + "");
                }
            }

            @Override
            public void onPrint(int position) {
                // The checks run in this order: adapter present, adapter enabled, printer
                // connected. When Bluetooth is off the system enable prompt is shown and the print
                // is dropped, so the user has to tap print again.
                myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (myBluetoothAdapter == null) {
                    bluetoothConnectFlag = false;
                    Toast.makeText(HomeOrderMailDetailsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                    return;
                }

                //判断是否开启了蓝牙
                if (!myBluetoothAdapter.isEnabled()) {
                    bluetoothConnectFlag = false;
                    Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivity(mIntent);
                    return;
                }

                if (!bluetoothConnectFlag) {
                    showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                    return;
                }
                try {
                    if (DetailData != null) {
                        String sendId = DetailData.get(position).getSendId();
                        if (!TextUtils.isEmpty(sendId)) {
                            // Rows with an empty sendId are skipped without any message.
                            getPrintData(sendId, position);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast(" 异常");
                }
            }

            @Override
            public void onCancel(int position, String waybillType) {
                CancelOrderCauseDialog dialog = new CancelOrderCauseDialog(context, new CancelOrderCauseDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String reason) {
                        if (confirm) {
                            // waybillType "3" goes to the rejection cancel request and "4" to the
                            // exception cancel request, each with the row's sendId as the id.
                            // Other types only close the dialog.
                            if ("3".equals(waybillType)) {   //拒单的取消申请
                                requestRejectCancel(reason, DetailData.get(position).getSendId());
                            } else if ("4".equals(waybillType)) {     //异常的取消申请
                                requestCancel(reason, DetailData.get(position).getSendId());
                            }
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setHintMessage("请输入取消申请原因");
                dialog.show();
            }
        });

        //取消全选和全选
        ll_select_all.setOnClickListener(v -> {
            // Turning select-all on selects only rows whose waybillType is "0", "1" or "2". For
            // example, ten rows with types 0,1,2,3,4,0,1,2,3,4 give a count of 6. Turning it off
            // clears every row.
            if (DetailData != null) {
                isSelectAll = !isSelectAll;
                if (isSelectAll) {   //全选
                    selectPrintNum = 0;  //重置选择的数量图标
                    for (int i = 0; i < DetailData.size(); i++) {
                        if ("0".equals(DetailData.get(i).getWaybillType())
                                || "1".equals(DetailData.get(i).getWaybillType())
                                || "2".equals(DetailData.get(i).getWaybillType())
                        ) {
                            DetailData.get(i).setSelect(true);
                            selectPrintNum++;
                        }
                    }
                    tv_select_num.setText(selectPrintNum + "");
                    tv_select_all.setText("非全选");
                    iv_select.setBackgroundResource(R.drawable.icon_item_select);
                } else {  //不全选
                    for (int i = 0; i < DetailData.size(); i++) {
                        DetailData.get(i).setSelect(false);
                    }
                    tv_select_num.setText("0");
                    tv_select_all.setText("全选");
                    iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
                }
                homeDriverDetailAdapter.notifyDataSetChanged();
            }

        });

        //批量打印
        tv_start_print.setOnClickListener(v -> {
            MPermissionUtils.requestPermissionsResult(HomeOrderMailDetailsActivity.this, 1,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Same adapter and connection checks as the single print; a disabled
                            // adapter only brings up the enable prompt and starts nothing.
                            myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (myBluetoothAdapter == null) {
                                bluetoothConnectFlag = false;
                                Toast.makeText(HomeOrderMailDetailsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                return;
                            }

                            //判断是否开启了蓝牙
                            if (!myBluetoothAdapter.isEnabled()) {
                                bluetoothConnectFlag = false;
                                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivity(mIntent);
                                return;
                            }
                            if (!bluetoothConnectFlag) {
                                showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                                return;
                            }
                            if (DetailData != null) { //获取选中的打印项目
                                // Selected rows are copied in list order, and the chain starts at
                                // index 0; each later step is started from inside getPrintAllData.
                                mPrintList.clear();
                                for (int i = 0; i < DetailData.size(); i++) {
                                    if (DetailData.get(i).isSelect()) {
                                        mPrintList.add(DetailData.get(i));
                                    }
                                }

                                if (mPrintList.size() > 0) { //有选中的数据进行打印
                                    if (!TextUtils.isEmpty(mPrintList.get(0).getSendId())) {
                                        getPrintAllData(mPrintList.get(0).getSendId(), 0);
                                    }
                                } else {
                                    showToast("选择要打印的数据");
                                    return; //如果没有选择就直接返回
                                }
                            }

                            //开始打印后重置打印选择界面
                            isPrintExpressSheet = false;
                            isSelectAll = false;
                            ll_select_container.setVisibility(View.GONE);
                            tv_cancel.setVisibility(View.GONE);
                            tv_start_print.setVisibility(View.GONE);
                            tv_print_select.setVisibility(View.VISIBLE);
                            ljzc.setVisibility(View.VISIBLE);
                            sl.setVisibility(View.VISIBLE);
                            if (DetailData != null) {
                                for (int i = 0; i < DetailData.size(); i++) {
                                    DetailData.get(i).setShowSelect(false);
                                    DetailData.get(i).setSelect(false);
                                }
                                homeDriverDetailAdapter.notifyDataSetChanged();
                            }
                            tv_select_num.setText("0"); //重置已选择的数量
                            //重置选择的全选按钮
                            tv_select_all.setText("全选");
                            iv_select.setBackgroundResource(R.drawable.icon_item_unselect);
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(HomeOrderMailDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        //连接蓝牙
        ll_blu.setOnClickListener(v -> {
            MPermissionUtils.requestPermissionsResult(HomeOrderMailDetailsActivity.this, 1,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (myBluetoothAdapter == null) {
                                Toast.makeText(HomeOrderMailDetailsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                                return;
                            }
                            //判断是否开启了蓝牙
                            if (!myBluetoothAdapter.isEnabled()) {
                                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivity(mIntent);
                                return;
                            }
                            // Prevents a second chooser while one is open. A device pick with a
                            // non-empty address goes to connectBlue.
                            if (bluetoothChooseDialog != null && bluetoothChooseDialog.isShowing()) {
                                return;
                            }
                            bluetoothChooseDialog = new BluetoothChooseDialog(HomeOrderMailDetailsActivity.this,
                                    new BluetoothChooseDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, String address, String bdName) {
                                            if (!TextUtils.isEmpty(address)) {
                                                connectBlue(address, bdName);
                                            }
                                        }
                                    });
                            bluetoothChooseDialog.show();
                        }

                        @Override
                        public void onPermissionDenied() {
                            Toast.makeText(HomeOrderMailDetailsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                        }
                    });
        });

        et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    keyWord = "";
                } else {
                    keyWord = s.toString();
                }

                // Each edit drops any pending 1002 and posts a new one 800 ms later, so the list
                // reloads once, 800 ms after the last keystroke. For example, three letters typed
                // 300 ms apart cause one reload, 800 ms after the third.
                if (mHandler.hasMessages(1002)) {
                    mHandler.removeMessages(1002);
                }
                mHandler.sendEmptyMessageDelayed(1002, 800);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is visible only for type "1"; an empty postId does nothing.
                if (TextUtils.isEmpty(postId)) {
                    return;
                }
                Intent intent = new Intent(context, StoresDetailsActivity.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取员工的门店经纬度
     */
    public void getStoreSetting() {
        server = BaseApplication.gatService();
        Map<String, String> params;
        // The request parameters come from the user id stored in SpUtils.
        params = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        HomeMailBean postSettingBean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        // Code 0 stores the store coordinates and recomputes the distance; any
                        // other code shows the server message. Parse errors are caught and only
                        // logged, and the dialog is still dismissed.
                        if (postSettingBean.getCode() == 0) {
                            storeLng = postSettingBean.getData().getStoreLongitude();
                            storeLat = postSettingBean.getData().getStoreLatitude();
                            updateLocation();
                        } else {
                            String hint = postSettingBean.getMessage();
                            Toast.makeText(getApplicationContext(), hint, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
     * 拒单取消申请
     */
    public void requestRejectCancel(String cancel_reason, String rejectId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        // The server identifies the rejection by rejectId, which the caller fills with the row's
        // sendId.
        Map<String, String> params = new HashMap<>();
        params.put("rejectId", rejectId);
        params.put("cancelReason", cancel_reason);
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCELAPPLY, "cancelapply", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RejectionDetailBean postSettingBean = BaseApplication.mGson.fromJson(result, RejectionDetailBean.class);
                        // On success the list reloads from page 1 without a dialog, so the
                        // cancelled row shows its new state.
                        if (postSettingBean.getCode() == 0) {
                            showToast("取消成功");
                            isxia = true;
                            nuber = 1;
                            SortingorderDetail(false);
                        } else {
                            showToast(postSettingBean.getMessage());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 异常单取消申请
     */
    public void requestCancel(String cancel_reason, String unusualId) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        // Same flow as requestRejectCancel, except the id is sent as unusualId to the exception
        // cancel endpoint.
        params.put("unusualId", unusualId);
        params.put("cancelReason", cancel_reason);
        VolleyRequest.requestPost(getApplication(), IPAPI.CANCELUNUSUAL, "cancelunusual", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RejectionDetailBean postSettingBean = BaseApplication.mGson.fromJson(result, RejectionDetailBean.class);
                        if (postSettingBean.getCode() == 0) {
                            showToast("取消成功");
                            isxia = true;
                            nuber = 1;
                            SortingorderDetail(false);
                        } else {
                            showToast(postSettingBean.getMessage());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 立即装车
     */
    public void ImmediateLoading(String jsonString, String remark, String status, String distance) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The operation code "2" goes to loadingandputin together with the photo URL JSON and the
        // remark; the dialog's status and distance are then added as extra parameters.
        Map<String, String> params = server.loadingandputin(SpUtils.getString(getApplication(), "userId", null), postId, "2", jsonString, remark);
        params.put("operationStatus", status);
        params.put("distance", distance);
        VolleyRequest.requestPost(getApplication(), IPAPI.SNEDOPERATION, "snedoperation", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsStr = new JSONObject(result);
                        // JSONObject.getString turns a numeric code into its text, so both 0 and
                        // "0" count as success. On success the result is set to 1 and the activity
                        // closes, so the caller can react to the finished operation.
                        if (jsStr.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "装车成功！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        } else {
                            String hint = jsStr.getString("message");
                            Toast.makeText(getApplication(), hint, Toast.LENGTH_SHORT).show();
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

    //立即投放
    public void ImmediateDelivery(String jsonString, String remark, String status, String distance) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Same request as ImmediateLoading but with operation code "3".
        Map<String, String> params = server.loadingandputin(SpUtils.getString(getApplication(), "userId", null), postId, "3", jsonString, remark);
        params.put("operationStatus", status);
        params.put("distance", distance);
        VolleyRequest.requestPost(getApplication(), IPAPI.SNEDOPERATION, "snedoperation", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsStr = new JSONObject(result);
                        if (jsStr.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "投放成功！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        } else {
                            String hint = jsStr.getString("message");
                            Toast.makeText(getApplication(), hint, Toast.LENGTH_SHORT).show();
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
     * 获取工单详情及包裹列表
     */
    public void SortingorderDetail(boolean isShowDialog) {
        if(isShowDialog) {
            showLoadingDialog("");
        }
        server = BaseApplication.gatService();
        Map<String, String> params;
        // Sends the current filters, nuber as the page and "10" as the page size. The response
        // handlers below rely on that size to detect the last page.
        params = server.postparcellist(SpUtils.getString(getApplication(), "userId", null), postId, type, nuber + "", "10",
                expressId, printType, keyWord, startTime, endTime);
        VolleyRequest.requestPost(getApplication(), IPAPI.POSTPARCELLIST, "postparcellist", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // Page 1 clears the old rows only when the response arrives, so they stay on
                // screen while a refresh is loading; this happens even when the response fails to
                // parse.
                if (nuber == 1) {
                    DetailData.clear();
                    homeDriverDetailAdapter.notifyDataSetChanged();
                }
                if (result != null) {
                    try {
                        DriverMailDetailBean postSettingBean = BaseApplication.mGson.fromJson(result, DriverMailDetailBean.class);
                        if (postSettingBean.getCode() == 0) {
                            DriverMailDetailBean.DataBean.PostSendBoBean postSendBo = postSettingBean.getData().getPostSendBo();
                            yzbh.setText(postSendBo.getPostNumber());
                            name.setText(postSendBo.getPostName());
                            zzxm.setText(postSendBo.getPostUser());
                            lxdh.setText(postSendBo.getPostPhone());
                            // dh keeps the post phone for the dial button.
                            dh = postSendBo.getPostPhone();
                            // Two spaces are added and the last one is replaced by an arrow image,
                            // leaving one space before the icon. For example, "ABC" becomes "ABC
                            // " with length 5, and the image covers positions 4 to 5.
                            SpannableString spanString = new SpannableString(postSendBo.getPostAddress() + "  ");
                            int spanStringLength = spanString.length();
                            Drawable d = ContextCompat.getDrawable(mContext, R.drawable.dzjt);
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
                            spanString.setSpan(span, spanStringLength - 1, spanStringLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            yzdz.setText(spanString);
                            address = postSendBo.getPostAddress();
                            longitude = postSendBo.getLongitude();
                            latitude = postSendBo.getLatitude();//门店Latitude

                            //装车
                            if ("1".equals(type)) {
                                shopLat = latitude;//门店Latitude
                                shopLng = longitude;//门店longitude
                                //投放
                            } else if ("2".equals(type)) {
                                shopLat = SpUtils.getString(getApplication(), "latitude", "");
                                shopLng = SpUtils.getString(getApplication(), "longitude", "");
                            }
                            updateLocation();


                            List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> sendBoList = postSendBo.getSendBoList();
                            if (sendBoList != null) {
                                // New rows follow the current mode so that check boxes match rows
                                // already on screen.
                                if (isPrintExpressSheet) {  //显示打印
                                    for (int i = 0; i < sendBoList.size(); i++) {
                                        sendBoList.get(i).setShowSelect(true);
                                    }
                                } else {  //不显示
                                    for (int i = 0; i < sendBoList.size(); i++) {
                                        sendBoList.get(i).setShowSelect(false);
                                    }
                                }

                                // While select-all is on, printable rows of each new page are
                                // selected and added to selectPrintNum, which is not reset here.
                                if (isSelectAll) {  //全选
                                    for (int i = 0; i < sendBoList.size(); i++) {
                                        if ("0".equals(sendBoList.get(i).getWaybillType())
                                                || "1".equals(sendBoList.get(i).getWaybillType())
                                                || "2".equals(sendBoList.get(i).getWaybillType())) {
                                            sendBoList.get(i).setSelect(true);
                                            selectPrintNum++;
                                        }
                                    }
                                    tv_select_num.setText(selectPrintNum + "");
                                    tv_select_all.setText("非全选");
                                    iv_select.setBackgroundResource(R.drawable.icon_item_select);
                                }

                                DetailData.addAll(sendBoList);
                                homeDriverDetailAdapter.notifyDataSetChanged();

                                // A page with fewer than 10 rows turns load-more off. For example,
                                // 23 parcels arrive as 10, 10 and 3, and the third page sets
                                // no-more-data.
                                if (sendBoList == null || sendBoList.size() < 10) {
                                    mSwipeLayout.setNoMoreData(true);
                                } else {
                                    mSwipeLayout.setNoMoreData(false);
                                }

                                // The empty view replaces the refresh layout only when no rows are
                                // loaded at all.
                                if (DetailData.size() == 0) {
                                    layout_empty.setVisibility(View.VISIBLE);
                                    mSwipeLayout.setVisibility(View.GONE);
                                } else {
                                    layout_empty.setVisibility(View.GONE);
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            // Both labels use the total reported by the server, not the number of
                            // rows loaded so far.
                            sl.setText("共" + postSettingBean.getData().getTotal() + "件");
                            tv_total_num.setText("/" + postSettingBean.getData().getTotal());
                            List<DriverMailDetailBean.DataBean.ExpressListBean> sendBoList2 = postSettingBean.getData().getExpressList();
                            expressList.clear();
                            // The company list is rebuilt with the default entry first, so index 0
                            // keeps meaning no filter even when the server sends no companies.
                            DriverMailDetailBean.DataBean.ExpressListBean bean = new DriverMailDetailBean.DataBean.ExpressListBean();
                            bean.setExpressName("默认");
                            bean.setExpressId("");
                            expressList.add(bean);
                            if (sendBoList2 != null && sendBoList2.size() > 0) {
                                expressList.addAll(sendBoList2);
                            }
                        } else {
                            // On a non-zero code, the empty view depends on rows already loaded,
                            // and the server message is shown.
                            if (DetailData.size() == 0) {
                                layout_empty.setVisibility(View.VISIBLE);
                                mSwipeLayout.setVisibility(View.GONE);
                            } else {
                                layout_empty.setVisibility(View.GONE);
                                mSwipeLayout.setVisibility(View.VISIBLE);
                            }
                            String hint = postSettingBean.getMessage();
                            Toast.makeText(getApplication(), hint, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs after success, server error and parse failure alike, so the dialog and the
                // refresh animation always end.
                dismissLoadingDialog();
                clearRefreshUi();
            }

            @Override
            public void onError(VolleyError error) {
                // A failed load-more takes the page number back, so the next pull asks for the
                // same page again. For example, nuber 3 fails and returns to 2; a failed refresh
                // keeps 1.
                if (!isxia && nuber > 1) {
                    nuber--;
                }
                dismissLoadingDialog();
                clearRefreshUi();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取打印数据
     */
    public void getPrintData(String sendId, int position) {
        // Blocking progress dialog fixed at "1/1" because only one row is printed.
        showLoadingDialog("正在打印" + 1 + "/" + 1,
                " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        // PrintBean's code is compared as a string. waybillType "1" means text
                        // data sent with printText on the UI thread; any other value means base64
                        // image data printed on a worker thread.
                        if (printBean.getCode().equals("0")) {
                            String code = printBean.getData().getWaybillType();
                            if ("1".equals(code)) {//文本打印
                                String printData = printBean.getData().getPrintData();
                                try {
                                    if (bluetoothConnectFlag) { //已连接
                                        int code3 = PrinterHelper.printText(printData);
                                        // A positive result reports the print to the server and
                                        // sets printCount to 1 on the first row with this sendId,
                                        // so the list can show it as printed without reloading.
                                        if (code3 > 0) {  //打印成功
                                            updatePrintCount(sendId);
                                            if (DetailData != null) {
                                                for (int i = 0; i < DetailData.size(); i++) {
                                                    if (DetailData.get(i).getSendId().equals(sendId)) {
                                                        DetailData.get(i).setPrintCount(1); //打印成功后进行更新
                                                        homeDriverDetailAdapter.notifyDataSetChanged();
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (code3 == -1) {  //发送失败
                                            // -1 means sending failed, so the printer is treated
                                            // as disconnected and the next print asks the user to
                                            // reconnect.
                                            bluetoothConnectFlag = false;
                                        }
                                    } else {
                                        dismissLoadingDialog();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    dismissLoadingDialog();
                                    showToast("打印设备异常");
                                }
                                dismissLoadingDialog();
                            } else {  //图片打印
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                        if (bitmap != null) {

                                            try {
                                                if (bluetoothConnectFlag) {  //已连接
                                                    // The print area height is taken from the bitmap's
                                                    // height so the label matches the decoded image.
                                                    PrinterHelper.printAreaSize("0", "576", "200", bitmap.getHeight() + "", "1");

                                                    //把图片打印到缓冲区 得到code值
                                                    final int code = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);

                                                    //通知打印机立即打印缓冲区中的内容
                                                    PrinterHelper.Form(); //走纸函数
                                                    PrinterHelper.Print(); //打印函数

                                                    // List and toast updates go through runOnUiThread
                                                    // because this code runs on the worker thread.
                                                    // Positive codes mean success; -1, -2 and -3 each
                                                    // show their own message, and -1 also clears the
                                                    // connection flag.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (code > 0) {  //打印成功
                                                                updatePrintCount(sendId);
                                                                if (DetailData != null) {
                                                                    for (int i = 0; i < DetailData.size(); i++) {
                                                                        if (DetailData.get(i).getSendId().equals(sendId)) {
                                                                            DetailData.get(i).setPrintCount(1); //打印成功后进行更新
                                                                            homeDriverDetailAdapter.notifyDataSetChanged();
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                            } else if (code == -1) {  //发送失败
                                                                showToast("发送失败");
                                                                bluetoothConnectFlag = false;
                                                            } else if (code == -2) {
                                                                showToast("bitmap为空");
                                                            } else if (code == -3) {
                                                                showToast("图片数据超过打印机缓冲区");
                                                            }
                                                            Log.i("TAG", "printBitmapCPCL = " + code);
                                                            dismissLoadingDialog();
                                                        }
                                                    });
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        showToast(" 打印设备异常");
                                                    }
                                                });
                                                e.printStackTrace();
                                            } finally {
                                                // The bitmap is recycled after the printer calls,
                                                // whether they succeeded or threw, because nothing
                                                // reads it afterwards.
                                                bitmap.recycle();
                                            }
                                        } else {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismissLoadingDialog();
                                                    showToast(" 图片生成失败");
                                                }
                                            });

                                        }
                                    }
                                });
                                thread.start();
                            }
                        } else {
                            String hint = printBean.getMessage();
                            Toast.makeText(getApplication(), "获取打印数据失败", Toast.LENGTH_SHORT).show();
                            dismissLoadingDialog();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 循环全部打印，获取打印数据
     */
    public void getPrintAllData(String sendId, int position) {
        // One step of the batch chain: position indexes mPrintList, and the dialog shows
        // position+1 of the total. For example, the second of three items shows "2/3".
        showLoadingDialog("正在打印" + (position + 1) + "/" + mPrintList.size(),
                " 数据正在传输请勿退出", true);
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        if (printBean.getCode().equals("0")) {
                            String code = printBean.getData().getWaybillType();
                            if ("1".equals(code)) {//文本打印
                                // Unlike the single print, batch text printing runs on a worker
                                // thread so it can wait between items without blocking the UI.
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isThreadFlag) {
                                            String printData = printBean.getData().getPrintData();
                                            try {
                                                if (bluetoothConnectFlag) { //已连接
                                                    int code3 = PrinterHelper.printText(printData);

                                                    // Waits 2.5 s after sending text before the next
                                                    // item is requested.
                                                    Thread.sleep(2500);
                                                    int numPrint = position + 1;

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (code3 > 0) {  //打印成功
                                                                updatePrintCount(sendId);
                                                            } else if (code3 == -1) {  //发送失败
                                                                bluetoothConnectFlag = false;
                                                            }
                                                            // The next item is requested only while the printer
                                                            // is still marked connected; otherwise the chain
                                                            // stops and the dialog closes.
                                                            if (numPrint < mPrintList.size()) {
                                                                if (bluetoothConnectFlag) {
                                                                    getPrintAllData(mPrintList.get(numPrint).getSendId(), numPrint);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            }
                                                        }
                                                    });
                                                    // After the last item, message 1001 reloads page 1,
                                                    // and the worker waits 2 s before closing the
                                                    // dialog.
                                                    if (numPrint >= mPrintList.size()) {  //打印全部完毕后进行刷新列表
                                                        try {
                                                            mHandler.sendEmptyMessage(1001);
                                                            Thread.sleep(2000);
                                                            dismissLoadingDialog();
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismissLoadingDialog();
                                                        showToast("打印设备异常");
                                                    }
                                                });
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                threadBitmap.start();

                            } else {//图片打印
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isThreadFlag) {
                                            Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                            if (bitmap != null) {

                                                try {
                                                    if (bluetoothConnectFlag) { //已连接
                                                        // Same print steps as the single image print; the
                                                        // outcome is handled on the UI thread, which then
                                                        // starts the next step or finishes the batch.
                                                        PrinterHelper.printAreaSize("0", "576", "200", bitmap.getHeight() + "", "1");
                                                        //把图片打印到缓冲区 得到code值
                                                        final int code3 = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);
                                                        //通知打印机立即打印缓冲区中的内容
                                                        PrinterHelper.Form();        //走纸函数
                                                        PrinterHelper.Print();        //打印函数

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (code3 > 0) {  //打印成功
                                                                    updatePrintCount(sendId);
                                                                } else if (code3 == -1) {  //发送失败
                                                                    showToast("发送失败");
                                                                    bluetoothConnectFlag = false;
                                                                } else if (code3 == -2) {
                                                                    showToast("bitmap为空");
                                                                } else if (code3 == -3) {
                                                                    showToast("图片数据超过打印机缓冲区");
                                                                }
                                                                Log.i("TAG", "printBitmapCPCL = " + code3);
                                                                int numPrint = position + 1;
                                                                if (numPrint < mPrintList.size()) {
                                                                    if (bluetoothConnectFlag) {
                                                                        getPrintAllData(mPrintList.get(numPrint).getSendId(), numPrint);
                                                                    } else {
                                                                        dismissLoadingDialog();
                                                                    }
                                                                } else {  //打印全部完毕后进行刷新列表
                                                                    // The last image item reloads page 1 directly on the
                                                                    // UI thread instead of through message 1001.
                                                                    nuber = 1;
                                                                    SortingorderDetail(false);
                                                                    dismissLoadingDialog();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        dismissLoadingDialog();
                                                    }
                                                } catch (Exception e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dismissLoadingDialog();
                                                            showToast("打印设备异常");
                                                        }
                                                    });
                                                    e.printStackTrace();
                                                } finally {
                                                    bitmap.recycle();
                                                }
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast(" 图片生成失败");
                                                        dismissLoadingDialog();
                                                    }
                                                });

                                            }
                                        }
                                    }
                                });
                                threadBitmap.start();

                            }
                        } else {
                            dismissLoadingDialog();
                            String hint = printBean.getMessage();
                            Toast.makeText(getApplication(), "获取打印数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        dismissLoadingDialog();
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //打印成功后上报，更新打印状态
    public void updatePrintCount(String sendId) {
        // Sends the same user id and sendId parameters as the print-data request to the
        // print-count endpoint. The response and any error are ignored, so a failed report leaves
        // only the local printCount change.
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPRINTCOUNT, "updatePrintCount", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * 上传图片
     */
    public void uploadTempImage(String fileAddress, int position) {
        // Uploads one photo. On code 0 the returned URL is added to picList; on a server error or
        // network failure the dialog removes the image at the same position, and picList gets no
        // entry.
        showLoadingDialog("请求中");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateOperationImage(fileAddress, SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE, "updateoperationimage", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    UpdateOperationImageBean activationCodeBean = BaseApplication.mGson.fromJson(result, UpdateOperationImageBean.class);
                    if (activationCodeBean.getCode() == 0) {
                        picList.add(activationCodeBean.getData().getFileUrl());
                    } else {
                        showToast(activationCodeBean.getMessage());
                        takePhotoDialog.deleteImage(position);
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                takePhotoDialog.deleteImage(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStopSpeaking() {
        //停止语音
        amapTTSController.stopSpeaking();
    }

    /**
     * 关闭刷新动画
     **/
    private void clearRefreshUi() {
        // isxia tells which animation is running: the header for a refresh or the footer for a
        // load-more.
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }

    public void connectBlue(String address, String bdName) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        showLoadingDialog("连接中", true);
        // The port work runs off the UI thread. Any existing port is closed first, and a result of
        // 0 from portOpenBT counts as connected.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PrinterHelper.portClose();//先关闭原来的连接
                    final int code = PrinterHelper.portOpenBT(address);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (code == 0) {
                                Log.i("TAG", "连接成功......");
                                // On success the address is saved under "print_device" and the
                                // flag is set, which enables every print path.
                                SpUtils.setString(mContext, "print_device", address);
                                bluetoothConnectFlag = true;
                                showToast("蓝牙已连接：" + bdName);
                                try {
                                    dismissLoadingDialog();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Log.i("TAG", "code = " + code + " 连接失败...... port" + address);
                                dismissLoadingDialog();
                                showToast("连接失败，请重启打印机");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast("连接失败，请重启打印机");
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending search reload so no request starts after the screen is gone.
        if (mHandler.hasMessages(1002)) {
            mHandler.removeMessages(1002);
        }

        try {
            // Closes the printer port; any failure here is ignored.
            PrinterHelper.portClose();
        } catch (Exception ex) {

        }

        if (null != threadBitmap) {
            // Stops the latest batch worker. The worker checks the flag only when it starts, so
            // the interrupt is what reaches one that is already sleeping.
            isThreadFlag = false;
            threadBitmap.interrupt();
        }

        // Deletes the camera output files recorded in onActivityResult.
        if (tempFileList != null) {
            for (int i = 0; i < tempFileList.size(); i++) {
                File file = tempFileList.get(i);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }
            tempFileList.clear();
        }

        unRegisterBlueListener();

        if (null != gpsUtils) {
            gpsUtils.stop();
        }

    }

    /**
     * Static, holding only a WeakReference, so delayed messages do not keep a destroyed activity
     * alive; a message that arrives after the activity is collected is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HomeOrderMailDetailsActivity> mActivityReference;

        MyHandler(HomeOrderMailDetailsActivity activity) {
            mActivityReference = new WeakReference<HomeOrderMailDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeOrderMailDetailsActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Message 1001 reloads page 1 after a batch print. Message 1002 is the debounced search
     * reload, which also starts again from page 1.
     */
    public boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 1001: {  //批量打印完毕
                nuber = 1;
                SortingorderDetail(false);
                break;
            }
            case 1002: {  //搜索间隔
                isxia = true;
                nuber = 1;
                SortingorderDetail(false);
                break;
            }
            default: {

                break;
            }
        }
        // MyHandler ignores the return value.
        return false;
    }

    /**
     * 图片大小重设
     *
     * @param bitmap
     * @return bitmap
     */
    public Bitmap convertBitmap(Bitmap bitmap) {
        // Scales both sides by 0.65 and returns a new bitmap; null comes back as null. For
        // example, 1000×800 becomes about 650×520.
        if (bitmap == null) {
            return null;
        }
        // 1、获得图片的宽、高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float w = (float) 0.65;

        // 2、设置图片缩放参数
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(w, w);        //bitmap是代表要缩放的图片的bitmap对象

        // 3、按缩放参数创建一个新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    public Bitmap base64ToBitmap(String base64String) {
        // A null result is treated by the print paths as a failure to build the image.
        return ImageUtils.base64ToBitmap(base64String);
    }

    //蓝牙监听
    public void registerBlueListener() {
        // Filters adapter state changes and ACL connect and disconnect broadcasts. Registered from
        // onCreate and removed in onDestroy.
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

        registerReceiver(bleListenerReceiver, filter);
    }

    //蓝牙监听类
    public class BluetoothMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {

                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // Only STATE_OFF clears the flag; a missing extra reads as 0 and changes
                        // nothing.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        if (blueState == BluetoothAdapter.STATE_OFF) {
                            Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                            bluetoothConnectFlag = false;
                        }
                        break;
                    // A disconnect of any Bluetooth device clears the flag, not only the printer.
                    // Connected broadcasts have no case, so only connectBlue ever sets the flag.
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                        bluetoothConnectFlag = false;
                        break;

                }
            }
        }
    }

    /**
     * Stays null until registerBlueListener runs.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    public void unRegisterBlueListener() {
        // The null check skips unregistering when registration never happened.
        if (bleListenerReceiver != null) {
            unregisterReceiver(bleListenerReceiver);
        }
    }

    /**
     * 点击拍照
     */

    private int count = 0;
    /**
     * Source URI for the crop result branch of onActivityResult.
     */
    private Uri uritempFile;
    /**
     * Latest camera output file. The camera result branch reads it, and every file taken is added
     * to tempFileList for deletion in onDestroy.
     */
    private File tempFile;
    private List<File> tempFileList = new ArrayList<>();
    private String mCurrentPhotoPath;

    public void showTakePhone() {
        // If any camera or storage permission is missing, it is requested and the dialog is not
        // opened, so the user taps again after granting.
        ArrayList<String> permisssion = getApplyPermission(CAMERA_PERMISSION);
        if (permisssion.size() == 0) {
            if (null != takePhotoDialog && takePhotoDialog.isShowing()) {
                return;
            }
            // Once updateLocation has given up (counter above 2), the counter is reset and the
            // distance computed again before the dialog opens.
            if (updateLocationCount > 2) {
                updateLocationCount = 0;
                updateLocation();
            }
            // A distance of 800 or less passes 0 to the dialog, anything larger passes 1. For
            // example, 650 gives 0, and the fallback 801 gives 1.
            takePhotoDialog = new BottomGoodsTakePhotoDialog2(mContext,distance <= 800?0:1);
            takePhotoDialog.setOnItemClickListener(new BottomGoodsTakePhotoDialog2.OnDialogTakePhotoClickListener() {
                @Override
                public void takePhone() {
                    show();
                }

                @Override
                public void surePicture(String putState, String remark, String distance) {
                    // The dialog supplies the status, remark and distance; the photos come from
                    // picList as JSON. The distance parameter here hides the field of the same
                    // name.
                    if (type.equals("1")) {
                        ImmediateLoading(BaseApplication.mGson.toJson(picList), remark, putState, distance);
                    } else if (type.equals("2")) {
                        //投放
                        ImmediateDelivery(BaseApplication.mGson.toJson(picList), remark, putState, distance);
                    }
                }

                @Override
                public void uploadImage(String fileAddress, int position) {
                    // The upload is posted to the UI thread because the dialog may call this from
                    // another thread, and the request shows a dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadTempImage(fileAddress, position);
                        }
                    });
                }

                @Override
                public void deleteImage(int position) {
                    // Removes the URL at the same position the dialog removed, which keeps picList
                    // lined up with the dialog's images.
                    if (picList != null && picList.size() > 0) {
                        picList.remove(position);
                    }
                }

                @Override
                public void showDialog() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog("");
                        }
                    });
                }

                @Override
                public void uploadByte(byte[] bytes, int position) {
                }
            });
            // The dialog gets the reference coordinates, the operation type and the work order id.
            takePhotoDialog.setShopLatAndLng(shopLat, shopLng);
            takePhotoDialog.setSendType(1);
            takePhotoDialog.setCode(type);
            takePhotoDialog.setPostId(postId);
            takePhotoDialog.show();
        } else {
            initPermission(permisssion);
        }
    }

    public ArrayList<String> getApplyPermission(String[] permission) {
        ArrayList<String> checkAppList = new ArrayList<>();
        // Below Android M permissions are granted at install time, so an empty list is returned. A
        // null array also gives an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission == null) {
                return checkAppList;
            }
            for (String s : permission) {
                if (ContextCompat.checkSelfPermission(this, s) != PackageManager.PERMISSION_GRANTED) {
                    checkAppList.add(s);
                }
            }
        }
        return checkAppList;

    }

    /**
     * 申请未授予的权限
     */
    private void initPermission(ArrayList<String> arrayList) {
        String[] permsiison = new String[arrayList.size()];
        // Request code 123 is picked up in onRequestPermissionsResult.
        if (!arrayList.isEmpty()) {
            ActivityCompat.requestPermissions(this, arrayList.toArray(permsiison), 123);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
        // Every result goes to MPermissionUtils first, for the requests it made with code 1. For
        // code 123 only the first permission's result is checked; for example, camera granted and
        // storage denied shows no toast.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (123 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("未开启权限");
            }

        }
    }

    /**
     * 显示选择照片方式
     */
    public void show() {
        // Only one chooser is shown at a time.
        if (null != pickDialog && pickDialog.isShowing()) {
            return;
        }
        pickDialog = new ShowPickDialog(mContext);
        pickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
            @Override
            public void choosePhone() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // The gallery result comes back with PHOTO_REQUEST_GALLERY and is handled in
                // onActivityResult.
                startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                pickDialog.dismiss();
            }

            @Override
            public void pickPhone() {
                try {
                    Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //输出图片文件
                        tempFile = new File(mContext.getExternalCacheDir(), count++ + ".jpg");
                        mCurrentPhotoPath = tempFile.getAbsolutePath();
                        outImageUri = ImageUtils.getUriForFile(mContext, tempFile);
                        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                        startActivityForResult(mIntent, PHOTO_REQUEST_CAREMA);
                    } else {
                        Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast("未有发现相机");
                }
                pickDialog.dismiss();
            }
        });
        pickDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        //获取图片路径
                        String filePath = ImageUtils.getPath(mContext, uri);
                        //获取图片的真实角度
                        final int angle = ImageUtils.readPictureDegree(filePath);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //按角度旋转图片
                                    final Bitmap finalBitmap = ImageUtils.returnRotateScaledPhoto(mContext, uri, angle);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != takePhotoDialog && takePhotoDialog.isShowing()) {
                                                takePhotoDialog.addPicView(finalBitmap, uri);
                                            }

                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK) {
            try {
                if (null != tempFile) {
                    //拍照后，获取角度
                    final int angle = ImageUtils.readPictureDegree(tempFile.getPath());
                    final Bitmap bitmap = ImageUtils.returnRotateScaledPhoto(mContext, outImageUri, angle);
                    takePhotoDialog.addPicView(bitmap, ImageUtils.getUriForFile(mContext, new File(mCurrentPhotoPath)));
                    tempFileList.add(tempFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 1) {
            //云盘选图回传
            String fileData = data.getExtras().getString("jsonData");
            String baseUrl = data.getExtras().getString("baseUrl");
            if (!TextUtils.isEmpty(fileData)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                List<String> path = BaseApplication.mGson.fromJson(fileData, type);
                for (int i = 0; i < path.size(); i++) {
                    takePhotoDialog.addPicView(path.get(i));
                    picList.add(path.get(i).split(baseUrl)[0]);
                }
            }
        } else if (requestCode == PHOTO_REQUEST_CLOUD && resultCode == 2) {
            //拍照
            try {
                // Result code 2 from the cloud picker opens the camera instead, writing into the
                // external storage root rather than the cache directory used by show().
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 输出图片文件
                    tempFile = new File(Environment.getExternalStorageDirectory(), count++ + ".jpg");
                    mCurrentPhotoPath = tempFile.getAbsolutePath();
                    outImageUri = ImageUtils.getUriForFile(mContext, this.tempFile);
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, outImageUri);
                    startActivityForResult(mIntent, PHOTO_REQUEST_CAREMA);
                } else {
                    Toast.makeText(mContext, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("未有发现相机");
            }
        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    //获取图片路径
                    String filePath = ImageUtils.getPath(mContext, uritempFile);
                    //获取图片的真实角度
                    int angle = ImageUtils.readPictureDegree(filePath);
                    Bitmap iBitmap = ImageUtils.returnRotateScaledPhoto(mContext, uritempFile, angle);
                    //添加图片到dialog上
                    takePhotoDialog.addPicView(iBitmap, uritempFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set to the activity itself in onCreate.
     */
    private Context mContext;
    private String mCurrentLat, mCurrentLng;
    /**
     * Distance from the reference point to the current position, compared with 800 in
     * showTakePhone. It falls back to 801 when the coordinates cannot be parsed.
     */
    private double distance;

    public void updateLocation() {
        try {
            Log.d("TAG", "门店：" + shopLat + "," + shopLng);
            Log.d("TAG", "当前位置：" + SpUtils.getString(getApplication(), "gps_longitude", "") + "," + SpUtils.getString(getApplication(), "gps_latitude", ""));
            // Current position is read from SpUtils under "gps_latitude" and "gps_longitude"; an
            // empty or non-numeric value makes parseDouble throw, which goes to the retry path.
            this.mCurrentLat = SpUtils.getString(getApplication(), "gps_latitude", "");
            this.mCurrentLng = SpUtils.getString(getApplication(), "gps_longitude", "");
            //计算门店与当前位置的直线距离
            CoordinateConversion.gps2m(Double.parseDouble(shopLat), Double.parseDouble(shopLng), Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng));
            // DPoint takes latitude first, and both points are built the same way.
            distance = CoordinateConversion.calculateLineDistance(new DPoint(Double.parseDouble(shopLat), Double.parseDouble(shopLng)), new DPoint(Double.parseDouble(mCurrentLat), Double.parseDouble(mCurrentLng)));
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.write2Log("司机获取经纬度失败，计算门店距离失败 - "+e.getMessage().toString());
            // The first failure and two retries lead to distance = 801. showTakePhone resets the
            // counter and tries again once this has given up.
            updateLocationCount++;
            if (updateLocationCount > 2) {
                distance = 801;
            } else {
                // The retry runs straight away in the same call and reads SpUtils again, so it
                // succeeds only if the stored values have become valid in the meantime.
                updateLocation();
            }
        }
    }

    /**
     * Shared by updateLocation and showTakePhone; only showTakePhone resets it.
     */
    private int updateLocationCount = 0;

    /**
     * This and the remaining INaviInfoCallback methods take no action; the three view getters
     * return null.
     */
    @Override
    public View getCustomMiddleView() {
        return null;
    }

    @Override
    public View getCustomNaviBottomView() {
        return null;
    }

    @Override
    public View getCustomNaviView() {
        return null;
    }

    @Override
    public void onArriveDestination(boolean isEmulator) {
    }

    @Override
    public void onArrivedWayPoint(int wayPointIndex) {
    }

    @Override
    public void onBroadcastModeChanged(int mode) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onDayAndNightModeChanged(int mode) {
    }

    @Override
    public void onExitPage(int pageType) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onMapTypeChanged(int mapType) {
    }

    @Override
    public void onNaviDirectionChanged(int direction) {
    }

    @Override
    public void onReCalculateRoute(int type) {
    }

    /**
     * Required by SwipeRefreshLayout.OnRefreshListener; pull-to-refresh is handled by the
     * SmartRefreshLayout listeners set in initUI.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onScaleAutoChanged(boolean isScaleAuto) {
    }

    @Override
    public void onStartNavi(int naviType) {
    }

    @Override
    public void onStrategyChanged(int strategy) {
    }
}
