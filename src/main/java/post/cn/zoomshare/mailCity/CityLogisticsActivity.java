/*
 * Shows the station's same-city orders as a paged pull-to-refresh list with filters for order
 * status, send type and a multi-field query dialog, and lets staff cancel orders, accept them (one
 * at a time, in a batch, or after taking a photo) and print the selected orders on a Bluetooth
 * printer through PrinterHelper. The filter fields and the page counter nuber hold the query
 * state; requestLocalSendList reads them for every request, and each filter change, accept, cancel
 * or detail event resets nuber to 1 and reloads. Batch printing copies the selected rows into
 * mPrintList and walks it one index at a time: getPrintAllData fetches the print data, a worker
 * thread sends it to the printer, and a UI-thread callback starts the next index.
 * bluetoothConnectFlag is set by connectBlue and cleared by the Bluetooth receiver or by a failed
 * send, and printing is refused while it is false. onDestroy undoes the EventBus, receiver and
 * printer-port setup done during creation.
 */
package post.cn.zoomshare.mailCity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import cpcl.PrinterHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.CityLogisticsListAdapter;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.CityDetailEvent;
import post.cn.zoomshare.bean.HomeMailBean;
import post.cn.zoomshare.bean.LocalSendBean;
import post.cn.zoomshare.bean.PrintBean;
import post.cn.zoomshare.bluetooth.BluetoothSelectActivity;
import post.cn.zoomshare.dialog.BluetoothChooseDialog;
import post.cn.zoomshare.dialog.BottomQueryCitySaleOrderDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.dialog.WheelViewDialog;
import post.cn.zoomshare.mail.TakePhoneMailActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.zoomsharepost.R;

/*
* 同城物流
* */
public class CityLogisticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references are looked up once in initUI; initEvent attaches click listeners to them, so
     * initUI must run before initEvent.
     */
    private LinearLayout img_back;
    private TextView title;
    private TextView tvTip;
    private LinearLayout ll_blu;
    private LinearLayout ll_order_state;
    private TextView tv_order_state;
    private ImageView iv_order_state;
    private LinearLayout ll_send_type;
    private TextView tv_send_type;
    private ImageView iv_send_type;
    private LinearLayout ll_order_query;
    private TextView tv_order_query;
    private ImageView iv_order_query;
    private LinearLayout ll_message_tip;
    private RecyclerView recycleView;
    private SmartRefreshLayout mSwipeLayout;
    private LinearLayout layout_empty;
    private LinearLayout ll_all_select;
    private ImageView iv_all_select;
    private TextView tv_print_order;
    private TextView tv_sure;

    /**
     * Re-fetched from BaseApplication before each request and used here only to build the
     * parameter map for that request.
     */
    private Get2Api server;
    /**
     * Shared by the batch-accept confirmation and the post-photo confirmation. A new dialog is
     * built only when none is showing, so a second tap cannot stack two confirmations.
     */
    private TowCommomDialog commomDialog;
    private CityLogisticsListAdapter logisticsListAdapter;

    /**
     * Labels shown in the wheel pickers. The list order is the wheel order, which places 全部 (all)
     * in the middle rather than first.
     */
    private List<String> mSendTypeList;
    private List<String> mOrderStateList;
    /**
     * Backing list handed to the adapter in initData. It is cleared and appended in place and
     * followed by notifyDataSetChanged, so replacing it with a new list would detach it from the
     * adapter.
     */
    private List<LocalSendBean.DataEntity.LocalSendListEntity> localSendList;

    /**
     * Toggled by the select-all button and recomputed by selectOrder after a single row changes.
     */
    private boolean isAllSelect;
    private int sendStatusType=-1;
    /**
     * 1-based page number sent with each list request. Load-more adds one, and a failed load steps
     * it back so the same page is asked for again: if page 3 fails, nuber returns to 2 and the
     * next load-more requests 3.
     */
    private int nuber = 1;
    /**
     * True for a first-page or pull-down load and false for load-more; clearRefreshUi reads it to
     * finish whichever animation is running.
     */
    private boolean isxia = true;

    //列表数据
    private String startTime = "";
    private String endTime = "";
    private String keyWord = "";
    /**
     * Status code sent to the server, empty for all orders. The state wheel maps 待接单→0, 已揽件→1,
     * 运输中→2, 已投放→3, 已签收→4, 已取消→5.
     */
    private String sendStatus = "";
    private String sendType = "";
    /**
     * Last label chosen in the state wheel, used to preselect that row when the wheel is opened
     * again.
     */
    private String stateStr = "全部";
    private String isSchedule = "";//发件类型(1驿站寄件 2驿站取件)
    /**
     * Last label chosen in the send-type wheel, kept so the wheel reopens on it.
     */
    private String typeStr = "全部";
    /**
     * This field and the three below are filled by the query dialog and passed back to it through
     * setData, so reopening the dialog shows the current values.
     */
    private String waybillNo = "";
    private String senderName = "";//发件人姓名
    private String senderPhone = "";//发件人电话
    private String printStatus = "";//打印状态


    private Context mcontext;
    /**
     * Snapshot of the rows that were selected when printing was confirmed. The chained print run
     * indexes into it by position, so it is refilled only when a new run starts.
     */
    private List<LocalSendBean.DataEntity.LocalSendListEntity> mPrintList = new ArrayList<>();

    /**
     * Set to true only after portOpenBT returns 0. It is cleared by adapter STATE_OFF, by any ACL
     * disconnect, or by a send result of -1. Printing will not start, and the chain will not
     * continue, while it is false.
     */
    public boolean bluetoothConnectFlag = false;
    private BluetoothAdapter myBluetoothAdapter = null;
    private BluetoothChooseDialog bluetoothChooseDialog;
    /**
     * Checked at the start of each print worker's run; onDestroy sets it to false so a worker that
     * has not yet begun returns at once.
     */
    private boolean isThreadFlag = true;
    /**
     * Holds only the most recently started print worker, so onDestroy can interrupt it.
     */
    private Thread threadBitmap;
    private boolean isPrintExpressSheet = false;
    public BluetoothAdapter adapter;
    public static BluetoothSocket btSocket = null;
    private InputStream inputStream;
    public static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    public static BluetoothDevice btDev;
    /**
     * Request code for BluetoothSelectActivity; onActivityResult reads the printer's address and
     * name from that result.
     */
    private int REQUEST_BLUTE=22;
    /**
     * Created during construction on the main thread, so its messages are handled there. The text
     * print path posts 1001 to it after the last item, which reloads page 1.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Kept so onDestroy can unregister the same instance that registerBlueListener registered.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    /**
     * Request code for the photo screen; its result carries the photo url and order id that are
     * needed to accept the order.
     */
    private static final int RQUEST_CODE_TAKE_PHONE = 1111;

    /**
     * The order of these calls matters. initUI finds the views, initData builds the adapter and
     * starts the first load, and initEvent attaches listeners to that adapter. mcontext is
     * assigned last, but it is only read later from click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_city_logistics);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        initUI();
        initData();
        initEvent();
        // Subscribes onEventCityDetailChange; onDestroy unregisters it, so the reload cannot run
        // against a destroyed activity.
        EventBus.getDefault().register(this);
        // Starts watching Bluetooth state so bluetoothConnectFlag drops when the printer link goes
        // away.
        registerBlueListener();
        mcontext = this;
    }

    /**
     * Binds the views and wires the refresh layout. A pull-down reloads page 1, and a swipe-up
     * appends the next page.
     */
    private void initUI(){
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_blu = findViewById(R.id.ll_blu);
        tvTip = findViewById(R.id.tv_message);
        ll_order_state = findViewById(R.id.ll_order_state);
        tv_order_state = findViewById(R.id.tv_order_state);
        iv_order_state = findViewById(R.id.iv_order_state);
        ll_send_type = findViewById(R.id.ll_send_type);
        tv_send_type = findViewById(R.id.tv_send_type);
        iv_send_type = findViewById(R.id.iv_send_type);
        ll_order_query = findViewById(R.id.ll_order_query);
        tv_order_query = findViewById(R.id.tv_order_query);
        iv_order_query = findViewById(R.id.iv_order_query);
        ll_message_tip = findViewById(R.id.ll_message_tip);
        recycleView = findViewById(R.id.recycleView);
        layout_empty = findViewById(R.id.layout_empty);
        ll_all_select = findViewById(R.id.ll_all_select);
        iv_all_select = findViewById(R.id.iv_all_select);
        tv_print_order = findViewById(R.id.tv_print_order);
        tv_sure = findViewById(R.id.tv_sure);
        mSwipeLayout = findViewById(R.id.swipe_container);
        mSwipeLayout.setRefreshHeader(new ClassicsHeader(this));//下拉
        mSwipeLayout.setRefreshFooter(new ClassicsFooter(this));//上拉
        mSwipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down resets to page 1. The success handler clears the old rows only when
                // nuber is 1, so the current rows stay visible until the reply arrives. No loading
                // dialog is shown because the header already shows progress.
                isxia = true;
                nuber = 1;
                layout_empty.setVisibility(View.GONE);
                requestLocalSendList(false);
            }
        });
        mSwipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more marks the request as a footer load and advances the page. If the
                // request fails, onError or a non-zero code steps nuber back.
                isxia = false;
                nuber += 1;
                requestLocalSendList(false);
            }
        });
    }
    private void initData(){
        title.setText("同城订单");
        // Order-state labels. requestLocalSendList never sees these strings, only the sendStatus
        // code the wheel handler derives from them.
        mOrderStateList = new ArrayList<>();
        mOrderStateList.add("待接单");
        mOrderStateList.add("已揽件");
        mOrderStateList.add("全部");
        mOrderStateList.add("运输中");
        mOrderStateList.add("已投放");
        mOrderStateList.add("已签收");
        mOrderStateList.add("已取消");

        // Send-type labels; the wheel handler turns them into isSchedule values 2, empty, or 1.
        mSendTypeList = new ArrayList<>();
        mSendTypeList.add("驿站取件");
        mSendTypeList.add("全部");
        mSendTypeList.add("驿站寄件");

        localSendList = new ArrayList<>();
        // The adapter receives the same list instance that every request fills, so each mutation
        // only needs a notifyDataSetChanged.
        logisticsListAdapter = new CityLogisticsListAdapter(this, localSendList, R.layout.item_city_send_mail);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setAdapter(logisticsListAdapter);
        tvTip.requestFocus();

        // The first load shows the loading dialog; later refreshes rely on the refresh header
        // instead.
        requestLocalSendList(true);
    }
    /**
     * Routes the view clicks to onClick and attaches the adapter's per-row actions and row clicks.
     * It depends on initData having created logisticsListAdapter.
     */
    private void initEvent(){
        img_back.setOnClickListener(this);
        ll_all_select.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_print_order.setOnClickListener(this);
        ll_blu.setOnClickListener(this);
        ll_order_state.setOnClickListener(this);
        ll_send_type.setOnClickListener(this);
        ll_order_query.setOnClickListener(this);
        logisticsListAdapter.setOnItemActionListener(new CityLogisticsListAdapter.OnItemActionListener() {
            //点击取消订单
            @Override
            public void cancelOrder(int position) {
                // Asks before cancelling. Only the confirm path sends the cancel request and
                // dismisses here; the negative button is left to CommomDialog. position is
                // captured when the dialog opens, so it refers to the row as it was then.
                new CommomDialog(CityLogisticsActivity.this, false, R.style.dialog, "是否已确认取消该订单？"
                        , new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        boolean secondconfirm = confirm;
                        if (secondconfirm == true) {
                            requestCancelSendInfo(localSendList.get(position).getSendId());
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2))
                        .setNegativeButton("返回").show();
            }

            //点击接单
            @Override
            public void receiveOrder(int position) {
                // takeOrderImageSwitch is written by getStoreSetting and defaults to false if that
                // request has never succeeded. When it is true, accepting an order requires a
                // photo: camera and storage permissions are requested, then TakePhoneMailActivity
                // opens, and the accept itself happens in onActivityResult.
                boolean takeOrderImageSwitch = SpUtils.getBooolean(CityLogisticsActivity.this.getApplication(), "takeOrderImageSwitch", false);
                if (takeOrderImageSwitch==true){
                    MPermissionUtils.requestPermissionsResult(CityLogisticsActivity.this,1, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent intent = new Intent(CityLogisticsActivity.this, TakePhoneMailActivity.class);
                            intent.putExtra("id", localSendList.get(position).getSendId());
                            startActivityForResult(intent, RQUEST_CODE_TAKE_PHONE);
                        }

                        @Override
                        public void onPermissionDenied() {
                            // On denial the user is sent to this app's system settings page with
                            // request code 1. onActivityResult reloads the list only if that
                            // screen returns result code 1.
                            showToast("缺少拍照权限，请在设置中开启权限");

                            Intent intent = new Intent();

                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            Uri uri = Uri.fromParts("package", CityLogisticsActivity.this.getPackageName(), null);

                            intent.setData(uri);

                            CityLogisticsActivity.this.startActivityForResult(intent, 1);
                        }
                    });
                }else {
                    // Without the photo requirement, a single confirmation is enough. The order id
                    // is wrapped in a one-element JSON array because orderReceiving sends a JSON
                    // list string, and the empty url means no image parameter is added.
                    new CommomDialog(CityLogisticsActivity.this, false, R.style.dialog, "请确认是否对该订单进行接单操作？"
                            , new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm == true) {
                                List<String> list = new ArrayList<>();
                                list.add(localSendList.get(position).getSendId());
                                orderReceiving(BaseApplication.mGson.toJson(list), "");
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2))
                            .setNegativeButton("返回").show();
                }
            }
            //点击选择
            @Override
            public void selectOrder(int position) {
                // Recomputes isAllSelect from the rows whose sendStatus is "1". With three such
                // rows all selected, the flag becomes true; with two of three selected, it becomes
                // false. A non-empty list with no status-1 rows gives 0 == 0, which is true. Only
                // the flag changes here.
                int selectNum = 0;
                int waitPayStatusNum = 0;
                for (int i = 0; i < localSendList.size(); i++) {
                    if ("1".equals(localSendList.get(i).getSendStatus())) {
                        waitPayStatusNum++;
                        if (localSendList.get(i).isSelect()) {
                            selectNum++;
                        }
                    }
                }
                if (localSendList.size() > 0 && selectNum == waitPayStatusNum) {
                    isAllSelect = true;
                } else {
                    isAllSelect = false;
                }

            }
        });
        // A row tap opens the detail screen by sendId. Changes made there come back as a
        // CityDetailEvent, which reloads page 1.
        logisticsListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LocalSendBean.DataEntity.LocalSendListEntity localSendListEntity = localSendList.get(position);
                Intent intent = new Intent(CityLogisticsActivity.this, CityLogisicsDetailsActivity.class);
                intent.putExtra("sendId", localSendListEntity.getSendId());
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches the toolbar, filter, batch-accept, select-all and print clicks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                this.finish();
                break;
            case R.id.tv_sure:
                // Batch accept first refreshes the store settings, because whether a batch is
                // allowed depends on the photo switch that request stores.
                getStoreSetting();
                break;
            case R.id.ll_blu:
                // Location permission is requested before any Bluetooth step; if it is denied, the
                // flow stops with a toast.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void onPermissionGranted() {
                        // A null adapter means the device has no Bluetooth. A disabled adapter
                        // opens the system enable prompt, and the user must tap again after
                        // enabling it.
                        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (myBluetoothAdapter == null) {
                            Toast.makeText(CityLogisticsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        } else if (!myBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        } else {
                            // Nothing happens while the chooser dialog is showing. Otherwise the
                            // picker screen opens, and its result is handled under REQUEST_BLUTE.
                            if (bluetoothChooseDialog != null && bluetoothChooseDialog.isShowing()) {

                            } else {
                                String print_device = SpUtils.getString(mcontext,"print_device","");
                                if (TextUtils.isEmpty(print_device)){
                                }
                                Intent intent = new Intent(mcontext, BluetoothSelectActivity.class);
                                startActivityForResult(intent, REQUEST_BLUTE);
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(CityLogisticsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.ll_order_state: {
                // Opens the state wheel. Each label sets sendStatus, stateStr and the button
                // highlight; 全部 clears the status and restores the plain style.
                WheelViewDialog wheelViewDialog = new WheelViewDialog(this, mOrderStateList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String item) {
                        if ("全部".equals(item)) {
                            updateOrderStateBtn(false);
                            sendStatus = "";
                            stateStr = "全部";
                        } else if ("待接单".equals(item)) {
                            updateOrderStateBtn(true);
                            sendStatus = "0";
                            stateStr = "待接单";
                        } else if ("已揽件".equals(item)) {
                            updateOrderStateBtn(true);
                            sendStatus = "1";
                            stateStr = "已揽件";
                        } else if ("运输中".equals(item)) {
                            updateOrderStateBtn(true);
                            sendStatus = "2";
                            stateStr = "运输中";
                        } else if ("已投放".equals(item)) {
                            updateOrderStateBtn(true);
                            sendStatus = "3";
                            stateStr = "已投放";
                        } else if ("已签收".equals(item)) {
                            updateOrderStateBtn(true);
                            sendStatus = "4";
                            stateStr = "已签收";
                        } else if ("已取消".equals(item)) {
                            updateOrderStateBtn(true);
                            sendStatus = "5";
                            stateStr = "已取消";
                        }
                        // The rows are cleared before the request so none from the previous filter
                        // stay visible under the new one. The page then resets to 1 and reloads
                        // with the loading dialog.
                        localSendList.clear();
                        logisticsListAdapter.notifyDataSetChanged();

                        isxia = true;
                        nuber = 1;
                        requestLocalSendList(true);
                    }
                });
                wheelViewDialog.show();
                // Preselects the last chosen label, which is called after show() opens the dialog.
                wheelViewDialog.setSelectItem(stateStr);
                break;
            }
            case R.id.ll_send_type: {
                WheelViewDialog wheelViewDialog = new WheelViewDialog(this, mSendTypeList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String item) {
                        // Maps the send-type label to isSchedule (驿站取件→2, 驿站寄件→1, 全部→empty) and
                        // reloads from page 1 in the same way as the state filter.
                        if ("全部".equals(item)) {
                            updateOrderTypeBtn(false);
                            isSchedule = "";
                            typeStr = "全部";
                        } else if ("驿站取件".equals(item)) {
                            updateOrderTypeBtn(true);
                            isSchedule = "2";
                            typeStr = "驿站取件";
                        } else if ("驿站寄件".equals(item)) {
                            updateOrderTypeBtn(true);
                            isSchedule = "1";
                            typeStr = "驿站寄件";
                        }
                        localSendList.clear();
                        logisticsListAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestLocalSendList(true);
                    }
                });
                wheelViewDialog.show();
                wheelViewDialog.setSelectItem(typeStr);
                break;
            }
            case R.id.ll_order_query: {
                // On confirm, the query button is highlighted if any of the six fields is
                // non-empty. All six values are then copied into the fields, and the list reloads
                // from page 1.
                BottomQueryCitySaleOrderDialog bottomQuerySaleOrderDialog = new BottomQueryCitySaleOrderDialog(this, new BottomQueryCitySaleOrderDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String start, String end, String senderName, String senderPhone, String waybillNo, String printStatus) {
                        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end) && TextUtils.isEmpty(senderName) && TextUtils.isEmpty(senderPhone)
                                && TextUtils.isEmpty(waybillNo) && TextUtils.isEmpty(printStatus)) {
                            updateQueryBtn(false);
                        } else {
                            updateQueryBtn(true);
                        }
                        startTime = start;
                        endTime = end;
                        CityLogisticsActivity.this.waybillNo = waybillNo;
                        CityLogisticsActivity.this.senderPhone = senderPhone;
                        CityLogisticsActivity.this.senderName = senderName;
                        CityLogisticsActivity.this.printStatus = printStatus;
                        localSendList.clear();
                        logisticsListAdapter.notifyDataSetChanged();
                        isxia = true;
                        nuber = 1;
                        requestLocalSendList(true);
                    }
                });
                // Pre-fills the dialog with the current query so it can be edited instead of
                // retyped.
                bottomQuerySaleOrderDialog.setData(startTime, endTime, senderName, senderPhone, waybillNo, printStatus);
                bottomQuerySaleOrderDialog.show();
                break;
            }
            case R.id.ll_all_select:
                // Flips select-all and applies it to every row except those whose postSendStatus
                // is 5; those rows keep their own selection in both directions. The icon is
                // swapped to match, then the list redraws.
                isAllSelect = !isAllSelect;
                if (isAllSelect) {
                    for (int i = 0; i < localSendList.size(); i++) {
                        if (localSendList.get(i).getPostSendStatus() != 5) {
                            localSendList.get(i).setSelect(true);
                        }
                    }
                    iv_all_select.setImageResource(R.drawable.default_navi_layer_unemergency_4);
                } else {
                    for (int i = 0; i < localSendList.size(); i++) {
                        if (localSendList.get(i).getPostSendStatus() != 5) {
                            localSendList.get(i).setSelect(false);
                        }
                    }
                    iv_all_select.setImageResource(R.drawable.default_navi_new_location_big);
                }
                logisticsListAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_print_order:
                // Printing needs the same permission and adapter checks as connecting, plus a live
                // printer connection (bluetoothConnectFlag).
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (myBluetoothAdapter == null) {
                            Toast.makeText(CityLogisticsActivity.this, "没有找到蓝牙适配器", Toast.LENGTH_LONG).show();
                        } else if (!myBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivity(enableBtIntent);
                        } else if (!bluetoothConnectFlag) {
                            showToast("蓝牙未连接，请点击蓝牙图标进行连接");
                        } else {
                            // After confirmation, the selected rows are copied into mPrintList and
                            // the chain starts at index 0. For example, with rows A (selected), B,
                            // and C (selected), mPrintList becomes [A, C], and getPrintAllData
                            // runs for A at 0 and then for C at 1. If nothing is selected, a toast
                            // is shown and nothing is sent. The chain starts only when the first
                            // entry's sendId is non-empty.
                            new TowCommomDialog(CityLogisticsActivity.this.context, "请确认是否打印已选订单（仅打印已生成单号的订单）？", new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm == true) {
                                        dialog.dismiss();
                                        if (localSendList != null) {
                                            mPrintList.clear();
                                            for (int i = 0; i < localSendList.size(); i++) {
                                                if (localSendList.get(i).isSelect()) {
                                                    mPrintList.add(localSendList.get(i));
                                                }
                                            }
                                            if (mPrintList.size() <= 0) {
                                                showToast("选择要打印的数据");
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(mPrintList.get(0).getSendId())) {
                                                getPrintAllData(mPrintList.get(0).getSendId(), 0);
                                            }
                                        }
                                        isPrintExpressSheet = false;
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }).setPositiveButton("确认").setPositiveButtonColor("#3388FF").show();
                        }
                    }
                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(CityLogisticsActivity.this, "应用缺少定位权限,请前往设置中心进行权限授权。", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
    }
    /**
     * Fetches one page of 10 orders using the current filters, page nuber, and the stored userId.
     * The request tag selectLocalSendList is what onDestroy cancels.
     */
    private void requestLocalSendList(boolean isShowDialog) {
        if (isShowDialog == true) {
            showLoadingDialog("正在加载....");
        }
        server = BaseApplication.gatService();
        Map<String, String> params = server.selectLocalSendList(SpUtils.getString(getApplication(), "userId", null), nuber + "", "10", startTime, endTime, keyWord,
                sendStatus, isSchedule, waybillNo, senderName, senderPhone);
        // printStatus is added to the map after it is built, alongside the other filters.
        params.put("printStatus", printStatus);
        VolleyRequest.requestPost(getApplication(), IPAPI.SELECTLOCALSENDLIST, "selectLocalSendList", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The refresh animation and dialog are closed before parsing, so they end even if
                // parsing throws.
                clearRefreshUi();
                dismissLoadingDialog();
                // A page-1 reply replaces the list and a later page appends to it, which makes
                // refresh and load-more share one handler.
                if (nuber == 1) {
                    localSendList.clear();
                    logisticsListAdapter.notifyDataSetChanged();
                }

                if (!TextUtils.isEmpty(result)) {
                    try {
                        LocalSendBean localSendBean = BaseApplication.mGson.fromJson(result, LocalSendBean.class);
                        if (localSendBean != null) {
                            // On code 0, the returned rows are appended, and the empty layout
                            // replaces the list when no rows remain. Load-more stays enabled only
                            // when a full page of 10 came back: a reply of 7 sets no-more-data,
                            // while a reply of exactly 10 leaves it on until a later page returns
                            // fewer.
                            if (localSendBean.getCode() == 0) {
                                List<LocalSendBean.DataEntity.LocalSendListEntity> list = localSendBean.getData().getLocalSendList();
                                if (list != null && list.size() > 0) {
                                    localSendList.addAll(list);
                                }

                                if (localSendList != null && localSendList.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                } else {
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    layout_empty.setVisibility(View.GONE);
                                }
                                logisticsListAdapter.notifyDataSetChanged();

                                if (list != null && list.size() >= 10) {
                                    mSwipeLayout.setNoMoreData(false);
                                } else {
                                    mSwipeLayout.setNoMoreData(true);
                                }
                            } else {
                                // On a non-zero code, the server message is shown. An empty list
                                // switches to the empty layout; otherwise the page number is
                                // stepped back so the failed page is requested again.
                                String message = localSendBean.getMessage();
                                CityLogisticsActivity.this.showToast(message);
                                if (localSendList.size() == 0) {
                                    mSwipeLayout.setVisibility(View.GONE);
                                    layout_empty.setVisibility(View.VISIBLE);
                                    logisticsListAdapter.notifyDataSetChanged();
                                } else {
                                    nuber--;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                //Page-1
                if (nuber > 1) {
                    nuber--;
                }
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Cancels one order through the cancel endpoint, using the update-send parameter builder with
     * the order id and three empty strings. On code 0, page 1 reloads without a dialog. isxia is
     * left as it is, so clearRefreshUi finishes whichever animation the last gesture started.
     */
    private void requestCancelSendInfo(String orderId) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(SpUtils.getString(getApplication(), "userId", null), orderId, "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.CITYCANCELORDER, "citycancelorder", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.getCode() == 0) {
                                showToast("取消订单成功");
                                nuber=1;
                                requestLocalSendList(false);
                            } else {
                                String message = baseBean.getMessage();
                                showToast(message);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs on every success path, including empty or unparsable replies, so the
                // dialog always closes.
                clearRefreshUi();
                dismissLoadingDialog();
            }
            @Override
            public void onError(VolleyError error) {
                clearRefreshUi();
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, getApplication()), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Accepts the orders in sendIds, which is a JSON array string such as ["12","34"].
     * takeOrderImage is added only when a photo url is given. On success, page 1 reloads.
     */
    public void orderReceiving(String sendIds, String url) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap<>();
        params.put("sendIds", sendIds);
        if (!TextUtils.isEmpty(url)) {
            params.put("takeOrderImage", url);
        }
        params.put("userId", SpUtils.getString(getApplication(), "userId", ""));
        VolleyRequest.requestPost(getApplication(), IPAPI.CITYORDERRECEIVING, "CITYORDERRECEIVING", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        JSONObject results = new JSONObject(result);
                        // code is read as a string; org.json's getString also converts a numeric 0
                        // to "0". A reply missing code or message throws JSONException, which is
                        // printed, and no toast appears.
                        if (results.getString("code").equals("0")) {
                            Toast.makeText(getApplication(), "订单接单成功！", Toast.LENGTH_SHORT).show();
                            nuber=1;
                            requestLocalSendList(false);
                        } else {
                            String error = results.getString("message");
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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


    //门店设置
    public void getStoreSetting() {
        // Fetches the store settings and stores three switches, each turned on when the server
        // value is 0: real name, order photo, and online payment. A photo value of 0 also shows
        // the tip row. The same success callback then continues the batch accept that tv_sure
        // started.
        server = BaseApplication.gatService();
        Map<String, String> params = server.inquirehomepagecount(SpUtils.getString(getApplication(), "userId", null));
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSTORESETTING, "getstoresetting", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        HomeMailBean bean = BaseApplication.mGson.fromJson(result, HomeMailBean.class);
                        int res = bean.getCode();
                        if (res == 0) {
                            int realName = bean.getData().getRealName();
                            if (realName == 0) {
                                SpUtils.setBooolean(CityLogisticsActivity.this.getApplication(), "realNameSwitch", true);
                            } else {
                                SpUtils.setBooolean(CityLogisticsActivity.this.getApplication(), "realNameSwitch", false);
                            }
                            int takeOrderImage = bean.getData().getTakeOrderImage();
                            if (takeOrderImage == 0) {
                                SpUtils.setBooolean(CityLogisticsActivity.this.getApplication(), "takeOrderImageSwitch", true);
                                ll_message_tip.setVisibility(View.VISIBLE);
                            } else {
                                SpUtils.setBooolean(CityLogisticsActivity.this.getApplication(), "takeOrderImageSwitch", false);
                                ll_message_tip.setVisibility(View.GONE);
                            }
                            //onlinePayment 0表示在线支付
                            int onlinePayment = bean.getData().getOnlinePayment();
                            if (onlinePayment == 0) {
                                SpUtils.setBooolean(CityLogisticsActivity.this.getApplication(), "onlinePayment", true);
                            } else {
                                SpUtils.setBooolean(CityLogisticsActivity.this.getApplication(), "onlinePayment", false);
                            }
                        } else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // This runs even when parsing failed or the code was non-zero, in which case the
                // switch stored earlier decides. When a photo is required, batch accept is refused
                // because each order needs its own photo.
                dismissLoadingDialog();
                boolean takeOrderImageSwitch = SpUtils.getBooolean(CityLogisticsActivity.this.getApplication(), "takeOrderImageSwitch", false);
                if (takeOrderImageSwitch == true) {
                    showToast("批量接单不可使用");
                } else {
                    // Collects the sendIds of every selected row. None selected gives a toast;
                    // otherwise a payment reminder must be confirmed before orderReceiving is
                    // called with the ids and no url.
                    List<String> ids = new ArrayList<>();
                    for (int i = 0; i < localSendList.size(); i++) {
                        if (localSendList.get(i).isSelect()) {
                            String senderId = localSendList.get(i).getSendId();
                            ids.add(senderId);
                        }
                    }
                    if (ids.size() == 0) {
                        showToast("请选择要接单的包裹");
                    } else {
                        if (commomDialog == null || !commomDialog.isShowing()) {
                            commomDialog = new TowCommomDialog(context, R.style.dialog, "请优先确认是否已收款？", new TowCommomDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (confirm == true) {
                                        orderReceiving(BaseApplication.mGson.toJson(ids), "");
                                        dialog.dismiss();
                                    }
                                }
                            });
                            commomDialog.setTitle("重要提醒");
                            commomDialog.show();
                        }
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
     * Handles three returns: the settings screen (request 1), which reloads at the current page
     * number; the photo screen, which confirms and accepts using the returned url and id; and the
     * printer picker, which connects to the returned address. Each case requires result code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            requestLocalSendList(false);
        } else if (resultCode == 1 && requestCode == RQUEST_CODE_TAKE_PHONE) {
            // The photo screen is expected to return extras with url and id whenever it reports
            // result code 1.
            String url = data.getExtras().getString("url");
            String id = data.getExtras().getString("id");
            if(commomDialog == null || !commomDialog.isShowing()){
                commomDialog = new TowCommomDialog(context,R.style.dialog,
                        "请确认是否对该订单进行接单操作？",
                        new TowCommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if(confirm==true){
                                    List<String> list = new ArrayList<>();
                                    list.add(id);
                                    orderReceiving(BaseApplication.mGson.toJson(list),url);
                                    dialog.dismiss();
                                }
                            }
                        });
                commomDialog.setTitle("重要提醒");
                commomDialog.show();
            }
        } else if (requestCode == REQUEST_BLUTE && resultCode == 1) {//获取蓝牙打印机信息
            // The printer picker returns the device address and name; a connection is attempted
            // only when the address is non-empty.
            String bdAddress = data.getExtras().getString("address");
            String bdName = data.getExtras().getString("name");
            if(!TextUtils.isEmpty(bdAddress)){
                connectBlue(bdAddress,bdName);
            }
        }
    }


    /**
     * Runs on the main thread through MyHandler. Messages 1001 and 1002 both reset to page 1 and
     * reload quietly; every message returns false.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
            case 1002:
                nuber=1;
                requestLocalSendList(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Finishes the header animation for page-1 loads and the footer animation for load-more, based
     * on isxia.
     */
    private void clearRefreshUi() {
        if (isxia) {
            mSwipeLayout.finishRefresh(true);
        } else {
            mSwipeLayout.finishLoadMore(true);
        }
    }
    /**
     * Red text and the alternate icon mark an active status filter; black text and the default
     * icon mean no filter. The two methods below do the same for the send-type and query buttons.
     */
    public void updateOrderStateBtn(boolean isSearch) {
        if (isSearch) {
            tv_order_state.setTextColor(Color.parseColor("#F5222D"));
            iv_order_state.setImageResource(R.drawable.car_around_search_lesstime_hl_night);
        } else {
            tv_order_state.setTextColor(Color.parseColor("#000000"));
            iv_order_state.setImageResource(R.drawable.car_around_search_lesstime_hl);
        }
    }
    public void updateOrderTypeBtn(boolean isSearch) {
        if (isSearch) {
            tv_send_type.setTextColor(Color.parseColor("#F5222D"));//帅选
            iv_send_type.setImageResource(R.drawable.car_around_search_lesstime_hl_night);
        } else {
            tv_send_type.setTextColor(Color.parseColor("#000000"));
            iv_send_type.setImageResource(R.drawable.car_around_search_lesstime_hl);
        }
    }
    public void updateQueryBtn(boolean isSearch) {
        if (isSearch) {
            tv_order_query.setTextColor(Color.parseColor("#F5222D"));//帅选
            iv_order_query.setImageResource(R.drawable.car_around_search_lesstime_hl_night);
        } else {
            tv_order_query.setTextColor(Color.parseColor("#000000"));
            iv_order_query.setImageResource(R.drawable.car_around_search_lesstime_hl);
        }
    }
    /**
     * 隐藏软键盘.
     */
    public void hideSoftInput() {
        // Uses the decor view's window token, so the keyboard hides no matter which view has
        // focus.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    /**
     * Runs on the main thread because the reload touches views. It restarts from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventCityDetailChange(CityDetailEvent event) {
        nuber = 1;
        requestLocalSendList(false);
    }
    /**
     * 获取打印所需所有信息存在批量打印
     * @param sendId
     */
    public void getPrintAllData(String sendId, final int position) {
        //批量打印中取消打印提示
        showLoadingDialog("正在打印" + (position + 1) + "/" + mPrintList.size(), " 数据正在传输请勿退出", true);
        // Prints the entry of mPrintList at index position, and the UI-thread callback then calls
        // this method again for position + 1. The chain ends when the index reaches the list size
        // or the connection flag drops. With three entries, the calls go 0→1→2, and the dialog
        // reads 1/3, 2/3, then 3/3.
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETPRINTDATA, "getprintdata", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        PrintBean printBean = BaseApplication.mGson.fromJson(result, PrintBean.class);
                        // On code "0", waybillType "1" sends the returned text to the printer
                        // unchanged; any other type decodes the returned base64 image and prints
                        // it as a bitmap.
                        if (printBean.getCode().equals("0")) {
                            String waybillType = printBean.getData().getWaybillType(); //1为cpcl  2位图片
                            if ("1".equals(waybillType)) {
                                //打印
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Returns immediately if onDestroy has already run, so no
                                        // printer commands are sent after the port is closed.
                                        if (!isThreadFlag) {
                                            return;
                                        }
                                        String printData = printBean.getData().getPrintData();
                                        try {
                                            if (bluetoothConnectFlag) {
                                                // The printer call and the 2.5-second pause both run
                                                // on the worker thread. The pause holds the worker
                                                // before the next item is requested, which spaces
                                                // out the jobs sent to the printer.
                                                int code = PrinterHelper.printText(printData);
                                                Thread.sleep(2500);
                                                int selectPosition = position + 1;
                                                final int finalCode = code;
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // A positive result records the print on the server.
                                                        // -1 clears the connection flag, which stops the
                                                        // chain at the next check and closes the dialog.
                                                        if (finalCode > 0) {
                                                            updatePrintCount(sendId);
                                                        } else if (finalCode == -1) {
                                                            bluetoothConnectFlag = false;
                                                        }
                                                        if (selectPosition < mPrintList.size()) {
                                                            if (bluetoothConnectFlag) {
                                                                //开启下一个打印
                                                                getPrintAllData(mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                            } else {
                                                                dismissLoadingDialog();
                                                            }
                                                        }
                                                    }
                                                });
                                                // After the last item, the worker posts 1001 so the
                                                // handler reloads page 1, waits 2 seconds, and then
                                                // closes the dialog.
                                                if (selectPosition >= mPrintList.size()) {
                                                    try {
                                                        mHandler.sendEmptyMessage(1001);
                                                        Thread.sleep(2000);
                                                        dismissLoadingDialog();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            } else {
                                                // If the printer disconnected before this item, the
                                                // run ends here and the remaining entries are not
                                                // sent.
                                                dismissLoadingDialog();
                                            }
                                        } catch (Exception e) {
                                            // An exception from the printer or the sleep ends the
                                            // run with a device-error toast.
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
                                });
                                threadBitmap.start();
                            } else {
                                //转换位图并打印
                                threadBitmap = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isThreadFlag) {
                                            return;
                                        }
                                        // A null bitmap means decoding failed; that entry ends the
                                        // run with a toast instead of sending anything.
                                        final Bitmap bitmap = base64ToBitmap(printBean.getData().getPrintData());
                                        if (bitmap != null) {
                                            try {
                                                if (bluetoothConnectFlag) {
                                                    // The print area height comes from the bitmap, so
                                                    // the page length matches the image. Form and Print
                                                    // follow the bitmap command to finish and emit the
                                                    // page.
                                                    PrinterHelper.printAreaSize("0", "576", "200", bitmap.getHeight() + "", "1");
                                                    final int code = PrinterHelper.printBitmapCPCL(bitmap, 0, 0, 0, 0, 0);
                                                    PrinterHelper.Form();
                                                    PrinterHelper.Print();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Result codes: positive means sent, and the print
                                                            // is recorded; -1 means the send failed and the
                                                            // connection flag drops; -2 means the bitmap was
                                                            // missing; -3 means the image exceeded the printer
                                                            // buffer. Any result other than -1 lets the chain
                                                            // continue.
                                                            if (code > 0) {
                                                                updatePrintCount(sendId);
                                                            } else if (code == -1) {
                                                                showToast("发送失败");
                                                                bluetoothConnectFlag = false;
                                                            } else if (code == -2) {
                                                                showToast("bitmap为空");
                                                            } else if (code == -3) {
                                                                showToast("图片数据超过打印机缓冲区");
                                                            }
                                                            // The next index continues only while connected.
                                                            // After the last item, page 1 reloads directly here
                                                            // instead of through the handler.
                                                            int selectPosition = position + 1;
                                                            if (selectPosition < mPrintList.size()) {
                                                                if (bluetoothConnectFlag) {
                                                                    //开启下一个打印
                                                                    getPrintAllData(mPrintList.get(selectPosition).getSendId(), selectPosition);
                                                                } else {
                                                                    dismissLoadingDialog();
                                                                }
                                                            } else {
                                                                nuber=1;
                                                                requestLocalSendList(false);
                                                                dismissLoadingDialog();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    dismissLoadingDialog();
                                                }
                                            } catch (final Exception e) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showToast(" 图片生成失败");
                                                        dismissLoadingDialog();
                                                    }
                                                });
                                                e.printStackTrace();
                                            } finally {
                                                // The bitmap is released once the commands have been
                                                // sent, whether or not they failed; the UI callback
                                                // only uses the result code.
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
                                });
                                threadBitmap.start();
                            }
                        } else {
                            // A non-zero code from the print-data request stops the run at this
                            // entry and shows the server message.
                            dismissLoadingDialog();
                            String error = printBean.getMessage();
                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // A parse failure also stops the run, so the dialog does not stay open.
                        dismissLoadingDialog();
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onError(VolleyError error) {
                // A network error ends the run, and later entries in mPrintList are not printed.
                dismissLoadingDialog();
                Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*
    更新打印状态
    * */
    public void updatePrintCount(String sendId) {
        // Records one successful print for sendId. It reuses the print-data parameter builder
        // (userId and sendId), and the reply is ignored in both callbacks.
        server = BaseApplication.gatService();
        Map<String, String> params = server.getPrintData(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEPRINTCOUNT, "updatePrintCount", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
            }
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Opens the printer port on a background thread, closing any existing port first so only one
     * connection is open. A result of 0 stores the address under print_device and sets
     * bluetoothConnectFlag; any other result or exception shows a restart hint.
     */
    public void connectBlue(final String address, final String bdName) {
        if (!TextUtils.isEmpty(address)) {
            showLoadingDialog("连接中", true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PrinterHelper.portClose();
                        final int result = PrinterHelper.portOpenBT(address);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result == 0) {
                                    Log.i("TAG", "连接成功......");
                                    SpUtils.setString(context, "print_device", address);
                                    bluetoothConnectFlag = true;
                                    showToast("蓝牙已连接：" + bdName);
                                    try {
                                        dismissLoadingDialog();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.i("TAG", result + "连接失败......");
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
    }
    /**
     * Delegates to ImageUtils; the print worker treats a null result as a failed conversion.
     */
    public Bitmap base64ToBitmap(String base64Data) {
        return ImageUtils.base64ToBitmap(base64Data);
    }

    /**
     * Listens for adapter state changes and ACL connect and disconnect events. onDestroy
     * unregisters it through unRegisterBlueListener.
     */
    public void registerBlueListener() {
        bleListenerReceiver = new BluetoothMonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }
    public void unRegisterBlueListener() {
        // The null check means nothing is unregistered if registration never happened.
        if (null != bleListenerReceiver) {
            unregisterReceiver(bleListenerReceiver);
        }
    }
    /**
     * An inner class, so it can clear the activity's bluetoothConnectFlag directly.
     */
    public class BluetoothMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing state extra reads as 0, which is not STATE_OFF and is ignored.
                        // Only STATE_OFF clears the flag.
                        int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (blueState) {
                            case BluetoothAdapter.STATE_OFF:
                                Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                                bluetoothConnectFlag = false;
                                break;
                        }
                        break;
                    // An ACL connect does not restore the flag, so printing stays blocked until
                    // connectBlue succeeds again through the picker.
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        // The filter is not limited to the printer, so a disconnect of any
                        // Bluetooth device clears the flag.
                        Toast.makeText(context, "蓝牙已中断", Toast.LENGTH_SHORT).show();
                        bluetoothConnectFlag = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All queued handler messages are removed here, and only the list request is cancelled by
        // its tag.
        mHandler.removeCallbacksAndMessages(null);
        BaseApplication.getHttpQueue().cancelAll("selectLocalSendList");
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
        try {
            // Errors while closing the printer port are ignored so teardown continues.
            PrinterHelper.portClose();
        } catch (Exception e) {
        }
        // The flag is set before the interrupt, so a worker that has not started returns, and one
        // waiting in Thread.sleep wakes into its catch block. Only the most recent worker is
        // referenced.
        if (threadBitmap != null) {
            isThreadFlag = false;
            threadBitmap.interrupt();
        }
        unRegisterBlueListener();
    }
    /**
     * A static class holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive. A message that arrives after the activity is gone is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<CityLogisticsActivity> mActivityReference;

        MyHandler(CityLogisticsActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CityLogisticsActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
